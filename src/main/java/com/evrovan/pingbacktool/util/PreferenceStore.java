/*
 * Typed key-value storage over one private SharedPreferences file named "PB_SP". getValue and
 * putValue choose the typed accessor from the runtime class of the default or value. The named
 * getters and setters wrap them with fixed keys and the defaults 0L, 0 or "". Writes use commit,
 * so each setter waits until the change is written.
 */
package com.evrovan.pingbacktool.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceStore {

	/**
	 * Only Integer, Boolean, String, Float and Long defaults are handled; any other type returns
	 * null, and a null def throws before the file is opened.
	 */
	public static Object getValue(Context context, String key, Object def) {
		SharedPreferences pref = null;
		Object object = null;

		String className = def.getClass().getSimpleName();

		pref = context.getSharedPreferences("PB_SP",
				Context.MODE_PRIVATE);

		// The stored value must match the type of def, since SharedPreferences throws
		// ClassCastException for a key saved under another type.
		if ("Integer".equals(className))
			object = pref.getInt(key, (Integer) def);

		else if ("Boolean".equals(className))
			object = pref.getBoolean(key, (Boolean) def);

		else if ("String".equals(className))
			object = pref.getString(key, (String) def);

		else if ("Float".equals(className))
			object = pref.getFloat(key, (Float) def);

		else if ("Long".equals(className))
			object = pref.getLong(key, (Long) def);

		return object;
	}

	/**
	 * Values of types other than the five handled ones are skipped, but commit still runs with
	 * nothing changed.
	 */
	public static void putValue(Context context, String key, Object value) {
		String className = value.getClass().getSimpleName();
		SharedPreferences.Editor prefEdit = null;

		prefEdit = context.getSharedPreferences("PB_SP",
				Context.MODE_PRIVATE).edit();

		if ("Integer".equals(className))
			prefEdit.putInt(key, (Integer) value);

		else if ("Boolean".equals(className))
			prefEdit.putBoolean(key, (Boolean) value);

		else if ("String".equals(className))
			prefEdit.putString(key, (String) value);

		else if ("Float".equals(className))
			prefEdit.putFloat(key, (Float) value);

		else if ("Long".equals(className))
			prefEdit.putLong(key, (Long) value);

		prefEdit.commit();
	}


	/**
	 * Key strings inside PB_SP; renaming one leaves values saved under the old string unread.
	 */
	private static final String KEY_LAST_MILLS = "flag_pb_last_mills";
	private static final String KEY_MAC = "flag_pb_mac";
	private static final String KEY_HASHED_ID = "flag_pb_sogouid";
	private static final String KEY_UID = "flag_pb_uid";
	private static final String KEY_RETRY_COUNT= "flag_pb_retry_count";
	private static final String KEY_IMEI = "flag_pb_imei";


	public static long getLastMills(Context context) {
		return (Long) getValue(context, KEY_LAST_MILLS, 0L);
	}

	public static String getMac(Context context) {
		return (String) getValue(context, KEY_MAC, "");
	}

	public static String getHashedId(Context context) {
		return (String) getValue(context, KEY_HASHED_ID, "");
	}

	public static String getUid(Context context) {
		return (String) getValue(context, KEY_UID, "");
	}


	public static void updateLastMills(Context context) {
		// Stores the current wall-clock milliseconds, which getLastMills reads back, or 0 when
		// never set.
		putValue(context, KEY_LAST_MILLS, System.currentTimeMillis());
	}

	public static void setHashedId(Context context, String newHashedId) {
		putValue(context, KEY_HASHED_ID, newHashedId);
	}

	public static void setUid(Context context, String uid) {
		putValue(context, KEY_UID, uid);
	}

	public static int getRetryCount(Context context) {
		// The default 0 is boxed as Integer, so getInt is chosen and the result unboxes to int.
		return (int) getValue(context, KEY_RETRY_COUNT, 0);
	}

	public static void setRetryCount(Context context, final Integer count) {
		putValue(context, KEY_RETRY_COUNT, count);
	}

	public static void setImei(Context context, String imei) {
		putValue(context, KEY_IMEI, imei);
	}

	public static String getImei(Context context) {
		return (String) getValue(context, KEY_IMEI, "");
	}

	public static void setMac(Context context, String macAddr) {
		putValue(context, KEY_MAC, macAddr);
	}

}

/*
 * Creates one random UUID on demand, stores it through PreferenceStore under flag_pb_uuid, and
 * returns the stored value on later calls.
 */
package com.evrovan.pingbacktool.net;

import android.content.Context;
import android.text.TextUtils;

import com.evrovan.pingbacktool.util.PreferenceStore;

import java.util.UUID;

public class DeviceIdProvider {

	private static final String KEY_UUID = "flag_pb_uuid";

	/**
	 * A random id made on the first call and kept in "PB_SP", so it lasts as long as the install.
	 */
	public static String getDeviceId(Context context) {
		String id = (String) PreferenceStore.getValue(context, KEY_UUID, "");
		// isEmpty covers both null and empty, so a missing id and a blank id are both replaced.
		if (TextUtils.isEmpty(id)) {
			id = UUID.randomUUID().toString();
			PreferenceStore.putValue(context, KEY_UUID, id);
		}
		return id;
	}
}

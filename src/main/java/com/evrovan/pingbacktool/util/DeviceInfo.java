/*
 * Gathers device and process identifiers for a reporting tool and builds URL-encoded query
 * strings. The imei, Wi-Fi MAC, hashed id and uid are read from PreferenceStore first. Each is
 * fetched or computed only when the stored value is empty, then written back so later calls reuse
 * it. getDeviceId also stores the HMAC-MD5 of a new device id, which getHashedId reads back later.
 * The process checks compare the current pid with the running processes that ActivityManager
 * lists.
 */
package com.evrovan.pingbacktool.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Iterator;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public class DeviceInfo {
	/**
	 * Built once at class load from the external storage root. It ends with a separator so a
	 * package name can be appended directly.
	 */
	public static final String externalDataDir = Environment
			.getExternalStorageDirectory().getAbsolutePath() + File.separator
			+ "Android" + File.separator + "data" + File.separator;

	/**
	 * Returns the HMAC-MD5 of the message as lowercase hex; the 16-byte result always gives 32
	 * characters because every byte is written as two digits.
	 */
	public static String hmacMd5(String message)
			throws InvalidKeyException, NoSuchAlgorithmException {
		String key = "HMAC_KEY_PLACEHOLDER";
		SecretKey keySpec = new SecretKeySpec(key.getBytes(), "HmacMD5");
		Mac mac = Mac.getInstance(keySpec.getAlgorithm());
		mac.init(keySpec);
		byte[] rawHmac = mac.doFinal(message.getBytes());
		String sigString = "";
		for (int i = 0; i < rawHmac.length; ++i) {
			// Masking with 0xFF maps a negative byte into 0–255, so -1 becomes "ff" instead of the
			// sign-extended "ffffffff".
			String subSigString = Integer.toHexString(rawHmac[i] & 0xFF);
			// A byte such as 0x0A gives "a", so a leading zero is added to keep exactly two hex
			// digits per byte.
			if (1 == subSigString.length())
				sigString += ("0" + subSigString);
			else
				sigString += subSigString;
		}
		return sigString;
	}

	public static String getAndroidId(Context context) {
		return Settings.Secure.getString(context.getContentResolver(),
				Settings.Secure.ANDROID_ID);
	}

	/**
	 * Returns the stored MAC if there is one; otherwise asks WifiManager and stores only a
	 * non-empty address.
	 */
	public static String getMacAddress(Context context) {

		String macAddr =	PreferenceStore.getMac(context);

		if(TextUtils.isEmpty(macAddr)){
			// The all-zero address is the fallback when Wi-Fi is unavailable or the lookup throws.
			// It is never stored, so the next call tries again.
			macAddr ="00:00:00:00:00:00";
			try{
				WifiManager wifiManager = (WifiManager) context
						.getSystemService(Context.WIFI_SERVICE);
				WifiInfo wifiInfo = null == wifiManager ? null : wifiManager.getConnectionInfo();
				if(null != wifiInfo) {
					if (!TextUtils.isEmpty(wifiInfo.getMacAddress())) {
						macAddr = wifiInfo.getMacAddress();
						PreferenceStore.setMac(context,macAddr);
					}else{
						// An empty address from the connection info returns the fallback at once,
						// without storing it.
						return "00:00:00:00:00:00";
					}
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		return macAddr;
	}

	/**
	 * True only when the process matching the current pid has the same name as the package,
	 * compared ignoring case. A null context or any exception gives false.
	 */
	public static boolean isMainProcess(Context context) {
		if (context == null)
			return false;
		Context myCtx = context.getApplicationContext();
		try {
			int pid = android.os.Process.myPid();
			String processName = "";
			ActivityManager manager = (ActivityManager) myCtx
					.getSystemService(Context.ACTIVITY_SERVICE);
			for (ActivityManager.RunningAppProcessInfo process : manager
					.getRunningAppProcesses()) {
				// If several entries shared the pid, the last one would win; no match leaves the
				// empty name, which never equals a non-empty package name.
				if (process.pid == pid) {
					processName = process.processName;
				}
			}
			return null != processName
					&& processName.equalsIgnoreCase(myCtx.getPackageName());
		} catch (Exception e) {

		}
		return false;
	}

	/**
	 * Reports whether FLAG_SYSTEM is set on this app's own ApplicationInfo. A null context, a null
	 * package manager or an empty package name gives false.
	 */
	public static boolean isSystemApp(Context context){
		if (null == context)
			return false;
		PackageManager pm = context.getPackageManager();
		// get package name
		String packageName = context.getPackageName();
		if (null == pm || null == packageName || 0 == packageName.length())
			return false;
		try {
			ApplicationInfo info = pm.getApplicationInfo(packageName, 0);
			if (null != info
					&& 0 < (info.flags & ApplicationInfo.FLAG_SYSTEM))
				return true;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * sim 卡初始状态
	 */
	private static final int SIM_STATE_UNKNOWN = 0;
	/**
	 * 没有SIM卡
	 */
	private static final int SIM_STATE_ABSENT = 1;
	/**
	 * 需要PIN码（个人识别码）
	 */
	private static final int SIM_STATE_PIN_REQUIRED = 2;
	/**
	 * 需要PUK码（个人识别码解锁码）
	 */
	private static final int SIM_STATE_PUK_REQUIRED = 3;
	/**
	 * 网络锁定
	 */
	private static final int SIM_STATE_NETWORK_LOCKED = 4;
	/**
	 * 准备好
	 */
	private static final int SIM_STATE_READY = 5;

	/**
	 * Compares the int from getSimState() with the constants above. Absent gives "n"; locked, PIN,
	 * PUK or ready gives "y-" plus the subscriber id, so a null id yields "y-null". Unknown, any
	 * other state or a null manager gives "unknow".
	 */
	public static String getSimStatus(TelephonyManager tm) {
		int simStatus = -1;
		if (tm != null) {
			simStatus = tm.getSimState();
			switch (simStatus) {
				case SIM_STATE_ABSENT:
					return "n";
				case SIM_STATE_NETWORK_LOCKED:
				case SIM_STATE_PIN_REQUIRED:
				case SIM_STATE_PUK_REQUIRED:
				case SIM_STATE_READY:
					return "y-" + tm.getSubscriberId();
				case SIM_STATE_UNKNOWN:
				default:
					return "unknow";

			}
		}
		return "unknow";
	}


	/**
	 * Gives the same output as appendParams with a fresh buffer, including the trailing "&".
	 */
	public static StringBuffer encodeParams(Map<String, String> params)
			throws UnsupportedEncodingException {
		return appendParams(null, params);
	}

	/**
	 * Returns the stored imei, or else the telephony device id. A non-empty value other than the
	 * text "null" is stored, together with its HMAC-MD5 as the hashed id.
	 */
	public static String getDeviceId(Context context,
			TelephonyManager telephonyManager) throws InvalidKeyException,
			NoSuchAlgorithmException {

		String imei = PreferenceStore.getImei(context);
		if(TextUtils.isEmpty(imei)){
			// The literal "null" marks a missing TelephonyManager; it is returned but never
			// stored, so a later call retries.
			String deviceId = "null";
			if (null != telephonyManager) {
				deviceId = telephonyManager.getDeviceId();
			}
			if (!TextUtils.isEmpty(deviceId) && !deviceId.equals("null")) {
				PreferenceStore.setImei(context,deviceId);
				PreferenceStore.setHashedId(context,hmacMd5(deviceId));
			}
			// A value that was not stored (null or "null") is still returned to the caller.
			imei = deviceId;
		}
		return imei;
	}

	/**
	 * Prefers the stored hashed id. When none is stored, it returns the HMAC of deviceId without
	 * saving it.
	 */
	public static String getHashedId(Context context, String deviceId)
			throws InvalidKeyException, NoSuchAlgorithmException {

		String newHashedId =  PreferenceStore.getHashedId(context);

		if(TextUtils.isEmpty(newHashedId)){
			newHashedId = hmacMd5(deviceId);
		}else {
			if (!TextUtils.isEmpty(deviceId) && !deviceId.equals("null") ) {
				// A stored value equal to either of these two strings is replaced by the HMAC of a
				// usable deviceId and saved, so later calls read the new value.
				if("5123e48cf436f3300a63b51975d9ef01".equals(newHashedId) || "a67ff15ff9b9038a1cd56cd2c34ffba8".equals(newHashedId)){
					newHashedId = hmacMd5(deviceId);
					PreferenceStore.setHashedId(context,newHashedId);
				}
			}
		}
		return newHashedId;
	}


	/**
	 * The uid is computed from HashUtil.hash of cid followed by ver, then stored. Later calls
	 * return the stored value even if cid or ver change.
	 */
	public static String getUid(Context context,String cid, String ver) {
		String uid = PreferenceStore.getUid(context);

		if(TextUtils.isEmpty(uid)){
			uid =HashUtil.hash(cid + ver);
			PreferenceStore.setUid(context,uid);
		}
		return uid;
	}

    /**
     * Returns a name only when the SIM is ready and reports a non-empty operator code. The listed
     * codes map to carrier names, and any other code is returned as is. Every other case gives
     * "NoOperatorInfo".
     */
    public static String getOperatorName(TelephonyManager telephonyManager) {
        String operator = "NoOperatorInfo";
        if (telephonyManager != null) {
            //SIM States
            int simStatus = telephonyManager.getSimState();

            if (simStatus == TelephonyManager.SIM_STATE_READY) {
                String num = telephonyManager.getSimOperator();
                if (!TextUtils.isEmpty(num)) {
                    if (num.equals("46000") || num.equals("46002") || num.equals("46007")) {
                        operator = "ChinaMobile";
                    } else if (num.equals("46001")) {
                        operator = "ChinaUnicom";
                    } else if (num.equals("46003")) {
                        operator = "ChinaTelecom";
                    } else {
                        operator = num;
                    }
                }
            }
        }
        return operator;
    }

	/**
	 * Appends key=value& for every entry, creating the buffer when sb is null. Keys and values are
	 * URL-encoded as UTF-8, and a null or empty value becomes "". For {a="1", b=null} the output
	 * is "a=1&b=&" in the map's iteration order; an empty map leaves the buffer unchanged.
	 */
	public static StringBuffer appendParams(StringBuffer sb,
			Map<String, String> params) throws UnsupportedEncodingException {

		if (null == sb)
			sb = new StringBuffer();

		Iterator<Map.Entry<String, String>> iterator = params.entrySet().iterator();

		while (iterator.hasNext()) {
			Map.Entry<String, String> entry = iterator.next();
			String value = entry.getValue();
			if( TextUtils.isEmpty(value)){
				value="";
			}
			sb.append(URLEncoder.encode(entry.getKey(), "utf-8"));
			sb.append("=");
			sb.append(URLEncoder.encode(value, "utf-8"));
			sb.append("&");
		}

		return sb;
	}


	/**
	 * Builds the same text as appendParams in a new buffer and returns it as a String, trailing
	 * "&" included.
	 */
	public static String toQueryString(Map<String, String> params)
			throws UnsupportedEncodingException {
		StringBuffer sb = new StringBuffer();
		Iterator<Map.Entry<String, String>> iterator = params.entrySet().iterator();
		while (iterator.hasNext()) {
			Map.Entry<String, String> entry = iterator.next();

			String value = entry.getValue();

			if( TextUtils.isEmpty(value)){
				value="";
			}

			sb.append(URLEncoder.encode(entry.getKey(), "utf-8"));
			sb.append("=");
			sb.append(URLEncoder.encode(value, "utf-8"));
			sb.append("&");
		}
		return sb.toString();
	}


	/**
	 * 获取当前进程的后缀
	 */
	public static String getProcessSuffix(Context context) {
		// Returns "" for the main process. For a sub-process it returns the name with the package
		// removed, e.g. "com.app:push" gives ":push" for package "com.app". It returns the full
		// name otherwise, and null for a null context or any exception.
		if (context != null) {
			try {
				int pid = android.os.Process.myPid();
				String processName = "";
				ActivityManager manager = (ActivityManager) context
						.getSystemService(Context.ACTIVITY_SERVICE);
				for (ActivityManager.RunningAppProcessInfo process : manager
						.getRunningAppProcesses()) {
					if (process.pid == pid) {
						processName = process.processName;
					}
				}
				// If no process matches the pid, the name stays empty and is returned as ""
				// through the last branch.
				if (null != processName) {
					if (processName.equalsIgnoreCase(context
							.getPackageName())) {
						return "";
					} else if (processName.contains(context.getPackageName())) {
						return processName.replace(
								context.getPackageName(), "");
					} else {
						return processName;
					}
				}

			} catch (Exception e) {

			}
		}
		return null;
	}

}

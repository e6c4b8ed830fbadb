/*
 * Fills a caller's pingback parameter map with shared fields: config extras and product id, then
 * device, network and phone-state values, then ids and a timestamp. It writes into and returns the
 * same map, and caches the looked-up IMEI and device id in PingbackConfig so later calls reuse
 * them.
 */
package com.evrovan.pingbacktool;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.evrovan.pingbacktool.net.DeviceIdProvider;
import com.evrovan.pingbacktool.util.DeviceInfo;
import com.evrovan.pingbacktool.util.NetworkUtils;

import java.util.Map;

public class CommonParams {

	public static Map<String, String> addCommonParams(Context context,
			Map<String, String> p) {
		// Extras go in first, so a later put with the same key overwrites the extra.
		if (PingbackConfig.extras != null && !PingbackConfig.extras.isEmpty()) {
			p.putAll(PingbackConfig.extras);
		}

		if (!TextUtils.isEmpty(PingbackConfig.productType)) {
			p.put("uigs_productid", PingbackConfig.productType);
		}

		try {

			p.put("ua", Build.MODEL);
			p.put("andcode", Build.VERSION.SDK_INT + "");
			p.put("net", NetworkUtils.getNetworkType(context));

			p.put("isPreInstall",
					DeviceInfo.isSystemApp(context) ? "1" : "0");

			TelephonyManager tm = null;
			// Without READ_PHONE_STATE, tm stays null and is passed as null to the DeviceInfo
			// lookups below.
			if (context.checkCallingOrSelfPermission(
					android.Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
				tm = (TelephonyManager) context.getSystemService(
						Context.TELEPHONY_SERVICE);
			}

			p.put("sim", DeviceInfo.getSimStatus(tm));
			p.put("operator", DeviceInfo.getOperatorName(tm));

			// The lookup runs again on every call for as long as it keeps returning an empty
			// value.
			if (TextUtils.isEmpty(PingbackConfig.imei)) {
				PingbackConfig.imei = DeviceInfo.getDeviceId(context, tm);
			}
			if (PingbackConfig.enableImei) {
				p.put("imei", PingbackConfig.imei);
			}

			// imei still feeds the hashed id and "id" even when enableImei leaves the raw value
			// out.
			p.put("sogouid", DeviceInfo.getHashedId(context, PingbackConfig.imei));

			if (TextUtils.isEmpty(PingbackConfig.deviceId)) {
				PingbackConfig.deviceId = DeviceInfo.getMacAddress(context);
			}
			p.put("id", DeviceInfo.getUid(context, PingbackConfig.imei, PingbackConfig.deviceId));
		} catch (Throwable e) {
			e.printStackTrace();
		}
        // These four fields are added even when the device block above throws.
        p.put("uuid", DeviceIdProvider.getDeviceId(context));
        p.put("andID", DeviceInfo.getAndroidId(context));
		p.put("time", String.valueOf(System.currentTimeMillis()));
		p.put("pvcode", "80809");
		return p;
	}
}

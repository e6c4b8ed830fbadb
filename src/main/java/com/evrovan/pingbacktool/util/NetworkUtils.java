/*
 * Answers connectivity questions from ConnectivityManager's active network; a missing service or
 * no active network counts as disconnected, unavailable and "none".
 */
package com.evrovan.pingbacktool.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils {

	private static NetworkInfo getActiveNetwork(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm == null ? null : cm.getActiveNetworkInfo();
	}

	public static boolean isConnected(Context context) {
		NetworkInfo info = getActiveNetwork(context);
		// Connected and available are different NetworkInfo states, so isConnected and
		// isNetworkAvailable can disagree for the same network.
		return info != null && info.isConnected();
	}

	public static boolean isNetworkAvailable(Context context) {
		NetworkInfo info = getActiveNetwork(context);
		return info != null && info.isAvailable();
	}

	/**
	 * "wifi", "mobile", "other", or "none" without an active network.
	 */
	public static String getNetworkType(Context context) {
		NetworkInfo info = getActiveNetwork(context);
		if (info == null) {
			return "none";
		}
		switch (info.getType()) {
		case ConnectivityManager.TYPE_WIFI:
			return "wifi";
		case ConnectivityManager.TYPE_MOBILE:
			return "mobile";
		// Every type other than Wi-Fi and mobile, such as Ethernet, falls to "other".
		default:
			return "other";
		}
	}
}

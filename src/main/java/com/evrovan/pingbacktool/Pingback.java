/*
 * Public entry point that stores settings and routes events to a shared PingbackImpl. init2 writes
 * host, product type and the IMEI flag into PingbackConfig and creates that instance. sendEvent2
 * and sendEventWithParams put an "event" key into a map and hand it to the instance, and onReceive
 * triggers throttled retries of stored failures. init2 or initWithHost must run first; before
 * that, events are only logged and dropped.
 */
package com.evrovan.pingbacktool;

import android.content.Context;
import android.text.TextUtils;

import com.evrovan.pingbacktool.util.DeviceInfo;
import com.evrovan.pingbacktool.util.NetworkUtils;
import com.evrovan.pingbacktool.util.Tracker;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class Pingback {

	static PingbackImpl pingbackImpl;

	public static void init2(Context context, String host, String productType,
			boolean enableImei) {
		if (!TextUtils.isEmpty(host)) {
			// Parsing as a URL is only a check; an invalid host leaves the previous
			// PingbackConfig.url in place.
			try {
				new URL(host);
				PingbackConfig.url = host;
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}
		}
		if (TextUtils.isEmpty(PingbackConfig.url)) {
			Tracker.trackEvent("error - host is null!");
		}
		if (TextUtils.isEmpty(productType)) {
			Tracker.trackError("pType is null!");
		} else {
			PingbackConfig.productType = productType;
		}
		PingbackConfig.enableImei = enableImei;

		pingbackImpl = new PingbackImpl(context);
		// Stored records are replayed only from the main process.
		if (DeviceInfo.isMainProcess(context))
		{
			pingbackImpl.retryPendingRecords(context);
		}
	}

	public static void initWithHost(Context context, String host) {
		init2(context, host, null, true);
	}

	public static void sendEvent2(String event) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("event", event);
		dispatchEvent(params);
	}

	public static void sendEventWithParams(String event, Map params) {
		if (params == null || params.isEmpty()) {
			sendEvent2(event);
		} else {
			// Puts "event" into the caller's own map; a null or empty map falls back to a fresh
			// one through sendEvent2.
			params.put("event", event);
			dispatchEvent(params);
		}
	}

	private static void dispatchEvent(Map params) {
		if (PingbackImpl.isContextNull()) {
			Tracker.trackEvent("context is null!");
		}
		if (pingbackImpl != null) {
			pingbackImpl.sendPingback(params);
		} else {
			Tracker.trackEvent("error - u mast use init() befor sendEvent()!");
		}
	}

	public static void onReceive(Context context) {
		Tracker.trackError("onReceiver()");
		try {
			if (context != null) {
				if (NetworkUtils.isNetworkAvailable(context)) {
					// If init2 has not run in this process, the instance is created here from the
					// context alone.
					if (pingbackImpl == null) {
						pingbackImpl = new PingbackImpl(context);
					}
					if (pingbackImpl != null) {
						pingbackImpl.scheduleRetry(context);
					}
				}
			}
		} catch (Exception e) {

		}
	}

}

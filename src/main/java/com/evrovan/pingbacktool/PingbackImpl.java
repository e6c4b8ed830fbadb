/*
 * Sends pingbacks through a Volley queue and keeps failed ones for later. sendPingback adds the
 * common params and sends at once when connected; otherwise it stores the built URL through
 * RetryDbHelper. retryPendingRecords replays or expires stored records, and scheduleRetry limits
 * how often that happens using counters in PreferenceStore. The queue and application context are
 * static, so all instances share them and each constructor call replaces the context.
 */
package com.evrovan.pingbacktool;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.evrovan.pingbacktool.net.RequestSigner;
import com.evrovan.pingbacktool.retry.RetryDbHelper;
import com.evrovan.pingbacktool.retry.RetryRecord;
import com.evrovan.pingbacktool.task.PingbackRequest;
import com.evrovan.pingbacktool.task.RetryRequest;
import com.evrovan.pingbacktool.util.DeviceInfo;
import com.evrovan.pingbacktool.util.NetworkUtils;
import com.evrovan.pingbacktool.util.PreferenceStore;
import com.evrovan.pingbacktool.util.Tracker;

import java.util.Calendar;
import java.util.List;
import java.util.Map;

public class PingbackImpl {

	private static RequestQueue requestQueue;
	private static Context appContext;

	public PingbackImpl(Context context) {
		appContext = context.getApplicationContext();
	}

	/**
	 * Reports whether any instance has been constructed in this process, since only the
	 * constructor sets appContext.
	 */
	public static boolean isContextNull() {
		if (appContext == null) {
			return true;
		}
		return false;
	}

	/**
	 * send failed pingback by last send entry
	 */
	void retryPendingRecords(Context cur) {
		Tracker.trackEvent("retryPingbackImpl");
		if (requestQueue == null) {
			requestQueue = Volley.newRequestQueue(cur);
		}
		// When offline, nothing is read or deleted, though the queue has already been created.
		if (!NetworkUtils.isConnected(cur)) {
			return;
		}
		List<RetryRecord> records = RetryDbHelper.getInstance(cur)
				.getAllRecords();
		if (records.size() > 0) {
			for (RetryRecord record : records) {
				// A record whose lastTime is seven or more days old is deleted instead of resent.
				if (System.currentTimeMillis() - record.lastTime >= 604800000) {// seven days
					Tracker.trackEvent("del:" + record.lastTime + "");
					RetryDbHelper.getInstance(appContext).deleteRecord(
							record.id);
					continue;
				}
				Tracker.trackEvent("send:" + record.id);
				new RetryRequest(cur, record, requestQueue).retry();
			}
		}
	}

	public void sendPingback(Map<String, String> params) {
		if (requestQueue == null) {
			requestQueue = Volley.newRequestQueue(appContext);
		}
		// The caller's map is changed in place, so the stored URL below also carries the common
		// params.
		CommonParams.addCommonParams(appContext, params);
		try {
			if (NetworkUtils.isConnected(appContext)) {
				new PingbackRequest(appContext, requestQueue, params,
						PingbackConfig.enableImei).send();
			} else {
				// prvError is added after the common params, so it appears only in records stored
				// while offline.
				params.put("prvError", "noconnection");
				if (PingbackConfig.enableImei) {
					// With IMEI enabled, the stored URL is built by RequestSigner from the encoded
					// params and saved as type 1; otherwise a plain "url?params" string is saved
					// as type 0.
					saveFailedPingback(new RequestSigner().buildQuery(
							PingbackConfig.url,
							DeviceInfo.encodeParams(params).toString(), null),
							1);
				} else {
					saveFailedPingback(
							DeviceInfo.appendParams(
									new StringBuffer().append(PingbackConfig.url)
											.append("?"), params).toString(),
							0);
				}
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	private void saveFailedPingback(String url, int type) {
		RetryDbHelper.getInstance(appContext)
				.insertRecord(new RetryRecord(url, type));
	}

	public void scheduleRetry(Context context) {
		long lastMillsSpan = System.currentTimeMillis()
				- PreferenceStore.getLastMills(context);
		int curRetryCount = PreferenceStore.getRetryCount(context);
		Calendar lastCalendar = Calendar.getInstance();
		lastCalendar.setTimeInMillis(PreferenceStore.getLastMills(context));
		Tracker.trackError("lm:" + PreferenceStore.getLastMills(context)
				+ "\nlastMillsSpan:" + lastMillsSpan + "\ncurrRetryCount:"
				+ curRetryCount);
		// first retry of a new day, otherwise at most 12 retries an hour apart
		if (PreferenceStore.getLastMills(context) == 0
				|| Calendar.getInstance().get(Calendar.YEAR) > lastCalendar
						.get(Calendar.YEAR)
				|| Calendar.getInstance().get(Calendar.DAY_OF_YEAR) > lastCalendar
						.get(Calendar.DAY_OF_YEAR)) {
			// Also taken when lastMills is 0, meaning no retry has ever been recorded, or when the
			// year has changed even if the day-of-year number is smaller.
			Tracker.trackError("rc:0");
			retryPendingRecords(context);
			PreferenceStore.setRetryCount(context, 1);
			// The counters advance even if retryPendingRecords returned early because there was no
			// connection.
			PreferenceStore.updateLastMills(context);
		} else if (lastMillsSpan > 3600000 && curRetryCount < 12) {
			// Example: a last retry at 10:00 with count 3 gives a span of 5,400,000 ms at 11:30,
			// which is over 3,600,000, so the count becomes 4; at 10:30 nothing runs. Once the
			// count reaches 12, retries stop until the day changes.
			curRetryCount++;
			Tracker.trackError("rc:" + curRetryCount);
			retryPendingRecords(context);
			PreferenceStore.setRetryCount(context, curRetryCount);
			PreferenceStore.updateLastMills(context);
		}
	}

}

/*
 * Wraps one pingback: the constructor captures the context, queue, params and IMEI flag, and send
 * builds the URL and hands a StringRequest to the Volley queue. Network failures never reach the
 * caller as exceptions; they arrive later in the error listener, which writes to RetryDbHelper.
 * The declared exceptions come from encoding and signing while the URL is built.
 */
package com.evrovan.pingbacktool.task;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.evrovan.pingbacktool.PingbackConfig;
import com.evrovan.pingbacktool.net.RequestSigner;
import com.evrovan.pingbacktool.retry.RetryDbHelper;
import com.evrovan.pingbacktool.retry.RetryRecord;
import com.evrovan.pingbacktool.util.DeviceInfo;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.util.Map;

public class PingbackRequest {

	private final Context context;
	private final RequestQueue queue;
	private final Map<String, String> params;
	private final boolean enableImei;

	public PingbackRequest(Context context, RequestQueue queue,
			Map<String, String> params, boolean enableImei) {
		this.context = context;
		this.queue = queue;
		this.params = params;
		this.enableImei = enableImei;
	}

	/**
	 * Sends the event as one GET to the configured URL, signed when IMEI is enabled; a failed send
	 * is stored for retry under the same URL, type 1 when signed and type 0 when plain.
	 */
	public void send() throws UnsupportedEncodingException,
			GeneralSecurityException {
		final int type = enableImei ? 1 : 0;
		// The URL is built before queueing and captured by the error listener, so a stored retry
		// holds this exact string, signature included, and is resent without being signed again.
		final String url = enableImei ? new RequestSigner().buildQuery(
				PingbackConfig.url, DeviceInfo.encodeParams(params).toString(), null)
				: DeviceInfo.appendParams(new StringBuffer().append(PingbackConfig.url)
						.append("?"), params).toString();
		// The success listener is empty, so a delivered pingback leaves no record here.
		queue.add(new StringRequest(Request.Method.GET, url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						RetryDbHelper.getInstance(context).insertRecord(
								new RetryRecord(url, type));
					}
				}));
	}
}

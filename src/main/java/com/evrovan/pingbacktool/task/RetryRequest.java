/*
 * Replays a stored pingback: the saved URL is sent as it is, so a signed record keeps its original
 * signature. Deletion goes by id alone, so the record must come from the store for its id to name
 * the right row.
 */
package com.evrovan.pingbacktool.task;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.evrovan.pingbacktool.retry.RetryDbHelper;
import com.evrovan.pingbacktool.retry.RetryRecord;

public class RetryRequest {

	private final Context context;
	private final RetryRecord record;
	private final RequestQueue queue;

	public RetryRequest(Context context, RetryRecord record, RequestQueue queue) {
		this.context = context;
		this.record = record;
		this.queue = queue;
	}

	/**
	 * Sends the stored URL again; the record is deleted once the send succeeds and kept when it
	 * fails.
	 */
	public void retry() {
		queue.add(new StringRequest(Request.Method.GET, record.url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						RetryDbHelper.getInstance(context).deleteRecord(record.id);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
					}
				}));
	}
}

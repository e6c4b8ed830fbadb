/*
 * A plain row for the retry store: the two-argument constructor stamps lastTime with the current
 * time, and the empty constructor leaves every field at zero or null.
 */
package com.evrovan.pingbacktool.retry;

/**
 * One pending pingback: type 1 is a signed query, type 0 the plain URL and query.
 */
public class RetryRecord {

	public int id;
	public String url;
	public int type;
	public int count;
	public long lastTime;

	public RetryRecord() {
	}

	public RetryRecord(String url, int type) {
		this.url = url;
		this.type = type;
		this.lastTime = System.currentTimeMillis();
	}
}

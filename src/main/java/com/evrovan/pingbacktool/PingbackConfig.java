/*
 * Static settings written by Pingback.init2 and read by CommonParams and PingbackImpl; url keeps
 * its default unless init2 gets a valid host.
 */
package com.evrovan.pingbacktool;

import java.util.Map;

public class PingbackConfig {

	public static String productType = "";
	public static String deviceId = "";
	public static String imei = "";
	public static String url = "http://pingback.example/pv.gif";

	public static Map extras;
	public static boolean enableImei = true;

}

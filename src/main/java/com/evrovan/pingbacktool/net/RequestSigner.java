/*
 * Builds a signed GET URL: the query is hashed with DeviceInfo.hmacMd5 and the result is appended
 * as the last parameter.
 */
package com.evrovan.pingbacktool.net;

import com.evrovan.pingbacktool.util.DeviceInfo;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

public class RequestSigner {

	/**
	 * Gives url?query&sign=hmacMd5(query). query is an encoded query string that already ends
	 * with "&", as DeviceInfo.encodeParams writes it; extra, when not null, is appended to it
	 * before signing.
	 */
	public String buildQuery(String url, String query, String extra)
			throws InvalidKeyException, NoSuchAlgorithmException {
		if (extra != null) {
			query += extra;
		}
		// extra is covered by the signature because it is appended before hashing; for example,
		// url u with query a=1& gives u?a=1&sign=<hmac of a=1&>.
		return url + "?" + query + "sign=" + DeviceInfo.hmacMd5(query);
	}
}

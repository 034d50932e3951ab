package com.bratelor.common;

public class URLDecoder {

	/**
	 * The inverse of URLEncoder.encode; null gives "", malformed text comes back as given.
	 */
	public static String decode(String s) {
		if (s == null)
			return "";
		try {
			// java.net.URLDecoder turns '+' into a space and throws on a bad % escape.
			return java.net.URLDecoder.decode(s, "UTF-8");
		} catch (Exception e) {
			return s;
		}
	}
}

package com.bratelor.common;

import java.io.UnsupportedEncodingException;

public class URLEncoder {

	/**
	 * Percent-encodes the UTF-8 bytes of s (a space becomes '+'); null gives "".
	 */
	public static String encode(String s) {
		if (s == null)
			return "";
		try {
			return java.net.URLEncoder.encode(s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// UTF-8 is always supported, so this branch is not taken.
			return s;
		}
	}

	/**
	 * Percent-encodes only the characters outside ASCII, leaving the URL's own syntax alone.
	 */
	public static String encodeChinese(String s) {
		if (s == null)
			return "";
		StringBuilder out = new StringBuilder();
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c < 0x80) {
				out.append(c);
				continue;
			}
			int end = i + 1;
			// A surrogate pair is encoded as one unit; either half alone is not valid UTF-8. For
			// example "é" becomes "%C3%A9".
			if (Character.isHighSurrogate(c) && end < s.length())
				end++;
			out.append(encode(s.substring(i, end)));
			i = end - 1;
		}
		return out.toString();
	}
}

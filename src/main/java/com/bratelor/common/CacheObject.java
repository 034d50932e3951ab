/*
 * Holds one cache entry's name, content type and buffer, stored as passed in.
 */
package com.bratelor.common;

public class CacheObject {
	String name;
	String contentType;
	byte buffer[];

	public CacheObject(String s, String s1, byte abyte0[])
	{
		name = s;
		contentType = s1;
		buffer = abyte0;
	}
}

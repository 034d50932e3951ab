package com.bratelor.common;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/**
 * Reads the characters of a UTF-8 stream; read() gives -1 at its end.
 */
public class Utf8Reader extends InputStreamReader {

	public Utf8Reader(InputStream in) {
		// Malformed bytes are replaced with U+FFFD instead of raising an error.
		super(in, StandardCharsets.UTF_8);
	}
}

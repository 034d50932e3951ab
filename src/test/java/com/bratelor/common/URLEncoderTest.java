/*
 * Checks that the app's own URLEncoder survives a round trip through URLDecoder for Chinese text
 * and URL syntax, with no bare '&' left and an empty string for null. It also checks that
 * encodeChinese percent-encodes only the non-ASCII characters as UTF-8, leaving "&amp;" and the
 * rest of the URL untouched.
 */
package com.bratelor.common;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class URLEncoderTest {

	@Test
	public void chineseTextAndUrlSyntaxComeBackWholeAfterEncoding() {
		String nick = "推推 小明&a=b%+";
		String encoded = URLEncoder.encode(nick);
		assertEquals(-1, encoded.indexOf('&'));
		assertEquals(nick, URLDecoder.decode(encoded));
		assertEquals("", URLEncoder.encode(null));
	}

	@Test
	public void encodeChineseLeavesTheUrlsAsciiAlone() {
		String href = "http://client.app.example/?m=wap&amp;name=推推";
		assertEquals("http://client.app.example/?m=wap&amp;name=%E6%8E%A8%E6%8E%A8", URLEncoder.encodeChinese(href));
	}
}

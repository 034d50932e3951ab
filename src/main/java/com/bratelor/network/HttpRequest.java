package com.bratelor.network;

import com.bratelor.browser.Anchor;

import java.util.Hashtable;

/**
 * A GET, or a POST of a urlencoded form body, to the URL exactly as given. A post file makes it a
 * multipart upload of that file with the anchor's fields.
 */
public class HttpRequest {
	String m_url;
	String m_method;
	/**
	 * A null body posts nothing.
	 */
	byte[] m_postData;
	Hashtable m_headers;
	/**
	 * When set, execute hands the URL, file and anchor to FileUploadController, and method, body
	 * and headers are not used.
	 */
	String m_postFile = null;
	Anchor m_anchor = null;
	
	public HttpRequest(String url, String method, byte[] postData, Hashtable headers) {
		m_url = url;
		m_method = method;
		m_postData = postData;
		m_headers = headers;
	}
	
	public void setPostFile(String fileName) {
		m_postFile = fileName;
	}
	
	public void setAnchor(Anchor anchor) {
		m_anchor = anchor;
	}
}

package com.bratelor.network;

/**
 * One queued request: what to send, who gets the answer, the tag handed back with it and the
 * caller's job type (2 and 7 downloads, 3 location poll, 4 common request, 6 file upload).
 */
public class RequestJob {
	public int type;
	
	HttpRequest m_request;
	ResponseProcessor m_processor;
	/**
	 * Passed back unchanged to responseReceived; with a null processor the reply is discarded.
	 */
	Object m_tag;
	
	public RequestJob(HttpRequest request, ResponseProcessor processor, Object tag, int type) {
		m_request = request;
		m_processor = processor;
		m_tag = tag;
		this.type = type;
	}
}

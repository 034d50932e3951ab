package com.bratelor.network;

/**
 * Receives the outcome of a RequestJob. Called on the request thread, also when the request failed
 * (then getResponseData() is null); obj is the job's tag.
 */
public interface ResponseProcessor {
	/**
	 * Runs on the queue's worker thread, not the Android main thread.
	 */
	public boolean responseReceived(HttpConnector conn, Object obj);
}

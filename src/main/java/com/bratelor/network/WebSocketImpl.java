package com.bratelor.network;

import org.java_websocket.drafts.Draft_75;

/**
 * WebSocket transport drafts; the transport itself is org.java_websocket.
 */
public class WebSocketImpl
{
	public enum Draft
	{
		DRAFT75;

		/**
		 * Every call returns a new Draft_75, so no two clients share a draft object.
		 */
		org.java_websocket.drafts.Draft create()
		{
			return new Draft_75();
		}
	}
}

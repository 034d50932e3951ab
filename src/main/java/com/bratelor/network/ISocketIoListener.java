/*
 * Callbacks a SocketIoClient makes as its connection opens, carries data, fails or closes.
 */
package com.bratelor.network;

/**
 * Events of a SocketIoClient.
 */
public interface ISocketIoListener
{
	public void onOpen();

	public void onConnect();

	public void onData(String value);

	public void onClose();

	public void onConnectFail();
}

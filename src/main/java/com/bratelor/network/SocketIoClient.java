/*
 * Speaks the socket.io 0.6 framing over a WebSocket. The anonymous client's callbacks pass
 * incoming text to onFrame, which splits it into messages for onMessage, and outgoing text goes
 * out through send. A three-state field moves from connecting to connected on the first message,
 * and to closed through the socket's close, the connect timer or close(). Every move goes through
 * the synchronized setState, so at most one of onConnectFail and onClose reaches the listener per
 * client.
 */
package com.bratelor.network;

import com.bratelor.common.ConstantDef;

import java.net.URI;
import java.util.HashMap;
import java.util.Map;

import org.java_websocket.WebSocket;
import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;
import org.json.JSONObject;

/**
 * socket.io 0.6 client: messages "~m~" + length + "~m~" + data, the first one is the session id,
 * "~h~n" is a heartbeat (echoed back), "~j~" + text is JSON.
 */
public class SocketIoClient
{
	private static final int STATE_CONNECTING = 0;
	private static final int STATE_CONNECTED = 1;
	private static final int STATE_CLOSED = 2;

	private ISocketIoListener m_listener = null;
	private WebSocketClient m_socket = null;
	private Thread m_thread = null;
	/**
	 * Read without the lock in onOpen and onMessage; written only through setState.
	 */
	private volatile int m_state = STATE_CONNECTING;
	private volatile long m_lastHeartBeat = 0;

	public SocketIoClient(URI uri, WebSocketImpl.Draft draft, ISocketIoListener listener)
	{
		m_listener = listener;
		m_lastHeartBeat = System.currentTimeMillis();

		Map<String, String> headers = new HashMap<String, String>();
		headers.put("Origin", ConstantDef.CHAT_WEBSOCKET_ORIGIN);

		m_socket = new WebSocketClient(uri, draft.create(), headers, 0)
		{
			public void onOpen(ServerHandshake handshake)
			{
				// A late open, after the timer has already given up, is not reported.
				if(m_state == STATE_CONNECTING)
				{
					m_listener.onOpen();
				}
			}

			public void onMessage(String frame)
			{
				onFrame(frame);
			}

			public void onClose(int code, String reason, boolean remote)
			{
				// A close before the session id counts as a failed connect, and one after it as a
				// close; if the state is already closed, nothing is reported.
				if(setState(STATE_CONNECTING, STATE_CLOSED))
				{
					m_listener.onConnectFail();
				}
				else if(setState(STATE_CONNECTED, STATE_CLOSED))
				{
					m_listener.onClose();
				}
			}

			public void onError(Exception ex)
			{
			}
		};
	}

	/** Connects on a new thread; onConnectFail if no session id came within timeout ms. */
	public void connectToServer(int timeout)
	{
		final int nTimeout = timeout;

		m_lastHeartBeat = System.currentTimeMillis();
		m_thread = new Thread(m_socket);
		m_thread.start();

		Thread timer = new Thread()
		{
			public void run()
			{
				try
				{
					Thread.sleep(nTimeout);
				}
				catch (InterruptedException e)
				{
				}
				// Fires only if no session id came in time; an interrupted sleep ends early but
				// still reaches this check.
				if(setState(STATE_CONNECTING, STATE_CLOSED))
				{
					abort();
					m_listener.onConnectFail();
				}
			}
		};
		timer.setDaemon(true);
		timer.start();
	}

	public void sendMessage(JSONObject msg)
	{
		send(ConstantDef.STRING_SYSTEM_KEYWORD_J + msg.toString());
	}

	public void close()
	{
		// The connecting-to-closed move is tried first, so a client still connecting is closed
		// silently. Only a client that was already connected reports onClose, and the socket is
		// aborted in either case.
		boolean bConnected = !setState(STATE_CONNECTING, STATE_CLOSED) && setState(STATE_CONNECTED, STATE_CLOSED);
		abort();
		if(bConnected)
		{
			m_listener.onClose();
		}
	}

	/** true when no heartbeat came within CHAT_HEARTBEAT_TIMEOUT. */
	public boolean checkHeartBeat()
	{
		return System.currentTimeMillis() - m_lastHeartBeat > ConstantDef.CHAT_HEARTBEAT_TIMEOUT;
	}

	private synchronized boolean setState(int from, int to)
	{
		if(m_state != from)
		{
			return false;
		}
		m_state = to;
		return true;
	}

	private void abort()
	{
		WebSocket conn = m_socket.getConnection();
		if(conn.isOpen())
		{
			conn.closeConnection(1000, "");
		}
		else if(m_thread != null)
		{
			// still connecting: the interrupt closes the channel
			m_thread.interrupt();
		}
	}

	private void send(String data)
	{
		String m = ConstantDef.STRING_SYSTEM_KEYWORD_M;
		// For example, with the marker ~m~ the data ~h~1 goes out as ~m~4~m~~h~1; the length
		// counts chars.
		m_socket.send(m + data.length() + m + data);
	}

	private void onFrame(String frame)
	{
		String m = ConstantDef.STRING_SYSTEM_KEYWORD_M;
		try
		{
			int pos = 0;
			// Several messages may share one frame: ~m~2~m~ab~m~1~m~c gives ab (pos moves from 0
			// to 9), then c (pos 17, the end). A bad length throws, and the catch drops the rest
			// of the frame while the messages already passed on stay delivered.
			while(frame.startsWith(m, pos))
			{
				int end = frame.indexOf(m, pos + m.length());
				int len = Integer.parseInt(frame.substring(pos + m.length(), end));
				pos = end + m.length() + len;
				onMessage(frame.substring(end + m.length(), pos));
			}
		}
		catch (RuntimeException e)
		{
		}
	}

	private void onMessage(String data)
	{
		if(m_state == STATE_CLOSED)
		{
			return;
		}
		// The first message is only the session id, so it switches the state and is not passed on
		// as data.
		if(setState(STATE_CONNECTING, STATE_CONNECTED))
		{
			// first message: session id
			m_listener.onConnect();
		}
		else if(data.startsWith(ConstantDef.STRING_SYSTEM_KEYWORD_H))
		{
			m_lastHeartBeat = System.currentTimeMillis();
			// The heartbeat is echoed back as it came, in a fresh frame.
			send(data);
		}
		else if(data.startsWith(ConstantDef.STRING_SYSTEM_KEYWORD_J))
		{
			m_listener.onData(data.substring(ConstantDef.STRING_SYSTEM_KEYWORD_J.length()));
		}
		else
		{
			m_listener.onData(data);
		}
	}
}

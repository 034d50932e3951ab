// Stands in for the chat server chat.app.example:4000: socket.io 0.6 over a draft-75 WebSocket at /socket.io/websocket.
package stubs;

import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.channels.Selector;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.java_websocket.WebSocket;
import org.java_websocket.drafts.Draft;
import org.java_websocket.drafts.Draft_75;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

/**
 * Sends the session id first, then a heartbeat "~h~n" every {@link #heartbeatMs}. The client's first JSON
 * ({"userid","sessionid",...,"commandtype":1}) binds the socket to the user when sessionid is the token login
 * gave; otherwise the socket is closed. New messages reach bound sockets as "~j~" + JSON.
 */
public class ChatServer extends WebSocketServer {
	public static long heartbeatMs = 5000;
	final Set<WebSocket> open = ConcurrentHashMap.newKeySet();
	/** Authenticated sockets -> user id. */
	final Map<WebSocket, Integer> authed = new ConcurrentHashMap<>();
	final ScheduledExecutorService beat = Executors.newSingleThreadScheduledExecutor(r -> {
		Thread t = new Thread(r, "chat-heartbeat");
		t.setDaemon(true);
		return t;
	});
	int beats;
	/** The server's own failure (e.g. the port is taken). */
	volatile Exception failed;

	ChatServer(int port) {
		super(new InetSocketAddress("127.0.0.1", port), Collections.<Draft>singletonList(new Draft_75()));
	}

	static ChatServer startOn(int port) throws Exception {
		ChatServer s = new ChatServer(port);
		s.start();
		for (int i = 0; ; i++) {
			if (s.failed != null)
				throw s.failed;
			try {
				new Socket("127.0.0.1", port).close();
				break;
			} catch (Exception e) {
				if (i > 100)
					throw new IllegalStateException("chat server did not come up on port " + port, e);
				Thread.sleep(20);
			}
		}
		s.beat.scheduleAtFixedRate(() -> {
			String h = Wire.frame("~h~" + (++s.beats));
			for (WebSocket c : s.open)
				send(c, h);
		}, heartbeatMs, heartbeatMs, TimeUnit.MILLISECONDS);
		return s;
	}

	void shutdown() {
		beat.shutdownNow();
		// As when the server process ends: each client sees its connection close (stop() alone leaves them open).
		for (WebSocket c : open)
			c.closeConnection(1001, "");
		try {
			stop();
			// Java-WebSocket 1.3.0 never closes its selector, and the listening socket stays bound until it is.
			Field f = WebSocketServer.class.getDeclaredField("selector");
			f.setAccessible(true);
			((Selector) f.get(this)).close();
		} catch (Exception e) {
		}
	}

	/** Closes every socket (used by reset). */
	void dropAll() {
		for (WebSocket c : open)
			c.close();
	}

	/** Closes the sockets bound to this user (logout). */
	void drop(int userId) {
		for (Map.Entry<WebSocket, Integer> e : authed.entrySet())
			if (e.getValue() == userId)
				e.getKey().close();
	}

	Set<Integer> online() {
		return new HashSet<>(authed.values());
	}

	/** Sends the message JSON to every socket this user has bound; returns whether one was there. */
	boolean push(int userId, String json) {
		boolean sent = false;
		for (Map.Entry<WebSocket, Integer> e : authed.entrySet())
			if (e.getValue() == userId && e.getKey().isOpen()) {
				send(e.getKey(), Wire.frame("~j~" + json));
				sent = true;
			}
		return sent;
	}

	static void send(WebSocket c, String text) {
		try {
			c.send(text);
		} catch (Exception e) {
		}
	}

	@Override
	public void onOpen(WebSocket c, ClientHandshake h) {
		if (!h.getResourceDescriptor().startsWith("/socket.io/websocket")) {
			c.close();
			return;
		}
		open.add(c);
		StringBuilder sid = new StringBuilder();
		for (int i = 0; i < 16; i++)
			sid.append(Store.RND.nextInt(10));
		send(c, Wire.frame(sid.toString()));
	}

	@Override
	public void onMessage(WebSocket c, String text) {
		for (String m : Wire.unframe(text)) {
			if (m.startsWith("~h~"))
				continue;
			Object o;
			try {
				o = Wire.json(m.startsWith("~j~") ? m.substring(3) : m);
			} catch (Exception e) {
				continue;
			}
			if (o instanceof Map && "1".equals(((Map<?, ?>) o).get("commandtype")))
				auth(c, (Map<?, ?>) o);
		}
	}

	void auth(WebSocket c, Map<?, ?> o) {
		synchronized (Store.class) {
			Store.User u = Store.users.get(Backend.num(String.valueOf(o.get("userid"))));
			if (u == null || u.token == null || !u.token.equals(o.get("sessionid"))) {
				authed.remove(c);
				c.close();
				return;
			}
			authed.put(c, u.id);
			u.seen = Store.now();
		}
	}

	@Override
	public void onClose(WebSocket c, int code, String reason, boolean remote) {
		open.remove(c);
		authed.remove(c);
	}

	@Override
	public void onError(WebSocket c, Exception e) {
		if (c == null)
			failed = e;
	}
}

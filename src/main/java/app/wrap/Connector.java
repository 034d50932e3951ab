package app.wrap;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class Connector {

	private static final int WRITE = 2;
	private static final int TIMEOUT_MS = 30000;

	/**
	 * Opens an HTTP connection to url; a mode with the write bit (2) allows a request body.
	 */
	public static HttpConnection open(String url, int mode, boolean timeouts) throws IOException {
		HttpURLConnection urlConnection = (HttpURLConnection) new URL(url).openConnection();
		urlConnection.setDoInput(true);
		// Mode 3 (read and write) allows a request body; mode 1 only reads.
		urlConnection.setDoOutput((mode & WRITE) != 0);
		// Without timeouts the connection keeps the platform defaults.
		if (timeouts) {
			urlConnection.setConnectTimeout(TIMEOUT_MS);
			urlConnection.setReadTimeout(TIMEOUT_MS);
		}
		HttpConnection conn = new HttpConnection();
		conn.setConnEx(urlConnection);
		return conn;
	}
}

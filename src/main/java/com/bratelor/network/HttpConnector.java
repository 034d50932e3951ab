package com.bratelor.network;

import app.galvatix.FileUploadController;
import app.galvatix.UserConfigPreferences;
import app.wrap.Connector;
import app.wrap.HttpConnection;

import ece.tool.Tools;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;

/**
 * Runs one RequestJob and hands itself to the job's processor. Requests carry the user agent,
 * TAOID and cookies of the preferences, and cookies the server sets are kept there.
 */
public class HttpConnector {
	private RequestJob m_job;
	private UserConfigPreferences m_prefs;
	/**
	 * Volatile because cancel() runs on another thread and closes the connection to end blocked
	 * I/O.
	 */
	private volatile HttpConnection m_conn = null;
	private volatile boolean m_cancelled = false;
	
	private byte[] m_responseData = null;
	private String m_contentType = null;
	
	HttpConnector(RequestJob job, UserConfigPreferences prefs) {
		m_job = job;
		m_prefs = prefs;
	}
	
	public RequestJob getCurrentJob() {
		return m_job;
	}
	
	/** The whole body of a 200 reply; null when the request failed or was cancelled. */
	public byte[] getResponseData() {
		return m_responseData;
	}
	
	public String getContentType() {
		return m_contentType;
	}
	
	/** True for markup pages (html, xml, wml), as opposed to binary content. */
	public boolean getIsXmlPage() {
		String type = m_contentType == null ? "" : m_contentType.toLowerCase();
		return type.indexOf("xml") >= 0 || type.indexOf("html") >= 0 || type.indexOf("wml") >= 0;
	}
	
	void cancel() {
		m_cancelled = true;
		// Read once into a local: m_conn can become null between the test and close().
		HttpConnection conn = m_conn;
		if (conn != null)
			conn.close();
	}
	
	void execute() {
		HttpRequest req = m_job.m_request;
		try {
			if (!m_cancelled && req != null) {
				if (req.m_postFile != null) {
					FileUploadController upload = new FileUploadController();
					upload.uploadOneMedia(req.m_url, req.m_postFile, req.m_anchor);
					m_responseData = upload.getPageContent();
					m_contentType = upload.getPageContentType();
				} else {
					request(req);
				}
			}
		} catch (Exception e) {
			Tools.log(e.toString());
			m_responseData = null;
		}
		// A cancel that arrives after the reply still clears the data, so the processor sees a
		// failure.
		if (m_cancelled)
			m_responseData = null;
		
		// The processor is called on every outcome, failure and cancel included; without a
		// processor the reply is dropped.
		if (m_job.m_processor != null)
			m_job.m_processor.responseReceived(this, m_job.m_tag);
	}
	
	private void request(HttpRequest req) throws Exception {
		boolean post = "POST".equalsIgnoreCase(req.m_method);
		HttpConnection conn = Connector.open(req.m_url, post ? 3 : 1, true);
		// Published before m_cancelled is checked, so a cancel either sees this connection or is
		// seen by the check.
		m_conn = conn;
		try {
			if (m_cancelled)
				return;
			conn.setRequestMethod(post ? HttpConnection.POST : HttpConnection.GET);
			if (m_prefs != null) {
				setHeader(conn, "User-Agent", m_prefs.getPlatformInfo());
				setHeader(conn, "TAOID", m_prefs.GetUniqueID());
				setHeader(conn, "Cookie", m_prefs.getCookies());
			}
			if (req.m_headers != null) {
				Enumeration keys = req.m_headers.keys();
				while (keys.hasMoreElements()) {
					String key = (String) keys.nextElement();
					setHeader(conn, key, (String) req.m_headers.get(key));
				}
			}
			if (post) {
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				OutputStream os = conn.openOutputStream();
				if (os == null)
					return;
				if (req.m_postData != null)
					os.write(req.m_postData);
				os.close();
			}
			
			int code = conn.getResponseCode();
			// Cookies are kept whatever the status code.
			keepCookies(conn);
			m_contentType = conn.getHeaderField("Content-Type");
			// Any status other than 200 leaves m_responseData null.
			if (code != HttpConnection.HTTP_OK)
				return;
			
			InputStream is = conn.openInputStream();
			if (is == null)
				return;
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int len;
			while ((len = is.read(buf)) >= 0)
				body.write(buf, 0, len);
			is.close();
			m_responseData = body.toByteArray();
		} finally {
			m_conn = null;
			// Runs on every early return and exception, so the connection is always closed.
			conn.close();
		}
	}
	
	private static void setHeader(HttpConnection conn, String key, String value) {
		if (value != null && !value.equals(""))
			conn.setRequestProperty(key, value);
	}
	
	/**
	 * Stores each Set-Cookie as "k=v" and passes this reply's cookies, in the order sent, to
	 * saveUserLoingInfoFromCookie, which takes the session from a login reply. The preferences
	 * are locked first, as their saveCookiesAndGps does, before addCookies locks the cookie table.
	 */
	private void keepCookies(HttpConnection conn) {
		if (m_prefs == null)
			return;
		StringBuffer cookies = new StringBuffer();
		synchronized (m_prefs) {
			String key;
			// Index 0 is the status line, whose key is null on HttpURLConnection; the loop ends at
			// the first null key.
			for (int i = 1; (key = conn.getHeaderFieldKey(i)) != null; i++) {
				String cookie = conn.getHeaderField(i);
				if (!key.equalsIgnoreCase("Set-Cookie") || cookie == null)
					continue;
				int end = cookie.indexOf(';');
				// Cookie attributes after ';' are dropped: "a=1; Path=/" is stored as "a=1".
				cookie = (end >= 0 ? cookie.substring(0, end) : cookie).trim();
				m_prefs.addCookies(cookie);
				if (cookies.length() > 0)
					cookies.append("; ");
				cookies.append(cookie);
			}
			try {
				m_prefs.saveUserLoingInfoFromCookie(cookies.toString());
			} catch (Exception e) {
				Tools.log(e.toString());
			}
		}
	}
}

// Stands in for another phone's client of the backend: what another user's app sends to the stand-in over HTTP.
package stubs;

import static java.nio.charset.StandardCharsets.UTF_8;

import com.bratelor.common.ConstantDef;
import com.bratelor.osapi.SocketFileUpload;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Hashtable;

/**
 * A user of the backend (registered with AppHost.addUser) on a phone of their own: their requests, sent as the
 * app sends its own, so that the app under test gets what they post through the stand-in.
 */
public class OtherUser {
	public final int id;
	private String token;

	/** Not logged in on their phone: their requests carry their id alone, which the stand-in takes. */
	public OtherUser(String email) {
		id = Store.user(email).id;
	}

	/** Logged in on their phone as the login screen does it; their requests carry the session token (cookie mypass) as password. */
	public static OtherUser login(String email, String password) {
		OtherUser user = new OtherUser(email);
		try {
			HttpURLConnection c = (HttpURLConnection) new URL(ConstantDef.SERVICE_USERACTION_LOGIN_URL).openConnection();
			c.setDoOutput(true);
			try (OutputStream os = c.getOutputStream()) {
				os.write(("username=" + email + "&password=" + password + "&is_save=1").getBytes(UTF_8));
			}
			for (int i = 1; c.getHeaderFieldKey(i) != null; i++)
				if (c.getHeaderField(i).startsWith("mypass="))
					user.token = c.getHeaderField(i).substring(7);
			c.getInputStream().close();
		} catch (IOException e) {
			throw new AssertionError(e);
		}
		if (user.token == null)
			throw new AssertionError("the stand-in refused the login of " + email);
		return user;
	}

	/** A GET of this URL, or a POST of this form to it, as the app's requests (and its web pages) are sent; returns the reply. */
	public static String call(String url, String form) {
		try {
			HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
			if (form != null) {
				c.setDoOutput(true);
				try (OutputStream os = c.getOutputStream()) {
					os.write(form.getBytes(UTF_8));
				}
			}
			try (InputStream in = c.getInputStream()) {
				return new String(in.readAllBytes(), UTF_8);
			}
		} catch (IOException e) {
			throw new AssertionError(e);
		}
	}

	/**
	 * A message as the upload worker of their phone sends it, through the app's own SocketFileUpload: myid (and
	 * the token once logged in) with these fields (name, value, ...), and the file, if any, as "upfile" under
	 * this name; returns the message id the stand-in gives.
	 */
	public int post(String url, byte[] file, String fileName, String... fields) {
		Hashtable<String, String> form = new Hashtable<>();
		form.put("myid", String.valueOf(id));
		if (token != null)
			form.put("password", token);
		for (int i = 0; i < fields.length; i += 2)
			form.put(fields[i], fields[i + 1]);
		SocketFileUpload upload = new SocketFileUpload(fileName, null);
		upload.setPostData(url, fileName != null && fileName.endsWith(".jpg") ? "image/jpeg" : "application/octet-stream",
				SocketFileUpload.POST_SOURCE_DATA_TYPE_MEM, file, fileName, null, form, "upfile", fileName);
		int eid = Integer.parseInt(file == null ? upload.doUploadPost() : upload.doUpload());
		if (eid <= 0)
			throw new AssertionError("the stand-in refused the post to " + url + ": " + upload.getPageContent());
		return eid;
	}
}

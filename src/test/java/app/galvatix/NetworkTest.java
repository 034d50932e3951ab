/*
 * Checks the app's network path against the stub backend. It covers the login request's method and
 * fields and the token and session it stores, and shows that a login to a stopped server still
 * ends with an error alert. It also checks that a friend's avatar is saved to a file and drawn in
 * the Tuiyou list. Each test starts from a launched app with Ann registered.
 */
package app.galvatix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.bratelor.common.ConstantDef;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;

import stubs.AppHost;
import stubs.Backend;
import stubs.Store;

/**
 * Native graphics make Bitmap compress, decode and getPixel work on real pixels, which the avatar
 * colour check relies on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NetworkTest {

	private AppHost host;

	@Before
	public void start() {
		host = AppHost.launch();
		AppHost.addUser("ann@example.com", "secret1", "Ann");
	}

	@After
	public void end() {
		host.shutdown();
	}

	@Test
	public void loginReplyReachesTheLoginScreenAndItsCookiesSetTheSession() {
		host.login("ann@example.com", "secret1");

		// The first login request must be a POST carrying the password and is_save 1. The token
		// and session id the app stores must match the backend's records for Ann, and the progress
		// dialog must be gone.
		Store.Req req = Store.requests("do_client_login").get(0);
		assertEquals("POST", req.method);
		assertEquals("secret1", req.params.get("password"));
		assertEquals("1", req.params.get("is_save"));
		Store.User ann = Store.user("ann@example.com");
		assertEquals(ann.token, HandTuiTuiMidlet.m_userPreference.m_password_taken);
		assertEquals(Integer.valueOf(ann.id), Store.sessions.get(HandTuiTuiMidlet.m_userPreference.getSessionID()));
		assertNull(UserLoginActivity.m_pThis.m_proDialog);
	}

	@Test
	public void aRequestToAStoppedServerStillCallsBackEmpty() {
		// With the backend stopped the request fails, yet its callback still runs: it clears the
		// progress dialog and shows the default login-fail alert.
		Backend.stop();
		host.center(4);
		UserLoginActivity login = host.next(UserLoginActivity.class);
		((EditText) login.findViewById(R.id.account_email)).setText("ann@example.com");
		((EditText) login.findViewById(R.id.account_password)).setText("secret1");
		login.findViewById(R.id.Button_login).performClick();

		AppHost.waitFor(() -> login.m_proDialog == null);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// ProgressDialog is itself an AlertDialog, so the instanceof check makes sure the latest
		// dialog is the failure alert and not the spinner.
		assertTrue(d.isShowing() && !(d instanceof ProgressDialog));
		assertEquals(ConstantDef.STRING_TIPS_DEFAULT_LOGIN_FAIL, shadowOf(d).getMessage().toString());
	}

	@Test
	public void aTuiyousAvatarDownloadsToItsFileAndShowsInTheList() {
		AppHost.addUser("bob@example.com", "secret1", "Bob");
		Store.User bob = Store.user("bob@example.com");
		Bitmap red = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
		red.eraseColor(Color.RED);
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		red.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
		// The icon name and the stored JPEG bytes let the backend serve Bob's avatar, and adding
		// Bob to Ann's friends puts him in her Tuiyou list.
		bob.icon = "u" + bob.id + ".jpg";
		Store.files.put(bob.icon, jpeg.toByteArray());
		Store.user("ann@example.com").friends.add(bob.id);
		host.login("ann@example.com", "secret1");

		ListView list = (ListView) host.tab(R.id.radio_button_tuiyou).findViewById(android.R.id.list);
		// Measuring and laying out the list at 480 by 800 makes it create its rows, without which
		// getChildAt has no child to return.
		list.measure(0, 0);
		list.layout(0, 0, 480, 800);
		ImageView avatar = (ImageView) list.getChildAt(1).findViewById(R.id.tuiyou_photo);
		// JPEG keeps red within a few steps: the default picture is not red.
		AppHost.waitFor(() -> avatar.getDrawable() instanceof BitmapDrawable && (centre(avatar) & 0xf0f0f0) == 0xf00000);

		// The file is named after Bob's id under the avatar directory, and its length must equal
		// the JPEG's.
		File file = new File(HandTuiTuiMidlet.m_userPreference.m_strStoreAvatarDir + bob.id);
		assertEquals(jpeg.size(), file.length());
	}

	private static int centre(ImageView view) {
		// For an unscaled 60 by 60 bitmap the centre read here is pixel (30, 30).
		Bitmap b = ((BitmapDrawable) view.getDrawable()).getBitmap();
		return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
	}
}

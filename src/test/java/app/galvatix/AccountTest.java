/*
 * Drives the account screens end to end under Robolectric. Each test launches the app through
 * AppHost and reaches the login or register screen. It types into the fields and clicks, then
 * checks the in-memory preferences that HandTuiTuiMidlet holds, what was saved, the Store's user
 * records and BackendWatchDog's copy of the preferences. Work done by requests arrives
 * asynchronously, so those results are polled with AppHost.waitFor. State the app sets during a
 * click is read straight away. Each test gets a fresh host in start, and end shuts it down.
 */
package app.galvatix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;

import com.bratelor.common.ConstantDef;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import stubs.AppHost;
import stubs.Backend;
import stubs.Store;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	private AppHost host;

	@Before
	public void start() {
		host = AppHost.launch();
	}

	@After
	public void end() {
		host.shutdown();
	}

	/**
	 * Reaches the login screen by way of host.center(4) and returns the UserLoginActivity that
	 * host.next hands back; the register tests and the login failure test all start here.
	 */
	private UserLoginActivity openLogin() {
		host.center(4);
		return host.next(UserLoginActivity.class);
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** The message of the dialog shown last, once it is there. */
	private static String dialogText() {
		// ProgressDialog is itself an AlertDialog, so the wait skips a progress spinner still up
		// during a request and only stops at the result dialog.
		AppHost.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() instanceof AlertDialog
				&& !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		String text = shadowOf(d).getMessage().toString();
		d.dismiss();
		// Reset after dismissing so the next call waits for a new dialog instead of matching this
		// one again.
		ShadowAlertDialog.reset();
		return text;
	}

	private static String centerEntry(View center) {
		GridView grid = (GridView) center.findViewById(R.id.gridview_01);
		// Position 4 of the Center grid is the entry whose label follows the login state:
		// center_item8 after login and center_item82 after logout in the tests below.
		return (String) ((Map<?, ?>) grid.getAdapter().getItem(4)).get("itemText");
	}

	@Test
	public void registerFromTheLoginScreenStoresTheUserAndReturnsToLogin() {
		openLogin().findViewById(R.id.Button_regist).performClick();
		UserRegistActivity regist = host.next(UserRegistActivity.class);
		type(regist, R.id.account_email, "Ann@Example.com");
		type(regist, R.id.account_password, "secret1");
		type(regist, R.id.account_nickname, "Ann");
		((Spinner) regist.findViewById(R.id.account_gender)).setSelection(1);
		// Spinner position 1 becomes gender "2" on the screen; the click waits for it so the
		// registration carries it, and the Store then holds gender 2.
		AppHost.waitFor(() -> regist.m_strGender.equals("2"));
		regist.findViewById(R.id.registButton).performClick();
		AppHost.waitFor(regist::isFinishing);

		Store.User u = Store.user("ann@example.com");
		assertEquals("Ann", u.nickname);
		assertEquals(2, u.gender);
		UserLoginActivity login = host.next(UserLoginActivity.class);
		assertEquals("ann@example.com", ((TextView) login.findViewById(R.id.account_email)).getText().toString());
		assertEquals(ConstantDef.USER_LOGIN_STATUS_LOGOUT, HandTuiTuiMidlet.m_userPreference.m_login_status);
		assertEquals(String.valueOf(u.id), HandTuiTuiMidlet.m_userPreference.m_userid);
	}

	@Test
	public void registerRefusesEmptyFieldsAndShowsTheServersCodes() {
		openLogin().findViewById(R.id.Button_regist).performClick();
		UserRegistActivity regist = host.next(UserRegistActivity.class);
		regist.findViewById(R.id.registButton).performClick();
		// With every field empty the check fails before any request, so the refusal is a toast
		// rather than a dialog.
		assertEquals(ConstantDef.STRING_USERNAME_OR_PASSWORD_OR_NICKNAME_NULL, ShadowToast.getTextOfLatestToast());

		AppHost.addUser("bob@example.com", "secret1", "Bob");
		// Each row is e-mail, password and expected dialog text; Bob is added first so his address
		// gives the user-exists reply.
		String[][] cases = { { "bob@example.com", "secret1", ConstantDef.STRING_TIPS_DEFAULT_REGIST_USER_EXIST },
				{ "bob", "secret1", ConstantDef.STRING_TIPS_DEFAULT_REGIST_USER_ERROR },
				{ "cy@example.com", "abc", ConstantDef.STRING_TIPS_DEFAULT_REGIST_PASS_ERROR } };
		for (String[] c : cases) {
			type(regist, R.id.account_email, c[0]);
			type(regist, R.id.account_password, c[1]);
			type(regist, R.id.account_nickname, "Cy");
			regist.findViewById(R.id.registButton).performClick();
			assertEquals(c[2], dialogText());
		}
		// None of the three refusals closes the screen, and the last row's address was not stored.
		assertFalse(regist.isFinishing());
		assertNull(Store.user("cy@example.com"));
	}

	@Test
	public void loginSavesTheUserStoresTuiyouTellsTheServiceAndShowsTheUser() {
		AppHost.addUser("ann@example.com", "secret1", "Ann");
		AppHost.addUser("bob@example.com", "secret1", "Bob");
		Store.User ann = Store.user("ann@example.com"), bob = Store.user("bob@example.com");
		ann.friends.add(bob.id);
		ann.gender = 2;

		host.login("Ann@example.com ", "secret1");

		UserConfigPreferences prefs = HandTuiTuiMidlet.m_userPreference;
		assertEquals(ConstantDef.USER_LOGIN_STATUS_LOGIN, prefs.m_login_status);
		assertEquals("Ann", prefs.m_nickname);
		assertEquals(String.valueOf(ann.id), prefs.m_userid);
		assertEquals(ann.id, prefs.m_user_memberid);
		assertEquals(2, prefs.m_user_gender);
		// A fresh UserConfigPreferences reads back what was saved: the login status and nickname
		// persist, while the password is saved as empty.
		UserConfigPreferences saved = new UserConfigPreferences(host.main);
		saved.ConfigParamsLoad();
		assertEquals(ConstantDef.USER_LOGIN_STATUS_LOGIN, saved.m_login_status);
		assertEquals("Ann", saved.m_nickname);
		assertEquals("", saved.m_password);
		assertEquals("Bob", HandTuiTuiMidlet.m_noticeDatabase.tuiyou_getByTuiyouID(bob.id).m_member_nick);

		// The online set and BackendWatchDog's online status 2 both arrive asynchronously, so both
		// are waited for before its user id is checked.
		AppHost.waitFor(() -> Backend.online().contains(ann.id) && BackendWatchDog.m_userpreferences.m_user_onlien_status == 2);
		assertEquals(String.valueOf(ann.id), BackendWatchDog.m_userpreferences.m_userid);

		// The Center screen that opened the login relabels its entry.
		View shown = ((ViewGroup) host.main.findViewById(android.R.id.tabcontent)).getChildAt(0);
		AppHost.waitFor(() -> centerEntry(shown).equals(host.main.getString(R.string.center_item8)));
		Activity home = host.tab(R.id.radio_button_home);
		assertEquals("Ann", ((TextView) home.findViewById(R.id.contact_name)).getText().toString());
		assertEquals(String.valueOf(ann.id), ((TextView) home.findViewById(R.id.contact_userid)).getText().toString());
	}

	@Test
	public void loginRefusesEmptyFieldsAndShowsWrongPasswordAndUnknownUser() {
		AppHost.addUser("ann@example.com", "secret1", "Ann");
		UserLoginActivity login = openLogin();
		type(login, R.id.account_email, "ann@example.com");
		// A password of one space counts as empty and gives the toast, not a request.
		type(login, R.id.account_password, " ");
		login.findViewById(R.id.Button_login).performClick();
		assertEquals(ConstantDef.STRING_USERNAME_OR_PASSWORD_NULL, ShadowToast.getTextOfLatestToast());

		type(login, R.id.account_password, "wrong1");
		login.findViewById(R.id.Button_login).performClick();
		// A wrong password and an unknown address give two different dialogs; neither logs in or
		// closes the screen.
		assertEquals(ConstantDef.STRING_TIPS_DEFAULT_LOGIN_USER_OR_PASS_ERROR, dialogText());
		type(login, R.id.account_email, "nobody@example.com");
		login.findViewById(R.id.Button_login).performClick();
		assertEquals(ConstantDef.STRING_TIPS_DEFAULT_LOGIN_USER_NO_EXIST, dialogText());
		assertFalse(login.isFinishing());
		assertTrue(HandTuiTuiMidlet.m_userPreference.m_login_status != ConstantDef.USER_LOGIN_STATUS_LOGIN);
	}

	@Test
	public void clearUserForgetsTheStoredAccountAndTellsTheService() {
		AppHost.addUser("ann@example.com", "secret1", "Ann");
		host.login("ann@example.com", "secret1");
		host.center(4);

		UserLoginActivity login = openLogin();
		assertEquals("ann@example.com", ((TextView) login.findViewById(R.id.account_email)).getText().toString());
		login.findViewById(R.id.Button_clearuser).performClick();
		// The wait ends once BackendWatchDog's copy of the username is empty; only then are the
		// screen, the saved values and its status checked.
		AppHost.waitFor(() -> BackendWatchDog.m_userpreferences.m_username.equals(""));

		assertEquals("", ((TextView) login.findViewById(R.id.account_email)).getText().toString());
		UserConfigPreferences saved = new UserConfigPreferences(host.main);
		saved.ConfigParamsLoad();
		assertEquals("", saved.m_username);
		assertEquals("", saved.m_password_taken);
		assertEquals(ConstantDef.USER_LOGIN_STATUS_LOGOUT, saved.m_login_status);
		assertEquals(ConstantDef.USER_LOGIN_STATUS_LOGOUT, BackendWatchDog.m_userpreferences.m_login_status);
	}

	@Test
	public void logoutFromCenterClosesTheChatAndLoggingInAgainWorks() {
		AppHost.addUser("ann@example.com", "secret1", "Ann");
		int ann = Store.user("ann@example.com").id;
		host.login("ann@example.com", "secret1");
		AppHost.waitFor(() -> Backend.online().contains(ann));

		Activity center = host.tab();
		((GridView) center.findViewById(R.id.gridview_01)).performItemClick(null, 4, 4);
		assertEquals(ConstantDef.USER_LOGIN_STATUS_LOGOUT, HandTuiTuiMidlet.m_userPreference.m_login_status);
		assertEquals(center.getString(R.string.center_item82), centerEntry(center.getWindow().getDecorView()));
		// The APP_STATUS_LOGOUT broadcast leads to online status 5 and Ann leaving the online set;
		// the queued LOGOUT request clears her token in the Store later, hence the separate wait.
		AppHost.waitFor(() -> BackendWatchDog.m_userpreferences.m_user_onlien_status == 5 && !Backend.online().contains(ann));
		AppHost.waitFor(() -> Store.user("ann@example.com").token == null);

		// A second login after the logout sets the status again and brings her back online.
		host.login("ann@example.com", "secret1");
		assertEquals(ConstantDef.USER_LOGIN_STATUS_LOGIN, HandTuiTuiMidlet.m_userPreference.m_login_status);
		AppHost.waitFor(() -> Backend.online().contains(ann));
	}
}

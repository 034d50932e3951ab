/*
 * Tests the settings screen and the avatar screen against the backend stubs under Robolectric,
 * with native graphics so bitmaps have real sizes. The first test picks each notification type
 * with choose and sends a private message with privateTo. It checks whether a shadow media player
 * starts or the vibrator records a pattern, then sets the list limits, relaunches the host and
 * reads them back from shared preferences and the service. The second fills the database past a
 * limit of 10 and trims messages, tribe messages and contacts with deleteOld. The third sets an
 * avatar through the crop picker and checks the upload, the home card and another user's nearby
 * list.
 */
package app.galvatix;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.Vibrator;
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;

import com.bratelor.common.CommonFunc;
import com.bratelor.common.ConstantDef;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubs.AppHost;
import stubs.Backend;
import stubs.OtherUser;
import stubs.Store;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsAvatarTest {

	/**
	 * Each test launches its own host; end shuts down whichever host is current, including the one
	 * the first test relaunches.
	 */
	private AppHost host;

	@After
	public void end() {
		host.shutdown();
	}

	/**
	 * Returns null when the file is missing or cannot be read, so a wait can keep polling for a
	 * file that a download has not written yet.
	 */
	static byte[] read(String file) {
		try {
			return Files.readAllBytes(Paths.get(file));
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * The backend id from the store, used in talkto fields and in online and membership checks.
	 */
	static int id(String email) {
		return Store.user(email).id;
	}

	/** Picks an entry of a list preference as the user does: its row, then the entry in its dialog. */
	static void choose(PreferencesFromXml settings, String key, String value) {
		PreferenceScreen screen = settings.getPreferenceScreen();
		ListPreference pref = (ListPreference) settings.findPreference(key);
		// Finds the preference's row by identity, so the key must belong to a direct child of the
		// screen; past the last row getPreference throws.
		int row = 0;
		while (screen.getPreference(row) != pref)
			row++;
		// The list position passed is the same row index.
		settings.getListView().performItemClick(null, row, row);
		// The row click opens the preference's dialog, and the entry is clicked at the index of
		// its value.
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(dialog).clickOnItem(pref.findIndexOfValue(value));
		// The entry's click leaves the dialog's closing to a post on its window, which the host does not run.
		dialog.dismiss();
		// Running the main looper's queued work stores the new value before the assertion below.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(value, pref.getValue());
	}

	/** A private message from another user to Alice, sent as the app's uploader sends it. */
	static void privateTo(String from, String to, String body) {
		// ptype 5 with btype 1 and the recipient's id as talkto; it has no attachment and no file
		// name.
		new OtherUser(from).post(ConstantDef.SERVICE_TUITUI_POST_URL, null, null, "ptype", "5", "btype", "1", "talkto", "" + id(to), "body", body);
	}

	@Test
	public void theNotificationTypeReachesTheServiceAndDecidesWhatANewMessageDoesAndTheLimitsAreKept() throws Exception {
		// Collects a shadow for every media player the app creates, so the test can count sound
		// plays.
		List<ShadowMediaPlayer> players = new ArrayList<>();
		// Every source gets default media info, so a shadow player can prepare and start whatever
		// sound the app sets.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
		host = AppHost.launch();
		AppHost.addUser("alice@example.com", "secret1", "Alice");
		AppHost.addUser("bob@example.com", "secret1", "Bob");
		host.login("alice@example.com", "secret1");
		// The test continues only once the backend reports Alice online.
		AppHost.waitFor(() -> Backend.online().contains(id("alice@example.com")));

		// Center entry 3 opens the settings screen.
		host.center(3);
		PreferencesFromXml settings = host.next(PreferencesFromXml.class);
		shadowOf(Looper.getMainLooper()).idle();
		Vibrator vibrator = (Vibrator) RuntimeEnvironment.getApplication().getSystemService(Context.VIBRATOR_SERVICE);

		// Type 1: the message is stored, but no player is created and no vibration happens.
		choose(settings, "message_notify", "1");
		AppHost.waitFor(() -> BackendWatchDog.m_userpreferences.m_mesage_notify_type == 1);
		privateTo("bob@example.com", "alice@example.com", "one");
		// A count of 1 shows that this first message arrived before the checks that nothing
		// played.
		AppHost.waitFor(() -> HandTuiTuiMidlet.m_noticeDatabase.notice_getCountAll() == 1);
		assertTrue(players.isEmpty());
		assertNull(shadowOf(vibrator).getPattern());

		// Type 2: exactly one player is created and started, and there is still no vibration.
		choose(settings, "message_notify", "2");
		AppHost.waitFor(() -> BackendWatchDog.m_userpreferences.m_mesage_notify_type == 2);
		privateTo("bob@example.com", "alice@example.com", "two");
		AppHost.waitFor(() -> players.size() == 1 && players.get(0).getState() == ShadowMediaPlayer.State.STARTED);
		assertNull(shadowOf(vibrator).getPattern());

		choose(settings, "message_notify", "3");
		// After type 3 the summary shows that entry's text.
		assertEquals("震动", settings.findPreference("message_notify").getSummary().toString());
		AppHost.waitFor(() -> BackendWatchDog.m_userpreferences.m_mesage_notify_type == 3);
		privateTo("bob@example.com", "alice@example.com", "three");
		// Type 3 vibrates, with pattern 100, 100, 100, 100.
		AppHost.waitFor(() -> shadowOf(vibrator).getPattern() != null);
		assertArrayEquals(new long[] { 100, 100, 100, 100 }, shadowOf(vibrator).getPattern());

		// All five limits are set to 50; the service checks below do not include a field for
		// tuiyou_num.
		String[] keys = { "message_num", "tribemsg_num", "tuiyou_num", "tuiyounearby_num", "tribenearby_num" };
		for (String key : keys)
			choose(settings, key, "50");
		// Cancel finishes the screen, yet the picks survive, because choose already stored each
		// value before returning.
		settings.findViewById(R.id.setting_cancel).performClick();
		assertTrue(settings.isFinishing());

		// Another start of the app and its service reads what the screen kept.
		host.shutdown();
		host = AppHost.launch();
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
		for (String key : keys)
			assertEquals("50", prefs.getString(key, ""));
		UserConfigPreferences service = BackendWatchDog.m_userpreferences;
		assertEquals(3, service.m_mesage_notify_type);
		assertEquals(50, service.m_max_message_num);
		assertEquals(50, service.m_max_tribemsg_num);
		assertEquals(50, service.m_max_tuiyounearby_num);
		assertEquals(50, service.m_max_tribenearby_num);
		// The place limit was never set here and reads 300.
		assertEquals(300, service.m_max_placenearby_num);
		// So do the nearby lists, which trim their tables to these limits.
		NoticeListPushTribeActivity tribes = host.tab(R.id.radio_button_tribe);
		tribes.findViewById(R.id.bt_group_right).performClick();
		AppHost.waitFor(() -> tribes.getListAdapter().getCount() == 3);
	}

	/** The delete button's confirmation, answered OK. */
	static void deleteOld(PreferencesFromXml settings, int button) {
		// After confirming and running the queued work, the success toast must show and the button
		// must be disabled.
		settings.findViewById(button).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(ConstantDef.STRING_TIPS_DELETE_SUCCESS, ShadowToast.getTextOfLatestToast());
		assertFalse(settings.findViewById(button).isEnabled());
	}

	@Test
	public void theDeleteButtonsRemoveTheOldestMessagesTribeMessagesAndContactsPastTheirLimits() throws Exception {
		host = AppHost.launch();
		AppHost.addUser("alice@example.com", "secret1", "Alice");
		// Eleven senders, s1 to s11, one more than the limit of 10 set later.
		for (int i = 1; i <= 11; i++)
			AppHost.addUser("s" + i + "@example.com", "secret1", "S" + i);
		host.login("alice@example.com", "secret1");
		AppHost.waitFor(() -> Backend.online().contains(id("alice@example.com")));
		// Alice joins tribe 1 so the senders' tribe messages reach her.
		host.main.TribeJoin(1, 0);
		AppHost.waitFor(() -> Store.tribes.get(1).members.containsKey(id("alice@example.com")));
		NoticeDbAdapter db = HandTuiTuiMidlet.m_noticeDatabase;
		// Each sender sends one private and one tribe message; waiting for all three counts to
		// reach i before the next sender keeps arrival order equal to sender order.
		for (int i = 1; i <= 11; i++) {
			privateTo("s" + i + "@example.com", "alice@example.com", "hello" + i);
			new OtherUser("s" + i + "@example.com").post(ConstantDef.SERVICE_TUITUI_TRIBE_POST_URL + "itribe", null, null, "tribeid", "1", "ptype", "7",
					"btype", "6", "body", "t" + i);
			int n = i;
			AppHost.waitFor(() -> db.notice_getCountAll() == n && db.tribemsg_getCountAll() == n && db.tuiyou_getCountAll() == n);
		}
		NoticeListPushHomeActivity home = host.tab(R.id.radio_button_home);
		AppHost.waitFor(() -> home.getListAdapter().getCount() == 11);

		// Menu item 4 opens the same settings screen from the main screen.
		shadowOf(host.main).clickMenuItem(4);
		PreferencesFromXml settings = host.next(PreferencesFromXml.class);
		shadowOf(Looper.getMainLooper()).idle();
		for (String key : new String[] { "message_num", "tribemsg_num", "tuiyou_num" })
			choose(settings, key, "10");
		// Trimming to 10 drops the oldest message, hello1, so the last of the ten home rows is
		// hello2.
		deleteOld(settings, R.id.setting_delete_message);
		assertEquals(10, db.notice_getCountAll());
		AppHost.waitFor(() -> home.getListAdapter().getCount() == 10);
		assertEquals("hello2", ((PushItemBean) home.getListAdapter().getItem(9)).m_body);
		// Tribe messages and contacts are trimmed the same way, each down to 10.
		deleteOld(settings, R.id.setting_delete_tribemsg);
		assertEquals(10, db.tribemsg_getCountAll());
		deleteOld(settings, R.id.setting_delete_tuiyou);
		assertEquals(10, db.tuiyou_getCountAll());
		// The first contact stored, s1, is the one removed.
		assertNull(db.tuiyou_getByTuiyouID(id("s1@example.com")));
	}

	@Test
	public void theHomeCardsAvatarIsPickedCroppedAndUploadedAndTheCardAndTheListsShowIt() throws Exception {
		host = AppHost.launch();
		AppHost.addUser("alice@example.com", "secret1", "Alice");
		AppHost.addUser("bob@example.com", "secret1", "Bob");
		host.login("alice@example.com", "secret1");
		// An avatar:// link in a page (here Alice's home page, from the Center tab) opens the same screen.
		host.center(1);
		WebViewActivity web = host.next(WebViewActivity.class);
		WebView page = (WebView) web.findViewById(R.id.webview_main);
		assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "avatar://config"));
		assertTrue(web.isFinishing());
		host.next(AvatarConfigPreview.class).findViewById(R.id.Button_cancel).performClick();

		NoticeListPushHomeActivity home = host.tab(R.id.radio_button_home);
		// Tapping the avatar area of the home card opens the avatar screen again.
		AppHost.tap(home.findViewById(R.id.layout_my_avatar));
		AvatarConfigPreview avatar = host.next(AvatarConfigPreview.class);

		// Saving before a picture is chosen shows the failure toast and leaves the stored icon
		// empty.
		avatar.findViewById(R.id.Button_save).performClick();
		AppHost.waitFor(() -> ConstantDef.STRING_USER_CONFIG_AVATAR_FAIL.equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("", Store.user("alice@example.com").icon);

		// The picker crops the picture the user picks and writes it where the screen asked.
		avatar.findViewById(R.id.Button_select_crop).performClick();
		// The picker intent asks for cropping and names an output file URI.
		Intent pick = host.nextIntent();
		assertEquals("true", pick.getStringExtra("crop"));
		byte[] picture = AppHost.jpeg(120, 120, 5);
		// The test plays the picker: it writes a 120 by 120 JPEG to that path and returns
		// RESULT_OK, after which the screen shows it as a bitmap.
		Files.write(Paths.get(((Uri) pick.getParcelableExtra("output")).getPath()), picture);
		shadowOf(avatar).receiveResult(pick, Activity.RESULT_OK, new Intent());
		assertTrue(((ImageView) avatar.findViewById(R.id.imgPhoto)).getDrawable() instanceof BitmapDrawable);
		// Saving uploads the file; the store maps the new icon name to the exact bytes, and the
		// home card shows a 120-pixel-wide avatar.
		avatar.findViewById(R.id.Button_save).performClick();
		AppHost.waitFor(avatar::isFinishing);
		assertEquals(ConstantDef.STRING_USER_CONFIG_AVATAR_OK, ShadowToast.getTextOfLatestToast());
		String icon = Store.user("alice@example.com").icon;
		assertArrayEquals(picture, Store.files.get(icon));
		Bitmap card = ((BitmapDrawable) ((ImageView) home.findViewById(R.id.contact_info_avatar)).getDrawable()).getBitmap();
		assertEquals(120, card.getWidth());

		// Bob, on this phone after Alice logs out, sees her new avatar in his nearby list.
		shadowOf(host.main).clickMenuItem(1);
		host.login("bob@example.com", "secret1");
		NoticeListTuiyouActivity tuiyou = host.tab(R.id.radio_button_tuiyou);
		// The left group button loads the nearby list, which must fetch the picture from img.php
		// by Alice's icon file name.
		tuiyou.findViewById(R.id.bt_group_left).performClick();
		AppHost.waitFor(() -> Store.requests("img.php").stream().anyMatch(r -> icon.equals(r.params.get("filename"))));
		// The avatar is saved in the avatar directory under the user's id as its file name.
		String saved = HandTuiTuiMidlet.m_userPreference.m_strStoreAvatarDir + id("alice@example.com");
		AppHost.waitFor(() -> Arrays.equals(picture, read(saved)));
		// Decodes the saved file with CommonFunc.decodeBitmapFile to learn the width that a row's
		// photo must have.
		int width = CommonFunc.decodeBitmapFile(saved, 2500).getWidth();
		ListView list = tuiyou.getListView();
		// Only rows in view have child views, so the wait scans the visible rows for a tuiyou
		// photo of that width.
		AppHost.waitFor(() -> {
			for (int i = 0; i < list.getChildCount(); i++) {
				ImageView photo = (ImageView) list.getChildAt(i).findViewById(R.id.tuiyou_photo);
				if (photo != null && photo.getDrawable() instanceof BitmapDrawable
						&& ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth() == width)
					return true;
			}
			return false;
		});
	}
}

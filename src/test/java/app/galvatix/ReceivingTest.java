/*
 * Drives the app under Robolectric as a phone that receives messages other users posted to the
 * backend stubs before the phone's user logged in. Each test uploads through another user's
 * session with upload, then logs the phone's user in and waits for the service's poll to store the
 * messages in the notice database and finish their downloads. The first test checks the stored
 * rows, the attachment files, the contact and tribe records, the alert sound and the list tabs.
 * The second stores a notification setting first and checks the notification and vibration pattern
 * instead.
 */
package app.galvatix;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;
import android.preference.ListPreference;

import com.bratelor.common.ConstantDef;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import stubs.AppHost;
import stubs.OtherUser;
import stubs.Store;

@RunWith(RobolectricTestRunner.class)
public class ReceivingTest {
	/**
	 * Launched fresh in start and shut down in end, so each test gets its own host.
	 */
	private AppHost host;
	/**
	 * Backend sessions of the two other users; their id fields become talkto values and contact
	 * ids.
	 */
	private OtherUser ann, bob;

	/** A phone with a storage card in a cell the location look-up knows; Ann and Bob are users of the backend. */
	@Before
	public void start() throws Exception {
		// Registered before AppHost.launch so the cell is already in place when the app starts.
		AppHost.cell("46000", 4301, 20481);
		// The shadow player needs media info for this resource before the service can load and
		// start it; 800 is the duration in milliseconds and 0 the preparation delay.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://app.galvatix/" + R.raw.weiwei),
				new ShadowMediaPlayer.MediaInfo(800, 0));
		host = AppHost.launch();
		AppHost.addUser("ann@example.com", "secret1", "Ann");
		AppHost.addUser("bob@example.com", "secret2", "Bob");
		// Logging in works only after addUser above has created the accounts.
		ann = OtherUser.login("ann@example.com", "secret1");
		bob = OtherUser.login("bob@example.com", "secret2");
	}

	@After
	public void end() {
		// JUnit runs this after every test, failed ones included.
		host.shutdown();
	}

	// Bob posts while Ann's chat socket is not connected, so only the poll can bring it.
	@Test
	public void whatBobSendsReachesAnnThroughThePollAndHerListsRefresh() throws Exception {
		String post = ConstantDef.SERVICE_TUITUI_POST_URL;
		// The phone user's own public post; its id later serves as the main, reply and flow id of
		// Bob's reply.
		int asked = upload(post, ann, null, "", "ptype", "1", "btype", "1", "body", "Anyone around?");
		// Small payloads whose exact bytes the downloaded attachment files must equal.
		byte[] jpg = { (byte) 0xff, (byte) 0xd8, 1, 2, 3 }, amr = "#!AMR\n1234".getBytes();
		int push = upload(post, bob, jpg, "sun.jpg", "ptype", "1", "btype", "1", "body", "Sunny here");
		// A reply, ptype 3, aimed at the phone user through talkto, with all three thread ids
		// pointing at the first post.
		int reply = upload(post, bob, null, "", "ptype", "3", "btype", "1", "talkto", "" + ann.id, "idmain", "" + asked,
				"idreply", "" + asked, "flowid", "" + asked, "body", "I am");
		// A private voice message, ptype 5 and btype 4, with an empty body and the amr bytes
		// attached.
		int priv = upload(post, bob, amr, "hi.amr", "ptype", "5", "btype", "4", "talkto", "" + ann.id, "body", "");
		// A tribe message to tribe 1, sent through the tribe post URL with the replytribe suffix.
		int tribe = upload(ConstantDef.SERVICE_TUITUI_TRIBE_POST_URL + "replytribe", bob, jpg, "tea.jpg", "ptype", "8",
				"btype", "6", "talkto", "" + ann.id, "tribeid", "1", "body", "Tea at five");

		// All five uploads are on the backend before this login, so they must arrive through the
		// service's first polls.
		host.login("ann@example.com", "secret1");
		NoticeListPushDownActivity chat = host.tab(R.id.radio_button_chat);
		// The chat list starts empty, so any row counted below came from the poll.
		assertEquals(0, chat.getListAdapter().getCount());
		NoticeDbAdapter db = HandTuiTuiMidlet.m_noticeDatabase;
		// Waits for the tribe row, two chat rows and a finished download on the push, private and
		// tribe messages; downloaded checks the three statuses together.
		AppHost.waitFor(80, () -> db.tribemsg_getByEntityID("" + tribe) != null && chat.getListAdapter().getCount() == 2
				&& downloaded(db.notice_getByEntityID("" + push).m_status, db.notice_getByEntityID("" + priv).m_status,
						db.tribemsg_getByEntityID("" + tribe).m_status));

		// No push arrived and the push-message endpoint was asked exactly once, so that single
		// poll delivered everything.
		assertTrue(Store.pushes.isEmpty());
		assertEquals(1, Store.requests("do_client_get_pushmsg2.php").size());
		// The reply's body comes through unchanged even though it has no attachment.
		assertEquals("I am", db.notice_getByEntityID("" + reply).m_body);
		PushItemBean voice = db.notice_getByEntityID("" + priv);
		assertEquals(5, voice.m_conttype);
		String dir = BackendWatchDog.m_userpreferences.m_strStoreDir;
		assertTrue(dir.endsWith("/tuituichatdata/attachment/"));
		// assertAttachment checks the directory, the extension and the exact bytes of each
		// downloaded file.
		assertAttachment(dir, voice.m_mediafile, ".amr", amr);
		assertAttachment(dir, db.notice_getByEntityID("" + push).m_mediafile, ".jpg", jpg);
		TribeMsgItemBean tea = db.tribemsg_getByEntityID("" + tribe);
		assertEquals(1, tea.m_tribe_id);
		assertAttachment(dir, tea.m_mediafile, ".jpg", jpg);
		// Receiving creates a contact row for the sender and an info row for tribe 1.
		assertEquals("Bob", db.tuiyou_getByTuiyouID(bob.id).m_member_nick);
		assertNotNull(db.tribeinfo_getByTribeinfoID(1));
		// In this test the new messages start the service's player on the weiwei resource.
		assertEquals(R.raw.weiwei, shadowOf(host.service.get().m_audioPlayer).getSourceResId());
		assertTrue(host.service.get().m_audioPlayer.isPlaying());

		NoticeListPushHomeActivity home = host.tab(R.id.radio_button_home);
		// After the poll the home tab holds two rows.
		assertEquals(2, home.getListAdapter().getCount());
	}

	@Test
	public void inTheBackgroundThePollNotifiesAndVibratesAsTheSettingSays() throws Exception {
		// A private message, ptype 5, posted before login, so the first poll after login finds it.
		upload(ConstantDef.SERVICE_TUITUI_POST_URL, bob, null, "", "ptype", "5", "btype", "4", "talkto", "" + ann.id, "body", "Call me");
		host.login("ann@example.com", "secret1");
		// Menu item 4 opens the settings screen that host.next returns.
		shadowOf(host.main).clickMenuItem(4);
		ListPreference notify = (ListPreference) host.next(PreferencesFromXml.class).findPreference("message_notify");
		// Applies value 3 the way a ListPreference does: the change listener runs first, and the
		// value is stored only if it returns true.
		if (notify.getOnPreferenceChangeListener().onPreferenceChange(notify, "3"))
			notify.setValue("3");
		// After menu item 9 the checks below look only at the service, its notification manager
		// and its vibrator.
		shadowOf(host.main).clickMenuItem(9);
		LocationAwareService service = host.service.get();
		NotificationManager nm = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
		Vibrator vibrator = (Vibrator) service.getSystemService(Context.VIBRATOR_SERVICE);
		// Waits for exactly one notification and a recorded vibration pattern.
		AppHost.waitFor(80, () -> shadowOf(nm).getAllNotifications().size() == 1 && shadowOf(vibrator).getPattern() != null);

		Notification n = shadowOf(nm).getAllNotifications().get(0);
		// The title is the new-message format filled with a count of 1; the text is the message
		// body.
		assertEquals(String.format(ConstantDef.STRING_TIPS_NEW_PUSHMSG_RECV, 1), shadowOf(n).getContentTitle());
		assertEquals("Call me", shadowOf(n).getContentText());
		Intent open = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(HandTuiTuiMidlet.class.getName(), open.getComponent().getClassName());
		// The same pattern the settings test expects for notification type 3.
		assertArrayEquals(new long[] { 100, 100, 100, 100 }, shadowOf(vibrator).getPattern());
		// With this setting no audio player is created, and no broadcast asks a list to refresh.
		assertNull(service.m_audioPlayer);
		for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents())
			assertFalse(ConstantDef.BCAST_UPDATE_LISTVIEW.equals(i.getAction()));
	}

	/**
	 * True only when every status equals download success; with no arguments it returns true.
	 */
	static boolean downloaded(int... status) {
		for (int s : status)
			if (s != PushItemBean.PUSH_STATUS_DOWNSUCCESS)
				return false;
		return true;
	}

	static void assertAttachment(String dir, String path, String ext, byte[] data) throws Exception {
		File f = new File(path);
		// Canonical paths keep relative segments or links in either path from failing the
		// directory check.
		assertEquals(new File(dir).getCanonicalPath(), f.getParentFile().getCanonicalPath());
		assertTrue(f.getName().endsWith(ext));
		assertArrayEquals(data, Files.readAllBytes(f.toPath()));
	}

	/** What the upload worker of another user's phone sends: its position and the time with the fields; returns the message id. */
	static int upload(String url, OtherUser who, byte[] data, String file, String... fields) {
		// Name and value strings alternate; the fixed pairs come first and the caller's fields
		// follow, so fields must also come in pairs.
		List<String> form = new ArrayList<>(Arrays.asList("LON", "116.3975", "LAT", "39.9087", "timestamp", Store.now(), "TAO_FILEKEY", "upfile"));
		form.addAll(Arrays.asList(fields));
		// The returned id is what the tests pass on as thread ids and use to look up stored rows.
		return who.post(url, data, file, form.toArray(new String[0]));
	}
}

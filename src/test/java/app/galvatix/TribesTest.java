/*
 * Tests the tribe tab, the tribe chat rooms and the tribe home page against the backend stubs.
 * Helpers look a tribe up in the tab's adapter by id and either click its row (enter) or its map
 * button (openMap); sent waits for a message from user 1 with a given body in the store. The tests
 * cover paging and the row menu, the map position after a poll update, sending text, a reply,
 * voice and a photo in a room, and the home page's login rule.
 */
package app.galvatix;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static stubs.AppHost.tap;
import static stubs.OtherUser.call;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bratelor.common.CommonFunc;
import com.bratelor.common.ConstantDef;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import stubs.AppHost;
import stubs.OtherUser;
import stubs.Store;

@RunWith(RobolectricTestRunner.class)
public class TribesTest {

	/**
	 * Each test launches its own host, and end shuts it down.
	 */
	private AppHost host;

	@After
	public void end() {
		host.shutdown();
	}

	/** Opens the tribe of this id from the nearby list of the tribe tab. */
	static NoticeListTribeChatActivity enter(AppHost host, NoticeListPushTribeActivity tab, int tribeId) {
		// Clicks every row that matches; list positions here run one ahead of adapter indexes, so
		// the click goes to i + 1.
		for (int i = 0; i < tab.getListAdapter().getCount(); i++)
			if (((TribeInfoItemBean) tab.getListAdapter().getItem(i)).m_tribeinfo_tribe_id == tribeId)
				tab.getListView().performItemClick(null, i + 1, 0);
		return host.next(NoticeListTribeChatActivity.class);
	}

	/** Taps the map entry of this tribe's row in the nearby list; returns the intent it starts. */
	static Intent openMap(AppHost host, NoticeListPushTribeActivity tab, int tribeId) {
		int row = 0;
		// Runs past the adapter's end and throws if no row has this id.
		while (((TribeInfoItemBean) tab.getListAdapter().getItem(row)).m_tribeinfo_tribe_id != tribeId)
			row++;
		// Builds a fresh view for the row and clicks its tribeinfo_play button, which starts the
		// map intent.
		tab.getListAdapter().getView(row, null, tab.getListView()).findViewById(R.id.tribeinfo_play).performClick();
		return host.nextIntent();
	}

	static Store.Msg sent(String body) {
		// User 1 is the phone's user, the first account added; the message is looked up again
		// after the wait because the predicate only reports a match.
		AppHost.waitFor(() -> Store.messages.stream().anyMatch(m -> m.fromId == 1 && m.body.equals(body)));
		return Store.messages.stream().filter(m -> m.fromId == 1 && m.body.equals(body)).findFirst().get();
	}

	@Test
	public void tribeTabListsNearbyTribesOpensTheMapAndHandlesTribeMessages() throws Exception {
		host = AppHost.launch();
		AppHost.addUser("ann@example.com", "secret1", "Ann");
		AppHost.addUser("bob@example.com", "secret2", "Bob");
		OtherUser bob = new OtherUser("bob@example.com");
		// Twenty-one messages, one more than a page of 20, so paging yields pages of 20 and 1.
		for (int i = 1; i <= 21; i++)
			bob.post(ConstantDef.SERVICE_TUITUI_TRIBE_POST_URL + "itribe", null, null, "tribeid", "1", "ptype", "7", "btype", "6", "body", "hello " + i);
		host.login("ann@example.com", "secret1");

		NoticeListPushTribeActivity tab = host.tab(R.id.radio_button_tribe);
		// The right group button loads nearby tribes; the stub has three.
		tab.findViewById(R.id.bt_group_right).performClick();
		ListView list = tab.getListView();
		AppHost.waitFor(() -> tab.getListAdapter().getCount() == 3);
		// The nearby request carries myid 1, the logged-in user.
		assertEquals("1", Store.requests("do_client_get_mediadata.triberoom").get(0).params.get("myid"));
		// The three nearby tribes are stored as tribe info rows of type 2.
		assertEquals(3, HandTuiTuiMidlet.m_noticeDatabase.tribeinfo_getAllByTribeinfoType_count(2, true));
		Store.Tribe walkers = Store.tribes.get(1);
		Intent map = openMap(host, tab, 1);
		assertEquals(Intent.ACTION_VIEW, map.getAction());
		// A VIEW intent whose data ends with q= followed by the stored tribe's latitude and
		// longitude.
		assertTrue(map.getDataString(), map.getDataString().endsWith("q=" + walkers.lat + "," + walkers.lon));

		// Entering the tribe joins it and fetches its messages.
		enter(host, tab, 1).finish();
		// All 21 messages are stored as type 6 tribe messages.
		AppHost.waitFor(() -> HandTuiTuiMidlet.m_noticeDatabase.tribemsg_getAllByType_count(6) == 21);
		assertTrue(Store.tribes.get(1).members.containsKey(1));

		// The left group button lists tribe messages 20 to a page, with a header ending in the
		// page number and page count.
		tab.findViewById(R.id.bt_group_left).performClick();
		TextView header = (TextView) tab.findViewById(R.id.headerTextView);
		assertEquals(20, tab.getListAdapter().getCount());
		assertTrue(header.getText().toString(), header.getText().toString().endsWith("(1/2)"));
		tab.findViewById(R.id.page_nextBtn).performClick();
		assertEquals(1, tab.getListAdapter().getCount());
		tab.findViewById(R.id.page_firstBtn).performClick();
		// The first row of the first page, used to check the reply intent and the delete.
		TribeMsgItemBean msg = (TribeMsgItemBean) tab.getListAdapter().getItem(0);

		// The row menu: Enter, Reply, Save as tuiyou, Delete.
		String[] actions = new String[4];
		// Items 0 and 1 each start an intent, recorded as tribe_id:tribemsg_id; items 2 and 3
		// start none, so their entries stay null.
		for (int item : new int[] { 0, 1, 3, 2 }) {
			list.performItemClick(null, 1, 0);
			shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
			Intent enter = item < 2 ? host.nextIntent() : null;
			actions[item] = enter == null ? null : enter.getIntExtra("tribe_id", 0) + ":" + enter.getIntExtra("tribemsg_id", 0);
		}
		// Enter passes tribemsg_id -1, while Reply passes the row's id.
		assertEquals("1:-1", actions[0]);
		assertEquals("1:" + msg.m_id, actions[1]);
		// Another item deletes the row, leaving 20, and another stores Bob as contact 2.
		AppHost.waitFor(() -> HandTuiTuiMidlet.m_noticeDatabase.tribemsg_get(msg.m_id) == null);
		assertEquals(20, HandTuiTuiMidlet.m_noticeDatabase.tribemsg_getAllByType_count(6));
		assertEquals("Bob", HandTuiTuiMidlet.m_noticeDatabase.tuiyou_getByTuiyouID(2).m_member_nick);
	}

	// Opened before login, the tab stores the tribes with their position; the service's poll after login brings them again.
	@Test
	public void aTribeThatThePollUpdatesKeepsItsPositionForTheMap() throws Exception {
		AppHost.cell("46000", 4301, 20481);
		host = AppHost.launch();
		AppHost.addUser("ann@example.com", "secret1", "Ann");
		// Opened before login, the tab already loads nearby tribes.
		NoticeListPushTribeActivity before = host.tab(R.id.radio_button_tribe);
		AppHost.waitFor(() -> before.getListAdapter().getCount() > 0);
		Store.Tribe walkers = Store.tribes.get(1);
		// A later update time on the stub's tribe, which the poll after login must store as
		// m_update.
		walkers.updated = "2030-01-01 08:00:00";
		long polled = CommonFunc.getDateTimeFromString(walkers.updated);
		host.login("ann@example.com", "secret1");
		// Compares the stored time with the same string parsed by
		// CommonFunc.getDateTimeFromString.
		AppHost.waitFor(80, () -> HandTuiTuiMidlet.m_noticeDatabase.tribeinfo_getByTribeinfoID(1).m_update == polled);

		String map = openMap(host, host.tab(R.id.radio_button_tribe), 1).getDataString();
		// After the update, the map still gets the tribe's position.
		assertTrue(map, map.endsWith("q=" + walkers.lat + "," + walkers.lon));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	@Config(shadows = AppHost.PhoneCamera.class)
	public void inATribeAMemberReadsTheHistoryAndPostsTextReplyVoiceAndPhotoThatAnotherMemberReceives() throws Exception {
		host = AppHost.launch();
		AppHost.addUser("ann@example.com", "secret1", "Ann");
		AppHost.addUser("bob@example.com", "secret2", "Bob");
		// Bob joins tribe 1 through the join URL, so he is a member who receives the room's
		// messages.
		call(ConstantDef.SERVICE_TUITUI_TRIBE_JOIN_URL + "myid=2&tribeid=1&jointype=0", null);
		byte[] photo = AppHost.jpeg(160, 120, 7);
		new OtherUser("bob@example.com").post(ConstantDef.SERVICE_TUITUI_TRIBE_POST_URL + "itribe", photo, "bob.jpg", "tribeid", "1", "ptype", "7",
				"btype", "6", "body", "look");
		Store.tribes.get(3).contenttype = 1; // a read-only room: no client endpoint sets this
		host.login("ann@example.com", "secret1");
		NoticeListPushTribeActivity tab = host.tab(R.id.radio_button_tribe);
		tab.findViewById(R.id.bt_group_right).performClick();
		AppHost.waitFor(() -> tab.getListAdapter().getCount() == 3);

		// Tribe 3 hides the bottom panel, while tribe 1 below shows it.
		NoticeListTribeChatActivity readOnly = enter(host, tab, 3);
		assertEquals(View.GONE, readOnly.findViewById(R.id.bottom_panel).getVisibility());
		readOnly.finish();

		NoticeListTribeChatActivity room = enter(host, tab, 1);
		assertEquals(View.VISIBLE, room.findViewById(R.id.bottom_panel).getVisibility());
		// Waits for Bob's photo message to appear and finish downloading.
		AppHost.waitFor(() -> room.getListAdapter().getCount() == 1
				&& ((TribeMsgItemBean) room.getListAdapter().getItem(0)).m_status == TribeMsgItemBean.PUSH_STATUS_DOWNSUCCESS);
		TribeMsgItemBean bobs = (TribeMsgItemBean) room.getListAdapter().getItem(0);
		assertEquals("look", bobs.m_body);
		assertArrayEquals(photo, Files.readAllBytes(new File(bobs.m_mediafile).toPath()));
		assertTrue(Store.tribes.get(1).members.containsKey(1));

		// To all.
		EditText text = (EditText) room.findViewById(R.id.textBody);
		text.setText("hello all");
		tap(room.findViewById(R.id.btnSendReply));
		Store.Msg toAll = sent("hello all");
		// Text with no reply target goes out as conttype 7 through the itribe action.
		assertEquals(7, toAll.conttype);
		assertEquals("do_client_tribe_action.itribe", Store.requests.stream().filter(r -> "hello all".equals(r.params.get("body"))).findFirst().get().action);

		// A reply to Bob: tap his message.
		room.getListView().performItemClick(null, 1 + indexOf(room, "look"), 0);
		text.setText("hi Bob");
		tap(room.findViewById(R.id.btnSendReply));
		Store.Msg reply = sent("hi Bob");
		assertEquals(8, reply.conttype);
		assertEquals(2, reply.toId);

		// AppHost.record returns the recorded bytes; the voice message has an empty body, and its
		// stored file must equal them.
		byte[] amr = AppHost.record(room, 6000);
		tap(room.findViewById(R.id.btnSendReply));
		Store.Msg voice = sent("");
		assertArrayEquals(amr, Store.files.get(voice.file));

		// sendPhoto returns the tribe id the camera screen was started with.
		assertEquals(1, sendPhoto(host, room, photo, "my view"));
		Store.Msg pic = sent("my view");
		assertEquals(1, pic.tribeId);
		// Taken upright, the preview turned it a quarter before it was sent.
		BufferedImage sentPic = ImageIO.read(new ByteArrayInputStream(Store.files.get(pic.file)));
		assertEquals(120, sentPic.getWidth());
		assertEquals(160, sentPic.getHeight());

		// Ann's rows are sent; Bob, a member, gets all four.
		AppHost.waitFor(() -> HandTuiTuiMidlet.m_noticeDatabase.tribemsg_getAllByFromID(1).stream()
				.allMatch(m -> m.m_status == TribeMsgItemBean.PUSH_STATUS_UPSUCCESS));
		assertEquals(4, HandTuiTuiMidlet.m_noticeDatabase.tribemsg_getAllByFromID(1).size());
		// Bob's fetch must list each message's eid, and each message's recipients must include
		// user 2.
		String bobGets = call(ConstantDef.SERVICE_TUITUI_GET_TRIBEMESSAGE_URL + "myid=2&tribeid=1", null);
		for (Store.Msg m : new Store.Msg[] { toAll, reply, voice, pic })
			assertTrue(m.to.contains(2) && bobGets.contains("<eid>" + m.eid + "</eid>"));
	}

	@Test
	public void theTribeHomePageAsksForALoginThenShowsTheUsersTribes() throws Exception {
		host = AppHost.launch();
		AppHost.addUser("ann@example.com", "secret1", "Ann");
		// Before login the middle button shows the no-login toast and starts nothing.
		host.tab(R.id.radio_button_tribe).findViewById(R.id.bt_group_middle).performClick();
		assertEquals(ConstantDef.STRING_USER_RELAY_NO_LOGIN, ShadowToast.getTextOfLatestToast());
		assertNull(host.nextIntent());

		host.login("ann@example.com", "secret1");
		NoticeListPushTribeActivity tab = host.tab(R.id.radio_button_tribe);
		tab.findViewById(R.id.bt_group_right).performClick();
		AppHost.waitFor(() -> tab.getListAdapter().getCount() == 3);
		// Entering tribe 1 makes Ann a member, so the home page lists it.
		enter(host, tab, 1).finish();
		AppHost.waitFor(() -> Store.tribes.get(1).members.containsKey(1));
		tab.findViewById(R.id.bt_group_middle).performClick();
		WebViewActivity web = host.next(WebViewActivity.class);
		String url = shadowOf((WebView) web.findViewById(R.id.webview_main)).getLastLoadedUrl();
		assertTrue(url, url.startsWith(ConstantDef.SERVICE_ROMOTE_TRIBE_HOME_URL));
		// Fetching the loaded URL directly must return a page naming Ann and her tribe.
		String page = call(url, null);
		assertTrue(page, page.contains("<h1>Ann: tribes</h1><h2>Tiananmen Walkers</h2>"));
	}

	/** From a chat room's camera button: the camera screen, a shot held upright, the caption and Send; returns the camera's tribe id. */
	static int sendPhoto(AppHost host, Activity room, byte[] photo, String caption) {
		tap(room.findViewById(R.id.btnPhotoTake));
		PhotoTakeActivity camera = host.next(PhotoTakeActivity.class);
		// AppHost.takePhoto hands the bytes to the camera screen, which then opens the preview.
		AppHost.takePhoto(camera, photo);
		PhotoPreviewActivity preview = host.next(PhotoPreviewActivity.class);
		((EditText) preview.findViewById(R.id.photoInfo)).setText(caption);
		preview.findViewById(R.id.subButton).performClick();
		// The camera screen's tribeid extra, or 0 if it has none.
		return camera.getIntent().getIntExtra("tribeid", 0);
	}

	/**
	 * Returns the adapter index of the first row with this body, or -1; a caller that adds 1 then
	 * clicks position 0.
	 */
	static int indexOf(NoticeListTribeChatActivity room, String body) {
		for (int i = 0; i < room.getListAdapter().getCount(); i++)
			if (((TribeMsgItemBean) room.getListAdapter().getItem(i)).m_body.equals(body))
				return i;
		return -1;
	}
}

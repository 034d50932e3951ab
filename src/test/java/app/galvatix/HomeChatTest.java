/*
 * Tests the home, chat and thread screens end to end, with Alice using the app and Bob posting
 * through the stub backend from outside it. start() registers both, logs Alice in and waits for
 * her chat socket to be online, so that later posts reach the app. post() sends as another user,
 * got() waits until the app has stored a message, and delivered() waits until Alice's outgoing
 * rows are uploaded, then returns the last message the stub stored. Row menus are opened with
 * menu() and checked by their item texts.
 */
package app.galvatix;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static stubs.AppHost.tap;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bratelor.common.ConstantDef;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

import stubs.AppHost;
import stubs.Backend;
import stubs.OtherUser;
import stubs.Store;

@RunWith(RobolectricTestRunner.class)
public class HomeChatTest {
	static final String ALICE = "alice@x.com", BOB = "bob@x.com", PASS = "secret1";
	private AppHost host;
	/**
	 * Server ids of the two users, set in start() and used to address and check messages.
	 */
	private int me, bob;

	@After
	public void end() {
		if (host != null)
			host.shutdown();
	}

	@Test
	public void homeCardShowsMeSavesMyStatusAndOpensMyHome() throws Exception {
		start();
		// The avatar screen leaves my picture here.
		Files.write(Paths.get(HandTuiTuiMidlet.m_userPreference.m_strStoreAvatarDir + me + "myavatarphoto.jpg"), AppHost.jpeg(60, 60, 1));
		NoticeListPushHomeActivity home = host.tab(R.id.radio_button_home);
		assertEquals("Alice", text(home, R.id.contact_name));
		assertEquals(String.valueOf(me), text(home, R.id.contact_userid));
		assertEquals(R.drawable.gender_woman, shadowOf(((ImageView) home.findViewById(R.id.contact_gender)).getDrawable()).getCreatedFromResId());
		// A width of 60 matches the image written above to the store directory plus the user id
		// plus a fixed name, so the avatar was loaded from that file.
		assertEquals(60, ((BitmapDrawable) ((ImageView) home.findViewById(R.id.contact_info_avatar)).getDrawable()).getBitmap().getWidth());
		assertEquals("My status: (tap to set)", text(home, R.id.contact_usermystatus_title));

		// First a padded status that is saved trimmed, then only spaces, which must leave the
		// saved status unchanged.
		for (String typed : new String[] { "  At the lake ", "   " }) {
			tap(home.findViewById(R.id.layout_my_basicinfo_usermystatus));
			AlertDialog edit = ShadowAlertDialog.getLatestAlertDialog();
			((EditText) shadowOf(edit).getView()).setText(typed);
			edit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			// Runs the main looper's pending work so the dialog's result is applied before the
			// next tap.
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals("My status: At the lake", text(home, R.id.contact_usermystatus_title));
		// A fresh preferences object shows that the status was persisted, not only displayed.
		UserConfigPreferences saved = new UserConfigPreferences(host.main);
		saved.ConfigParamsLoad();
		assertEquals("At the lake", saved.m_strMyStatus);

		tap(home.findViewById(R.id.layout_go_myhome));
		String url = host.nextIntent().getStringExtra("url");
		assertTrue(url.startsWith(ConstantDef.SERVICE_ROMOTE_HOME_URL));
		// The session id after PHPSESSID= in the home link belongs to the logged-in user on the
		// stub.
		assertEquals(Integer.valueOf(me), Store.sessions.get(url.replaceAll(".*PHPSESSID=", "")));
		// Fetching the link from outside the app renders her home page.
		assertTrue(OtherUser.call(url, null).contains("<h1>Alice</h1>"));
	}

	@Test
	public void homeListPagesThroughRepliesAndPrivateMessagesToMe() throws Exception {
		start();
		Store.Msg mine = postFromChatTab("my post");
		post(BOB, null, "ptype", "1", "btype", "1", "body", "to everybody");
		// Thirty private messages to me, together with the reply below, make 31 home rows; the
		// public post and my own post are not counted.
		for (int i = 1; i <= 30; i++)
			post(BOB, null, "ptype", "5", "btype", "4", "talkto", "" + me, "body", "private " + i);
		reply(BOB, mine, "a reply");
		AppHost.waitFor(() -> db().notice_getAllPushHome_count(3, me) == 31);
		NoticeListPushHomeActivity home = host.tab(R.id.radio_button_home);
		// Pages hold 30 rows, so 31 rows give two pages, and the newest row, the reply, comes
		// first.
		assertEquals("最新回复(1/2)", home.m_headerTextView.getText().toString());
		assertEquals(30, rows(home).getCount());
		assertEquals("a reply", rows(home).getItem(0).m_body);
		// On the first page the previous button is hidden, and on the last page the next button
		// is.
		assertEquals(View.GONE, home.m_btnPagePrev.getVisibility());
		home.m_btnPageNext.performClick();
		assertEquals("最新回复(2/2)", home.m_headerTextView.getText().toString());
		assertEquals(Arrays.asList("private 1"), bodies(home));
		assertEquals(View.GONE, home.m_btnPageNext.getVisibility());
		home.m_btnPagePrev.performClick();
		// Row 0 is the reply, so the newest private message sits at row 1.
		assertEquals("private 30", rows(home).getItem(1).m_body);
		home.m_btnPageNext.performClick();
		// The first-page button jumps back from any page.
		home.m_btnPageFirst.performClick();
		assertEquals("最新回复(1/2)", home.m_headerTextView.getText().toString());
	}

	@Test
	public void chatTabPagesThroughPushedMessagesRefreshesOnUpdateAndOpensARowMenu() throws Exception {
		start();
		for (int i = 1; i <= 31; i++)
			post(BOB, null, "ptype", "1", "btype", "1", "body", "post " + i);
		AppHost.waitFor(() -> db().notice_getAllByType_PushDown_count() == 31);
		NoticeListPushDownActivity chat = host.tab(R.id.radio_button_chat);
		assertEquals("最新(1/2)", chat.m_headerTextView.getText().toString());
		assertEquals(30, rows(chat).getCount());
		assertEquals("post 31", rows(chat).getItem(0).m_body);
		assertEquals(View.GONE, chat.m_btnPagePrev.getVisibility());
		chat.m_btnPageNext.performClick();
		assertEquals("最新(2/2)", chat.m_headerTextView.getText().toString());
		assertEquals(Arrays.asList("post 1"), bodies(chat));
		assertEquals(View.GONE, chat.m_btnPageNext.getVisibility());
		assertEquals(View.VISIBLE, chat.m_btnPagePrev.getVisibility());
		chat.m_btnPagePrev.performClick();
		assertEquals("post 31", rows(chat).getItem(0).m_body);
		chat.m_btnPageNext.performClick();
		chat.m_btnPageFirst.performClick();
		assertEquals("最新(1/2)", chat.m_headerTextView.getText().toString());
		// A tap on the page bar beside its buttons opens no menu.
		ShadowAlertDialog.reset();
		// Position 31 is the page bar after the header and 30 rows; tapping it opens no dialog, so
		// after the reset the latest dialog is null.
		assertNull(menu(chat, 30));

		// A post that arrives while the tab shows: the service's update_listview refreshes the page.
		post(BOB, null, "ptype", "1", "btype", "1", "body", "post 32");
		// The post reaches the open tab without a tab switch.
		AppHost.waitFor(() -> rows(chat).getItem(0).m_body.equals("post 32"));
		AlertDialog menu = menu(chat, 0);
		assertEquals("Bob-post 32", shadowOf(menu).getTitle().toString());
		// Another user's post gets seven actions. The indices used by the later tests follow this
		// order: 0 reply, 1 private chat, 2 save, 3 yellow card, 4 block, 6 relay.
		assertEquals(Arrays.asList("回复", "私信", "保存推友", "举报推送", "屏蔽用户", "删除", "转推"), items(menu));
		menu.cancel();
		// My own post has its own menu.
		((EditText) chat.findViewById(R.id.textBody)).setText("mine");
		tap(chat.findViewById(R.id.btnPushPost));
		AppHost.waitFor(() -> rows(chat).getItem(0).m_body.equals("mine"));
		// My own post offers only delete and cancel.
		assertEquals(Arrays.asList("删除", "取消"), items(menu(chat, 0)));
	}

	@Test
	public void replyToAThreadByTextAndVoiceGoesToTheTappedTarget() throws Exception {
		start();
		Store.Msg mine = postFromChatTab("my post");
		Store.Msg bobs = reply(BOB, mine, "nice post");
		got(bobs);
		shadowOf(menu(host.tab(R.id.radio_button_home), 0)).clickOnItem(0);
		NoticeListPushReplyActivity thread = host.next(NoticeListPushReplyActivity.class);
		// Sorted because the thread's row order is not asserted.
		assertEquals(Arrays.asList("my post", "nice post"), sorted(bodies(thread)));
		assertEquals("对Bob说:", text(thread, R.id.pushreply_say_to));
		// Tapping my own row keeps the target.
		ListView list = (ListView) thread.findViewById(android.R.id.list);
		// Tapping my own row does not make me the reply target.
		list.performItemClick(null, bodies(thread).indexOf("my post"), 0);
		assertEquals("对Bob说:", text(thread, R.id.pushreply_say_to));
		// No menu offers a reply to my own post; the screen's guard leaves such a thread without a target.
		Intent own = new Intent(host.main, NoticeListPushReplyActivity.class).putExtra("pushmsgid", db().notice_getByEntityID(String.valueOf(mine.eid)).m_id)
				.putExtra("id_main", mine.mid);
		// This activity is built outside the tab host from the extras above; sending from it shows
		// the same tip as a toast.
		NoticeListPushReplyActivity nobody = Robolectric.buildActivity(NoticeListPushReplyActivity.class, own).setup().get();
		assertEquals(ConstantDef.STRING_TIPS_SAY_TO_NOBODY, text(nobody, R.id.pushreply_say_to));
		tap(nobody.findViewById(R.id.btnSendReply));
		assertEquals(ConstantDef.STRING_TIPS_SAY_TO_NOBODY, ShadowToast.getTextOfLatestToast());
		((EditText) thread.findViewById(R.id.textBody)).setText("thanks");
		tap(thread.findViewById(R.id.btnSendReply));
		assertEquals(ConstantDef.STRING_ADD_UPLOAD_QUERE_OK, ShadowToast.getTextOfLatestToast());
		// Sending queues the reply and closes the screen, and delivered() then waits for the
		// upload.
		assertTrue(thread.isFinishing());
		Store.Msg sent = delivered("thanks");
		// A reply has conttype 3 and goes to the author of the tapped row. It stays in my thread
		// (mid) and points at Bob's reply as rid.
		assertEquals(3, sent.conttype);
		assertEquals(bob, sent.toId);
		assertEquals(mine.mid, sent.mid);
		assertEquals(String.valueOf(bobs.eid), sent.rid);
		assertTrue(sent.to.contains(bob));

		// A voice reply to a post in the Chat tab.
		Store.Msg post = post(BOB, null, "ptype", "1", "btype", "1", "body", "listen");
		got(post);
		NoticeListPushDownActivity chat = host.tab(R.id.radio_button_chat);
		shadowOf(menu(chat, bodies(chat).indexOf("listen"))).clickOnItem(0);
		thread = host.next(NoticeListPushReplyActivity.class);
		assertEquals("对Bob说:", text(thread, R.id.pushreply_say_to));
		// Records 5000 bytes of audio, so the reply goes out with an empty body and the recording
		// as an .amr file.
		AppHost.record(thread, 5000);
		tap(thread.findViewById(R.id.btnSendReply));
		sent = delivered("");
		assertEquals(3, sent.conttype);
		// Replying to a post in the Chat tab uses that post's entity id as the thread id.
		assertEquals(String.valueOf(post.eid), sent.mid);
		assertEquals(5000, Store.files.get(sent.file).length);
		assertTrue(sent.file.endsWith(".amr"));
	}

	@Test
	public void relayFromTheChatTabMenu() throws Exception {
		start();
		Store.Msg post = post(BOB, null, "ptype", "1", "btype", "1", "body", "pass it on");
		got(post);
		NoticeListPushDownActivity chat = host.tab(R.id.radio_button_chat);
		// Item 6 relays: the app uploads a copy of the post under my id, with conttype 4 and the
		// post as rid.
		shadowOf(menu(chat, 0)).clickOnItem(6);
		AppHost.waitFor(() -> ConstantDef.STRING_USER_RELAY_OK.equals(ShadowToast.getTextOfLatestToast()));
		Store.Msg relay = Store.messages.get(Store.messages.size() - 1);
		assertEquals(4, relay.conttype);
		assertEquals(me, relay.fromId);
		assertEquals(String.valueOf(post.eid), relay.rid);
		assertEquals("pass it on", relay.body);
		assertTrue(relay.to.contains(bob));
		assertEquals(PushItemBean.RELAY_STATUS_RELAY, db().notice_getByEntityID(String.valueOf(post.eid)).m_is_relay);
		// Once relayed, the post's menu drops from seven items to six.
		assertEquals(6, items(menu(chat, 0)).size());
	}

	@Test
	public void privateChatFromHomeChatTabAndTuiyouTabTextAndVoiceBothWays() throws Exception {
		start();
		got(post(BOB, null, "ptype", "5", "btype", "4", "talkto", "" + me, "body", "hi alice"));
		AlertDialog menu = menu(host.tab(R.id.radio_button_home), 0);
		// A private message on the home tab has its own five-item menu, and item 0 opens the
		// private chat.
		assertEquals(Arrays.asList("回复", "黄牌警告", "黑名单", "删除", "取消"), items(menu));
		shadowOf(menu).clickOnItem(0);
		NoticeListChatActivity chat = host.next(NoticeListChatActivity.class);
		assertEquals("与Bob私聊", chat.getTitle().toString());
		assertEquals(Arrays.asList("hi alice"), bodies(chat));
		((EditText) chat.findViewById(R.id.textBody)).setText("hi bob");
		tap(chat.findViewById(R.id.btnSendReply));
		// Newest first: my reply sits above Bob's message.
		AppHost.waitFor(() -> bodies(chat).equals(Arrays.asList("hi bob", "hi alice")));
		Store.Msg sent = delivered("hi bob");
		// Private messages use conttype 5 and go to the chat partner.
		assertEquals(5, sent.conttype);
		assertEquals(bob, sent.toId);
		assertTrue(sent.to.contains(bob));
		// Voice both ways.
		byte[] voice = new byte[5000];
		Arrays.fill(voice, (byte) 7);
		PushItemBean heard = got(post(BOB, voice, "ptype", "5", "btype", "4", "talkto", "" + me, "body", ""));
		AppHost.waitFor(() -> bodies(chat).size() == 3);
		// The voice file is downloaded and must equal the 5000 bytes Bob sent.
		AppHost.waitFor(() -> db().notice_get(heard.m_id).m_status == PushItemBean.PUSH_STATUS_DOWNSUCCESS);
		assertArrayEquals(voice, Files.readAllBytes(new File(heard.m_mediafile).toPath()));
		AppHost.record(chat, 5000);
		tap(chat.findViewById(R.id.btnSendReply));
		sent = delivered("");
		assertEquals(5, sent.conttype);
		assertEquals(5000, Store.files.get(sent.file).length);

		// The Chat tab's menu and the Tuiyou tab's private messages open the same chat.
		got(post(BOB, null, "ptype", "1", "btype", "1", "body", "public"));
		shadowOf(menu(host.tab(R.id.radio_button_chat), 0)).clickOnItem(1);
		// Opening the chat from the Chat tab shows the same four messages: both texts and both
		// voice messages.
		assertEquals(4, bodies(host.next(NoticeListChatActivity.class)).size());
		NoticeListTuiyouActivity tuiyou = host.tab(R.id.radio_button_tuiyou);
		tuiyou.findViewById(R.id.bt_group_right).performClick();
		ListView list = (ListView) tuiyou.findViewById(android.R.id.list);
		// Position 0 and the last position are the header and the page bar, so only the rows in
		// between are checked for Bob.
		for (int i = 1; i < list.getAdapter().getCount() - 1; i++)
			if (((PushItemBean) list.getAdapter().getItem(i)).m_member_from == bob) {
				list.performItemClick(null, i, 0);
				break;
			}
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		assertEquals("与Bob私聊", host.next(NoticeListChatActivity.class).getTitle().toString());
	}

	@Test
	public void yellowCardAndBlockFromTheHomeAndChatMenus() throws Exception {
		start();
		Store.Msg priv = post(BOB, null, "ptype", "5", "btype", "4", "talkto", "" + me, "body", "buy now");
		Store.Msg pub = post(BOB, null, "ptype", "1", "btype", "1", "body", "cheap pills");
		got(priv);
		got(pub);
		Activity home = host.tab(R.id.radio_button_home);
		// Home menu item 1 and Chat menu item 3 both send a yellow card. Each report names Bob and
		// the content id of the message it came from, in tap order.
		shadowOf(menu(home, 0)).clickOnItem(1);
		confirm(ConstantDef.STRING_USER_YELLOWCARD_OK);
		Activity chat = host.tab(R.id.radio_button_chat);
		shadowOf(menu(chat, 0)).clickOnItem(3);
		confirm(ConstantDef.STRING_USER_YELLOWCARD_OK);
		assertEquals(2, Store.reports.size());
		for (Store.Report r : Store.reports) {
			assertEquals("yellowcard", r.kind);
			assertEquals(me, r.userId);
			assertEquals(String.valueOf(bob), r.params.get("friid"));
		}
		assertEquals(priv.contid, Store.reports.get(0).params.get("fid"));
		assertEquals(pub.contid, Store.reports.get(1).params.get("fid"));

		// Blocking from either menu is confirmed, and afterwards a new post from Bob is no longer
		// addressed to me.
		shadowOf(menu(chat, 0)).clickOnItem(4);
		confirm(ConstantDef.STRING_USER_USERBLOCK_OK);
		assertTrue(Store.user(ALICE).blocked.contains(bob));
		shadowOf(menu(host.tab(R.id.radio_button_home), 0)).clickOnItem(2);
		confirm(ConstantDef.STRING_USER_USERBLOCK_OK);
		assertFalse(post(BOB, null, "ptype", "1", "btype", "1", "body", "again").to.contains(me));
	}

	@Test
	public void saveAsTuiyouFromTheChatTabMenu() throws Exception {
		start();
		got(post(BOB, null, "ptype", "1", "btype", "1", "body", "hello"));
		assertNull(db().tuiyou_getByTuiyouID(bob));
		shadowOf(menu(host.tab(R.id.radio_button_chat), 0)).clickOnItem(2);
		assertEquals(ConstantDef.STRING_USER_ADDFRIEND_OK_TIPS, ShadowToast.getTextOfLatestToast());
		TuiyouItemBean friend = db().tuiyou_getByTuiyouID(bob);
		assertEquals("Bob", friend.m_member_nick);
		// Saved as a contact but not as a friend.
		assertEquals(0, friend.m_is_friend);
	}

	private void start() {
		host = AppHost.launch();
		AppHost.addUser(ALICE, PASS, "Alice");
		AppHost.addUser(BOB, PASS, "Bob");
		Store.user(ALICE).gender = 1;
		host.login(ALICE, PASS);
		me = Store.user(ALICE).id;
		bob = Store.user(BOB).id;
		// Waits for the chat socket to be online, so that pushes from later posts can reach the
		// app.
		AppHost.waitFor(() -> Backend.online().contains(me));
	}

	/** Alice posts from the Chat tab's box; returns the post once the stand-in has it. */
	private Store.Msg postFromChatTab(String body) {
		Activity chat = host.tab(R.id.radio_button_chat);
		((EditText) chat.findViewById(R.id.textBody)).setText(body);
		tap(chat.findViewById(R.id.btnPushPost));
		return delivered(body);
	}

	/** Bob's reply to a message, as the reply screen sends it. */
	static Store.Msg reply(String email, Store.Msg to, String body) {
		// Fills the reply fields from the message being answered: its board type, its author as
		// talkto, its thread id, its entity id as idreply and its content id as flowid.
		return post(email, null, "ptype", "3", "btype", "" + to.btype, "talkto", "" + to.fromId, "idmain", to.mid,
				"idreply", "" + to.eid, "flowid", to.contid, "body", body);
	}

	/** The message with this body that the app uploaded, once its row is marked sent. */
	static Store.Msg delivered(String body) {
		// Waits until no row is left to upload, with null counting as none. It then takes the
		// newest stored message and checks that it has this body and that its row is marked sent.
		AppHost.waitFor(() -> {
			Vector<PushItemBean> l = db().notice_getAllNeedUpload();
			return l == null || l.isEmpty();
		});
		Store.Msg m = Store.messages.get(Store.messages.size() - 1);
		assertEquals(body, m.body);
		PushItemBean row = db().notice_getByEntityID(String.valueOf(m.eid));
		assertEquals(PushItemBean.PUSH_STATUS_UPSUCCESS, row.m_status);
		return m;
	}

	/** The app's row of a message from another user, once the chat socket has brought it. */
	static PushItemBean got(Store.Msg m) {
		// Waits for the row, then reads it again to return it.
		AppHost.waitFor(() -> db().notice_getByEntityID(String.valueOf(m.eid)) != null);
		return db().notice_getByEntityID(String.valueOf(m.eid));
	}

	/** Confirms the dialog and waits for the toast that tells the result. */
	static void confirm(String toast) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppHost.waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
		// Cleared so the next confirm cannot match this toast.
		ShadowToast.reset();
	}

	static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	static List<String> sorted(List<String> l) {
		// Sorts the given list in place and returns the same list.
		Collections.sort(l);
		return l;
	}

	static NoticeDbAdapter db() {
		return HandTuiTuiMidlet.m_noticeDatabase;
	}

	@SuppressWarnings("unchecked")
	static ArrayAdapter<PushItemBean> rows(Activity screen) {
		return (ArrayAdapter<PushItemBean>) ((android.app.ListActivity) screen).getListAdapter();
	}

	static List<String> bodies(Activity screen) {
		List<String> l = new ArrayList<>();
		for (int i = 0; i < rows(screen).getCount(); i++)
			l.add(rows(screen).getItem(i).m_body);
		return l;
	}

	/** Taps the row (below the list's header) and returns the menu it opens. */
	static AlertDialog menu(Activity screen, int row) {
		ListView list = (ListView) screen.findViewById(android.R.id.list);
		list.performItemClick(null, row + 1, 0);
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	static List<String> items(AlertDialog menu) {
		List<String> l = new ArrayList<>();
		for (CharSequence c : shadowOf(menu).getItems())
			l.add(c.toString());
		return l;
	}

	/** Another user's post from their phone, logged in (a voice file as "upfile"); returns it as the stand-in keeps it. */
	static Store.Msg post(String email, byte[] amr, String... kv) {
		// Logs in afresh for each post and hands the server's reply to Store.msg.
		return Store.msg(OtherUser.login(email, PASS).post(ConstantDef.SERVICE_TUITUI_POST_URL, amr, "v.amr", kv));
	}
}

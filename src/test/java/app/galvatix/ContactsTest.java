/*
 * Checks the contacts tab against stub servers: the nearby list built from users who reported
 * positions, saved contacts with their reply counts, the private-message inbox, and adding a
 * friend by email from the main menu. Each test launches the app and registers users, the
 * logged-in user first, which gives it id 1 as the helpers assume. It then logs in and drives list
 * rows through their menus, and the @After shuts the host down.
 */
package app.galvatix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bratelor.common.ConstantDef;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.AppHost;
import stubs.OtherUser;
import stubs.Store;

@RunWith(RobolectricTestRunner.class)
public class ContactsTest {

	private AppHost host;

	@After
	public void end() {
		host.shutdown();
	}

	/** Ann (id 2) sends me (id 1) a private message, as the upload worker posts one. */
	static void privateMessageToMe(String text) {
		// Addressed by talkto to id 1; callers then wait for the row to reach the local database,
		// since it arrives asynchronously.
		new OtherUser("ann@example.com").post(ConstantDef.SERVICE_TUITUI_POST_URL, null, null, "ptype", "5", "btype", "4", "talkto", "1", "body", text);
	}

	NoticeListTuiyouActivity loggedInTuiyouTab() {
		host.login("me@example.com", "secret1");
		return host.tab(R.id.radio_button_tuiyou);
	}

	static void tapRow(ListView list, int row, int menuItem) {
		list.performItemClick(null, row + 1, row + 1); // position 0 is the header
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(menuItem);
		AppHost.waitFor(() -> true);
	}

	static String rowText(ListView list, int row, int id) {
		// Builds the row view at row + 1, past the header, and reads one text field from it.
		return ((TextView) list.getAdapter().getView(row + 1, null, list).findViewById(id)).getText().toString();
	}

	@Test
	public void nearbyListsTheUsersNearMyPositionPageByPageAndARowSavesChatsOrDeletes() throws Exception {
		// Set before launch, so the app starts with this cell known.
		AppHost.cell("46000", 4301, 20481); // 39.908722, 116.397499
		host = AppHost.launch();
		AppHost.addUser("me@example.com", "secret1", "Me");
		// The 32 other users get ids 2 to 33, matching myid = i + 1. All but the last report a
		// position near the cell, and the last one reports a position far away.
		for (int i = 1; i <= 32; i++) {
			AppHost.addUser("u" + i + "@example.com", "secret1", "User" + i);
			String at = i == 32 ? "&lon=121.4737&lat=31.2304" : "&lon=116.40&lat=39.91";
			OtherUser.call(ConstantDef.SERVICE_TUITUI_GET_USERNEARBY_URL + "myid=" + (i + 1) + at, null);
		}
		NoticeListTuiyouActivity tuiyou = loggedInTuiyouTab();
		// Waits until the position derived from the cell reaches the preferences.
		AppHost.waitFor(40, () -> "116.397499".equals(HandTuiTuiMidlet.m_userPreference.m_cur_longitude));

		tuiyou.findViewById(R.id.bt_group_left).performClick();
		AppHost.waitFor(() -> ConstantDef.STRING_USER_GET_CONTENT_OK.equals(ShadowToast.getTextOfLatestToast()));
		// Entries 0 to 31 are the set-up calls above, so entry 32 is the app's own request, which
		// must carry the cell's position.
		Store.Req req = Store.requests("do_client_get_mediadata.usernearby").get(32);
		assertEquals("116.397499", req.params.get("lon"));
		assertEquals("39.908722", req.params.get("lat"));
		NoticeDbAdapter db = HandTuiTuiMidlet.m_noticeDatabase;
		// Of the 32 users, 31 are stored as nearby; the far one is left out.
		assertEquals(31, db.tuiyou_getAllByTuiyouType_count(2, true)); // User32 is in Shanghai
		ListView list = tuiyou.getListView();
		// A page shows 30 rows, and the adapter adds two positions for the header and the page
		// bar. So 31 users give 32 positions on the first page and 3 on the second.
		assertEquals(30 + 2, list.getAdapter().getCount());
		tuiyou.findViewById(R.id.page_nextBtn).performClick();
		assertEquals(1 + 2, list.getAdapter().getCount());
		tuiyou.findViewById(R.id.page_prevBtn).performClick();
		assertEquals(30 + 2, list.getAdapter().getCount());
		tuiyou.findViewById(R.id.page_nextBtn).performClick();
		tuiyou.findViewById(R.id.page_firstBtn).performClick();
		assertEquals(30 + 2, list.getAdapter().getCount());

		String nick = rowText(list, 0, R.id.tuiyou_subject);
		// Maps the shown nick back to its email (UserN to uN) to find the user's id.
		int id = Store.user(nick.replace("User", "u") + "@example.com").id;
		tapRow(list, 0, 0); // save as contact
		// Saving keeps the row as a contact but not a friend, so m_is_friend stays 0.
		assertEquals(0, db.tuiyou_getByTuiyouID(id).m_is_friend);
		tapRow(list, 0, 1); // private chat
		Intent chat = host.nextIntent();
		assertEquals(NoticeListChatActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals(id, chat.getIntExtra("member_id", 0));
		String other = rowText(list, 1, R.id.tuiyou_subject);
		tapRow(list, 1, 2); // delete
		assertNull(db.tuiyou_getByTuiyouID(Store.user(other.replace("User", "u") + "@example.com").id));
		// The count drops from 31 to 29 because neither the deleted user nor the saved one counts
		// here any more; the middle group below lists the saved user first.
		assertEquals(29, db.tuiyou_getAllByTuiyouType_count(2, true));
		tuiyou.findViewById(R.id.bt_group_middle).performClick();
		assertEquals(nick, rowText(list, 0, R.id.tuiyou_subject));
	}

	@Test
	public void myContactsShowTheirReplyCountAndNewestChatAndDeletingRemovesTheirMessages() throws Exception {
		host = AppHost.launch();
		AppHost.addUser("me@example.com", "secret1", "Me");
		AppHost.addUser("ann@example.com", "secret1", "Ann");
		host.login("me@example.com", "secret1");
		NoticeDbAdapter db = HandTuiTuiMidlet.m_noticeDatabase;
		AppHost.waitFor(() -> !stubs.Backend.online().isEmpty());
		privateMessageToMe("hello");
		privateMessageToMe("are you there");
		// Waits for both stored messages, which the contact row below counts.
		AppHost.waitFor(() -> db.notice_getChatCountByTuiyouID(2, 5) == 2);

		NoticeListTuiyouActivity tuiyou = host.tab(R.id.radio_button_tuiyou);
		ListView list = tuiyou.getListView();
		assertEquals(1 + 2, list.getAdapter().getCount());
		// The sender becomes a contact whose name shows the count of their messages, and the reply
		// line shows the newest one.
		assertEquals("Ann(2)", rowText(list, 0, R.id.tuiyou_subject));
		assertEquals("are you there", rowText(list, 0, R.id.tuiyou_subject_reply));
		tapRow(list, 0, 0); // chat
		assertEquals(2, host.nextIntent().getIntExtra("member_id", 0));
		tapRow(list, 0, 1); // delete
		// Deleting the contact also deletes its messages, leaving only the header and the page
		// bar.
		assertEquals(0, db.notice_getChatCountByTuiyouID(2, 5));
		assertNull(db.tuiyou_getByTuiyouID(2));
		assertEquals(0 + 2, list.getAdapter().getCount());
	}

	@Test
	public void privateMessagesListTheInboxWithReplyAndDelete() throws Exception {
		host = AppHost.launch();
		AppHost.addUser("me@example.com", "secret1", "Me");
		AppHost.addUser("ann@example.com", "secret1", "Ann");
		NoticeListTuiyouActivity tuiyou = loggedInTuiyouTab();
		AppHost.waitFor(() -> !stubs.Backend.online().isEmpty());
		privateMessageToMe("hello");
		AppHost.waitFor(() -> HandTuiTuiMidlet.m_noticeDatabase.notice_getChatCountByTuiyouID(2, 5) == 1);

		// The right group button switches the list to the private-message inbox.
		tuiyou.findViewById(R.id.bt_group_right).performClick();
		ListView list = tuiyou.getListView();
		assertEquals(1 + 2, list.getAdapter().getCount());
		assertEquals("hello", rowText(list, 0, R.id.pushhome_subject_reply));
		tapRow(list, 0, 0); // reply
		Intent reply = host.nextIntent();
		assertEquals(NoticeListChatActivity.class.getName(), reply.getComponent().getClassName());
		assertEquals(2, reply.getIntExtra("member_id", 0));
		tapRow(list, 0, 1); // delete
		assertEquals(0, HandTuiTuiMidlet.m_noticeDatabase.notice_getChatCountByTuiyouID(2, 5));
		assertEquals(0 + 2, list.getAdapter().getCount());
	}

	void addFriend(String mail) {
		// Menu item 12 opens the add-friend dialog with its email field.
		shadowOf(host.main).clickMenuItem(12);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.username_edit)).setText(mail);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
	}

	@Test
	public void addFriendByEmailFromTheMenuSavesTheContactAndAnUnknownEmailIsRefused() throws Exception {
		host = AppHost.launch();
		AppHost.addUser("me@example.com", "secret1", "Me");
		AppHost.addUser("ann@example.com", "secret1", "Ann");
		NoticeListTuiyouActivity tuiyou = loggedInTuiyouTab();

		// This email differs from the registered one only in case and is still accepted.
		addFriend("Ann@example.com");
		AppHost.waitFor(() -> ConstantDef.STRING_USER_ADDFRIEND_OK_TIPS.equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(Store.users.get(1).friends.contains(2));
		assertEquals(1, HandTuiTuiMidlet.m_noticeDatabase.tuiyou_getByTuiyouID(2).m_is_friend);
		assertEquals("Ann", rowText(tuiyou.getListView(), 0, R.id.tuiyou_subject));

		addFriend("bob@example.com");
		AppHost.waitFor(() -> ConstantDef.STRING_TIPS_DEFAULT_REGIST_USER_NOEXIST
				.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
		// The unknown email adds no contact: there is still only the one friend saved above.
		assertEquals(1, HandTuiTuiMidlet.m_noticeDatabase.tuiyou_getAllByTuiyouType_count(2, false));
	}
}

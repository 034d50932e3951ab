/*
 * Drives the app against stub servers to check that private messages come over the chat socket
 * rather than by polling. It also checks that the chat screen's input hint follows each
 * online-status broadcast while the chat server stops, returns without heartbeats, and the user
 * finally logs out. A receiver registered mid-test collects the status codes as digits in one
 * string, which the final regex and hint loop check.
 */
package app.galvatix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.EditText;

import com.bratelor.common.ConstantDef;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import stubs.AppHost;
import stubs.Backend;
import stubs.ChatServer;
import stubs.OtherUser;
import stubs.Store;

@RunWith(RobolectricTestRunner.class)
public class ChatSocketTest {
	private AppHost host;

	@After
	public void end() {
		// The heartbeat interval is static state shared with other tests, so the hour set below is
		// undone here.
		ChatServer.heartbeatMs = 5000;
		host.shutdown();
	}

	// No cell is known, so the service never polls: what arrives comes over the chat socket.
	@Test
	public void bobsPrivateMessagesReachAnnAtOnceAndHerChatShowsTheOnlineStatus() throws Exception {
		host = AppHost.launch();
		AppHost.addUser("ann@example.com", "secret1", "Ann");
		AppHost.addUser("bob@example.com", "secret2", "Bob");
		host.login("ann@example.com", "secret1");
		int ann = Store.user("ann@example.com").id;
		AppHost.waitFor(() -> Backend.online().contains(ann));
		NoticeListPushHomeActivity home = host.tab(R.id.radio_button_home);
		OtherUser bob = OtherUser.login("bob@example.com", "secret2");
		String post = ConstantDef.SERVICE_TUITUI_POST_URL;
		int hi = ReceivingTest.upload(post, bob, null, "", "ptype", "5", "btype", "4", "talkto", "" + ann, "body", "Hi Ann");
		AppHost.waitFor(() -> home.getListAdapter().getCount() == 1);
		PushItemBean row = HandTuiTuiMidlet.m_noticeDatabase.notice_getByEntityID("" + hi);
		assertEquals("Hi Ann", row.m_body);
		assertEquals(bob.id, row.m_member_from);
		// No poll request was made, so the message came over the socket.
		assertTrue(Store.requests("do_client_get_pushmsg2.php").isEmpty());
		assertEquals(1, Store.pushes.size());
		assertEquals(ann, Store.pushes.get(0).userId);

		// Ann answers from the message's menu: the private chat with Bob.
		home.getListView().performItemClick(null, 1, 1);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		NoticeListChatActivity chat = host.next(NoticeListChatActivity.class);
		EditText text = (EditText) chat.findViewById(R.id.textBody);
		assertEquals(chat.getString(R.string.chat_any), text.getHint().toString());
		StringBuilder seen = new StringBuilder();
		List<String> hints = new ArrayList<>();
		RuntimeEnvironment.getApplication().registerReceiver(new BroadcastReceiver() {
			public void onReceive(Context c, Intent i) {
				// Records each status code together with the hint shown when it arrived.
				seen.append(i.getIntExtra("onlinestatus", 0));
				hints.add(text.getHint().toString());
			}
		}, new IntentFilter(ConstantDef.BCAST_ONLINESTATUS_FROM_SERVICE));
		ReceivingTest.upload(post, bob, null, "", "ptype", "5", "btype", "4", "talkto", "" + ann, "body", "Still there?");
		AppHost.waitFor(() -> chat.getListAdapter().getCount() == 2);

		// The chat server goes down: after two quiet retries the screen shows each try and its failure.
		Backend.stop();
		// Status 3 goes with the fail hint, so waiting for it means a connect attempt has failed.
		AppHost.waitFor(() -> seen.indexOf("3") >= 0);
		// It comes back but sends no heartbeats: online again, until the service finds the link silent and reconnects.
		ChatServer.heartbeatMs = 3600000;
		Backend.start();
		// Ending with 1 then 2 means a new attempt (the begin hint) followed by the chat hint
		// again.
		AppHost.waitFor(() -> seen.toString().endsWith("12"));
		ReceivingTest.upload(post, bob, null, "", "ptype", "5", "btype", "4", "talkto", "" + ann, "body", "Back again");
		AppHost.waitFor(() -> chat.getListAdapter().getCount() == 3);
		// Silence yields fail and offline (3, 4), then a new try that succeeds (1, 2).
		AppHost.waitFor(80, () -> seen.toString().endsWith("123412"));
		// The menu item at index 1 ends the session with status 5, whose hint is the logout
		// string.
		shadowOf(host.main).clickMenuItem(1);
		AppHost.waitFor(() -> seen.toString().endsWith("5"));
		// The whole sequence is one or more try/fail pairs while the server is down, then online,
		// then fail and offline on silence, then online again, then one or more logout codes.
		assertTrue(seen.toString(), seen.toString().matches("(13)+1234125+"));
		// Indexed by status digit; index 0 is never used.
		int[] shown = { 0, R.string.string_user_online_status_begin, R.string.chat_any, R.string.string_user_online_status_fail,
				R.string.string_user_online_status_offline, R.string.string_user_online_status_logout };
		for (int i = 0; i < hints.size(); i++)
			assertEquals(chat.getString(shown[seen.charAt(i) - '0']), hints.get(i));
		// After logout, the chat server lists no one online.
		AppHost.waitFor(() -> Backend.online().isEmpty());
	}
}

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
import java.util.Arrays;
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
import stubs.Store;

@RunWith(RobolectricTestRunner.class)
public class ChatSocketTest {
	private AppHost host;

	@After
	public void end() {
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
		String[] bob = ReceivingTest.loginAt("bob@example.com", "secret2");
		String post = ConstantDef.SERVICE_TUITUI_POST_URL;
		int hi = ReceivingTest.upload(post, bob, null, "", "ptype", "5", "btype", "4", "talkto", "" + ann, "body", "Hi Ann");
		AppHost.waitFor(() -> home.getListAdapter().getCount() == 1);
		PushItemBean row = HandTuiTuiMidlet.m_noticeDatabase.notice_getByEntityID("" + hi);
		assertEquals("Hi Ann", row.m_body);
		assertEquals(Integer.parseInt(bob[0]), row.m_member_from);
		assertTrue(Store.requests("do_client_get_pushmsg2.php").isEmpty());
		assertEquals(1, Store.pushes.size());
		assertEquals(ann, Store.pushes.get(0).userId);

		// Ann answers from the message's menu: the private chat with Bob.
		home.getListView().performItemClick(null, 1, 1);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		NoticeListChatActivity chat = host.next(NoticeListChatActivity.class);
		EditText text = (EditText) chat.findViewById(R.id.textBody);
		assertEquals(chat.getString(R.string.chat_any), text.getHint().toString());
		List<String> hints = new ArrayList<>();
		RuntimeEnvironment.getApplication().registerReceiver(new BroadcastReceiver() {
			public void onReceive(Context c, Intent i) {
				hints.add(text.getHint().toString());
			}
		}, new IntentFilter(ConstantDef.BCAST_ONLINESTATUS_FROM_SERVICE));
		ReceivingTest.upload(post, bob, null, "", "ptype", "5", "btype", "4", "talkto", "" + ann, "body", "Still there?");
		AppHost.waitFor(() -> chat.getListAdapter().getCount() == 2);

		// The chat server restarts and then sends no heartbeats: the service reconnects, finds the link silent, reconnects.
		Backend.stop();
		ChatServer.heartbeatMs = 3600000;
		Backend.start();
		ReceivingTest.waitLong(() -> hints.size() == 5);
		shadowOf(host.main).clickMenuItem(1);
		AppHost.waitFor(() -> hints.size() >= 6);
		String online = chat.getString(R.string.chat_any);
		assertEquals(Arrays.asList(online, chat.getString(R.string.string_user_online_status_fail),
				chat.getString(R.string.string_user_online_status_offline), chat.getString(R.string.string_user_online_status_begin),
				online, chat.getString(R.string.string_user_online_status_logout)), hints.subList(0, 6));
		assertTrue(Backend.online().isEmpty());
	}
}

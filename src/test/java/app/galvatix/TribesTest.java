package app.galvatix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bratelor.common.ConstantDef;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import stubs.AppHost;
import stubs.Store;

@RunWith(RobolectricTestRunner.class)
public class TribesTest {

	private AppHost host;

	@After
	public void end() {
		host.shutdown();
	}

	/** What another user's app sends: a GET, or a POST of this form, to one of the app's URLs; returns the reply. */
	static String call(String url, String form) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		if (form != null) {
			c.setDoOutput(true);
			try (OutputStream os = c.getOutputStream()) {
				os.write(form.getBytes(StandardCharsets.UTF_8));
			}
		}
		return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
	}

	@Test
	public void tribeTabListsNearbyTribesOpensTheMapAndHandlesTribeMessages() throws Exception {
		host = AppHost.launch();
		AppHost.addUser("ann@example.com", "secret1", "Ann");
		AppHost.addUser("bob@example.com", "secret2", "Bob");
		for (int i = 1; i <= 21; i++)
			call(ConstantDef.SERVICE_TUITUI_TRIBE_POST_URL + "itribe", "myid=2&tribeid=1&ptype=7&btype=6&body=hello+" + i);
		host.login("ann@example.com", "secret1");

		NoticeListPushTribeActivity tab = host.tab(R.id.radio_button_tribe);
		tab.findViewById(R.id.bt_group_right).performClick();
		ListView list = tab.getListView();
		AppHost.waitFor(() -> tab.getListAdapter().getCount() == 3);
		assertEquals("1", Store.requests("do_client_get_mediadata.triberoom").get(0).params.get("myid"));
		TribeInfoItemBean first = (TribeInfoItemBean) tab.getListAdapter().getItem(0);
		assertEquals(3, HandTuiTuiMidlet.m_noticeDatabase.tribeinfo_getAllByTribeinfoType_count(2, true));

		tab.getListAdapter().getView(0, null, list).findViewById(R.id.tribeinfo_play).performClick();
		Intent map = host.nextIntent();
		assertEquals(Intent.ACTION_VIEW, map.getAction());
		assertTrue(map.getDataString(), map.getDataString().endsWith("q=" + first.m_tribeinfo_lat + "," + first.m_tribeinfo_lon));

		// Entering the tribe joins it and fetches its messages.
		list.performItemClick(null, 1, 0);
		NoticeListTribeChatActivity room = host.next(NoticeListTribeChatActivity.class);
		AppHost.waitFor(() -> HandTuiTuiMidlet.m_noticeDatabase.tribemsg_getAllByType_count(6) == 21);
		assertTrue(Store.tribes.get(first.m_tribeinfo_tribe_id).members.containsKey(1));
		room.finish();

		tab.findViewById(R.id.bt_group_left).performClick();
		TextView header = (TextView) tab.findViewById(R.id.headerTextView);
		assertEquals(20, tab.getListAdapter().getCount());
		assertTrue(header.getText().toString(), header.getText().toString().endsWith("(1/2)"));
		tab.findViewById(R.id.page_nextBtn).performClick();
		assertEquals(1, tab.getListAdapter().getCount());
		tab.findViewById(R.id.page_firstBtn).performClick();
		TribeMsgItemBean msg = (TribeMsgItemBean) tab.getListAdapter().getItem(0);

		// The row menu: Enter, Reply, Save as tuiyou, Delete.
		String[] actions = new String[4];
		for (int item : new int[] { 0, 1, 3, 2 }) {
			list.performItemClick(null, 1, 0);
			shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
			Intent enter = item < 2 ? host.nextIntent() : null;
			actions[item] = enter == null ? null : enter.getIntExtra("tribe_id", 0) + ":" + enter.getIntExtra("tribemsg_id", 0);
		}
		assertEquals(first.m_tribeinfo_tribe_id + ":-1", actions[0]);
		assertEquals(first.m_tribeinfo_tribe_id + ":" + msg.m_id, actions[1]);
		AppHost.waitFor(() -> HandTuiTuiMidlet.m_noticeDatabase.tribemsg_get(msg.m_id) == null);
		assertEquals(20, HandTuiTuiMidlet.m_noticeDatabase.tribemsg_getAllByType_count(6));
		assertEquals("Bob", HandTuiTuiMidlet.m_noticeDatabase.tuiyou_getByTuiyouID(2).m_member_nick);
	}
}

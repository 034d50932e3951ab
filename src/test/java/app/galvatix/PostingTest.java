package app.galvatix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Vector;

import stubs.AppHost;
import stubs.Store;

@RunWith(RobolectricTestRunner.class)
public class PostingTest {

	private AppHost host;

	@After
	public void end() {
		host.shutdown();
	}

	/** A finger on the view and off again (the composers act on the touch's release). */
	static void tap(View v) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0));
	}

	private NoticeListPushDownActivity loggedInChatTab() {
		host = AppHost.launch();
		AppHost.addUser("ann@example.com", "secret", "Ann");
		host.login("ann@example.com", "secret");
		return host.tab(R.id.radio_button_chat);
	}

	private static Vector<PushItemBean> mine() {
		return HandTuiTuiMidlet.m_noticeDatabase.notice_getAllByType_PushDown_page(0, 30);
	}

	/** The texts the Chat tab's list shows in its rows. */
	private static String shown(NoticeListPushDownActivity chat) {
		ListView list = (ListView) chat.findViewById(android.R.id.list);
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			TextView body = (TextView) row.findViewById(R.id.pushdown_subject_reply);
			if (body != null)
				b.append(body.getText()).append('\n');
		}
		return b.toString();
	}

	@Test
	public void textFromTheChatTabBoxIsQueuedSentAndListed() {
		NoticeListPushDownActivity chat = loggedInChatTab();
		((EditText) chat.findViewById(R.id.textBody)).setText("hello from the box");
		tap(chat.findViewById(R.id.btnPushPost));
		assertEquals(com.bratelor.common.ConstantDef.STRING_ADD_UPLOAD_QUERE_OK, ShadowToast.getTextOfLatestToast());

		AppHost.waitFor(() -> mine().size() == 1 && mine().get(0).m_status == PushItemBean.PUSH_STATUS_UPSUCCESS);
		PushItemBean row = mine().get(0);
		assertEquals(1, Store.messages.size());
		Store.Msg m = Store.messages.get(0);
		assertEquals("hello from the box", m.body);
		assertEquals(Store.user("ann@example.com").id, m.fromId);
		assertEquals(String.valueOf(m.eid), row.m_id_entity);
		assertTrue(shown(chat).contains("hello from the box"));
	}
}

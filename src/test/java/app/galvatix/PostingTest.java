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
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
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

	/**
	 * Robolectric's MediaRecorder writes nothing: the host writes what the microphone would have recorded into
	 * the file the app gave the recorder (the one .amr file in the attachment folder), and tells the shadow
	 * MediaPlayer how long it plays.
	 */
	static File recorded(int bytes) throws IOException {
		File[] amr = new File(HandTuiTuiMidlet.m_userPreference.m_strStoreDir).listFiles((d, n) -> n.endsWith(".amr"));
		assertEquals(1, amr.length);
		byte[] data = new byte[bytes];
		Arrays.fill(data, (byte) 7);
		try (FileOutputStream out = new FileOutputStream(amr[0])) {
			out.write(data);
		}
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(amr[0].getPath()), new ShadowMediaPlayer.MediaInfo(2000, 0));
		return amr[0];
	}

	@Test
	public void textAndVoiceFromTheFullComposerAreQueuedSentWithTheRecordingAndListed() throws IOException {
		NoticeListPushDownActivity chat = loggedInChatTab();
		tap(chat.findViewById(R.id.btnPushMore));
		NewTwiMessageActivity more = host.next(NewTwiMessageActivity.class);
		((EditText) more.findViewById(R.id.textBody)).setText("listen");
		tap(more.findViewById(R.id.btnStartRecord));
		assertEquals(MediaOperator.RECORD_STATUS_RECORDING, MediaOperator.m_statusRecord);
		File voice = recorded(6000);
		tap(more.findViewById(R.id.btnStartRecord));
		assertEquals(MediaOperator.RECORD_STATUS_INIT, MediaOperator.m_statusRecord);
		tap(more.findViewById(R.id.btnPlayPreview));
		assertEquals(MediaOperator.RECORD_STATUS_PLAYING, MediaOperator.m_statusRecord);
		tap(more.findViewById(R.id.btnPlayPreview));
		tap(more.findViewById(R.id.btnSendRand));
		assertTrue(more.isFinishing());

		AppHost.waitFor(() -> mine().size() == 1 && mine().get(0).m_status == PushItemBean.PUSH_STATUS_UPSUCCESS);
		assertEquals(voice.getPath(), mine().get(0).m_mediafile);
		Store.Msg m = Store.messages.get(0);
		assertEquals("listen", m.body);
		assertTrue(m.file.endsWith(".amr"));
		assertEquals(6000, Store.files.get(m.file).length);
		assertTrue(shown(chat).contains("listen"));
	}
}

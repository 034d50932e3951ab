/*
 * Exercises sending from the Chat tab: text from its box, text and voice from the full composer,
 * and a captioned photo. Each message is queued locally, uploaded to the stub backend and shown in
 * the list. Every message is read from two places, the local rows returned by mine and the
 * backend's Store.messages, linked by the backend eid saved in each row. Further cases cover
 * refusals without login or content, a failed upload resent once the backend is back, playing and
 * deleting a voice message, and opening a photo full size.
 */
package app.galvatix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static stubs.AppHost.tap;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bratelor.common.ConstantDef;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.Vector;

import stubs.AppHost;
import stubs.Backend;
import stubs.Store;

@RunWith(RobolectricTestRunner.class)
public class PostingTest {

	private AppHost host;

	@After
	public void end() {
		host.shutdown();
	}

	private NoticeListPushDownActivity loggedInChatTab() {
		host = AppHost.launch();
		AppHost.addUser("ann@example.com", "secret", "Ann");
		host.login("ann@example.com", "secret");
		return host.tab(R.id.radio_button_chat);
	}

	private static Vector<PushItemBean> mine() {
		// Page 0 of up to 30 rows of the local push-down table, which holds the messages this user
		// queued.
		return HandTuiTuiMidlet.m_noticeDatabase.notice_getAllByType_PushDown_page(0, 30);
	}

	/** The Chat tab's row of this (0 is the newest). */
	private static View row(NoticeListPushDownActivity chat, int i) {
		ListView list = (ListView) chat.findViewById(android.R.id.list);
		// Uses adapter position i + 1 because position 0 is not a message row, so index 0 still
		// means the newest message.
		return list.getAdapter().getView(i + 1, null, list);
	}

	/** Taps the Chat tab's row of this and picks this entry of its popup menu. */
	private static void menu(NoticeListPushDownActivity chat, int i, int entry) {
		ListView list = (ListView) chat.findViewById(android.R.id.list);
		// The click uses the same offset. The popup's first entry differs by row: it resends a
		// failed message and deletes a sent one.
		list.performItemClick(row(chat, i), i + 1, i + 1);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(entry);
	}

	/** The texts the Chat tab's list shows in its rows. */
	private static String shown(NoticeListPushDownActivity chat) {
		ListView list = (ListView) chat.findViewById(android.R.id.list);
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Rows without a reply text view, such as the one before the messages, are skipped,
			// and each body is followed by a newline.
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
		// The toast confirms only the queueing; the upload comes later, so the test waits for the
		// row's status to become UPSUCCESS.
		assertEquals(ConstantDef.STRING_ADD_UPLOAD_QUERE_OK, ShadowToast.getTextOfLatestToast());

		AppHost.waitFor(() -> mine().size() == 1 && mine().get(0).m_status == PushItemBean.PUSH_STATUS_UPSUCCESS);
		PushItemBean row = mine().get(0);
		assertEquals(1, Store.messages.size());
		Store.Msg m = Store.messages.get(0);
		assertEquals("hello from the box", m.body);
		assertEquals(Store.user("ann@example.com").id, m.fromId);
		// The local row keeps the backend eid as a string, which ties the two records together.
		assertEquals(String.valueOf(m.eid), row.m_id_entity);
		assertTrue(shown(chat).contains("hello from the box"));
	}

	@Test
	public void withoutLoginOrWithoutContentNothingIsQueued() {
		host = AppHost.launch();
		NoticeListPushDownActivity chat = host.tab(R.id.radio_button_chat);
		((EditText) chat.findViewById(R.id.textBody)).setText("anyone?");
		// Without login, both posting and opening the composer show a toast and start nothing,
		// giving two toasts and no intent.
		tap(chat.findViewById(R.id.btnPushPost));
		assertEquals(ConstantDef.STRING_USER_RELAY_NO_LOGIN, ShadowToast.getTextOfLatestToast());
		tap(chat.findViewById(R.id.btnPushMore));
		assertEquals(2, ShadowToast.shownToastCount());
		assertEquals(null, host.nextIntent());

		AppHost.addUser("ann@example.com", "secret", "Ann");
		host.login("ann@example.com", "secret");
		chat = host.tab(R.id.radio_button_chat);
		// Both a blank text and the box's default placeholder count as empty.
		for (String text : new String[] { "  ", ConstantDef.STRING_BODY_INFOR_DEFAULT }) {
			((EditText) chat.findViewById(R.id.textBody)).setText(text);
			tap(chat.findViewById(R.id.btnPushPost));
			assertEquals(ConstantDef.STRING_SEND_CONTENT_NULL, ShadowToast.getTextOfLatestToast());
		}
		tap(chat.findViewById(R.id.btnPushMore));
		NewTwiMessageActivity more = host.next(NewTwiMessageActivity.class);
		tap(more.findViewById(R.id.btnStartRecord));
		// Sending while recording is refused with the busy toast. After stopping, a 4096-byte
		// recording still counts as empty, and the composer stays open.
		AppHost.microphone(4096);
		tap(more.findViewById(R.id.btnSendRand));
		assertEquals(ConstantDef.STRING_TIPS_PLAYING_OR_RECORDING, ShadowToast.getTextOfLatestToast());
		tap(more.findViewById(R.id.btnStartRecord));
		tap(more.findViewById(R.id.btnSendRand)); // a recording of 4 KB or less is too short
		assertEquals(ConstantDef.STRING_SEND_CONTENT_NULL, ShadowToast.getTextOfLatestToast());
		assertFalse(more.isFinishing());
		AppHost.waitFor(() -> true);
		assertTrue(mine().isEmpty());
		assertTrue(Store.messages.isEmpty());
	}

	@Test
	public void withTheBackendStoppedTheMessageFailsAndItsResendSendsItOnceTheBackendIsBack() {
		NoticeListPushDownActivity chat = loggedInChatTab();
		// Stopping the backend after login makes only the upload fail: the row becomes UPFAIL and
		// its error marker shows.
		Backend.stop();
		((EditText) chat.findViewById(R.id.textBody)).setText("try again");
		tap(chat.findViewById(R.id.btnPushPost));
		AppHost.waitFor(() -> mine().size() == 1 && mine().get(0).m_status == PushItemBean.PUSH_STATUS_UPFAIL);
		AppHost.waitFor(() -> row(chat, 0).findViewById(R.id.pushdown_error).getVisibility() == View.VISIBLE);
		assertTrue(Store.messages.isEmpty());

		Backend.start();
		// Resending reuses the same local row. Once it succeeds, the backend holds a single copy,
		// and the row stores that copy's eid.
		menu(chat, 0, 0); // Resend
		AppHost.waitFor(() -> mine().get(0).m_status == PushItemBean.PUSH_STATUS_UPSUCCESS);
		assertEquals(1, Store.messages.size());
		assertEquals("try again", Store.messages.get(0).body);
		assertEquals(String.valueOf(Store.messages.get(0).eid), mine().get(0).m_id_entity);
	}

	@Test
	public void textAndVoiceFromTheFullComposerAreQueuedSentWithTheRecordingAndListed() {
		NoticeListPushDownActivity chat = loggedInChatTab();
		tap(chat.findViewById(R.id.btnPushMore));
		NewTwiMessageActivity more = host.next(NewTwiMessageActivity.class);
		((EditText) more.findViewById(R.id.textBody)).setText("listen");
		// The record button toggles: it moves to RECORDING, then back to INIT once 6000 bytes have
		// been fed. Preview then moves to PLAYING, and a second tap comes before sending.
		tap(more.findViewById(R.id.btnStartRecord));
		assertEquals(MediaOperator.RECORD_STATUS_RECORDING, MediaOperator.m_statusRecord);
		File voice = AppHost.microphone(6000);
		tap(more.findViewById(R.id.btnStartRecord));
		assertEquals(MediaOperator.RECORD_STATUS_INIT, MediaOperator.m_statusRecord);
		tap(more.findViewById(R.id.btnPlayPreview));
		assertEquals(MediaOperator.RECORD_STATUS_PLAYING, MediaOperator.m_statusRecord);
		tap(more.findViewById(R.id.btnPlayPreview));
		tap(more.findViewById(R.id.btnSendRand));
		assertTrue(more.isFinishing());

		AppHost.waitFor(() -> mine().size() == 1 && mine().get(0).m_status == PushItemBean.PUSH_STATUS_UPSUCCESS);
		// The local row keeps the recording's own path, while the backend stores the upload under
		// an .amr name with all 6000 bytes.
		assertEquals(voice.getPath(), mine().get(0).m_mediafile);
		Store.Msg m = Store.messages.get(0);
		assertEquals("listen", m.body);
		assertTrue(m.file.endsWith(".amr"));
		assertEquals(6000, Store.files.get(m.file).length);
		assertTrue(shown(chat).contains("listen"));

		MediaPlayer[] player = new MediaPlayer[1];
		// The create listener captures the player that the play button makes, so its data source
		// and playing state can be checked against the recording.
		ShadowMediaPlayer.setCreateListener((p, shadow) -> player[0] = p);
		row(chat, 0).findViewById(R.id.pushdown_play).performClick();
		assertEquals(DataSource.toDataSource(voice.getPath()), shadowOf(player[0]).getDataSource());
		assertTrue(shadowOf(player[0]).isReallyPlaying());

		// For a sent row, entry 0 deletes it: the local row, the recording file and the list text
		// all go.
		menu(chat, 0, 0); // Delete
		AppHost.waitFor(() -> mine().isEmpty());
		assertFalse(voice.exists());
		assertFalse(shown(chat).contains("listen"));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	@Config(shadows = AppHost.PhoneCamera.class)
	public void photoWithCaptionIsQueuedSentWithThePictureListedAndOpensFullSize() {
		NoticeListPushDownActivity chat = loggedInChatTab();
		tap(chat.findViewById(R.id.btnPushMore));
		// The composer's photo button leads to the camera. After the shot the camera finishes and
		// a preview screen takes the caption.
		tap(host.next(NewTwiMessageActivity.class).findViewById(R.id.btnPhotoTake));
		PhotoTakeActivity camera = host.next(PhotoTakeActivity.class);
		AppHost.takePhoto(camera, AppHost.jpeg(320, 240, 1));
		assertTrue(camera.isFinishing());
		PhotoPreviewActivity preview = host.next(PhotoPreviewActivity.class);
		((EditText) preview.findViewById(R.id.photoInfo)).setText("my street");
		preview.findViewById(R.id.subButton).performClick();
		assertEquals(ConstantDef.STRING_ADD_UPLOAD_QUERE_OK, ShadowToast.getTextOfLatestToast());
		// After submitting, the camera opens again, so host.next finds a new PhotoTakeActivity.
		host.next(PhotoTakeActivity.class);

		AppHost.waitFor(() -> mine().size() == 1 && mine().get(0).m_status == PushItemBean.PUSH_STATUS_UPSUCCESS);
		String photo = mine().get(0).m_mediafile;
		assertTrue(photo.endsWith(".jpg"));
		Store.Msg m = Store.messages.get(0);
		assertEquals("my street", m.body);
		assertTrue(m.isImage());
		Bitmap sent = BitmapFactory.decodeByteArray(Store.files.get(m.file), 0, Store.files.get(m.file).length);
		// The 320 by 240 shot arrives 240 wide and 320 high, and the full-size view later shows
		// the same 240-pixel width.
		assertEquals(240, sent.getWidth()); // turned upright for a portrait shot
		assertEquals(320, sent.getHeight());
		assertTrue(shown(chat).contains("my street"));

		// Tapping the row's image opens the full-size viewer.
		tap(row(chat, 0).findViewById(R.id.content_image));
		PhotoImageViewActivity full = host.next(PhotoImageViewActivity.class);
		Bitmap shownFull = ((BitmapDrawable) ((ImageView) full.findViewById(R.id.subPicImgView)).getDrawable()).getBitmap();
		assertEquals(240, shownFull.getWidth());
	}
}

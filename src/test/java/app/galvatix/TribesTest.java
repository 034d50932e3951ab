package app.galvatix;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bratelor.common.ConstantDef;
import com.bratelor.osapi.SocketFileUpload;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Hashtable;
import java.util.Random;

import javax.imageio.ImageIO;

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

	/** A JPEG of noise, larger than the 4096 bytes under which the app takes a file for empty. */
	static byte[] jpeg() throws Exception {
		BufferedImage img = new BufferedImage(160, 120, BufferedImage.TYPE_INT_RGB);
		Random rnd = new Random(7);
		for (int x = 0; x < 160; x++)
			for (int y = 0; y < 120; y++)
				img.setRGB(x, y, rnd.nextInt());
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "jpg", out);
		return out.toByteArray();
	}

	/** Another user's upload of a tribe message with a file, through the app's own uploader. */
	static void postWithFile(int userId, int tribeId, String body, byte[] data, String name) {
		Hashtable<String, String> form = new Hashtable<>();
		form.put("myid", String.valueOf(userId));
		form.put("tribeid", String.valueOf(tribeId));
		form.put("ptype", "7");
		form.put("btype", "6");
		form.put("body", body);
		SocketFileUpload up = new SocketFileUpload(name, null);
		up.setPostData(ConstantDef.SERVICE_TUITUI_TRIBE_POST_URL + "itribe", "image/jpeg", SocketFileUpload.POST_SOURCE_DATA_TYPE_MEM,
				data, "", new Hashtable<String, String>(), form, "upfile", name);
		up.doUpload();
	}

	/** A tap: the composer's buttons act on touch, not on click. */
	static void touch(View v) {
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
	}

	/** Opens the tribe of this id from the nearby list of the tribe tab. */
	static NoticeListTribeChatActivity enter(AppHost host, NoticeListPushTribeActivity tab, int tribeId) {
		for (int i = 0; i < tab.getListAdapter().getCount(); i++)
			if (((TribeInfoItemBean) tab.getListAdapter().getItem(i)).m_tribeinfo_tribe_id == tribeId)
				tab.getListView().performItemClick(null, i + 1, 0);
		return host.next(NoticeListTribeChatActivity.class);
	}

	static Store.Msg sent(String body) {
		AppHost.waitFor(() -> Store.messages.stream().anyMatch(m -> m.fromId == 1 && m.body.equals(body)));
		return Store.messages.stream().filter(m -> m.fromId == 1 && m.body.equals(body)).findFirst().get();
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
		assertEquals(3, HandTuiTuiMidlet.m_noticeDatabase.tribeinfo_getAllByTribeinfoType_count(2, true));
		int row = 0;
		while (((TribeInfoItemBean) tab.getListAdapter().getItem(row)).m_tribeinfo_tribe_id != 1)
			row++;
		TribeInfoItemBean walkers = (TribeInfoItemBean) tab.getListAdapter().getItem(row);

		tab.getListAdapter().getView(row, null, list).findViewById(R.id.tribeinfo_play).performClick();
		Intent map = host.nextIntent();
		assertEquals(Intent.ACTION_VIEW, map.getAction());
		assertTrue(map.getDataString(), map.getDataString().endsWith("q=" + walkers.m_tribeinfo_lat + "," + walkers.m_tribeinfo_lon));

		// Entering the tribe joins it and fetches its messages.
		enter(host, tab, 1).finish();
		AppHost.waitFor(() -> HandTuiTuiMidlet.m_noticeDatabase.tribemsg_getAllByType_count(6) == 21);
		assertTrue(Store.tribes.get(1).members.containsKey(1));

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
		assertEquals("1:-1", actions[0]);
		assertEquals("1:" + msg.m_id, actions[1]);
		AppHost.waitFor(() -> HandTuiTuiMidlet.m_noticeDatabase.tribemsg_get(msg.m_id) == null);
		assertEquals(20, HandTuiTuiMidlet.m_noticeDatabase.tribemsg_getAllByType_count(6));
		assertEquals("Bob", HandTuiTuiMidlet.m_noticeDatabase.tuiyou_getByTuiyouID(2).m_member_nick);
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void inATribeAMemberReadsTheHistoryAndPostsTextReplyVoiceAndPhotoThatAnotherMemberReceives() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		host = AppHost.launch();
		AppHost.addUser("ann@example.com", "secret1", "Ann");
		AppHost.addUser("bob@example.com", "secret2", "Bob");
		call(ConstantDef.SERVICE_TUITUI_TRIBE_JOIN_URL + "myid=2&tribeid=1&jointype=0", null);
		byte[] photo = jpeg();
		postWithFile(2, 1, "look", photo, "bob.jpg");
		Store.tribes.get(3).contenttype = 1; // a read-only room: no client endpoint sets this
		host.login("ann@example.com", "secret1");
		NoticeListPushTribeActivity tab = host.tab(R.id.radio_button_tribe);
		tab.findViewById(R.id.bt_group_right).performClick();
		AppHost.waitFor(() -> tab.getListAdapter().getCount() == 3);

		NoticeListTribeChatActivity readOnly = enter(host, tab, 3);
		assertEquals(View.GONE, readOnly.findViewById(R.id.bottom_panel).getVisibility());
		readOnly.finish();

		NoticeListTribeChatActivity room = enter(host, tab, 1);
		assertEquals(View.VISIBLE, room.findViewById(R.id.bottom_panel).getVisibility());
		AppHost.waitFor(() -> room.getListAdapter().getCount() == 1
				&& ((TribeMsgItemBean) room.getListAdapter().getItem(0)).m_status == TribeMsgItemBean.PUSH_STATUS_DOWNSUCCESS);
		TribeMsgItemBean bobs = (TribeMsgItemBean) room.getListAdapter().getItem(0);
		assertEquals("look", bobs.m_body);
		assertArrayEquals(photo, Files.readAllBytes(new File(bobs.m_mediafile).toPath()));
		assertTrue(Store.tribes.get(1).members.containsKey(1));

		// To all.
		EditText text = (EditText) room.findViewById(R.id.textBody);
		text.setText("hello all");
		touch(room.findViewById(R.id.btnSendReply));
		Store.Msg toAll = sent("hello all");
		assertEquals(7, toAll.conttype);
		assertEquals("do_client_tribe_action.itribe", Store.requests.stream().filter(r -> "hello all".equals(r.params.get("body"))).findFirst().get().action);

		// A reply to Bob: tap his message.
		room.getListView().performItemClick(null, 1 + indexOf(room, "look"), 0);
		text.setText("hi Bob");
		touch(room.findViewById(R.id.btnSendReply));
		Store.Msg reply = sent("hi Bob");
		assertEquals(8, reply.conttype);
		assertEquals(2, reply.toId);

		byte[] amr = recordVoice(room);
		touch(room.findViewById(R.id.btnSendReply));
		Store.Msg voice = sent("");
		assertArrayEquals(amr, Store.files.get(voice.file));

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
		String bobGets = call(ConstantDef.SERVICE_TUITUI_GET_TRIBEMESSAGE_URL + "myid=2&tribeid=1", null);
		for (Store.Msg m : new Store.Msg[] { toAll, reply, voice, pic })
			assertTrue(m.to.contains(2) && bobGets.contains("<eid>" + m.eid + "</eid>"));
	}

	@Test
	public void theTribeHomePageAsksForALoginThenShowsTheUsersTribes() throws Exception {
		host = AppHost.launch();
		AppHost.addUser("ann@example.com", "secret1", "Ann");
		host.tab(R.id.radio_button_tribe).findViewById(R.id.bt_group_middle).performClick();
		assertEquals(ConstantDef.STRING_USER_RELAY_NO_LOGIN, ShadowToast.getTextOfLatestToast());
		assertNull(host.nextIntent());

		host.login("ann@example.com", "secret1");
		NoticeListPushTribeActivity tab = host.tab(R.id.radio_button_tribe);
		tab.findViewById(R.id.bt_group_right).performClick();
		AppHost.waitFor(() -> tab.getListAdapter().getCount() == 3);
		enter(host, tab, 1).finish();
		AppHost.waitFor(() -> Store.tribes.get(1).members.containsKey(1));
		tab.findViewById(R.id.bt_group_middle).performClick();
		WebViewActivity web = host.next(WebViewActivity.class);
		String url = shadowOf((WebView) web.findViewById(R.id.webview_main)).getLastLoadedUrl();
		assertTrue(url, url.startsWith(ConstantDef.SERVICE_ROMOTE_TRIBE_HOME_URL));
		String page = call(url, null);
		assertTrue(page, page.contains("<h1>Ann: tribes</h1><h2>Tiananmen Walkers</h2>"));
	}

	/** Records in a chat room's composer. Robolectric's recorder writes no file: the host writes what the microphone gave into the one the app named. */
	static byte[] recordVoice(Activity room) throws Exception {
		touch(room.findViewById(R.id.btnStartRecord));
		File[] rec = new File(HandTuiTuiMidlet.m_userPreference.m_strStoreDir).listFiles((d, n) -> n.endsWith(".amr") && new File(d, n).length() == 0);
		assertEquals(1, rec.length);
		byte[] amr = new byte[6000];
		System.arraycopy("#!AMR\n".getBytes(StandardCharsets.US_ASCII), 0, amr, 0, 6);
		Files.write(rec[0].toPath(), amr);
		touch(room.findViewById(R.id.btnStartRecord));
		return amr;
	}

	/** From a chat room's camera button: the camera screen, a shot held upright, the caption and Send; returns the camera's tribe id. */
	static int sendPhoto(AppHost host, Activity room, byte[] photo, String caption) throws Exception {
		touch(room.findViewById(R.id.btnPhotoTake));
		Intent take = host.nextIntent();
		PhotoTakeActivity camera = Robolectric.buildActivity(PhotoTakeActivity.class, take).setup().get();
		SurfaceView surface = (SurfaceView) camera.findViewById(R.id.surface_camera);
		for (SurfaceHolder.Callback cb : shadowOf(surface).getFakeSurfaceHolder().getCallbacks())
			cb.surfaceCreated(surface.getHolder());
		shadowOf(surface).getFakeSurfaceHolder().emitSurfaceChanged(PixelFormat.RGB_565, 480, 800);
		camera.findViewById(R.id.paizhao).performClick();
		// The lens focuses (the app asks for autofocus first); Robolectric's camera then hands over an
		// empty picture, so the host puts in the one the lens saw.
		Field lens = PhotoTakeActivity.class.getDeclaredField("mCamera");
		lens.setAccessible(true);
		Camera cam = (Camera) lens.get(camera);
		shadowOf(cam).invokeAutoFocusCallback(true, cam);
		Intent shot = host.nextIntent();
		Files.write(new File(shot.getStringExtra("filename")).toPath(), photo);
		PhotoPreviewActivity preview = Robolectric.buildActivity(PhotoPreviewActivity.class, shot).setup().get();
		((EditText) preview.findViewById(R.id.photoInfo)).setText(caption);
		preview.findViewById(R.id.subButton).performClick();
		return take.getIntExtra("tribeid", 0);
	}

	static int indexOf(NoticeListTribeChatActivity room, String body) {
		for (int i = 0; i < room.getListAdapter().getCount(); i++)
			if (((TribeMsgItemBean) room.getListAdapter().getItem(i)).m_body.equals(body))
				return i;
		return -1;
	}
}

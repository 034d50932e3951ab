/*
 * Tests the photo screens reached from the Show tab. Posts by other users go into the Store
 * through OtherUser. The app opens the image grid with menu item 7. The tests page through the
 * hot, timeline and nearby feeds, open a photo's detail screen, like and reply to it, and post a
 * picture from the gallery. Store.requests records which server calls were made, so the tests
 * count them. Results that arrive asynchronously are polled with AppHost.waitFor. Each test
 * launches its own host, and end shuts it down.
 */
package app.galvatix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static stubs.AppHost.jpeg;
import static stubs.AppHost.tap;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.Button;
import android.widget.EditText;
import android.graphics.drawable.BitmapDrawable;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratelor.common.ConstantDef;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import stubs.AppHost;
import stubs.OtherUser;
import stubs.Store;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoWallTest {

	private AppHost host;

	@After
	public void end() {
		host.shutdown();
	}

	/** Another user's post from their phone: these fields, and the picture, if any, as the file a.jpg; returns its id. */
	static int post(String email, byte[] picture, String... fields) {
		// Posts as that user with the given name/value field pairs. Below, ptype 1 with a picture
		// makes a photo. ptype 3 with idmain and idreply makes a reply to another post.
		return new OtherUser(email).post(ConstantDef.SERVICE_TUITUI_POST_URL, picture, "a.jpg", fields);
	}

	static int userId(String email) {
		return Store.user(email).id;
	}

	@Test
	public void showTabFillsTheGridFromTheThreeFeedsPagesAndDeletesLocally() throws Exception {
		host = AppHost.launch();
		AppHost.addUser("bob@example.com", "secret1", "Bob");
		// Twenty-one photos span two grid pages: 20 on page 1 and 1 on page 2.
		for (int i = 1; i <= 21; i++)
			post("bob@example.com", jpeg(120, 120, i), "ptype", "1", "btype", "1", "body", "photo" + i, "LON", "116.4", "LAT", "39.9");

		// Item 7 reaches onOptionsItemSelected case 7, which clears the radio check and calls
		// switchTab(7 - 2 = 5); TAB_CLASSES[5] is NoticeListImageGridActivity.
		shadowOf(host.main).clickMenuItem(7);
		NoticeListImageGridActivity grid = host.tab();
		grid.findViewById(R.id.bt_group_left).performClick();
		GridView view = (GridView) grid.findViewById(R.id.gridview);
		TextView header = (TextView) grid.findViewById(R.id.headerTextView);
		AppHost.waitFor(() -> view.getAdapter().getCount() == 20);
		assertEquals(1, Store.requests("do_client_get_mediadata.imagehot").size());
		assertTrue(header.getText().toString().endsWith("(1/2)"));
		AppHost.waitFor(() -> ConstantDef.STRING_USER_GET_CONTENT_OK.equals(ShadowToast.getTextOfLatestToast()));
		// The cells show the photos the stand-in holds, downloaded through img.php.
		AppHost.waitFor(() -> view.getChildCount() > 0 && ((ImageView) view.getChildAt(0)).getDrawable() instanceof BitmapDrawable);
		assertTrue(Store.requests("img.php").get(0).params.get("filename").matches("p\\d+\\.jpg"));
		grid.findViewById(R.id.page_nextBtn).performClick();
		// The page buttons change the count at once, without a wait, so paging works on what the
		// single imagehot request already fetched.
		assertEquals(1, view.getAdapter().getCount());
		assertTrue(header.getText().toString().endsWith("(2/2)"));
		grid.findViewById(R.id.page_prevBtn).performClick();
		assertEquals(20, view.getAdapter().getCount());

		grid.findViewById(R.id.bt_group_middle).performClick();
		AppHost.waitFor(() -> Store.requests("do_client_get_mediadata.imagetimeline").size() == 1);
		AppHost.waitFor(() -> view.getAdapter().getCount() == 20);
		assertTrue(header.getText().toString().startsWith(ConstantDef.STRING_TIPS_PAGE_TITLE_IMAGE_TIMELINE));
		// The timeline lists newest first, so photo21 is at position 0.
		assertEquals("photo21", ((NoticeListImageTimelineAdapter) view.getAdapter()).getItem(0).m_body);

		grid.findViewById(R.id.bt_group_right).performClick();
		AppHost.waitFor(() -> Store.requests("do_client_get_mediadata.imagenearby").size() == 1 && view.getAdapter().getCount() == 20);
		grid.findViewById(R.id.bt_photo_refresh).performClick();
		// Refresh sends a second nearby request; the first-page button then brings back a full
		// page of 20.
		AppHost.waitFor(() -> Store.requests("do_client_get_mediadata.imagenearby").size() == 2);
		grid.findViewById(R.id.page_firstBtn).performClick();
		assertEquals(20, view.getAdapter().getCount());

		// Long press, Delete: the photo leaves the grid and the local database (the stand-in keeps it).
		PushItemBean first = (PushItemBean) view.getAdapter().getItem(0);
		// The long press on cell 0 comes before Delete is chosen. Afterwards that photo is gone
		// from mediamsg and from position 0, but the Store still has the message under
		// m_id_entity.
		view.getOnItemLongClickListener().onItemLongClick(view, view.getChildAt(0), 0, 0);
		assertTrue(grid.onContextItemSelected(new RoboMenuItem(NoticeListImageGridActivity.ITEM_ID_DELETE)));
		assertEquals(null, HandTuiTuiMidlet.m_noticeDatabase.mediamsg_get(first.m_id));
		assertTrue(((PushItemBean) view.getAdapter().getItem(0)).m_id != first.m_id);
		assertTrue(Store.msg(Integer.parseInt(first.m_id_entity)) != null);
	}

	/** Bob's photos 1..n; the other users and Alice (who uses the app) are registered first. */
	static int[] photos(int n) {
		AppHost.addUser("alice@example.com", "secret1", "Alice");
		AppHost.addUser("bob@example.com", "secret1", "Bob");
		AppHost.addUser("carol@example.com", "secret1", "Carol");
		// Holds the server ids of Bob's photos in posting order, so eids[0] is photo1.
		int[] eids = new int[n];
		for (int i = 0; i < n; i++)
			eids[i] = post("bob@example.com", jpeg(120, 120, i), "ptype", "1", "btype", "1", "body", "photo" + (i + 1));
		return eids;
	}

	/** The Show tab's timeline, once it shows n photos. */
	NoticeListImageGridActivity timeline(int n) {
		// Opens the Show tab as above and switches to the timeline with the middle button.
		shadowOf(host.main).clickMenuItem(7);
		NoticeListImageGridActivity grid = host.tab();
		grid.findViewById(R.id.bt_group_middle).performClick();
		AppHost.waitFor(() -> ((GridView) grid.findViewById(R.id.gridview)).getAdapter().getCount() == n);
		return grid;
	}

	@Test
	public void aPhotoShowsItsRepliesPagesLikesOnceAndTakesATextReply() throws Exception {
		host = AppHost.launch();
		int[] eids = photos(3);
		// Carol's reply names eids[1], photo2, as both main and reply target and is addressed to
		// Bob.
		post("carol@example.com", null, "ptype", "3", "btype", "1", "body", "lovely", "idmain", "" + eids[1], "idreply", "" + eids[1],
				"talkto", "" + userId("bob@example.com"));
		host.login("alice@example.com", "secret1");
		NoticeListImageGridActivity grid = timeline(3);
		GridView view = (GridView) grid.findViewById(R.id.gridview);
		// Newest first, the cells hold photo3, photo2 and photo1, so position 1 is photo2, shown
		// as (2/3) with Carol's one reply.
		view.performItemClick(view.getChildAt(1), 1, 1);
		NoticeListImageDetailActivity detail = host.next(NoticeListImageDetailActivity.class);
		TextView title = (TextView) detail.findViewById(R.id.titleInfoText), body = (TextView) detail.findViewById(R.id.imagedetail_subject_reply);
		assertTrue(title.getText().toString().endsWith("(2/3)"));
		assertEquals("photo2", body.getText().toString());
		AppHost.waitFor(() -> detail.getListAdapter().getCount() == 1);
		assertEquals("lovely", ((PushItemBean) detail.getListAdapter().getItem(0)).m_body);
		ImageView big = (ImageView) detail.findViewById(R.id.content_image_big);
		AppHost.waitFor(() -> big.getDrawable() instanceof BitmapDrawable);

		// Prev moves toward the newer end, to photo3 at (1/3). A second Prev stays at (1/3). Two
		// Nexts then reach photo1.
		detail.findViewById(R.id.btnTitlePrev).performClick();
		assertEquals("photo3", body.getText().toString());
		detail.findViewById(R.id.btnTitlePrev).performClick();
		assertTrue(title.getText().toString().endsWith("(1/3)"));
		detail.findViewById(R.id.btnTitleNext).performClick();
		detail.findViewById(R.id.btnTitleNext).performClick();
		assertEquals("photo1", body.getText().toString());

		Button like = (Button) detail.findViewById(R.id.btnImageLike);
		like.performClick();
		// A second tap is not counted: the label stays 1 and only one imagelike request is sent.
		like.performClick();
		assertEquals("1", like.getText().toString());
		AppHost.waitFor(() -> Store.msg(eids[0]).likers.contains(userId("alice@example.com")));
		assertEquals(1, Store.requests("do_client_get_content.imagelike").size());

		((EditText) detail.findViewById(R.id.textBody)).setText("great shot");
		// The reply goes through the upload queue, hence the queued toast. Photo1 had no replies,
		// so its list then holds one entry. Once uploaded, the reply is a conttype 3 post on
		// photo1, addressed to Bob.
		tap(detail.findViewById(R.id.btnPushPost));
		assertEquals(ConstantDef.STRING_ADD_UPLOAD_QUERE_OK, ShadowToast.getTextOfLatestToast());
		AppHost.waitFor(() -> detail.getListAdapter().getCount() == 1);
		AppHost.waitFor(() -> Store.messages.stream().anyMatch(m -> m.body.equals("great shot")));
		Store.Msg reply = Store.messages.get(Store.messages.size() - 1);
		assertEquals(3, reply.conttype);
		assertEquals(String.valueOf(eids[0]), reply.mid);
		assertEquals(userId("bob@example.com"), reply.toId);
		assertTrue(reply.to.contains(userId("bob@example.com")));
	}

	@Test
	public void aPhotoFromTheGalleryIsPostedAndShowsInTheTimeline() throws Exception {
		host = AppHost.launch();
		photos(1);
		// Older than the post below, which could otherwise fall in the same second.
		Store.messages.forEach(m -> m.create = "2020-01-01 08:00:00");
		NoticeListImageGridActivity grid = timeline(1);
		grid.findViewById(R.id.bt_photo_gallery).performClick();
		// Before login the gallery button only shows the not-logged-in toast.
		assertEquals(ConstantDef.STRING_USER_RELAY_NO_LOGIN, ShadowToast.getTextOfLatestToast());

		host.login("alice@example.com", "secret1");
		grid = timeline(1);
		grid.findViewById(R.id.bt_photo_take).performClick();
		Intent camera = host.nextIntent();
		assertEquals(PhotoTakeActivity.class.getName(), camera.getComponent().getClassName());
		// The camera screen is started with a tribeid extra of 0 from this tab.
		assertEquals(0, camera.getIntExtra("tribeid", -1));

		grid.findViewById(R.id.bt_photo_gallery).performClick();
		Intent chooser = host.nextIntent();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The gallery: it answers with a content Uri whose _data column names a picture file.
		File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "gallery.jpg");
		byte[] bytes = jpeg(120, 120, 99);
		Files.write(picture.toPath(), bytes);
		Uri uri = Uri.parse("content://gallery.example/images/7");
		// The cursor returns the file's path for any column, so the _data lookup resolves to
		// gallery.jpg whatever index is asked for.
		shadowOf(grid.getContentResolver()).setCursor(uri, new BaseCursor() {
			public boolean moveToFirst() { return true; }
			public int getColumnIndex(String column) { return 0; }
			public String getString(int index) { return picture.getPath(); }
			public void close() {}
		});
		// Returning RESULT_OK with the Uri as the chooser's answer opens the preview screen for
		// that picture.
		shadowOf(grid).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(uri));
		PhotoPreviewActivity preview = host.next(PhotoPreviewActivity.class);
		((EditText) preview.findViewById(R.id.photoInfo)).setText("my view");
		preview.findViewById(R.id.subButton).performClick();
		assertEquals(ConstantDef.STRING_ADD_UPLOAD_QUERE_OK, ShadowToast.getTextOfLatestToast());
		AppHost.waitFor(() -> Store.messages.stream().anyMatch(m -> m.body.equals("my view")));
		Store.Msg posted = Store.messages.get(Store.messages.size() - 1);
		assertTrue(posted.isImage());
		// The uploaded file holds exactly the gallery file's bytes.
		assertTrue(Arrays.equals(bytes, Store.files.get(posted.file)));

		grid.findViewById(R.id.bt_photo_refresh).performClick();
		GridView view = (GridView) grid.findViewById(R.id.gridview);
		// After refresh the timeline holds two entries, with the new post first since Bob's photo
		// was given an earlier time.
		AppHost.waitFor(() -> view.getAdapter().getCount() == 2);
		assertEquals("my view", ((PushItemBean) view.getAdapter().getItem(0)).m_body);
	}
}

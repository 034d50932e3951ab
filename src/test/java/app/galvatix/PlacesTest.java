/*
 * Covers the place list opened from the main screen's menu and a place's chat room. The list is
 * loaded from a placenearby request and shows four places, each with an icon chosen by its class.
 * Its rows open a map, delete a place or enter its room, and a search box re-queries by key. In
 * the room test another user joins and posts first; the logged-in user then reads that post and
 * sends text, voice and a photo. Each message is checked at the stub backend and in what the other
 * user fetches.
 */
package app.galvatix;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static stubs.OtherUser.call;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.bratelor.common.CommonFunc;
import com.bratelor.common.ConstantDef;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

import stubs.AppHost;
import stubs.OtherUser;
import stubs.Store;

@RunWith(RobolectricTestRunner.class)
public class PlacesTest {

	private AppHost host;

	@After
	public void end() {
		host.shutdown();
	}

	/** The place list, from the main screen's menu. */
	private NoticeListPushPlaceActivity openPlaces() {
		// Menu item 8 opens the place list. Waiting for four rows makes sure the first placenearby
		// reply is shown before a test reads it.
		shadowOf(host.main).clickMenuItem(8);
		NoticeListPushPlaceActivity places = host.tab();
		AppHost.waitFor(() -> places.getListAdapter().getCount() == 4);
		return places;
	}

	/**
	 * Returns the adapter index of the first place with exactly this name, or -1 if none matches.
	 */
	private static int position(NoticeListPushPlaceActivity places, String name) {
		for (int i = 0; i < places.getListAdapter().getCount(); i++)
			if (((PlaceInfoItemBean) places.getListAdapter().getItem(i)).m_placeinfo_place_name.equals(name))
				return i;
		return -1;
	}

	/** Taps the place's row and picks this entry of its menu (0 enter, 1 delete). */
	private static void choose(NoticeListPushPlaceActivity places, String name, int entry) {
		// The list position is the adapter index plus one because one row precedes the places. The
		// tap opens a dialog, and the chosen item is then clicked in it.
		places.getListView().performItemClick(null, position(places, name) + 1, 0);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(entry);
	}

	@Test
	public void thePlaceListShowsPlacesByClassOpensTheMapDeletesAndSearches() {
		host = AppHost.launch();
		AppHost.addUser("ann@example.com", "secret1", "Ann");
		host.login("ann@example.com", "secret1");
		NoticeListPushPlaceActivity places = openPlaces();
		List<Store.Req> asked = Store.requests("do_client_get_mediadata.placenearby");
		// The first query has an empty search key and a non-empty device id.
		assertEquals("", asked.get(0).params.get("searchkey"));
		assertTrue(asked.get(0).params.get("devid").length() > 0);
		for (int i = 0; i < 4; i++) {
			PlaceInfoItemBean place = (PlaceInfoItemBean) places.getListAdapter().getItem(i);
			assertTrue(place.m_placeinfo_place_id >= 1500000000);
			View row = places.getListAdapter().getView(i, null, places.getListView());
			ImageView icon = (ImageView) row.findViewById(R.id.placeinfo_photo);
			// Each row's icon must be the drawable resource that CommonFunc.getPlaceIconId gives
			// for that place's class.
			assertEquals(CommonFunc.getPlaceIconId(place.m_placeinfo_sclass), shadowOf(icon.getDrawable()).getCreatedFromResId());
		}
		int park = position(places, "Tiananmen Square");
		assertEquals(R.drawable.p18_gongyuan,
				shadowOf(((ImageView) places.getListAdapter().getView(park, null, places.getListView()).findViewById(R.id.placeinfo_photo)).getDrawable()).getCreatedFromResId());

		// The play button in the square's row fires an ACTION_VIEW intent whose data ends in
		// q=lat,lon, latitude first.
		places.getListAdapter().getView(park, null, places.getListView()).findViewById(R.id.placeinfo_play).performClick();
		Intent map = host.nextIntent();
		assertEquals(Intent.ACTION_VIEW, map.getAction());
		PlaceInfoItemBean square = (PlaceInfoItemBean) places.getListAdapter().getItem(park);
		assertTrue(map.getDataString(), map.getDataString().endsWith("q=" + square.m_placeinfo_lat + "," + square.m_placeinfo_lon));

		// Deleted from the list: then a search brings back only what matches its key; a blank key asks nothing.
		choose(places, "Tiananmen Square", 1);
		choose(places, "王府井书店", 1);
		AppHost.waitFor(() -> places.getListAdapter().getCount() == 2);
		EditText key = (EditText) places.findViewById(R.id.textSearchKey);
		// The blank key sends no request, so only two placenearby requests exist at the end: the
		// first load and the search for 书店. That search brings 王府井书店 back even though it was
		// deleted from the list.
		key.setText("  ");
		places.findViewById(R.id.btnSearch).performClick();
		key.setText("书店");
		places.findViewById(R.id.btnSearch).performClick();
		AppHost.waitFor(() -> places.getListAdapter().getCount() == 3);
		assertEquals(-1, position(places, "Tiananmen Square"));
		assertTrue(position(places, "王府井书店") >= 0);
		asked = Store.requests("do_client_get_mediadata.placenearby");
		assertEquals(2, asked.size());
		assertEquals("书店", asked.get(1).params.get("searchkey"));
	}

	/**
	 * Native graphics and the camera shadow are needed for the photo that sendPhoto takes and
	 * encodes.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	@Config(shadows = AppHost.PhoneCamera.class)
	public void inAPlaceAUserReadsItsMessagesAndPostsTextVoiceAndPhotoThatAnotherUserThereReceives() throws Exception {
		host = AppHost.launch();
		AppHost.addUser("ann@example.com", "secret1", "Ann");
		AppHost.addUser("bob@example.com", "secret2", "Bob");
		// The station's id is found by name among the stub store's tribes. User 2 joins it and Bob
		// posts into it before Ann logs in, so the room holds one message on entry.
		int station = Store.tribes.values().stream().filter(t -> t.name.equals("Wudaokou Station")).findFirst().get().id;
		call(ConstantDef.SERVICE_TUITUI_TRIBE_JOIN_URL + "myid=2&jointype=0&tribeid=" + station, null);
		new OtherUser("bob@example.com").post(ConstantDef.SERVICE_TUITUI_TRIBE_POST_URL + "itribe", null, null, "ptype", "7", "btype", "6",
				"body", "meet at exit A", "tribeid", "" + station);
		host.login("ann@example.com", "secret1");
		NoticeListPushPlaceActivity places = openPlaces();

		choose(places, "Wudaokou Station", 0);
		NoticeListPlaceChatActivity room = host.next(NoticeListPlaceChatActivity.class);
		// Entering passes the station's id as the place_id extra, and the room lists Bob's one
		// post.
		assertEquals(station, room.getIntent().getIntExtra("place_id", 0));
		AppHost.waitFor(() -> room.getListAdapter().getCount() == 1);
		assertEquals("meet at exit A", ((TribeMsgItemBean) room.getListAdapter().getItem(0)).m_body);
		room.getListView().performItemClick(null, 2, 0); // the page bar below the one row
		// After the page-bar tap, user 1 is among the station's members.
		assertTrue(Store.tribes.get(station).members.containsKey(1));

		((EditText) room.findViewById(R.id.textBody)).setText("on my way");
		AppHost.tap(room.findViewById(R.id.btnSendReply));
		// TribesTest.sent returns the backend message with this body. The voice message has an
		// empty body, and its stored file must hold exactly the recorded bytes.
		Store.Msg text = TribesTest.sent("on my way");
		byte[] amr = AppHost.record(room, 6000);
		AppHost.tap(room.findViewById(R.id.btnSendReply));
		Store.Msg voice = TribesTest.sent("");
		assertArrayEquals(amr, Store.files.get(voice.file));
		assertEquals(station, TribesTest.sendPhoto(host, room, AppHost.jpeg(160, 120, 7), "the exit"));
		Store.Msg photo = TribesTest.sent("the exit");
		assertTrue(photo.file.endsWith(".jpg"));

		// Each of the three messages must belong to the station, be addressed to user 2, and
		// appear by eid in the reply user 2 fetches.
		String bobGets = call(ConstantDef.SERVICE_TUITUI_GET_PLACEMESSAGE_URL + "myid=2&tribeid=" + station, null);
		for (Store.Msg m : new Store.Msg[] { text, voice, photo })
			assertTrue(m.tribeId == station && m.conttype == 7 && m.to.contains(2) && bobGets.contains("<eid>" + m.eid + "</eid>"));
		// Place rooms stay out of the tribe tab's messages.
		AppHost.waitFor(() -> HandTuiTuiMidlet.m_noticeDatabase.tribemsg_getAllByFromID(1).stream()
				.allMatch(m -> m.m_status == TribeMsgItemBean.PUSH_STATUS_UPSUCCESS));
		assertEquals(0, HandTuiTuiMidlet.m_noticeDatabase.tribemsg_getAllByType_count(6));
	}
}

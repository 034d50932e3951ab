/*
 * Drives the running app through cell and Wi-Fi changes and a GPS fix, and checks the position
 * each stage produces. It looks at the look-up request built from the cell and the scanned access
 * points, at the longitude and latitude kept in the user preferences, and at the lon and lat that
 * nearby queries and chat posts carry. The cell is set before launch, so the first look-up sees an
 * unknown cell; later cell changes and a simulated GPS fix each replace the position. Nearby
 * requests are read from the stub store by action name, and posts by their unique text.
 */
package app.galvatix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.SystemClock;
import android.widget.EditText;

import com.bratelor.common.ConstantDef;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import stubs.AppHost;
import stubs.Store;

@RunWith(RobolectricTestRunner.class)
public class LocationTest {

	private AppHost host;

	/**
	 * The content-type fields are static, so they are set before each launch; the tabs opened
	 * later then send the nearby requests this test waits for.
	 */
	@Before
	public void nearbySubTabsChosen() {
		NoticeListTuiyouActivity.m_nShowContentType = NoticeListTuiyouActivity.CONTENT_TYPE_TUIYOU_NEARBY;
		NoticeListImageGridActivity.m_nShowContentType = 4;
	}

	@After
	public void end() {
		host.shutdown();
	}

	/**
	 * Only BSSID and signal level vary between access points, and the look-up JSON is checked for
	 * both BSSIDs.
	 */
	static ScanResult ap(String bssid, int level) {
		ScanResult r = new ScanResult();
		r.BSSID = bssid;
		r.SSID = "ap";
		r.level = level;
		return r;
	}

	/** The lon/lat of the newest request with this action once it has come, as "lon lat". */
	static String position(String action, int count) {
		// Waiting for at least count requests lets a caller skip earlier ones: with count 2, the
		// second usernearby request, made after the cell resolved, is read instead of the first
		// one with no position.
		AppHost.waitFor(() -> Store.requests(action).size() >= count);
		List<Store.Req> l = Store.requests(action);
		return l.get(l.size() - 1).params.get("lon") + " " + l.get(l.size() - 1).params.get("lat");
	}

	/** Posts a text from the Chat tab's box; returns the message's position at the backend once it is there. */
	String post(String text) {
		Activity chat = host.tab(R.id.radio_button_chat);
		((EditText) chat.findViewById(R.id.textBody)).setText(text);
		AppHost.tap(chat.findViewById(R.id.btnPushPost));
		// Matches by body, so each text posted in one test must be unique, or the earlier
		// message's position would be returned.
		AppHost.waitFor(() -> Store.messages.stream().anyMatch(m -> m.body.equals(text)));
		Store.Msg m = Store.messages.stream().filter(x -> x.body.equals(text)).findFirst().get();
		return m.lon + " " + m.lat;
	}

	@Test
	public void eachCellGivesThePositionThatTheAppItsNearbyQueriesAndPostsCarryAndAnUnknownCellLeavesItUnset() throws Exception {
		AppHost.cell("46000", 4399, 29999); // a cell the look-up does not know
		WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
		shadowOf(wifi).setScanResults(Arrays.asList(ap("00:11:22:33:44:55", -50), ap("66:77:88:99:aa:bb", -70)));
		host = AppHost.launch();
		AppHost.addUser("me@example.com", "secret1", "Me");
		host.login("me@example.com", "secret1");
		UserConfigPreferences app = HandTuiTuiMidlet.m_userPreference;

		// Exactly one look-up request is expected for the unknown cell. Its json parameter carries
		// the cell id, the area code, the first three digits of 46000 as country code, and both
		// scanned BSSIDs.
		AppHost.waitFor(40, () -> Store.requests("loc/json").size() == 1);
		String json = Store.requests("loc/json").get(0).params.get("json");
		assertTrue(json, json.contains("\"cell_id\":29999") && json.contains("\"location_area_code\":4399")
				&& json.contains("\"mobile_country_code\":\"460\"") && json.contains("00:11:22:33:44:55") && json.contains("66:77:88:99:aa:bb"));
		host.tab(R.id.radio_button_tuiyou);
		AppHost.waitFor(() -> ConstantDef.STRING_USER_GET_CONTENT_OK.equals(ShadowToast.getTextOfLatestToast()));
		// Both lon and lat are empty strings, so the joined result is a single space, and the
		// preference longitude stays empty too.
		assertEquals(" ", position("do_client_get_mediadata.usernearby", 1));
		assertEquals("", app.m_cur_longitude);

		// Switching to a known cell sets longitude, latitude, accuracy, cell id, area code and a
		// Wi-Fi string that holds the scanned BSSID.
		AppHost.cell("46000", 4301, 20481);
		AppHost.waitFor(40, () -> "116.397499".equals(app.m_cur_longitude));
		assertEquals("39.908722", app.m_cur_latitude);
		assertEquals("800.0", app.m_cur_accuracy);
		assertEquals(20481, app.m_nCellID);
		assertEquals(4301, app.m_nLAC);
		assertTrue(app.m_strWifi.contains("00:11:22:33:44:55"));
		String a = "116.397499 39.908722";
		// The second usernearby request is made after the position resolved, so it must carry that
		// position. The tribe, place and image nearby queries and a post must carry it too.
		host.tab();
		assertEquals(a, position("do_client_get_mediadata.usernearby", 2));
		host.tab(R.id.radio_button_tribe);
		assertEquals(a, position("do_client_get_mediadata.triberoom", 1));
		// Menu item 8 opens the list that sends placenearby requests, and item 7 the one that
		// sends imagenearby.
		shadowOf(host.main).clickMenuItem(8);
		host.tab();
		assertEquals(a, position("do_client_get_mediadata.placenearby", 1));
		shadowOf(host.main).clickMenuItem(7);
		host.tab();
		assertEquals(a, position("do_client_get_mediadata.imagenearby", 1));
		assertEquals(a, post("here"));

		// A second known cell moves the position, and the next post carries the new values.
		AppHost.cell("46000", 4302, 20483);
		AppHost.waitFor(40, () -> "116.31".equals(app.m_cur_longitude));
		assertEquals("39.99", app.m_cur_latitude);
		assertEquals("116.31 39.99", post("moved"));

		// A GPS fix reaches the service's listener, and what it posts from then on.
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(22.5431);
		fix.setLongitude(114.0579);
		fix.setAccuracy(20);
		fix.setTime(System.currentTimeMillis());
		fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
		// The post comes only after the service marks GPS available, so it carries the fix rather
		// than the cell position, with lon before lat.
		AppHost.waitFor(() -> BackendWatchDog.m_userpreferences.m_gpsAvailable);
		assertEquals("114.0579 22.5431", post("by gps"));
	}
}

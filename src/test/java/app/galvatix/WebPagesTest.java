package app.galvatix;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static stubs.AppHost.tap;
import static stubs.OtherUser.call;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListView;

import com.bratelor.common.ConstantDef;
import com.bratelor.osapi.SystemInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowWebView;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import stubs.AppHost;
import stubs.Store;

@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {

	/**
	 * Set by each test's AppHost.launch(); end() dereferences it, so every test must launch before
	 * anything can fail.
	 */
	private AppHost host;

	@After
	public void end() {
		host.shutdown();
	}

	/**
	 * The main WebView's shadow: its last loaded URL or data is what the screen asked to show.
	 */
	private static ShadowWebView web(Activity a) {
		return shadowOf((WebView) a.findViewById(R.id.webview_main));
	}

	@Test
	public void myHomePageAndAUsersPageLoadFromTheBackendAndTheMenuAndLinksWork() throws Exception {
		host = AppHost.launch();
		AppHost.addUser("ann@mail.example", "secret1", "Ann");
		AppHost.addUser("bob@mail.example", "secret2", "Bob");
		host.login("ann@mail.example", "secret1");

		// Entry 1 of the Center grid is "my home page"; it starts a WebViewActivity on the remote
		// home URL, which must carry Ann's login so the page shows her name.
		host.center(1);
		WebViewActivity home = host.next(WebViewActivity.class);
		String url = web(home).getLastLoadedUrl();
		assertTrue(url, url.startsWith(ConstantDef.SERVICE_ROMOTE_HOME_URL));
		String page = call(url, null);
		assertTrue(page, page.contains("<h1>Ann</h1>"));

		// Bob near Ann: the Tuiyou tab's nearby list, tap his avatar.
		Activity tuiyou = host.tab(R.id.radio_button_tuiyou);
		tuiyou.findViewById(R.id.bt_group_left).performClick();
		ListView list = (ListView) tuiyou.findViewById(android.R.id.list);
		// The nearby list fills from a background request, so the looper runs until the adapter
		// holds more than its header and footer rows. Row getHeaderViewsCount() is then the first
		// real entry, which the test expects to be Bob.
		AppHost.waitFor(() -> list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
		View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
		// A touch down and up rather than performClick, because the avatar's listener acts on the
		// release.
		tap(row.findViewById(R.id.tuiyou_photo));
		WebViewActivity friend = host.next(WebViewActivity.class);
		url = web(friend).getLastLoadedUrl();
		assertTrue(url, url.startsWith(ConstantDef.SERVICE_TUITUI_TUIYOU_HOME_URL));
		int bob = Store.user("bob@mail.example").id;
		assertTrue(url, url.contains("friid=" + bob));
		page = call(url, null);
		assertTrue(page, page.contains("<h1>Bob</h1>"));

		// Menu: Stop while the page loads, then Refresh; a link the page follows is what Refresh reloads.
		WebView wv = (WebView) friend.findViewById(R.id.webview_main);
		ShadowWebView view = shadowOf(wv);
		// menu() rebuilds the menu from onPrepareOptionsMenu on each call, so which of Stop and
		// Refresh appears reflects the page's current loading state.
		assertNotNull(menu(friend).findItem(WebViewActivity.ITEM_ID_BROWSER_STOP));
		shadowOf(friend).clickMenuItem(WebViewActivity.ITEM_ID_BROWSER_STOP);
		assertNotNull(menu(friend).findItem(WebViewActivity.ITEM_ID_BROWSER_REFRESH));
		String link = ConstantDef.SERVICE_TUITUI_TUIYOU_HOME_URL + "&friid=" + Store.user("ann@mail.example").id;
		WebViewClient client = view.getWebViewClient();
		// false means the WebView follows an ordinary http link itself; Refresh must then reload
		// that followed link, not the friend page first opened.
		assertFalse(client.shouldOverrideUrlLoading(wv, link));
		view.performSuccessfulPageLoadClientCallbacks(); // from now on the WebView reports each load as finished
		shadowOf(friend).clickMenuItem(WebViewActivity.ITEM_ID_BROWSER_REFRESH);
		assertEquals(link, view.getLastLoadedUrl());
		assertTrue(call(link, null).contains("<h1>Ann</h1>"));
		// Straight after Refresh the page is loading again, so Stop is offered; Refresh returns
		// only after the finished callback has run on the looper, hence the waitFor.
		assertNotNull(menu(friend).findItem(WebViewActivity.ITEM_ID_BROWSER_STOP));
		AppHost.waitFor(() -> menu(friend).findItem(WebViewActivity.ITEM_ID_BROWSER_REFRESH) != null);

		// The page's special links: dial, outside browser, avatar settings (which replaces the page).
		assertTrue(client.shouldOverrideUrlLoading(wv, "wtai://wp/mc;13800138000"));
		Intent dial = host.nextIntent();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:13800138000", dial.getDataString());
		assertTrue(client.shouldOverrideUrlLoading(wv, "browser://http://m.app.example/"));
		Intent outside = host.nextIntent();
		assertEquals(Intent.ACTION_VIEW, outside.getAction());
		assertEquals("http://m.app.example/", outside.getDataString());
		assertTrue(client.shouldOverrideUrlLoading(wv, "avatar://config"));
		assertEquals(1, host.next(AvatarConfigPreview.class).getIntent().getIntExtra("avataraction", 0));
		assertTrue(friend.isFinishing());

		// Back in the menu closes the page.
		shadowOf(home).clickMenuItem(WebViewActivity.ITEM_ID_APP_BACK);
		assertTrue(home.isFinishing());
	}

	/**
	 * A RoboMenu filled only through onPrepareOptionsMenu; no options menu is actually opened.
	 */
	private static Menu menu(Activity a) {
		Menu m = new RoboMenu(a);
		a.onPrepareOptionsMenu(m);
		return m;
	}

	@Test
	public void theHelpSlidesStepBackAndForthAndMoreShowsTheHelpPageFromTheAssets() throws Exception {
		host = AppHost.launch();
		// Entry 0 opens the help slides. The first slide hides Prev; Next closes it and starts the
		// Jiaoyou slide, whose Prev closes it and starts the intro again.
		host.center(0);
		Activity intro = host.next(AbcFlashIntroActivity.class);
		assertEquals(View.GONE, intro.findViewById(R.id.button_id_prev).getVisibility());
		intro.findViewById(R.id.button_id_next).performClick();
		assertTrue(intro.isFinishing());
		Activity page = host.next(AbcFlashJiaoyouActivity.class);
		page.findViewById(R.id.button_id_prev).performClick();
		assertTrue(page.isFinishing());
		page = host.next(AbcFlashIntroActivity.class);
		// The slide order after the intro. The last slide hides Next and offers More, which closes
		// it and opens the help page.
		Class<?>[] order = { AbcFlashJiaoyouActivity.class, AbcFlashChuanboActivity.class, AbcFlashAskActivity.class,
				AbcFlashTribeActivity.class };
		for (Class<?> next : order) {
			page.findViewById(R.id.button_id_next).performClick();
			page = host.next(next.asSubclass(Activity.class));
		}
		assertEquals(View.GONE, page.findViewById(R.id.button_id_next).getVisibility());
		page.findViewById(R.id.button_id_more).performClick();
		assertTrue(page.isFinishing());
		WebViewActivity help = host.next(WebViewActivity.class);
		// The asset is read from the source tree by a path relative to the working directory, so
		// the test must run from the module root. The WebView received it through
		// loadDataWithBaseURL and is compared as UTF-8 text.
		String asset = new String(Files.readAllBytes(Paths.get("src/main/assets/help.html")), UTF_8);
		assertEquals(asset, web(help).getLastLoadDataWithBaseURL().data);
		// Releasing the Back key finishes the help screen.
		help.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(help.isFinishing());

		// In Chinese the help page is the Chinese one; Return closes a slide.
		RuntimeEnvironment.setQualifiers("zh-rCN");
		// With the zh-rCN qualifier set, screens built from here on use Chinese resources. The
		// help page reached through the same slides must then be help_cn_zh.html, and Return on a
		// slide just closes it.
		host.center(0);
		page = host.next(AbcFlashIntroActivity.class);
		page.findViewById(R.id.button_id_return).performClick();
		assertTrue(page.isFinishing());
		host.center(0);
		page = host.next(AbcFlashIntroActivity.class);
		for (Class<?> next : order) {
			page.findViewById(R.id.button_id_next).performClick();
			page = host.next(next.asSubclass(Activity.class));
		}
		page.findViewById(R.id.button_id_more).performClick();
		asset = new String(Files.readAllBytes(Paths.get("src/main/assets/help_cn_zh.html")), UTF_8);
		assertEquals(asset, web(host.next(WebViewActivity.class)).getLastLoadDataWithBaseURL().data);
	}

	@Test
	public void recommendOpensTheSmsComposerWithTheInvitation() {
		host = AppHost.launch();
		// Entry 2, recommend, hands an SMS composer the invitation text in sms_body, with an empty
		// smsto: address for the user to fill in.
		host.center(2);
		Intent sms = host.nextIntent();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals("smsto:", sms.getDataString());
		assertEquals(ConstantDef.STRING_SMS_CONTENT_TUIJIAN, sms.getStringExtra("sms_body"));
	}

	/**
	 * Walks the recorded broadcasts from newest to oldest, so the latest app-status broadcast
	 * wins; 0 when none was sent.
	 */
	private int lastAppStatus() {
		List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		for (int i = sent.size() - 1; i >= 0; i--)
			if (ConstantDef.BCAST_APPSTATUS_FROM_APP.equals(sent.get(i).getAction()))
				return sent.get(i).getIntExtra("appstatus", 0);
		return 0;
	}

	@Test
	public void exitFromTheCenterStopsTheServiceAndClosesTheApp() {
		host = AppHost.launch();
		// Exit from the Center grid broadcasts status 3 and makes the service stop itself. That
		// happens off the test thread, hence the waitFor; the stored status becomes
		// APP_STATUS_EXIT.
		host.center(5);
		assertEquals(3, lastAppStatus());
		AppHost.waitFor(() -> shadowOf(host.service.get()).isStoppedBySelf());
		assertTrue(host.main.isFinishing());
		assertEquals(ConstantDef.APP_STATUS_EXIT, SystemInfo.getAppStatus(host.main));
	}

	@Test
	public void exitFromTheMainMenuLeavesTheServiceRunning() {
		host = AppHost.launch();
		// Waits until the service has taken in status 1, the app in front, so the later change to
		// 2 is seen as a change and not as the first value.
		AppHost.waitFor(() -> host.service.get().m_frontendAppStatus == 1);
		// Menu item 10 of the main screen exits only the front end: it broadcasts 2, the service
		// keeps running, and the stored status becomes APP_STATUS_STOPED.
		shadowOf(host.main).clickMenuItem(10);
		assertEquals(2, lastAppStatus());
		AppHost.waitFor(() -> host.service.get().m_frontendAppStatus == 2);
		assertTrue(host.main.isFinishing());
		assertFalse(shadowOf(host.service.get()).isStoppedBySelf());
		assertEquals(ConstantDef.APP_STATUS_STOPED, SystemInfo.getAppStatus(host.main));
	}
}

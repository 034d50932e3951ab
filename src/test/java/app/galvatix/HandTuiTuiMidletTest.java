/*
 * Checks app start-up: the splash, the shared preferences, the running location service, and the
 * watchdog's database and thread. It then checks that each bottom radio button records its tab id,
 * flags the change and shows its screen, and that two main-menu items open the image grid and the
 * place screens.
 */
package app.galvatix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.RadioGroup;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.AppHost;

@RunWith(RobolectricTestRunner.class)
public class HandTuiTuiMidletTest {

	private AppHost host;

	@After
	public void end() {
		host.shutdown();
	}

	@Test
	public void startShowsTheSplashTheTabsAndRunsTheServiceAndEachTabOpensItsScreen() {
		host = AppHost.launch();

		assertNotNull(host.splash);
		assertNotNull(HandTuiTuiMidlet.m_userPreference);
		assertNotNull(host.service);
		assertTrue(LocationAwareService.mRunning);
		assertNotNull(BackendWatchDog.m_noticeDatabase);
		// The watchdog thread is found by class-name prefix, so a nested or anonymous subclass
		// also matches; waitFor allows for it starting late.
		AppHost.waitFor(() -> Thread.getAllStackTraces().keySet().stream()
				.anyMatch(t -> t.getClass().getName().startsWith(BackendWatchDog.class.getName())));

		assertTrue(host.tab() instanceof NoticeListPushHomeActivity);
		RadioGroup radio = (RadioGroup) host.main.findViewById(R.id.main_radio);
		int[] buttons = { R.id.radio_button_chat, R.id.radio_button_tribe, R.id.radio_button_tuiyou, R.id.radio_button_center };
		Class<?>[] screens = { NoticeListPushDownActivity.class, NoticeListPushTribeActivity.class,
				NoticeListTuiyouActivity.class, NoticeListCenterActivity.class };
		int[] ids = { HandTuiTuiMidlet.TAB_ID_CHAT, HandTuiTuiMidlet.TAB_ID_TRIBE, HandTuiTuiMidlet.TAB_ID_TUIYOU,
				HandTuiTuiMidlet.TAB_ID_CENTER };
		for (int i = 0; i < buttons.length; i++) {
			radio.check(buttons[i]);
			assertEquals(ids[i], HandTuiTuiMidlet.m_curTabId);
			assertTrue(HandTuiTuiMidlet.m_isTabChanged);
			assertEquals(screens[i], host.tab().getClass());
		}

		// Menu item 7 opens the image grid and item 8 the place list, both inside the tab area.
		org.robolectric.Shadows.shadowOf(host.main).clickMenuItem(7);
		assertEquals(NoticeListImageGridActivity.class, host.tab().getClass());
		org.robolectric.Shadows.shadowOf(host.main).clickMenuItem(8);
		assertEquals(NoticeListPushPlaceActivity.class, host.tab().getClass());
	}
}

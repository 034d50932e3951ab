// Stands in for the phone under Robolectric: the launcher, Android's part in starting what the app asks for, the end of its process.
package stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RadioGroup;
import android.widget.TabHost;

import app.galvatix.BackendWatchDog;
import app.galvatix.HandTuiTuiMidlet;
import app.galvatix.LocationAwareService;
import app.galvatix.NoticeListImageGridActivity;
import app.galvatix.NoticeListPushPlaceActivity;
import app.galvatix.NoticeListPushTribeActivity;
import app.galvatix.NoticeListTuiyouActivity;
import app.galvatix.R;
import app.galvatix.UserFlashActivity;
import app.galvatix.UserLoginActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * Robolectric records startActivity and startService and runs neither; this class does the host's part: it
 * builds what the app started, puts the current tab's screen into the tab host, and stops the service's threads
 * where Android would end the process.
 */
public class AppHost {
	public HandTuiTuiMidlet main;
	public UserFlashActivity splash;
	public ServiceController<LocationAwareService> service;

	/** Starts the backend stand-ins (with only their seed data), then the app from its launcher, the service and the splash it asks for. */
	public static AppHost launch() {
		Backend.start();
		Backend.reset();
		// The phone has a storage card (Robolectric's default state is "removed"): recordings, photos and avatars go there.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		AppHost host = new AppHost();
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClass(app(), HandTuiTuiMidlet.class);
		host.main = Robolectric.buildActivity(HandTuiTuiMidlet.class, launcher).setup().get();
		host.startServices();
		host.splash = host.next(UserFlashActivity.class);
		return host;
	}

	static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Builds the service the app started, once. */
	public void startServices() {
		Intent intent;
		while ((intent = shadowOf(app()).getNextStartedService()) != null) {
			if (service == null && intent.getComponent().getClassName().equals(LocationAwareService.class.getName()))
				service = Robolectric.buildService(LocationAwareService.class, intent).create().startCommand(0, 1);
		}
	}

	/** The next activity the app started, built and shown; fails when it is not of the class the caller expects. */
	public <T extends Activity> T next(Class<T> cls) {
		Intent intent = shadowOf(app()).getNextStartedActivity();
		if (intent == null || intent.getComponent() == null || !intent.getComponent().getClassName().equals(cls.getName()))
			throw new AssertionError("expected " + cls.getSimpleName() + " to be started, got " + intent);
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** The next intent the app asked the host to start, as it was recorded (for intents other apps take). */
	public Intent nextIntent() {
		return shadowOf(app()).getNextStartedActivity();
	}

	/** Builds the current tab's screen from its recorded intent and shows it in the tab host's content area. */
	@SuppressWarnings("unchecked")
	public <T extends Activity> T tab() {
		TabHost tabs = main.getTabHost();
		Intent intent = shadowOf(shadowOf(tabs).getCurrentTabSpec()).getContentAsIntent();
		Class<T> cls;
		try {
			cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
		// As in a LocalActivityManager, the screen's window is not a window of its own: its decor view goes into the host.
		T screen = Robolectric.buildActivity(cls, intent).create().start().postCreate(null).resume().get();
		ViewGroup content = (ViewGroup) main.findViewById(android.R.id.tabcontent);
		content.removeAllViews();
		content.addView(screen.getWindow().getDecorView());
		return screen;
	}

	/** A user the backend knows, registered earlier through its register endpoint. */
	public static void addUser(String email, String password, String nickname) {
		Map<String, String> form = new HashMap<>();
		form.put("username", email);
		form.put("password", password);
		form.put("nickname", nickname);
		synchronized (Store.class) {
			Backend.regist(form);
		}
	}

	/** The phone is in this GSM cell of this network (operator: MCC and MNC, as "46000"), as its radio reports it. */
	public static void cell(String operator, int lac, int cid) {
		TelephonyManager tm = (TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE);
		GsmCellLocation cell = new GsmCellLocation();
		cell.setLacAndCid(lac, cid);
		shadowOf(tm).setNetworkOperator(operator);
		shadowOf(tm).setCellLocation(cell);
	}

	/** Shows the tab of this radio button. */
	public <T extends Activity> T tab(int radioButton) {
		((RadioGroup) main.findViewById(R.id.main_radio)).check(radioButton);
		return tab();
	}

	/** Logs in as the user would, from the Center tab's login entry; returns once the login screen has closed. */
	public void login(String email, String password) {
		Activity center = tab(R.id.radio_button_center);
		GridView grid = (GridView) center.findViewById(R.id.gridview_01);
		grid.performItemClick(null, 4, 4);
		UserLoginActivity login = next(UserLoginActivity.class);
		((EditText) login.findViewById(R.id.account_email)).setText(email);
		((EditText) login.findViewById(R.id.account_password)).setText(password);
		login.findViewById(R.id.Button_login).performClick();
		waitFor(login::isFinishing);
	}

	/** Runs the main looper until the condition holds, while the app's own threads work; fails after 20 s. */
	public static void waitFor(BooleanSupplier condition) {
		waitFor(20, condition);
	}

	/** As waitFor, for what comes on the app's longer timers (the location thread reads the cell every 30 s). */
	public static void waitFor(int seconds, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + seconds * 1000L;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean())
				return;
			if (System.currentTimeMillis() > end)
				throw new AssertionError("condition not reached within " + seconds + " s");
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Where Android would end the process: the service's chat, poll, upload and location threads stop; so do the stand-ins. */
	public void shutdown() {
		Backend.stop();
		// The tab screens' remembered sub-tabs are statics: they end with the process.
		NoticeListTuiyouActivity.m_nShowContentType = NoticeListTuiyouActivity.CONTENT_TYPE_MY_TUIYOU;
		NoticeListPushTribeActivity.m_nShowContentType = NoticeListPushTribeActivity.CONTENT_TYPE_TRIBE_NEARBY;
		NoticeListPushPlaceActivity.m_nShowContentType = NoticeListPushPlaceActivity.CONTENT_TYPE_TRIBE_NEARBY;
		NoticeListImageGridActivity.m_nShowContentType = 1;
		NoticeListTuiyouActivity.m_nAutoGetContentType = NoticeListPushTribeActivity.m_nAutoGetContentType = 0;
		NoticeListPushPlaceActivity.m_nAutoGetContentType = NoticeListImageGridActivity.m_nAutoGetContentType = 0;
		BackendWatchDog dog = LocationAwareService.m_backendWatchDog;
		if (dog == null)
			return;
		dog.chatServerClose();
		try {
			Field running = BackendWatchDog.class.getDeclaredField("m_locationRuning");
			running.setAccessible(true);
			running.setBoolean(dog, false);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
		if (BackendWatchDog.m_midletController != null)
			BackendWatchDog.m_midletController.Stop();
		dog.stopLocationThread();
		dog.databaseClose();
		LocationAwareService.m_backendWatchDog = null;
	}
}

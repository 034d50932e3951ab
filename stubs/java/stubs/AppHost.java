// Stands in for the phone under Robolectric: the launcher, Android's part in starting what the app asks for, the end of its process.
package stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.os.Environment;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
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
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.util.DataSource;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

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

	/** Taps this entry of the Center tab's grid (0 help, 1 my home page, 2 recommend, 3 settings, 4 log in or out, 5 exit). */
	public void center(int entry) {
		GridView grid = (GridView) tab(R.id.radio_button_center).findViewById(R.id.gridview_01);
		grid.performItemClick(null, entry, entry);
	}

	/** Logs in as the user would, from the Center tab's login entry; returns once the login screen has closed. */
	public void login(String email, String password) {
		center(4);
		UserLoginActivity login = next(UserLoginActivity.class);
		((EditText) login.findViewById(R.id.account_email)).setText(email);
		((EditText) login.findViewById(R.id.account_password)).setText(password);
		login.findViewById(R.id.Button_login).performClick();
		waitFor(login::isFinishing);
	}

	/** A finger on the view and off again (the screens' touch listeners act on the release, not on a click). */
	public static void tap(View view) {
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
	}

	/**
	 * The microphone's part while the app records: Robolectric's MediaRecorder writes nothing, so the host writes
	 * this many bytes of sound into the file the app gave the recorder (the one empty .amr file in its attachment
	 * folder); a player of that file plays for 2 s. Returns the file.
	 */
	public static File microphone(int bytes) {
		File[] files = new File(HandTuiTuiMidlet.m_userPreference.m_strStoreDir)
				.listFiles((dir, name) -> name.endsWith(".amr") && new File(dir, name).length() == 0);
		if (files == null || files.length != 1)
			throw new AssertionError("expected one recording under way, got " + Arrays.toString(files));
		byte[] sound = new byte[bytes];
		System.arraycopy("#!AMR\n".getBytes(StandardCharsets.US_ASCII), 0, sound, 0, 6);
		try {
			Files.write(files[0].toPath(), sound);
		} catch (IOException e) {
			throw new AssertionError(e);
		}
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(files[0].getPath()), new ShadowMediaPlayer.MediaInfo(2000, 0));
		return files[0];
	}

	/** Records on a composer as the user does: its record button, the microphone's part, the button again; returns the recording. */
	public static byte[] record(Activity composer, int bytes) {
		tap(composer.findViewById(R.id.btnStartRecord));
		File file = microphone(bytes);
		tap(composer.findViewById(R.id.btnStartRecord));
		try {
			return Files.readAllBytes(file.toPath());
		} catch (IOException e) {
			throw new AssertionError(e);
		}
	}

	/** A JPEG of noise, as a camera, the gallery or the avatar picker gives one; noise keeps it above the 4 KB under which the app takes a photo for none. */
	public static byte[] jpeg(int width, int height, int seed) {
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		Random noise = new Random(seed);
		for (int x = 0; x < width; x++)
			for (int y = 0; y < height; y++)
				image.setRGB(x, y, noise.nextInt());
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			ImageIO.write(image, "jpg", out);
		} catch (IOException e) {
			throw new AssertionError(e);
		}
		return out.toByteArray();
	}

	/**
	 * The phone's camera: Robolectric's, except that a shot hands the app the picture before the lens (Robolectric's
	 * gives no bytes). A test that takes photos runs with it: {@code @Config(shadows = AppHost.PhoneCamera.class)}.
	 */
	@Implements(Camera.class)
	public static class PhoneCamera extends ShadowCamera {
		static PhoneCamera focusing;
		static byte[] picture;
		@RealObject
		Camera camera;

		@Implementation
		protected void autoFocus(Camera.AutoFocusCallback callback) {
			super.autoFocus(callback);
			focusing = this;
		}

		/**
		 * Android's Camera accepts a null shutter callback, passes raw data (or null) to a raw
		 * callback, and delivers the callbacks later on the looper of the thread that opened the
		 * camera. This stub calls the shutter callback without a null check, never calls the raw
		 * callback, and runs both callbacks at once on the caller's thread.
		 */
		@Implementation
		protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
			shutter.onShutter();
			jpeg.onPictureTaken(picture, camera);
		}
	}

	/** On the camera screen, held upright: its preview surface comes up, the user presses the shutter, the lens focuses and the camera takes this picture. */
	public static void takePhoto(Activity camera, byte[] picture) {
		SurfaceView surface = (SurfaceView) camera.findViewById(R.id.surface_camera);
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(surface).getFakeSurfaceHolder();
		for (SurfaceHolder.Callback callback : holder.getCallbacks())
			callback.surfaceCreated(holder);
		holder.emitSurfaceChanged(PixelFormat.RGB_565, 480, 800);
		PhoneCamera.focusing = null;
		PhoneCamera.picture = picture;
		camera.findViewById(R.id.paizhao).performClick();
		if (PhoneCamera.focusing == null)
			throw new AssertionError("the camera did not focus: run the test with AppHost.PhoneCamera");
		PhoneCamera.focusing.invokeAutoFocusCallback(true, PhoneCamera.focusing.camera);
	}

	/** Runs the main looper until the condition holds, while the app's own threads work; fails after 20 s. */
	public static void waitFor(BooleanSupplier condition) {
		waitFor(20, condition);
	}

	/** As waitFor, for what comes on the app's longer timers (the location thread reads the cell every 30 s, the chat link's heartbeat timeout). */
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

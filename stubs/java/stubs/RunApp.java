// Starts the program under Robolectric, its host here: the backend stand-ins, then the app from its launcher activity.
package stubs;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The run command (README): starts the stand-ins and HandTuiTuiMidlet, builds what it asks the host to start
 * (the service, the splash, the current tab), lets the splash close, and leaves a picture of the main screen in
 * target/main-screen.png. Set -Drun.seconds=N to keep the program running that long afterwards.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RunApp {

	@Test
	public void run() throws Exception {
		AppHost host = AppHost.launch();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		host.tab();
		screenshot(host.main.getWindow().getDecorView(), "target/main-screen.png");
		long end = System.currentTimeMillis() + 1000L * Integer.getInteger("run.seconds", 0);
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(100);
		}
		host.shutdown();
	}

	/** Draws a view as the screen shows it into a PNG file. */
	public static void screenshot(View view, String file) throws Exception {
		view.measure(View.MeasureSpec.makeMeasureSpec(view.getWidth(), View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(view.getHeight(), View.MeasureSpec.EXACTLY));
		view.layout(0, 0, view.getWidth(), view.getHeight());
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}

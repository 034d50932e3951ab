/*
 * Builds the splash screen under Robolectric and checks three things: it inflates a layout, it
 * stores the display width in ConstantDef.SCREENWIDTH, and it finishes itself once the main
 * looper's clock has advanced 3000 ms.
 */
package app.galvatix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.bratelor.common.ConstantDef;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class UserFlashActivityTest {

	@Test
	public void splashShowsItsLayoutRecordsTheScreenAndClosesAfterThreeSeconds() {
		UserFlashActivity splash = Robolectric.buildActivity(UserFlashActivity.class).setup().get();

		assertNotNull(splash.findViewById(android.R.id.content));
		assertTrue(((android.view.ViewGroup) splash.findViewById(android.R.id.content)).getChildCount() > 0);
		assertEquals(splash.getWindowManager().getDefaultDisplay().getWidth(), ConstantDef.SCREENWIDTH);
		assertTrue(!splash.isFinishing());

		// The paused main looper runs delayed tasks only when its clock moves, so the splash must
		// not be finishing before this point. Idling exactly 3000 ms must be enough for whatever
		// it scheduled to close it.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
		assertTrue(splash.isFinishing());
	}
}

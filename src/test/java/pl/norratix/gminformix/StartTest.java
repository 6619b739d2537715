/*
 * Checks the first start on a fresh Robolectric application. With Play Services installed, the
 * host activity is set up and the main looper is drained. The navigation controller's current
 * destination must then be the intro.
 */
package pl.norratix.gminformix;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.navigation.Navigation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import norratix.groups_only.R;
import pl.norratix.gminformix.navigation.HostActivity;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = PlayServicesDevice.Shadow.class, instrumentedPackages = "com.google.android.gms.common")
public class StartTest {
	@Test
	public void firstStartGoesFromSplashToIntro() {
		// Installed before the activity is built, so the shadow answers SUCCESS whenever the start
		// asks.
		PlayServicesDevice.install(RuntimeEnvironment.getApplication());
		HostActivity activity = Robolectric.buildActivity(HostActivity.class).setup().get();
		// Draining the looper runs the work the splash posted, including the move to the intro,
		// before the destination is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(R.id.introFragment,
				Navigation.findNavController(activity, R.id.nav_host_fragment).getCurrentDestination().getId());
	}
}

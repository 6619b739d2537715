/*
 * Runs the app once so a person can look at the result. A single JUnit test starts the server,
 * writes its URL, installs Play Services on the device and builds the chosen activity. It then
 * follows up to three activity starts, each screen getting forty looper steps. The last screen's
 * visible texts are printed and its decor view is drawn into a PNG. The server is stopped in
 * finally, whatever fails.
 */
package pl.norratix.gminformix;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import stubs.server.StubServer;

/**
 * The start command (see README): boots the manifest's Application and the start activity named by
 * -Dstart (HostActivity by default) against the server stand-in on localhost, lets the main looper run,
 * prints the screen's visible texts and writes its picture to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PlayServicesDevice.Shadow.class, instrumentedPackages = "com.google.android.gms.common")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
	@Test
	public void start() throws Exception {
		StubServer server = StubServer.start(0, new File("../stubs/server/data.json"));
		try {
			PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
					.putString("server_url", "http://localhost:" + server.port() + "/").commit();
			PlayServicesDevice.install(RuntimeEnvironment.getApplication());
			// The start property must name an Activity subclass; asSubclass throws
			// ClassCastException otherwise.
			Class<? extends Activity> start = Class.forName(System.getProperty("start",
					"pl.norratix.gminformix.navigation.HostActivity")).asSubclass(Activity.class);
			Activity activity = Robolectric.buildActivity(start).setup().get();
			// Runs the screen for a while, then follows the activity it started, if any, as the system would.
			for (int hop = 0; hop < 3; hop++) {
				// 40 × 100 ms advances four seconds of looper time per screen, and the real 50 ms
				// sleeps (about two seconds) give background threads and the server time to
				// answer.
				for (int i = 0; i < 40; i++) {
					shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
					Thread.sleep(50);
				}
				android.content.Intent next = shadowOf(activity).getNextStartedActivity();
				// An implicit intent has no component to build, so following stops there, as it
				// does when nothing was started.
				if (next == null || next.getComponent() == null) {
					break;
				}
				// The next activity is built with the intent it was started with, so it sees its
				// extras.
				activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
						.asSubclass(Activity.class), next).setup().get();
			}
			View root = activity.getWindow().getDecorView();
			System.out.println("== " + activity.getClass().getSimpleName() + " shows:");
			printTexts(root);
			// Width and height come from Robolectric's layout of the decor view; the NATIVE
			// graphics mode is what lets draw produce real pixels.
			Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
			root.draw(new Canvas(picture));
			// The file is written relative to the working directory, and the target directory must
			// already exist.
			try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
				picture.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("== picture: target/screen.png");
		} finally {
			server.stop();
		}
	}

	private static void printTexts(View view) {
		// Views that are not visible are skipped together with everything under them.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Empty texts are left out of the output.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				printTexts(group.getChildAt(i));
			}
		}
	}
}

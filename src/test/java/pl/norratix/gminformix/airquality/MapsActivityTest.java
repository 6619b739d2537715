/*
 * Opens the map screen with lat and lng extras and checks three things. The layer manager's point
 * must carry exactly those coordinates, the toolbar must have its title, and the navigation button
 * must finish the activity.
 */
package pl.norratix.gminformix.airquality;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageButton;

import androidx.appcompat.widget.Toolbar;

import com.mapbox.geojson.Point;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import norratix.groups_only.R;
import pl.norratix.gminformix.activity.MapsActivity;

@RunWith(RobolectricTestRunner.class)
public class MapsActivityTest {

	/** The map screen as a message's location opens it: the point's coordinates in the extras. */
	@Test
	public void mapShowsThePointPassedInAndGoesBack() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MapsActivity.class)
				.putExtra("lat", 52.0736).putExtra("lng", 21.0252);
		MapsActivity activity = Robolectric.buildActivity(MapsActivity.class, intent).setup().get();
		// Idling lets work posted during setup run before the point is read.
		shadowOf(Looper.getMainLooper()).idle();

		Point point = activity.getLayerManager().getPoint();
		// A delta of 0 requires the doubles to come through unchanged.
		assertEquals(52.0736, point.latitude(), 0);
		assertEquals(21.0252, point.longitude(), 0);
		Toolbar toolbar = activity.findViewById(R.id.toolbar);
		assertEquals("Mapa", toolbar.getTitle().toString());
		// The toolbar's ImageButton child is its up button, and clicking it must finish the
		// activity rather than navigate inside it.
		for (int i = 0; i < toolbar.getChildCount(); i++) {
			View child = toolbar.getChildAt(i);
			if (child instanceof ImageButton) child.performClick();
		}
		assertTrue(activity.isFinishing());
	}
}

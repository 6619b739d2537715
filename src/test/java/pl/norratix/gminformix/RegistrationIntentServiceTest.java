/*
 * Checks that the push-token registration service registers the tokens with the server once, and
 * that running it again posts nothing new. Before each test, ServerTestSupport starts the server
 * and empties Realm; after it, the server is stopped.
 */
package pl.norratix.gminformix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.AppPreferences;

@RunWith(RobolectricTestRunner.class)
public class RegistrationIntentServiceTest {
	private ServerTestSupport support;

	@Before
	public void setUp() throws Exception {
		support = new ServerTestSupport(RuntimeEnvironment.getApplication());
	}

	@After
	public void tearDown() {
		support.stop();
	}

	@Test
	public void registersThePushTokensOnceWithTheServer() throws Exception {
		RegistrationIntentService service = Robolectric.buildService(RegistrationIntentService.class).create().get();
		service.onHandleIntent(new Intent());
		// The registration finishes in background work, so the test waits for both the app's
		// registered flag and the token preferences' sent flag.
		ServerTestSupport.await(() -> AppPreferences.instance.getGcmRegistered()
				&& AndroidApplication.Companion.getComponentManager().tokenPreferences().getSent());

		assertTrue(AppPreferences.instance.getGcmRegistered());
		// The list is read while holding the server's monitor, as the other tests do when they
		// touch its data.
		synchronized (support.server) {
			assertEquals(1, support.server.list("tokens").size());
		}
		service.onHandleIntent(new Intent());
		// When nothing is sent there is no flag to wait for, so a fixed pause gives a repeated
		// post time to arrive before the count is checked again.
		Thread.sleep(300);
		synchronized (support.server) {
			assertEquals(1, support.server.list("tokens").size());
		}
	}
}

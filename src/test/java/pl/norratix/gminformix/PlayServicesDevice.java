/*
 * Makes Robolectric's device look as if Play Services were present. install() registers the
 * package under the version code the client library itself requires. The shadow then answers
 * availability from the package manager alone, so install() must run before anything asks. Tests
 * that skip install() get SERVICE_MISSING.
 */
package pl.norratix.gminformix;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The device side of Play Services for tests and the start command: install() puts the Play Services
 * package on Robolectric's device, as a phone has it, and the shadow reports it available when it is
 * installed in a version the app can use (the package's signature, which only Google's build carries,
 * is not checked). Use with @Config(shadows = PlayServicesDevice.Shadow.class,
 * instrumentedPackages = "com.google.android.gms.common").
 */
public final class PlayServicesDevice {
	private static final String PACKAGE = "com.google.android.gms";

	public static void install(Context context) {
		PackageInfo info = new PackageInfo();
		info.packageName = PACKAGE;
		// Using the library's own required version code makes the installed version equal the
		// minimum it asks for, so the shadow answers SUCCESS.
		info.versionCode = GoogleApiAvailability.GOOGLE_PLAY_SERVICES_VERSION_CODE;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = PACKAGE;
		// The application info is marked enabled, as a working installed package is.
		info.applicationInfo.enabled = true;
		shadowOf(context.getPackageManager()).installPackage(info);
	}

	@Implements(GoogleApiAvailability.class)
	public static class Shadow {
		@Implementation
		protected int isGooglePlayServicesAvailable(Context context, int minApkVersion) {
			try {
				PackageInfo info = context.getPackageManager().getPackageInfo(PACKAGE, 0);
				return info.versionCode >= minApkVersion ? ConnectionResult.SUCCESS : ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED;
			} catch (PackageManager.NameNotFoundException e) {
				return ConnectionResult.SERVICE_MISSING;
			}
		}
	}
}

/*
 * Location service that runs while screens are bound to it. In onCreate it asks the
 * LocationManager for updates from each provider enabled at that moment, and each fix goes to
 * Server.sendLocation with a new GPSHandler. GPSActivity's BIND_AUTO_CREATE binding creates the
 * service. When the last screen unbinds, the system destroys it, and onDestroy removes the
 * listener. The static helpers work without the service: they check provider state and show a
 * dialog leading to the system location settings.
 */
package norratix.groups_only.services;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.Settings;
import android.util.Log;

import norratix.groups_only.GPSHandler;
import norratix.groups_only.R;
import norratix.groups_only.network.Server;

/**
 * Location service, bound by the screens (GPSActivity) while the GPS setting is on: sends each new
 * position to the server. The static checks and alerts serve the settings screen.
 */
public class GPS extends Service implements LocationListener
{
	/**
	 * Minimum interval in milliseconds (one minute) and minimum movement in metres, passed to
	 * requestLocationUpdates.
	 */
	private static final long MIN_TIME = 60000;
	private static final float MIN_DISTANCE = 50;

	/**
	 * Kept so onDestroy can remove the listener it registered.
	 */
	private LocationManager manager = null;

	public static boolean areBothProvidersEnabled(Context context)
	{
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		// Both providers must be on; isAnyProviderEnabled below needs only one.
		return lm.isProviderEnabled(LocationManager.GPS_PROVIDER)
			&& lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
	}

	public static boolean isAnyProviderEnabled(Context context)
	{
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		return lm.isProviderEnabled(LocationManager.GPS_PROVIDER)
			|| lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
	}

	public static void showNoBothProvidersEnabledAlert(Activity activity)
	{
		showAlert(activity, R.string.gps_a_not_both_providers);
	}

	public static void showNoGPSAlert(Activity activity)
	{
		showAlert(activity, R.string.gps_a_no_provider);
	}

	private static void showAlert(final Activity activity, int message)
	{
		new AlertDialog.Builder(activity)
			.setMessage(message)
			.setPositiveButton(R.string.gps_a_settings, new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int which)
				{
					activity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
				}
			})
			.setNegativeButton(R.string.no, null)
			.show();
	}

	@Override
	public void onCreate()
	{
		super.onCreate();
		manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		try
		{
			// Only providers enabled at creation are registered; onProviderEnabled is empty, so
			// one switched on later is not added while the service lives.
			for(String provider : new String[] { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER })
				if(manager.isProviderEnabled(provider))
					manager.requestLocationUpdates(provider, MIN_TIME, MIN_DISTANCE, this);
		}
		catch(SecurityException e)
		{
			// Without location permission, requestLocationUpdates throws; the service stays bound
			// but never sends a position.
			Log.d("GPS", "no location permission");
		}
	}

	@Override
	public void onDestroy()
	{
		// One removeUpdates for this listener covers every provider registered in onCreate.
		manager.removeUpdates(this);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent)
	{
		// A plain Binder gives clients no interface; the binding only keeps the service alive.
		return new Binder();
	}

	@Override
	public void onLocationChanged(Location location)
	{
		// Registered from onCreate on the main thread, so fixes arrive there; coordinates are sent
		// as decimal text, e.g. 52.1 becomes "52.1".
		Server.getInstance().sendLocation(new GPSHandler(),
			String.valueOf(location.getLatitude()), String.valueOf(location.getLongitude()));
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras)
	{
	}

	@Override
	public void onProviderEnabled(String provider)
	{
	}

	@Override
	public void onProviderDisabled(String provider)
	{
	}

	/**
	 * The screens' connection to the service.
	 */
	public static class GPSConntection implements ServiceConnection
	{
		/**
		 * True between onServiceConnected and onServiceDisconnected. The latter runs when the
		 * service's process is lost, not on unbindService, so the field stays true after a normal
		 * unbind.
		 */
		public boolean connected = false;

		public void onServiceConnected(ComponentName name, IBinder service)
		{
			connected = true;
		}

		public void onServiceDisconnected(ComponentName name)
		{
			connected = false;
		}
	}
}

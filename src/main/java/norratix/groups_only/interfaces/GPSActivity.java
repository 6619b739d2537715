/*
 * Screens that extend this bind the GPS service in onStart and unbind it in onStop. With
 * BIND_AUTO_CREATE, the service therefore lives only while at least one such screen is started and
 * the GPS preference was on when it started. App.refreshVisibleActivity calls refresh on the
 * visible screen when a push arrives; subclasses override it to take the data. The dialog helpers
 * and the access check are called by subclasses from their own code.
 */
package norratix.groups_only.interfaces;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.actionbarsherlock.app.SherlockActivity;

import norratix.groups_only.Preferences;
import norratix.groups_only.R;
import norratix.groups_only.SplashActivity;
import norratix.groups_only.services.GPS;

/**
 * Base of the screens of a registered user: binds the location service while the GPS setting is
 * on, and is the activity App.refreshVisibleActivity refreshes when a push comes.
 */
public class GPSActivity extends SherlockActivity
{
	/**
	 * Non-null exactly while this activity holds a binding, which tells onStop whether to unbind.
	 */
	protected GPS.GPSConntection servCon = null;

	@Override
	protected void onStart()
	{
		super.onStart();
		// Read on every start, so turning the setting on or off takes effect the next time a
		// screen starts.
		if(Preferences.getGPSStatus())
		{
			servCon = new GPS.GPSConntection();
			bindService(new Intent(this, GPS.class), servCon, Context.BIND_AUTO_CREATE);
		}
	}

	@Override
	protected void onStop()
	{
		// unbindService throws IllegalArgumentException for a connection that was never bound, so
		// it is skipped when the setting was off.
		if(servCon != null)
		{
			unbindService(servCon);
			// Cleared so that a later stop without a new bind does not unbind again.
			servCon = null;
		}
		super.onStop();
	}

	/**
	 * Called on the main thread with a push's GCMIntentService.RefreshData. Returns true when the
	 * user should still get a notification.
	 */
	public boolean refresh(Object data)
	{
		// The default keeps the notification; a subclass returns false once it has shown the data
		// itself.
		return true;
	}

	/**
	 * A user with no contact id goes back to the start screen, which leads to registration.
	 */
	protected void assertIfUserCanAccess()
	{
		if(Preferences.getUserContactId().equals(""))
		{
			startActivity(new Intent(this, SplashActivity.class));
			// Finishing removes this screen from the back stack, so Back from the start screen
			// doesn't return to it.
			finish();
		}
	}

	/**
	 * Asks before the app is left with Back.
	 */
	protected void exitPrevent(final Activity activity)
	{
		new AlertDialog.Builder(activity)
			.setTitle(R.string.other_a_r_u_sure)
			.setMessage(R.string.other_a_exit)
			.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int which)
				{
					// Finishes the activity passed in, which need not be this one.
					activity.finish();
				}
			})
			.setNegativeButton(R.string.no, null)
			.show();
	}

	/**
	 * Tells of a newer version and offers its page in the store.
	 */
	protected void updateAvailable(final Activity activity)
	{
		new AlertDialog.Builder(activity)
			.setTitle(R.string.update_a_title)
			.setMessage(R.string.update_a_message)
			.setPositiveButton(R.string.update_a_get, new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int which)
				{
					// The package name is read at run time, so the store page follows whatever id
					// the app was built with.
					activity.startActivity(new Intent(Intent.ACTION_VIEW,
						Uri.parse("market://details?id=" + activity.getPackageName())));
				}
			})
			.setNegativeButton(R.string.no, null)
			.show();
	}
}

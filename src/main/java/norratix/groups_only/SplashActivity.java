/*
 * Splash screen that waits for both a fixed timer and the reply to a terms request before routing
 * the user. onStart starts both, and each one calls the synchronized setReady, which only sets
 * skipped on the first call and picks the next screen on the second. The choice depends on the
 * stored contact id, the user id and whether the terms are new. onStop cancels the timer.
 */
package norratix.groups_only;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import java.util.Timer;
import java.util.TimerTask;

import norratix.groups_only.interfaces.NonGPSActivity;
import norratix.groups_only.network.Server;

public class SplashActivity extends NonGPSActivity
{
	private Timer timer = null;
	private boolean skipped = false;
	private boolean newRegulations = false;

	/**
	 * Minimum splash time in milliseconds, 3000 ms.
	 */
	private static final int DELAY_TIME = 3000;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash_activity);
		getSupportActionBar().hide();
	}

	@Override
	public void onStart()
	{
		super.onStart();

		// Each start waits anew for both the delay and a terms reply.
		skipped = false;
		timer = new Timer();
		timer.schedule(new SplashTask(), DELAY_TIME);

		getServerTimestamp();
	}

	@Override
	public void onResume()
	{
		super.onResume();
	}

	@Override
	public void onStop()
	{
		super.onStop();

		killTimer();
	}

	private void getServerTimestamp()
	{
		Server.getInstance().getTerms(new GetTermsHandler(this));
	}

	private synchronized void killTimer()
	{
		if(timer != null)
		{
			timer.cancel();
			timer.purge();
			timer = null;
		}
	}

	// moves on only on the second call, i.e. once both the splash delay and the terms request are done
	private synchronized void setReady()
	{
		if(skipped)
		{
			// A non-empty contact id leads to the groups screen or the new-terms screen; otherwise
			// a non-empty user id leads to registration terms or the wait screen, and with neither
			// the user goes to registration.
			if(!Preferences.getUserContactId().equals(""))
			{
				if(newRegulations)
				{
					Intent intent = new Intent(SplashActivity.this, RegulationActivity.class);
					intent.putExtra(RegulationActivity.VIEW_CONTEXT, RegulationActivity.VIEW_CONTEXT_NEW_REGULATIONS);
					startActivity(intent);
				}
				else
				{
					startActivity(new Intent(SplashActivity.this, GroupsActivity.class));
				}
			}
			else if(!Preferences.getUserId().equals(""))
			{
				if(newRegulations)
				{
					Intent intent = new Intent(SplashActivity.this, RegulationActivity.class);
					intent.putExtra(RegulationActivity.VIEW_CONTEXT, RegulationActivity.VIEW_CONTEXT_REGISTRATION);
					startActivity(intent);
				}
				else
				{
					startActivity(new Intent(SplashActivity.this, RegisterWaitActivity.class));
				}
			}
			else
			{
				startActivity(new Intent(SplashActivity.this, RegisterActivity.class));
			}
			finish();
		}
		else
		{
			skipped = true;
		}
	}

	private class SplashTask extends TimerTask
	{
		@Override
		public void run()
		{
			// Runs on the Timer's own thread, which is why setReady and killTimer are
			// synchronized.
			setReady();
		}
	}

	private static class GetTermsHandler extends Handler
	{
		private SplashActivity _caller = null;

		GetTermsHandler(SplashActivity caller)
		{
			_caller = caller;
		}

		@Override
		public void handleMessage(Message msg)
		{
			switch(msg.what)
			{
				case 1:
					// Set before setReady is called, so the routing call sees it whichever event
					// comes second.
					_caller.newRegulations = Preferences.getRegulationsIsNew();
					break;

				case 2:
					int status = Integer.valueOf(msg.arg1);

					// Status 1000 or 1001 with no stored user id shows a toast, finishes, and
					// returns without calling setReady, so no routing happens.
					if((status == 1000 || status == 1001) && Preferences.getUserId().equals(""))
					{
						Toast.makeText(_caller, R.string.server_no_connection, Toast.LENGTH_SHORT).show();
						_caller.finish();

						_caller = null;

						return;
					}

					// For other errors routing still proceeds, with newRegulations keeping its
					// previous value.
					Server.handleErrors(_caller, status);
					break;

				default:
					break;
			}

			Log.d("RDY", "request rdy");
			_caller.setReady();

			_caller = null;
		}
	}
}

/*
 * Shows the bytes received and sent since a stored baseline, in units of 1024 bytes. initData
 * reads the baselines from Preferences and onResume recomputes the totals from the Utils counters.
 * The reset button stores the current counters as the new baseline, both in Preferences and in the
 * fields.
 */
package norratix.groups_only;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

import norratix.groups_only.interfaces.GPSActivity;

public class TrafficActivity extends GPSActivity
{
	private TextView recv = null;
	private TextView sent = null;

	private long recvBytesBase = 0;
	private long sentBytesBase = 0;

	private String units;
	private String recvBase;
	private String sentBase;

	/**
	 * Divisor for the shown units, 1024 bytes each.
	 */
	private final static long UNIT_VALUE = 1024;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_traffic);
		getSupportActionBar().setTitle(R.string.traffic_a_title);

		bindViews();
		initData();
	}

	private void bindViews()
	{
		recv = (TextView)findViewById(R.id.traffic_received_text);
		sent = (TextView)findViewById(R.id.traffic_sent_text);
	}

	private void initData()
	{
		units = getResources().getString(R.string.traffic_a_unit);
		sentBase = getResources().getString(R.string.traffic_a_sent);
		recvBase = getResources().getString(R.string.traffic_a_received);

		recvBytesBase = Preferences.getTrafficRecv();
		sentBytesBase = Preferences.getTrafficSent();
	}

	@Override
	public void onResume()
	{
		super.onResume();
		updateStatus();
	}

	@Override
	public void onPause()
	{
		super.onPause();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		getSupportMenuInflater().inflate(R.menu.action_bar_back, menu);

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch(item.getItemId())
		{
			case R.id.menu_back_button:
				finish();
				break;

			default:
				break;
		}

		return super.onOptionsItemSelected(item);
	}

	private void updateStatus()
	{
		// For example, a counter of 5242880 with a base of 1048576 gives 4194304 / 1024 = 4096;
		// integer division drops any remainder below one unit.
		long recvKB = (Utils.getReceivedBytesCount() - recvBytesBase) / UNIT_VALUE;
		long sentKB = (Utils.getSentBytesCount() - sentBytesBase) / UNIT_VALUE;

		recv.setText(recvBase + " " + recvKB + units);
		sent.setText(sentBase + " " + sentKB + units);
	}

	private void resetTraffic()
	{
		long rb = Utils.getReceivedBytesCount();
		long sb = Utils.getSentBytesCount();
		// The baseline is persisted, so reopening the screen keeps counting from the reset.
		Preferences.setTrafficRecv(rb);
		Preferences.setTrafficSent(sb);
		recvBytesBase = rb;
		sentBytesBase = sb;

		updateStatus();
	}

	/**
	 * Called from the layout's onClick attribute; only the reset button is handled.
	 */
	public void onClickHandler(View view)
	{
		switch(view.getId())
		{
			case R.id.traffic_reset_button:
				resetTraffic();
				break;

			default:
				break;
		}
	}
}

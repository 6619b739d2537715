/*
 * Shows the stored registration text while the account waits. A refresh queries
 * Server.getRegisterState through GetRegisterStateHandler under a progress dialog. A retry wipes
 * the stored ids and user data and returns to RegisterActivity. initPD, killPD and error are
 * package-private so other classes in the package can drive the dialog and report failures.
 */
package norratix.groups_only;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

import norratix.groups_only.interfaces.NonGPSActivity;
import norratix.groups_only.network.Server;

public class RegisterWaitActivity extends NonGPSActivity {
	ProgressDialog pd = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_wait_activity);
		getSupportActionBar().setTitle(R.string.register_wait_a_title);

		initViews();
	}

	private void initViews() {
		TextView tv = (TextView) findViewById(R.id.register_wait_message);
		// getRegisterText falls back to "Witaj!" when no text has been stored.
		tv.setText(Preferences.getRegisterText());
	}

	public void onClickHandler(View view) {
		switch (view.getId()) {
			case R.id.refresh:
				// The dialog opens before the request, so it covers the whole wait for the reply.
				initPD();
				Server.getInstance().getRegisterState(new GetRegisterStateHandler(this));

				break;

			case R.id.retry:
				// The ids are reset to "", their getters' default, and setUserData(null) removes
				// phone and nick, so registration restarts from an empty state.
				Preferences.setUserId("");
				Preferences.setUserContactId("");
				Preferences.setUserData(null);
				startActivity(new Intent(this, RegisterActivity.class));
				finish();
				break;
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.action_bar_back, menu);

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.menu_back_button:
				finish();
				break;
		}

		return super.onOptionsItemSelected(item);
	}

	void initPD() {
		pd = ProgressDialog.show(this, getResources().getString(R.string.wait),
			getString(R.string.register_wait_a_sync_in_progress));
	}

	void killPD() {
		// The null check lets this run when no dialog is open, and nulling pd makes a second call
		// do nothing.
		if (pd != null) {
			pd.dismiss();

			pd = null;
		}
	}

	/**
	 * Reports a failed status from arg1, preferring handleErrors' own handling, then closes the
	 * dialog and this activity (but not under the 205 terms dialog).
	 */
	static void error(RegisterWaitActivity _context, Message msg) {
		int status = Integer.valueOf(msg.arg1);

		if (!Server.handleErrors(_context, status)) {
			Toast.makeText(_context, R.string.register_wait_a_error_sync, Toast.LENGTH_SHORT)
				.show();
		}

		// The dialog closes whichever way the status was reported.
		_context.killPD();

		if (status != 205)
			_context.finish();
	}
}

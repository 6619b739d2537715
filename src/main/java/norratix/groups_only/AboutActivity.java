/*
 * Shows an about screen: a web view loads a page whose address comes from a string resource, a
 * text view shows the app's version name, and the action bar menu opens the licenses screen.
 * onCreate inflates the layout, binds the views and only then fills them, because initData needs
 * the bound views.
 */
package norratix.groups_only;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

import norratix.groups_only.interfaces.GPSActivity;
import norratix.groups_only.network.Server;

public class AboutActivity extends GPSActivity {
	
	private	WebView about	=	null;
	private TextView tv		=	null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.about_activity);
		this.getSupportActionBar().setTitle(R.string.about_a_title);
		bindViews();
		initData();
	}
	
	private void bindViews() {
		about 	= 	(WebView)findViewById(R.id.about_activity_web_view);
		tv		=	(TextView)findViewById(R.id.about_application_version);
	}
	
	private void initData() {
		// Pages load through Server.WebClient instead of the default client. The loading toast
		// only announces the load and is not tied to when the page finishes.
		about.setWebViewClient(new Server.WebClient());
		about.loadUrl(getString(R.string.about_a_link));
		Toast.makeText(this, R.string.loading, Toast.LENGTH_SHORT).show();
	
		tv.setText(getString(R.string.settings_a_about_application_version)+" "+BuildDependent.VERSION_NAME);
	}
	
	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.action_bar_about, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch(item.getItemId()) {
			case R.id.menu_about_licenses_button:
				startActivity(new Intent(this, LicensesActivity.class));
				break;
			default:
				break;
		}
		
		return super.onOptionsItemSelected(item);
	}
}

/*
 * Shows the terms page in a WebView and, from the int extra stored under VIEW_CONTEXT, decides
 * which of the accept, unregister and next buttons and the checkbox are shown and what they do.
 * onCreate binds the views, installs the WebView client and wires the buttons; onStart then opens
 * a progress dialog and loads the URL from Preferences, and the client's onPageFinished closes it.
 * The pd field is shared by onStart, onPageFinished, the accept button and onStop, so each new
 * dialog replaces the reference to the previous one. Accepting sends a request to Server, while
 * the registration and next paths write regulation flags to Preferences and move to another
 * screen.
 */
package norratix.groups_only;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Toast;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

import norratix.groups_only.interfaces.GPSActivity;
import norratix.groups_only.network.Server;

public class RegulationActivity extends GPSActivity
{
	/**
	 * Key of the intent extra read in initData; SplashActivity puts one of the VIEW_CONTEXT_*
	 * values under it.
	 */
	public final static String VIEW_CONTEXT = "view_context";

	private Button accept = null;
	private Button unregister = null;
	private Button next = null;
	private WebView regulations = null;
	private CheckBox checkBox = null;

	/**
	 * A missing extra reads as VIEW_CONTEXT_UNKNOWN, which takes the default branch: accept and
	 * unregister get no click listener and only the checkbox toggling of next is wired.
	 */
	public final static int VIEW_CONTEXT_UNKNOWN = 0;
	public final static int VIEW_CONTEXT_REGISTRATION = 1;
	public final static int VIEW_CONTEXT_NEW_REGULATIONS = 2;
	public final static int VIEW_CONTEXT_LOOK = 3;

	/**
	 * Dialog shown while the page loads or a terms acceptance runs; it is created in onStart and
	 * AcceptButton and dismissed in onPageFinished and onStop.
	 */
	ProgressDialog pd = null;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.regulations_activity);

		bindViews();
		initViews();
		initData();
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
		if(item.getItemId() == R.id.menu_back_button)
			finish();
		return super.onOptionsItemSelected(item);
	}

	private void bindViews()
	{
		accept = (Button)findViewById(R.id.regulations_button_accept);
		unregister = (Button)findViewById(R.id.regulations_button_unregister);
		next = (Button)findViewById(R.id.regulations_button_next);
		regulations = (WebView)findViewById(R.id.regulations_view);
		checkBox = (CheckBox)findViewById(R.id.regulations_accept);
	}

	private void initViews()
	{
		regulations.setWebViewClient(new Server.WebClient()
		{

			@Override
			public void onPageFinished(WebView view, String url)
			{
				// Closes the dialog opened in onStart, so it relies on onStart having run before
				// the page finishes.
				pd.dismiss();
				super.onPageFinished(view, url);
			}

			// web links from the terms page are opened in an external browser
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url)
			{
				// Returning false lets the WebView load the URL itself; true means the link was
				// handed to another app.
				boolean code = false;

				// Only absolute http and https links leave the WebView; null and other schemes
				// fall through with false.
				if(url != null && (url.startsWith("http://") || url.startsWith("https://")))
				{
					try
					{
						view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
						code = true;
					}
					catch(ActivityNotFoundException e)
					{
						// No app can open the link, so a toast is shown and false is returned,
						// leaving the load to the WebView.
						Toast.makeText(RegulationActivity.this, R.string.regulations_a_link_format_error, Toast.LENGTH_SHORT).show();
					}
				}

				return code;
			}
		});
	}

	private void initData()
	{
		// The "terms" title is used once the terms were accepted, the "changes" title otherwise;
		// the registration case overrides it below.
		getSupportActionBar().setTitle(Preferences.getRegulationsAccepted() ? R.string.regulations_a_title_terms : R.string.regulations_a_title_changes);

		// Next stays disabled until the checkbox is ticked; the registration case replaces this
		// listener.
		next.setEnabled(false);
		checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				next.setEnabled(isChecked);
			}
		});

		switch(getIntent().getIntExtra(VIEW_CONTEXT, VIEW_CONTEXT_UNKNOWN))
		{
			case VIEW_CONTEXT_LOOK:
				next.setVisibility(View.GONE);
				checkBox.setVisibility(View.GONE);

				// Look mode with terms already accepted leaves nothing to confirm, so every
				// control is hidden; otherwise accept and unregister behave as in new-regulations
				// mode.
				if(Preferences.getRegulationsAccepted())
				{
					unregister.setVisibility(View.GONE);
					accept.setVisibility(View.GONE);
					checkBox.setVisibility(View.GONE);
				}
				else
				{
					accept.setOnClickListener(new AcceptButton());
					unregister.setOnClickListener(new UnregisterButton());
				}
				break;

			case VIEW_CONTEXT_NEW_REGULATIONS:
				accept.setOnClickListener(new AcceptButton());
				unregister.setOnClickListener(new UnregisterButton());
				next.setOnClickListener(new NextButton());
				break;

			// In registration the checkbox drives accept instead of next, and accept records
			// acceptance locally, with no server call, before moving to RegisterActivityPart2.
			case VIEW_CONTEXT_REGISTRATION:
				getSupportActionBar().setTitle(R.string.regulations_a_title_terms);

				unregister.setVisibility(View.GONE);
				next.setVisibility(View.GONE);
				accept.setEnabled(false);
				checkBox.setText("Wyrażam zgodę na postanowienia regulaminu");
				// Replacing the listener set above means next no longer follows the checkbox here.
				checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
				{
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
					{
						accept.setEnabled(isChecked);
					}
				});

				accept.setText("Dalej");
				accept.setOnClickListener(new View.OnClickListener()
				{
					public void onClick(View v)
					{
						Preferences.setRegulationsIsNew(false);
						Preferences.setRegulationsAccepted(true);

						startActivity(new Intent(RegulationActivity.this, RegisterActivityPart2.class));
						// Finishing removes this screen from the back stack, so back does not
						// return to the terms.
						finish();
					}
				});
				break;

			default:
				break;
		}
	}

	@Override
	public void onStart()
	{
		super.onStart();

		// A new dialog and a reload happen each time the activity becomes visible, because onStop
		// dismisses the dialog.
		pd = ProgressDialog.show(RegulationActivity.this, getResources().getString(R.string.wait), getResources().getString(R.string.regulations_a_get));
		String url = Preferences.getRegulationsUrl();
		Log.d("URL", url);
		regulations.loadUrl(url);
	}

	@Override
	public void onStop()
	{
		super.onStop();
		if(pd != null) pd.dismiss();
	}

	private class AcceptButton implements View.OnClickListener
	{
		public void onClick(View v)
		{
			Server.getInstance().acceptTerms(new AcceptNewTermsHandler(RegulationActivity.this));
			// The dialog is assigned after the request is issued; the reply handler receives this
			// activity.
			pd = ProgressDialog.show(RegulationActivity.this, RegulationActivity.this.getText(R.string.wait), RegulationActivity.this.getText(R.string.regulations_a_terms_in_progress));
		}
	}

	private class UnregisterButton implements View.OnClickListener
	{
		public void onClick(View v)
		{
			SettingsActivity.UnregisterManager.unregister(RegulationActivity.this);
			// The flag is cleared as soon as the confirmation dialog is shown, before the user
			// answers it.
			Preferences.setRegulationsIsNew(false);
		}
	}

	private class NextButton implements View.OnClickListener
	{
		public void onClick(View v)
		{
			// Checked again here, although next is only enabled while the box is ticked.
			if(checkBox.isChecked())
			{
				Preferences.setRegulationsIsNew(false);
				startActivity(new Intent(RegulationActivity.this, GroupsActivity.class));
				finish();
			}
			else
			{
				Toast.makeText(RegulationActivity.this, R.string.regulations_a_no_checkbox_checked, Toast.LENGTH_SHORT).show();
			}
		}
	}
}

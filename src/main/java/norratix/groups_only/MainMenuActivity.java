/*
 * Start screen that registers for GCM and deletes old messages on creation, then shows counts of
 * subscribed groups and chats on its two buttons, which open the matching screens. The counts are
 * recomputed in onStart, so they refresh whenever the screen comes back into view. A menu item
 * unregisters from GCM, clears preferences and every database table, and closes the screen.
 */
package norratix.groups_only;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

import norratix.groups_only.database.SQLiteHelper;
import norratix.groups_only.database.managers.ChatManager;
import norratix.groups_only.database.managers.GroupManager;
import norratix.groups_only.interfaces.GPSActivity;

public class MainMenuActivity extends GPSActivity {

	// Przyciski:
	private Button groupsButton = null;
	private Button chatsButton = null;
	ProgressDialog pd = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_menu_activity);
		// Action Bar:
		getSupportActionBar().setTitle(R.string.main_menu_a_title);
		// Rejestracja w serwisie GCM
		GCMUtils.registerInGCM(App.getAppContext());
		Utils.deleteOldMsgs();
		// Witanie:
		bindViews();
		initViews();
	} // onCreate
	
	private void bindViews() {
		groupsButton = (Button) findViewById(R.id.main_menu_button_groups);
		chatsButton = (Button) findViewById(R.id.main_menu_button_chats);
	} // bindViews
	
	private void initViews() {
		// Button texts start blank and are filled by onStart, which runs after onCreate.
		groupsButton.setText("");
		chatsButton.setText("");
	} // initViews
	
	@Override
	public void onStart() {
		super.onStart();
		// Wyświetlenie ilości grup:
		syncChats();
		GroupManager gmgr = new GroupManager(App.getAppContext());
		try {
			// Counts only rows matching subscribed_to = 1. The manager is closed in finally even
			// if the count throws.
			groupsButton.setText("Grupy: " + gmgr.getTableObjectsCount("subscribed_to = 1 ", null));
		} finally {
			gmgr.close();
		}
	} // onStart
	
	private void syncChats() {
		ChatManager cmgr = new ChatManager(App.getAppContext());
		try {
			// Counts every chat row, with no filter; the manager is closed in finally as above.
			chatsButton.setText("Chaty: " + cmgr.getTableObjectCount());
		} finally {
			cmgr.close();
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.action_bar_main_menu, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.settings:
			Intent i = new Intent(this, SettingsActivity.class);
			startActivity(i);

			break;
		case R.id.action_bar4:
			// Undoes the setup: GCM registration, saved preferences and all tables are cleared,
			// then the screen closes.
			GCMUtils.unregisterInGCM(App.getAppContext());
			Preferences.clearPrefs();
			SQLiteHelper.clearAllTables(App.getAppContext());
			finish();
			break; // Wyczyszczenie danych
		}
		return super.onOptionsItemSelected(item);
	} // onOptionsItemSelected

	public void onClickHandler(View view) {
		switch (view.getId()) {
		case R.id.main_menu_button_groups:
			startActivity(new Intent(this, GroupsActivity.class));
			break;
		case R.id.main_menu_button_chats:
			startActivity(new Intent(this, ChatsActivity.class));
			break;
		} // switch
	} // onClickHandler

} // MainMenuActivity

/*
 * Lets the user pick groups to join in three ways: ticking them in an expandable list of
 * voivodships, owners and groups, typing codes, or scanning a QR code. The combined set goes to a
 * Joiner. The list starts as one empty pack per voivodship read from the local database. Expanding
 * a voivodship shows the shared pd dialog and asks the server for that voivodship's timestamp.
 * TimestampHandler either re-reads the database or starts StructSyncHandler, which fetches owners
 * with groups, stores the new timestamp and re-reads the database. The dialog click callback
 * clears the input and closes the screen if anything was joined.
 */
package norratix.groups_only;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.Toast;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import norratix.groups_only.database.managers.GroupManager;
import norratix.groups_only.database.managers.VoivodshipManager;
import norratix.groups_only.database.tables.Group;
import norratix.groups_only.database.tables.Owner;
import norratix.groups_only.database.tables.Voivodship;
import norratix.groups_only.groupjoiner.Joiner;
import norratix.groups_only.interfaces.GPSActivity;
import norratix.groups_only.network.Server;
import norratix.groups_only.view.GroupsX3ExpListAdapter;
import norratix.groups_only.view.X3ExpListAdapter;

public class GroupsJoinActivity extends GPSActivity implements DialogInterface.OnClickListener,
		X3ExpListAdapter.OnChildHandler<Group> {

	// Stałe:
	public static final int REQUEST_QR_CODE = 0x00000100;

	// View:
	private EditText searchEdit = null;
	private EditText codesEdit = null;
	/**
	 * Progress dialog shown when a voivodship starts expanding, replaced on each expansion. It is
	 * package-private so the static handlers can dismiss it through their caller reference.
	 */
	ProgressDialog pd = null;
	private ExpandableListView expList = null;
	private GroupsX3ExpListAdapter adapter = null;

	// Dane:
	private List<X3ExpListAdapter.X3DataPack<Voivodship, X3ExpListAdapter.X3DataPack<Owner, Group>>> data = null;

	// Zważaj:
	private Joiner joiner = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.group_join_activity);
		// Action Bar:
		getSupportActionBar().setTitle(R.string.groups_join_a_title);
		// Na początek:
		bindViews();
		// Order matters here: bindViews sets expList and getData fills data, and initViews needs
		// both to build and attach the adapter.
		getData();
		initViews();
	} // onCreate

	private void bindViews() {
		codesEdit = (EditText) findViewById(R.id.group_join_codes_edit);
		searchEdit = (EditText) findViewById(R.id.group_join_search_edit);
		expList = (ExpandableListView) findViewById(R.id.group_join_explist);
	} // bindViews

	/**
	 * Loads one pack per voivodship with no owners or groups yet. The manager is closed in finally
	 * even if the query throws.
	 */
	private void getData() { // Wszystkie województwa z ich dołami:
		VoivodshipManager vMgr = new VoivodshipManager(App.getAppContext());
		try {
			data = vMgr.getEmptyStructure(); // null != dane jakakolwiek
			// wartość.
		} finally {
			vMgr.close();
		}
	} // getData

	// Zmiana struktury danego województwa (zaczytanie nowych grup i ewentualna
	// aktualizacja kupek).
	private void getStructForVoi(String voiCode) {
		// Replaces the children of each pack whose voivodship code matches with owners and groups
		// read from the database, then redraws the list. Both handlers call this, so it needs
		// adapter, which exists only after initViews.
		for (X3ExpListAdapter.X3DataPack<Voivodship, X3ExpListAdapter.X3DataPack<Owner, Group>> pack : data) { // Szukanie pakietu, którego struktura ma zostać zmieniona:
			if (pack.parent.code.equals(voiCode)) {
				// Wybranie
				VoivodshipManager mgr = new VoivodshipManager(App.getAppContext());
				try {
					pack.childs = mgr.getVoivodshipDataWithAllOwners(voiCode, false, true);
				} finally {
					mgr.close();
				}
				adapter.notifyDataSetChanged();
			}
		}
	} // getStructForVoi
	
	private void initViews() { // Ustawienie adaptera i nasłuchiwaczy:
		adapter = new GroupsX3ExpListAdapter(this, data, this);
		expList.setAdapter(adapter);
		expList.setGroupIndicator(null);
		expList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View view, int pos, long id) {
				// Jeżeli grupa jest rozwijana, wykonywane jest rzeczy pobrania
				// nowej struktury:
				if (!parent.isGroupExpanded(pos)) { // Okno oczekiwania:
					// Only a collapsed group, one about to expand, starts a sync; collapsing does
					// nothing extra. The dialog stays open until a handler dismisses it.
					String pdTitle = GroupsJoinActivity.this.getResources().getString(R.string.wait);
					String pdMsg = GroupsJoinActivity.this.getResources().getString(R.string.groups_join_a_groups_sync);
					pd = ProgressDialog.show(GroupsJoinActivity.this, pdTitle, pdMsg);
					// Jeżeli był klik na województwo:
					Voivodship voi = adapter.getData().get(pos).parent;
					// Pobranie timestampa wojewódźtwa z serwera:
					Server.getInstance().getVoivodshipTimestamp( new TimestampHandler(voi, GroupsJoinActivity.this),
							String.valueOf(0), voi.code);
				} // if

				// Returning false leaves the click unconsumed, so the list still expands or
				// collapses the group itself while the sync runs.
				return false;
			} // onGroupClick
		});
	} // initViews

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
	
	public void onClickHandler(View view) {
		switch (view.getId()) {
		case R.id.group_join_search_button:
			Utils.hideKeyboard(this);
			// Filters the adapter by the typed text; notifyDataSetChanged then redraws the list
			// with the result.
			String pattern = searchEdit.getText().toString();
			adapter.search(pattern);
			adapter.notifyDataSetChanged();
			break;
		case R.id.group_join_scan_qr_code_button:
			Intent i = new Intent(this, QrCodesActivity.class);
			// The scan result comes back to onActivityResult under REQUEST_QR_CODE.
			startActivityForResult(i, REQUEST_QR_CODE);
			break;
		case R.id.group_join_accept_button:
			// Typed codes are normalized, every "TAK." occurrence is removed, and the text is
			// split on single spaces; e.g. a normalized "TAK.A1 B2" becomes "A1 B2", then A1 and
			// B2.
			String codesString = codesEdit.getText().toString().trim();
			codesString = Utils.getSTDPatternFormat(codesString);
			codesString = codesString.replace("TAK.", "");
			String[] codes = codesString.split(" ");
			// Copying the selected keys into a new set leaves the adapter's map untouched, and the
			// set merges duplicates between typed and ticked codes.
			Set<String> selected = new HashSet<String>(adapter.getSelected().keySet());
			for (String c : codes)
				selected.add(c);
			// Split yields "" for empty input or doubled spaces, so it is removed. With nothing
			// typed or ticked the set ends empty and only a toast is shown.
			selected.remove("");
			if (selected.size() == 0)
				Toast.makeText(this, R.string.groups_join_a_error_no_codes, Toast.LENGTH_SHORT).show();
			else { // Dołączanie do podanych grup:
				// onClick later reads joiner, so joiner has to be created here before any dialog
				// can call back.
				joiner = new Joiner(this, this);
				joiner.joinToGroups(selected);
			} // if
			break;
		} // switch
	} // onClickHandler

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case REQUEST_QR_CODE:
			// Cancelled scans are ignored. The parameter data here is the result Intent and
			// shadows the field of the same name.
			if (resultCode == RESULT_OK) {
				String code = data.getStringExtra("param_qr_code");
				GroupManager mgr = new GroupManager(App.getAppContext());
				try {
					// The scanned text is looked up as a group code in the local database. An
					// unknown code leaves the selection as it was and shows an error toast.
					Group g = mgr.getTableObject(code);
					String text;
					if (g != null) {
						adapter.changeSelected(g);
						text = getString(R.string.groups_join_a_qr_ok);
					} else
						text = getString(R.string.groups_join_a_qr_error);
					Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
				} finally {
					mgr.close();
				}
			} // if(resultCode == RESULT_OK)
			break;
		} // switch(requestCode)
	} // onActivityResult

	@Override
	public void onClick(DialogInterface dialog, int which) { // Procedura powrotu:
		// Clears typed codes and ticked groups in every case. It closes the screen only if joiner
		// reports at least one joined group, and it relies on joiner, which only the accept button
		// creates.
		codesEdit.setText(""); // Czyszczenie krajobrazu:
		adapter.getSelected().clear();
		Utils.hideKeyboard(this);
		// Jeżeli coś ZOSTAŁO DOŁĄCZONE to zrób powrót:
		if (joiner.getJoined().size() > 0)
			finish();
	} // onClick

	@Override
	public void onChildClick(View v, Group c) {
		// Changes the clicked group's selection state and recolours its row to match.
		adapter.changeSelected(c);
		adapter.changeColor(v, c.code);
	} // onChild

	@Override
	public void onChildLongClick(View v, Group c) {} // Bez akcji

	//
	// /////////////////////////////////////////// S T A T I C ////////////////////////////////////////////////
	//

	// Obsługa intramesów Server.getInstance().getVoivodshipTimestamp:
	private static class TimestampHandler extends Handler {
		/**
		 * As a static nested class it holds no implicit activity reference. The voivodship and
		 * activity are kept explicitly and nulled after the first message, so each instance serves
		 * one reply.
		 */
		private Voivodship _voi;
		private GroupsJoinActivity _caller;

		public TimestampHandler(Voivodship voi, GroupsJoinActivity caller) {
			_voi = voi;
			_caller = caller;
		} // TimestampHandler

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// what 1 carries the server timestamp as a Long in obj.
			case 1:
				// Pobranie ze strony norratix.groups_only.bazy timestampa dla
				// wybranego województwa:
				VoivodshipManager mgr = new VoivodshipManager(_caller);
				long localStamp = mgr.getVoivodshipTimestamp(_voi.code);
				mgr.close();
				long serverStamp = (Long) msg.obj;
				// A newer server stamp starts a fetch: local 100 and server 150 fetch, while equal
				// or older stamps just re-read the database. On the fetch path the dialog stays
				// open for StructSyncHandler to dismiss.
				if (serverStamp > localStamp) { // Pobranie z serwera grup i
												// właścicieli:
					Server.getInstance().getOwnersWithGroups( new StructSyncHandler(_caller, _voi, serverStamp), _voi.code); 
				} //
				else { // Zaczytanie całej struktury z bazy:
					_caller.getStructForVoi(_voi.code);
					_caller.pd.dismiss();
				}
				break;
			// what 2 is a failure with the status in arg1. The generic toast shows only when
			// Server.handleErrors returns false.
			case 2:
				// Zamknięcie okna postępu:
				_caller.pd.dismiss();
				// Powiadomienie o błędzie i dobrnięcie do końca funkcji:
				int status = Integer.valueOf(msg.arg1);
				if (!Server.handleErrors(_caller, status))
					Toast.makeText(_caller, R.string.groups_join_a_data_load_problem, Toast.LENGTH_SHORT).show();
				break;
			} // switch(msg.what)

			// Uwolnienie zasobów:
			_voi = null;
			_caller = null;
		} // handleMessage

	} // TimestampHandler

	/**
	 * Finishes a fetch started by TimestampHandler. The server stamp is stored only on success, so
	 * after a failure the local stamp stays older and the next expansion fetches again.
	 */
	private static class StructSyncHandler extends Handler {
		private GroupsJoinActivity _caller;
		private Voivodship _voi;
		private long _timeStamp;

		public StructSyncHandler(GroupsJoinActivity caller, Voivodship voi, long timeStamp) {
			_caller = caller;
			_voi = voi;
			_timeStamp = timeStamp;
		} // StructSyncHandler

		@Override
		public void handleMessage(Message msg) {
			// After the switch the dialog is dismissed for any message. _caller is nulled last
			// because that dismissal goes through it.
			switch (msg.what) {
			case 1:
				// Zapisanie w bazie timestampa tego województwa:
				VoivodshipManager mgr = new VoivodshipManager(_caller);
				// Storing the stamp makes later expansions skip the fetch until the server stamp
				// grows.
				mgr.setVoivodshipTimestamp(_voi.code, _timeStamp);
				mgr.close();
				// Pobranie całej struktury z bazy i zwrócenie pakietu z
				// przypisaniem:
				_caller.getStructForVoi(_voi.code);
				break;
			case 2:
				int status = Integer.valueOf(msg.arg1);
				// The result of handleErrors is ignored here, so the sync error toast shows on
				// every failure.
				Server.handleErrors(_caller, status);
				// Nie wstawione do bazy:
				Toast.makeText(_caller, R.string.groups_join_a_error_groups_sync, Toast.LENGTH_SHORT).show();

				break;
			} // switch(msg.what)

			// uwolnienie zasobów:
			_voi = null;
			// Zamknięcie okna postępu:
			_caller.pd.dismiss();
			// Ostateczne uwolnienie:
			_caller = null;
		} // handleMessage
	} // StructSyncHandler

} // GroupsJoinActivity

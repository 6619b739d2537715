/*
 * Shows license texts in an expandable list, one parent per license with its text as the child.
 * The list is built from a string array resource whose entries alternate between the two.
 */
package norratix.groups_only;

import android.os.Bundle;
import android.widget.ExpandableListView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

import java.util.ArrayList;
import java.util.List;

import norratix.groups_only.interfaces.GPSActivity;
import norratix.groups_only.view.BasePairedExpandableListViewAdapter;
import norratix.groups_only.view.LicenseExpandableListViewAdapter;

public class LicensesActivity extends GPSActivity {

	// Dane:
	private ExpandableListView list = null;
	private LicenseExpandableListViewAdapter adapter = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.licenses_activity);
		// Action Bar:
		getSupportActionBar().setTitle(R.string.licenses_a_title);
		// Działo się:
		bindViews();
		// bindViews has to run first, since initData sets the adapter on list.
		initData();
	} // onCreate
	
	private void bindViews() {
		list = (ExpandableListView) findViewById(R.id.licenses_activity_list);
	} // bindViews
	
	private void initData() {
		adapter = new LicenseExpandableListViewAdapter(this, getLicensesData());
		list.setAdapter(adapter);
	} // initData
	
	private List<BasePairedExpandableListViewAdapter.DataPair<String,String>> getLicensesData() {
		String[] licenses = getResources().getStringArray(R.array.array_licenses);
		// Capacity is half the array length, one pair per two entries.
		ArrayList<BasePairedExpandableListViewAdapter.DataPair<String,String>> lics = new ArrayList<BasePairedExpandableListViewAdapter.DataPair<String,String>>(licenses.length/2);
		// Entries are read in pairs, index i as parent and i+1 as child, so a four-entry array
		// gives ([0],[1]) and ([2],[3]). The array needs an even length, or licenses[i+1] goes out
		// of bounds on the last step.
		for(int i=0; i<licenses.length; i+=2) {
			BasePairedExpandableListViewAdapter.DataPair<String,String> lic = new BasePairedExpandableListViewAdapter.DataPair<String,String>();
			lic.parent = licenses[i];
			lic.child = licenses[i+1];
			lics.add(lic);
		} // for(...)
		return lics;
	} // getLicensesData
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.action_bar_back, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// The back item closes the screen; the call still falls through to super.
		case R.id.menu_back_button:
			finish();
			break;
		}
		return super.onOptionsItemSelected(item);
	}
	
} // LicensesActivity

/*
 * Joins the group codes chosen by the user in two counted phases, then shows a report. Phase one:
 * for each code not yet in the local Group table, it asks the server for the code's voivodship,
 * then syncs that voivodship's owners and groups once; VoiCodeGetHandler and VoiSyncHandler count
 * each code off through dec. When that count reaches zero, phase two sends a join request for
 * every code now known locally, and GroupJoinHandler counts those off through dec2. When dec2
 * reaches zero, the report dialog replaces the progress dialog.
 */
package norratix.groups_only.groupjoiner;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.util.Log;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import norratix.groups_only.App;
import norratix.groups_only.R;
import norratix.groups_only.database.managers.GroupManager;
import norratix.groups_only.database.managers.OwnerManager;
import norratix.groups_only.database.tables.Group;
import norratix.groups_only.database.tables.Owner;
import norratix.groups_only.network.Server;
import norratix.groups_only.view.X3ExpListAdapter;

/** Klasa w postaci oddzielnego obiektu rozpoczyna proces dołączania do wybranych kodów grup
 * 
 * @param context - Activity, w którym wywołana została metoda joinToGroups
 * @param raportOk - Obsługa zdarzenia kliknięcia OK w oknie z raportem wykonania procesu dołączania
 * 
 */
public class Joiner {

	Set<String> selected = null; // display&selection list
	Set<String> voiCodesRequested = null; // voivodship code requested list (we must join to groups)
	Set<String> joined = null;
	Activity context = null;
	DialogInterface.OnClickListener raportOk = null;
	boolean termsChanged = false;
	ProgressDialog pd = null;
	/**
	 * Counts the callbacks still outstanding in the current phase. It is reset to the number of
	 * selected codes at the start of each phase.
	 */
	Integer left = 0;

	public Joiner(Activity a, DialogInterface.OnClickListener x3Listener) {
		super();
		joined = new HashSet<String>();
		context = a;
		raportOk = x3Listener;

	}

	
	/**
	 * Counts off one phase-one code. Only the call that brings the count to zero starts phase two.
	 */
	void dec() {
		synchronized (left) {
			if (--left > 0)
				return;			
		}
		joinToGroups();
	}
	
	/**
	 * Counts off one phase-two code. Only the call that brings the count to zero builds the
	 * report.
	 */
	void dec2() {
		synchronized (left) {
			if (--left > 0)
				return;			
		}
		generateRaport();
	}
	
	
	/**
	 * If no group was joined and any handler saw code 205, the progress dialog closes and
	 * Server.handle205 runs instead of a report.
	 */
	private void generateRaport() {
		AlertDialog.Builder dialog = new AlertDialog.Builder(context);
		dialog.setTitle(context.getString(R.string.joiner_raport_title));
		StringBuilder msg;
		if (joined.size() == 0)
			if (termsChanged) {
				pd.dismiss();
				Server.handle205(context);
				return;
			}
			else
				msg = new StringBuilder(context.getString(R.string.joiner_raport_group_codes_error));
		else {

			
			// The header count is the size of the joined set. When the joined set has exactly one
			// entry the header uses the singular form.
			msg = new StringBuilder("Poprawnie dołączono\ndo ").append(joined.size());
			if (joined.size() == 1)
				msg.append(" grupy:\n");
			else
				msg.append(" grup:\n");
			int i = 0;
			OwnerManager omgr = new OwnerManager(App.getAppContext());
			try {
				// Groups are mapped by code and owners by short_name, because Group.owner_id is
				// looked up against Owner.short_name.
				List<X3ExpListAdapter.X3DataPack<Owner, Group>> data = omgr.getOwnersWithGroups(true);
				HashMap<String,Owner> owners = new HashMap<String,Owner>();
				HashMap<String,Group> groups = new HashMap<String,Group>();
				for (X3ExpListAdapter.X3DataPack<Owner, Group> pack : data) {
					for (Group g : pack.childs)
						groups.put(g.code, g);
					owners.put(pack.parent.short_name, pack.parent);
				}
				// A joined code whose group or owner is missing locally is left out of the list
				// but still counted in the header. For example, with 3 joined codes and one group
				// missing, the header says 3 and the list shows entries 1 and 2.
				for (String code : joined) {
					Group g = groups.get(code);
					if (g == null)
						continue;
					Owner o = owners.get(g.owner_id);
					if (o == null)
						continue;
					Log.d("JOINER", "" + g.code); 
					msg.append(++i).append(". ").append(g.name).append(" (").append(o.full_name).append(")\n");
				}
			}
			finally {
				omgr.close();
			}
		} 
		dialog.setMessage(msg.toString());
		dialog.setPositiveButton("OK", this.raportOk);
		pd.dismiss();
		dialog.show();
	}
	
	/**
	 * Returns the live set itself, not a copy.
	 */
	public Set<String> getJoined() {
		return joined;
	}
	
	/**
	 * Shows the progress dialog, then starts phase one with one callback expected per code. Codes
	 * already present locally are counted off at once. With an empty set no callback runs, so
	 * neither phase two nor the report is reached.
	 */
	public void joinToGroups(Set<String> codes) {
		pd = ProgressDialog.show(context, context.getString(R.string.wait), "Trwa dołączanie do grup...");
		selected = codes;
		left = selected.size();
		voiCodesRequested = new HashSet<String>();
		GroupManager gmgr = new GroupManager(App.getAppContext());
		try {
			for (String gc : selected)
				if (gmgr.getTableObjectsCount("code like ? ", new String[] {gc}) == 0)
					Server.getInstance().getVoivodshipCode(new VoiCodeGetHandler(this), gc);
				else
					dec();
		}
		finally {
			gmgr.close();
		}
	}
	
	/**
	 * Phase two, reached from dec. Codes still unknown after the sync are counted off without a
	 * request, so the count still reaches zero.
	 */
	private void joinToGroups() {
		left = selected.size();
		GroupManager gmgr = new GroupManager(App.getAppContext());
		try {
			for (String gc : selected) {
				if (gmgr.getTableObjectsCount("code like ? ", new String[] {gc}) != 0)
					Server.getInstance().joinToGroup(new GroupJoinHandler(gc, this), gc);
				else
					dec2();
			}
		}
		finally {
			gmgr.close();
		}
	}
	
	/**
	 * Returns true only the first time a voivodship code is added. Several group codes from one
	 * voivodship therefore trigger a single sync.
	 */
	boolean putToCodesRequested(String code) {
		synchronized (voiCodesRequested) {
			boolean newTo = voiCodesRequested.add(code);
			return newTo;
		}
	}
	
}

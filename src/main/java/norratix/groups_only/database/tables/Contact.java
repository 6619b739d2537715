/*
 * Holds one contact's data. It picks one of two display forms from the phone length, and it
 * matches a search pattern against the normalized name, surname or nick.
 */
package norratix.groups_only.database.tables;

import org.json.JSONArray;

import norratix.groups_only.Utils;
import norratix.groups_only.interfaces.Searchable;

public class Contact implements Searchable {

	public String id;
	public String phone;
	public String hashMD5;
	public String hashSHA;
	/**
	 * These four fields start as empty strings rather than null, so that match and both toString
	 * forms can concatenate and normalize them at once.
	 */
	public String name = "";
	public String surname = "";
	public String nick = "";
	public String email = "";

	public JSONArray groups;
	public boolean is_ignored;

	@Override
	public String toString() {
		// A phone shorter than 7 characters gets the nick-first form, for example a 5-character
		// phone gives "nick (name surname)". The phone must be non-null here.
		if (phone.length() < 7)
			return toStringUnknown();
		else
			return toStringKnown();
	}

	public String toStringKnown() {
		return (this.name + " " + this.surname);
	}

	public String toStringUnknown() {
		return (this.nick + " (" + this.name + " " + this.surname + ")");
	}

	@Override
	public boolean match(String pattern) {
		String _pattern = Utils.getSTDPatternFormat(pattern);
		// The fields are tried in order: name, then surname, then nick. Any one substring hit
		// returns true. The pattern is normalized once and reused for all three.
		if (Utils.getSTDPatternFormat(name).contains(_pattern))
			return true;
		else if (Utils.getSTDPatternFormat(surname).contains(_pattern))
			return true;
		else if (Utils.getSTDPatternFormat(nick).contains(_pattern))
			return true;
		return false;
	}

}

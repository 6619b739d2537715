/*
 * Holds one chat's data. It finds the chat by searching its name: the name and the pattern both go
 * through Utils.getSTDPatternFormat, then a substring test decides the match.
 */
package norratix.groups_only.database.tables;

import org.json.JSONArray;

import norratix.groups_only.Utils;
import norratix.groups_only.interfaces.Searchable;

public class Chat implements Searchable {

	public static final String CHAT_OWNER_CODE = "norratix.requestwrapper.chat_owner_code";
	
	public String id;
	public String admin_id;
	public String name;
	public boolean starred;
	public JSONArray members;
	
	@Override
	public String toString() {
		return name;
	}
	
	@Override
	public boolean match(String pattern) {
		// Both sides get the same normalization, so the search works on their shared normalized
		// form rather than on raw text.
		String compString = Utils.getSTDPatternFormat(name);
		String pat = Utils.getSTDPatternFormat(pattern);
		if (compString.contains(pat)) return true;
		return false;
	}

}

/*
 * Holds one group's data, keyed by code and linked to its owner through owner_id. Its name is both
 * its display text and the field that search matches against.
 */
package norratix.groups_only.database.tables;

import norratix.groups_only.Utils;
import norratix.groups_only.interfaces.Searchable;

public class Group  implements Searchable {
	
	public String code;
	public String name;
	public String owner_id;
	public boolean is_active;
	public boolean subscribed_to;
	public boolean starred;
	
	@Override
	public boolean match(String pattern) {
		String compString = Utils.getSTDPatternFormat(name);
		String pat = Utils.getSTDPatternFormat(pattern);
		if (compString.contains(pat)) return true;
		return false;
	}
	
	@Override
	public String toString() {
		return name;
	}
}

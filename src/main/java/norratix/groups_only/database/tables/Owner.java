/*
 * Holds one owner's data. Search looks only at full_name, while the display shows both names.
 */
package norratix.groups_only.database.tables;

import norratix.groups_only.Utils;
import norratix.groups_only.interfaces.Searchable;

public class Owner  implements Searchable {
	
	public boolean commune;
	public boolean is_active;
	public boolean subscribed_to;
	public String full_name;
	public String short_name;
	public String region_id;
	
	@Override
	public boolean match(String pattern) {
		String compString = Utils.getSTDPatternFormat(full_name);
		String pat = Utils.getSTDPatternFormat(pattern);
		if (compString.contains(pat)) return true;
		return false;
	}
	
	@Override
	public String toString() {
		// For example, short_name "ABC" and full_name "Alpha" display as "ABC: Alpha".
		return short_name + ": " + full_name;
	}

}

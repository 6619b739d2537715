/*
 * Holds one voivodship: its region, code and name. It displays by name and is searched by name.
 */
package norratix.groups_only.database.tables;

import norratix.groups_only.Utils;
import norratix.groups_only.interfaces.Searchable;

public class Voivodship implements Searchable {

	public String name;
	public String region_id;
	public String code;
	public long timestamp;
	
	/**
	 * Every field gets a non-null default, so toString and match work on a freshly built object.
	 */
	public Voivodship() {
		name = "";
		region_id = "";
		code = "";
		timestamp = 0;
	}
	
	/**
	 * The parameters come in a different order from the fields: region_id, code, name, timestamp.
	 */
	public Voivodship(String region_id, String code, String name, long timestamp) {
		this.name = name;
		this.region_id = region_id;
		this.code = code;
		this.timestamp = timestamp;
	}
	
	@Override
	public String toString() {
		return name;
	}
	
	@Override
	public boolean match(String pattern) {
		String compString = Utils.getSTDPatternFormat(name);
		String pat = Utils.getSTDPatternFormat(pattern);
		if (compString.contains(pat)) return true;
		return false;
	}
	

}

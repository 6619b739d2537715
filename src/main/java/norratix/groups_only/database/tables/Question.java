/*
 * Describes one poll question. type is one of the three TYPE constants, which decide how
 * PollAnswer validates the answer. min and max bound the number of choices for multiple-choice
 * questions.
 */
package norratix.groups_only.database.tables;

import org.json.JSONArray;

import norratix.groups_only.interfaces.Searchable;

public class Question implements Searchable {

	public static final int TYPE_OPEN = 1;
	public static final int TYPE_MULTIPLE = 2;
	public static final int TYPE_SINGLE = 3;
	
	public String id;
	public String pollId;
	public String title;
	public int order;
	public int min;
	public int max;
	public int type;
	public boolean requaied;
	public JSONArray options;
	@Override
	public boolean match(String pattern) {
		// Always true, so a question passes every search filter.
		return true;
	}
}

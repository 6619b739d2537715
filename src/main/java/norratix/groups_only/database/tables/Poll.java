/*
 * Holds a poll's header and its ordered list of questions.
 */
package norratix.groups_only.database.tables;

import java.util.List;

public class Poll {

	public String poll_id;
	public String description;
	public String title;
	public long expires;
	public boolean readOnly;
	public List<Question> questions;
}

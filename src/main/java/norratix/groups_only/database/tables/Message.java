/*
 * Holds one message's row data. The ATT_TYPE constants are the values for attachment_type, and the
 * string constants are type labels. Search matches the pattern against the text of the
 * Base64-encoded body.
 */
package norratix.groups_only.database.tables;

import norratix.groups_only.Utils;
import norratix.groups_only.interfaces.Searchable;

public class Message implements Searchable {
	
	public static final int ATT_TYPE_IMG = 0;
	public static final int ATT_TYPE_MOVIE = 1;
	public static final int ATT_TYPE_SOUND = 2;
	public static final int ATT_TYPE_POLL=3;
	public static final int ATT_TYPE_DOCUMENT=4;
	
	public static final String DIALOG_MESSAGE = "DialogMessage";
	public static final String CHAT_MESSAGE = "ChatMessage";
	public static final String ORDINARY="Ordinary";
	public static final String POLL="Poll";
	
	public String id;
	public String group_code;
	public String chat_id;
	public String contact_id;
	/**
	 * Stored as Base64-encoded bytes, and match decodes it with Utils.decodeBase64 before
	 * comparing.
	 */
	public byte[] body;
	public int priority;
	public long sent_date;
	public long expire_date;
	public String type;
	public boolean locked;
	public boolean read;
	public boolean can_reply;
	public String attachment_uri;
	public int attachment_type;
	public int attachment_size;
	public long read_time;
	
	
	
	@Override
	public boolean match(String pattern) {
		// The body is decoded first, so the pattern is compared against the message text rather
		// than against the raw encoded bytes.
		String compString = Utils.getSTDPatternFormat(Utils.decodeBase64(body));
		String pat = Utils.getSTDPatternFormat(pattern);
		if (compString.contains(pat)) return true;
		return false;
	}

}

/*
 * Binds a conversation's messages to rows, resolving authors through ContactManager and formatting
 * send times. Binding has a side effect: the first time an unread message with an id is drawn, it
 * is flagged read, saved through MessageManager and reported to Server, so scrolling past a
 * message marks it read. Tapping a poll attachment asks Server for the poll with a PollGetHandler.
 */
package norratix.groups_only.view;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.List;

import norratix.groups_only.R;
import norratix.groups_only.Utils;
import norratix.groups_only.database.managers.ContactManager;
import norratix.groups_only.database.managers.MessageManager;
import norratix.groups_only.database.tables.Contact;
import norratix.groups_only.database.tables.Message;
import norratix.groups_only.network.Server;

/**
 * Rows of a conversation: author, text, time and attachment. The user's own messages are tinted.
 * A message shown for the first time is marked read here and on the server; a poll attachment
 * opens the poll when tapped.
 */
public class MessagesAdapter extends BaseArrayAdapter<Message>
{
	/**
	 * This array is indexed by attachment_type, and a type outside 0..4 leaves the attachment
	 * hidden.
	 */
	private static final String[] ATT_NAMES = { "Zdjęcie", "Film", "Nagranie", "Ankieta - dotknij, aby wypełnić", "Dokument" };

	private String myContactId;
	private ContactManager contacts;
	private MessageManager messages;
	private SimpleDateFormat format = Utils.getTimeFormater();

	public MessagesAdapter(Activity context, int rowLayout, String myContactId, List<Message> items, ContactManager cm, MessageManager mm)
	{
		super(context, rowLayout, items);
		this.myContactId = myContactId;
		this.contacts = cm;
		this.messages = mm;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		View row = convertView != null ? convertView : LayoutInflater.from(context).inflate(textViewResourceId, null);
		final Message m = get(position);
		// With a null myContactId, no message counts as the user's own.
		boolean mine = m.contact_id != null && m.contact_id.equals(myContactId);

		// The author stays empty when the message has no contact id, and an unknown contact falls
		// back to the raw id.
		String author = "";
		if(mine)
			author = context.getString(R.string.message_a_me);
		else if(m.contact_id != null && !m.contact_id.equals(""))
		{
			Contact c = contacts.getTableObject(m.contact_id);
			author = c != null ? c.toString() : m.contact_id;
		}
		((TextView) row.findViewById(R.id.message_template_author)).setText(author);
		((TextView) row.findViewById(R.id.message_template_text)).setText(Utils.decodeBase64(m.body));
		((TextView) row.findViewById(R.id.message_template_date)).setText(format.format(new Date(m.sent_date * 1000)) + (m.locked ? " (zablokowana)" : ""));
		// The colour is set in both cases so a recycled row loses the tint.
		row.setBackgroundColor(mine ? 0xffdcedc8 : Color.WHITE);

		TextView att = (TextView) row.findViewById(R.id.message_template_attachment);
		boolean hasAtt = m.attachment_uri != null && !m.attachment_uri.equals("") && m.attachment_type >= 0 && m.attachment_type < ATT_NAMES.length;
		att.setVisibility(hasAtt ? View.VISIBLE : View.GONE);
		att.setText(hasAtt ? ATT_NAMES[m.attachment_type] : "");
		att.setOnClickListener(hasAtt && m.attachment_type == Message.ATT_TYPE_POLL ? new View.OnClickListener()
		{
			public void onClick(View v)
			{
				Server.getInstance().getPoll(new PollGetHandler(context), m.attachment_uri);
			}
		} : null);
		// setOnClickListener turns clickability on, but a null listener does not turn it off, so
		// this line resets it for non-poll rows that reuse a poll row.
		att.setClickable(hasAtt && m.attachment_type == Message.ATT_TYPE_POLL);

		if(!m.read && m.id != null)
		{
			// The flag is flipped before saving so a later redraw of the same object does not save
			// and report it again.
			m.read = true;
			messages.updateTableObject(m, m.id);
			Server.getInstance().setMessageAsRead(null, m.id);
		}
		return row;
	}
}

/*
 * Shows chats in a list, each row with the chat's text and a time looked up by chat id. A row is
 * drawn bold when the unread-count map holds a positive count for that chat. Both maps can be
 * swapped through setTimes and setUnreadMsgs, and the two sort methods reorder the shown objects
 * list by name or by time.
 */
package norratix.groups_only.view;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import norratix.groups_only.R;
import norratix.groups_only.Utils;
import norratix.groups_only.database.tables.Chat;

public class ChatsArrayAdapter  extends BaseArrayAdapter<Chat>{

	public ChatsArrayAdapter(Context context, List<Chat> objects,Map<String, Long> times,HashMap<String,Integer> hasUnreadMsgs) {
		super(context, R.layout.listview_row_chat,objects);
		_times=times;
		_hasUnreadMsgs=hasUnreadMsgs;
	}
	
	public void setTimes(Map<String, Long> times) {
		_times=times;
	}
	
	public void setUnreadMsgs(HashMap<String,Integer> unreadMsgs) {
		this._hasUnreadMsgs=unreadMsgs;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row=convertView;
		Holder holder=null;
		
		if(row==null)
		{
			row=LayoutInflater.from(context).inflate(textViewResourceId, null);
			
			holder=new Holder();
			holder.text=(TextView)row.findViewById(R.id.listview_row_chat_text);
			holder.date=(TextView)row.findViewById(R.id.listview_row_chat_date);
			
			row.setTag(holder);
		}
		else{
			holder=(Holder)row.getTag();
		}
		
		// Rows are recycled, so the normal typeface is set first; otherwise a row reused from an
		// unread chat would stay bold.
		holder.text.setTypeface(Typeface.DEFAULT);
		holder.date.setTypeface(Typeface.DEFAULT);
		
		if(_hasUnreadMsgs!=null)
		{
			Integer unreadmsgs=_hasUnreadMsgs.get(objects.get(position).id);
			if((unreadmsgs!=null) && (unreadmsgs>0))
			{
				holder.text.setTypeface(Typeface.DEFAULT_BOLD);
				holder.date.setTypeface(Typeface.DEFAULT_BOLD);
			}
		}
	
		// _times is read without a null check, unlike _hasUnreadMsgs, so it must be set.
		Long time = _times.get(get(position).id);
		
		holder.text.setText(get(position).toString());
		// Times are stored in seconds and multiplied by 1000 because Date takes milliseconds;
		// chats with no time show the literal "Brak".
		holder.date.setText( time==null ? "Brak" : format.format(new Date(time*1000)) );

		return row;
	}
	
	private Map<String, Long> _times;
	private SimpleDateFormat format = Utils.getTimeFormater();
	
	private HashMap<String,Integer> _hasUnreadMsgs=null;

	private static class Holder
	{
		TextView text=null;
		TextView date=null;
	}
	
	public void sortByNames()
	{	
		// Sorts only objects; a later search refills objects from allObjects in that list's own
		// order.
		Collections.sort(this.objects, new Comparator<Chat>() {
			@Override
			public int compare(Chat lhs, Chat rhs) {
				return Utils.getSTDPatternFormat(lhs.name).compareTo(Utils.getSTDPatternFormat(rhs.name));
			}
		});
	}
	
	// newest first, chats without a time last
	public void sortByDates()
	{
		Collections.sort(this.objects, new Comparator<Chat>() {
			@Override
			public int compare(Chat lhs, Chat rhs) {
				Long tlhs=_times.get(lhs.id);
				Long trhs=_times.get(rhs.id);
				// For example, times 5 and 9 give trhs.compareTo(tlhs) > 0, so the chat with 9
				// comes first; a chat without a time compares as greater than one with a time.
				return trhs!=null ? (tlhs!=null ? trhs.compareTo(tlhs) : 1) : (tlhs!=null ? -1 : 0);
			}
		});
	}
	
}

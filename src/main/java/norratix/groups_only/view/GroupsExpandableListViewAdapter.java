/*
 * Shows owners as groups and their subscribed groups as children, each row with a name, a
 * last-message time and an unread badge. The three maps are held here and can be swapped through
 * the setters, and rows read whichever maps are set when they are next drawn. Both row kinds go
 * through bind, and the two sort methods reorder groupsData in place, the owners first and then
 * each owner's groups.
 */
package norratix.groups_only.view;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import norratix.groups_only.R;
import norratix.groups_only.Utils;
import norratix.groups_only.database.tables.Group;
import norratix.groups_only.database.tables.Owner;

/**
 * Owners with the groups the user subscribed to: each row shows the name, the time of the last
 * message ("Brak" when none) and the unread count. Times are keyed by group code and by owner
 * short name, unread counts by owner then group code; any map may be null.
 */
public class GroupsExpandableListViewAdapter extends BaseExpandableListViewAdapter<Owner, Group>
{
	private HashMap<String, Long> groupTimes = null;
	private HashMap<String, Long> ownerTimes = null;
	private HashMap<String, HashMap<String, Integer>> notRead = null;
	private SimpleDateFormat format = Utils.getTimeFormater();

	public GroupsExpandableListViewAdapter(Context context, List<X3ExpListAdapter.X3DataPack<Owner, Group>> data,
			HashMap<String, Long> groupTimes, HashMap<String, Long> ownerTimes,
			HashMap<String, HashMap<String, Integer>> notRead)
	{
		super(context, data);
		this.groupTimes = groupTimes;
		this.ownerTimes = ownerTimes;
		this.notRead = notRead;
	}

	public void setGroupTimes(HashMap<String, Long> groupTimes)
	{
		this.groupTimes = groupTimes;
	}

	public void setOwnerTimes(HashMap<String, Long> ownerTimes)
	{
		this.ownerTimes = ownerTimes;
	}

	public void setNotReadCounter(HashMap<String, HashMap<String, Integer>> notRead)
	{
		this.notRead = notRead;
	}

	/**
	 * Sums one owner's unread counts. A null code adds every group of the owner, which owner rows
	 * use, while a code adds only that group. For example, {A: {g1: 2, g2: 3}} gives 5 for (A,
	 * null) and 3 for (A, g2), and a missing map or owner gives 0.
	 */
	private int unread(String owner, String code)
	{
		if(notRead == null || notRead.get(owner) == null)
			return 0;
		int sum = 0;
		for(String c : notRead.get(owner).keySet())
			if(code == null || c.equals(code))
				sum += notRead.get(owner).get(c);
		return sum;
	}

	/**
	 * Either map may be unset, so a null map and a missing key both give null.
	 */
	private static Long time(HashMap<String, Long> times, String key)
	{
		return times == null ? null : times.get(key);
	}

	/**
	 * Every property is set on each call because row may be a recycled view that showed another
	 * owner or group. Times are seconds, so a stored 90 becomes 90000 ms before formatting.
	 */
	private View bind(View row, String name, Long time, int unread, boolean owner)
	{
		if(row == null)
			row = inflater.inflate(R.layout.listview_row_group, null);
		TextView text = (TextView) row.findViewById(R.id.listview_row_group_text);
		text.setText(name);
		text.setTypeface(owner || unread > 0 ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
		row.setPadding(owner ? 0 : 40, 0, 0, 0);
		((TextView) row.findViewById(R.id.listview_row_group_date)).setText(time == null ? "Brak" : format.format(new Date(time * 1000)));
		// INVISIBLE rather than GONE keeps the badge's space, so rows line up whether or not they
		// show a count.
		TextView count = (TextView) row.findViewById(R.id.listview_row_group_unread);
		count.setText(String.valueOf(unread));
		count.setVisibility(unread > 0 ? View.VISIBLE : View.INVISIBLE);
		return row;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View recyclingView, ViewGroup parent)
	{
		Owner o = getGroup(groupPosition).parent;
		// An owner's time is keyed by its short name, and its badge sums all of its groups by
		// passing a null code.
		return bind(recyclingView, o.full_name, time(ownerTimes, o.short_name), unread(o.short_name, null), true);
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View recyclingView, ViewGroup parent)
	{
		Group g = getChild(groupPosition, childPosition);
		// The unread count is looked up under the owning owner's short name, so the same code
		// under two owners is counted separately.
		return bind(recyclingView, g.name, time(groupTimes, g.code), unread(getGroup(groupPosition).parent.short_name, g.code), false);
	}

	public void sortByNames()
	{
		Collections.sort(groupsData, new Comparator<X3ExpListAdapter.X3DataPack<Owner, Group>>()
		{
			public int compare(X3ExpListAdapter.X3DataPack<Owner, Group> l, X3ExpListAdapter.X3DataPack<Owner, Group> r)
			{
				return Utils.getSTDPatternFormat(l.parent.full_name).compareTo(Utils.getSTDPatternFormat(r.parent.full_name));
			}
		});
		for(X3ExpListAdapter.X3DataPack<Owner, Group> pack : groupsData)
			Collections.sort(pack.childs, new Comparator<Group>()
			{
				public int compare(Group l, Group r)
				{
					return Utils.getSTDPatternFormat(l.name).compareTo(Utils.getSTDPatternFormat(r.name));
				}
			});
	}

	// newest first, those without a time last
	public void sortByDates()
	{
		Collections.sort(groupsData, new Comparator<X3ExpListAdapter.X3DataPack<Owner, Group>>()
		{
			public int compare(X3ExpListAdapter.X3DataPack<Owner, Group> l, X3ExpListAdapter.X3DataPack<Owner, Group> r)
			{
				// With no map set every time is null, so all items compare equal and the stable
				// sort keeps the current order.
				return newestFirst(time(ownerTimes, l.parent.short_name), time(ownerTimes, r.parent.short_name));
			}
		});
		for(X3ExpListAdapter.X3DataPack<Owner, Group> pack : groupsData)
			Collections.sort(pack.childs, new Comparator<Group>()
			{
				public int compare(Group l, Group r)
				{
					return newestFirst(time(groupTimes, l.code), time(groupTimes, r.code));
				}
			});
	}

	/**
	 * Sorts descending with nulls last. For (100, 200), r.compareTo(l) is positive, so the later
	 * 200 comes first. For (null, 5), the result is 1, which puts the item without a time after
	 * the other. Two nulls compare equal.
	 */
	private static int newestFirst(Long l, Long r)
	{
		return r != null ? (l != null ? r.compareTo(l) : 1) : (l != null ? -1 : 0);
	}
}

/*
 * Shows licence name/text pairs. The name row uses the group layout, and the text is a plain
 * TextView built in code. Counts, items and ids come from the paired base class.
 */
package norratix.groups_only.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import norratix.groups_only.R;

/**
 * Licence names as groups, each with its text as the one child.
 */
public class LicenseExpandableListViewAdapter extends BasePairedExpandableListViewAdapter<String, String>
{
	public LicenseExpandableListViewAdapter(Context context, List<DataPair<String, String>> data)
	{
		super(context, data);
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent)
	{
		View row = convertView != null ? convertView : inflater.inflate(R.layout.listview_exp_row_group, null);
		((TextView) row.findViewById(R.id.listview_exp_row_group_text)).setText(getGroup(groupPosition));
		return row;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent)
	{
		// The cast holds because every child view handed back here was a TextView created by this
		// method.
		TextView text = convertView != null ? (TextView) convertView : new TextView(context);
		// Padding is in pixels and is reapplied on every call, whether the view is new or
		// recycled.
		text.setPadding(20, 10, 20, 10);
		text.setText(getChild(groupPosition, childPosition));
		return text;
	}
}

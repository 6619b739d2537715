/*
 * Adapts a list of parent/child pairs to an ExpandableListView where every group expands to
 * exactly one child: group i shows data[i].parent and its only child shows data[i].child.
 * Subclasses build the row views, and this class answers counts, items and ids straight from the
 * list, so data must not be null.
 */
package norratix.groups_only.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseExpandableListAdapter;

import java.util.List;

/**
 * An expandable list whose every group has exactly one child.
 */
public abstract class BasePairedExpandableListViewAdapter<P, C> extends BaseExpandableListAdapter
{
	protected Context context = null;
	protected LayoutInflater inflater = null;
	protected List<DataPair<P, C>> data = null;

	public BasePairedExpandableListViewAdapter(Context context, List<DataPair<P, C>> data)
	{
		this.context = context;
		this.data = data;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getGroupCount()
	{
		return data.size();
	}

	@Override
	public int getChildrenCount(int groupPosition)
	{
		return 1;
	}

	@Override
	public P getGroup(int groupPosition)
	{
		return data.get(groupPosition).parent;
	}

	@Override
	public C getChild(int groupPosition, int childPosition)
	{
		// childPosition is ignored because the only child is at position 0.
		return data.get(groupPosition).child;
	}

	@Override
	public long getGroupId(int groupPosition)
	{
		// Ids are positions, so they shift whenever the list changes; that is why hasStableIds
		// answers false.
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition)
	{
		return childPosition;
	}

	@Override
	public boolean hasStableIds()
	{
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition)
	{
		return false;
	}

	public static class DataPair<P, C>
	{
		public P parent;
		public C child;

		public DataPair()
		{
		}
	}
}

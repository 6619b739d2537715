/*
 * Shows contacts grouped under their groups, with a checkbox on each contact row whose state comes
 * from the inherited selected set. On a child click, the base class first toggles the child in
 * that set, and the overload here then flips the row's CheckBox to match without redrawing.
 */
package norratix.groups_only.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.TextView;

import java.util.List;
import java.util.Set;

import norratix.groups_only.R;
import norratix.groups_only.database.tables.Contact;
import norratix.groups_only.database.tables.Group;

public class ContactsInGroupsExpandableListViewAdapter
		extends
		BaseCheckableExpandableListViewAdapter<Group, Contact> {

	public ContactsInGroupsExpandableListViewAdapter(Context context,List<X3ExpListAdapter.X3DataPack<Group, Contact>> groups) {
		super(context, groups);
	}
	
	public ContactsInGroupsExpandableListViewAdapter(Context context,List<X3ExpListAdapter.X3DataPack<Group, Contact>> groups,Set<Contact> selected) {
		super(context, groups,selected);
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,boolean isLastChild, View convertView, ViewGroup parent) {
		
		View v=convertView;
		ChildHolder h=null;
		
		if(v==null)
		{
			v=inflater.inflate(R.layout.listview_row_checkbox, parent,false);
			h=new ChildHolder();
			h.tv=(TextView)v.findViewById(R.id.listview_row_checkbox_text);
			h.cb=(CheckBox)v.findViewById(R.id.listview_row_checkbox);
			// A focusable checkbox would take the row's clicks, so it is made unfocusable to let
			// child clicks reach the list.
			h.cb.setFocusable(false);
			v.setTag(h);
		}
		else{
			h=(ChildHolder)v.getTag();
		}
		
		Contact c=groupsData.get(groupPosition).childs.get(childPosition);
		h.tv.setText(c.toString());
		// Read from the set on every bind, so recycled rows show the right state.
		h.cb.setChecked(getSelected().contains(c));
		
		return v;
	}
	
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,View convertView, ViewGroup parent) {
		
		View v=convertView;
		Holder h=null;
		
		if(v==null)
		{
			v=inflater.inflate(R.layout.listview_exp_row_group, parent,false);
			h=new Holder();
			h.tv=(TextView)v.findViewById(R.id.listview_exp_row_group_text);
			v.setTag(h);
		}
		else{
			h=(Holder)v.getTag();
		}
		
		h.tv.setText(groupsData.get(groupPosition).parent.toString());
		
		return v;
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v,int groupPosition, int childPosition, long id, Contact childObject) {
		// Relies on the ChildHolder tag that getChildView sets on each child row.
		CheckBox cb=((ChildHolder)v.getTag()).cb;
		cb.setChecked(!cb.isChecked());
		// Returning false reports the click to ExpandableListView as not handled.
		return false;
	}
	
	private class Holder{
		TextView tv;
	}
	
	private class ChildHolder{
		TextView tv;
		CheckBox cb;
	}

}

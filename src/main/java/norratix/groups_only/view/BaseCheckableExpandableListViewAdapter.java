/*
 * Adds a set of selected children to the expandable adapter. A child click toggles that child's
 * membership and then hands the child object to the abstract onChildClick overload, which
 * subclasses implement to update the row. select, changeState and unselect let subclasses change
 * the set directly, and getSelected exposes it.
 */
package norratix.groups_only.view;

import android.content.Context;
import android.view.View;
import android.widget.ExpandableListView;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import norratix.groups_only.database.tables.Contact;
import norratix.groups_only.interfaces.Searchable;

public abstract class BaseCheckableExpandableListViewAdapter<GT extends Searchable,CT extends Searchable> extends
		BaseExpandableListViewAdapter<GT,CT> implements ExpandableListView.OnChildClickListener{

	public BaseCheckableExpandableListViewAdapter(Context context,List<X3ExpListAdapter.X3DataPack<GT, CT>> groups) {
		super(context, groups);
		selected=new HashSet<CT>();
	}
	
	/**
	 * Keeps the caller's set, so the caller sees every toggle made here.
	 */
	public BaseCheckableExpandableListViewAdapter(Context context,List<X3ExpListAdapter.X3DataPack<GT, CT>> groups,Set<CT> selected) {
		super(context, groups);
		this.selected=selected;
	}

	/*
	 * true- element nie jest juz w bazie
	 * false- element juz byl w bazie
	 */
	protected boolean select(CT e)
	{
		return selected.add(e);
	}
	
	/*
	 * true- element zostal dodany
	 * false- element zostal usuniety
	 */
	protected boolean changeState(CT e)
	{
		// For example, if e is already selected, it is removed and false is returned; a second
		// call adds it back and returns true.
		if(selected.contains(e))
		{
			selected.remove(e);
			return false;
		}
		else
		{
			selected.add(e);
			return true;
		}
	}
	
	protected boolean unselect(Contact contact) {
		return selected.remove(contact);
	}
	
	private Set<CT> selected=null;
	
	public Set<CT> getSelected()
	{
		return selected;
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v,int groupPosition, int childPosition, long id) {
		
		// The positions refer to groupsData, so after a search they index the filtered packs.
		CT obj=groupsData.get(groupPosition).childs.get(childPosition);
		
		if(selected.contains(obj))
			selected.remove(obj);
		else
			selected.add(obj);
		
		// The overload's result is returned to ExpandableListView as its answer to whether the
		// click was handled.
		return onChildClick(parent, v, groupPosition, childPosition, id, obj);
	}
	
	public abstract boolean onChildClick(ExpandableListView parent, View v,int groupPosition, int childPosition, long id,CT childObject); 

}

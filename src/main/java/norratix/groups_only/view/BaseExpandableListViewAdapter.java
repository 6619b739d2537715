/*
 * Supplies an expandable list with groups of parent items and their children, held as packs that
 * each have a parent and a childs list. groupsData is what the list shows and allGroupsData holds
 * the full data. search builds a new, filtered groupsData from allGroupsData, and each getter and
 * count reads whichever of the two lists it names. Drawing of row views is left to subclasses
 * through the abstract getGroupView and getChildView.
 */
package norratix.groups_only.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

import norratix.groups_only.interfaces.Searchable;

public abstract class BaseExpandableListViewAdapter<GT extends Searchable,CT extends Searchable> extends BaseExpandableListAdapter {

	protected Context context=null;
	
	protected LayoutInflater inflater=null;
	
	List<X3ExpListAdapter.X3DataPack<GT,CT>> groupsData=null;
	List<X3ExpListAdapter.X3DataPack<GT,CT>> allGroupsData=null;
	
	public BaseExpandableListViewAdapter(Context context,List<X3ExpListAdapter.X3DataPack<GT,CT>> groups) {
		this.context=context;
		// This is a shallow copy: both lists hold the same pack objects until a search replaces
		// groupsData.
		allGroupsData=new ArrayList<X3ExpListAdapter.X3DataPack<GT,CT>>(groups);
		groupsData=groups;
		inflater=LayoutInflater.from(context);
	}
	
	public void setData(List<X3ExpListAdapter.X3DataPack<GT,CT>> data) {
		// After a search, groupsData is the filtered list, so this clears that list and not the
		// caller's.
		groupsData.clear();
		groupsData.addAll(data);
		allGroupsData.clear();
		allGroupsData.addAll(data);
	}
	
	public List<X3ExpListAdapter.X3DataPack<GT,CT>> getData()
	{
		return groupsData;
	}
	
	public List<X3ExpListAdapter.X3DataPack<GT,CT>> getAllData()
	{
		return allGroupsData;
	}
	
	
	public void addData(Collection<X3ExpListAdapter.X3DataPack<GT,CT>> data)
	{	
		allGroupsData.addAll(data);
		groupsData.addAll(data);
	}
	
	public void removeGroup(int groupPosition){
		// Only the visible list changes; the pack stays in allGroupsData, so a later search can
		// show it again.
		groupsData.remove(groupPosition);
	}
	
	public void removeGroupFromAll(int groupPosition){
		// Removes by position from the visible list, then removes the pack with that same parent
		// from the full list (packs built by search are new objects around the same parents).
		GT parent=groupsData.remove(groupPosition).parent;
		// Counts down so that removals do not shift indexes that are still to be checked; parents
		// are compared by reference.
		for(int i=allGroupsData.size()-1;i>=0;i--)
			if(allGroupsData.get(i).parent==parent)
				allGroupsData.remove(i);
	}
	
	public void removeChild(int groupPosition,int childPosition){
		// Without a prior search, the pack is shared with allGroupsData, so the child leaves both
		// lists; after a search, it leaves only the filtered copy.
		groupsData.get(groupPosition).childs.remove(childPosition);
	}

	// keeps only groups with matching children; the matching children are copied into new packs
	public List<X3ExpListAdapter.X3DataPack<GT,CT>> search(String pattern){

		List<X3ExpListAdapter.X3DataPack<GT,CT>> lst=new LinkedList<X3ExpListAdapter.X3DataPack<GT,CT>>();
		
		for(X3ExpListAdapter.X3DataPack<GT,CT> pack:allGroupsData)
		{
			List<CT> cts=new LinkedList<CT>();
			for(CT c:pack.childs)
				if(c.match(pattern))
					cts.add(c);
			
			if(cts.size()>0)
			{
				X3ExpListAdapter.X3DataPack<GT,CT> pck=new X3ExpListAdapter.X3DataPack<GT,CT>();		
				pck.parent=pack.parent;
				pck.childs=cts;
				lst.add(pck);
			}
		}
		
		// For example, packs G1 [a, b] and G2 [c], with only b matching, give [G1 [b]]; G2 is
		// dropped because none of its children match.
		groupsData=lst;
		
		return lst;
	}

	@Override
	public CT getChild(int groupPosition, int childPosition) {
		return groupsData.get(groupPosition).childs.get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Child and group ids are plain positions, which is why hasStableIds returns false.
		return childPosition;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return groupsData.get(groupPosition).childs.size();
	}
	
	/**
	 * Sums children over the visible groups only; getAllChildrenCount does the same over the full
	 * list.
	 */
	public int getAllVisibleChildrenCount(){
		
		int c=0;
		
		for(X3ExpListAdapter.X3DataPack<GT,CT> pack:groupsData)
			c+=pack.childs.size();
		
		return c;
			
	}
	
	public int getAllChildrenCount(){
		
		int c=0;
		
		for(X3ExpListAdapter.X3DataPack<GT,CT> pack:allGroupsData)
			c+=pack.childs.size();
		
		return c;
			
	}

	@Override
	public abstract View getChildView(int groupPosition, int childPosition,boolean isLastChild, View recyclingView, ViewGroup parent);

	@Override
	public X3ExpListAdapter.X3DataPack<GT, CT> getGroup(int groupPosition) {
		return groupsData.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return groupsData.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public abstract View getGroupView(int groupPosition, boolean isExpanded,View recyclingView, ViewGroup parent);

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

}

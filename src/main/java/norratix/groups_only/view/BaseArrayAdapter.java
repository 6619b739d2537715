/*
 * Backs a list view with two lists of Searchable items: objects is what the adapter shows and is
 * the list handed to ArrayAdapter, while allObjects keeps every item so that search can refill
 * objects from it. add, addAll, remove and set change both lists together, while removeObject and
 * removeSearchedObject each change only one of them.
 */
package norratix.groups_only.view;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import norratix.groups_only.interfaces.Searchable;

public  class BaseArrayAdapter<Type extends Searchable> extends ArrayAdapter<Type>{

	protected Context context=null;
	
	protected List<Type> objects=null;
	protected List<Type> allObjects=null;
	
	protected int textViewResourceId;

	public  BaseArrayAdapter(Context context, int textViewResourceId,List<Type> objects) {
		super(context, textViewResourceId, objects);
		this.context=context;
		this.objects=objects;
		// allObjects is a separate copy, so clearing objects during a search does not lose any
		// items.
		allObjects=new ArrayList<Type>(objects);
		this.textViewResourceId=textViewResourceId;
	}


	@Override
	public void addAll(Collection<? extends Type> collection) {
		objects.addAll(collection);
		allObjects.addAll(collection);
	}
	
	public void add(Type a)
	{
		objects.add(a);
		allObjects.add(a);
	}
	
	public void remove(Type c){
		allObjects.remove(c);
		objects.remove(c);
	}
	
	@Override
	public int getCount() {
		return objects.size();
	}

	public int getAllCount(){
		return allObjects.size();
	}
	
	public void removeObject(int position){
		allObjects.remove(position);
	}
	
	public void removeSearchedObject(int position){
		objects.remove(position);
	}
	
	public void set(Collection<? extends Type> collection) {
		objects.clear();
		objects.addAll(collection);
		allObjects.clear();
		allObjects.addAll(collection);
	}
	
	public Type get(int position) {
		return objects.get(position);
	}
	

	
	/**
	 * For example, if allObjects is [A, B, C] and only B matches, objects becomes [B], so getCount
	 * returns 1 and get(0) returns B.
	 */
	public List<Type> search(String pattern) {
		objects.clear();
		for(Type c:allObjects)
			if(c.match(pattern))
				objects.add(c);
		return objects;
	}
}

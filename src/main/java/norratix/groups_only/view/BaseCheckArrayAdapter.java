/*
 * Adds checkbox selection to BaseArrayAdapter. A click on a row toggles that item in the selected
 * set, flips the row's CheckBox, and then passes the item to an optional CheckArrayPostOnItemClick
 * handler. Subclasses draw the rows and must tag each row view with a Holder, because onItemClick
 * reads the CheckBox from that tag.
 */
package norratix.groups_only.view;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import norratix.groups_only.interfaces.Searchable;

public class BaseCheckArrayAdapter<Type extends Searchable> extends BaseArrayAdapter<Type> implements AdapterView.OnItemClickListener{
	
	public  BaseCheckArrayAdapter(Context context, int textViewResourceId,List<Type> objects,Set<Type> selected,CheckArrayPostOnItemClick<Type> handler) {
		super(context, textViewResourceId, objects);
		// The caller's set is kept as is, so every selection change shows up in it directly.
		this.selected=selected;
		_handler=handler;
	}
	
	public  BaseCheckArrayAdapter(Context context, int textViewResourceId,List<Type> objects,CheckArrayPostOnItemClick<Type> handler) {
		super(context, textViewResourceId, objects);
		this.selected= new HashSet<Type>();
		_handler=handler;
	}
	
	protected Set<Type> selected=null;
	
	public  Set<Type> getSelected()
	{
		return selected;
	}

	public void addToSelected(Type t)
	{
		selected.add(t);
	}
	
	public static class Holder
	{
		TextView text;
		CheckBox checkBox;
	}
	
	public interface CheckArrayPostOnItemClick<Type>
	{
		public void  onItemClick(AdapterView<?> parent, View view, int position, long id,Type t);
	}
	
	private CheckArrayPostOnItemClick<Type> _handler=null;
	private static final String TAG="BaseCheckArrayAdapter";
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		// ArrayAdapter's default item id is the position, so id indexes the currently shown
		// objects list.
		Type object=objects.get((int)id); 
		
		// Throws if the clicked row's tag is not a BaseCheckArrayAdapter.Holder.
		CheckBox cbox = ((BaseCheckArrayAdapter.Holder)view.getTag()).checkBox;
		
		//TODO: na pewno test na jednakosc jest ok?

 		
		if(selected.contains(object)==false)
			selected.add(object);
		else
			selected.remove(object);

		// Flipping the box here updates the visible row at once, without redrawing the list.
		cbox.setChecked(!cbox.isChecked());
		
		Log.d(TAG, object.toString());
		
		if(_handler!=null)
			_handler.onItemClick(parent, view, position, id,object);
		
	}

	

}

/*
 * Draws each row of a BaseCheckArrayAdapter as text plus a CheckBox whose state comes from the
 * selected set. The views are stored in a Holder tag, which the inherited click handling reads.
 */
package norratix.groups_only.view;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.List;
import java.util.Set;

import norratix.groups_only.R;
import norratix.groups_only.interfaces.Searchable;

public class CheckArrayAdapter<Type extends Searchable> extends BaseCheckArrayAdapter<Type>{

	public CheckArrayAdapter(Context context, int textViewResourceId,List<Type> objects,CheckArrayPostOnItemClick<Type> handler) {
		super(context, textViewResourceId, objects,handler);
	}
	
	public CheckArrayAdapter(Context context, int textViewResourceId,List<Type> objects,Set<Type> selected,CheckArrayPostOnItemClick<Type> handler) {
		super(context, textViewResourceId, objects,selected,handler);
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		View row = view;
		Holder holder=null;
		
		if(row==null)
		{
			// The context is cast to Activity, so this adapter must be built with an Activity.
			LayoutInflater inflater=((Activity) context).getLayoutInflater();
			row=inflater.inflate(textViewResourceId, parent, false);
			
			holder=new Holder();
			holder.text=(TextView)row.findViewById(R.id.listview_row_checkbox_text);
			holder.checkBox=(CheckBox)row.findViewById(R.id.listview_row_checkbox);
			
			row.setTag(holder);
		}
		else{
			holder=(Holder)row.getTag();
		}
		
		Type obj=objects.get(position);
		holder.text.setText(obj.toString());
		// The box is set from selected on every call, so a recycled row never keeps the previous
		// item's check state.
		holder.checkBox.setChecked(selected.contains(obj));
		

		return row;
	}

}

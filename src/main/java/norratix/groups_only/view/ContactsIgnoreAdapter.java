/*
 * Lists contacts with a checkbox showing whether each one is ignored. A click first runs the
 * inherited toggle of the selected set and the checkbox, then flips the contact's is_ignored flag.
 */
package norratix.groups_only.view;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.List;

import norratix.groups_only.R;
import norratix.groups_only.database.tables.Contact;

public class ContactsIgnoreAdapter extends BaseCheckArrayAdapter<Contact> {

	public ContactsIgnoreAdapter(Context context, int textViewResourceId,List<Contact> objects) {
		// No handler is passed, so the inherited onItemClick calls none.
		super(context, textViewResourceId, objects, null);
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
		
		Contact obj=objects.get(position);
		holder.text.setText(obj.toString());
		// The box reflects is_ignored, not the selected set.
		holder.checkBox.setChecked(obj.is_ignored==true);
		

		return row;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		super.onItemClick(parent, view, position, id);
		// Uses id as the index, as the inherited handler does, so the same contact is flipped, and
		// the next getView shows its new state.
		objects.get((int)id).is_ignored=!objects.get((int)id).is_ignored; 
	}
}

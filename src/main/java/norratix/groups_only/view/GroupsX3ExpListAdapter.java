/*
 * A three-level chooser of voivodships, owners and groups, where tapping a group toggles it in a
 * set keyed by group code. changeSelected flips membership, and changeColor paints a row from that
 * set. The inner Fitter calls changeColor while filling each group row, so any redraw shows the
 * current selection. _search builds a filtered copy of the tree.
 */
package norratix.groups_only.view;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import norratix.groups_only.R;
import norratix.groups_only.database.tables.Group;
import norratix.groups_only.database.tables.Owner;
import norratix.groups_only.database.tables.Voivodship;

/**
 * Voivodships, their owners and the owners' groups, for joining: a tapped group is selected (its
 * row coloured) until tapped again. Selection is kept by group code.
 */
public class GroupsX3ExpListAdapter extends X3ExpListAdapter<Voivodship, Owner, Group>
{
	/**
	 * COLOR_SELECTED is opaque (alpha ff), while COLOR_NONE has alpha 0 and is fully transparent.
	 */
	private static final int COLOR_SELECTED = 0xffc8e6c9;
	private static final int COLOR_NONE = 0x00000000;

	private Map<String, Group> selected = new HashMap<String, Group>();

	public GroupsX3ExpListAdapter(Context context, List<X3DataPack<Voivodship, X3DataPack<Owner, Group>>> data, OnChildHandler<Group> onChildHandler)
	{
		super(context, data, onChildHandler, null, new LayoutsRes(R.layout.listview_exp_row_group, R.layout.listview_exp_row_group, R.layout.listview_exp_row_group, 0));
		// This is set only after super returns, so it is still null while the superclass
		// constructor runs.
		_fitter = new Fitter();
	}

	public Map<String, Group> getSelected()
	{
		// Returns the live map rather than a copy, so a caller's changes alter the selection.
		return selected;
	}

	public void changeSelected(Group g)
	{
		// remove gives null only when the code was absent, so one lookup both unselects a present
		// group and tells when to add an absent one.
		if(selected.remove(g.code) == null)
			selected.put(g.code, g);
	}

	public void changeColor(View row, String code)
	{
		// Both colours are set explicitly so a recycled row does not keep a previous group's
		// highlight.
		row.setBackgroundColor(selected.containsKey(code) ? COLOR_SELECTED : COLOR_NONE);
	}

	/**
	 * Keeps the voivodships, owners and groups whose name matches, each with what matches under it;
	 * a matching voivodship or owner keeps everything under it.
	 */
	@Override
	protected void _search(String pattern, List<X3DataPack<Voivodship, X3DataPack<Owner, Group>>> input, List<X3DataPack<Voivodship, X3DataPack<Owner, Group>>> out)
	{
		// The input is never changed: fully matching packs go to out by reference, and partial
		// matches become new packs. For example, if a voivodship does not match, but its owner A
		// matches and owner B has one of three groups matching, the result is a copy holding A's
		// whole pack and a new B pack with only that group. Voivodships and owners left empty are
		// dropped.
		for(X3DataPack<Voivodship, X3DataPack<Owner, Group>> voi : input)
		{
			if(voi.parent.match(pattern))
			{
				out.add(voi);
				continue;
			}
			X3DataPack<Voivodship, X3DataPack<Owner, Group>> v = new X3DataPack<Voivodship, X3DataPack<Owner, Group>>();
			v.parent = voi.parent;
			v.childs = new ArrayList<X3DataPack<Owner, Group>>();
			for(X3DataPack<Owner, Group> owner : voi.childs)
			{
				if(owner.parent.match(pattern))
				{
					v.childs.add(owner);
					continue;
				}
				X3DataPack<Owner, Group> o = new X3DataPack<Owner, Group>();
				o.parent = owner.parent;
				o.childs = new ArrayList<Group>();
				for(Group g : owner.childs)
					if(g.match(pattern))
						o.childs.add(g);
				if(!o.childs.isEmpty())
					v.childs.add(o);
			}
			if(!v.childs.isEmpty())
				out.add(v);
		}
	}

	private class Fitter implements X3DataFitter<Voivodship, Owner, Group>
	{
		private View text(View v, String text, int indent)
		{
			TextView t = (TextView) v.findViewById(R.id.listview_exp_row_group_text);
			t.setText(text);
			t.setPadding(indent, t.getPaddingTop(), t.getPaddingRight(), t.getPaddingBottom());
			return v;
		}

		public View setParent(View v, Voivodship parent)
		{
			// Indents are pixels and grow by level: 10, then 40, then 80.
			return text(v, parent.name, 10);
		}

		public View setGroup(View v, Owner group)
		{
			return text(v, group.full_name, 40);
		}

		public View setChild(View v, Group child)
		{
			changeColor(v, child.code);
			return text(v, child.name, 80);
		}
	}
}

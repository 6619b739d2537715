/*
 * Abstract three-level expandable list adapter. Each top-level `Parent` is a list group, and each
 * of its list children is an `X3DataPack` holding a `Group` and its own `Child` list. A child row
 * shows the `Group` row, and tapping it toggles an inline list of `Child` rows beneath it. Views
 * are inflated from `LayoutsRes` ids and filled by the `X3DataFitter`, and clicks on `Child` rows
 * go to the `OnChildHandler`. `_allData` keeps the full list while `_data` is what is displayed,
 * and `search` replaces `_data` with whatever `_search` collects from `_allData`.
 */
package norratix.groups_only.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import norratix.groups_only.R;

public abstract class X3ExpListAdapter<Parent, Group, Child> extends BaseExpandableListAdapter{
  protected Context _context = null;
  private LayoutInflater inflater = null;
  private LayoutsRes _res = null;
  
  /**
   * Full list used as the source for `search`.
   */
  protected List<X3DataPack<Parent, X3DataPack<Group, Child>>> _allData = null;
  /**
   * List currently displayed; every count and view lookup reads this one.
   */
  protected List<X3DataPack<Parent, X3DataPack<Group, Child>>> _data = null;
  protected X3DataFitter<Parent, Group, Child> _fitter = null;
  
  private OnChildHandler<Child> _onChildHandler = null;
  
  public X3ExpListAdapter(Context context, List<X3DataPack<Parent, X3DataPack<Group, Child>>> data, OnChildHandler<Child> onChildHandler, X3DataFitter<Parent, Group, Child> fitter, LayoutsRes res){
    super();
    this._context = context;
    this._data = data;
    // A shallow copy, so later changes to the passed list, which becomes `_data`, do not alter
    // `_allData`.
    this._allData = new ArrayList<X3DataPack<Parent, X3DataPack<Group, Child>>>(data);
    this._onChildHandler = onChildHandler;
    this.inflater = LayoutInflater.from(context);
    this._res = res;
    this._fitter = fitter;
  }

  @Override
  public X3DataPack<Group, Child> getChild(int groupPosition, int childPosition) {
    // Returns the inner pack (a `Group` with its `Child` list), not a single `Child`.
    return _data.get(groupPosition).childs.get(childPosition);
  }

  @Override
  public long getChildId(int groupPosition, int childPosition) {
    return childPosition;
  }
  
  /**
   * Swaps in the new list but does not notify observers, so the view refreshes only when notified
   * elsewhere.
   */
  public void search(String pattern){
    List<X3DataPack<Parent, X3DataPack<Group, Child>>> temp = new ArrayList<X3DataPack<Parent, X3DataPack<Group, Child>>>();
    _search(pattern, _allData, temp);
    _data = temp;
  }
  
  protected void _search(String pattern, List<X3DataPack<Parent, X3DataPack<Group, Child>>> input, List<X3DataPack<Parent, X3DataPack<Group, Child>>> out){
    ArrayList<X3DataPack<Parent, X3DataPack<Group, Child>>> data = new ArrayList<X3DataPack<Parent, X3DataPack<Group, Child>>>(input);
  }
  
  /*
   * SEPARATOR BETWEEN CHILDS
   */
  private View getSeparator(){
    View separator;
    
    if(this._res._separator == 0){
      separator = new View(_context);
      separator.setBackgroundColor(0xff969696);
      separator.setMinimumHeight(1);	
    }else{
      separator = this.inflater.inflate(this._res._separator, null);
    }
	  
    return separator;
  }
  
  /**
   * Attaches listeners only when a handler was given. The long-click listener returns true,
   * consuming the event so no ordinary click follows.
   */
  private View setHandlers(final View v , final Child cd){
    if(this._onChildHandler!=null){
      v.setOnClickListener(new View.OnClickListener(){
        public void onClick(View view){
          _onChildHandler.onChildClick(v, cd);
        }
      });
      v.setOnLongClickListener(new View.OnLongClickListener(){
        public boolean onLongClick(View view){
          _onChildHandler.onChildLongClick(v, cd);
          return true;
        }
      });
    }
    return v;
  }
  
  @Override
  public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parentView) {
    
    final LinearLayout container = new LinearLayout(_context);
    View groupRow = this.inflater.inflate(this._res._group, null);
    container.setOrientation(LinearLayout.VERTICAL);
    container.addView(groupRow);
    _fitter.setGroup(groupRow, this._data.get(groupPosition).childs.get(childPosition).parent);
    groupRow.setOnClickListener(new View.OnClickListener() {
  		public void onClick(View v) {
  			if (container.getChildCount() == 1) {
  				List<Child> c = _data.get(groupPosition).childs.get(childPosition).childs;
  				// An empty `Child` list only shows a toast and adds no rows, so the next tap
  				// behaves the same way.
  				if(c.isEmpty())Toast.makeText(_context, _context.getString(R.string.group_join_no_more_groups_of_clicked_owner), 2000).show();
  				
  				for(int i = 0; i < c.size(); i++) {
  					final Child fc=c.get(i);
  					View row = inflater.inflate(_res._child, null);
  					_fitter.setChild(row, fc);
  					setHandlers(row, fc);
  					container.addView(row);
  					container.addView(getSeparator());
  				}
  			} else {
  				View firstView = container.getChildAt(0);
  				container.removeAllViews();
  				container.addView(firstView);
  			}
  		}
  	});
    return container;
  }
  
  @Override
  public int getChildrenCount(int groupPosition) {
    // Counts the inner packs, i.e. `Group` rows, not `Child` entries.
    return this._data.get(groupPosition).childs.size();
  }
  
  @Override
  public X3DataPack<Parent, X3DataPack<Group, Child>> getGroup(int groupPosition) {
    return this._data.get(groupPosition);
  }
  
  public List<X3DataPack<Parent, X3DataPack<Group, Child>>> getData(){
    return this._data;
  }
  
  public List<X3DataPack<Parent, X3DataPack<Group, Child>>> getAllData(){
    return this._allData;
  }
  
  public void setData(List<X3DataPack<Parent, X3DataPack<Group, Child>>> data){
    this._data = data;
  }
  
  public void setAllData(List<X3DataPack<Parent, X3DataPack<Group, Child>>> data){
    this._allData = data;
  }

  @Override
  public int getGroupCount() {
    return this._data.size();
  }

  @Override
  public long getGroupId(int groupPosition) {
    // Ids are positions, consistent with `hasStableIds` returning false.
    return groupPosition;
  }

  @Override
  public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parentView) {
    View view = convertView;
    // Unlike child views, group views reuse convertView and are refilled by the fitter.
    if(view == null) view = this.inflater.inflate(this._res._parent, null);
    _fitter.setParent(view, this._data.get(groupPosition).parent);
    return view;
  }

  @Override
  public boolean hasStableIds() {
    return false;
  }

  @Override
  public boolean isChildSelectable(int groupPosition, int childPosition) {
    return true;
  }
  
  public interface X3DataFitter<Parent, Group, Child>{
    public View setParent(final View v, final Parent parent);
    public View setGroup(final View v, final Group group);
    public View setChild(final View v, final Child child);
  }
  
  /**
   * Layout resource ids for the three row kinds and the separator; 0 for `_separator` selects the
   * default line.
   */
  public static class LayoutsRes{
    public int _parent = 0;
    public int _group = 0;
    public int _child = 0;
    public int _separator = 0;
    
    public LayoutsRes(int parent, int group, int child, int separator){
      this._parent = parent;
      this._group = group;
      this._child = child;
      this._separator = separator;
    }
  }
  
  public interface OnChildHandler<Child>{
    public void onChildClick(View view, Child child);
    public void onChildLongClick(View view, Child child);
  }
  
  /**
   * The field named `parent` holds a value of this class's first type parameter, which the adapter
   * uses for both the `Parent` and the `Group` level.
   */
  public static class X3DataPack<Group, Child>{
    public Group parent;
    public List<Child> childs;
  }
}

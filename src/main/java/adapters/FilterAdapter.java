/*
 * Backs an expandable filter list: sections gives the group titles, and the row of items at the
 * same index gives that group's children, so both must have the same length. Check state lives in
 * each Item rather than in the views, so a recycled child view is reset from isChecked every time
 * it is bound. A tap flips that flag, redraws the list and then reports the group, child and new
 * state to the listener.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.dalritia.version1315030.R;

import custom_listener.OnFilterItemCheckListener;

import java.util.ArrayList;

import model.Item;

/**
 * One group per filter section, its children the section's items. Tapping a child toggles its
 * Item.isChecked in the shared array and reports it to the listener.
 */
public class FilterAdapter extends BaseExpandableListAdapter {
	private Context context;
	/**
	 * Kept by reference, so a toggle made here is seen by whoever built the array, and their
	 * changes show after the next redraw.
	 */
	private Item[][] items;
	private ArrayList<String> sections;
	private OnFilterItemCheckListener filterItemCheckListener;

	public FilterAdapter(Context context, Item[][] items, ArrayList<String> sections) {
		this.context = context;
		this.items = items;
		this.sections = sections;
	}

	/**
	 * Must be set before any child is tapped, because the click handler calls it without a null
	 * check.
	 */
	public void setFilterItemCheckListener(OnFilterItemCheckListener filterItemCheckListener) {
		this.filterItemCheckListener = filterItemCheckListener;
	}

	@Override
	public int getGroupCount() {
		return sections.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return items[groupPosition].length;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return sections.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return items[groupPosition][childPosition];
	}

	/**
	 * Positions serve as ids, and hasStableIds returns false, so the list does not rely on ids
	 * across data changes.
	 */
	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		// Inflates only when no recycled view is offered; a reused view just gets its text rebound
		// below.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.filter_group_item, parent, false);
		}
		((TextView) convertView.findViewById(R.id.tvFilterSection)).setText(sections.get(groupPosition));
		return convertView;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild,
			View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.filter_child_item, parent, false);
		}
		// A new click listener is set on every bind, so a recycled view always acts on the item it
		// shows now, not the one it showed before.
		final Item item = items[groupPosition][childPosition];
		((TextView) convertView.findViewById(R.id.tvFilterItem)).setText(item.name);
		((CheckBox) convertView.findViewById(R.id.cbFilterItem)).setChecked(item.isChecked);
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The flag flips before the redraw and the callback, so both see the new state: an
				// unchecked item becomes checked and the listener gets true.
				item.isChecked = !item.isChecked;
				notifyDataSetChanged();
				filterItemCheckListener.onFilterCheckChanged(groupPosition, childPosition, item.isChecked);
			}
		});
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}

/*
 * Callback for a filter checkbox change, given section, item and new checked state.
 */
package custom_listener;

public interface OnFilterItemCheckListener {
	public void onFilterCheckChanged(int sectionPosition,int itemPosition,boolean isChecked);
}

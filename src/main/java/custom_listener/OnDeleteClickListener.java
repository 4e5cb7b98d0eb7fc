/*
 * Callback that reports which list position the user asked to delete.
 */
package custom_listener;

public interface OnDeleteClickListener {
	public void onDeleteItem(int position);
}

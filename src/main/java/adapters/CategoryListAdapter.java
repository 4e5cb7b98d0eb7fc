package adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.dalritia.version1315030.R;

import java.util.List;

import model.Datum;

/**
 * Lists the sub-categories of a category by name; the screen opens a row by its position.
 */
public class CategoryListAdapter extends ArrayAdapter<Datum> {

	public CategoryListAdapter(Context context, List<Datum> data) {
		super(context, R.layout.category_list_item, R.id.tvCatItem, data);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView row = (TextView) super.getView(position, convertView, parent);
		row.setText(getItem(position).getSubCategory());
		return row;
	}
}

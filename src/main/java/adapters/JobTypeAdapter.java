package adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import model.DatumJobType;

/**
 * Rows of the job category picker, one name each, in the order of the list it was given.
 */
public class JobTypeAdapter extends ArrayAdapter<DatumJobType> {

	public JobTypeAdapter(Context context, List<DatumJobType> data) {
		super(context, android.R.layout.simple_list_item_1, data);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView row = (TextView) super.getView(position, convertView, parent);
		row.setText(getItem(position).getSubCategory());
		return row;
	}
}

package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import model.DatumJobType;

/**
 * Rows of the job category picker, one name each, in the order of the list it was given.
 */
public class JobTypeAdapter extends BaseAdapter {
	private Context context;
	private List<DatumJobType> data;

	public JobTypeAdapter(Context context, List<DatumJobType> data) {
		this.context = context;
		this.data = data;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent,
					false);
		}
		((TextView) convertView).setText(data.get(position).getSubCategory());
		return convertView;
	}
}

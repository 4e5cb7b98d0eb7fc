package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalritia.version1315030.R;

import java.util.List;

import model.DatumDeals;

/**
 * Lists the deal categories of the noticeboard by name; the screen opens a row by its position.
 */
public class DealCatAdapter extends BaseAdapter {
	private Context context;
	private List<DatumDeals> data;

	public DealCatAdapter(Context context, List<DatumDeals> data) {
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
			convertView = LayoutInflater.from(context).inflate(R.layout.category_list_item, parent, false);
		}
		((TextView) convertView.findViewById(R.id.tvCatItem)).setText(data.get(position).getCatName());
		return convertView;
	}
}

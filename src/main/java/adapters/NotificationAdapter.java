/*
 * Shows notifications as list rows with their text, a formatted date and a delete icon. Delete
 * taps pass the row position to a listener that the owner registers through
 * setOnDeleteClickListener. Notification dates arrive as strings of Unix seconds, and
 * getDateFormated turns them into display text.
 */
package adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalritia.version1315030.R;

import custom_listener.OnDeleteClickListener;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import model.DatumNotification;

public class NotificationAdapter extends BaseAdapter {
    private Context context;
    private List<DatumNotification> data;
    private DatumNotification datumNotification;
    private SimpleDateFormat simpleDateFormat;
    private ViewHolder holder;
    private OnDeleteClickListener onDeleteClickListener;

    public NotificationAdapter(Context context, List<DatumNotification> data) {
        super();
        this.context = context;
        this.data = data;
        // A year field with three y letters still prints the full year in SimpleDateFormat. This
        // formatter uses the device's default time zone.
        simpleDateFormat = new SimpleDateFormat("dd-MM-yyy HH:mm");
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return null;

    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        datumNotification = data.get(position);
        // A row is inflated only when there is no view to recycle. The holder is stored as the tag
        // so later binds reuse its looked-up views.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.notification_list_item, null);
            holder = new ViewHolder();
            holder.tvNotiItem = (TextView) convertView
                    .findViewById(R.id.tvNotiItem);
            holder.tvNotiDate = (TextView) convertView
                    .findViewById(R.id.tvNotiDate);
            holder.imgNotiDelete = (ImageView) convertView
                    .findViewById(R.id.imgNotiDelete);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tvNotiItem.setText(datumNotification.getNotificationText());
        holder.tvNotiDate.setText(getDateFormated(datumNotification.getNotificationDate()));
        // setOnDeleteClickListener must be called before any delete tap; otherwise the call below
        // has no listener to call and throws.
        holder.imgNotiDelete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only the position is sent. Removing the item and refreshing the list are left to
                // the listener.
                onDeleteClickListener.onDeleteItem(position);
            }
        });
        return convertView;
    }

    public void setOnDeleteClickListener(OnDeleteClickListener onDeleteClickListener) {
        this.onDeleteClickListener = onDeleteClickListener;
    }

    /** Converts a Unix timestamp in seconds to the display date format. */
    private String getDateFormated(String timeStamp) {
        // Formats the instant in UTC, parses that text back, and reformats it with
        // simpleDateFormat in the device zone. If the round trip throws, the original instant is
        // formatted instead.
        SimpleDateFormat sdf = new SimpleDateFormat("DD-MM-yyyy HH:mm");
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        // A null or non-numeric timestamp throws here, outside the try block, so the exception
        // reaches getView.
        Long timestampTime = Long.parseLong(timeStamp);
        // Converts seconds to the milliseconds Date expects; for example, 1500 becomes 1,500,000.
        timestampTime = timestampTime * 1000;
        Date d = new Date();
        d.setTime(timestampTime);
        String returnString;
        try {
            String text = sdf.format(d);
            Date nd = sdf.parse(text);
            returnString = simpleDateFormat.format(nd);
        } catch (Exception e) {
            e.printStackTrace();
            returnString = simpleDateFormat.format(d);
        }
        return returnString;
    }


    class ViewHolder {
        TextView tvNotiItem;
        TextView tvNotiDate;
        ImageView imgNotiDelete;
    }
}

/*
 * Holds one notification as Gson fills it from the get_notification data array.
 */
package model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model for one notification; the date is in Unix seconds.
 */
public class DatumNotification {

	/**
	 * Sent back as notification_id when this notification is deleted.
	 */
	@SerializedName("notification_id")
	@Expose
	private String notificationId;

	@SerializedName("notification_text")
	@Expose
	private String notificationText;

	/**
	 * A string of seconds; to build a java.util.Date, parse it as a long and multiply it by 1000.
	 */
	@SerializedName("notification_date")
	@Expose
	private String notificationDate;

	public String getNotificationId() {
		return notificationId;
	}

	public String getNotificationText() {
		return notificationText;
	}

	public String getNotificationDate() {
		return notificationDate;
	}
}

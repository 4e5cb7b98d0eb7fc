/*
 * Gson model of a profile response: status and message strings, a list of DatumProfile entries,
 * and notification and referral values, all held as text. Parsing fills the fields and getters
 * return them unchanged.
 */
package model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class UserProfileData {

	@SerializedName("status")
	@Expose
	private String status;

	@SerializedName("message")
	@Expose
	private String message;

	/**
	 * Starts as an empty list, so a response without a data key still leaves getData() non-null.
	 * setData can replace it with any list, null included.
	 */
	@SerializedName("data")
	@Expose
	private List<DatumProfile> data = new ArrayList<DatumProfile>();

	/**
	 * The count arrives as a string; Integer.parseInt throws on null or non-digit text.
	 */
	@SerializedName("notification_count")
	@Expose
	private String notificationCount;

	@SerializedName("isset_reffrelcode")
	@Expose
	private String issetReffrelcode;

	@SerializedName("refrel_code")
	@Expose
	private String refrelCode;

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public List<DatumProfile> getData() {
		return data;
	}

	public void setData(List<DatumProfile> data) {
		this.data = data;
	}

	public String getNotificationCount() {
		return notificationCount;
	}

	public void setNotificationCount(String notificationCount) {
		this.notificationCount = notificationCount;
	}

	public String getIssetReffrelcode() {
		return issetReffrelcode;
	}

	public void setIssetReffrelcode(String issetReffrelcode) {
		this.issetReffrelcode = issetReffrelcode;
	}

	public String getRefrelCode() {
		return refrelCode;
	}

	public void setRefrelCode(String refrelCode) {
		this.refrelCode = refrelCode;
	}

}

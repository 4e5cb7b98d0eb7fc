/*
 * Gson model of the deal category reply: a status, a message and the list of categories.
 */
package model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Gson model for the deal category listing reply.
 */
public class DealsData {

	@SerializedName("status")
	@Expose
	private String status;

	@SerializedName("message")
	@Expose
	private String message;

	/**
	 * Starts as an empty list, so a reply with no data key leaves it empty rather than null.
	 */
	@SerializedName("data")
	@Expose
	private List<DatumDeals> data = new ArrayList<DatumDeals>();

	public String getStatus() {
		return status;
	}

	public String getMessage() {
		return message;
	}

	public List<DatumDeals> getData() {
		return data;
	}
}

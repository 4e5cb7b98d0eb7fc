package model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Gson model for one page of deals.
 */
public class DealsSubData {

	@SerializedName("status")
	@Expose
	private String status;

	@SerializedName("message")
	@Expose
	private String message;

	@SerializedName("last_post_id")
	@Expose
	private String lastPostId;

	@SerializedName("data")
	@Expose
	private List<DatumSubDeal> data = new ArrayList<DatumSubDeal>();

	public String getStatus() {
		return status;
	}

	public String getMessage() {
		return message;
	}

	public String getLastPostId() {
		return lastPostId;
	}

	public List<DatumSubDeal> getData() {
		return data;
	}
}

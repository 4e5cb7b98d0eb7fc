package model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Gson model for one page of posts of type T, with the filter values of the sub-category where the
 * kind has filters; each kind of post has its own subclass.
 */
public class PostPage<T> {

	@SerializedName("status")
	@Expose
	private String status;

	@SerializedName("message")
	@Expose
	private String message;

	@SerializedName("last_post_id")
	@Expose
	private String lastPostId;

	@SerializedName("filter_data")
	@Expose
	private FilterData filterData;

	@SerializedName("data")
	@Expose
	private List<T> data = new ArrayList<T>();

	public String getStatus() {
		return status;
	}

	public String getMessage() {
		return message;
	}

	public String getLastPostId() {
		return lastPostId;
	}

	public FilterData getFilterData() {
		return filterData;
	}

	public List<T> getData() {
		return data;
	}
}

/*
 * Gson model of a category listing: status and message, the category it answers and its
 * sub-categories.
 */
package model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Gson model for a category listing reply; category_id says which category it answers.
 */
public class EducationData {

	@SerializedName("status")
	@Expose
	private String status;

	@SerializedName("message")
	@Expose
	private String message;

	/**
	 * Kept as text, so comparing it with an int category index needs a parse first.
	 */
	@SerializedName("category_id")
	@Expose
	private String categoryId;

	@SerializedName("data")
	@Expose
	private List<Datum> data = new ArrayList<Datum>();

	public String getStatus() {
		return status;
	}

	public String getMessage() {
		return message;
	}

	public String getCategoryId() {
		return categoryId;
	}

	public List<Datum> getData() {
		return data;
	}
}

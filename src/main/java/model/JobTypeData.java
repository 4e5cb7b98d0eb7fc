/*
 * Gson model of the job category reply: a status and the categories, without a message.
 */
package model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Gson model for the job category list reply.
 */
public class JobTypeData {

	@SerializedName("status")
	@Expose
	private String status;

	@SerializedName("data")
	@Expose
	private List<DatumJobType> data = new ArrayList<DatumJobType>();

	public String getStatus() {
		return status;
	}

	public List<DatumJobType> getData() {
		return data;
	}
}

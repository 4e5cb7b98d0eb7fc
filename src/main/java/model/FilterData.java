package model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Gson model for the filter values of a sub-category; Serializable so it can travel as an intent
 * extra.
 */
public class FilterData implements Serializable {

	private static final long serialVersionUID = 1L;

	@SerializedName("job_type")
	@Expose
	private List<String> jobType = new ArrayList<String>();

	@SerializedName("industries")
	@Expose
	private List<String> industries = new ArrayList<String>();

	@SerializedName("feature_list")
	@Expose
	private List<String> featureList = new ArrayList<String>();

	public List<String> getJobType() {
		return jobType;
	}

	public List<String> getIndustries() {
		return industries;
	}

	public List<String> getFeatureList() {
		return featureList;
	}
}

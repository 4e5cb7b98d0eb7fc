/*
 * Holds one education post as Gson fills it, each field bound to the JSON key named above it, plus
 * one expansion flag that the list keeps for itself.
 */
package model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model for one education post; every text field arrives, empty when unknown.
 */
public class DatumEduSub {

	@SerializedName("post_id")
	@Expose
	private String postId;

	@SerializedName("post_name")
	@Expose
	private String postName;

	@SerializedName("feature_list")
	@Expose
	private String featureList;

	@SerializedName("mobile")
	@Expose
	private String mobile;

	@SerializedName("landline")
	@Expose
	private String landline;

	@SerializedName("email_id")
	@Expose
	private String emailId;

	/**
	 * Kept as the reply's text rather than a number, so a caller must parse it before comparing or
	 * sorting.
	 */
	@SerializedName("distance")
	@Expose
	private String distance;

	@SerializedName("address")
	@Expose
	private String address;

	/**
	 * Local state only: whether the row is expanded; false on every parsed object.
	 */
	private boolean isShowCourses = false;

	/**
	 * The id the post is known by in later requests about it.
	 */
	public String getPostId() {
		return postId;
	}

	public String getPostName() {
		return postName;
	}

	public String getFeatureList() {
		return featureList;
	}

	public String getMobile() {
		return mobile;
	}

	public String getLandline() {
		return landline;
	}

	public String getEmailId() {
		return emailId;
	}

	public String getDistance() {
		return distance;
	}

	public String getAddress() {
		return address;
	}

	public boolean isShowCourses() {
		return isShowCourses;
	}

	/**
	 * Changes only this object in memory, so a fresh fetch or cache read brings every row back to
	 * its starting state.
	 */
	public void setIsShowCourses(boolean isShowCourses) {
		this.isShowCourses = isShowCourses;
	}
}

/*
 * Holds one job post as Gson fills it, each field bound to the JSON key named above it, plus one
 * expansion flag kept only on the client.
 */
package model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model for one job post; every text field arrives, empty when unknown.
 */
public class DatumJobSub {

	@SerializedName("post_id")
	@Expose
	private String postId;

	@SerializedName("post_name")
	@Expose
	private String postName;

	@SerializedName("employer")
	@Expose
	private String employer;

	/**
	 * A single string as sent, not split into low and high bounds.
	 */
	@SerializedName("salary_range")
	@Expose
	private String salaryRange;

	@SerializedName("contact_person")
	@Expose
	private String contactPerson;

	@SerializedName("mobile")
	@Expose
	private String mobile;

	@SerializedName("landline")
	@Expose
	private String landline;

	@SerializedName("email_id")
	@Expose
	private String emailId;

	@SerializedName("qualification")
	@Expose
	private String qualification;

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
	 * Also a string, so a count must be parsed before any arithmetic.
	 */
	@SerializedName("no_of_vacancy")
	@Expose
	private String noOfVacancy;

	/**
	 * Local state only: whether the row is expanded; false on every parsed object.
	 */
	private boolean isShowSalary = false;

	public String getPostId() {
		return postId;
	}

	public String getPostName() {
		return postName;
	}

	public String getEmployer() {
		return employer;
	}

	public String getSalaryRange() {
		return salaryRange;
	}

	public String getContactPerson() {
		return contactPerson;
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

	public String getQualification() {
		return qualification;
	}

	public String getDistance() {
		return distance;
	}

	public String getAddress() {
		return address;
	}

	public String getNoOfVacancy() {
		return noOfVacancy;
	}

	public boolean isShowSalary() {
		return isShowSalary;
	}

	/**
	 * Changes only this object in memory, so re-parsing the page brings every row back to its
	 * starting state.
	 */
	public void setIsShowSalary(boolean isShowSalary) {
		this.isShowSalary = isShowSalary;
	}
}

package model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model for a stored user profile, as get_profile lists it in its data; the profile screen
 * itself reads the reply as JSON, so the fields are only filled.
 */
public class DatumProfile {

	@SerializedName("user_name")
	@Expose
	private String userName;

	@SerializedName("user_phone_no")
	@Expose
	private String userPhoneNo;

	@SerializedName("gender")
	@Expose
	private String gender;

	@SerializedName("education")
	@Expose
	private String education;

	@SerializedName("location")
	@Expose
	private String location;

	@SerializedName("latitude")
	@Expose
	private String latitude;

	@SerializedName("longitude")
	@Expose
	private String longitude;

	@SerializedName("age")
	@Expose
	private String age;

	@SerializedName("sub_cat_id")
	@Expose
	private String subCatId;
}

package model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model for one deal category of the noticeboard listing.
 */
public class DatumDeals {

	@SerializedName("deal_cat_id")
	@Expose
	private String dealCatId;

	@SerializedName("cat_name")
	@Expose
	private String catName;

	public String getDealCatId() {
		return dealCatId;
	}

	public String getCatName() {
		return catName;
	}
}

package model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model for one sub-category of a category listing.
 */
public class Datum {

	@SerializedName("sub_cat_id")
	@Expose
	private String subCatId;

	@SerializedName("sub_category")
	@Expose
	private String subCategory;

	public String getSubCatId() {
		return subCatId;
	}

	public String getSubCategory() {
		return subCategory;
	}
}

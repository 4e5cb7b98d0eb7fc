/*
 * Gson model of a job sub-category entry. Each @SerializedName maps a snake_case JSON key to its
 * field, and every value, ids included, is held as a String.
 */
package model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DatumJobType {

	@SerializedName("sub_cat_id")
	@Expose
	private String subCatId;
	
	@SerializedName("cat_id")
	@Expose
	private String catId;
	
	@SerializedName("sub_category")
	@Expose
	private String subCategory;

	public String getSubCatId() {
		return subCatId;
	}

	public void setSubCatId(String subCatId) {
		this.subCatId = subCatId;
	}

	public String getSubCategory() {
		return subCategory;
	}

	public void setSubCategory(String subCategory) {
		this.subCategory = subCategory;
	}

	public String getCatId() {
		return catId;
	}

	public void setCatId(String catId) {
		this.catId = catId;
	}

}

/*
 * Gson model for one deal: sixteen JSON keys map onto String fields through @SerializedName, and
 * one boolean has no annotation. Gson fills the fields on parse, callers read them through
 * getters, and setters let code build or adjust a deal by hand. No field is parsed or checked, so
 * ids, coordinates, distances and dates stay as the raw JSON text.
 */
package model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DatumSubDeal {

	/**
	 * The three category keys arrive separately; nothing here ties the id to either name.
	 */
	@SerializedName("deal_cat_id")
	@Expose
	private String dealCatId;

	@SerializedName("deal_category")
	@Expose
	private String dealCategory;

	@SerializedName("cat_name")
	@Expose
	private String catName;

	@SerializedName("deal_id")
	@Expose
	private String dealId;

	@SerializedName("deal_title")
	@Expose
	private String dealTitle;

	@SerializedName("brand_name")
	@Expose
	private String brandName;

	@SerializedName("deal_description")
	@Expose
	private String dealDescription;

	@SerializedName("deal_image")
	@Expose
	private String dealImage;

	@SerializedName("deal_code")
	@Expose
	private String dealCode;

	/**
	 * The expiry date is kept as text, so any date comparison must parse it first.
	 */
	@SerializedName("deal_exp_date")
	@Expose
	private String dealExpDate;

	@SerializedName("address")
	@Expose
	private String address;

	/**
	 * Coordinates are strings; Double.parseDouble throws on null or non-numeric text, so check
	 * them before using them in math.
	 */
	@SerializedName("latitude")
	@Expose
	private String latitude;

	@SerializedName("longitude")
	@Expose
	private String longitude;
	
	/**
	 * showDistance and showDate are read as strings, not booleans, so any test on them compares
	 * text.
	 */
	@SerializedName("show_distance")
	@Expose
	private String showDistance;
	
	/**
	 * This is its own key, separate from latitude and longitude; nothing here computes it from
	 * them.
	 */
	@SerializedName("distance")
	@Expose
	private String distance;
	
	@SerializedName("show_date")
	@Expose
	private String showDate;

	private boolean isShowDeal = false;

	public String getDealCatId() {
		return dealCatId;
	}

	public void setDealCatId(String dealCatId) {
		this.dealCatId = dealCatId;
	}

	public String getCatName() {
		return catName;
	}

	public void setCatName(String catName) {
		this.catName = catName;
	}

	public String getDealId() {
		return dealId;
	}

	public void setDealId(String dealId) {
		this.dealId = dealId;
	}

	public String getDealTitle() {
		return dealTitle;
	}

	public void setDealTitle(String dealTitle) {
		this.dealTitle = dealTitle;
	}

	public String getBrandName() {
		return brandName;
	}

	public void setBrandName(String brandName) {
		this.brandName = brandName;
	}

	public String getDealDescription() {
		return dealDescription;
	}

	public void setDealDescription(String dealDescription) {
		this.dealDescription = dealDescription;
	}

	public String getDealCategory() {
		return dealCategory;
	}

	public void setDealCategory(String dealCategory) {
		this.dealCategory = dealCategory;
	}

	public String getDealImage() {
		return dealImage;
	}

	public void setDealImage(String dealImage) {
		this.dealImage = dealImage;
	}

	public String getDealCode() {
		return dealCode;
	}

	public void setDealCode(String dealCode) {
		this.dealCode = dealCode;
	}

	public String getDealExpDate() {
		return dealExpDate;
	}

	public void setDealExpDate(String dealExpDate) {
		this.dealExpDate = dealExpDate;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public boolean isShowDeal() {
		return isShowDeal;
	}

	public void setIsShowDeal(boolean isShowDeal) {
		this.isShowDeal = isShowDeal;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public String getShowDistance() {
		return showDistance;
	}

	public void setShowDistance(String showDistance) {
		this.showDistance = showDistance;
	}

	public String getShowDate() {
		return showDate;
	}

	public void setShowDate(String showDate) {
		this.showDate = showDate;
	}

}

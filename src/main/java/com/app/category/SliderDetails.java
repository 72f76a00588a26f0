/*
 * Plain holder for one banner slide, its image URL and where tapping it navigates; each getter and
 * setter only reads or writes its field, and all start null.
 */
package com.app.category;

/** Slider banner details object holding class **/
public class SliderDetails {

	
	String imageUrl = null;
	/**
	 * SlidingImageAdapter's click handler calls equals on this value, so it must be set before the
	 * slide is tapped; only "Category" takes the category path.
	 */
	String navigationType = null;
	String displayCategoryName = null;
	String navigationObjectId = null;
	String bannerId = null;

	public String getImage_url() {
		return imageUrl;
	}

	public void setImage_url(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getNavigation_type() {
		return navigationType;
	}

	public void setNavigation_type(String navigationType) {
		this.navigationType = navigationType;
	}

	public String getNavigation_object_id() {
		return navigationObjectId;
	}

	public void setNavigation_object_id(String navigationObjectId) {
		this.navigationObjectId = navigationObjectId;
	}

	public String getBanner_id() {
		return bannerId;
	}

	public void setBanner_id(String bannerId) {
		this.bannerId = bannerId;
	}

	public String getDisplay_category_name() {
		return displayCategoryName;
	}

	public void setDisplay_category_name(String displayCategoryName) {
		this.displayCategoryName = displayCategoryName;
	}

}

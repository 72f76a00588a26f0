/*
 * Plain mutable holder for one category, brand or product-category entry; each getter and setter
 * only reads or writes its matching field. CategoryAdapter reads view to pick a row layout,
 * view_type to choose between brand and product-category fields, and price for the "Starting from"
 * label.
 */
package com.app.category;

/** Category details object holding class **/
public class CategoryDetails {

	// category Section
	int categoryId;
	/**
	 * These category fields start null, so their getters return null until set; the int id
	 * defaults to 0.
	 */
	String categoryName = null;
	String categoryImage = null;
	String singleJson = null;
	
	//Product category Section
	String brandId = "";
	String brandName = "";
	String brandThumbnail = "";
	String productCategoryId = "";
	/**
	 * CategoryAdapter calls equals on this value to match "brand" or "category", so the
	 * empty-string default keeps an unset value from throwing a NullPointerException there; an
	 * empty value matches neither branch.
	 */
	String viewType = "";
	/**
	 * Compared with "grid view" exactly and searched for "list view"; it is read only when a new
	 * row is inflated.
	 */
	String view = "";
	/**
	 * Kept as text with no number parsing; the adapter shows the literal "null" as 0 and prints
	 * any other value as it is.
	 */
	String price = "";
	String productCategoryImage = "";
	String productCategoryName = "";
	String productCategoryOrder = "";
	String productCategoryParent = "";
	
	public String getSingleJson() {
		return singleJson;
	}

	public void setSingleJson(String singleJson) {
		this.singleJson = singleJson;
	}
	
	public int getCategory_id() {
		return categoryId;
	}

	public void setCategory_id(int categoryId) {
		this.categoryId = categoryId;
	}

	public String getCategory_name() {
		return categoryName;
	}

	public void setCategory_name(String categoryName) {
		this.categoryName = categoryName;
	}

	public String getCategory_image() {
		return categoryImage;
	}

	public void setCategory_image(String categoryImage) {
		this.categoryImage = categoryImage;
	}

	
	
	
	
	
	
	public String getBrand_id() {
		return brandId;
	}

	public void setBrand_id(String brandId) {
		this.brandId = brandId;
	}

	public String getBrand_name() {
		return brandName;
	}

	public void setBrand_name(String brandName) {
		this.brandName = brandName;
	}

	public String getBrand_thumbnail() {
		return brandThumbnail;
	}

	public void setBrand_thumbnail(String brandThumbnail) {
		this.brandThumbnail = brandThumbnail;
	}

	public String getProduct_category_id() {
		return productCategoryId;
	}

	public void setProduct_category_id(String productCategoryId) {
		this.productCategoryId = productCategoryId;
	}

	public String getView_type() {
		return viewType;
	}

	public void setView_type(String viewType) {
		this.viewType = viewType;
	}

	public String getView() {
		return view;
	}

	public void setView(String view) {
		this.view = view;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getProduct_category_image() {
		return productCategoryImage;
	}

	public void setProduct_category_image(String productCategoryImage) {
		this.productCategoryImage = productCategoryImage;
	}

	public String getProduct_category_name() {
		return productCategoryName;
	}

	public void setProduct_category_name(String productCategoryName) {
		this.productCategoryName = productCategoryName;
	}

	public String getProduct_category_order() {
		return productCategoryOrder;
	}

	public void setProduct_category_order(String productCategoryOrder) {
		this.productCategoryOrder = productCategoryOrder;
	}

	public String getProduct_category_parent() {
		return productCategoryParent;
	}

	public void setProduct_category_parent(String productCategoryParent) {
		this.productCategoryParent = productCategoryParent;
	}

}

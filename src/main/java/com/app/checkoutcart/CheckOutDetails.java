/*
 * Holds one checkout row's display and subscription state as plain fields with getter and setter
 * pairs; nothing here checks or converts a value. Counts, prices and charges are all strings, so
 * any arithmetic or comparison is left to the callers. The seven day groups under the weekly
 * marker share one shape: a boolean flag, a count that starts at "0", and minus and plus strings
 * that start as null.
 */
package com.app.checkoutcart;

public class CheckOutDetails {
	
	/**
	 * The two "New" fields start as empty strings rather than null, unlike productPackageMrp and
	 * productPrice, so string calls on them are safe before a setter runs.
	 */
	String productPackageMrpNew="";
	String productPriceNew="";
	/**
	 * Starts at "0" rather than null; the value is kept as text and never parsed here.
	 */
	String prepaid_charge="0";
	/**
	 * Read by CheckOutAdapterOrder.getView for the row's name text; null is passed on to setText
	 * unchanged.
	 */
	String productName=null;
	boolean backgroundColorDate=false;
	String productPackageMrp=null;
	
	
	//weekly//
	String categoryScreen="";
	/**
	 * Read by both isSunBcription and getSunBcription, which return the same value, and written by
	 * setSunBcription.
	 */
	boolean sunBcription=false;
	boolean sDay = false;
	/**
	 * Each day group keeps its count as a string starting at "0"; the minus and plus strings start
	 * as null and stay null until their setters run.
	 */
	String sDayMinus=null;
	String sDayCount="0";
	String sDayPlus=null;
	
	boolean mDay = false;
	String mDayMinus=null;
	String mDayCount="0";
	String mDayPlus=null;

	boolean tDay = false;
	String tDayMinus=null;
	String tDayCount="0";
	String tDayPlus=null;

	boolean wDay = false;
	String wDayMinus=null;
	String wDayCount="0";
	String wDayPlus=null;

	boolean thDay = false;
	String thDayMinus=null;
	String thDayCount="0";
	String thDayPlus=null;

	boolean fDay = false;
	String fDayMinus=null;
	String fDayCount="0";
	String fDayPlus=null;

	boolean satDay = false;
	String satDayMinus=null;
	String satDayCount="0";
	String satDayPlus=null;
	/**
	 * Object Booleans, so a setter may store null; weekly starts true and alternate starts false.
	 */
	Boolean weeklyCheckBox=true;
	Boolean alternateDayCheckBox=false;

	/**
	 * Starts as null, but CheckOutAdapterOrder.getView calls isEmpty on getDate, so a row needs a
	 * date set, even an empty one, before it is displayed.
	 */
	String date=null;
	String brand_name=null;
	/**
	 * The three subscription flags are object Booleans that start false; a caller that unboxes
	 * them after setting null gets a NullPointerException.
	 */
	Boolean subscriptionCheckBox=false;
	Boolean subscriptionArrowImage=false;
	Boolean subscriptionLayoutVisiblity=false;
	/**
	 * Starts at "0", the same text CheckOutAdapterOrder compares alternate_quantity against when
	 * it prunes or filters saved entries.
	 */
	String alternateQuantity="0";
	//product details
	String productSingleJson=null;
	String productQuantityCart=null;
	String productThumbs=null;
	String productPrice=null;
	String productPackageName=null;
	String productPackageId=null;
	String productImage=null;
	String productId=null;
	String productDescription=null;
	
	public String getProductPackageMrpNew() {
		return productPackageMrpNew;
	}

	public void setProductPackageMrpNew(String productPackageMrpNew) {
		this.productPackageMrpNew = productPackageMrpNew;
	}

	public String getProductPriceNew() {
		return productPriceNew;
	}

	public void setProductPriceNew(String productPriceNew) {
		this.productPriceNew = productPriceNew;
	}

	
	public String getPrepaid_charge() {
		return prepaid_charge;
	}

	public void setPrepaid_charge(String prepaid_charge) {
		this.prepaid_charge = prepaid_charge;
	}

	public boolean isBackgroundColorDate() {
		return backgroundColorDate;
	}

	public void setBackgroundColorDate(boolean backgroundColorDate) {
		this.backgroundColorDate = backgroundColorDate;
	}

	public String getProductPackageMrp() {
		return productPackageMrp;
	}

	public void setProductPackageMrp(String productPackageMrp) {
		this.productPackageMrp = productPackageMrp;
	}

	public String getCategoryScreen() {
		return categoryScreen;
	}

	public void setCategoryScreen(String categoryScreen) {
		this.categoryScreen = categoryScreen;
	}

	public boolean isSunBcription() {
		return sunBcription;
	}

	public boolean issDay() {
		return sDay;
	}

	public void setsDay(boolean sDay) {
		this.sDay = sDay;
	}

	public String getsDayMinus() {
		return sDayMinus;
	}

	public void setsDayMinus(String sDayMinus) {
		this.sDayMinus = sDayMinus;
	}

	public String getsDayCount() {
		return sDayCount;
	}

	public void setsDayCount(String sDayCount) {
		this.sDayCount = sDayCount;
	}

	public String getsDayPlus() {
		return sDayPlus;
	}

	public void setsDayPlus(String sDayPlus) {
		this.sDayPlus = sDayPlus;
	}

	public boolean ismDay() {
		return mDay;
	}

	public void setmDay(boolean mDay) {
		this.mDay = mDay;
	}

	public String getmDayMinus() {
		return mDayMinus;
	}

	public void setmDayMinus(String mDayMinus) {
		this.mDayMinus = mDayMinus;
	}

	public String getmDayCount() {
		return mDayCount;
	}

	public void setmDayCount(String mDayCount) {
		this.mDayCount = mDayCount;
	}

	public String getmDayPlus() {
		return mDayPlus;
	}

	public void setmDayPlus(String mDayPlus) {
		this.mDayPlus = mDayPlus;
	}

	public boolean istDay() {
		return tDay;
	}

	public void settDay(boolean tDay) {
		this.tDay = tDay;
	}

	public String gettDayMinus() {
		return tDayMinus;
	}

	public void settDayMinus(String tDayMinus) {
		this.tDayMinus = tDayMinus;
	}

	public String gettDayCount() {
		return tDayCount;
	}

	public void settDayCount(String tDayCount) {
		this.tDayCount = tDayCount;
	}

	public String gettDayPlus() {
		return tDayPlus;
	}

	public void settDayPlus(String tDayPlus) {
		this.tDayPlus = tDayPlus;
	}

	public boolean iswDay() {
		return wDay;
	}

	public void setwDay(boolean wDay) {
		this.wDay = wDay;
	}

	public String getwDayMinus() {
		return wDayMinus;
	}

	public void setwDayMinus(String wDayMinus) {
		this.wDayMinus = wDayMinus;
	}

	public String getwDayCount() {
		return wDayCount;
	}

	public void setwDayCount(String wDayCount) {
		this.wDayCount = wDayCount;
	}

	public String getwDayPlus() {
		return wDayPlus;
	}

	public void setwDayPlus(String wDayPlus) {
		this.wDayPlus = wDayPlus;
	}

	public boolean isThDay() {
		return thDay;
	}

	public void setThDay(boolean thDay) {
		this.thDay = thDay;
	}

	public String getThDayMinus() {
		return thDayMinus;
	}

	public void setThDayMinus(String thDayMinus) {
		this.thDayMinus = thDayMinus;
	}

	public String getThDayCount() {
		return thDayCount;
	}

	public void setThDayCount(String thDayCount) {
		this.thDayCount = thDayCount;
	}

	public String getThDayPlus() {
		return thDayPlus;
	}

	public void setThDayPlus(String thDayPlus) {
		this.thDayPlus = thDayPlus;
	}

	public boolean isfDay() {
		return fDay;
	}

	public void setfDay(boolean fDay) {
		this.fDay = fDay;
	}

	public String getfDayMinus() {
		return fDayMinus;
	}

	public void setfDayMinus(String fDayMinus) {
		this.fDayMinus = fDayMinus;
	}

	public String getfDayCount() {
		return fDayCount;
	}

	public void setfDayCount(String fDayCount) {
		this.fDayCount = fDayCount;
	}

	public String getfDayPlus() {
		return fDayPlus;
	}

	public void setfDayPlus(String fDayPlus) {
		this.fDayPlus = fDayPlus;
	}

	public boolean isSatDay() {
		return satDay;
	}

	public void setSatDay(boolean satDay) {
		this.satDay = satDay;
	}

	public String getSatDayMinus() {
		return satDayMinus;
	}

	public void setSatDayMinus(String satDayMinus) {
		this.satDayMinus = satDayMinus;
	}

	public String getSatDayCount() {
		return satDayCount;
	}

	public void setSatDayCount(String satDayCount) {
		this.satDayCount = satDayCount;
	}

	public String getSatDayPlus() {
		return satDayPlus;
	}

	public void setSatDayPlus(String satDayPlus) {
		this.satDayPlus = satDayPlus;
	}

	public Boolean getWeeklyCheckBox() {
		return weeklyCheckBox;
	}

	public void setWeeklyCheckBox(Boolean weeklyCheckBox) {
		this.weeklyCheckBox = weeklyCheckBox;
	}

	public Boolean getAlternateDayCheckBox() {
		return alternateDayCheckBox;
	}

	public void setAlternateDayCheckBox(Boolean alternateDayCheckBox) {
		this.alternateDayCheckBox = alternateDayCheckBox;
	}

	/**
	 * Returns the stored reference as is, so null comes back when no date was set.
	 */
	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getBrand_name() {
		return brand_name;
	}

	public void setBrand_name(String brand_name) {
		this.brand_name = brand_name;
	}

	public Boolean getSubscriptionCheckBox() {
		return subscriptionCheckBox;
	}

	/**
	 * Accepts null, because the field is an object Boolean.
	 */
	public void setSubscriptionCheckBox(Boolean subscriptionCheckBox) {
		this.subscriptionCheckBox = subscriptionCheckBox;
	}

	public Boolean getSubscriptionArrowImage() {
		return subscriptionArrowImage;
	}

	public void setSubscriptionArrowImage(Boolean subscriptionArrowImage) {
		this.subscriptionArrowImage = subscriptionArrowImage;
	}

	public Boolean getSubscriptionLayoutVisiblity() {
		return subscriptionLayoutVisiblity;
	}

	public void setSubscriptionLayoutVisiblity(Boolean subscriptionLayoutVisiblity) {
		this.subscriptionLayoutVisiblity = subscriptionLayoutVisiblity;
	}

	public String getAlternateQuantity() {
		return alternateQuantity;
	}

	public void setAlternateQuantity(String alternateQuantity) {
		this.alternateQuantity = alternateQuantity;
	}

	public String getProductSingleJson() {
		return productSingleJson;
	}

	public void setProductSingleJson(String productSingleJson) {
		this.productSingleJson = productSingleJson;
	}

	public String getProductQuantityCart() {
		return productQuantityCart;
	}

	public void setProductQuantityCart(String productQuantityCart) {
		this.productQuantityCart = productQuantityCart;
	}

	public String getProductThumbs() {
		return productThumbs;
	}

	public void setProductThumbs(String productThumbs) {
		this.productThumbs = productThumbs;
	}

	public String getProductPrice() {
		return productPrice;
	}

	public void setProductPrice(String productPrice) {
		this.productPrice = productPrice;
	}

	public String getProductPackageName() {
		return productPackageName;
	}

	public void setProductPackageName(String productPackageName) {
		this.productPackageName = productPackageName;
	}

	public String getProductPackageId() {
		return productPackageId;
	}

	public void setProductPackageId(String productPackageId) {
		this.productPackageId = productPackageId;
	}

	public String getProductImage() {
		return productImage;
	}

	public void setProductImage(String productImage) {
		this.productImage = productImage;
	}

	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public String getProductDescription() {
		return productDescription;
	}

	public void setProductDescription(String productDescription) {
		this.productDescription = productDescription;
	}

	/**
	 * Second accessor for sunBcription; it returns the same field as isSunBcription.
	 */
	public boolean getSunBcription() {
		return sunBcription;
	}

	public void setSunBcription(boolean sunBcription) {
		this.sunBcription = sunBcription;
	}

	/**
	 * Returns null until setProductName is called.
	 */
	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

}

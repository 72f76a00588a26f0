/*
 * Holds one record as plain mutable fields. Each field is read and written through a get/set pair
 * with no logic, parsing or validation, so no field depends on any other. Numeric-looking values
 * such as prices, charges and counts are kept as strings, some defaulting to "0" and some to "",
 * so a caller that parses them must expect both forms, and also any null a setter was given. Each
 * of the seven prefixes s, m, t, w, th, f and sat owns a boolean plus Minus, Count and Plus
 * strings, with Count defaulting to "0" and Minus and Plus to "". Nothing is synchronized, so an
 * instance shared across threads needs outside coordination.
 */
package com.app.comingtmrw;

public class ComingTmrwDetails {
	/**
	 * Defaults to "", unlike productPackageMrp, which defaults to "0"; Integer.parseInt or
	 * Double.parseDouble on an unset value throws NumberFormatException.
	 */
	String productPackageMrpNew="";
	String productPriceNew="";
	boolean sampleData=false;
	/**
	 * Held as text with a "0" default, so an unset charge parses to zero rather than failing.
	 */
	String prepaid_charge="0";
	String start_date="";
	String subscriptions_type="";
	String timestamp="";
	String product_category_name="";
	String subscription_id="";
	/**
	 * Stored as an unparsed string; nothing here checks that it is valid JSON.
	 */
	String productSingleJson="";
	String productQuantityCart="";
	String productThumbs="";
	String productPrice="";
	String productPackageName="";
	String productPackageId="";
	String productImage="";
	/**
	 * Identifiers default to "", so an unset id cannot be told apart from an empty one a caller
	 * stored.
	 */
	String productId="";
	String productDescription="";
	String productName="";
	String productPackageMrp="0";
	/**
	 * alternateDaysQty and alternateQuantity both default to "0" but are separate fields with
	 * separate setters, and nothing here keeps them equal.
	 */
	String alternateDaysQty="0";
	String categoryScreen="";
	/**
	 * Read through both isSunBcription and getSunBcription, which return this same field.
	 */
	boolean sunBcription=false;
	/**
	 * First field of the s group. The boolean and its Minus, Count and Plus strings are
	 * independent, so setting the boolean neither resets nor fills the count.
	 */
	boolean sDay=false;
	String sDayMinus="";
	String sDayCount="0";
	String sDayPlus="";
	/**
	 * Capitalized field name; setDate assigns it without this. because its parameter, date,
	 * differs only in case, so renaming either one must not turn the assignment into a
	 * self-assignment.
	 */
	String Date="";
	String alternateQuantity="0";
	/**
	 * Boxed Boolean rather than boolean, so the setter accepts null, and a caller that unboxes the
	 * getter's result, for example in an if, then gets a NullPointerException.
	 */
	Boolean weeklyCheckBox=false;
	Boolean alternateDayCheckBox=false;
	/**
	 * Defaults to "", while the per-day counts default to "0".
	 */
	String mainQuantity="";
	boolean mDay=false;
	boolean tDay=false;
	boolean wDay=false;
	boolean thDay=false;
	boolean fDay=false;
	boolean flag=false;
    /**
     * No range is enforced; any int passed to setDialogAction is stored as is.
     */
    int dialogAction=0;
	/**
	 * The only field that starts true, so a new instance reports isDialog() as true until
	 * setDialog(false) is called.
	 */
	boolean dialog=true;
	boolean satDay=false;
	/**
	 * Exposed as is_paused and setIs_paused rather than under the field's own name, which matters
	 * to any code that finds properties by accessor name.
	 */
	boolean paused=false;
	String mDayMinus="";
	String mDayCount="0";
    String mDayPlus="";
	String tDayMinus="";
	/**
	 * thDayCount and thDayPlus sit among the t fields, and thDayMinus sits further down; the order
	 * of declaration has no effect on behaviour.
	 */
	String thDayCount="0";
	String thDayPlus="";
	String tDayCount="0";
	String tDayPlus="";
	String wDayMinus="";
	String wDayCount="0";
	String wDayPlus="";
	String thDayMinus="";
	String fDayMinus="";
	String fDayCount="0";
	String fDayPlus="";
	String satDayMinus="";
	String satDayCount="0";
	String satDayPlus="";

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

	public boolean isSampleData() {
		return sampleData;
	}

	public void setSampleData(boolean sampleData) {
		this.sampleData = sampleData;
	}

	public String getPrepaid_charge() {
		return prepaid_charge;
	}

	public void setPrepaid_charge(String prepaid_charge) {
		this.prepaid_charge = prepaid_charge;
	}

	public String getProductPackageMrp() {
		return productPackageMrp;
	}

	public void setProductPackageMrp(String productPackageMrp) {
		this.productPackageMrp = productPackageMrp;
	}
	public String getAlternateDaysQty() {
		return alternateDaysQty;
	}

	public void setAlternateDaysQty(String alternateDaysQty) {
		this.alternateDaysQty = alternateDaysQty;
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

	/**
	 * Accessors for the s, m, t, w and f groups keep the lowercase prefix (issDay, getsDayCount),
	 * while the th and sat groups use a capital (isThDay, setSatDay).
	 */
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

	/**
	 * Returns null if null was set; see the field.
	 */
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

	public String getDate() {
		return Date;
	}

	public void setDate(String date) {
		Date = date;
	}

	public String getMainQuantity() {
		return mainQuantity;
	}

	public void setMainQuantity(String mainQuantity) {
		this.mainQuantity = mainQuantity;
	}

	public boolean isFlag() {
		return flag;
	}

	public void setFlag(boolean flag) {
		this.flag = flag;
	}

	public boolean isDialog() {
		return dialog;
	}

    public int getDialogAction() {
        return dialogAction;
    }

    public void setDialogAction(int dialogAction) {
        this.dialogAction = dialogAction;
    }

    public void setDialog(boolean dialog) {
		this.dialog = dialog;
	}

	public String getProduct_category_name() {
		return product_category_name;
	}

	public void setProduct_category_name(String product_category_name) {
		this.product_category_name = product_category_name;
	}

	public String getStart_date() {
		return start_date;
	}

	public void setStart_date(String start_date) {
		this.start_date = start_date;
	}

	public String getSubscriptions_type() {
		return subscriptions_type;
	}

	public void setSubscriptions_type(String subscriptions_type) {
		this.subscriptions_type = subscriptions_type;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}

	public boolean is_paused() {
		return paused;
	}

	public void setIs_paused(boolean is_paused) {
		this.paused = is_paused;
	}

	public String getSubscription_id() {
		return subscription_id;
	}

	public void setSubscription_id(String subscription_id) {
		this.subscription_id = subscription_id;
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
	 * Returns the same value as isSunBcription; both accessors exist, so callers may use either.
	 */
	public boolean getSunBcription() {
		return sunBcription;
	}

	public void setSunBcription(boolean sunBcription) {
		this.sunBcription = sunBcription;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

}

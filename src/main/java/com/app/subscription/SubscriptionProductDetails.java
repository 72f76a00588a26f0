/*
 * Holds one subscription product as plain mutable fields with getters and setters and no other
 * logic. Prices, quantities, counts, ids and dates are all kept as strings, and nothing is parsed,
 * validated or converted on the way in or out. Seven day groups, prefixed s, m, t, w, th, f and
 * sat, each pair a boolean flag with a count and two further string slots. Several fields have two
 * readers under different names, so changing one field affects both accessors.
 */
package com.app.subscription;

/**
 * No constructor is declared, so the default no-argument one is used and every field starts from
 * the initializer written beside it.
 */
public class SubscriptionProductDetails {
    /**
     * productPackageMrpNew, productPriceNew and productQty start empty and prepaidCharge starts at
     * "0", while subscriptionSetting has no initializer and stays null until set.
     */
    String productPackageMrpNew = "", productPriceNew = "", productQty = "", subscriptionSetting, prepaidCharge = "0";
    /**
     * Boxed Boolean, so setScroll can store null and getScroll hands it back unchanged; a caller
     * unboxing it to boolean would then throw NullPointerException.
     */
    Boolean scroll = false;
    boolean countProcessSwitch = false;
    String productName = null;
    String productPackageMrp = "0";
    String categoryScreen = "";
    /**
     * Each day group follows the same shape: a flag starting false, Minus and Plus strings
     * starting null, and a Count string starting at "0".
     */
    boolean sDay = false;
    String sDayMinus = null;
    String sDayCount = "0";
    String sDayPlus = null;
    boolean mDay = false;
    String mDayMinus = null;
    String mDayCount = "0";
    String mDayPlus = null;
    boolean tDay = false;
    String tDayMinus = null;
    String tDayCount = "0";
    String tDayPlus = null;
    boolean wDay = false;
    String wDayMinus = null;
    String wDayCount = "0";
    String wDayPlus = null;
    boolean thDay = false;
    String thDayMinus = null;
    String thDayCount = "0";
    String thDayPlus = null;
    boolean fDay = false;
    String fDayMinus = null;
    String fDayCount = "0";
    String fDayPlus = null;
    /**
     * These snake_case fields have no default text and read as null until their setters run.
     */
    String product_category_name = null;
    String start_date = null;
    String end_date = null;
    String subscriptions_type = null;
    String timestamp = null;
    boolean satDay = false;
    /**
     * Written only by setIs_paused and read by both is_paused and isIs_paused.
     */
    boolean paused = false;
    String satDayMinus = null;
    String satDayCount = "0";
    String satDayPlus = null;
    String subscription_id = null;

    /**
     * Both checkboxes are boxed Booleans starting false; their setters accept null, which
     * getWeeklyCheckBox and getAlternateDayCheckBox return as is.
     */
    Boolean weeklyCheckBox = false, alternateDayCheckBox = false;
    String date = null;
    /**
     * alternateQuantity starts at "0", whereas alternateDayCount below starts empty;
     * Integer.parseInt would accept the first default but throw NumberFormatException on the
     * second.
     */
    String alternateQuantity = "0";
    String productSingleJson = null;

    /**
     * All product identity and price fields read as null until their setters run.
     */
    String productQuantityCart = null;
    String productThumbs = null;
    String productPrice = null;
    String productPackageName = null;
    String productPackageId = null;
    String productImage = null;
    String productId = null;
    String productDescription = null, alternateDayCount = "";
    /**
     * Vendor fields start empty rather than null, so string methods on them are usable before they
     * are set.
     */
    String vendor_name = "", vendor_id = "";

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

    public String getProductQty() {
        return productQty;
    }

    public void setProductQty(String productQty) {
        this.productQty = productQty;
    }

    /**
     * Accessor names use prepaid_charge while the stored field is prepaidCharge; it reads "0"
     * until set.
     */
    public String getPrepaid_charge() {
        return prepaidCharge;
    }

    public void setPrepaid_charge(String prepaid_charge) {
        this.prepaidCharge = prepaid_charge;
    }

    /**
     * Returns null until a setter call, since the field has no initializer.
     */
    public String getSubscriptionSetting() {
        return subscriptionSetting;
    }

    public void setSubscriptionSetting(String subscriptionSetting) {
        this.subscriptionSetting = subscriptionSetting;
    }

    public void setScroll(Boolean scroll) {
        this.scroll = scroll;
    }

    /**
     * Reads the same field as isCountProcessSwitch.
     */
    public boolean getCountProcessSwitch() {
        return countProcessSwitch;
    }

    public void setCountProcessSwitch(boolean countProcessSwitch) {
        this.countProcessSwitch = countProcessSwitch;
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

    /**
     * Reads the subscription field declared near the end of the class, the same one
     * getSunBcription returns and setSunBcription writes.
     */
    public boolean isSunBcription() {
        return subscription;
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

    /**
     * Stores the count text exactly as given, with no check that it is numeric; "0" is returned
     * until this is called.
     */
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
     * Returns the boxed value, which is null only if a caller stored null.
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
        return date;
    }

    /**
     * Stores the text as given; no date format is enforced here.
     */
    public void setDate(String date) {
        this.date = date;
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

    public String getEnd_date() {
        return end_date;
    }

    public void setEnd_date(String end_date) {
        this.end_date = end_date;
    }

    /**
     * Shares the paused field with isIs_paused, so both always return the same value.
     */
    public boolean is_paused() {
        return paused;
    }

    public void setIs_paused(boolean paused) {
        this.paused = paused;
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

    public String getAlternateDayCount() {
        return alternateDayCount;
    }

    public void setAlternateDayCount(String alternateDayCount) {
        this.alternateDayCount = alternateDayCount;
    }

    public Boolean getScroll() {
        return scroll;
    }

    public boolean isCountProcessSwitch() {
        return countProcessSwitch;
    }

    public boolean isIs_paused() {
        return paused;
    }

    public String getVendor_name() {
        return vendor_name;
    }

    public void setVendor_name(String vendor_name) {
        this.vendor_name = vendor_name;
    }

    public String getVendor_id() {
        return vendor_id;
    }

    public void setVendor_id(String vendor_id) {
        this.vendor_id = vendor_id;
    }

    public boolean getSunBcription() {
        return subscription;
    }

    public void setSunBcription(boolean subscription) {
        this.subscription = subscription;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    /**
     * Placed after the methods, but Java runs field initializers in textual order before any
     * constructor body, so every accessor sees false until setSunBcription runs.
     */
    boolean subscription = false;
    /**
     * Boxed Boolean starting false; its setter accepts null, which its getter returns unchanged.
     */
    Boolean subscriptionArrowImage = false;

    public Boolean getSubscriptionArrowImage() {
        return subscriptionArrowImage;
    }

    public void setSubscriptionArrowImage(Boolean subscriptionArrowImage) {
        this.subscriptionArrowImage = subscriptionArrowImage;
    }
}

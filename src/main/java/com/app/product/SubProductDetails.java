/*
 * Holds the display, price, sample, cart and subscription state of one product row as mutable
 * fields with getters and setters and no logic of its own. ProductsFragment.AddData creates one
 * per element of the product JSON array and fills it from that element and from the cart and
 * subscription lists on ProductTabsDefault. The defaults matter because many rows never reach
 * every setter: day counts and alternateQuantity start at 0, weeklyCheckBox starts true, and most
 * text fields start null or empty.
 */
package com.app.product;

public class SubProductDetails {
    public boolean isSubscription() {
        return subscription;
    }

    public void setSubscription(boolean subscription) {
        this.subscription = subscription;
    }

    /**
     * Set true by AddData only when both the product id and the package id appear in the
     * subscription lists; Start_date is filled at the same time.
     */
    boolean subscription = false;
    public boolean isRequested_status() {
        return requested_status;
    }

    public void setRequested_status(boolean requested_status) {
        this.requested_status = requested_status;
    }

    /**
     * Comes from the requested_status key of a sample object; stays false for ordinary products.
     */
    boolean requested_status=false;

    public String getProduct_package_id() {
        return product_package_id;
    }

    public void setProduct_package_id(String product_package_id) {
        this.product_package_id = product_package_id;
    }

    /**
     * AddData writes the same package id into this field and into productPackageId.
     */
    String product_package_id=null;
    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    /**
     * Category of the fragment that built the row, copied from its static category name.
     */
    String categoryName=null;

    public String getVendor_id() {
        return vendor_id;
    }

    public void setVendor_id(String vendor_id) {
        this.vendor_id = vendor_id;
    }

    public String getVendor_name() {
        return vendor_name;
    }

    public void setVendor_name(String vendor_name) {
        this.vendor_name = vendor_name;
    }

    public String getVendor_product_price_id() {
        return vendor_product_price_id;
    }

    public void setVendor_product_price_id(String vendor_product_price_id) {
        this.vendor_product_price_id = vendor_product_price_id;
    }
    /**
     * Vendor id, name and price id are copied as text straight from the product element and stay
     * empty until set.
     */
    String vendor_id="";
    String vendor_name="";
    /**
     * No initializer, so null until set. AddData always sets it to the subscription_setting object
     * text or the literal string null, so a row built there never holds a null reference.
     */
    String subscriptionSetting;

    public String getSubscriptionSetting() {
        return subscriptionSetting;
    }

    public void setSubscriptionSetting(String subscriptionSetting) {
        this.subscriptionSetting = subscriptionSetting;
    }

    public double getProduct_price_sample() {
        return product_price_sample;
    }

    public void setProduct_price_sample(double product_price_sample) {
        this.product_price_sample = product_price_sample;
    }

    public String getProduct_package_id_sample() {
        return product_package_id_sample;
    }

    public void setProduct_package_id_sample(String product_package_id_sample) {
        this.product_package_id_sample = product_package_id_sample;
    }

    public String getProduct_type() {
        return product_type;
    }

    public void setProduct_type(String product_type) {
        this.product_type = product_type;
    }

    String vendor_product_price_id="";
    /**
     * Sample charge read as a double from the sample object; 0 for ordinary products.
     */
    double product_price_sample=0 ;
    String product_package_id_sample="" ;
    /**
     * Rows from AddData hold either product or sample here; empty by default.
     */
    String product_type="";

    public String getProduct_attributes() {
        return product_attributes;
    }

    public void setProduct_attributes(String product_attributes) {
        this.product_attributes = product_attributes;
    }

    /**
     * JSON text of the product_attributes array; stays empty if that array could not be read.
     */
    String product_attributes="";

    public String getStart_date() {
        return Start_date;

    }

    public void setStart_date(String Start_date) {
        this.Start_date = Start_date;
    }

    /**
     * Null unless the row matched the subscription lists, in which case it holds the stored start
     * date for that package.
     */
    String Start_date=null;

    public String getProductPackageMrp() {
        return productPackageMrp;
    }

    public void setProductPackageMrp(String productPackageMrp) {
        this.productPackageMrp = productPackageMrp;
    }

    /**
     * productPrice and productPackageMrp hold values with postpaid_charge added, e.g. 40 plus 5
     * stored as 45.0, while the New fields keep the raw strings as received.
     */
    String productPackageMrp="";

    public String getProductPackageMrpNew() {
        return productPackageMrpNew;
    }

    public void setProductPackageMrpNew(String productPackageMrpNew) {
        this.productPackageMrpNew = productPackageMrpNew;
    }

    /**
     * Raw product_package_mrp text, set before the charge is added.
     */
    String productPackageMrpNew="";

    public String getProductPriceNew() {
        return productPriceNew;
    }

    public void setProductPriceNew(String productPriceNew) {
        this.productPriceNew = productPriceNew;
    }

    /**
     * Raw product_price text, without the postpaid charge.
     */
    String productPriceNew="";

    public String getCategoryScreen() {
        return categoryScreen;
    }

    public void setCategoryScreen(String categoryScreen) {
        this.categoryScreen = categoryScreen;
    }

    String categoryScreen="";

    /**
     * Returns the same field as getSunBcription: the subscription flag read from the saved cart
     * subscription JSON.
     */
    public boolean isSunBcription() {
        return sunBcription;
    }

    public boolean issDay() {
        return sDay;
    }

    public void setsDay(boolean sDay) {
        this.sDay = sDay;
    }

    /**
     * Each weekday has four members: a boolean flag, Minus and Plus strings that start null, and a
     * Count string that starts at 0. AddData fills only the Count, from the matching key (sDay,
     * mDay, tDay, wDay, thDay, fDay, satDay) of the saved cart JSON.
     */
    boolean sDay = false;

    public String getsDayMinus() {
        return sDayMinus;
    }

    public void setsDayMinus(String sDayMinus) {
        this.sDayMinus = sDayMinus;
    }

    String sDayMinus = null;

    public String getsDayCount() {
        return sDayCount;
    }

    public void setsDayCount(String sDayCount) {
        this.sDayCount = sDayCount;
    }

    /**
     * Text, not a number: whatever string the sDay key of the saved cart JSON carried, or 0.
     */
    String sDayCount = "0";

    public String getsDayPlus() {
        return sDayPlus;
    }

    public void setsDayPlus(String sDayPlus) {
        this.sDayPlus = sDayPlus;
    }

    String sDayPlus = null;

    public boolean ismDay() {
        return mDay;
    }

    public void setmDay(boolean mDay) {
        this.mDay = mDay;
    }

    boolean mDay = false;

    public String getmDayMinus() {
        return mDayMinus;
    }

    public void setmDayMinus(String mDayMinus) {
        this.mDayMinus = mDayMinus;
    }

    String mDayMinus = null;

    public String getmDayCount() {
        return mDayCount;
    }

    public void setmDayCount(String mDayCount) {
        this.mDayCount = mDayCount;
    }

    /**
     * Same rule as sDayCount, for the mDay key.
     */
    String mDayCount = "0";

    public String getmDayPlus() {
        return mDayPlus;
    }

    public void setmDayPlus(String mDayPlus) {
        this.mDayPlus = mDayPlus;
    }

    String mDayPlus = null;

    public boolean istDay() {
        return tDay;
    }

    public void settDay(boolean tDay) {
        this.tDay = tDay;
    }

    boolean tDay = false;

    public String gettDayMinus() {
        return tDayMinus;
    }

    public void settDayMinus(String tDayMinus) {
        this.tDayMinus = tDayMinus;
    }

    String tDayMinus = null;

    public String gettDayCount() {
        return tDayCount;
    }

    public void settDayCount(String tDayCount) {
        this.tDayCount = tDayCount;
    }

    /**
     * Same rule as sDayCount, for the tDay key.
     */
    String tDayCount = "0";

    public String gettDayPlus() {
        return tDayPlus;
    }

    public void settDayPlus(String tDayPlus) {
        this.tDayPlus = tDayPlus;
    }

    String tDayPlus = null;

    public boolean iswDay() {
        return wDay;
    }

    public void setwDay(boolean wDay) {
        this.wDay = wDay;
    }

    boolean wDay = false;

    public String getwDayMinus() {
        return wDayMinus;
    }

    public void setwDayMinus(String wDayMinus) {
        this.wDayMinus = wDayMinus;
    }

    String wDayMinus = null;

    public String getwDayCount() {
        return wDayCount;
    }

    public void setwDayCount(String wDayCount) {
        this.wDayCount = wDayCount;
    }

    /**
     * Same rule as sDayCount, for the wDay key.
     */
    String wDayCount = "0";

    public String getwDayPlus() {
        return wDayPlus;
    }

    public void setwDayPlus(String wDayPlus) {
        this.wDayPlus = wDayPlus;
    }

    String wDayPlus = null;

    public boolean isThDay() {
        return thDay;
    }

    public void setThDay(boolean thDay) {
        this.thDay = thDay;
    }

    boolean thDay = false;

    public String getThDayMinus() {
        return thDayMinus;
    }

    public void setThDayMinus(String thDayMinus) {
        this.thDayMinus = thDayMinus;
    }

    String thDayMinus = null;

    public String getThDayCount() {
        return thDayCount;
    }

    public void setThDayCount(String thDayCount) {
        this.thDayCount = thDayCount;
    }

    /**
     * Same rule as sDayCount, for the thDay key.
     */
    String thDayCount = "0";

    public String getThDayPlus() {
        return thDayPlus;
    }

    public void setThDayPlus(String thDayPlus) {
        this.thDayPlus = thDayPlus;
    }

    String thDayPlus = null;

    public boolean isfDay() {
        return fDay;
    }

    public void setfDay(boolean fDay) {
        this.fDay = fDay;
    }

    boolean fDay = false;

    public String getfDayMinus() {
        return fDayMinus;
    }

    public void setfDayMinus(String fDayMinus) {
        this.fDayMinus = fDayMinus;
    }

    String fDayMinus = null;

    public String getfDayCount() {
        return fDayCount;
    }

    public void setfDayCount(String fDayCount) {
        this.fDayCount = fDayCount;
    }

    /**
     * Same rule as sDayCount, for the fDay key.
     */
    String fDayCount = "0";

    public String getfDayPlus() {
        return fDayPlus;
    }

    public void setfDayPlus(String fDayPlus) {
        this.fDayPlus = fDayPlus;
    }

    String fDayPlus = null;

    public boolean isSatDay() {
        return satDay;
    }

    public void setSatDay(boolean satDay) {
        this.satDay = satDay;
    }

    boolean satDay = false;

    public String getSatDayMinus() {
        return satDayMinus;
    }

    public void setSatDayMinus(String satDayMinus) {
        this.satDayMinus = satDayMinus;
    }

    String satDayMinus = null;

    public String getSatDayCount() {
        return satDayCount;
    }

    public void setSatDayCount(String satDayCount) {
        this.satDayCount = satDayCount;
    }

    /**
     * Same rule as sDayCount, for the satDay key.
     */
    String satDayCount = "0";

    public String getPrepaid_charge() {
        return prepaid_charge;
    }

    public void setPrepaid_charge(String prepaid_charge) {
        this.prepaid_charge = prepaid_charge;
    }

    /**
     * Holds the postpaid_charge text that AddData adds to price and MRP; 0 when unset.
     */
    String prepaid_charge="0";

    public String getSatDayPlus() {
        return satDayPlus;
    }

    public void setSatDayPlus(String satDayPlus) {
        this.satDayPlus = satDayPlus;
    }

    String satDayPlus = null;

    public Boolean getWeeklyCheckBox() {
        return weeklyCheckBox;
    }

    public void setWeeklyCheckBox(Boolean weeklyCheckBox) {
        this.weeklyCheckBox = weeklyCheckBox;
    }

    /**
     * Starts true, unlike the other check-box flags. Cart rows take it from getWeeklySubscription
     * at the cart index, and all other rows keep true.
     */
    Boolean weeklyCheckBox = true;

    public Boolean getAlternateDayCheckBox() {
        return alternateDayCheckBox;
    }

    public void setAlternateDayCheckBox(Boolean alternateDayCheckBox) {
        this.alternateDayCheckBox = alternateDayCheckBox;
    }

    /**
     * Cart rows take it from getAlternateDaySubscription at the cart index; otherwise false.
     */
    Boolean alternateDayCheckBox = false;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    /**
     * Null only until AddData runs, which sets tomorrow in dd/MM/yyyy and may replace it with the
     * date stored in the saved cart JSON.
     */
    String date = null;

    public String getBrand_name() {
        return brand_name;
    }

    public void setBrand_name(String brand_name) {
        this.brand_name = brand_name;
    }

    String brand_name = null;

    public Boolean getSubscriptionCheckBox() {
        return subscriptionCheckBox;
    }

    public void setSubscriptionCheckBox(Boolean subscriptionCheckBox) {
        this.subscriptionCheckBox = subscriptionCheckBox;
    }

    /**
     * AddData sets both this and subscriptionLayoutVisiblity to false for every row it builds.
     */
    Boolean subscriptionCheckBox = false;

    public Boolean getSubscriptionArrowImage() {
        return subscriptionArrowImage;
    }

    public void setSubscriptionArrowImage(Boolean subscriptionArrowImage) {
        this.subscriptionArrowImage = subscriptionArrowImage;
    }

    Boolean subscriptionArrowImage = false;

    public Boolean getSubscriptionLayoutVisiblity() {
        return subscriptionLayoutVisiblity;
    }

    public void setSubscriptionLayoutVisiblity(Boolean subscriptionLayoutVisiblity) {
        this.subscriptionLayoutVisiblity = subscriptionLayoutVisiblity;
    }

    Boolean subscriptionLayoutVisiblity = false;

    public String getAlternateQuantity() {
        return alternateQuantity;
    }

    public void setAlternateQuantity(String alternateQuantity) {
        this.alternateQuantity = alternateQuantity;
    }

    /**
     * alternate_quantity text from the saved cart JSON, or 0 when no cart entry supplied it.
     */
    String alternateQuantity = "0";

    public String getProductSingleJson() {
        return productSingleJson;
    }

    public void setProductSingleJson(String productSingleJson) {
        this.productSingleJson = productSingleJson;
    }

    /**
     * Full JSON text of the source element, as produced by JSONObject.toString.
     */
    String productSingleJson = null;

    /**
     * Null by default, but AddData always sets it: the stored cart quantity for a cart row,
     * otherwise 0.
     */
    String productQuantityCart = null;

    public String getProductQuantityCart() {
        return productQuantityCart;
    }

    public void setProductQuantityCart(String productQuantityCart) {
        this.productQuantityCart = productQuantityCart;
    }

    String productThumbs = null;

    public String getProductThumbs() {
        return productThumbs;
    }

    public void setProductThumbs(String productThumbs) {
        this.productThumbs = productThumbs;
    }

    /**
     * Empty by default; holds the price with the postpaid charge added, or the raw price when any
     * operand was not numeric.
     */
    String productPrice = "";

    public String getProductPrice() {
        return productPrice;
    }

    public void setProductPrice(String productPrice) {
        this.productPrice = productPrice;
    }

    String productPackageName = null;

    public String getProductPackageName() {
        return productPackageName;
    }

    public void setProductPackageName(String productPackageName) {
        this.productPackageName = productPackageName;
    }

    String productPackageId = null;

    public String getProductPackageId() {
        return productPackageId;
    }

    public void setProductPackageId(String productPackageId) {
        this.productPackageId = productPackageId;
    }

    String productImage = null;

    public String getProductImage() {
        return productImage;
    }

    public void setProductImage(String productImage) {
        this.productImage = productImage;
    }

    String productId = null;

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    String productDescription = null;

    public String getProductDescription() {
        return productDescription;
    }

    public void setProductDescription(String productDescription) {
        this.productDescription = productDescription;
    }

    public boolean getSunBcription() {
        return sunBcription;
    }

    public void setSunBcription(boolean checkBoxSubcription) {
        this.sunBcription = checkBoxSubcription;
    }

    /**
     * Subscription flag from the saved cart JSON; the setter's parameter has a different name but
     * writes this field.
     */
    boolean sunBcription = false;

    public String getProductDetailData() {
        return ProductDetailData;
    }

    public void setProductDetailData(String ProductDetailData) {
        this.ProductDetailData = ProductDetailData;
    }

    /**
     * Only the last attribute_name from the first attributes entry survives, because AddData calls
     * the setter once per attribute.
     */
    String ProductDetailData = "";

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    /**
     * Brand and product name joined with a single space.
     */
    String productName = null;

}

/*
 * Plain mutable record for one order row, filled by the loading task from one server order object
 * and read by the list adapter and the screens it opens. Every field starts null except the header
 * code, which starts at 0. Each getter returns its field and each setter replaces it with no
 * checks or conversion, so amounts and dates stay as text exactly as received. Accessor names use
 * underscores while fields use camel case, so callers match the accessor names, not the field
 * names.
 */
package com.app.ordershistroy;

public class OrderDetails {
	
	/**
	 * Shown with a leading "#" in the row and sent to the invoice screen.
	 */
	String orderId = null;
	/**
	 * Section-header code: 0 means no header, 1 means "New Orders" with the six-days-to-today
	 * range, 2 means "Past Orders". Because the default is 0, a record shows no header unless the
	 * loader sets one.
	 */
	int orderStatusShowText = 0;
	/**
	 * The customer, shipping, coupon, timestamp, pricing, product id, category, description and
	 * alias fields are never set by the loading task, so in its records they stay null.
	 */
	String customerPhnNumber = null;
	String customerName = null;
	String customerRegion = null;
	String customerLocation = null;
	String customerAddressHouse = null;
	String shippingAmount = null;
	/**
	 * The adapter compares this with "canceled" to hide the invoice link; otherwise it is shown as
	 * is.
	 */
	String orderStatus = null;
	/**
	 * Text straight from the response; the loader stores "0" when the server value is null or
	 * absent.
	 */
	String orderAmount = null;
	/**
	 * Expected as "yyyy-MM-dd". Both the adapter's date line and the loader's recent-or-past test
	 * parse it with that pattern, and the adapter falls back to the raw text if parsing fails.
	 */
	String deliveryDate = null;
	String orderSlots = null;
	String couponCode = null;
	String timestamp = null;
	/**
	 * The loader writes quantity, brand name, package thumbs and package name from the last entry
	 * of the order's details array. For an order with several items they describe only that last
	 * one, and an empty array leaves all four as "".
	 */
	String quantity = null;
	String unitPrice = null;
	String totalPrice = null;
	String productId = null;
	String productCategoryId = null;
	String productSubCategory = null;
	String productName = null;
	String productDescription = null;
	String productAlias = null;
	String brandId = null;
	String brandName = null;
	String productThumbs = null;
	String productPackageId = null;
	String productPackageName = null;
	String productPackageMrp = null;
	String productPackagePrice = null;
	String discountedPrice = null;
	String productPackagesThumbs = null;
	/**
	 * Passed to the vendor screen as "vendor_id" when the vendor name is tapped, and also kept as
	 * that view's tag.
	 */
	String vendorId = null;
	String vendorName = null;
	/**
	 * The whole server object for this order, as JSON text. The detail screen receives it as
	 * "SingleJson" and the invoice screen as "single_json".
	 */
	String orderSingleJson = null;	

	public String getOrder_id() {
		return orderId;
	}

	public void setOrder_id(String string) {
		this.orderId = string;
	}

	public String getCustomer_phn_number() {
		return customerPhnNumber;
	}

	public void setCustomer_phn_number(String string) {
		this.customerPhnNumber = string;
	}

	public String getCustomer_name() {
		return customerName;
	}

	public void setCustomer_name(String string) {
		this.customerName = string;
	}

	public String getCustomer_Region() {
		return customerRegion;
	}

	public void setCustomer_Region(String string) {
		this.customerRegion = string;
	}

	public String getCustomer_location() {
		return customerLocation;
	}

	public void setCustomer_location(String string) {
		this.customerLocation = string;
	}

	public String getCustomer_address_house() {
		return customerAddressHouse;
	}

	public void setCustomer_address_house(String string) {
		this.customerAddressHouse = string;
	}

	public String getShiping_amount() {
		return shippingAmount;
	}

	public void setShiping_amount(String string) {
		this.shippingAmount = string;
	}

	public String getOrder_status() {
		return orderStatus;
	}

	public void setOrder_status(String string) {
		this.orderStatus = string;
	}

	public String getOrder_amount() {
		return orderAmount;
	}

	public void setOrder_amount(String string) {
		this.orderAmount = string;
	}

	public String getDelivery_date() {
		return deliveryDate;
	}

	public void setDelivery_date(String string) {
		this.deliveryDate = string;
	}
	
	public String getOrder_slots() {
		return orderSlots;
	}

	public void setOrder_slots(String string) {
		this.orderSlots = string;
	}
	
	public String getCoupon_code() {
		return couponCode;
	}

	public void setCoupon_code(String string) {
		this.couponCode = string;
	}
	
	public String getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(String string) {
		this.timestamp = string;
	}
	
	public String getQuantity() {
		return quantity;
	}

	public void setQuantity(String string) {
		this.quantity = string;
	}
	
	public String getUnit_price() {
		return unitPrice;
	}

	public void setUnit_price(String string) {
		this.unitPrice = string;
	}
	
	public String getTotal_price() {
		return totalPrice;
	}

	public void setTotal_price(String string) {
		this.totalPrice = string;
	}
	
	public String getProduct_id() {
		return productId;
	}

	public void setProduct_id(String string) {
		this.productId = string;
	}
	
	public String getProduct_category_id() {
		return productCategoryId;
	}

	public void setProduct_category_id(String string) {
		this.productCategoryId = string;
	}
	
	public String getProduct_sub_category() {
		return productSubCategory;
	}

	public void setProduct_sub_category(String string) {
		this.productSubCategory = string;
	}
	
	public String getProduct_name() {
		return productName;
	}

	public void setProduct_name(String string) {
		this.productName = string;
	}
	
	public String getProduct_description() {
		return productDescription;
	}

	public void setProduct_description(String string) {
		this.productDescription = string;
	}
	
	public String getProduct_alias() {
		return productAlias;
	}

	public void setProduct_alias(String string) {
		this.productAlias = string;
	}
	
	public String getBrand_id() {
		return brandId;
	}

	public void setBrand_id(String string) {
		this.brandId = string;
	}
	
	public String getBrand_name() {
		return brandName;
	}

	public void setBrand_name(String string) {
		this.brandName = string;
	}
	
	public String getProduct_thumbs() {
		return productThumbs;
	}

	public void setProduct_thumbs(String string) {
		this.productThumbs = string;
	}
	
	public String getProduct_package_id() {
		return productPackageId;
	}

	public void setProduct_package_id(String string) {
		this.productPackageId = string;
	}
	
	public String getProduct_package_name() {
		return productPackageName;
	}

	public void setProduct_package_name(String string) {
		this.productPackageName = string;
	}
	
	public String getProduct_package_mrp() {
		return productPackageMrp;
	}

	public void setProduct_package_mrp(String string) {
		this.productPackageMrp = string;
	}
	
	public String getProduct_package_price() {
		return productPackagePrice;
	}

	public void setProduct_package_price(String string) {
		this.productPackagePrice = string;
	}
	
	public String getDiscounted_price() {
		return discountedPrice;
	}

	public void setDiscounted_price(String string) {
		this.discountedPrice = string;
	}
	
	public String getProduct_packages_thumbs() {
		return productPackagesThumbs;
	}

	public void setProduct_packages_thumbs(String string) {
		this.productPackagesThumbs = string;
	}

	/**
	 * Returned as an int, which the adapter compares with 0, 1 and 2.
	 */
	public int getOrder_status_show_text() {
		return orderStatusShowText;
	}

	public void setOrder_status_show_text(int orderStatusShowText) {
		this.orderStatusShowText = orderStatusShowText;
	}

	public String getVendor_id() {
		return vendorId;
	}

	public void setVendor_id(String vendorId) {
		this.vendorId = vendorId;
	}

	public String getVendor_name() {
		return vendorName;
	}

	public void setVendor_name(String vendorName) {
		this.vendorName = vendorName;
	}

	public String getOrderSingleJson() {
		return orderSingleJson;
	}

	public void setOrderSingleJson(String orderSingleJson) {
		this.orderSingleJson = orderSingleJson;
	}


}

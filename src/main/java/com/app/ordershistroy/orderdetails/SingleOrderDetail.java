/*
 * Plain holder for one order line, with every value kept as a string; the order screen fills it
 * from the order JSON and the adapter reads it to draw a row.
 */
package com.app.ordershistroy.orderdetails;

public class SingleOrderDetail {
    String brandName = null;
    String productName = null;
    String packageName = null;
    String quantityOrder = null;
    String price = null;
    String totalPrice = null;
    /**
     * Defaults to "0" rather than null, so an item whose charge is never set hides the adapter's
     * delivery-charge row instead of failing on its equals check.
     */
    String prepaidCharge = "0";
    String calculation = null;

    public SingleOrderDetail() {

    }

    //delivery charge is also prepaid charge
    public String getPrepaid_charge() {
        return prepaidCharge;
    }

    //delivery charge is also prepaid charge
    public void setPrepaid_charge(String prepaid_charge) {
        this.prepaidCharge = prepaid_charge;
    }

    /**
     * Display text built by the order screen as quantity + "X" + price, so quantity "2" and price
     * "30" give "2X30".
     */
    public String getCalculation() {
        return calculation;
    }

    public void setCalculation(String Calculation) {
        this.calculation = Calculation;
    }

    public String getTotal_price() {
        return totalPrice;
    }

    public void setTotal_price(String total_price) {
        this.totalPrice = total_price;
    }

    public String getName_brand() {
        return brandName;
    }

    public void setName_brand(String name_brand) {
        this.brandName = name_brand;
    }

    public String getName_product() {
        return productName;
    }

    public void setName_product(String name_product) {
        this.productName = name_product;
    }

    public String getName_package() {
        return packageName;
    }

    public void setName_package(String name_package) {
        this.packageName = name_package;
    }

    public String getQuantity_order() {
        return quantityOrder;
    }

    public void setQuantity_order(String quantity_order) {
        this.quantityOrder = quantity_order;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }


}

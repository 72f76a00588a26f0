/*
 * Holds one bottle entry parsed from the login JSON as strings, with a getter and setter for each
 * field, each named after its JSON key.
 */
package com.app.ReverseLogistics;

public class ReverseLogisticsDetails {

    /**
     * Every field starts as an empty string, so a getter returns "" rather than null until its
     * setter runs. Debits, credits and balance are kept as text and never parsed into numbers.
     */
    String productPackageId="",brandName="",productName="",productPackageName="";
    String totalDebits="",totalCredits="",balance="",productPackageImage="";


    public String getProduct_package_id() {
        return productPackageId;
    }

    public void setProduct_package_id(String product_package_id) {
        this.productPackageId = product_package_id;
    }

    public String getBrand_name() {
        return brandName;
    }

    public void setBrand_name(String brand_name) {
        this.brandName = brand_name;
    }

    public String getProduct_name() {
        return productName;
    }

    public void setProduct_name(String product_name) {
        this.productName = product_name;
    }

    public String getProduct_package_name() {
        return productPackageName;
    }

    public void setProduct_package_name(String product_package_name) {
        this.productPackageName = product_package_name;
    }

    public String getTotal_debits() {
        return totalDebits;
    }

    public void setTotal_debits(String total_debits) {
        this.totalDebits = total_debits;
    }

    public String getTotal_credits() {
        return totalCredits;
    }

    public void setTotal_credits(String total_credits) {
        this.totalCredits = total_credits;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getProduct_package_image() {
        return productPackageImage;
    }

    public void setProduct_package_image(String product_package_image) {
        this.productPackageImage = product_package_image;
    }
}

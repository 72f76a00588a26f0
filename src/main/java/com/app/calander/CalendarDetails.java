/*
 * Holds one calendar row's data: a category id, name and image URL, a package name, and a JSON
 * string kept alongside them.
 */
package com.app.calander;

public class CalendarDetails {

    String product_package_name;

    public String getProduct_package_name() {
        return product_package_name;
    }

    public void setProduct_package_name(String product_package_name) {
        this.product_package_name = product_package_name;
    }

    public String getSingleJson() {
        return singleJson;
    }

    public void setSingleJson(String singleJson) {
        this.singleJson = singleJson;
    }

    public int getCategory_id() {
        return category_id;
    }

    public void setCategory_id(int category_id) {
        this.category_id = category_id;
    }

    /**
     * The strings default to null and category_id to 0 until set. CalendarAdapter passes the name
     * straight to setText and the image URL to the loader, which shows its fallback picture for a
     * null URL.
     */
    String singleJson = null;

    public String getCategory_name() {
        return category_name;
    }

    public void setCategory_name(String category_name) {
        this.category_name = category_name;
    }

    public String getCategory_image() {
        return category_image;
    }

    public void setCategory_image(String category_image) {
        this.category_image = category_image;
    }

    int category_id;

    String category_image = null;

    String category_name = null;



}

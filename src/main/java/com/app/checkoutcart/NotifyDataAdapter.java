/*
 * An implementing screen receives amounts as boxed Double values, which the type allows to be
 * null.
 */
package com.app.checkoutcart;

/**
 * Cart rows report list changes and the price to add to or take off the total.
 */
public interface NotifyDataAdapter {
    void updateValues(String value);

    void minusPrice(Double price);

    void addPrice(Double price);

    void deletePrice(Double price);
}

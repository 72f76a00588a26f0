/*
 * SubProductAdapter calls updateValues after saving every change to a row.
 */
package com.app.product;

/**
 * Lets a product row tell its screen that something changed; value is the row position as text.
 */
public interface NotifyDataAdapter {
    void updateValues(String value);
}

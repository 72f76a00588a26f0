/*
 * ComingTmrwAdapter calls updateValues("") after each quantity change and updateValues("delete")
 * right after deleteProduct; the plus and minus calls come after the change.
 */
package com.app.calander;

/**
 * Delivery rows (calendar, coming tomorrow) report a changed quantity or a delete at position.
 */
public interface NotifyDataAdapter {
    void updateValues(String value);

    void callMinusProduct(int position);

    void callPlusProduct(int position);

    void deleteProduct(int position);
}

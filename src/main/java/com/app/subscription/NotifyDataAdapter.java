package com.app.subscription;

/**
 * Subscription rows report an edit of the row at position; updateValues("delete") after a removal.
 */
public interface NotifyDataAdapter {
    void updateValues(String action);

    void callMinusProduct(int position);

    void callPlusProduct(int position);

    void callActiveSubscription(int position);
}

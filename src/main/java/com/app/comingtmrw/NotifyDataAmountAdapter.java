/*
 * ComingTmrwAdapter asks this only when raising a quantity, before it reports the change.
 */
package com.app.comingtmrw;

/**
 * checkAmount returns true, and shows the low-balance dialog, when the rows cost more than the wallet holds.
 */
public interface NotifyDataAmountAdapter {
    boolean checkAmount(String productId);
}

/*
 * True means Back was used up; false leaves it to the caller.
 */
package com.app.comingtmrw;

public interface OnBackPressListener {
    boolean onBackPressed();
}

/*
 * Lets a fragment handle Back by popping its child fragment back stack. It reports true only when
 * something was popped, so otherwise the caller can handle Back itself.
 */
package com.app.comingtmrw;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

/**
 * Back inside a fragment: pops the fragment's own child back stack when it has one.
 */
public class BackPressImpl implements OnBackPressListener {
    private final Fragment parentFragment;

    public BackPressImpl(Fragment parentFragment) {
        this.parentFragment = parentFragment;
    }

    @Override
    public boolean onBackPressed() {
        // A missing or detached fragment never handles Back.
        if (parentFragment == null || !parentFragment.isAdded()) {
            return false;
        }
        FragmentManager childManager = parentFragment.getChildFragmentManager();
        if (childManager.getBackStackEntryCount() == 0) {
            return false;
        }
        childManager.popBackStack();
        return true;
    }
}

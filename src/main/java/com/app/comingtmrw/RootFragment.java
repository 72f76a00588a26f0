/*
 * Fragment base that answers each back press through a new BackPressImpl wrapping itself.
 */
package com.app.comingtmrw;

import android.support.v4.app.Fragment;

public class RootFragment extends Fragment implements OnBackPressListener {
    @Override
    public boolean onBackPressed() {
        return new BackPressImpl(this).onBackPressed();
    }
}

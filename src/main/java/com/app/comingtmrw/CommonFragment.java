/*
 * Fragment that shows the fragment_common layout and, as a RootFragment, hands back presses to
 * BackPressImpl.
 */
package com.app.comingtmrw;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.Pelviza.R;

public class CommonFragment extends RootFragment {

    public CommonFragment() {
        // Required empty public constructor
    }

    /**
     * attachToRoot is false because the fragment manager adds the returned view to container
     * itself.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_common, container, false);
    }

}

/*
 * Builds the two-tab delivery screen: a ViewPager fed by ViewPagerAdapter on this fragment's child
 * fragment manager, with TabPageIndicator following the pager. Back is forwarded to whichever page
 * is on show.
 */
package com.app.comingtmrw;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.Pelviza.R;
import com.app.viewpagerindicator.TabPageIndicator;

/**
 * Hosts the "One Time" and "Subscription" pages of ViewPagerAdapter with their tabs.
 */
public class CarouselFragment extends Fragment {
    private ViewPager pager;
    private ViewPagerAdapter adapter;

    public CarouselFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.product_main_tabs, container, false);
        pager = (ViewPager) view.findViewById(R.id.pager);
        adapter = new ViewPagerAdapter(getResources(), getChildFragmentManager());
        pager.setAdapter(adapter);
        ((TabPageIndicator) view.findViewById(R.id.indicator)).setViewPager(pager);
        return view;
    }

    /**
     * True when the page on show handled Back itself.
     */
    public boolean onBackPressed() {
        // Before onCreateView has run there is no adapter, so Back is not handled here.
        if (adapter == null) {
            return false;
        }
        // The cast requires every registered page to implement OnBackPressListener; a page not yet
        // registered gives null and so false.
        OnBackPressListener page = (OnBackPressListener) adapter.getRegisteredFragment(pager.getCurrentItem());
        return page != null && page.onBackPressed();
    }
}

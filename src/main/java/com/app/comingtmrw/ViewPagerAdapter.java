/*
 * Two-page FragmentPagerAdapter: position 0 is A1Fragment, titled One Time, and position 1 is
 * B1Fragment, titled Subscription. Pages are recorded in a SparseArray as they are instantiated
 * and dropped when destroyed, so getRegisteredFragment reaches the live fragment at a position.
 */
package com.app.comingtmrw;

import android.content.res.Resources;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

public class ViewPagerAdapter extends FragmentPagerAdapter {

	final private Resources resources;
	SparseArray<Fragment> registeredFragments = new SparseArray<Fragment>();

	public ViewPagerAdapter(Resources resources, FragmentManager fm) {
		super(fm);
		this.resources = resources;
	}

	@Override
	public Fragment getItem(int i) {

		// Only positions 0 and 1 produce a fragment; any other position returns null, and a
		// getCount of 2 keeps such positions from being asked for.
		RootFragment fragment = null;

		switch (i) {
			case 0:
				fragment = new A1Fragment();
				break;
			case 1:
				fragment = new B1Fragment();
				break;
		}

		return fragment;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		Fragment fragment = (Fragment) super.instantiateItem(container, position);
		// Registering here rather than in getItem also catches fragments the manager restores
		// after recreation, since super returns those without calling getItem.
		registeredFragments.put(position, fragment);
		return fragment;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		registeredFragments.remove(position);
		super.destroyItem(container, position, object);
	}

	/**
	 * Returns null for a page that is not currently instantiated.
	 */
	public Fragment getRegisteredFragment(int position) {
		return registeredFragments.get(position);
	}

	@Override
	public int getCount() {
		return 2;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		switch (position) {
			case 0:
				return "One Time";
			case 1:
				return "Subscription";
			default:
				break;
		}
		return null;
	}
}

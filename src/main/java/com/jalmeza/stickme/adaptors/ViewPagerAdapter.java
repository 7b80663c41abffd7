/*
 * Supplies the tab fragments of a ViewPager from a list of class names and titles, creating each
 * fragment by reflection when the pager asks for a position. Every fragment made that way is also
 * stored by position, so other code can reach the live fragment for a tab through
 * getFragmentByTabPosition.
 */
package com.jalmeza.stickme.adaptors;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.Log;

import com.jalmeza.stickme.CommonData;

import java.util.HashMap;
import java.util.List;

/**
 * This class is {@link android.support.v4.view.PagerAdapter} for holding ViewPager fragments
 */
public class ViewPagerAdapter extends FragmentStatePagerAdapter {
    private final List<ClassInfo> mTabsInfo;
    /**
     * Holds the fragment most recently created for each position; entries are replaced on
     * recreation and never removed, and positions not yet created give null.
     */
    private final HashMap<Integer, Fragment> mFragmentHashMap = new HashMap<>();

    public ViewPagerAdapter(final FragmentManager fm, final List<ClassInfo> classTags) {
        super(fm);

        mTabsInfo = classTags;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;

        String fragmentClassName = mTabsInfo.get(position).className;

        try {
            // Needs a public no-argument constructor; any failure, such as an unknown class name,
            // is logged and null is returned.
            fragment = (Fragment) Class.forName(fragmentClassName).newInstance();

            // remember the fragment so it can be looked up by tab position
            mFragmentHashMap.put(position, fragment);
        } catch (Exception e) {
            Log.d(CommonData.LOG_TAG, Log.getStackTraceString(e));
        }

        return fragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mTabsInfo.get(position).tabTitle;
    }

    @Override
    public int getCount() {
        return mTabsInfo.size();
    }

    public static class ClassInfo {
        String className;
        CharSequence tabTitle;

        public ClassInfo(final String className, final CharSequence tabTitle) {
            this.className = className;
            this.tabTitle = tabTitle;
        }
    }

    public Fragment getFragmentByTabPosition(final int tabPosition) {
        return mFragmentHashMap.containsKey(tabPosition) ? mFragmentHashMap.get(tabPosition) : null;
    }
}

/*
 * Header view that inflates home_layout_slider into itself and fills its ViewPager with fragment
 * pages. Each constructor stores the context, fragment manager and tab data before calling
 * initView, which passes the last two to the adapter as they are. The adapter always reports seven
 * pages, each a new SliderItemFragment that carries the same HomeTabData under "HOME_TAB_DATA".
 * The first page is titled "RESERVE" and the others "CONSUME".
 */
package com.galnevel.sections.home;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.galnevel.client.R;
import com.galnevel.datamodel.entities.HomeTabData;

public class SlidingHeader extends RelativeLayout {
    private LayoutInflater mInflater;
    private Context mContext;
    private ViewPager viewPager;
    private FragmentManager mFragManager;
    private HomeTabData mHomeTab;

    public SlidingHeader(@Nullable Context context, @Nullable FragmentManager supportFragmentManager, @Nullable HomeTabData homeTabData) {
        super(context);
        mContext = context;
        mFragManager = supportFragmentManager;
        mHomeTab = homeTabData;

        // initView reads mContext, mFragManager and mHomeTab, so it must run after they are
        // assigned.
        initView();
    }

    /**
     * This constructor takes the fragment manager from the context when it is a FragmentActivity
     * and leaves the tab data null, and both are passed to the adapter as they are.
     */
    public SlidingHeader(@Nullable Context context) {
        super(context);
        mContext = context;
        if (context instanceof FragmentActivity) {
            mFragManager = ((FragmentActivity) context).getSupportFragmentManager();
        }

        initView();
    }

    private void initView() {
        mInflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Because the layout is attached to this view, the returned root is the header itself and
        // the lookup below searches its inflated children.
        View rootView = mInflater.inflate(R.layout.home_layout_slider, this);

        SliderItemAdapter itemAdapter = new SliderItemAdapter(mFragManager, mHomeTab);

        viewPager = (ViewPager) rootView.findViewById(R.id.layout_more_slider_pager);
        viewPager.setAdapter(itemAdapter);
    }

    /**
     * A static nested class, so the adapter keeps no reference to the enclosing header.
     */
    private static class SliderItemAdapter extends FragmentStatePagerAdapter {
        private HomeTabData homeTabData;

        public SliderItemAdapter(FragmentManager fm, HomeTabData homeTabData) {
            super(fm);
            this.homeTabData = homeTabData;
        }

        @Override
        public Fragment getItem(int position) {
            // A fresh bundle and fragment are built on each call; FragmentStatePagerAdapter calls
            // this only for positions that have no saved fragment.
            Bundle bundle = new Bundle();
            bundle.putParcelable("HOME_TAB_DATA", homeTabData);
            SliderItemFragment itemFragment = new SliderItemFragment();
            itemFragment.setArguments(bundle);
            return itemFragment;
        }

        @Override
        public int getCount() {
            // Fixed at seven pages whatever homeTabData holds.
            return 7;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Position 0 gives "RESERVE", and positions 1 to 6 give "CONSUME".
            return position == 0 ? "RESERVE" : "CONSUME";
        }
    }
}

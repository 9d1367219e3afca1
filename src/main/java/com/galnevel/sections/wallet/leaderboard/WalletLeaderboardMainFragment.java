/*
 * Hosts the leaderboard tabs: a ViewPager with four list pages (daily, weekly, monthly and all
 * time) and a TabLayout linked to it. The top bar colors are read in onCreate, then used by
 * initView in onCreateView to theme the filler and the tabs. A screen-view analytics event is also
 * sent on creation. The offscreen page limit keeps all four pages alive, so each list fragment's
 * own gate stops repeat network loads when the user swipes between tabs.
 */
package com.galnevel.sections.wallet.leaderboard;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galnevel.analytics.segmentIO.SegmentAnalytics;
import com.galnevel.client.BaseFragment;
import com.galnevel.client.R;
import com.galnevel.style.datamodel.HomeTopBarModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class WalletLeaderboardMainFragment extends BaseFragment {

    private ViewPager viewPager;
    private TabLayout tabLayout;
    private ViewPagerAdapter adapter;
    private int mTxtColor, mBgColor;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Cached here for initView and setTheme, which run later in onCreateView.
        mBgColor = mActivity.getHomeTobBarBGColor();
        mTxtColor = mActivity.getHomeTobBarTextColor();

        // Segment
        SegmentAnalytics.getInstance(mActivity.getApplicationContext())
                .sendCurrentScreen(getString(R.string.segment_screen_wallet_leaderboard), null);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View fragView = LayoutInflater.from(getActivity()).inflate(R.layout.frag_leaderboard_main, null);

        initView(fragView);


        return fragView;
    }

    private void initView(View fragView) {

        fragView.findViewById(R.id.leaderboard_filler).setBackgroundColor(mBgColor);
        viewPager = (ViewPager) fragView.findViewById(R.id.leaderboard_pager);
        // The pager gets its adapter before the tabs are linked, because setupWithViewPager builds
        // the tabs from the adapter's page titles.
        setupViewPager(viewPager);
        tabLayout = (TabLayout) fragView.findViewById(R.id.leaderboard_tabs);
        setTabs();
        setTheme();

    }

    private void setTabs() {
        // Creates one tab per adapter page, titled by getPageTitle, and keeps the tab selection in
        // step with swipes.
        tabLayout.setupWithViewPager(viewPager);

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Moves the pager to the page at the tapped tab's index. Tabs and pages share
                // indices because the tabs were built from the adapter.
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    private void setTheme() {

        SharedPreferences sharedPreferences = mActivity.getSharedPreferences("GALNEVEL_APP_DATA", Context.MODE_PRIVATE);
        HomeTopBarModel homeTopBarModel = null;
        try {
            // Reads the same cached top bar style as the list header. If parsing fails, the model
            // stays null and the tabs keep their default text colors.
            homeTopBarModel = app.getParser().setHomeTopBarStyle(new JSONObject(sharedPreferences.getString("all", null)));
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (homeTopBarModel != null)
            tabLayout.setTabTextColors(Color.parseColor("#7E" + homeTopBarModel.getText_color()),mTxtColor);
        tabLayout.setBackgroundColor(mBgColor);
        tabLayout.setSelectedTabIndicatorColor(mTxtColor);

    }

    private void setupViewPager(final ViewPager viewPager)
    {

        // Uses the child fragment manager because the pages are nested inside this fragment.
        adapter = new ViewPagerAdapter(getChildFragmentManager());
        // Each key goes to a list fragment as its request interval. Only "ALL" also shows the user
        // header, and its tab title is "ALL TIME" rather than the key.
        adapter.addFragment(WalletLeaderboardListFragment.getinstance("DAILY"), "DAILY");
        adapter.addFragment(WalletLeaderboardListFragment.getinstance("WEEKLY"), "WEEKLY");
        adapter.addFragment(WalletLeaderboardListFragment.getinstance("MONTHLY"), "MONTHLY");
        adapter.addFragment(WalletLeaderboardListFragment.getinstance("ALL"), "ALL TIME");

        viewPager.setAdapter(adapter);

        // A limit of 3 with four pages keeps every page within range of the current one, so no
        // page is destroyed and rebuilt during swipes.
        viewPager.setOffscreenPageLimit(3);
    }

    /**
     * Keeps the pages and titles in two lists that addFragment fills in step. Index i in one list
     * always matches index i in the other.
     */
    private static class ViewPagerAdapter extends FragmentStatePagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the instance built in setupViewPager rather than creating a new one, so each
            // page keeps the interval key it was given.
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        public void addFragment(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }
}

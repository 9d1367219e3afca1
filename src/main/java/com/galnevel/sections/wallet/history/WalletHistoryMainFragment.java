/*
 * Hosts the wallet history as four tabs in a ViewPager linked to a TabLayout, each page a
 * WalletHistoryListFragment for one tab type. onCreate reads the top bar colors, builds the pager
 * adapter on the child fragment manager and reports the screen to analytics. onCreateView then
 * wires the pager to the tabs and colors them, using a stored top bar style when it can be parsed.
 */
package com.galnevel.sections.wallet.history;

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

public class WalletHistoryMainFragment extends BaseFragment {

    private ViewPager viewPager;
    private HistoryViewPagerAdapter adapter;

    private static final String TITLE_TAB_ALL = "ALL";
    private static final String TITLE_TAB_ADDED = "ADDED";
    private static final String TITLE_TAB_UNUSED = "UNUSED";
    private static final String TITLE_TAB_USED = "USED";

    private int mBgColor, mTxtColor;
    private TabLayout tabLayout;
    private HomeTopBarModel homeTopBarModel;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBgColor = mActivity.getHomeTobBarBGColor();
        mTxtColor = mActivity.getHomeTobBarTextColor();
        adapter = new HistoryViewPagerAdapter(getChildFragmentManager());
        SegmentAnalytics.getInstance(mActivity.getApplicationContext()).sendCurrentScreen(getString(R.string.segment_screen_wallet_history),null);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.frag_wallet_history_main, null);
        initView(view);
        return view;
    }

    private void initView(View view) {
        SharedPreferences sharedPreferences = mActivity.getSharedPreferences("GALNEVEL_APP_DATA", Context.MODE_PRIVATE);
        try {
            // Parses the top bar style from the stored "all" JSON. Any exception, such as a
            // missing or malformed value, is printed and leaves homeTopBarModel null, which
            // setTheme handles.
            homeTopBarModel = app.getParser().setHomeTopBarStyle(new JSONObject(sharedPreferences.getString("all", null)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        viewPager = (ViewPager) view.findViewById(R.id.history_pager);
        // With four pages, a limit of 3 keeps every list fragment alive whichever tab is shown, so
        // each one keeps receiving its own broadcasts.
        viewPager.setOffscreenPageLimit(3);
        tabLayout = (TabLayout) view.findViewById(R.id.history_tabs);
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
        setTheme();
    }

    private void setTheme() {
        // Unselected tabs use the text color with alpha 0x7E. Without a parsed style, the alpha
        // byte of mTxtColor is replaced, so 0xFFFFFFFF becomes 0x7EFFFFFF. With a style, "7E" is
        // put before its text color string, which Color.parseColor reads as the alpha byte when
        // that string is six hex digits.
        int unselectedColor = homeTopBarModel != null
                ? Color.parseColor("#7E" + homeTopBarModel.getText_color())
                : (mTxtColor & 0x00FFFFFF) | 0x7E000000;
        tabLayout.setTabTextColors(unselectedColor, mTxtColor);
        tabLayout.setBackgroundColor(mBgColor);
        tabLayout.setSelectedTabIndicatorColor(mTxtColor);
    }



    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Tab positions follow the order in which titles are added (ALL, ADDED, USED, UNUSED), not the
     * order of the constants.
     */
    static class HistoryViewPagerAdapter extends FragmentStatePagerAdapter {
        private final List<String> mFragmentTitleList = new ArrayList<>();
        public HistoryViewPagerAdapter(FragmentManager fm) {
            super(fm);
            mFragmentTitleList.add(TITLE_TAB_ALL);
            mFragmentTitleList.add(TITLE_TAB_ADDED);
            mFragmentTitleList.add(TITLE_TAB_USED);
            mFragmentTitleList.add(TITLE_TAB_UNUSED);

        }

        @Override
        public Fragment getItem(int position) {
            // Each title maps to the lowercase tab key that its list fragment fetches with and
            // matches against broadcasts. The final null is not reached for the four titles added
            // in the constructor.
            String title =  mFragmentTitleList.get(position);
            if(title.equalsIgnoreCase(TITLE_TAB_ALL)) {
                return WalletHistoryListFragment.getinstance("all");
            }else if(title.equalsIgnoreCase(TITLE_TAB_ADDED)){
                return WalletHistoryListFragment.getinstance("added");
            }else if(title.equalsIgnoreCase(TITLE_TAB_USED)){
                return WalletHistoryListFragment.getinstance("used");
            }else if(title.equalsIgnoreCase(TITLE_TAB_UNUSED)){
                return WalletHistoryListFragment.getinstance("unused");
            }
            return null;
        }


        @Override
        public int getCount() {
            // The count comes from the title list, so adding a title also needs a matching branch
            // in getItem.
            return mFragmentTitleList.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }
}

/*
 * Hosts the fan wall section as two tabs, a post list and a photo grid, under a toolbar colored
 * with the activity's home top-bar colors. onCreate reads the tab data from the arguments and
 * caches the colors; onCreateView sets up the toolbar, then calls InitUi to build the pager and
 * tabs and setTheme to color them, in that order because setTheme uses the tabLayout that InitUi
 * assigns. The compose button sends a local "write_post_new" broadcast and is shown only while the
 * first tab is selected.
 */
package com.galnevel.sections.newfanwall;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galnevel.client.BaseFragment;
import com.galnevel.client.R;
import com.galnevel.client.RootActionController;
import com.galnevel.core.util.ViewUtils;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.style.datamodel.HomeTopBarModel;
import com.galnevel.utilities.Utility;

import org.json.JSONObject;

public class FanwallBaseFragment extends BaseFragment {


    private TabLayout tabLayout;
    private ViewPager viewPager;
    private FloatingActionButton mBtnFabPost;
    /**
     * Given to both tab fragments and used for the section background and toolbar title;
     * onCreateView needs it set from the arguments.
     */
    public HomeTabData homeTabData;

    private int mBgColor;
    private int mTxtColor;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            homeTabData = args.getParcelable("HOME_TAB_DATA");
        }
        // Read once here and used for the toolbar, back arrow and tabs.
        mBgColor = mActivity.getHomeTobBarBGColor();
        mTxtColor = mActivity.getHomeTobBarTextColor();
        Utility.enableWindowResizing(mActivity);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.new_fanwall_main_layout, container, false);
        mActivity.setSectionBackgroundImage(homeTabData.get_id());
        Toolbar mToolBar = (Toolbar) rootView.findViewById(R.id.frag_cat_main_toolbar);
        final Drawable upArrow = ContextCompat.getDrawable(mActivity,
                com.hbb20.R.drawable.abc_ic_ab_back_material);
        // Tints the back arrow to the top bar text color so it matches the title.
        upArrow.setColorFilter(mTxtColor, PorterDuff.Mode.SRC_ATOP);

        mActivity.setSupportActionBar(mToolBar);
        mActivity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mActivity.getSupportActionBar().setDisplayShowTitleEnabled(true);
        mActivity.getSupportActionBar().setTitle(homeTabData.getTab_custom_name());
        mActivity.getSupportActionBar().setHomeAsUpIndicator(upArrow);

        mToolBar.setBackgroundColor(mBgColor);
        mToolBar.setTitleTextColor(mTxtColor);

        mToolBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.onBackPressed();
            }
        });

        InitUi();
        setTheme();
        return rootView;
    }

    private void setTheme() {
        SharedPreferences sharedPreferences = mActivity.getSharedPreferences("GALNEVEL_APP_DATA",
                Context.MODE_PRIVATE);
        HomeTopBarModel homeTopBarModel = null;
        JSONObject jAll;
        try {
            // Any failure to read or parse the stored "all" JSON is caught, leaving
            // homeTopBarModel null so the fallback color below is used.
            jAll = new JSONObject(sharedPreferences.getString("all", null));
            homeTopBarModel = app.getParser().setHomeTopBarStyle(jAll);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Unselected tabs use the top bar text color with partial alpha
        String unselectedColor = homeTopBarModel != null ? "#7E" + homeTopBarModel.getText_color()
                : String.format("#7E%06X", mTxtColor & 0xFFFFFF);
        // In the fallback, a text color of 0xFFFFFFFF gives "#7EFFFFFF"; the mask drops the
        // original alpha so only the 7E prefix sets it.
        tabLayout.setTabTextColors(Color.parseColor(unselectedColor), mTxtColor);
        tabLayout.setBackgroundColor(mBgColor);
        tabLayout.setSelectedTabIndicatorColor(mTxtColor);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Adds a login button to the top bar that opens the login section as a child of this activity.
     */
    private void setTopBarProperties() {
        Utility.addLoginButton(mActivity, mActivity).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mActivity.getUserController().openLoginSectionAsChild(mActivity);
            }
        });
    }

    public void InitUi() {
        mBtnFabPost = (FloatingActionButton) rootView.findViewById(R.id.fanwall_btn_compose);
        mBtnFabPost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Compose taps are only announced by a local broadcast; this fragment does not
                // handle them itself.
                LocalBroadcastManager.getInstance(mActivity).sendBroadcast(new Intent("write_post_new"));

            }
        });
        ViewUtils.setImageTintList(mBtnFabPost, mActivity.getHomeTobBarTextColor());
        ViewUtils.setBackgroundTintList(mBtnFabPost, mActivity.getHomeTobBarBGColor());
        tabLayout = (TabLayout) rootView.findViewById(R.id.section_tab_layout);
        viewPager = (ViewPager) rootView.findViewById(R.id.viewpager);
        // The child fragment manager makes the tab fragments belong to this fragment rather than
        // to the activity.
        viewPager.setAdapter(new FanwallPagerAdapter(getChildFragmentManager(), homeTabData));
        // Tab labels come from the adapter's getPageTitle.
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setEnabled(true);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The compose button shows only on tab 0, the post list, and hides on the photo
                // grid.
                if (position == 0) {
                    mBtnFabPost.show();
                } else {
                    mBtnFabPost.hide();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        setTopBarProperties();
    }

    @Override
    public void updateActivityView() {
        super.updateActivityView();
        // Hides the activity's menu and top bar and shows its back button while this section is
        // shown.
        mActivity.layoutHelper.hideMenu();
        mActivity.layoutHelper.showBackButton();
        mActivity.layoutHelper.hideTopbar();
    }

    /**
     * Static, so it holds its own reference to the tab data instead of reading the outer fragment.
     */
    private static class FanwallPagerAdapter extends FragmentStatePagerAdapter {

        HomeTabData homeTabData;

        public FanwallPagerAdapter(FragmentManager fm, HomeTabData data) {
            super(fm);
            homeTabData = data;
        }

        @Override
        public Fragment getItem(int position) {
            // Every new tab fragment gets the same tab data and a navigation model built from an
            // empty string.
            Bundle args = new Bundle();
            args.putParcelable("HOME_TAB_DATA", homeTabData);
            args.putParcelable("NAVIGATION_DATA", RootActionController.getSectionNavigationControlModel(""));
            Fragment fragment = null;
            // Position 0 gives the post list and any other the photo grid; with a count of 2, only
            // index 1 reaches the grid.
            if (position == 0) {
                fragment = new FanwallPostListFragment();
            } else {
                fragment = new FanwallPhotoGridFragment();
            }
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return position == 0 ? "Wall" : "Photos";
        }
    }
}

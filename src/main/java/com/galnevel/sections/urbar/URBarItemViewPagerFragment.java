/*
 * Shows one reward category's rewards as swipeable pages of six, with a background color chosen by
 * category and left/right arrows that step through the pages. onCreate reads the reward data,
 * category data, home tab data and category position from the arguments. onCreateView builds a
 * pager whose nested adapter cuts the category's reward list into per-page lists and hands each
 * one to URBarAvailableItemFragment. Arrow visibility is recomputed on page selection and on
 * resume from a page count the fragment works out with the same rule as the adapter. A top-bar
 * notification button opens the notifications list as a child screen.
 */
package com.galnevel.sections.urbar;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.AppCompatTextView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galnevel.client.BaseFragment;
import com.galnevel.client.R;
import com.galnevel.client.RootActionController;
import com.galnevel.core.util.Log;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.sections.urbar.entity.CategoryData;
import com.galnevel.sections.urbar.entity.Reward;
import com.galnevel.sections.urbar.entity.UrbarData;
import com.galnevel.storelogin.NotificationsListFragment;
import com.galnevel.utilities.Utility;

import java.util.ArrayList;

public class URBarItemViewPagerFragment extends BaseFragment implements View.OnClickListener {

    /**
     * The CAT_ values are compared with the category position from the arguments to pick the
     * screen background in updateCategorySpecificView.
     */
    public static final int CAT_BOTTLE = 0;
    public static final int CAT_KEG = 1;
    public static final int CAT_CASE = 2;
    // number of rewards shown on one page
    private static final int REWARDS_PER_PAGE = 6;
    private ViewPager viewPager;
    private ImageView leftArrow;
    private ImageView rightArrow;
    private TextView tvCatName;
    /**
     * Zero doubles as "not yet computed", so getPageCount recomputes it on every call while the
     * category has no rewards.
     */
    private int mPageCount = 0;
    private HomeTabData homeTabData;
    private RelativeLayout mainContainer;
    private UrbarData   urbarData;

    private CategoryData categoryData;
    /**
     * Starts as CAT_BOTTLE and stays there when no arguments are given.
     */
    private int curentCat=CAT_BOTTLE;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // onCreateView reads the category name from categoryData, so the arguments must carry the
        // category data for the view to be built.
        if(getArguments()!=null){
            urbarData = getArguments().getParcelable("bundle_urbar_data");
            categoryData = getArguments().getParcelable("bundle_urbar_category_data");
            homeTabData     = getArguments().getParcelable("HOME_TAB_DATA");
            // getInt returns 0, which is CAT_BOTTLE, when the position key is absent.
            curentCat = getArguments().getInt("bundle_urbar_category_position");

        }


    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_urbar_item_pager, container, false);

        viewPager = (ViewPager) rootView.findViewById(R.id.vp_container);
        // The adapter keeps the category, home tab and reward data it is given here and works out
        // its page count once, in its constructor.
        viewPager.setAdapter(new UrBarItemViewPagerAdapter(getChildFragmentManager(),categoryData,homeTabData,urbarData));
        leftArrow = (ImageView) rootView.findViewById(R.id.im_left_arrow);
        rightArrow = (ImageView) rootView.findViewById(R.id.im_right_arrow);
        tvCatName = (AppCompatTextView) rootView.findViewById(R.id.tv_cat_name) ;
        mainContainer = (RelativeLayout) rootView.findViewById(R.id.rl_main);

        updateCategorySpecificView();
        tvCatName.setText(categoryData.getUrbarCategory().getName());
        // Only page selection matters here; scrolling and scroll-state callbacks are left empty.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                updateArrowVisibility();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        setupNotificationIcon();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Arrows are refreshed on resume as well, because onPageSelected covers only later page
        // changes.
        updateArrowVisibility();
    }

    @Override
    public void addObservers() {
        super.addObservers();
        // Arrow clicks are handled only between addObservers and removeObservers, which clear the
        // listeners again.
        leftArrow.setOnClickListener(this);
        rightArrow.setOnClickListener(this);
    }

    @Override
    public void removeObservers() {
        super.removeObservers();
        leftArrow.setOnClickListener(null);
        rightArrow.setOnClickListener(null);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.im_left_arrow) {
            int i = viewPager.getCurrentItem();
            // On the first page the left arrow does nothing.
            if (i > 0) {
                viewPager.setCurrentItem(i-1, true);
            }
        } else if (id == R.id.im_right_arrow) {
            int i2 = viewPager.getCurrentItem();
            // Compared with the lazily computed page count from getPageCount.
            if (i2 < getPageCount()) {
                viewPager.setCurrentItem(i2+1, true);
            }
        }

    }

    /**
     * The right arrow shows until the last page and the left arrow hides on the first page. For
     * example, with 3 pages, page 0 shows only the right arrow and page 2 only the left. With no
     * rewards, the count is 0 and i is 0, so both arrows are hidden.
     */
    private void updateArrowVisibility() {
        int i = viewPager.getCurrentItem();
        if (i < getPageCount() - 1) {
            rightArrow.setVisibility(View.VISIBLE);
        } else {
            rightArrow.setVisibility(View.GONE);
        }
        if (i == 0) {
            leftArrow.setVisibility(View.GONE);
        } else {
            leftArrow.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Computes the count on first use through initPagecount and then returns the cached value.
     */
    private int getPageCount() {
        if (mPageCount == 0) {
            initPagecount();
        }
        Log.d(TAG, "getPageCount: " + mPageCount);
        return mPageCount;
    }

    /**
     * Rounds the division up. For example, 13 rewards give 13 / 6 = 2 with remainder 1, so 3
     * pages; 12 rewards give exactly 2. A null or empty reward list gives 0.
     */
    private void initPagecount() {
        if (categoryData != null && categoryData.getReward().size() > 0) {
            mPageCount = categoryData.getReward().size() / REWARDS_PER_PAGE;

            if (categoryData.getReward().size() % REWARDS_PER_PAGE > 0) {
                ++mPageCount;
            }

        } else {
            mPageCount = 0;
        }
    }

    /**
     * A value that matches none of the three categories leaves the layout's own background
     * unchanged.
     */
    private void updateCategorySpecificView() {
        if(curentCat==CAT_BOTTLE){
            mainContainer.setBackgroundResource(com.galnevel.core.R.color.urbar_bottle_screen_bg);
        }else if(curentCat==CAT_CASE){
            mainContainer.setBackgroundResource(com.galnevel.core.R.color.urbar_case_screen_bg);
        }else if(curentCat==CAT_KEG){
            mainContainer.setBackgroundResource(com.galnevel.core.R.color.urbar_keg_screen_bg);
        }

    }

    /**
     * Builds each page fragment on demand in getItem from a slice of the category's rewards;
     * getCount returns the page count stored in the constructor.
     */
    private static class UrBarItemViewPagerAdapter extends FragmentStatePagerAdapter {

        private CategoryData categoryData;

        private int mPageCount;
        private HomeTabData homeTabData;
        private UrbarData urbarData;
        public UrBarItemViewPagerAdapter(FragmentManager fm, CategoryData categoryData, HomeTabData homeTabData, UrbarData urbarData) {
            super(fm);
            this.categoryData = categoryData;
            this.homeTabData = homeTabData;
            this.urbarData = urbarData;
            initPageCount();
        }

        @Override
        public Fragment getItem(int position) {
            return URBarAvailableItemFragment.getInstance(getListOfRewardForThisPageNumber(position),homeTabData,urbarData,categoryData);
        }

        @Override
        public int getCount() {
            return mPageCount;
        }

        private void initPageCount() {
            if (categoryData != null && categoryData.getReward().size() > 0) {
                mPageCount = categoryData.getReward().size() / REWARDS_PER_PAGE;

                if (categoryData.getReward().size() % REWARDS_PER_PAGE > 0) {
                    ++mPageCount;
                }

            } else {
                mPageCount = 0;
            }
        }
        /**
         * Page p covers indexes p*6 through p*6+5, except the last page, which ends at the last
         * reward. For example, with 13 rewards, page 1 is 6..11 and page 2 is 12..12, a single
         * reward.
         */
        private ArrayList<Reward> getListOfRewardForThisPageNumber(int position) {
            ArrayList<Reward> returnData = new ArrayList<>();
            int orgSize = categoryData.getReward().size();
            int from = position * REWARDS_PER_PAGE;
            int to = ((position + 1) * REWARDS_PER_PAGE) - 1;
            if (position == mPageCount - 1) {
                to = categoryData.getReward().size() - 1;
            }
            Log.d(TAG, "getListOfRewardForThisPageNumber: orgSize" +orgSize);
            Log.d(TAG, "getListOfRewardForThisPageNumber: from" +from);
            Log.d(TAG, "getListOfRewardForThisPageNumber: to" +to);
            // A range outside the list gives an empty page instead of an index exception, for
            // example when there are no rewards.
            if (from >= 0 && from < orgSize && to >=0 && to < orgSize) {
                for (int i = from; i <= to; i++) {
                    returnData.add(categoryData.getReward().get(i));
                }
            }

            return returnData;
        }
    }

    private void setupNotificationIcon() {
        // Each call adds another top-right button to the activity's top bar through the layout
        // helper.
        ImageView notificationButton = Utility.prepareNotificationButtonForTopbar(mActivity);
        notificationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openNotifications();
            }
        });

        mActivity.layoutHelper.addNewTopRightButton(notificationButton);
    }

    /**
     * notification list screen is opened as child of the caller.
     */
    private void openNotifications() {
        Bundle b = new Bundle();


        // Clones the home tab data so that renaming the clone to "Notifications" leaves this
        // fragment's own copy unchanged.
        HomeTabData temp = null;
        try {
            temp = homeTabData.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        temp.setTab_custom_name("Notifications");

        b.putParcelable("HOME_TAB_DATA", temp);
        // The filter value and the DOADD flag are passed to the notifications list as they stand.
        b.putInt("filter_value", 4);
        b.putBoolean("DOADD", true);

        RootActionController.openChildScreen(mActivity, b, NotificationsListFragment.class);

    }

    @Override
    public void updateActivityView() {
        super.updateActivityView();
        // Beyond the base update, this screen shows the login button in the activity's top bar.
        mActivity.layoutHelper.showLoginButton();

    }
}

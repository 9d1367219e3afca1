/*
 * Runs a three-step retail checkout (cart summary, delivery address, web payment) as pages of a
 * non-swiping pager inside one fragment. The action button moves forward one page only when the
 * current page's check passes: login on the first page and a chosen address on the second.
 * onBackPressed moves back one page. Every page change goes through updateTabViews, which
 * recolours the three step headers and their connector lines, sets the button's visibility, and
 * notifies the page being entered.
 */
package com.galnevel.sections.catalognew;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.AppCompatButton;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galnevel.client.BaseFragment;
import com.galnevel.client.R;
import com.galnevel.core.util.ToastUtil;
import com.galnevel.core.util.ViewUtils;
import com.galnevel.core.widgets.CustomViewPager;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.sections.catalognew.main.ICatalogBase;
import com.galnevel.user.helper.UserController;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class RetailCheckoutMainFragment extends BaseFragment implements ICatalogBase {
    /**
     * Kept across recreation: written in onSaveInstanceState and read back in onCreate from saved
     * state first, falling back to the arguments.
     */
    private HomeTabData homeTabData;

    private CustomViewPager viewPager;
    private TextView mTabSummary;
    private TextView mTabAddress;
    private TextView mTabPayment;

    private int mBgColor;
    private int mTxtColor;
    /**
     * Same RGB as mTxtColor with alpha set to 100 of 255 (about 39% opaque), so opaque 0xFFFFFFFF
     * becomes 0x64FFFFFF; used for steps not yet reached.
     */
    private int mTxtColorAlpha;

    private ViewPagerAdapter adapter;
    private AppCompatButton mBtnAction;

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("HOME_TAB_DATA", homeTabData);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            homeTabData = savedInstanceState.getParcelable("HOME_TAB_DATA");
        } else {
            Bundle b = getArguments();
            if (b != null) {
                this.homeTabData = b.getParcelable("HOME_TAB_DATA");
            }
        }
        // Colours are resolved here, before onCreateView, because initView and updateTabViews read
        // these fields.
        mBgColor = mActivity.getHomeTobBarBGColor();
        mTxtColor = ContextCompat.getColor(mActivity, R.color.white);
        mTxtColorAlpha = Color.argb(100, Color.red(mTxtColor), Color.green(mTxtColor), Color.blue(mTxtColor));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = LayoutInflater.from(getActivity()).inflate(R.layout.frag_retail_checkout_main, null);
        initView();
        return rootView;
    }

    private void initView() {
        int[] colors = {mActivity.getHomeTobBarTextColor(), mActivity.getHomeTobBarBGColor()};
        // Header background runs left to right from the top-bar text colour to the top-bar
        // background colour, with square corners.
        GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors);
        gradientDrawable.setCornerRadius(0f);
        rootView.findViewById(R.id.frag_retail_chkout_bg_top).setBackground(gradientDrawable);

        mTabSummary = rootView.findViewById(R.id.frag_retail_chkout_tab1);
        mTabAddress = rootView.findViewById(R.id.frag_retail_chkout_tab2);
        mTabPayment = rootView.findViewById(R.id.frag_retail_chkout_tab3);
        mBtnAction = rootView.findViewById(R.id.frag_retail_chkout_btn_proceed);

        viewPager = rootView.findViewById(R.id.frag_retail_chkout_pager);
        // Pages change only through the setCurrentItem calls in the action button and
        // onBackPressed.
        viewPager.setPagingEnabled(false);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Also fires for back navigation, so headers and button state always follow the
                // shown page.
                updateTabViews(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        setupViewPager(viewPager);

        mBtnAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each page has its own gate before advancing: page 0 needs a logged-in user, page
                // 1 needs a stored cart address id, and anything else moves forward one page.
                if(viewPager.getCurrentItem() == 0 && !UserController.getInstance(mActivity).isUserLoggedIn(mActivity)){
                    UserController.getInstance(mActivity).showLoginAlert(mActivity, "before you can checkout this order");
                } else if(viewPager.getCurrentItem() == 1 && CatalogController.getRetailCartAddresId() == null){
                    ToastUtil.showLongToast(mActivity,"Please Choose an Address for delivery!");
                } else{
                    // No upper bound check is needed in practice because the button is GONE on
                    // page 2, the last page.
                    viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                }
            }
        });
        mBtnAction.setTextColor(mActivity.getHomeTobBarTextColor());
        ViewUtils.setBackgroundTintList(mBtnAction, mActivity.getHomeTobBarBGColor());

        // The initial page does not trigger onPageSelected, so the first-step styling is applied
        // directly.
        updateTabViews(0);
        setTheme();
    }

    /**
     * Takes the page index 0 to 2 and resets all three headers each time, so going backward clears
     * state left by a later step. Headers before the step get a check icon, the current and
     * earlier headers get full colour, and later ones get the faded colour. For step 1: summary is
     * checked and opaque, line1 is opaque, address is opaque without a check, and line2 and
     * payment are faded.
     */
    private void updateTabViews(int step) {
        switch (step) {
            case 0:
                mTabSummary.setTextColor(mTxtColor);
                setTextView(mTabSummary, ContextCompat.getDrawable(mActivity, R.drawable.ic_summary_24), mTxtColor);
                rootView.findViewById(R.id.frag_retail_chkout_line1).setBackgroundColor(mTxtColorAlpha);
                mTabAddress.setTextColor(mTxtColorAlpha);
                setTextView(mTabAddress, ContextCompat.getDrawable(mActivity, R.drawable.ic_address_24), mTxtColorAlpha);
                rootView.findViewById(R.id.frag_retail_chkout_line2).setBackgroundColor(mTxtColorAlpha);
                mTabPayment.setTextColor(mTxtColorAlpha);
                setTextView(mTabPayment, ContextCompat.getDrawable(mActivity, R.drawable.ic_pay_24), mTxtColorAlpha);
                mBtnAction.setVisibility(View.VISIBLE);
                // False only on the first page; on pages 1 and 2 onBackPressed steps back a page
                // itself.
                setOverrideBackutton(false);
                break;
            case 1:
                mTabSummary.setTextColor(mTxtColor);
                setTextView(mTabSummary, ContextCompat.getDrawable(mActivity, R.drawable.ic_summary_check_24), mTxtColor);
                rootView.findViewById(R.id.frag_retail_chkout_line1).setBackgroundColor(mTxtColor);
                mTabAddress.setTextColor(mTxtColor);
                setTextView(mTabAddress, ContextCompat.getDrawable(mActivity, R.drawable.ic_address_24), mTxtColor);
                rootView.findViewById(R.id.frag_retail_chkout_line2).setBackgroundColor(mTxtColorAlpha);
                mTabPayment.setTextColor(mTxtColorAlpha);
                setTextView(mTabPayment, ContextCompat.getDrawable(mActivity, R.drawable.ic_pay_24), mTxtColorAlpha);
                mBtnAction.setVisibility(View.VISIBLE);
                setOverrideBackutton(true);
                ((RetailAddressFragment) adapter.instantiateItem(viewPager, step)).onPagerStepUpdated(null);
                break;
            case 2:
                mTabSummary.setTextColor(mTxtColor);
                setTextView(mTabSummary, ContextCompat.getDrawable(mActivity, R.drawable.ic_summary_check_24), mTxtColor);
                rootView.findViewById(R.id.frag_retail_chkout_line1).setBackgroundColor(mTxtColor);
                mTabAddress.setTextColor(mTxtColor);
                setTextView(mTabAddress, ContextCompat.getDrawable(mActivity, R.drawable.ic_address_check_24), mTxtColor);
                rootView.findViewById(R.id.frag_retail_chkout_line2).setBackgroundColor(mTxtColor);
                mTabPayment.setTextColor(mTxtColor);
                setTextView(mTabPayment, ContextCompat.getDrawable(mActivity, R.drawable.ic_pay_24), mTxtColor);
                mBtnAction.setVisibility(View.GONE);
                setOverrideBackutton(true);
                ((WebCheckoutScreen) adapter.instantiateItem(viewPager, step)).onPagerStepUpdated(null);
                break;
        }
    }

    private void setTextView(TextView textView, Drawable drawable, int tintColor) {
        // Tints the drawable and places it above the header text at its own size.
        DrawableCompat.setTintList(drawable, ColorStateList.valueOf(tintColor));
        textView.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
    }

    @Override
    public void onBackPressed() {
        // Steps back one page from pages 1 and 2; only page 0 falls through to the default back
        // handling.
        if(viewPager.getCurrentItem() == 1) {
            viewPager.setCurrentItem(0);
        } else if(viewPager.getCurrentItem() == 2) {
            viewPager.setCurrentItem(1);
        } else {
            super.onBackPressed();
        }
    }

    private void setTheme() {
        SharedPreferences sharedPref = mActivity.getSharedPreferences("GALNEVEL_APP_DATA", Context.MODE_PRIVATE);
        try {
            // Re-applies the top-bar style from the JSON stored under "all"; any failure reading
            // or parsing it is caught and printed, leaving the style as it was.
            app.getParser().setHomeTopBarStyle(new JSONObject(sharedPref.getString("all", null)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Keeps page fragments and titles in two parallel lists filled together by addFragment, so an
     * index is valid for both; an index past the end throws from the list.
     */
    private static class ViewPagerAdapter extends FragmentStatePagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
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


    private void setupViewPager(ViewPager viewPager) {
        // Uses the child fragment manager so the pages' fragments belong to this fragment's
        // lifecycle.
        adapter = new ViewPagerAdapter(getChildFragmentManager());
        adapter.addFragment(RetailCartFragment.getinstance(), "WEEKLY");
        adapter.addFragment(RetailAddressFragment.getinstance(), "MONTHLY");
        adapter.addFragment(WebCheckoutScreen.getinstance(CatalogController.getBundleForRetailCheckoutView()), "DAILY");
        viewPager.setAdapter(adapter);
        // A limit of 3 with 3 pages keeps every page alive, which lets updateTabViews reach the
        // live instances.
        viewPager.setOffscreenPageLimit(3);
    }
}

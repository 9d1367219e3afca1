/*
 * Hosts the retail sign-up, login and forgot-password pages in a pager that can't be swiped, and
 * switches the screen around them. setupViewPager adds the pages in the order sign-up 0, login 1,
 * forgot 2, passes each the same tab data, registers this fragment as their step listener and
 * opens on login. Each page change swaps the flipper child, the back override and window resizing,
 * while back presses and header clicks move between pages. setTheme shows a stored background
 * image for the login section, or a gradient for aggregator apps.
 */
package com.galnevel.user;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ViewFlipper;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.galnevel.client.BaseFragment;
import com.galnevel.client.R;
import com.galnevel.core.widgets.CustomViewPager;
import com.galnevel.core.widgets.SnapViewPagerAdapter;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.db.DBProvider;
import com.galnevel.utilities.AppConstants;
import com.galnevel.utilities.SnapTextUtil;
import com.galnevel.utilities.Utility;
import com.galnevel.utilities.widgets.OnPagerStepUpdateListener;

public class RetailUserLoginMainFragment extends BaseFragment implements View.OnClickListener,OnPagerStepUpdateListener {

    private ViewFlipper mViewFlipper;
    private int mBgColor, mTxtColorAlpha, mTxtColor;
    private SnapViewPagerAdapter adapter;

    private HomeTabData homeTabData;
    private boolean isGalnevelLogin;
    private CustomViewPager viewPager;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            homeTabData = args.getParcelable("HOME_TAB_DATA");
        }

        isGalnevelLogin = app.getParser().getMobappAppSettingDataModel(mActivity).isGalnevelLogin();
        mBgColor = mActivity.getHomeTobBarBGColor();
        mTxtColor = ContextCompat.getColor(mActivity, R.color.white);
        // White at alpha 100 of 255: white (255,255,255) becomes argb(100,255,255,255).
        mTxtColorAlpha = Color.argb(100, Color.red(mTxtColor), Color.green(mTxtColor), Color.blue(mTxtColor));

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = LayoutInflater.from(getActivity()).inflate(R.layout.frag_retail_login_main, null);
        initView();

        return rootView;
    }

    private void initView() {

        mViewFlipper = (ViewFlipper) rootView.findViewById(R.id.frag_retail_login_main_flipper);
        viewPager=(CustomViewPager)rootView.findViewById(R.id.frag_retail_login_main_pager);
        // With paging off, only setCurrentItem calls in this fragment change the page.
        viewPager.setPagingEnabled(false);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                // Sign-up (0) shows flipper child 1, overrides back and enables window resizing;
                // login (1) shows child 0, releases back and disables resizing; forgot (2) shows
                // child 1, overrides back and disables resizing.
                if(position==0) {
                    mViewFlipper.setDisplayedChild(1);
                    setOverrideBackutton(true);
                    Utility.enableWindowResizing(mActivity);




                }
                else if(position==1){
                    mViewFlipper.setDisplayedChild(0);
                    setOverrideBackutton(false);
                    Utility.disableWindowResizing(mActivity);
                }else
                {

                    mViewFlipper.setDisplayedChild(1);
                    setOverrideBackutton(true);
                    Utility.disableWindowResizing(mActivity);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // The page listener is added before the adapter is set, so later page changes go through
        // it.
        setupViewPager(viewPager);


        setTheme(isGalnevelLogin);

    }

    @Override
    public void onBackPressed() {
        // From sign-up or forgot, back returns to login; only on the login page does back go to
        // the default handling.
        if (viewPager.getCurrentItem() == 0) {
            viewPager.setCurrentItem(1);
        }
        else if(viewPager.getCurrentItem() == 2)
        {
            viewPager.setCurrentItem(1);
        }
        else
            super.onBackPressed();
    }

    private void setTheme(boolean isGalnevelLogin) {
        DBProvider mDatabaseHandle = DBProvider.getDatabaseHandle();
        mDatabaseHandle.open();
        // Needs homeTabData from the arguments; its id selects the stored background image.
        String backgroundImg = mDatabaseHandle.getSectionsTableManager().getbackgroundImage(homeTabData.get_id());
        // 29 is the retail login tab
        boolean showBgImage = homeTabData.getFeature_id().equalsIgnoreCase(String.valueOf(AppConstants.SECTION_CODE_LOGIN)) && !SnapTextUtil.isEmpty(backgroundImg);
        if (showBgImage) {
            ImageView backgroundImageView = (ImageView) rootView.findViewById(R.id.login_bg);
            backgroundImageView.setVisibility(View.VISIBLE);
            backgroundImageView.setColorFilter(ContextCompat.getColor(mActivity, com.galnevel.core.R.color.black_transparent_darker));
            Glide.with(this).load(backgroundImg).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL)).into(backgroundImageView);
        }


        // Runs after the image branch: the gradient, top bar text color at the top and bar
        // background at the bottom, becomes the view's background, and any image loaded above is
        // drawn over it.
        if(mActivity.app.isRetailAggregatorCategory()){
            ImageView backgroundIV = (ImageView) rootView.findViewById(R.id.login_bg);
            backgroundIV.setVisibility(View.VISIBLE);
            GradientDrawable gd = new GradientDrawable(
                    GradientDrawable.Orientation.TOP_BOTTOM, new int[]{mActivity.getHomeTobBarTextColor(), mActivity.getHomeTobBarBGColor()});
            gd.setCornerRadius(0f);
            backgroundIV.setBackground(gd);
        }
    }


    private void setupViewPager(ViewPager viewPager) {
        // One bundle with the same tab data is shared by all three pages.
        Bundle args = new Bundle();
        args.putParcelable("HOME_TAB_DATA", homeTabData);
        adapter =
                new SnapViewPagerAdapter(getChildFragmentManager());
        RetailUserSignUpFragment signUp= RetailUserSignUpFragment.getinstance(args);
        signUp.setPagerparent(this);
        adapter.addFragment(signUp, "Signup");
        RetailUserLoginFragment login= RetailUserLoginFragment.getinstance(args);
        login.setPagerparent(this);
        adapter.addFragment(login, "login");
        RetailUserForgotPassWordFragment forgot= RetailUserForgotPassWordFragment.getinstance(args);
        forgot.setPagerparent(this);
        adapter.addFragment(forgot, "Forgot Pass");

        viewPager.setAdapter(adapter);
        // Opens on the login page, index 1.
        viewPager.setCurrentItem(1);

    }

// All Listeners Here

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Skip closes through the activity's back handling; create goes to sign-up; the back
            // header returns to login.
            case R.id.frag_retail_login_skip:
                mActivity.onBackPressed();
                break;

            case R.id.frag_retail_login_create:
                viewPager.setCurrentItem(0);
                break;

            case R.id.frag_retail_login_main_back:
                viewPager.setCurrentItem(1);
                break;


            default:
                break;
        }

    }


    @Override
    public void addObservers() {
        super.addObservers();
        rootView.findViewById(R.id.frag_retail_login_skip).setOnClickListener(this);
        rootView.findViewById(R.id.frag_retail_login_create).setOnClickListener(this);
        rootView.findViewById(R.id.frag_retail_login_main_back).setOnClickListener(this);
    }


    @Override
    public void removeObservers() {
        super.removeObservers();
        rootView.findViewById(R.id.frag_retail_login_skip).setOnClickListener(null);
        rootView.findViewById(R.id.frag_retail_login_create).setOnClickListener(null);
        rootView.findViewById(R.id.frag_retail_login_main_back).setOnClickListener(null);
    }

    @Override
    public void onPagerStepUpdated(Object step) {
        // Only step 2 moves the pager, to the forgot page; other values are ignored, and a
        // non-Integer step throws ClassCastException at the cast.
        int step1=(int)step;
            if (step1 == 2) {
           viewPager.setCurrentItem(2);
        }
    }

    @Override
    public void updateActivityView() {
        // Hides the top bar and menu and shows the back button; unlike the login page, no top bar
        // title is set here.
        mActivity.layoutHelper.hideTopbar();
        // Update back button
        mActivity.layoutHelper.showBackButton();
        mActivity.layoutHelper.hideMenu();

    }
}

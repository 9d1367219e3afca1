/*
 * Sets up and switches the navigation chrome of HolderActivity. The chrome is a top bar plus one
 * of these: a left slide-out menu, a single-row or two-row icon slider (at the bottom or under the
 * top bar), or a fixed bottom tab bar. The constructor runs initMenuLayout, which refreshes tab
 * data, opens the database handle, looks up shared views and runs the init method for the given
 * layout type; that method fills only the view fields its layout needs and picks the first home
 * tab. Later show, hide, close and toggle calls switch on the activity's current layout type and
 * reuse those fields. The left slider moves through toggleLeftSlider, AnimParams and layoutApp;
 * two-row sliders open and close by swapping their container's layout params.
 */
package com.galnevel.client;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.androidquery.util.AQUtility;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.galnevel.core.util.Log;
import com.galnevel.customize.AppLayoutType;
import com.galnevel.customize.IconLayoutManger;
import com.galnevel.customize.TopbarLayout;
import com.galnevel.customize.bottombar.PagerWithGridFragment;
import com.galnevel.db.DBProvider;
import com.galnevel.style.datamodel.HomeTopBarModel;
import com.galnevel.utilities.AppConstants;
import com.galnevel.utilities.Utility;

/**
 * HolderActivity Layout Helper
 */

public class HolderLayoutHelper {
    /**
     * Content area beside or above the menus; the left slider shifts it sideways and the bottom
     * sliders place it above themselves.
     */
    private View mainLayout;
    private RelativeLayout leftSlider;
    /**
     * Container for the fixed bottom tab bar; set only by initDefaultLayout and
     * initBottomSliderExpressLayout, so it stays null for the other layout types.
     */
    private RelativeLayout bottomPlaceHolderView;
    /**
     * Container of the one- or two-row icon slider; set only by the single-row, bottom two-row and
     * top two-row init methods. Its height is what the open, close and toggle methods change.
     */
    private RelativeLayout bottomTwoRowSliderRL;
    private ImageView navToggleTopBar;
    private ImageView navToggleBottomBar;
    private TopbarLayout topbarLayout;
    private IconLayoutManger iconLayoutManger;
    private AppLayoutType mAppLayoutType;
    private HolderActivity mActivity;
    /**
     * Target bounds for mainLayout, written by toggleLeftSlider and applied by layoutApp once the
     * slide animation ends.
     */
    private AnimParams animParams = new AnimParams();
    private PagerWithGridFragment twoRowSliderPagerFragment;

    /**
     * Builds every view once, through initMenuLayout. The activity's content view must already be
     * set, since each init method looks up views by id and uses them without null checks.
     */
    HolderLayoutHelper(@NonNull HolderActivity mActivity, @NonNull AppLayoutType appLayoutType) {
        this.mActivity = mActivity;
        this.mAppLayoutType = appLayoutType;
        iconLayoutManger = new IconLayoutManger(mActivity);
        initMenuLayout();
    }

    public ImageView getNavToggleTopBar() {
        return navToggleTopBar;
    }

    public void setNavToggleTopBar(ImageView navToggle) {
        this.navToggleTopBar = navToggle;
    }

    public IconLayoutManger getIconLayoutManger() {
        return iconLayoutManger;
    }

    public HolderActivity getmActivity() {
        return mActivity;
    }

    public void setmActivity(HolderActivity mActivity) {
        this.mActivity = mActivity;
    }

    public View getMainLayout() {
        return mainLayout;
    }

    public AnimParams getAnimParams() {
        return animParams;
    }

    //Initialise  Menus
    private void initMenuLayout() {
        // Tab data is refreshed first because every init method below reads the tab lists and
        // picks a first home tab from them.
        mActivity.dataHelper.updateLayoutAppTabData();
        // The opened database handle is stored on the activity itself; this helper keeps no
        // reference to it.
        mActivity.bdPro = DBProvider.getDatabaseHandle();
        mActivity.bdPro.open();

        // Top bar, drawer toggle and main layout are looked up before the switch because several
        // init methods use them.
        topbarLayout = (TopbarLayout) mActivity.findViewById(R.id.topBar);
        navToggleTopBar = (ImageView) mActivity.findViewById(R.id.appDrawer);
        mainLayout = mActivity.findViewById(R.id.mainLayout);
        // initialise the right menu on base of Layout Type
        switch (mAppLayoutType) {
            case LEFT_SLIDER:
                initLeftSliderLayout();
                break;
            case SINGLE_BOTTOM_SCROLL:

                initSingleRowSliderLayout();
                break;
            case BOTTOM_SLIDER_EXPRESS:
                initBottomSliderExpressLayout();
                break;
            case DOUBLE_BOTTOM_BAR:
                initBottomSliderTwoRowLayout();
                break;
            case TOP_DOUBLE_BAR:
                initTopSliderTwoRowLayout();
                break;
            case DEFAULT:
                initDefaultLayout();
                break;
            default:
                // Layout types without their own init method build no menu. They only take the
                // first visible tab as home, so that list must hold at least one entry.
                mActivity.dataHelper.setFirstSectionHomeTabData(mActivity.dataHelper.getVisibleTabsForNonFixedLayouts().get(0));
                break;
        }
    }

    // Initialize Left Slider Layout
    private void initLeftSliderLayout() {
        navToggleTopBar.setVisibility(View.VISIBLE);
        navToggleTopBar.setOnClickListener(mActivity);
        leftSlider = (RelativeLayout) mActivity.findViewById(R.id.leftSlider);
        topbarLayout.hideBackButton();
        topbarLayout.getAppDrawer().setVisibility(View.VISIBLE);
        topbarLayout.getAppDrawer().setImageResource(R.drawable.app_drawer);
        // The top bar text colour is stored as hex without a leading '#', which is prepended here.
        // Color.parseColor throws IllegalArgumentException if the result is not a valid colour
        // string.
        topbarLayout.getAppDrawer().setColorFilter(Color.parseColor("#" + mActivity.dataHelper.getmHomeTopBarModel().getText_color()), android.graphics.PorterDuff.Mode.SRC_ATOP);
        // Sizes the slider to three quarters of the screen width before the menu is filled.
        setleftSliderWidth();
        // In password or guest preview the first visible tab is skipped as home, so that list then
        // needs at least two entries. The size check above guarantees only one.
        boolean appHasPassword = mActivity.app.isPreviewAppWithPassWord();
        if (mActivity.dataHelper.getVisibleTabsForNonFixedLayouts() != null && mActivity.dataHelper.getVisibleTabsForNonFixedLayouts().size() > 0) {
            iconLayoutManger.initMenu(mActivity, leftSlider, AppLayoutType.LEFT_SLIDER, mActivity.dataHelper.getVisibleTabsForNonFixedLayouts(), mActivity.dataHelper.getmBottomBarModel(), mActivity.dataHelper.getmLeftSliderThemeModel());
            // pick the first section tab; previews skip the first entry
            if (appHasPassword || mActivity.app.isPreviewAppAsGuest())
                mActivity.dataHelper.setFirstSectionHomeTabData(mActivity.dataHelper.getVisibleTabsForNonFixedLayouts().get(1));
            else
                mActivity.dataHelper.setFirstSectionHomeTabData(mActivity.dataHelper.getVisibleTabsForNonFixedLayouts().get(0));
            Utility.setTabbottomImage(mActivity.dataHelper.getVisibleTabsForNonFixedLayouts());
        }
    }

    //Initialize Single Row Slider Bottom Layout
    void initSingleRowSliderLayout() {
        //Set Default Bottom Bar
        Display display = mActivity.getWindowManager().getDefaultDisplay();
        // The slider grid is the fragment already declared in the layout under this id; initMenu
        // fills it with the single-row icon set.
        twoRowSliderPagerFragment = (PagerWithGridFragment) mActivity.getSupportFragmentManager().findFragmentById(R.id.bottomTwoRowSlider);
        iconLayoutManger.initMenu(AppLayoutType.SINGLE_BOTTOM_SCROLL, twoRowSliderPagerFragment);
        RelativeLayout.LayoutParams mainLayoutParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Anchoring the content above the slider container keeps the icons from covering the
        // content.
        mainLayoutParam.addRule(RelativeLayout.ABOVE, R.id.bottomTwoRowSliderRL);
        mainLayout.setLayoutParams(mainLayoutParam);
        // Bar height is a fifth of the screen width plus 20 dp. For example, width 1080 px with 20
        // dp at 60 px gives 1080 / 5 + 60 = 276 px.
        int actualHeight = display.getWidth() / 5 + AQUtility.dip2pixel(mActivity, 20);
        RelativeLayout.LayoutParams bottomTwoRowSliderParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, actualHeight);
        bottomTwoRowSliderParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        bottomTwoRowSliderRL = (RelativeLayout) mActivity.findViewById(R.id.bottomTwoRowSliderRL);
        bottomTwoRowSliderRL.setLayoutParams(bottomTwoRowSliderParam);
        bottomTwoRowSliderRL.setVisibility(View.VISIBLE);
        bottomTwoRowSliderRL.setBackgroundColor(Color.parseColor("#" + mActivity.dataHelper.getmBottomBarModel().getBackground_color()));

        // The grid holder is pinned to the bottom of the container and wraps its content, so spare
        // height sits above the icons.
        RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        RelativeLayout parentRLTwoRow = (RelativeLayout) mActivity.findViewById(R.id.parentRLTwoRow);
        parentRLTwoRow.setLayoutParams(params2);

        mActivity.dataHelper.setFirstSectionHomeTabData(mActivity.dataHelper.getVisibleTabsForNonFixedLayouts().get(0));
        // The single-row bar has no expand handle, so the drawer toggle is hidden.
        navToggleBottomBar = (ImageView) mActivity.findViewById(R.id.drawer);
        navToggleBottomBar.setVisibility(View.GONE);
    }


    //Initialize Default Bottom Navigation Bar Layout
    void initDefaultLayout() {
        //Setting default bottom bar.
        bottomPlaceHolderView = (RelativeLayout) mActivity.findViewById(R.id.bottomParent);
        // The default bar uses its own tab list (getTabsForDefaultLayout), not the visible-tabs
        // list used by the other layouts.
        iconLayoutManger.initMenu(mActivity, bottomPlaceHolderView, AppLayoutType.DEFAULT, mActivity.dataHelper.getTabsForDefaultLayout(), mActivity.dataHelper.getmBottomBarModel(), mActivity.dataHelper.getmLeftSliderThemeModel());
        mActivity.dataHelper.setFirstSectionHomeTabData(mActivity.dataHelper.getTabsForDefaultLayout().get(0));
        Utility.setTabbottomImage(mActivity.dataHelper.getTabsForDefaultLayout());
        bottomPlaceHolderView.setVisibility(View.VISIBLE);
        // Marks position 0 as selected, the same tab set as home two lines above.
        iconLayoutManger.setCurrentItemPosition(0);
    }

    //Initialize Bottom Slider Express Bottom Bar Layout
    private void initBottomSliderExpressLayout() {
        //Setting default bottom bar.
        bottomPlaceHolderView = (RelativeLayout) mActivity.findViewById(R.id.bottomParent);
        // Null is passed where the left-slider and default layouts pass the left slider theme
        // model.
        iconLayoutManger.initMenu(mActivity, bottomPlaceHolderView, AppLayoutType.BOTTOM_SLIDER_EXPRESS, mActivity.dataHelper.getVisibleTabsForNonFixedLayouts(), mActivity.dataHelper.getmBottomBarModel(), null);
        // pick the first section tab
        mActivity.dataHelper.setFirstSectionHomeTabData(mActivity.dataHelper.getVisibleTabsForNonFixedLayouts().get(0));
        Utility.setTabbottomImage(mActivity.dataHelper.getVisibleTabsForNonFixedLayouts());
        bottomPlaceHolderView.setVisibility(View.VISIBLE);
    }


    //Method to hide menu based on their layout
    public void hideMenu() {

        // Uses the activity's current layout type, not the one given to the constructor. The field
        // touched in each branch is non-null only if both types agree. The default branch covers
        // DEFAULT, BOTTOM_SLIDER_EXPRESS and any other type.
        switch (mActivity.dataHelper.getLayoutType()) {
            case LEFT_SLIDER:
            case TOP_DOUBLE_BAR:
                navToggleTopBar.setVisibility(View.GONE);
                break;
            case SINGLE_BOTTOM_SCROLL:
            case DOUBLE_BOTTOM_BAR:
                bottomTwoRowSliderRL.setVisibility(View.GONE);
                break;
            default:
                bottomPlaceHolderView.setVisibility(View.GONE);
                break;
        }
        // After hiding, any open left or two-row slider is also closed; closeSlider is reached
        // through the activity's layoutHelper reference.
        mActivity.layoutHelper.closeSlider();
    }


    // Load Two Row Bottom Slider Layout
    private void initBottomSliderTwoRowLayout() {
        //Set Default Bottom Bar
        Display display = mActivity.getWindowManager().getDefaultDisplay();
        twoRowSliderPagerFragment = (PagerWithGridFragment) mActivity.getSupportFragmentManager().findFragmentById(R.id.bottomTwoRowSlider);
        // The bottom two-row layout shares the fragment lookup with the single-row layout but asks
        // initMenu for the DOUBLE_BOTTOM_BAR icon set.
        iconLayoutManger.initMenu(AppLayoutType.DOUBLE_BOTTOM_BAR, twoRowSliderPagerFragment);
        RelativeLayout.LayoutParams mainLayoutParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mainLayoutParam.addRule(RelativeLayout.ABOVE, R.id.bottomTwoRowSliderRL);
        mainLayout.setLayoutParams(mainLayoutParam);
        // Expanded height is half the screen width plus 30 dp. For example, 1080 px wide with 30
        // dp at 90 px gives 540 + 90 = 630 px. openBottomTwoRowSlider reuses the same formula.
        int actualHeight = display.getWidth() / 2 + AQUtility.dip2pixel(mActivity, 30);
        RelativeLayout.LayoutParams bottomTwoRowSliderParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, actualHeight);
        bottomTwoRowSliderParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        bottomTwoRowSliderRL = (RelativeLayout) mActivity.findViewById(R.id.bottomTwoRowSliderRL);
        bottomTwoRowSliderRL.setLayoutParams(bottomTwoRowSliderParam);
        bottomTwoRowSliderRL.setVisibility(View.VISIBLE);

        mActivity.dataHelper.setFirstSectionHomeTabData(mActivity.dataHelper.getVisibleTabsForNonFixedLayouts().get(0));

        // The expand handle is 45 x 30 dp, centred at the bottom. Its 30 dp height matches the
        // strip that closeTwoRowSlider leaves visible.
        RelativeLayout.LayoutParams paramsSlider = new RelativeLayout.LayoutParams(AQUtility.dip2pixel(mActivity, 45), AQUtility.dip2pixel(mActivity, 30));
        paramsSlider.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        paramsSlider.addRule(RelativeLayout.CENTER_HORIZONTAL);
        navToggleBottomBar = (ImageView) mActivity.findViewById(R.id.drawer);
        navToggleBottomBar.setLayoutParams(paramsSlider);
        // Handle taps go to the activity's click handler.
        navToggleBottomBar.setOnClickListener(mActivity);
        RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        RelativeLayout parentRLTwoRow = (RelativeLayout) mActivity.findViewById(R.id.parentRLTwoRow);
        parentRLTwoRow.setLayoutParams(params2);
    }


    // Load Two Row Top Slider Layout
    void initTopSliderTwoRowLayout() {
        Display display = mActivity.getWindowManager().getDefaultDisplay();
        navToggleTopBar.setVisibility(View.VISIBLE);
        // In this layout the top bar toggle opens the two-row panel, so it gets the two-row icon
        // and the top bar text colour.
        navToggleTopBar.setImageResource(R.drawable.app_drawer_two_row_slider);
        navToggleTopBar.setOnClickListener(mActivity);
        navToggleTopBar.setColorFilter(Color.parseColor("#" + mActivity.dataHelper.getmHomeTopBarModel().getText_color()), android.graphics.PorterDuff.Mode.SRC_ATOP);
        twoRowSliderPagerFragment = (PagerWithGridFragment) mActivity.getSupportFragmentManager().findFragmentById(R.id.bottomTwoRowSlider);
        iconLayoutManger.initMenu(AppLayoutType.TOP_DOUBLE_BAR, twoRowSliderPagerFragment);

        // Default height is half the screen width plus 30 dp. Preview modes replace it on the next
        // branch with 70 dp: at 1080 px width and 3x density that is 540 + 210 = 750 px.
        int actualHeight = display.getWidth() / 2 + AQUtility.dip2pixel(mActivity, 30);
        RelativeLayout.LayoutParams bottomTwoRowSliderParam;
        if (mActivity.app.isPreviewAppWithPassWord() || mActivity.app.isPreviewAppAsGuest()) {
            actualHeight = display.getWidth() / 2 + AQUtility.dip2pixel(mActivity, 70);
            bottomTwoRowSliderParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, actualHeight);

        } else {
            bottomTwoRowSliderParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, actualHeight);
        }
        // The top margin of one action bar height drops the panel to just under the top bar.
        bottomTwoRowSliderParam.setMargins(0, (int) mActivity.getResources().getDimension(R.dimen.actionbar_height), 0, 0);
        bottomTwoRowSliderRL = (RelativeLayout) mActivity.findViewById(R.id.bottomTwoRowSliderRL);
        bottomTwoRowSliderRL.setLayoutParams(bottomTwoRowSliderParam);
        bottomTwoRowSliderRL.setVisibility(View.VISIBLE);
        // This rule is added to the params object already handed to the container on the line
        // above.
        bottomTwoRowSliderParam.addRule(RelativeLayout.ALIGN_TOP, R.id.mainLayout);
        // These sizes are raw pixel values, not dp. The handle is hidden a few lines below, so the
        // top layout never shows it.
        RelativeLayout.LayoutParams paramsSlider = new RelativeLayout.LayoutParams(45, 30);
        paramsSlider.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.mainLayout);
        paramsSlider.addRule(RelativeLayout.CENTER_HORIZONTAL);

        navToggleBottomBar = (ImageView) mActivity.findViewById(R.id.drawer);
        navToggleBottomBar.setLayoutParams(paramsSlider);
        navToggleBottomBar.setVisibility(View.GONE);
        // Home is the first visible tab even in preview modes, unlike initLeftSliderLayout, which
        // skips an entry there.
        mActivity.dataHelper.setFirstSectionHomeTabData(mActivity.dataHelper.getVisibleTabsForNonFixedLayouts().get(0));

        // Only the preview modes, which also get the 70 dp height above, show an exit button; the
        // icon grid is then placed below it.
        if (mActivity.app.isPreviewAppWithPassWord() || mActivity.app.isPreviewAppAsGuest()) {
            Button exitAppButton = (Button) mActivity.findViewById(R.id.appExitButton);
            exitAppButton.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params2.addRule(RelativeLayout.BELOW, R.id.appExitButton);
            RelativeLayout parentRLTwoRow = (RelativeLayout) mActivity.findViewById(R.id.parentRLTwoRow);
            parentRLTwoRow.setLayoutParams(params2);
            exitAppButton.setTextColor(Color.parseColor("#" + mActivity.dataHelper.getmBottomBarModel().getIconcolor()));
            // The exit button gets corner radii of 10 on all four corners, filled with the bottom
            // bar background colour, and its text uses the bar's icon colour.
            GradientDrawable shape = Utility.getGradientDrawableWithSpecificCornerRound(10, 10, 10,
                    10,
                    Color.parseColor("#" + mActivity.dataHelper.getmBottomBarModel().getBackground_color()),
                    0,
                    0);
            exitAppButton.setBackground(shape);
            exitAppButton.setOnClickListener(mActivity);
        }
    }


    //Method to close the left slider or the two row slider
    public void closeSlider() {
        // For the left slider nothing happens unless the menu is out. Every other layout type is
        // passed to closeTwoRowSlider, which ignores all but the two two-row types.
        if (mActivity.dataHelper.getLayoutType() == AppLayoutType.LEFT_SLIDER) {
            if (mActivity.dataHelper.isLeftMenuOut()) {
                // Simulates a tap on the top bar toggle, whose click listener is the activity, as
                // set in initLeftSliderLayout.
                navToggleTopBar.performClick();
            }
        } else {
            closeTwoRowSlider();
        }
    }


    //Method to close Two Row Slider
    public void closeTwoRowSlider() {
        // The top two-row panel collapses to zero height under the top bar. The bottom one
        // collapses to a 30 dp strip so its 30 dp expand handle stays reachable.
        if (mActivity.dataHelper.getLayoutType() == AppLayoutType.TOP_DOUBLE_BAR) {
            RelativeLayout parentRLTwoRow = (RelativeLayout) mActivity.findViewById(R.id.parentRLTwoRow);
            parentRLTwoRow.setVisibility(View.GONE);
            RelativeLayout.LayoutParams bottomTwoRowSliderParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
            bottomTwoRowSliderParam.addRule(RelativeLayout.ALIGN_TOP, R.id.mainLayout);
            bottomTwoRowSliderRL.setLayoutParams(bottomTwoRowSliderParam);
        } else if (mActivity.dataHelper.getLayoutType() == AppLayoutType.DOUBLE_BOTTOM_BAR) {
            RelativeLayout parentRLTwoRow = (RelativeLayout) mActivity.findViewById(R.id.parentRLTwoRow);
            parentRLTwoRow.setVisibility(View.GONE);
            RelativeLayout.LayoutParams bottomTwoRowSliderParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AQUtility.dip2pixel(mActivity, 30));
            bottomTwoRowSliderParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            bottomTwoRowSliderRL.setLayoutParams(bottomTwoRowSliderParam);
        }
    }


    // hide the Two Row Bottom Slider Bar(Initial automatic expanded )
    public void hideBottomTwoRowSlider() {
        // Unlike closeTwoRowSlider, this collapses the bottom two-row container to zero height,
        // leaving no handle strip; other layout types are ignored.
        if (mActivity.dataHelper.getLayoutType() == AppLayoutType.DOUBLE_BOTTOM_BAR) {
            RelativeLayout parentRLTwoRow = (RelativeLayout) mActivity.findViewById(R.id.parentRLTwoRow);
            parentRLTwoRow.setVisibility(View.GONE);
            RelativeLayout.LayoutParams bottomTwoRowSliderParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AQUtility.dip2pixel(mActivity, 0));
            bottomTwoRowSliderParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            bottomTwoRowSliderRL.setLayoutParams(bottomTwoRowSliderParam);
        }
    }


    //Open the expanded Two Row Bottom Slider Bar
    public void openBottomTwoRowSlider() {
        if (mActivity.dataHelper.getLayoutType() == AppLayoutType.DOUBLE_BOTTOM_BAR) {
            RelativeLayout parentRLTwoRow = (RelativeLayout) mActivity.findViewById(R.id.parentRLTwoRow);
            parentRLTwoRow.setVisibility(View.VISIBLE);
            Display display = mActivity.getWindowManager().getDefaultDisplay();
            // Width is set to the full display width in pixels rather than MATCH_PARENT. The
            // background also switches to dark grey, which initBottomSliderTwoRowLayout does not
            // set.
            int imageLength = display.getWidth();
            int actualHeight = display.getWidth() / 2 + AQUtility.dip2pixel(mActivity, 30);
            RelativeLayout.LayoutParams bottomTwoRowSliderParam = new RelativeLayout.LayoutParams(imageLength, actualHeight);
            bottomTwoRowSliderParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            bottomTwoRowSliderRL.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.dark_gray_bg));
            bottomTwoRowSliderRL.setLayoutParams(bottomTwoRowSliderParam);
        }
    }


    //Method to show menu based on their layout
    public void showMenu() {
        // Mirror of hideMenu, with the same precondition that the field for the current layout
        // type was set during construction. It also ends by closing any open slider, so the menu
        // comes back collapsed.
        switch (mActivity.dataHelper.getLayoutType()) {
            case LEFT_SLIDER:
            case TOP_DOUBLE_BAR:
                navToggleTopBar.setVisibility(View.VISIBLE);
                break;
            case SINGLE_BOTTOM_SCROLL:
            case DOUBLE_BOTTOM_BAR:
                bottomTwoRowSliderRL.setVisibility(View.VISIBLE);
                break;
            default:
                bottomPlaceHolderView.setVisibility(View.VISIBLE);
                break;
        }
        closeSlider();
    }


    //Method to initialise the top bar title
    public void initTopBarTitle() {
        // Title sources are tried in priority order: top bar image, then top bar message, then
        // "Home" for retail aggregator apps, then the app name.
        if (!AppConstants.topBarMessageImg.equalsIgnoreCase("")) {
            // This check reads AppConstants.topBarMessageImg, but initTopBarImage loads the URL
            // from the activity's app setting. An empty setting there loads nothing.
            initTopBarImage();
        } else if (!AppConstants.topBarMessage.equalsIgnoreCase("")) {
            topbarLayout.setTitle(AppConstants.topBarMessage);
        } else if (mActivity.app.isRetailAggregatorCategory()) {
            topbarLayout.setTitle("Home");
        } else {
            topbarLayout.setTitle(mActivity.app.getAppName());
        }
    }


    private void setleftSliderWidth() {
        DisplayMetrics dMetrics = new DisplayMetrics();
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(dMetrics);
        // The slider gets 75% of the screen width, for example 810 px on a 1080 px screen.
        // toggleLeftSlider shifts the content by the same share of mainLayout's width.
        int width = (int) (dMetrics.widthPixels * .75);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, RelativeLayout.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        leftSlider.setLayoutParams(params);
    }


    /**
     * This method is used to layout LeftSlider App
     **/
    public void layoutApp() {
        Log.i("LEFT_SLIDER", "layout [" + animParams.left + "," + animParams.top + "," + animParams.right + "," + animParams.bottom + "]");
        // View animations move only the drawing, so after the slide the view's real bounds are
        // moved to the target. The fill-after translation is then cleared so the offset is not
        // applied twice. Before any toggle all four bounds are zero.
        mainLayout.layout(animParams.left, animParams.top, animParams.right,
                animParams.bottom);
        mainLayout.clearAnimation();
        // While the menu is out, every view in the main layout is disabled so taps on the shifted
        // content do nothing.
        if (mActivity.dataHelper.isLeftMenuOut()) { //disable main layout while the left menu is out
            HolderMethodUtils.enableDisableViewGroup((ViewGroup) mainLayout, false);
        } else { //enable main layout
            HolderMethodUtils.enableDisableViewGroup((ViewGroup) mainLayout, true);
        }
    }

    /**
     * Toggle Left Slider
     **/
    public void toggleLeftSlider() {
        // Measured sizes are only valid after a layout pass, so this must run after the activity
        // is laid out.
        int w = mainLayout.getMeasuredWidth();
        int h = mainLayout.getMeasuredHeight();
        Animation localAnimation;
        // Example: a measured width of 1080 gives a slide of 810 px, so the open bounds become
        // (810, 0, 1890, h).
        int width = (int) (w * .75);
        if (!mActivity.dataHelper.isLeftMenuOut()) {
            localAnimation = new TranslateAnimation(0, width, 0, 0);
            leftSlider.setVisibility(View.VISIBLE);
            animParams.init(width, 0, w + width, h);
            mActivity.layoutHelper.getAppDrawer().setImageResource(R.drawable.ic_close_white_24dp);

        } else {
            // Closing uses a zero translation because layoutApp has already placed mainLayout at
            // its shifted bounds. The 200 ms no-op animation only delays the end callback, where
            // layoutApp moves it back to (0, 0, w, h).
            localAnimation = new TranslateAnimation(0, 0, 0, 0);
            animParams.init(0, 0, w, h);
            mActivity.layoutHelper.getAppDrawer().setImageResource(R.drawable.app_drawer);

        }
        localAnimation.setDuration(200);
        localAnimation.setAnimationListener(new Animation.AnimationListener() {

            public void onAnimationEnd(Animation animation) {
                Log.d(getClass().getSimpleName(), "onAnimationEnd");
                // The menu-out flag flips only here. For the 200 ms of the animation it still
                // reports the previous state, and both branches above read it.
                mActivity.dataHelper.setLeftMenuOut(!mActivity.dataHelper.isLeftMenuOut());
                if (!mActivity.dataHelper.isLeftMenuOut()) {
                    leftSlider.setVisibility(View.GONE);
                    // The leftSliderSupport view is shown and hidden together with the menu.
                    mActivity.findViewById(R.id.leftSliderSupport).setVisibility(View.GONE);
                } else {
                    mActivity.findViewById(R.id.leftSliderSupport).setVisibility(View.VISIBLE);
                }
                layoutApp();
            }

            public void onAnimationRepeat(Animation animation) {
                Log.d(getClass().getSimpleName(), "onAnimationRepeat");
            }

            public void onAnimationStart(Animation animation) {
                Log.d(getClass().getSimpleName(), "onAnimationStart");
            }
        });
        // Fill-after keeps the content drawn at the shifted position until layoutApp sets the real
        // bounds in the end callback.
        localAnimation.setFillAfter(true);
        mainLayout.startAnimation(localAnimation);
    }


    /**
     * Toggle Top Two Row Slider
     **/
    public void toggleTopDoubleBar() {
        RelativeLayout parentRLTwoRow = (RelativeLayout) mActivity.findViewById(R.id.parentRLTwoRow);
        // The grid holder's visibility serves as the open or closed state: GONE means closed, so
        // this call opens it.
        if (parentRLTwoRow.getVisibility() == View.GONE) {
            parentRLTwoRow.setVisibility(View.VISIBLE);
            int displayWidth = mActivity.getWindowManager().getDefaultDisplay().getWidth();
            // Reopening adds 40 dp, while initTopSliderTwoRowLayout adds 30 dp; preview modes use
            // 70 dp in both. Example: 1080 px wide at 3x density gives 540 + 120 = 660 px.
            int actualHeight = displayWidth / 2 + AQUtility.dip2pixel(mActivity, 40);
            RelativeLayout.LayoutParams bottomTwoRowSliderParam;
            if (mActivity.app.isPreviewAppWithPassWord() || mActivity.app.isPreviewAppAsGuest()) {
                actualHeight = displayWidth / 2 + AQUtility.dip2pixel(mActivity, 70);
                bottomTwoRowSliderParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, actualHeight);

            } else {
                bottomTwoRowSliderParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, actualHeight);
            }
            bottomTwoRowSliderParam.addRule(RelativeLayout.ALIGN_TOP, R.id.mainLayout);
            bottomTwoRowSliderParam.setMargins(0, (int) mActivity.getResources().getDimension(R.dimen.actionbar_height), 0, 0);
            bottomTwoRowSliderRL.setLayoutParams(bottomTwoRowSliderParam);
        } else {
            // Closing matches closeTwoRowSlider for the top layout: the holder is hidden and the
            // container is set to zero height under the main layout's top.
            parentRLTwoRow.setVisibility(View.GONE);
            RelativeLayout.LayoutParams bottomTwoRowSliderParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
            bottomTwoRowSliderParam.addRule(RelativeLayout.ALIGN_TOP, R.id.mainLayout);
            bottomTwoRowSliderRL.setLayoutParams(bottomTwoRowSliderParam);
        }
    }


    //Methods delegated to TopbarLayout
    public void hideBackButton() {
        topbarLayout.hideBackButton();
    }

    public void showBackButton() {
        topbarLayout.showBackButton();
    }

    public void hideLoginButton() {
        topbarLayout.hideLoginButton();
    }

    public void showLoginButton() {
        topbarLayout.showLoginButton();
    }

    public void showTopBarImage() {
        topbarLayout.showTopBarImage();
    }

    public void showTopBarTitle() {
        topbarLayout.showTopBarTitle();
    }

    public void setCataloguBackButtonVisibility(boolean status) {
        topbarLayout.setCataloguBackButtonVisibility(status);
    }

    public void setTopBarStyle(HomeTopBarModel homeTopBarModel) {
        topbarLayout.setTopBarStyle(homeTopBarModel);
    }

    public ImageView getBackButton() {
        return topbarLayout.getBackButton();
    }

    public ImageView getAppDrawer() {
        return topbarLayout.getAppDrawer();
    }

    public ImageView getTopBarImg() {
        return topbarLayout.getTopBarImg();
    }

    /**
     * Loads only when the URL is non-blank after trimming. Glide caches all image versions on disk
     * and shows no_image_logo if loading fails. Making the image view visible is left to
     * showTopBarImage.
     */
    void initTopBarImage() {
        String topBarImage = mActivity.getAppSetting().getTopbar_msg_img();
        if (topBarImage.trim().length() > 0) {
            Glide.with(mActivity).load(topBarImage).apply(new RequestOptions().error(R.drawable.no_image_logo).diskCacheStrategy(DiskCacheStrategy.ALL)).into(getTopBarImg());
        }
    }

    public void setTitle(String title) {
        topbarLayout.setTitle(title);
    }

    public String getTitle() {
        return topbarLayout.getTitle();
    }

    public void addTopRightButton(View view) {
        topbarLayout.addTopRightButton(view);
    }

    public void hideTopbar() {
        topbarLayout.setVisibility(View.GONE);
    }

    public void showTopbar() {
        topbarLayout.setVisibility(View.VISIBLE);
    }

    /**
     * The animation starts before the top bar is set to GONE.
     */
    public void hideTopbar(Animation animation) {
        topbarLayout.startAnimation(animation);
        topbarLayout.setVisibility(View.GONE);
    }

    public void showTopbar(Animation animation) {
        topbarLayout.startAnimation(animation);
        topbarLayout.setVisibility(View.VISIBLE);
    }

    public void addNewTopRightButton(ImageView imageView) {
        topbarLayout.addNewTopRightButton(imageView);
    }

    public void resetOnBackPressListener(final HolderActivity activity){
        // Replaces any earlier click listener on the back button, so the back button then only
        // triggers the activity's normal back handling.
        getBackButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.onBackPressed();
            }
        });
    }

    /**
     * Plain holder for target bounds, filled in left, top, right, bottom order to match
     * View.layout. All four are zero until the first init call.
     */
    public static class AnimParams {
        public int bottom;
        public int left;
        public int right;
        public int top;

        void init(int left, int top, int right, int bottom) {
            this.left = left;
            this.top = top;
            this.right = right;
            this.bottom = bottom;
        }
    }
}

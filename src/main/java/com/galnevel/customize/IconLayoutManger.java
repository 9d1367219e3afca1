/*
 * Creates one navigation menu for the chosen AppLayoutType and stores it as an ISelectableList.
 * Callers can then move the highlight by position or by tab id without knowing which view is in
 * use. One initMenu overload builds a view and adds it to a container; the other takes an existing
 * PagerWithGridFragment. setCurrentItemPosition and setCurrentItemPositionBasedOnID throw
 * IllegalStateException until either overload, or setInit(true), has set mInit.
 */
package com.galnevel.customize;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.ViewGroup;

import com.galnevel.client.HolderActivity;
import com.galnevel.customize.bottombar.PagerWithGridFragment;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.style.datamodel.HomeBottomBarModel;
import com.galnevel.style.datamodel.LeftSliderStyleModel;
import com.galnevel.utilities.Utility;

import java.util.ArrayList;

/**
 * CLASS TO HANDLE THE DYNAMIC BOTTOM AND LEFT SLIDER HANDLING BASED ON THE
 * FEATURE LIST
 */
public class IconLayoutManger {
    private LeftSliderView leftSliderView;
    private ISelectableList iSelectableList = null;
    private BottomSliderView bottomSliderView;
    private BottomSliderViewNewStyle bottomSliderViewNewStyle;
    private PagerWithGridFragment twoRowSlider;
    private AppLayoutType viewType;
    /**
     * Set true at the end of either initMenu overload, or directly through setInit.
     */
    private boolean mInit = false;
    HolderActivity mActivity;
    ArrayList<HomeTabData> mList;

    public IconLayoutManger(HolderActivity mActivity) {
        mInit = false;
        this.mActivity = mActivity;
    }

    public boolean isInit() {
        return mInit;
    }

    public void setInit(boolean mInit) {
        this.mInit = mInit;
    }

    public void initMenu(@NonNull Context context,
                         @NonNull ViewGroup viewGroup, @NonNull AppLayoutType type,
                         @NonNull ArrayList<HomeTabData> arrayList,
                         @NonNull HomeBottomBarModel bottomBar, LeftSliderStyleModel leftSlider) {
        context = Utility.requireNonNull(context);
        viewGroup = Utility.requireNonNull(viewGroup);
        type = Utility.requireNonNull(type);
        arrayList = Utility.requireNonNull(arrayList);
        bottomBar = Utility.requireNonNull(bottomBar);

        // A private copy of the tabs, used for id lookup in LEFT_SLIDER mode; later changes to the
        // caller's list do not affect it.
        mList = new ArrayList<HomeTabData>();
        mList.addAll(arrayList);
        viewType = type;
        switch (type) {
            case LEFT_SLIDER:
                leftSliderView = new LeftSliderView(context, arrayList,
                        bottomBar, leftSlider);
                viewGroup.addView(leftSliderView);
                iSelectableList = leftSliderView;
                break;
            // Both double-bar types add no view here and leave iSelectableList as it was, yet
            // mInit still becomes true.
            case DOUBLE_BOTTOM_BAR:
                break;
            case TOP_DOUBLE_BAR:
                break;
            case DEFAULT:
            case BOTTOM_SLIDER_EXPRESS:
                // DEFAULT and BOTTOM_SLIDER_EXPRESS use BottomSliderViewNewStyle for the retail
                // aggregator category and BottomSliderView otherwise.
                if (mActivity.app.isRetailAggregatorCategory()) {
                    bottomSliderViewNewStyle = new BottomSliderViewNewStyle(context, arrayList, bottomBar);
                    viewGroup.addView(bottomSliderViewNewStyle);
                    iSelectableList = bottomSliderViewNewStyle;
                } else {
                    bottomSliderView = new BottomSliderView(context, arrayList, bottomBar);
                    viewGroup.addView(bottomSliderView);
                    iSelectableList = bottomSliderView;
                }
                break;
            default:
                break;
        }
        mInit = true;
    }

    /**
     * Uses the given pager fragment as the selectable list; it adds no view and leaves mList as it
     * was.
     */
    public void initMenu(@NonNull AppLayoutType type,
                         @NonNull PagerWithGridFragment rowSlider) {
        type = Utility.requireNonNull(type);
        viewType = type;
        twoRowSlider = Utility.requireNonNull(rowSlider);
        iSelectableList = twoRowSlider;
        mInit = true;
    }

    public void setCurrentItemPosition(int position) {
        if (!mInit) {
            throw new IllegalStateException("Icon Layout Manager Not initiated");
        }
        iSelectableList.setItemPosition(position);
    }

    /**
     * LEFT_SLIDER matches ids against mList, while the double-bar types match against the
     * activity's visible tabs for non-fixed layouts; other types do nothing. The loop does not
     * stop at a match, so with ids "5","9","5" and featureID "5" setItemPosition is called with 0
     * and then 2. With no match nothing is called, and a null featureID throws
     * NullPointerException.
     */
    public void setCurrentItemPositionBasedOnID(String featureID) {
        if (!mInit) {
            throw new IllegalStateException("Icon Layout Manager Not initiated");
        }
        if (viewType == AppLayoutType.LEFT_SLIDER) {
            for (int i = 0; i < mList.size(); i++) {
                if (featureID.equals(mList.get(i).get_id())) {
                    iSelectableList.setItemPosition(i);
                }
            }
        } else if (viewType == AppLayoutType.DOUBLE_BOTTOM_BAR || viewType == AppLayoutType.TOP_DOUBLE_BAR) {

            ArrayList<HomeTabData> bottomTabList = mActivity.dataHelper.getVisibleTabsForNonFixedLayouts();
            for (int i = 0; i < bottomTabList.size(); i++) {
                if (featureID.equals(bottomTabList.get(i).get_id())) {
                    iSelectableList.setItemPosition(i);
                }
            }

        }
    }

    /**
     * Only LEFT_SLIDER is handled; the null check covers a manager on which LEFT_SLIDER initMenu
     * never ran.
     */
    public void refreshUiOfCurrentMenu(@NonNull AppLayoutType mAppLayoutType) {
        switch (mAppLayoutType) {
            case LEFT_SLIDER:
                if (leftSliderView != null)
                    leftSliderView.refreshLeftSliderContent();
                break;
        }
    }

    /**
     * Null until an initMenu call has set a selectable list.
     */
    public ISelectableList getLayout() {
        return iSelectableList;
    }

}

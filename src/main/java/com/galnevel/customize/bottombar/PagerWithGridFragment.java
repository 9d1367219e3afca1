/*
 * Builds a paged menu: section entries read from the database are split into fixed-size pages,
 * each shown by its own grid fragment inside a ViewPager, with a row of dot indicators below it.
 * The layout type constant chooses between single-row pages of five entries and two-row pages of
 * eight; other layout types get no pages and no adapter. onCreateView must run before
 * setItemPosition or getCurrentPageNumber, because it creates the pager and the page lists those
 * methods use. Dot colours come from a style model parsed from stored preferences, and the last
 * selection is kept in two static fields shared by every instance.
 */
package com.galnevel.customize.bottombar;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.galnevel.client.BaseFragment;
import com.galnevel.client.R;
import com.galnevel.customize.AppLayoutType;
import com.galnevel.customize.ISelectableList;
import com.galnevel.customize.singlerowslider.GridFragmentSingleRowSlider;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.db.DBProvider;
import com.galnevel.style.datamodel.HomeBottomBarModel;
import com.galnevel.utilities.AppConstants;
import com.galnevel.utilities.Utility;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

/**
 * Implements ISelectableList so that a host can move the menu to an entry by its overall index
 * through setItemPosition.
 */
public class PagerWithGridFragment extends BaseFragment implements ISelectableList
{


    public ViewPager awesomePager;
    private PagerAdapter pagerAdapter;
    private PagerAdapterSingleRowSlider pagerAdapterSingleRowSlider;
    /**
     * Static, so one value is shared by every instance of this fragment; it holds the entry's slot
     * within its page as written by setItemPosition.
     */
    public static int selectGridItem=0;
    /**
     * Static page index of the last selection, always written together with selectGridItem.
     */
    public static int selectPageNo=0;
    /**
     * Assigned only in the double-bar branch of the paging loop, so after onCreateView it holds
     * the last page built there and stays null for the single-row layout.
     */
    public GridFragment grid;


    /**
     * Double-bar pages in order; index i is both pager position i and indicator dot i.
     */
    public List<GridFragment> gridFragmentsList;
    /**
     * Single-row pages in order, indexed the same way as gridFragmentsList.
     */
    public ArrayList<GridFragmentSingleRowSlider> gridFragmentsListSingleRowSlider;

    /**
     * Database order of these sections fixes which page and slot each entry lands in.
     */
    private ArrayList<HomeTabData> allSections;
    private View rootLayout;
    private LinearLayout pagerAdapterLinearLayout;
    /**
     * Assigned inside the try block; if parsing throws, onCreateView returns before any code that
     * reads this field is reached.
     */
    private HomeBottomBarModel homeBottomBarModel;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        super.onCreateView(inflater, container, savedInstanceState);

        // Inflated with no parent, so the root's XML layout params are not applied until the
        // caller attaches the returned view.
        rootLayout = LayoutInflater.from(mActivity).inflate(R.layout.bottom_slider_two_rows_bar,null);
        awesomePager = (ViewPager) rootLayout.findViewById(R.id.pager);
        pagerAdapterLinearLayout=(LinearLayout)rootLayout.findViewById(R.id.pagerAdapter);

        // In these two layouts the dot row is pinned to the bottom centre of its relative layout;
        // the other layouts keep the placement from the XML.
        if(AppConstants.LAYOUT_TYPE == AppLayoutType.TOP_DOUBLE_BAR || AppConstants.LAYOUT_TYPE == AppLayoutType.SINGLE_BOTTOM_SCROLL) {
            RelativeLayout.LayoutParams linear_param = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            linear_param.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            linear_param.addRule(RelativeLayout.CENTER_HORIZONTAL);
            pagerAdapterLinearLayout.setLayoutParams(linear_param);
        }

        SharedPreferences settings = mActivity.getSharedPreferences("GALNEVEL_APP_DATA", Context.MODE_PRIVATE);
        try {
            // A missing key yields an empty JSON object, so a first run still parses; a failure
            // here returns the bare layout with no pages, no adapter and no page listener.
            JSONObject styleJson = new JSONObject(settings.getString("all", "{}"));
            homeBottomBarModel = app.getParser().setHomeBottomBarStyle(styleJson);



        } catch (Exception e) {
            e.printStackTrace();
            return rootLayout;
        }
        DBProvider dbProvider;
        dbProvider = DBProvider.getDatabaseHandle();
        // The handle is opened before the sections table manager is queried.
        dbProvider.open();
        allSections=dbProvider.getSectionsTableManager().getSectionsMore();
        // Runs on the full list before paging, so every page receives entries already processed by
        // this call.
        Utility.setTabbottomImage(allSections);
        for(HomeTabData homeTabData:allSections){

        }
        gridFragmentsList=new ArrayList<>();
        gridFragmentsListSingleRowSlider=new ArrayList<>();

        // Split the sections into pages: 5 per page for the single row slider, 8 for the double bar
        Iterator<HomeTabData> listIterator=allSections.iterator();
        // Each pass takes one entry unconditionally, which hasNext has just allowed, then up to
        // four more for the single row or seven more for the double bar. Example: 13 sections give
        // single-row pages of 5, 5 and 3, or double-bar pages of 8 and 5. For any other layout
        // type a pass consumes one entry and builds nothing, so the loop only drains the iterator.
        while (listIterator.hasNext()) {
            // Each pass starts a fresh list so that pages never share a backing list.
            ArrayList<HomeTabData> tmpList=new ArrayList<>();
            if(AppConstants.LAYOUT_TYPE == AppLayoutType.SINGLE_BOTTOM_SCROLL) {
                tmpList.add(listIterator.next());
                if (listIterator.hasNext())
                    tmpList.add(listIterator.next());
                if (listIterator.hasNext())
                    tmpList.add(listIterator.next());
                if (listIterator.hasNext())
                    tmpList.add(listIterator.next());
                if (listIterator.hasNext())
                    tmpList.add(listIterator.next());
            }else if(AppConstants.LAYOUT_TYPE == AppLayoutType.DOUBLE_BOTTOM_BAR || AppConstants.LAYOUT_TYPE == AppLayoutType.TOP_DOUBLE_BAR) {
                tmpList.add(listIterator.next());
                if (listIterator.hasNext())
                    tmpList.add(listIterator.next());
                if (listIterator.hasNext())
                    tmpList.add(listIterator.next());
                if (listIterator.hasNext())
                    tmpList.add(listIterator.next());
                if (listIterator.hasNext())
                    tmpList.add(listIterator.next());
                if (listIterator.hasNext())
                    tmpList.add(listIterator.next());
                if (listIterator.hasNext())
                    tmpList.add(listIterator.next());
                if (listIterator.hasNext())
                    tmpList.add(listIterator.next());
            }else{
                listIterator.next();
            }
            // The page fragment receives tmpList as the entries it shows.
            if(AppConstants.LAYOUT_TYPE == AppLayoutType.SINGLE_BOTTOM_SCROLL) {

            // This local grid shadows the field, so the field is not set on this path.
            GridFragmentSingleRowSlider grid = new GridFragmentSingleRowSlider(tmpList, mActivity,this);
            gridFragmentsListSingleRowSlider.add(grid);
            }else if(AppConstants.LAYOUT_TYPE == AppLayoutType.DOUBLE_BOTTOM_BAR || AppConstants.LAYOUT_TYPE == AppLayoutType.TOP_DOUBLE_BAR) {
                // Each pass overwrites the field; only the list keeps every page.
                grid = new GridFragment(tmpList, mActivity,this);
                gridFragmentsList.add(grid);

            }
        }

        // The adapter constructors also draw the first dot row with page 0 filled, so dots show
        // before any page change event fires.
        if(AppConstants.LAYOUT_TYPE == AppLayoutType.SINGLE_BOTTOM_SCROLL) {
            pagerAdapterSingleRowSlider = new PagerAdapterSingleRowSlider(getChildFragmentManager(), gridFragmentsListSingleRowSlider);
            awesomePager.setAdapter(pagerAdapterSingleRowSlider);
        }else if(AppConstants.LAYOUT_TYPE == AppLayoutType.DOUBLE_BOTTOM_BAR || AppConstants.LAYOUT_TYPE == AppLayoutType.TOP_DOUBLE_BAR) {
            pagerAdapter = new PagerAdapter(getChildFragmentManager(), gridFragmentsList);
            awesomePager.setAdapter(pagerAdapter);
        }


        // Registered for every layout type, but the listener acts only for the three handled ones;
        // scroll and state callbacks do nothing.
        awesomePager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Rebuild the page indicator dots, highlighting the selected page
                pagerAdapterLinearLayout.removeAllViews();
                if(AppConstants.LAYOUT_TYPE == AppLayoutType.SINGLE_BOTTOM_SCROLL) {
                    for (int i = 0; i < gridFragmentsListSingleRowSlider.size(); i++) {
                        ImageView imageView = new ImageView(mActivity);

                        // Dots are 10dp squares with 4dp right spacing, converted for the screen
                        // density; at density 2.0 that is 20px with 8px spacing.
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics()),
                                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics()));
                        params.rightMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
                        imageView.setLayoutParams(params);

                        // In the single row the current dot is tinted with the selected icon
                        // colour; the double-bar branch below uses the background colour instead.
                        if (position != i) {
                            imageView.setImageResource(R.drawable.empty_circle);
                            imageView.setColorFilter(Color.parseColor("#" + homeBottomBarModel.getIconcolor()), PorterDuff.Mode.SRC_ATOP);
                        } else {
                            imageView.setImageResource(R.drawable.filled_circle);
                            imageView.setColorFilter(Color.parseColor("#" + homeBottomBarModel.getSelectediconcolor()), PorterDuff.Mode.SRC_ATOP);
                        }
                        pagerAdapterLinearLayout.addView(imageView);
                    }
                    // Refreshing the newly shown page's grid adapter makes it redraw its cells
                    // after a swipe; the size check keeps get(position) off an empty list.
                    if (gridFragmentsListSingleRowSlider.size() > 0) {
                        gridFragmentsListSingleRowSlider.get(position).mGridAdapter.notifyDataSetChanged();
                    }
                }else if(AppConstants.LAYOUT_TYPE == AppLayoutType.DOUBLE_BOTTOM_BAR || AppConstants.LAYOUT_TYPE == AppLayoutType.TOP_DOUBLE_BAR) {
                    for (int i = 0; i < gridFragmentsList.size(); i++) {
                        ImageView imageView = new ImageView(mActivity);

                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics()),
                                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics()));
                        params.rightMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
                        imageView.setLayoutParams(params);

                        // Same dot rule as the single row: position i is filled only when it
                        // equals the selected page.
                        if (position != i) {
                            imageView.setImageResource(R.drawable.empty_circle);
                            imageView.setColorFilter(Color.parseColor("#" + homeBottomBarModel.getIconcolor()), PorterDuff.Mode.SRC_ATOP);
                        } else {
                            imageView.setImageResource(R.drawable.filled_circle);
                            imageView.setColorFilter(Color.parseColor("#" + homeBottomBarModel.getBackground_color()), PorterDuff.Mode.SRC_ATOP);
                        }
                        pagerAdapterLinearLayout.addView(imageView);
                    }
                    if (gridFragmentsList.size() > 0) {
                        gridFragmentsList.get(position).mGridAdapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Only the single-row layout colours the dot row; the double-bar layouts keep the XML
        // background.
        if(AppConstants.LAYOUT_TYPE == AppLayoutType.SINGLE_BOTTOM_SCROLL)
            pagerAdapterLinearLayout.setBackgroundColor(Color.parseColor("#"+homeBottomBarModel.getBackground_color()));


        return rootLayout;
    }

    /**
     * Returns the zero-based page, not an entry index; entry 13 in the double bar sits on page 1.
     */
    public int getCurrentPageNumber(){
        return awesomePager.getCurrentItem();
    }

    @Override
    public void setItemPosition(int item) {

        // Index 0 takes its own path that also tries to highlight the first cell directly; any
        // other index only records page and slot and moves the pager.
        if(item == 0){
            if(AppConstants.LAYOUT_TYPE == AppLayoutType.SINGLE_BOTTOM_SCROLL){
                // Colours here come from the activity's bar model, not from the model parsed in
                // onCreateView.
                HomeBottomBarModel barModel= mActivity.dataHelper.getmBottomBarModel();
                View v=null;
                // The first page's grid view, or its first child, may not exist yet; in that case
                // only the pager is moved.
                if(gridFragmentsListSingleRowSlider.size()>0&&gridFragmentsListSingleRowSlider.get(item)!=null
                        &&gridFragmentsListSingleRowSlider.get(item).mGridView!=null)
                    v = gridFragmentsListSingleRowSlider.get(item).mGridView.getChildAt(0);

                if(v!=null){
                    awesomePager.setCurrentItem(item,true);
                    // The single row marks the first cell by tinting its icon; the double bar
                    // instead gives the cell a rounded background.
                    ImageView imageView= (ImageView)v.findViewById(R.id.ImageView_tabButton);
                    imageView.setColorFilter(Color.parseColor("#"+barModel.getSelectediconcolor()), PorterDuff.Mode.SRC_ATOP);
                    selectGridItem=item;
                    selectPageNo=item;
                    if(gridFragmentsListSingleRowSlider.size()>0){
                        gridFragmentsListSingleRowSlider.get(item).mGridAdapter.notifyDataSetChanged();
                    }
                    // The slider is closed only when the first cell was found and highlighted.
                    mActivity.layoutHelper.closeSlider();
                }else{
                    // On this path the static selection fields keep their previous values, unlike
                    // the double-bar fallback, which sets both to 0.
                    awesomePager.setCurrentItem(item,true);
                }

            }else if(AppConstants.LAYOUT_TYPE == AppLayoutType.DOUBLE_BOTTOM_BAR || AppConstants.LAYOUT_TYPE == AppLayoutType.TOP_DOUBLE_BAR){
                HomeBottomBarModel barModel= mActivity.dataHelper.getmBottomBarModel();
                View v=null;
                if(gridFragmentsList.size()>0&&gridFragmentsList.get(item)!=null
                        &&gridFragmentsList.get(item).mGridView!=null)
                   v = gridFragmentsList.get(item).mGridView.getChildAt(0);

                if(v!=null){
                    awesomePager.setCurrentItem(item,true);
                    // The rounded background uses the selected icon colour from the activity's bar
                    // model.
                    GradientDrawable drawable=  Utility.getGradientDrawableWithSpecificCornerRound(12,12,12,12, Color.parseColor("#"+barModel.getSelectediconcolor()),0,0);
                    v.setBackground(drawable);
                    selectGridItem=item;
                    selectPageNo=item;
                    if(gridFragmentsList.size()>0){
                        gridFragmentsList.get(item).mGridAdapter.notifyDataSetChanged();
                    }
                    mActivity.layoutHelper.closeSlider();
                }else{
                    selectGridItem=item;
                    selectPageNo=item;
                    awesomePager.setCurrentItem(item,true);
                }

            }


        }else{
            // The entry index is split by page size: in the single row, item 13 gives page 2 (13 /
            // 5) and slot 3 (13 % 5).
            if(AppConstants.LAYOUT_TYPE == AppLayoutType.SINGLE_BOTTOM_SCROLL) {
                selectPageNo = item / 5;
                selectGridItem = item % 5;
            }else if(AppConstants.LAYOUT_TYPE == AppLayoutType.DOUBLE_BOTTOM_BAR || AppConstants.LAYOUT_TYPE == AppLayoutType.TOP_DOUBLE_BAR){
                // Double-bar pages hold eight, so item 13 gives page 1 and slot 5.
                selectPageNo = item / 8;
                selectGridItem = item % 8;
            }
            // For any other layout type neither field changes, so the pager returns to the last
            // recorded page.
            awesomePager.setCurrentItem(selectPageNo,true);
        }


    }

    @Override
    protected void updateTopBarImageAndTitleVisibility() {
        super.updateTopBarImageAndTitleVisibility();

    }

    @Override
    public void updateActivityView() {

    }

    /**
     * Serves the double-bar pages; getItem returns the prebuilt instance for each position instead
     * of creating a new one.
     */
    private class PagerAdapter extends FragmentStatePagerAdapter {

        private List<GridFragment> fragments;
        public PagerAdapter(FragmentManager fm,List<GridFragment> fragments) {
            super(fm);
            this.fragments=fragments;
            // Loops over the gridFragmentsList field, the same list passed in from onCreateView,
            // adding one dot per page with page 0 filled in the background colour.
            for (int i = 0; i < gridFragmentsList.size(); i++) {
                ImageView imageView = new ImageView(mActivity);

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics()),
                        (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics()));
                params.rightMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
                imageView.setLayoutParams(params);

                if (i > 0) {
                    imageView.setImageResource(R.drawable.empty_circle);
                    imageView.setColorFilter(Color.parseColor("#" + homeBottomBarModel.getIconcolor()), PorterDuff.Mode.SRC_ATOP);
                } else {
                    imageView.setImageResource(R.drawable.filled_circle);
                    imageView.setColorFilter(Color.parseColor("#" + homeBottomBarModel.getBackground_color()), PorterDuff.Mode.SRC_ATOP);
                }
                // Dots are appended without clearing the row; the first onPageSelected call clears
                // it and rebuilds the dots.
                pagerAdapterLinearLayout.addView(imageView);
            }
        }

        @Override
        public Fragment getItem(int position) {
            return this.fragments.get(position);
        }

        @Override
        public int getCount() {
            // Page count equals dot count, because both come from the same list.
            return this.fragments.size();
        }
    }


    /**
     * Single-row counterpart of PagerAdapter; it fills page 0's dot with the selected icon colour
     * and overrides instantiateItem.
     */
    private class PagerAdapterSingleRowSlider extends FragmentStatePagerAdapter {
        private ArrayList<GridFragmentSingleRowSlider> fragments;




        public PagerAdapterSingleRowSlider(FragmentManager fm,ArrayList<GridFragmentSingleRowSlider> fragments) {
            super(fm);
            this.fragments=fragments;
            for (int i = 0; i < fragments.size(); i++) {
                ImageView imageView = new ImageView(mActivity);

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics()),
                        (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics()));
                params.rightMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
                imageView.setLayoutParams(params);

                if (i > 0) {
                    imageView.setImageResource(R.drawable.empty_circle);
                    imageView.setColorFilter(Color.parseColor("#" + homeBottomBarModel.getIconcolor()), PorterDuff.Mode.SRC_ATOP);
                } else {
                    imageView.setImageResource(R.drawable.filled_circle);
                    imageView.setColorFilter(Color.parseColor("#" + homeBottomBarModel.getSelectediconcolor()), PorterDuff.Mode.SRC_ATOP);
                }
                pagerAdapterLinearLayout.addView(imageView);
            }
        }

        @Override
        public Fragment getItem(int position) {
            return this.fragments.get(position);
        }

        @Override
        public int getCount() {
            return this.fragments.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {


            // Defers to FragmentStatePagerAdapter, which restores a saved fragment for the
            // position or asks getItem for one.
            return super.instantiateItem(container, position);
        }

    }


}

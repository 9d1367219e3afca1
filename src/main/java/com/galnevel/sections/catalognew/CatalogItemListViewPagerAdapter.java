/*
 * Supplies one catalog page per L1Menu to a ViewPager, each page a CatalogItemListLayout built
 * from the shared CatalogLayout and that menu, with the menu's catalog name as its tab title. The
 * page list starts empty and is filled only through updateData, and lookups by catalog name map
 * back to a page index.
 */
package com.galnevel.sections.catalognew;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.galnevel.client.HolderActivity;
import com.galnevel.sections.catalognew.entity.CatalogLayout;
import com.galnevel.sections.catalognew.entity.L1Menu;

import java.util.ArrayList;
import java.util.List;

public class CatalogItemListViewPagerAdapter extends PagerAdapter {

    private CatalogLayout catalogLayout;
    private List<L1Menu> l1Menus;
    private HolderActivity mActivity;

    CatalogItemListViewPagerAdapter(HolderActivity mActivity, CatalogLayout catalogLayout) {
        this.mActivity = mActivity;
        this.catalogLayout = catalogLayout;
        this.l1Menus = new ArrayList<>();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The layout view itself is the page key returned here, which is why isViewFromObject
        // compares by identity and destroyItem casts the key back to a View.
        CatalogItemListLayout layoutView = new CatalogItemListLayout(mActivity, null);
        layoutView.setCatalogLayout(catalogLayout).setL1Menu(l1Menus.get(position)).initView();
        container.addView(layoutView, 0);
        return layoutView;
    }

    @Override
    public int getCount() {
        return l1Menus.size();
    }

    /**
     * Returns the index of the first menu whose catalog name matches case-insensitively, or -1
     * when none does.
     */
    public int returnChildPositionInListByName(String menuName){
        for (int i = 0; i < l1Menus.size(); i++) {
            if (l1Menus.get(i).getCatalog().getName().equalsIgnoreCase(menuName)) {
                return  i;
            }
        }
        return -1;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    public void updateData(List<L1Menu> l1Menus) {
        this.l1Menus.clear();
        // A null list leaves the pager with no pages and still notifies it.
        if (l1Menus != null) {
            if (l1Menus.size() == 0) {
                return;
            }
            this.l1Menus.addAll(l1Menus);
        }
        notifyDataSetChanged();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return l1Menus.get(position).getCatalog().getName();
    }
}

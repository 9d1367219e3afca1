/*
 * A RelativeLayout that shows one L1Menu as a vertical RecyclerView, driven by an L2MenuAdapterNew
 * created in the constructor. Callers chain setCatalogLayout, then setL1Menu, then initView, as
 * CatalogFavouriteItemFragment does. initView inflates the content and hands the section image,
 * name and description to the adapter.
 */
package com.galnevel.sections.catalognew;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.galnevel.client.HolderActivity;
import com.galnevel.client.R;
import com.galnevel.sections.catalognew.adpater.L2MenuAdapterNew;
import com.galnevel.sections.catalognew.entity.CatalogLayout;
import com.galnevel.sections.catalognew.entity.L1Menu;

public class CatalogItemListLayout extends RelativeLayout {
    RecyclerView expandableListView;
    private L2MenuAdapterNew l2MenuAdapter;
    private L1Menu l1Menu;
    private CatalogLayout catalogLayout = CatalogLayout.NO_IMAGE;
    private HolderActivity mActivity;

    public CatalogItemListLayout(Context context) {
        this(context, null);
    }

    public CatalogItemListLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The context must be a HolderActivity, because it is cast here and the adapter is built
        // from it.
        this.mActivity = (HolderActivity) context;
        l2MenuAdapter = new L2MenuAdapterNew(mActivity);

    }

    public void setIsFromFavorites() {
        l2MenuAdapter.setIsFromFavorites();
    }

    public CatalogItemListLayout setCatalogLayout(CatalogLayout catalogLayout) {
        this.catalogLayout = catalogLayout;
        return this;
    }

    /**
     * Pushes the current catalogLayout to the adapter before the data. setCatalogLayout therefore
     * has to be called first for the new layout to apply to this data.
     */
    public CatalogItemListLayout setL1Menu(L1Menu l1Menu) {
        this.l1Menu = l1Menu;
        if (l2MenuAdapter != null) {
            l2MenuAdapter.setCurrentCatalogLayout(catalogLayout);
            l2MenuAdapter.updateAdapterData(l1Menu);
        }
        return this;
    }


    /**
     * Needs setL1Menu called first with a non-null menu, since its photos and catalog are read
     * here. The section image is the large image of the first photo; with no photos, the url
     * passed to the adapter stays empty.
     */
    public void initView() {
        LayoutInflater.from(mActivity).inflate(R.layout.catalogue_item_list_fragment_layout, this, true);
        expandableListView = (RecyclerView) findViewById(R.id.l2CatalogueItemList);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false);
        expandableListView.setLayoutManager(linearLayoutManager);
        l2MenuAdapter.setCurrentCatalogLayout(catalogLayout);
        String sectionImageUrl = "";
        if (l1Menu.getPhoto().size() > 0) {
            sectionImageUrl = l1Menu.getPhoto().get(0).getLargeImg();
        }
        l2MenuAdapter.setSectionImageurl(sectionImageUrl);
        l2MenuAdapter.setSectionName(l1Menu.getCatalog().getName());
        l2MenuAdapter.setSectionDescription(l1Menu.getCatalog().getDescription());
        expandableListView.setAdapter(l2MenuAdapter);

    }

}

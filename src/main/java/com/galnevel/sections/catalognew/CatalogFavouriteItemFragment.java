/*
 * Shows the user's favourite catalog items in a full-screen list with a close button, and rebuilds
 * the list whenever a menu change is reported. onAttach picks the CatalogLayout from the app's
 * catalog layout setting, and onCreate reads the tab data. onCreateView then inflates the screen
 * and fills the CatalogItemListLayout from CatalogController.getFavouriteItemList. The fragment
 * registers as a menu observer in addObservers and leaves in removeObservers. Every
 * menuDataUpdated call rebuilds the list through initList.
 */
package com.galnevel.sections.catalognew;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.galnevel.client.BaseFragment;
import com.galnevel.client.R;
import com.galnevel.core.util.ToastUtil;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.sections.catalognew.entity.CatalogLayout;
import com.galnevel.sections.catalognew.entity.L1Menu;
import com.galnevel.sections.catalognew.entity.cataloghelper.CartObserver;
import com.galnevel.sections.catalognew.entity.cataloghelper.FavouriteItemObserver;

public class CatalogFavouriteItemFragment extends BaseFragment implements CatalogController.MenuDataObserver, CartObserver
    , FavouriteItemObserver, View.OnClickListener {


    private static final String TAG = CatalogFavouriteItemFragment.class.getSimpleName();
    private HomeTabData homeTabData;
    private Gson gson;
    /**
     * Chosen once in onAttach and applied by initList each time the list is built.
     */
    private CatalogLayout currentCatalogLayout;

    @Override
    public void onAttach(Context mContext) {
        super.onAttach(mContext);
        // Map the app's catalog layout id to the layout type
        switch (Integer.parseInt(mActivity.getAppSetting().getCatalog_layout_id())) {
            case 1:
                currentCatalogLayout = CatalogLayout.NO_IMAGE;
                break;
            case 2:
                currentCatalogLayout = CatalogLayout.ALL_IMAGES;
                break;
            case 3:
                currentCatalogLayout = CatalogLayout.ITEM_LEVEL_IMAGE;
                break;
            case 4:
                currentCatalogLayout = CatalogLayout.SECTION_LEVEL_IMAGE;
                break;
            case 5:
                currentCatalogLayout = CatalogLayout.ITEM_LEVEL_IMAGE_WIDE;
                break;
            // Integer.parseInt throws NumberFormatException if the setting is not a number.
            // Numeric ids outside 1 to 5, for example 7, fall through to here and get NO_IMAGE,
            // the same as id 1.
            default:
                currentCatalogLayout = CatalogLayout.NO_IMAGE;
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needs arguments holding a HomeTabData parcel under HOME_TAB_DATA. getArguments is null
        // when the fragment was created without a bundle, and this line would then throw.
        homeTabData = getArguments().getParcelable("HOME_TAB_DATA");
        gson = new Gson();
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.catalogue_favourite_layout, container, false);
        rootView.findViewById(R.id.tv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pops synchronously, so the previous screen is back in place before the click
                // handler returns.
                getFragmentManager().popBackStackImmediate();
            }
        });
        initList();
        return rootView;
    }

    @Override
    public void addObservers() {
        super.addObservers();
        // Matched by removeObservers, so the shared controller stops holding this screen once it
        // goes away.
        CatalogController.addMenuChangeObserver(this);
    }

    @Override
    public void removeObservers() {
        super.removeObservers();
        CatalogController.removeMenuChangeObserver(this);
    }

    @Override
    public void menuDataUpdated(L1Menu updatedList, CatalogController.ItemsTypeToBeDisplayedInMenu typeToUpdate) {
        // Ignores both arguments and rebuilds from the current favourites, so any tag causes a
        // full refresh.
        initList();

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onCartChanged() {
        // The cart bar widget may be absent from this layout; the null check skips the update in
        // that case.
        CatalogCartBarWidget customWidget = (CatalogCartBarWidget) rootView.findViewById(R.id.custom_cart_view);
        if (customWidget != null) {
            customWidget.onCartChanged();
        }
    }

    @Override
    public void onFavouriteItemChanged() {
    }


    @Override
    public void updateActivityView() {
        // Hides the host activity's top bar and menu while this screen is shown.
        mActivity.layoutHelper.hideTopbar();
        mActivity.layoutHelper.hideMenu();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cart_bottom_layout_section_cart:
                // With an empty cart, only a toast is shown. Otherwise this screen is popped first
                // and the cart detail is opened after it.
                if (SnapCart.getInstance(mActivity).isEmpty()) {
                    ToastUtil.showLongToast(mActivity, R.string.please_add_item_cart);
                } else {
                    mActivity.onBackPressed();
                    CatalogController.openCartDetail();
                }
                break;
        }
    }

    private void initList() {
        L1Menu menu = (CatalogController.getFavouriteItemList());
        CatalogItemListLayout listLayout = (CatalogItemListLayout) rootView.findViewById(R.id.CatalogItemListLayout);
        listLayout.setCatalogLayout(currentCatalogLayout).setL1Menu(menu).initView();
        listLayout.setIsFromFavorites();
        try {
            // Shows the empty message when there is no menu or its first L2 menu has no items. An
            // empty or null L2 list throws inside the try; the error is printed and the message
            // visibility stays unchanged.
            if (menu == null || menu.getL2Menus().get(0).getItem().size() == 0) {
                rootView.findViewById(R.id.tv_no_favourite).setVisibility(View.VISIBLE);
            } else {
                rootView.findViewById(R.id.tv_no_favourite).setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

}

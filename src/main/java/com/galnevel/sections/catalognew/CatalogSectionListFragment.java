/*
 * Shows the second-level entries of one first-level catalog menu in a vertical RecyclerView,
 * headed by the menu's first photo, name and description. The layout type and the menu are stored
 * in the fragment arguments, the menu as Gson JSON, so an instance the system rebuilds through the
 * empty constructor can restore them in onCreate. The adapter is created before the menu is set so
 * that it receives the menu data. initView then sets the adapter's layout type and header and
 * picks the item decoration. The screen shows with the host's top bar and menu hidden.
 */
package com.galnevel.sections.catalognew;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galnevel.client.BaseFragment;
import com.galnevel.client.HolderActivity;
import com.galnevel.client.R;
import com.galnevel.core.widgets.SpacesItemDecoration;
import com.galnevel.sections.catalognew.adpater.L2MenuAdapterClone;
import com.galnevel.sections.catalognew.entity.CatalogLayout;
import com.galnevel.sections.catalognew.entity.L1Menu;
import com.google.gson.Gson;

public class CatalogSectionListFragment extends BaseFragment {

    /**
     * Set by the three-argument constructor, or taken from getActivity() in onCreate for a rebuilt
     * fragment.
     */
    private HolderActivity mActivity;
    private RecyclerView expandableListView;
    private L2MenuAdapterClone l2MenuAdapter;
    private L1Menu l1Menu;

    /**
     * Defaults to NO_IMAGE and is overwritten from the constructor or from the catalogLayout
     * argument.
     */
    private CatalogLayout catalogLayout = CatalogLayout.NO_IMAGE;

    public CatalogSectionListFragment() {
    }

    /**
     * The arguments must exist before setL1Menu writes the menu JSON into them, and the adapter
     * must exist before it so that the menu reaches the adapter.
     */
    public CatalogSectionListFragment(HolderActivity activity, CatalogLayout catalogueLayoutType, L1Menu l1Menu) {
        this.mActivity = activity;
        this.catalogLayout = catalogueLayoutType;
        Bundle args = new Bundle();
        args.putSerializable("catalogLayout", catalogueLayoutType);
        setArguments(args);
        this.l2MenuAdapter = new L2MenuAdapterClone(activity);
        setL1Menu(l1Menu);
    }

    public static CatalogSectionListFragment getinstance(HolderActivity activity, CatalogLayout catalogueLayoutType, L1Menu l1Menu) {
        return new CatalogSectionListFragment(activity, catalogueLayoutType, l1Menu);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fragment the system rebuilt through the no-argument constructor takes its layout and
        // menu from the arguments.
        if (l2MenuAdapter == null) {
            mActivity = (HolderActivity) getActivity();
            catalogLayout = (CatalogLayout) getArguments().getSerializable("catalogLayout");
            l2MenuAdapter = new L2MenuAdapterClone(mActivity);
            // The adapter already exists here, so the parsed menu is pushed into it; setL1Menu
            // also writes the same JSON back into the arguments.
            setL1Menu(new Gson().fromJson(getArguments().getString("l1Menu"), L1Menu.class));
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.catalogue_section_list_fragment, null);
        initView(view);
        return view;

    }

    public void initView(View view) {
        expandableListView = (RecyclerView) view.findViewById(R.id.l2CatalogueItemList);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false);

        // Wide item images are separated by a SpacesItemDecoration of 8, while every other layout
        // gets divider lines.
        if (catalogLayout == CatalogLayout.ITEM_LEVEL_IMAGE_WIDE) {
            SpacesItemDecoration itemDecoration = new SpacesItemDecoration(8);
            expandableListView.addItemDecoration(itemDecoration);

        } else {
            DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(expandableListView.getContext(), layoutManager.getOrientation());
            expandableListView.addItemDecoration(dividerItemDecoration);
        }

        expandableListView.setLayoutManager(layoutManager);
        // The adapter gets its layout type and header data before it is attached to the list.
        l2MenuAdapter.setCurrentCatalogLayout(catalogLayout);
        // Uses the first photo's large image, or "" when the menu has no photos.
        String menuImageLargeIcon = l1Menu.getPhoto().size() > 0 ? l1Menu.getPhoto().get(0).getLargeImg() : "";
        l2MenuAdapter.setSectionImageurl(menuImageLargeIcon);
        // getCatalog() must be non-null to supply the header name and description.
        l2MenuAdapter.setSectionName(l1Menu.getCatalog().getName());
        l2MenuAdapter.setSectionDescription(l1Menu.getCatalog().getDescription());
        expandableListView.setAdapter(l2MenuAdapter);
    }

    /**
     * Can swap menus after construction. The adapter receives the new data, but the section image,
     * name and description are set only in initView. The menu is kept in the arguments as JSON
     * for a rebuilt fragment.
     */
    public void setL1Menu(L1Menu l1Menu) {
        this.l1Menu = l1Menu;
        // getArguments() must already be non-null; the constructor sets a bundle before its first
        // call here.
        getArguments().putString("l1Menu", new Gson().toJson(l1Menu));

        // The constructor creates the adapter before calling this, so the first menu reaches it
        // too.
        if (l2MenuAdapter != null) {
            l2MenuAdapter.updateAdapterData(l1Menu);
        }
    }

    @Override
    public void updateActivityView() {
        // While this screen is active, the host's top bar and menu are hidden.
        mActivity.layoutHelper.hideTopbar();
        mActivity.layoutHelper.hideMenu();
    }
}

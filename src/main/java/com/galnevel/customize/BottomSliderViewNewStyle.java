/*
 * Builds a horizontal bottom tab bar from a list of HomeTabData and handles tab clicks. Each cell
 * is created and filled through a CustomizeAdapter listener. A click recolours the clicked cell,
 * records selectedPos and sends the tab to the host HolderActivity. selectedPos is shared by the
 * click listener, setItemPosition and onSetData, and every change to it is followed by
 * notifyDataSetChanged so all cells redraw with the selection colours. As a CartObserver,
 * onCartChanged reads the cart count and redraws so the checkout cell's badge stays current. The
 * context must be a HolderActivity, since it is cast to Activity and HolderActivity throughout.
 */
package com.galnevel.customize;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.util.AQUtility;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.galnevel.client.HolderActivity;
import com.galnevel.client.MyGalneVelApplication;
import com.galnevel.client.R;
import com.galnevel.client.RootActionController;
import com.galnevel.core.util.Log;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.datamodel.entities.ITypeData;
import com.galnevel.sections.catalognew.SnapCart;
import com.galnevel.sections.catalognew.entity.cataloghelper.CartObserver;
import com.galnevel.sections.multibio.TeamMemberDetailsInfoFragment;
import com.galnevel.style.datamodel.HomeBottomBarModel;
import com.galnevel.utilities.AppConstants;
import com.galnevel.utilities.Utility;

import java.util.ArrayList;

public class BottomSliderViewNewStyle extends RelativeLayout implements ISelectableList, CartObserver {
	public static final String TAG = BottomSliderViewNewStyle.class.getName();
    private HorizontalListView listview;
    private RelativeLayout sliderRelLayout;
    private ArrayList<ITypeData> datas;
    public CustomizeAdapter adapter;
    private AdapterView.OnItemClickListener listener;
    private HomeBottomBarModel bottomStyleData;
    private int width;
    private int height;
    /**
     * Index of the highlighted cell; starts at 0, so the first tab is highlighted until a click or
     * setItemPosition changes it.
     */
    private int selectedPos = 0;
    private ArrayList<HomeTabData> list;
    private boolean isCartBadgeVisible = true;

    public void set_list(ArrayList<HomeTabData> list) {
        // Copying first keeps this working when the argument is this.list itself; clearing that
        // list before addAll would otherwise empty both.
        ArrayList<HomeTabData> items = new ArrayList<HomeTabData>(list);
        this.list.clear();
        this.list.addAll(items);
        datas.clear();
        datas.addAll(this.list);
        adapter.notifyDataSetChanged();
    }

    /**
     * A null bottomStyleData is replaced by a new HomeBottomBarModel, so the style getters used
     * later are called on a model and not on null.
     */
    public BottomSliderViewNewStyle(Context context, ArrayList<HomeTabData> list, HomeBottomBarModel bottomStyleData) {
        super(context);
        this._context = context;
        if (bottomStyleData != null) {
            this.bottomStyleData = bottomStyleData;
        } else {
            this.bottomStyleData = new HomeBottomBarModel();

        }
        // Each tab cell is a fifth of the screen width on both sides, so it is square. For
        // example, 1080 px gives 216 x 216.
        Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int screenWidth = size.x;
        this.width = screenWidth / 5;
        this.height = screenWidth / 5;
        // Keeps the caller's list reference, so set_list later rewrites the caller's list in
        // place.
        this.list = list;
        createBottomSlider(context);
    }

    private void createBottomSlider(Context context) {
        LayoutInflater inflator = LayoutInflater.from(context);
        Log.v("post", "******1");
        // Inflating with this as the root attaches the layout's children to this view.
        View view = inflator.inflate(R.layout.bottom_bar_with_scrolling_layout_new, this);
        sliderRelLayout = (RelativeLayout) view.findViewById(R.id.sliderParent);
        listview = (HorizontalListView) view.findViewById(R.id.listview);
        datas = new ArrayList<ITypeData>();
        datas.addAll(list);
        adapter = new CustomizeAdapter(datas, context);
        adapter.setAdapterListener(new CustomizeAdapter.OnSetViewListener() {
            // These hold the views of the cell being bound; every onSetData call overwrites them,
            // so they are only valid within one call.
            private TextView mTvBadge;
            private ImageView ImageView_tabImage;
            private TextView TextView_tabButtonTitle;

            @Override
            public View onViewSet(Context context, CustomizeAdapter.Call call) {
                View view = ((Activity) context).getLayoutInflater().inflate(R.layout.row_item_bottom_layout, call);
                android.widget.LinearLayout.LayoutParams params = new android.widget.LinearLayout.LayoutParams(width, height);
                view.setLayoutParams(params);
                return view;
            }

            @SuppressWarnings({"deprecation", "ResourceAsColor"})
            @Override
            public void onSetData(View view, final ITypeData data, final int pos) {
                final HomeTabData tabData = (HomeTabData) data;
                String tabName = tabData.getTab_custom_name();
                TextView_tabButtonTitle = (TextView) view.findViewById(R.id.TextView_tabButtonTitle);
                mTvBadge = (TextView) view.findViewById(R.id.TextView_tabButtonbadge);
                ImageView_tabImage = (ImageView) view.findViewById(R.id.ImageView_tabButton);
                // With the retail aggregator category, the third cell (pos 2) is drawn as the
                // checkout cell: circle background, white icon, badge coloured from the activity's
                // top bar colours, and the title fixed to "Checkout".
                if (((MyGalneVelApplication) context.getApplicationContext()).isRetailAggregatorCategory() && pos == 2) {
                    ImageView_tabImage.setBackgroundResource(R.drawable.bg_circle);
                    // change color
                    ImageView_tabImage.setColorFilter(ContextCompat.getColor(context, R.color.white), PorterDuff.Mode.SRC_ATOP);
                    TextView_tabButtonTitle.setTextColor(ContextCompat.getColor(context, com.galnevel.core.R.color.grey_700));

                    Drawable circeldrawable = ContextCompat.getDrawable(_context, R.drawable.bg_circle);
                    circeldrawable = Utility.reColorIt(circeldrawable, ((HolderActivity) _context).getHomeTobBarBGColor());
                    mTvBadge.setTextColor(((HolderActivity) _context).getHomeTobBarTextColor());
                    mTvBadge.setBackground(circeldrawable);

                    Log.i(TAG, "checkb2f____  calling CC ");
                    // Reads the count on each bind, so any redraw shows the current cart; for
                    // example 3 items shows a visible "3", and 0 hides the badge.
                    itemInCart = SnapCart.getInstance(((HolderActivity) _context)).getItemCounts();
                    if (itemInCart > 0) {
                        mTvBadge.setVisibility(VISIBLE);
                        mTvBadge.setText("" + itemInCart);
                    } else {
                        mTvBadge.setVisibility(GONE);
                    }
                    TextView_tabButtonTitle.setText("Checkout");
                } else {
                    // Every other cell first gets the selected icon colour; the
                    // selected/unselected block below then decides the final title colour and, for
                    // unselected cells, the icon colour.
                    ImageView_tabImage.setColorFilter(Color.parseColor("#" + bottomStyleData.getSelectediconcolor()), PorterDuff.Mode.SRC_ATOP);
                    TextView_tabButtonTitle.setTextColor(Color.parseColor("#" + bottomStyleData.getSelectediconcolor()));
                    TextView_tabButtonTitle.setText(tabName.trim());
                }
                // Tab height matches the bar height set at the end of createBottomSlider: 64 dp,
                // or 56 dp for retail aggregator.
                int tabHeight = AQUtility.dip2pixel(context, 64.0f);
                if (((MyGalneVelApplication) context.getApplicationContext()).isRetailAggregatorCategory()) {
                    tabHeight = AQUtility.dip2pixel(context, 56.0f);
                }
                android.widget.LinearLayout.LayoutParams tabParams;
                // In the multi-bio info screen the weight of 1.0 lets tabs share leftover row
                // space; otherwise each tab keeps the fixed width.
                if (((HolderActivity) _context).isInMultiBioInfoScreen) {
                    tabParams = new android.widget.LinearLayout.LayoutParams(width, tabHeight, 1.0f);
                } else {
                    tabParams = new android.widget.LinearLayout.LayoutParams(width, tabHeight);
                }
                RelativeLayout layoutTab = (RelativeLayout) view.findViewById(R.id.layoutTab);
                layoutTab.setLayoutParams(tabParams);

                // The selected cell's title uses text_color and its icon keeps the filter set
                // above.
                if (pos == selectedPos) {
                    Log.v("pos", pos + "," + selectedPos + "if");
                    TextView_tabButtonTitle.setTextColor(Color.parseColor("#" + bottomStyleData.getText_color()));
                } else {
                    // For unselected cells the title ends up in the icon colour, set last at the
                    // end of this branch. The icon also takes that colour, except for the retail
                    // checkout cell, whose icon stays white and whose badge is left as set above.
                    Log.v("pos", pos + "," + selectedPos + "else");

                    TextView_tabButtonTitle.setTextColor(Color.parseColor("#" + bottomStyleData.getText_color()));
                    if (((MyGalneVelApplication) context.getApplicationContext()).isRetailAggregatorCategory() && pos == 2) {

                        ImageView_tabImage.setColorFilter(ContextCompat.getColor(context, R.color.white), PorterDuff.Mode.SRC_ATOP);
                    } else {
                        ImageView_tabImage.setColorFilter(Color.parseColor("#" + bottomStyleData.getIconcolor()), PorterDuff.Mode.SRC_ATOP);
                        //hide badge
                        mTvBadge.setVisibility(GONE);
                    }
                    TextView_tabButtonTitle.setTextColor(Color.parseColor("#" + bottomStyleData.getIconcolor()));
                }

                // With an empty selected-image URL a built-in icon is used: the location icon for
                // feature id "-2", the info icon otherwise. Any other value is loaded by Glide
                // with full disk caching and a fallback image on error.
                if (tabData.getTab_logo_selected_image().equalsIgnoreCase("")) {
                    if (tabData.getFeature_id().equalsIgnoreCase("-2")) {
                        ImageView_tabImage.setImageResource(R.drawable.icon_location);
                    } else {
                        ImageView_tabImage.setImageResource(R.drawable.icon_info);
                    }
                } else {
                    Glide.with(context)
                            .load(tabData.getTab_logo_selected_image())
                            .apply(new RequestOptions().
                                            error(R.drawable.no_image_logo)
                                    .diskCacheStrategy(DiskCacheStrategy.ALL))
                            .into(ImageView_tabImage);
                }

            }

        });
        listview.setAdapter(adapter);

        // A click on the cell that is already selected does nothing. Otherwise the clicked cell is
        // recoloured at once by child index: the Call's first child is the row RelativeLayout,
        // holding the icon at index 0 and the title at index 1.
        listener = new AdapterView.OnItemClickListener() {

            @SuppressWarnings("deprecation")
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int pos, long arg3) {
                if (selectedPos != pos) {
                    CustomizeAdapter.Call call = (CustomizeAdapter.Call) view;
                    RelativeLayout parentLayout = (RelativeLayout) call.getChildAt(0);
                    ImageView imageview_tabButton = (ImageView) parentLayout.getChildAt(0);
                    TextView textView = (TextView) parentLayout.getChildAt(1);
                    Utility.setBottomTextStyles(textView, bottomStyleData.getFont(), bottomStyleData.getSelectediconcolor(), bottomStyleData.getText_size());
                    imageview_tabButton.setColorFilter(Color.parseColor("#" + bottomStyleData.getSelectediconcolor()), PorterDuff.Mode.SRC_ATOP);
                    parentLayout.setSelected(true);

                    // Routing is by tab id: "-1" pops the back stack, and "-2" calls onMapClick on
                    // the current fragment, which must then be a TeamMemberDetailsInfoFragment.
                    // Any other id posts ACTION_OPEN_SECTION_FRAGMENT with the tab data to the
                    // activity handler.
                    if (((HomeTabData) call.getData()).get_id().equalsIgnoreCase("-1")) {
                        ((HolderActivity) _context).getSupportFragmentManager().popBackStackImmediate();
                    } else if (((HomeTabData) call.getData()).get_id().equalsIgnoreCase("-2")) {
                        if (((HolderActivity) context).getCurrentFragment() != null) {
                            ((TeamMemberDetailsInfoFragment) ((HolderActivity) context).getCurrentFragment()).onMapClick(context);
                        }
                    } else {
                        HomeTabData tabData = (HomeTabData) call.getData();
                        Message msg = new Message();
                        msg.arg1 = AppConstants.ACTION_OPEN_SECTION_FRAGMENT;

                        // Features 18, 17 and 1000, and 26 when the wallet is enabled, open with a
                        // back button and no menu; all others open with the menu.
                        if (tabData.getFeature_id().equalsIgnoreCase("18") || tabData.getFeature_id().equalsIgnoreCase("17") || tabData.getFeature_id().equalsIgnoreCase("1000") || (((HolderActivity) _context).getAppSetting().isWalletEnabled() && tabData.getFeature_id().equalsIgnoreCase("26"))) {
                            tabData.setShowMenu(false);
                            tabData.setShowBackButton(true);
                        } else {
                            tabData.setShowMenu(true);
                            tabData.setShowBackButton(false);
                        }

                        // tabData is the object held in datas, so renaming feature 1005 to
                        // "Checkout" also changes the adapter's item. Its navigation model is
                        // looked up by that same name.
                        if (((MyGalneVelApplication) context.getApplicationContext()).isRetailAggregatorCategory()) {
                            if (tabData.getFeature_id().equalsIgnoreCase("1005")) {
                                tabData.setTab_custom_name("Checkout");
                                tabData.setNavigationControlModel(RootActionController.getChildNavigationControlModel(tabData.getTab_custom_name()));
                            }
                        }
                        tabData.setClearStack(true);
                        msg.obj = tabData;
                        ((HolderActivity) _context).mHandler.sendMessage(msg);
                    }
                     // Recorded for every branch, including the back-stack pop, then all cells
                     // redraw so the old selection loses its highlight.
                     selectedPos = pos;
                    adapter.notifyDataSetChanged();
                }

            }
        };
        listview.setOnItemClickListener(listener);
        // Style colours are stored without '#', so it is added here; Color.parseColor throws
        // IllegalArgumentException on a value that is not a valid hex colour.
        listview.setBackgroundColor(Color.parseColor("#" + bottomStyleData.getBackground_color()));

        int tabHeight = AQUtility.dip2pixel(context, 64.0f);
        if (((MyGalneVelApplication) context.getApplicationContext()).isRetailAggregatorCategory()) {
            tabHeight = AQUtility.dip2pixel(context, 56.0f);
        }
        // The bar and the list view get the same height as the cells, so the row has no spare
        // vertical space.
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, tabHeight);
        sliderRelLayout.setLayoutParams(params);
        listview.setLayoutParams(params);
    }

    /**
     * Moves only the highlight; unlike a click it does not navigate.
     */
    @Override
    public void setItemPosition(int position) {
        this.selectedPos = position;
        adapter.notifyDataSetChanged();
    }

    /**
     * Redraws every cell; the badge shown comes from onSetData reading the cart count, not from
     * these arguments.
     */
    public void showBadgeOnSectionItem(String featureId, String badgeCount, boolean isVisible) {
        adapter.notifyDataSetChanged();
    }

    /**
     * Last cart count read from SnapCart; written both here in onCartChanged and during onSetData
     * for the checkout cell.
     */
    public int itemInCart = 0;

    @Override
    public void onCartChanged() {
        itemInCart = SnapCart.getInstance(((HolderActivity) _context)).getItemCounts();
        showBadgeOnSectionItem(String.valueOf(AppConstants.SECTION_CODE_CATALOG), "" + itemInCart, itemInCart > 0);
    }

    /**
     * Set first in the constructor; the bind and click code casts it to HolderActivity.
     */
    private Context _context;

}

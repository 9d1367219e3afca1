/*
 * Builds a home-screen block of call-to-action entries, one per action item in the supplied data,
 * using a layout chosen at construction from app settings. initVariables reads a stored JSON
 * settings string to decide the colour inversion. initView then inflates one of three stubs and
 * either binds a two-column staggered RecyclerView adapter or adds button views straight into a
 * container. Each tap looks up the item's tab through RootActionController, sets the back and menu
 * flags in openSection, and posts an open-section Message to the hosting HolderActivity's handler.
 * It then moves the icon bar to the tab with the same id. The context is cast to HolderActivity
 * throughout, so it must be one.
 */
package com.galnevel.sections.home;

import android.content.Context;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.galnevel.client.HolderActivity;
import com.galnevel.client.MyGalneVelApplication;
import com.galnevel.client.R;
import com.galnevel.client.RootActionController;
import com.galnevel.core.util.CommonUtils;
import com.galnevel.core.widgets.SpacesItemDecoration;
import com.galnevel.core.widgets.StartSnapHelper;
import com.galnevel.datamodel.entities.AppTabActionData;
import com.galnevel.datamodel.entities.AppTabActionItem;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.sections.catalognew.CatalogController;
import com.galnevel.utilities.AppConstants;
import com.galnevel.utilities.Utility;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class CallToActionView extends RelativeLayout {

    /**
     * Period in milliseconds for the timer started in initSlider: 60000 ms is one tick per minute,
     * and the first tick runs at once (delay 0).
     */
    private static int REFRESH_INTERVAL = 60000;
    private Timer barcodeRefreshTimer = null;

    SlidingHeader header;
    private AppTabActionData mData;
    private List<AppTabActionItem> mDataList;
    private Context mContext;
    private LayoutInflater mInflater;
    private ViewGroup mButtonLayout;
    private boolean isInverted;
    private FragmentManager mFragManager;
    private HomeTabData mHomeTab;

    private boolean GRID_LAYOUT = true;

    /**
     * mContext and mDataList must be set before initVariables and initView, which read them. This
     * constructor leaves mFragManager and mHomeTab null.
     */
    public CallToActionView(Context context, AppTabActionData data) {
        super(context);
        mContext = context;
        mData = data;
        mDataList = mData.getApptabAction();
        initVariables();
        initView();
    }

    public CallToActionView(Context context, AppTabActionData data, FragmentManager manager, HomeTabData hometab) {
        super(context);
        mData = data;
        mFragManager = manager;
        mHomeTab = hometab;
        mContext = context;
        mDataList = mData.getApptabAction();
        initVariables();
        initView();
    }


    /**
     * isInverted becomes true only when the stored settings JSON has invert_call_to_action_theme
     * equal to "1", ignoring case. A missing key reads as "0", giving false. If the string fails
     * to parse, the exception is printed and isInverted keeps its default of false.
     */
    private void initVariables() {

        String setting = Utility.getAppPrefDataString(mContext, "MobappSetting");
        try {
            JSONObject object = new JSONObject(setting);
            String keyName = "invert_call_to_action_theme";
            isInverted = object.optString(keyName, "0").equalsIgnoreCase("1");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void initView() {
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = mInflater.inflate(R.layout.layout_call_to_action, this);
        // Replaces the field's initial true: grid mode holds only when the configured CTA layout
        // type is exactly 2, so types 1 or 3 both give the button-row layout.
        GRID_LAYOUT = ((HolderActivity) v.getContext()).getAppSetting().getCTALayoutType() == 2;

        boolean isRetailAggregatorCategory = ((MyGalneVelApplication) mContext.getApplicationContext()).isRetailAggregatorCategory();

        ViewStub stubNormal;

        // The retail aggregator category always takes the infinite stub, whatever GRID_LAYOUT
        // says. The branch below still tests GRID_LAYOUT, so that stub's cta_button_container must
        // be a RecyclerView in grid mode and a plain ViewGroup otherwise.
        if(isRetailAggregatorCategory) {
            stubNormal = v.findViewById(R.id.stub_infinite);
        } else {
            if(GRID_LAYOUT)
                stubNormal = v.findViewById(R.id.stub_grid);
            else
                stubNormal = v.findViewById(R.id.stub_normal);
        }

        // The stub is replaced by its layout before cta_button_container is looked up below, so
        // the lookup searches the chosen layout.
        stubNormal.inflate();

                if(GRID_LAYOUT) {
                    RecyclerView recyclerView = v.findViewById(R.id.cta_button_container);
                    // Two vertical columns. Items of view type 1 are stretched across both columns
                    // by the adapter's pre-draw listener.
                    recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
                    ctaAdapter = new CTAAdapter(mDataList,isInverted);
                    recyclerView.addItemDecoration(new SpacesItemDecoration(2));
                    recyclerView.setAdapter(ctaAdapter);


                } else {

                    mButtonLayout = v.findViewById(R.id.cta_button_container);
                    // Clears anything the inflated layout placed in the container, so only the
                    // buttons added by prepareButtons remain.
                    mButtonLayout.removeAllViews();
                    prepareButtons();

                }

    }


    private void initSlider(){
        RecyclerView rcvSlider = new RecyclerView(mContext);
        rcvSlider.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, CommonUtils.getPixelEquivalentOfDp(140)));
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
        SlidingCtaAdapter slidingCtaAdapter = new SlidingCtaAdapter();
        rcvSlider.setLayoutManager(linearLayoutManager);
        rcvSlider.setAdapter(slidingCtaAdapter);
        new StartSnapHelper().attachToRecyclerView(rcvSlider);
        mButtonLayout.addView(rcvSlider);
        barcodeRefreshTimer = new Timer("refresh_slider_Timer");
        barcodeRefreshTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {

                ((HolderActivity) mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // No work is done on each tick.
                    }
                });
            }

        }, 0, REFRESH_INTERVAL);

    }

    /**
     * Adds one button per item, in list order. The tab data is looked up once per item and
     * captured by the click listener, so a tap uses the lookup made at build time.
     */
    private void prepareButtons() {
        for (int i = 0; i < mDataList.size(); i++) {
            final AppTabActionItem thisItem = mDataList.get(i);

            // A link id of "-1" gives catId -1 and a whole-section button labelled with the tab's
            // custom name and selected logo. Any other number, for example "5", gives a
            // sub-section button. A non-numeric id makes parseInt throw NumberFormatException.
            int catId = Integer.parseInt(thisItem.getLink_id());

            final HomeTabData data = RootActionController.getHomeTabData(thisItem.getApptab_id());

            if (catId == -1) {
                CTASectionBtn sectionBtn = new CTASectionBtn(mContext, isInverted, data.getTab_custom_name(), data.getTab_logo_selected_image());
                sectionBtn.getClickView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openSection(data, (HolderActivity) mContext);
                        ((HolderActivity) mContext).layoutHelper.getIconLayoutManger().setCurrentItemPositionBasedOnID(thisItem.getApptab_id());

                    }
                });
                mButtonLayout.addView(sectionBtn);
            } else {

                CTASubSectionBtn subSectionBtn = new CTASubSectionBtn(mContext, isInverted, thisItem);
                subSectionBtn.getClickView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The default child name is stored before openSection posts the message,
                        // so it is already set when the message is handled.
                        CatalogController.setDefaultChildName(thisItem.getName());
                        openSection(data, (HolderActivity) mContext);
                        ((HolderActivity) mContext).layoutHelper.getIconLayoutManger().setCurrentItemPositionBasedOnID(thisItem.getApptab_id());
                    }
                });
                mButtonLayout.addView(subSectionBtn);
            }

        }
    }

    /**
     * Flags are written onto the shared HomeTabData object before sending, so the handler reads
     * them from msg.obj. Feature ids "18" and "17" always get a back button and no menu, and "26"
     * does only while the wallet is enabled. Every other tab gets the menu and no back button,
     * which also resets flags left on the same object by an earlier call.
     */
    private static void openSection(HomeTabData data, HolderActivity activity) {

        Message msg = new Message();
        msg.arg1 = AppConstants.ACTION_OPEN_SECTION_FRAGMENT;
        msg.obj = data;

        if(data.getFeature_id().equalsIgnoreCase("18") ||
                data.getFeature_id().equalsIgnoreCase("17") ||
                (activity.getAppSetting().isWalletEnabled() && data.getFeature_id().equalsIgnoreCase("26")))  {
            data.setShowBackButton(true);
            data.setShowMenu(false);
        } else {
            data.setShowBackButton(false);
            data.setShowMenu(true);
        }
        activity.mHandler.sendMessage(msg);
    }

    private CTAAdapter ctaAdapter;
    /**
     * Copies the given list into its own ArrayList, so later changes to the caller's list do not
     * reach the adapter, and a null list gives an empty adapter. Being static, it keeps no
     * reference to the enclosing view.
     */
    private static class CTAAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        List<AppTabActionItem> mDataList = new ArrayList<>();
        boolean isInvertedTheme;

        CTAAdapter(List<AppTabActionItem> list,boolean isInverted) {

            isInvertedTheme = isInverted;
            if (list != null)
                mDataList.addAll(list);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {

            final View itemView;
            // View type 0 is a half-width grid cell and type 1 a full-width row, as returned by
            // getItemViewType.
            if (viewType == 0) {
                itemView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.row_item_cta_grid, parent, false);
            } else {
                itemView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.row_item_cta_grid_full, parent, false);
            }

            // The full-span flag is set on the first pre-draw because the view's layout params are
            // StaggeredGridLayoutManager params only once it sits in the RecyclerView. The
            // listener removes itself, so it runs once per created view. invalidateSpanAssignments
            // makes the manager recompute column placement after the span changes, and returning
            // true lets the frame draw.
            itemView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
                    if (layoutParams instanceof StaggeredGridLayoutManager.LayoutParams) {
                        StaggeredGridLayoutManager.LayoutParams sglLayoutParams =
                                (StaggeredGridLayoutManager.LayoutParams) layoutParams;
                        switch (viewType) {
                            case 0:
                                sglLayoutParams.setFullSpan(false);
                                break;
                            case 1:
                                sglLayoutParams.setFullSpan(true);
                                break;
                        }
                        itemView.setLayoutParams(sglLayoutParams);
                        StaggeredGridLayoutManager sglLayoutManager =
                                (StaggeredGridLayoutManager) ((RecyclerView) parent).getLayoutManager();
                        sglLayoutManager.invalidateSpanAssignments();
                    }
                    itemView.getViewTreeObserver().removeOnPreDrawListener(this);
                    return true;
                }
            });

            final RecyclerView.ViewHolder itemHolder;
            if (viewType == 0) {
                itemHolder = new ViewHolderGrid(itemView, isInvertedTheme);
            } else {
                itemHolder = new ViewHolderFullWidth(itemView, isInvertedTheme);
            }

            itemHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time, not at creation, because a holder is
                    // rebound to different positions as the list scrolls.
                    int position = itemHolder.getAdapterPosition();
                    AppTabActionItem data = getItem(position);

                    HomeTabData dataHome = RootActionController.getHomeTabData(data.getApptab_id());

                    // Only a positive link id, such as 3, sets the catalog's default child name
                    // first. A link id of 0 or -1 opens the section without it.
                    if(Integer.parseInt(data.getLink_id()) > 0) {
                        CatalogController.setDefaultChildName(data.getName());
                    }

                    openSection(dataHome, (HolderActivity) itemView.getContext());
                    ((HolderActivity) v.getContext()).layoutHelper.getIconLayoutManger().setCurrentItemPositionBasedOnID(data.getApptab_id());
                }
            });
            return itemHolder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

            AppTabActionItem item = getItem(position);

            HomeTabData data = RootActionController.getHomeTabData(item.getApptab_id());


            // Both holder types bind the same way. The icon is loaded by Glide with every disk
            // cache strategy enabled, the title is the tab's custom name, and the label overlay is
            // shown only when isShowLabel is true.
            if (holder instanceof ViewHolderGrid) {
                ViewHolderGrid h = (ViewHolderGrid) holder;
                Glide.with(h.icon).load(item.getIcon()).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL)).into(h.icon);
                h.title.setText(data.getTab_custom_name());
                h.overlay.setVisibility(item.isShowLabel() ? View.VISIBLE : View.GONE);
            }else{
                ViewHolderFullWidth h = (ViewHolderFullWidth) holder;
                Glide.with(h.icon).load(item.getIcon()).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL)).into(h.icon);
                h.title.setText(data.getTab_custom_name());
                h.overlay.setVisibility(item.isShowLabel() ? View.VISIBLE : View.GONE);
            }


        }

        private AppTabActionItem getItem(int position) {
            return mDataList.get(position);
        }

        @Override
        public int getItemCount() {
            return mDataList.size();
        }

        @Override
        public int getItemViewType(int position) {

            // getCtaFullWidth true gives type 1 (full width), and false gives type 0 (grid cell).
            if (mDataList.get(position).getCtaFullWidth()) {
                return 1;
            } else {
                return 0;
            }
        }

    }

    /**
     * Caches the cell's views and colours them once, at creation, from the activity's home top-bar
     * colours, so a theme change after creation is not reflected until new holders are made.
     */
    private static class ViewHolderGrid extends RecyclerView.ViewHolder {

        ImageView icon;
        RelativeLayout overlay;
        TextView title;
        boolean isInverted;

        public ViewHolderGrid(View itemView, boolean inverted) {
            super(itemView);
            icon = itemView.findViewById(R.id.cta_image);
            overlay = itemView.findViewById(R.id.cta_overlay);
            title = itemView.findViewById(R.id.cta_title);

            HolderActivity activity = (HolderActivity) itemView.getContext();

            int themeColor1 = activity.getHomeTobBarBGColor();
            int themeColor2 = activity.getHomeTobBarTextColor();


            isInverted = inverted;

            // With inverted false, the title takes the top-bar text colour on an overlay filled
            // with the top-bar background colour. With true, the two colours swap.
            title.setTextColor(inverted?themeColor1:themeColor2);
            overlay.setBackgroundColor(inverted?themeColor2:themeColor1);

        }
    }

    /**
     * Same view ids as the grid holder but with the opposite colour mapping, so under the same
     * setting a full-width row shows the colours swapped relative to a grid cell.
     */
    private static class ViewHolderFullWidth extends RecyclerView.ViewHolder {

        ImageView icon;
        TextView title;
        RelativeLayout overlay;
        boolean isInverted;

        public ViewHolderFullWidth(View itemView, boolean inverted) {
            super(itemView);

            icon = itemView.findViewById(R.id.cta_image);
            title = itemView.findViewById(R.id.cta_title);
            overlay = itemView.findViewById(R.id.cta_overlay);

            HolderActivity activity = (HolderActivity) itemView.getContext();

            int themeColor1 = activity.getHomeTobBarBGColor();
            int themeColor2 = activity.getHomeTobBarTextColor();



            isInverted = inverted;

            // With inverted false, the title takes the top-bar background colour and the overlay
            // the top-bar text colour, the reverse of a grid cell.
            title.setTextColor(inverted?themeColor2:themeColor1);
            overlay.setBackgroundColor(inverted?themeColor1:themeColor2);

        }
    }

    private class SlidingCtaAdapter extends RecyclerView.Adapter<SlidingCtaAdapter.SlidingCtaViewHolder> {

        String[] array ={
                "https://media.dontpayfull.com/media/deals/banggood-com-coupon-code.jpg",
                "http://deals.banggood.com/deals/edm/topic/blackfriday151112/images/blackfriday151116_00.jpg",
                "http://st1.bgr.in/wp-content/uploads/2016/11/aliexpress-singles-day.jpg",
                "http://cashkaro.com/blog/wp-content/uploads/2016/11/AliExpress-11.11-Sale-1.jpg",
                "https://cdn.getdroidtips.com/wp-content/uploads/2017/09/Gearbest-Deals-Save-up-to-85-on-US-Popular-Products-in-Mid-Autumn-Festival-Sale.jpg"
        };

        @Override
        public SlidingCtaViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.frag_item_home_slider, null);
            SlidingCtaViewHolder viewHolder = new SlidingCtaViewHolder(v);

            ViewGroup.LayoutParams params = viewHolder.mImvContent.getLayoutParams();
            // Image spans the parent width with a height of three quarters of it.

            parent.getMeasuredWidth();
            params.width = parent.getMeasuredWidth();
            // Integer division runs before the multiply: a measured width of 1000 gives 250*3 =
            // 750, 1003 also gives 750, and a parent not yet measured (width 0) gives height 0.
            params.height = parent.getMeasuredWidth()/4*3;
            viewHolder.mImvContent.setLayoutParams(params);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(SlidingCtaViewHolder holder, int position) {
            // Each page loads the array entry at its position, so the page count always equals the
            // array length.
            Glide.with(holder.mImvContent.getContext())
                    .load(array[position])
                    .into(holder.mImvContent);
        }


        @Override
        public int getItemCount() {
            return array.length;
        }

        public class SlidingCtaViewHolder extends RecyclerView.ViewHolder {

            private ImageView mImvContent;

            public SlidingCtaViewHolder(View itemView) {
                super(itemView);
                mImvContent = itemView.findViewById(R.id.row_sliding_cta_imv);
            }
        }
    }
}

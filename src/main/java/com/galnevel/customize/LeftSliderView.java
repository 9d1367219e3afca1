/*
 * Builds a side menu from a user header on top and a ListView of HomeTabData tabs, coloured from
 * LeftSliderStyleModel. The four-argument constructor inflates the layout, fills the header,
 * prepends an EXIT entry in preview mode and calls initList, which copies the tabs into a
 * CustomizeAdapter and wires row binding and clicks. Binding and clicks share selectedPos, which
 * picks the highlighted row and decides whether a tap opens a section. Opening a section and
 * exiting are posted as Messages to the host's mHandler, so the context must be a HolderActivity.
 * A GONE visibility drops the adapter and showing the view again rebuilds it.
 */
package com.galnevel.customize;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.util.AQUtility;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.galnevel.client.HolderActivity;
import com.galnevel.client.MyGalneVelApplication;
import com.galnevel.client.R;
import com.galnevel.core.util.Log;
import com.galnevel.core.widgets.RoundImageView;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.datamodel.entities.ITypeData;
import com.galnevel.datamodel.entities.MobAppSettingDataModel;
import com.galnevel.style.datamodel.HomeBottomBarModel;
import com.galnevel.style.datamodel.LeftSliderStyleModel;
import com.galnevel.user.helper.UserController;
import com.galnevel.utilities.AppConstants;
import com.galnevel.utilities.Utility;

import java.util.ArrayList;
import java.util.Locale;

public class LeftSliderView extends RelativeLayout implements ISelectableList {
    private static final String TAG = LeftSliderView.class.getSimpleName();
    /**
     * Set only by the four-argument constructor; row binding, clicks and the header cast it to
     * HolderActivity or Activity.
     */
    Context context;
    private ListView listView;
    private CustomizeAdapter adapter;
    /**
     * Adapter-owned copy of list, rebuilt by initList and emptied by removeList, so list itself
     * survives tear-down.
     */
    private ArrayList<ITypeData> datas;
    private AdapterView.OnItemClickListener listener;
    /**
     * The caller's list, changed in place when the EXIT entry is prepended.
     */
    private ArrayList<HomeTabData> list;
    private HomeBottomBarModel bottomStyleData;

    /**
     * Index in datas of the highlighted row; 0 highlights the first tab, and it becomes 1 once
     * EXIT takes index 0.
     */
    private int selectedPos = 0;
    private LeftSliderStyleModel leftSliderStyle;
    private View sliderParentView;

    /**
     * Only calls super: context, list and style stay null and nothing is inflated, so the other
     * methods need the four-argument constructor.
     */
    public LeftSliderView(Context context, AttributeSet attrs) {
        super(context, attrs);


    }

    public LeftSliderView(Context context, ArrayList<HomeTabData> list
            , HomeBottomBarModel bottomStyleData, LeftSliderStyleModel leftSliderStyle) {
        super(context);

        this.context = context;
        this.list = list;
        this.bottomStyleData = bottomStyleData;
        this.leftSliderStyle = leftSliderStyle;
        // Must follow the assignments above, since createLeftSlider reads context, list and
        // leftSliderStyle.
        createLeftSlider(context);


    }

    private void createLeftSlider(Context context) {
        // Inflates into this view; sliderParentView must be set before refreshLeftSliderContent,
        // which finds the header views through it.
        sliderParentView = LayoutInflater.from(context).inflate(R.layout.left_side_bar_layout, this);
        listView = (ListView) sliderParentView.findViewById(R.id.listView);
        refreshLeftSliderContent();
        listView.setDivider(null);
        // Comes after setDivider(null) because setting a divider resets the divider height.
        listView.setDividerHeight(AQUtility.dip2pixel(context, 1));
        boolean hasPreviewPassword = ((MyGalneVelApplication) context.getApplicationContext()).isPreviewAppWithPassWord();
        boolean isGuestPreviewAdded = ((MyGalneVelApplication) context.getApplicationContext()).isPreviewAppAsGuest();
        // Either preview flag alone is enough to add the entry.
        if (hasPreviewPassword || isGuestPreviewAdded) {
            // Preview mode gets an extra "EXIT" entry at the top of the menu
            HomeTabData exitData = new HomeTabData();
            exitData.set_id("-1");
            // Feature id "-1" is the marker that onSetData and onItemClick test to treat this row
            // as the exit entry.
            exitData.setFeature_id("-1");
            exitData.setTab_custom_name("EXIT");
            exitData.setSort_order("-1");
            exitData.setTab_logo_selected_image("");
            exitData.setTab_logo_unselected_image("");
            exitData.setBg_image("");
            // Inserted into the caller's list, not a copy, so the caller sees the EXIT entry too.
            list.add(0, exitData);
            // Moves the highlight along with the tabs: tabs A, B become EXIT, A, B, and A stays
            // highlighted at index 1.
            selectedPos = 1;

        }
        initList();


        // Runs on every layout pass of the list and is never removed; while the left menu is out
        // it puts the main layout back at the stored animation bounds.
        listView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (((HolderActivity) context).dataHelper.isLeftMenuOut()) {
                    ((HolderActivity) context).layoutHelper.getMainLayout().layout(((HolderActivity) context).layoutHelper.getAnimParams().left, ((HolderActivity) context).layoutHelper.getAnimParams().top, ((HolderActivity) context).layoutHelper.getAnimParams().right,
                            ((HolderActivity) context).layoutHelper.getAnimParams().bottom);
                }
            }
        });
        // Colour strings come without the leading '#'; Color.parseColor accepts RRGGBB or AARRGGBB
        // after it and throws IllegalArgumentException otherwise, and leftSliderStyle must not be
        // null here.
        sliderParentView.setBackgroundColor(Color.parseColor("#" + leftSliderStyle.getBackGroundColor()));
    }

    /**
     * Called at construction and on each non-GONE visibility change; every call copies list afresh
     * and creates a new adapter and click listener.
     */
    void initList() {
        datas = new ArrayList<>();
        datas.addAll(list);
        adapter = new CustomizeAdapter(datas, context);
        adapter.setAdapterListener(new CustomizeAdapter.OnSetViewListener() {
            // Reassigned on each bind, so they refer only to the row being bound.
            private TextView TextView_tabButtonTitle;
            private ImageView ImageView_tabImage;
            private RelativeLayout relLayout_tabImage;

            @Override
            public View onViewSet(Context context, CustomizeAdapter.Call call) {

                // Passing call as the root attaches the row to it; onItemClick later casts each
                // row view back to CustomizeAdapter.Call.
                return ((Activity) context).getLayoutInflater().inflate(R.layout.left_slider_gridview_item, call);
            }

            @Override
            public void onSetData(View view, ITypeData typeData, int position) {
                HomeTabData data = (HomeTabData) typeData;
                TextView_tabButtonTitle = (TextView) view.findViewById(R.id.TextView_tabButtonTitle);
                ImageView_tabImage = (ImageView) view.findViewById(R.id.ImageView_tabButton);
                relLayout_tabImage = (RelativeLayout) view.findViewById(R.id.LinearLayout_tabButton);
                RelativeLayout layoutTab = (RelativeLayout) view.findViewById(R.id.layoutTab);
                if (leftSliderStyle != null) {
                    layoutTab.setBackgroundColor(Color.parseColor("#" + leftSliderStyle.getBackGroundColor()));
                } else {
                    layoutTab.setBackground(Utility.getGradientDrawableWithFixedSelector(Color.parseColor("#1c1c1c")));
                }

                // Selection swaps the two style colours: the selected row gets the text colour
                // behind background-coloured icon and label, the other rows the reverse.
                if (position == selectedPos) {
                    view.findViewById(R.id.layoutTab).setBackgroundColor(Color.parseColor("#" + leftSliderStyle.getTextColor()));
                    ImageView_tabImage.setColorFilter(Color.parseColor("#" + leftSliderStyle.getBackGroundColor()));
                    TextView_tabButtonTitle.setTextColor(Color.parseColor("#" + leftSliderStyle.getBackGroundColor()));
                } else {
                    view.findViewById(R.id.layoutTab).setBackgroundColor(Color.parseColor("#" + leftSliderStyle.getBackGroundColor()));
                    ImageView_tabImage.setColorFilter(Color.parseColor("#" + leftSliderStyle.getTextColor()));
                    TextView_tabButtonTitle.setTextColor(Color.parseColor("#" + leftSliderStyle.getTextColor()));
                }

                // The label is trimmed and upper-cased with the device locale, and the same string
                // is logged with its position.
                TextView_tabButtonTitle.setText(data.getTab_custom_name().trim().toUpperCase(Locale.getDefault()));
                Log.i("TAG ", position + " > " + data.getTab_custom_name().trim().toUpperCase(Locale.getDefault()));
                // The exit marker row shows a built-in back icon instead of a remote image.
                if (data.getFeature_id().equals("-1")) {
                    ImageView_tabImage.setImageResource(R.drawable.back_bt);
                } else {
                    // Every row, selected or not, builds its URL from the selected-state logo.
                    String leftMenuImageUrl = Utility.getCenterCropLeftSliderImageURL(data.getTab_logo_selected_image(), 72, 46);
                    // Skipping the memory cache while caching everything on disk makes each bind
                    // reload from disk; a failed load shows no_image_logo.
                    Glide.with(LeftSliderView.this.context).load(leftMenuImageUrl).apply(new RequestOptions()
                            .error(R.drawable.no_image_logo)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .skipMemoryCache(true)).into(ImageView_tabImage);
                }


            }
        });

        listView.setAdapter(adapter);

        listener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows are Call views, as onViewSet attaches them, so the bound HomeTabData comes
                // from getData.
                final CustomizeAdapter.Call call = (CustomizeAdapter.Call) view;

                if (((HomeTabData) call.getData()).getFeature_id().equals("-1")) {
                    // 2003: exit entry selected, handled by HolderActivity
                    Message msg = new Message();
                    msg.arg1 = AppConstants.ACTION_APP_EXIT_WARNING;
                    HomeTabData homeTabData = (HomeTabData) call.getData();
                    // The exit message asks for the menu to be shown and no back button.
                    homeTabData.setShowMenu(true);
                    homeTabData.setShowBackButton(false);
                    msg.obj = homeTabData;
                    ((HolderActivity) context).mHandler.sendMessage(msg);

                } else {
                    // A tap opens a section when it hits a different row, or when the current
                    // section is rate or share so that tapping it again reloads it; otherwise it
                    // only toggles the menu.
                    if (selectedPos != position || ((HolderActivity) context).dataHelper.isRateOrShareSection()) {

                        view.setSelected(true);
                        // Updated before notifyDataSetChanged so that the rebind highlights the
                        // tapped row.
                        selectedPos = position;

                        // 2001: load the selected section, handled by HolderActivity
                        Message message = new Message();
                        message.arg1 = AppConstants.ACTION_OPEN_SECTION_FRAGMENT;
                        HomeTabData data = (HomeTabData) call.getData();
                        // Feature ids "18" and "17", compared ignoring case, open with a back
                        // button and no menu; all others get the reverse.
                        if (data.getFeature_id().equalsIgnoreCase("18") || data.getFeature_id().equalsIgnoreCase("17")) {
                            data.setShowMenu(false);
                            data.setShowBackButton(true);
                        } else {
                            data.setShowMenu(true);
                            data.setShowBackButton(false);
                        }

                        // Every section opened from this menu asks the handler to clear the stack.
                        data.setClearStack(true);
                        message.obj = data;
                        ((HolderActivity) context).mHandler.sendMessage(message);
                        adapter.notifyDataSetChanged();

                        // In this mode the menu is also closed after the section opens, by
                        // clicking the top-bar toggle.
                        if (((HolderActivity) context).isInMultiBioDecider) {
                            ((HolderActivity) context).layoutHelper.getNavToggleTopBar().performClick();
                        }

                    } else {
                        ((HolderActivity) context).layoutHelper.getNavToggleTopBar().performClick();
                    }
                }
            }
        };
        listView.setOnItemClickListener(listener);
    }

    /**
     * Drops the adapter, rows and click listener but keeps list, so initList can rebuild the same
     * tabs; adapter stays null until then.
     */
    private void removeList() {
        listView.setAdapter(null);
        adapter = null;
        datas.clear();
        listView.setOnItemClickListener(null);
    }

    @Override
    public void setItemPosition(int position) {
        // Lets the host sync the highlight; the null check covers the time between removeList and
        // initList, and the next build uses the new value.
        selectedPos = position;
        if (adapter != null)
            adapter.notifyDataSetChanged();
    }

    /**
     * Called from createLeftSlider after inflation and public for later refreshes; it casts
     * context to HolderActivity.
     */
    public void refreshLeftSliderContent() {
        MyGalneVelApplication applicationContext = (MyGalneVelApplication) ((HolderActivity) context).getApplication();
        MobAppSettingDataModel appSettingDataModel = applicationContext.getParser().getMobappAppSettingDataModel(context);
        // With neither login type enabled the header is hidden, and no listener, colours or user
        // data are set.
        if (!appSettingDataModel.isGalnevelLogin() && !appSettingDataModel.isSocialLogin()) {
            sliderParentView.findViewById(R.id.left_slider_user_parent).setVisibility(View.GONE);
            return;
        }
        sliderParentView.findViewById(R.id.left_slider_user_parent).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

                UserController.getInstance(sliderParentView.getContext()).openLoginScreenAsSection((HolderActivity) sliderParentView.getContext());
            }
        });

        // The header inverts the normal row colours: text colour behind, background colour for the
        // name and greeting.
        sliderParentView.findViewById(R.id.left_slider_user_parent).setBackgroundColor(Color.parseColor("#" + leftSliderStyle.getTextColor()));
        TextView nameTxt = (TextView) sliderParentView.findViewById(R.id.left_slider_user_name);
        RoundImageView userImg = (RoundImageView) sliderParentView.findViewById(R.id.left_slider_user_icn);
        RoundImageView medium = (RoundImageView) sliderParentView.findViewById(R.id.left_slider_user_medium);
        nameTxt.setTextColor(Color.parseColor("#" + leftSliderStyle.getBackGroundColor()));
        ((TextView) sliderParentView.findViewById(R.id.left_slider_user_greeting)).setTextColor(Color.parseColor("#" + leftSliderStyle.getBackGroundColor()));

        String username = UserController.getInstance(context).getFanModel(context).getName();
        String icon = UserController.getInstance(context).getFanModel(context).getPhoto();
        boolean isLogin = UserController.getInstance(context).isUserLoggedIn(context);
        // Logged in shows the photo through Glide and the upper-cased name only when it is
        // non-null; logged out shows a fixed Guest name and the app icon.
        if (isLogin) {
            Glide.with(context).load(icon)
                    .apply(new RequestOptions()
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .skipMemoryCache(true))
                    .into(userImg);
            if (username != null) {
                nameTxt.setText(username.toUpperCase());
            }
        } else {
            nameTxt.setText("Guest");
            userImg.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.icon));
        }
        UserController userController = UserController.getInstance(context);
        // The badge shows the provider for FB or TWITTER and is hidden for any other login method.
        if (userController.loginMethod(context) == UserController.LoginMethod.FB) {
            medium.setImageResource(R.drawable.ic_facebook);
            medium.setVisibility(VISIBLE);
        } else if (userController.loginMethod(context) == UserController.LoginMethod.TWITTER) {
            medium.setImageResource(R.drawable.ic_twitter);
            medium.setVisibility(VISIBLE);
        } else {
            medium.setVisibility(GONE);
        }

    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        Log.d(TAG, "onVisibilityChanged: " + visibility);
        if (visibility == View.GONE) {
            removeList();
        } else {
            initList();
        }
    }
}

/*
 * Draws a horizontal strip of tab cells built from HomeTabData, highlights the cell at selectedPos
 * and turns taps into navigation on the hosting HolderActivity. The constructor sizes cells from
 * the screen width. createBottomSlider then inflates the layout, copies the tabs into datas for a
 * CustomizeAdapter and installs a binder and a click listener. selectedPos is shared between the
 * binder, which picks highlight or normal styling, and the click listener and setItemPosition,
 * which change it and then ask the adapter to rebind. The context is cast to Activity and
 * HolderActivity throughout, so it must be a HolderActivity.
 */
package com.galnevel.customize;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.os.Message;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.galnevel.client.HolderActivity;
import com.galnevel.client.R;
import com.galnevel.core.util.Log;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.datamodel.entities.ITypeData;
import com.galnevel.sections.multibio.TeamMemberDetailsInfoFragment;
import com.galnevel.style.datamodel.HomeBottomBarModel;
import com.galnevel.utilities.AppConstants;
import com.galnevel.utilities.Utility;

import java.util.ArrayList;

public class BottomSliderView extends RelativeLayout implements ISelectableList {
    private Context _context;
    private RelativeLayout sliderRelLayout;
    private HorizontalListView listview;
    public CustomizeAdapter adapter;
    private ArrayList<HomeTabData> list;
    /**
     * It starts at 0, so the first tab is highlighted until something changes it.
     */
    private int selectedPos = 0;
    private AdapterView.OnItemClickListener listener;
    private HomeBottomBarModel bottomStyleData;
    /**
     * A separate ITypeData copy of the tabs that backs the adapter; set_list keeps it in step with
     * list.
     */
    private ArrayList<ITypeData> datas;
    private int width, height;

    @Override
    public void setItemPosition(int pos) {
        // Moves the highlight without running the tab's navigation action, unlike a tap. The
        // position is not range-checked.
        this.selectedPos = pos;
        adapter.notifyDataSetChanged();
    }

    public BottomSliderView(Context context, ArrayList<HomeTabData> homeTabDatas, HomeBottomBarModel modelData) {
        super(context);
        this._context = context;
        // With no style model, a default HomeBottomBarModel is used.
        if (modelData != null)
            bottomStyleData = modelData;
        else
            bottomStyleData = new HomeBottomBarModel();
        Display display = ((Activity) _context).getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        // Both sides come from the screen width, so cells are square: a 1080-pixel-wide screen
        // gives 216 by 216. The bar height later uses the same value.
        width = size.x / 5;
        height = size.x / 5;
        // The caller's list is kept by reference, so set_list, which clears and refills it,
        // changes the caller's list too.
        this.list = homeTabDatas;
        // This must run after width, height and list are set, because createBottomSlider reads all
        // three.
        createBottomSlider(context);
    }

    /**
     * Replaces contents in place and mirrors them into datas, which backs the adapter. _list is
     * copied first, so it may be the held list itself.
     */
    public void set_list(ArrayList<HomeTabData> _list) {
        ArrayList<HomeTabData> items = new ArrayList<HomeTabData>(_list);
        this.list.clear();
        this.list.addAll(items);
        datas.clear();
        datas.addAll(list);
        adapter.notifyDataSetChanged();
    }

    private void createBottomSlider(Context context) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);

        Log.v("post", "******1");

        // Inflating with this as root attaches the layout as this view's child.
        View rowview = layoutInflater.inflate(R.layout.bottom_bar_with_scrolling_layout, this);

        sliderRelLayout = (RelativeLayout) rowview.findViewById(R.id.sliderParent);
        listview = (HorizontalListView) rowview.findViewById(R.id.listview);
        datas = new ArrayList<ITypeData>();
        datas.addAll(list);
        adapter = new CustomizeAdapter(datas, context);
        adapter.setAdapterListener(new CustomizeAdapter.OnSetViewListener() {


            // These fields are reused on each bind and only hold the current cell's views during
            // onSetData.
            private TextView TextView_tabButtonTitle;
            private ImageView ImageView_tabImage;

            @Override
            public View onViewSet(Context context, CustomizeAdapter.Call call) {
                // With a non-null root, inflate attaches the item layout to call and returns call,
                // so the size is applied to call. The click listener later reads the tab's views
                // as call's children by index.
                View convertView = ((Activity) context).getLayoutInflater().inflate(R.layout.home_screen_sliding_tabs_page_gridview_item, call);
                convertView.setLayoutParams(new LinearLayout.LayoutParams(width, height));
                return convertView;
            }

            @Override
            public void onSetData(View convertView, ITypeData object, final int pos) {
                HomeTabData item = (HomeTabData) object;
                TextView_tabButtonTitle = (TextView) convertView.findViewById(R.id.TextView_tabButtonTitle);
                ImageView_tabImage = (ImageView) convertView.findViewById(R.id.ImageView_tabButton);
                LinearLayout.LayoutParams linearParam;
                // On the multi-bio info screen a weight of 1 is added, so in a LinearLayout parent
                // the cells can share spare width.
                if (((HolderActivity) _context).isInMultiBioInfoScreen) {
                    linearParam = new LinearLayout.LayoutParams(width, height, 1.0f);
                } else {
                    linearParam = new LinearLayout.LayoutParams(width, height);
                }
                RelativeLayout layoutTab = (RelativeLayout) convertView.findViewById(R.id.layoutTab);
                layoutTab.setLayoutParams(linearParam);
                TextView_tabButtonTitle.setText(item.getTab_custom_name().trim());

                // A selected cell tints both its text and its icon with the selected icon color.
                // Other cells use the text color and the icon color. Colors are stored without a
                // leading # and get one before parsing.
                if (pos == selectedPos) {
                    Log.v("pos", pos + "," + selectedPos + "if");
                    Utility.setBottomTextStyles(TextView_tabButtonTitle, bottomStyleData.getFont(), bottomStyleData.getSelectediconcolor(), bottomStyleData.getText_size());
                    ImageView_tabImage.setColorFilter(Color.parseColor("#" + bottomStyleData.getSelectediconcolor()), PorterDuff.Mode.SRC_ATOP);
                } else {
                    Log.v("pos", pos + "," + selectedPos + "else");
                    Utility.setBottomTextStyles(TextView_tabButtonTitle, bottomStyleData.getFont(), bottomStyleData.getText_color(), bottomStyleData.getText_size());
                    ImageView_tabImage.setColorFilter(Color.parseColor("#" + bottomStyleData.getIconcolor()), PorterDuff.Mode.SRC_ATOP);
                }

                // With no selected-image URL, feature id -2 shows the location icon and any other
                // id shows the info icon. Otherwise Glide loads the URL, caches it on disk and
                // shows the error drawable if loading fails.
                if (item.getTab_logo_selected_image().equalsIgnoreCase("")) {
                    if (item.getFeature_id().equalsIgnoreCase("-2"))
                        ImageView_tabImage.setImageResource(R.drawable.icon_location);
                    else
                        ImageView_tabImage.setImageResource(R.drawable.icon_info);
                } else {
                    Glide.with(context).load(item.getTab_logo_selected_image()).apply(new RequestOptions().error(R.drawable.no_image_logo).diskCacheStrategy(DiskCacheStrategy.ALL)).into(ImageView_tabImage);
                }

            }
        });


        listview.setAdapter(adapter);

        listener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                // A tap on the tab that is already selected is ignored.
                if (selectedPos != pos) {
                    // The new cell is styled at once by walking its children: the tab layout is
                    // child 0 of call, with the image at index 0 and the text at index 1 inside
                    // it.
                    CustomizeAdapter.Call call = (CustomizeAdapter.Call) view;
                    RelativeLayout layoutTab = (RelativeLayout) call.getChildAt(0);
                    ImageView imageView = (ImageView) layoutTab.getChildAt(0);
                    TextView textView = (TextView) layoutTab.getChildAt(1);
                    Utility.setBottomTextStyles(textView, bottomStyleData.getFont(), bottomStyleData.getSelectediconcolor(), bottomStyleData.getText_size());
                    imageView.setColorFilter(Color.parseColor("#" + bottomStyleData.getSelectediconcolor()), PorterDuff.Mode.SRC_ATOP);

                    layoutTab.setSelected(true);
                    // Tab id -1 pops the back stack at once. Id -2 hands the map tap to the
                    // current fragment, which must then be a TeamMemberDetailsInfoFragment. Any
                    // other id posts an open-section message to the activity's handler.
                    if (((HomeTabData) call.getData()).get_id().equalsIgnoreCase("-1"))
                        ((HolderActivity) _context).getSupportFragmentManager().popBackStackImmediate();
                    else if (((HomeTabData) call.getData()).get_id().equalsIgnoreCase("-2")) {
                        if (((HolderActivity) context).getCurrentFragment() != null) {
                            ((TeamMemberDetailsInfoFragment) ((HolderActivity) context).getCurrentFragment()).onMapClick(context);
                        }
                    } else {
                        HomeTabData data = (HomeTabData) call.getData();
                        Message message = new Message();
                        message.arg1 = AppConstants.ACTION_OPEN_SECTION_FRAGMENT;
                        // Feature ids 18, 17 and 1000, and 26 when the wallet is enabled, open
                        // with a back button and no menu. Every other feature opens with a menu
                        // and no back button. All of them clear the stack.
                        if (data.getFeature_id().equalsIgnoreCase("18") || data.getFeature_id().equalsIgnoreCase("17") || data.getFeature_id().equalsIgnoreCase("1000") || (((HolderActivity) _context).getAppSetting().isWalletEnabled() && data.getFeature_id().equalsIgnoreCase("26"))) {
                            data.setShowMenu(false);
                            data.setShowBackButton(true);
                        } else {
                            data.setShowMenu(true);
                            data.setShowBackButton(false);
                        }
                        data.setClearStack(true);
                        message.obj = data;
                        ((HolderActivity) _context).mHandler.sendMessage(message);
                    }
                    // selectedPos changes only after the action has been sent. The rebind then
                    // removes the highlight from the previously selected cell.
                    selectedPos = pos;
                    adapter.notifyDataSetChanged();
                }
            }
        };
        listview.setOnItemClickListener(listener);
        listview.setBackgroundColor(Color.parseColor("#" + bottomStyleData.getBackground_color()));
        // The slider parent and the list both fill the width and take the cell height as their
        // height.
        LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        sliderRelLayout.setLayoutParams(layoutParams);
        listview.setLayoutParams(layoutParams);
    }
}

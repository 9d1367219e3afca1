/*
 * Shows one team member's bio screen: name, role, two photo views, an HTML bio inside a child
 * TestWeb fragment, and a horizontal strip of section tabs read from the database for that member.
 * onCreate reads the member and tab data from the arguments, and onCreateView fills the views
 * through initUI, which also builds the TabAdaper. Tapping a tab passes its HomeTabData to the
 * host activity's handler and stores the tapped index in selectedPosition, which every
 * TabViewHolder reads to style its row. Both the click path and the back stack listener reset that
 * index to 0 when the last fragment is a TestWeb. The listener is registered only between onResume
 * and onPause.
 */
package com.galnevel.sections.multibio;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.galnevel.client.BaseFragment;
import com.galnevel.client.HolderActivity;
import com.galnevel.client.R;
import com.galnevel.core.util.Log;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.datamodel.entities.IPhotoData;
import com.galnevel.datamodel.entities.MultyBioDataModel;
import com.galnevel.db.DBProvider;
import com.galnevel.utilities.AppConstants;
import com.galnevel.utilities.PhotoViewerFragment;
import com.galnevel.utilities.Utility;

import java.util.ArrayList;
import java.util.List;

public class TeamMemberDetailsInfoFragment extends BaseFragment implements FragmentManager.OnBackStackChangedListener {
    private AQuery aq;

    private MultyBioDataModel teamMember;
    public ArrayList<IPhotoData> photosList = new ArrayList<>();

    private View rootLayout;

    private HomeTabData homeTabData;
    private HolderActivity mActivity;
    private RelativeLayout bottomPlaceHolderView;

    /**
     * Index of the highlighted tab. It is shared by all holders, so after notifyDataSetChanged
     * exactly one row is drawn bold with a white underline.
     */
    private int selectedPosition = 0;
    TabAdaper adaper =null;
    private RecyclerView tabRecyclerView;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a HolderActivity, or this cast throws ClassCastException.
        mActivity = (HolderActivity) getActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreateView dereferences both homeTabData and teamMember, so the fragment must be
        // created with both argument keys set.
        Bundle bundle = getArguments();
        if (bundle != null) {
            homeTabData = (HomeTabData) bundle.getParcelable("HOME_TAB_DATA");
            teamMember = (MultyBioDataModel) bundle.getParcelable("DATA_BUNDLE_TEAM_MEMBER");
            ((HolderActivity) getActivity()).setTeamMember(teamMember);
        }
        // onDestroy hides this box again, so it is visible only while this fragment exists.
        mActivity.findViewById(R.id.box_below_topbar).setVisibility(View.VISIBLE);
    }

    @Override
    public void onInflate(Context context, AttributeSet attrs, Bundle savedInstanceState) {
        FragmentManager fm = getFragmentManager();
        if (fm != null) {
            // When declared in XML and a manager is already present, the fragment removes itself
            // from that manager before the normal inflate handling.
            fm.beginTransaction().remove(this).commit();
        }
        super.onInflate(context, attrs, savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((HolderActivity) getActivity()).setSectionBackgroundImage(homeTabData.get_id());
        ((HolderActivity) getActivity()).isInMultiBioInfoScreen= true;
        ((HolderActivity) getActivity()).layoutHelper.setTitle(teamMember.getName());
        // Inflated without a parent, so the root's XML layout params are not resolved against any
        // container.
        rootLayout = LayoutInflater.from(getActivity()).inflate(R.layout.team_member_details_info_fragment, null, false);

        aq = new AQuery(rootLayout);
        ((HolderActivity) getActivity()).setCurrentFragment(this);
        // initUI creates adaper, so the notify call below must follow it; selectedPosition is
        // reset so each new view starts with the first tab highlighted.
        initUI();
        selectedPosition =0;
        adaper.notifyDataSetChanged();
        return rootLayout;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes the bio web child hosted in WebView_Content when this view goes away, through
        // the activity's support manager.
        Fragment fragById = getFragmentManager().findFragmentById(R.id.WebView_Content);
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.remove(fragById);
        ft.commit();
    }

    private void initUI() {
        Log.v("pos", "**********initui");
        // A name or role whose text equals "null" in any case is shown as empty; both take the top
        // bar's text colour, which is stored without '#', so it is prefixed before
        // Color.parseColor.
        aq.id(R.id.TextView_memberName).text(teamMember.getName().equalsIgnoreCase("null") ? "" : teamMember.getName());
        aq.id(R.id.TextView_memberRole).text(teamMember.getRole().equalsIgnoreCase("null") ? "" : teamMember.getRole());
        aq.id(R.id.TextView_memberName).textColor(Color.parseColor("#" + ((HolderActivity) getActivity()).dataHelper.getmHomeTopBarModel().getText_color()));
        aq.id(R.id.TextView_memberRole).textColor(Color.parseColor("#" + ((HolderActivity) getActivity()).dataHelper.getmHomeTopBarModel().getText_color()));

        // The fragment in WebView_Content must be a TestWeb for the cast below to succeed.
        Fragment bioFragment = getFragmentManager().findFragmentById(R.id.WebView_Content);

        // Prepends a fixed viewport tag that disables user zoom, plus a style block with white
        // body text and the literal background ffffff90, to the member's HTML content.
        String bio = "<meta name=\"viewport\" content=\"width=device-width; initial-scale=1.0; maximum-scale=1.0; minimum-scale=1.0; user-scalable=0;\" /><style type=\"text/css\">body{color: #ffffff; background-color:#" + ("ffffff90") + ";}</style>" + teamMember.getContent();
        ((TestWeb) bioFragment).setdata(bio);

        photosList.clear();

        final ImageView image = (ImageView) rootLayout.findViewById(R.id.imagePersonPhoto);
        // Requests a 100 by 100 square thumbnail of the member's image.
        String imageURL = Utility.getSquareImageThumbPhotoURL(teamMember.getImg(), 100, 100);

        // Loads the thumbnail as a bitmap with all disk caching; a failed load shows no_img_large,
        // and a null bitmap in the callback falls back to no_image_logo.
        Glide.with(this)
                .asBitmap()
                .load(imageURL)
                .apply(new RequestOptions()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .error(R.drawable.no_img_large))
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> glideAnimation) {
                        if (resource == null) {
                            image.setImageResource(R.drawable.no_image_logo);
                        } else {
                            BitmapDrawable dr = new BitmapDrawable(getResources(), resource);
                            image.setImageDrawable(dr);
                        }
                    }
                });

        getActivity().getSharedPreferences("GALNEVEL_APP_DATA", Context.MODE_PRIVATE);

        // This activity-level container is hidden and emptied while the bio screen is shown.
        bottomPlaceHolderView = (RelativeLayout) getActivity().findViewById(R.id.bottomParent);
        bottomPlaceHolderView.setVisibility(View.GONE);
        bottomPlaceHolderView.removeAllViews();

        // The database is opened before the query; the returned list becomes the tab strip's data.
        DBProvider db = DBProvider.getDatabaseHandle();
        db.open();
        ArrayList<HomeTabData> tabList = db.getSectionsTableManager().getSectionTabsForMultiBio(teamMember);
        View rowLayout = getActivity().findViewById(R.id.bio_details);

        // The top bar background colour is applied to the bio row, and the tab strip gets a
        // variant of it from Utility.getNearestColor with factor 0.7.
        int col = Color.parseColor("#" + mActivity.dataHelper.getmHomeTopBarModel().getBackground_color());
        rowLayout.setBackgroundColor(col);
        tabRecyclerView = (RecyclerView)mActivity.findViewById(R.id.bioTabRecycleView);
        tabRecyclerView.setBackgroundColor(Utility.getNearestColor(col,0.7));

        LinearLayoutManager horizontalLayoutManagaer
                = new LinearLayoutManager(getActivity());
        horizontalLayoutManagaer.setOrientation(LinearLayoutManager.HORIZONTAL);
        tabRecyclerView.setLayoutManager(horizontalLayoutManagaer);

         adaper = new TabAdaper(tabList);
        tabRecyclerView.setAdapter(adaper);

        // These activity views repeat the name and role without the "null" filtering used above.
        TextView tv_title = (TextView) getActivity().findViewById(R.id.tv_title);
        tv_title.setText(teamMember.getName());
        TextView tv_description = (TextView) getActivity().findViewById(R.id.tv_description);
        tv_description.setText(teamMember.getRole());

        // The full image is loaded only when the image value is non-null and not the text "null";
        // it uses the raw URL, not the thumbnail, with separate placeholder and error drawables.
        if (teamMember.getImg() != null && !teamMember.getImg().equalsIgnoreCase("null")) {
            String url = "" + teamMember.getImg();

            ImageView membImgVee = (ImageView) getActivity().findViewById(R.id.memberImage);

            Glide.with(this)
                    .load(url)
                    .apply(new RequestOptions()
                            .placeholder(R.drawable.no_img_large)
                            .error(R.drawable.noimg_hdpi))
                    .into(membImgVee);
        }
    }

    @Override
    public void onResume() {
        // Registered before super.onResume and removed in onPause, so back stack changes restyle
        // the tabs only while this fragment is resumed.
        getFragmentManager().addOnBackStackChangedListener(this);
        super.onResume();
        mActivity.layoutHelper.getIconLayoutManger().setCurrentItemPosition(0);
    }
    @Override
    public void onPause() {
        super.onPause();
        getFragmentManager().removeOnBackStackChangedListener(this);
    }

    /**
     * Pops back to this fragment's own back stack entry (flag 0 keeps that entry), then starts
     * PhotoViewerFragment as an activity with the member's first photo model and its caption as
     * "heading"; get(0) throws if the member has no photo models.
     */
    public void onMapClick(Context context) {
        getActivity().getSupportFragmentManager().popBackStackImmediate(TeamMemberDetailsInfoFragment.class.getName(), 0);
        Intent in = new Intent();
        Bundle bu = new Bundle();
        bu.putParcelable("DATA_BUNDLE_TEAM_MEMBER", this.teamMember.getPhotoDataModels().get(0));
        bu.putString("heading", this.teamMember.getPhotoDataModels().get(0).getCaption());
        in.putExtras(bu);
        in.setClass(context, PhotoViewerFragment.class);
        context.startActivity(in);
    }

    @Override
    public void onDestroy() {
        mActivity.findViewById(R.id.box_below_topbar).setVisibility(View.GONE);
        super.onDestroy();
    }


    /**
     * Holds the tab list passed in from the database query; holders fetch entries through
     * getTabData.
     */
    class TabAdaper extends RecyclerView.Adapter<TabViewHolder>{
        List<HomeTabData> tabDatas = new ArrayList<>();
        public  TabAdaper(List<HomeTabData> tabDatas){
            this.tabDatas = tabDatas;
        }
        @Override
        public TabViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View rootLayout = LayoutInflater.from(parent.getContext()).inflate(R.layout.new_multibio_member_detail_tab_item,parent,false);
            return new TabViewHolder(rootLayout);
        }

        @Override
        public void onBindViewHolder(TabViewHolder holder, int position) {
                holder.onBind(this,position);
        }

        @Override
        public int getItemCount() {
            return tabDatas.size();
        }

        public HomeTabData getTabData(int pos){
            return tabDatas.get(pos);
        }
    }


    class TabViewHolder extends RecyclerView.ViewHolder{
         TextView tv_item_name;
         View.OnClickListener listener;
         /**
          * Tab data of the position this holder was last bound to; the click listener reads it
          * when tapped.
          */
         HomeTabData homeTabData=null;

        public TabViewHolder(View itemView) {
            super(itemView);
            tv_item_name = (TextView)itemView.findViewById(R.id.row_urbar_item_name);
        }
        public  void onBind(final TabAdaper adapter,final int pos){

            tv_item_name.setText(adapter.getTabData(pos).getTab_custom_name());

            homeTabData = adapter.getTabData(pos);
            // Both branches set the typeface and the underline, so a recycled row never keeps the
            // style of its previous position.
            if(selectedPosition == pos) {
                ((TextView) itemView.findViewById(R.id.row_urbar_item_name)).setTypeface(null, Typeface.BOLD);
                itemView.findViewById(R.id.underline).setBackgroundColor(Color.WHITE);
            }
            else {
                ((TextView) itemView.findViewById(R.id.row_urbar_item_name)).setTypeface(null, Typeface.NORMAL);
                itemView.findViewById(R.id.underline).setBackgroundColor(Color.TRANSPARENT);
            }
            Log.d(getClass().getSimpleName(),"adaper.selectedPosition old   "+adapter +"    "+ selectedPosition);
            listener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Message activityMsg = new Message();
                    activityMsg.arg1 = AppConstants.ACTION_OPEN_SECTION_FRAGMENT;
                    // Tabs with feature id "1000" are opened with the menu hidden and marked as
                    // already applied.
                    if (homeTabData.getFeature_id().equalsIgnoreCase("1000")) {
                        homeTabData.setShowMenu(false);
                        homeTabData.setIsShowMenuApplied(true);
                    }

                    // Marks the tab data to clear the stack, with this fragment's class name as
                    // the clear-up-to target, before handing it over.
                    homeTabData.setClearStack(true);
                    homeTabData.setClearUptoFragment(TeamMemberDetailsInfoFragment.class.getName());

                    activityMsg.obj = homeTabData;
                    // Handled now, not queued, so the section's transaction is committed before
                    // the flush below.
                    mActivity.mHandler.handleMessage(activityMsg);
                    // Example: tapping the tab at index 3 sets the index to 3, but if the
                    // manager's last fragment is a TestWeb after the flush, it becomes 0 and the
                    // first tab is the one drawn bold.
                    selectedPosition = pos;
                    getFragmentManager().executePendingTransactions();
                    if(getFragmentManager().getFragments().get(getFragmentManager().getFragments().size()-1) instanceof  TestWeb)
                        selectedPosition=0;
                    Log.d(getClass().getSimpleName(),"adaper.selectedPosition new   "+ adapter +"    "+ selectedPosition);
                    adapter.notifyDataSetChanged();
                    // Scrolls using the tapped view's geometry even when the selection has just
                    // been reset to 0.
                    scrollToCenter(selectedPosition,view);
                }
            };
            itemView.setOnClickListener(listener);
        }
    }

    // Scrolls the tab strip so that the given item ends up horizontally centred.
    private void scrollToCenter(int pos, View itemView) {
        // Example: an item with left 400 and width 200 has its centre at 500; with scrollX 0 and
        // width 600 the result is 500 - 0 - 300 = 200, and scrolling by 200 moves that centre to
        // 300, the middle of the strip.
        int scrollXDistance =  tabRecyclerView.getScrollX();
        int recyclerViewWidth = tabRecyclerView.getWidth();
        int newPosition = itemView.getLeft() +itemView.getWidth()/2;
        int finalPos = newPosition - scrollXDistance- recyclerViewWidth/2;
        tabRecyclerView.smoothScrollBy(finalPos,0);
    }

    @Override
    public void onBackStackChanged() {
        // Runs 500 ms after the back stack change, then reads the top fragment on the UI thread.
        tabRecyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Skipped once this fragment has been removed within the delay, when it has no
                // fragment manager left to read.
                if (!isAdded()) {
                    return;
                }
                // Uses the same TestWeb check as the tab click: when it is the last fragment, the
                // highlight returns to the first tab.
                Fragment f = getFragmentManager().getFragments().get(getFragmentManager().getFragments().size()-1);
                if(f instanceof TestWeb){
                    selectedPosition = 0;
                    adaper.notifyDataSetChanged();
                }
            }
        },500);
    }
}

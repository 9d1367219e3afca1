/*
 * Loads a section's stored bio data as JSON on a background task, parses it into category models
 * and shows them in an expandable list of members, optionally driven by a TabLayout of top-level
 * categories. defaultMultiBioData holds the parsed categories and multiBioDataForSearch holds a
 * flat member list built from them by initSearchData; each edit of the search field filters that
 * flat list in updateMultibio and replaces the list groups with result groups. Tapping a member
 * calls updateMember, which fills the activity's bio detail area, loads the member's section tabs
 * from the database and posts a message to the activity handler to open a child fragment. A
 * back-stack listener re-selects the first detail tab when the last fragment in the manager is
 * TestWeb. onCreate reads the arguments before it reads the tab preference and starts the load,
 * because both need homeTabData.
 */
package com.galnevel.sections.multibio;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseExpandableListAdapter;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.galnevel.client.BaseFragment;
import com.galnevel.client.HolderActivity;
import com.galnevel.client.R;
import com.galnevel.core.util.Log;
import com.galnevel.core.widgets.SnapProgressLoader;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.datamodel.entities.MultibiocategoryDataModel;
import com.galnevel.datamodel.entities.MultyBioDataModel;
import com.galnevel.datamodel.entities.PhotoDataModel;
import com.galnevel.db.DBProvider;
import com.galnevel.sections.photos.GalleryFragment;
import com.galnevel.utilities.AppConstants;
import com.galnevel.utilities.Utility;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.json.JSONArray;

public class NMBDFragment extends BaseFragment implements FragmentManager.OnBackStackChangedListener {

    // name of the synthetic category whose header is hidden and whose members are listed vertically
    private static final String HIDDEN_CATEGORY = "****";
    private EditText searchField;
    private ExpandableListView teamExpandableList;
    private TabLayout tabLayout;
    private MultibioExpandableListAdapter multibioExpandableListAdapter;
    /**
     * Kept so onCreateView can unregister the observer of an earlier view before registering a new
     * one; without this, every recreated view would add one more observer to the same adapter.
     */
    private DataSetObserver groupExpandObserver;
    private RecyclerView bioTabRecyclerView;
    private MemberInfoTabAdaper memberInfoTabAdaper;
    private View rootLayout;

    /**
     * Parsed top-level categories, or null until the load task or updateContent sets it. It is
     * written from the background thread and from updateContent, both while holding the fragment's
     * lock.
     */
    private ArrayList<MultibiocategoryDataModel> defaultMultiBioData;
    /**
     * Flat list of members that the search filters. It is created only when arguments are present,
     * and initSearchData clears and refills it.
     */
    private ArrayList<MultyBioDataModel> multiBioDataForSearch;
    private HomeTabData homeTabData;
    /**
     * Read from preferences in onCreate. When true, each tab is a top-level category whose
     * subcategories become list groups; when false, the top-level categories themselves are the
     * groups and the tabs are hidden.
     */
    private boolean isShowTab = true;
    private MultibioCategoryTabAdapter multibioCategoryTabAdapter = null;
    private AQuery aQuery = null;
    private boolean isBackStackUpdated = true;
    /**
     * Index of the selected category tab. The tab adapter's bold state and resetTabPosition read
     * it, and it outlives the view, so the same tab is restored when the view is recreated.
     */
    private int selectedTab = 0;
    private boolean mSearchChanged = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments homeTabData stays null, and the preference key below then dereferences
        // it.
        if (getArguments() != null) {
            homeTabData = getArguments().getParcelable("HOME_TAB_DATA");
            multiBioDataForSearch = new ArrayList<>();
        }
        SharedPreferences settings = mActivity.getSharedPreferences(
                "GALNEVEL_APP_DATA",
                Context.MODE_PRIVATE);
        // The key ends with the section id, so each section keeps its own flag; a missing flag
        // gives false, meaning plain list mode.
        boolean is3Level = settings.getBoolean("is_3_level_multibio" + homeTabData.get_id(), false);
        Log.v("is3Level", is3Level + "");
        isShowTab = is3Level;

        memberInfoTabAdaper = new MemberInfoTabAdaper();
        aQuery = new AQuery(mActivity);
        multibioCategoryTabAdapter = new MultibioCategoryTabAdapter();
        multibioExpandableListAdapter = new MultibioExpandableListAdapter();
        // On API 11 and above the task runs on the shared pool from Utility, otherwise on the
        // default AsyncTask executor. Either way onPreExecute runs here and shows the loader
        // before any view exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            new GetMultiBioData().executeOnExecutor(Utility.threadPoolExecutor);
        } else {
            new GetMultiBioData().execute();
        }
    }//end of onCreate

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((HolderActivity) getActivity()).setSectionBackgroundImage(homeTabData.get_id());
        // Inflated without a parent, so the layout's root parameters are not applied; the fragment
        // manager attaches the returned view.
        rootLayout = inflater.inflate(R.layout.frag_nmbd, null);
        teamExpandableList = (ExpandableListView) rootLayout.findViewById(R.id.team_expandable_list);
        ((ImageView) rootLayout.findViewById(R.id.im_delete)).setColorFilter(Color.DKGRAY);
        rootLayout.findViewById(R.id.im_delete).setVisibility(View.GONE);
        searchField = (EditText) rootLayout.findViewById(R.id.searchField);
        searchField.addTextChangedListener(new SearchTextWatcher());
        teamExpandableList.setAdapter(multibioExpandableListAdapter);

        // Expanding any group collapses the other collapsible groups, so at most one real category
        // is open at a time, while hidden-category groups (search results and direct tab members)
        // stay open.
        teamExpandableList.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                int len = multibioExpandableListAdapter.getGroupCount();
                for (int i = 0; i < len; i++) {
                    if (i != groupPosition && multibioExpandableListAdapter.isCollpsable(i)) {
                        teamExpandableList.collapseGroup(i);
                    }
                }
            }
        });
        searchField.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if(!hasFocus) {
                    InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
            }
        });

        // The adapter lives as long as the fragment, but views are recreated, so the observer from
        // the last view is removed first.
        if (groupExpandObserver != null) {
            multibioExpandableListAdapter.unregisterDataSetObserver(groupExpandObserver);
        }
        groupExpandObserver = new DataSetObserver() {
            @Override
            public void onChanged() {
                // Hidden-category groups have no visible header and so cannot be tapped open. Each
                // data change therefore expands the last group if it is hidden. With 25 search
                // matches, updateMultibio appends groups of 10, 10 and 5 one at a time, and each
                // is the last group when its notify fires, so all three end up expanded.
                if (multibioExpandableListAdapter.getGroupCount() > 0 && multibioExpandableListAdapter.getGroup(multibioExpandableListAdapter.getGroupCount() - 1).getCategoryName().equalsIgnoreCase(HIDDEN_CATEGORY)) {
                    teamExpandableList.expandGroup(multibioExpandableListAdapter.getGroupCount() - 1);
                }
            }
        };
        multibioExpandableListAdapter.registerDataSetObserver(groupExpandObserver);
        // The TabLayout is looked up for each new view. Once categories are loaded, its tabs are
        // rebuilt from them.
        tabLayout = (TabLayout) rootLayout.findViewById(R.id.tab_layout_nmbd);
        // When the data loaded before this view was created, the tabs are rebuilt here. Otherwise
        // onPostExecute builds them once the load finishes.
        if (tabLayout != null && isShowTab && defaultMultiBioData != null) {
            addTabs(defaultMultiBioData);
        }

        if (isShowTab) {
            tabLayout.setVisibility(View.VISIBLE);
        } else {
            tabLayout.setVisibility(View.GONE);
        }
        rootLayout.findViewById(R.id.im_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetMultibio();
            }
        });
        // The stored top-bar colour is a hex string without the leading '#'. Color.parseColor
        // throws IllegalArgumentException if it is malformed.
        int bgColor = Color.parseColor("#" + mActivity.dataHelper.getmHomeTopBarModel().getBackground_color());
        rootLayout.findViewById(R.id.searchBox).setBackgroundColor(bgColor);
        // Fills the tabs or the list from data that has already loaded. If the task has not
        // finished, this only sets an empty list, and onPostExecute fills the views later.
        updateContent();
        return rootLayout;
    }

    /**
     * Tabs are removed first, so a second call (view recreated, then load finished) does not
     * duplicate them. Each tab's tag is its index, which onTabSelected passes to the tab adapter.
     * The tab adapter must therefore hold the same list in the same order, which is why
     * onPostExecute calls addData before addTabs.
     */
    private void addTabs(ArrayList<MultibiocategoryDataModel> defaultMultiBioData) {
        tabLayout.removeAllTabs();
        for (int i = 0; i < defaultMultiBioData.size(); i++) {
            tabLayout.addTab(tabLayout.newTab().setText(defaultMultiBioData.get(i).getCategoryName()).setTag(i));
            // Each loop pass sets a listener that replaces the previous one, so the last one set
            // serves every tab. Groups are collapsed before the list contents are swapped.
            tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    collapseAllGroup();
                    multibioCategoryTabAdapter.updateContentOfSelectedTab((int) tab.getTag());
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {

                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {

                }
            });
        }
    }

    /**
     * The list is cleared first, whatever the keyword. A null or empty keyword leaves the search
     * and restores the default content through resetMultibio.
     */
    public void updateMultibio(String keyword) {
        multibioExpandableListAdapter.clear();
        Log.e("updateMultibio", "start :" + System.currentTimeMillis());
        if (keyword == null || keyword.isEmpty()) {
            if (TextUtils.isEmpty(keyword)) {
                resetMultibio();
            }
            Log.e("updateMultibio", "end :" + System.currentTimeMillis());
            return;
        }
        // A member matches when its lower-cased role or name contains the lower-cased keyword.
        // Order follows multiBioDataForSearch, and duplicate entries there give duplicate results.
        ArrayList<MultyBioDataModel> tempList = new ArrayList<>();
        for (MultyBioDataModel mm : multiBioDataForSearch) {
            if (mm.getRole().toLowerCase().contains(keyword.toLowerCase()) || mm.getName().toLowerCase().contains(keyword.toLowerCase())) {
                tempList.add(mm);
            }
            // results are handed to the list in chunks of ten
            if (tempList.size() > 9) {
                ArrayList<MultyBioDataModel> chunkData = new ArrayList<>();
                chunkData.addAll(tempList);
                // Each chunk becomes its own hidden-category group appended with addDataPartially,
                // and each notify lets the observer expand it. The app id string must parse as an
                // int, or parseInt throws NumberFormatException.
                MultibiocategoryDataModel tempMultiBioCategoryModel = new MultibiocategoryDataModel(0, Integer.parseInt(app.getAppId()), null, null);
                tempMultiBioCategoryModel.setCategoryName(HIDDEN_CATEGORY);
                tempMultiBioCategoryModel.setMultybiodata(chunkData);
                ArrayList<MultibiocategoryDataModel> multibiocategoryDataModels = new ArrayList<>();
                multibiocategoryDataModels.add(tempMultiBioCategoryModel);
                multibioExpandableListAdapter.addDataPartially(multibiocategoryDataModels);
                tempList.clear();
            }

        }
        Log.e("updateMultibio", "start 2:" + System.currentTimeMillis());
        // The remainder always becomes a final group. With 23 matches the groups hold 10, 10 and
        // 3. With 20 matches the final group is empty, and getChildView hides its RecyclerView.
        // With no matches there is one empty group.
        MultibiocategoryDataModel tempMultiBioCategoryModel = new MultibiocategoryDataModel(0, Integer.parseInt(app.getAppId()), null, null);
        tempMultiBioCategoryModel.setCategoryName(HIDDEN_CATEGORY);
        tempMultiBioCategoryModel.setMultybiodata(tempList);
        ArrayList<MultibiocategoryDataModel> multibiocategoryDataModels = new ArrayList<>();
        multibiocategoryDataModels.add(tempMultiBioCategoryModel);
        multibioExpandableListAdapter.addDataPartially(multibiocategoryDataModels);
        Log.e("updateMultibio", "start 3:" + System.currentTimeMillis());
        Log.e("updateMultibio", "end :" + System.currentTimeMillis());
    }

    /**
     * In tab mode the list is refilled only through resetTabPosition, which runs 300 ms later, and
     * only if tabs exist; before the load finishes the list stays empty. In list mode the default
     * categories are put back at once.
     */
    public void resetMultibio() {
        Log.e("resetMultibio", "start");
        if (isShowTab) {
            if (tabLayout.getTabCount() > 0) {
                tabLayout.setVisibility(View.VISIBLE);
                resetTabPosition();
            }
        } else {
            tabLayout.setVisibility(View.GONE);
            multibioExpandableListAdapter.addData(defaultMultiBioData);
        }
        rootLayout.findViewById(R.id.im_delete).setVisibility(View.GONE);
        // Clearing the text fires afterTextChanged, which calls updateMultibio with an empty
        // string and so this method again. On that inner call the field is already empty, so the
        // setText is skipped and the recursion stops after one level.
        if (!TextUtils.isEmpty(searchField.getText())) {
            searchField.setText("");
        }
        Log.e("resetMultibio", "end");
    }

    /**
     * Groups are categories, and each group has a single child row holding a RecyclerView of that
     * category's members. The list is filled by replacing it with addData, by appending with
     * addDataPartially, or by emptying it with clear.
     */
    class MultibioExpandableListAdapter extends BaseExpandableListAdapter {

        ArrayList<MultibiocategoryDataModel> multibiocategoryDataModels;

        public MultibioExpandableListAdapter() {
            multibiocategoryDataModels = new ArrayList<>();
        }

        @Override
        public int getGroupCount() {
            return multibiocategoryDataModels.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return 1;
        }

        @Override
        public MultibiocategoryDataModel getGroup(int groupPosition) {
            return multibiocategoryDataModels.get(groupPosition);
        }

        @Override
        public ArrayList<MultyBioDataModel> getChild(int groupPosition, int childPosition) {
            // A category with subcategories shows the members of its first subcategory in the
            // child row. Otherwise it shows its own direct members.
            if (multibiocategoryDataModels.get(groupPosition).getMultybiocategorydata().size() > 0)
                return multibiocategoryDataModels.get(groupPosition).getMultybiocategorydata().get(0).getMultybiodata();
            else
                return multibiocategoryDataModels.get(groupPosition).getMultybiodata();
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            // With exactly one child per group, this id is unique per group; for example group 3,
            // child 0 gives 300.
            return groupPosition * 100 + childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = View.inflate(mActivity, R.layout.new_multibio_decider_list_group_single_item, null);
            }
            // The header icon is set only when the image value is neither null nor the text
            // "null".
            ((TextView) convertView.findViewById(R.id.tv_name)).setText(getGroup(groupPosition).getCategoryName());
            // The literal text "null" is treated as a missing image. When no image is set, a
            // recycled header keeps whatever icon it last showed.
            if (getGroup(groupPosition).getImg() != null && !getGroup(groupPosition).getImg().equalsIgnoreCase("null")) {
                String imgURL = "" + getGroup(groupPosition).getImg();
                ImageView imageView = (ImageView) convertView.findViewById(com.hbb20.R.id.icon);
                aQuery.id(imageView).image(imgURL, false, true, 0, R.drawable.no_img_large);
            }
            // The arrow points right when collapsed and is turned 90 degrees when expanded.
            if (isExpanded) {
                convertView.findViewById(R.id.im_expandarrow).setRotation(90);
            } else {
                convertView.findViewById(R.id.im_expandarrow).setRotation(0);
            }
            convertView.findViewById(R.id.tv_roll).setVisibility(View.GONE);
            // The header body is hidden for the hidden category, so its members appear as a plain
            // list with no category row above them.
            if (getGroup(groupPosition).getCategoryName().equalsIgnoreCase(HIDDEN_CATEGORY)) {
                convertView.findViewById(R.id.rl_group_default).setVisibility(View.GONE);
            } else {

                convertView.findViewById(R.id.rl_group_default).setVisibility(View.VISIBLE);
            }

            return convertView;
        }

        /**
         * Used by the expand listener and collapseAllGroup so that hidden-category groups, which
         * have no header to reopen them, are never collapsed.
         */
        public boolean isCollpsable(int groupPosition) {
            return !getGroup(groupPosition).getCategoryName().equalsIgnoreCase(HIDDEN_CATEGORY);
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = View.inflate(mActivity, R.layout.new_multibio_decider_vertical_child_list_layout, null);

            }
            RecyclerView memberRecycleView = (RecyclerView) convertView.findViewById(R.id.memberRecycleView);
            // An empty member list hides the RecyclerView, which is how the empty trailing search
            // group takes no space.
            if (getChild(groupPosition, childPosition).size() > 0) {

                if (getGroup(groupPosition).getCategoryName().equalsIgnoreCase(HIDDEN_CATEGORY)) {
                    org.solovyev.android.views.llm.LinearLayoutManager linearLayoutManager = new org.solovyev.android.views.llm.LinearLayoutManager(mActivity);
                    linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                    memberRecycleView.setLayoutManager(linearLayoutManager);
                    memberRecycleView.setAdapter(new VerticalTeamMemberAdapter(getChild(groupPosition, childPosition)));
                } else {
                    org.solovyev.android.views.llm.LinearLayoutManager linearLayoutManager = new org.solovyev.android.views.llm.LinearLayoutManager(mActivity);
                    linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                    memberRecycleView.setLayoutManager(linearLayoutManager);
                    memberRecycleView.setAdapter(new HorizontalTeamMemberAdapter(getChild(groupPosition, childPosition)));
                }
                memberRecycleView.setVisibility(View.VISIBLE);

            } else {
                memberRecycleView.setVisibility(View.GONE);
            }

            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        /**
         * Replaces all groups. The list passed in is copied into the adapter's own list, so later
         * changes to it are not seen.
         */
        void addData(List<MultibiocategoryDataModel> multibiocategoryDataModels) {
            this.multibiocategoryDataModels.clear();
            this.multibiocategoryDataModels.addAll(multibiocategoryDataModels);
            notifyDataSetChanged();
        }

        /**
         * Appends without clearing and notifies on each call, so updateMultibio must call clear
         * first to avoid stacking results from earlier searches.
         */
        void addDataPartially(List<MultibiocategoryDataModel> multibiocategoryDataModels) {

            this.multibiocategoryDataModels.addAll(multibiocategoryDataModels);
            Log.e("size*", " " + this.multibiocategoryDataModels.size());
            notifyDataSetChanged();

        }

        void clear() {
            this.multibiocategoryDataModels.clear();
            notifyDataSetChanged();
        }

        /**
         * Keeps the member list from getChild by reference, so it shows the category model's own
         * list rather than a copy.
         */
        class HorizontalTeamMemberAdapter extends RecyclerView.Adapter<HorizontalTeamMemberAdapter.MemberViewHolder> {
            ArrayList<MultyBioDataModel> multiBioDataModels;

            HorizontalTeamMemberAdapter(ArrayList<MultyBioDataModel> multiBioDataModels) {
                this.multiBioDataModels = multiBioDataModels;
            }

            @Override
            public MemberViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View view = View.inflate(mActivity, R.layout.new_multibio_decider_member_layout, null);
                return new MemberViewHolder(view);
            }

            @Override
            public void onBindViewHolder(MemberViewHolder holder, int position) {
                holder.bindData(multiBioDataModels.get(position));
            }

            @Override
            public int getItemCount() {
                return multiBioDataModels.size();
            }

            class MemberViewHolder extends RecyclerView.ViewHolder {
                TextView memberName, memberRoll;

                public MemberViewHolder(View itemView) {
                    super(itemView);
                    memberName = (TextView) itemView.findViewById(R.id.tv_name);
                    memberRoll = (TextView) itemView.findViewById(R.id.tv_roll);
                }

                void bindData(MultyBioDataModel multyBioDataModel) {
                    memberName.setText(multyBioDataModel.getName());
                    memberRoll.setText(multyBioDataModel.getRole());
                    ImageView imageView = (ImageView) itemView.findViewById(com.hbb20.R.id.icon);
                    // The thumbnail is shown only when it is non-null, not the text "null" and not
                    // blank; otherwise the icon is hidden, so a recycled row does not show another
                    // member's picture.
                    if (multyBioDataModel.getImgThumb() != null && !multyBioDataModel.getImgThumb().equalsIgnoreCase("null") && !multyBioDataModel.getImgThumb().trim().isEmpty()) {
                        String imgURL = "" + multyBioDataModel.getImgThumb();

                        imageView.setVisibility(View.VISIBLE);
                        aQuery.id(imageView).image(imgURL, false, true, 0, R.drawable.no_img_large);
                    } else {
                        imageView.setVisibility(View.GONE);
                    }

                    // Tapping a member card fills the shared detail area and opens that member's
                    // first section tab through updateMember.
                    itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            updateMember(multyBioDataModel);
                        }
                    });
                }
            }
        }

        //class team member adapter
        class VerticalTeamMemberAdapter extends RecyclerView.Adapter<VerticalTeamMemberAdapter.MemberViewHolder> {
            /**
             * Holds the given list by reference. addpartially, addData and clearAll change that
             * same list in place, including a category model's own member list.
             */
            ArrayList<MultyBioDataModel> multiBioDataModels;

            VerticalTeamMemberAdapter(ArrayList<MultyBioDataModel> multiBioDataModels) {
                this.multiBioDataModels = multiBioDataModels;
            }

            void addpartially(ArrayList<MultyBioDataModel> multiBioDataModels) {
                this.multiBioDataModels.addAll(multiBioDataModels);
                this.notifyDataSetChanged();

            }

            void addData(ArrayList<MultyBioDataModel> multiBioDataModels) {
                this.multiBioDataModels.clear();

                this.multiBioDataModels.addAll(multiBioDataModels);

                this.notifyDataSetChanged();
            }

            void clearAll() {
                multiBioDataModels.clear();
                this.notifyDataSetChanged();
            }

            @Override
            public MemberViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                // Rows reuse the group header layout, so the separator is shown and the arrow is
                // greyed in the constructor, once per holder.
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.new_multibio_decider_list_group_single_item, parent, false);
                return new MemberViewHolder(view);
            }

            @Override
            public void onBindViewHolder(MemberViewHolder holder, int position) {
                holder.bindData(multiBioDataModels.get(position));
            }

            @Override
            public int getItemCount() {
                return multiBioDataModels.size();
            }

            class MemberViewHolder extends RecyclerView.ViewHolder {
                TextView memberName, memberRoll;

                public MemberViewHolder(View itemView) {
                    super(itemView);
                    memberName = (TextView) itemView.findViewById(R.id.tv_name);
                    memberRoll = (TextView) itemView.findViewById(R.id.tv_roll);
                    itemView.findViewById(R.id.seperator).setVisibility(View.VISIBLE);
                    ((ImageView) itemView.findViewById(R.id.im_expandarrow)).setColorFilter(Color.GRAY);
                }

                void bindData(MultyBioDataModel multyBioDataModel) {

                    memberName.setText(multyBioDataModel.getName());
                    memberRoll.setText(multyBioDataModel.getRole());

                    ImageView imageView = (ImageView) itemView.findViewById(com.hbb20.R.id.icon);
                    // Without a usable thumbnail the view is still rebound, using an empty URL
                    // with the placeholder as fallback, because rows are recycled and would
                    // otherwise keep an earlier image.
                    if (multyBioDataModel.getImgThumb() != null && !multyBioDataModel.getImgThumb().equalsIgnoreCase("null")) {
                        String imgURL = "" + multyBioDataModel.getImgThumb();
                        aQuery.id(imageView).image(imgURL, false, true, 0, R.drawable.no_img_large);
                    } else {
                        aQuery.id(imageView).image("", false, true, 0, R.drawable.no_img_large);
                    }

                    itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            updateMember(multyBioDataModel);
                        }
                    });
                }
            }
        }
    }

    /**
     * Works on views in the activity's layout, not this fragment's. It loads the member's section
     * tabs from the database and opens the first one at once through the activity handler. If that
     * lookup returns no tabs, get(0) throws IndexOutOfBoundsException.
     */
    public void updateMember(MultyBioDataModel teamMember) {

        final View bioDetails = mActivity.findViewById(R.id.bio_details);
        // The listener captures this member, so each call replaces it and the dialog shows the
        // member tapped last.
        mActivity.findViewById(R.id.ll_bio_details).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utility.showDialog(mActivity, teamMember.getName(),
                        teamMember.getRole());
            }
        });

        int bgColor = Color.parseColor("#" + mActivity.dataHelper.getmHomeTopBarModel().getBackground_color());
        int textColor = Color.parseColor("#" + mActivity.dataHelper.getmHomeTopBarModel().getText_color());
        bioDetails.setBackgroundColor(bgColor);
        bioTabRecyclerView = (RecyclerView) mActivity.findViewById(R.id.bioTabRecycleView);
        bioTabRecyclerView.setBackgroundColor(Utility.getNearestColor(bgColor,0.7));
        LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity);
        DBProvider provider = DBProvider.getDatabaseHandle();
        provider.open();
        ArrayList<HomeTabData> tabDatas = provider.getSectionsTableManager().getSectionTabsForMultiBio(teamMember);
        Message msg=new Message();
        // The activity handler opens a section child fragment from the bundle, which names TestWeb
        // as the fragment class and carries the member and its first section tab.
        msg.arg1=AppConstants.ACTION_OPEN_SECTION_CHILD_FRAGMENT;
        Bundle bundle=new Bundle();
        bundle.putString("PROPERTY_FRAGMENT_NAME", TestWeb.class.getName());
        bundle.putParcelable("DATA_BUNDLE_TEAM_MEMBER",teamMember);
        bundle.putParcelable("HOME_TAB_DATA",tabDatas.get(0));
        msg.obj=bundle;

        ((HolderActivity)getActivity()).mHandler.sendMessage(msg);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        // Replaces the detail tabs. selectedPosition is not reset here; onBackStackChanged sets it
        // back to 0 once TestWeb is the last fragment.
        memberInfoTabAdaper.addAll(tabDatas);

        bioTabRecyclerView.setLayoutManager(layoutManager);
        bioTabRecyclerView.setAdapter(memberInfoTabAdaper);
        memberInfoTabAdaper.notifyDataSetChanged();
        ((TextView) mActivity.findViewById(R.id.tv_title)).setText(teamMember.getName());
        ((TextView) mActivity.findViewById(R.id.tv_description)).setText(teamMember.getRole());
        ImageView imageView = (ImageView) mActivity.findViewById(R.id.memberImage);
        ((TextView) mActivity.findViewById(R.id.tv_title)).setTextColor(textColor);
        ((TextView) mActivity.findViewById(R.id.tv_description)).setTextColor(textColor);
        // The same non-null, not "null" and not blank check as the cards. Only a member with a
        // thumbnail gets a clickable photo, which opens the gallery.
        if (teamMember.getImgThumb() != null && !teamMember.getImgThumb().equalsIgnoreCase("null") && !teamMember.getImgThumb().trim().isEmpty()) {
            String imgURL = "" + teamMember.getImgThumb();
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openBioImage(teamMember);
                }
            });
            aQuery.id(imageView).image(imgURL, false, true, 0, R.drawable.no_img_large);
            imageView.clearColorFilter();
        } else {
            // Without a thumbnail the placeholder is tinted with the text colour and the click
            // listener is removed, so the previous member's gallery action does not stay attached.
            imageView.setColorFilter(textColor);
            aQuery.id(imageView).image("", false, true, 0, R.drawable.no_img_large);
            imageView.setOnClickListener(null);
        }
    }

    /**
     * Tab mode adds each top-level category's direct members plus the members of every
     * subcategory. List mode adds only direct members. A category with 2 direct members and two
     * subcategories of 3 each gives 8 entries in tab mode and 2 in list mode. Duplicates are kept.
     */
    public void initSearchData(ArrayList<MultibiocategoryDataModel> multibiocategoryDataModels) {
        multiBioDataForSearch.clear();
        if (isShowTab)
            for (MultibiocategoryDataModel multibiocategoryDataModel : multibiocategoryDataModels) {
                multiBioDataForSearch.addAll(multibiocategoryDataModel.getMultybiodata());
                for (MultibiocategoryDataModel subCategory : multibiocategoryDataModel.getMultybiocategorydata()) {
                    multiBioDataForSearch.addAll(subCategory.getMultybiodata());
                }
            }
        else
            for (MultibiocategoryDataModel multibiocategoryDataModel : multibiocategoryDataModels) {
                multiBioDataForSearch.addAll(multibiocategoryDataModel.getMultybiodata());
            }


    }

    /**
     * Scrolls horizontally so that the item's centre meets the list's centre. For a 1000 px wide
     * list with scrollX 0 and an item at left 700 with width 200, the centre is 800 and the list
     * scrolls by 800 - 0 - 500 = 300.
     */
    private void scrollToCenter(RecyclerView recyclerView, View item) {
        int scrollX = recyclerView.getScrollX();
        int halfWidth = recyclerView.getWidth() / 2;
        int viewCenterX = item.getLeft() + (item.getWidth() / 2);
        int scrollBy = viewCenterX - scrollX - halfWidth;
        recyclerView.smoothScrollBy(scrollBy, 0);
    }

    public class MultiBioBaseFragment extends BaseFragment {


    }

    @Override
    public void onBackStackChanged() {

        // The check runs 400 ms after the change event, on the main thread, and reads the fragment
        // manager's list at that time.
        if (isBackStackUpdated) {
            Handler handler=new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    isBackStackUpdated = false;
                    boolean isBioOnTop = false;
                    try {
                        List<Fragment> fragmentManagerFragments = new ArrayList<Fragment>();
                        // Null entries are skipped, and only the last remaining fragment is
                        // compared by class name with TestWeb. Any exception is printed and leaves
                        // isBioOnTop false, so nothing is reset.
                        Collection<Fragment> fragmentCollection = mActivity.getSupportFragmentManager().getFragments();
                        for (Fragment fragment : fragmentCollection) {
                            if (fragment != null) {
                                fragmentManagerFragments.add(fragment);
                            }
                        }
                        if (fragmentManagerFragments.size() > 0) {
                            if (fragmentManagerFragments.get(fragmentManagerFragments.size() - 1).getClass().getName().equalsIgnoreCase(TestWeb.class.getName())) {
                                isBioOnTop = true;

                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // When the bio fragment is on top again, the first detail tab is marked
                    // selected and scrolled into view, matching the first section tab that
                    // updateMember opens.
                    if (isBioOnTop) {
                        memberInfoTabAdaper.selectedPosition = 0;
                        memberInfoTabAdaper.notifyDataSetChanged();
                        bioTabRecyclerView.smoothScrollToPosition(0);
                    }
                    isBackStackUpdated = true;
                }
            },400);


        }

    }

    /**
     * Holds the member's section tabs shown in the detail strip. selectedPosition is the row drawn
     * in bold with an underline; taps and the back-stack listener change it.
     */
    class MemberInfoTabAdaper extends RecyclerView.Adapter<MemberInfoTabAdaper.MemberInfoTabViewHolder> {
        List<HomeTabData> tabDatas = new ArrayList<>();
        int selectedPosition = 0;

        public MemberInfoTabAdaper() {
        }

        /**
         * Replaces the tabs with a copy of the given list and redraws all rows.
         */
        public void addAll(List<HomeTabData> tabDatas) {
            this.tabDatas.clear();

            this.tabDatas.addAll(tabDatas);
            notifyDataSetChanged();
        }

        @Override
        public MemberInfoTabViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.new_multibio_member_detail_tab_item, parent, false);
            return new MemberInfoTabViewHolder(view);
        }

        @Override
        public void onBindViewHolder(MemberInfoTabViewHolder holder, int position) {
            holder.onBind(this, position);
        }

        @Override
        public int getItemCount() {
            return tabDatas.size();
        }

        public HomeTabData getTabData(int position) {
            return tabDatas.get(position);
        }

        class MemberInfoTabViewHolder extends RecyclerView.ViewHolder {
            TextView tv_item_name;
            HomeTabData homeTabData = null;
            View.OnClickListener listener;

            public MemberInfoTabViewHolder(View view) {
                super(view);
                this.tv_item_name = (TextView) view.findViewById(R.id.row_urbar_item_name);
            }

            /**
             * Every bind recolours the row from the top-bar text colour and marks it bold with an
             * underline only when its position equals selectedPosition. The click listener
             * captures the bound position.
             */
            public void onBind(final MemberInfoTabAdaper tabAdaper, final int pos) {
                Log.d(getClass().getSimpleName(), "bind at" + pos + tabAdaper.getTabData(pos).getTab_custom_name());
                tv_item_name.setText(tabAdaper.getTabData(pos).getTab_custom_name());
                ((TextView) itemView.findViewById(R.id.row_urbar_item_name)).setTextColor(Color.parseColor("#" + mActivity.dataHelper.getmHomeTopBarModel().getText_color()));
                if (selectedPosition == pos) {

                    ((TextView) itemView.findViewById(R.id.row_urbar_item_name)).setTypeface(null, Typeface.BOLD);
                    itemView.findViewById(R.id.underline).setBackgroundColor(Color.parseColor("#" + mActivity.dataHelper.getmHomeTopBarModel().getText_color()));
                } else {
                    ((TextView) itemView.findViewById(R.id.row_urbar_item_name)).setTypeface(null, Typeface.NORMAL);
                    itemView.findViewById(R.id.underline).setBackgroundColor(Color.TRANSPARENT);
                }
                listener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.d(getClass().getSimpleName(), "selected postion is ?" + pos);
                        selectedPosition = pos;
                        // Changes the tapped HomeTabData in the adapter's own list: no menu, a
                        // back button, and the stack cleared up to TestWeb, so the new section
                        // replaces earlier tab fragments instead of piling up above the bio.
                        homeTabData = tabAdaper.getTabData(selectedPosition);
                        Message message=new Message();
                        message.arg1=AppConstants.ACTION_OPEN_SECTION_FRAGMENT;
                        homeTabData.setShowMenu(false);
                        homeTabData.setShowBackButton(true);
                        homeTabData.setIsShowMenuApplied(true);
                        homeTabData.setClearStack(true);
                        homeTabData.setClearUptoFragment(TestWeb.class.getName());
                        // Pending transactions are run before the open request is sent, so the
                        // activity's clear-up-to step sees the current stack.
                        getFragmentManager().executePendingTransactions();
                        message.obj=homeTabData;
                        mActivity.mHandler.sendMessage(message);

                        // Rebinds every row so the bold and underline move to the tapped tab, then
                        // centres the tapped view 50 ms later.
                        tabAdaper.notifyDataSetChanged();
                        bioTabRecyclerView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                scrollToCenter(bioTabRecyclerView, v);
                            }
                        }, 50);
                    }
                };
                itemView.setOnClickListener(listener);

            }

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onResume, so the listener does not outlive the fragment.
        getFragmentManager().removeOnBackStackChangedListener(this);
    }

    @Override
    public void onResume() {
        // Registered on every resume, replacing any earlier registration, and removed in onDestroy.
        getFragmentManager().removeOnBackStackChangedListener(this);
        getFragmentManager().addOnBackStackChangedListener(this);
        super.onResume();
    }

    /**
     * Builds a one-photo list from the member's large image, thumbnail and role as caption, and
     * starts the class GalleryFragment as an activity at position 0, headed by this section's
     * custom name.
     */
    private void openBioImage(MultyBioDataModel model) {

        PhotoDataModel photoDataModel = new PhotoDataModel();
        photoDataModel.setLargeImg(model.getImg());
        photoDataModel.setThumbImg(model.getImgThumb());
        photoDataModel.setCaption(model.getRole());

        ArrayList<PhotoDataModel> photos = new ArrayList<PhotoDataModel>();
        photos.add(photoDataModel);

        Intent i = new Intent();
        Bundle bundle = new Bundle();

        bundle.putParcelableArrayList("PROPERTY_PHOTO_PHOTOLIST", photos);
        bundle.putInt("POSITION", 0);
        bundle.putParcelable("HOME_TAB_DATA", homeTabData);
        bundle.putString("heading", homeTabData.getTab_custom_name());
        i.putExtras(bundle);
        i.setClass(getActivity(), GalleryFragment.class);
        startActivity(i);

    }

    /**
     * Holds the top-level categories in tab mode. Its main use is updateContentOfSelectedTab,
     * which turns one category into the groups of the expandable list.
     */
    class MultibioCategoryTabAdapter extends RecyclerView.Adapter<MultibioCategoryTabAdapter.TabViewHolder> {
        ArrayList<MultibiocategoryDataModel> multibiocategoryDataModels;

        public MultibioCategoryTabAdapter() {
            multibiocategoryDataModels = new ArrayList<>();
        }

        @Override
        public TabViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = View.inflate(mActivity, R.layout.new_multibio_tab_item, null);
            return new TabViewHolder(view);
        }

        @Override
        public void onBindViewHolder(TabViewHolder holder, int position) {
            holder.bindData(position);
        }

        @Override
        public int getItemCount() {
            return multibiocategoryDataModels.size();
        }

        /**
         * Replaces the categories. Tab indices from addTabs point into this list, so both must be
         * built from the same data.
         */
        void addData(List<MultibiocategoryDataModel> multibiocategoryDataModels) {
            this.multibiocategoryDataModels.clear();
            this.multibiocategoryDataModels.addAll(multibiocategoryDataModels);
            notifyDataSetChanged();
        }

        /**
         * For a tab whose category has subcategories A and B and 4 direct members, the groups
         * become A, B and then a hidden group of the 4, which the observer expands. The hidden
         * group is added only when direct members exist. position must be a valid index into the
         * categories.
         */
        public void updateContentOfSelectedTab(int position) {
            selectedTab = position;
            ArrayList<MultibiocategoryDataModel> categoryDataModels = new ArrayList<>();
            ArrayList<MultyBioDataModel> multyBioDataModels = new ArrayList<>();
            multyBioDataModels.addAll(multibiocategoryDataModels.get(position).getMultybiodata());
            MultibiocategoryDataModel tempCat = new MultibiocategoryDataModel(0, Integer.parseInt(app.getAppId()), null, null);
            tempCat.setCategoryName(HIDDEN_CATEGORY);
            tempCat.setMultybiodata(multyBioDataModels);
            categoryDataModels.addAll(multibiocategoryDataModels.get(position).getMultybiocategorydata());
            if (tempCat.getMultybiodata().size() > 0)
                categoryDataModels.add(tempCat);
            multibioExpandableListAdapter.addData(categoryDataModels);
            // Rebinds the tab rows so the bold and underline follow selectedTab.
            multibioCategoryTabAdapter.notifyDataSetChanged();
        }

        class TabViewHolder extends RecyclerView.ViewHolder {
            TextView textView;

            public TabViewHolder(View itemView) {
                super(itemView);
                textView = (TextView) itemView.findViewById(R.id.row_urbar_item_name);
            }

            /**
             * The selected position gets bold text and an underline in the top-bar text colour;
             * other rows are drawn normal with a transparent underline, so recycled rows are
             * reset.
             */
            void bindData(final int position) {
                textView.setTextColor(Color.parseColor("#" + mActivity.dataHelper.getmHomeTopBarModel().getText_color()));
                textView.setTag(position);
                if (selectedTab == position) {
                    textView.setTypeface(null, Typeface.BOLD);
                    itemView.findViewById(R.id.underline).setBackgroundColor(Color.parseColor("#" + mActivity.dataHelper.getmHomeTopBarModel().getText_color()));
                } else {
                    textView.setTypeface(null, Typeface.NORMAL);
                    itemView.findViewById(R.id.underline).setBackgroundColor(Color.TRANSPARENT);
                }
                textView.setText(multibiocategoryDataModels.get(position).getCategoryName());
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        updateContentOfSelectedTab(position);
                    }
                });
            }
        }
    }

    /**
     * Synchronized on the fragment, the same lock the load task uses, so it cannot run between the
     * background assignment and its search-list rebuild. In tab mode the tab adapter is filled
     * only once; later calls just restore the selected tab.
     */
    private synchronized void updateContent() {
        if (defaultMultiBioData != null) {
            if (isShowTab) {
                if (multibioCategoryTabAdapter.getItemCount() == 0) {
                    multibioCategoryTabAdapter.addData(defaultMultiBioData);
                    resetTabPosition();
                } else {
                    resetTabPosition();
                }
            } else {
                multibioExpandableListAdapter.addData(defaultMultiBioData);
            }
        } else {
            // A null result becomes an empty list. doInBackground may still replace it with loaded
            // data afterwards.
            defaultMultiBioData = new ArrayList<>();
        }
        // Runs on every call, so the search list always matches the data being shown.
        initSearchData(defaultMultiBioData);
    }

    /**
     * Nothing happens until tabs exist, and selectedTab must be below the tab count, since
     * getTabAt returns null otherwise. Selecting a tab other than the current one fires
     * onTabSelected at once; the delayed call refreshes the list 300 ms later either way, which
     * also covers reselecting the same tab.
     */
    private void resetTabPosition() {
        if (tabLayout.getTabCount() > 0) {
            tabLayout.getTabAt(selectedTab).select();
            tabLayout.setVisibility(View.VISIBLE);
            tabLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    multibioCategoryTabAdapter.updateContentOfSelectedTab(selectedTab);
                }
            }, 300);
        }
    }

    /**
     * The loader appears in onPreExecute, the database read and parse run in doInBackground, and
     * onPostExecute fills the tabs or the list on the main thread.
     */
    private class GetMultiBioData extends AsyncTask<Void, Void, Void> {
        SnapProgressLoader mProgressDialog;

        @Override
        protected void onPreExecute() {
            mProgressDialog = new SnapProgressLoader();
            mProgressDialog.init(mActivity, "", null, true);
            mProgressDialog.show(mActivity.getFragmentManager(), "");
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // The loader is dismissed 2 seconds later, and only if it is still showing and the
            // activity is not finishing. Any exception while posting is printed and the loader is
            // left alone.
            if (mProgressDialog != null && mProgressDialog.getDialog() != null && mProgressDialog.getDialog().isShowing() && !mActivity.isFinishing())
                try {
                    rootLayout.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mProgressDialog.dismiss();
                        }
                    }, 2000);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            // An empty or missing result shows a non-cancelable alert, titled with the section
            // name, that only has an OK button.
            if (defaultMultiBioData == null || defaultMultiBioData.size() == 0) {
                new AlertDialog.Builder(getActivity())
                        .setTitle(homeTabData.getTab_custom_name())
                        .setCancelable(false)
                        .setMessage(com.galnevel.core.R.string.no_content_found)
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).show();
            }
            // In tab mode the tab adapter is filled before the tabs are built, because tab tags
            // index into it, and then the saved tab is selected.
            if (defaultMultiBioData == null) {
                defaultMultiBioData = new ArrayList<>();
            } else {
                if (isShowTab) {
                    multibioCategoryTabAdapter.addData(defaultMultiBioData);
                    addTabs(defaultMultiBioData);
                    resetTabPosition();

                } else {
                    multibioExpandableListAdapter.addData(defaultMultiBioData);
                }
            }
            super.onPostExecute(aVoid);
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Reads the section's stored JSON by section id and parses it with the app's parser.
            // Any failure, such as malformed JSON, is printed and leaves the earlier value in
            // place.
            DBProvider provider = DBProvider.getDatabaseHandle();
            provider.open();
            try {
                String data = provider.getSectionsTableManager().getTabData(homeTabData.get_id());
                ArrayList<MultibiocategoryDataModel> loaded = app.getParser().setMultiBiocategoryData(new JSONArray(data));
                synchronized (NMBDFragment.this) {
                    defaultMultiBioData = loaded;
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Whatever happened, the data ends up non-null and the search list is rebuilt
                // under the fragment's lock, so updateContent cannot interleave with it.
                synchronized (NMBDFragment.this) {
                    if (defaultMultiBioData == null) {
                        defaultMultiBioData = new ArrayList<>();
                    }
                    initSearchData(defaultMultiBioData);
                }
            }
            return null;
        }
    }

    class SearchTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        /**
         * Every edit runs a full search. Non-empty text shows the clear icon and hides the tabs,
         * since results replace the tab content; empty text hides the icon and shows the tabs
         * again only in tab mode.
         */
        @Override
        public void afterTextChanged(Editable s) {
            mSearchChanged = true;
            Log.d(getClass().getSimpleName(), s.toString());
            updateMultibio(s.toString());

            if (s.length() > 0) {
                rootLayout.findViewById(R.id.im_delete).setVisibility(View.VISIBLE);
                tabLayout.setVisibility(View.GONE);
            } else {
                rootLayout.findViewById(R.id.im_delete).setVisibility(View.GONE);
                if (isShowTab)
                    tabLayout.setVisibility(View.VISIBLE);

            }
        }
    }

    /**
     * Called before a tab's content replaces the list. Hidden-category groups are skipped because
     * they have no header to reopen them.
     */
    private void collapseAllGroup() {
        final int groupCount = multibioExpandableListAdapter.getGroupCount();
        for (int i = 0; i < groupCount; i++) {
            if (multibioExpandableListAdapter.isCollpsable(i)) {
                teamExpandableList.collapseGroup(i);
            }
        }
    }
}//end of fragment class

package com.galnevel.sections.multibio;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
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

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.galnevel.client.BaseFragment;
import com.galnevel.client.MyGalneVelApplication;
import com.galnevel.client.R;
import com.galnevel.client.RootActionController;
import com.galnevel.client.helper.NavigationControlModel;
import com.galnevel.core.api.ExtraRequestData;
import com.galnevel.core.util.Log;
import com.galnevel.core.util.sfCallback;
import com.galnevel.core.widgets.SnapProgressLoader;
import com.galnevel.customize.AppLayoutType;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.datamodel.entities.MultibiocategoryDataModel;
import com.galnevel.datamodel.entities.MultyBioDataModel;
import com.galnevel.datamodel.entities.PhotoDataModel;
import com.galnevel.db.DBProvider;
import com.galnevel.sections.photos.GalleryFragment;
import com.galnevel.utilities.AppConstants;
import com.galnevel.utilities.Utility;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.solovyev.android.views.llm.LinearLayoutManager;

/**
 * Listens to the back stack so that when TestWeb returns to the top, the member detail tabs go
 * back to their first entry; the inner adapters read and write this fragment's fields directly.
 */
public class NewMultiBioDeciderFragment extends BaseFragment implements FragmentManager.OnBackStackChangedListener {
    private static final String TAG = "NewMultiBioDeciderFragment";
    /**
     * The detail tab strip in the activity layout, looked up in updateMember; it stays null until
     * a member has been shown, which is why onBackStackChanged checks it.
     */
    private RecyclerView bioTabRecyclerView;
    private ExpandableListView teamExpandableList;
    /**
     * Section data taken from the arguments; its id forms the preference key and the
     * sections-table lookup, and its custom name is used as the dialog title and the gallery
     * heading.
     */
    private HomeTabData homeTabData;
    private EditText searchField;
    /**
     * Full category tree for the section; null until the loading task finishes or updateContent
     * runs, and resetMultibio reloads it into the list in flat mode.
     */
    private ArrayList<MultibiocategoryDataModel> defaultMultiBioData;
    private RecyclerView tabsView;
    /**
     * True when the three-level preference is set; this decides both whether the tab strip is
     * shown and how deep initSearchData flattens the tree.
     */
    private boolean isShowTab = true;

    private MultibioExpandableListAdapter multibioExpandableListAdapter;
    private MultibioCategoryTabAdapter multibioCategoryTabAdapter = null;
    private MemberInfoTabAdaper memberInfoTabAdaper;
    private View rootLayout;
    /**
     * Lets only one delayed back stack check be pending at a time; it is cleared when a check is
     * scheduled and set again when that check has run.
     */
    private boolean isBackStackUpdated = true;
    /**
     * Index of the selected category tab. It is a fragment field, so it survives view recreation
     * and resetTabPosition can restore the same tab.
     */
    private int selectedTab = 0;
    /**
     * Flat list of members searched by updateMultibio; it is created only when the fragment has
     * arguments.
     */
    private ArrayList<MultyBioDataModel> multiBioDataForSearch;
    /**
     * Kept in a field so onDestroyView can unregister the same observer that onCreateView
     * registered.
     */
    private DataSetObserver listObserver;
    // Category name of groups that are shown without a group header
    private static final String HIDDEN_CATEGORY = "****";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle b = getArguments();
        if (b != null) {
            homeTabData = b.getParcelable("HOME_TAB_DATA");
            multiBioDataForSearch = new ArrayList<>();
        }
        // Reads a per-section flag: for a section id of 12 the key is "is_3_level_multibio12", and
        // a missing key counts as false, which gives flat mode.
        boolean is3LevelEnabled = mActivity.getSharedPreferences("GALNEVEL_APP_DATA", Context.MODE_PRIVATE).getBoolean("is_3_level_multibio" + homeTabData.get_id(), false);
        Log.v("is3Level", is3LevelEnabled + "");
        isShowTab = is3LevelEnabled;
        // The adapters are created here rather than in onCreateView so the loading task can fill
        // them even if it finishes before or after the view is built.
        memberInfoTabAdaper = new MemberInfoTabAdaper();
        multibioCategoryTabAdapter = new MultibioCategoryTabAdapter();
        multibioExpandableListAdapter = new MultibioExpandableListAdapter();
        // From Honeycomb on, the task runs on the shared thread pool in Utility instead of the
        // default serial executor.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            new GetMultiBioData().executeOnExecutor(Utility.threadPoolExecutor);
        else new GetMultiBioData().execute();
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mActivity.setSectionBackgroundImage(homeTabData.get_id());
        // The layout is inflated without a parent.
        rootLayout = inflater.inflate(R.layout.new_multibio_decider_layout, null);
        teamExpandableList = rootLayout.findViewById(R.id.team_expandable_list);
        tabsView = rootLayout.findViewById(R.id.tabRecycleView);
        ((ImageView) rootLayout.findViewById(R.id.im_delete)).setColorFilter(Color.DKGRAY);
        rootLayout.findViewById(R.id.im_delete).setVisibility(View.GONE);
        if (isShowTab) {
            tabsView.setVisibility(View.VISIBLE);
            LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity);
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            tabsView.setLayoutManager(layoutManager);
            // In tab mode this color is set again at the end of the method from the top bar color,
            // which applies in both modes.
            tabsView.setBackgroundColor(Utility.getNearestColor(Color.RED, 0.7));
            tabsView.setAdapter(multibioCategoryTabAdapter);
        } else {
            tabsView.setVisibility(View.GONE);
        }

        rootLayout.findViewById(R.id.im_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clears the search and restores the full list or the selected tab.
                resetMultibio();
            }
        });
        searchField = rootLayout.findViewById(R.id.searchField);
        searchField.addTextChangedListener(new SearchTextWatcher());

        searchField.setTextColor(ColorStateList.valueOf(mActivity.getHomeTobBarTextColor()));
        if (Build.VERSION.SDK_INT >= 21)
            searchField.setBackgroundTintList(ColorStateList.valueOf(mActivity.getHomeTobBarTextColor()));
        teamExpandableList.setAdapter(multibioExpandableListAdapter);
        // Expanding a group collapses the other named groups, giving accordion behavior, while
        // header-less groups stay open because isCollpsable is false for them.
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
        // Hides the soft keyboard whenever the search field loses focus.
        searchField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
        });
        // After each data change, a header-less group in the last position is expanded so its
        // members appear without a header tap. For a tab with subcategories A and B plus direct
        // members, the list is A, B and a hidden group, and only that hidden group is opened here.
        listObserver = new DataSetObserver() {
            @Override
            public void onChanged() {
                if (multibioExpandableListAdapter.getGroupCount() > 0 && multibioExpandableListAdapter.getGroup(multibioExpandableListAdapter.getGroupCount() - 1).getCategoryName().equalsIgnoreCase(HIDDEN_CATEGORY))
                    teamExpandableList.expandGroup(multibioExpandableListAdapter.getGroupCount() - 1);

            }
        };
        multibioExpandableListAdapter.registerDataSetObserver(listObserver);
        // The top bar background is stored as hex digits without a leading '#', so one is
        // prepended before parsing.
        int color = Color.parseColor("#" + mActivity.dataHelper.getmHomeTopBarModel().getBackground_color());
        rootLayout.findViewById(R.id.searchBox).setBackgroundColor(color);
        tabsView.setBackgroundColor(Utility.getNearestColor(color, 0.7));
        // Fills the adapters if the task has already finished, for example when the view is
        // rebuilt on return from the back stack.
        updateContent();
        return rootLayout;
    }

    /**
     * Chooses between the cached and the remote bio by comparing the version stored with the bio
     * against the app's current data version from preferences (default "0"). For example, if the
     * preference holds "5" and the database row holds 4, the bio is downloaded again; if both hold
     * 5, the stored JSON is parsed and shown. Any exception, including a non-numeric version
     * string, is caught and printed, and nothing is shown.
     */
    private void fetchSavedBio(MultyBioDataModel multyBioDataModel) {
        DBProvider mDbProvider = DBProvider.getDatabaseHandle();
        try {
            mDbProvider.open();
            final SharedPreferences mPreferences = mActivity.getSharedPreferences("GALNEVEL_APP_DATA", Context.MODE_PRIVATE);
            long version = Long.parseLong(mPreferences.getString(((MyGalneVelApplication) mActivity.getApplicationContext()).getDataVersionKey(), "0"));
            boolean found = mDbProvider.getMBioContentTableManager().doesBioExist(multyBioDataModel.getId());
            if (found) {
                Log.i(TAG, "fetchSavedBio: Mbio found...verifying...");
                long dbVersion = mDbProvider.getMBioContentTableManager().getBioVersion(multyBioDataModel.getId());

                if (dbVersion != version) {
                    Log.i(TAG, "fetchSavedBio: Mbio dbVersion > " + dbVersion + "currentVersion > " + version);
                    Log.i(TAG, "fetchSavedBio: Mbio updating...");
                    fetchBioFromServer(multyBioDataModel, version);
                } else {
                    Log.i(TAG, "fetchSavedBio: Mbio already latest...");
                    String bio = mDbProvider.getMBioContentTableManager().retrieveMBioData(multyBioDataModel.getId());
                    Log.i(TAG, "fetchSavedBio: loading Mbio from DB :" + bio);
                    updateMember(parseStringToBioModel(bio));
                }
            } else {
                Log.i(TAG, "fetchSavedBio: Mbio not found...downloading...");
                fetchBioFromServer(multyBioDataModel, version);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Downloads one member's bio by id. On success the response is parsed and shown, then the raw
     * text is stored with the current version, so the next tap on that member under the same data
     * version is served by fetchSavedBio from the database. A response that does not parse, or a
     * request failure, shows a load-failed dialog, and nothing is stored.
     */
    private void fetchBioFromServer(final MultyBioDataModel multyBioDataModel, final long currentVersion) {
        sfCallback sfc = new sfCallback() {

            @Override
            public void onSuccess(Object results) {

                MultyBioDataModel bioModel = parseStringToBioModel(results.toString());

                if (bioModel != null) {
                    updateMember(bioModel);
                    Log.i(TAG, "fetchBioFromServer : SAVING Mbio in DB...");
                    DBProvider mDbProvider = DBProvider.getDatabaseHandle();
                    mDbProvider.open();
                    // The raw response is stored, in the same format that parseStringToBioModel
                    // reads back from the database.
                    mDbProvider.getMBioContentTableManager().insertSection(multyBioDataModel.getId(), results.toString(), String.valueOf(currentVersion));
                    Log.i(TAG, "fetchBioFromServer : SAVING Mbio success");

                } else {
                    Utility.showDialog(mActivity, mActivity.getString(com.hbb20.R.string.app_name), mActivity.getString(R.string.dialog_content_load_failed));

                }
            }

            @Override
            public void onFailure(Object results) {
                Utility.showDialog(mActivity, mActivity.getString(com.hbb20.R.string.app_name), mActivity.getString(R.string.dialog_content_load_failed));
            }
        };
        Log.i(TAG, "Calling API for MBIO");
        ExtraRequestData extraRequestData = new ExtraRequestData().setDoInBackground(false);
        extraRequestData.setMessage("Loading...");
        extraRequestData.addParam("multibio_id", "" + multyBioDataModel.getId());
        app.doGET(mActivity, "https://api.multibio.example/mobapps/getbio.json", sfc, extraRequestData);
    }

    /**
     * Expects a JSON object with a "result" object that holds a "multibio" object, and hands that
     * object to the app parser. A JSONException, for instance a missing key, is printed and null
     * is returned, which callers handle as a failed load.
     */
    private MultyBioDataModel parseStringToBioModel(String content) {
        JSONObject resultObj;
        MultyBioDataModel bioModel = null;
        JSONObject mObject;
        try {
            resultObj = (JSONObject) new JSONTokener(content).nextValue();
            mObject = resultObj.getJSONObject("result");
            bioModel = app.getParser().getMultibioObject(mObject.getJSONObject("multibio"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return bioModel;
    }

    /**
     * Rebuilds the list from search results. Members whose role or name contains the query,
     * ignoring case, are collected, and every ten matches are added as a header-less group. For 23
     * matches the groups hold 10, 10 and 3; for 20 matches they hold 10, 10 and an empty final
     * group. Each addDataPartially notifies the list, the observer expands the group that is last
     * at that moment, and because such groups are not collapsible all of them stay open. A null or
     * empty query restores the default view instead.
     */
    public void updateMultibio(String query) {
        multibioExpandableListAdapter.clear();
        Log.e("updateMultibio", "start :" + System.currentTimeMillis());
        if (query != null && !query.isEmpty()) {
            ArrayList<MultyBioDataModel> temp = new ArrayList<>();
            for (MultyBioDataModel multyBioDataModel : multiBioDataForSearch) {
                if (multyBioDataModel.getRole().toLowerCase().contains(query.toLowerCase()) || multyBioDataModel.getName().toLowerCase().contains(query.toLowerCase())) {
                    temp.add(multyBioDataModel);
                }
                // Results are handed to the list in chunks of ten
                if (temp.size() > 9) {
                    // The chunk is copied because temp is cleared and reused for the next ten,
                    // while the group must keep its own members.
                    ArrayList<MultyBioDataModel> chunkData = new ArrayList<>();
                    chunkData.addAll(temp);
                    MultibiocategoryDataModel fixModel = new MultibiocategoryDataModel(0, Integer.parseInt(app.getAppId()), null, null);
                    fixModel.setCategoryName(HIDDEN_CATEGORY);
                    fixModel.setMultybiodata(chunkData);
                    ArrayList<MultibiocategoryDataModel> categoryModels = new ArrayList<>();
                    categoryModels.add(fixModel);
                    multibioExpandableListAdapter.addDataPartially(categoryModels);
                    temp.clear();
                }
            }
            Log.e("updateMultibio", "start 2:" + System.currentTimeMillis());
            // The remainder group is added even when temp is empty.
            MultibiocategoryDataModel fixModel = new MultibiocategoryDataModel(0, Integer.parseInt(app.getAppId()), null, null);
            fixModel.setCategoryName(HIDDEN_CATEGORY);
            fixModel.setMultybiodata(temp);
            ArrayList<MultibiocategoryDataModel> categoryModels = new ArrayList<>();
            categoryModels.add(fixModel);
            multibioExpandableListAdapter.addDataPartially(categoryModels);
            Log.e("updateMultibio", "start 3:" + System.currentTimeMillis());
        } else if (TextUtils.isEmpty(query)) {
            resetMultibio();
        }
        Log.e("updateMultibio", "end :" + System.currentTimeMillis());

    }

    /**
     * Restores the non-search view. In tab mode the selected tab is applied again only when the
     * strip already has laid-out children; in flat mode the whole tree is reloaded. The text is
     * cleared only when it is not empty because setText("") fires SearchTextWatcher, which calls
     * updateMultibio("") and then this method again; on that second pass the text is empty, so the
     * cycle stops after one round.
     */
    public void resetMultibio() {
        Log.e("resetMultibio", "start");
        if (isShowTab) {
            if (tabsView.getChildCount() > 0) {
                tabsView.setVisibility(View.VISIBLE);
                resetTabPosition();
            }
        } else {
            tabsView.setVisibility(View.GONE);
            multibioExpandableListAdapter.addData(defaultMultiBioData);
        }
        rootLayout.findViewById(R.id.im_delete).setVisibility(View.GONE);
        if (!TextUtils.isEmpty(searchField.getText())) {
            searchField.setText("");
        }
        Log.e("resetMultibio", "end");
    }

    /**
     * Flattens the tree into the search pool. In tab mode each top category contributes its direct
     * members plus the members of each of its subcategories; in flat mode only the direct members
     * count. A top category with 2 direct members and two subcategories of 3 each adds 8 members
     * in tab mode and 2 in flat mode.
     */
    public void initSearchData(ArrayList<MultibiocategoryDataModel> multiBioData) {
        multiBioDataForSearch.clear();
        if (isShowTab) {
            for (MultibiocategoryDataModel temp : multiBioData) {
                multiBioDataForSearch.addAll(temp.getMultybiodata());
                for (MultibiocategoryDataModel tempInner : temp.getMultybiocategorydata()) {
                    multiBioDataForSearch.addAll(tempInner.getMultybiodata());
                }
            }
        } else {
            for (MultibiocategoryDataModel temp : multiBioData) {
                multiBioDataForSearch.addAll(temp.getMultybiodata());
            }
        }

    }

    /**
     * Scrolls so the tapped view's center lines up with the list's center. With a list width of
     * 1000, a view left of 700, a view width of 200 and a scrollX of 0, the view center is 800,
     * the list center is 500, and the list scrolls 300 pixels to the right.
     */
    private void scrollToCenter(RecyclerView targetList, View centerView) {

        int scroll = targetList.getScrollX();
        int parentCenter = targetList.getWidth() / 2;
        int viewCenter = centerView.getLeft() + (centerView.getWidth() / 2);
        targetList.smoothScrollBy((viewCenter - scroll - parentCenter), 0);

    }

    /**
     * Each back stack change schedules one check 400 ms later; further changes within that window
     * are ignored because isBackStackUpdated stays false until the check has run.
     */
    @Override
    public void onBackStackChanged() {
        if (isBackStackUpdated) {
            isBackStackUpdated = false;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Check whether the member's TestWeb screen is the topmost fragment
                    boolean flag = false;
                    try {
                        // Null entries are skipped so that the last non-null fragment counts as
                        // the topmost one.
                        List<Fragment> mList = new ArrayList<Fragment>();
                        for (Fragment f : mActivity.getSupportFragmentManager().getFragments()) {
                            if (f != null)
                                mList.add(f);
                        }

                        if (mList.size() > 0 && mList.get(mList.size() - 1).getClass().getName().equalsIgnoreCase(TestWeb.class.getName()))
                            flag = true;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if (flag) {
                        // When TestWeb is on top, the first detail tab is marked selected and the
                        // strip scrolls back to its start.
                        memberInfoTabAdaper.selectedPosition = 0;
                        memberInfoTabAdaper.notifyDataSetChanged();
                        if (bioTabRecyclerView != null)
                            bioTabRecyclerView.smoothScrollToPosition(0);
                    }

                    isBackStackUpdated = true;
                }
            }, 400);
        }
    }

    /**
     * Shows a member's details in views of the activity layout, not this fragment's. It loads the
     * member's section tabs from the database, asks the activity handler to open the first tab as
     * a TestWeb child screen, fills the detail tab strip, sets the name, role and image, and then
     * calls resetMultibio, so any active search is cleared after a member is opened.
     */
    public void updateMember(final MultyBioDataModel teamMember) {
        View bioDetailLayout = mActivity.findViewById(R.id.bio_details);
        // Tapping the detail header shows the full name and role in a dialog.
        mActivity.findViewById(R.id.ll_bio_details).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utility.showDialog(mActivity, teamMember.getName(), teamMember.getRole());
            }
        });


        int background_color = Color.parseColor("#" + mActivity.dataHelper.getmHomeTopBarModel().getBackground_color());
        int text_color = Color.parseColor("#" + mActivity.dataHelper.getmHomeTopBarModel().getText_color());
        bioDetailLayout.setBackgroundColor(background_color);
        bioTabRecyclerView = mActivity.findViewById(R.id.bioTabRecycleView);
        bioTabRecyclerView.setBackgroundColor(Utility.getNearestColor(background_color, 0.7));

        android.support.v7.widget.LinearLayoutManager layoutManager = new android.support.v7.widget.LinearLayoutManager(mActivity);
        DBProvider mDBProvider = DBProvider.getDatabaseHandle();
        mDBProvider.open();
        // Every later get(0) needs this list to hold at least one tab; an empty list throws at the
        // first get(0).
        ArrayList<HomeTabData> homeTabDatas = mDBProvider.getSectionsTableManager().getSectionTabsForMultiBio(teamMember);
        Message msg = new Message();
        msg.arg1 = AppConstants.ACTION_OPEN_SECTION_CHILD_FRAGMENT;
        Bundle bundle = new Bundle();
        // The first tab gets a copied navigation model that shows the box below the top bar before
        // it goes into the bundle.
        NavigationControlModel copiedModel = RootActionController.getChildNavigationControlModel(homeTabDatas.get(0).getTab_custom_name());
        copiedModel.setShowBoxBelowTopBar(true);
        homeTabDatas.get(0).setNavigationControlModel(copiedModel);
        bundle.putString("PROPERTY_FRAGMENT_NAME", TestWeb.class.getName());
        bundle.putParcelable("DATA_BUNDLE_TEAM_MEMBER", teamMember);
        bundle.putParcelable("HOME_TAB_DATA", homeTabDatas.get(0));
        msg.obj = bundle;
        // The message carries the TestWeb class name, the member and its first tab, and the
        // activity's handler is the one that opens the screen.
        mActivity.mHandler.sendMessage(msg);
        layoutManager.setOrientation(android.support.v7.widget.LinearLayoutManager.HORIZONTAL);

        // The detail tab selection is not reset here; onBackStackChanged sets it back to the first
        // tab once TestWeb is on top.
        memberInfoTabAdaper.addAll(homeTabDatas);
        bioTabRecyclerView.setLayoutManager(layoutManager);
        bioTabRecyclerView.setAdapter(memberInfoTabAdaper);
        memberInfoTabAdaper.notifyDataSetChanged();

        ((TextView) mActivity.findViewById(R.id.tv_title)).setText(teamMember.getName());
        ((TextView) mActivity.findViewById(R.id.tv_description)).setText(teamMember.getRole());
        ImageView memberImage = mActivity.findViewById(R.id.memberImage);
        ((TextView) mActivity.findViewById(R.id.tv_title)).setTextColor(text_color);
        ((TextView) mActivity.findViewById(R.id.tv_description)).setTextColor(text_color);

        // A thumbnail counts as present only when it is non-null, is not the literal text "null"
        // and is not blank; only then does tapping the image open the gallery.
        if (teamMember.getImgThumb() != null && !teamMember.getImgThumb().equalsIgnoreCase("null") && !teamMember.getImgThumb().trim().isEmpty()) {
            String url = "" + teamMember.getImgThumb();
            memberImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openBioImage(teamMember);
                }
            });
            // The image view is reused for each member, and the else branch tints the placeholder,
            // so the tint is removed before a real photo loads.
            memberImage.clearColorFilter();
            // Both listener methods return false, so Glide still sets the placeholder, the error
            // drawable or the loaded image on the target itself.
            Glide.with(memberImage).load(url).apply(new RequestOptions().placeholder(R.drawable.no_img_large).error(R.drawable.no_img_large)).listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    Log.d(TAG, "onLoadFailed: error" + e);
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    Log.d(TAG, "onResourceReady: ");
                    return false;
                }
            }).into(memberImage);
        } else {
            memberImage.setColorFilter(text_color);
            // Loading an empty string falls through to the error drawable, so the tinted
            // placeholder is shown, and the click handler is removed.
            Glide.with(this).load("").apply(new RequestOptions().placeholder(R.drawable.no_img_large).error(R.drawable.no_img_large)).into(memberImage);
            memberImage.setOnClickListener(null);

        }
        resetMultibio();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the registration done in onResume.
        getFragmentManager().removeOnBackStackChangedListener(this);
    }

    @Override
    public void onResume() {
        // Removing before adding keeps exactly one registration even though onResume runs many
        // times.
        getFragmentManager().removeOnBackStackChangedListener(this);
        getFragmentManager().addOnBackStackChangedListener(this);
        super.onResume();
    }

    /**
     * Opens the gallery with a one-photo list at position 0, using the large image, the thumbnail
     * and the member's role as the caption.
     */
    private void openBioImage(MultyBioDataModel teamMember) {
        PhotoDataModel photoDataModel = new PhotoDataModel();
        photoDataModel.setLargeImg(teamMember.getImg());
        photoDataModel.setThumbImg(teamMember.getImgThumb());
        photoDataModel.setCaption(teamMember.getRole());
        ArrayList<PhotoDataModel> photoDataModelArrayList = new ArrayList<>();
        photoDataModelArrayList.add(photoDataModel);
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("PROPERTY_PHOTO_PHOTOLIST", photoDataModelArrayList);
        bundle.putInt("POSITION", 0);
        bundle.putParcelable("HOME_TAB_DATA", homeTabData);
        bundle.putString("heading", homeTabData.getTab_custom_name());
        RootActionController.openChildScreen(mActivity, bundle, GalleryFragment.class);

    }

    /**
     * Feeds the adapters from already loaded data when the view is (re)built. In tab mode the tab
     * list is filled only if it is still empty, so a rebuilt view keeps its tabs, and
     * resetTabPosition then restores selectedTab; flat mode reloads the list. Before the task
     * finishes, an empty list is set so that initSearchData and resetMultibio have a non-null
     * list, and the task later replaces it.
     */
    private void updateContent() {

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
            defaultMultiBioData = new ArrayList<>();
        }
        initSearchData(defaultMultiBioData);
    }


    /**
     * Scrolls the strip to the selected tab, then after 300 ms rebuilds the expandable list from
     * that tab, but only if the strip has laid-out children by then.
     */
    private void resetTabPosition() {
        tabsView.getLayoutManager().scrollToPosition(selectedTab);
        tabsView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (tabsView.getChildCount() > 0) {
                    multibioCategoryTabAdapter.updateContentOfSelectedTab(selectedTab);
                }

            }
        }, 300);

    }

    /**
     * Shows a progress loader, parses the section's stored category JSON off the main thread, and
     * in onPostExecute stores the result, fills the search pool and feeds the adapter for the
     * current mode.
     */
    private class GetMultiBioData extends AsyncTask<Void, Void, Void> {
        SnapProgressLoader mProgressDialog;
        ArrayList<MultibiocategoryDataModel> loadedData;

        @Override
        protected void onPreExecute() {
            mProgressDialog = new SnapProgressLoader();
            mProgressDialog.init(mActivity, "", null, true);
            mProgressDialog.show(mActivity.getFragmentManager(), "");
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            defaultMultiBioData = loadedData;
            initSearchData(defaultMultiBioData);
            try {
                rootLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The loader is closed 2 seconds after the data arrives, allowing state
                        // loss so it can close even if the activity has already saved its state.
                        mProgressDialog.dismissAllowingStateLoss();
                    }
                }, 2000);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // An empty result shows a non-cancelable dialog titled with the section name, and the
            // empty tree is still set on the adapters below.
            if (defaultMultiBioData == null || defaultMultiBioData.size() == 0) {
                new AlertDialog.Builder(getActivity())
                        .setTitle(homeTabData.getTab_custom_name())
                        .setCancelable(false)
                        .setMessage(com.galnevel.core.R.string.no_content_found)
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).show();
            }
            // doInBackground always leaves a non-null list, so after the task the else branch
            // runs.
            if (defaultMultiBioData == null) {
                defaultMultiBioData = new ArrayList<>();
            } else {
                if (isShowTab) {
                    // In tab mode the tab list is filled and the selected tab is applied after the
                    // strip lays out; otherwise the flat list gets the whole tree.
                    multibioCategoryTabAdapter.addData(defaultMultiBioData);
                    resetTabPosition();
                } else {
                    multibioExpandableListAdapter.addData(defaultMultiBioData);
                }

            }
            super.onPostExecute(aVoid);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            DBProvider mDbProvider = DBProvider.getDatabaseHandle();
            mDbProvider.open();
            try {
                // The sections table returns the section's data as a JSON array string, and the
                // app parser turns it into the category tree; any exception leaves loadedData
                // null, which the finally block replaces with an empty list.
                loadedData = app.getParser().setMultiBiocategoryData(new JSONArray(mDbProvider.getSectionsTableManager().getTabData(homeTabData.get_id())));
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (loadedData == null) {
                    loadedData = new ArrayList<>();
                }
                // The search pool is filled from this list in onPostExecute on the main thread.
            }
            return null;
        }
    }

    @Override
    public void updateActivityView() {
        super.updateActivityView();
        // The menu is hidden unless the layout type is LEFT_SLIDER or TOP_DOUBLE_BAR; the back
        // button is always shown and the login button always hidden.
        if (mActivity.dataHelper.getLayoutType() != AppLayoutType.LEFT_SLIDER &&
                mActivity.dataHelper.getLayoutType() != AppLayoutType.TOP_DOUBLE_BAR)
            mActivity.layoutHelper.hideMenu();
        mActivity.layoutHelper.showBackButton();
        mActivity.layoutHelper.hideLoginButton();
    }

    @Override
    public void onDestroyView() {
        Log.d(TAG, "onDestroyView: is called");
        // The adapter is created in onCreate and outlives the view, while each onCreateView
        // registers a new observer, so removing it here keeps observers from piling up across view
        // rebuilds.
        multibioExpandableListAdapter.unregisterDataSetObserver(listObserver);
        super.onDestroyView();
    }

    /**
     * Runs the search on every edit, including the clearing done by resetMultibio. With text
     * present the delete icon is shown and the tab strip hidden; with no text the icon is hidden
     * and the strip returns in tab mode.
     */
    class SearchTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            mSearchChanged = true;
            Log.d(getClass().getSimpleName(), editable.toString());
            updateMultibio(editable.toString());
            if (editable.length() > 0) {
                rootLayout.findViewById(R.id.im_delete).setVisibility(View.VISIBLE);
                tabsView.setVisibility(View.GONE);
            } else {
                rootLayout.findViewById(R.id.im_delete).setVisibility(View.GONE);
                if (isShowTab)
                    tabsView.setVisibility(View.VISIBLE);
            }
        }


    }

    private boolean mSearchChanged = false;

    /**
     * Each group is one category and has exactly one child row, which holds a RecyclerView of that
     * category's members: vertical for header-less groups, horizontal for named ones.
     */
    class MultibioExpandableListAdapter extends BaseExpandableListAdapter {
        ArrayList<MultibiocategoryDataModel> multibiocategoryDataModels;

        MultibioExpandableListAdapter() {
            multibiocategoryDataModels = new ArrayList<>();
        }

        @Override
        public int getGroupCount() {
            return multibiocategoryDataModels.size();
        }

        @Override
        public MultibiocategoryDataModel getGroup(int groupPosition) {
            return multibiocategoryDataModels.get(groupPosition);
        }

        /**
         * childPosition is ignored because each group has a single child. A category with
         * subcategories returns the members of its first subcategory; otherwise it returns its own
         * direct members.
         */
        @Override
        public ArrayList<MultyBioDataModel> getChild(int groupPosition, int childPosition) {
            if (multibiocategoryDataModels.get(groupPosition).getMultybiocategorydata().size() > 0)
                return multibiocategoryDataModels.get(groupPosition).getMultybiocategorydata().get(0).getMultybiodata();
            else return multibiocategoryDataModels.get(groupPosition).getMultybiodata();
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            // With one child per group, the child position is always 0, so the ids come out as 0,
            // 100, 200 and so on.
            return (groupPosition * 100) + childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
                                 ViewGroup parent) {
            // isExpanded indicates whether the group is expanded or collapsed
            if (convertView == null) {
                // Group rows reuse the layout of a single list item; the role text is hidden for
                // groups, and header-less groups hide their default block entirely.
                convertView = View.inflate(mActivity, R.layout.new_multibio_decider_list_group_single_item, null);
            }
            // The icon is set only when the group has an image value other than null or
            // "null".
            ((TextView) convertView.findViewById(R.id.tv_name)).setText(getGroup(groupPosition).getCategoryName());
            if (getGroup(groupPosition).getImg() != null && !getGroup(groupPosition).getImg().equalsIgnoreCase("null")) {
                String url = "" + getGroup(groupPosition).getImg();
                ImageView bioIcon = convertView.findViewById(com.hbb20.R.id.icon);
                Glide.with(NewMultiBioDeciderFragment.this).load(url).apply(new RequestOptions().placeholder(R.drawable.no_img_large).error(R.drawable.no_img_large)).into(bioIcon);
            }
            // The arrow points down (rotated 90 degrees) while the group is open.
            if (isExpanded) {
                convertView.findViewById(R.id.im_expandarrow).setRotation(90);
            } else {
                convertView.findViewById(R.id.im_expandarrow).setRotation(0);
            }
            convertView.findViewById(R.id.tv_roll).setVisibility(View.GONE);
            if (getGroup(groupPosition).getCategoryName().equalsIgnoreCase(HIDDEN_CATEGORY)) {
                convertView.findViewById(R.id.rl_group_default).setVisibility(View.GONE);
            } else {
                convertView.findViewById(R.id.rl_group_default).setVisibility(View.VISIBLE);
            }

            return convertView;
        }

        /**
         * Header-less groups report false, so the expand listener and collapseAllGroup never close
         * them.
         */
        public boolean isCollpsable(int groupPosition) {
            return !getGroup(groupPosition).getCategoryName().equalsIgnoreCase(HIDDEN_CATEGORY);

        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // Every group has exactly one child, the row that holds the members' list.
            return 1;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                                 View convertView, ViewGroup parent) {
            // A new layout manager and adapter are set on every bind because a recycled row may
            // still show another group's members; a group with no members hides the list.
            if (convertView == null)
                convertView = View.inflate(mActivity, R.layout.new_multibio_decider_vertical_child_list_layout, null);
            RecyclerView memberRecyclerView = convertView.findViewById(R.id.memberRecycleView);
            if (getChild(groupPosition, childPosition).size() > 0) {
                if (getGroup(groupPosition).getCategoryName().equalsIgnoreCase(HIDDEN_CATEGORY)) {
                    LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity);
                    layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                    memberRecyclerView.setLayoutManager(layoutManager);

                    memberRecyclerView.setAdapter(new VerticalTeamMemberAdapter(getChild(groupPosition, childPosition)));

                } else {
                    LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity);
                    layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                    memberRecyclerView.setLayoutManager(layoutManager);

                    memberRecyclerView.setAdapter(new HorizontalTeamMemberAdapter(getChild(groupPosition, childPosition)));
                }
                memberRecyclerView.setVisibility(View.VISIBLE);
            } else {
                memberRecyclerView.setVisibility(View.GONE);
            }

            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }


        /**
         * Vertical member list for header-less groups. It keeps a reference to the list it is
         * given, so addpartially, addData and clearAll change that same list.
         */
        class VerticalTeamMemberAdapter extends RecyclerView.Adapter<VerticalTeamMemberAdapter.MemberViewHolder> {
            ArrayList<MultyBioDataModel> multiBioDataModels;

            VerticalTeamMemberAdapter(ArrayList<MultyBioDataModel> multiBioDataModels) {
                this.multiBioDataModels = multiBioDataModels;
            }

            void addpartially(ArrayList<MultyBioDataModel> multiBioDataModels) {
                this.multiBioDataModels.addAll(multiBioDataModels);
                notifyDataSetChanged();
            }

            void addData(ArrayList<MultyBioDataModel> multiBioDataModels) {
                this.multiBioDataModels.clear();
                this.multiBioDataModels.addAll(multiBioDataModels);
                notifyDataSetChanged();
            }

            @Override
            public MemberViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                // Member rows reuse the group row layout; the constructor shows its separator and
                // grays the arrow.
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.new_multibio_decider_list_group_single_item, parent, false);
                return new MemberViewHolder(view);
            }

            void clearAll() {
                multiBioDataModels.clear();
                notifyDataSetChanged();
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
                    memberName = itemView.findViewById(R.id.tv_name);
                    memberRoll = itemView.findViewById(R.id.tv_roll);
                    itemView.findViewById(R.id.seperator).setVisibility(View.VISIBLE);
                    ((ImageView) itemView.findViewById(R.id.im_expandarrow)).setColorFilter(Color.GRAY);
                }

                /**
                 * A null or "null" thumbnail clears the icon so a recycled row does not keep the
                 * previous member's picture; loaded thumbnails use Glide's full disk cache.
                 * Tapping a row goes through fetchSavedBio.
                 */
                void bindData(final MultyBioDataModel multyBioDataModel) {
                    memberName.setText(multyBioDataModel.getName());
                    memberRoll.setText(multyBioDataModel.getRole());

                    ImageView bioIcon = itemView.findViewById(com.hbb20.R.id.icon);
                    if (multyBioDataModel.getImgThumb() != null && !multyBioDataModel.getImgThumb().equalsIgnoreCase("null")) {
                        String url = "" + multyBioDataModel.getImgThumb();
                        Glide.with(NewMultiBioDeciderFragment.this).load(url).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL)).into(bioIcon);
                    } else {
                        Glide.with(NewMultiBioDeciderFragment.this).clear(bioIcon);
                    }
                    itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            fetchSavedBio(multyBioDataModel);
                        }
                    });
                }
            }
        }

        /**
         * Horizontal member list for named categories, using the member card layout.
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
                    memberName = itemView.findViewById(R.id.tv_name);
                    memberRoll = itemView.findViewById(R.id.tv_roll);
                }

                void bindData(final MultyBioDataModel multyBioDataModel) {
                    memberName.setText(multyBioDataModel.getName());
                    memberRoll.setText(multyBioDataModel.getRole());
                    ImageView bioIcon = itemView.findViewById(com.hbb20.R.id.icon);
                    // Unlike the vertical list, a blank thumbnail also counts as missing; the icon
                    // is hidden then and made visible again for the next member with an image,
                    // since holders are recycled.
                    if (multyBioDataModel.getImgThumb() != null && !multyBioDataModel.getImgThumb().equalsIgnoreCase("null") && !multyBioDataModel.getImgThumb().trim().isEmpty()) {
                        String url = "" + multyBioDataModel.getImgThumb();
                        bioIcon.setVisibility(View.VISIBLE);
                        Glide.with(NewMultiBioDeciderFragment.this).load(url).apply(new RequestOptions().placeholder(R.drawable.no_img_large).error(R.drawable.no_img_large)).into(bioIcon);
                    } else {
                        bioIcon.setVisibility(View.GONE);
                    }
                    itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            fetchSavedBio(multyBioDataModel);
                        }
                    });
                }
            }
        }

        /**
         * Replaces all groups. The search field is revealed the first time the first category has
         * more than five direct members, for example six; once visible, it is not hidden here.
         */
        void addData(List<MultibiocategoryDataModel> multiBioDataModels) {
            multibiocategoryDataModels.clear();
            if (searchField.getVisibility() == View.GONE && !multiBioDataModels.isEmpty() && multiBioDataModels.get(0).getMultybiodata().size() > 5)
                searchField.setVisibility(View.VISIBLE);
            multibiocategoryDataModels.addAll(multiBioDataModels);

            notifyDataSetChanged();
        }

        /**
         * Appends without clearing; updateMultibio clears the list first and then adds its result
         * chunks through this method.
         */
        void addDataPartially(List<MultibiocategoryDataModel> multiBioDataModels) {
            this.multibiocategoryDataModels.addAll(multiBioDataModels);
            Log.e("size*", " " + this.multibiocategoryDataModels.size());
            notifyDataSetChanged();
        }

        void clear() {
            multibiocategoryDataModels.clear();
            notifyDataSetChanged();
        }
    }

    /**
     * Collapses every named category and leaves the header-less groups open.
     */
    private void collapseAllGroup() {
        for (int i = 0; i < multibioExpandableListAdapter.getGroupCount(); i++) {
            if (multibioExpandableListAdapter.isCollpsable(i))
                teamExpandableList.collapseGroup(i);
        }
    }

    /**
     * Top-level categories shown as tabs; choosing a tab rebuilds the expandable list from that
     * tab's contents.
     */
    class MultibioCategoryTabAdapter extends RecyclerView.Adapter<MultibioCategoryTabAdapter.TabViewHolder> {
        ArrayList<MultibiocategoryDataModel> multibiocategoryDataModels;

        MultibioCategoryTabAdapter() {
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

        void addData(List<MultibiocategoryDataModel> multiBioDataModels) {
            multibiocategoryDataModels.clear();
            multibiocategoryDataModels.addAll(multiBioDataModels);
            notifyDataSetChanged();
        }

        /**
         * Records the tab as selected and shows its subcategories in order, followed by one
         * header-less group with the tab's direct members, added only if there are any. A tab with
         * subcategories A and B and 3 direct members gives A, B and a hidden group of 3, which the
         * list observer expands. The members are copied so the new group does not share the tab's
         * list, and the tab strip is redrawn to move the bold style.
         */
        public void updateContentOfSelectedTab(int position) {
            selectedTab = position;
            ArrayList<MultibiocategoryDataModel> temp = new ArrayList<>();
            ArrayList<MultyBioDataModel> fixedTeamMember = new ArrayList<>();
            fixedTeamMember.addAll(multibiocategoryDataModels.get(position).getMultybiodata());
            MultibiocategoryDataModel fixModel = new MultibiocategoryDataModel(0, Integer.parseInt(app.getAppId()), null, null);
            fixModel.setCategoryName(HIDDEN_CATEGORY);
            fixModel.setMultybiodata(fixedTeamMember);
            temp.addAll(multibiocategoryDataModels.get(position).getMultybiocategorydata());
            if (fixModel.getMultybiodata().size() > 0)
                temp.add(fixModel);
            multibioExpandableListAdapter.addData(temp);
            multibioCategoryTabAdapter.notifyDataSetChanged();
        }

        class TabViewHolder extends RecyclerView.ViewHolder {
            TextView textView;

            public TabViewHolder(View itemView) {
                super(itemView);
                textView = itemView.findViewById(R.id.row_urbar_item_name);
            }

            /**
             * The selected tab is bold with an underline in the top bar text color; other tabs are
             * normal with a transparent underline. A click applies the tab at once, then after 30
             * ms centers it and collapses the named groups.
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
                    public void onClick(final View v) {
                        updateContentOfSelectedTab(position);
                        tabsView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                scrollToCenter(tabsView, v);
                                collapseAllGroup();
                            }
                        }, 30);
                    }
                });
            }
        }
    }

    /**
     * Detail tabs for the member shown in updateMember; selectedPosition marks the highlighted tab
     * and is reset to 0 by onBackStackChanged.
     */
    class MemberInfoTabAdaper extends RecyclerView.Adapter<MemberInfoTabAdaper.MemberInfoTabViewHolder> {
        List<HomeTabData> tabDatas = new ArrayList<>();
        int selectedPosition = 0;

        public MemberInfoTabAdaper() {
        }

        public void addAll(List<HomeTabData> tabList) {
            tabDatas.clear();
            tabDatas.addAll(tabList);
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
            /**
             * Inside this holder, homeTabData refers to this field, not the fragment's section
             * data.
             */
            HomeTabData homeTabData = null;
            View.OnClickListener listener;

            public MemberInfoTabViewHolder(View itemView) {
                super(itemView);
                tv_item_name = itemView.findViewById(R.id.row_urbar_item_name);

            }

            /**
             * Styles the tab in the same way as the category tabs. A click selects it, prepares
             * its tab data with a copied navigation model, a clear-stack flag and the TestWeb
             * class name, runs pending fragment transactions, sends ACTION_OPEN_SECTION_FRAGMENT
             * to the activity handler, redraws the strip and after 50 ms centers the tapped tab.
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
                    public void onClick(final View v) {
                        Log.d(getClass().getSimpleName(), "selected postion is ?" + pos);

                        selectedPosition = pos;
                        homeTabData = tabAdaper.getTabData(selectedPosition);
                        Message msg = new Message();
                        msg.arg1 = AppConstants.ACTION_OPEN_SECTION_FRAGMENT;
                        NavigationControlModel copiedModel = RootActionController.
                                getChildNavigationControlModel(homeTabData.getTab_custom_name());
                        copiedModel.setShowBoxBelowTopBar(true);
                        homeTabData.setNavigationControlModel(copiedModel);
                        homeTabData.setClearStack(true);
                        homeTabData.setClearUptoFragment(TestWeb.class.getName());
                        // Pending fragment transactions are run before the message is sent.
                        getFragmentManager().executePendingTransactions();
                        msg.obj = homeTabData;
                        mActivity.mHandler.sendMessage(msg);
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
}

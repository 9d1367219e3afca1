/*
 * Shows one tab's promotions as a searchable list, and opens a promotion's detail screen when a
 * row is tapped or when a push notification names it. The full list is loaded either from the
 * hosting activity's team member or from the tab's JSON stored in the local database, and is kept
 * in mOriginalPromotionDatas. The list the adapter shows is mPromotionDatas, which starts as the
 * same list object and is swapped for a filtered copy by the search box. When the fragment resumes
 * after a push, it posts the push's tab id to the backend. The Handler stores the returned array,
 * reloads the list, and asks the activity to open the matching promotion.
 */
package com.galnevel.sections.promotion;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.galnevel.client.BaseFragment;
import com.galnevel.client.HolderActivity;
import com.galnevel.client.MyGalneVelApplication;
import com.galnevel.core.R;
import com.galnevel.core.api.ExtraRequestData;
import com.galnevel.core.util.Log;
import com.galnevel.core.util.sfCallback;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.datamodel.entities.PromotionDataModel;
import com.galnevel.db.DBProvider;
import com.galnevel.utilities.AppConstants;
import com.galnevel.utilities.Utility;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PromosFragment extends BaseFragment {
    private View rootLayout;
    private ListView mPromoListView = null;
    private PromoAdapter adapter;
    /**
     * Created in initUI. Read again by the search and close listeners and by onDestroyView, which
     * only hides the keyboard once this is non-null.
     */
    private EditText EditText_search;
    private HomeTabData homeTabData;
    /**
     * mOriginalPromotionDatas is the full loaded list. mPromotionDatas is what the adapter shows:
     * either the same object or a search result list, so reassigning it and then notifying the
     * adapter changes the rows.
     */
    private ArrayList<PromotionDataModel> mPromotionDatas, mOriginalPromotionDatas;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The tab data passed in the arguments is needed later for the dialog title, the database
        // lookup, the background image and the detail bundles. It stays null when no arguments
        // were set.
        Bundle bundle = getArguments();
        if (bundle != null) {
            homeTabData = bundle.getParcelable("HOME_TAB_DATA");
        }

        // Loading here, before onCreateView runs, means initUI already has the list when it builds
        // the adapter.
        getPromotions();
    }

    private void getPromotions() {

        // In the multi-bio screen the promotions come from the activity's current team member. If
        // there is no member, the list is left unchanged.
        if (((HolderActivity) getActivity()).isInMultiBioInfoScreen) {

            if (((HolderActivity) getActivity()).getTeamMember() != null) {
                mOriginalPromotionDatas = ((HolderActivity) getActivity()).getTeamMember().getPromotionDataModels();

            }

        } else {
            final DBProvider dbProvider = DBProvider.getDatabaseHandle();
            dbProvider.open();
            try {

                // The tab's stored JSON text is parsed into models by the app parser. Any failure,
                // including a malformed array, is only printed, and the list keeps its previous
                // value (null on first load).
                mOriginalPromotionDatas = app.getParser().setPromotionData(new JSONArray(dbProvider.getSectionsTableManager().getTabData(homeTabData.get_id())));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The dialog appears only while the fragment is attached and not being removed, so a
        // detached fragment never builds a dialog from a missing activity. setCancelable(false)
        // leaves OK as the only way to close it.
        if (mOriginalPromotionDatas == null && isAdded() && !isRemoving()) {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity())
                    .setTitle(homeTabData.getTab_custom_name())
                    .setCancelable(false)
                    .setMessage(R.string.no_content_found)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            dialog.dismiss();

                        }
                    });
            alertDialogBuilder.show();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Guarantees a non-null list for the adapter even if onResume runs before initUI has set
        // one.
        if (mPromotionDatas == null) {
            mPromotionDatas = new ArrayList<PromotionDataModel>();
        }
        // The refresh runs only when a push notification opened the app and the device is online.
        // The flag is cleared just after this block either way, so each push triggers at most one
        // request.
        if (AppConstants.sIsFromGCM && Utility.isOnline(getActivity())) {
            MyGalneVelApplication application = (MyGalneVelApplication) getActivity().getApplicationContext();
            if (application.getPushNotificationData() != null) {
                // The backend is asked for the promotions of the tab named in the push, identified
                // by its apptab_id.
                ExtraRequestData requestData = new ExtraRequestData().addParam("apptab_id", application.getPushNotificationData().getApptab_id());
                sfCallback callback = new sfCallback() {
                    @Override
                    public void onSuccess(Object obj) {
                        // The response is not handled here. It is passed to the Handler below,
                        // which does the database and list work.
                        String response = obj.toString();
                        if (handler != null) {
                            Message message = new Message();
                            if (response == null) {

                                message.what = 0;
                            } else {
                                // what = -1 marks a message that carries the response text under
                                // "RESULT". The Handler acts on that code alone, so a what = 0
                                // message is ignored.
                                message.what = -1;
                                Bundle bundle = new Bundle();
                                bundle.putString("RESULT", response);
                                message.setData(bundle);
                            }
                            handler.sendMessage(message);
                        }
                    }

                    @Override
                    public void onFailure(Object obj) {

                    }
                };
                app.doPOST(mActivity, "https://api.promo-backend.example/promotions/api.json", callback, requestData);
            }

        }
        AppConstants.sIsFromGCM = false;
        MyGalneVelApplication application = (MyGalneVelApplication) getActivity().getApplicationContext();

    }

    /**
     * Receives the backend response posted from onResume. It updates the stored tab data, reloads
     * the list, and opens the promotion whose id matches the push. Returning false leaves the
     * message unmarked as handled.
     */
    private Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {

            // The activity check comes first because the steps below need its application context
            // and its handler.
            if (msg.what == -1 && getActivity() != null) {
                final DBProvider dbProvider = DBProvider.getDatabaseHandle();
                dbProvider.open();
                Bundle bundle = msg.getData();
                MyGalneVelApplication app = (MyGalneVelApplication) getActivity().getApplicationContext();
                String result = bundle.getString("RESULT");
                String jsoResult = null;
                try {
                    // The expected shape is {"result":{"data":{"Promotion":[...]}}}. Only the
                    // Promotion array's JSON text is stored.
                    JSONObject jsonResult = new JSONObject(result).getJSONObject("result");
                    // If the expected keys are missing, jsoResult stays null and the stored data
                    // is left as is.
                    jsoResult = jsonResult.getJSONObject("data").getJSONArray("Promotion").toString();

                } catch (JSONException e) {

                    e.printStackTrace();
                }

                // The database row for the push's tab is overwritten only when parsing succeeded
                // and the push carries a real promotion id (not null and not the text "null").
                if (jsoResult != null && app.getPushNotificationData().getId() != null && !app.getPushNotificationData().getId().equalsIgnoreCase("null")) {
                    dbProvider.getSectionsTableManager().updateSectionDataByID(app.getPushNotificationData().getApptab_id(), jsoResult);
                }
                // Re-reads the list through the same path as onCreate, so a newly stored array is
                // picked up.
                getPromotions();
                if (mOriginalPromotionDatas != null) {
                    // getPromotions assigns a new list to mOriginalPromotionDatas, so the
                    // displayed list must be pointed at it again before the adapter is notified.
                    mPromotionDatas = mOriginalPromotionDatas;
                }
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                if (app.getPushNotificationData().getId() != null && !app.getPushNotificationData().getId().equalsIgnoreCase("null")) {
                    // Each row whose id equals the push id, parsed as an int, causes an
                    // open-detail request. For example, a push id of "42" opens the promotion with
                    // id 42.
                    for (int i = 0; i < mPromotionDatas.size(); i++) {
                        if (mPromotionDatas.get(i).getId() == Integer.parseInt(app.getPushNotificationData().getId())) {
                            Message msgs = new Message();
                            // The activity's handler is told to open a child fragment. The bundle
                            // names the detail fragment class and carries the tab and the chosen
                            // promotion.
                            msgs.arg1 = AppConstants.ACTION_OPEN_SECTION_CHILD_FRAGMENT;
                            Bundle mBundle = new Bundle();
                            mBundle.putParcelable("HOME_TAB_DATA", homeTabData);
                            mBundle.putString("PROPERTY_FRAGMENT_NAME", PromoDetailsFragment.class.getName());
                            mBundle.putParcelable("DATA_BUNDLE_PROMOS_DETAILS", mPromotionDatas.get(i));
                            msgs.obj = mBundle;
                            ((HolderActivity) getActivity()).mHandler.sendMessage(msgs);
                        }
                    }
                }
            }
            return false;
        }
    });


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((HolderActivity) getActivity()).setSectionBackgroundImage(homeTabData.get_id());
        // The layout is inflated with no parent, so its root layout params are not taken from the
        // container.
        rootLayout = LayoutInflater.from(getActivity()).inflate(com.galnevel.client.R.layout.promos_fragment, null);
        initUI();
        return rootLayout;
    }

    private void initUI() {

        mPromoListView = (ListView) rootLayout.findViewById(com.galnevel.client.R.id.promos_list);
        // Replaces a null list with an empty one, so getCount and the search loop never see null,
        // for example after a failed load.
        if (mOriginalPromotionDatas == null) {
            mOriginalPromotionDatas = new ArrayList<PromotionDataModel>();
        }
        if (mPromotionDatas == null) {
            mPromotionDatas = new ArrayList<PromotionDataModel>();
        }
        // From here on both fields refer to the same list object until a search replaces
        // mPromotionDatas.
        mPromotionDatas = mOriginalPromotionDatas;

        adapter = new PromoAdapter();
        mPromoListView.setAdapter(adapter);
        // The search bar is hidden for short lists. With 4 promotions it is gone; with 5 or more
        // it stays visible. Both branches still attach the click listener.
        if (mPromotionDatas.size() < 5) {
            LinearLayout linearLayout_searchParent = (LinearLayout) rootLayout.findViewById(com.galnevel.client.R.id.LinearLayout_searchParent);
            linearLayout_searchParent.setVisibility(View.GONE);
            setListAdapter();
        } else {
            setListAdapter();
        }

        EditText_search = (EditText) rootLayout.findViewById(com.galnevel.client.R.id.EditText_search);
        EditText_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only IME_NULL is handled, which the platform reports for the Enter key rather
                // than a specific IME action. Other actions return false and keep their default
                // handling.
                if (actionId == EditorInfo.IME_NULL) {
                    InputMethodManager imm = (InputMethodManager) getActivity()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(EditText_search.getWindowToken(), 0);
                    List<PromotionDataModel> listStartWithValue = new ArrayList<PromotionDataModel>();
                    List<PromotionDataModel> listContainValue = new ArrayList<PromotionDataModel>();
                    List<PromotionDataModel> listCombine = new ArrayList<PromotionDataModel>();
                    // The query is trimmed, and both it and each title are lowercased in the
                    // default locale, so matching ignores case and outer spaces.
                    String query = EditText_search.getText().toString().trim();
                    if (query.length() != 0) {
                        Log.d(getClass().getSimpleName(), "Query : " + query);

                        // Find matched items
                        for (int i = 0; i < mPromotionDatas.size(); i++) {
                            // Titles are searched in the list currently shown, so a second search
                            // narrows the first result. For example, with titles "Summer Sale" and
                            // "Winter Deal", the query "SALE" keeps only "Summer Sale".
                            if (mPromotionDatas.get(i).getTitle().trim().toLowerCase(Locale.getDefault())
                                    .contains(query.trim().toLowerCase(Locale.getDefault()))) {
                                listStartWithValue.add(mPromotionDatas.get(i));
                            } else if (mPromotionDatas.get(i).getTitle().trim().toLowerCase(Locale.getDefault())
                                    .contains(query.trim().toLowerCase(Locale.getDefault())))
                                listContainValue.add(mPromotionDatas.get(i));
                        }

                        // Combine two list
                        listCombine.addAll(listStartWithValue);
                        // Inserting at index listStartWithValue.size() places the second group
                        // after the first, which is the end of listCombine at this point.
                        listCombine.addAll(listStartWithValue.size(), listContainValue);
                        // With no matches, a toast is shown and the displayed list is left as it
                        // was.
                        if (listCombine.size() == 0) {
                            Toast.makeText(getActivity(), R.string.no_match_found, Toast.LENGTH_SHORT)
                                    .show();
                        } else {

                            mPromotionDatas = (ArrayList<PromotionDataModel>) listCombine;
                            setListAdapter();
                        }
                    } else {
                        // An empty query only refreshes the list. The full list comes back through
                        // the close button.
                        setListAdapter();
                    }
                    return true;
                }
                return false;
            }
        });
        ((ImageView) rootLayout.findViewById(com.galnevel.client.R.id.ImageView_searchClose))
                .setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // Both branches restore the full list. The keyboard is hidden and the text
                        // cleared only when the box contains text.
                        if (EditText_search.getText().toString().trim().length() > 0) {
                            InputMethodManager imm = (InputMethodManager) getActivity()
                                    .getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(EditText_search.getWindowToken(), 0);
                            EditText_search.setText("");
                            mPromotionDatas = mOriginalPromotionDatas;
                            adapter.notifyDataSetChanged();
                        } else {
                            mPromotionDatas = mOriginalPromotionDatas;
                            adapter.notifyDataSetChanged();
                        }
                    }
                });
    }

    private void setListAdapter() {
        // Also called after a search has replaced mPromotionDatas, so the notify is what makes the
        // rows reflect the new list.
        adapter.notifyDataSetChanged();
        mPromoListView.setSelector(com.galnevel.client.R.drawable.event_cel_selector);
        mPromoListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, final int position,
                                    long id) {
                Message msg = new Message();
                msg.arg1 = AppConstants.ACTION_OPEN_SECTION_CHILD_FRAGMENT;
                Bundle mBundle = new Bundle();
                mBundle.putParcelable("HOME_TAB_DATA", homeTabData);
                mBundle.putString("PROPERTY_FRAGMENT_NAME", PromoDetailsFragment.class.getName());
                // The row position indexes the list as currently shown, so after a search it picks
                // from the filtered results.
                mBundle.putParcelable("DATA_BUNDLE_PROMOS_DETAILS", mPromotionDatas.get(position));
                msg.obj = mBundle;
                ((HolderActivity) getActivity()).mHandler.sendMessage(msg);
            }
        });
    }


    @Override
    public void onDestroyView() {
        // The keyboard is hidden before super.onDestroyView, while the search box still has its
        // window token.
        if (EditText_search != null) {
            InputMethodManager imm = (InputMethodManager) getActivity()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(EditText_search.getWindowToken(), 0);
        }
        super.onDestroyView();
    }

    /**
     * Reads the mPromotionDatas field on every call rather than keeping its own copy. Reassigning
     * the field and then calling notifyDataSetChanged is how the rows change.
     */
    class PromoAdapter extends BaseAdapter {
        ViewHolder viewHolder;

        @Override
        public int getCount() {
            return mPromotionDatas.size();
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        public PromotionDataModel getItem(int position) {

            return mPromotionDatas.get(position);
        }


        @Override
        public View getView(int position, View view, ViewGroup parent) {
            // Recycled rows reuse the views cached in their tag. Only new rows are inflated and
            // looked up.
            if (view == null) {
                view = LayoutInflater.from(getActivity()).inflate(com.galnevel.client.R.layout.promo_list_item, null);
                viewHolder = new ViewHolder();
                viewHolder.ImageView_promoThumb = (ImageView) view.findViewById(com.galnevel.client.R.id.ImageView_promoThumb);
                viewHolder.TextView_promoTitle = (TextView) view.findViewById(com.galnevel.client.R.id.TextView_promoTitle);
                viewHolder.TextView_promoContent = (TextView) view.findViewById(com.galnevel.client.R.id.TextView_promoContent);
                viewHolder.menu_image_ProgressBar = (ProgressBar) view.findViewById(com.galnevel.client.R.id.menu_image_ProgressBar);

                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }

            // An image value that is empty or the text "null" counts as no image. Otherwise the
            // URL is turned into a 60x60 square thumbnail URL and loaded by Glide, with the
            // no-image logo as placeholder and on error, and caching on disk.
            String sUrl = getItem(position).getImg().trim();
            if (!sUrl.equalsIgnoreCase("") && !sUrl.equalsIgnoreCase("null")) {
                sUrl = Utility.getSquareImageThumbPhotoURL(sUrl, 60, 60);
                Glide.with(PromosFragment.this)
                        .load(sUrl)
                        .apply(new RequestOptions()
                                .error(com.galnevel.client.R.drawable.no_image_logo)
                                .placeholder(com.galnevel.client.R.drawable.no_image_logo).diskCacheStrategy(DiskCacheStrategy.ALL))
                        .into(viewHolder.ImageView_promoThumb);
            } else if (app.isPreviewAppWithPassWord() || app.isPreviewAppAsGuest()) {
                viewHolder.ImageView_promoThumb.setImageDrawable(app.getAppIcon());
            } else {
                viewHolder.ImageView_promoThumb.setImageResource(com.galnevel.client.R.drawable.icon);
            }

            viewHolder.TextView_promoTitle.setText(getItem(position).getTitle());
            // Content is rendered as HTML, so tags in the promotion text show as formatting.
            viewHolder.TextView_promoContent.setText(Html.fromHtml(getItem(position).getContent()));

            // Set zebra stripes
            int[] androidColors = {com.galnevel.client.R.drawable.dark_gray_bg,
                    com.galnevel.client.R.drawable.light_gray_bg};
            // Rows alternate between the two backgrounds by position. Position 0 is dark gray, 1
            // is light gray, 2 is dark gray again, and so on.
            int rowBackground = androidColors[position
                    % androidColors.length];
            // An OutOfMemoryError while setting the background is caught and printed, and the row
            // is returned without it.
            try {
                view.setBackgroundResource(rowBackground);

            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }

            return view;
        }

        /**
         * Holds the row's looked-up views. An instance is stored as the row view's tag and set
         * again on each getView call.
         */
        class ViewHolder {
            ImageView ImageView_promoThumb;
            TextView TextView_promoTitle, TextView_promoContent;
            ProgressBar menu_image_ProgressBar;
        }

    }
}

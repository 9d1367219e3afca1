/*
 * Lists the videos of one tab and lets the user filter them by title, open a video's details, or
 * play it. getVideos fills videoDataModel, either from the current team member on the multi-bio
 * screen or by parsing the tab's JSON stored in the local database. initUI and the search handlers
 * bind a list through setListAdapter, which copies it into videosList, the list the adapter reads.
 * When the fragment resumes after a push notification while online, onResume fetches fresh data,
 * and the handler stores it, reloads and rebinds the list, then opens the notified video's
 * details. A tap on a row posts an open-details message to the activity's handler or plays the
 * video directly, depending on an app setting.
 */
package com.galnevel.sections.videos;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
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
import com.galnevel.datamodel.entities.MobAppSettingDataModel;
import com.galnevel.datamodel.entities.VideoDataModel;
import com.galnevel.db.DBProvider;
import com.galnevel.utilities.AppConstants;
import com.galnevel.utilities.Utility;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Displays the list of videos.
 */
public class VideosFragment extends BaseFragment {

    private View rootLayout;
    /**
     * The search box; onDestroyView also uses it to hide the keyboard.
     */
    private EditText EditText_search;
    /**
     * Created lazily in setListAdapter and set back to null in onDestroyView, so each new view
     * gets a fresh adapter attached to its own ListView.
     */
    private VideosListAdapter adapter;
    private  HomeTabData homeTabData;
    /**
     * The full, unfiltered list; it stays null until getVideos finds data, and onCreateView
     * replaces null with an empty list so initUI can call size().
     */
    private  ArrayList<VideoDataModel> videoDataModel =  null   ;

    /**
     * The adapter's backing list; setList clears and refills it, so it holds a copy of whichever
     * list was bound last, filtered or full.
     */
    private ArrayList<VideoDataModel> videosList = new ArrayList<VideoDataModel>();
    /**
     * Built with the looper of the thread that creates the fragment; it gets the network result
     * posted by the callback in onResume.
     */
    private   Handler handler  = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            // what -1 means a RESULT string is in the data bundle, and other codes are ignored;
            // the activity check drops results that arrive after the fragment is detached.
            if (msg.what == -1 && getActivity() != null) {
                DBProvider dbProvider   = DBProvider.getDatabaseHandle();
                dbProvider.open();
                Bundle mBundle = msg.getData();
                String result = mBundle.getString("RESULT");
                MyGalneVelApplication application = (MyGalneVelApplication) getActivity().getApplicationContext();
                String data = null;
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // Reads result.data.Promotion; on a JSON error, data stays null, so nothing is
                    // written, but the list is still reloaded below.
                    data = jsonObject.getJSONObject("result").getJSONObject("data").getJSONArray("Promotion").toString();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Stores the data only when the notification id is set and is not the literal text
                // "null".
                if (data != null && application.getPushNotificationData().getId() != null && !application.getPushNotificationData().getId().equalsIgnoreCase("null")) {

                    dbProvider.getSectionsTableManager().updateSectionDataByID(application.getPushNotificationData().getApptab_id(), data);
                }
                // Reloads from the database or team member, so the list reflects what was just
                // stored.
                getVideos();
                if (getView() != null && videoDataModel != null) {
                    setListAdapter(videoDataModel);
                }
                if (application.getPushNotificationData().getId() != null && !application.getPushNotificationData().getId().equalsIgnoreCase("null")) {
                    // Compares each video id with the notification id parsed as an int; every
                    // match posts its own open-details message.
                    for (int i = 0; i < videoDataModel.size(); i++) {
                        if (videoDataModel.get(i).getId() == Integer.parseInt(application.getPushNotificationData().getId())) {

                            Message message = new Message();
                            // The activity's handler reads arg1 as the action and obj as a bundle
                            // holding the fragment class name and that fragment's arguments.
                            message.arg1 = AppConstants.ACTION_OPEN_SECTION_CHILD_FRAGMENT;
                            Bundle bundle = new Bundle();
                            bundle.putString("PROPERTY_FRAGMENT_NAME", VideoDetailsFragment.class.getName());
                            bundle.putParcelable("HOME_TAB_DATA", homeTabData);
                            bundle.putParcelable("DATA_BUNDLE_VIDEO_DETAILS", videoDataModel.get(i));
                            message.obj = bundle;
                            mActivity.mHandler.sendMessage(message);


                        }

                    }
                }
            }
            // Returning false lets the Handler's own handleMessage run as well.
            return false;
        }
    });

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getArguments();
        if(extras != null){
            homeTabData = extras.getParcelable("HOME_TAB_DATA");
        }
        // Loaded before the view exists, so onCreateView can bind at once; getVideos also shows
        // the empty-content dialog.
        getVideos();
    }

    private  void getVideos(){
        // Casts the host to HolderActivity to read the multi-bio flag.
        if(((HolderActivity)getActivity()).isInMultiBioInfoScreen){
            if(mActivity.getTeamMember()!=null){
                videoDataModel = mActivity.getTeamMember().getVideoDataModels();
            }
        }else {
            DBProvider dbProvider   = DBProvider.getDatabaseHandle();
            dbProvider.open();
            try {
                // The tab's stored text is parsed as a JSON array; any exception leaves
                // videoDataModel as it was.
                JSONArray videoArray     = (new JSONArray(dbProvider.getSectionsTableManager().getTabData(homeTabData.get_id())));
                videoDataModel = app.getParser().setVideoData(videoArray);
            }catch (Exception e){
                e.printStackTrace();
            }
        }

       // A null or empty result shows a dialog that cannot be cancelled, and only while the
       // fragment is attached.
       if(videoDataModel== null || videoDataModel.size() == 0 ){
           if(isAdded()) {
               AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                       .setTitle(homeTabData.getTab_custom_name())
                       .setCancelable(false)
                       .setMessage(R.string.no_content_found)
                       .setPositiveButton(android.R.string.ok,
                               new DialogInterface.OnClickListener() {
                                   @Override
                                   public void onClick(DialogInterface dialog, int which) {
                                       dialog.dismiss();
                                   }
                               });
               builder.show();

           }
       }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mActivity.setSectionBackgroundImage(homeTabData.get_id());
        // Inflated without a parent; the fragment framework attaches the returned view.
        rootLayout = LayoutInflater.from(getActivity()).inflate(com.galnevel.client.R.layout.videos_fragment, null);
        if(videoDataModel == null){
            videoDataModel = new ArrayList<>();
        }
        initUI();
        return rootLayout;
    }
    private void initUI(){
        // With fewer than 5 videos, the search bar is hidden; both branches bind the full list.
        if (videoDataModel.size()<5){
            LinearLayout _searchParent = (LinearLayout) rootLayout.findViewById(com.galnevel.client.R.id.LinearLayout_searchParent);
            _searchParent.setVisibility(View.GONE);
            setListAdapter(videoDataModel);
        }else{
            setListAdapter(videoDataModel);
        }
        EditText_search = (EditText) rootLayout.findViewById (com.galnevel.client.R.id.EditText_search);

        EditText_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent k) {
                // Acts only on IME_NULL, which is reported for an Enter key when the editor has no
                // IME action; other actions return false, so default handling goes on.
                if (actionId == EditorInfo.IME_NULL) {

                    InputMethodManager imm = (InputMethodManager) getActivity()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(
                            EditText_search.getWindowToken(), 0);
                    ArrayList<VideoDataModel> filteredList = new ArrayList<VideoDataModel>();
                    ArrayList<VideoDataModel> tempArray = new ArrayList<VideoDataModel>();
                    ArrayList<VideoDataModel> _tempArray = new ArrayList<VideoDataModel>();
                    String query = EditText_search.getText().toString().trim();
                    // An empty query after trimming restores the full list.
                    if (query.length() != 0) {

                        Log.d(getClass().getSimpleName(), "Query : " + query);

                        // Initializing the filtered list
                        for (int i = 0; i < videoDataModel.size(); i++) {

                            // Case-insensitive substring match on the trimmed title using the
                            // default locale; for example, the query "Cat" matches the title " My
                            // cat video ".
                            if (videoDataModel.get(i).getVideoTitle().trim().toLowerCase(Locale.getDefault())
                                    .contains(query.trim().toLowerCase(Locale.getDefault()))) {
                                tempArray.add(videoDataModel.get(i));
                            }
                            else if (videoDataModel.get(i).getVideoTitle().trim().toLowerCase(Locale.getDefault())
                                    .contains(query.trim().toLowerCase(Locale.getDefault()))) {
                                _tempArray.add(videoDataModel.get(i));
                            }
                        }

                        // The filtered list is tempArray followed by _tempArray.
                        filteredList.addAll(tempArray);
                        filteredList.addAll(tempArray.size(), _tempArray);

                        // Checking whether a data exist or not
                        if (filteredList.size() == 0) {
                            // When nothing matches, the current list stays bound and only a toast
                            // is shown.
                            Toast.makeText(getActivity(), R.string.no_match_found, Toast.LENGTH_SHORT).show();
                        }
                        else {
                            setListAdapter(filteredList);
                        }
                    }
                    else {
                        setListAdapter(videoDataModel);
                    }

                    return true;
                }
                return false;
            }
        });
        ImageView ImageView_search = (ImageView) rootLayout.findViewById(com.galnevel.client.R.id.ImageView_searchClose);
        ImageView_search.setOnClickListener(new  View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // If the box has text, it is cleared and the full list is restored; otherwise the
                // current list is only refreshed.
                if (EditText_search.getText().toString().trim().length() > 0) {
                    InputMethodManager imm = (InputMethodManager) getActivity()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(
                            EditText_search.getWindowToken(), 0);
                    EditText_search.setText("");
                    setListAdapter(videoDataModel);
                } else {
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Reuses one adapter per view and swaps its data; the item click listener is replaced on every
     * call, so it always reads the list just bound.
     */
    protected void setListAdapter(ArrayList<VideoDataModel> list ) {
        ListView listView = (ListView) rootLayout.findViewById(com.galnevel.client.R.id.ListView_videos);
        if (adapter == null) {
            adapter = new VideosListAdapter(getActivity());
            listView.setAdapter(adapter);
        }

        // apply new data to list adapter
        adapter.setList(list);
        adapter.notifyDataSetChanged();
        // Because the listener keeps this same list, a tap at position p in a filtered view opens
        // filtered item p, not item p of the full list.
        listView.setOnItemClickListener(new VideosOnItemClickListener(list));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refetches only when the push flag is set and the device is online; the flag is cleared
        // below in every case, so the fetch happens once per notification.
        if (AppConstants.sIsFromGCM && Utility.isOnline(getActivity())) {
            MyGalneVelApplication application = (MyGalneVelApplication) getActivity().getApplicationContext();
            if (application.getPushNotificationData() != null) {
                ExtraRequestData extras = new ExtraRequestData()
                        .addParam("apptab_id", application.getPushNotificationData().getApptab_id());
                sfCallback callback = new sfCallback() {
                    @Override
                    public void onSuccess(Object result) {
                        String mResult = result.toString();
                        if (handler != null) {
                            Message message = new Message();
                            if (mResult == null) {
                                // what 0 carries no data, and the handler ignores it.
                                message.what = 0;
                            } else {
                                message.what = -1;
                                Bundle mBundle = new Bundle();
                                mBundle.putString("RESULT", mResult);
                                message.setData(mBundle);
                            }
                            handler.sendMessage(message);
                        }
                    }

                    @Override
                    public void onFailure(Object result) {

                    }
                };
                // GET with the notification's apptab_id; onFailure is empty, so a failed fetch
                // leaves the list unchanged.
                app.doGET(mActivity, "https://api.videoshare.example/videos/api.json", callback, extras);
            }
        }
        // Reset on every resume so that later resumes do not fetch again.
        AppConstants.sIsFromGCM = false;
        MyGalneVelApplication application = (MyGalneVelApplication) getActivity().getApplicationContext();

    }

    @Override
    public void onDestroyView() {
        if (EditText_search != null) {
            InputMethodManager imm = (InputMethodManager) getActivity()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            // Hides the keyboard before the view is torn down.
            imm.hideSoftInputFromWindow(EditText_search.getWindowToken(), 0);
        }
        // Dropped so that the next onCreateView builds an adapter for its new ListView.
        adapter = null;
        super.onDestroyView();
    }

    /**
     * Helper class for list adapter of videos.
     */
    class VideosListAdapter extends BaseAdapter {

        Context context;
        /**
         * The screen width in pixels, read once at construction; thumbnails are requested at this
         * width and half of it as height, for example 1080 by 540.
         */
        int reqWidth;

        public VideosListAdapter(Context context) {
            this.context = context;
            Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
            reqWidth = display.getWidth();

        }

        /**
         * Copies into the outer videosList instead of keeping the caller's list, so changes to
         * that list show only after the next setList.
         */
        public void setList(ArrayList<VideoDataModel> videosList) {
            VideosFragment.this.videosList.clear();
            VideosFragment.this.videosList.addAll(videosList);
        }

        @Override
        public int getCount() {
            return videosList.size();
        }

        @Override
        public VideoDataModel getItem(int position) {
            return videosList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row id is just the position.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;

            // Reuses convertView when given one and inflates a new row only when there is none to
            // recycle.
            if (convertView == null) {
                view = LayoutInflater.from(context).inflate(com.galnevel.client.R.layout.listview_video, null);
            }

            ImageView play_restrict = (ImageView) view
                    .findViewById(com.galnevel.client.R.id.youtube_play_restrict);

            ImageView youtubeView = (ImageView) view
                    .findViewById(com.galnevel.client.R.id.video_view1);
            TextView videoTitle = (TextView) view.findViewById(com.galnevel.client.R.id.video_title);
            String url = "";

            // Shows the play icon when online and the restrict icon when offline, set as the
            // request's placeholder and error drawable.
            if (Utility.isOnline(context.getApplicationContext())) {
                Glide.with(VideosFragment.this).load(url)
                        .apply(new RequestOptions().error(com.galnevel.client.R.drawable.play_youtube).placeholder(com.galnevel.client.R.drawable.play_youtube).diskCacheStrategy(DiskCacheStrategy.ALL))
                        .into(play_restrict);
            } else {
                Glide.with(VideosFragment.this).load(url)
                        .apply(new RequestOptions().error(com.galnevel.client.R.drawable.restrict_youtube).placeholder(com.galnevel.client.R.drawable.restrict_youtube).diskCacheStrategy(DiskCacheStrategy.ALL))
                        .into(play_restrict);
            }

            // Builds the thumbnail URL for reqWidth by reqWidth / 2.
            url = Utility.getSquareImageThumbPhotoURL(getItem(position).getVideoThumbURL(), reqWidth, reqWidth / 2);

            Glide.with(VideosFragment.this).load(url)
                    .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL))
                    .into(youtubeView);
            videoTitle.setText(getItem(position).getVideoTitle());

            return view;
        }
    }

    /**
     * OnItemClickListener listener for the list of videos.
     */
    private class VideosOnItemClickListener implements AdapterView.OnItemClickListener {

        /**
         * The list that was bound when this listener was created.
         */
        ArrayList<VideoDataModel> videosList;
        MobAppSettingDataModel mobAppSetting;

        public VideosOnItemClickListener(ArrayList<VideoDataModel> videosList) {
            this.videosList = videosList;
            // The app settings are read once per listener, so once per setListAdapter call.
            mobAppSetting = app.getParser().getMobappAppSettingDataModel
                    (getActivity());

        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            VideoDataModel video = videosList.get(position);

            // When the interstitial setting is on, the details screen opens first; otherwise the
            // video plays at once.
            if (mobAppSetting.isVideoInterstitial()) {
                // open the video details screen
                Message message = new Message();
                message.arg1 = AppConstants.ACTION_OPEN_SECTION_CHILD_FRAGMENT;
                Bundle bundle = new Bundle();
                bundle.putParcelable("HOME_TAB_DATA", homeTabData);
                bundle.putString("PROPERTY_FRAGMENT_NAME", VideoDetailsFragment.class.getName());
                bundle.putParcelable("DATA_BUNDLE_VIDEO_DETAILS", video);
                message.obj = bundle;
                mActivity.mHandler.sendMessage(message);
            } else {
                openVideoPlayer(video, mActivity);
            }
        }
    }

    public static void openVideoPlayer(VideoDataModel video, HolderActivity activity) {

        // Only videos with no source, or a source other than facebook, are handled; a facebook
        // source does nothing here.
        if (video.getVideoSource() == null || !video.getVideoSource().equalsIgnoreCase("facebook")) {
            String strVideoId= "";
            try {
                // The video id is the "v" query parameter of the URL; for example, a URL ending in
                // ?v=abc123 gives "abc123".
                strVideoId = Utility.getQueryMap(video.getVideoURL()).get("v");
                Log.d("VideosFragment", "YOUTUBE: vnd.youtube:" + strVideoId);
                // Opens a vnd.youtube URI with ACTION_VIEW, with extras asking for the id and
                // fullscreen playback.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube://" + strVideoId));
                intent.putExtra("VIDEO_ID", strVideoId);

                intent.putExtra("force_fullscreen", true);

                activity.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                // When no activity handles the URI, VideoWebView opens instead, getting the id
                // under the key "vedioUrl".
                Message message = new Message();
                message.arg1 = AppConstants.ACTION_OPEN_SECTION_CHILD_FRAGMENT;
                Bundle bundle = new Bundle();
                bundle.putString("PROPERTY_FRAGMENT_NAME", VideoWebView.class.getName());
                bundle.putString("vedioUrl", strVideoId);
                message.obj = bundle;
                activity.mHandler.sendMessage(message);
            }
        }
    }

}

/*
 * Shows a paged, pull-to-refresh list of fan wall posts and lets a signed-in user submit a new
 * post with an optional photo. Pages from FanwallController are appended to postArrayList, the
 * same list the adapter displays. Scrolling to the last fully visible row fetches the next page,
 * using the last post's id as the cursor. A refresh clears the list and resets that cursor to -1.
 * A local broadcast opens the write-post dialog, whose message and photo path land in userMessage
 * and filePath before comment() uploads them through SocialUtils; camera or gallery results arrive
 * in onActivityResult, which previews the image and points filePath at a compressed cache copy.
 */
package com.galnevel.sections.newfanwall;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galnevel.client.BaseFragment;
import com.galnevel.client.R;
import com.galnevel.core.api.ExtraRequestData;
import com.galnevel.core.api.volley.CustomMultipartRequest;
import com.galnevel.core.util.sfCallback;
import com.galnevel.core.widgets.SpacesItemDecoration;
import com.galnevel.datamodel.entities.FanPostDataModel;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.locationservices.UserLocationManager;
import com.galnevel.sections.newfanwall.helper.DialogFanwallWritePost;
import com.galnevel.sections.newfanwall.helper.FanWallPostAdapterNew;
import com.galnevel.sections.newfanwall.helper.FanwallController;
import com.galnevel.user.helper.SocialUtils;
import com.galnevel.user.helper.UserController;
import com.galnevel.utilities.Utility;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.RuntimePermissions;

/**
 * The companion FanwallPostListFragmentPermissionsDispatcher checks CAMERA and storage permissions
 * before it calls showImageDialog.
 */
@RuntimePermissions
public class FanwallPostListFragment extends BaseFragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private HomeTabData homeTabData;
    /**
     * The adapter is built on this same instance in initUi, so appending, clearing or sorting it
     * and then calling notifyDataSetChanged is how the screen is updated.
     */
    private ArrayList<FanPostDataModel> postArrayList = new ArrayList<>();
    private FanWallPostAdapterNew adapter;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView mRecyclerView;
    private LinearLayoutManager layoutManager;
    private TextView tvNoData;
    private RelativeLayout commentRelativeLayout;
    private boolean isAllSelected;
    private Button Button_all, Button_nearMe;
    /**
     * Set in initUi to a quarter of the default display width in pixels; for example, a 1080 px
     * display gives 270.
     */
    private int displayIconWidth;
    /**
     * These request codes let onActivityResult tell a gallery pick (331) from a camera capture
     * (332).
     */
    private static final int REQUEST_CODE_IMAGE_PICK_AND_UPLOAD = 331;
    private static final int REQUEST_CODE_TAKE_PICTURE_AND_UPLOAD = 332;
    /**
     * Path of the photo to attach. comment() adds a photo part only when this names an existing
     * file, so the empty string means no photo.
     */
    String filePath = "";
    private ImageView imageSelected, commentIV;
    /**
     * Post text taken from the write-post dialog; comment() refuses to send it while empty.
     */
    String userMessage = "";
    /**
     * Paging cursor sent with each fetch; -1 asks for the first page, otherwise it is the id of
     * the last post already shown.
     */
    private int lastPostId = -1;
    /**
     * True while a fetch is in flight, so the scroll listener cannot start a second, overlapping
     * page request.
     */
    private boolean isLoadingPage = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        if (null != bundle) {
            homeTabData = (HomeTabData) bundle.getParcelable("HOME_TAB_DATA");
        }
        // The first page is requested before onCreateView. Its callback touches tvNoData, adapter
        // and swipeRefreshLayout, which initUi assigns, so it relies on the view having been
        // created by the time the response arrives.
        callFanPostAPI();
    }

    private void callFanPostAPI() {

        // Raised before the request and lowered in both callbacks, so a failure does not leave
        // paging blocked.
        isLoadingPage = true;
        FanwallController.apiFetchFanWallPostsData(mActivity, lastPostId, new sfCallback() {
            @Override
            public void onSuccess(Object response) {
                isLoadingPage = false;

                ArrayList<FanPostDataModel> fanPostDataModelArrayList = (ArrayList<FanPostDataModel>) response;
                // A non-empty page is appended. An empty page changes nothing and shows the
                // no-data text only when nothing was loaded at all; for example, an empty second
                // page after 20 posts keeps the text hidden.
                if (fanPostDataModelArrayList.size() > 0) {
                    tvNoData.setVisibility(View.GONE);
                    postArrayList.addAll(fanPostDataModelArrayList);
                    adapter.notifyDataSetChanged();
                } else {
                    if (postArrayList.size() == 0) {
                        tvNoData.setVisibility(View.VISIBLE);
                    }
                }
                // Stops the pull-to-refresh spinner whether or not the page had rows.
                swipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onFailure(Object errorResponse) {
                isLoadingPage = false;
                swipeRefreshLayout.setRefreshing(false);
                // Existing posts stay on screen after a failed page; the no-data text appears only
                // for an empty list.
                if (postArrayList.size() == 0) {
                    tvNoData.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // initUi looks views up in rootView, so it has to run after the inflate and before the
        // view is returned.
        rootView = inflater.inflate(R.layout.new_fanwall_screen, container, false);
        initUi();
        return rootView;
    }

    @Override
    protected void updateTopBarImageAndTitleVisibility() {

    }

    @Override
    public void updateActivityView() {


    }

    @Override
    public void addObservers() {
        // "write_post_new" opens the write-post dialog, and "BCAST_FANWALL_REFRESHED" reloads from
        // the first page; removeObservers unregisters both of these receivers.
        LocalBroadcastManager.getInstance(mActivity).registerReceiver(mPostReceiver, new IntentFilter("write_post_new"));
        LocalBroadcastManager.getInstance(mActivity).registerReceiver(broadcastReceiver, new IntentFilter("BCAST_FANWALL_REFRESHED"));
        swipeRefreshLayout.setOnRefreshListener(this);
        imageSelected.setOnClickListener(this);
        commentIV.setOnClickListener(this);
    }

    /* Removing listeners and receivers */
    @Override
    public void removeObservers() {
        // Mirrors addObservers, detaching each listener and receiver that method attached.
        swipeRefreshLayout.setOnRefreshListener(null);
        LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(mPostReceiver);
        LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(broadcastReceiver);
        imageSelected.setOnClickListener(null);
        commentIV.setOnClickListener(null);
    }

    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Dispatches on the broadcast action string; unknown actions fall through to the
            // default and do nothing.
            switch (intent.getAction()) {
                case "BCAST_FANWALL_REFRESHED":
                    // Clears the list, resets the cursor to -1 and refetches the first page.
                    onRefresh();
                    break;
                case "BCAST_FANWALL_FETCH_START":
                    swipeRefreshLayout.setRefreshing(true);
                    break;

                case "BCAST_FANWALL_FETCH_COMPLETE":
                    // Hands the current post list to the adapter, then redraws and stops the
                    // spinner.
                    adapter.addAll(postArrayList);
                    adapter.notifyDataSetChanged();
                    swipeRefreshLayout.setRefreshing(false);
                    break;


                case "BCAST_FANWALL_FETCH_FAILED_WITH_ERROR":
                    swipeRefreshLayout.setRefreshing(false);
                    break;
                case "BCAST_FANWALL_FETCH_FAILED_WITH_NO_DATA":
                    swipeRefreshLayout.setRefreshing(false);
                    break;
                default:
                    break;


            }
        }
    };

    BroadcastReceiver mPostReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only a logged-in user, or a password-protected preview app, gets the dialog; anyone
            // else sees the login alert instead.
            if (mActivity.isLoggedIn() || app.isPreviewAppWithPassWord()) {
                DialogFanwallWritePost writePostFragment = new DialogFanwallWritePost(
                        new sfCallback() {
                            @Override
                            public void onSuccess(Object response) {
                                // The dialog returns a Bundle holding "message" and "user_photo".
                                // They are stored in the fields that comment() reads, and the post
                                // is sent immediately.
                                Bundle bundle = (Bundle) response;
                                userMessage = bundle.getString("message");
                                filePath = bundle.getString("user_photo");
                                comment();
                            }

                            @Override
                            public void onFailure(Object response) {
                            }
                        });
                writePostFragment.show(mActivity.getFragmentManager(), "post_dialog");
            } else
                UserController.getInstance(mActivity).showLoginAlert(mActivity, "to use the Fan Wall feature");
        }
    };

    private void initUi() {
        isAllSelected = true;
        // Integer division; for example, a width of 1000 gives 250.
        displayIconWidth = mActivity.getWindowManager().getDefaultDisplay().getWidth() / 4;
        swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.fanwall_swipe_refresh_layout);

        commentRelativeLayout = (RelativeLayout) rootView.findViewById(R.id.bottomRL);
        imageSelected = (ImageView) rootView.findViewById(R.id.imageSelected);
        commentIV = (ImageView) rootView.findViewById(R.id.commentIV);
        // Starts enabled. comment() disables it while an upload is in flight, and the upload
        // callbacks enable it again.
        commentIV.setEnabled(true);

        /* Initializing adapter for postList ArrayList*/
        adapter = new FanWallPostAdapterNew(mActivity, postArrayList);
        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.fanwall_recycler);
        tvNoData = (TextView) rootView.findViewById(R.id.tvNoData);
        tvNoData.setVisibility(View.GONE);
        layoutManager = new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(adapter);
        // Adds spacing of 8 around items through SpacesItemDecoration.
        mRecyclerView.addItemDecoration(new SpacesItemDecoration(8));
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Load the next page once the last item is fully visible
                if (postArrayList.size() > 0 && !isLoadingPage)
                    if (layoutManager.findLastCompletelyVisibleItemPosition() == adapter.getItemCount() - 1) {
                        // The cursor is taken from the current last element, so after a near-me
                        // sort it is the farthest post's id rather than the newest page's last id.
                        // For example, with 20 posts whose last id is 4512, the next request
                        // passes 4512.
                        lastPostId = postArrayList.get(postArrayList.size() - 1).getId();
                        callFanPostAPI();
                    }
            }
        });

    }

    protected void updateListForAll() {


    }

    protected void updateListForNearMe() {

        // Sorts postArrayList in place, nearest first. The scroll listener takes lastPostId from
        // the last element, so after this sort the cursor is the farthest post's id.
        Collections.sort(postArrayList, new Comparator<FanPostDataModel>() {
            @Override
            public int compare(FanPostDataModel post1, FanPostDataModel post2) {
                // Ascending by distance from the current location, through Double.compareTo; for
                // example, 2.5 sorts before 10.0.
                return Double.valueOf(post1.getDistanceFromCurLoc()).compareTo(Double.valueOf(post2.getDistanceFromCurLoc()));
            }
        });
        // Guards calls made before initUi has created the adapter.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {

        // Only imageSelected and commentIV are given this listener in addObservers.
        switch (v.getId()) {
            // Selecting All gives the All button the selected style and the Near Me button the
            // unselected one, then calls updateListForAll.
            case R.id.Button_all:
                isAllSelected = true;
                Button_all.setBackgroundResource(R.drawable.allnearme_right_sel);
                Button_all.setTextColor(ContextCompat.getColor(mActivity, R.color.al_nearme_btn_text));
                Button_nearMe.setBackgroundResource(R.drawable.allnearme_left_unsel);
                Button_nearMe.setTextColor(ContextCompat.getColor(mActivity, R.color.white));
                updateListForAll();
                break;

            // Selecting Near Me swaps the styles the other way and sorts the loaded posts by
            // distance.
            case R.id.Button_nearMe:
                isAllSelected = false;
                Button_all.setBackgroundResource(R.drawable.allnearme_right_unsel);
                Button_all.setTextColor(ContextCompat.getColor(mActivity, R.color.white));
                Button_nearMe.setBackgroundResource(R.drawable.allnearme_left_sel);
                Button_nearMe.setTextColor(ContextCompat.getColor(mActivity, R.color.al_nearme_btn_text));
                updateListForNearMe();
                break;
            // Sends whatever message and photo path are currently stored in the fields.
            case R.id.commentIV:
                comment();
                break;
        }
    }

    /**
     * Requires a verified login or a preview app. It rejects an empty message with a toast,
     * disables commentIV until the upload callback answers so a second tap cannot send a
     * duplicate, and posts only when the activity reports a non-empty fan id.
     */
    private void comment() {
        if (UserController.getInstance(mActivity).isCheckForLoginWithVerificationAndMergePassed(mActivity) || app.isPreviewAppWithPassWord()) {
            InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (TextUtils.isEmpty(userMessage)) {
                Toast.makeText(mActivity, R.string.empty_comment, Toast.LENGTH_SHORT).show();
            } else {
                commentIV.setEnabled(false);
                app.storageManager.getSharedPrefs(mActivity);
                String fanId = mActivity.getCurrentFanID();
                if (fanId != null && !fanId.isEmpty()) {
                    UserLocationManager.getInstance().getUserCurrentlocation();
                    ExtraRequestData params = new ExtraRequestData();
                    // homeTabData comes from the "HOME_TAB_DATA" argument read in onCreate; the
                    // post is tied to that tab's id.
                    params.addParam("apptab_id", homeTabData.get_id())
                            .addParam("post", userMessage);
                    // new File("") never exists, so a cleared filePath sends a plain text post.
                    File file = new File(filePath);
                    if (file.exists()) {
                        // Switches the request to multipart and attaches the file bytes as a JPEG
                        // part named "photo", with file name "img".
                        params.setMultipart(true).addParam("photo", new CustomMultipartRequest.DataPart("img", Utility.getFileBytes(file), "image/jpeg"));
                    }
                    SocialUtils.addNewPost(params, mActivity, new sfCallback() {
                        @Override
                        public void onSuccess(Object response) {
                            // On success the photo preview and path are cleared and the button is
                            // enabled again.
                            resetPostFieldsAndContent();
                        }

                        @Override
                        public void onFailure(Object errorResponse) {
                            // On failure the button is enabled again and content updates are
                            // allowed, but the photo is kept so the user can retry.
                            commentIV.setEnabled(true);
                            Utility.enableContentupdate = true;
                        }
                    });
                } else {
                    // Without a fan id nothing is sent; the button is enabled again with no
                    // message to the user.
                    commentIV.setEnabled(true);
                }
            }
        } else {
            UserController.getInstance(mActivity).showLoginAlert(mActivity, "to use the Fan Wall feature");
        }
    }

    @Override
    public void onRefresh() {
        // Clears the list and redraws first, so the adapter never shows stale rows, then restarts
        // paging from -1.
        postArrayList.clear();
        adapter.notifyDataSetChanged();
        lastPostId = -1;
        callFanPostAPI();
    }

    /**
     * Builds a chooser with camera and gallery options; a third "remove image" option appears only
     * when selected is true.
     */
    @NeedsPermission({"android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE"})
    public void showImageDialog(boolean selected, boolean share) {
        ArrayList<String> mStrings = new ArrayList<String>();
        mStrings.add(mActivity.getString(R.string.from_camera));
        mStrings.add(mActivity.getString(R.string.from_sdcard));
        if (selected) {
            mStrings.add(mActivity.getString(R.string.remove_image));
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(mActivity,
                android.R.layout.select_dialog_item, mStrings);
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setTitle(mActivity.getString(R.string.select_image));

        builder.setAdapter(adapter, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int item) {
                // Item 0 is the camera and item 1 is the gallery. Any other index can only be the
                // remove option, which clears the attachment. Utility.enableContentupdate is
                // turned off before another activity is opened, and onActivityResult or
                // resetPostFieldsAndContent turns it back on.
                if (item == 0) {
                    dialog.cancel();
                    Utility.enableContentupdate = false;
                    takePictureNew();
                } else if (item == 1) {
                    dialog.cancel();
                    Utility.enableContentupdate = false;
                    pictureUploadFromGallery();
                } else {
                    filePath = "";
                    imageSelected.setImageResource(R.drawable.camera);
                }
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    private void pictureUploadFromGallery() {
        // Opens the system picker over external image media; the result comes back under
        // REQUEST_CODE_IMAGE_PICK_AND_UPLOAD.
        Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, REQUEST_CODE_IMAGE_PICK_AND_UPLOAD);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any cancelled or failed result clears the attachment and turns content updates back on.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CODE_IMAGE_PICK_AND_UPLOAD) {
                // A gallery Uri is resolved to a file path. If it cannot be resolved, the earlier
                // filePath is kept unchanged.
                String pickedPath = Utility.getPickedImagePath(mActivity, data.getData());
                if (pickedPath != null) {
                    filePath = pickedPath;
                    showAttachedImagePreview(filePath);
                }

            } else if (requestCode == REQUEST_CODE_TAKE_PICTURE_AND_UPLOAD) {
                // For the camera, filePath was already set by createImageFileNew before launch,
                // and the camera wrote the photo to that file, so the result intent is not read.
                showAttachedImagePreview(filePath);
            } else {
                filePath = "";
            }
        } else {
            filePath = "";
            Utility.enableContentupdate = true;
        }

    }

    /**
     * Creates an empty temp file in the app cache directory, with a timestamped prefix and the
     * suffix "fanwall". As a side effect it sets filePath, which the camera result later relies
     * on.
     */
    private File createImageFile()
            throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss")
                .format(new Date());
        String imageFileName = timeStamp + "_";
        File image = File.createTempFile(imageFileName, "fanwall",
                app.storageManager.getAppCatchDir());
        filePath = image.getPath();

        return image;
    }

    /**
     * Same as createImageFile, but the prefix is "img", the current milliseconds and "_", and the
     * suffix is ".jpeg"; createTempFile inserts random digits between the two.
     */
    private File createImageFileNew()
            throws IOException {
        // Create an image file name
        String timeStamp = System.currentTimeMillis() + "_";
        String imageFileName = "img" + timeStamp;
        File image = File.createTempFile(imageFileName, ".jpeg",
                app.storageManager.getAppCatchDir());
        filePath = image.getPath();

        return image;
    }

    /**
     * Launches the camera with the output file from createImageFile. Any exception is only
     * printed, and enableContentupdate is left as the caller set it.
     */
    public void takePicture() {
        try {
            Intent takePictureIntent = new Intent(
                    MediaStore.ACTION_IMAGE_CAPTURE);
            takePictureIntent.putExtra("android.intent.extra.screenOrientation",
                    ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

            File photoFile = createImageFile();
            Uri photoURI;
            if (Build.VERSION.SDK_INT <= 19) {
                photoURI = Uri.fromFile(photoFile);
            } else {
                photoURI = FileProvider.getUriForFile(mActivity, "com.galnevel.submerge", photoFile);
            }
            // The camera writes the full-size image to this Uri instead of returning a thumbnail
            // in the result intent.
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
            startActivityForResult(takePictureIntent,
                    REQUEST_CODE_TAKE_PICTURE_AND_UPLOAD);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Launches the camera with the output file from createImageFileNew. On failure it turns
     * content updates back on and shows an error toast, because the camera result will never
     * arrive.
     */
    public void takePictureNew() {
        try {
            Intent takePictureIntent = new Intent(
                    MediaStore.ACTION_IMAGE_CAPTURE);
            takePictureIntent.putExtra("android.intent.extra.screenOrientation",
                    ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

            File photoFile = createImageFileNew();
            Uri photoURI;
            if (Build.VERSION.SDK_INT <= 19) {
                photoURI = Uri.fromFile(photoFile);
            } else {
                photoURI = FileProvider.getUriForFile(mActivity, "com.galnevel.submerge", photoFile);
            }
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
            startActivityForResult(takePictureIntent,
                    REQUEST_CODE_TAKE_PICTURE_AND_UPLOAD);
        } catch (Exception e) {
            e.printStackTrace();
            Utility.enableContentupdate = true;
            Toast.makeText(mActivity, R.string.error_msg_something_went_wrong, Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Decodes the picked image, shows it as the thumbnail, then re-encodes it as JPEG at quality
     * 50 into the cache. filePath ends up pointing at that copy, not at the source file, or is
     * cleared when the image cannot be decoded.
     */
    private void showAttachedImagePreview(String imagePath) {

        Bitmap bitmap = null;
        BitmapFactory.Options options = new BitmapFactory.Options();

        // A sample size of 1 decodes every pixel.
        options.inSampleSize = 1; // none

        FileOutputStream out = null;
        // Retry decoding with increasing sample sizes when memory runs out
        try {
            bitmap = BitmapFactory.decodeFile(imagePath, options);

        } catch (OutOfMemoryError e1) {
            e1.printStackTrace();
            try {
                // A sample size of 2 halves each dimension; for example, 4000x3000 decodes to
                // 2000x1500.
                options.inSampleSize = 2; // half
                bitmap = BitmapFactory.decodeFile(imagePath, options);
            } catch (OutOfMemoryError e2) {
                e2.printStackTrace();
                try {
                    options.inSampleSize = 3;
                    bitmap = BitmapFactory.decodeFile(imagePath, options);

                } catch (OutOfMemoryError e3) {
                    e3.printStackTrace();
                    try {
                        // A sample size of 4 quarters each dimension; for example, 4000x3000
                        // decodes to 1000x750. If this attempt also runs out of memory, bitmap
                        // stays null.
                        options.inSampleSize = 4; // quarter
                        bitmap = BitmapFactory.decodeFile(imagePath, options);
                    } catch (OutOfMemoryError e4) {
                        e4.printStackTrace();
                    }
                }
            }
        }
        if (null != bitmap) {
            imageSelected.setImageBitmap(bitmap);
        } else {
            // An undecodable image clears the attachment and restores the camera icon, so
            // comment() sends no photo.
            filePath = "";
            imageSelected.setImageResource(R.drawable.camera);
            return;
        }
        try {
            // The same file name in the cache is used every time, so each new attachment
            // overwrites the previous copy.
            File file = new File(app.storageManager.getAppCatchDir(),
                    "galnevel_tmp.png");
            out = new FileOutputStream(file);
            // Re-encodes as JPEG at quality 50 to shrink the upload.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 50, out);
            out.flush();
            out.close();
            // Reached only after a successful write. If the write throws, filePath still points at
            // the original image.
            filePath = file.getPath();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closes the stream when an exception skipped the close inside the try.
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Called after a successful post to restore the camera icon, drop the photo, enable the button
     * again and allow content updates.
     */
    private void resetPostFieldsAndContent() {

        imageSelected.setImageResource(R.drawable.camera);
        filePath = "";
        commentIV.setEnabled(true);
        Utility.enableContentupdate = true;
    }

}

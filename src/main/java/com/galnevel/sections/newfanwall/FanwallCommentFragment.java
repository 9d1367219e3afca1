/*
 * Shows one fan wall post with its comments and lets the user like, share, copy, report or delete
 * the post, and like, reply to, copy, report or delete each comment. The post arrives as a parcel
 * in the fragment arguments; initUi binds it to the views and loads the comment list into the
 * inner CommentAdapter. Server actions go through SocialUtils and FanwallController with
 * sfCallback results that update the model and views in place. A local broadcast on
 * "refresh_comments" refetches the post's comments and runs initUi again. addObservers and
 * removeObservers attach and detach the click listeners and that receiver together.
 */
package com.galnevel.sections.newfanwall;

import android.animation.Animator;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.util.AQUtility;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.galnevel.client.BaseFragment;
import com.galnevel.client.R;
import com.galnevel.client.RootActionController;
import com.galnevel.core.api.ExtraRequestData;
import com.galnevel.core.util.ToastUtil;
import com.galnevel.core.util.ViewUtils;
import com.galnevel.core.util.sfCallback;
import com.galnevel.core.widgets.RoundImageView;
import com.galnevel.datamodel.entities.CommentDataModel;
import com.galnevel.datamodel.entities.FanPostDataModel;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.locationservices.UserLocationManager;
import com.galnevel.sections.newfanwall.helper.DialogReportContent;
import com.galnevel.sections.newfanwall.helper.FanwallController;
import com.galnevel.timeago.TimeAgo;
import com.galnevel.user.helper.SocialUtils;
import com.galnevel.user.helper.UserController;
import com.galnevel.utilities.Utility;

import java.sql.Date;
import java.util.ArrayList;

/**
 * It shows post details and comment section
 *
 */

public class FanwallCommentFragment extends BaseFragment implements View.OnClickListener {
    /**
     * mImvAuthor shows the post author's photo, while mImvUser shows the logged-in user's photo
     * beside the reply box.
     */
    ImageView mImvPostImg;
    private RoundImageView  mImvUser;
    private RoundImageView  mImvAuthor;
    private TextView        mTvUser, mTvPostTime;
    private TextView        mTvPostContent, mTvLikeCount;
    private FloatingActionButton mBtnFabReply;
    private AppCompatEditText mAcetComment;
    private AppCompatButton mBtnComment, mBtnCancel;
    private RecyclerView mListComments;
    private ImageView   mBtnShare, mBtnLike;
    private CommentAdapter adapter;
    private FanPostDataModel postDataContent;
    private HomeTabData homeTabData;
    /**
     * Holds the post's comment list as loaded by updateCommentList; the adapter keeps its own
     * separate list, so removals made in the adapter do not change this one.
     */
    private ArrayList<CommentDataModel> commentArrayList = new ArrayList<>();
    /**
     * Compared with a post's or comment's fan id to decide whether the fourth menu item offers
     * delete (own content) or report (anyone else's).
     */
    private int currentUserFanID;
    public int displayIconWidth;

    /**
     * Menu action codes for the fourth option in the post and comment menus; their values only
     * need to differ from each other.
     */
    private final int ACTION_REPORT = 1;
    private final int ACTION_DELETE = 2;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The post and the home tab data are read only when the post parcel is present; otherwise
        // postDataContent stays null and initUi leaves the views unbound.
        Bundle data = getArguments();
        if (data != null && data.getParcelable(FanwallController.BUNDLE_KEY_FANWALL_POST_CONTENT) != null) {
            postDataContent = data.getParcelable(FanwallController.BUNDLE_KEY_FANWALL_POST_CONTENT);
            homeTabData = data.getParcelable("HOME_TAB_DATA");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout must be inflated before initUi, because initUi looks up every view through
        // rootView.
        rootView = inflater.inflate(R.layout.fanwall_post_detail_new, container, false);
        initUi();
        setupToolbarIcon();
        return rootView;
    }



    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    // Binding variables to view objects and  populating the view
    public void initUi() {
        // initUi also runs again from refreshCommentsReceiver, so each step here must be safe to
        // repeat on views that are already bound.
        if(postDataContent == null) return;
        // The current fan id comes back as a string and must be numeric for Integer.valueOf to
        // accept it.
        currentUserFanID = Integer.valueOf(mActivity.getCurrentFanID());
        // A quarter of the screen width, for example 1080 pixels wide gives 270.
        displayIconWidth = mActivity.getWindowManager().getDefaultDisplay().getWidth()/4;

        mTvUser = (TextView) rootView.findViewById(R.id.fw_post_author_name);
        mTvPostTime = (TextView) rootView.findViewById(R.id.fw_post_timestamp);
        mTvPostContent = (TextView) rootView.findViewById(R.id.fw_post_text);
        mTvLikeCount = (TextView) rootView.findViewById(R.id.fw_post_like_counts);
        mImvPostImg = (ImageView) rootView.findViewById(R.id.fw_post_image);
        mImvAuthor = (RoundImageView) rootView.findViewById(R.id.fw_post_author_img);
        mImvUser = (RoundImageView) rootView.findViewById(R.id.fw_reply_user_img);
        mBtnLike = (ImageView) rootView.findViewById(R.id.fw_post_like);
        mBtnShare = (ImageView) rootView.findViewById(R.id.fw_post_share);
        mListComments = (RecyclerView) rootView.findViewById(R.id.fw_comments_recycler);
        mAcetComment = (AppCompatEditText) rootView.findViewById(R.id.fw_reply_et);
        mBtnComment = (AppCompatButton) rootView.findViewById(R.id.fw_reply_btn_comment);
        mBtnCancel = (AppCompatButton) rootView.findViewById(R.id.fw_reply_btn_cancel);
        mBtnFabReply = (FloatingActionButton) rootView.findViewById(R.id.fw_reply_fab);

        // The reply button takes its icon and background tints from the home top bar colours so it
        // matches the toolbar.
        ViewUtils.setImageTintList(mBtnFabReply, mActivity.getHomeTobBarTextColor());
        ViewUtils.setBackgroundTintList(mBtnFabReply, mActivity.getHomeTobBarBGColor());

        // Post data
        mTvLikeCount.setText(String.valueOf(postDataContent.getLikeCount()));
        // A like flag of 1 means the current user has liked the post; any other value shows the
        // not-liked icon.
        if(postDataContent.getIsLikeByMe() == 1){
            mBtnLike.setImageResource(R.drawable.ic_fav_bordered_liked);
        }else{
            mBtnLike.setImageResource(R.drawable.ic_fav_filled_disliked);
        }
        mTvUser.setText(postDataContent.getFanDataModel().getFirstName());
        TimeAgo myTimeAgo = new TimeAgo(mActivity);
        // The created value is a count of seconds as a string, so it is multiplied by 1000 to give
        // the milliseconds Date expects; for example "1500000000" becomes 1500000000000.
        mTvPostTime.setText(myTimeAgo.timeAgoNewStyle(new Date(Long.parseLong(postDataContent.getCreated())*1000)));
        mTvPostContent.setText(postDataContent.getPost());

        // Clears the previous bitmap first, so a rerun after a refresh never shows a stale image
        // while Glide loads.
        mImvPostImg.setImageBitmap(null);
        // Only http or https addresses are loaded; a null, empty or other value hides the image
        // view entirely.
        if ((postDataContent.getImg() != null) && postDataContent.getImg().startsWith("http")) {
            mImvPostImg.setVisibility(View.VISIBLE);
            String photoUrl = postDataContent.getImg();
            Glide.with(this)
                    .load(photoUrl)
                    .apply(
                            new RequestOptions()
                                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                                    .error(R.drawable.no_image_logo)
                    )
                    .into(mImvPostImg);
        }else{
            mImvPostImg.setVisibility(View.GONE);
        }

        //PostAuthor image
        Glide.with(this)
                .load(postDataContent.getFanDataModel().getUserPhoto())
                .apply(
                        new RequestOptions()
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .error(R.drawable.no_image_logo)
                )
                .into(mImvAuthor);

        // Current user image
        if(UserController.getInstance(mActivity).isUserLoggedIn(mActivity)){
            // The reply avatar is loaded only for a logged-in user; otherwise the view keeps
            // whatever its layout gives it.
            Glide.with(this)
                    .load(UserController.getInstance(mActivity).getFanModel(mActivity).getPhoto())
                    .apply(
                            new RequestOptions()
                                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                                    .error(R.drawable.no_image_logo)
                    )
                    .into(mImvUser);
        }


        // Comments list
        updateCommentList();
        // A new adapter is built on each run, and addAll copies the entries into the adapter's own
        // list.
        adapter = new CommentAdapter();
        adapter.addAll(commentArrayList);

        // Looks up the same RecyclerView that was found above, and gives it a vertical linear
        // layout.
        mListComments = (RecyclerView) rootView.findViewById(R.id.fw_comments_recycler);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false);
        // Auto measure lets the RecyclerView size itself from its rows when its own height is
        // wrap_content.
        layoutManager.setAutoMeasureEnabled(true);
        mListComments.setLayoutManager(layoutManager);
        mListComments.setAdapter(adapter);

        // The empty placeholder is also clickable and opens the reply section, as set up in
        // onClick and addObservers.
        if (commentArrayList.size() == 0) {
            rootView.findViewById(R.id.fw_post_no_comments).setVisibility(View.VISIBLE);
        } else {
            rootView.findViewById(R.id.fw_post_no_comments).setVisibility(View.GONE);
        }
    }
    //To show commenting section
    private void showCommentSection(boolean visibility, String replyToName){
        // When showing, an optional name is turned into an "@name " mention in the input; when
        // hiding, the section closes and the keyboard is dismissed.
        RelativeLayout replySection = (RelativeLayout) rootView.findViewById(R.id.fw_reply_layout);
        if(visibility){
            // The mention is appended even if the section is already open, so replying to two
            // comments in a row gives "@A @B ".
            if(!TextUtils.isEmpty(replyToName))
                mAcetComment.append("@" + replyToName + " ");
            // Stops here when the section is already open, so the reveal animation is not played
            // again.
            if(replySection.getVisibility() == View.VISIBLE){
                return;
            }
            // Opens from the bottom right corner, with the final radius set to the section's
            // larger side, for example a 1080 by 400 section gives 1080.
            this.revealEffect(replySection, rootView.getRight(), rootView.getBottom(), 0, Math.max(replySection.getWidth(), replySection.getHeight()));
        }else {
            // Closing runs the same reveal in reverse with an end radius of 0, which revealEffect
            // treats as the signal to hide the view.
            this.revealEffect(replySection, rootView.getRight(), rootView.getBottom(), Math.max(replySection.getWidth(), replySection.getHeight()), 0);
            Utility.hideKeyBoard(mActivity, mAcetComment);
        }
    }

    //Showing an animator effect when showing and hiding the comment section
    private void revealEffect(final View view, final int x, final int y, int start, final int end){
        // Circular reveal exists only from API 21, so older devices take the branch below and
        // switch visibility with no animation.
        if(Build.VERSION.SDK_INT > 20) {
            Animator anim =
                    ViewAnimationUtils.createCircularReveal(view, x, y, start, end);
            anim.setDuration(300);
            anim.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    // The view has to be visible when the animation starts, or an opening reveal
                    // would show nothing; the reply button is hidden while the section is open.
                    if(view.getVisibility() != View.VISIBLE) {
                        view.setVisibility(View.VISIBLE);
                        mBtnFabReply.hide();
                    }
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // An end radius of 0 marks a closing reveal, so only then is the section
                    // removed and the reply button shown again.
                    if(view.getVisibility() == View.VISIBLE && end == 0) {
                        view.setVisibility(View.GONE);
                        mBtnFabReply.show();
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            anim.start();
        } else{
            // Follows the same rules without animation: opening makes the section visible, and
            // closing with an end radius of 0 hides it.
            if(view.getVisibility() != View.VISIBLE) {
                view.setVisibility(View.VISIBLE);
                mBtnFabReply.hide();
            }
            if(view.getVisibility() == View.VISIBLE && end == 0) {
                view.setVisibility(View.GONE);
                mBtnFabReply.show();
            }
        }
    }

    // Update the comment list data
    private void updateCommentList() {
        // Takes the comment list from the post model, so it reflects whatever setCommentDataModel
        // last stored there.
        commentArrayList = postDataContent.getCommentDataModel();
    }


    @Override
    public void onClick(View v) {
        // Each case matches a view id that addObservers registers with this fragment as listener.
        switch (v.getId()) {
            case R.id.fw_post_image:
                actionViewImage();
                break;
            case R.id.fw_post_like:
                likeUnlikePost();
                break;
            case R.id.fw_post_share:
                sharePost();
                break;
            case R.id.fw_reply_btn_comment:
                actionComment();
                break;
            case R.id.fw_reply_btn_cancel:
                // Cancel throws away the draft text before closing the section.
                mAcetComment.setText("");
                showCommentSection(false, null);
                break;
            case R.id.fw_reply_fab:
                showCommentSection(true, null);
                break;
            case R.id.fw_post_no_comments:
                showCommentSection(true, null);
                break;
        }
    }

    // To share post
    private void sharePost() {
        // The subject names the app, and the link is built from the post id.
        final String subject = "Shared from " + app.getAppName() + " app.";
        final String link = "https://backend.example/posts/" + postDataContent.getId();
        final String content = postDataContent.getPost();
        // An empty image string shares text and link only; otherwise the image is first loaded as
        // a bitmap and handed to the share or save dialog.
        if(postDataContent.getImg().equals("")){
            SocialUtils.shareContent(mActivity, null, subject, content, false, link, 0);
        }else{
            final SimpleTarget<Bitmap> target = new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                    // Runs once Glide has loaded the bitmap, so the dialog opens only after the
                    // image is ready.
                    if(resource != null){
                        Utility.imageShareOrSaveDialog(mActivity, subject, content, resource);
                    }
                }
            };
            Glide.with(this)
                    .asBitmap()
                    .load(postDataContent.getImg())
                    .apply(
                            new RequestOptions()
                                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    )
                    .into(target);
        }

    }

    // like/unlike post by current user
    private void likeUnlikePost() {
        // The like state is captured before the request, so onSuccess flips it from the state it
        // had when the user tapped.
        final boolean isLikedByMe = postDataContent.getIsLikeByMe() == 1;
        actionLike("Post", isLikedByMe, postDataContent.getId(), new sfCallback() {
            @Override
            public void onSuccess(Object obj) {
                if(isLikedByMe){
                    // The count never drops below zero: unliking with a count of 0 leaves it at 0.
                    if(postDataContent.getLikeCount() > 0)
                        postDataContent.setLikeCount(postDataContent.getLikeCount() - 1);
                    mBtnLike.setImageResource(R.drawable.ic_fav_filled_disliked);
                    postDataContent.setIsLikeByMe(0);
                }else {
                    postDataContent.setLikeCount(postDataContent.getLikeCount() + 1);
                    mBtnLike.setImageResource(R.drawable.ic_fav_bordered_liked);
                    postDataContent.setIsLikeByMe(1);
                }
                mTvLikeCount.setText(String.valueOf(postDataContent.getLikeCount()));
                // Sends BCAST_FANWALL_REFRESHED so that any receiver registered for that action
                // can reflect the new like state.
                LocalBroadcastManager.getInstance(mActivity).sendBroadcast(new Intent("BCAST_FANWALL_REFRESHED"));
            }

            @Override
            public void onFailure(Object obj) {

            }
        });

    }

    /**
     * To show the Post image in fullscreen
     * Image gallery opens to zoom the image
     */
    private void actionViewImage() {
        // The gallery takes a list, so the single post is wrapped in a one-item list and opened at
        // position 0.
        ArrayList<FanPostDataModel> photoList = new ArrayList<>();
        photoList.add(postDataContent);
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("PROPERTY_PHOTO_PHOTOLIST", photoList);
        bundle.putInt("POSITION", 0);
        bundle.putString("heading", mActivity.layoutHelper.getTitle());
        RootActionController.openChildScreen(mActivity, bundle, FanWallGalleryFragment.class);
    }

    /**
     * action on posting comments
     */
    private void actionComment() {
        // Trimming rejects whitespace-only input, so "   " shows the toast instead of posting.
        if(mAcetComment.getText().toString().trim().length() > 0){
            postComment();
        }else{
            ToastUtil.showLongToast(getContext(),"Please add some comments");
        }
    }

    /**
     * Toggle the like state of a Post/comment item
     */
    private void actionLike(String type, boolean isLikedByMe, int postId, sfCallback callback) {
        // Sends 0 to remove an existing like and 1 to add one; a user who is not logged in is sent
        // to login, and the callback is never called.
        if(mActivity.isLoggedIn()){
            if(isLikedByMe){
                SocialUtils.addLikeUnLike(mActivity, type, postId+"", 0 ,callback);
            }else{
                SocialUtils.addLikeUnLike(mActivity, type, postId+"", 1 ,callback);
            }
        }else{
            UserController.getInstance(mActivity).openLoginSectionAsChild(mActivity);
        }

    }

    /**
     * Post a comment
     */
    private void postComment() {
        // Hides the keyboard before anything else, so it closes even when the post does not go
        // through.
        InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mAcetComment.getWindowToken(), 0);
        // This check is stricter than isLoggedIn, since it also takes verification and account
        // merge into account.
        boolean isLoggedIn = UserController.getInstance(mActivity).isCheckForLoginWithVerificationAndMergePassed(mActivity);
        if(isLoggedIn)
        {
            if(mAcetComment.getText().toString().length() > 0){
                String fanId = UserController.getInstance(mActivity).getFanModel(mActivity).getFanId();

                // With no fan id nothing is sent, and the draft and the open section stay as they
                // are.
                if(fanId != null){
                    Location location = UserLocationManager.getInstance().getUserCurrentlocation();
                    // Without a location fix, 0.0 is sent for both coordinates.
                    double clat = 0.0f, clng = 0.0f;
                    if(location != null)
                    {
                        clat = location.getLatitude();
                        clng = location.getLongitude();
                    }

                    // No callback is passed: the comment list on this screen is updated by
                    // refreshCommentsReceiver.
                    SocialUtils.addNewComment(new ExtraRequestData()
                            .addParam("mobapp_id", app.getAppId())
                            .addParam("class", "Post")
                            .addParam("foreign_id", postDataContent.getId()+"")
                            .addParam("fan_id", fanId)
                            .addParam("comment", mAcetComment.getText().toString())
                            .addParam("latitude", String.valueOf(clat))
                            .addParam("longitude", String.valueOf(clng))
                            .setMultipart(true), mActivity, null);

                    // The draft is cleared and the section closed straight after the request is
                    // sent, without waiting for the server's reply.
                    mAcetComment.setText("");
                    showCommentSection(false, null);
                }
            }else{
                Toast.makeText(mActivity, R.string.empty_comment, Toast.LENGTH_SHORT).show();
            }
        }
        else{
            UserController.getInstance(mActivity).openLoginSectionAsChild(mActivity);
        }

    }

    @Override
    public void addObservers() {
        // Every listener set here is cleared in removeObservers, and the receiver registered here
        // is unregistered there, so the two must stay paired.
        mBtnComment.setOnClickListener(this);
        mBtnCancel.setOnClickListener(this);
        mBtnLike.setOnClickListener(this);
        mBtnShare.setOnClickListener(this);
        mBtnFabReply.setOnClickListener(this);
        rootView.findViewById(R.id.fw_post_no_comments).setOnClickListener(this);
        rootView.findViewById(R.id.fw_post_image).setOnClickListener(this);
        // The "refresh_comments" action is what triggers refreshCommentsReceiver.
        LocalBroadcastManager.getInstance(mActivity).registerReceiver(refreshCommentsReceiver, new IntentFilter("refresh_comments"));
    }

    @Override
    public void removeObservers() {
        // Detaching listeners and unregistering the receiver stops clicks and refreshes from
        // reaching this fragment after removal.
        mBtnComment.setOnClickListener(null);
        mBtnCancel.setOnClickListener(null);
        mBtnLike.setOnClickListener(null);
        mBtnShare.setOnClickListener(null);
        mBtnFabReply.setOnClickListener(null);
        rootView.findViewById(R.id.fw_post_no_comments).setOnClickListener(null);
        rootView.findViewById(R.id.fw_post_image).setOnClickListener(null);
        LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(refreshCommentsReceiver);
    }

    /**
     * After a comment is posted, deleted or reported, reloads the page of the wall that starts at
     * this post and takes its comments into the post the wall also shows.
     */
    BroadcastReceiver refreshCommentsReceiver = new BroadcastReceiver() {
        // Passes the post id plus one as the starting point of the fetch, and only the entry whose
        // id matches this post is used.
        @Override
        public void onReceive(Context context, Intent intent) {
            FanwallController.apiFetchFanWallPostsData(mActivity, postDataContent.getId() + 1, new sfCallback() {
                @Override
                public void onSuccess(Object response) {
                    // The response is cast to a list of posts, so the callback relies on the fetch
                    // returning that type.
                    for (FanPostDataModel post : (ArrayList<FanPostDataModel>) response) {
                        // isAdded guards initUi, which needs the activity and Glide, from running
                        // after the fragment has been detached.
                        if (post.getId() == postDataContent.getId() && isAdded()) {
                            postDataContent.setCommentDataModel(post.getCommentDataModel());
                            postDataContent.setCommentCount(post.getCommentCount());
                            // Rebinding through initUi rebuilds the adapter from the updated
                            // comments and refreshes the empty-state placeholder.
                            initUi();
                        }
                    }
                }

                @Override
                public void onFailure(Object errorResponse) {
                }
            });
        }
    };

    @Override
    public void updateActivityView() {
        super.updateActivityView();
        // On this screen the toolbar shows a back button and a login button instead of the menu.
        mActivity.layoutHelper.hideMenu();
        mActivity.layoutHelper.showBackButton();
        mActivity.layoutHelper.showLoginButton();
    }

    private void setupToolbarIcon(){
        // Adds a 32 dp square overflow button at the top right of the toolbar, and tapping it
        // opens the post options.
        ImageView options = new ImageView(mActivity);
        options.setImageResource(R.drawable.ic_more_vert_white_24dp);
        options.setAdjustViewBounds(true);
        options.setLayoutParams(new ViewGroup.LayoutParams(AQUtility.dip2pixel(mActivity, 32), AQUtility.dip2pixel(mActivity,32)));
        options.setBackground(ContextCompat.getDrawable(mActivity, com.galnevel.core.R.drawable.normal_selector));
        options.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPostOptions();
            }
        });
        mActivity.layoutHelper.addNewTopRightButton(options);
    }

    void showPostOptions(){
        // The first item reads unlike or like, depending on the current like flag.
        final String selectLikePost = postDataContent.getIsLikeByMe() == 1 ? mActivity.getString(R.string.lbl_unlike_post):mActivity.getString(R.string.lbl_like_post);
        final String reportPost;
        int action;
        // If the post's fan id equals the current user's, the fourth item offers delete; otherwise
        // it offers report.
        if(currentUserFanID == postDataContent.getFan_id()){
            reportPost = mActivity.getString(R.string.lbl_delete_post);
            action = ACTION_DELETE;
        }else{
            reportPost = mActivity.getString(R.string.lbl_report_post);
            action = ACTION_REPORT;
        }
        // The array order fixes the switch indexes below: 0 like, 1 share, 2 copy, 3 report or
        // delete.
        String[] items = {
                selectLikePost,
                mActivity.getString(R.string.lbl_share_post),
                mActivity.getString(R.string.lbl_copy_post),
                reportPost
        };
        AlertDialog.Builder popupPostOption = new AlertDialog.Builder(mActivity);
        popupPostOption.setTitle("Post options");
        // The action is copied into a final local so the anonymous listener can read it.
        final int finalAction = action;

        popupPostOption.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                switch (item){
                    case 0:
                        likeUnlikePost();
                        break;
                    case 1:
                        sharePost();
                        break;
                    case 2:
                        Utility.copyToClipboard(mActivity, "copy_post", postDataContent.getPost(), "Post copied!");
                        break;
                    case 3:
                        if(finalAction == ACTION_REPORT)
                            showReportDialogForPost();
                        else
                            deletePost();
                        break;

                }
                // The dialog is dismissed after every choice, including ones that open a second
                // dialog.
                dialog.dismiss();
            }
        });
        popupPostOption.show();
    }

    private void deletePost() {
        // No callback is passed, so this screen does nothing after the delete request.
        FanwallController.apiDeletePost(mActivity, postDataContent.getId());
    }

    private void showReportDialogForPost() {
        // The report is sent only when the user submits the dialog, with the chosen report type
        // and comment text.
        DialogReportContent reportFragment = new DialogReportContent(new DialogReportContent.OnReportIssue() {
            @Override
            public void onReportSubmitButtonClicked(int reportType, String comment) {
                FanwallController.apiReportPost(mActivity, postDataContent.getId(), reportType, comment);
            }
        });
        reportFragment.show(mActivity.getFragmentManager(), "Report Post");
    }

    /**
     * Adapter for comment section
     */
    class CommentAdapter extends RecyclerView.Adapter<CommentAdapter.CommentViewHolder> {
        /**
         * This commentArrayList shadows the fragment field of the same name; inside the adapter,
         * it always means the adapter's own copy.
         */
        Context context;
        ArrayList<CommentDataModel> commentArrayList = new ArrayList<>();

        void addAll(ArrayList<CommentDataModel> commentArrayList){
            // Clears before copying, so calling addAll twice replaces the rows instead of
            // duplicating them.
            this.commentArrayList.clear();
            this.commentArrayList.addAll(commentArrayList);
            notifyDataSetChanged();
        }

        @Override
        public CommentAdapter.CommentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_fanwall_comment_new, parent, false);
            return new CommentViewHolder(view);
        }

        @Override
        public void onBindViewHolder(CommentViewHolder holder, int position) {
            // The row shows the commenter's first name, time, text, avatar and like icon, with a
            // divider below every row except the last.
            CommentDataModel model = commentArrayList.get(position);

            holder.mTvCommentUser.setText(model.getFanDataModel().getFirstName());
            TimeAgo myTimeAgo = new TimeAgo(mActivity);
            // An empty created value skips the time, leaving the text view as it was.
            if (!model.getCreated().equals("")) {
                holder.mTvCommentTime.setText(myTimeAgo.timeAgoNewStyle(new Date(Long.parseLong(model.getCreated()) * 1000)));
            }

            holder.mTvCommentText.setText(model.getComment());

            // Only http or https photo addresses are fetched; anything else loads an empty
            // address, so the placeholder or error image shows.
            if ((model.getFanDataModel().getUserPhoto() != null) && model.getFanDataModel().getUserPhoto().startsWith("http")) {
                Glide.with(FanwallCommentFragment.this)
                        .load(model.getFanDataModel().getUserPhoto())
                        .apply(
                                    new RequestOptions()
                                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                                            .error(R.drawable.no_image_logo)
                            )
                        .into(holder.mImvUserImg);
            } else {
                // Setting both placeholder and error to the no-image logo ensures the default
                // image appears for the empty address.
                Glide.with(FanwallCommentFragment.this)
                        .load("")
                        .apply(
                                new RequestOptions()
                                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                                        .error(R.drawable.no_image_logo)
                                        .placeholder(R.drawable.no_image_logo)
                        )
                        .into(holder.mImvUserImg);
            }

            if(model.getIsLikeByMe() == 1){
                holder.mBtnCommentLike.setImageResource(R.drawable.ic_fav_bordered_liked);
            }else{
                holder.mBtnCommentLike.setImageResource(R.drawable.ic_fav_filled_disliked);
            }

            // The last row hides its divider: with 3 comments, position 2 has none while positions
            // 0 and 1 show it.
            if(position == commentArrayList.size() - 1){
                holder.mDivider.setVisibility(View.GONE);
            }else{
                holder.mDivider.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public int getItemCount() {
            return commentArrayList.size();
        }

        /**
         * Like/unlike a comment
         */
        void likeComment(final int positionTapped) {
            // The state is read before the request and the model is changed only on success, so a
            // failed request leaves the row unchanged.
            final CommentDataModel model = commentArrayList.get(positionTapped);
            final boolean isLikedByMe = model.getIsLikeByMe() == 1;
            actionLike("Comment", isLikedByMe, model.getId(), new sfCallback() {
                @Override
                public void onSuccess(Object obj) {
                    // As with the post, unliking never takes the count below zero.
                    if(isLikedByMe){
                        if(model.getLikeCount() > 0)
                            model.setLikeCount(model.getLikeCount() - 1);
                        model.setIsLikeByMe(0);
                    }else{
                        model.setLikeCount(model.getLikeCount() + 1);
                        model.setIsLikeByMe(1);
                    }
                    // Only the tapped row is rebound, which updates its like icon.
                    CommentAdapter.this.notifyItemChanged(positionTapped);
                }

                @Override
                public void onFailure(Object obj) {

                }
            });
        }


        /**
         * Show comment Options in a list popup
         * delete/report and reply
         */
        void showCommentOptions(final int positionTapped){
            // Builds the per-comment menu: like or unlike, reply, copy, and report or delete.
            final CommentDataModel model = commentArrayList.get(positionTapped);
            final String selectLikePost = model.getIsLikeByMe() == 1 ? mActivity.getString(R.string.lbl_unlike_comment):mActivity.getString(R.string.lbl_like_comment);;
            final String reportPost;
            int action;
            // Own comments can be deleted; comments by others can only be reported.
            if(currentUserFanID == model.getFan_id()){
                reportPost = mActivity.getString(R.string.lbl_delete_comment);
                action = ACTION_DELETE;
            }else{
                action = ACTION_REPORT;
                reportPost = mActivity.getString(R.string.lbl_report_comment);
            }
            String[] items = {
                    selectLikePost,
                    mActivity.getString(R.string.lbl_reply_comment),
                    mActivity.getString(R.string.lbl_copy_comment),
                    reportPost
            };
            AlertDialog.Builder popupPostOption = new AlertDialog.Builder(mActivity);
            popupPostOption.setTitle("Comment options");
            final int finalAction = action;
            popupPostOption.setItems(items, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int item) {
                    switch (item){
                        case 0:
                            likeComment(positionTapped);
                            break;
                        case 1:
                            // Reply opens the reply section with "@FirstName " added to the draft.
                            showCommentSection(true, model.getFanDataModel().getFirstName());
                            break;
                        case 2:
                            Utility.copyToClipboard(mActivity, "copy_comment", model.getComment(), "Comment copied!");
                            break;
                        case 3:
                            if(finalAction == ACTION_REPORT)
                                showReportDialogForComments(model.getId(), positionTapped);
                            else
                                deleteComment(model.getId(), positionTapped);
                            break;

                    }
                    dialog.dismiss();
                }
            });
            popupPostOption.show();
        }

        private void deleteComment(final int commentId, final int positionTapped) {

            // The row is removed only after the server confirms the delete.
            FanwallController.apiDeleteComment(mActivity, commentId, new sfCallback() {
                @Override
                public void onSuccess(Object obj) {
                    // Removes by the position captured when the menu opened, and only from the
                    // adapter's list, so the post model and the fragment's list keep the comment.
                    commentArrayList.remove(positionTapped);
                    adapter.notifyDataSetChanged();
                }

                @Override
                public void onFailure(Object obj) {

                }
            });
        }

        private void showReportDialogForComments(final int commentId, final int positionTapped) {

            DialogReportContent reportFragment = new DialogReportContent(new DialogReportContent.OnReportIssue() {
                @Override
                public void onReportSubmitButtonClicked(int reportType, String comment) {
                    // A confirmed report hides the comment locally in the same way as a delete.
                    FanwallController.apiReportComment(mActivity, commentId, reportType, comment, new sfCallback() {
                        @Override
                        public void onSuccess(Object obj) {
                            // Remove the reported comment from the list
                            commentArrayList.remove(positionTapped);
                            // Rebinding every row also moves the divider if the last row was
                            // removed.
                            adapter.notifyDataSetChanged();
                        }

                        @Override
                        public void onFailure(Object obj) {

                        }
                    });

                }
            });
            reportFragment.show(mActivity.getFragmentManager(), "Report Comment");
        }

        class CommentViewHolder extends RecyclerView.ViewHolder{
            TextView    mTvCommentUser, mTvCommentTime;
            TextView    mTvCommentText;
            ImageView   mBtnCommentLike;
            RoundImageView  mImvUserImg;
            View mDivider;

            public CommentViewHolder(View itemView) {
                super(itemView);
                // Row views are looked up once per holder and reused each time the row is rebound.
                mTvCommentUser = (TextView) itemView.findViewById(R.id.row_fw_cmt_username);
                mTvCommentTime = (TextView) itemView.findViewById(R.id.row_fw_timestamp);
                mTvCommentText = (TextView) itemView.findViewById(R.id.row_fw_cmt_text);
                mBtnCommentLike = (ImageView) itemView.findViewById(R.id.row_fw_cmt_like);
                mImvUserImg = (RoundImageView) itemView.findViewById(R.id.row_fw_cmt_img);
                mDivider = itemView.findViewById(R.id.row_fw_cmt_divider);

                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // getAdapterPosition returns NO_POSITION while a layout update is pending,
                        // for example just after a removal, and such taps are ignored.
                        int position = getAdapterPosition();
                        if (position != RecyclerView.NO_POSITION)
                            showCommentOptions(position);
                    }
                });
            }
        }
    }
}

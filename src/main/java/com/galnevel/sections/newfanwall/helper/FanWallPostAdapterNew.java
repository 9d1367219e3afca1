/*
 * Binds a list of fan posts to RecyclerView rows. Each row shows the author name, relative time,
 * text, an optional image, an avatar and like and comment counts. The like button sends a like or
 * unlike through SocialUtils, and only on success updates the model and redraws that row. The
 * share button loads the post image as a bitmap and offers an image share, falling back to a
 * text-and-link share when no image loads. Tapping the card opens the comment screen, and tapping
 * the image opens the gallery. The adapter works on the list given to its constructor, and addAll
 * refills that same list in place.
 */
package com.galnevel.sections.newfanwall.helper;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.galnevel.client.HolderActivity;
import com.galnevel.client.R;
import com.galnevel.client.RootActionController;
import com.galnevel.core.util.sfCallback;
import com.galnevel.core.widgets.RoundImageView;
import com.galnevel.datamodel.entities.CommentDataModel;
import com.galnevel.datamodel.entities.FanPostDataModel;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.sections.newfanwall.FanWallGalleryFragment;
import com.galnevel.sections.newfanwall.FanwallCommentFragment;
import com.galnevel.timeago.TimeAgo;
import com.galnevel.user.helper.SocialUtils;
import com.galnevel.user.helper.UserController;
import com.galnevel.utilities.Utility;

import java.util.ArrayList;

public class FanWallPostAdapterNew extends RecyclerView.Adapter<FanWallPostAdapterNew.PostViewHolder> {

    private HolderActivity mActivity;
    /**
     * Same list object the caller passed in, not a copy, so changes made by addAll are visible to
     * the caller and the reverse.
     */
    private ArrayList<FanPostDataModel> postArrayList;
    private HomeTabData homeTabData;

    public FanWallPostAdapterNew(HolderActivity mActivity, ArrayList<FanPostDataModel> postArrayList) {
        this.mActivity = mActivity;
        this.postArrayList = postArrayList;
    }

    @Override
    public FanWallPostAdapterNew.PostViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; attaching here would
        // add it to the parent twice.
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_fanwall_new, parent, false);
        return new FanWallPostAdapterNew.PostViewHolder(v);
    }


    @Override
    public void onBindViewHolder(FanWallPostAdapterNew.PostViewHolder holder, final int position) {

        // Rows are recycled, so every view state below is set on both branches of each check; a
        // branch that skipped a view would show the previous post's value.
        final FanPostDataModel model = postArrayList.get(position);
        // A missing fan model shows an empty name rather than leaving the old row's name in place.
        holder.mTvName.setText(model.getFanDataModel() != null ? model.getFanDataModel().getFirstName() : "");
        // created holds epoch seconds as a decimal string, scaled to milliseconds, e.g.
        // "1500000000" becomes 1500000000000; a non-numeric value throws NumberFormatException
        // during bind.
        String timeAgoText = new TimeAgo(mActivity).timeAgoNewStyle(Long.parseLong(model.getCreated()) * 1000);
        // An empty relative-time string hides the timestamp view instead of leaving blank space.
        if (TextUtils.isEmpty(timeAgoText))
            holder.mTvTimeStamp.setVisibility(View.GONE);
        else {
            holder.mTvTimeStamp.setVisibility(View.VISIBLE);
            holder.mTvTimeStamp.setText(timeAgoText);
        }
        holder.mTvPostText.setText(model.getPost());
        holder.mTvPostText.setLinksClickable(true);
        // LinkMovementMethod is needed for the links in the post text to respond to taps.
        holder.mTvPostText.setMovementMethod(LinkMovementMethod.getInstance());
        holder.mTvPostText.setEllipsize(TextUtils.TruncateAt.END);

        // Only values starting with "http" (which includes "https") are loaded; null, empty or
        // relative paths hide the image view.
        if (model.getImg() != null && model.getImg().startsWith("http")) {
            holder.mImvPostImage.setVisibility(View.VISIBLE);
            final String imgUrl = model.getImg();
            // On a failed load Glide shows no_image_logo; DiskCacheStrategy.ALL keeps downloaded
            // and transformed images on disk for later binds.
            Glide.with(mActivity)
                    .load(imgUrl)
                    .apply(new RequestOptions()
                            .error(R.drawable.no_image_logo)
                            .diskCacheStrategy(DiskCacheStrategy.ALL))
                    .into(holder.mImvPostImage);
        } else
            holder.mImvPostImage.setVisibility(View.GONE);

        // The avatar is loaded only when the fan model exists and its photo is an http URL.
        // Otherwise any earlier load on the image view is cleared.
        if (model.getFanDataModel() != null && model.getFanDataModel().getUserPhoto() != null && model.getFanDataModel().getUserPhoto().startsWith("http")) {
            Glide.with(mActivity)
                    .load(model.getFanDataModel().getUserPhoto())
                    .apply(new RequestOptions()
                            .error(R.drawable.no_image_logo)
                            .diskCacheStrategy(DiskCacheStrategy.ALL))
                    .into(holder.mImvUser);
        } else {
            Glide.with(mActivity).clear(holder.mImvUser);
            // The placeholder is set after clear so a recycled row never keeps a previous author's
            // avatar.
            holder.mImvUser.setImageResource(R.drawable.no_image_logo);
        }

        // Only the value 1 counts as liked; any other value shows the unliked icon.
        if (model.getIsLikeByMe() == 1) {
            holder.mBtnLike.setImageResource(R.drawable.ic_fav_bordered_liked);
        } else {
            holder.mBtnLike.setImageResource(R.drawable.ic_fav_filled_disliked);
        }
        // Read once per bind from the current user and captured for the click handler below.
        final String fanid = UserController.getInstance(mActivity).getFanModel(mActivity).getFanId();
        holder.mBtnLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A logged-out user is sent to the login screen and no like request is made.
                if (UserController.getInstance(mActivity).loginMethod(mActivity) == UserController.LoginMethod.NOT_LOGGED_IN) {
                    UserController.getInstance(mActivity).openLoginSectionAsChild(mActivity);
                } else {
                    // The current state decides the call: 1 sends flag 0 (unlike), anything else
                    // sends flag 1 (like).
                    if (model.getIsLikeByMe() == 1) {
                        SocialUtils.likeUnlikeCall(mActivity, "Post", model.getId()+"", fanid, 0, new sfCallback() {
                            @Override
                            public void onSuccess(Object result_String) {
                                // Model and count change only after the server confirms; a failure
                                // leaves icon and count untouched. A like count of 5 becomes 4
                                // here.
                                model.setIsLikeByMe(0);
                                model.setLikeCount(model.getLikeCount() - 1);
                                notifyItemChanged(position);
                            }

                            @Override
                            public void onFailure(Object result_String) {

                            }
                        });
                    } else {
                        SocialUtils.likeUnlikeCall(mActivity, "Post", model.getId()+"", fanid, 1, new sfCallback() {
                            @Override
                            public void onSuccess(Object result_String) {
                                model.setIsLikeByMe(1);
                                model.setLikeCount(model.getLikeCount() + 1);
                                notifyItemChanged(position);
                            }

                            @Override
                            public void onFailure(Object result_String) {

                            }
                        });
                    }
                }
            }
        });

        holder.mBtnShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String subject = "Shared from " + mActivity.app.getAppName() + " app.";
                final String imageContent = model.getPost();
                final int postId = model.getId();
                // Loads the post image as a Bitmap; a null or unloadable URL ends in onLoadFailed
                // rather than onResourceReady.
                Glide.with(mActivity)
                        .asBitmap()
                        .load(model.getImg())
                        .apply(new RequestOptions()
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .error(R.drawable.no_img_large))
                        .into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                // A bitmap goes to the image share-or-save dialog with the post
                                // text; null means no image was obtained.
                                if (resource != null) {
                                    Utility.imageShareOrSaveDialog(mActivity, subject, imageContent, resource);
                                } else {
                                    // no image available: share a link to the post instead
                                    SocialUtils.shareContent(mActivity, null, subject, imageContent, false, "https://api.fanwall.example/posts/" + postId, 0);
                                }
                            }

                            @Override
                            public void onLoadFailed(Drawable errorDrawable) {
                                // Failure reuses the null-resource path, so a failed image still
                                // results in a text-and-link share.
                                onResourceReady(null, null);
                            }
                        });
            }
        });


        holder.mParent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The whole card opens the comment screen for this post.
                validateCommentData(model);
            }
        });
        holder.mImvPostImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The gallery gets a one-element list and position 0, so it shows only this post's
                // image.
                ArrayList<FanPostDataModel> fanPostDataModels = new ArrayList<>();
                fanPostDataModels.add(model);
                Bundle bundle = new Bundle();
                bundle.putParcelableArrayList("PROPERTY_PHOTO_PHOTOLIST", fanPostDataModels);
                bundle.putInt("POSITION", 0);
                // The gallery heading is taken from the hosting activity's current title.
                bundle.putString("heading", mActivity.layoutHelper.getTitle());
                RootActionController.openChildScreen(mActivity, bundle, FanWallGalleryFragment.class);
            }
        });

        // Counts are written on every bind, so a redraw after a like shows the updated model
        // value.
        holder.mTvCommentCount.setText(String.valueOf(model.getCommentCount()));
        holder.mTvLikeCount.setText(String.valueOf(model.getLikeCount()));


    }


    @Override
    public int getItemCount() {
        return postArrayList.size();
    }

    /**
     * Opens the comment screen with the post parcelled under the controller's bundle key. When
     * comments exist, a single comment without fan data shows a toast and stops, and nothing
     * opens.
     */
    private void validateCommentData(FanPostDataModel post) {

        if (post.getCommentDataModel() != null && post.getCommentDataModel().size() > 0) {
            for (CommentDataModel comment : post.getCommentDataModel()) {
                // The first comment missing its fan model ends the check; later comments are not
                // inspected.
                if (comment.getFanDataModel() == null) {
                    Toast.makeText(mActivity, mActivity.getResources().getString(R.string.toast_fanwall_comment_issue), Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            Bundle bundle = new Bundle();
            bundle.putParcelable(FanwallController.BUNDLE_KEY_FANWALL_POST_CONTENT, post);
            RootActionController.openChildScreen(mActivity, bundle, FanwallCommentFragment.class);
        } else {
            Bundle bundle = new Bundle();
            bundle.putParcelable(FanwallController.BUNDLE_KEY_FANWALL_POST_CONTENT, post);
            RootActionController.openChildScreen(mActivity, bundle, FanwallCommentFragment.class);
        }
    }

    /**
     * Replaces the contents and redraws every row. tempList must not be the adapter's own list,
     * because clear would empty it before addAll copies from it.
     */
    public void addAll(ArrayList<FanPostDataModel> tempList) {
        postArrayList.clear();
        postArrayList.addAll(tempList);
        notifyDataSetChanged();
    }


    /**
     * Looks up each row's views once at creation, so binds reuse the cached references instead of
     * searching again.
     */
    public static class PostViewHolder extends RecyclerView.ViewHolder {

        TextView mTvName, mTvTimeStamp, mTvPostText, mTvCommentCount, mTvLikeCount;
        ImageView mImvPostImage, mBtnLike, mBtnShare;
        RoundImageView mImvUser;
        CardView mParent;

        public PostViewHolder(View itemView) {
            super(itemView);
            mTvName = (TextView) itemView.findViewById(R.id.row_fanwall_username);
            mTvTimeStamp = (TextView) itemView.findViewById(R.id.row_fanwall_timestamp);
            mTvPostText = (TextView) itemView.findViewById(R.id.row_fanwall_text);
            mImvPostImage = (ImageView) itemView.findViewById(R.id.post_image);
            mBtnLike = (ImageView) itemView.findViewById(R.id.row_fw_post_like);
            mBtnShare = (ImageView) itemView.findViewById(R.id.row_fw_post_share);
            mImvUser = (RoundImageView) itemView.findViewById(R.id.row_fanwall_img);
            mTvLikeCount = (TextView) itemView.findViewById(R.id.row_fw_like_counts);
            mTvCommentCount = (TextView) itemView.findViewById(R.id.row_fw_comment_counts);
            mParent = (CardView) itemView.findViewById(R.id.row_fw_post_parent);
        }
    }

    @Override
    public long getItemId(int position) {
        // The id is the row position, so it changes whenever items shift.
        return position;
    }
}

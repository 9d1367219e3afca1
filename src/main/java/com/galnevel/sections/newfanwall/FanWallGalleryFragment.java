/*
 * Shows a swipeable, zoomable gallery of fan-wall post images, with a footer showing the author
 * photo, first name, relative time, post text and like state of the page in view. onCreate reads
 * the photo list and start index from the arguments and builds the pager adapter; onCreateView
 * then inflates the layout, and initUI binds the footer and adds a page listener that rebinds it
 * on each swipe. The field postImage holds the post in view, and the like and share handlers in
 * onClick act on it. A single tap on an image calls toggle, which fades the footer out or back in.
 */
package com.galnevel.sections.newfanwall;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.galnevel.client.BaseFragment;
import com.galnevel.client.R;
import com.galnevel.core.util.Log;
import com.galnevel.core.util.ToastUtil;
import com.galnevel.core.util.sfCallback;
import com.galnevel.core.widgets.RoundImageView;
import com.galnevel.datamodel.entities.FanPostDataModel;
import com.galnevel.datamodel.entities.IPhotoData;
import com.galnevel.timeago.TimeAgo;
import com.galnevel.user.helper.SocialUtils;
import com.galnevel.user.helper.UserController;
import com.galnevel.utilities.Utility;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;
import it.sephiroth.android.library.imagezoom.ImageViewTouchBase;

import java.util.ArrayList;

public class FanWallGalleryFragment extends BaseFragment implements View.OnClickListener {
    private ViewPager myPager;
    private ViewPagerAdapter adapter;
    /**
     * Replaced by the arguments list in onCreate; every item is cast to FanPostDataModel when
     * read, so each entry must be one.
     */
    private ArrayList<IPhotoData> photosList = new ArrayList<>();
    /**
     * Index of the page in view: set from the arguments, then updated by onPageSelected.
     */
    private int position;
    /**
     * Post of the page in view; onClick reads it, and the like callbacks compare against it before
     * changing the icon.
     */
    private FanPostDataModel postImage;
    /**
     * Flipped by each toggle call; true means the footer is gone.
     */
    private boolean isFooterHidden = false;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // rootView must be set before initUI, which looks up every view through it and uses the
        // adapter and postImage prepared in onCreate.
        rootView = inflater.inflate(R.layout.gallery_view_fanwall, container, false);
        initUI();
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            // With "POSITION" 2, the third list item becomes postImage and the pager later opens
            // on that page.
            photosList = args.getParcelableArrayList("PROPERTY_PHOTO_PHOTOLIST");
            position = args.getInt("POSITION");
            postImage = (FanPostDataModel) photosList.get(position);
            adapter = new ViewPagerAdapter(mActivity, photosList);
        }
    }

    private void initUI() {
        myPager = (ViewPager) rootView.findViewById(R.id.gallery_view_pager);
        myPager.setAdapter(adapter);
        // The page listener is added only further down, so this jump fires no onPageSelected; the
        // footer is therefore bound directly below for the start page.
        myPager.setCurrentItem(position);

        final TextView mTvAuthorName = (TextView) rootView.findViewById(R.id.gallery_view_tv_username);
        final RoundImageView mImvAuthor = (RoundImageView) rootView.findViewById(R.id.gallery_view_riv_fan);
        final TextView mTvTime = (TextView) rootView.findViewById(R.id.gallery_view_tv_time);
        final TextView mTvComment = (TextView) rootView.findViewById(R.id.gallery_view_tv_desc);
        final ImageView mImvLike = (ImageView) rootView.findViewById(R.id.gallery_view_btn_like);

        // Author photo is scaled to 48 by 48 and falls back to no_image_logo if loading fails.
        Glide.with(FanWallGalleryFragment.this)
                .load(postImage.getFanDataModel().getUserPhoto())
                .apply(new RequestOptions()
                                .override(48, 48)
                                .error(R.drawable.no_image_logo)
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                ).into(mImvAuthor);
        mTvAuthorName.setText(postImage.getFanDataModel().getFirstName());

        TimeAgo timeAgo = new TimeAgo(mActivity);
        // The creation time is a string of seconds, turned into milliseconds: "1500000000" becomes
        // 1500000000000. A non-numeric string makes Long.parseLong throw NumberFormatException.
        String last_seen = timeAgo.timeAgo(Long.parseLong(postImage.getCreated()) * 1000);
        // An empty relative time hides the time view instead of showing blank text.
        if (last_seen.equals("")) {
            mTvTime.setVisibility(View.GONE);
        } else {
            mTvTime.setText(last_seen);
        }
        mTvComment.setText(postImage.getPost());

        // Only the value 1 counts as liked; any other value shows the unliked icon.
        if (postImage.getIsLikeByMe() == 1) {
            mImvLike.setImageResource(R.drawable.ic_fav_bordered_liked);
        } else {
            mImvLike.setImageResource(R.drawable.ic_fav_bordered_disliked);

        }

        myPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Updates the fragment's own position and postImage, so later like and share taps
                // act on the page now shown.
                FanWallGalleryFragment.this.position = position;
                postImage = (FanPostDataModel) photosList.get(FanWallGalleryFragment.this.position);
                Glide.with(FanWallGalleryFragment.this)
                        .load(postImage.getFanDataModel().getUserPhoto())
                        .apply(new RequestOptions()
                                        .override(48, 48)
                                        .error(R.drawable.no_image_logo)
                                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        ).into(mImvAuthor);
                mTvAuthorName.setText(postImage.getFanDataModel().getFirstName());

                TimeAgo timeAgo = new TimeAgo(mActivity);
                String last_seen = timeAgo.timeAgo(Long.parseLong(postImage.getCreated()) * 1000);
                if (last_seen.equals("")) {
                    mTvTime.setVisibility(View.GONE);
                } else {
                    // Set visible again, since an earlier page may have hidden the time view.
                    mTvTime.setVisibility(View.VISIBLE);
                    mTvTime.setText(last_seen);
                }
                mTvComment.setText(postImage.getPost());
                if (postImage.getIsLikeByMe() == 1) {
                    mImvLike.setImageResource(R.drawable.ic_fav_bordered_liked);
                } else {
                    mImvLike.setImageResource(R.drawable.ic_fav_bordered_disliked);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void onClick(final View view) {
        // Without a login, neither like nor share runs: a toast is shown and the login screen
        // opens.
        if (!mActivity.isLoggedIn()) {
            ToastUtil.showSmallToast(mActivity, getString(R.string.login_to_see_feature));
            UserController.getInstance(mActivity).openLoginScreenAsSection(mActivity);
        } else {
            switch (view.getId()) {
                case R.id.gallery_view_btn_like:
                    // Captures the post tapped, so a reply that arrives after a swipe still
                    // updates that post, while the icon changes only if it is still the one shown.
                    final FanPostDataModel likedPost = postImage;
                    if (postImage.getIsLikeByMe() == 1) {
                        // Sends 0 to unlike; the flag and count change only after success, and a
                        // failure leaves them and the icon untouched.
                        SocialUtils.addLikeUnLike(mActivity, "Post", "" + postImage.getId(), 0, new sfCallback() {
                            @Override
                            public void onSuccess(Object object) {
                                likedPost.setIsLikeByMe(0);
                                likedPost.setLikeCount(likedPost.getLikeCount() - 1);
                                if (likedPost == postImage) {
                                    ((ImageView) view).setImageResource(R.drawable.ic_fav_bordered_disliked);
                                }
                            }

                            @Override
                            public void onFailure(Object object) {

                            }
                        });
                    } else {
                        // Sends 1 to like; on success the count rises by one, e.g. 4 becomes 5.
                        SocialUtils.addLikeUnLike(mActivity, "Post", "" + postImage.getId(), 1, new sfCallback() {
                            @Override
                            public void onSuccess(Object object) {
                                likedPost.setIsLikeByMe(1);
                                likedPost.setLikeCount(likedPost.getLikeCount() + 1);
                                if (likedPost == postImage) {
                                    ((ImageView) view).setImageResource(R.drawable.ic_fav_bordered_liked);
                                }
                            }

                            @Override
                            public void onFailure(Object object) {

                            }
                        });
                    }
                    break;
                case R.id.gallery_view_btn_share:
                    // The share dialog opens only after Glide delivers the full image bitmap; if
                    // that load fails, onResourceReady is not called and no dialog appears.
                    final String subject = "Shared from " + app.getAppName() + " app.";
                    final String imageContent = postImage.getPost();
                    Glide.with(this)
                            .asBitmap()
                            .load(postImage.getImg())
                            .apply(new RequestOptions()
                                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            )
                            .into(new SimpleTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
                                    Utility.imageShareOrSaveDialog(mActivity, subject, imageContent, bitmap);
                                }
                            });
                    break;
                default:
                    break;
            }
        }
    }


    /**
     * Builds one zoomable image view per page on demand and removes it in destroyItem; as an inner
     * class it can call the fragment's toggle.
     */
    public class ViewPagerAdapter extends PagerAdapter {

        protected static final String            LOG_TAG         = "IMAGE_VIEW_TOUCH";
        ArrayList<IPhotoData> imgArraList;
        Activity activity;
        private int position = 0;

        public ViewPagerAdapter(Activity act, ArrayList<IPhotoData> imgArray) {
            this.imgArraList = imgArray;
            this.activity = act;
        }

        @Override
        public int getCount() {
            return this.imgArraList.size();

        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            this.position = position;

            final ImageViewTouch touch = new ImageViewTouch(this.activity, null);
            touch.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            // FIT_TO_SCREEN scales each image to fit the page before any zoom.
            touch.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
            // Each item is cast to FanPostDataModel to get its image; no_img_large is shown if
            // loading fails.
            Glide.with(this.activity)
                    .load(((FanPostDataModel) imgArraList.get(position)).getImg())
                    .apply(
                            new RequestOptions()
                                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                                    .error(R.drawable.no_img_large)
                    ).into(touch);
            // A confirmed single tap shows or hides the footer for the whole gallery.
            touch.setSingleTapListener(new ImageViewTouch.OnImageViewTouchSingleTapListener() {
                @Override
                public void onSingleTapConfirmed() {
                    toggle();
                }
            });

            touch.setDoubleTapListener(new ImageViewTouch.OnImageViewTouchDoubleTapListener() {
                @Override
                public void onDoubleTap() {

                }
            });

            touch.setOnDrawableChangedListener(new ImageViewTouchBase.OnDrawableChangeListener() {
                @Override
                public void onDrawableChanged(final Drawable drawable) {
                    Log.i(LOG_TAG, "onBitmapChanged: " + drawable);
                }
            });
            // The view is added to the container and also returned as the page key that
            // isViewFromObject compares.
            container.addView(touch, 0);
            return touch;
        }


        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the view itself, so identity is enough to match a page to
            // its view.
            return view == object;
        }

        @Override
        public Parcelable saveState() {
            // Returning null saves no adapter state, so pages are rebuilt from the list.
            return null;
        }

    }

    /**
     * Starting from false, the first call hides the footer and the next shows it again; each
     * change plays a 500 ms fade and sets visibility at once.
     */
    public void toggle() {
        if (isFooterHidden) {
            isFooterHidden = false;
        } else {
            isFooterHidden = true;
        }

        Animation fadeIn = new AlphaAnimation(0, 1);
        fadeIn.setDuration(500);
        Animation fadeOut = new AlphaAnimation(1, 0);
        fadeOut.setDuration(500);
        if (isFooterHidden) {
            rootView.findViewById(R.id.frag_gallery_footer).startAnimation(fadeOut);
            rootView.findViewById(R.id.frag_gallery_footer).setVisibility(View.GONE);
        } else {
            rootView.findViewById(R.id.frag_gallery_footer).startAnimation(fadeIn);
            rootView.findViewById(R.id.frag_gallery_footer).setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void addObservers() {
        // Registers this fragment as click handler for the like and share buttons; removeObservers
        // below clears both.
        rootView.findViewById(R.id.gallery_view_btn_like).setOnClickListener(this);
        rootView.findViewById(R.id.gallery_view_btn_share).setOnClickListener(this);
    }

    @Override
    public void removeObservers() {
        rootView.findViewById(R.id.gallery_view_btn_like).setOnClickListener(null);
        rootView.findViewById(R.id.gallery_view_btn_share).setOnClickListener(null);
    }

    @Override
    public void updateActivityView() {
        // Hides the activity's top bar while the gallery is shown.
        mActivity.layoutHelper.hideTopbar();
    }
}

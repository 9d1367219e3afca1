/*
 * Shows one video's title, description and thumbnail, with a play control and a share bar.
 * onCreate reads the video and its tab from the fragment arguments. onCreateView uses the tab for
 * the section background and title, then initUI fills the views from the video and wires the
 * clicks. Play goes to VideosFragment.openVideoPlayer, and share builds a text message for
 * SocialUtils. Both arguments must be present before onCreateView runs, because the tab and video
 * are used there without null checks.
 */
package com.galnevel.sections.videos;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.galnevel.client.BaseFragment;
import com.galnevel.client.R;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.datamodel.entities.VideoDataModel;
import com.galnevel.user.helper.SocialUtils;
import com.galnevel.utilities.Utility;

/**
 * Displays the details of a video.
 */
public class VideoDetailsFragment  extends BaseFragment {
    /**
     * Set in onCreateView before initUI runs, because initUI finds every child view through it.
     */
    private View rootLayout;
    private VideoDataModel video;
    private   HomeTabData  homeTabData;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getArguments();
        if(extras != null){
            // These keys match the ones VideosFragment puts in the bundle when it opens this
            // screen.
            video = (VideoDataModel) extras.getParcelable("DATA_BUNDLE_VIDEO_DETAILS");
            homeTabData = extras.getParcelable("HOME_TAB_DATA");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mActivity.setSectionBackgroundImage(homeTabData.get_id());
        // Inflated without a parent and not attached; the fragment framework attaches the returned
        // view.
        rootLayout = inflater.inflate(R.layout.video_details_fragment, null,false);
        mActivity.layoutHelper.setTitle(homeTabData.getTab_custom_name());
        initUI();
        return rootLayout;
    }

    private void  initUI(){
        LinearLayout shareLayout = (LinearLayout) rootLayout.findViewById(R.id.videos_share_layout);

        // Builds a top-to-bottom gradient from the core black colour for the share bar; the other
        // arguments go to Utility as they stand.
        Drawable  gradientDrawable   = Utility.getLightGradientDrawableWithStateList(0.0F, GradientDrawable.Orientation.TOP_BOTTOM,ContextCompat.getColor(mActivity,com.galnevel.core.R.color.black),true,1);
        shareLayout.setBackground(gradientDrawable);

        TextView videoTitleTextView = (TextView) rootLayout.findViewById(R.id.video_detail_title);
        videoTitleTextView.setText(video.getVideoTitle());

        TextView videoDiscriptionTextView = (TextView) rootLayout.findViewById(R.id.video_discription);
        videoDiscriptionTextView.setText(video.getVideoMeta());

        ImageView videoThumbImage= (ImageView)rootLayout.findViewById(R.id.video_thumb_image);

        // The thumbnail is requested at 300x300, with the no-image logo shown while loading and on
        // error; DiskCacheStrategy.ALL caches both the source and the resized image.
        Glide.with(this).load(video.getVideoThumbURL())
                .apply(new RequestOptions().override(300,300).error(R.drawable.no_image_logo).placeholder(R.drawable.no_image_logo).diskCacheStrategy(DiskCacheStrategy.ALL))
                .into(videoThumbImage);

        final ImageView playButtonView = (ImageView) rootLayout.findViewById(R.id.video_play_restrict);
        // Connectivity is checked once, when the view is built; when offline, the restrict icon is
        // shown and no click listener is set.
        if (Utility.isOnline(getActivity())) {
            playButtonView.setImageResource(R.drawable.play_youtube);
            playButtonView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    onVideoPlayButtonClicked();
                }
            });
        } else {
            playButtonView.setImageResource(R.drawable.restrict_youtube);
        }

        shareLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                onVideoShareButtonClicked();
            }
        });
    }

    public void onVideoShareButtonClicked() {
        String title = "Video shared from " + app.getAppName() + " app";

        // Lines are joined with the platform line separator: the quoted title, then the video URL,
        // then the meta text.
        String raw = "Find the latest video '"
                + video.getVideoTitle() + "'" + System.getProperty("line.separator") + video.getVideoURL() + System.getProperty("line.separator")
                + video.getVideoMeta();

        // The text is parsed as HTML and turned back into plain text, so markup and entities in
        // the title or meta are not shared literally.
        String message = Html.fromHtml(raw).toString();
        // The share link is the video id appended to the videos endpoint.
        SocialUtils.shareContent(getActivity(), null, title, message, false,"https://api.videoshare.example/videos/"+video.getId(), 0);
    }

    public void onVideoPlayButtonClicked() {
        // Uses the list screen's static launcher, so both screens play videos the same way.
        VideosFragment.openVideoPlayer(video, mActivity);
    }

}

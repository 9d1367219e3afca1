/*
 * Turns a JSON list of home images cached in preferences into swipeable pages, and sends a tap on
 * a page to an app section or to one item inside it. The constructor parses the stored string once
 * into homeImages. getCount, instantiateItem and every click listener then read that list by
 * position. instantiateItem builds a WebView or an inflated ImageView, attaches a listener and
 * adds the view to the container. destroyItem removes that view, and isViewFromObject depends on
 * the view itself being the key object. On tap, the listener loads the linked section from the
 * database, sets its menu and back flags, then opens a matching detail screen through
 * HolderActivity or falls back to the whole section.
 */
package com.galnevel.sections.home.homegallery;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.galnevel.client.HolderActivity;
import com.galnevel.client.MyGalneVelApplication;
import com.galnevel.client.R;
import com.galnevel.client.RootActionController;
import com.galnevel.core.util.IAlertCallbackDialog;
import com.galnevel.core.util.Log;
import com.galnevel.datamodel.entities.HomeImageDataModel;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.datamodel.entities.NewsDataModel;
import com.galnevel.datamodel.entities.PromotionDataModel;
import com.galnevel.datamodel.entities.VideoDataModel;
import com.galnevel.db.DBProvider;
import com.galnevel.sections.events.EventsDetailsFragment;
import com.galnevel.sections.news.NewsDetailsFragment;
import com.galnevel.sections.promotion.PromoDetailsFragment;
import com.galnevel.sections.videos.VideoDetailsFragment;
import com.galnevel.sections.videos.VideosFragment;
import com.galnevel.user.UserContactsListFragment;
import com.galnevel.user.helper.UserController;
import com.galnevel.utilities.AppConstants;
import com.galnevel.utilities.SnapTextUtil;
import com.galnevel.utilities.Utility;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Pager adapter for the home gallery. Its pages come from the JSON array stored under
 * "HomeimageNew" in the "GALNEVEL_APP_DATA" preferences. Each page is either a WebView (for .gif)
 * or a Glide-loaded ImageView. Tapping a page routes to the section named by the image's
 * link_apptab_id. The context must be a HolderActivity, because page setup casts it to Activity
 * and taps cast it to HolderActivity.
 */
public class HomeGalleryPagerAdapter extends PagerAdapter {

    /**
     * Filled only in the constructor, and never null after it because of the fallback below, so an
     * empty or unreadable preference gives zero pages.
     */
    private ArrayList<HomeImageDataModel> homeImages;

    /**
     * Shared by page building and by taps: it is cast to Activity for display metrics, and to
     * HolderActivity for its handler, layout helper and settings.
     */
    Context context;

    /**
     * Reads and parses the preference string here, once, so pages show the data stored when the
     * adapter was created.
     */
    public HomeGalleryPagerAdapter(Context context) {
        this.context = context;
        // Mode 0 is Context.MODE_PRIVATE.
        SharedPreferences mPrefs = context.getSharedPreferences("GALNEVEL_APP_DATA", 0);
        try {
            Log.e("GET", "GET" + mPrefs.getString("HomeimageNew", null));
            // A missing key and an empty string both skip parsing, which leaves homeImages null
            // until the fallback below.
            if (mPrefs.getString("HomeimageNew", null) != null && !mPrefs.getString("HomeimageNew", null).equals(""))
                homeImages = ((MyGalneVelApplication) context.getApplicationContext()).getParser().setHomeImageData(new JSONArray(mPrefs.getString("HomeimageNew", null)));
        } catch (JSONException e) {
            // A malformed stored string is only logged, and the adapter goes on with no pages.
            e.printStackTrace();
        }
        // Covers a missing or empty preference, a JSON failure, and a null result from the parser
        // alike.
        if (homeImages == null)
            homeImages = new ArrayList<HomeImageDataModel>();
    }

    @Override
    public int getCount() {
        // Pages map one-to-one onto list entries, so position n always refers to
        // homeImages.get(n).
        return homeImages.size();
    }

    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public Object instantiateItem(final ViewGroup container, final int position) {

        View imageLayout;
        // The page type is chosen by a case-sensitive suffix test alone, so "a.gif" gets a WebView
        // and "a.GIF" or a URL with a query string goes to Glide.
        if (homeImages.get(position).getImage().endsWith(".gif")) {
            WebView wv=new WebView(container.getContext());
            int height;
            int width;
            imageLayout=wv;
            wv.getSettings().setUseWideViewPort(true);
            wv.getSettings().setBuiltInZoomControls(false);
            wv.getSettings().setSupportZoom(false);
            // setDisplayZoomControls exists only from API 11, hence the runtime guard; the
            // @TargetApi on the method keeps lint quiet about it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                wv.getSettings().setDisplayZoomControls(false);
            }
            wv.getSettings().setJavaScriptEnabled(false);
            wv.getSettings().setLoadWithOverviewMode(false);
            // This later call is the one in effect, replacing the true set a few lines above.
            wv.getSettings().setUseWideViewPort(false);
            // The WebView is sized to the whole display taken from the hosting Activity, not to
            // the container. For example, a 1080x1920 display gives 1080x1920 layout params.
            DisplayMetrics displaymetrics = new DisplayMetrics();
            ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
            height = displaymetrics.heightPixels;
            width = displaymetrics.widthPixels;
            // Loads the image URL inside an img tag at 100% width, with a null base URL. The URL
            // doubles as the alt text.
            wv.loadDataWithBaseURL(null, "<img align=\"left\" src=\"" + homeImages.get(position).getImage() + "\" width=" + "100%" + " alt=\"" + homeImages.get(position).getImage() + "\"/>", "text/html", "UTF-8", null);
            wv.setLayoutParams(new ViewGroup.LayoutParams(width, height));

        } else {
            // attachToRoot is false because the view is added to the container explicitly at the
            // end of this method.
            imageLayout = LayoutInflater.from(container.getContext()).inflate(R.layout.home_image_view, container,
                    false);
            ImageView imageView = (ImageView) imageLayout.findViewById(R.id.image_view);
            // DATA caches the original downloaded bytes on disk. sizeMultiplier 0.5 decodes at
            // half the target size, so a 1080-pixel-wide ImageView gets a bitmap about 540 pixels
            // wide, which centerCrop then scales to fill.
            RequestOptions options=new RequestOptions()
                    .diskCacheStrategy(DiskCacheStrategy.DATA)
                    .centerCrop()
                    .sizeMultiplier(0.5f);

            // The request is bound to the adapter's context rather than the container's, so its
            // lifecycle follows that context.
            Glide.with(context)
                    .asBitmap()
                    .apply(options)
                    .load(homeImages.get(position).getImage())
                    .into(imageView);
        }
        // The listener captures the final position and reads homeImages again at tap time.
        imageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A link id that is null, empty or the literal text "null" (any case) makes the
                // page do nothing on tap.
                if (homeImages.get(position).getLink_apptab_id() == null || homeImages.get(position).getLink_apptab_id().equalsIgnoreCase("") || homeImages.get(position).getLink_apptab_id().equalsIgnoreCase("null"))
                    return;
                HomeTabData tabData;
                // The section record is looked up by the image's link_apptab_id. An unknown id
                // ends the tap below without any feedback.
                DBProvider databaseHandle = DBProvider.getDatabaseHandle();
                databaseHandle.open();
                tabData = databaseHandle.getSectionsTableManager().getSectionByID(homeImages.get(position).getLink_apptab_id());
                if (tabData == null)
                    return;
                // These features open with a back button instead of the menu
                if (tabData.getFeature_id().equalsIgnoreCase("18") || tabData.getFeature_id().equalsIgnoreCase("17") || tabData.getFeature_id().equalsIgnoreCase("1000") || (((HolderActivity) context).getAppSetting().isWalletEnabled() && tabData.getFeature_id().equalsIgnoreCase("26"))) {
                    // Reached for feature ids 18, 17 and 1000, and for 26 only while the wallet
                    // setting is on. The ids are compared as text, ignoring case.
                    tabData.setShowMenu(false);
                    tabData.setShowBackButton(true);
                } else {
                    tabData.setShowMenu(true);
                    tabData.setShowBackButton(false);
                }

                // Set by the news, promo and video cases once a list item matches the link id. It
                // decides whether they fall back to opening the whole section.
                boolean isFeatureAdded = false;

                // The feature id must be numeric text here, since Integer.parseInt throws
                // NumberFormatException on anything else.
                switch (Integer.parseInt(tabData.getFeature_id())) {

                    case AppConstants.SECTION_CODE_EVENT:

                        // An empty link id opens the event section itself, first moving the bottom
                        // icon bar to that section's position. Any other id opens the detail
                        // screen for that event.
                        if (SnapTextUtil.isEmpty(homeImages.get(position).getLink_id())) {
                            Message message = new Message();
                            message.arg1 = AppConstants.ACTION_OPEN_SECTION_FRAGMENT;
                            message.obj = tabData;
                            ((HolderActivity) context).layoutHelper.getIconLayoutManger().setCurrentItemPosition(Integer.parseInt(Utility.getTabbottompositionImage(((HomeTabData) message.obj).get_id())));
                            ((HolderActivity) context).mHandler.sendMessage(message);
                        } else {
                            // The link id is passed as a string; the + "" only keeps it a String.
                            EventsDetailsFragment.openEventDetailScreen((HolderActivity) context, tabData, homeImages.get(position).getLink_id() + "");
                        }
                        break;

                    case AppConstants.SECTION_CODE_NEWS: {
                        ArrayList<NewsDataModel> newsList = null;
                        DBProvider newsHandle = DBProvider.getDatabaseHandle();
                        newsHandle.open();
                        try {
                            // News items come from JSON stored in the sections table under this
                            // tab's id. A read or parse failure leaves newsList null.
                            newsList = ((MyGalneVelApplication) context.getApplicationContext()).getParser().setNewsData(new JSONArray(newsHandle.getSectionsTableManager().getTabData(tabData.get_id())));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // An empty or unreadable list ends the tap with nothing opened, not even
                        // the section fallback below.
                        if (newsList == null || newsList.size() == 0) {
                            break;
                        }

                        if (homeImages.get(position).getLink_id() != null && !homeImages.get(position).getLink_id().equalsIgnoreCase("null") && !homeImages.get(position).getLink_id().equalsIgnoreCase("")) {
                            for (int i = 0; i < newsList.size(); i++) {
                                {
                                    // The link id is parsed as an int and compared to each item
                                    // id. For example, link "42" matches the news item whose id is
                                    // 42.
                                    if (newsList.get(i).getId() == Integer.parseInt(homeImages.get(position).getLink_id())) {
                                        isFeatureAdded = true;
                                        NewsDataModel newsDm = newsList.get(i);
                                        Message message = new Message();
                                        // A child-fragment message carries a Bundle with the tab
                                        // data, the detail fragment's class name and the item. The
                                        // section message used for fallbacks carries the
                                        // HomeTabData itself.
                                        message.arg1 = AppConstants.ACTION_OPEN_SECTION_CHILD_FRAGMENT;
                                        Bundle bundle = new Bundle();
                                        bundle.putParcelable("HOME_TAB_DATA", tabData);
                                        bundle.putString("PROPERTY_FRAGMENT_NAME", NewsDetailsFragment.class.getName());
                                        bundle.putParcelable("DATA_BUNDLE_NEWS_DETAILS", newsDm);
                                        message.obj = bundle;
                                        ((HolderActivity) context).mHandler.sendMessage(message);
                                    }
                                }
                            }
                        }
                        // Opens the whole news section when no item matched the link. For example,
                        // link 42 with items 40 and 41 lands here.
                        if (!isFeatureAdded || (homeImages.get(position).getLink_id() == null || homeImages.get(position).getLink_id().equalsIgnoreCase("null") || homeImages.get(position).getLink_id().equalsIgnoreCase(""))) {
                            Message message = new Message();
                            message.arg1 = AppConstants.ACTION_OPEN_SECTION_FRAGMENT;
                            message.obj = tabData;
                            ((HolderActivity) context).layoutHelper.getIconLayoutManger().setCurrentItemPosition(Integer.parseInt(Utility.getTabbottompositionImage(((HomeTabData) message.obj).get_id())));
                            ((HolderActivity) context).mHandler.sendMessage(message);
                        }
                        break;
                    }

                    case AppConstants.SECTION_CODE_PROMO: {

                        ArrayList<PromotionDataModel> promoList = null;
                        DBProvider promoHandle = DBProvider.getDatabaseHandle();
                        promoHandle.open();
                        try {
                            // Same pattern as news, but parsed as promotions from this tab's
                            // stored JSON.
                            promoList = ((MyGalneVelApplication) context.getApplicationContext()).getParser().setPromotionData(new JSONArray(promoHandle.getSectionsTableManager().getTabData(tabData.get_id())));
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }

                        // As with news, an empty or unreadable promotion list ends the tap with
                        // nothing opened.
                        if (promoList == null || promoList.size() == 0) {
                            break;
                        }
                        if (homeImages.get(position).getLink_id() != null && !homeImages.get(position).getLink_id().equalsIgnoreCase("null") && !homeImages.get(position).getLink_id().equalsIgnoreCase("")) {
                            for (int i = 0; i < promoList.size(); i++) {

                                // A match sends PromoDetailsFragment with the item under
                                // DATA_BUNDLE_PROMOS_DETAILS.
                                if (promoList.get(i).getId() == Integer.parseInt(homeImages.get(position).getLink_id())) {
                                    isFeatureAdded = true;
                                    Message message = new Message();
                                    message.arg1 = AppConstants.ACTION_OPEN_SECTION_CHILD_FRAGMENT;
                                    Bundle bundle = new Bundle();
                                    bundle.putParcelable("HOME_TAB_DATA", tabData);


                                    bundle.putString("PROPERTY_FRAGMENT_NAME", PromoDetailsFragment.class.getName());
                                    bundle.putParcelable("DATA_BUNDLE_PROMOS_DETAILS", promoList.get(i));


                                    message.obj = bundle;
                                    ((HolderActivity) context).mHandler.sendMessage(message);
                                }

                            }
                        }

                        // Falls back to the promotion section when no promotion id equals the link
                        // id.
                        if (!isFeatureAdded || (homeImages.get(position).getLink_id() == null || homeImages.get(position).getLink_id().equalsIgnoreCase("null") || homeImages.get(position).getLink_id().equalsIgnoreCase(""))) {
                            Message message = new Message();
                            message.arg1 = AppConstants.ACTION_OPEN_SECTION_FRAGMENT;
                            message.obj = tabData;
                            ((HolderActivity) context).layoutHelper.getIconLayoutManger().setCurrentItemPosition(Integer.parseInt(Utility.getTabbottompositionImage(((HomeTabData) message.obj).get_id())));
                            ((HolderActivity) context).mHandler.sendMessage(message);
                        }
                        break;
                    }

                    case AppConstants.SECTION_CODE_VIDEO: {
                        ArrayList<VideoDataModel> videoList = null;
                        DBProvider videoHandle = DBProvider.getDatabaseHandle();
                        videoHandle.open();
                        try {
                            // Same pattern again, with video items parsed from the tab's stored
                            // JSON.
                            videoList = ((MyGalneVelApplication) context.getApplicationContext()).getParser().setVideoData(new JSONArray(videoHandle.getSectionsTableManager().getTabData(tabData.get_id())));
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        if (videoList == null || videoList.size() == 0) {
                            break;
                        }

                        if (homeImages.get(position).getLink_id() != null && !homeImages.get(position).getLink_id().equalsIgnoreCase("null") && !homeImages.get(position).getLink_id().equalsIgnoreCase("")) {
                            for (int i = 0; i < videoList.size(); i++) {


                                if (videoList.get(i).getId() == Integer.parseInt(homeImages.get(position).getLink_id())) {
                                    isFeatureAdded = true;
                                    // The global flag chooses how a matched video opens. When set,
                                    // a detail fragment is posted through the handler; otherwise
                                    // the player launches directly with no handler message.
                                    if (AppConstants.sIsVideoInterstitial) {
                                        Message message = new Message();
                                        message.arg1 = AppConstants.ACTION_OPEN_SECTION_CHILD_FRAGMENT;
                                        Bundle bundle = new Bundle();
                                        bundle.putString("PROPERTY_FRAGMENT_NAME", VideoDetailsFragment.class.getName());
                                        bundle.putParcelable("HOME_TAB_DATA", tabData);
                                        bundle.putParcelable("DATA_BUNDLE_VIDEO_DETAILS", videoList.get(i));
                                        message.obj = bundle;
                                        ((HolderActivity) context).mHandler.sendMessage(message);
                                    } else {
                                        VideosFragment.openVideoPlayer(videoList.get(i), (HolderActivity) context);
                                    }
                                }

                            }
                        }

                        // Falls back to the video section when no video id equals the link id.
                        if (!isFeatureAdded || (homeImages.get(position).getLink_id() == null || homeImages.get(position).getLink_id().equalsIgnoreCase("null") || homeImages.get(position).getLink_id().equalsIgnoreCase(""))) {
                            Message message = new Message();
                            message.arg1 = AppConstants.ACTION_OPEN_SECTION_FRAGMENT;
                            message.obj = tabData;
                            ((HolderActivity) context).layoutHelper.getIconLayoutManger().setCurrentItemPosition(Integer.parseInt(Utility.getTabbottompositionImage(((HomeTabData) message.obj).get_id())));
                            ((HolderActivity) context).mHandler.sendMessage(message);
                        }

                        break;
                    }


                    case AppConstants.SECTION_CODE_SPEND_BASED_LOYALTY:

                        // This feature needs a logged-in user. Otherwise a dialog offers the login
                        // screen instead.
                        if (UserController.getInstance(context).isUserLoggedIn(context)) {
                            // Only a link id of exactly "1" opens the contacts screen. Any other
                            // link id opens the section with the icon bar updated.
                            if (!TextUtils.isEmpty(homeImages.get(position).getLink_id()) && homeImages.get(position).getLink_id().equals("1")) {

                                Bundle args = new Bundle();
                                HomeTabData homeTabData;
                                try {
                                    // Works on a copy so that the title change below does not
                                    // alter tabData.
                                    homeTabData = tabData.clone();
                                } catch (CloneNotSupportedException e) {
                                    e.printStackTrace();
                                    homeTabData = null;
                                }
                                // The custom title is set on the copy that is handed to the
                                // contacts screen.
                                homeTabData.setTab_custom_name("Refer &amp; Earn");
                                args.putParcelable("HOME_TAB_DATA", homeTabData);
                                // The DOADD flag is passed through to UserContactsListFragment as
                                // given.
                                args.putBoolean("DOADD", true);

                                RootActionController.openChildScreen((HolderActivity) context, args, UserContactsListFragment.class);
                            } else {
                                Message message = new Message();
                                message.arg1 = AppConstants.ACTION_OPEN_SECTION_FRAGMENT;
                                message.obj = tabData;
                                ((HolderActivity) context).layoutHelper.getIconLayoutManger().setCurrentItemPosition(Integer.parseInt(Utility.getTabbottompositionImage(((HomeTabData) message.obj).get_id())));
                                ((HolderActivity) context).mHandler.sendMessage(message);
                            }
                        } else {
                            // Choosing OK opens the login screen as a section; choosing cancel
                            // does nothing.
                            Utility.showOKAndCancelDialogWithCallbackAndLabelsAndTitle(context, "Error!", context.getString(R.string.login_to_see_feature), new IAlertCallbackDialog() {
                                @Override
                                public void onOkClicked() {
                                    UserController.getInstance(context).openLoginScreenAsSection((HolderActivity) context);
                                }

                                @Override
                                public void onCancelClicked() {

                                }
                            }, context.getString(R.string.btn_label_take_me), context.getString(R.string.btn_label_skip_it));
                        }
                        break;
                    default:
                        // Any other feature id opens its section directly, with no item lookup.
                        openSection(tabData);
                        break;
                }
            }
        });
        // The page joins the container at index 0. Returning the same view makes it the key object
        // that isViewFromObject compares against.
        container.addView(imageLayout, 0);
        return imageLayout;
    }

    /**
     * Moves the bottom icon bar to the section's tab position, then posts the open-section message
     * to HolderActivity's handler. Utility's position result must be numeric text for parseInt.
     * The other cases repeat this same two-step sequence inline.
     */
    private void openSection(HomeTabData tabData) {
        Message message = new Message();
        message.arg1 = AppConstants.ACTION_OPEN_SECTION_FRAGMENT;
        message.obj = tabData;
        ((HolderActivity) context).layoutHelper.getIconLayoutManger().setCurrentItemPosition(Integer.parseInt(Utility.getTabbottompositionImage(((HomeTabData) message.obj).get_id())));
        ((HolderActivity) context).mHandler.sendMessage(message);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        try {
            // Any failure while removing a page is only logged, so paging goes on.
            container.removeView((View) object);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity comparison works because instantiateItem returns the page view itself as the
        // key.
        return view == object;
    }
}

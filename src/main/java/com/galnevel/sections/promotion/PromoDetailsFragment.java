/*
 * Shows one promotion passed in the fragment arguments: a header image, the title, the HTML body
 * in a WebView, a share button and, when the promotion has a link, a button that opens it in the
 * in-app browser. onCreate reads the promotion and the home tab data and creates the AQuery
 * helper. onCreateView sets the holder activity's background and title, then builds the views in
 * initUI, which attaches the click listeners held in fields. Those listeners read mPromoData when
 * tapped, so they rely on onCreate having filled it. The fragment must sit in a HolderActivity,
 * since it casts getActivity() to that type throughout.
 */
package com.galnevel.sections.promotion;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.galnevel.client.BaseFragment;
import com.galnevel.client.HolderActivity;
import com.galnevel.client.R;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.datamodel.entities.PromotionDataModel;
import com.galnevel.user.helper.SocialUtils;
import com.galnevel.utilities.AppConstants;
import com.galnevel.utilities.PhotoViewerFragment;
import com.galnevel.utilities.Utility;
import com.galnevel.utilities.WebBrowserFragment;

import java.io.File;

public class PromoDetailsFragment extends BaseFragment {

	/**
	 * Promotion read from the "DATA_BUNDLE_PROMOS_DETAILS" argument in onCreate; every view and
	 * listener below reads from it.
	 */
	private PromotionDataModel mPromoData;
	/**
	 * AQuery helper created in onCreate; here it is used only to look up the cached file of the
	 * promotion image for sharing.
	 */
	private AQuery aq;
	private View rootLayout;

	/**
	 * Shares the promotion through SocialUtils using three pieces: the file AQuery has cached for
	 * the image URL, a heading made from the holder's current title and the app name, and the
	 * title plus content as the message.
	 */
	private View.OnClickListener onPromoShareButtonClicked = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			File cachedImage = aq.getCachedFile(mPromoData.getImg());
			String heading = ((HolderActivity) getActivity()).layoutHelper.getTitle() + " shared from " + app.getAppName() + " app";
			// Title and content are joined with CRLF, then passed through
			// Html.fromHtml(...).toString() so markup in the content becomes plain text; the share
			// link ends with the promotion id.
			String message = mPromoData.getTitle() + "\r\n" + mPromoData.getContent();
			SocialUtils.shareContent(mActivity, cachedImage, heading, Html.fromHtml(message).toString(), false, "https://api.promo-share.example/promotions/" + mPromoData.getId(), 0);
		}
	};

	/**
	 * Attached only when the promotion has a usable URL, as checked at the end of initUI.
	 */
	private View.OnClickListener onPromoUrlButtonClicked = new View.OnClickListener() {

		@Override
		public void onClick(View view) {

			// Ask the holder activity to switch to the in-app web browser
			Message msg = new Message();
			// The action code goes in arg1, and the Bundle naming WebBrowserFragment and carrying
			// the promotion URL goes in obj; the message is then posted to the holder activity's
			// handler.
			msg.arg1 = AppConstants.ACTION_OPEN_SECTION_CHILD_FRAGMENT;
			Bundle data = new Bundle();
			data.putString("PROPERTY_FRAGMENT_NAME", WebBrowserFragment.class.getName());
			data.putString("DATA_BUNDLE_WEB_URL", mPromoData.getUrl());
			msg.obj = data;
			((HolderActivity) getActivity()).mHandler.sendMessage(msg);
		}
	};
	/**
	 * Tab this section belongs to, read from "HOME_TAB_DATA"; its id selects the section
	 * background and its custom name becomes the title.
	 */
	private HomeTabData homeTabData;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.mPromoData = (PromotionDataModel) getArguments().getParcelable("DATA_BUNDLE_PROMOS_DETAILS");
		Bundle b = getArguments();
		if (b != null) {
			homeTabData = getArguments().getParcelable("HOME_TAB_DATA");
		}
		aq = new AQuery(getActivity());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		((HolderActivity) getActivity()).setSectionBackgroundImage(homeTabData.get_id());
		((HolderActivity) getActivity()).layoutHelper.setTitle(homeTabData.getTab_custom_name());
		// Inflated with a null parent and not attached, so the returned view is added by the
		// caller.
		rootLayout = inflater.inflate(R.layout.promo_details_fragment, null, false);

		initUI();
		return rootLayout;
	}

	@TargetApi(11)
	private void initUI() {

		ImageView n_mail = (ImageView) rootLayout.findViewById(R.id.n_mail_button);
		// SRC_ATOP keeps the icon's shape but paints it solid white.
		n_mail.setColorFilter(0xffffffff, PorterDuff.Mode.SRC_ATOP);

		LinearLayout promoShareLayout_layout = (LinearLayout) rootLayout.findViewById(R.id.promo_share_layout);
		// The share and link buttons each get their own instance of the same black-based gradient
		// state-list background.
		Drawable drawable = Utility.getLightGradientDrawableWithStateListWithoutRoundCorners(6, GradientDrawable.Orientation.TOP_BOTTOM, getResources().getColor(com.galnevel.core.R.color.black),
				true, 1);
		promoShareLayout_layout.setBackground(drawable);

		LinearLayout promoUrl_layout = (LinearLayout) rootLayout.findViewById(R.id.promo_buy_tkt_layout);
		drawable = Utility.getLightGradientDrawableWithStateListWithoutRoundCorners(6, GradientDrawable.Orientation.TOP_BOTTOM, getResources().getColor(com.galnevel.core.R.color.black), true, 1);
		promoUrl_layout.setBackground(drawable);

		ImageView promoHeaderImage = (ImageView) rootLayout.findViewById(R.id.ImageView_promoHeaderImage);
		String photoURL = mPromoData.getImg();
		// An image URL that is empty or the literal text "null" (in any case) hides the whole
		// image container instead of loading anything.
		if (photoURL.equalsIgnoreCase("") || photoURL.equalsIgnoreCase("null")) {
			RelativeLayout imageParentRL = (RelativeLayout) rootLayout.findViewById(R.id.imageParentRL);
			imageParentRL.setVisibility(View.GONE);
		} else {
			DisplayMetrics displaymetrics = new DisplayMetrics();
			getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
			int width = displaymetrics.widthPixels;
			// The thumbnail is requested at full screen width and half that height; for example,
			// 1080 px wide gives 1080 x 540.
			int height = (int) (width * .50f);
			photoURL = Utility.getSquareImageThumbPhotoURL(photoURL, width, height);
			Glide.with(this)
					.load(photoURL)
					.apply(new RequestOptions()
							.diskCacheStrategy(DiskCacheStrategy.ALL))
					.into(promoHeaderImage);
			// Tapping the image starts PhotoViewerFragment as an activity, passing the promotion
			// and its title in the extras.
			promoHeaderImage.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent i = new Intent();
					Bundle b = new Bundle();
					b.putParcelable("DATA_BUNDLE_TEAM_MEMBER", mPromoData);
					b.putString("heading", mPromoData.getTitle());
					i.putExtras(b);					
					i.setClass(getActivity(), PhotoViewerFragment.class);
					startActivity(i);

				}
			});
		}

		TextView textView = (TextView) rootLayout.findViewById(R.id.TextView_promoTitle);
		textView.setText(mPromoData.getTitle());

		WebView webView = (WebView) rootLayout.findViewById(R.id.TextView_promoDetails);
		// The content is HTML, wrapped in a body whose inline style makes the text white on a
		// transparent background.
		String content = "<html><body style=\"background-color: transparent; text-color: white;color: #ffffff\">" + mPromoData.getContent() + "</body></html>";
		// The base and history URLs are null, and the content is loaded as UTF-8 text/html.
		webView.loadDataWithBaseURL(null, content, "text/html", "UTF-8", null);

		if (Build.VERSION.SDK_INT >= 11) {
			// On API 11 and above the WebView draws on a software layer; its background is then
			// made transparent, so the transparent body shows the layout beneath.
			webView.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);
		}
		webView.setBackgroundColor(Color.TRANSPARENT);

		promoShareLayout_layout.setOnClickListener(onPromoShareButtonClicked);

		// The link button and its divider are shown only for a URL that is non-null, non-empty and
		// not the text "null"; otherwise both are set to GONE and take no space.
		if (mPromoData.getUrl() != null && !mPromoData.getUrl().equals("") && !mPromoData.getUrl().equalsIgnoreCase("null")) {
			rootLayout.findViewById(R.id.verticalLine).setVisibility(View.VISIBLE);
			promoUrl_layout.setVisibility(View.VISIBLE);
			promoUrl_layout.setOnClickListener(onPromoUrlButtonClicked);
		} else {
			promoUrl_layout.setVisibility(View.GONE);
			rootLayout.findViewById(R.id.verticalLine).setVisibility(View.GONE);
		}
	}
}

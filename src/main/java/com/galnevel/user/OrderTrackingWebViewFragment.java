/*
 * Loads the URL from the "invoice_url" argument into a WebView with JavaScript and geolocation
 * turned on, and shows a progress bar until the page finishes loading. Without a URL, it instead
 * shows a non-cancelable dialog titled with the tab's custom name. updateActivityView sets the top
 * bar for this screen: a back button, no menu, its title and no login button.
 */
package com.galnevel.user;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.galnevel.client.BaseFragment;
import com.galnevel.client.R;
import com.galnevel.datamodel.entities.HomeTabData;

/**
 * {@link android.app.Fragment} which shows the tracking page of an order, opened from a
 * notification whose link is a tracking URL.
 *
 */
public class OrderTrackingWebViewFragment extends BaseFragment {

	// VARIABLES
	private String url;
	private HomeTabData mHomeTabData;

	//VIEWS
	private WebView webView;
	private ProgressBar progress;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle data = getArguments();
		// With no arguments both fields stay null, which leads to the no-URL dialog; that dialog
		// reads mHomeTabData for its title, so "HOME_TAB_DATA" must be supplied whenever the URL
		// is missing.
		if (data != null) {
			mHomeTabData = data.getParcelable("HOME_TAB_DATA");
			url = data.getString("invoice_url");
		}
	}

	@Override
	public View onCreateView(LayoutInflater mInflator, ViewGroup container,
			Bundle savedInstanceState) {
		// rootView is inherited from BaseFragment; inflating with a null parent means the layout's
		// root parameters are not resolved against the container.
		rootView = mInflator.inflate(R.layout.frag_order_tracking, null, false);
		initUI();
		return rootView;
	}

	@Override
	public void onDestroyView() {
		if (webView != null) {
			// Stops any page still loading as the view is torn down.
			webView.stopLoading();
		}
		super.onDestroyView();
	}

	// --------------------------------------------------------------------------------------------------
	// PRIVATE METHODS
	// --------------------------------------------------------------------------------------------------

	private void initUI() {
		progress = (ProgressBar) rootView.findViewById(R.id.frag_tracking_progress);
		webView = (WebView) rootView.findViewById(R.id.frag_tracking_webview);

		// With no URL there is nothing to track: a dialog says so, and OK hides the progress bar.
		if (!TextUtils.isEmpty(url)) {

			initWebView();
			webView.loadUrl(url);

		} else {

			// getActivity is only used while the fragment is attached, so the builder has a host;
			// a detached fragment shows nothing, and the progress bar stays visible.
			if (isAdded()) {
				AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
				builder.setTitle(mHomeTabData.getTab_custom_name())
						.setCancelable(false)
						.setMessage(com.galnevel.core.R.string.no_content_found)
						.setPositiveButton(android.R.string.ok,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										progress.setVisibility(View.GONE);
										dialog.dismiss();
									}
								});
				builder.show();
			}

		}
	}

	private void initWebView() {
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setGeolocationEnabled(true);
		// Setting a WebViewClient keeps link navigation inside this WebView instead of handing it
		// to a browser.
		webView.setWebViewClient(new WebViewClient() {
			// The progress bar is hidden once the page has finished loading.
			@Override
			public void onPageFinished(WebView view, String url) {
				progress.setVisibility(View.GONE);
				super.onPageFinished(view, url);
			}
		});
	}

	@Override
	public void updateActivityView() {
		super.updateActivityView();
		mActivity.layoutHelper.showBackButton();
		mActivity.layoutHelper.hideMenu();
		mActivity.layoutHelper.setTitle(getString(R.string.title_order_tracking));
		mActivity.layoutHelper.hideLoginButton();
	}

}

/*
 * Shows an invoice page in a WebView and lets the user share its link or email it. onCreate reads
 * the tab data, invoice URL and link type from the arguments, and takes the activity's top-bar
 * colors. onCreateView loads the URL, or shows a notice when there is none, then tints the button
 * bar with those colors. The email button opens a dialog whose "to me" checkbox and address field
 * stay in sync with the signed-in user's email. On a valid address, linkType picks one of three
 * endpoints, and a successful reply shows the server's message in a snackbar.
 */
package com.galnevel.user;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v7.widget.AppCompatCheckBox;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import com.galnevel.client.BaseFragment;
import com.galnevel.client.R;
import com.galnevel.core.api.ExtraRequestData;
import com.galnevel.core.util.SnackBarUtil;
import com.galnevel.core.util.ToastUtil;
import com.galnevel.core.util.sfCallback;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.sections.customtab.VideoEnabledWebChromeClient;
import com.galnevel.user.helper.UserController;
import com.galnevel.utilities.BaseAPIController;
import com.galnevel.utilities.Keys;
import com.galnevel.utilities.Utility;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * {@link android.app.Fragment} which is responsible to show the invoice details.
 *
 */
public class UserInvoiceFragment extends BaseFragment implements View.OnClickListener,
		Keys {

	private PackageManager packageManager;

	// VARIABLES
	private String url;
	/**
	 * Read with getInt, so a missing "type" gives 0. 1 uses the plain receipt endpoint, 4 the
	 * order endpoint, and any other value, 0 included, the rewards endpoint.
	 */
	private int linkType;
	/**
	 * Both colors are read once in onCreate from the activity's top bar and used only by setTheme.
	 */
	private int bgColor;
	private int textColor;
	private HomeTabData mHomeTabData;
	
	private int URBAR_INVOICE = 3;
	/**
	 * Compared with linkType in the email dialog to choose the plain receipt request.
	 */
	private int NORMAL_INVOICE = 1;

	//VIEWS
	private WebView webView;
	private ProgressBar progress;
	private ImageButton btnEmail, btnShare;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle data = getArguments();
		if (data != null) {
			mHomeTabData = data.getParcelable("HOME_TAB_DATA");
			url = data.getString("invoice_url");
			linkType = data.getInt("type");
		}
		
		// getActivity() must already be non-null here, and mActivity is used the same way just
		// below.
		packageManager = getActivity().getPackageManager();
		
		bgColor = mActivity.getHomeTobBarBGColor();
		textColor = mActivity.getHomeTobBarTextColor();
		
	}
	
	@Override
	public void onDestroyView() {
		// webView stays null when no URL was given, because initWebView runs only for a non-empty
		// url.
		if(webView!=null){
			webView.stopLoading();
			webView.loadUrl("http://www.nbjkcsbnvjksrhbvjnjsflvenbjk.com");
		}
		super.onDestroyView();
	}
	
	@Override
	public View onCreateView(LayoutInflater mInflator, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = mInflator.inflate(R.layout.frag_user_invoice, null, false);
		// initUI must run first: setTheme tints btnEmail and btnShare, which initUI looks up.
		initUI();
		setTheme();
		return rootView;
	}

	// --------------------------------------------------------------------------------------------------
	// PRIVATE METHODS
	// --------------------------------------------------------------------------------------------------

	private void initUI() {
		progress = (ProgressBar) rootView.findViewById(R.id.frag_invoice_progress);
		btnEmail = (ImageButton) rootView.findViewById(R.id.frag_invoice_btn_email);
		btnShare = (ImageButton) rootView.findViewById(R.id.frag_invoice_btn_share);
		
		if (!TextUtils.isEmpty(url)) {

			initWebView();
			webView.loadUrl(url + "");
			
		} else {

			// The notice is built only while the fragment is attached, since it needs the activity
			// as its context.
			if (isAdded()) {
				AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
				builder.setTitle(mHomeTabData.getTab_custom_name())
						.setCancelable(false)
						.setMessage(com.galnevel.core.R.string.no_about_found)
						.setPositiveButton(android.R.string.ok,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										// No page will load in this case, so onPageFinished never
										// hides the spinner; the OK button does it instead.
										progress.setVisibility(View.GONE);
										dialog.dismiss();
									}
								});
				builder.show();
			}

		}

	}
	
	private void setTheme() {
		// SRC_ATOP paints textColor only over the icon's opaque pixels, so the icon shape and
		// transparency are kept.
		btnEmail.setColorFilter(textColor, PorterDuff.Mode.SRC_ATOP);
		btnShare.setColorFilter(textColor, PorterDuff.Mode.SRC_ATOP);
		rootView.findViewById(R.id.frag_invoice_btn_contnr).setBackgroundColor(bgColor);
	}
	
	private void initWebView() {
		webView = (WebView) rootView.findViewById(R.id.frag_invoice_webview);
		webView.setBackgroundColor(Color.TRANSPARENT);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setGeolocationEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			// The default implementation returns false, so links tapped in the page load inside
			// this WebView.
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return super.shouldOverrideUrlLoading(webView, url);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(webView, url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				// The spinner is hidden on the first finished page and never shown again for later
				// navigations.
				progress.setVisibility(View.GONE);
				super.onPageFinished(webView, url);
			}
		});

		webView.setWebChromeClient(new VideoEnabledWebChromeClient() {});
	}
	
	// --------------------------------------------------------------------------------------------------
	// EVENT METHODS
	// --------------------------------------------------------------------------------------------------

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.frag_invoice_btn_email:
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			LayoutInflater inflater = mActivity.getLayoutInflater();
			final View dialogView = inflater.inflate(R.layout.dialog_send_invoice, null);
			builder.setView(dialogView);
			final EditText mEtEmail = dialogView.findViewById(R.id.dialog_invoice_et_email);
			final AppCompatCheckBox cbToME = dialogView.findViewById(R.id.dialog_invoice_chkbx);
			// An empty email for the signed-in user hides the checkbox, so the address must be
			// typed by hand.
			final String userEmail = UserController.getInstance(mActivity).getFanModel(mActivity).getEmail();
			if(TextUtils.isEmpty(userEmail)){
				cbToME.setVisibility(View.GONE);
			}else{
				cbToME.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						// Checking fills in the user's email; unchecking clears the field only if
						// it still holds that email, so an address the user typed is kept.
						if(isChecked)
							mEtEmail.setText(userEmail);
						else{
							if(mEtEmail.getText().toString().equalsIgnoreCase(userEmail)){
								mEtEmail.setText("");
							}
						}
					}
				});
			}
			
			mEtEmail.addTextChangedListener(new TextWatcher() {
				
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {	}
				
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count,
						int after) {	}
				
				@Override
				public void afterTextChanged(Editable s) {
					if(!mEtEmail.getText().toString().equalsIgnoreCase(userEmail)){
						cbToME.setChecked(false);
					}
				}
			});
			
			builder.setTitle("Send invoice to email"); 
			builder.setCancelable(true);
			builder.setPositiveButton("Send Email", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialogInterface, int id) {
					
					String email = mEtEmail.getText().toString();
					// Only a valid address starts a request; otherwise a toast reports the invalid
					// email.
					if(Utility.isValidEmail(email, mActivity)){
						// Send data
						if(linkType == NORMAL_INVOICE){
							sendInvoiceToEmail(email);
						} else if(linkType == 4){
							sendUrbarInvoiceToEmail(email, false);
						} else {
							sendUrbarInvoiceToEmail(email, true);
						}
						dialogInterface.dismiss();
					}else{
						ToastUtil.showSmallToast(mActivity, com.galnevel.core.R.string.error_msg_invalid_email);
					}
					
				}
			});

			builder.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					dialog.dismiss();
				}
			});

			builder.show();
			break;
		case R.id.frag_invoice_btn_share:
			// Sharing sends the invoice URL as plain text, and it may be null when none was given.
			Utility.shareTextContent(mActivity, url);
			break;

		default:
			break;
		}
	}

	// --------------------------------------------------------------------------------------------------
	// NETWORK REQUESTS
	// --------------------------------------------------------------------------------------------------
	
	private void sendInvoiceToEmail(String invoiceToEmail) {

		// The plain receipt request sends only the invoice link and the target address, posted
		// through app.doPOST without an access token.
		ExtraRequestData data = new ExtraRequestData();
		data.addParam("link", url);
		data.addParam("email", invoiceToEmail);

		sfCallback callback = new sfCallback() {

			@Override
			public void onSuccess(Object obj) {

				// A success reply is expected as JSON with result.message. optString yields ""
				// when the message is missing, and malformed JSON is only printed, with no
				// snackbar.
				String response = obj.toString();
				try {
					JSONObject mainObj = new JSONObject(response);
					JSONObject resultObj = mainObj.getJSONObject("result");
					String msg = resultObj.optString("message");
					SnackBarUtil.createSmallSnack(rootView, msg);
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onFailure(Object obj) {
			}
		};
		
		app.doPOST(mActivity,
				"https://api.backend.example/v1/apis/send_receipt.json",
				callback, data);

	}

	private void sendUrbarInvoiceToEmail(String email, boolean isRewardsOrder) {
		// The timestamp is in whole seconds, so 12345678 ms is sent as "12345".
		ExtraRequestData data = new ExtraRequestData()
			.addParam("link", url)
			.addParam("mobapp_id", mActivity.app.getAppId())
			.addParam("timestamp", (System.currentTimeMillis() / 1000) + "")
			.addParam("email", email);
		
		sfCallback callback = new sfCallback() {

			@Override
			public void onSuccess(Object obj) {
				String response = obj.toString();
				try {
					JSONObject mainObj = new JSONObject(response);
					JSONObject resultObj = mainObj.getJSONObject("result");
					String msg = resultObj.optString("message");
					SnackBarUtil.createSmallSnack(rootView, msg);
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onFailure(Object obj) {	}
		};
		
		// Both branches go through BaseAPIController.callWithAccessToken and share one callback;
		// only the endpoint differs.
		if(isRewardsOrder){
			// REWARD ORDER
			BaseAPIController.callWithAccessToken(mActivity, callback,
					"https://api.backend.example/v1/rewards/send_urbar_receipt.json", data, true);
			
		} else {
			// FOOD ORDER
			BaseAPIController.callWithAccessToken(mActivity, callback,
					"https://api.backend.example/v1/orders/send_order_receipt.json", data, true);
		}
		
	}

	@Override
	public void addObservers() {
		// Both buttons share this fragment as their click listener, and onClick tells them apart
		// by view id.
		btnEmail.setOnClickListener(this);
		btnShare.setOnClickListener(this);
	}

	@Override
	public void removeObservers() {
		btnEmail.setOnClickListener(null);
		btnShare.setOnClickListener(null);
	}

	@Override
	public void updateActivityView() {
		super.updateActivityView();
		// The invoice screen shows a back button and a fixed "View Invoice" title, with the menu
		// and the login button hidden.
		mActivity.layoutHelper.showBackButton();
		mActivity.layoutHelper.hideMenu();
		mActivity.layoutHelper.setTitle("View Invoice");
		mActivity.layoutHelper.hideLoginButton();
	}

}

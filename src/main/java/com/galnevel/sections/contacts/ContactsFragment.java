/*
 * Shows the first contact entry stored for a home tab as HTML in a transparent WebView. onCreate
 * reads the tab from the "HOME_TAB_DATA" argument, opens the database, parses the tab's stored
 * JSON and keeps the first parsed entry. onCreateView then inflates the layout, and initUI renders
 * that entry. If no entry is found, a non-cancelable dialog is posted two seconds later and is
 * shown only if the fragment is still attached.
 */
package com.galnevel.sections.contacts;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import com.galnevel.client.BaseFragment;
import com.galnevel.client.HolderActivity;
import com.galnevel.core.R;
import com.galnevel.datamodel.entities.ContactDataModel;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.db.DBProvider;
import com.galnevel.utilities.Utility;

import java.util.ArrayList;

import org.json.JSONArray;

public class ContactsFragment extends BaseFragment {
	private final boolean IS_CONTACT_IMAGE_AVAILABLE = false;

	private View rootLayout;
	private HomeTabData homeTabData;
	private ContactDataModel mContactData;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		if (bundle != null) {
			// Later code reads homeTabData's id and custom name, so the fragment expects this
			// argument to be present.
			homeTabData = bundle.getParcelable("HOME_TAB_DATA");
		}

		final DBProvider dbObj = DBProvider.getDatabaseHandle();
		dbObj.open();
		try {

			// The stored tab data is a JSON array string that the parser turns into contact
			// models. A parse or database failure is caught below and leaves mContactData null,
			// which leads to the delayed dialog.
			ArrayList<ContactDataModel> contactDataList = app.getParser().setContactData(new JSONArray(dbObj.getSectionsTableManager().getTabData(
					homeTabData.get_id())));

			if (contactDataList.size() > 0) {
				mContactData = contactDataList.get(0);
			}
		} catch (final Exception e) {
			e.printStackTrace();
		}

		if (mContactData == null) {
			// The check runs 2000 ms later, and isAdded() with !isRemoving() skips the dialog if
			// the fragment has been detached or is being removed by then, because getActivity() is
			// needed to build it.
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					if (isAdded() && !isRemoving()) {
						new AlertDialog.Builder(getActivity()).setTitle(homeTabData.getTab_custom_name()).setCancelable(false)
						.setMessage(R.string.no_content_found).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						}).show();
					}
				}
			}, 2000);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		((HolderActivity) getActivity()).setSectionBackgroundImage(homeTabData.get_id());

		// Inflating with a null parent means the container's layout params are not applied to the
		// layout's root view.
		rootLayout = LayoutInflater.from(getActivity()).inflate(com.galnevel.client.R.layout.contacts_fragment, null);
		initUI();
		return rootLayout;
	}

	private void initUI() {

		// With no contact entry, the inflated layout is returned unchanged and nothing is loaded
		// into the WebView.
		if (mContactData != null) {
			ImageView bioHeaderImage = (ImageView) rootLayout.findViewById(com.galnevel.client.R.id.ImageView_bioHeaderImage);

			// The contact image is not shown
			bioHeaderImage.setVisibility(View.GONE);

			bioHeaderImage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
				}
			});

			WebView webView = ((WebView) rootLayout.findViewById(com.galnevel.client.R.id.WebView_bio));

			// White text on a transparent body, together with the transparent WebView background
			// set at the end, lets the section background image set in onCreateView show through.
			final String htmlStart = "<html><body style=\"background-color: transparent; text-color: white;color: #ffffff\">";
			final String htmlEnd = "</body></html>";
			final String html = htmlStart + mContactData.getContent() + htmlEnd;

			// The page is passed Base64-encoded with the "base64" encoding flag, so characters
			// such as '#' or '%' in the content are not read as URL syntax by loadData.
			webView.loadData(Utility.getBase64String(html), "text/html; charset=utf-8", "base64");

			webView.setBackgroundColor(Color.TRANSPARENT);
		}
	}
}

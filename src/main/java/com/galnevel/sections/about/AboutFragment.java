/*
 * Shows one bio record for a home tab. onCreate reads the tab from the fragment arguments, loads
 * that tab's stored JSON from the local database and parses its first record. onCreateView then
 * renders that record. The parsed record is the only state shared between the two steps; when it
 * is null, onCreate shows a non-cancelable notice and initUI leaves the inflated layout unfilled.
 */
package com.galnevel.sections.about;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.galnevel.client.BaseFragment;
import com.galnevel.client.HolderActivity;
import com.galnevel.client.R;
import com.galnevel.datamodel.entities.BioDataModel;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.db.DBProvider;
import com.galnevel.utilities.AppConstants;
import com.galnevel.utilities.Utility;

import org.json.JSONArray;

public class AboutFragment extends BaseFragment {

    private BioDataModel mBioData = null;
    private HomeTabData homeTabData;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle =  getArguments();
        if (bundle!=null){

            // The tab arrives as a Parcelable under the key HOME_TAB_DATA; without arguments
            // homeTabData stays null, and every later step reads the tab id or name from it.
            homeTabData = (HomeTabData) bundle.getParcelable("HOME_TAB_DATA");
        }
        DBProvider db = DBProvider.getDatabaseHandle();
        db.open();
        try {
            // An empty JSON array makes get(0) throw; that error and any JSON or database error
            // land in the catch, leaving mBioData null.
            mBioData = app.getParser().setBioData(new JSONArray(db.getSectionsTableManager().getTabData(homeTabData.get_id()))).get(0);
        }catch (Exception ex){
            ex.printStackTrace();
        }
        // Only a failed load reaches this branch; the dialog is titled with the tab's custom name
        // and OK just dismisses it, so the fragment stays with an empty layout.
        if (mBioData == null){
            new AlertDialog.Builder(getActivity())
                    .setTitle(homeTabData.getTab_custom_name())
                    .setCancelable(false)
                    .setMessage(com.galnevel.core.R.string.no_about_found)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    })
                    .show();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The section background for this tab id is applied before the layout is inflated.
        mActivity.setSectionBackgroundImage(homeTabData.get_id());

        rootView = LayoutInflater.from(getActivity()).inflate(R.layout.bio_fragment, null);
        initUI();
        return rootView;
    }


    private void initUI() {
        // Without a parsed record nothing is bound, so the layout keeps its defaults.
        if (mBioData != null){
            final ImageView ImageView_bioHeaderImage = (ImageView) rootView.findViewById(R.id.ImageView_bioHeaderImage);
            // Loads the image URL as a Bitmap, caching both source and transformed data on disk,
            // into a custom target so a null bitmap hides the header view instead of leaving it
            // blank.
            Glide.with(this)
                    .asBitmap()
                    .load(mBioData.getImg())
                    .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL))
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                            if (bitmap == null){
                                ImageView_bioHeaderImage.setVisibility(View.GONE);
                            }else {
                                ImageView_bioHeaderImage.setImageBitmap(bitmap);
                            }
                        }
                    });

            final WebView webView = ((WebView) rootView.findViewById(R.id.WebView_bio));
            String bodyContent = mBioData.getContent();
            ((HolderActivity)getActivity()).dataHelper.getmSectionThemeModel();
            // Wraps the record's HTML body in a page with a transparent background, white text and
            // no margin or padding, so the WebView colour set below shows through.
            String html = "<html><body style=\"background-color: transparent; text-color: white;"
                    +"color: #ffffff; margin:0px;padding:0px; \">"+ bodyContent +"</body></html>";
            // Passing the page as base64 keeps characters such as # or % in the body from being
            // read as URL syntax by loadData.
            webView.loadData(Utility.getBase64String(html),"text/html; charset=utf-8", "base64");
            // AppConstants.BNFT selects solid white; otherwise an ARGB grey with alpha 0x77 lets
            // the section background image partly show through.
            webView.setBackgroundColor(AppConstants.BNFT ? Color.WHITE : Color.parseColor("#77666666"));
        }
    }
}

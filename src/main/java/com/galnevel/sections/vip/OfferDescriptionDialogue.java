/*
 * Shows one VIP offer in a dialog with its name, its HTML description and its icon, plus cancel
 * and avail buttons. Opening the dialog sends a "detail visited" analytics event. Avail sends an
 * attempt event, then calls VIPController.availVip with the current VIP id, the controller's
 * selected location and the offer id. On success the dialog closes and a confirmation dialog
 * opens, filled from the response; on failure the dialog only closes. Every event carries the
 * membership id, the offer name and the offer id.
 */
package com.galnevel.sections.vip;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.JsonObject;
import com.galnevel.analytics.segmentIO.SegmentAnalytics;
import com.galnevel.client.BaseDialogFragment;
import com.galnevel.client.HolderActivity;
import com.galnevel.client.R;
import com.galnevel.core.util.Log;
import com.galnevel.core.util.sfCallback;
import com.galnevel.datamodel.entities.LocationDataModel;
import com.galnevel.sections.vip.entity.OfferItem;
import com.galnevel.utilities.Keys;

import java.util.HashMap;
import java.util.Map;

public class OfferDescriptionDialogue extends BaseDialogFragment implements View.OnClickListener, Keys {
    private static final String TAG = "OfferDescriptionDialogue";
    private View rootView;
    private OfferItem offerItem;
    private Context ctx;
    private LocationDataModel selectedLocation;

    /**
     * Android re-creates fragments through a public no-argument constructor, so this one must
     * stay.
     */
    public OfferDescriptionDialogue() {
    }

    /**
     * The offer is also kept in the fragment arguments, so a dialog the system rebuilds after
     * rotation or a restore shows it again. The location is held only in its field.
     */
    OfferDescriptionDialogue(OfferItem item, LocationDataModel selectedLocationData) {
        this.offerItem = item;
        this.selectedLocation = selectedLocationData;
        Bundle args = new Bundle();
        args.putSerializable("offer", item);
        setArguments(args);
    }

    @Override
    public void onAttach(Context context) {
        // Kept for the Glide and analytics calls, which run only after attachment, so ctx is set
        // by then.
        this.ctx = context;
        super.onAttach(context);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        offerItem = (OfferItem) getArguments().getSerializable("offer");
        rootView = inflater.inflate(R.layout.dialog_vip_offer_detail, container, false);

        ImageView descImage = rootView.findViewById(R.id.dialog_vip_detail_imv);
        TextView description = rootView.findViewById(R.id.dialog_vip_detail_tv_desc);
        TextView title = rootView.findViewById(R.id.dialog_vip_title);
        // The flags overload of Html.fromHtml exists only from API 24 (N); the legacy mode renders
        // the same way as the one-argument call used on older versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            description.setText(Html.fromHtml(offerItem.getDescription(), Html.FROM_HTML_MODE_LEGACY));
        } else {
            description.setText(Html.fromHtml(offerItem.getDescription()));
        }
        title.setText(offerItem.getOfferName());
        // Caches the icon on disk in every form and shows the wide placeholder if loading fails.
        Glide.with(ctx)
                .load(offerItem.getIcon())
                .apply(new RequestOptions()
                        .error(R.drawable.no_image_wide)
                        .diskCacheStrategy(DiskCacheStrategy.ALL))
                .into(descImage);

        // Both buttons go to onClick, which tells them apart by view id.
        rootView.findViewById(R.id.dialog_vip_detail_btn_cancel).setOnClickListener(this);
        rootView.findViewById(R.id.dialog_vip_detail_btn_ok).setOnClickListener(this);

        Map segmentData = new HashMap();
        segmentData.put("membership_id", VIPController.getData().getVipID());
        segmentData.put("privilege_name", offerItem.getOfferName());
        // The id is sent as a string, for example 42 becomes "42".
        segmentData.put("privilege_id", offerItem.getId()+"");
        SegmentAnalytics.getInstance(ctx).sendTrackEventData("Membership Offer Detail Visited", segmentData);
        return rootView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_vip_detail_btn_cancel:
                // Allowing state loss avoids an exception when the dialog is closed after the
                // activity has saved its state.
                dismissAllowingStateLoss();
                break;

            case R.id.dialog_vip_detail_btn_ok:
                // This one map is captured by the callback below, so the attempt, success and
                // failure events all carry the same fields.
                Map segmentData = new HashMap();
                segmentData.put("membership_id", VIPController.getData().getVipID());
                segmentData.put("privilege_name", offerItem.getOfferName());
                segmentData.put("privilege_id", offerItem.getId()+"");
                SegmentAnalytics.getInstance(ctx).sendTrackEventData("Membership Offer Avail Attempted", segmentData);
                VIPController.availVip((HolderActivity) getActivity(), VIPController.getData().getVipID(), VIPController.getSelectedLocation().getId(), offerItem.getId(), new sfCallback() {
                    @Override
                    public void onSuccess(Object result) {
                        // The reply may come after the fragment has detached, when getActivity
                        // returns null. The activity is read once here, and both the dismiss and
                        // the confirmation dialog depend on it being present.
                        FragmentActivity activity = getActivity();
                        if (activity != null) {
                            dismissAllowingStateLoss();
                        }
                        Log.d(TAG, "onSuccess: " + result);
                        // The result is read as a Gson JsonObject that must hold date_time,
                        // transaction_id, message and location; transaction_id is passed on under
                        // the key txn_id.
                        JsonObject responseData = ((JsonObject) result);
                        Bundle args = new Bundle();
                        args.putString("date_time", responseData.get("date_time").getAsString());
                        args.putString("txn_id", responseData.get("transaction_id").getAsString());
                        args.putString("message", responseData.get("message").getAsString());
                        args.putString("location", responseData.get("location").getAsString());
                        VIPOfferConfirmationDialogue confirmationDialog = new VIPOfferConfirmationDialogue();
                        confirmationDialog.setArguments(args);
                        // A finishing activity gets no confirmation dialog, and
                        // commitAllowingStateLoss lets the transaction go through even after state
                        // is saved.
                        if (activity != null && !activity.isFinishing()) {
                            activity.getSupportFragmentManager().beginTransaction()
                                    .add(confirmationDialog, "SUCCESS").commitAllowingStateLoss();
                        }
                        SegmentAnalytics.getInstance(ctx).sendTrackEventData("Membership Offer Avail Success", segmentData);
                    }

                    @Override
                    public void onFailure(Object reason) {
                        // On failure this code shows the user no message; it only logs the event
                        // and closes the dialog.
                        SegmentAnalytics.getInstance(ctx).sendTrackEventData("Membership Offer Avail Failed", segmentData);
                        dismissAllowingStateLoss();
                    }
                });
                break;
        }
    }
}

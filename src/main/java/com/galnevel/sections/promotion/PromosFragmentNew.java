/*
 * Shows a tab's promotions as a vertical card list and opens a promotion's detail screen through
 * the hosting HolderActivity's handler. getPromotions fills mOriginalPromotionDatas in onCreate,
 * either from the team member held by HolderActivity or from the tab JSON cached in the local
 * database. initUI then makes mPromotionDatas point at that same list, and the adapter reads only
 * mPromotionDatas. When the screen opens from a push notification, onResume posts a request whose
 * reply reaches the handler field; the handler stores the returned promotions, reloads and rebinds
 * the list, then opens the promotion matching the push id.
 */
package com.galnevel.sections.promotion;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.galnevel.client.BaseFragment;
import com.galnevel.client.HolderActivity;
import com.galnevel.client.MyGalneVelApplication;
import com.galnevel.core.R;
import com.galnevel.core.api.ExtraRequestData;
import com.galnevel.core.util.CommonUtils;
import com.galnevel.core.util.sfCallback;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.datamodel.entities.PromotionDataModel;
import com.galnevel.db.DBProvider;
import com.galnevel.timeago.TimeAgo;
import com.galnevel.utilities.AppConstants;
import com.galnevel.utilities.Utility;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PromosFragmentNew extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener{

	private PromoListAdapter adapter;


	private View rootLayout;
	private RecyclerView	mPromoRecycler								= null;


	
	/**
	 * List built by getPromotions; mPromotionDatas is set to this same object, so both names refer
	 * to one list.
	 */
	private ArrayList<PromotionDataModel> mOriginalPromotionDatas;
	private ArrayList<PromotionDataModel> mPromotionDatas;
	private HomeTabData							homeTabData;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		if (bundle != null) {
			homeTabData = bundle.getParcelable("HOME_TAB_DATA");
		}
		// Loading here, before onCreateView, lets initUI bind data that is already present.
		getPromotions();
	}

	/**
	 * Loads promotions into mOriginalPromotionDatas. A failed database read or JSON parse leaves
	 * the previous value in place, and if the result is null a "no content" dialog is shown.
	 */
	private void getPromotions() {
		// In the multi-bio screen the data comes from the activity's current team member instead
		// of the database.
		if (((HolderActivity) getActivity()).isInMultiBioInfoScreen) {
			if (((HolderActivity) getActivity()).getTeamMember() != null) {
				mOriginalPromotionDatas = ((HolderActivity) getActivity()).getTeamMember().getPromotionDataModels();
			}
		} else {
			DBProvider databaseHandle = DBProvider.getDatabaseHandle();
			databaseHandle.open();
			try {
				// The cached tab data for homeTabData's id must be a JSON array string, which the
				// parser turns into models.
				mOriginalPromotionDatas = app.getParser().setPromotionData(new JSONArray(databaseHandle.getSectionsTableManager().getTabData(homeTabData.get_id())));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// The dialog is only built while the fragment is attached and not being removed, because
		// it needs a live activity.
		if (mOriginalPromotionDatas == null && isAdded() && !isRemoving()) {
			new AlertDialog.Builder(getActivity())
			.setTitle(homeTabData.getTab_custom_name())
			.setCancelable(false)
			.setMessage(R.string.no_content_found)
			.setPositiveButton(android.R.string.ok,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).show();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
				// Guarantees a non-null list for getItemCount if the adapter is queried before
				// initUI replaces it.
				if (mPromotionDatas == null) {
					mPromotionDatas = new ArrayList<>();
				}
						// The push refresh runs only when the app was opened from a push and the
						// device is online.
						if (AppConstants.sIsFromGCM && Utility.isOnline(getActivity())) {
							MyGalneVelApplication application = (MyGalneVelApplication) getActivity().getApplicationContext();
							if (application.getPushNotificationData() !=  null) {
								// The request carries the push's tab id, so the server returns
								// that tab's data.
								ExtraRequestData extraRequestData = new ExtraRequestData().addParam("apptab_id", application.getPushNotificationData().getApptab_id());
								sfCallback callback = new sfCallback() {
									
									@Override
									public void onSuccess(Object result) {
										String resultString = result.toString();
										// The reply is handed to the handler, so the list update
										// and navigation run on the handler's looper instead of
										// inside the network callback.
										if (handler != null) {
											Message msg = new Message();
											if (resultString == null) {
												msg.what = 0;
											} else {
												// Only what = -1 carries the response in the
												// "RESULT" extra, and the handler acts only on that
												// value.
												msg.what = -1;
												Bundle bdunle = new Bundle();
												bdunle.putString("RESULT", resultString);
												msg.setData(bdunle);
											}
											handler.sendMessage(msg);
										}
									}
									
									@Override
									public void onFailure(Object result) {

									}
								};
								app.doPOST(mActivity, "https://service.example/promotions/api.json", callback, extraRequestData);
							}
						}
		// The flag is cleared on every resume, so a push triggers at most one refresh.
		AppConstants.sIsFromGCM = false;
		MyGalneVelApplication application = (MyGalneVelApplication) getActivity().getApplicationContext();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		((HolderActivity) getActivity()).setSectionBackgroundImage(homeTabData.get_id());
		// Inflated without a parent, so the root view has no layout params from a container.
		rootLayout = LayoutInflater.from(getActivity()).inflate(com.galnevel.client.R.layout.frag_promos_new, null);
		initUI();
		return rootLayout;
	}

	private void initUI() {
		mPromoRecycler = (RecyclerView) rootLayout.findViewById(com.galnevel.client.R.id.frag_promos_recycler);
		LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity);
		layoutManager.setAutoMeasureEnabled(true);
		adapter = new PromoListAdapter();
		RecyclerView.ItemDecoration itemDecoration = new RecyclerView.ItemDecoration()
		{
			// 8 dp converted to pixels once per decoration instance.
			int spacing = CommonUtils.getPixelEquivalentOfDp(8);
			@Override
			public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state)
			{
				super.getItemOffsets(outRect, view, parent, state);

				// Left, top and right insets of 8 dp and no bottom inset, so the gap between cards
				// comes only from each card's top inset.
				outRect.set(spacing,spacing,spacing,0);
			}
		};

		if(mOriginalPromotionDatas == null){
			mOriginalPromotionDatas = new ArrayList<>();
		}
		if(mPromotionDatas == null){
			mPromotionDatas = new ArrayList<>();
		}
		// Aliases the loaded list rather than copying it, so any later change to one is seen
		// through the other.
		mPromotionDatas = mOriginalPromotionDatas;

		mPromoRecycler.addItemDecoration(itemDecoration);
		mPromoRecycler.setHasFixedSize(true);
		mPromoRecycler.setLayoutManager(layoutManager);
		mPromoRecycler.setAdapter(adapter);
	}

	@Override
	public void updateActivityView() {
		super.updateActivityView();
		mActivity.layoutHelper.showMenu();
		mActivity.layoutHelper.showBackButton();
	}

	@Override
	public void onRefresh() {

	}

	private class PromoListAdapter extends RecyclerView.Adapter<PromoListAdapter.PromoItemHolder>{
		@Override
		public PromoItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View cell = LayoutInflater.from(parent.getContext()).inflate(com.galnevel.client.R.layout.row_retail_promos, parent, false);
			PromoItemHolder holder = new PromoItemHolder(cell);
			return holder;
		}

		@Override
		public void onBindViewHolder(PromoItemHolder holder, int position) {
			// Picks an image in order: the remote URL if it is non-empty and not the text "null",
			// otherwise the app icon in preview modes, otherwise the bundled icon.
			PromotionDataModel promotionDataModel = mPromotionDatas.get(position);
			String imageUrl = promotionDataModel.getImg().trim();
			if(!imageUrl.equalsIgnoreCase("") && !imageUrl.equalsIgnoreCase("null")){
				Glide.with(PromosFragmentNew.this)
						.load(imageUrl)
						.apply(new RequestOptions()
								.error(com.galnevel.client.R.drawable.no_image_logo)
								.placeholder(com.galnevel.client.R.drawable.no_image_logo)
								.diskCacheStrategy(DiskCacheStrategy.ALL)
						).into(holder.mImvimage);
			}else if(app.isPreviewAppWithPassWord() || app.isPreviewAppAsGuest()){
				holder.mImvimage.setImageDrawable(app.getAppIcon());
			}else{
				holder.mImvimage.setImageResource(com.galnevel.client.R.drawable.icon);
			}

			holder.mTvTitle.setText(promotionDataModel.getTitle());

			if (promotionDataModel.getCreated() != null) {
				// created holds epoch seconds, so it is scaled to milliseconds: "1500000000"
				// becomes 1500000000000 ms.
				String etTime = new TimeAgo(mActivity).timeAgo(Long.parseLong(promotionDataModel.getCreated()) * 1000L);
				holder.mTvTime.setText(etTime);
			} else {
				holder.mTvTime.setText("");
			}
		}

		@Override
		public int getItemCount() {
			return mPromotionDatas.size();
		}

		class PromoItemHolder extends RecyclerView.ViewHolder{
			ImageView mImvimage;
			TextView 	mTvTitle;
			TextView 	mTvTime;

			public PromoItemHolder(View itemView) {
				super(itemView);

				mImvimage = (ImageView) itemView.findViewById(com.galnevel.client.R.id.row_retail_tips_img);
				mTvTitle = (TextView) itemView.findViewById(com.galnevel.client.R.id.row_retail_tips_desc);
				mTvTime = (TextView) itemView.findViewById(com.galnevel.client.R.id.row_retail_tips_time);

				// The click builds the same navigation message as the push path, asking
				// HolderActivity to open PromoDetailsFragmentNew with this row's promotion.
				itemView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Message msg = new Message();
						msg.arg1 = AppConstants.ACTION_OPEN_SECTION_CHILD_FRAGMENT;
						Bundle bundle = new Bundle();
						bundle.putParcelable("HOME_TAB_DATA", homeTabData);
						bundle.putString("PROPERTY_FRAGMENT_NAME", PromoDetailsFragmentNew.class.getName());
						// getAdapterPosition is read at click time, so the row opened is the one
						// currently shown, even after the list has changed.
						bundle.putParcelable("DATA_BUNDLE_PROMOS_DETAILS", mPromotionDatas.get(getAdapterPosition()));
						msg.obj = bundle;
						((HolderActivity) getActivity()).mHandler.sendMessage(msg);
					}
				});
			}
		}
	}

	/**
	 * Handles only what == -1. It stores the Promotion array under the push's tab id, reloads the
	 * list and asks HolderActivity to open every promotion whose id equals the push id.
	 */
	private Handler	handler	= new Handler(new Handler.Callback() {
		
		@Override
		public boolean handleMessage(Message msg) {
			// getActivity is checked because the reply can arrive after the fragment has been
			// detached.
			if (msg.what == -1 && getActivity() != null) {
				DBProvider databaseHandle = DBProvider.getDatabaseHandle();
				databaseHandle.open();
				Bundle bundle = msg.getData();
				MyGalneVelApplication application = (MyGalneVelApplication) getActivity().getApplicationContext();
				String apiResponse = bundle.getString("RESULT");
				String promotionArrayString = null;
				try {
					// Expects the response shape {"result":{"data":{"Promotion":[...]}}}; any
					// other shape leaves promotionArrayString null and nothing is stored.
					promotionArrayString = new JSONObject(apiResponse).getJSONObject("result").getJSONObject("data").getJSONArray("Promotion").toString();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (promotionArrayString != null && application.getPushNotificationData().getId() != null && !application.getPushNotificationData().getId().equalsIgnoreCase("null")) {
					// The database is written only when a push id is present, and this write must
					// come before getPromotions so the reload reads the new data.
					databaseHandle.getSectionsTableManager().updateSectionDataByID(application.getPushNotificationData().getApptab_id(), promotionArrayString);
				}
				getPromotions();
				if (mOriginalPromotionDatas != null) {
					mPromotionDatas = mOriginalPromotionDatas;
					adapter.notifyDataSetChanged();
				}
				if (application.getPushNotificationData().getId() != null && !application.getPushNotificationData().getId().equalsIgnoreCase("null")) {
					for (int i = 0; i < mPromotionDatas.size(); i++) {
						// The push id is a string and is parsed to an int before it is compared
						// with each promotion id.
						if (mPromotionDatas.get(i).getId() == (Integer.parseInt(application.getPushNotificationData().getId()))) {
							Message msgP = new Message();
							msgP.arg1 = AppConstants.ACTION_OPEN_SECTION_CHILD_FRAGMENT;
							Bundle bundleP = new Bundle();
							bundleP.putParcelable("HOME_TAB_DATA", homeTabData);
							bundleP.putString("PROPERTY_FRAGMENT_NAME", PromoDetailsFragmentNew.class.getName());
							bundleP.putParcelable("DATA_BUNDLE_PROMOS_DETAILS", mPromotionDatas.get(i));
							msgP.obj = bundleP;
							((HolderActivity) getActivity()).mHandler.sendMessage(msgP);
						}
					}
				}
			}
			// Returning false lets the Handler's own handleMessage also run.
			return false;
		}
	});
}

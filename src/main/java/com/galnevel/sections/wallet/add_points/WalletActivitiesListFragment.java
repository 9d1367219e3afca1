/*
 * Shows a numbered list of wallet activities for a home tab. When the view is built, initView
 * loads the list from WalletController, using the tab id from the arguments. The adapter is
 * refilled and attached in onStart, then emptied and detached in onStop, so rows exist only while
 * the fragment is started. The nested adapter keeps its own copy of the rows and colors each row
 * from the activity's top-bar colors. Each row holder toggles its own description.
 */
package com.galnevel.sections.wallet.add_points;

import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galnevel.client.BaseFragment;
import com.galnevel.client.HolderActivity;
import com.galnevel.client.R;
import com.galnevel.datamodel.entities.ActivityDataModel;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.sections.wallet.util.WalletController;

import java.util.ArrayList;

public class WalletActivitiesListFragment extends BaseFragment {
	private HomeTabData homeTabData;
	private Bundle bundle;
	/**
	 * Starts empty and stays empty when the fragment has no arguments. In that case onStart
	 * attaches an adapter with no rows.
	 */
	private ArrayList<ActivityDataModel> activityList = new ArrayList<ActivityDataModel>();
	private RecyclerView mRecyclerView;
	private WalletPointsActivityAdapter mAdapter;
	private LinearLayoutManager layoutManager;

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		// The adapter is created once with no rows; onStart fills it later from activityList.
		mAdapter = new WalletPointsActivityAdapter(null, mActivity);
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.frag_wallet_activities_list, container, false);
        initView();
		return rootView;
	}

	private void initView() {
		bundle = getArguments();
		if (bundle != null) {
			homeTabData = bundle.getParcelable("HOME_TAB_DATA");
			// The list is reloaded every time the view is created, so a recreated view shows fresh
			// controller data.
			activityList = WalletController.getActivitiesList(app, homeTabData.get_id());
		}

		// mRecyclerView is still null on the first view creation, so this refill only runs when a
		// recycler from an earlier view exists; onStart refills in either case.
		if(mRecyclerView != null)
			mAdapter.addAll(activityList);

		// This decoration draws nothing of its own: on each draw it sets the recycler's padding to
		// 8 on the left, top and right and 0 at the bottom.
		RecyclerView.ItemDecoration itemDecoration = new RecyclerView.ItemDecoration() {
			int left = 8, top = 8, right = 8, bottom = 0;

			@Override
			public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
				super.onDraw(c, parent, state);
				parent.setPadding(left, top, right, bottom);
			}
		};

		mRecyclerView = (RecyclerView) rootView.findViewById(R.id.wallet_activities_recycler);
		layoutManager = new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false);
		mRecyclerView.setLayoutManager(layoutManager);
		mRecyclerView.addItemDecoration(itemDecoration);
	}

	@Override
	public void onStart() {
		// addAll also clears first, so the adapter ends up holding exactly activityList before it
		// is attached.
		mAdapter.clear();
		mAdapter.addAll(activityList);
		mRecyclerView.setAdapter(mAdapter);
		super.onStart();
	}

	@Override
	public void onStop() {
		// Emptying and detaching the adapter while stopped means no rows are bound until onStart
		// attaches it again.
		mAdapter.clear();
		mRecyclerView.setAdapter(null);
		super.onStop();
	}

	public static class WalletPointsActivityAdapter extends RecyclerView.Adapter<WalletPointsActivityAdapter.ActivityItemHolder>{

		private ArrayList<ActivityDataModel> mActivityDataList;
		private HolderActivity mActivity;

		/**
		 * Copies the passed rows into its own list, so later changes to the caller's list do not
		 * reach the adapter; null gives an empty adapter.
		 */
		public WalletPointsActivityAdapter(ArrayList<ActivityDataModel> activityDataList, HolderActivity act) {
			mActivity = act;
			mActivityDataList = new ArrayList<ActivityDataModel>();
			if(activityDataList != null)
				mActivityDataList.addAll(activityDataList);
		}

		/**
		 * Replaces all rows with the given list; null leaves the adapter empty. Either way it
		 * notifies a full data change.
		 */
		void addAll(ArrayList<ActivityDataModel> list) {
			mActivityDataList.clear();
			if(list != null)
				mActivityDataList.addAll(list);
			notifyDataSetChanged();
		}

		public void clear() {
			mActivityDataList.clear();
			notifyDataSetChanged();
		}

		@Override
		public ActivityItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_wallet_points_activity, parent, false);
			ActivityItemHolder viewHolder = new ActivityItemHolder(view);

			// Without an activity, rows keep their layout colors. With one, the background and FAB
			// tint take the top-bar background color and the text views take the top-bar text
			// color.
			if(mActivity != null){
				viewHolder.mBg.setBackgroundColor(mActivity.getHomeTobBarBGColor());
				viewHolder.mTvStatus.setTextColor(mActivity.getHomeTobBarTextColor());
				viewHolder.mTvPoints.setTextColor(mActivity.getHomeTobBarTextColor());
				viewHolder.mTvDesc.setTextColor(mActivity.getHomeTobBarTextColor());
				viewHolder.mTvCount.setTextColor(mActivity.getHomeTobBarTextColor());

				ColorStateList feedbackColorStateList = ColorStateList.valueOf(mActivity.getHomeTobBarBGColor());
				viewHolder.mFab.setBackgroundTintList(feedbackColorStateList);
			}

			return viewHolder;
		}

		@Override
		public void onBindViewHolder(ActivityItemHolder holder, int position) {
			ActivityDataModel model = mActivityDataList.get(position);

			// Row numbers start at 1: position 0 shows "1", position 4 shows "5".
			holder.mTvCount.setText((position+1)+"");
			holder.mTvDesc.setText(model.getName());
			holder.mTvPoints.setText(model.getPoints());
		}

		@Override
		public int getItemCount() {
			return mActivityDataList.size();
		}

		/**
		 * Only affects holders created after the call, because colors are applied in
		 * onCreateViewHolder.
		 */
		public void setActivity(HolderActivity activity) {
			mActivity = activity;
		}

		public static class ActivityItemHolder extends RecyclerView.ViewHolder{

			private FloatingActionButton mFab;
			private RelativeLayout mBg;
			private TextView mTvCount, mTvStatus, mTvPoints, mTvDesc, mTvDetails;

			public ActivityItemHolder(View itemView) {
				super(itemView);
				mBg = (RelativeLayout) itemView.findViewById(R.id.row_earn_act_contnr);
				mTvCount = (TextView) itemView.findViewById(R.id.row_earn_act_count);
				mTvStatus = (TextView) itemView.findViewById(R.id.row_earn_act_label);
				mTvPoints = (TextView) itemView.findViewById(R.id.row_earn_act_pts);
				mTvDesc = (TextView) itemView.findViewById(R.id.row_earn_act_desc);
				mTvDetails = (TextView) itemView.findViewById(R.id.row_earn_act_btn);
				mFab = (FloatingActionButton) itemView.findViewById(R.id.row_earn_act_fab);

				// Each tap flips the description between visible and gone. The button label swaps
				// between "Show details" and "Hide details" with a case-insensitive compare, so
				// any other starting label becomes "Show details" on the first tap.
				mTvDetails.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mTvDesc.setVisibility(mTvDesc.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
						mTvDetails.setText(mTvDetails.getText().toString().equalsIgnoreCase("Show details") ? "Hide details" : "Show details");
					}
				});
			}
		}
	}
}

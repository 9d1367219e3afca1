/*
 * Shows each location's name and branch as a row in a RecyclerView and passes the tapped location
 * to a LocationSelectionListener. The adapter reads from the list it was given, so rows follow
 * that list's current contents and size whenever they are bound. Each view holder registers itself
 * as the click handler for its row.
 */
package com.galnevel.sections.wallet.util;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galnevel.client.R;
import com.galnevel.datamodel.entities.LocationDataModel;

import java.util.List;

/**
 * <strong>Wallet Locations Adapter. This adapter shows the user a list of locations
 * </strong>
 */
public class WalletLocationsAdapter
        extends RecyclerView.Adapter<WalletLocationsAdapter.BaseViewHolder> {
    /**
     * Kept as the caller's list, not a copy; changes to it must be followed by a notify call
     * before they show.
     */
    private List<LocationDataModel> mLocations;
    private LocationSelectionListener mListener;
    /**
     * Highest position animated so far; -1 lets position 0 animate first.
     */
    private int lastPosition = -1;
    private Context mContext;

    /**
     * The listener must be non-null, since row clicks call it without a check; the context is used
     * only to load the slide-in animation.
     */
    public WalletLocationsAdapter(Context context, List<LocationDataModel> locationDataList,
            LocationSelectionListener listener) {
        mLocations = locationDataList;
        mListener = listener;
        mContext = context;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent,
            int viewType) {
        // Inflated against the parent for its layout params but not attached, since RecyclerView
        // attaches the row itself.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_wallet_location, parent, false);
        return new BaseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final BaseViewHolder holder,
            final int position) {
        holder.mTitle.setText(mLocations.get(position).getName());
        holder.mBranchLabel.setText(mLocations.get(position).getBranch());
    }

    @Override
    public int getItemCount() {
        return mLocations.size();
    }

    /**
     * Example: once positions 0 to 5 have animated, lastPosition is 5, so rebinding 3 does nothing
     * while binding 6 animates and raises it to 6.
     */
    private void setAnimation(View viewToAnimate, int position) {
        // If the bound view wasn't previously displayed on screen, it's animated
        if (position > lastPosition) {
            Animation animation = AnimationUtils.loadAnimation(mContext, android.R.anim.slide_in_left);
            viewToAnimate.startAnimation(animation);
            lastPosition = position;
        }
    }

    //====================================================================================//
    //==============================Wallet locations view holder==========================//
    //====================================================================================//
    public class BaseViewHolder
            extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView mTitle, mBranchLabel;
        private RelativeLayout mRowItem;
        private CardView container;

        public BaseViewHolder(View view) {
            super(view);
            mTitle = (TextView) view.findViewById(R.id.row_wallet_loc_name);
            mBranchLabel = (TextView) view.findViewById(R.id.row_wallet_loc_branch);
            mRowItem = (RelativeLayout) view.findViewById(R.id.row_wallet_loc);
            container = (CardView) view.findViewById(R.id.row_wallet_contnr);
            // Only the inner row view listens; onClick checks its id before acting.
            mRowItem.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // NO_POSITION appears while the item is being removed or the adapter is awaiting
            // layout; skipping it avoids reading index -1 from the list.
            int position = getAdapterPosition();
            if (v.getId() == R.id.row_wallet_loc && position != RecyclerView.NO_POSITION) {
                mListener.onLocationSelected(mLocations.get(position));
            }
        }
    }
}

/*
 * Displays a list of loyalty redemption offers as RecyclerView rows and passes the tapped offer to
 * an sfCallback. The list, host activity, callback and point label come in through the constructor
 * and are kept as references. onCreateViewHolder colours each new row once with the host's top-bar
 * colours. onBindViewHolder fills the points, title, image and action label for a position. Each
 * holder's click listener looks up its current position and hands that model to the callback.
 */
package com.galnevel.sections.wallet.redeem;

import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.galnevel.client.HolderActivity;
import com.galnevel.client.R;
import com.galnevel.core.util.sfCallback;
import com.galnevel.spendloyalty.model.SpendLoyaltyGetRedeemsModel;

import java.util.ArrayList;

public class WalletRedemptionsAdapter extends RecyclerView.Adapter<WalletRedemptionsAdapter.RedemptionItemHolder> {

    /**
     * The caller's list is used directly, so getItemCount and the click lookup see any later
     * change made to it through that reference.
     */
    private ArrayList<SpendLoyaltyGetRedeemsModel> mRedeemList;
    private HolderActivity mActivity;
    private sfCallback mCallBack;
    /**
     * Put on a second line under the point value in each row, e.g. "250\nPoints".
     */
    private String pointlabel;
    public WalletRedemptionsAdapter(HolderActivity activity,
                                    ArrayList<SpendLoyaltyGetRedeemsModel> redeemList, sfCallback callback, String pointLabel) {
        this.mRedeemList = redeemList;
        this.mActivity = activity;
        this.mCallBack = callback;
        this.pointlabel = pointLabel;
    }

    @Override
    public RedemptionItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.row_wallet_redeem, parent, false);
        RedemptionItemHolder redemptionItemHolder = new RedemptionItemHolder(view);
        // These colours depend only on the activity, so they are set once per holder here rather
        // than on every bind.
        redemptionItemHolder.mRlBg.setBackgroundColor(mActivity.getHomeTobBarBGColor());
        redemptionItemHolder.mTvPoints.setTextColor(mActivity.getHomeTobBarTextColor());
        redemptionItemHolder.mTvLbl.setTextColor(mActivity.getHomeTobBarBGColor());
        redemptionItemHolder.mTvLbl.setBackgroundColor(mActivity.getHomeTobBarTextColor());
        return redemptionItemHolder;
    }

    @Override
    public void onBindViewHolder(RedemptionItemHolder holder, int position) {
        SpendLoyaltyGetRedeemsModel redeem = mRedeemList.get(position);
        holder.mTvPoints.setText(redeem.getRedemption_points()+"\n"+pointlabel);
        holder.mTvTitle.setText(redeem.getTitle());
        // If the image fails to load, no_image_wide is shown instead. DiskCacheStrategy.ALL keeps
        // both the source and the resized image on disk.
        Glide.with(mActivity)
                .load(redeem.getImage())
                .apply(new RequestOptions().error(R.drawable.no_image_wide)
                        .diskCacheStrategy(DiskCacheStrategy.ALL))
                .into(holder.mBg);
        // Holders are recycled, and the OWNED branch hides the points, shows the badge and
        // recolours the label. Resetting these defaults first keeps an owned row's look from
        // carrying over to the next item bound to that holder.
        holder.mOwned.setVisibility(View.GONE);
        holder.mTvPoints.setVisibility(View.VISIBLE);
        holder.mTvLbl.setTextColor(mActivity.getHomeTobBarBGColor());
        holder.mTvLbl.setBackgroundColor(mActivity.getHomeTobBarTextColor());
        // Label choice: a money redemption with reward type "3" shows OWNED or RESERVE depending
        // on isAlreadyOwned. Any other money redemption shows SPEND, and every non-money
        // redemption shows REDEEM.
        if (redeem.getRedemptionVia() == SpendLoyaltyGetRedeemsModel.REDEMPTION_VIA_MONEY) {
            // The empty check guards the equals call, so a null reward type falls through to
            // SPEND.
            if ( !TextUtils.isEmpty(redeem.getRewardType()) && redeem.getRewardType().equals("3")) {
                if ( redeem.isAlreadyOwned() ) {
                    holder.mOwned.setVisibility(View.VISIBLE);
                    holder.mTvLbl.setText("OWNED");
                    holder.mTvPoints.setVisibility(View.GONE);
                    holder.mTvLbl.setBackgroundColor(Color.WHITE);
                    holder.mTvLbl.setTextColor(ContextCompat.getColor(holder.mTvLbl.getContext(),
                            com.galnevel.core.R.color.green_500));
                } else {
                    holder.mTvLbl.setText("RESERVE");
                }
            } else {
                holder.mTvLbl.setText("SPEND");
            }
        } else {
            holder.mTvLbl.setText("REDEEM");
        }

    }

    @Override
    public int getItemCount() {
        return mRedeemList.size();
    }

    public class RedemptionItemHolder extends RecyclerView.ViewHolder {

        private ImageView mBg;
        private ImageView mOwned;
        private TextView mTvPoints;
        private TextView mTvTitle;
        private TextView mTvLbl;
        private RelativeLayout mRlBg;

        public RedemptionItemHolder(View itemView) {
            super(itemView);
            mBg = (ImageView) itemView.findViewById(R.id.row_wallet_redeem_img);
            mOwned = (ImageView) itemView.findViewById(R.id.imOwned);
            mTvPoints = (TextView) itemView.findViewById(R.id.row_wallet_redeem_pts);
            mTvTitle = (TextView) itemView.findViewById(R.id.row_wallet_redeem_title);
            mTvLbl = (TextView) itemView.findViewById(R.id.row_wallet_redeem_lbl);
            mRlBg = (RelativeLayout) itemView.findViewById(R.id.row_wallet_redeem_bg);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time, not captured at bind, so it stays right
                    // after items shift. It is NO_POSITION while the holder is detached or its
                    // item has been removed.
                    int mPosition = getAdapterPosition();
                    if (mPosition == RecyclerView.NO_POSITION) {
                        return;
                    }
                    mCallBack.onSuccess(mRedeemList.get(mPosition));
                }
            });

        }
    }
}

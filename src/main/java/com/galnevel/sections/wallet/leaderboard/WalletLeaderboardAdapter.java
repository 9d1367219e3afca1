/*
 * Shows leaderboard rows in a RecyclerView, each with a photo, name, points and rank, and gives
 * the first three places a tinted ring and a crown. The adapter keeps the list reference it is
 * given rather than a copy, so the owning screen clears and refills that same list and then calls
 * notifyDataSetChanged to redraw. LeaderboardItemHolder looks up each row's views once, and
 * onBindViewHolder fills them by list position. Because holders are recycled, every bind sets the
 * ring, crown and rank label again for that position.
 */
package com.galnevel.sections.wallet.leaderboard;

import android.app.Activity;
import android.graphics.PorterDuff;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.galnevel.client.HolderActivity;
import com.galnevel.client.R;
import com.galnevel.core.widgets.RoundImageView;
import com.galnevel.datamodel.entities.LeaderBoardDataModel;
import com.galnevel.utilities.Utility;

import java.util.ArrayList;

public class WalletLeaderboardAdapter extends RecyclerView.Adapter<WalletLeaderboardAdapter.LeaderboardItemHolder> {

    private HolderActivity mActivity;
    private ArrayList<LeaderBoardDataModel> mList;

    // constructor
    public WalletLeaderboardAdapter(Activity activity, ArrayList<LeaderBoardDataModel> list)
    {

        mList = list;
        // The cast requires the passed activity to be a HolderActivity, or construction fails with
        // a ClassCastException; the adapter needs it for the theme colors and the points label.
        mActivity = (HolderActivity) activity;
    }

    // create view holder and inflate view to it
    @Override
    public LeaderboardItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View leadBoardView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_wallet_leaderboard, parent, false);
        // create view holders
        LeaderboardItemHolder holder = new LeaderboardItemHolder(leadBoardView);
        // The tint is set once per holder, not per bind, because it depends only on the top bar
        // color. SRC_ATOP paints that color only where the ring image is opaque, so the ring keeps
        // its shape.
        holder.mImRing.setColorFilter(Utility.getDarkerColor(mActivity.getHomeTobBarBGColor(),0.9f), PorterDuff.Mode.SRC_ATOP);
        return holder;
    }

    // bind data to view
    @Override
    public void onBindViewHolder(LeaderboardItemHolder holder, int position) {

        // The position indexes the shared list directly, so the list must not change size without
        // a notify call that follows.
        LeaderBoardDataModel model = mList.get(position);

        // The same fallback drawable is used while loading and on error, so a row never shows a
        // stale photo from a recycled holder.
        Glide.with(mActivity)
                .load(model.getImageUrl())
                .apply(new RequestOptions()
                        .error(R.drawable.no_image_logo)
                        .placeholder(R.drawable.no_image_logo)
                        .diskCacheStrategy(DiskCacheStrategy.ALL))
                .into(holder.mIcon);

        // The points and the configured label are joined with a space, for example "120" and "pts"
        // give "120 pts".
        holder.mTvPoints.setText(String.format("%s %s",model.getPoints(),mActivity.getAppSetting().getWalletPointsLabel()));
        holder.mTvTitle.setText(model.getName());


        // The first three positions show the ring and a crown, and every other position hides
        // both. The default branch must hide them, or a recycled top-three row would keep its
        // crown further down the list.
        switch (position)
        {
            case 0:
                holder.mImRing.setVisibility(View.VISIBLE);
                holder.mImCrown.setVisibility(View.VISIBLE);
                holder.mImCrown.setImageResource(R.drawable.ic_crown_gold);
                // Ranks are one-based, so position 0 shows "1".
                holder.mTvRank.setText(""+(position+1));
                break;
            case 1:
                holder.mImRing.setVisibility(View.VISIBLE);
                holder.mImCrown.setVisibility(View.VISIBLE);
                holder.mImCrown.setImageResource(R.drawable.ic_crown_silver);
                holder.mTvRank.setText(""+(position+1));
                break;
            case 2:
                holder.mImRing.setVisibility(View.VISIBLE);
                holder.mImCrown.setVisibility(View.VISIBLE);
                holder.mImCrown.setImageResource(R.drawable.ic_crown_bronze);
                holder.mTvRank.setText(""+(position+1));
                break;
            default:
                holder.mImRing.setVisibility(View.GONE);
                holder.mImCrown.setVisibility(View.GONE);
                // Lower places show the word and number on two lines, for example position 4 shows
                // "Rank" above "5".
                holder.mTvRank.setText("Rank\n"+(position+1));
                break;
        }

    }

    // get number of items
    @Override
    public int getItemCount() {
        // Follows the shared list's current size, which goes to zero while the owner clears and
        // refills it.
        return mList.size();

    }

    /**
     * Holds the row views found once at creation, so binding does no view lookups.
     */
    public class LeaderboardItemHolder extends RecyclerView.ViewHolder {

        private RoundImageView mIcon;
        private TextView mTvTitle, mTvPoints, mTvRank;
        private ImageView mImRing, mImCrown;


        public LeaderboardItemHolder(View view) {
            super(view);

            mIcon = (RoundImageView) view.findViewById(R.id.row_wallet_lb_icon);
            mImRing = (ImageView) view.findViewById(R.id.row_wallet_lb_ring);
            mImCrown = (ImageView) view.findViewById(R.id.row_wallet_lb_crown);

            mTvTitle = (TextView) view.findViewById(R.id.row_wallet_lb_title);
            mTvPoints = (TextView) view.findViewById(R.id.row_wallet_lb_pts);
            mTvRank = (TextView) view.findViewById(R.id.row_wallet_lb_rank);

        }
    }
}

/*
 * Lists reward names as checkbox rows for the cricket screen. The fragment sets the current
 * ResponsState and replaces the rows through updateRewards. Each bind makes a row editable and
 * unchecked in PENDING, and disabled and checked in every other state.
 */
package com.galnevel.sections.cricket;

import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galnevel.client.R;
import com.galnevel.datamodel.entities.cricket.Reward;

import java.util.ArrayList;
import java.util.List;

public class CricketTeamAdapter extends RecyclerView.Adapter<CricketTeamAdapter.ViewHolder> {

    public static final String TAG = "CricketTeamAdapter";
    /**
     * The adapter owns this list: updateRewards copies the given elements into it, so later
     * changes to the caller's list do not alter the rows.
     */
    private final List<Reward> rewards = new ArrayList<>();

    private CricketMainFragment.ResponsState responsState;

    public CricketMainFragment.ResponsState getResponsState() {
        return responsState;
    }

    /**
     * Changing the state alone does not rebind any rows; a following updateRewards or notify call
     * is needed to apply it.
     */
    public void setResponsState(CricketMainFragment.ResponsState responsState) {
        this.responsState = responsState;
    }

    CricketTeamAdapter(CricketMainFragment.ResponsState responsState) {
        this.responsState = responsState;
    }


    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_cricket_tap11, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.checkboxPlayer.setText(rewards.get(position).getName());

        // Because the checked state is reset on every bind, a recycled holder never keeps the
        // previous row's tick. In PENDING, a tick is not stored by this adapter, so rebinding a
        // row clears it.
        if (responsState == CricketMainFragment.ResponsState.PENDING) {
            holder.checkboxPlayer.setEnabled(true);
            holder.checkboxPlayer.setChecked(false);
        } else {
            holder.checkboxPlayer.setEnabled(false);
            holder.checkboxPlayer.setChecked(true);
        }
    }

    void updateRewards(List<Reward> rewardList) {
        this.rewards.clear();
        // rewardList must not be null, since addAll throws NullPointerException on a null
        // collection.
        this.rewards.addAll(rewardList);
        notifyDataSetChanged();
    }


    @Override
    public int getItemCount() {
        return rewards.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        AppCompatCheckBox checkboxPlayer;


        public ViewHolder(View itemView) {
            super(itemView);
            checkboxPlayer = (AppCompatCheckBox) itemView.findViewById(R.id.checkboxPlayer);
        }
    }

}

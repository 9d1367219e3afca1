/*
 * Adapts a list of ActivityDataModel into list rows, reusing recycled views through a ViewHolder
 * kept in each view's tag. Position 0 is drawn as a header showing only its name. Later positions
 * show the name and points in a row coloured from the host's home top bar style. The context must
 * be a HolderActivity, because that style is read through a cast to it.
 */
package com.galnevel.spendloyalty;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galnevel.client.HolderActivity;
import com.galnevel.client.R;
import com.galnevel.datamodel.entities.ActivityDataModel;
import com.galnevel.utilities.Utility;

import java.util.ArrayList;

public class ActivityAdapter extends ArrayAdapter<ActivityDataModel> {

    /**
     * The same list passed to the superclass; getView reads rows from it directly by position.
     */
    private ArrayList<ActivityDataModel> activityDataList;
    private Context mContext;

    public ActivityAdapter(Context context, int resource, int textViewResourceId, ArrayList<ActivityDataModel> activityDataList) {
        super(context, resource, textViewResourceId, activityDataList);
        this.mContext = context;
        this.activityDataList = activityDataList;
    }

    @Override
    public View getView(int position, View convertView, final ViewGroup parent){

        final ViewHolder holder;
        // A new row is inflated only when there is no recycled view, and its holder caches the
        // child lookups for later reuse.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.activity_based_points_listitem_layout, null);
            holder = new ViewHolder(convertView);

            convertView.setTag(holder);
        } else {
            holder= (ViewHolder) convertView.getTag();
        }

        ActivityDataModel activityDataModel = activityDataList.get(position);
        // Both branches set the visibility of the header text and the row body, so a recycled view
        // never keeps the other layout.
        if (position == 0) {

            holder.rl_body.setVisibility(View.GONE);
            holder.tv_static.setVisibility(View.VISIBLE);
            holder.tv_static.setText(activityDataModel.getName());

        } else {

            holder.rl_body.setVisibility(View.VISIBLE);
            holder.tv_static.setVisibility(View.GONE);

            // The stored colours are hex strings without a leading "#", which is added here before
            // parsing.
            holder.rl_right.setBackgroundColor(Color.parseColor("#" + ((HolderActivity)mContext).dataHelper.getmHomeTopBarModel().getBackground_color()));
            holder.tv_points.setTextColor(Color.parseColor("#"+ ((HolderActivity)mContext).dataHelper.getmHomeTopBarModel().getText_color()));

            Utility.setBottomTextStyles(holder.tv_earn_lebel, ((HolderActivity)mContext).dataHelper.getmHomeTopBarModel().getFont(), ((HolderActivity)mContext).dataHelper.getmHomeTopBarModel().getText_color(), ((HolderActivity)mContext).dataHelper.getmHomeTopBarModel().getText_size());
            holder.tv_name.setText(activityDataModel.getName());
            holder.tv_points.setText(activityDataModel.getPoints());
        }

        return convertView;
    }

    /**
     * Holds the child views found once per inflated row.
     */
    class ViewHolder {

        TextView tv_name;
        TextView tv_points;
        TextView tv_earn_lebel;
        TextView tv_static;
        RelativeLayout rl_right;
        RelativeLayout rl_body;

        public ViewHolder(View v) {
            tv_name = (TextView) v.findViewById(R.id.tv_name);
            tv_points = (TextView) v.findViewById(R.id.tv_points);
            tv_earn_lebel = (TextView) v.findViewById(R.id.tv_earn_lebel);
            tv_static = (TextView) v.findViewById(R.id.tv_static);
            rl_right = (RelativeLayout) v.findViewById(R.id.rl_right);
            rl_body = (RelativeLayout) v.findViewById(R.id.rl_body);
        }
    }

}

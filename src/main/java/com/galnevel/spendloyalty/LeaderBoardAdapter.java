/*
 * Renders leaderboard rows for a ListView: each row shows a rank taken from the list position, the
 * entry's photo, name and points, and is tinted with the home top bar style. The style is parsed
 * once in the constructor from the JSON stored under the "all" key in the app's shared
 * preferences. If that read or parse fails, the style stays null and rows keep the colors from
 * their layout. Rows are recycled through a ViewHolder kept in the view's tag, so child lookups
 * run only when a row is first inflated.
 */
package com.galnevel.spendloyalty;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galnevel.client.MyGalneVelApplication;
import com.galnevel.client.R;
import com.galnevel.core.util.Log;
import com.galnevel.datamodel.entities.LeaderBoardDataModel;
import com.galnevel.imageloader.ImageLoader;
import com.galnevel.style.datamodel.HomeTopBarModel;
import com.galnevel.utilities.Utility;

import java.util.ArrayList;

import org.json.JSONObject;

public class LeaderBoardAdapter extends ArrayAdapter<LeaderBoardDataModel> {
    private static final String TAG = LeaderBoardAdapter.class.getSimpleName();
    private Context mContext;
    private HomeTopBarModel homeTopBarModel;
    private ArrayList<LeaderBoardDataModel> leaderBoardDataModelList;
    private ImageLoader imageLoader;

    public LeaderBoardAdapter(Context context, int resource, int textViewResourceId, ArrayList<LeaderBoardDataModel> leaderBoardDataModelList1) {
        super(context, resource, textViewResourceId, leaderBoardDataModelList1);
        mContext = context;
        leaderBoardDataModelList = leaderBoardDataModelList1;
        imageLoader = new ImageLoader(mContext);
        SharedPreferences prefs = mContext.getSharedPreferences("GALNEVEL_APP_DATA", Context.MODE_PRIVATE);
        try {
            // When "all" was never stored, getString returns null and the JSONObject constructor
            // throws; the catch swallows it and homeTopBarModel stays null, which getView checks
            // before styling.
            homeTopBarModel = ((MyGalneVelApplication) context.getApplicationContext()).getParser().setHomeTopBarStyle(new JSONObject(prefs.getString("all", null)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        View view;
        // A recycled convertView already carries its ViewHolder in its tag, so only a freshly
        // inflated row needs its children looked up and a holder attached.
        if (convertView == null) {
            view = View.inflate(mContext, R.layout.leader_board_listitem_layout, null);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }
        LeaderBoardDataModel leaderBoardDataModel = leaderBoardDataModelList.get(position);
        if (leaderBoardDataModel.getImageUrl().startsWith("http:")) {
            leaderBoardDataModel.setImageUrl(leaderBoardDataModel.getImageUrl().replace("http:", "https:"));
        }
        imageLoader.DisplayImage(leaderBoardDataModel.getImageUrl(), holder.iv_photo);
        // The rank is one-based and follows list order: position 0 shows "1", position 4 shows
        // "5".
        holder.tv_serial_no.setText(String.valueOf(position + 1));
        holder.tv_name.setText(leaderBoardDataModel.getName());
        if (homeTopBarModel != null) {
            // Style colors are stored without the leading '#', so it is prepended before parsing;
            // a stored "ff0000" becomes "#ff0000".
            holder.rl_02.setBackgroundColor(Color.parseColor("#" + homeTopBarModel.getBackground_color()));
            holder.tv_points.setTextColor(Color.parseColor("#" + homeTopBarModel.getText_color()));

            Utility.setBottomTextStyles(holder.tv_points_label, homeTopBarModel.getFont(), homeTopBarModel.getText_color(), homeTopBarModel.getText_size());
        }
        Log.e(TAG, "LeaderData " + leaderBoardDataModel.getName() + "****" + leaderBoardDataModel.getImageUrl());
        holder.tv_points.setText(leaderBoardDataModel.getPoints());
        return view;
    }


    /**
     * Holds the row's child views, looked up once per inflated row and reused on every later bind
     * of that row.
     */
    class ViewHolder {
        ImageView iv_photo;
        TextView tv_serial_no, tv_name, tv_points_label;
        TextView tv_points;
        RelativeLayout rl_02;


        public ViewHolder(View view) {
            iv_photo = view.findViewById(R.id.iv_photo);
            tv_serial_no = view.findViewById(R.id.tv_serial_no);
            tv_name = view.findViewById(R.id.tv_name);
            tv_points = view.findViewById(R.id.tv_points);
            rl_02 = view.findViewById(R.id.rl_02);
            tv_points_label = view.findViewById(R.id.tv_points_label);
        }


    }

}

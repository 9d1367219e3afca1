/*
 * Renders one list row per day, showing the day title and that day's opening hours for the single
 * ordering option chosen when the adapter is built: delivery, pickup, or otherwise dine-in.
 * getView reuses recycled row views through a ViewHolder kept in the view tag, shades rows with
 * alternating theme colours by position, and joins the chosen day's timing ranges into one
 * comma-separated line. A day whose list for that option is null shows "Closed".
 */
package com.galnevel.sections.catalognew.entity.cataloghelper;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnevel.client.R;
import com.galnevel.datamodel.entities.CatalogThemEntity;
import com.galnevel.datamodel.entities.LocationTiming;
import com.galnevel.datamodel.entities.TimingTableRow;
import com.galnevel.sections.catalognew.CatalogController;

import java.util.ArrayList;

public class TimingAdapter extends ArrayAdapter<TimingTableRow>
{
  private Context mContext;
  /**
   * Fixed for the adapter's lifetime; any value other than DELIVERY or PICKUP, null included,
   * falls through to the dine-in branch.
   */
  private CatalogController.OptionType mCurrentSelectedOption;

  public TimingAdapter(Context context, int resource,
                       int textViewResourceId,
                       ArrayList<TimingTableRow> timingTableRows,
                       CatalogController.OptionType option)
  {
    super(context, resource, textViewResourceId, timingTableRows);
    mContext = context;
    mCurrentSelectedOption = option;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent)
  {
    ViewHolder holder;
    // Inflate only when there is no recycled view; the holder stored in the tag spares repeated
    // findViewById calls on reused rows.
    if (convertView == null)
    {
      holder = new ViewHolder();
      convertView = View.inflate(mContext, R.layout.timings_list_item_new, null);
      holder.TextView_noItem = (TextView) convertView.findViewById(R.id.TextView_noItem);
      holder.TextView_title = (TextView) convertView.findViewById(R.id.TextView_title);
      convertView.setTag(holder);
    }
    else
    {
      holder = (ViewHolder) convertView.getTag();
    }

    // Looked up on every bind because the holder does not cache it.
    LinearLayout parentLayout = (LinearLayout) convertView.findViewById(R.id.parentLayout);
    // Position 0 takes the even colour and position 1 the odd one. The colours are strings parsed
    // on each bind, and Color.parseColor throws IllegalArgumentException for an unparseable value.
    if (position % 2 == 0)
    {
      parentLayout.setBackgroundColor(Color.parseColor(CatalogThemEntity.list_item_color_even));
    }
    else
    {
      parentLayout.setBackgroundColor(Color.parseColor(CatalogThemEntity.list_item_color_odd));
    }

    holder.TextView_title.setText(getItem(position).getDay());

    if (mCurrentSelectedOption == CatalogController.OptionType.DELIVERY)
    {
      if (getItem(position).getDelieveryTiming() != null)
      {
        String timingResult = "";
        ArrayList<LocationTiming> list = getItem(position).getDelieveryTiming();
        for (int i = 0; i < list.size(); i++)
        {
          // Every range is prefixed with a comma. For ranges 09:00-12:00 and 14:00-18:00 this
          // builds ",09:00-12:00,14:00-18:00".
          timingResult += ("," + list.get(i).getStartTime() + "-" + list.get(i).getEndTime());
        }

        // Strips only the leading comma. An empty, non-null list leaves an empty string rather
        // than "Closed".
        timingResult = timingResult.replaceFirst(",", "");
        holder.TextView_noItem.setText(timingResult);
      }
      else
      {
        // Only a null list counts as closed.
        holder.TextView_noItem.setText("Closed");
      }
    }
    else if (mCurrentSelectedOption == CatalogController.OptionType.PICKUP)
    {
      if (getItem(position).getPickUpTiming() != null)
      {
        String timingResult = "";
        ArrayList<LocationTiming> list = getItem(position).getPickUpTiming();
        for (int i = 0; i < list.size(); i++)
        {
          timingResult += ("," + list.get(i).getStartTime() + "-" + list.get(i).getEndTime());
        }

        timingResult = timingResult.replaceFirst(",", "");
        holder.TextView_noItem.setText(timingResult);
      }
      else
      {
        holder.TextView_noItem.setText("Closed");
      }
    }
    else
    {
      // Reached for any option that is neither DELIVERY nor PICKUP.
      if (getItem(position).getDineInTiming() != null)
      {
        String timingResult = "";
        ArrayList<LocationTiming> list = getItem(position).getDineInTiming();
        for (int i = 0; i < list.size(); i++)
        {
          timingResult += ("," + list.get(i).getStartTime() + "-" + list.get(i).getEndTime());
        }

        timingResult = timingResult.replaceFirst(",", "");
        holder.TextView_noItem.setText(timingResult);
      }
      else
      {
        holder.TextView_noItem.setText("Closed");
      }
    }

    return convertView;
  }

  private class ViewHolder
  {
    TextView TextView_noItem, TextView_title;
  }
}

/*
 * Binds event rows for a list whose headers stick at the top, one header per month. The adapter
 * keeps its own list of events, filled by the constructor and replaced through setList. getView
 * reuses row views through a holder and fills each row: backgrounds and theme colors alternate by
 * row parity, then it sets the thumbnail or a fallback icon, the day and month box, the start time
 * and the address, and adds click handlers that open details or add a calendar entry.
 * getHeaderView and getHeaderId both format the event's start date in the event's own timezone, so
 * rows that fall in the same month share one header.
 */
package com.galnevel.sections.events;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;
import com.galnevel.client.HolderActivity;
import com.galnevel.client.R;
import com.galnevel.datamodel.entities.EventDataModel;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.user.helper.SocialUtils;
import com.galnevel.utilities.SnapTextUtil;
import com.galnevel.utilities.Utility;

import java.util.ArrayList;

public class EventsAdapterNew extends BaseAdapter implements StickyListHeadersAdapter {
    /**
     * Elements are copied into this adapter-owned list, so later add or remove calls on the
     * caller's list do not change what the adapter shows.
     */
    private final ArrayList<EventDataModel> mainEventDatas = new ArrayList<>();
    private boolean showFilteredResultOnly = false;
    private String query = "";
    /**
     * Holds the holder of the row bound by the latest getView call and is reassigned on every
     * call; the click listeners read the item by position, not through this field.
     */
    private ViewHolder viewHolder;
    /**
     * Passed on to the detail screen when a row is tapped.
     */
    private HomeTabData homeTabData;

    public EventsAdapterNew(ArrayList<EventDataModel> eventDatas, HomeTabData homeTabData) {
        // A null list leaves the adapter empty and does not throw.
        if (eventDatas != null) {
            mainEventDatas.addAll(eventDatas);
        }
        this.homeTabData = homeTabData;
    }

    /**
     * Unlike the constructor, this method does not check for null; ArrayList.addAll(null) throws a
     * NullPointerException, so data must be non-null.
     */
    public void setList(ArrayList<EventDataModel> data) {
        mainEventDatas.clear();
        mainEventDatas.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mainEventDatas.size();
    }

    @Override
    public EventDataModel getItem(int index) {
        return mainEventDatas.get(index);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so an id follows the slot and not the event once setList
        // replaces the data.
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        // The parent's context is cast to HolderActivity, so the list must sit in that activity;
        // it supplies the theme colors and the app icon used below.
        final HolderActivity mActivity = (HolderActivity) parent.getContext();
        if (view == null) {
            view = LayoutInflater.from(mActivity).inflate(R.layout.events_list_item, null);
            viewHolder = new ViewHolder();
            viewHolder.TextView_calMonth = (TextView) view.findViewById(R.id.month_txt);
            viewHolder.TextView_calDate = (TextView) view.findViewById(R.id.date_txt);
            viewHolder.TextView_eventTitle = (TextView) view.findViewById(R.id.TextView_eventTitle);
            viewHolder.TextView_eventTime = (TextView) view.findViewById(R.id.TextView_eventTime);
            viewHolder.TextView_eventLocation = (TextView) view.findViewById(R.id.TextView_eventLocation);
            viewHolder.eventImage = (ImageView) view.findViewById(R.id.eventIconImageView);
            viewHolder.addCalendar = (LinearLayout) view.findViewById(R.id.addCalendar);
            viewHolder.addCal = (ImageView) view.findViewById(R.id.addcal);
            viewHolder.arrow = (ImageView) view.findViewById(R.id.arrow);
            viewHolder.dateLL = (LinearLayout) view.findViewById(R.id.dateLL);
            // The holder is stored on the view so a recycled view skips the findViewById lookups.
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        int[] bgColors = new int[]{R.drawable.dark_gray_bg, R.drawable.light_gray_bg};
        // Row parity picks the background: position 4 gives index 0 (dark) and position 3 gives
        // index 1 (light).
        int bgDrawable = position % bgColors.length;
        try {
            view.setBackgroundResource(bgColors[bgDrawable]);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }

        // The two arrays hold the same two theme colors in opposite order. An even row gets a date
        // box in the selected color with icon-colored text, and an odd row gets the reverse. Each
        // color is stored without "#", so it is prefixed before parsing.
        int[] normalToSelected = new int[]{Color.parseColor("#" + mActivity.dataHelper.getmBottomBarModel().getSelectediconcolor()), Color.parseColor("#" + mActivity.dataHelper.getmBottomBarModel().getIconcolor())};
        int[] selectedToNormal = new int[]{Color.parseColor("#" + mActivity.dataHelper.getmBottomBarModel().getIconcolor()), Color.parseColor("#" + mActivity.dataHelper.getmBottomBarModel().getSelectediconcolor())};
        int position2 = position % normalToSelected.length;
        try {
            viewHolder.dateLL.setBackgroundColor(normalToSelected[position2]);
            viewHolder.TextView_calMonth.setTextColor(selectedToNormal[position2]);
            viewHolder.TextView_calDate.setTextColor(selectedToNormal[position2]);
            viewHolder.arrow.setColorFilter(normalToSelected[position2], PorterDuff.Mode.SRC_ATOP);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }


        String img = getItem(position).getImg();
        // An empty string or the literal text "null" counts as no image; getImg() must not return
        // null here.
        if (!img.equalsIgnoreCase("") && !img.equalsIgnoreCase("null")) {
            // Requests a 150 by 150 square thumbnail; the placeholder and error drawables cover
            // loading and failed loads.
            img = Utility.getSquareImageThumbPhotoURL(img, 150, 150);
            Glide.with(viewHolder.eventImage)
                    .load(img)
                    .apply(
                            new RequestOptions()
                                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                                    .placeholder(R.drawable.no_image_logo)
                                    .error(R.drawable.no_image_logo)
                    )
                    .into(viewHolder.eventImage);
        } else {
            // In preview apps the app's own icon replaces the bundled default icon.
            if (mActivity.app.isPreviewAppWithPassWord() || mActivity.app.isPreviewAppAsGuest()) {
                viewHolder.eventImage.setImageDrawable(mActivity.app.getAppIcon());
            } else {
                viewHolder.eventImage.setImageResource(R.drawable.icon);
            }
        }

        viewHolder.TextView_calDate.setText("");
        viewHolder.TextView_calMonth.setText("");
        // unparseable or short dates leave the calendar fields cleared
        try {
            // Both dates use a pattern in which characters 0-2 hold the month abbreviation, 4-5
            // the day and 7-10 the year.
            String startText = Utility.getTimeBasedOnTimeZoneWithGMT(getItem(position).getStartDate(), getItem(position).getTimezone(), "MMM dd,yyyy hh:mm aa");
            String endText = Utility.getTimeBasedOnTimeZoneWithGMT(getItem(position).getEndDate(), getItem(position).getTimezone(), "MMM dd,yyyy hh:mm aa");

            if (startText != "null" && startText != "") {

                // When the days differ they show as a range, for example start day 05 and end day
                // 07 give "05-07"; the same day shows as "05".
                if (!startText.substring(4, 6).equalsIgnoreCase(endText.substring(4, 6))) {
                    viewHolder.TextView_calDate.setText(startText.substring(4, 6) + "-" + endText.substring(4, 6));
                } else {
                    viewHolder.TextView_calDate.setText(startText.substring(4, 6));
                }
                viewHolder.TextView_calMonth.setText(startText.substring(0, 3));
                // Appends the year to the month abbreviation, giving text in the form "MMM, yyyy".
                viewHolder.TextView_calMonth
                        .setText(viewHolder.TextView_calMonth.getText().toString() + ", " + startText.substring(7, 11));
            }
        } catch (Exception e) {
        }

        viewHolder.TextView_eventTitle.setText(getItem(position).getTitle());

        // The start time shows as "hh:mm aa" in the event's timezone; any exception leaves the
        // time field blank.
        try {

            if (getItem(position).getTimezone() != 0) {

                viewHolder.TextView_eventTime.setText(Utility
                        .getTimeBasedOnTimeZoneWithGMT(getItem(position).getStartDate(), getItem(position).getTimezone(),
                                "hh:mm aa").toString());

            } else { // default timezone

                viewHolder.TextView_eventTime.setText(Utility
                        .getTimeBasedOnTimeZoneWithGMT(getItem(position).getStartDate(), getItem(position).getTimezone(),
                                "hh:mm aa").toString());

            }
        } catch (Exception e) {
            viewHolder.TextView_eventTime.setText("");
        }

        final EventDataModel eventDataModel = getItem(position);

        String address;
        // City and country short name are added only when country data exists and latitude is
        // null; in every other case only the venue is shown.
        if (eventDataModel.getCountryData() != null && eventDataModel.getLatitude() == null) {
            address = eventDataModel.getVenue() + ", " + eventDataModel.getCity() + ", "
                    + eventDataModel.getCountryData().getShort_name();
        } else {
            address = eventDataModel.getVenue();
        }

        // A null address or the text "null" shows " NA"; the leading space is kept in both cases.
        if (address != null && !address.equalsIgnoreCase("null")) {
            viewHolder.TextView_eventLocation.setText(" " + address);
        } else {
            viewHolder.TextView_eventLocation.setText(" NA");
        }

        // The listener is set again on every bind, so a recycled view always opens the event at
        // its current position.
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                EventDataModel eventDataModel = getItem(position);

                String id;
                // The string event id is used when it is present; otherwise the numeric id is
                // turned into text.
                if (SnapTextUtil.isEmpty(eventDataModel.getEventId())) {
                    id = eventDataModel.getId() + "";
                } else {
                    id = eventDataModel.getEventId();
                }
                EventsDetailsFragment.openEventDetailScreen(mActivity, homeTabData, id);
            }
        });

        // The calendar button is tinted with the top bar text color and given a rounded background
        // made from the top bar background color.
        viewHolder.addCal.setColorFilter(Color.parseColor("#" + mActivity.dataHelper.getmHomeTopBarModel().getText_color()), PorterDuff.Mode.SRC_ATOP);
        viewHolder.addCalendar.setBackground(Utility.getGradientDrawableWithSpecificCornerRoundForSubsectionFragment(10f, 10f, 10f, 10f, Color.parseColor("#" + mActivity.dataHelper.getmHomeTopBarModel().getBackground_color()), Color.DKGRAY, 1));
        viewHolder.addCalendar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                EventDataModel eventDataModel = getItem(position);
                // Passes the event's title, start, end, description and venue through to the
                // calendar helper.
                SocialUtils.setCalenderEvent(v.getContext(), eventDataModel.getTitle(),
                        eventDataModel.getStartDate(), eventDataModel.getEndDate(),
                        eventDataModel.getDescription(), eventDataModel.getVenue());
            }
        });
        return view;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        // This cast assumes the list_header layout's root view is a TextView.
        TextView headerText = (TextView) convertView;
        if (headerText == null) {
            headerText = (TextView) LayoutInflater.from(parent.getContext()).inflate(R.layout.list_header, parent, false);
        }
        headerText.setBackgroundColor(ContextCompat.getColor(parent.getContext(), R.color.subsection_list_item_unpressed));
        headerText.setTextColor(Color.BLACK);
        String textOfMonth = "";
        try {
            // Characters 0-2 give the month abbreviation and 4-7 the year, producing "MMM, yyyy";
            // on any failure the header text stays empty.
            String monthAndYear = Utility.getTimeBasedOnTimeZoneWithGMT(getItem(position).getStartDate(),getItem(position).getTimezone(),"MMM yyyy");
            if (monthAndYear != "null" && monthAndYear != "") {
                textOfMonth = monthAndYear.substring(0, 3) ;
                String year = monthAndYear.substring(4,8);
                textOfMonth = textOfMonth+", "+year;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        headerText.setText(textOfMonth);
        return headerText;
    }

    @Override
    public long getHeaderId(int position) {
        try {
            // The header id is the year and month number, yyyyMM, so the same month in different
            // years gets a different id.
            String headerId = Utility.getTimeBasedOnTimeZoneWithGMT(getItem(position).getStartDate(), getItem(position).getTimezone(), "yyyyMM");
            if (headerId != "null" && headerId != "") {
                // The six yyyyMM digits are parsed as a long, so every row whose start falls in
                // the same month returns the same id and shares one header.
                return Long.parseLong(headerId.substring(0, 6));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // When the date cannot be formatted, rows are grouped by tens: positions 0-9 give 0 and
        // 10-19 give 1.
        return position/10;
    }

    public void addItems() {

    }

    /**
     * Caches the child views of one row layout so that rebinding a recycled row does not search
     * the view tree again.
     */
    class ViewHolder {

        TextView TextView_calMonth;
        TextView TextView_calDate;
        TextView TextView_eventTitle;
        TextView TextView_eventTime;
        TextView TextView_eventLocation;
        ImageView eventImage;
        ImageView addCal;
        ImageView arrow;
        LinearLayout addCalendar;
        LinearLayout dateLL;
    }
}

/*
 * Lets the user pick one order time slot on a chosen day and reports it through a callback. The
 * caller passes the day as a millisecond timestamp, plus display flags, in the argument bundle.
 * onCreate reads these and derives the weekday. onCreateView fetches that weekday's slots for the
 * current location and cart order type, stamps each slot's clock times onto the chosen date, and
 * fills a radio-button list. The list adapter tracks a single selection and disables slots that
 * start within 30 minutes of the location's server time. OK hands the selected slot to onSuccess,
 * and Cancel calls onFailure(null).
 */
package com.galnevel.sections.catalognew;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatRadioButton;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.TextView;

import com.galnevel.client.HolderActivity;
import com.galnevel.client.R;
import com.galnevel.core.util.Log;
import com.galnevel.core.util.ToastUtil;
import com.galnevel.core.util.sfCallback;
import com.galnevel.datamodel.entities.LocationDataModel;
import com.galnevel.sections.catalognew.entity.CatalogueTimingOrderType;
import com.galnevel.sections.catalognew.entity.ItemOrderingDateTimeModel;
import com.galnevel.sections.catalognew.entity.cataloghelper.CatalogTimingUtility;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class CatalogOrderTimeSlotDialog extends DialogFragment implements View.OnClickListener {
    private static final String TAG = CatalogOrderTimeSlotDialog.class.getSimpleName();

    private HolderActivity mActivity;
    private AppCompatButton buttonOK, buttonCancel;
    /**
     * Start and end clock-time strings for each slot, at index 0 and 1, as returned for the chosen
     * weekday and order type.
     */
    private ArrayList<String[]> slots;
    /**
     * Calendar.DAY_OF_WEEK value of the chosen day, from 1 for Sunday to 7 for Saturday; it is
     * used to look up slots and is stored in each slot model.
     */
    private int chosenDayOfWeek = 0;
    private View rootView;
    /**
     * Receives the picked slot or a cancel; only the callback constructor sets it, so a dialog
     * made with the empty constructor reports nothing.
     */
    private sfCallback mCallback;
    /**
     * Filled by filterSlotsBasedONChosenDay and handed by reference to the adapter, which reads it
     * directly.
     */
    private ArrayList<ItemOrderingDateTimeModel> itemOrderingTimeList = new ArrayList<>();
    /**
     * Chosen day as epoch milliseconds from the chosen_day argument; only its year, month and day
     * of month go into the slot times.
     */
    private long chosenTimeInMillis;
    private CatalogueTimingOrderType itemTiming;
    private TimeSlotAdapter timeSlotAdapter;
    /**
     * When true, rows show both start and end time; otherwise they show only the start.
     */
    private boolean displaySlotEndTime;
    private String mTitle;
    private String mLabel;

    public CatalogOrderTimeSlotDialog() {
    }

    /**
     * Used by showDialog; the callback is kept only in this field, not in the arguments bundle.
     */
    public CatalogOrderTimeSlotDialog(sfCallback sfCallback) {
        mCallback = sfCallback;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Gives the dialog window the zoom animation style and dims the screen behind it to 0.85.
        WindowManager.LayoutParams lp = getDialog().getWindow().getAttributes();
        lp.windowAnimations = R.style.DialogAnimationZoom;
        getDialog().getWindow().setDimAmount(0.85f);
    }

    /**
     * Expects the bundle keys chosen_day (long millis) and end_time (boolean), and optionally
     * title and label strings.
     */
    public static void showDialog(FragmentManager fragmentManager, Bundle dataBundle, sfCallback sfCallback) {
        CatalogOrderTimeSlotDialog catalogOrderTimeSlotDialog = new CatalogOrderTimeSlotDialog(sfCallback);
        catalogOrderTimeSlotDialog.setArguments(dataBundle);
        catalogOrderTimeSlotDialog.show(fragmentManager,CatalogOrderTimeSlotDialog.class.getName());
    }

    @Override
    public void onAttach(Context context) {
        // The host must be a HolderActivity, because its top-bar colours style the title and label
        // and it supplies the context for the cart and the list.
        mActivity = (HolderActivity) context;
        super.onAttach(context);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        chosenTimeInMillis = getArguments().getLong("chosen_day");
        displaySlotEndTime = getArguments().getBoolean("end_time");
        // A missing title or label defaults to empty, which keeps the layout's own text and, for
        // the label, its default visibility.
        mTitle = getArguments().getString("title", "");
        mLabel = getArguments().getString("label", "");
        // Find week day from timestamp
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(chosenTimeInMillis);
        // For example, a timestamp that falls on a Wednesday gives 4.
        chosenDayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.MyDialog);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.dialog_catalog_order_timeslot, null);
        buttonOK = (AppCompatButton) rootView.findViewById(R.id.diag_cat_timeslot_btok);
        buttonCancel = (AppCompatButton) rootView.findViewById(R.id.diag_cat_timeslot_btcancel);

        TextView tvTitle = (TextView) rootView.findViewById(R.id.diag_cat_timeslot_tv_title);
        TextView tvlabel = (TextView) rootView.findViewById(R.id.diag_cat_timeslot_tv_label);

        if (!TextUtils.isEmpty(mTitle)) {
            tvTitle.setText(mTitle);
        }
        if (!TextUtils.isEmpty(mLabel)) {
            tvlabel.setText(mLabel);
            tvlabel.setVisibility(View.VISIBLE);
        }
        tvlabel.setBackgroundColor(mActivity.getHomeTobBarBGColor());
        tvlabel.setTextColor(mActivity.getHomeTobBarTextColor());
        tvTitle.setBackgroundColor(mActivity.getHomeTobBarBGColor());
        tvTitle.setTextColor(mActivity.getHomeTobBarTextColor());

        // The slots must be built before initViews, because the adapter is created over
        // itemOrderingTimeList.
        filterSlotsBasedONChosenDay();
        initViews();
        return rootView;
    }

    private void filterSlotsBasedONChosenDay() {
        LocationDataModel locationDataModel = CatalogController.getCurrentSelectedLocationDataModel();
        // The slot strings depend on the weekday, the cart's order type and the selected location.
        slots = CatalogTimingUtility.getSlotTimingsBasedOnOrderType(
                chosenDayOfWeek,
                SnapCart.getInstance(mActivity).getOrderType(),
                locationDataModel
        );
        // Slot strings are parsed as 24-hour HH:mm:ss, for example 18:30:00.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm:ss");
        Calendar chosendate = Calendar.getInstance();
        chosendate.setTimeInMillis(chosenTimeInMillis);
        for (String[] slot : slots) {
            String startText = slot[0];
            String endText = slot[1];
            Date slotStartTime = null, slotEndTime = null;
            try {
                slotStartTime = simpleDateFormat.parse(startText);
                slotEndTime = simpleDateFormat.parse(endText);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // The parsed times fall on the epoch date, so below only their hour, minute and second
            // are kept.
            Calendar start = Calendar.getInstance();
            start.setTime(slotStartTime);
            Calendar end = Calendar.getInstance();
            end.setTime(slotEndTime);

            // Add date as well to the time picked
            start.set(chosendate.get(Calendar.YEAR), chosendate.get(Calendar.MONTH), chosendate.get(Calendar.DAY_OF_MONTH), start.get(Calendar.HOUR_OF_DAY), start.get(Calendar.MINUTE), start.get(Calendar.SECOND));
            // For a chosen day D and a slot from 18:30:00 to 19:00:00, start becomes 18:30:00 on D
            // and end becomes 19:00:00 on D, in the default time zone; the models keep the raw
            // strings for display and these millis for the availability check.
            end.set(chosendate.get(Calendar.YEAR), chosendate.get(Calendar.MONTH), chosendate.get(Calendar.DAY_OF_MONTH), end.get(Calendar.HOUR_OF_DAY), end.get(Calendar.MINUTE), end.get(Calendar.SECOND));

            // Add date and time for Selection
            itemOrderingTimeList.add(new ItemOrderingDateTimeModel(true, slot[0], slot[1], start.getTimeInMillis(), end.getTimeInMillis(), chosenDayOfWeek));
            Log.e(TAG, slot[0] + " to " + slot[1]);
        }
    }

    private void initViews() {
        RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.diag_cat_timeslot_recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false));
        // The adapter shares itemOrderingTimeList with this dialog instead of copying it.
        timeSlotAdapter = new TimeSlotAdapter(itemOrderingTimeList, displaySlotEndTime);
        recyclerView.setAdapter(timeSlotAdapter);
        // Both buttons go to onClick, which tells them apart by view id.
        buttonCancel.setOnClickListener(this);
        buttonOK.setOnClickListener(this);

    }

    /**
     * Single-choice radio list over the slot models; the selection is kept as a list position plus
     * the chosen model, not inside the models.
     */
    private static class TimeSlotAdapter extends RecyclerView.Adapter<TimeSlotAdapter.TimeSlotHolder> {
        private ArrayList<ItemOrderingDateTimeModel> list;
        /**
         * -1 means nothing has been selected yet.
         */
        private int currentSelectedPostion = -1;
        /**
         * Null until the user checks a row; OK will not proceed while it is null.
         */
        private ItemOrderingDateTimeModel timeForChosen;
        private boolean displaySlotEndTime;

        public TimeSlotAdapter(ArrayList<ItemOrderingDateTimeModel> itemOrderingTimeList, boolean displaySlotEndTime) {
            this.list = itemOrderingTimeList;
            this.displaySlotEndTime = displaySlotEndTime;
        }

        public ItemOrderingDateTimeModel getChosenSlotTimings() {
            return timeForChosen;
        }

        @Override
        public TimeSlotHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_item_cat_time_slot, parent, false);
            final TimeSlotHolder timeSlotHolder = new TimeSlotHolder(view);
            // Tapping a radio button checks only that button, so the listener records the new
            // position and rebinds the previous row to clear its check; tapping the row already
            // selected changes nothing.
            timeSlotHolder.button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RadioButton radioButton = (RadioButton) v;
                    if (radioButton.isChecked()) {
                        if (currentSelectedPostion != timeSlotHolder.getAdapterPosition()) {
                            int prevPosition = currentSelectedPostion;
                            // The position is read from the holder at click time, because the
                            // holder is reused for different rows.
                            currentSelectedPostion = timeSlotHolder.getAdapterPosition();
                            timeForChosen = list.get(timeSlotHolder.getAdapterPosition());
                            notifyItemChanged(prevPosition);
                        }
                    }
                }
            });

            // The text colour follows the checked and enabled state through a colour selector.
            timeSlotHolder.button.setTextColor(view.getContext().getResources().getColorStateList(R.drawable.selector_text_blue500_white));
            return timeSlotHolder;
        }

        @Override
        public void onBindViewHolder(TimeSlotHolder holder, final int position) {
            // With end times on, a row reads start text, a dash, then end text.
            if (displaySlotEndTime) {
                holder.button.setText(String.format("%s - %s", list.get(position).getSlotStartTimeText(), list.get(position).getSlotEndTimeText()));
            } else {
                holder.button.setText(list.get(position).getSlotStartTimeText());
            }
            // The checked state is set on every bind because recycled holders keep the state of
            // their last row; disabled rows are always left unchecked.
            if (isValidOption(position)) {
                holder.button.setEnabled(true);
                if (position == currentSelectedPostion) {
                    holder.button.setChecked(true);
                } else {
                    holder.button.setChecked(false);
                }
            } else {
                holder.button.setEnabled(false);
                holder.button.setChecked(false);
            }
        }

        /**
         * A slot is offered only while the location's server time is earlier than 30 minutes
         * before the slot starts. The server stamp is in seconds, hence the factor of 1000.
         */
        private boolean isValidOption(int position) {
            long serverCurrentTime = CatalogController.getCurrentSelectedLocationDataModel().getCurrentDateTimeStamp() * 1000L;
            Date timeToCompare = new Date(serverCurrentTime);
            SimpleDateFormat sdf = new SimpleDateFormat("EEEE, MMMM d, yyyy - HH:mm:ss a");
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(list.get(position).getSlotStartTimeMillis());
            Date startTimeCal = c.getTime();
            // The formatted strings a and b are only logged.
            String a = sdf.format(startTimeCal);

            String b = sdf.format(timeToCompare);
            Log.d(TAG, "XXXisValidOption: local " + a);
            Log.d(TAG, "XXXisValidOption: server " + b);

            // Moves the compared start back 30 minutes: for a 14:00 slot the cutoff is 13:30, so
            // the slot is enabled at a server time of 13:20 and disabled at 13:30 or 13:45.
            startTimeCal.setTime(startTimeCal.getTime() - (30 * 60 * 1000));
            Log.d(TAG, "TIMESLOT isValidOption: NOW>> " + timeToCompare.getTime() + " timeToCompare " + c.getTime());

            if (timeToCompare.before(startTimeCal)) {
                Log.d(TAG, "TIMESLOT Chosen some other day");
                return true;
            } else {
                Log.d(TAG, "TIMESLOT Chosen is Today, so compare time lapsed");
                // This branch is reached only when the server time is at or past the cutoff, so
                // here it returns false.
                if (timeToCompare.getTime() >= startTimeCal.getTime()) {
                    return false;
                } else {
                    return true;
                }
            }
        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        public static class TimeSlotHolder extends RecyclerView.ViewHolder {
            AppCompatRadioButton button;

            public TimeSlotHolder(View itemView) {
                super(itemView);
                button = (AppCompatRadioButton) itemView.findViewById(R.id.radio);
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onClick(View v) {
        // Cancel reports onFailure(null) and closes even without a selection; OK closes only after
        // a slot has been chosen.
        switch (v.getId()) {
            case R.id.diag_cat_timeslot_btcancel:
                if (mCallback != null) {
                    mCallback.onFailure(null);
                }
                // dismissAllowingStateLoss lets the dialog close even after the host's state has
                // been saved.
                dismissAllowingStateLoss();
                break;

            case R.id.diag_cat_timeslot_btok:
                // With no callback set, OK neither reports nor dismisses.
                if (mCallback != null) {
                    if (timeSlotAdapter.getChosenSlotTimings() == null) {
                        ToastUtil.showLongToast(mActivity, "Please choose a slot to proceed!");
                        // Returning here keeps the dialog open so the user can still pick a slot.
                        return;
                    }
                    mCallback.onSuccess(timeSlotAdapter.getChosenSlotTimings());
                    dismissAllowingStateLoss();
                }
                break;
        }
    }
}

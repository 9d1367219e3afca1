package com.galnevel.core.widgets;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.text.format.DateFormat;

import java.util.Calendar;

/**
 * A time picker dialog, shown through the support fragment manager. It opens on the preselected
 * time or on now, in the device's 12/24-hour setting. Cancelling it in any way reaches the cancel
 * listener.
 */
public class TimePickerFragment extends DialogFragment {

    private TimePickerDialog.OnTimeSetListener timeSetListener;
    private DialogInterface.OnCancelListener cancelListener;
    /**
     * -1 means no time was preselected, and onCreateDialog then uses the current time.
     */
    private int hourOfDay = -1;
    private int minute = -1;

    public TimePickerFragment() {
    }

    public void preselectTimeTo(int hourOfDay, int minute) {
        this.hourOfDay = hourOfDay;
        this.minute = minute;
    }

    public void setListener(TimePickerDialog.OnTimeSetListener timeSetListener,
                            DialogInterface.OnCancelListener cancelListener) {
        this.timeSetListener = timeSetListener;
        this.cancelListener = cancelListener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        int hour = hourOfDay;
        int min = minute;
        // Only the hour is checked because preselectTimeTo sets hour and minute together. The
        // current time comes from Calendar in the default time zone.
        if (hour == -1) {
            Calendar c = Calendar.getInstance();
            hour = c.get(Calendar.HOUR_OF_DAY);
            min = c.get(Calendar.MINUTE);
        }
        // The fields are read only here, when the dialog is built, so preselectTimeTo and
        // setListener must be called before the fragment is shown.
        return new TimePickerDialog(getActivity(), timeSetListener, hour, min,
                DateFormat.is24HourFormat(getActivity()));
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // super runs first. The cancel listener is optional and is skipped when null.
        super.onCancel(dialog);
        if (cancelListener != null) {
            cancelListener.onCancel(dialog);
        }
    }
}

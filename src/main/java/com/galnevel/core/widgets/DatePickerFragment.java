package com.galnevel.core.widgets;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;

import java.util.Calendar;

/**
 * A date picker dialog, shown through the support fragment manager. The range, the preselected
 * date and the listeners are set before it is shown. Cancelling it in any way (the cancel button,
 * back, a touch outside) reaches the cancel listener.
 */
public class DatePickerFragment extends DialogFragment {

    private DatePickerDialog.OnDateSetListener dateSetListener;
    private DialogInterface.OnCancelListener cancelListener;
    private long minDate = -1;
    private long maxDate = -1;
    private Calendar preselected;

    public DatePickerFragment() {
    }

    /**
     * @param minDate earliest selectable date, in milliseconds since the epoch
     * @param maxDate latest selectable date, in milliseconds since the epoch
     */
    public void setLimit(long minDate, long maxDate) {
        this.minDate = minDate;
        this.maxDate = maxDate;
    }

    /**
     * Opens the picker on this date instead of today. The month is 0-based, as in Calendar.
     */
    public void preselectDateTo(int dayOfMonth, int month, int year) {
        preselected = Calendar.getInstance();
        preselected.set(year, month, dayOfMonth);
    }

    public void setListener(DatePickerDialog.OnDateSetListener dateSetListener,
                            DialogInterface.OnCancelListener cancelListener) {
        this.dateSetListener = dateSetListener;
        this.cancelListener = cancelListener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Calendar c = preselected != null ? preselected : Calendar.getInstance();
        DatePickerDialog dialog = new DatePickerDialog(getActivity(), dateSetListener,
                c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        if (minDate != -1) {
            dialog.getDatePicker().setMinDate(minDate);
        }
        if (maxDate != -1) {
            dialog.getDatePicker().setMaxDate(maxDate);
        }
        return dialog;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (cancelListener != null) {
            cancelListener.onCancel(dialog);
        }
    }
}

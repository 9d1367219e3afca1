package com.galnevel.genericpage;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TimePicker;

import com.galnevel.client.R;

import java.util.Calendar;
import java.util.Locale;

/**
 * Date or time field of a generic page, shown as a button. Tapping it opens a date picker
 * (id datePickerButton) or a time picker (id timePickerButton), and the picked value becomes both
 * the shown text and the selected value.
 */
public class GenericButton extends AppCompatButton implements IGenericPageSetData, View.OnClickListener {

    private GenericPageField genericPageField;
    private Context context;
    private String mSelectedDate = "";
    private String mSelectedTime = "";

    public GenericButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    @Override
    public void setData(GenericPageField data) {
        genericPageField = data;
        this.setText(data.getHint());
        // The hint is not a value, so nothing is selected yet and the text starts grey.
        mSelectedDate = "";
        mSelectedTime = "";
        this.setTextColor(Color.parseColor("#8A8A8A"));
        this.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.datePickerButton:
                onClickDatePicker();
                break;
            case R.id.timePickerButton:
                onClickTimePicker();
                break;
            default:
                break;
        }
    }

    /**
     * The picker opens on today's date. The date is kept as yyyy-MM-dd.
     */
    private void onClickDatePicker() {
        Calendar c = Calendar.getInstance();
        new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                mSelectedDate = String.format(Locale.US, "%04d-%02d-%02d", year, monthOfYear + 1, dayOfMonth);
                GenericButton.this.setText(mSelectedDate);
                GenericButton.this.setTextColor(Color.BLACK);
            }
        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
    }

    /**
     * The picker opens on the current time. The time is kept as HH:mm.
     */
    private void onClickTimePicker() {
        Calendar c = Calendar.getInstance();
        new TimePickerDialog(context, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                mSelectedTime = String.format(Locale.US, "%02d:%02d", hourOfDay, minute);
                GenericButton.this.setText(mSelectedTime);
                GenericButton.this.setTextColor(Color.BLACK);
            }
        }, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), true).show();
    }

    /**
     * Returns the picked date for mode "Date" and the picked time for mode "Time". A required
     * field with nothing picked returns the literal "NULL" marker.
     */
    public String getSelectedValue(String mode) {
        String value = mode.equalsIgnoreCase("Date") ? mSelectedDate : mSelectedTime;
        if (genericPageField.isRequired() && value.equalsIgnoreCase("")) {
            return "NULL";
        }
        return value;
    }
}

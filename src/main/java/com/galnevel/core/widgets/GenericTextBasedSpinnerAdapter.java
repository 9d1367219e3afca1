package com.galnevel.core.widgets;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

/**
 * Spinner adapter for a list of texts. The given row layout, whose root is a TextView, is used
 * both for the selected item and for the drop-down rows.
 */
public class GenericTextBasedSpinnerAdapter extends ArrayAdapter<String> {

    public GenericTextBasedSpinnerAdapter(Context context, @LayoutRes int rowLayout, ArrayList<String> items) {
        super(context, rowLayout, items);
    }
}

package com.galnevel.custom;

import java.util.ArrayList;

/**
 * Receives the options checked in a {@link FilterDialogFragment} when Done is pressed.
 */
public interface IFilterDialogFragment {
    void onFilterItemsSelected(ArrayList<String> selected);
}

/*
 * Shows a titled dialog with a multi-select list of string options and hands the checked ones to a
 * listener. newInstance puts the title and options into the arguments; onCreateDialog reads them,
 * builds an all-false checked-state list of the same length and gives the options to an inner
 * adapter whose row taps flip flags in that shared list. Done walks the flags in list order,
 * passes the matching options to the listener and dismisses, while Cancel only dismisses.
 * onCreateDialog builds its views and adapter from the context saved in onAttach.
 */
package com.galnevel.custom;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.SparseBooleanArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galnevel.client.BaseDialogFragment;
import com.galnevel.client.R;
import com.galnevel.datamodel.entities.CatalogThemEntity;
import com.galnevel.utilities.Utility;

import java.util.ArrayList;

public class FilterDialogFragment extends BaseDialogFragment implements View.OnClickListener {


    private View clearButton, doneButton, rootLayout;
    /**
     * Set by newInstance; a dialog the system rebuilt takes it from its host in onAttach.
     */
    private IFilterDialogFragment iFilterDialogFragment;
    private Context context;
    private ListView mLocationList;
    private ArrayList<String> filterOptionsArr = new ArrayList<String>();
    /**
     * Filled only by the Done handler; if nothing is checked it stays empty and the dialog stays
     * open.
     */
    private ArrayList<String> resultOptionsArr = new ArrayList<String>();
    private FilterListAdapter adapter;
    /**
     * One flag per option, index-aligned with filterOptionsArr. It is null until onCreateDialog
     * calls getItemsFilterList, so the adapter and onClick rely on that call having run.
     */
    private ArrayList<Boolean> mCheckBoxStateList = null;


    @Override
    public void onAttach(Context context) {
        this.context = context;
        super.onAttach(context);
        // Only the first non-null candidate is tested: if a target fragment exists but is not an
        // IFilterDialogFragment, the parent fragment and activity are not tried.
        Object host = getTargetFragment() != null ? getTargetFragment() : getParentFragment() != null ? getParentFragment() : context;
        // A listener already set by newInstance is kept; the host only fills an empty slot.
        if (iFilterDialogFragment == null && host instanceof IFilterDialogFragment) {
            iFilterDialogFragment = (IFilterDialogFragment) host;
        }
    }

    /**
     * Title and options go into the arguments. The listener can't, so a dialog the system rebuilt
     * after rotation or a restore takes it from its host (target fragment, parent fragment or
     * activity) when that host is one, and otherwise has none.
     */
    public static FilterDialogFragment newInstance(String title, ArrayList<String> filter, IFilterDialogFragment iFilterDialogFrag) {
        FilterDialogFragment frag = new FilterDialogFragment();
        frag.iFilterDialogFragment = iFilterDialogFrag;
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putStringArrayList("list", filter);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // Use the Builder class for convenient dialog construction
        rootLayout = getActivity().getLayoutInflater().inflate(R.layout.filter_fragment_new, null);

        clearButton = rootLayout.findViewById(R.id.clearButton);
        doneButton = rootLayout.findViewById(R.id.doneButton);

        TextView cancel = (TextView) clearButton.findViewById(R.id.textTitle);
        ImageView cancelArrow = (ImageView) clearButton.findViewById(R.id.arrow);
        // The Cancel button hides its arrow; the Done button keeps the one from its layout.
        cancelArrow.setVisibility(View.GONE);
        cancel.setText(getString(R.string.cancel));
        // Color.parseColor throws IllegalArgumentException if the theme color string cannot be
        // parsed; the value 16 is used for every corner.
        clearButton.setBackground(Utility.getGradientDrawableWithSpecificCornerRound(16f, 16f, 16f, 16f, Color.parseColor(CatalogThemEntity.secondary_button_color)));

        TextView done = (TextView) doneButton.findViewById(R.id.textTitle);
        done.setText(getString(R.string.done_caps));
        doneButton.setBackground(Utility.getGradientDrawableWithSpecificCornerRound(16f, 16f, 16f, 16f, Color.parseColor(CatalogThemEntity.primary_button_color)));

        clearButton.setOnClickListener(this);
        doneButton.setOnClickListener(this);

        mLocationList = (ListView) rootLayout.findViewById(R.id.filterListView);
        // This must come before getItemsFilterList, which sizes the state list from
        // filterOptionsArr. Its return value is not used.
        filterOptionsArr = getArguments().getStringArrayList("list");
        getItemsFilterList();
        // The options picked on Done come from mCheckBoxStateList, not from the ListView's own
        // checked positions.
        mLocationList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

        // The adapter keeps the same list object, so its positions line up with filterOptionsArr
        // and with the state flags.
        adapter = new FilterListAdapter(context, filterOptionsArr);

        mLocationList.setAdapter(adapter);

        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(context);

        // Create the AlertDialog object and return it
        TextView title = new TextView(context);

        title.setText("" + getArguments().getString("title"));
        title.setBackgroundColor(Color.BLACK);
        title.setPadding(10, 10, 10, 10);
        title.setGravity(Gravity.CENTER);
        title.setTextColor(Color.WHITE);
        title.setTextSize(20);

        // The custom TextView replaces the standard title bar, and rootLayout becomes the body.
        builder.setCustomTitle(title).setView(rootLayout);


        RelativeLayout layour = (RelativeLayout) rootLayout.findViewById(R.id.parentRelativeLayout);

        layour.setBackgroundColor(
                ContextCompat.getColor(
                        context,
                        com.galnevel.core.R.color.catalog_light_bg
                )
        );

        // No builder buttons are added; the dialog closes only through the layout's Cancel and
        // Done views, which route to onClick.
        return builder.create();
    }

    @Override
    public void onResume() {
        super.onResume();
        // This runs in onResume because the dialog's window exists only once onCreateDialog has
        // returned a dialog.
        getDialog().getWindow().setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int displayWidth = wm.getDefaultDisplay().getWidth();

        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        // The width is the display width minus 20 pixels, for example 1080 gives 1060; the height
        // is left as it is.
        params.width = displayWidth - 20;

        getDialog().getWindow().setAttributes(params);

        // FLAG_FULLSCREEN hides the status bar while the dialog is shown.
        getDialog().getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }


    /**
     * Rebuilds the flags as all false, one per option: 3 options give [false, false, false]. It
     * runs on every onCreateDialog, so a rebuilt dialog starts with nothing checked.
     */
    private ArrayList<String> getItemsFilterList() {
        mCheckBoxStateList = new ArrayList<Boolean>();
        for (int i = 0; i < filterOptionsArr.size(); i++) {
            mCheckBoxStateList.add(false);
        }
        return filterOptionsArr;
    }

    /**
     * An inner class, so it reads and writes the fragment's mCheckBoxStateList directly.
     */
    class FilterListAdapter extends BaseAdapter {

        /**
         * While true, every row draws as checked and taps on rows other than 0 are ignored; only a
         * second tap on row 0 turns it off.
         */
        private boolean isAllSelected = false;
        Context context;
        ArrayList<String> list;

        public FilterListAdapter(Context context, ArrayList<String> list) {
            this.context = context;
            this.list = list;
        }

        @Override
        public int getCount() {
            int count = 0;
            count = list.size();
            return count;
        }

        @Override
        public String getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        private class ViewHolder {
            CheckBox CheckBox_deliveryAddressListItem;
            TextView TextView_deliveryAddressListItem;
        }

        @Override
        public View getView(final int position, View convertView, final ViewGroup parent) {
            ViewHolder holder;

            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.filter_list, null);

                holder = new ViewHolder();
                holder.CheckBox_deliveryAddressListItem = (CheckBox) convertView.findViewById(R.id.CheckBox_deliveryAddressListItem);
                holder.TextView_deliveryAddressListItem = (TextView) convertView.findViewById(R.id.TextView_deliveryAddressListItem);
                // The checkbox cannot take input, so taps reach the row's own click listener and
                // the box only shows the state.
                holder.CheckBox_deliveryAddressListItem.setEnabled(false);
                holder.CheckBox_deliveryAddressListItem.setClickable(false);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.TextView_deliveryAddressListItem.setTextColor(Color.BLACK);
            holder.TextView_deliveryAddressListItem.setText("" + getItem(position));

            // The listener is set again on each bind because a recycled row may now show a
            // different position, and the listener captures that position.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ViewHolder holder = (ViewHolder) v.getTag();
                    // The first entry acts as "select all" and clears the other selections
                    if (position == 0) {
                        // Example with flags [false, true, false]: tapping row 0 gives [true,
                        // false, false] and sets isAllSelected, so all rows draw checked. A second
                        // tap gives [false, false, false]. notifyDataSetChanged redraws the other
                        // rows because their look depends on isAllSelected.
                        if (mCheckBoxStateList.get(0)) {
                            isAllSelected = false;
                            mCheckBoxStateList.set(0, false);
                            holder.CheckBox_deliveryAddressListItem.setChecked(false);
                        } else {
                            isAllSelected = true;
                            holder.CheckBox_deliveryAddressListItem.setChecked(true);
                            mCheckBoxStateList.set(0, true);
                            for (int i = 1; i < mCheckBoxStateList.size(); i++) {
                                mCheckBoxStateList.set(i, false);
                            }
                        }
                        notifyDataSetChanged();
                    } else if (mCheckBoxStateList.get(position) && !isAllSelected) {
                        mCheckBoxStateList.set(position, false);
                        holder.CheckBox_deliveryAddressListItem.setChecked(false);
                    } else if (!isAllSelected) {
                        holder.CheckBox_deliveryAddressListItem.setChecked(true);
                        mCheckBoxStateList.set(position, true);
                    }
                }
            });
            // The box is set from the state on every bind because a recycled view still carries
            // the previous row's checked state.
            if (mCheckBoxStateList.get(position) || isAllSelected) {
                holder.CheckBox_deliveryAddressListItem.setChecked(true);
            } else {
                holder.CheckBox_deliveryAddressListItem.setChecked(false);
            }
            return convertView;
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.clearButton) {
            // Cancel dismisses without calling the listener.
            dismiss();
        } else if (id == R.id.doneButton) {
            // Keys go in ascending order, so keyAt walks the options in list order. With options
            // [All, A, B] and flags [false, true, true], the result is [A, B]. Under select-all
            // only entry 0 is true, so the result is the first option alone.
            SparseBooleanArray CheckedItem = new SparseBooleanArray();
            for (int i = 0; i < mCheckBoxStateList.size(); i++) {
                CheckedItem.put(i, mCheckBoxStateList.get(i));
            }


            if (CheckedItem != null) {
                for (int i = 0; i < CheckedItem.size(); i++) {
                    if (CheckedItem != null && CheckedItem.valueAt(i)) {
                        resultOptionsArr.add(filterOptionsArr.get(CheckedItem.keyAt(i)));
                    }
                }
            }

            // Done with nothing checked does nothing. With a selection the dialog is dismissed
            // even when no listener is set.
            if (resultOptionsArr.size() != 0) {
                if (iFilterDialogFragment != null) {
                    iFilterDialogFragment.onFilterItemsSelected(resultOptionsArr);
                }
                dismiss();
            }
        }
    }

}

/*
 * A TextView that works as a drop-down picker for one form field. setData shows the field's hint
 * as grey placeholder text and splits the field's semicolon-separated dropdown string into
 * options. A click on a view with id dropdownTV opens an AlertDialog of those options, and the
 * picked one becomes both the displayed text and mSelectedDropDown. The text watcher turns the
 * text black once something is selected. getSelectedValue reads the field, so setData must run
 * before it is called.
 */
package com.galnevel.genericpage;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.galnevel.client.R;

import java.util.ArrayList;
import java.util.Arrays;

public class GenericTextView extends TextView implements IGenericPageSetData, View.OnClickListener, TextWatcher {

    /**
     * Stays empty until an option is picked in the dialog; setData resets it, so reusing the view
     * for a new field clears the previous choice.
     */
    public String mSelectedDropDown = "";
    private ArrayList<String> dropDownList;
    private GenericPageField genericPageField;
    private Context context;

    public GenericTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    @Override
    public void setData(GenericPageField data) {
        genericPageField = data;
        this.setText(data.getHint());
        // For example "Red;Green;Blue" gives the three options Red, Green and Blue, shown in that
        // order in the dialog.
        String[] s = data.getDropdown().split(";");
        dropDownList = new ArrayList<>(Arrays.asList(s));
        mSelectedDropDown = "";
        // The listener is attached after the hint is set, so setting the hint does not run
        // afterTextChanged; the grey color is applied directly on the next line instead.
        this.addTextChangedListener(this);
        this.setTextColor(Color.parseColor("#8A8A8A"));
        this.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only a view whose id is dropdownTV opens the dialog; clicks on a view with any other id
        // do nothing.
        switch (v.getId()) {
            case R.id.dropdownTV:
                onClickDropDown(v);
                break;
            default:
                break;
        }
    }

    /**
     * On click on DropDown
     */
    private void onClickDropDown(View v) {
        // Before setData there is no field and no option list, so clicks are ignored.
        if (genericPageField != null) {
            final String[] options = new String[dropDownList.size()];
            for (int i = 0; i < dropDownList.size(); i++) {
                options[i] = dropDownList.get(i);
            }

            AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle("Select " + genericPageField.getField_name());

            builder.setItems(options, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int position) {
                    if (options != null && options.length > 0) {
                        // The choice is stored before setText because setText runs
                        // afterTextChanged, which picks the color from mSelectedDropDown; the
                        // reverse order would leave the chosen text grey.
                        mSelectedDropDown = options[position];
                        GenericTextView.this.setText(options[position]);
                    }
                    dialog.dismiss();
                }
            });
            AlertDialog alert = builder.create();
            alert.show();
        }
    }

    public String getSelectedValue() {
        if (mSelectedDropDown == null)
        {
            mSelectedDropDown = "";
        }
        // A required field with no choice yields the literal string "NULL", while an optional
        // field with no choice yields an empty string.
        if (genericPageField.isRequired()) {
            if (mSelectedDropDown == null || mSelectedDropDown.equalsIgnoreCase("")) {
                return "NULL";
            } else {
                return mSelectedDropDown;
            }
        } else {
            return mSelectedDropDown;
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        // The color follows the selection rather than the text, so the hint stays grey even though
        // the view has text.
        if (mSelectedDropDown == null || mSelectedDropDown.equalsIgnoreCase("")) {
            this.setTextColor(Color.parseColor("#8A8A8A"));
        } else {
            this.setTextColor(Color.BLACK);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
    }
}

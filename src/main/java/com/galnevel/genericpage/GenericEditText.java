package com.galnevel.genericpage;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

/**
 * Text or number field of a generic page. The layout chooses the kind of input; the field gives the
 * hint and whether a value is required.
 */
public class GenericEditText extends AppCompatEditText implements IGenericPageSetData {

    private GenericPageField genericPageField;

    public GenericEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setData(GenericPageField data) {
        genericPageField = data;
        this.setHint(data.getHint());
    }

    /**
     * Fills in the amount to pay, which the user may then lower.
     */
    public void setAmount(String amount) {
        this.setText(amount);
    }

    /**
     * A required field left empty returns the literal "NULL" marker. Otherwise it returns the
     * text, which may be empty.
     */
    public String getSelectedValue() {
        String value = getText().toString().trim();
        if (genericPageField.isRequired() && value.equalsIgnoreCase("")) {
            return "NULL";
        }
        return value;
    }
}

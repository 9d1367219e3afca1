package com.galnevel.utilities.widgets;

import android.content.Context;
import android.support.design.widget.TextInputLayout;
import android.util.AttributeSet;

/**
 * The TextInputLayout of the sign-up and profile forms (declared in their layouts). Its helper
 * line carries hints such as "mandatory field" while the field has no error.
 */
public class CustomTextInputLayout extends TextInputLayout {

    public CustomTextInputLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

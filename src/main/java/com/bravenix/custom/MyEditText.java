/*
 * Builds an edit field in the typeface from Utils; both shorter constructors pass through to the
 * three-argument one, so the font is set in one place.
 */
package com.bravenix.custom;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

import com.bravenix.utils.Utils;

/** An EditText in the app's font, keeping the text style set on it. */
public class MyEditText extends AppCompatEditText {

    public MyEditText(Context context) {
        this(context, null);
    }

    public MyEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public MyEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The style is read after super has applied the attributes, so bold or italic survives;
        // with no typeface yet, style 0 is used.
        setTypeface(new Utils(context).getTypeface(), getTypeface() != null ? getTypeface().getStyle() : 0);
    }
}

/*
 * Builds a text view in the typeface from Utils; the one- and two-argument constructors chain into
 * the three-argument one, which alone sets the font.
 */
package com.bravenix.custom;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.bravenix.utils.Utils;

/** A TextView in the app's font, keeping the text style set on it. */
public class MyTextView extends AppCompatTextView {

    public MyTextView(Context context) {
        this(context, null);
    }

    public MyTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public MyTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Runs after super has read textStyle, so that style carries over onto the new typeface; a
        // null typeface falls back to style 0.
        setTypeface(new Utils(context).getTypeface(), getTypeface() != null ? getTypeface().getStyle() : 0);
    }
}

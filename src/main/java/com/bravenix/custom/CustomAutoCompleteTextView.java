/*
 * Applies the typeface from Utils while keeping any bold or italic style the attributes gave.
 * Touches go through CustomEditText's shared drawable-tap check before normal handling.
 */
package com.bravenix.custom;

import android.content.Context;
import android.support.v7.widget.AppCompatAutoCompleteTextView;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.bravenix.utils.Utils;

/** An auto-complete field in the app's font that reports taps on its compound drawables. */
public class CustomAutoCompleteTextView extends AppCompatAutoCompleteTextView {

    private DrawableClickListener clickListener;

    public CustomAutoCompleteTextView(Context context) {
        this(context, null);
    }

    public CustomAutoCompleteTextView(Context context, AttributeSet attrs) {
        // Passes the platform's auto-complete style attribute as the default, as the two-argument
        // platform constructor would.
        this(context, attrs, android.R.attr.autoCompleteTextViewStyle);
    }

    public CustomAutoCompleteTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The style is read before the typeface is replaced, and 0 (normal) is used when no
        // typeface is set yet.
        setTypeface(new Utils(context).getTypeface(), getTypeface() != null ? getTypeface().getStyle() : 0);
    }

    public void setDrawableClickListener(DrawableClickListener listener) {
        clickListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // When a drawable tap is consumed, super never sees that finger-up, so it causes no cursor
        // move or click.
        return CustomEditText.handleDrawableTap(this, event, clickListener) || super.onTouchEvent(event);
    }
}

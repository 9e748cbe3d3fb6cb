/*
 * Adds drawable-tap reporting on top of MyEditText. The static check is shared with
 * CustomAutoCompleteTextView, so both fields decide hits the same way. An event that is not a
 * finger-up, arrives with no listener, or misses every drawable goes on to normal text handling.
 */
package com.bravenix.custom;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

/** A field that reports taps on its compound drawables to a DrawableClickListener. */
public class CustomEditText extends MyEditText {

    private DrawableClickListener clickListener;

    public CustomEditText(Context context) {
        super(context);
    }

    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setDrawableClickListener(DrawableClickListener listener) {
        clickListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return handleDrawableTap(this, event, clickListener) || super.onTouchEvent(event);
    }

    /** On finger-up over a drawable, tells the listener which one and consumes the event. */
    static boolean handleDrawableTap(TextView view, MotionEvent event, DrawableClickListener listener) {
        // Only ACTION_UP counts, so the earlier ACTION_DOWN still reaches the normal handler.
        if (listener == null || event.getAction() != MotionEvent.ACTION_UP)
            return false;
        Drawable[] drawables = view.getCompoundDrawables();
        float x = event.getX(), y = event.getY();
        DrawableClickListener.DrawablePosition position = null;
        // getCompoundDrawables orders the drawables left, top, right, bottom, so index 2 is the
        // right one. Right is tested first and wins where zones overlap. Its hit zone runs from
        // the right edge, minus padding and icon width, to the edge: for example, in a 300 px view
        // with 16 px right padding and a 48 px icon, x from 236 counts.
        if (drawables[2] != null && x >= view.getWidth() - view.getPaddingRight() - drawables[2].getBounds().width())
            position = DrawableClickListener.DrawablePosition.RIGHT;
        else if (drawables[0] != null && x <= view.getPaddingLeft() + drawables[0].getBounds().width())
            position = DrawableClickListener.DrawablePosition.LEFT;
        else if (drawables[1] != null && y <= view.getPaddingTop() + drawables[1].getBounds().height())
            position = DrawableClickListener.DrawablePosition.TOP;
        else if (drawables[3] != null && y >= view.getHeight() - view.getPaddingBottom() - drawables[3].getBounds().height())
            position = DrawableClickListener.DrawablePosition.BOTTOM;
        if (position == null)
            return false;
        // The event is consumed only after the listener has been told which drawable was tapped.
        listener.onClick(position);
        return true;
    }
}

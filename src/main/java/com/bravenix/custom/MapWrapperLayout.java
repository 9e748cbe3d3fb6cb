package com.bravenix.custom;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/** Wraps the map view and passes every touch on it to a DragListener before the map gets it. */
public class MapWrapperLayout extends FrameLayout {

    private DragListener dragListener;

    public MapWrapperLayout(Context context) {
        super(context);
    }

    public void setDragListener(DragListener listener) {
        dragListener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (dragListener != null)
            dragListener.onDrag(event);
        return super.dispatchTouchEvent(event);
    }

    public interface DragListener {
        void onDrag(MotionEvent motionEvent);
    }
}

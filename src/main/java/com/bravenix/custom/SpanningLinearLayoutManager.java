/*
 * Gives each item of a RecyclerView an equal slice of the laid-out axis. Every way the manager
 * makes layout params runs them through span, and checkLayoutParams rejects params whose size no
 * longer matches, so the RecyclerView makes them again at the current slice.
 */
package com.bravenix.custom;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.ViewGroup;

/** A LinearLayoutManager that shares the list's width (or height) equally among its items. */
public class SpanningLinearLayoutManager extends LinearLayoutManager {

    public SpanningLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return span(super.generateDefaultLayoutParams());
    }

    @Override
    public RecyclerView.LayoutParams generateLayoutParams(Context c, AttributeSet attrs) {
        return span(super.generateLayoutParams(c, attrs));
    }

    @Override
    public RecyclerView.LayoutParams generateLayoutParams(ViewGroup.LayoutParams lp) {
        return span(super.generateLayoutParams(lp));
    }

    /** Params of another size are made again, so items follow a changed width or count. */
    @Override
    public boolean checkLayoutParams(RecyclerView.LayoutParams lp) {
        // An empty list accepts any params; otherwise only the size along the orientation is
        // compared.
        return super.checkLayoutParams(lp) && (getItemCount() == 0
                || (getOrientation() == HORIZONTAL ? lp.width == spanSize() : lp.height == spanSize()));
    }

    /**
     * Inner width (or height) divided by the item count and rounded: 1000 pixels minus 20 of
     * padding over 4 items gives 245.
     */
    private int spanSize() {
        return getOrientation() == HORIZONTAL
                ? Math.round((getWidth() - getPaddingLeft() - getPaddingRight()) / (float) getItemCount())
                : Math.round((getHeight() - getPaddingTop() - getPaddingBottom()) / (float) getItemCount());
    }

    private RecyclerView.LayoutParams span(RecyclerView.LayoutParams layoutParams) {
        // With no items there is nothing to divide, and leaving the size alone avoids dividing by
        // a zero count.
        if (getItemCount() == 0)
            return layoutParams;
        if (getOrientation() == HORIZONTAL)
            layoutParams.width = spanSize();
        else
            layoutParams.height = spanSize();
        return layoutParams;
    }
}

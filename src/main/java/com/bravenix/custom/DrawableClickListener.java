package com.bravenix.custom;

/** A tap on one of the compound drawables of a field. */
public interface DrawableClickListener {

    enum DrawablePosition {TOP, BOTTOM, LEFT, RIGHT}

    void onClick(DrawablePosition target);
}

package com.bravenix.custom;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.SupportMapFragment;

/** A map fragment whose view is wrapped so that drags on the map can be followed. */
public class CustomMapFragment extends SupportMapFragment {

    private MapWrapperLayout mapWrapperLayout;
    private MapWrapperLayout.DragListener dragListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mapView = super.onCreateView(inflater, container, savedInstanceState);
        mapWrapperLayout = new MapWrapperLayout(inflater.getContext());
        if (mapView != null)
            mapWrapperLayout.addView(mapView);
        mapWrapperLayout.setDragListener(dragListener);
        return mapWrapperLayout;
    }

    /** A null listener stops reporting drags. */
    public void setOnDragListener(MapWrapperLayout.DragListener listener) {
        dragListener = listener;
        if (mapWrapperLayout != null)
            mapWrapperLayout.setDragListener(listener);
    }
}

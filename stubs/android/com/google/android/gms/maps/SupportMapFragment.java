// Stand-in for Google Play services maps' fragment (a renderer): an empty FrameLayout whose GoogleMap draws nothing.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class SupportMapFragment extends Fragment {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<OnMapReadyCallback> pending = new ArrayList<>();
    private GoogleMap map;
    private View mapView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mapView = new FrameLayout(inflater.getContext());
        handler.post(this::deliver);
        return mapView;
    }

    // The map is ready once the fragment has its view; callbacks come later on the main looper.
    public void getMapAsync(OnMapReadyCallback callback) {
        pending.add(callback);
        if (mapView != null) handler.post(this::deliver);
    }

    private void deliver() {
        if (getContext() == null || mapView == null) return;
        if (map == null) map = new GoogleMap(getContext());
        map.view = mapView;
        List<OnMapReadyCallback> ready = new ArrayList<>(pending);
        pending.clear();
        for (OnMapReadyCallback callback : ready) callback.onMapReady(map);
    }
}

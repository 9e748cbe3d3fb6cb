// Stand-in for Google Play services maps (a renderer): keeps markers, polylines, camera and settings, draws nothing.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new ArrayList<>();
    private final List<Polyline> polylines = new ArrayList<>();
    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 2, 0, 0);
    private boolean myLocationEnabled;
    private OnCameraChangeListener cameraChangeListener;
    private OnPolylineClickListener polylineClickListener;
    private OnMyLocationChangeListener myLocationChangeListener;
    private FusedLocationProviderClient locationClient;
    private final LocationCallback locationCallback = new LocationCallback() {
        @Override
        public void onLocationResult(LocationResult result) {
            if (myLocationChangeListener != null) myLocationChangeListener.onMyLocationChange(result.getLastLocation());
        }
    };
    View view;

    GoogleMap(Context context) {
        this.context = context;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        markers.add(marker);
        return marker;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(options);
        polylines.add(polyline);
        return polyline;
    }

    public void clear() {
        markers.clear();
        polylines.clear();
    }

    public List<Marker> getMarkers() {
        // getMarkers and getPolylines have no counterpart in the real GoogleMap; each returns a
        // copy, so changing the returned list leaves the map's own list alone.
        return new ArrayList<>(markers);
    }

    public List<Polyline> getPolylines() {
        return new ArrayList<>(polylines);
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public void moveCamera(CameraUpdate update) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        boolean laidOut = view != null && view.getWidth() > 0 && view.getHeight() > 0;
        camera = update.apply(camera, laidOut ? view.getWidth() : dm.widthPixels, laidOut ? view.getHeight() : dm.heightPixels, dm.density);
        final CameraPosition moved = camera;
        handler.post(() -> {
            if (cameraChangeListener != null) cameraChangeListener.onCameraChange(moved);
        });
    }

    public void animateCamera(CameraUpdate update) {
        // Jumps at once, and the listener hears of it only through moveCamera's post; the real map
        // animates the move over time.
        moveCamera(update);
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        cameraChangeListener = listener;
    }

    public void setOnMapLoadedCallback(final OnMapLoadedCallback callback) {
        // Fires once on the next main-looper turn, whatever the state of the view; the real map
        // waits until the map has finished rendering.
        if (callback != null) handler.post(callback::onMapLoaded);
    }

    public void setOnPolylineClickListener(OnPolylineClickListener listener) {
        polylineClickListener = listener;
    }

    // The tap a user would give on a drawn line: reaches the listener only for a clickable line on this map.
    public void clickPolyline(Polyline polyline) {
        if (polylineClickListener != null && polyline.isClickable() && polylines.contains(polyline))
            polylineClickListener.onPolylineClick(polyline);
    }

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
        updateMyLocationFeed();
    }

    public void setOnMyLocationChangeListener(OnMyLocationChangeListener listener) {
        myLocationChangeListener = listener;
        updateMyLocationFeed();
    }

    private void updateMyLocationFeed() {
        if (myLocationEnabled && myLocationChangeListener != null) {
            if (locationClient == null) locationClient = LocationServices.getFusedLocationProviderClient(context);
            locationClient.requestLocationUpdates(LocationRequest.create(), locationCallback, Looper.getMainLooper());
        } else if (locationClient != null) {
            locationClient.removeLocationUpdates(locationCallback);
        }
    }

    public void snapshot(final SnapshotReadyCallback callback) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        boolean laidOut = view != null && view.getWidth() > 0 && view.getHeight() > 0;
        // A blank bitmap of the view's size, or the screen's size before layout; the real snapshot
        // holds the drawn map.
        final Bitmap bitmap = Bitmap.createBitmap(laidOut ? view.getWidth() : dm.widthPixels, laidOut ? view.getHeight() : dm.heightPixels, Bitmap.Config.ARGB_8888);
        handler.post(() -> callback.onSnapshotReady(bitmap));
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);
    }

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    public interface OnPolylineClickListener {
        void onPolylineClick(Polyline polyline);
    }

    public interface OnMyLocationChangeListener {
        void onMyLocationChange(Location location);
    }

    public interface SnapshotReadyCallback {
        void onSnapshotReady(Bitmap snapshot);
    }
}

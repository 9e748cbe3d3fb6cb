// Stand-in for Google Play services maps: a marker placed on a GoogleMap (kept, not drawn).
package com.google.android.gms.maps.model;

public final class Marker {
    private final BitmapDescriptor icon;
    private LatLng position;
    private float rotation;

    public Marker(MarkerOptions options) {
        if (options.getPosition() == null) throw new IllegalArgumentException("no position");
        position = options.getPosition();
        icon = options.getIcon();
        rotation = options.getRotation();
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        if (position == null) throw new IllegalArgumentException("no position");
        this.position = position;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }

    public float getRotation() {
        return rotation;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
    }
}

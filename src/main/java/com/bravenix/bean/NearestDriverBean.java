package com.bravenix.bean;

import com.google.android.gms.maps.model.LatLng;

/**
 * The nearest driver of one car type and that driver's ETA text.
 */
public class NearestDriverBean {

    private String carId;
    private LatLng latLng;
    private String time;

    public void setCarId(String carId) {
        this.carId = carId;
    }

    public LatLng getLatLng() {
        return latLng;
    }

    public void setLatLng(LatLng latLng) {
        this.latLng = latLng;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}

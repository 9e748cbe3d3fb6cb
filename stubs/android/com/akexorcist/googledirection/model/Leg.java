// Stand-in for the Google Direction library: one leg of a route.
package com.akexorcist.googledirection.model;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Leg {
    @SerializedName("distance")
    private Info distance;
    @SerializedName("duration")
    private Info duration;
    @SerializedName("start_address")
    private String startAddress;
    @SerializedName("steps")
    private List<Step> stepList = new ArrayList<>();

    public Info getDistance() {
        return distance;
    }

    public Info getDuration() {
        return duration;
    }

    public String getStartAddress() {
        return startAddress;
    }

    public List<Step> getStepList() {
        return stepList;
    }

    // The leg's path: the points of all its steps' polylines, in order.
    public ArrayList<LatLng> getDirectionPoint() {
        ArrayList<LatLng> points = new ArrayList<>();
        for (Step step : stepList) if (step.getPolyline() != null) points.addAll(step.getPolyline().getRawPointList());
        return points;
    }
}

// Stand-in for the Google Direction library: one route of a Directions API answer.
package com.akexorcist.googledirection.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds fewer fields than the library's Route and lacks its getSummary.
 */
public class Route {
    @SerializedName("legs")
    private List<Leg> legList = new ArrayList<>();
    @SerializedName("overview_polyline")
    private Polyline overviewPolyline;
    @SerializedName("summary")
    private String summary;

    public List<Leg> getLegList() {
        return legList;
    }

    public Polyline getOverviewPolyline() {
        return overviewPolyline;
    }

    @Override
    public String toString() {
        return "Route{summary=" + summary + ", legs=" + legList.size() + "}";
    }
}

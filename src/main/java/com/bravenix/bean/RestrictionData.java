/*
 * Names a city and its coordinates, read from the JSON keys city and coordinates. The coordinates
 * are three levels of nested arrays with Double numbers at the innermost level. Both fields stay
 * null when their key is absent.
 */
package com.bravenix.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class RestrictionData implements Serializable {
    @SerializedName("city")
    private String city;
    @SerializedName("coordinates")
    private List<List<List<Double>>> coordinates;

    public String getCity() {
        return city;
    }

    public List<List<List<Double>>> getCoordinates() {
        return coordinates;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setCoordinates(List<List<List<Double>>> coordinates) {
        this.coordinates = coordinates;
    }
}

/*
 * Position parsed by Gson from the "lat" and "lon" keys and passed between screens as a
 * Parcelable. Both doubles are written and read in the same order, latitude first.
 */
package com.bravenix.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * A position as the server sends it, e.g. {"lat": 12.9, "lon": 77.6}.
 */
public class LatlongBean implements Parcelable {

    public static final Creator<LatlongBean> CREATOR = new Creator<LatlongBean>() {
        @Override
        public LatlongBean createFromParcel(Parcel in) {
            return new LatlongBean(in);
        }

        @Override
        public LatlongBean[] newArray(int size) {
            return new LatlongBean[size];
        }
    };

    @SerializedName("lat")
    private double lat;
    @SerializedName("lon")
    private double lon;

    /**
     * This is the only constructor, so apart from JSON parsing, instances come only from a parcel
     * through CREATOR.
     */
    protected LatlongBean(Parcel in) {
        lat = in.readDouble();
        lon = in.readDouble();
    }

    public double getLat() {
        return lat;
    }

    public double getLon() {
        return lon;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order must match the parcel constructor, or latitude and longitude swap when the
        // object is rebuilt.
        dest.writeDouble(lat);
        dest.writeDouble(lon);
    }

    @Override
    public String toString() {
        return "LatlongBean{" +
                "lat=" + lat +
                ", lon=" + lon +
                '}';
    }
}

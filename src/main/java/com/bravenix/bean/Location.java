/*
 * Driver coordinates, mapped by Gson from "latitude" and "longitude" and parcelled as two doubles.
 * writeToParcel and the parcel constructor must keep the same order, latitude then longitude, or
 * the values swap when the object is rebuilt.
 */
package com.bravenix.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * A driver's position ("lat_long" of DriverDetail).
 */
public class Location implements Parcelable {

    public static final Creator<Location> CREATOR = new Creator<Location>() {
        @Override
        public Location createFromParcel(Parcel in) {
            return new Location(in);
        }

        @Override
        public Location[] newArray(int size) {
            return new Location[size];
        }
    };

    @SerializedName("latitude")
    private double latitude;
    @SerializedName("longitude")
    private double longitude;

    /**
     * Only a parcel builds this type in code, so a missing JSON key leaves that coordinate at 0.0.
     */
    protected Location(Parcel in) {
        latitude = in.readDouble();
        longitude = in.readDouble();
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
    }

    /**
     * For logging: prints both coordinates as plain doubles.
     */
    @Override
    public String toString() {
        return "Location{" +
                "latitude=" + latitude +
                ", longitude=" + longitude +
                '}';
    }
}

/*
 * Carries a chosen place between screens as a Parcelable: coordinates and address as text, plus
 * the place id. The parcel constructor reads the four strings in exactly the order writeToParcel
 * writes them, so the two must change together.
 */
package com.bravenix.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A picked place (coordinates as text, address, place id) handed to another screen in an intent.
 */
public class LatLngBean implements Parcelable {

    /**
     * Android calls this to rebuild instances from a parcel, and it hands the parcel to the
     * protected constructor.
     */
    public static final Creator<LatLngBean> CREATOR = new Creator<LatLngBean>() {
        @Override
        public LatLngBean createFromParcel(Parcel in) {
            return new LatLngBean(in);
        }

        @Override
        public LatLngBean[] newArray(int size) {
            return new LatLngBean[size];
        }
    };

    private String lat;
    private String lng;
    private String address;
    private String placeId;

    public LatLngBean() {
    }

    protected LatLngBean(Parcel in) {
        lat = in.readString();
        lng = in.readString();
        address = in.readString();
        placeId = in.readString();
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLng() {
        return lng;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    /**
     * The address has a setter but no getter in this type, yet it is still written to and read
     * from the parcel.
     */
    public void setAddress(String address) {
        this.address = address;
    }

    public String getPlaceId() {
        return placeId;
    }

    public void setPlaceId(String placeId) {
        this.placeId = placeId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(lat);
        dest.writeString(lng);
        dest.writeString(address);
        dest.writeString(placeId);
    }
}

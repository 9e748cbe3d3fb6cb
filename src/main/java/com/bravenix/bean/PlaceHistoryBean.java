/*
 * Holds one place record (an identifier, two address lines, a coordinate pair, city and country
 * id) that Gson fills from JSON and Android can pass between components as a Parcelable. JSON keys
 * "address", "lat" and "lon" map onto addressLine1, latitude and longitude, and the other fields
 * use their own names. A Parcel carries no field names, so writeToParcel and the Parcel
 * constructor must handle the same fields in the same order. Coordinates travel as doubles, with
 * NaN standing for null.
 */
package com.bravenix.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class PlaceHistoryBean implements Parcelable {

    /**
     * Lets Android's Parcelable machinery rebuild instances by delegating to the protected Parcel
     * constructor.
     */
    public static final Creator<PlaceHistoryBean> CREATOR = new Creator<PlaceHistoryBean>() {
        @Override
        public PlaceHistoryBean createFromParcel(Parcel in) {
            return new PlaceHistoryBean(in);
        }

        @Override
        public PlaceHistoryBean[] newArray(int size) {
            return new PlaceHistoryBean[size];
        }
    };
    private String placeID;
    @SerializedName(value = "address")
    private String addressLine1;
    private String addressLine2;
    /**
     * Boxed so that a missing coordinate stays null rather than 0.0, which would be a real point.
     */
    @SerializedName(value = "lat")
    private Double latitude;
    @SerializedName(value = "lon")
    private Double longitude;
    private String city;
    private String countryId;

    /**
     * Reads fields in exactly the order writeToParcel writes them: placeID, both address lines,
     * latitude, longitude, city, countryId.
     */
    protected PlaceHistoryBean(Parcel in) {
        this.placeID = in.readString();
        this.addressLine1 = in.readString();
        this.addressLine2 = in.readString();
        // Latitude and longitude are read as primitive doubles; NaN marks a coordinate that was
        // null when written, and is restored as null.
        double lat = in.readDouble();
        double lon = in.readDouble();
        this.latitude = Double.isNaN(lat) ? null : lat;
        this.longitude = Double.isNaN(lon) ? null : lon;
        this.city = in.readString();
        this.countryId = in.readString();
    }

    public PlaceHistoryBean(String placeID, String addressLine1, String addressLine2, Double latitude, Double longitude, String city, String countryId) {
        this.placeID = placeID;
        this.addressLine1 = addressLine1;
        this.addressLine2 = addressLine2;
        this.latitude = latitude;
        this.longitude = longitude;
        this.city = city;
        this.countryId = countryId;
    }

    /**
     * Leaves every field null, and gives Gson a no-argument constructor to use when it builds
     * instances from JSON.
     */
    public PlaceHistoryBean() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getAddressLine1() {
        return addressLine1;
    }

    public String getAddressLine2() {
        return addressLine2;
    }

    public String getCity() {
        return city;
    }

    public String getCountryId() {
        return countryId;
    }

    public Double getLatitude() {
        return latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public String getPlaceID() {
        return placeID;
    }

    public void setAddressLine1(String addressLine1) {
        this.addressLine1 = addressLine1;
    }

    public void setAddressLine2(String addressLine2) {
        this.addressLine2 = addressLine2;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setCountryId(String countryId) {
        this.countryId = countryId;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public void setPlaceID(String placeID) {
        this.placeID = placeID;
    }

    @Override
    public String toString() {
        return "PlaceHistoryBean{" +
                "placeID='" + placeID + '\'' +
                ", addressLine1='" + addressLine1 + '\'' +
                ", addressLine2='" + addressLine2 + '\'' +
                ", latitude=" + latitude +
                ", longitude=" + longitude +
                ", city='" + city + '\'' +
                ", countryId='" + countryId + '\'' +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(placeID);
        dest.writeString(addressLine1);
        dest.writeString(addressLine2);
        // A null coordinate is written as NaN. For example, a null latitude gives NaN here and
        // null again on read, while 51.5 survives unchanged; a stored NaN would also come back as
        // null.
        dest.writeDouble(latitude != null ? latitude : Double.NaN);
        dest.writeDouble(longitude != null ? longitude : Double.NaN);
        dest.writeString(city);
        dest.writeString(countryId);
    }

}

/*
 * Holds one driver's record, which Gson decodes from JSON, and lets it travel between Android
 * components as a Parcelable. Gson fills the annotated fields by their JSON keys. CREATOR and the
 * protected Parcel constructor rebuild an instance from the stream that writeToParcel produces.
 * The constructor reads exactly the nineteen values that writeToParcel writes, in the same order
 * and with the same types, so any field added or moved must be changed in both places together.
 */
package com.bravenix.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * A simple {@link Parcelable} class implementation.
 */
public class DriverDetail implements Parcelable {
    /**
     * Android looks up this static field by name when unparcelling. createFromParcel hands the
     * stream to the protected constructor, and newArray only allocates an empty array of the
     * requested length.
     */
    public static final Creator<DriverDetail> CREATOR = new Creator<DriverDetail>() {
        public DriverDetail createFromParcel(Parcel source) {
            return new DriverDetail(source);
        }

        public DriverDetail[] newArray(int size) {
            return new DriverDetail[size];
        }
    };
    @SerializedName("name")
    private String name;
    @SerializedName("car_id")
    private String carId;
    @SerializedName("driver_userid")
    private String id;
    @SerializedName("profilepic")
    private String profileImage;
    @SerializedName("car_type")
    private String carType;
    @SerializedName("car_icon")
    private String carIcon;
    /**
     * Gson parses the rating into a float, and a value that cannot be read as a number makes
     * decoding throw instead of falling back to 0.
     */
    @SerializedName("rating")
    private float rating;
    @SerializedName("lat_long")
    private Location location;
    @SerializedName("distance")
    private double distance;
    /**
     * Availability is kept as the raw string the server sends, not as a boolean, so callers have
     * to compare its text themselves.
     */
    @SerializedName("driver_availability")
    private String isDriverAvailable;
    @SerializedName("distance_measurement")
    private String distanceMesurement;
    /**
     * Base and per-minute fares are floats, while the per-mile, minimum and percentage fares below
     * stay strings, so only those need parsing before arithmetic.
     */
    @SerializedName("base_fare")
    private float baseFare;
    @SerializedName("minute_fare")
    private float minuteFare;
    @SerializedName("mile_fare")
    private String mileFare;
    @SerializedName("minimum_fare")
    private String minimumFare;
    @SerializedName("fare_percent")
    private String farePercentage;

    private String mobile;
    private String carColor;
    private String carNumber;


    /**
     * Gson and callers use this no-argument constructor, and every field starts as null or 0.
     */
    public DriverDetail() {
    }


    /**
     * Reads values in exactly the order writeToParcel wrote them. A Parcel holds no field names,
     * so a mismatch shifts every later read onto the wrong value.
     */
    protected DriverDetail(Parcel in) {
        this.name = in.readString();
        this.carId = in.readString();
        this.id = in.readString();
        this.profileImage = in.readString();
        this.carType = in.readString();
        this.carIcon = in.readString();
        this.rating = in.readFloat();
        // Passing Location's class loader lets the reader resolve the class name that
        // writeParcelable stored, and a null location written there comes back as null.
        this.location = in.readParcelable(Location.class.getClassLoader());
        this.distance = in.readDouble();
        this.isDriverAvailable = in.readString();
        this.distanceMesurement = in.readString();
        this.baseFare = in.readFloat();
        this.minuteFare = in.readFloat();
        this.mileFare = in.readString();
        this.minimumFare = in.readString();
        this.farePercentage = in.readString();
        this.mobile = in.readString();
        this.carColor = in.readString();
        this.carNumber = in.readString();
    }

    public float getBaseFare() {
        return baseFare;
    }

    public void setBaseFare(float baseFare) {
        this.baseFare = baseFare;
    }

    public String getCarColor() {
        return carColor;
    }

    public void setCarColor(String carColor) {
        this.carColor = carColor;
    }

    public String getCarIcon() {
        return carIcon;
    }

    public void setCarIcon(String carIcon) {
        this.carIcon = carIcon;
    }

    public String getCarId() {
        return carId;
    }

    public void setCarId(String carId) {
        this.carId = carId;
    }

    public String getCarNumber() {
        return carNumber;
    }

    public void setCarNumber(String carNumber) {
        this.carNumber = carNumber;
    }

    public String getCarType() {
        return carType;
    }

    public void setCarType(String carType) {
        this.carType = carType;
    }

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public String getDistanceMesurement() {
        return distanceMesurement;
    }

    public void setDistanceMesurement(String distanceMesurement) {
        this.distanceMesurement = distanceMesurement;
    }

    public String getFarePercentage() {
        return farePercentage;
    }

    public void setFarePercentage(String farePercentage) {
        this.farePercentage = farePercentage;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getIsDriverAvailable() {
        return isDriverAvailable;
    }

    public void setIsDriverAvailable(String isDriverAvailable) {
        this.isDriverAvailable = isDriverAvailable;
    }

    public Location getLocation() {
        return location;
    }

    public void setLocation(Location location) {
        this.location = location;
    }

    public String getMileFare() {
        return mileFare;
    }

    public void setMileFare(String mileFare) {
        this.mileFare = mileFare;
    }

    public String getMinimumFare() {
        return minimumFare;
    }

    public void setMinimumFare(String minimumFare) {
        this.minimumFare = minimumFare;
    }

    public float getMinuteFare() {
        return minuteFare;
    }

    public void setMinuteFare(float minuteFare) {
        this.minuteFare = minuteFare;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getProfileImage() {
        return profileImage;
    }

    public void setProfileImage(String profileImage) {
        this.profileImage = profileImage;
    }

    public float getRating() {
        return rating;
    }

    public void setRating(float rating) {
        this.rating = rating;
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Builds a debug string of the JSON-backed fields only, so mobile, carColor and carNumber are
     * not printed.
     */
    @Override
    public String toString() {
        return "DriverDetail{" +
                "name='" + name + '\'' +
                ", carId='" + carId + '\'' +
                ", id='" + id + '\'' +
                ", profileImage='" + profileImage + '\'' +
                ", carType='" + carType + '\'' +
                ", carIcon='" + carIcon + '\'' +
                ", rating=" + rating +
                ", location=" + location +
                ", distance=" + distance +
                ", isDriverAvailable='" + isDriverAvailable + '\'' +
                ", distanceMesurement='" + distanceMesurement + '\'' +
                ", baseFare=" + baseFare +
                ", minuteFare=" + minuteFare +
                ", mileFare=" + mileFare +
                ", minimumFare='" + minimumFare + '\'' +
                ", farePercentage='" + farePercentage + '\'' +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeString(this.carId);
        dest.writeString(this.id);
        dest.writeString(this.profileImage);
        dest.writeString(this.carType);
        dest.writeString(this.carIcon);
        dest.writeFloat(this.rating);
        // writeParcelable stores the Location's class name before its contents, which is why the
        // constructor needs a class loader to read it back.
        dest.writeParcelable(this.location, flags);
        dest.writeDouble(this.distance);
        dest.writeString(this.isDriverAvailable);
        dest.writeString(this.distanceMesurement);
        dest.writeFloat(this.baseFare);
        dest.writeFloat(this.minuteFare);
        dest.writeString(this.mileFare);
        dest.writeString(this.minimumFare);
        dest.writeString(this.farePercentage);
        dest.writeString(this.mobile);
        dest.writeString(this.carColor);
        dest.writeString(this.carNumber);
    }
}

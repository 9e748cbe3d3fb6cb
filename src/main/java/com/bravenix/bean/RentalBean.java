/*
 * Describes a rental package (id, hour and distance values) with a list of Rentalcarlist entries
 * that give each car type's base fare and extra charges, all filled by Gson. Parcelable carries
 * only the three package strings. rentalcarlist is neither written nor read, so a copy rebuilt
 * from a Parcel has a null list.
 */
package com.bravenix.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RentalBean implements Parcelable {

    /**
     * Rebuilds instances through the protected Parcel constructor, so rebuilt copies lack the car
     * list.
     */
    public static final Creator<RentalBean> CREATOR = new Creator<RentalBean>() {
        @Override
        public RentalBean createFromParcel(Parcel in) {
            return new RentalBean(in);
        }

        @Override
        public RentalBean[] newArray(int size) {
            return new RentalBean[size];
        }
    };
    @SerializedName(value = "package_id")
    private String packageId;
    /**
     * Hours and distance arrive as strings, so any arithmetic on them needs parsing first.
     */
    @SerializedName(value = "hour")
    private String hour;
    @SerializedName(value = "distance")
    private String distance;
    @SerializedName(value = "rentalcarlist")
    private List<Rentalcarlist> rentalcarlist;

    /**
     * Reads packageId, hour and distance in writeToParcel's order; the list field has no
     * initializer and stays null here.
     */
    protected RentalBean(Parcel in) {
        this.packageId = in.readString();
        this.hour = in.readString();
        this.distance = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getDistance() {
        return distance;
    }

    public String getHour() {
        return hour;
    }

    public String getPackageId() {
        return packageId;
    }

    public List<Rentalcarlist> getRentalcarlist() {
        return rentalcarlist;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public void setHour(String hour) {
        this.hour = hour;
    }

    public void setPackageId(String packageId) {
        this.packageId = packageId;
    }

    public void setRentalcarlist(List<Rentalcarlist> rentalcarlist) {
        this.rentalcarlist = rentalcarlist;
    }

    /**
     * Writes only the three package strings, in the order the Parcel constructor reads them;
     * Rentalcarlist does not implement Parcelable.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(packageId);
        dest.writeString(hour);
        dest.writeString(distance);
    }

    /**
     * Inner, non-static class holding one car type's pricing for the package. Fares and charges
     * are strings straight from JSON, so a caller totalling a fare parses each one.
     */
    public class Rentalcarlist {

        @SerializedName(value = "car_type_id")
        private String carTypeId;
        /**
         * The JSON key "name" lands in carName, which is read through getCarName.
         */
        @SerializedName(value = "name")
        private String carName;
        @SerializedName(value = "base_fare")
        private String baseFare;
        @SerializedName(value = "additional_distance_charge")
        private String additionalDistanceCharge;
        @SerializedName(value = "additional_hour_charge")
        private String additionalHourCharge;

        public String getAdditionalDistanceCharge() {
            return additionalDistanceCharge;
        }

        public String getAdditionalHourCharge() {
            return additionalHourCharge;
        }

        public String getBaseFare() {
            return baseFare;
        }

        public String getCarName() {
            return carName;
        }

        public String getCarTypeId() {
            return carTypeId;
        }

        public void setAdditionalDistanceCharge(String additionalDistanceCharge) {
            this.additionalDistanceCharge = additionalDistanceCharge;
        }

        public void setAdditionalHourCharge(String additionalHourCharge) {
            this.additionalHourCharge = additionalHourCharge;
        }

        public void setBaseFare(String baseFare) {
            this.baseFare = baseFare;
        }

        public void setCarName(String carName) {
            this.carName = carName;
        }

        public void setCarTypeId(String carTypeId) {
            this.carTypeId = carTypeId;
        }

    }
}

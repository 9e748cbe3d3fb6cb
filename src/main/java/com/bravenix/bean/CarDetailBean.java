/*
 * Holds one car type's pricing details, filled by Gson from the JSON keys named in the
 * @SerializedName annotations, and carries them between Android components as a Parcelable. Prices
 * and limits are kept as the strings received; only distance and duration are numeric. The Parcel
 * constructor reads fields in the same order writeToParcel writes them, so the two methods must
 * change together or every later field is read from the wrong position.
 */
package com.bravenix.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class CarDetailBean implements Parcelable {

    /**
     * Fares, allowances and the per-day kilometre limit stay as strings, so callers must parse
     * them before any arithmetic, and a key missing from the JSON leaves the field null.
     */
    @SerializedName("car_type_id")
    private String carTypeId;
    @SerializedName("name")
    private String name;
    @SerializedName("fix_rate")
    private String fixRate;
    @SerializedName("minimum_per_day_km")
    private String minimumPerDayKm;
    @SerializedName("per_km_charge")
    private String perKmCharge;
    @SerializedName("per_minute_charge")
    private String perMinuteCharge;
    @SerializedName("driver_allowance")
    private String driverAllowance;
    private long distanceInMeter;
    private long durationInSeconds;
    private String durationText;

    @SerializedName("car_cancellation_charge")
    private String carCancellationCharge;
    @SerializedName("car_icon")
    private String carIcon;

    public String getCarCancellationCharge() {
        return carCancellationCharge;
    }

    public String getCarIcon() {
        return carIcon;
    }

    public String getCarTypeId() {
        return carTypeId;
    }

    public long getDistanceInMeter() {
        return distanceInMeter;
    }

    public String getDriverAllowance() {
        return driverAllowance;
    }

    public long getDurationInSeconds() {
        return durationInSeconds;
    }

    public String getDurationText() {
        return durationText;
    }

    public String getFixRate() {
        return fixRate;
    }

    public String getMinimumPerDayKm() {
        return minimumPerDayKm;
    }

    public String getName() {
        return name;
    }

    public String getPerKmCharge() {
        return perKmCharge;
    }

    public String getPerMinuteCharge() {
        return perMinuteCharge;
    }

    public void setCarCancellationCharge(String carCancellationCharge) {
        this.carCancellationCharge = carCancellationCharge;
    }

    public void setCarIcon(String carIcon) {
        this.carIcon = carIcon;
    }

    public void setCarTypeId(String carTypeId) {
        this.carTypeId = carTypeId;
    }

    public void setDistanceInMeter(long distanceInMeter) {
        this.distanceInMeter = distanceInMeter;
    }

    public void setDriverAllowance(String driverAllowance) {
        this.driverAllowance = driverAllowance;
    }

    public void setDurationInSeconds(long durationInSeconds) {
        this.durationInSeconds = durationInSeconds;
    }

    public void setDurationText(String durationText) {
        this.durationText = durationText;
    }

    public void setFixRate(String fixRate) {
        this.fixRate = fixRate;
    }

    public void setMinimumPerDayKm(String minimumPerDayKm) {
        this.minimumPerDayKm = minimumPerDayKm;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPerKmCharge(String perKmCharge) {
        this.perKmCharge = perKmCharge;
    }

    public void setPerMinuteCharge(String perMinuteCharge) {
        this.perMinuteCharge = perMinuteCharge;
    }

    /**
     * Strings are printed inside single quotes and the two longs bare, so an unset string shows as
     * 'null' while an unset distance shows as 0.
     */
    @Override
    public String toString() {
        return "CarDetailBean{" +
                "carTypeId='" + carTypeId + '\'' +
                ", name='" + name + '\'' +
                ", fixRate='" + fixRate + '\'' +
                ", minimumPerDayKm='" + minimumPerDayKm + '\'' +
                ", perKmCharge='" + perKmCharge + '\'' +
                ", perMinuteCharge='" + perMinuteCharge + '\'' +
                ", driverAllowance='" + driverAllowance + '\'' +
                ", carCancellationCharge='" + carCancellationCharge + '\'' +
                ", carIcon='" + carIcon + '\'' +
                ", distanceInMeter=" + distanceInMeter +
                ", durationInSeconds=" + durationInSeconds +
                ", durationText='" + durationText + '\'' +
                '}';
    }

    /**
     * Android rebuilds instances through CREATOR: createFromParcel hands the parcel to the
     * protected constructor, and newArray only allocates an array of nulls of the requested size.
     */
    public static final Parcelable.Creator<CarDetailBean> CREATOR = new Parcelable.Creator<CarDetailBean>() {
        @Override
        public CarDetailBean createFromParcel(Parcel in) {
            return new CarDetailBean(in);
        }

        @Override
        public CarDetailBean[] newArray(int size) {
            return new CarDetailBean[size];
        }
    };

    /**
     * Reads ten strings and two longs, with the longs in the eighth and ninth positions, matching
     * writeToParcel; readString returns null for a string written as null, so unset fields come
     * back null after a round trip.
     */
    protected CarDetailBean(Parcel in) {
        carTypeId=in.readString();
        name=in.readString();
        fixRate=in.readString();
        minimumPerDayKm=in.readString();
        perKmCharge=in.readString();
        perMinuteCharge =in.readString();
        driverAllowance=in.readString();
        distanceInMeter=in.readLong();
        durationInSeconds =in.readLong();
        durationText=in.readString();
        carCancellationCharge=in.readString();
        carIcon=in.readString();
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes values in the fixed order the Parcel constructor reads them; flags goes unused
     * because every field is a string or a long.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(carTypeId);
        dest.writeString(name);
        dest.writeString(fixRate);
        dest.writeString(minimumPerDayKm);
        dest.writeString(perKmCharge);
        dest.writeString(perMinuteCharge);
        dest.writeString(driverAllowance);
        dest.writeLong(distanceInMeter);
        dest.writeLong(durationInSeconds);
        dest.writeString(durationText);
        dest.writeString(carCancellationCharge);
        dest.writeString(carIcon);
    }
}

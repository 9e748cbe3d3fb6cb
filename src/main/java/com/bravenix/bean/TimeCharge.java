/*
 * Holds one pricing entry with two int bounds, starttime and endtime, and four price values plus a
 * charge type, all kept as strings. Gson fills the fields from JSON by their @SerializedName keys,
 * and the object moves between Android components as a Parcelable. writeToParcel and the Parcel
 * constructor read and write the same seven values in one fixed order.
 */
package com.bravenix.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class TimeCharge implements Parcelable {

    /**
     * starttime and endtime are primitive ints, so Gson leaves them at 0 when their keys are
     * missing.
     */
    @SerializedName(value = "starttime")
    private int starttime;
    @SerializedName(value = "endtime")
    private int endtime;
    /**
     * The price values are kept as the strings received. A caller doing arithmetic must parse
     * them, and nothing here checks their format.
     */
    @SerializedName(value = "car_base_fare")
    private String carBaseFare;
    @SerializedName(value = "car_price_per_minute")
    private String carPricePerMinute;
    @SerializedName(value = "car_price_per_mile")
    private String carPricePerMile;
    @SerializedName(value = "car_wait_charge")
    private String carWaitCharge;
    @SerializedName(value = "charge_type")
    private String chargeType;


    /**
     * This is the only constructor. It reads the two ints first and then the five strings,
     * mirroring writeToParcel; changing the order on one side only shifts every later value.
     */
    protected TimeCharge(Parcel in) {
        starttime = in.readInt();
        endtime = in.readInt();
        carBaseFare = in.readString();
        carPricePerMinute = in.readString();
        carPricePerMile = in.readString();
        carWaitCharge = in.readString();
        chargeType = in.readString();
    }

    public String getCarBaseFare() {
        return carBaseFare;
    }

    public String getCarPricePerMile() {
        return carPricePerMile;
    }

    public String getCarPricePerMinute() {
        return carPricePerMinute;
    }

    public String getCarWaitCharge() {
        return carWaitCharge;
    }

    public String getChargeType() {
        return chargeType;
    }

    public int getEndtime() {
        return endtime;
    }

    public int getStarttime() {
        return starttime;
    }

    public void setCarBaseFare(String carBaseFare) {
        this.carBaseFare = carBaseFare;
    }

    public void setCarPricePerMile(String carPricePerMile) {
        this.carPricePerMile = carPricePerMile;
    }

    public void setCarPricePerMinute(String carPricePerMinute) {
        this.carPricePerMinute = carPricePerMinute;
    }

    public void setCarWaitCharge(String carWaitCharge) {
        this.carWaitCharge = carWaitCharge;
    }

    public void setChargeType(String chargeType) {
        this.chargeType = chargeType;
    }

    public void setEndtime(int endtime) {
        this.endtime = endtime;
    }

    public void setStarttime(int starttime) {
        this.starttime = starttime;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The ints go first here because the constructor reads them first; a Parcel stores no
        // field names, so position alone ties each value to its field.
        dest.writeInt(starttime);
        dest.writeInt(endtime);
        dest.writeString(carBaseFare);
        dest.writeString(carPricePerMinute);
        dest.writeString(carPricePerMile);
        dest.writeString(carWaitCharge);
        dest.writeString(chargeType);
    }

    /**
     * The platform calls createFromParcel to rebuild an instance through the protected
     * constructor; newArray only allocates an array of null slots.
     */
    public static final Creator<TimeCharge> CREATOR = new Creator<TimeCharge>() {
        @Override
        public TimeCharge createFromParcel(Parcel in) {
            return new TimeCharge(in);
        }

        @Override
        public TimeCharge[] newArray(int size) {
            return new TimeCharge[size];
        }
    };
}

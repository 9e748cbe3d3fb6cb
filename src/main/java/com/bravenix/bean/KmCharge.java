/*
 * Holds one distance band, from minimumKm to maximumKm, together with a price string and a charge
 * type. Gson fills it from JSON, and it travels between Android components as a Parcelable.
 */
package com.bravenix.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class KmCharge implements Parcelable {

    @SerializedName(value = "minimum_km")
    private int minimumKm;
    @SerializedName(value = "maximum_km")
    private int maximumKm;
    @SerializedName(value = "car_price_per_mile")
    private String carPricePerMile;
    @SerializedName(value = "charge_type")
    private String chargeType;

    /**
     * Reads in exactly the order that writeToParcel writes: two ints, then two strings. Adding a
     * field means changing both methods in step, or values land in the wrong fields.
     */
    protected KmCharge(Parcel in) {
        minimumKm = in.readInt();
        maximumKm = in.readInt();
        carPricePerMile = in.readString();
        chargeType = in.readString();
    }

    /**
     * Android uses CREATOR to rebuild instances from a Parcel and to allocate typed arrays of
     * them.
     */
    public static final Creator<KmCharge> CREATOR = new Creator<KmCharge>() {
        @Override
        public KmCharge createFromParcel(Parcel in) {
            return new KmCharge(in);
        }

        @Override
        public KmCharge[] newArray(int size) {
            return new KmCharge[size];
        }
    };

    public String getCarPricePerMile() {
        return carPricePerMile;
    }

    public String getChargeType() {
        return chargeType;
    }

    public int getMaximumKm() {
        return maximumKm;
    }

    public int getMinimumKm() {
        return minimumKm;
    }

    public void setCarPricePerMile(String carPricePerMile) {
        this.carPricePerMile = carPricePerMile;
    }

    public void setChargeType(String chargeType) {
        this.chargeType = chargeType;
    }

    public void setMaximumKm(int maximumKm) {
        this.maximumKm = maximumKm;
    }

    public void setMinimumKm(int minimumKm) {
        this.minimumKm = minimumKm;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(minimumKm);
        dest.writeInt(maximumKm);
        dest.writeString(carPricePerMile);
        dest.writeString(chargeType);
    }
}

/*
 * Holds the wallet's total balance as a nullable Double, so a missing "totalBalance" stays null
 * rather than becoming 0.
 */
package com.bravenix.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * The "response" object of a Paytm wallet balance reply.
 */
public class PaytmResponse implements Parcelable {

    public static final Creator<PaytmResponse> CREATOR = new Creator<PaytmResponse>() {
        @Override
        public PaytmResponse createFromParcel(Parcel in) {
            return new PaytmResponse(in);
        }

        @Override
        public PaytmResponse[] newArray(int size) {
            return new PaytmResponse[size];
        }
    };

    @SerializedName("totalBalance")
    private Double totalBalance;

    protected PaytmResponse(Parcel in) {
        // readValue pairs with writeValue below and keeps a null balance null across the parcel.
        totalBalance = (Double) in.readValue(Double.class.getClassLoader());
    }

    public Double getTotalBalance() {
        return totalBalance;
    }

    public void setTotalBalance(Double totalBalance) {
        this.totalBalance = totalBalance;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(totalBalance);
    }
}

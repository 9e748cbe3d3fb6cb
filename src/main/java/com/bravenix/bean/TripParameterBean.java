/*
 * Holds one trip parameter as three strings (label, key and an enabled flag), which Gson fills
 * from the field_label, field_key and is_enabled JSON keys. The same object can move between
 * Android components as a Parcelable or through Java serialization. The Parcel constructor and
 * writeToParcel are a pair that must read and write the fields in one fixed order.
 */
package com.bravenix.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Parameter bean for a trip
 */
public class TripParameterBean implements Parcelable, Serializable {
    @SerializedName("field_label")
    private String parameterLabel;

    @SerializedName("field_key")
    private String parameterKey;

    /**
     * The enabled flag is kept as text exactly as received, so callers compare strings rather than
     * booleans.
     */
    @SerializedName("is_enabled")
    private String isEnabled;

    public TripParameterBean() {

    }

    /**
     * Reads label, key, then enabled flag; this order must mirror writeToParcel, or values land in
     * the wrong fields.
     */
    protected TripParameterBean(Parcel in) {
        parameterLabel = in.readString();
        parameterKey = in.readString();
        isEnabled = in.readString();
    }

    public static final Creator<TripParameterBean> CREATOR = new Creator<TripParameterBean>() {
        @Override
        public TripParameterBean createFromParcel(Parcel in) {
            return new TripParameterBean(in);
        }

        @Override
        public TripParameterBean[] newArray(int size) {
            return new TripParameterBean[size];
        }
    };

    public String getIsEnabled() {
        return isEnabled;
    }

    public String getParameterKey() {
        return parameterKey;
    }

    public String getParameterLabel() {
        return parameterLabel;
    }

    public void setIsEnabled(String isEnabled) {
        this.isEnabled = isEnabled;
    }

    public void setParameterKey(String parameterKey) {
        this.parameterKey = parameterKey;
    }

    public void setParameterLabel(String parameterLabel) {
        this.parameterLabel = parameterLabel;
    }

    @Override
    public String toString() {
        return "TripParameterBean{" +
                "parameterLabel='" + parameterLabel + '\'' +
                ", parameterKey='" + parameterKey + '\'' +
                ", isEnabled='" + isEnabled + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order of these writes is the layout the Parcel constructor reads back, since a
        // Parcel carries values by position.
        dest.writeString(parameterLabel);
        dest.writeString(parameterKey);
        dest.writeString(isEnabled);
    }
}

/*
 * Parcelable Gson model of one fare line, made of a rate, a description and a label, all strings.
 * writeToParcel writes the three values, and the protected constructor reads them back in the same
 * order when called through CREATOR.
 */
package com.bravenix.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Fare implements Parcelable {
    public static final Parcelable.Creator<Fare> CREATOR = new Parcelable.Creator<Fare>() {
        @Override
        public Fare createFromParcel(Parcel source) {
            return new Fare(source);
        }

        @Override
        public Fare[] newArray(int size) {
            return new Fare[size];
        }
    };
    @SerializedName("rate")
    private String rate;

    @SerializedName("description")
    private String description;

    @SerializedName("label")
    private String label;

    /**
     * The read order rate, description, label must match writeToParcel. Because all three values
     * are strings, a swap would raise no error and would silently mix the values.
     */
    protected Fare(Parcel in) {
        this.rate = in.readString();
        this.description = in.readString();
        this.label = in.readString();
    }

    public String getDescription() {
        return this.description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getLabel() {
        return this.label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getRate() {
        return this.rate;
    }

    public void setRate(String rate) {
        this.rate = rate;
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.rate);
        dest.writeString(this.description);
        dest.writeString(this.label);
    }
}

/*
 * Holds a label, a rate kept as text and a list of strings. Gson fills these from JSON, and the
 * object moves between Android components as a Parcelable, with writeToParcel and the Parcel
 * constructor using the same three-value order.
 */
package com.bravenix.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TaxData implements Parcelable {
    @SerializedName(value = "label")
    private String label;
    @SerializedName(value = "rate")
    private String rate;
    @SerializedName(value = "tax_fields")
    private List<String> taxFields;


    /**
     * This is the only constructor and it reads from a Parcel. With no no-arg constructor, Gson
     * allocates instances without running any constructor.
     */
    protected TaxData(Parcel in) {
        label = in.readString();
        rate = in.readString();
        // createStringArrayList returns null when writeStringList was given a null list, so a null
        // taxFields stays null after a round trip.
        taxFields = in.createStringArrayList();
    }

    public String getLabel() {
        return label;
    }

    public String getRate() {
        return rate;
    }

    public List<String> getTaxFields() {
        return taxFields;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setRate(String rate) {
        this.rate = rate;
    }

    public void setTaxFields(List<String> taxFields) {
        this.taxFields = taxFields;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(label);
        dest.writeString(rate);
        dest.writeStringList(taxFields);
    }

    public static final Creator<TaxData> CREATOR = new Creator<TaxData>() {
        @Override
        public TaxData createFromParcel(Parcel in) {
            return new TaxData(in);
        }

        @Override
        public TaxData[] newArray(int size) {
            return new TaxData[size];
        }
    };
}

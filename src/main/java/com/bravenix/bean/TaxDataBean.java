/*
 * Holds a label, a rate and an after-tax charge, all as strings. Gson fills them from JSON, and
 * the object is passed between Android components as a Parcelable. writeToParcel and the Parcel
 * constructor keep the same three-value order.
 */
package com.bravenix.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class TaxDataBean implements Parcelable {
    @SerializedName(value = "label")
    private String label;
    @SerializedName(value = "rate")
    private String rate;
    @SerializedName(value = "after_tax_charge")
    private String after_tax_charge;

    /**
     * Gson uses this constructor, as do callers that fill the fields through setters afterwards.
     */
    public TaxDataBean() {
    }

    /**
     * Must read label, rate and after_tax_charge in the same order writeToParcel writes them, or
     * the values land in the wrong fields.
     */
    protected TaxDataBean(Parcel in) {
        label = in.readString();
        rate = in.readString();
        after_tax_charge = in.readString();
    }

    /**
     * Sets all three values as given, with no checks; nulls are kept as null.
     */
    public TaxDataBean(String label, String rate, String after_tax_charge) {
        this.label = label;
        this.rate = rate;
        this.after_tax_charge = after_tax_charge;
    }

    public String getAfter_tax_charge() {
        return after_tax_charge;
    }

    public String getLabel() {
        return label;
    }

    public String getRate() {
        return rate;
    }

    public void setAfter_tax_charge(String after_tax_charge) {
        this.after_tax_charge = after_tax_charge;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setRate(String rate) {
        this.rate = rate;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(label);
        dest.writeString(rate);
        dest.writeString(after_tax_charge);
    }

    public static final Creator<TaxDataBean> CREATOR = new Creator<TaxDataBean>() {
        @Override
        public TaxDataBean createFromParcel(Parcel in) {
            return new TaxDataBean(in);
        }

        @Override
        public TaxDataBean[] newArray(int size) {
            return new TaxDataBean[size];
        }
    };
}

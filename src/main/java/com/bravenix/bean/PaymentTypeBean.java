/*
 * One payment option from the organisation's list, filled by Gson from name, label,
 * payment_type_id, currency and authentication_amount. The checked flag has no JSON key and is set
 * locally, so a freshly parsed item starts unchecked. The object travels between screens as a
 * Parcelable, and its six values are written and read in one fixed order.
 */
package com.bravenix.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * One payment type of the organisation ("PaymentType" list); checked is the list's selection.
 */
public class PaymentTypeBean implements Parcelable {

    public static final Creator<PaymentTypeBean> CREATOR = new Creator<PaymentTypeBean>() {
        @Override
        public PaymentTypeBean createFromParcel(Parcel in) {
            return new PaymentTypeBean(in);
        }

        @Override
        public PaymentTypeBean[] newArray(int size) {
            return new PaymentTypeBean[size];
        }
    };

    @SerializedName("name")
    private String name;
    @SerializedName("label")
    private String label;
    @SerializedName("payment_type_id")
    private String paymentTypeId;
    @SerializedName("currency")
    private String currency;
    /**
     * Kept as a double, so a reply without this key leaves it at 0.0.
     */
    @SerializedName("authentication_amount")
    private double authenticationAmount;
    /**
     * Not mapped to JSON. It holds the list's selection and is kept through parcelling as a single
     * byte.
     */
    private boolean checked;

    /**
     * Lets an item be built in code and filled through setters; every field starts null, 0.0 or
     * false.
     */
    public PaymentTypeBean() {
    }

    /**
     * Reads in the same order writeToParcel writes. checked is restored from a byte, and any
     * non-zero value means true.
     */
    protected PaymentTypeBean(Parcel in) {
        name = in.readString();
        label = in.readString();
        paymentTypeId = in.readString();
        currency = in.readString();
        authenticationAmount = in.readDouble();
        checked = in.readByte() != 0;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getPaymentTypeId() {
        return paymentTypeId;
    }

    public void setPaymentTypeId(String paymentTypeId) {
        this.paymentTypeId = paymentTypeId;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public double getAuthenticationAmount() {
        return authenticationAmount;
    }

    public void setAuthenticationAmount(double authenticationAmount) {
        this.authenticationAmount = authenticationAmount;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(label);
        dest.writeString(paymentTypeId);
        dest.writeString(currency);
        dest.writeDouble(authenticationAmount);
        // Written as byte 1 or 0 to match the readByte check in the parcel constructor.
        dest.writeByte((byte) (checked ? 1 : 0));
    }

    @Override
    public String toString() {
        return "PaymentTypeBean{" +
                "name='" + name + '\'' +
                ", label='" + label + '\'' +
                ", paymentTypeId='" + paymentTypeId + '\'' +
                ", currency='" + currency + '\'' +
                ", authenticationAmount=" + authenticationAmount +
                ", checked=" + checked +
                '}';
    }
}

/*
 * Carries a wallet reply parsed from JSON keys such as amount, status and paytmWalletBalance, and
 * moves it between components through a Parcel. Declaring the Parcel constructor means Java
 * supplies no default constructor, so the only constructor shown needs a Parcel. The constructor
 * and writeToParcel share one fixed sequence: the seven strings in declaration order, then the
 * balance as a double.
 */
package com.bravenix.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Responsepaytm implements Parcelable {

    /**
     * amount is kept as text while paytmWalletBalance is a double, so comparing them means parsing
     * amount first.
     */
    @SerializedName("amount")
    private String amount;
    @SerializedName("currencyCode")
    private String currencyCode;
    @SerializedName("status")
    private String status;
    @SerializedName("message")
    private String message;
    @SerializedName("ssoId")
    private String ssoId;
    @SerializedName("walletType")
    private String walletType;
    @SerializedName("ownerGuid")
    private String ownerGuid;
    /**
     * A missing balance key leaves 0.0, which looks the same as a real zero balance.
     */
    @SerializedName("paytmWalletBalance")
    private double paytmWalletBalance;

    /**
     * Reads in the same order writeToParcel writes. The double must stay last, because reading it
     * earlier would consume the bytes of a string.
     */
    protected Responsepaytm(Parcel in) {
        amount = in.readString();
        currencyCode = in.readString();
        status = in.readString();
        message = in.readString();
        ssoId = in.readString();
        walletType = in.readString();
        ownerGuid = in.readString();
        paytmWalletBalance = in.readDouble();
    }

    /**
     * Parcel uses CREATOR to rebuild instances. createFromParcel delegates to the protected
     * constructor above.
     */
    public static final Creator<Responsepaytm> CREATOR = new Creator<Responsepaytm>() {
        @Override
        public Responsepaytm createFromParcel(Parcel in) {
            return new Responsepaytm(in);
        }

        @Override
        public Responsepaytm[] newArray(int size) {
            return new Responsepaytm[size];
        }
    };

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public void setCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getOwnerGuid() {
        return ownerGuid;
    }

    public void setOwnerGuid(String ownerGuid) {
        this.ownerGuid = ownerGuid;
    }

    public double getPaytmWalletBalance() {
        return paytmWalletBalance;
    }

    public void setPaytmWalletBalance(double paytmWalletBalance) {
        this.paytmWalletBalance = paytmWalletBalance;
    }

    public String getSsoId() {
        return ssoId;
    }

    public void setSsoId(String ssoId) {
        this.ssoId = ssoId;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getWalletType() {
        return walletType;
    }

    public void setWalletType(String walletType) {
        this.walletType = walletType;
    }

    @Override
    public String toString() {
        return "Responsepaytm{" +
                "amount='" + amount + '\'' +
                ", currencyCode='" + currencyCode + '\'' +
                ", status='" + status + '\'' +
                ", message='" + message + '\'' +
                ", ssoId='" + ssoId + '\'' +
                ", walletType='" + walletType + '\'' +
                ", ownerGuid='" + ownerGuid + '\'' +
                ", paytmWalletBalance=" + paytmWalletBalance +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Mirrors the constructor, so any new field must be appended here and read at the same
     * position there.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(amount);
        dest.writeString(currencyCode);
        dest.writeString(status);
        dest.writeString(message);
        dest.writeString(ssoId);
        dest.writeString(walletType);
        dest.writeString(ownerGuid);
        dest.writeDouble(paytmWalletBalance);
    }
}

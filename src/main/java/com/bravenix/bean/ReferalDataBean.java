/*
 * Carries referral terms (name, user type, trip limit, bonus amount and type, credit rule and
 * expiry) as strings read by Gson, and can be passed between Android components as a Parcelable.
 * All seven fields go through the Parcel in declaration order, and the Parcel constructor must
 * match that order. There is no toString override, so printing an instance shows only the class
 * name and hash.
 */
package com.bravenix.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ReferalDataBean implements Parcelable {

    /**
     * Rebuilds instances through the protected Parcel constructor.
     */
    public static final Creator<ReferalDataBean> CREATOR = new Creator<ReferalDataBean>() {
        @Override
        public ReferalDataBean createFromParcel(Parcel in) {
            return new ReferalDataBean(in);
        }

        @Override
        public ReferalDataBean[] newArray(int size) {
            return new ReferalDataBean[size];
        }
    };
    @SerializedName(value = "name")
    private String name;
    @SerializedName(value = "user_type")
    private String userType;
    /**
     * Numeric-looking values such as the trip limit and bonus amount stay strings, so callers
     * convert them and must handle null or non-numeric text.
     */
    @SerializedName(value = "triplimit")
    private String tripLimit;
    @SerializedName(value = "bonusamt")
    private String bonusAmt;
    @SerializedName(value = "bonustype")
    private String bonusType;
    @SerializedName(value = "credit_apply")
    private String creditApply;
    @SerializedName(value = "expiry_date")
    private String expiryDate;

    /**
     * Sets every field at once, for building an instance without JSON; the no-argument constructor
     * leaves them all null instead.
     */
    public ReferalDataBean(String name, String userType, String tripLimit, String bonusAmt, String bonusType, String creditApply, String expiryDate) {
        this.name = name;
        this.userType = userType;
        this.tripLimit = tripLimit;
        this.bonusAmt = bonusAmt;
        this.bonusType = bonusType;
        this.creditApply = creditApply;
        this.expiryDate = expiryDate;
    }

    /**
     * Reads the seven strings in the order writeToParcel writes them; writeString accepts null, so
     * absent fields come back null.
     */
    protected ReferalDataBean(Parcel in) {
        this.name = in.readString();
        this.userType = in.readString();
        this.tripLimit = in.readString();
        this.bonusAmt = in.readString();
        this.bonusType = in.readString();
        this.creditApply = in.readString();
        this.expiryDate = in.readString();
    }

    public ReferalDataBean() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getBonusAmt() {
        return bonusAmt;
    }

    public String getBonusType() {
        return bonusType;
    }

    public String getCreditApply() {
        return creditApply;
    }

    public String getExpiryDate() {
        return expiryDate;
    }

    public String getName() {
        return name;
    }

    public String getTripLimit() {
        return tripLimit;
    }

    public String getUserType() {
        return userType;
    }

    public void setBonusAmt(String bonusAmt) {
        this.bonusAmt = bonusAmt;
    }

    public void setBonusType(String bonusType) {
        this.bonusType = bonusType;
    }

    public void setCreditApply(String creditApply) {
        this.creditApply = creditApply;
    }

    public void setExpiryDate(String expiryDate) {
        this.expiryDate = expiryDate;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTripLimit(String tripLimit) {
        this.tripLimit = tripLimit;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    /**
     * Adding a field means writing it here and reading it in the Parcel constructor at the same
     * position.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(userType);
        dest.writeString(tripLimit);
        dest.writeString(bonusAmt);
        dest.writeString(bonusType);
        dest.writeString(creditApply);
        dest.writeString(expiryDate);

    }
}

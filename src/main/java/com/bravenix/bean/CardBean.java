/*
 * Carries one payment card's type, number, expiry month, expiry year and cvv2 as strings, mapped
 * to JSON by Gson through the @SerializedName keys; the fields are declared below the accessors,
 * which changes nothing about how they work.
 */
package com.bravenix.bean;

import com.google.gson.annotations.SerializedName;

public class CardBean {
    public String getCvv2() {
        return cvv2;
    }

    public String getExpireMonth() {
        return expireMonth;
    }

    public String getExpireYear() {
        return expireYear;
    }

    public String getNumber() {
        return number;
    }

    public String getType() {
        return type;
    }

    public void setCvv2(String cvv2) {
        this.cvv2 = cvv2;
    }

    public void setExpireMonth(String expireMonth) {
        this.expireMonth = expireMonth;
    }

    public void setExpireYear(String expireYear) {
        this.expireYear = expireYear;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setType(String type) {
        this.type = type;
    }

    @SerializedName("type")
    private String type;
    @SerializedName("number")
    private String number;
    /**
     * Expiry month and year are strings, so a value such as 05 keeps its leading zero exactly as
     * received.
     */
    @SerializedName("expire_month")
    private String expireMonth;
    @SerializedName("expire_year")
    private String expireYear;
    @SerializedName("cvv2")
    private String cvv2;


    @Override
    public String toString() {
        return "CardBean{" +
                "type='" + type + '\'' +
                ", number='" + number + '\'' +
                ", expireMonth='" + expireMonth + '\'' +
                ", expireYear='" + expireYear + '\'' +
                ", cvv2='" + cvv2 + '\'' +
                '}';
    }
}

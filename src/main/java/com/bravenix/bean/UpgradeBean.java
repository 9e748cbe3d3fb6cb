/*
 * Carries the result of an upgrade request as Gson maps it from JSON: the organisation's payment
 * type, a count of payment types, an amount and a request id, on top of what ResponseBean holds.
 * Its members are plain getters, setters and a toString listing the four fields.
 */
package com.bravenix.bean;

import com.google.gson.annotations.SerializedName;

/**
 * Bean class holding the upgrade response data
 */
public class UpgradeBean extends ResponseBean {
    @SerializedName("org_payment_type")
    private String organizationPaymentType;

    /**
     * Primitive fields keep their default of 0 when the JSON lacks the key, so a zero count or
     * amount can also mean the value was absent.
     */
    @SerializedName("payment_type_count")
    private int paymentTypeCount;

    @SerializedName("amount")
    private double amount;

    @SerializedName("request_id")
    private String requestId;


    public double getAmount() {
        return amount;
    }

    public String getOrganizationPaymentType() {
        return organizationPaymentType;
    }

    public int getPaymentTypeCount() {
        return paymentTypeCount;
    }

    public String getRequestId() {
        return requestId;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public void setOrganizationPaymentType(String organizationPaymentType) {
        this.organizationPaymentType = organizationPaymentType;
    }

    public void setPaymentTypeCount(int paymentTypeCount) {
        this.paymentTypeCount = paymentTypeCount;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    @Override
    public String toString() {
        return "UpgradeBean{" +
                "organizationPaymentType='" + organizationPaymentType + '\'' +
                ", paymentTypeCount=" + paymentTypeCount +
                ", amount=" + amount +
                ", requestId='" + requestId + '\'' +
                '}';
    }
}

/*
 * Parsed from the "payu_response" JSON. Both fields are strings, and the error key must keep its
 * mixed case, "error_Message", to be matched.
 */
package com.bravenix.bean;

import com.google.gson.annotations.SerializedName;

/**
 * The PayU payment result handed back as JSON in the "payu_response" extra.
 */
public class PayuPaymentResponse {

    @SerializedName("status")
    private String status;
    @SerializedName("error_Message")
    private String errorMessage;

    public String getStatus() {
        return status;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    /**
     * For logging the status and the error together.
     */
    @Override
    public String toString() {
        return "PayuPaymentResponse{" +
                "status='" + status + '\'' +
                ", errorMessage='" + errorMessage + '\'' +
                '}';
    }
}

/*
 * Save-card result whose status is an int, so a reply without the key parses as 0, which is not
 * the success value.
 */
package com.bravenix.bean;

import com.google.gson.annotations.SerializedName;

/**
 * PayU save-card reply: status 1 on success, else msg tells why.
 */
public class PayuSaveCardBean {

    @SerializedName("status")
    private int status;
    @SerializedName("msg")
    private String msg;

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    /**
     * For logging the status code and message together.
     */
    @Override
    public String toString() {
        return "PayuSaveCardBean{" +
                "status=" + status +
                ", msg='" + msg + '\'' +
                '}';
    }
}

package com.bravenix.bean;

import com.google.gson.annotations.SerializedName;

/**
 * The "payload" object of a push; "rideshare" is "1" for a shared ride.
 */
public class Payload {

    @SerializedName("rideshare")
    private String rideShare;

    public String getRideShare() {
        return rideShare;
    }
}

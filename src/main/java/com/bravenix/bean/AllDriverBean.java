/*
 * Holds one driver entry parsed by Gson: a name, a driver user id, a seater count string, a car
 * type id and a nested LatlongBean object read from the latlong key. Plain getters and setters
 * expose each field.
 */
package com.bravenix.bean;

import com.google.gson.annotations.SerializedName;

public class AllDriverBean {

    @SerializedName("name")
    private String name;
    @SerializedName("driver_userid")
    private String driverUserid;
    /**
     * passenger_seater is kept as a string, so a caller must parse it before doing any arithmetic
     * on it.
     */
    @SerializedName("passenger_seater")
    private String passengerSeater;
    /**
     * Gson builds this object from the nested latlong JSON object, and it stays null when that key
     * is absent.
     */
    @SerializedName("latlong")
    private LatlongBean latlong;
    @SerializedName("car_type_id")
    private String carTypeId;

    public String getName() {
        return name;
    }

    public String getDriverUserid() {
        return driverUserid;
    }

    public String getPassengerSeater() {
        return passengerSeater;
    }

    public LatlongBean getLatlong() {
        return latlong;
    }

    public String getCarTypeId() {
        return carTypeId;
    }


    public void setName(String name) {
        this.name = name;
    }

    public void setDriverUserid(String driverUserid) {
        this.driverUserid = driverUserid;
    }

    public void setPassengerSeater(String passengerSeater) {
        this.passengerSeater = passengerSeater;
    }

    public void setLatlong(LatlongBean latlong) {
        this.latlong = latlong;
    }

    public void setCarTypeId(String carTypeId) {
        this.carTypeId = carTypeId;
    }

    @Override
    public String toString() {
        // latlong prints through LatlongBean's toString. The blank line before the closing brace
        // adds nothing to the output.
        return "AllDriverBean{" +
                "name='" + name + '\'' +
                ", driverUserid='" + driverUserid + '\'' +
                ", passengerSeater='" + passengerSeater + '\'' +
                ", latlong=" + latlong +
                ", carTypeId='" + carTypeId + '\'' +

                '}';
    }
}

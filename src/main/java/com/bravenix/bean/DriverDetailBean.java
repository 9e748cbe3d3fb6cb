/*
 * Top-level Gson model of a nearby-driver lookup response. It holds a status and message, the list
 * of drivers under the "detail" key, the nearest driver's name, id, position and angle, and nested
 * restriction and car-type objects. It is Serializable, so a whole decoded response can be passed
 * on with Java serialization. Getters and setters do no validation or copying; they return and
 * store the caller's references as they are.
 */
package com.bravenix.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Java serialization of an instance also writes the nested Restriction, AllDriverBean, LatlongBean
 * and ResponseBean objects, so it succeeds only if those types are serializable too.
 */
public class DriverDetailBean implements Serializable {

    /**
     * Some fields are public and also have accessors, so code may read or write them either way.
     */
    @SerializedName("response_status")
    public String responseStatus;
    @SerializedName("message")
    public String message;
    @SerializedName("restrictions")
    private Restriction restriction;
    @SerializedName("paytm_minimum_amount")
    public String paytmminimumamount;
    @Expose
    @SerializedName("car_not_available")
    public String carNotavailable;

    /**
     * Gson reads this as an int, leaving 0 when the key is absent and throwing if the value cannot
     * be read as a number.
     */
    @SerializedName("extra_charge_percent")
    public int extraChargePercent;
    /**
     * Initialised to an empty list so that a response without "detail" still yields a usable list.
     * An explicit JSON null, or setAllDriverBeen(null), replaces it with null.
     */
    @SerializedName("detail")
    private List<AllDriverBean> allDriverBeen = new ArrayList<>();

    @SerializedName("near_driver_name")
    private String nearDriverName;

    @SerializedName("angle")
    private String angle;

    @SerializedName("near_driver_userid")
    private String nearDriverUserid;

    /**
     * The field name starts with a capital letter, so the getter and setter are the usual way to
     * reach it; its JSON key is "near_latlong".
     */
    @SerializedName("near_latlong")
    private LatlongBean Latlong;

    @SerializedName("seating_capacity")
    private String seatingCapacity;

    /**
     * The JSON key "carTypeList" is decoded into a single ResponseBean object, not into a Java
     * list.
     */
    @SerializedName("carTypeList")
    private ResponseBean responseBean;


    public List<AllDriverBean> getAllDriverBeen() {
        return allDriverBeen;
    }

    public String getAngle() {
        return angle;
    }

    public String getCarNotavailable() {
        return carNotavailable;
    }

    public int getExtraChargePercent() {
        return extraChargePercent;
    }

    public LatlongBean getLatlong() {
        return Latlong;
    }

    public String getMessage() {
        return message;
    }

    public String getNearDriverName() {
        return nearDriverName;
    }

    public String getNearDriverUserid() {
        return nearDriverUserid;
    }

    public String getPaytmminimumamount() {
        return paytmminimumamount;
    }

    public ResponseBean getResponseBean() {
        return responseBean;
    }

    public String getResponseStatus() {
        return responseStatus;
    }

    public Restriction getRestriction() {
        return restriction;
    }

    public String getSeatingCapacity() {
        return seatingCapacity;
    }


    public void setAllDriverBeen(List<AllDriverBean> allDriverBeen) {
        this.allDriverBeen = allDriverBeen;
    }


    public void setAngle(String angle) {
        this.angle = angle;
    }

    public void setCarNotavailable(String carNotavailable) {
        this.carNotavailable = carNotavailable;
    }


    public void setExtraChargePercent(int extraChargePercent) {
        this.extraChargePercent = extraChargePercent;
    }

    public void setLatlong(LatlongBean latlong) {
        Latlong = latlong;
    }


    public void setMessage(String message) {
        this.message = message;
    }


    public void setNearDriverName(String nearDriverName) {
        this.nearDriverName = nearDriverName;
    }


    public void setNearDriverUserid(String nearDriverUserid) {
        this.nearDriverUserid = nearDriverUserid;
    }

    public void setPaytmminimumamount(String paytmminimumamount) {
        this.paytmminimumamount = paytmminimumamount;
    }

    public void setResponseBean(ResponseBean responseBean) {
        this.responseBean = responseBean;
    }

    public void setResponseStatus(String responseStatus) {
        this.responseStatus = responseStatus;
    }

    public void setRestriction(Restriction restriction) {
        this.restriction = restriction;
    }

    public void setSeatingCapacity(String seatingCapacity) {
        this.seatingCapacity = seatingCapacity;
    }

    /**
     * Prints every field, with the driver list and the nested objects rendered by their own
     * toString.
     */
    @Override
    public String toString() {
        return "DriverDetailBean{" +
                "responseStatus='" + responseStatus + '\'' +
                ", message='" + message + '\'' +
                ", restriction=" + restriction +
                ", paytmminimumamount='" + paytmminimumamount + '\'' +
                ", carNotavailable='" + carNotavailable + '\'' +
                ", extraChargePercent=" + extraChargePercent +
                ", allDriverBeen=" + allDriverBeen +
                ", nearDriverName='" + nearDriverName + '\'' +
                ", angle='" + angle + '\'' +
                ", nearDriverUserid='" + nearDriverUserid + '\'' +
                ", Latlong=" + Latlong +
                ", seatingCapacity='" + seatingCapacity + '\'' +
                ", responseBean=" + responseBean +
                '}';
    }
}

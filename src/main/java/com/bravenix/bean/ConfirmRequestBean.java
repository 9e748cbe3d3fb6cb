/*
 * Holds the fields of a request and its confirmation as Gson maps them from JSON: ids, current and
 * destination coordinates, amount, push type, payload, alternate routes and payment details. Every
 * value except one is kept as a string, coordinates and amount included, so callers parse them,
 * and the single int field defaults to 0. Getters return the stored objects themselves, so
 * changing a returned list changes the bean.
 */
package com.bravenix.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ConfirmRequestBean extends ResponseBean
{

    /**
     * Two separate JSON keys, "request_id" here and "requestid" further down, fill two distinct
     * fields; reading one never sees a value sent under the other key.
     */
    @SerializedName("request_id")
    public String requestId ;

    @Expose
    @SerializedName("driver_id")
    public String  driverId ;


    @SerializedName("lat")
    private String  lat ;


    @SerializedName("long")
    private String lng ;

    @SerializedName("angle")
    private String  angle ;


    @SerializedName("destination_address")
    private String destinationAddress ;


    @SerializedName("dest_lon")
    private String  destLon ;


    @SerializedName("dest_lat")
    private String  destLat ;


    /**
     * Kept as text exactly as sent; converting it to a number is left to callers, which must
     * handle null and non-numeric values.
     */
    @SerializedName("amount")
    private String amount ;



    @Expose
    @SerializedName("rideshare")
    public String  rideshare ;


    @SerializedName("driver_userid")
    public String driverUserId ;

    @SerializedName("requestid")
    public String  requestID ;


    @SerializedName("pushtype")
    public String pushtype ;


    @SerializedName("payload")
    private Payload payload;


    /**
     * Filled from the "alternate_route_detail" array; it stays null when that key is absent rather
     * than becoming an empty list.
     */
    @SerializedName("alternate_route_detail")
    private ArrayList<Route> routes ;

    @SerializedName("transaction_url")
    private String  paymentTransactionUrl ;


    @SerializedName("gtpay_cust_id")
    private String  gtpaycustid ;


    @SerializedName("gtpay_cust_name")
    private String gtpaycustname ;

    @SerializedName("payment_currency")
    private String transactionCurrency ;

    private int netRoundPaymentAmount ;


    @SerializedName("request_type")
    private String requestType ;

    public String getAmount()
    {
        return amount ;
    }

    public String getAngle()
    {
        return angle ;
    }

    public String getDestLat()
    {
        return destLat ;
    }

    public String getDestLon()
    {
        return destLon ;
    }

    public String getDestinationAddress()
    {
        return destinationAddress ;
    }

    public String getDriverUserId()
    {
        return driverUserId ;
    }

    public String getGtpaycustid()
    {
        return gtpaycustid ;
    }

    public String getGtpaycustname()
    {
        return gtpaycustname ;
    }

    public String getLat()
    {
        return lat ;
    }

    public String getLng()
    {
        return lng ;
    }

    public int getNetRoundPaymentAmount()
    {
        return netRoundPaymentAmount ;
    }

    public Payload getPayload()
    {
        return payload ;
    }

    public String getPaymentTransactionUrl()
    {
        return paymentTransactionUrl ;
    }

    public String getPushtype()
    {
        return pushtype ;
    }

    /**
     * Returns the "requestid" value; getRequestId below returns the separate "request_id" value,
     * and the two method names differ only in letter case.
     */
    public String getRequestID()
    {
        return requestID ;
    }

    public String getRequestId()
    {
        return requestId ;
    }

    public String getRequestType()
    {
        return requestType ;
    }

    /**
     * Returns the stored list itself, not a copy, so adding or removing routes through it changes
     * this bean.
     */
    public ArrayList<Route> getRoutes()
    {
        return routes ;
    }

    public String getTransactionCurrency()
    {
        return transactionCurrency ;
    }

    public void setAmount(String amount)
    {
        this.amount = amount ;
    }

    public void setAngle(String angle)
    {
        this.angle = angle ;
    }

    public void setDestLat(String destLat)
    {
        this.destLat = destLat ;
    }

    public void setDestLon(String destLon)
    {
        this.destLon = destLon ;
    }

    public void setDestinationAddress(String destinationAddress)
    {
        this.destinationAddress = destinationAddress ;
    }

    public void setDriverUserId(String driverUserId)
    {
        this.driverUserId = driverUserId ;
    }

    public void setGtpaycustid(String gtpaycustid)
    {
        this.gtpaycustid = gtpaycustid ;
    }

    public void setGtpaycustname(String gtpaycustname)
    {
        this.gtpaycustname = gtpaycustname ;
    }

    public void setLat(String lat)
    {
        this.lat = lat ;
    }

    public void setLng(String lng)
    {
        this.lng = lng ;
    }

    public void setNetRoundPaymentAmount(int netRoundPaymentAmount)
    {
        this.netRoundPaymentAmount = netRoundPaymentAmount ;
    }

    public void setPayload(Payload payload)
    {
        this.payload = payload ;
    }

    public void setPaymentTransactionUrl(String paymentTransactionUrl)
    {
        this.paymentTransactionUrl = paymentTransactionUrl ;
    }

    public void setPushtype(String pushtype)
    {
        this.pushtype = pushtype ;
    }

    public void setRequestID(String requestID)
    {
        this.requestID = requestID ;
    }

    public void setRequestId(String requestId)
    {
        this.requestId = requestId ;
    }

    public void setRequestType(String requestType)
    {
        this.requestType = requestType ;
    }

    public void setRoutes(ArrayList<Route> routes)
    {
        this.routes = routes ;
    }

    public void setTransactionCurrency(String transactionCurrency)
    {
        this.transactionCurrency = transactionCurrency ;
    }


    

    @Override
    public String toString()
    {
        // Prints every field of this class except payload and does not call super.toString(), so
        // nothing inherited from ResponseBean appears.
        return "ConfirmRequestBean{" + "requestID='" + requestID + '\'' + ", pushtype='" + pushtype + '\'' + ", requestId='" + requestId + '\'' + ", driverUserId='" + driverUserId + '\'' + ", driverId='" + driverId + '\'' + ", lat='" + lat + '\'' + ", lng='" + lng + '\'' + ", angle='" + angle + '\'' + ", destinationAddress='" + destinationAddress + '\'' + ", destLon='" + destLon + '\'' + ", destLat='" + destLat + '\'' + ", amount='" + amount + '\'' + ", rideshare='" + rideshare + '\'' + ", paymentTransactionUrl='" + paymentTransactionUrl + '\'' + ", gtpaycustid='" + gtpaycustid + '\'' + ", gtpaycustname='" + gtpaycustname + '\'' + ", transactionCurrency='" + transactionCurrency + '\'' + ", netRoundPaymentAmount=" + netRoundPaymentAmount + ", requestType='" + requestType + '\'' + ", routes=" + routes + '}' ;
    }
}

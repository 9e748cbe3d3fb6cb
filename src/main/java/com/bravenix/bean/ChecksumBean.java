/*
 * Carries a checksum reply with its status and message, mapped by Gson from their JSON keys; it is
 * Serializable, so all three public fields are kept when the object is serialized.
 */
package com.bravenix.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ChecksumBean implements Serializable
{

    @SerializedName("message")
    public String  message ;


    @SerializedName("response_status")
    public String responseStatus ;


    @SerializedName("paytmChecksum")
    public String  paytmChecksum ;

    public String getMessage()
    {
        return message ;
    }

    public String getPaytmChecksum()
    {
        return paytmChecksum ;
    }

    public String getResponseStatus()
    {
        return responseStatus ;
    }

    public void setMessage(String message)
    {
        this.message = message ;
    }

    public void setPaytmChecksum(String paytmChecksum)
    {
        this.paytmChecksum = paytmChecksum ;
    }

    public void setResponseStatus(String responseStatus)
    {
        this.responseStatus = responseStatus ;
    }

    @Override
    public String toString()
    {
        // The checksum value is left out, so logging this object shows only status and message.
        return "ChecksumBean{" + "responseStatus='" + responseStatus + '\'' + ", message='" + message + '\'' + '}' ;
    }
}

/*
 * Describes a payment card, its brand, last digits, card id, payment type and the owning user and
 * organization keys, mapped from JSON by Gson and passed between components as a Parcelable. The
 * only constructor reads from a Parcel and is protected, so there is no public constructor. All
 * values are strings, the card digits included.
 */
package com.bravenix.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class DefaultCardBean implements Parcelable
{

    @SerializedName("card_brand")
    private String  cardBrand ;
    @SerializedName("user_organization_key")
    private String  userOrganizationKey ;
    @SerializedName("userid")
    private String  userid ;
    @SerializedName("payment_type")
    private String  paymentType ;
    @SerializedName("last_digit")
    private String  lastDigit ;
    @SerializedName("card_id")
    private String  cardId ;



    /**
     * The order is userOrganizationKey, userid, paymentType, lastDigit, cardId, cardBrand;
     * cardBrand is read last even though it is declared first, and writeToParcel follows the same
     * sequence.
     */
    protected DefaultCardBean(Parcel in)
    {
        userOrganizationKey = in.readString() ;
        userid = in.readString() ;
        paymentType = in.readString() ;
        lastDigit = in.readString() ;
        cardId = in.readString() ;
        cardBrand = in.readString() ;
    }

    /**
     * Both overridden methods delegate to named helpers; newArray hands back an array of nulls
     * sized for the framework to fill.
     */
    public static final Creator<DefaultCardBean>  CREATOR =new Creator<DefaultCardBean>()
    {
        public DefaultCardBean createDefaultCardBean(Parcel in)
        {
            return new DefaultCardBean(in) ;
        }

        public DefaultCardBean[] createDefaultCardBeanArray(int size)
        {
            return new DefaultCardBean[size] ;
        }

        @Override
        public DefaultCardBean createFromParcel(Parcel in)
        {
            return createDefaultCardBean(in) ;
        }

        @Override
        public DefaultCardBean[] newArray(int size)
        {
            return createDefaultCardBeanArray(size) ;
        }
    } ;

    public String getCardBrand()
    {
        return cardBrand ;
    }

    public String getCardId()
    {
        return cardId ;
    }

    /**
     * Returned as the string sent in JSON, so leading zeros in the digits are kept.
     */
    public String getLastDigit()
    {
        return lastDigit ;
    }

    public String getPaymentType()
    {
        return paymentType ;
    }

    public String getUserOrganizationKey()
    {
        return userOrganizationKey ;
    }

    public String getUserid()
    {
        return userid ;
    }

    public void setCardBrand(String cardBrand)
    {
        this.cardBrand = cardBrand ;
    }

    public void setCardId(String cardId)
    {
        this.cardId = cardId ;
    }

    public void setLastDigit(String lastDigit)
    {
        this.lastDigit = lastDigit ;
    }

    public void setPaymentType(String paymentType)
    {
        this.paymentType = paymentType ;
    }

    public void setUserOrganizationKey(String userOrganizationKey)
    {
        this.userOrganizationKey = userOrganizationKey ;
    }

    public void setUserid(String userid)
    {
        this.userid = userid ;
    }

    @Override
    public String toString()
    {
        // Includes all six fields, userid and the card digits among them, so its output carries
        // those values wherever it is logged.
        return "DefaultCardBean{" + "cardBrand='" + cardBrand + '\'' + ", userOrganizationKey='" + userOrganizationKey + '\'' + ", userid='" + userid + '\'' + ", paymentType='" + paymentType + '\'' + ", lastDigit='" + lastDigit + '\'' + ", cardId='" + cardId + '\'' + '}' ;
    }

    @Override
    public int describeContents()
    {
        return 0 ;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(userOrganizationKey) ;
        dest.writeString(userid) ;
        dest.writeString(paymentType) ;
        dest.writeString(lastDigit) ;
        dest.writeString(cardId) ;
        dest.writeString(cardBrand) ;
    }
}

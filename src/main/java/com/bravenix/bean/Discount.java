/*
 * Holds one discount as three strings, name, detail and value, mapped by Gson from the "discount_"
 * keys and parcelled in declaration order.
 */
package com.bravenix.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Discount implements Parcelable
{

    /**
     * Each field keeps its JSON value as text; discountValue in particular is not parsed, so a
     * caller computing with it must convert it and handle null.
     */
    @SerializedName("discount_name")
    private String discountName ;
    @SerializedName("discount_detail")
    private String discountDetail ;
    @SerializedName("discount_value")
    private String discountValue ;



    /**
     * Protected and the only constructor, so outside the package and its subclasses no constructor
     * is callable; CREATOR builds instances from a Parcel.
     */
    protected Discount(Parcel in)
    {
        discountName = in.readString() ;
        discountDetail = in.readString() ;
        discountValue = in.readString() ;
    }

    public static final Creator<Discount>  CREATOR =new Creator<Discount>()
    {
        public Discount createDiscount(Parcel in)
        {
            return new Discount(in) ;
        }

        public Discount[] createDiscountArray(int size)
        {
            return new Discount[size] ;
        }

        @Override
        public Discount createFromParcel(Parcel in)
        {
            return createDiscount(in) ;
        }

        @Override
        public Discount[] newArray(int size)
        {
            return createDiscountArray(size) ;
        }
    } ;

    @Override
    public int describeContents()
    {
        return 0 ;
    }

    public String getDiscountDetail()
    {
        return discountDetail ;
    }

    public String getDiscountName()
    {
        return discountName ;
    }

    public String getDiscountValue()
    {
        return discountValue ;
    }

    public void setDiscountDetail(String discountDetail)
    {
        this.discountDetail = discountDetail ;
    }

    public void setDiscountName(String discountName)
    {
        this.discountName = discountName ;
    }

    public void setDiscountValue(String discountValue)
    {
        this.discountValue = discountValue ;
    }

    @Override
    public String toString()
    {
        return "Discount{" + "discountName='" + discountName + '\'' + ", discountDetail='" + discountDetail + '\'' + ", discountValue='" + discountValue + '\'' + '}' ;
    }

    /**
     * Writes name, detail and value in the same order the constructor reads them; a null string is
     * written as a null marker and read back as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(discountName) ;
        dest.writeString(discountDetail) ;
        dest.writeString(discountValue) ;
    }
}

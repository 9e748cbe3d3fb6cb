/*
 * Holds two lists of charge entries, per-distance and per-time, filled by Gson from the "kmcharge"
 * and "timecharge" keys and moved between Android components as a Parcelable. The Parcel
 * constructor and writeToParcel must handle the lists in the same order, timeCharge first and then
 * kmCharge.
 */
package com.bravenix.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Charges implements Parcelable
{
    @SerializedName("kmcharge")
    private List<KmCharge>  kmCharge ;
    @SerializedName("timecharge")
    private List<TimeCharge>  timeCharge ;


    /**
     * The read order mirrors writeToParcel; swapping these two lines would decode each list with
     * the other element type's CREATOR.
     */
    protected Charges(Parcel in)
    {
        timeCharge = in.createTypedArrayList(TimeCharge.CREATOR);
        kmCharge =in.createTypedArrayList(KmCharge.CREATOR);
    }

    public static final Creator<Charges>  CREATOR =new Creator<Charges>()
    {
        public Charges createCharges(Parcel in)
        {
            return new Charges(in);
        }

        public Charges[] createChargesArray(int size)
        {
            return new Charges[size];
        }

        @Override
        public Charges createFromParcel(Parcel in)
        {
            return createCharges(in);
        }

        @Override
        public Charges[] newArray(int size)
        {
            return createChargesArray(size);
        }
    };


    @Override
    public int describeContents()
    {
        return 0 ;
    }

    public List<KmCharge> getKmCharge()
    {
        return kmCharge;
    }

    public List<TimeCharge> getTimeCharge()
    {
        return timeCharge;
    }

    public void setKmCharge(List<KmCharge> kmCharge)
    {
        this.kmCharge = kmCharge;
    }

    public void setTimeCharge(List<TimeCharge> timeCharge)
    {
        this.timeCharge = timeCharge;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // A null list is written as a length of -1 and read back as null, so an absent list
        // survives the round trip as null.
        dest.writeTypedList(timeCharge);
        dest.writeTypedList(kmCharge);
    }
}

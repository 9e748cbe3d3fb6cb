/*
 * Holds a date entry as strings, a date, a time and a comparison date, plus today's date and two
 * flags, selected and whether to set GMT; it has no Gson mapping and moves between components as a
 * Parcelable. The no-argument constructor leaves all strings null and both flags false.
 */
package com.bravenix.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class DateBean implements Parcelable
{

    private String  compareDate ;

    private String date ;

    private String time ;

    private boolean isSelected ;

    private boolean isToSetGmt ;

    private String todayDate ;

    public DateBean()
    {
    }

    /**
     * Reads in the order date, time, compareDate, isSelected, isToSetGmt, todayDate, which differs
     * from the declaration order; writeToParcel must keep exactly this sequence or values land in
     * the wrong fields.
     */
    protected DateBean(Parcel in)
    {
        date = in.readString() ;
        time = in.readString() ;
        compareDate = in.readString() ;
        // Each flag is stored as a single byte; 1 becomes true and 0 false.
        isSelected = in.readByte() != 0 ;
        isToSetGmt = in.readByte() != 0 ;
        todayDate = in.readString() ;
    }

    /**
     * createFromParcel and newArray only forward to the two helper methods; newArray returns an
     * array of nulls for the framework to fill.
     */
    public static final Creator<DateBean>  CREATOR =new Creator<DateBean>()
    {
        public DateBean createDateBean(Parcel in)
        {
            return new DateBean(in) ;
        }

        public DateBean[] createDateBeanArray(int size)
        {
            return new DateBean[size] ;
        }

        @Override
        public DateBean createFromParcel(Parcel in)
        {
            return createDateBean(in) ;
        }

        @Override
        public DateBean[] newArray(int size)
        {
            return createDateBeanArray(size) ;
        }
    } ;

    public String getCompareDate()
    {
        return compareDate ;
    }

    public String getDate()
    {
        return date ;
    }

    public String getTime()
    {
        return time ;
    }

    public String getTodayDate()
    {
        return todayDate ;
    }

    public boolean isSelected()
    {
        return isSelected ;
    }

    public boolean isToSetGmt()
    {
        return isToSetGmt ;
    }

    public void setCompareDate(String compareDate)
    {
        this.compareDate = compareDate ;
    }

    public void setDate(String date)
    {
        this.date = date ;
    }

    public void setSelected(boolean selected)
    {
        isSelected = selected ;
    }

    public void setTime(String time)
    {
        this.time = time ;
    }

    public void setToSetGmt(boolean toSetGmt)
    {
        isToSetGmt = toSetGmt ;
    }

    public void setTodayDate(String todayDate)
    {
        this.todayDate = todayDate ;
    }

    @Override
    public String toString()
    {
        return "DateBean{" + "date='" + date + '\'' + ", time='" + time + '\'' + ", compareDate='" + compareDate + '\'' + ", isSelected=" + isSelected + ", isToSetGmt=" + isToSetGmt + ", todayDate='" + todayDate + '\'' + '}' ;
    }

    @Override
    public int describeContents()
    {
        return 0 ;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(date) ;
        dest.writeString(time) ;
        dest.writeString(compareDate) ;
        dest.writeByte((byte) (isSelected ? 1 : 0)) ;
        dest.writeByte((byte) (isToSetGmt ? 1 : 0)) ;
        // todayDate goes last, after the two flag bytes, matching the constructor.
        dest.writeString(todayDate) ;
    }
}

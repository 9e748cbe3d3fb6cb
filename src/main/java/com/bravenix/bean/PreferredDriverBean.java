/*
 * Models a server reply about preferred drivers: status and message, a scheduling flag, a
 * threshold time, a list of DriverDetail entries and area-based pricing values, all mapped from
 * snake_case JSON keys by Gson. The same data can be passed between Android components through
 * Parcelable, where writeToParcel and the Parcel constructor must walk the fields in one fixed
 * order. Flags and the percentage arrive as strings, so callers parse or compare them themselves.
 */
package com.bravenix.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PreferredDriverBean implements Parcelable {

    /**
     * Required by Parcelable; builds instances through the protected Parcel constructor.
     */
    public static final Creator<PreferredDriverBean> CREATOR = new Creator<PreferredDriverBean>() {
        @Override
        public PreferredDriverBean createFromParcel(Parcel in) {
            return new PreferredDriverBean(in);
        }

        @Override
        public PreferredDriverBean[] newArray(int size) {
            return new PreferredDriverBean[size];
        }
    };
    @SerializedName(value = "response_status")
    private String responseStatus;
    @SerializedName(value = "message")
    private String message;
    @SerializedName(value = "is_preferred_scheduled")
    private String isPreferredSchedule;
    /**
     * Primitive int, so a reply without "preferred_threshold_time" leaves it at 0 rather than
     * null.
     */
    @SerializedName(value = "preferred_threshold_time")
    private int preferredThresholdTime;
    /**
     * Entries are parcelled with writeTypedList, so DriverDetail must be Parcelable and expose a
     * CREATOR; the list is null when the JSON has no "detail" key.
     */
    @SerializedName(value = "detail")
    private List<DriverDetail> driverDetailList;
    @SerializedName(value = "area_specific")
    private String areaSpecific;
    @SerializedName(value = "area_price_percent")
    private String areaSpecificPricePercent;

    /**
     * Order must mirror writeToParcel: three strings, the int, the typed list, then the two area
     * strings. Reading one field out of step would shift every later value.
     */
    protected PreferredDriverBean(Parcel in) {
        this.responseStatus = in.readString();
        this.message = in.readString();
        this.isPreferredSchedule = in.readString();
        this.preferredThresholdTime = in.readInt();
        // createTypedArrayList returns null when a null list was written, because writeTypedList
        // records a length of -1 for it, so a null list stays null across the parcel.
        this.driverDetailList = in.createTypedArrayList(DriverDetail.CREATOR);
        this.areaSpecific = in.readString();
        this.areaSpecificPricePercent = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getAreaSpecific() {
        return areaSpecific;
    }

    public String getAreaSpecificPricePercent() {
        return areaSpecificPricePercent;
    }

    public List<DriverDetail> getDriverDetailList() {
        return driverDetailList;
    }

    public String getIsPreferredSchedule() {
        return isPreferredSchedule;
    }

    public String getMessage() {
        return message;
    }

    public int getPreferredThresholdTime() {
        return preferredThresholdTime;
    }

    public String getResponseStatus() {
        return responseStatus;
    }

    public void setAreaSpecific(String areaSpecific) {
        this.areaSpecific = areaSpecific;
    }

    public void setAreaSpecificPricePercent(String areaSpecificPricePercent) {
        this.areaSpecificPricePercent = areaSpecificPricePercent;
    }

    public void setDriverDetailList(List<DriverDetail> driverDetailList) {
        this.driverDetailList = driverDetailList;
    }

    public void setIsPreferredSchedule(String isPreferredSchedule) {
        this.isPreferredSchedule = isPreferredSchedule;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setPreferredThresholdTime(int preferredThresholdTime) {
        this.preferredThresholdTime = preferredThresholdTime;
    }

    public void setResponseStatus(String responseStatus) {
        this.responseStatus = responseStatus;
    }

    @Override
    public String toString() {
        return "PreferredDriverBean{" +
                "responseStatus='" + responseStatus + '\'' +
                ", message='" + message + '\'' +
                ", isPreferredSchedule='" + isPreferredSchedule + '\'' +
                ", preferredThresholdTime=" + preferredThresholdTime +
                ", driverDetailList=" + driverDetailList +
                ", areaSpecific='" + areaSpecific + '\'' +
                ", areaSpecificPricePercent='" + areaSpecificPricePercent + '\'' +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(responseStatus);
        dest.writeString(message);
        dest.writeString(isPreferredSchedule);
        dest.writeInt(preferredThresholdTime);
        // Each element is written through its own writeToParcel after the element count; a null
        // list is recorded as -1.
        dest.writeTypedList(driverDetailList);
        dest.writeString(areaSpecific);
        dest.writeString(areaSpecificPricePercent);
    }

}

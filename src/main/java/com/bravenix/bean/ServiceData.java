/*
 * Holds a pricing and service reply: status text, a date and slab values as strings, plus lists of
 * car details, other services and tax entries, all parsed by Gson from each @SerializedName key.
 * As a Parcelable, its protected constructor and writeToParcel must agree on one sequence. That
 * sequence is seven strings, then the three typed lists, then requiredRoundTripKm and cancelTime.
 * Those last two are written after the lists even though they are declared before them.
 */
package com.bravenix.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ServiceData implements Parcelable {

    public static final Creator<ServiceData> CREATOR = new Creator<ServiceData>() {
        @Override
        public ServiceData createFromParcel(Parcel in) {
            return new ServiceData(in);
        }

        @Override
        public ServiceData[] newArray(int size) {
            return new ServiceData[size];
        }
    };

    /**
     * No field has an initializer, so anything absent from the JSON stays null, including the
     * three lists.
     */
    @SerializedName("response_status")
    private String responseStatus;
    @SerializedName("message")
    private String message;
    @SerializedName("today_date")
    private String todayDate;
    /**
     * The slab and day-count values are Strings, so any day arithmetic needs parsing first. The
     * caller must handle empty or non-numeric text.
     */
    @SerializedName("slab_time_slot")
    private String slabTimeSlot;
    @SerializedName("slab_start_day_count")
    private String slabStartDayCount;
    @SerializedName("slab_end_day_count")
    private String slabEndDayCount;
    @SerializedName("rule_price_id")
    private String rulePriceId;
    @SerializedName("required_round_trip_km")
    private String requiredRoundTripKm;
    @SerializedName("cancel_time")
    private String cancelTime;
    /**
     * Each list's element class supplies its own CREATOR, which createTypedArrayList uses to
     * rebuild the entries.
     */
    @SerializedName("car_detail")
    private List<CarDetailBean> carDetailBean;
    @SerializedName("other_services")
    private List<OtherServices> otherServices;
    @SerializedName("tax_data")
    private List<TaxData> taxDataList;

    /**
     * Mirrors writeToParcel exactly. Reading cancelTime before the lists, for instance, would pull
     * a list-size prefix where a string belongs and corrupt every later value.
     */
    protected ServiceData(Parcel in) {
        responseStatus = in.readString();
        message = in.readString();
        todayDate = in.readString();
        slabTimeSlot = in.readString();
        slabStartDayCount = in.readString();
        slabEndDayCount = in.readString();
        rulePriceId = in.readString();
        // A list written as null comes back null, and an empty list comes back empty, so the
        // receiver sees the same nullness as the sender.
        carDetailBean = in.createTypedArrayList(CarDetailBean.CREATOR);
        otherServices = in.createTypedArrayList(OtherServices.CREATOR);
        taxDataList = in.createTypedArrayList(TaxData.CREATOR);
        requiredRoundTripKm = in.readString();
        cancelTime = in.readString();
    }

    public String getCancelTime() {
        return cancelTime;
    }

    public void setCancelTime(String cancelTime) {
        this.cancelTime = cancelTime;
    }

    public List<CarDetailBean> getCarDetailBean() {
        return carDetailBean;
    }

    public void setCarDetailBean(List<CarDetailBean> carDetailBean) {
        this.carDetailBean = carDetailBean;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public List<OtherServices> getOtherServices() {
        return otherServices;
    }

    public void setOtherServices(List<OtherServices> otherServices) {
        this.otherServices = otherServices;
    }

    public String getRequiredRoundTripKm() {
        return requiredRoundTripKm;
    }

    public void setRequiredRoundTripKm(String requiredRoundTripKm) {
        this.requiredRoundTripKm = requiredRoundTripKm;
    }

    public String getResponseStatus() {
        return responseStatus;
    }

    public void setResponseStatus(String responseStatus) {
        this.responseStatus = responseStatus;
    }

    public String getRulePriceId() {
        return rulePriceId;
    }

    public void setRulePriceId(String rulePriceId) {
        this.rulePriceId = rulePriceId;
    }

    public String getSlabEndDayCount() {
        return slabEndDayCount;
    }

    public void setSlabEndDayCount(String slabEndDayCount) {
        this.slabEndDayCount = slabEndDayCount;
    }

    public String getSlabStartDayCount() {
        return slabStartDayCount;
    }

    public void setSlabStartDayCount(String slabStartDayCount) {
        this.slabStartDayCount = slabStartDayCount;
    }

    public String getSlabTimeSlot() {
        return slabTimeSlot;
    }

    public void setSlabTimeSlot(String slabTimeSlot) {
        this.slabTimeSlot = slabTimeSlot;
    }

    public List<TaxData> getTaxDataList() {
        return taxDataList;
    }

    public void setTaxDataList(List<TaxData> taxDataList) {
        this.taxDataList = taxDataList;
    }

    public String getTodayDate() {
        return todayDate;
    }

    public void setTodayDate(String todayDate) {
        this.todayDate = todayDate;
    }

    /**
     * Returns 0 because no file descriptors are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * A new field appended here must be read at the same position at the end of the constructor.
     * flags is ignored.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(responseStatus);
        dest.writeString(message);
        dest.writeString(todayDate);
        dest.writeString(slabTimeSlot);
        dest.writeString(slabStartDayCount);
        dest.writeString(slabEndDayCount);
        dest.writeString(rulePriceId);
        dest.writeTypedList(carDetailBean);
        dest.writeTypedList(otherServices);
        dest.writeTypedList(taxDataList);
        dest.writeString(requiredRoundTripKm);
        dest.writeString(cancelTime);
    }


}

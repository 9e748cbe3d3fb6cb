/*
 * Holds a server reply that Gson fills using the JSON key in each @SerializedName, and passes it
 * between Android components as a Parcelable. The Parcel constructor and writeToParcel are a pair:
 * both handle the same nineteen values in one fixed sequence, and that sequence is not the
 * declaration order. Any field added or moved must therefore change in both places at the same
 * position. ReviewBean extends this class to add a review list on top of these fields.
 */
package com.bravenix.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class ResponseBean implements Parcelable {

    /**
     * Parcelable requires this public static CREATOR. createFromParcel passes the Parcel to the
     * protected constructor, and newArray returns an array of nulls of the requested size.
     */
    public static final Creator<ResponseBean> CREATOR = new Creator<ResponseBean>() {
        @Override
        public ResponseBean createFromParcel(Parcel in) {
            return new ResponseBean(in);
        }

        @Override
        public ResponseBean[] newArray(int size) {
            return new ResponseBean[size];
        }
    };

    @SerializedName("response_status")
    public String responseStatus;
    @SerializedName("message")
    public String message;
    @SerializedName("time_format")
    public String timeFormat;
    /**
     * areaSpecific, areaPricepercent and code are ints, so a key missing from the JSON leaves 0,
     * the same value as a 0 the server sent.
     */
    @SerializedName("area_specific")
    public int areaSpecific;
    @SerializedName("area_price_percent")
    public int areaPricepercent;
    @SerializedName("code")
    public int code;
    @SerializedName("country")
    private String country;
    @SerializedName("distance_measurement")
    private String distanceMeasurement;
    @SerializedName("country_currency")
    private String countryCurrency;
    @Expose
    @SerializedName("field_label")
    private String fieldLabel;
    @Expose
    @SerializedName("field_key")
    private String fieldKey;
    @Expose
    @SerializedName("field_value")
    private String fieldValue;
    @Expose
    @SerializedName("employee_id")
    private String employeeId;
    @Expose
    @SerializedName("status")
    private String status;
    @SerializedName("total_credits")
    private String totalCredits;
    @SerializedName("schedule_type")
    private String scheduleType;
    @SerializedName("schedule_on_demand_request_id")
    private String scheduleOnDemandRequestId;

    /**
     * Both lists start empty when the no-argument constructor runs. The Parcel constructor
     * replaces them with the result of createTypedArrayList, which is null if a null list was
     * written.
     */
    @SerializedName("PaymentType")
    public List<PaymentTypeBean> paymentTypeBeanList = new ArrayList<>();
    @SerializedName("carType")
    private List<CarListBean> carListBeen = new ArrayList<>();

    public ResponseBean() {
    }

    /**
     * Reads in exactly the order writeToParcel wrote. One mismatch shifts every later read:
     * reading code before carListBeen, for example, would take the list's size prefix as code.
     */
    protected ResponseBean(Parcel in) {
        responseStatus = in.readString();
        message = in.readString();
        timeFormat = in.readString();
        areaSpecific = in.readInt();
        areaPricepercent = in.readInt();
        country = in.readString();
        distanceMeasurement = in.readString();
        countryCurrency = in.readString();
        fieldLabel = in.readString();
        fieldKey = in.readString();
        fieldValue = in.readString();
        // status is read before employeeId, the reverse of their declaration order, to match the
        // write sequence.
        status = in.readString();
        employeeId = in.readString();
        // carListBeen sits between the strings and code in the stream, and paymentTypeBeanList
        // comes after code. Each list uses its element class's CREATOR to rebuild its items.
        carListBeen = in.createTypedArrayList(CarListBean.CREATOR);
        code = in.readInt();
        paymentTypeBeanList = in.createTypedArrayList(PaymentTypeBean.CREATOR);
        totalCredits = in.readString();
        scheduleType = in.readString();
        scheduleOnDemandRequestId = in.readString();
    }

    public int getAreaPricepercent() {
        return areaPricepercent;
    }

    public void setAreaPricepercent(int areaPricepercent) {
        this.areaPricepercent = areaPricepercent;
    }

    public int getAreaSpecific() {
        return areaSpecific;
    }

    public void setAreaSpecific(int areaSpecific) {
        this.areaSpecific = areaSpecific;
    }

    public List<CarListBean> getCarListBeen() {
        return carListBeen;
    }

    /**
     * Stores the caller's list itself, so later changes to that list show through this bean. A
     * null passed here is written as a null list and rebuilt as null, not as an empty list.
     */
    public void setCarListBeen(List<CarListBean> carListBeen) {
        this.carListBeen = carListBeen;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getCountryCurrency() {
        return countryCurrency;
    }

    public void setCountryCurrency(String countryCurrency) {
        this.countryCurrency = countryCurrency;
    }

    public String getDistanceMeasurement() {
        return distanceMeasurement;
    }

    public void setDistanceMeasurement(String distanceMeasurement) {
        this.distanceMeasurement = distanceMeasurement;
    }

    public String getEmployeeId() {
        return employeeId;
    }

    public void setEmployeeId(String employeeId) {
        this.employeeId = employeeId;
    }

    public String getFieldKey() {
        return fieldKey;
    }

    public void setFieldKey(String fieldKey) {
        this.fieldKey = fieldKey;
    }

    public String getFieldLabel() {
        return fieldLabel;
    }

    public void setFieldLabel(String fieldLabel) {
        this.fieldLabel = fieldLabel;
    }

    public String getFieldValue() {
        return fieldValue;
    }

    public void setFieldValue(String fieldValue) {
        this.fieldValue = fieldValue;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public List<PaymentTypeBean> getPaymentTypeBeanList() {
        return paymentTypeBeanList;
    }

    public void setPaymentTypeBeanList(List<PaymentTypeBean> paymentTypeBeanList) {
        this.paymentTypeBeanList = paymentTypeBeanList;
    }

    public String getResponseStatus() {
        return responseStatus;
    }

    public void setResponseStatus(String responseStatus) {
        this.responseStatus = responseStatus;
    }

    public String getScheduleOnDemandRequestId() {
        return scheduleOnDemandRequestId;
    }

    public void setScheduleOnDemandRequestId(String scheduleOnDemandRequestId) {
        this.scheduleOnDemandRequestId = scheduleOnDemandRequestId;
    }

    public String getScheduleType() {
        return scheduleType;
    }

    public void setScheduleType(String scheduleType) {
        this.scheduleType = scheduleType;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getTimeFormat() {
        return timeFormat;
    }

    public void setTimeFormat(String timeFormat) {
        this.timeFormat = timeFormat;
    }

    public String getTotalCredits() {
        return totalCredits;
    }

    public void setTotalCredits(String totalCredits) {
        this.totalCredits = totalCredits;
    }

    /**
     * Prints every field, with the lists shown through their elements' toString. The output order
     * matches neither the declaration order nor the parcel order.
     */
    @Override
    public String toString() {
        return "ResponseBean{" +
                "responseStatus='" + responseStatus + '\'' +
                ", message='" + message + '\'' +
                ", timeFormat='" + timeFormat + '\'' +
                ", areaSpecific=" + areaSpecific +
                ", areaPricepercent=" + areaPricepercent +
                ", code=" + code +
                ", paymentTypeBeanList=" + paymentTypeBeanList +
                ", country='" + country + '\'' +
                ", distanceMeasurement='" + distanceMeasurement + '\'' +
                ", countryCurrency='" + countryCurrency + '\'' +
                ", carListBeen=" + carListBeen +
                ", fieldLabel='" + fieldLabel + '\'' +
                ", fieldKey='" + fieldKey + '\'' +
                ", fieldValue='" + fieldValue + '\'' +
                ", employeeId='" + employeeId + '\'' +
                ", status='" + status + '\'' +
                ", totalCredits='" + totalCredits + '\'' +
                ", scheduleType='" + scheduleType + '\'' +
                ", scheduleOnDemandRequestId='" + scheduleOnDemandRequestId + '\'' +
                '}';
    }

    /**
     * Returns 0 because none of the written values is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the nineteen values in the sequence the Parcel constructor reads them. flags is not
     * consulted, so the same bytes are written in every case.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(responseStatus);
        dest.writeString(message);
        dest.writeString(timeFormat);
        dest.writeInt(areaSpecific);
        dest.writeInt(areaPricepercent);
        dest.writeString(country);
        dest.writeString(distanceMeasurement);
        dest.writeString(countryCurrency);
        dest.writeString(fieldLabel);
        dest.writeString(fieldKey);
        dest.writeString(fieldValue);
        dest.writeString(status);
        dest.writeString(employeeId);
        dest.writeTypedList(carListBeen);
        dest.writeInt(code);
        dest.writeTypedList(paymentTypeBeanList);
        dest.writeString(totalCredits);
        dest.writeString(scheduleType);
        dest.writeString(scheduleOnDemandRequestId);
    }
}

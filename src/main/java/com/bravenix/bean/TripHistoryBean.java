/*
 * Holds a trip-history server response that Gson fills from JSON, and lets it travel through an
 * Android Parcel. The outer TripHistoryBean keeps the response status, message and time format,
 * plus two lists of the nested TripHistoryArrayBean type: one from the "detail" key and one from
 * the "schedule" key, so past and scheduled trips share one item shape. Each class writes its
 * fields to a Parcel in a fixed order, and its Parcel constructor must read them back in exactly
 * that order. The outer class passes each list item to the nested class's writeToParcel and
 * rebuilds items through its CREATOR. The nested class does the same for its own lists of
 * PlaceHistoryBean, TaxDataBean, TripParameterBean, Discount and Fare. Neither class declares a
 * no-argument constructor, so Gson allocates instances without running one; any key missing from
 * the JSON leaves its field null, or zero for the numeric fields.
 */
package com.bravenix.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Top-level response object; every field is public and also has a getter and setter, so callers
 * can reach the same state either way.
 */
public class TripHistoryBean implements Parcelable {

    /**
     * Kept exactly as the server sends it; nothing in this class interprets it, so any success
     * check belongs to the caller.
     */
    @SerializedName("response_status")
    public String responseStatus;
    @SerializedName("message")
    public String message;
    /**
     * Raw format indicator from the response; it is stored and passed on unchanged, never parsed
     * here.
     */
    @SerializedName("time_format")
    public String timeFormat;
    @SerializedName("detail")
    public ArrayList<TripHistoryArrayBean> triplist;
    /**
     * Filled from the "schedule" key with the same item type as triplist, so both lists expose the
     * same getters, and a given field may be absent or null depending on which list the item came
     * from.
     */
    @SerializedName("schedule")
    public ArrayList<TripHistoryArrayBean> upcomingTrip;

    /**
     * Only constructor, used by CREATOR; it reads the three strings and then the two lists in the
     * same order writeToParcel writes them, so adding a field means inserting a read here at the
     * matching position.
     */
    protected TripHistoryBean(Parcel in) {
        responseStatus = in.readString();
        message = in.readString();
        timeFormat = in.readString();
        // createTypedArrayList reads the count written by writeTypedList and calls
        // TripHistoryArrayBean.CREATOR once per item; a list written as null (count -1) comes back
        // as null, not as an empty list.
        triplist = in.createTypedArrayList(TripHistoryArrayBean.CREATOR);
        // Read second because upcomingTrip is written second; swapping these two lines would
        // silently exchange past and scheduled trips after unparcelling.
        upcomingTrip = in.createTypedArrayList(TripHistoryArrayBean.CREATOR);
    }

    public String getResponseStatus() {
        return responseStatus;
    }

    public void setResponseStatus(String responseStatus) {
        this.responseStatus = responseStatus;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getTimeFormat() {
        return timeFormat;
    }

    public void setTimeFormat(String timeFormat) {
        this.timeFormat = timeFormat;
    }

    /**
     * Returns the bean's own list rather than a copy, so adding or removing items through it
     * changes what this bean later parcels or prints.
     */
    public ArrayList<TripHistoryArrayBean> getTriplist() {
        return triplist;
    }

    public void setTriplist(ArrayList<TripHistoryArrayBean> triplist) {
        this.triplist = triplist;
    }

    public ArrayList<TripHistoryArrayBean> getUpcomingTrip() {
        return upcomingTrip;
    }

    /**
     * The parameter name schedule mirrors the JSON key; the value is stored by reference in
     * upcomingTrip, so later changes to the passed list show up here.
     */
    public void setUpcomingTrip(ArrayList<TripHistoryArrayBean> schedule) {
        this.upcomingTrip = schedule;
    }

    @Override
    public int describeContents() {
        // Zero tells Android the parcel holds no file descriptors; the parcelled content is
        // strings, lists, a double and ints.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(responseStatus);
        dest.writeString(message);
        dest.writeString(timeFormat);
        // writeTypedList writes the item count and then calls each item's writeToParcel; a null
        // list is written as -1, which the constructor turns back into null.
        dest.writeTypedList(triplist);
        dest.writeTypedList(upcomingTrip);
    }

    /**
     * Creator resolves to Parcelable.Creator because this class implements Parcelable; Android
     * looks up a public static field named exactly CREATOR through reflection, so renaming it
     * makes the class unreadable from a Parcel.
     */
    public static final Creator<TripHistoryBean> CREATOR = new Creator<TripHistoryBean>() {
        @Override
        public TripHistoryBean createFromParcel(Parcel in) {
            // Delegates to the protected constructor, which holds the actual read order.
            return new TripHistoryBean(in);
        }

        @Override
        public TripHistoryBean[] newArray(int size) {
            // Only allocates; every slot starts null and is filled later by the Parcel code that
            // requested the array.
            return new TripHistoryBean[size];
        }
    };

    @Override
    public String toString() {
        return "TripHistoryBean{" +
                "responseStatus='" + responseStatus + '\'' +
                ", message='" + message + '\'' +
                ", timeFormat='" + timeFormat + '\'' +
                ", triplist=" + triplist +
                ", upcomingTrip=" + upcomingTrip +
                '}';
    }

    /**
     * One trip record, used for both past and scheduled trips. Almost every value is kept as the
     * raw JSON string, so prices, coordinates and flags must be parsed by whoever uses them;
     * Gson's String adapter also accepts JSON numbers and stores their text form.
     */
    public static class TripHistoryArrayBean implements Parcelable {
        @Override
        public String toString() {
            return "TripHistoryArrayBean{" +
                    "tipPrice='" + tipPrice + '\'' +
                    ", pathImage='" + pathImage + '\'' +
                    ", tollPrice='" + tollPrice + '\'' +
                    ", carIcon='" + carIcon + '\'' +
                    ", carColor='" + carColor + '\'' +
                    ", carModel='" + carModel + '\'' +
                    ", isPromotion='" + isPromotion + '\'' +
                    ", promotion='" + promotion + '\'' +
                    ", countryCurrency='" + countryCurrency + '\'' +
                    ", driverName='" + driverName + '\'' +
                    ", userId='" + userId + '\'' +
                    ", requestId='" + requestId + '\'' +
                    ", ratting='" + ratting + '\'' +
                    ", profilepic='" + profilepic + '\'' +
                    ", pickupTime='" + pickupTime + '\'' +
                    ", time='" + time + '\'' +
                    ", tripStatus='" + tripStatus + '\'' +
                    ", picLat='" + picLat + '\'' +
                    ", picLong='" + picLong + '\'' +
                    ", destLat='" + destLat + '\'' +
                    ", destLong='" + destLong + '\'' +
                    ", pickupAddress='" + pickupAddress + '\'' +
                    ", destinationAddress='" + destinationAddress + '\'' +
                    ", car_name='" + car_name + '\'' +
                    ", duration='" + duration + '\'' +
                    ", distanceKm='" + distanceKm + '\'' +
                    ", baseFare='" + baseFare + '\'' +
                    ", kmPrice='" + kmPrice + '\'' +
                    ", mntPrice='" + mntPrice + '\'' +
                    ", subTotal='" + subTotal + '\'' +
                    ", holdCharge='" + holdCharge + '\'' +
                    ", paymentType='" + paymentType + '\'' +
                    ", driverId='" + driverId + '\'' +
                    ", isDriverPreferred='" + isDriverPreferred + '\'' +
                    ", isappliedMinimumFare='" + isappliedMinimumFare + '\'' +
                    ", actualPayment='" + actualPayment + '\'' +
                    ", promoCode='" + promoCode + '\'' +
                    ", promoCodeBenefit='" + promoCodeBenefit + '\'' +
                    ", car_number='" + car_number + '\'' +
                    ", distanceMeasurement='" + distanceMeasurement + '\'' +
                    ", carType='" + carType + '\'' +
                    ", scheduleRequestId='" + scheduleRequestId + '\'' +
                    ", estimatedFare='" + estimatedFare + '\'' +
                    ", carId='" + carId + '\'' +
                    ", pickPlaceId='" + pickPlaceId + '\'' +
                    ", destinationPlaceId='" + destinationPlaceId + '\'' +
                    ", countryId='" + countryId + '\'' +
                    ", tripCity='" + tripCity + '\'' +
                    ", pickupDate='" + pickupDate + '\'' +
                    ", goodsName='" + goodsName + '\'' +
                    ", goodsTypeId='" + goodsTypeId + '\'' +
                    ", goodsTypeText='" + goodsTypeText + '\'' +
                    ", goodsReceiverName='" + goodsReceiverName + '\'' +
                    ", destinationList=" + destinationList +
                    ", beforetax='" + beforetax + '\'' +
                    ", istaxenable='" + istaxenable + '\'' +
                    ", taxdataList=" + taxdataList +
                    ", tripParameterList=" + tripParameterList +
                    ", pendingDueAmount=" + pendingDueAmount +
                    ", isServiceType='" + isServiceType + '\'' +
                    ", discountList=" + discountList +
                    ", additionalFares=" + additionalFares +
                    ", tripWay='" + tripWay + '\'' +
                    ", tripStartDateGmt='" + tripStartDateGmt + '\'' +
                    ", tripEndDateGmt='" + tripEndDateGmt + '\'' +
                    ", notifyTime=" + notifyTime +
                    ", isPreferredSchedule='" + isPreferredSchedule + '\'' +
                    ", preferredThresholdTime=" + preferredThresholdTime +
                    '}';
        }

        @SerializedName("tip_price")
        @Expose
        private String tipPrice;
        @SerializedName("path_image")
        @Expose
        private String pathImage;
        @SerializedName("toll_price")
        @Expose
        private String tollPrice;
        @SerializedName("car_icon")
        private String carIcon;
        @SerializedName("car_color")
        @Expose
        private String carColor;
        @SerializedName("car_model")
        @Expose
        private String carModel;
        @SerializedName("is_promotion")
        private String isPromotion;
        @SerializedName("promotion")
        private String promotion;
        @SerializedName("country_currency")
        private String countryCurrency;
        @SerializedName("driver_name")
        private String driverName;
        @SerializedName("userid")
        private String userId;
        /**
         * Filled from the "user_appaxi_request_id" key, not from a key named request id, so search
         * for that key when tracing where the value comes from.
         */
        @SerializedName("user_appaxi_request_id")
        private String requestId;
        @SerializedName("ratting")
        private String ratting;
        @SerializedName("profilepic")
        private String profilepic;
        @SerializedName("pickup_time")
        private String pickupTime;
        @SerializedName("time")
        private String time;
        @SerializedName("trip_status")
        private String tripStatus;
        /**
         * This and the three coordinate fields below are strings, so map code must parse them into
         * numbers and handle null or empty values itself.
         */
        @SerializedName("pick_lat")
        private String picLat;
        @SerializedName("pick_lon")
        private String picLong;
        @SerializedName("dest_lat")
        private String destLat;
        @SerializedName("dest_lon")
        private String destLong;
        @SerializedName("pickup_address")
        private String pickupAddress;
        @SerializedName("destination_address")
        private String destinationAddress;
        @SerializedName("car_name")
        private String car_name;
        @SerializedName("duration")
        private String duration;
        @SerializedName("distance_km")
        private String distanceKm;
        /**
         * Also read and written by getFare and setFare, so both pairs of accessors share this one
         * value.
         */
        @SerializedName("base_fare")
        private String baseFare;
        @SerializedName("km_price")
        private String kmPrice;
        @SerializedName("mnt_price")
        private String mntPrice;
        @SerializedName("sub_total")
        private String subTotal;
        @SerializedName("hold_charge")
        private String holdCharge;
        @SerializedName("payment_type")
        private String paymentType;
        /**
         * The driver id comes from the "rqst_accpt_driver_userid" key rather than a key named
         * driver id.
         */
        @SerializedName("rqst_accpt_driver_userid")
        private String driverId;
        @SerializedName("is_preferred")
        private String isDriverPreferred;
        @SerializedName("is_applied_minimum_fare")
        private String isappliedMinimumFare;
        /**
         * Public as well as having accessors, so code can change it directly; that value is still
         * what writeToParcel sends.
         */
        @SerializedName("actual_payment")
        public String actualPayment;
        @SerializedName("promocode")
        private String promoCode;
        /**
         * Public like actualPayment and car_number, so it can be read or assigned without its
         * getter and setter.
         */
        @SerializedName("promocode_benefit")
        public String promoCodeBenefit;
        @SerializedName("car_number")
        public String car_number;
        @SerializedName("distance_measurement")
        private String distanceMeasurement;
        @SerializedName("car_type")
        private String carType;
        @SerializedName("schedule_request_id")
        private String scheduleRequestId;
        @SerializedName("estimate_fare")
        private String estimatedFare;
        @SerializedName("car_id")
        private String carId;
        @SerializedName("pick_placeid")
        private String pickPlaceId;
        @SerializedName("dest_placeid")
        private String destinationPlaceId;
        @SerializedName("country_id")
        private String countryId;
        @SerializedName("trip_city")
        private String tripCity;
        @SerializedName("pickup_date")
        private String pickupDate;
        @SerializedName("goods_name")
        private String goodsName;
        @SerializedName("goods_type_id")
        private String goodsTypeId;
        @SerializedName("goods_type_text")
        private String goodsTypeText;
        @SerializedName("goods_receiver_name")
        private String goodsReceiverName;
        /**
         * Declared just before beforetax, and writeToParcel and the Parcel constructor handle the
         * two in that same order, right after goodsReceiverName.
         */
        @SerializedName("is_tax_enable")
        private String istaxenable;
        @SerializedName("before_tax")
        private String beforetax;
        /**
         * Each of these list fields is parcelled through the element type's own CREATOR, so those
         * classes must also implement Parcelable and read back what they write.
         */
        @SerializedName("multiple_destination")
        private List<PlaceHistoryBean> destinationList;
        @SerializedName("tax_data")
        private List<TaxDataBean> taxdataList;
        /**
         * Unlike the other keys, this one is in mixed case ("TripParams") and must match the JSON
         * exactly.
         */
        @SerializedName("TripParams")
        private List<TripParameterBean> tripParameterList;
        /**
         * A primitive, so a missing key leaves 0.0 instead of null; callers cannot tell an absent
         * amount from a zero amount.
         */
        @SerializedName("pending_due_amount")
        private double pendingDueAmount;
        @SerializedName("is_service_type")
        private String isServiceType;
        @SerializedName("other_discount")
        private List<Discount> discountList;
        @SerializedName("additional_fare")
        private List<Fare> additionalFares;
        @SerializedName("trip_way")
        private String tripWay;
        @SerializedName("trip_start_date_gmt")
        private String tripStartDateGmt;
        @SerializedName("trip_end_date_gmt")
        private String tripEndDateGmt;
        /**
         * An int, so a missing key gives 0; it is parcelled with writeInt and readInt, not as a
         * string.
         */
        @SerializedName("notify_time")
        private int notifyTime;
        @SerializedName("is_preferred_scheduled")
        private String isPreferredSchedule;
        /**
         * Same as notifyTime: a primitive int that defaults to 0 when the key is absent.
         */
        @SerializedName("preferred_threshold_time")
        private int preferredThresholdTime;
        /**
         * Last in both the write order and the read order, so the natural place to add a new field
         * is after it in both methods.
         */
        @SerializedName("mobile")
        private String mobile;

        public String getTipPrice() {
            return tipPrice;
        }

        public void setTipPrice(String tipPrice) {
            this.tipPrice = tipPrice;
        }

        /**
         * Like the other getters in this class, it returns the stored value as-is, which is null
         * when the JSON had no such key.
         */
        public String getPathImage() {
            return pathImage;
        }

        public void setPathImage(String pathImage) {
            this.pathImage = pathImage;
        }

        public String getTollPrice() {
            return tollPrice;
        }

        public void setTollPrice(String tollPrice) {
            this.tollPrice = tollPrice;
        }

        public String getCarIcon() {
            return carIcon;
        }

        public void setCarIcon(String carIcon) {
            this.carIcon = carIcon;
        }

        public String getCarColor() {
            return carColor;
        }

        public void setCarColor(String carColor) {
            this.carColor = carColor;
        }

        public String getCarModel() {
            return carModel;
        }

        public void setCarModel(String carModel) {
            this.carModel = carModel;
        }

        public String getIsPromotion() {
            return isPromotion;
        }

        public void setIsPromotion(String isPromotion) {
            this.isPromotion = isPromotion;
        }

        public String getPromotion() {
            return promotion;
        }

        public void setPromotion(String promotion) {
            this.promotion = promotion;
        }

        public String getCountryCurrency() {
            return countryCurrency;
        }

        public void setCountryCurrency(String countryCurrency) {
            this.countryCurrency = countryCurrency;
        }

        public String getDriverName() {
            return driverName;
        }

        public void setDriverName(String driverName) {
            this.driverName = driverName;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getRequestId() {
            return requestId;
        }

        public void setRequestId(String requestId) {
            this.requestId = requestId;
        }

        public String getRatting() {
            return ratting;
        }

        public void setRatting(String ratting) {
            this.ratting = ratting;
        }

        public String getProfilepic() {
            return profilepic;
        }

        public void setProfilepic(String profilepic) {
            this.profilepic = profilepic;
        }

        public String getPickupTime() {
            return pickupTime;
        }

        public void setPickupTime(String pickupTime) {
            this.pickupTime = pickupTime;
        }

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public String getTripStatus() {
            return tripStatus;
        }

        public void setTripStatus(String tripStatus) {
            this.tripStatus = tripStatus;
        }

        public String getPicLat() {
            return picLat;
        }

        public void setPicLat(String picLat) {
            this.picLat = picLat;
        }

        public String getPicLong() {
            return picLong;
        }

        public void setPicLong(String picLong) {
            this.picLong = picLong;
        }

        public String getDestLat() {
            return destLat;
        }

        public void setDestLat(String destLat) {
            this.destLat = destLat;
        }

        public String getDestLong() {
            return destLong;
        }

        public void setDestLong(String destLong) {
            this.destLong = destLong;
        }

        public String getPickupAddress() {
            return pickupAddress;
        }

        public void setPickupAddress(String pickupAddress) {
            this.pickupAddress = pickupAddress;
        }

        public String getDestinationAddress() {
            return destinationAddress;
        }

        public void setDestinationAddress(String destinationAddress) {
            this.destinationAddress = destinationAddress;
        }

        /**
         * The underscore getter name follows the field name car_name; both accessor names are
         * fixed by callers, so a rename must be done everywhere at once.
         */
        public String getCar_name() {
            return car_name;
        }

        public void setCar_name(String car_name) {
            this.car_name = car_name;
        }

        public String getDuration() {
            return duration;
        }

        public void setDuration(String duration) {
            this.duration = duration;
        }

        public String getDistanceKm() {
            return distanceKm;
        }

        public void setDistanceKm(String distanceKm) {
            this.distanceKm = distanceKm;
        }

        public String getBaseFare() {
            return baseFare;
        }

        public void setBaseFare(String baseFare) {
            this.baseFare = baseFare;
        }

        /**
         * Returns the same field as getBaseFare; there is no separate fare value, so getFare and
         * getBaseFare always agree.
         */
        public String getFare() {
            return baseFare;
        }

        /**
         * Writes baseFare, so calling setFare also changes what getBaseFare returns and what gets
         * parcelled.
         */
        public void setFare(String baseFare) {
            this.baseFare = baseFare;
        }

        public String getKmPrice() {
            return kmPrice;
        }

        public void setKmPrice(String kmPrice) {
            this.kmPrice = kmPrice;
        }

        public String getMntPrice() {
            return mntPrice;
        }

        public void setMntPrice(String mntPrice) {
            this.mntPrice = mntPrice;
        }

        public String getSubTotal() {
            return subTotal;
        }

        public void setSubTotal(String subTotal) {
            this.subTotal = subTotal;
        }

        public String getHoldCharge() {
            return holdCharge;
        }

        public void setHoldCharge(String holdCharge) {
            this.holdCharge = holdCharge;
        }

        public String getPaymentType() {
            return paymentType;
        }

        public void setPaymentType(String paymentType) {
            this.paymentType = paymentType;
        }

        public String getDriverId() {
            return driverId;
        }

        public void setDriverId(String driverId) {
            this.driverId = driverId;
        }

        public String getIsDriverPreferred() {
            return isDriverPreferred;
        }

        public void setIsDriverPreferred(String isDriverPreferred) {
            this.isDriverPreferred = isDriverPreferred;
        }

        public String getIsappliedMinimumFare() {
            return isappliedMinimumFare;
        }

        public void setIsappliedMinimumFare(String isappliedMinimumFare) {
            this.isappliedMinimumFare = isappliedMinimumFare;
        }

        /**
         * Returns the same public field that callers may also assign directly, so the value seen
         * here may not have come through setActualPayment.
         */
        public String getActualPayment() {
            return actualPayment;
        }

        public void setActualPayment(String actualPayment) {
            this.actualPayment = actualPayment;
        }

        public String getPromoCode() {
            return promoCode;
        }

        public void setPromoCode(String promoCode) {
            this.promoCode = promoCode;
        }

        public String getPromoCodeBenefit() {
            return promoCodeBenefit;
        }

        public void setPromoCodeBenefit(String promoCodeBenefit) {
            this.promoCodeBenefit = promoCodeBenefit;
        }

        public String getCar_number() {
            return car_number;
        }

        public void setCar_number(String car_number) {
            this.car_number = car_number;
        }

        public String getDistanceMeasurement() {
            return distanceMeasurement;
        }

        public void setDistanceMeasurement(String distanceMeasurement) {
            this.distanceMeasurement = distanceMeasurement;
        }

        public String getCarType() {
            return carType;
        }

        public void setCarType(String carType) {
            this.carType = carType;
        }

        public String getScheduleRequestId() {
            return scheduleRequestId;
        }

        public void setScheduleRequestId(String scheduleRequestId) {
            this.scheduleRequestId = scheduleRequestId;
        }

        public String getEstimatedFare() {
            return estimatedFare;
        }

        public void setEstimatedFare(String estimatedFare) {
            this.estimatedFare = estimatedFare;
        }

        public String getCarId() {
            return carId;
        }

        public void setCarId(String carId) {
            this.carId = carId;
        }

        public String getPickPlaceId() {
            return pickPlaceId;
        }

        public void setPickPlaceId(String pickPlaceId) {
            this.pickPlaceId = pickPlaceId;
        }

        public String getDestinationPlaceId() {
            return destinationPlaceId;
        }

        public void setDestinationPlaceId(String destinationPlaceId) {
            this.destinationPlaceId = destinationPlaceId;
        }

        public String getCountryId() {
            return countryId;
        }

        public void setCountryId(String countryId) {
            this.countryId = countryId;
        }

        public String getTripCity() {
            return tripCity;
        }

        public void setTripCity(String tripCity) {
            this.tripCity = tripCity;
        }

        public String getPickupDate() {
            return pickupDate;
        }

        public void setPickupDate(String pickupDate) {
            this.pickupDate = pickupDate;
        }

        public String getGoodsName() {
            return goodsName;
        }

        public void setGoodsName(String goodsName) {
            this.goodsName = goodsName;
        }

        public String getGoodsTypeId() {
            return goodsTypeId;
        }

        public void setGoodsTypeId(String goodsTypeId) {
            this.goodsTypeId = goodsTypeId;
        }

        public String getGoodsTypeText() {
            return goodsTypeText;
        }

        public void setGoodsTypeText(String goodsTypeText) {
            this.goodsTypeText = goodsTypeText;
        }

        public String getGoodsReceiverName() {
            return goodsReceiverName;
        }

        public void setGoodsReceiverName(String goodsReceiverName) {
            this.goodsReceiverName = goodsReceiverName;
        }

        /**
         * Returns the list object held by the bean; after unparcelling it is a fresh ArrayList
         * built by createTypedArrayList, or null if null was written.
         */
        public List<PlaceHistoryBean> getDestinationList() {
            return destinationList;
        }

        public void setDestinationList(List<PlaceHistoryBean> destinationList) {
            this.destinationList = destinationList;
        }

        public String getBeforetax() {
            return beforetax;
        }

        public void setBeforetax(String beforetax) {
            this.beforetax = beforetax;
        }

        public String getIstaxenable() {
            return istaxenable;
        }

        public void setIstaxenable(String istaxenable) {
            this.istaxenable = istaxenable;
        }

        public List<TaxDataBean> getTaxdataList() {
            return taxdataList;
        }

        public void setTaxdataList(List<TaxDataBean> taxdataList) {
            this.taxdataList = taxdataList;
        }

        public List<TripParameterBean> getTripParameterList() {
            return tripParameterList;
        }

        public void setTripParameterList(List<TripParameterBean> tripParameterList) {
            this.tripParameterList = tripParameterList;
        }

        /**
         * Returns 0.0 both when the server sent zero and when the key was missing.
         */
        public double getPendingDueAmount() {
            return pendingDueAmount;
        }

        public void setPendingDueAmount(double pendingDueAmount) {
            this.pendingDueAmount = pendingDueAmount;
        }

        public String getIsServiceType() {
            return isServiceType;
        }

        public void setIsServiceType(String isServiceType) {
            this.isServiceType = isServiceType;
        }

        public List<Discount> getDiscountList() {
            return discountList;
        }

        public void setDiscountList(List<Discount> discountList) {
            this.discountList = discountList;
        }

        public List<Fare> getAdditionalFares() {
            return additionalFares;
        }

        public void setAdditionalFares(List<Fare> additionalFares) {
            this.additionalFares = additionalFares;
        }

        public String getTripWay() {
            return tripWay;
        }

        public void setTripWay(String tripWay) {
            this.tripWay = tripWay;
        }

        public String getTripStartDateGmt() {
            return tripStartDateGmt;
        }

        public void setTripStartDateGmt(String tripStartDateGmt) {
            this.tripStartDateGmt = tripStartDateGmt;
        }

        public String getTripEndDateGmt() {
            return tripEndDateGmt;
        }

        public void setTripEndDateGmt(String tripEndDateGmt) {
            this.tripEndDateGmt = tripEndDateGmt;
        }

        /**
         * Holds 0 when the key was missing; what unit the number is in is not defined by this
         * class.
         */
        public int getNotifyTime() {
            return notifyTime;
        }

        public void setNotifyTime(int notifyTime) {
            this.notifyTime = notifyTime;
        }

        public String getIsPreferredSchedule() {
            return isPreferredSchedule;
        }

        public void setIsPreferredSchedule(String isPreferredSchedule) {
            this.isPreferredSchedule = isPreferredSchedule;
        }

        public int getPreferredThresholdTime() {
            return preferredThresholdTime;
        }

        public void setPreferredThresholdTime(int preferredThresholdTime) {
            this.preferredThresholdTime = preferredThresholdTime;
        }

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        /**
         * Zero, as in the outer class: the fields and nested lists carry no file descriptors.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Parcel values carry no field names, only positions; the first string written here
            // must be the first one read into tipPrice.
            dest.writeString(tipPrice);
            dest.writeString(pathImage);
            dest.writeString(tollPrice);
            dest.writeString(carIcon);
            dest.writeString(carColor);
            dest.writeString(carModel);
            dest.writeString(isPromotion);
            dest.writeString(promotion);
            dest.writeString(countryCurrency);
            dest.writeString(driverName);
            dest.writeString(userId);
            dest.writeString(requestId);
            dest.writeString(ratting);
            dest.writeString(profilepic);
            dest.writeString(pickupTime);
            dest.writeString(time);
            dest.writeString(tripStatus);
            dest.writeString(picLat);
            dest.writeString(picLong);
            dest.writeString(destLat);
            dest.writeString(destLong);
            dest.writeString(pickupAddress);
            dest.writeString(destinationAddress);
            dest.writeString(car_name);
            dest.writeString(duration);
            dest.writeString(distanceKm);
            // baseFare is written once; getFare and getBaseFare share this field, so there is no
            // second fare value to parcel.
            dest.writeString(baseFare);
            dest.writeString(kmPrice);
            dest.writeString(mntPrice);
            dest.writeString(subTotal);
            dest.writeString(holdCharge);
            dest.writeString(paymentType);
            dest.writeString(driverId);
            dest.writeString(isDriverPreferred);
            dest.writeString(isappliedMinimumFare);
            dest.writeString(actualPayment);
            dest.writeString(promoCode);
            dest.writeString(promoCodeBenefit);
            dest.writeString(car_number);
            // distanceMeasurement is parcelled as a plain string between car_number and carType,
            // matching the read order in the constructor.
            dest.writeString(distanceMeasurement);
            dest.writeString(carType);
            dest.writeString(scheduleRequestId);
            dest.writeString(estimatedFare);
            dest.writeString(carId);
            dest.writeString(pickPlaceId);
            dest.writeString(destinationPlaceId);
            dest.writeString(countryId);
            dest.writeString(tripCity);
            dest.writeString(pickupDate);
            dest.writeString(goodsName);
            dest.writeString(goodsTypeId);
            dest.writeString(goodsTypeText);
            dest.writeString(goodsReceiverName);
            // Order must match the Parcel constructor
            dest.writeString(istaxenable);
            dest.writeString(beforetax);
            // Writes the item count and then each PlaceHistoryBean; a null destinationList is
            // written as -1 and read back as null.
            dest.writeTypedList(destinationList);
            dest.writeTypedList(taxdataList);
            dest.writeTypedList(tripParameterList);
            // The only double in the sequence; readDouble in the constructor has to sit at the
            // same position, or later values will come back as the wrong fields.
            dest.writeDouble(pendingDueAmount);
            dest.writeString(isServiceType);
            // discountList and additionalFares follow isServiceType; their element classes handle
            // their own contents through writeToParcel.
            dest.writeTypedList(discountList);
            dest.writeTypedList(additionalFares);
            dest.writeString(tripWay);
            dest.writeString(tripStartDateGmt);
            dest.writeString(tripEndDateGmt);
            // Written as a raw int; a new string field put between this line and its read would
            // shift every later value.
            dest.writeInt(notifyTime);
            dest.writeString(isPreferredSchedule);
            dest.writeInt(preferredThresholdTime);
            // Last value written; the constructor's final read takes it back into mobile.
            dest.writeString(mobile);
        }

        /**
         * Mirror of writeToParcel: each line consumes exactly the value written at the same
         * position. Parcel does not check types, so mixing up a readString, readDouble or readInt
         * moves the read position and corrupts every field after it.
         */
        protected TripHistoryArrayBean(Parcel in) {
            // Reads start from the first string written, tipPrice, and proceed strictly in
            // sequence.
            tipPrice = in.readString();
            pathImage = in.readString();
            tollPrice = in.readString();
            carIcon = in.readString();
            carColor = in.readString();
            carModel = in.readString();
            isPromotion = in.readString();
            promotion = in.readString();
            countryCurrency = in.readString();
            driverName = in.readString();
            userId = in.readString();
            requestId = in.readString();
            ratting = in.readString();
            profilepic = in.readString();
            pickupTime = in.readString();
            time = in.readString();
            tripStatus = in.readString();
            picLat = in.readString();
            picLong = in.readString();
            destLat = in.readString();
            destLong = in.readString();
            pickupAddress = in.readString();
            destinationAddress = in.readString();
            car_name = in.readString();
            duration = in.readString();
            distanceKm = in.readString();
            baseFare = in.readString();
            kmPrice = in.readString();
            mntPrice = in.readString();
            subTotal = in.readString();
            holdCharge = in.readString();
            paymentType = in.readString();
            driverId = in.readString();
            isDriverPreferred = in.readString();
            isappliedMinimumFare = in.readString();
            actualPayment = in.readString();
            promoCode = in.readString();
            promoCodeBenefit = in.readString();
            car_number = in.readString();
            distanceMeasurement = in.readString();
            carType = in.readString();
            scheduleRequestId = in.readString();
            estimatedFare = in.readString();
            carId = in.readString();
            pickPlaceId = in.readString();
            destinationPlaceId = in.readString();
            countryId = in.readString();
            tripCity = in.readString();
            pickupDate = in.readString();
            goodsName = in.readString();
            goodsTypeId = in.readString();
            goodsTypeText = in.readString();
            goodsReceiverName = in.readString();
            // Read right after goodsReceiverName and before beforetax, matching the order used
            // when writing.
            istaxenable = in.readString();
            beforetax = in.readString();
            // Rebuilds each destination through PlaceHistoryBean.CREATOR; the result is an
            // ArrayList, or null when the written count was -1.
            destinationList = in.createTypedArrayList(PlaceHistoryBean.CREATOR);
            taxdataList = in.createTypedArrayList(TaxDataBean.CREATOR);
            tripParameterList = in.createTypedArrayList(TripParameterBean.CREATOR);
            // Read as a double because it was written with writeDouble; a 0.0 here may stand for
            // either a real zero or a key that was absent from the JSON.
            pendingDueAmount = in.readDouble();
            isServiceType = in.readString();
            // Same pattern for the discount and additional-fare lists, each rebuilt through its
            // element type's CREATOR.
            discountList = in.createTypedArrayList(Discount.CREATOR);
            additionalFares = in.createTypedArrayList(Fare.CREATOR);
            tripWay = in.readString();
            tripStartDateGmt = in.readString();
            tripEndDateGmt = in.readString();
            // readInt for notifyTime and preferredThresholdTime, in their write positions around
            // isPreferredSchedule.
            notifyTime = in.readInt();
            isPreferredSchedule = in.readString();
            preferredThresholdTime = in.readInt();
            // The final read; once mobile is read, the whole item has been consumed, and the outer
            // list's next item starts at the next position.
            mobile = in.readString();
        }

        /**
         * Used by the outer class's createTypedArrayList and by any code that reads a single
         * TripHistoryArrayBean; the field name CREATOR is required by Android's Parcelable lookup.
         */
        public static final Creator<TripHistoryArrayBean> CREATOR = new Creator<TripHistoryArrayBean>() {
            @Override
            public TripHistoryArrayBean createFromParcel(Parcel in) {
                // All reading logic sits in the protected constructor, so the creator stays a thin
                // factory.
                return new TripHistoryArrayBean(in);
            }

            @Override
            public TripHistoryArrayBean[] newArray(int size) {
                // Only sizes the array; Android fills the slots afterwards, so a fresh array holds
                // nulls.
                return new TripHistoryArrayBean[size];
            }
        };
    }
}

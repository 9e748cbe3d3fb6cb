/*
 * Carries one trip invoice parsed from JSON by Gson. Each field is bound to a server key through
 * @SerializedName, and the class adds only plain accessors and a toString dump. Most amounts,
 * flags, times and coordinates stay as text, so any arithmetic or comparison happens in callers
 * after parsing. Only the rounding difference, the rounded net amount and the pending due amount
 * are numeric. Destinations, taxes, feedback reasons, extra fares and discounts are held as the
 * lists Gson built. No call order is required: Gson fills the fields directly, and the setters let
 * callers overwrite them later.
 */
package com.bravenix.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Extends ResponseBean. Gson walks the superclass chain, so the base class's annotated fields are
 * filled from the same JSON object as the ones here. The toString below prints only the fields
 * declared in this class.
 */
public class InvoiceBean extends ResponseBean {
    /**
     * Keys are matched literally against the annotation string. Renaming the Java field leaves
     * parsing unchanged, while editing the string changes which JSON key fills it. When the key is
     * missing, String and List fields like this one stay null.
     */
    @SerializedName(value = "toll_price")
    private String tollPrice;
    @Expose
    @SerializedName(value = "car_color")
    private String carColor;
    @Expose
    @SerializedName(value = "car_model")
    private String carModel;
    @Expose
    @SerializedName(value = "car_number")
    private String carNumber;
    /**
     * Public fields such as this one can be assigned directly as well as through the setter. Both
     * paths write the same storage, and neither checks the value.
     */
    @SerializedName(value = "actual_payment")
    public String actualPayment;


    @SerializedName(value = "pickup_address")
    public String pickupAddress;
    @SerializedName(value = "destination_address")
    public String destinationAddress;
    @SerializedName(value = "pickup_time")
    public String pickupTime;
    @SerializedName(value = "drop_time")
    public String dropTime;
    @SerializedName(value = "base_fare")
    public String baseFare;

    /**
     * Flags like this are kept as raw strings. A JSON boolean true arrives as "true" and a number
     * 1 as "1", so callers must compare against whatever text the server sends.
     */
    @SerializedName(value = "is_tax_enable")
    private String istaxenable;

    @SerializedName(value = "miles_charge")
    public String milesCharge;
    @SerializedName(value = "minute_charge")
    public String minuteChare;
    @SerializedName(value = "hold_charge")
    public String holdCharege;
    /**
     * Amounts are strings, so no rounding or currency formatting happens here. A value such as
     * "12.50" keeps its trailing zero exactly as sent.
     */
    @SerializedName(value = "sub_total")
    public String subTotal;
    @SerializedName(value = "max_fare")
    public String maxFare;
    @SerializedName(value = "payable_amount")
    public String payableAmount;
    @SerializedName(value = "pickup_date")
    public String pickupDate;
    @SerializedName(value = "driver_name")
    public String driverName;
    /**
     * Kept as text like the other flags. Nothing here derives it from the pickup or destination
     * fields.
     */
    @SerializedName(value = "is_outside")
    public String outside;
    @SerializedName(value = "profilepic")
    public String profilepic;
    @SerializedName(value = "duration")
    public String duration;
    /**
     * Filled from the distance_km key but exposed as plain distance. The string is stored as sent,
     * since nothing in this class converts or parses it.
     */
    @SerializedName(value = "distance_km")
    public String distance;
    /**
     * This field is written by both setPaymentType and setTvPaymentType.
     */
    @SerializedName(value = "payment_type")
    public String paymentType;
    @SerializedName(value = "is_preferred")
    private String isDriverPreferred;
    @SerializedName(value = "is_promotion")
    private String isPromotion;
    @SerializedName(value = "promotion")
    private String promotion;
    @SerializedName(value = "promocode")
    private String promoCode;
    @SerializedName(value = "promocode_benefit")
    public String promoCodeBenefit;
    @SerializedName(value = "tip_feature_status")
    private String tipFeatureStatus;
    @SerializedName(value = "payment_status")
    private String paymentStatus;
    /**
     * The rounding flag, roundDifference and netRoundPaymentAmount are separate fields, and
     * nothing here recomputes one from another. Changing one through its setter leaves the other
     * two as they were.
     */
    @SerializedName(value = "is_round")
    private String isAmountRound;

    /**
     * One of the few numeric fields. Gson parses a JSON number, or a numeric string, into a float.
     * An absent key leaves it at 0.0f, which looks the same as a real zero difference.
     */
    @SerializedName(value = "round_difference")
    private float roundDifference;
    /**
     * Declared int, so a JSON value with a fraction such as 12.5 makes the whole invoice fail to
     * parse with a JsonSyntaxException instead of being truncated. Values such as 12 or "12" parse
     * fine.
     */
    @SerializedName(value = "net_round_payment_amount")
    private int netRoundPaymentAmount;
    @SerializedName(value = "paymnet_type_label")
    private String paymentTypeLabel;



    /**
     * Stored and returned as the raw string; no URL parsing or checking happens in this class.
     */
    @SerializedName(value = "payment_transaction_url")
    private String paymentTransactionUrl;




    /**
     * Holds the list object Gson built, or null when the key is absent, so callers should
     * null-check before iterating. The getter returns this same reference, so changes made through
     * it alter the bean.
     */
    @SerializedName(value = "multiple_destination")
    private List<PlaceHistoryBean> destinationList;

    /**
     * Place ids and the coordinates below are independent strings. Nothing here checks that an id
     * matches its latitude and longitude.
     */
    @SerializedName(value = "pick_placeid")
    private String pickPlaceId;
    @SerializedName(value = "dest_placeid")
    private String destPlaceId;
    /**
     * Coordinates are strings. Parsing them to double, and handling a missing or empty value, is
     * left to the callers that build a location.
     */
    @SerializedName(value = "pick_lat")
    private String pickLat;
    @SerializedName(value = "pick_lon")
    private String pickLon;
    @SerializedName(value = "dest_lat")
    private String destLat;
    @SerializedName(value = "dest_lon")
    private String destLon;
    @SerializedName(value = "before_tax")
    private String beforetax;
    /**
     * Tax rows stay exactly as the server sent them. This class neither sums them nor checks them
     * against beforetax or subTotal.
     */
    @SerializedName(value = "tax_data")
    private List<TaxDataBean> taxdataList;
    /**
     * The feedback flags and the reasons list are read independently, so a flag can be set while
     * the reasons list is null. Callers must check both.
     */
    @SerializedName(value = "allow_feedbacks")
    private String allowfeedbacks;
    @SerializedName(value = "feedback_field_required")
    private String feedbackfieldrequired;

    @SerializedName(value = "feedback_reasons")
    private List<FeedbackReasonBean> feedbackreasonsList;

    /**
     * The gtpay fields and transactionCurrency pass through untouched. Nothing here validates or
     * combines them, so any request built from them uses exactly these strings.
     */
    @SerializedName(value = "gtpay_mert_id")
    private String gtpaymertid;
    @SerializedName(value = "gtpay_tranx_id")
    private String gtpaytranxid;
    @SerializedName(value = "gtpay_tranx_curr")
    private String gtpaytranxcurr;
    @SerializedName(value = "payment_currency")
    private String transactionCurrency;
    @SerializedName(value = "gtpay_cust_id")
    private String gtpaycustid;
    @SerializedName(value = "gtpay_cust_name")
    private String gtpaycustname;
    @SerializedName(value = "gtpay_tranx_memo")
    private String gtpaytranxmemo;
    @SerializedName(value = "gtpay_no_show_gtbank")
    private String gtpaynoshowgtbank;
    @SerializedName(value = "gtpay_echo_data")
    private String gtpayechodata;
    @SerializedName(value = "gtpay_gway_name")
    private String gtpaygwayname;
    @SerializedName(value = "gtpay_hash_key")
    private String gtpayhashkey;
    @SerializedName(value = "gtpay_tranx_noti_url")
    private String gtpaytranxnotiurl;
    /**
     * Parses like the other fields, but toString leaves it out, so its value never appears in the
     * dump.
     */
    @SerializedName(value = "is_wait_driver_receiving_payment")
    public String isToWaitForDriverToReceivePayment;

    /**
     * Another text flag. Its value doesn't change baseFare or subTotal in this class.
     */
    @SerializedName(value = "is_applied_minimum_fare")
    private String isappliedMinimumFare;

    /**
     * The accessors for this list are named getAdditionalFare and setAdditionalFare in the
     * singular, while the field and key are plural. The list is also missing from toString.
     */
    @SerializedName(value = "additional_fare")
    private List<Fare> additionalFares;

    /**
     * A double that defaults to 0.0 when the key is absent, so callers can't tell a missing due
     * amount from a zero one.
     */
    @SerializedName(value = "pending_due_amount")
    private double pendingDueAmount;

    /**
     * Discount entries as parsed. Like the other lists, this one is stored and returned by
     * reference, with no copying.
     */
    @SerializedName(value = "other_discount")
    private List<Discount> discountList;

    /**
     * Remaining credit arrives as text, unlike the numeric pendingDueAmount, so comparing the two
     * needs a parse first.
     */
    @SerializedName(value = "user_remaining_credit")
    private String userRemainingCredit;

    public String getActualPayment() {
        return actualPayment;
    }

    public List<Fare> getAdditionalFare(){
        return additionalFares;
    }

    public String getAllowfeedbacks() {
        return allowfeedbacks;
    }

    public String getBaseFare() {
        return baseFare;
    }

    public String getBeforetax() {
        return beforetax;
    }

    public String getCarColor() {
        return carColor;
    }

    public String getCarModel() {
        return carModel;
    }

    public String getCarNumber() {
        return carNumber;
    }

    public String getDestLat() {
        return destLat;
    }

    public String getDestLon() {
        return destLon;
    }

    public String getDestPlaceId() {
        return destPlaceId;
    }

    public String getDestinationAddress() {
        return destinationAddress;
    }

    /**
     * Returns the stored reference itself, or null if the key was never present in the JSON.
     */
    public List<PlaceHistoryBean> getDestinationList() {
        return destinationList;
    }

    public List<Discount> getDiscountList(){
        return discountList;
    }

    public String getDistance() {
        return distance;
    }

    public String getDriverName() {
        return driverName;
    }

    public String getDropTime() {
        return dropTime;
    }

    public String getDuration() {
        return duration;
    }

    public String getFeedbackfieldrequired() {
        return feedbackfieldrequired;
    }

    public List<FeedbackReasonBean> getFeedbackreasonsList() {
        return feedbackreasonsList;
    }

    public String getGtpaycustid() {
        return gtpaycustid;
    }

    public String getGtpaycustname() {
        return gtpaycustname;
    }

    public String getGtpayechodata() {
        return gtpayechodata;
    }

    public String getGtpaygwayname() {
        return gtpaygwayname;
    }

    public String getGtpayhashkey() {
        return gtpayhashkey;
    }

    public String getGtpaymertid() {
        return gtpaymertid;
    }

    public String getGtpaynoshowgtbank() {
        return gtpaynoshowgtbank;
    }

    public String getGtpaytranxcurr() {
        return gtpaytranxcurr;
    }

    public String getGtpaytranxid() {
        return gtpaytranxid;
    }

    public String getGtpaytranxmemo() {
        return gtpaytranxmemo;
    }

    public String getGtpaytranxnotiurl() {
        return gtpaytranxnotiurl;
    }

    public String getHoldCharege() {
        return holdCharege;
    }

    public String getIsAmountRound() {
        return isAmountRound;
    }

    public String getIsDriverPreferred() {
        return isDriverPreferred;
    }

    public String getIsPromotion() {
        return isPromotion;
    }

    public String getIsToWaitForDriverToReceivePayment() {
        return isToWaitForDriverToReceivePayment;
    }

    public String getIsappliedMinimumFare(){
        return isappliedMinimumFare;
    }

    public String getIstaxenable() {
        return istaxenable;
    }

    public String getMaxFare() {
        return maxFare;
    }

    public String getMilesCharge() {
        return milesCharge;
    }

    public String getMinuteChare() {
        return minuteChare;
    }

    public int getNetRoundPaymentAmount() {
        return netRoundPaymentAmount;
    }

    public String getOutside() {
        return outside;
    }

    public String getPayableAmount() {
        return payableAmount;
    }

    public String getPaymentStatus() {
        return paymentStatus;
    }

    public String getPaymentTransactionUrl() {
        return paymentTransactionUrl;
    }

    public String getPaymentType() {
        return paymentType;
    }

    public String getPaymentTypeLabel() {
        return paymentTypeLabel;
    }

    public double getPendingDueAmount(){
        return pendingDueAmount;
    }

    public String getPickLat() {
        return pickLat;
    }

    public String getPickLon() {
        return pickLon;
    }

    public String getPickPlaceId() {
        return pickPlaceId;
    }

    public String getPickupAddress() {
        return pickupAddress;
    }

    public String getPickupDate() {
        return pickupDate;
    }

    public String getPickupTime() {
        return pickupTime;
    }

    public String getProfilepic() {
        return profilepic;
    }

    public String getPromoCode() {
        return promoCode;
    }

    public String getPromoCodeBenefit() {
        return promoCodeBenefit;
    }

    public String getPromotion() {
        return promotion;
    }

    /**
     * Returns the float exactly as parsed. A value such as 0.1 isn't exact in float, so showing it
     * as money needs explicit formatting.
     */
    public float getRoundDifference() {
        return roundDifference;
    }

    public String getSubTotal() {
        return subTotal;
    }

    public List<TaxDataBean> getTaxdataList() {
        return taxdataList;
    }

    public String getTipFeatureStatus() {
        return tipFeatureStatus;
    }

    public String getTollPrice() {
        return tollPrice;
    }

    public String getTransactionCurrency() {
        return transactionCurrency;
    }

    public String getUserRemainingCredit() {
        return userRemainingCredit;
    }

    public void setActualPayment(String actualPayment) {
        this.actualPayment = actualPayment;
    }

    /**
     * Stores the caller's list itself, so later edits to that list show through getAdditionalFare.
     */
    public void setAdditionalFare(List<Fare> additionalFares){
        this.additionalFares = additionalFares;
    }

    public void setAllowfeedbacks(String allowfeedbacks) {
        this.allowfeedbacks = allowfeedbacks;
    }

    public void setBaseFare(String baseFare) {
        this.baseFare = baseFare;
    }

    public void setBeforetax(String beforetax) {
        this.beforetax = beforetax;
    }

    public void setCarColor(String carColor) {
        this.carColor = carColor;
    }

    public void setCarModel(String carModel) {
        this.carModel = carModel;
    }

    public void setCarNumber(String carNumber) {
        this.carNumber = carNumber;
    }

    public void setDestLat(String destLat) {
        this.destLat = destLat;
    }

    public void setDestLon(String destLon) {
        this.destLon = destLon;
    }

    public void setDestPlaceId(String destPlaceId) {
        this.destPlaceId = destPlaceId;
    }

    public void setDestinationAddress(String destinationAddress) {
        this.destinationAddress = destinationAddress;
    }

    public void setDestinationList(List<PlaceHistoryBean> destinationList) {
        this.destinationList = destinationList;
    }

    public void setDiscountList(List<Discount> discountList){
        this.discountList = discountList;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public void setDriverName(String driverName) {
        this.driverName = driverName;
    }

    public void setDropTime(String dropTime) {
        this.dropTime = dropTime;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setFeedbackfieldrequired(String feedbackfieldrequired) {
        this.feedbackfieldrequired = feedbackfieldrequired;
    }

    public void setFeedbackreasonsList(List<FeedbackReasonBean> feedbackreasonsList) {
        this.feedbackreasonsList = feedbackreasonsList;
    }

    public void setGtpaycustid(String gtpaycustid) {
        this.gtpaycustid = gtpaycustid;
    }

    public void setGtpaycustname(String gtpaycustname) {
        this.gtpaycustname = gtpaycustname;
    }

    public void setGtpayechodata(String gtpayechodata) {
        this.gtpayechodata = gtpayechodata;
    }

    public void setGtpaygwayname(String gtpaygwayname) {
        this.gtpaygwayname = gtpaygwayname;
    }

    public void setGtpayhashkey(String gtpayhashkey) {
        this.gtpayhashkey = gtpayhashkey;
    }

    public void setGtpaymertid(String gtpaymertid) {
        this.gtpaymertid = gtpaymertid;
    }

    public void setGtpaynoshowgtbank(String gtpaynoshowgtbank) {
        this.gtpaynoshowgtbank = gtpaynoshowgtbank;
    }

    public void setGtpaytranxcurr(String gtpaytranxcurr) {
        this.gtpaytranxcurr = gtpaytranxcurr;
    }

    public void setGtpaytranxid(String gtpaytranxid) {
        this.gtpaytranxid = gtpaytranxid;
    }

    public void setGtpaytranxmemo(String gtpaytranxmemo) {
        this.gtpaytranxmemo = gtpaytranxmemo;
    }

    public void setGtpaytranxnotiurl(String gtpaytranxnotiurl) {
        this.gtpaytranxnotiurl = gtpaytranxnotiurl;
    }

    public void setHoldCharege(String holdCharege) {
        this.holdCharege = holdCharege;
    }

    public void setIsAmountRound(String isAmountRound) {
        this.isAmountRound = isAmountRound;
    }

    public void setIsDriverPreferred(String isDriverPreferred) {
        this.isDriverPreferred = isDriverPreferred;
    }

    public void setIsPromotion(String isPromotion) {
        this.isPromotion = isPromotion;
    }

    public void setIsToWaitForDriverToReceivePayment(String isToWaitForDriverToReceivePayment) {
        this.isToWaitForDriverToReceivePayment = isToWaitForDriverToReceivePayment;
    }

    public void setIsappliedMinimumFare(String isappliedMinimumFare){
        this.isappliedMinimumFare = isappliedMinimumFare;
    }

    public void setIstaxenable(String istaxenable) {
        this.istaxenable = istaxenable;
    }

    public void setMaxFare(String maxFare) {
        this.maxFare = maxFare;
    }

    public void setMilesCharge(String milesCharge) {
        this.milesCharge = milesCharge;
    }

    public void setMinuteChare(String minuteChare) {
        this.minuteChare = minuteChare;
    }

    /**
     * Accepts any int, including negatives; there is no range check.
     */
    public void setNetRoundPaymentAmount(int netRoundPaymentAmount) {
        this.netRoundPaymentAmount = netRoundPaymentAmount;
    }

    public void setOutside(String outside) {
        this.outside = outside;
    }

    public void setPayableAmount(String payableAmount) {
        this.payableAmount = payableAmount;
    }

    public void setPaymentStatus(String paymentStatus) {
        this.paymentStatus = paymentStatus;
    }

    public void setPaymentTransactionUrl(String paymentTransactionUrl) {
        this.paymentTransactionUrl = paymentTransactionUrl;
    }

    public void setPaymentType(String paymentType) {
        this.paymentType = paymentType;
    }

    public void setPaymentTypeLabel(String paymentTypeLabel) {
        this.paymentTypeLabel = paymentTypeLabel;
    }

    public void setPendingDueAmount(double pendingDueAmount){
        this.pendingDueAmount = pendingDueAmount;
    }

    public void setPickLat(String pickLat) {
        this.pickLat = pickLat;
    }

    public void setPickLon(String pickLon) {
        this.pickLon = pickLon;
    }

    public void setPickPlaceId(String pickPlaceId) {
        this.pickPlaceId = pickPlaceId;
    }

    public void setPickupAddress(String pickupAddress) {
        this.pickupAddress = pickupAddress;
    }

    public void setPickupDate(String pickupDate) {
        this.pickupDate = pickupDate;
    }

    public void setPickupTime(String pickupTime) {
        this.pickupTime = pickupTime;
    }

    public void setProfilepic(String profilepic) {
        this.profilepic = profilepic;
    }

    public void setPromoCode(String promoCode) {
        this.promoCode = promoCode;
    }

    public void setPromoCodeBenefit(String promoCodeBenefit) {
        this.promoCodeBenefit = promoCodeBenefit;
    }

    public void setPromotion(String promotion) {
        this.promotion = promotion;
    }

    public void setRoundDifference(float roundDifference) {
        this.roundDifference = roundDifference;
    }

    public void setSubTotal(String subTotal) {
        this.subTotal = subTotal;
    }

    public void setTaxdataList(List<TaxDataBean> taxdataList) {
        this.taxdataList = taxdataList;
    }

    public void setTipFeatureStatus(String tipFeatureStatus) {
        this.tipFeatureStatus = tipFeatureStatus;
    }

    public void setTollPrice(String tollPrice) {
        this.tollPrice = tollPrice;
    }

    public void setTransactionCurrency(String transactionCurrency) {
        this.transactionCurrency = transactionCurrency;
    }

    /**
     * Writes the same paymentType field as setPaymentType. The two setters are interchangeable,
     * and whichever runs last wins.
     */
    public void setTvPaymentType(String paymentType) {
        this.paymentType = paymentType;
    }

    public void setUserRemainingCredit(String userRemainingCredit) {
        this.userRemainingCredit = userRemainingCredit;
    }

    @Override
    public String toString() {
        // Builds the dump by plain concatenation. A null string prints as 'null' inside the
        // quotes, lists print through their own toString, and numbers print unquoted. Every gtpay
        // value, gtpayhashkey included, appears in the output, so any log of this string carries
        // them as well. super.toString() isn't called, so inherited fields are absent.
        return "InvoiceBean{" +
                "tollPrice='" + tollPrice + '\'' +
                ", carColor='" + carColor + '\'' +
                ", carModel='" + carModel + '\'' +
                ", carNumber='" + carNumber + '\'' +
                ", actualPayment='" + actualPayment + '\'' +
                ", pickupAddress='" + pickupAddress + '\'' +
                ", destinationAddress='" + destinationAddress + '\'' +
                ", pickupTime='" + pickupTime + '\'' +
                ", dropTime='" + dropTime + '\'' +
                ", baseFare='" + baseFare + '\'' +
                ", istaxenable='" + istaxenable + '\'' +
                ", milesCharge='" + milesCharge + '\'' +
                ", minuteChare='" + minuteChare + '\'' +
                ", holdCharege='" + holdCharege + '\'' +
                ", subTotal='" + subTotal + '\'' +
                ", maxFare='" + maxFare + '\'' +
                ", payableAmount='" + payableAmount + '\'' +
                ", pickupDate='" + pickupDate + '\'' +
                ", driverName='" + driverName + '\'' +
                ", outside='" + outside + '\'' +
                ", profilepic='" + profilepic + '\'' +
                ", duration='" + duration + '\'' +
                ", distance='" + distance + '\'' +
                ", paymentType='" + paymentType + '\'' +
                ", isDriverPreferred='" + isDriverPreferred + '\'' +
                ", isPromotion='" + isPromotion + '\'' +
                ", promotion='" + promotion + '\'' +
                ", promoCode='" + promoCode + '\'' +
                ", promoCodeBenefit='" + promoCodeBenefit + '\'' +
                ", tipFeatureStatus='" + tipFeatureStatus + '\'' +
                ", paymentStatus='" + paymentStatus + '\'' +
                ", isAmountRound='" + isAmountRound + '\'' +
                ", roundDifference=" + roundDifference +
                ", netRoundPaymentAmount=" + netRoundPaymentAmount +
                ", paymentTypeLabel='" + paymentTypeLabel + '\'' +
                ", paymentTransactionUrl='" + paymentTransactionUrl + '\'' +
                ", destinationList=" + destinationList +
                ", pickPlaceId='" + pickPlaceId + '\'' +
                ", destPlaceId='" + destPlaceId + '\'' +
                ", pickLat='" + pickLat + '\'' +
                ", pickLon='" + pickLon + '\'' +
                ", destLat='" + destLat + '\'' +
                ", destLon='" + destLon + '\'' +
                ", beforetax='" + beforetax + '\'' +
                ", taxdataList=" + taxdataList +
                ", allowfeedbacks='" + allowfeedbacks + '\'' +
                ", feedbackfieldrequired='" + feedbackfieldrequired + '\'' +
                ", feedbackreasonsList=" + feedbackreasonsList +
                ", gtpaymertid='" + gtpaymertid + '\'' +
                ", gtpaytranxid='" + gtpaytranxid + '\'' +
                ", gtpaytranxcurr='" + gtpaytranxcurr + '\'' +
                ", transactionCurrency='" + transactionCurrency + '\'' +
                ", gtpaycustid='" + gtpaycustid + '\'' +
                ", gtpaycustname='" + gtpaycustname + '\'' +
                ", gtpaytranxmemo='" + gtpaytranxmemo + '\'' +
                ", gtpaynoshowgtbank='" + gtpaynoshowgtbank + '\'' +
                ", gtpayechodata='" + gtpayechodata + '\'' +
                ", gtpaygwayname='" + gtpaygwayname + '\'' +
                ", gtpayhashkey='" + gtpayhashkey + '\'' +
                ", gtpaytranxnotiurl='" + gtpaytranxnotiurl + '\'' +
                ", isappliedMinimumFare='" + isappliedMinimumFare + '\'' +
                ", pendingDueAmount=" + pendingDueAmount +
                ", discountList=" + discountList +
                ", userRemainingCredit='" + userRemainingCredit + '\'' +
                '}';
    }
}

/*
 * Carries one app-status response on top of ResponseBean. It holds trip data (pickup and
 * destination addresses with string coordinates, request ids, an amount and an int state code),
 * many feature flags and settings kept as strings, wallet and payment customer values, nested
 * default-card and user-data beans, and lists of trip parameters and business fields. Gson fills
 * each field from the key in its @SerializedName, so renaming a Java field is harmless, but
 * editing a key string stops that value from parsing. Serializable lets the object travel through
 * Java serialization, which then needs every nested object it holds to be serializable too.
 */
package com.bravenix.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * No serialVersionUID is declared, so the JVM derives one from the class shape. Adding or removing
 * a field changes that value, and copies serialized before the change then fail to deserialize.
 */
public class AppStatusBean extends ResponseBean implements Serializable {

    /**
     * The eight trip fields from here through dueRequestId, and stateCode, are public, so callers
     * can bypass the setters. The coordinates arrive as strings and must be parsed before numeric
     * use.
     */
    @SerializedName("pickup_address")
    public String pickupAddress;
    @SerializedName("destination_address")
    public String destinationAddress;
    @SerializedName("pick_lat")
    public String pickLat;
    @SerializedName("pick_lon")
    public String pickLon;
    @SerializedName("dest_lat")
    public String destLat;
    @SerializedName("dest_lon")
    public String destLon;
    @SerializedName("request_id")
    public String requestId;
    @SerializedName("due_request_id")
    public String dueRequestId;
    /**
     * amount is a double, so an absent key leaves 0.0, which looks the same as a real zero amount.
     */
    @SerializedName("amount")
    private double amount;
    /**
     * The JSON key is all lowercase, statecode, while the field is camel case. An absent key reads
     * as 0.
     */
    @SerializedName("statecode")
    public int stateCode;
    /**
     * This flag is a String, not a boolean, like most flags below, so whatever text the server
     * sends is stored unchanged and each caller does its own comparison.
     */
    @SerializedName("show_promocode_on_confirmation")
    private String showPromocodeOnConfirmation;
    @SerializedName("applied_promocode")
    private String appliedPromocode;
    @Expose
    @SerializedName("business_model")
    private String businessModel;
    /**
     * The key is spelled acivated, and the field and its accessors copy that spelling. A key
     * written any other way would leave this field null.
     */
    @Expose
    @SerializedName("business_profile_acivated")
    private String businessProfileAcivated;
    /**
     * The key is_preferred_scheduled fills a field named without the trailing d, so the accessor
     * names and the key differ.
     */
    @SerializedName("is_preferred_scheduled")
    private String isPreferredSchedule;
    @SerializedName("transaction_url")
    private String transactionUrl;

    @SerializedName("tip_feature_status")
    private String tipFeatureStatus;

    /**
     * credit_on_off fills isCreditOn and credits fills credit. Both stay strings, so a caller must
     * convert them before using them as a flag or a number.
     */
    @SerializedName("credit_on_off")
    private String isCreditOn;

    @SerializedName("credits")
    private String credit;
    @SerializedName("is_display_credit")
    private String isToDisplayCredit;

    /**
     * The expiry flag and the wallet token itself are separate strings, and nothing here ties one
     * to the other.
     */
    @SerializedName("wallet_token_expired")
    private String isWalletTokenExpired;

    @SerializedName("wallet_token")
    private String walletToken;
    /**
     * gtpay_cust_id and gtpay_cust_name map to the all-lowercase fields gtpaycustid and
     * gtpaycustname, and their accessors keep that spelling.
     */
    @SerializedName("gtpay_cust_id")
    private String gtpaycustid;
    @SerializedName("gtpay_cust_name")
    private String gtpaycustname;

    @SerializedName("driver_userid")
    private String driverUserId;

    @SerializedName("is_preferred")
    private String isDriverPreferred;
    @Expose
    @SerializedName("is_tax_enable")
    private String istaxenable;

    @SerializedName("is_show_cancel_reason")
    private String isToShowCancelReason;

    @Expose
    @SerializedName("contacts_sos_feature")
    private String contactssosfeature;

    @SerializedName("is_slider_type")
    private String isSliderType;

    @SerializedName("banner_url")
    private String bannerUrl;

    /**
     * The key is is_applied_minimum_fare, but the field and its accessors are spelled
     * isppliedMinimumFare, without the a. Any lookup that follows the key's spelling will not find
     * them.
     */
    @SerializedName("is_applied_minimum_fare")
    private String isppliedMinimumFare;

    /**
     * Gson builds a DefaultCardBean from the nested defaultcard object, and the field is null when
     * that key is absent. userData below is filled the same way.
     */
    @SerializedName("defaultcard")
    private DefaultCardBean defaultCardBean;

    @SerializedName("user_data")
    private UserDataBean userData;

    @Expose
    @SerializedName("business_card_enable")
    private String businessCardEnable;

    @Expose
    @SerializedName("ride_pooling_destination")
    private String ridePoolingDestination;

    /**
     * TripParams and BusinessFields are capitalised, unlike the other keys. Gson matches keys by
     * exact case, so the case must stay as written, and each list is null when its key is missing.
     */
    @SerializedName("TripParams")
    private List<TripParameterBean> tripParameterList;

    @Expose
    @SerializedName("BusinessFields")
    private List<BusinessFields> businessFieldsList;

    public double getAmount() {
        return amount;
    }

    public String getAppliedPromocode() {
        return appliedPromocode;
    }

    public String getBusinessModel() {
        return businessModel;
    }

    public String getBusinessProfileAcivated() {
        return businessProfileAcivated;
    }

    public String getDestinationAddress() {
        return destinationAddress;
    }

    public String getDestLat() {
        return destLat;
    }

    public String getDestLon() {
        return destLon;
    }

    public String getDriverUserId() {
        return driverUserId;
    }

    public String getDueRequestId() {
        return dueRequestId;
    }

    public String getShowPromocodeOnConfirmation() {
        return showPromocodeOnConfirmation;
    }

    public String getIsDriverPreferred() {
        return isDriverPreferred;
    }

    public String getIstaxenable() {
        return istaxenable;
    }

    public String getIsToShowCancelReason() {
        return isToShowCancelReason;
    }

    public String getIsWalletTokenExpired() {
        return isWalletTokenExpired;
    }

    public String getPickLat() {
        return pickLat;
    }

    public String getPickLon() {
        return pickLon;
    }

    public String getPickupAddress() {
        return pickupAddress;
    }

    /**
     * Returns the held list reference with no copy, so edits a caller makes to it change this
     * bean's list. The same holds for getTripParameterList.
     */
    public List<BusinessFields> getBusinessFieldsList() {
        return businessFieldsList;
    }

    public String getRequestId() {
        return requestId;
    }

    public int getStateCode() {
        return stateCode;
    }

    public String getWalletToken() {
        return walletToken;
    }

    public String getIsSliderType() {
        return isSliderType;
    }

    public String getBannerUrl() {
        return bannerUrl;
    }

    public String getIsppliedMinimumFare() {
        return isppliedMinimumFare;
    }

    public DefaultCardBean getDefaultCardBean() {
        return defaultCardBean;
    }

    public UserDataBean getUserData() {
        return userData;
    }

    public String getContactssosfeature() {
        return contactssosfeature;
    }

    public List<TripParameterBean> getTripParameterList() {
        return tripParameterList;
    }

    public String getBusinessCardEnable() {
        return businessCardEnable;
    }

    public String getRidePoolingDestination() {
        return ridePoolingDestination;
    }

    public String getIsPreferredSchedule() {
        return isPreferredSchedule;
    }

    public String getTransactionUrl() {
        return transactionUrl;
    }

    public String getGtpaycustid() {
        return gtpaycustid;
    }

    public String getGtpaycustname() {
        return gtpaycustname;
    }

    public String getTipFeatureStatus() {
        return tipFeatureStatus;
    }

    public String getIsCreditOn() {
        return isCreditOn;
    }

    public String getCredit() {
        return credit;
    }

    public String getIsToDisplayCredit() {
        return isToDisplayCredit;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public void setAppliedPromocode(String appliedPromocode) {
        this.appliedPromocode = appliedPromocode;
    }

    public void setBusinessModel(String businessModel) {
        this.businessModel = businessModel;
    }

    public void setBusinessProfileAcivated(String businessProfileAcivated) {
        this.businessProfileAcivated = businessProfileAcivated;
    }

    public void setDestinationAddress(String destinationAddress) {
        this.destinationAddress = destinationAddress;
    }

    public void setDestLat(String destLat) {
        this.destLat = destLat;
    }

    public void setDestLon(String destLon) {
        this.destLon = destLon;
    }

    public void setDriverUserId(String driverUserId) {
        this.driverUserId = driverUserId;
    }

    public void setDueRequestId(String dueRequestId) {
        this.dueRequestId = dueRequestId;
    }

    public void setShowPromocodeOnConfirmation(String showPromocodeOnConfirmation) {
        this.showPromocodeOnConfirmation = showPromocodeOnConfirmation;
    }

    public void setIsDriverPreferred(String isDriverPreferred) {
        this.isDriverPreferred = isDriverPreferred;
    }

    public void setIstaxenable(String istaxenable) {
        this.istaxenable = istaxenable;
    }

    public void setIsToShowCancelReason(String isToShowCancelReason) {
        this.isToShowCancelReason = isToShowCancelReason;
    }

    public void setIsWalletTokenExpired(String isWalletTokenExpired) {
        this.isWalletTokenExpired = isWalletTokenExpired;
    }

    public void setPickLat(String pickLat) {
        this.pickLat = pickLat;
    }

    public void setPickLon(String pickLon) {
        this.pickLon = pickLon;
    }

    public void setPickupAddress(String pickupAddress) {
        this.pickupAddress = pickupAddress;
    }

    /**
     * Keeps the caller's list by reference, with no copy or null check. The trip parameter setter
     * works the same way.
     */
    public void setBusinessFieldsList(List<BusinessFields> businessFieldsList) {
        this.businessFieldsList = businessFieldsList;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public void setStateCode(int stateCode) {
        this.stateCode = stateCode;
    }

    public void setWalletToken(String walletToken) {
        this.walletToken = walletToken;
    }

    public void setIsSliderType(String isSliderType) {
        this.isSliderType = isSliderType;
    }

    public void setBannerUrl(String bannerUrl) {
        this.bannerUrl = bannerUrl;
    }

    public void setIsppliedMinimumFare(String isppliedMinimumFare) {
        this.isppliedMinimumFare = isppliedMinimumFare;
    }

    /**
     * Stores the nested bean by reference, so later changes to that object show through this bean.
     */
    public void setDefaultCardBean(DefaultCardBean defaultCardBean) {
        this.defaultCardBean = defaultCardBean;
    }

    public void setUserData(UserDataBean userData) {
        this.userData = userData;
    }

    public void setContactssosfeature(String contactssosfeature) {
        this.contactssosfeature = contactssosfeature;
    }

    public void setTripParameterList(List<TripParameterBean> tripParameterList) {
        this.tripParameterList = tripParameterList;
    }

    public void setBusinessCardEnable(String businessCardEnable) {
        this.businessCardEnable = businessCardEnable;
    }

    public void setRidePoolingDestination(String ridePoolingDestination) {
        this.ridePoolingDestination = ridePoolingDestination;
    }

    public void setIsPreferredSchedule(String isPreferredSchedule) {
        this.isPreferredSchedule = isPreferredSchedule;
    }

    public void setTransactionUrl(String transactionUrl) {
        this.transactionUrl = transactionUrl;
    }

    public void setGtpaycustid(String gtpaycustid) {
        this.gtpaycustid = gtpaycustid;
    }

    public void setGtpaycustname(String gtpaycustname) {
        this.gtpaycustname = gtpaycustname;
    }

    public void setTipFeatureStatus(String tipFeatureStatus) {
        this.tipFeatureStatus = tipFeatureStatus;
    }

    public void setIsCreditOn(String isCreditOn) {
        this.isCreditOn = isCreditOn;
    }

    public void setCredit(String credit) {
        this.credit = credit;
    }

    public void setIsToDisplayCredit(String isToDisplayCredit) {
        this.isToDisplayCredit = isToDisplayCredit;
    }

    @Override
    public String toString() {
        // Prints all 38 declared fields, though not in declaration order. It does not call
        // super.toString(), so the fields inherited from ResponseBean are left out. Nested beans
        // and lists print through their own toString.
        return "AppStatusBean{" +
                "pickupAddress='" + pickupAddress + '\'' +
                ", destinationAddress='" + destinationAddress + '\'' +
                ", pickLat='" + pickLat + '\'' +
                ", pickLon='" + pickLon + '\'' +
                ", destLat='" + destLat + '\'' +
                ", destLon='" + destLon + '\'' +
                ", requestId='" + requestId + '\'' +
                ", dueRequestId='" + dueRequestId + '\'' +
                ", amount=" + amount +
                ", stateCode=" + stateCode +
                ", isWalletTokenExpired='" + isWalletTokenExpired + '\'' +
                ", walletToken='" + walletToken + '\'' +
                ", driverUserId='" + driverUserId + '\'' +
                ", isDriverPreferred='" + isDriverPreferred + '\'' +
                ", istaxenable='" + istaxenable + '\'' +
                ", isToShowCancelReason='" + isToShowCancelReason + '\'' +
                ", showPromocodeOnConfirmation='" + showPromocodeOnConfirmation + '\'' +
                ", appliedPromocode='" + appliedPromocode + '\'' +
                ", businessModel='" + businessModel + '\'' +
                ", businessProfileAcivated='" + businessProfileAcivated + '\'' +
                ", businessCardEnable='" + businessCardEnable + '\'' +
                ", contactssosfeature='" + contactssosfeature + '\'' +
                ", isSliderType='" + isSliderType + '\'' +
                ", bannerUrl='" + bannerUrl + '\'' +
                ", tipFeatureStatus='" + tipFeatureStatus + '\'' +
                ", isppliedMinimumFare='" + isppliedMinimumFare + '\'' +
                ", defaultCardBean=" + defaultCardBean +
                ", userData=" + userData +
                ", tripParameterList=" + tripParameterList +
                ", businessFieldsList=" + businessFieldsList +
                ", transactionUrl='" + transactionUrl + '\'' +
                ", gtpaycustid='" + gtpaycustid + '\'' +
                ", gtpaycustname='" + gtpaycustname + '\'' +
                ", ridePoolingDestination='" + ridePoolingDestination + '\'' +
                ", isPreferredSchedule='" + isPreferredSchedule + '\'' +
                ", isCreditOn='" + isCreditOn + '\'' +
                ", credit='" + credit + '\'' +
                ", isToDisplayCredit='" + isToDisplayCredit + '\'' +
                '}';
    }
}

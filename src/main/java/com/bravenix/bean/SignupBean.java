/*
 * Holds values that Gson maps from a JSON object by their @SerializedName keys, and carries them
 * between Android components as a Parcelable. Gson builds it through the public no-arg constructor
 * and sets the fields directly. Callers read and change it through plain getters and setters that
 * do no checking or conversion. writeToParcel and the protected Parcel constructor are a pair that
 * write and read the same fields in one fixed order, and CREATOR is how the platform reaches that
 * constructor. A field added to one of the two must be added to the other at the same position.
 */
package com.bravenix.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.bravenix.authentication.DocumentData;

import java.util.ArrayList;
import java.util.List;

public class SignupBean implements Parcelable {


    /**
     * The platform rebuilds instances through this object: createFromParcel hands the Parcel to
     * the protected constructor, which must read values in the order writeToParcel wrote them.
     */
    public static final Creator<SignupBean> CREATOR = new Creator<SignupBean>() {
        @Override
        public SignupBean createFromParcel(Parcel in) {
            return new SignupBean(in);
        }

        @Override
        public SignupBean[] newArray(int size) {
            // Only allocates an array of the given size whose slots are all null.
            return new SignupBean[size];
        }
    };
    /**
     * The annotation applies to carListBeen below despite the blank line, so the JSON key "detail"
     * fills this list. It starts empty and stays empty when the key is absent, because Gson
     * creates the object through the no-arg constructor, where field initializers run. A JSON null
     * for the key replaces it with null.
     */
    @SerializedName(value = "detail")

    private List<CarListBean> carListBeen = new ArrayList<>();
    /**
     * Same empty-list default as the "detail" list. Being public, it can also be reassigned
     * directly, not only through setPaymentTypeBeanList.
     */
    @SerializedName(value = "PaymentType")
    public List<PaymentTypeBean> paymentTypeBeanList = new ArrayList<PaymentTypeBean>();
    public String fullName;
    public String phoneNumber;
    public String emailAddress;
    public String password;
    /**
     * lat and lng stay 0.0 when the JSON lacks them, so a 0.0 here looks the same as a missing
     * coordinate.
     */
    public double lat;
    public double lng;
    @SerializedName(value = "org_payment_type")
    public String orgPaymentType;
    @SerializedName(value = "userid")
    public String ID;
    /**
     * Stays null until Gson or a setter assigns it; unlike the two lists above, it has no empty
     * default.
     */
    @SerializedName(value = "display_register_documents")
    private List<DocumentData> documentDataList;

    @SerializedName(value = "country_currency")
    public String countryCurrency;
    @SerializedName(value = "user_organization_key")
    public String organizationKey;
    @SerializedName(value = "stripe_publish_key")
    public String stripePublishKey;
    @SerializedName(value = "stripe_cust_id")
    public String stripeCustId;
    @SerializedName(value = "statecode")
    private String statecode;
    @SerializedName(value = "mobile")
    private String mobile;
    @SerializedName(value = "user_type")
    private String userType;
    @SerializedName(value = "defaultcard")
    private DefaultCardBean defaultCardBean;
    @SerializedName(value = "response_status")
    public String responseStatus;
    @SerializedName(value = "message")
    public String message;
    @SerializedName(value = "twilio_mask_number")
    public String twilioMaskNumber;
    /**
     * Primitive ints such as areaSpecific, areaPricepercent and code read as 0 when their keys are
     * missing from the JSON.
     */
    @SerializedName(value = "area_specific")
    public int areaSpecific;
    @SerializedName(value = "area_price_percent")
    public int areaPricepercent;
    @SerializedName(value = "code")
    public int code;
    @SerializedName(value = "tip_feature_status")
    private String tipFeatureStatus;
    @SerializedName(value = "securetoken")
    private String securityToken;
    @SerializedName(value = "driver_id")
    private String driverID;
    @SerializedName(value = "request_id")
    private String requestID;
    @SerializedName(value = "user_data")
    private UserDataBean userData;
    /**
     * Boxed Integer, so a missing or null "unread_cnt" stays null rather than turning into 0. For
     * the same reason writeToParcel uses writeValue for it, because writeInt cannot carry null.
     */
    @SerializedName(value = "unread_cnt")
    private Integer unreadCnt;
    @SerializedName(value = "data")
    private ProfileDataBean profileDataBean;
    @SerializedName(value = "applied_promocode")
    private String appliedPromocode;
    @SerializedName(value = "encryption_key")
    private String encryptionKey;

    @SerializedName(value = "merchant_key")
    private String merchantKey;
    @SerializedName(value = "call_mask_type")
    private String callMaskType;
    @SerializedName(value = "call_mask_sid")
    private String callMaskSid;
    @SerializedName(value = "call_mask_token")
    private String callMaskToken;
    @SerializedName(value = "call_mask_caller_id")
    private String callMaskCallerId;
    @SerializedName(value = "call_mask_url")
    private String callMaskUrl;
    @Expose
    @SerializedName(value = "business_model")
    private String businessModel;
    @Expose
    @SerializedName(value = "business_profile_acivated")
    private String businessProfileAcivated;

    @Expose
    @SerializedName(value = "business_card_enable")
    private String businessCardEnable;

    @Expose
    @SerializedName(value = "employee_id")
    private String employeeId;
    @SerializedName(value = "is_slider_type")
    private String isSliderType;
    @SerializedName(value = "ratting")
    private String rating;
    @SerializedName(value = "user_remaining_credit")
    private String userRemainingCredit;

    /**
     * Used by Gson and by callers that fill the bean through setters. The field initializers give
     * carListBeen and paymentTypeBeanList their empty lists here.
     */
    public SignupBean() {

    }


    /**
     * Reads values in exactly the order writeToParcel writes them, because a Parcel is a flat
     * stream with no field names. Reading one value out of turn shifts every later value into the
     * wrong field.
     */
    protected SignupBean(Parcel in) {
        fullName = in.readString();
        phoneNumber = in.readString();
        emailAddress = in.readString();
        password = in.readString();
        lat = in.readDouble();
        lng = in.readDouble();
        orgPaymentType = in.readString();
        ID = in.readString();
        // createTypedArrayList returns null when writeTypedList was given null. A null list
        // therefore survives the round trip as null, and an empty list as an empty list.
        documentDataList = in.createTypedArrayList(DocumentData.CREATOR);
        countryCurrency = in.readString();
        organizationKey = in.readString();
        stripePublishKey = in.readString();
        stripeCustId = in.readString();
        statecode = in.readString();
        mobile = in.readString();
        userType = in.readString();
        // readParcelable reads the class name that writeParcelable stored and loads that class
        // with the given class loader. A null written there comes back as null.
        defaultCardBean = in.readParcelable(DefaultCardBean.class.getClassLoader());
        responseStatus = in.readString();
        message = in.readString();
        twilioMaskNumber = in.readString();
        areaSpecific = in.readInt();
        areaPricepercent = in.readInt();
        code = in.readInt();
        // The two lists are read here, after code rather than in declaration order, to match where
        // writeToParcel puts them.
        carListBeen = in.createTypedArrayList(CarListBean.CREATOR);
        paymentTypeBeanList = in.createTypedArrayList(PaymentTypeBean.CREATOR);
        tipFeatureStatus = in.readString();
        securityToken = in.readString();
        driverID = in.readString();
        requestID = in.readString();
        // userData and profileDataBean use the same class-name-then-contents format as
        // defaultCardBean.
        userData = in.readParcelable(UserDataBean.class.getClassLoader());
        profileDataBean = in.readParcelable(ProfileDataBean.class.getClassLoader());
        encryptionKey = in.readString();
        merchantKey = in.readString();
        callMaskType = in.readString();
        callMaskSid = in.readString();
        callMaskToken = in.readString();
        callMaskCallerId = in.readString();
        callMaskUrl = in.readString();
        businessModel = in.readString();
        businessProfileAcivated = in.readString();
        businessCardEnable = in.readString();
        employeeId = in.readString();
        isSliderType = in.readString();
        rating = in.readString();
        userRemainingCredit = in.readString();
        // appliedPromocode and unreadCnt come last because writeToParcel writes them last.
        appliedPromocode = in.readString();
        // readValue returns the boxed Integer or the null that writeValue stored, so the cast
        // keeps a null count null.
        unreadCnt = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    public String getAppliedPromocode() {
        return appliedPromocode;
    }

    public int getAreaPricepercent() {
        return areaPricepercent;
    }

    public int getAreaSpecific() {
        return areaSpecific;
    }

    public String getBusinessCardEnable() {
        return businessCardEnable;
    }

    public String getBusinessModel() {
        return businessModel;
    }

    public String getBusinessProfileAcivated() {
        return businessProfileAcivated;
    }

    public String getCallMaskCallerId() {
        return callMaskCallerId;
    }

    public String getCallMaskSid() {
        return callMaskSid;
    }

    public String getCallMaskToken() {
        return callMaskToken;
    }

    public String getCallMaskType() {
        return callMaskType;
    }

    public String getCallMaskUrl() {
        return callMaskUrl;
    }

    /**
     * Returns the list object itself, not a copy. Changes made through it show up in this bean and
     * in what writeToParcel later writes.
     */
    public List<CarListBean> getCarListBeen() {
        return carListBeen;
    }

    public int getCode() {
        return code;
    }

    public String getCountryCurrency() {
        return countryCurrency;
    }

    public DefaultCardBean getDefaultCardBean() {
        return defaultCardBean;
    }

    public List<DocumentData> getDocumentDataList() {
        return documentDataList;
    }

    public String getDriverID() {
        return driverID;
    }

    public String getEmailAddress() {
        return emailAddress;
    }

    public String getEmployeeId() {
        return employeeId;
    }

    public String getEncryptionKey() {
        return encryptionKey;
    }

    public String getFullName() {
        return fullName;
    }

    public String getID() {
        return ID;
    }

    public String getIsSliderType() {
        return isSliderType;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }

    public String getMerchantKey() {
        return merchantKey;
    }

    public String getMessage() {
        return message;
    }

    public String getMobile() {
        return mobile;
    }

    public String getOrgPaymentType() {
        return orgPaymentType;
    }

    public String getOrganizationKey() {
        return organizationKey;
    }

    public String getPassword() {
        return password;
    }

    public List<PaymentTypeBean> getPaymentTypeBeanList() {
        return paymentTypeBeanList;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public ProfileDataBean getProfileDataBean() {
        return profileDataBean;
    }

    public String getRating() {
        return rating;
    }

    public String getRequestID() {
        return requestID;
    }

    public String getResponseStatus() {
        return responseStatus;
    }

    public String getSecurityToken() {
        return securityToken;
    }

    public String getStatecode() {
        return statecode;
    }

    public String getStripeCustId() {
        return stripeCustId;
    }

    public String getStripePublishKey() {
        return stripePublishKey;
    }

    public String getTipFeatureStatus() {
        return tipFeatureStatus;
    }

    public String getTwilioMaskNumber() {
        return twilioMaskNumber;
    }

    public Integer getUnreadCnt() {
        return unreadCnt;
    }

    public UserDataBean getUserData() {
        return userData;
    }

    /**
     * Reads the userRemainingCredit field, which Gson fills from "user_remaining_credit".
     */
    public String getUserRemaningCredit() {
        return userRemainingCredit;
    }

    public String getUserType() {
        return userType;
    }

    public void setAppliedPromocode(String appliedPromocode) {
        this.appliedPromocode = appliedPromocode;
    }

    public void setAreaPricepercent(int areaPricepercent) {
        this.areaPricepercent = areaPricepercent;
    }

    public void setAreaSpecific(int areaSpecific) {
        this.areaSpecific = areaSpecific;
    }

    public void setBusinessCardEnable(String businessCardEnable) {
        this.businessCardEnable = businessCardEnable;
    }

    public void setBusinessModel(String businessModel) {
        this.businessModel = businessModel;
    }

    public void setBusinessProfileAcivated(String businessProfileAcivated) {
        this.businessProfileAcivated = businessProfileAcivated;
    }

    public void setCallMaskCallerId(String callMaskCallerId) {
        this.callMaskCallerId = callMaskCallerId;
    }

    public void setCallMaskSid(String callMaskSid) {
        this.callMaskSid = callMaskSid;
    }

    public void setCallMaskToken(String callMaskToken) {
        this.callMaskToken = callMaskToken;
    }

    public void setCallMaskType(String callMaskType) {
        this.callMaskType = callMaskType;
    }

    public void setCallMaskUrl(String callMaskUrl) {
        this.callMaskUrl = callMaskUrl;
    }

    public void setCarListBeen(List<CarListBean> carListBeen) {
        this.carListBeen = carListBeen;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setCountryCurrency(String countryCurrency) {
        this.countryCurrency = countryCurrency;
    }

    public void setDefaultCardBean(DefaultCardBean defaultCardBean) {
        this.defaultCardBean = defaultCardBean;
    }

    public void setDocumentDataList(List<DocumentData> documentDataList) {
        this.documentDataList = documentDataList;
    }

    public void setDriverID(String driverID) {
        this.driverID = driverID;
    }

    public void setEmailAddress(String emailAddress) {
        this.emailAddress = emailAddress;
    }

    public void setEmployeeId(String employeeId) {
        this.employeeId = employeeId;
    }

    public void setEncryptionKey(String encryptionKey) {
        this.encryptionKey = encryptionKey;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public void setIsSliderType(String isSliderType) {
        this.isSliderType = isSliderType;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public void setMerchantKey(String merchantKey) {
        this.merchantKey = merchantKey;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setOrgPaymentType(String orgPaymentType) {
        this.orgPaymentType = orgPaymentType;
    }

    public void setOrganizationKey(String organizationKey) {
        this.organizationKey = organizationKey;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setPaymentTypeBeanList(List<PaymentTypeBean> paymentTypeBeanList) {
        this.paymentTypeBeanList = paymentTypeBeanList;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setProfileDataBean(ProfileDataBean profileDataBean) {
        this.profileDataBean = profileDataBean;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }

    public void setRequestID(String requestID) {
        this.requestID = requestID;
    }

    public void setResponseStatus(String responseStatus) {
        this.responseStatus = responseStatus;
    }

    public void setSecurityToken(String securityToken) {
        this.securityToken = securityToken;
    }

    public void setStatecode(String statecode) {
        this.statecode = statecode;
    }

    public void setStripeCustId(String stripeCustId) {
        this.stripeCustId = stripeCustId;
    }

    public void setStripePublishKey(String stripePublishKey) {
        this.stripePublishKey = stripePublishKey;
    }

    public void setTipFeatureStatus(String tipFeatureStatus) {
        this.tipFeatureStatus = tipFeatureStatus;
    }

    public void setTwilioMaskNumber(String twilioMaskNumber) {
        this.twilioMaskNumber = twilioMaskNumber;
    }

    public void setUnreadCnt(Integer unreadCnt) {
        this.unreadCnt = unreadCnt;
    }

    public void setUserData(UserDataBean userData) {
        this.userData = userData;
    }

    public void setUserRemaningCredit(String userRemainingCredit) {
        this.userRemainingCredit = userRemainingCredit;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    /**
     * Builds a one-line debug string. Nested beans and lists appear through their own toString,
     * and null fields print as null. rating and appliedPromocode are not part of it.
     */
    @Override
    public String toString() {
        return "SignupBean{" +
                "fullName='" + fullName + '\'' +
                ", phoneNumber='" + phoneNumber + '\'' +
                ", emailAddress='" + emailAddress + '\'' +
                ", password='" + password + '\'' +
                ", lat=" + lat +
                ", lng=" + lng +
                ", orgPaymentType='" + orgPaymentType + '\'' +
                ", ID='" + ID + '\'' +
                ", documentDataList=" + documentDataList +
                ", isSliderType='" + isSliderType + '\'' +
                ", countryCurrency='" + countryCurrency + '\'' +
                ", organizationKey='" + organizationKey + '\'' +
                ", stripePublishKey='" + stripePublishKey + '\'' +
                ", stripeCustId='" + stripeCustId + '\'' +
                ", statecode='" + statecode + '\'' +
                ", mobile='" + mobile + '\'' +
                ", userType='" + userType + '\'' +
                ", defaultCardBean=" + defaultCardBean +
                ", responseStatus='" + responseStatus + '\'' +
                ", message='" + message + '\'' +
                ", twilioMaskNumber='" + twilioMaskNumber + '\'' +
                ", areaSpecific=" + areaSpecific +
                ", areaPricepercent=" + areaPricepercent +
                ", code=" + code +
                ", carListBeen=" + carListBeen +
                ", paymentTypeBeanList=" + paymentTypeBeanList +
                ", tipFeatureStatus='" + tipFeatureStatus + '\'' +
                ", securityToken='" + securityToken + '\'' +
                ", driverID='" + driverID + '\'' +
                ", requestID='" + requestID + '\'' +
                ", userData=" + userData +
                ", unreadCnt=" + unreadCnt +
                ", profileDataBean=" + profileDataBean +
                ", encryptionKey='" + encryptionKey + '\'' +
                ", merchantKey='" + merchantKey + '\'' +
                ", callMaskType='" + callMaskType + '\'' +
                ", callMaskSid='" + callMaskSid + '\'' +
                ", callMaskToken='" + callMaskToken + '\'' +
                ", callMaskCallerId='" + callMaskCallerId + '\'' +
                ", callMaskUrl='" + callMaskUrl + '\'' +
                ", businessModel='" + businessModel + '\'' +
                ", businessCardEnable='" + businessCardEnable + '\'' +
                ", businessProfileAcivated='" + businessProfileAcivated + '\'' +
                ", employeeId='" + employeeId + '\'' +
                ", userRemaningCredit='" + userRemainingCredit + '\'' +
                '}';
    }

    /**
     * Returns 0, reporting no special objects such as file descriptors in this object's flattened
     * data.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes every value the Parcel constructor reads, in the same order. flags is passed on to
     * the nested Parcelables so they share the same write context.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(fullName);
        dest.writeString(phoneNumber);
        dest.writeString(emailAddress);
        dest.writeString(password);
        dest.writeDouble(lat);
        dest.writeDouble(lng);
        dest.writeString(orgPaymentType);
        dest.writeString(ID);
        // writeTypedList writes the element count, or -1 for a null list, and then each element.
        dest.writeTypedList(documentDataList);
        dest.writeString(countryCurrency);
        dest.writeString(organizationKey);
        dest.writeString(stripePublishKey);
        dest.writeString(stripeCustId);

        dest.writeString(statecode);
        dest.writeString(mobile);
        dest.writeString(userType);
        // writeParcelable stores the class name before the contents, which lets the reading side
        // pick the class with its class loader.
        dest.writeParcelable(defaultCardBean, flags);
        dest.writeString(responseStatus);
        dest.writeString(message);
        dest.writeString(twilioMaskNumber);

        dest.writeInt(areaSpecific);
        dest.writeInt(areaPricepercent);
        dest.writeInt(code);
        // These two lists go after code, and the constructor mirrors that. Moving them here
        // without moving the reads would misplace every later field.
        dest.writeTypedList(carListBeen);
        dest.writeTypedList(paymentTypeBeanList);
        dest.writeString(tipFeatureStatus);
        dest.writeString(securityToken);
        dest.writeString(driverID);
        dest.writeString(requestID);
        dest.writeParcelable(userData, flags);
        dest.writeParcelable(profileDataBean, flags);
        dest.writeString(encryptionKey);
        dest.writeString(merchantKey);
        dest.writeString(callMaskType);
        dest.writeString(callMaskSid);
        dest.writeString(callMaskToken);
        dest.writeString(callMaskCallerId);
        dest.writeString(callMaskUrl);
        dest.writeString(businessModel);
        dest.writeString(businessProfileAcivated);
        dest.writeString(businessCardEnable);
        dest.writeString(employeeId);
        dest.writeString(isSliderType);
        dest.writeString(rating);
        dest.writeString(userRemainingCredit);
        dest.writeString(appliedPromocode);
        // writeValue tags the value with its type, so both null and a boxed Integer can be written
        // and read back.
        dest.writeValue(unreadCnt);
    }
}

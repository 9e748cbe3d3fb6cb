/*
 * Holds a driver's profile as returned by the server: vehicle details, rating and trip count,
 * contact data, a profile picture reference, a call-masking setting and several document lists.
 * Gson fills it from JSON, and Parcelable lets Android pass it between components. Only the
 * thirteen String fields make the trip through a Parcel; rating, totalTrip and the document lists
 * are left out of both writeToParcel and the Parcel constructor. Field order in those two methods
 * differs from declaration order and must be kept in step by hand.
 */
package com.bravenix.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class ProfileDataBean implements Parcelable {

    /**
     * Android rebuilds instances only through the Parcel constructor, so parcelled copies carry
     * just the string fields.
     */
    public static final Creator<ProfileDataBean> CREATOR = new Creator<ProfileDataBean>() {
        @Override
        public ProfileDataBean createFromParcel(Parcel in) {
            return new ProfileDataBean(in);
        }

        @Override
        public ProfileDataBean[] newArray(int size) {
            return new ProfileDataBean[size];
        }
    };
    @Expose
    @SerializedName(value = "car_color")
    private String carColor;
    @Expose
    @SerializedName(value = "car_model")
    private String carModel;
    /**
     * Boxed Float, so a missing "rating" stays null; it is not parcelled, so a copy read from a
     * Parcel also has null here.
     */
    @Expose
    @SerializedName(value = "rating")
    private Float rating;
    @Expose
    @SerializedName(value = "car_number")
    private String carNumber;
    @Expose
    @SerializedName(value = "car_name")
    private String carName;
    @Expose
    @SerializedName(value = "car_type")
    private String carType;
    /**
     * Boxed Integer, null when "total_trip" is absent; like rating, it does not survive
     * parcelling.
     */
    @Expose
    @SerializedName(value = "total_trip")
    private Integer totalTrip;
    @Expose
    @SerializedName(value = "organization_name")
    private String organizationName;
    @Expose
    @SerializedName(value = "name")
    private String name;
    @Expose
    @SerializedName(value = "email")
    private String email;
    @Expose
    @SerializedName(value = "phone_code")
    private String phoneCode;
    @Expose
    @SerializedName(value = "mobile")
    private String mobile;
    @Expose
    @SerializedName(value = "profilepic")
    private String profilepic;
    @SerializedName(value = "seating_capacity")
    private String seatingCapacity;
    @Expose
    @SerializedName(value = "call_masking")
    private String callMasking;
    /**
     * The empty-list initializer runs in the Parcel constructor, so a parcelled copy gets an empty
     * list; Gson-built instances take whatever the "license" key holds.
     */
    @Expose
    @SerializedName(value = "license")
    private List<DriverLicenseDetailBean> license = new ArrayList<>();
    /**
     * Elements are typed Object, so Gson fills them with its generic values (maps, lists, strings,
     * doubles) rather than a specific bean, and callers must inspect each one.
     */
    @Expose
    @SerializedName(value = "driver_pass")
    private List<Object> driverPass = new ArrayList<>();
    @Expose
    @SerializedName(value = "taxi_paper")
    private List<Object> taxiPaper = new ArrayList<>();
    @Expose
    @SerializedName(value = "permit")
    private List<Object> permit = new ArrayList<>();
    @Expose
    @SerializedName(value = "mot")
    private List<Object> mot = new ArrayList<>();
    @Expose
    @SerializedName(value = "insurance")
    private List<Object> insurance = new ArrayList<>();

    /**
     * Reads the thirteen strings in writeToParcel's order, where carType comes before carName. The
     * list fields keep their empty initializers, and rating and totalTrip stay null.
     */
    protected ProfileDataBean(Parcel in) {
        this.carColor = in.readString();
        this.carModel = in.readString();
        this.carNumber = in.readString();
        this.carType = in.readString();
        this.carName = in.readString();
        this.organizationName = in.readString();
        this.callMasking = in.readString();
        this.name = in.readString();
        this.email = in.readString();
        this.phoneCode = in.readString();
        this.mobile = in.readString();
        this.profilepic = in.readString();
        this.seatingCapacity = in.readString();
    }

    /**
     * Returns 0 because nothing written holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Returned as the raw string from "call_masking"; interpreting its value is up to the caller.
     */
    public String getCallMasking() {
        return callMasking;
    }

    public String getCarColor() {
        return carColor;
    }

    public String getCarModel() {
        return carModel;
    }

    public String getCarName() {
        return carName;
    }

    public String getCarNumber() {
        return carNumber;
    }

    public String getCarType() {
        return carType;
    }

    public List<Object> getDriverPass() {
        return driverPass;
    }

    public String getEmail() {
        return email;
    }

    public List<Object> getInsurance() {
        return insurance;
    }

    public List<DriverLicenseDetailBean> getLicense() {
        return license;
    }

    public String getMobile() {
        return mobile;
    }

    public List<Object> getMot() {
        return mot;
    }

    public String getName() {
        return name;
    }

    public String getOrganizationName() {
        return organizationName;
    }

    public List<Object> getPermit() {
        return permit;
    }

    public String getPhoneCode() {
        return phoneCode;
    }

    public String getProfilepic() {
        return profilepic;
    }

    public Float getRating() {
        return rating;
    }

    public String getSeatingCapacity() {
        return seatingCapacity;
    }

    public List<Object> getTaxiPaper() {
        return taxiPaper;
    }

    public Integer getTotalTrip() {
        return totalTrip;
    }

    public void setCallMasking(String callMasking) {
        this.callMasking = callMasking;
    }

    public void setCarColor(String carColor) {
        this.carColor = carColor;
    }

    public void setCarModel(String carModel) {
        this.carModel = carModel;
    }

    public void setCarName(String carName) {
        this.carName = carName;
    }

    public void setCarNumber(String carNumber) {
        this.carNumber = carNumber;
    }

    public void setCarType(String carType) {
        this.carType = carType;
    }

    /**
     * Replaces the list reference itself, so the bean keeps whatever list the caller passes, null
     * included.
     */
    public void setDriverPass(List<Object> driverPass) {
        this.driverPass = driverPass;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setInsurance(List<Object> insurance) {
        this.insurance = insurance;
    }

    public void setLicense(List<DriverLicenseDetailBean> license) {
        this.license = license;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setMot(List<Object> mot) {
        this.mot = mot;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOrganizationName(String organizationName) {
        this.organizationName = organizationName;
    }

    public void setPermit(List<Object> permit) {
        this.permit = permit;
    }

    public void setPhoneCode(String phoneCode) {
        this.phoneCode = phoneCode;
    }

    public void setProfilepic(String profilepic) {
        this.profilepic = profilepic;
    }

    public void setRating(Float rating) {
        this.rating = rating;
    }

    public void setSeatingCapacity(String seatingCapacity) {
        this.seatingCapacity = seatingCapacity;
    }

    public void setTaxiPaper(List<Object> taxiPaper) {
        this.taxiPaper = taxiPaper;
    }

    public void setTotalTrip(Integer totalTrip) {
        this.totalTrip = totalTrip;
    }

    @Override
    public String toString() {
        // Includes rating, totalTrip and every list, so it shows more than the Parcel carries;
        // lists print through their own toString.
        return "ProfileDataBean{" +
                "carColor='" + carColor + '\'' +
                ", carModel='" + carModel + '\'' +
                ", rating=" + rating +
                ", carNumber='" + carNumber + '\'' +
                ", carName='" + carName + '\'' +
                ", carType='" + carType + '\'' +
                ", totalTrip=" + totalTrip +
                ", organizationName='" + organizationName + '\'' +
                ", name='" + name + '\'' +
                ", email='" + email + '\'' +
                ", phoneCode='" + phoneCode + '\'' +
                ", mobile='" + mobile + '\'' +
                ", profilepic='" + profilepic + '\'' +
                ", seatingCapacity='" + seatingCapacity + '\'' +
                ", callMasking='" + callMasking + '\'' +
                ", license=" + license +
                ", driverPass=" + driverPass +
                ", taxiPaper=" + taxiPaper +
                ", permit=" + permit +
                ", mot=" + mot +
                ", insurance=" + insurance +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes only the String fields, in the order the Parcel constructor reads them; a new
        // field must be added at the same position in both.
        dest.writeString(carColor);
        dest.writeString(carModel);
        dest.writeString(carNumber);
        dest.writeString(carType);
        dest.writeString(carName);
        dest.writeString(organizationName);
        dest.writeString(callMasking);
        dest.writeString(name);
        dest.writeString(email);
        dest.writeString(phoneCode);
        dest.writeString(mobile);
        dest.writeString(profilepic);
        dest.writeString(seatingCapacity);
    }

}

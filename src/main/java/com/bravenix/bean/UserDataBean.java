/*
 * Stores a user's profile (email, mobile number, name, phone code, profile picture, gender and
 * rating) as strings that Gson fills from JSON and that pass between Android components as a
 * Parcelable. The Parcel constructor and writeToParcel must keep the same seven-field order, since
 * a Parcel carries values by position, not by name. Only the Parcel constructor is declared, and
 * it is protected.
 */
package com.bravenix.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * Bean class used for storing user information
 */
public class UserDataBean implements Parcelable {
    @SerializedName("email")
    private String email;

    @SerializedName("mobile")
    private String mobileNumber;

    @SerializedName("name")
    private String name;

    @SerializedName("phone_code")
    private String phoneCode;

    @SerializedName("profilepic")
    private String profilePic;

    @SerializedName("gender")
    private String gender;

    /**
     * Rating is kept as the string received under the ratting key, not as a number.
     */
    @SerializedName("ratting")
    private String rating;

    /**
     * Reads seven strings in the order email, mobile, name, phone code, picture, gender, rating; a
     * new field must go at the same position here and in writeToParcel.
     */
    protected UserDataBean(Parcel in) {
        email = in.readString();
        mobileNumber = in.readString();
        name = in.readString();
        phoneCode = in.readString();
        profilePic = in.readString();
        gender = in.readString();
        rating = in.readString();
    }

    /**
     * Lets Android rebuild instances from a Parcel and allocate typed arrays when a list of users
     * is unparceled.
     */
    public static final Creator<UserDataBean> CREATOR = new Creator<UserDataBean>() {
        @Override
        public UserDataBean createFromParcel(Parcel in) {
            return new UserDataBean(in);
        }

        @Override
        public UserDataBean[] newArray(int size) {
            return new UserDataBean[size];
        }
    };

    public String getEmail() {
        return email;
    }

    public String getGender() {
        return gender;
    }

    public String getMobileNumber() {
        return mobileNumber;
    }

    public String getName() {
        return name;
    }

    public String getPhoneCode() {
        return phoneCode;
    }

    public String getProfilePic() {
        return profilePic;
    }

    public String getRating() {
        return rating;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPhoneCode(String phoneCode) {
        this.phoneCode = phoneCode;
    }

    public void setProfilePic(String profilePic) {
        this.profilePic = profilePic;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }

    /**
     * The string covers five fields; gender and rating are not part of it.
     */
    @Override
    public String toString() {
        return "UserData{" +
                "email='" + email + '\'' +
                ", mobileNumber='" + mobileNumber + '\'' +
                ", name='" + name + '\'' +
                ", phoneCode='" + phoneCode + '\'' +
                ", profilePic='" + profilePic + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is the layout the Parcel constructor reads back field by field.
        dest.writeString(email);
        dest.writeString(mobileNumber);
        dest.writeString(name);
        dest.writeString(phoneCode);
        dest.writeString(profilePic);
        dest.writeString(gender);
        dest.writeString(rating);
    }
}

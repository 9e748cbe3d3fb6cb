/*
 * Wraps the server's profile reply, pairing a numeric code, status text and message with an unread
 * count and the ProfileDataBean found under "data"; Gson fills it, and it is marked Serializable.
 */
package com.bravenix.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ProfileResponseBean implements Serializable {

    /**
     * Public as well as reachable through getCode and setCode, so other code can change it without
     * going through the setter.
     */
    @SerializedName(value = "code")
    public int code;

    /**
     * Boxed so that an absent "unread_cnt" stays null instead of 0.
     */
    @SerializedName(value = "unread_cnt")
    private Integer unreadCnt;

    @SerializedName(value = "data")
    private ProfileDataBean profileDataBean;

    @SerializedName(value = "response_status")
    public String responseStatus;

    @SerializedName(value = "message")
    public String message;

    public int getCode() {
        return code;
    }

    /**
     * getData and getProfileDataBean return the same field, as setData and setProfileDataBean
     * write it; either pair may be used.
     */
    public ProfileDataBean getData() {
        return profileDataBean;
    }

    public String getMessage() {
        return message;
    }

    public ProfileDataBean getProfileDataBean() {
        return profileDataBean;
    }

    public String getResponseStatus() {
        return responseStatus;
    }

    public Integer getUnreadCnt() {
        return unreadCnt;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setData(ProfileDataBean profileDataBean) {
        this.profileDataBean = profileDataBean;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setProfileDataBean(ProfileDataBean profileDataBean) {
        this.profileDataBean = profileDataBean;
    }

    public void setResponseStatus(String responseStatus) {
        this.responseStatus = responseStatus;
    }

    public void setUnreadCnt(Integer unreadCnt) {
        this.unreadCnt = unreadCnt;
    }

    @Override
    public String toString() {
        return "ProfileResponseBean{" +
                "code=" + code +
                ", unreadCnt=" + unreadCnt +
                ", profileDataBean=" + profileDataBean +
                ", responseStatus='" + responseStatus + '\'' +
                ", message='" + message + '\'' +
                '}';
    }

}

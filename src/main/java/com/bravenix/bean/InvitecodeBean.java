/*
 * Serializable Gson model of a referral-code response. It holds a status, a message, the user's
 * referral code, two message texts and the list of referral uses under "referral_used_data".
 * Accessors store and return references as they are, with no copying or checks.
 */
package com.bravenix.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class InvitecodeBean implements Serializable {
    @SerializedName("response_status")
    private String responseStatus;
    /**
     * This field is public while its neighbours are private, so it can be set directly or through
     * setMessage.
     */
    @SerializedName("message")
    public String message;
    @SerializedName("referral_code")
    private String referralCode;
    /**
     * message_txt and message_share are separate keys, and each is decoded into its own string.
     */
    @SerializedName("message_txt")
    private String messageTxt;
    @SerializedName("message_share")
    private String messageShare;

    /**
     * The list has no initialiser, so it is null when the key is absent, and iterating it without
     * a null check then throws. Java serialization of the bean also requires ReferalDataBean to be
     * serializable.
     */
    @SerializedName("referral_used_data")
    private List<ReferalDataBean> referralUsedData;

    public String getMessage() {
        return message;
    }

    public String getMessageShare() {
        return messageShare;
    }

    public String getMessageTxt() {
        return messageTxt;
    }

    public String getReferralCode() {
        return referralCode;
    }

    public List<ReferalDataBean> getReferralUsedData() {
        return referralUsedData;
    }

    public String getResponseStatus() {
        return responseStatus;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setMessageShare(String messageShare) {
        this.messageShare = messageShare;
    }

    public void setMessageTxt(String messageTxt) {
        this.messageTxt = messageTxt;
    }

    public void setReferralCode(String referralCode) {
        this.referralCode = referralCode;
    }

    public void setReferralUsedData(List<ReferalDataBean> referralUsedData) {
        this.referralUsedData = referralUsedData;
    }

    public void setResponseStatus(String responseStatus) {
        this.responseStatus = responseStatus;
    }

    /**
     * Includes the referral list, rendered through the list's own toString.
     */
    @Override
    public String toString() {
        return "InvitecodeBean{" +
                "responseStatus='" + responseStatus + '\'' +
                ", message='" + message + '\'' +
                ", referralCode='" + referralCode + '\'' +
                ", messageTxt='" + messageTxt + '\'' +
                ", messageShare='" + messageShare + '\'' +
                ", referralUsedData=" + referralUsedData +
                '}';
    }
}

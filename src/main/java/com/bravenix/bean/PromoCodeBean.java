/*
 * Models a promo-code reply: status and message, a single code under "detail" and a list under
 * "promocodelist". Each code is a PromoCode holding benefit, code, description and expiry text.
 * Gson fills both levels, and any key the reply lacks leaves its field null. Nothing here is
 * Parcelable or Serializable.
 */
package com.bravenix.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PromoCodeBean {

    @SerializedName(value = "message")
    private String message;
    @SerializedName(value = "response_status")
    private String responseStatus;
    /**
     * Null when the reply has no "detail" key; promoCodeList is filled independently from
     * "promocodelist".
     */
    @SerializedName(value = "detail")
    private PromoCode promoCode;
    @SerializedName(value = "promocodelist")
    private List<PromoCode> promoCodeList;

    public String getMessage() {
        return message;
    }

    public PromoCode getPromoCode() {
        return promoCode;
    }

    public List<PromoCode> getPromoCodeList() {
        return promoCodeList;
    }

    public String getResponseStatus() {
        return responseStatus;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setPromoCode(PromoCode promoCode) {
        this.promoCode = promoCode;
    }

    public void setPromoCodeList(List<PromoCode> promoCodeList) {
        this.promoCodeList = promoCodeList;
    }

    public void setResponseStatus(String responseStatus) {
        this.responseStatus = responseStatus;
    }

    @Override
    public String toString() {
        return "PromoCodeBean{" +
                "message='" + message + '\'' +
                ", responseStatus='" + responseStatus + '\'' +
                ", promoCode=" + promoCode +
                ", promoCodeList=" + promoCodeList +
                '}';
    }

    /**
     * Inner, non-static class, so each instance is tied to an enclosing PromoCodeBean; creating
     * one by hand needs an outer instance, as in bean.new PromoCode().
     */
    public class PromoCode {

        /**
         * The JSON key is spelled "benefit" while the field and its accessors use benifit; the
         * field can be renamed only while this annotation stays.
         */
        @SerializedName(value = "benefit")
        private String benifit;
        @SerializedName(value = "promo_code")
        private String promoCode;
        @SerializedName(value = "description")
        private String description;
        /**
         * Kept as raw text; no date parsing happens here.
         */
        @SerializedName(value = "expiry_date")
        private String expiryDate;

        public String getBenifit() {
            return benifit;
        }

        public String getDescription() {
            return description;
        }

        public String getExpiryDate() {
            return expiryDate;
        }

        public String getPromoCode() {
            return promoCode;
        }

        public void setBenifit(String benifit) {
            this.benifit = benifit;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public void setExpiryDate(String expiryDate) {
            this.expiryDate = expiryDate;
        }

        public void setPromoCode(String promoCode) {
            this.promoCode = promoCode;
        }

        @Override
        public String toString() {
            return "PromoCode{" +
                    "benifit='" + benifit + '\'' +
                    ", promoCode='" + promoCode + '\'' +
                    ", description='" + description + '\'' +
                    ", expiryDate='" + expiryDate + '\'' +
                    '}';
        }

    }

}

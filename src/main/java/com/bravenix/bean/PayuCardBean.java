/*
 * Gson mapping of the stored-card list: status and msg as strings, and "user_cards" as a map from
 * card token to PayuCard. Here status is text, unlike the int status of PayuSaveCardBean.
 */
package com.bravenix.bean;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

/**
 * PayU stored-card reply: status 1 on success, the cards keyed by card token in "user_cards".
 */
public class PayuCardBean {

    @SerializedName("status")
    private String status;
    @SerializedName("msg")
    private String message;
    /**
     * Keys are the card tokens. The map is null when the key is absent, so check it before
     * iterating.
     */
    @SerializedName("user_cards")
    private Map<String, PayuCard> payuCardMap;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public Map<String, PayuCard> getPayuCardMap() {
        return payuCardMap;
    }

    @Override
    public String toString() {
        return "PayuCardBean{" +
                "status='" + status + '\'' +
                ", message='" + message + '\'' +
                ", payuCardMap=" + payuCardMap +
                '}';
    }

    /**
     * One saved card as received. Every field is text, including the expiry month and year.
     */
    public static class PayuCard {
        @SerializedName("card_token")
        private String cardToken;
        @SerializedName("card_brand")
        private String cardBrand;
        @SerializedName("name_on_card")
        private String nameOnCard;
        @SerializedName("card_no")
        private String cardNo;
        @SerializedName("expiry_month")
        private String expiryMonth;
        @SerializedName("expiry_year")
        private String expiryYear;

        public String getCardToken() {
            return cardToken;
        }

        public String getCardBrand() {
            return cardBrand;
        }

        public String getNameOnCard() {
            return nameOnCard;
        }

        public String getCardNo() {
            return cardNo;
        }

        public String getExpiryMonth() {
            return expiryMonth;
        }

        public String getExpiryYear() {
            return expiryYear;
        }
    }
}

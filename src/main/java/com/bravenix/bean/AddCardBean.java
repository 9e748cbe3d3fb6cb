/*
 * Maps a card-add response on top of ResponseBean, holding the card_id, stripe_cust_id and
 * paypal_card_id keys as strings that Gson fills by name.
 */
package com.bravenix.bean;

import com.google.gson.annotations.SerializedName;

public class AddCardBean extends ResponseBean{

    /**
     * These fields are public and also have setters, so they can be changed either way.
     */
    @SerializedName("card_id")
    public String cardId;
    @SerializedName("stripe_cust_id")
    public String stripeCustId;
    @SerializedName("paypal_card_id")
    public String paypalCardId;

    public String getCardId() {
        return cardId;
    }

    public String getPaypalCardId() {
        return paypalCardId;
    }

    public String getStripeCustId() {
        return stripeCustId;
    }

    public void setCardId(String cardId) {
        this.cardId = cardId;
    }

    public void setPaypalCardId(String paypalCardId) {
        this.paypalCardId = paypalCardId;
    }

    public void setStripeCustId(String stripeCustId) {
        this.stripeCustId = stripeCustId;
    }

    @Override
    public String toString() {
        // Lists only these three fields and leaves out the inherited ResponseBean values.
        return "AddCardBean{" +
                "cardId='" + cardId + '\'' +
                ", stripeCustId='" + stripeCustId + '\'' +
                ", paypalCardId='" + paypalCardId + '\'' +
                '}';
    }
}

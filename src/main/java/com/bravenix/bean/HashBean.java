/*
 * Gson model holding hash strings computed by the server, one for each payment operation named by
 * its JSON key. These include payment, payment verification, and fetching, saving, editing or
 * deleting a user's stored cards. The class only stores and returns the strings; no hash is
 * computed or checked here. Each getter returns the string exactly as decoded, or null when its
 * key was absent.
 */
package com.bravenix.bean;

import com.google.gson.annotations.SerializedName;

/**
 * Implements neither Serializable nor Parcelable, so passing it between Android components needs
 * its values copied out.
 */
public class HashBean {

    @SerializedName("payment_hash")
    private String paymentHash;

    /**
     * The JSON key begins with "get_" but this field name drops that prefix, unlike
     * getUserCardsHash below, which keeps it.
     */
    @SerializedName("get_merchant_ibibo_codes_hash")
    private String merchantIbiboCodesHash;

    @SerializedName("vas_for_mobile_sdk_hash")
    private String vasForMobileSdkHash;

    @SerializedName("payment_related_details_for_mobile_sdk_hash")
    private String paymentRelatedDetailsForMobileSdkHash;

    @SerializedName("verify_payment_hash")
    private String verifyPaymentHash;

    @SerializedName("delete_user_card_hash")
    private String deleteUserCardHash;

    /**
     * Because this field name itself starts with "get", its accessors are named
     * getGetUserCardsHash and setGetUserCardsHash.
     */
    @SerializedName("get_user_cards_hash")
    private String getUserCardsHash;

    @SerializedName("edit_user_card_hash")
    private String editUserCardHash;

    @SerializedName("save_user_card_hash")
    private String saveUserCardHash;

    public String getDeleteUserCardHash() {
        return deleteUserCardHash;
    }

    public String getEditUserCardHash() {
        return editUserCardHash;
    }

    public String getGetUserCardsHash() {
        return getUserCardsHash;
    }

    public String getMerchantIbiboCodesHash() {
        return merchantIbiboCodesHash;
    }

    public String getPaymentHash() {
        return paymentHash;
    }

    public String getPaymentRelatedDetailsForMobileSdkHash() {
        return paymentRelatedDetailsForMobileSdkHash;
    }

    public String getSaveUserCardHash() {
        return saveUserCardHash;
    }

    public String getVasForMobileSdkHash() {
        return vasForMobileSdkHash;
    }

    public String getVerifyPaymentHash() {
        return verifyPaymentHash;
    }

    public void setDeleteUserCardHash(String deleteUserCardHash) {
        this.deleteUserCardHash = deleteUserCardHash;
    }

    public void setEditUserCardHash(String editUserCardHash) {
        this.editUserCardHash = editUserCardHash;
    }

    public void setGetUserCardsHash(String getUserCardsHash) {
        this.getUserCardsHash = getUserCardsHash;
    }

    public void setMerchantIbiboCodesHash(String merchantIbiboCodesHash) {
        this.merchantIbiboCodesHash = merchantIbiboCodesHash;
    }

    public void setPaymentHash(String paymentHash) {
        this.paymentHash = paymentHash;
    }

    public void setPaymentRelatedDetailsForMobileSdkHash(String paymentRelatedDetailsForMobileSdkHash) {
        this.paymentRelatedDetailsForMobileSdkHash = paymentRelatedDetailsForMobileSdkHash;
    }

    public void setSaveUserCardHash(String saveUserCardHash) {
        this.saveUserCardHash = saveUserCardHash;
    }

    public void setVasForMobileSdkHash(String vasForMobileSdkHash) {
        this.vasForMobileSdkHash = vasForMobileSdkHash;
    }

    public void setVerifyPaymentHash(String verifyPaymentHash) {
        this.verifyPaymentHash = verifyPaymentHash;
    }

    /**
     * Prints all nine hash values in full, so the output carries every hash the server returned.
     */
    @Override
    public String toString() {
        return "HashBean{" +
                "paymentHash='" + paymentHash + '\'' +
                ", merchantIbiboCodesHash='" + merchantIbiboCodesHash + '\'' +
                ", vasForMobileSdkHash='" + vasForMobileSdkHash + '\'' +
                ", paymentRelatedDetailsForMobileSdkHash='" + paymentRelatedDetailsForMobileSdkHash + '\'' +
                ", verifyPaymentHash='" + verifyPaymentHash + '\'' +
                ", deleteUserCardHash='" + deleteUserCardHash + '\'' +
                ", getUserCardsHash='" + getUserCardsHash + '\'' +
                ", editUserCardHash='" + editUserCardHash + '\'' +
                ", saveUserCardHash='" + saveUserCardHash + '\'' +
                '}';
    }
}

/*
 * One type serves both directions of the Paytm wallet exchange: the constructor values are request
 * fields, and the body properties are reply fields that Gson fills. It is parcelled as the eight
 * constructor strings, then status, message, access token and expiry, then the nested balance
 * object. The secondary constructor reads the same thirteen values in that order.
 */
package com.bravenix.bean

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * Paytm wallet request and reply. Requests fill the constructor values they need (login: email,
 * phone, clientId, scope, responseType; OTP check: otp, state; balance: MID); replies carry status,
 * message, state, the access token and its expiry, and the balance "response".
 */
class PaytmData(
    @SerializedName("email") var email: String? = null,
    @SerializedName("phone") var phone: String? = null,
    @SerializedName("clientId") var clientId: String? = null,
    @SerializedName("MID") var merchantID: String? = null,
    @SerializedName("scope") var scope: String? = null,
    @SerializedName("responseType") var responseType: String? = null,
    @SerializedName("otp") var otp: String? = null,
    @SerializedName("state") var state: String? = null
) : Parcelable {

    @SerializedName("status")
    var status: String? = null

    @SerializedName("message")
    var message: String? = null

    @SerializedName("access_token")
    var accessToken: String? = null

    @SerializedName("expires")
    var expires: String? = null

    @SerializedName("response")
    var paytmResponse: PaytmResponse? = null

    /**
     * Sets the value sent under "MID", with the same effect as assigning merchantID directly.
     */
    fun setMid(mid: String?) {
        merchantID = mid
    }

    /**
     * The eight strings go to the primary constructor by position, so their order must match both
     * the parameter list and writeToParcel.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString()
    ) {
        status = parcel.readString()
        message = parcel.readString()
        accessToken = parcel.readString()
        expires = parcel.readString()
        // Uses PaytmResponse's class loader so the nested Parcelable can be found, and a null
        // written by writeParcelable comes back as null.
        paytmResponse = parcel.readParcelable(PaytmResponse::class.java.classLoader)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(email)
        parcel.writeString(phone)
        parcel.writeString(clientId)
        parcel.writeString(merchantID)
        parcel.writeString(scope)
        parcel.writeString(responseType)
        parcel.writeString(otp)
        parcel.writeString(state)
        parcel.writeString(status)
        parcel.writeString(message)
        parcel.writeString(accessToken)
        parcel.writeString(expires)
        parcel.writeParcelable(paytmResponse, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The companion is named CREATOR so Android finds the static field that Parcelable requires.
     */
    companion object CREATOR : Parcelable.Creator<PaytmData> {
        override fun createFromParcel(parcel: Parcel): PaytmData {
            return PaytmData(parcel)
        }

        override fun newArray(size: Int): Array<PaytmData?> {
            return arrayOfNulls(size)
        }
    }
}

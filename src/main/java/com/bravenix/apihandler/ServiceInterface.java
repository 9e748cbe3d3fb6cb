/*
 * Declares the app's HTTP API as a Retrofit service interface. Retrofit builds the implementation,
 * and each method describes one request: its method, its path or absolute URL, and how its
 * arguments become form fields, query parameters, headers or a converted body. Most methods are
 * form-encoded POSTs whose single field map is the whole request body, sent to a path resolved
 * against the base URL of the Retrofit instance that creates the service. The payment and maps
 * methods carry full URLs, so they go to those hosts instead. Every method returns an unexecuted
 * Call whose response is converted into the declared bean type.
 */
package com.bravenix.apihandler;

import com.bravenix.bean.AccessTokenBean;
import com.bravenix.bean.AddCardBean;
import com.bravenix.bean.AppStatusBean;
import com.bravenix.bean.BankDetailFieldBean;
import com.bravenix.bean.CancelReasonBean;
import com.bravenix.bean.CardBean;
import com.bravenix.bean.CardDetailBean;
import com.bravenix.bean.ChangeNumberBean;
import com.bravenix.bean.ChecksumBean;
import com.bravenix.bean.ConfirmRequestBean;
import com.bravenix.bean.ContactBean;
import com.bravenix.bean.DistanceBean;
import com.bravenix.bean.DocumentsBean;
import com.bravenix.bean.DriverDetailBean;
import com.bravenix.bean.ExtraChargeBean;
import com.bravenix.bean.GoodTypeBean;
import com.bravenix.bean.HashBean;
import com.bravenix.bean.InvitecodeBean;
import com.bravenix.bean.InvoiceBean;
import com.bravenix.bean.LangaugeSet;
import com.bravenix.bean.MoveCarBean;
import com.bravenix.bean.PathBean;
import com.bravenix.bean.PaymenmoneyBean;
import com.bravenix.bean.PaytmData;
import com.bravenix.bean.PaytmResponse;
import com.bravenix.bean.PaytmSignBean;
import com.bravenix.bean.PayuCardBean;
import com.bravenix.bean.PayuSaveCardBean;
import com.bravenix.bean.PreferredDriverBean;
import com.bravenix.bean.ProfileResponseBean;
import com.bravenix.bean.PromoCodeBean;
import com.bravenix.bean.ResponseBean;
import com.bravenix.bean.ReviewBean;
import com.bravenix.bean.ServiceData;
import com.bravenix.bean.SignupBean;
import com.bravenix.bean.StaticPageBean;
import com.bravenix.bean.TripHistoryBean;
import com.bravenix.bean.UpgradeBean;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Url;

/**
 * Implementations come from Retrofit's create method and hold no state of their own, so one
 * instance can serve the whole app. Each returned Call runs once, through execute or enqueue; to
 * repeat a request, clone the Call or call the method again.
 */
public interface ServiceInterface {

    /**
     * As an interface field this is implicitly public, static and final. The three card
     * annotations below spell out the same prefix followed by a command name, so the command ends
     * up inside the query string's form value.
     */
    String PAYU_BASE_URL = "https://info.payu.in/merchant/postservice.php?form=2/";


    /**
     * Retrofit rejects a null map, or a map with a null key or value, with an
     * IllegalArgumentException when the request is built. An empty map produces an empty form
     * body. The same holds for every other FieldMap in this interface.
     */
    @FormUrlEncoded
    @POST("Languageset")
    Call<LangaugeSet> setLangauge(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("sendsmscontacts")
    Call<ResponseBean> sendsmscontacts(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("paytmresponse")
    Call<ChecksumBean>  paytmresponse(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("Getcallmasknumber")
    Call<SignupBean> getMaskingNumAPI(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("gettxnstatus")
    Call<ChecksumBean> gettxnstatus(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("getpaymenttype")
    Call<ResponseBean> getPaymentType(@FieldMap Map<String, String> map);


    @FormUrlEncoded
    @POST("CreditsOnOff")
    Call<LangaugeSet> changeCreditStatus(@FieldMap Map<String, String> map);


    @FormUrlEncoded
    @POST("add_tip")
    Call<SignupBean> submitTipAPI(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("Gtpaycallbackurl")
    Call<ResponseBean> GtpaycallbackurlAPI(@FieldMap Map<String, String> map);


    @FormUrlEncoded
    @POST("GetReferralDetails")
    Call<InvitecodeBean> GetReferralDetails(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("GetReferralDetails")
    Call<ResponseBean> AddBusinessDetaills(@FieldMap Map<String, String> map);


    @FormUrlEncoded
    @POST("associateEmployee")
    Call<ResponseBean> GetAssociateEmployeeCode(@FieldMap Map<String, String> map);



    /**
     * The URL argument replaces the base URL for this request, and the bare POST annotation relies
     * on it being supplied. Every entry of the header map is added as a request header, and a null
     * key or value is rejected the same way as in a field map.
     */
    @FormUrlEncoded
    @POST
    Call<SignupBean> callWithExotel(@Url String url, @HeaderMap Map<String, String> headers, @FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("Getservicedetail")
    Call<ServiceData> getServiceDeatil(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("checkupgrade")
    Call<UpgradeBean> checkForUpgrade(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("reasonrequest")
    Call<ResponseBean> rejectReason(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("usersignup")
    Call<SignupBean> signUpAPI(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("login")
    Call<SignupBean> loginAPI(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("checkverifycode")
    Call<SignupBean> checkVerificationCodeAPI(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("viewprofile")
    Call<SignupBean> viewProfileAPI(@FieldMap Map<String, String> map);

    /**
     * An absolute URL in the annotation overrides the Retrofit base URL. These three requests
     * therefore go straight to the payment host, and whatever authentication that host expects has
     * to be in the field map.
     */
    @POST("https://info.payu.in/merchant/postservice.php?form=2/get_user_cards")
    @FormUrlEncoded
    Call<PayuCardBean> getPayuCards(@FieldMap Map<String, String> map);

    @POST("https://info.payu.in/merchant/postservice.php?form=2/save_user_card")
    @FormUrlEncoded
    Call<PayuSaveCardBean> savePayuCard(@FieldMap Map<String, String> map);

    @POST("https://info.payu.in/merchant/postservice.php?form=2/delete_user_card")
    @FormUrlEncoded
    Call<PayuCardBean> deletePayuCard(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("editprofile")
    Call<SignupBean> callEditProfileAPI(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("changepassword")
    Call<SignupBean> changePasswordAPI(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("forgotpassword")
    Call<SignupBean> callForgotPasswordAPI(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("sendemergencysms")
    Call<SignupBean> sendEmergencySms(@FieldMap Map<String, String> map);

    /**
     * This posts to the same path as viewProfileAPI but converts the reply into
     * ProfileResponseBean, so the caller chooses the method by which response shape it needs.
     */
    @FormUrlEncoded
    @POST("viewprofile")
    Call<ProfileResponseBean> callUserViewProfileAPI(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("getcancelreasonfield")
    Call<CancelReasonBean> cancelReasonField(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("staticpagesfield")
    Call<BankDetailFieldBean> staticPageField(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("getdocumentsfield")
    Call<DocumentsBean> documentsField(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("ImageDocument")
    Call<SignupBean> uploadImage(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("add_card")
    Call<AddCardBean> addCardStripeAPI(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("add_card_paypal")
    Call<AddCardBean> addCardPaypalAPI(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("setdefaultpayment")
    Call<SignupBean> setDefaultPaymentAPI(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("get_card_list")
    Call<CardDetailBean> getAllStripeCardAPI(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("Delete_card_paypal")
    Call<ResponseBean> deletePaypalCardAPI(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("delete_card")
    Call<ResponseBean> deleteStripeCardAPI(@FieldMap Map<String, String> map);


    @FormUrlEncoded
    @POST("staticPages")
    Call<StaticPageBean> staticPagesAPI(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("contactus")
    Call<SignupBean> contactUsAPI(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("logout")
    Call<ResponseBean> logoutAPI(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("getcartype")
    Call<ResponseBean> getCarTypeAPI(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("checkemail")
    Call<SignupBean> checkEmailAPI(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("getalldriver")
    Call<DriverDetailBean> getAllDriverAPI(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("rangecheck")
    Call<SignupBean> rangeCheckAPI(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("getExtraCharges")
    Call<ExtraChargeBean> getExtraCharges(@FieldMap Map<String, String> map);

    /**
     * Both maps are written into one form body, the string map's entries first and then the
     * integer map's. Integer values are sent as their decimal text, so an entry of 2 goes out as
     * the field value "2". A key present in both maps is sent twice rather than merged.
     */
    @FormUrlEncoded
    @POST("bookingrequest")
    Call<ConfirmRequestBean> confirmRequestAPI(@FieldMap Map<String, String> map, @FieldMap Map<String, Integer> intMap);

    /**
     * Encoded the same way as confirmRequestAPI: both maps end up in a single form body, with
     * integer values as text.
     */
    @FormUrlEncoded
    @POST("Bookingridesharepreferreddriver")
    Call<ConfirmRequestBean> bookRideSharePreferredDriver(@FieldMap Map<String, String> map, @FieldMap Map<String, Integer> intMap);

    @FormUrlEncoded
    @POST("usercancel")
    Call<SignupBean> userCancelRequestAPI(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("history")
    Call<TripHistoryBean> historyAPI(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("invoice")
    Call<InvoiceBean> invoiceAPI(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("addpromocode")
    Call<PromoCodeBean> addPromoCode(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("getpromocodelist")
    Call<PromoCodeBean> getPromoCode(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("getUserReview")
    Call<ReviewBean> driverReview(@FieldMap Map<String, String> map);

    /**
     * With no FormUrlEncoded annotation, the PaytmData body is serialized by the configured
     * converter instead of being sent as form fields. Retrofit skips a header whose argument is
     * null, so passing null for the authorization drops that header rather than sending an empty
     * one.
     */
    @POST("https://accounts.paytm.com/signin/validate/otp")
    Call<PaytmData> validatePaytmOtp(@Body PaytmData paytmData, @Header("Authorization") String authorization, @Header("Content-Type") String contentType);

    @POST("https://accounts.paytm.com/signin/otp")
    Call<PaytmData> loginToPaytm(@Body PaytmData paytmData, @Header("Content-Type") String contentType);

    /**
     * The token travels only in the ssotoken header, and the body is converted in the same way as
     * the other PaytmData requests.
     */
    @POST("https://trust.paytm.in/service/checkUserBalance")
    Call<PaytmData> checkPaytmUserbalance(@Header("ssotoken") String ssoToken, @Header("Content-Type") String contentType, @Body PaytmData paytmData);

    @POST("https://accounts.paytm.com/signin/user/details")
    Call<PaytmResponse> getPaytmuserDetaills(@Body PaytmSignBean paytmSignBean, @Header("session_token") String sessionToken, @Header("Content-Type") String contentType);

    /**
     * A GET carries no body, so the session token header is the only input that identifies the
     * user.
     */
    @GET("https://accounts.paytm.com/user/details")
    Call<PaytmResponse> checkvalidateToken(@Header("session_token") String sessionToken, @Header("Content-Type") String contentType);

    /**
     * The path is an OAuth 2.0 token endpoint, which takes its parameters, including the grant
     * type, as form fields. That is why this one uses FieldMap while the vault request after it
     * sends a converted object.
     */
    @FormUrlEncoded
    @POST("https://api.sandbox.paypal.com/v1/oauth2/token")
    Call<AccessTokenBean> getPaypalAccessToken(@FieldMap Map<String, String> map, @Header("Authorization") String authorization, @Header("Content-Type") String contentType);

    /**
     * The CardBean is converted into the request body, and the authorization header has to carry
     * the token already obtained from getPaypalAccessToken.
     */
    @POST("https://api.sandbox.paypal.com/v1/vault/credit-card")
    Call<AccessTokenBean> getPaypalCardVault(@Body CardBean cardBean, @Header("Authorization") String authorization, @Header("Content-Type") String contentType);

    @FormUrlEncoded
    @POST("Paymentadjustment")
    Call<ResponseBean> adjustPayment(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("generatepaytmchecksum")
    Call<ChecksumBean> GetCheckSumDetails(@FieldMap Map<String, String> map);
    @FormUrlEncoded
    @POST("Get_card_list_paypal")
    Call<CardDetailBean> getAllPaypalCardAPI(@FieldMap Map<String, String> map);

    /**
     * Retrofit URL-encodes each query value and leaves out any parameter passed as null. A
     * coordinate origin written as "12.97,77.59" therefore becomes origin=12.97%2C77.59 in the
     * request.
     */
    @GET("https://maps.googleapis.com/maps/api/directions/json")
    Call<PathBean> findRoute(@Query("origin") String origin, @Query("destination") String destination, @Query("key") String key, @Query("mode") String mode);

    /**
     * The waypoints argument is a single string, so several stops must already be joined into the
     * pipe-separated form the directions service reads, for example "12.9,77.6|13.0,77.7".
     */
    @GET("https://maps.googleapis.com/maps/api/directions/json")
    Call<PathBean> findRouteWithWayPoints(@Query("origin") String origin, @Query("destination") String destination, @Query("waypoints") String waypoints, @Query("key") String key, @Query("mode") String mode);

    /**
     * Origins and destinations likewise take pipe-separated lists in one string each. The reply is
     * a matrix with one row per origin and one element per destination, which is converted into
     * DistanceBean.
     */
    @GET("https://maps.googleapis.com/maps/api/distancematrix/json")
    Call<DistanceBean> getEta(@Query("origins") String origins, @Query("destinations") String destinations, @Query("key") String key, @Query("sensor") String sensor, @Query("units") String units, @Query("language") String language);

    @FormUrlEncoded
    @POST("getemergencycontact")
    Call<ContactBean> getSosContacts(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("addemergencycontact")
    Call<ResponseBean> addSosContact(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("deleteemergencycontact")
    Call<ResponseBean> deleteSosContact(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("Add_card_braintree")
    Call<AddCardBean> addBrainTreeCard(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("Get_card_list_braintree")
    Call<CardDetailBean> getBrainTreeCardAPI(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("Delete_card_braintree")
    Call<ResponseBean> deleteBrainTreeCardAPI(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("get_card_list_moip")
    Call<CardDetailBean> getMoipCardAPI(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("add_card_moip")
    Call<AddCardBean> addMoipCardAPI(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("delete_card_moip")
    Call<ResponseBean> deleteMoipCardAPI(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("add_card_paystack")
    Call<AddCardBean> addPayStackCardAPI(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("delete_card_paystack")
    Call<ResponseBean> deletePayStackCardAPI(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("get_card_list_paystack")
    Call<CardDetailBean> getPayStackCardAPI(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("getpreferreddriver")
    Call<PreferredDriverBean> getPreferredDriver(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("deletepreferreddriver")
    Call<ResponseBean> deletePreferredDriver(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("Sendsms")
    Call<SignupBean> sendSmsAPI(@FieldMap Map<String, String> map);

    /**
     * This shares the Sendsms path with sendSmsAPI and differs only in parsing the reply as
     * ChangeNumberBean.
     */
    @FormUrlEncoded
    @POST("Sendsms")
    Call<ChangeNumberBean> sendSmsForChangeNumberAPI(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("Getgoodstype")
    Call<GoodTypeBean> getGoodTypes(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("setpreferreddriver")
    Call<ResponseBean> setDriverPreferred(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("setwalletdata")
    Call<ResponseBean> setWalletData(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("Schedulerequest")
    Call<ResponseBean> scheduleRide(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("Deleteschedulerequest")
    Call<ResponseBean> deleteScheduledRide(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("Updateschedulerequest")
    Call<ResponseBean> updateScheduledRide(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("getscreenstate")
    Call<AppStatusBean> checkAppStatusAPI(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("changedestination")
    Call<SignupBean> changeDestination(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("getHashes")
    Call<HashBean> getHash(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("rateandreview")
    Call<SignupBean> submitReviewAPI(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("drivertouser")
    Call<MoveCarBean> moveCarAPI(@FieldMap Map<String, String> map);

    /**
     * Here the content type comes from the caller as a header argument instead of being fixed by
     * the annotation, and a null argument leaves the header out. The field map is still
     * form-encoded, as on the other FormUrlEncoded methods.
     */
    @FormUrlEncoded
    @POST("addmoneypaytmchecksum")
    Call<PaymenmoneyBean> Getaddmoneypaytmchecksum(@FieldMap Map<String, String> map, @Header("Content-Type") String contentType);

    /**
     * The checksum for the auto-debit flow is produced by the app's own backend path, unlike the
     * absolute-URL Paytm methods above; the map carries whatever fields that path signs.
     */
    @FormUrlEncoded
    @POST("generatepaytmchecksumautodebit")
    Call<ChecksumBean> generateCheckSumForPaytmAutoDebit(@FieldMap Map<String, String> map);
}

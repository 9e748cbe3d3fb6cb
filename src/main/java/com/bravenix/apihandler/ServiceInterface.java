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

import retrofit2.a.a;
import retrofit2.a.d;
import retrofit2.a.e;
import retrofit2.a.f;
import retrofit2.a.i;
import retrofit2.a.j;
import retrofit2.a.o;
import retrofit2.a.t;
import retrofit2.a.w;
import retrofit2.a_2;

public interface ServiceInterface {

    /**
     * This constant is not referenced by the PayU methods below. Each of them spells the full URL
     * out again, so changing this value alone does not move those calls.
     */
    String PAYU_BASE_URL = "https://info.payu.in/merchant/postservice.php?form=2/";


    /**
     * Every method taking a Map<String, String> sends that map's entries as the request fields.
     * Callers own the key names, and nothing here checks for missing or misspelled keys.
     */
    @e
    @o(a = "Languageset")
    a_2<LangaugeSet> setLangauge(@d Map<String, String> map);

    @e
    @o(a = "sendsmscontacts")
    a_2<ResponseBean> sendsmscontacts(@d Map<String, String> map);

    @e
    @o(a = "paytmresponse")
    a_2<ChecksumBean>  paytmresponse(@d Map<String, String> map);

    @e
    @o(a = "Getcallmasknumber")
    a_2<SignupBean> getMaskingNumAPI(@d Map<String, String> map);

    @e
    @o(a = "gettxnstatus")
    a_2<ChecksumBean> gettxnstatus(@d Map<String, String> map);

    @e
    @o(a = "getpaymenttype")
    a_2<ResponseBean> getPaymentType(@d Map<String, String> map);


    @e
    @o(a = "CreditsOnOff")
    a_2<LangaugeSet> changeCreditStatus(@d Map<String, String> map);


    @e
    @o(a = "add_tip")
    a_2<SignupBean> submitTipAPI(@d Map<String, String> map);

    @e
    @o(a = "Gtpaycallbackurl")
    a_2<ResponseBean> GtpaycallbackurlAPI(@d Map<String, String> map);


    @e
    @o(a = "GetReferralDetails")
    a_2<InvitecodeBean> GetReferralDetails(@d Map<String, String> map);

    /**
     * This posts to the same "GetReferralDetails" path as GetReferralDetails above but reads the
     * reply as a ResponseBean. Renaming the path in one method does not change the other.
     */
    @e
    @o(a = "GetReferralDetails")
    a_2<ResponseBean> AddBusinessDetaills(@d Map<String, String> map);


    @e
    @o(a = "associateEmployee")
    a_2<ResponseBean> GetAssociateEmployeeCode(@d Map<String, String> map);



    /**
     * The target URL and headers are supplied per call, so this request ignores the base URL and
     * any fixed path. Callers must pass a complete URL.
     */
    @e
    @o
    a_2<SignupBean> callWithExotel(@w String url, @j Map<String, String> headers, @d Map<String, String> map);

    @e
    @o(a = "Getservicedetail")
    a_2<ServiceData> getServiceDeatil(@d Map<String, String> map);

    @e
    @o(a = "checkupgrade")
    a_2<UpgradeBean> checkForUpgrade(@d Map<String, String> map);

    @e
    @o(a = "reasonrequest")
    a_2<ResponseBean> rejectReason(@d Map<String, String> map);

    @e
    @o(a = "usersignup")
    a_2<SignupBean> signUpAPI(@d Map<String, String> map);

    @e
    @o(a = "login")
    a_2<SignupBean> loginAPI(@d Map<String, String> map);

    @e
    @o(a = "checkverifycode")
    a_2<SignupBean> checkVerificationCodeAPI(@d Map<String, String> map);

    /**
     * The "viewprofile" path is also used by callUserViewProfileAPI, which parses the reply as a
     * ProfileResponseBean. Both methods depend on the same server response shape.
     */
    @e
    @o(a = "viewprofile")
    a_2<SignupBean> viewProfileAPI(@d Map<String, String> map);

    /**
     * These three PayU URLs are absolute and duplicate PAYU_BASE_URL plus an action suffix. The
     * action name follows "form=2/" inside the query string, so editing the suffix changes the
     * action sent.
     */
    @o(a = "https://info.payu.in/merchant/postservice.php?form=2/get_user_cards")
    @e
    a_2<PayuCardBean> getPayuCards(@d Map<String, String> map);

    @o(a = "https://info.payu.in/merchant/postservice.php?form=2/save_user_card")
    @e
    a_2<PayuSaveCardBean> savePayuCard(@d Map<String, String> map);

    @o(a = "https://info.payu.in/merchant/postservice.php?form=2/delete_user_card")
    @e
    a_2<PayuCardBean> deletePayuCard(@d Map<String, String> map);

    @e
    @o(a = "editprofile")
    a_2<SignupBean> callEditProfileAPI(@d Map<String, String> map);

    @e
    @o(a = "changepassword")
    a_2<SignupBean> changePasswordAPI(@d Map<String, String> map);

    @e
    @o(a = "forgotpassword")
    a_2<SignupBean> callForgotPasswordAPI(@d Map<String, String> map);

    @e
    @o(a = "sendemergencysms")
    a_2<SignupBean> sendEmergencySms(@d Map<String, String> map);

    @e
    @o(a = "viewprofile")
    a_2<ProfileResponseBean> callUserViewProfileAPI(@d Map<String, String> map);

    @e
    @o(a = "getcancelreasonfield")
    a_2<CancelReasonBean> cancelReasonField(@d Map<String, String> map);

    @e
    @o(a = "staticpagesfield")
    a_2<BankDetailFieldBean> staticPageField(@d Map<String, String> map);

    @e
    @o(a = "getdocumentsfield")
    a_2<DocumentsBean> documentsField(@d Map<String, String> map);

    @e
    @o(a = "ImageDocument")
    a_2<SignupBean> uploadImage(@d Map<String, String> map);

    @e
    @o(a = "add_card")
    a_2<AddCardBean> addCardStripeAPI(@d Map<String, String> map);

    @e
    @o(a = "add_card_paypal")
    a_2<AddCardBean> addCardPaypalAPI(@d Map<String, String> map);

    @e
    @o(a = "setdefaultpayment")
    a_2<SignupBean> setDefaultPaymentAPI(@d Map<String, String> map);

    @e
    @o(a = "get_card_list")
    a_2<CardDetailBean> getAllStripeCardAPI(@d Map<String, String> map);

    @e
    @o(a = "Delete_card_paypal")
    a_2<ResponseBean> deletePaypalCardAPI(@d Map<String, String> map);

    @e
    @o(a = "delete_card")
    a_2<ResponseBean> deleteStripeCardAPI(@d Map<String, String> map);


    @e
    @o(a = "staticPages")
    a_2<StaticPageBean> staticPagesAPI(@d Map<String, String> map);

    @e
    @o(a = "contactus")
    a_2<SignupBean> contactUsAPI(@d Map<String, String> map);

    @e
    @o(a = "logout")
    a_2<ResponseBean> logoutAPI(@d Map<String, String> map);

    @e
    @o(a = "getcartype")
    a_2<ResponseBean> getCarTypeAPI(@d Map<String, String> map);

    @e
    @o(a = "checkemail")
    a_2<SignupBean> checkEmailAPI(@d Map<String, String> map);

    @e
    @o(a = "getalldriver")
    a_2<DriverDetailBean> getAllDriverAPI(@d Map<String, String> map);

    @e
    @o(a = "rangecheck")
    a_2<SignupBean> rangeCheckAPI(@d Map<String, String> map);

    @e
    @o(a = "getExtraCharges")
    a_2<ExtraChargeBean> getExtraCharges(@d Map<String, String> map);

    /**
     * Both maps go into the same request. Keep their keys distinct so a field is not sent twice
     * with conflicting values.
     */
    @e
    @o(a = "bookingrequest")
    a_2<ConfirmRequestBean> confirmRequestAPI(@d Map<String, String> map, @d Map<String, Integer> intMap);

    /**
     * This takes the same two-map shape as confirmRequestAPI and returns the same
     * ConfirmRequestBean, so callers can build both requests the same way.
     */
    @e
    @o(a = "Bookingridesharepreferreddriver")
    a_2<ConfirmRequestBean> bookRideSharePreferredDriver(@d Map<String, String> map, @d Map<String, Integer> intMap);

    @e
    @o(a = "usercancel")
    a_2<SignupBean> userCancelRequestAPI(@d Map<String, String> map);

    @e
    @o(a = "history")
    a_2<TripHistoryBean> historyAPI(@d Map<String, String> map);

    @e
    @o(a = "invoice")
    a_2<InvoiceBean> invoiceAPI(@d Map<String, String> map);

    @e
    @o(a = "addpromocode")
    a_2<PromoCodeBean> addPromoCode(@d Map<String, String> map);

    @e
    @o(a = "getpromocodelist")
    a_2<PromoCodeBean> getPromoCode(@d Map<String, String> map);

    @e
    @o(a = "getUserReview")
    a_2<ReviewBean> driverReview(@d Map<String, String> map);

    /**
     * The Paytm calls use absolute URLs on other hosts and send headers given by the caller. The
     * configured base URL does not apply to them.
     */
    @o(a = "https://accounts.paytm.com/signin/validate/otp")
    a_2<PaytmData> validatePaytmOtp(@a PaytmData paytmData, @i(a = "Authorization") String authorization, @i(a = "Content-Type") String contentType);

    @o(a = "https://accounts.paytm.com/signin/otp")
    a_2<PaytmData> loginToPaytm(@a PaytmData paytmData, @i(a = "Content-Type") String contentType);

    /**
     * Unlike the other Paytm calls, the token header comes before the body here. Callers must pass
     * arguments in this order.
     */
    @o(a = "https://trust.paytm.in/service/checkUserBalance")
    a_2<PaytmData> checkPaytmUserbalance(@i(a = "ssotoken") String ssoToken, @i(a = "Content-Type") String contentType, @a PaytmData paytmData);

    @o(a = "https://accounts.paytm.com/signin/user/details")
    a_2<PaytmResponse> getPaytmuserDetaills(@a PaytmSignBean paytmSignBean, @i(a = "session_token") String sessionToken, @i(a = "Content-Type") String contentType);

    @f(a = "https://accounts.paytm.com/user/details")
    a_2<PaytmResponse> checkvalidateToken(@i(a = "session_token") String sessionToken, @i(a = "Content-Type") String contentType);

    /**
     * This token request and the vault call below point at the PayPal sandbox host. Pointing them
     * elsewhere means editing both URLs.
     */
    @e
    @o(a = "https://api.sandbox.paypal.com/v1/oauth2/token")
    a_2<AccessTokenBean> getPaypalAccessToken(@d Map<String, String> map, @i(a = "Authorization") String authorization, @i(a = "Content-Type") String contentType);

    @o(a = "https://api.sandbox.paypal.com/v1/vault/credit-card")
    a_2<AccessTokenBean> getPaypalCardVault(@a CardBean cardBean, @i(a = "Authorization") String authorization, @i(a = "Content-Type") String contentType);

    @e
    @o(a = "Paymentadjustment")
    a_2<ResponseBean> adjustPayment(@d Map<String, String> map);

    @e
    @o(a = "generatepaytmchecksum")
    a_2<ChecksumBean> GetCheckSumDetails(@d Map<String, String> map);
    @e
    @o(a = "Get_card_list_paypal")
    a_2<CardDetailBean> getAllPaypalCardAPI(@d Map<String, String> map);

    /**
     * This shares an endpoint with findRouteWithWayPoints. The only difference is the extra
     * waypoints query value, so keep the two query sets in step.
     */
    @f(a = "https://maps.googleapis.com/maps/api/directions/json")
    a_2<PathBean> findRoute(@t(a = "origin") String origin, @t(a = "destination") String destination, @t(a = "key") String key, @t(a = "mode") String mode);

    @f(a = "https://maps.googleapis.com/maps/api/directions/json")
    a_2<PathBean> findRouteWithWayPoints(@t(a = "origin") String origin, @t(a = "destination") String destination, @t(a = "waypoints") String waypoints, @t(a = "key") String key, @t(a = "mode") String mode);

    /**
     * Origins and destinations are sent as single query strings. Combining multiple points into
     * one value is left to the caller.
     */
    @f(a = "https://maps.googleapis.com/maps/api/distancematrix/json")
    a_2<DistanceBean> getEta(@t(a = "origins") String origins, @t(a = "destinations") String destinations, @t(a = "key") String key, @t(a = "sensor") String sensor, @t(a = "units") String units, @t(a = "language") String language);

    @e
    @o(a = "getemergencycontact")
    a_2<ContactBean> getSosContacts(@d Map<String, String> map);

    @e
    @o(a = "addemergencycontact")
    a_2<ResponseBean> addSosContact(@d Map<String, String> map);

    @e
    @o(a = "deleteemergencycontact")
    a_2<ResponseBean> deleteSosContact(@d Map<String, String> map);

    @e
    @o(a = "Add_card_braintree")
    a_2<AddCardBean> addBrainTreeCard(@d Map<String, String> map);

    @e
    @o(a = "Get_card_list_braintree")
    a_2<CardDetailBean> getBrainTreeCardAPI(@d Map<String, String> map);

    @e
    @o(a = "Delete_card_braintree")
    a_2<ResponseBean> deleteBrainTreeCardAPI(@d Map<String, String> map);

    @e
    @o(a = "get_card_list_moip")
    a_2<CardDetailBean> getMoipCardAPI(@d Map<String, String> map);

    @e
    @o(a = "add_card_moip")
    a_2<AddCardBean> addMoipCardAPI(@d Map<String, String> map);

    @e
    @o(a = "delete_card_moip")
    a_2<ResponseBean> deleteMoipCardAPI(@d Map<String, String> map);

    @e
    @o(a = "add_card_paystack")
    a_2<AddCardBean> addPayStackCardAPI(@d Map<String, String> map);

    @e
    @o(a = "delete_card_paystack")
    a_2<ResponseBean> deletePayStackCardAPI(@d Map<String, String> map);

    @e
    @o(a = "get_card_list_paystack")
    a_2<CardDetailBean> getPayStackCardAPI(@d Map<String, String> map);

    @e
    @o(a = "getpreferreddriver")
    a_2<PreferredDriverBean> getPreferredDriver(@d Map<String, String> map);

    @e
    @o(a = "deletepreferreddriver")
    a_2<ResponseBean> deletePreferredDriver(@d Map<String, String> map);

    /**
     * The "Sendsms" path is shared with sendSmsForChangeNumberAPI, which parses the reply as a
     * ChangeNumberBean instead of a SignupBean.
     */
    @e
    @o(a = "Sendsms")
    a_2<SignupBean> sendSmsAPI(@d Map<String, String> map);

    @e
    @o(a = "Sendsms")
    a_2<ChangeNumberBean> sendSmsForChangeNumberAPI(@d Map<String, String> map);

    @e
    @o(a = "Getgoodstype")
    a_2<GoodTypeBean> getGoodTypes(@d Map<String, String> map);

    @e
    @o(a = "setpreferreddriver")
    a_2<ResponseBean> setDriverPreferred(@d Map<String, String> map);

    @e
    @o(a = "setwalletdata")
    a_2<ResponseBean> setWalletData(@d Map<String, String> map);

    @e
    @o(a = "Schedulerequest")
    a_2<ResponseBean> scheduleRide(@d Map<String, String> map);

    @e
    @o(a = "Deleteschedulerequest")
    a_2<ResponseBean> deleteScheduledRide(@d Map<String, String> map);

    @e
    @o(a = "Updateschedulerequest")
    a_2<ResponseBean> updateScheduledRide(@d Map<String, String> map);

    @e
    @o(a = "getscreenstate")
    a_2<AppStatusBean> checkAppStatusAPI(@d Map<String, String> map);

    @e
    @o(a = "changedestination")
    a_2<SignupBean> changeDestination(@d Map<String, String> map);

    @e
    @o(a = "getHashes")
    a_2<HashBean> getHash(@d Map<String, String> map);

    @e
    @o(a = "rateandreview")
    a_2<SignupBean> submitReviewAPI(@d Map<String, String> map);

    @e
    @o(a = "drivertouser")
    a_2<MoveCarBean> moveCarAPI(@d Map<String, String> map);

    /**
     * This is the only backend-path method that also takes a caller-supplied Content-Type header.
     */
    @e
    @o(a = "addmoneypaytmchecksum")
    a_2<PaymenmoneyBean> Getaddmoneypaytmchecksum(@d Map<String, String> map, @i(a = "Content-Type") String contentType);

    @e
    @o(a = "generatepaytmchecksumautodebit")
    a_2<ChecksumBean> generateCheckSumForPaytmAutoDebit(@d Map<String, String> map);
}

/*
 * Signs a user in with email or phone plus password, or through a Facebook profile, and then
 * routes them onward based on the server's reply. A password sign-in goes through
 * checkEmailValidation, an organization-key check, the last known location and getAddress.
 * getAddress reverse-geocodes the location into a country short name and passes it to
 * callLoginAPI. callLoginAPI first obtains a push token and then posts the login map. The location
 * fields lat and lng, the Facebook profile fields and the shared dialog live on the instance and
 * are read later by asynchronous callbacks, so their values at callback time are what gets sent.
 * The activity also offers a language picker that restarts it in the chosen locale, and a
 * searchable country-code picker backed by a local database.
 */
package com.bravenix.authentication;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginBehavior;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.OnSuccessListener;
import com.bravenix.R;
import com.bravenix.SpaxiApp;
import com.bravenix.apihandler.ApiHandler;
import com.bravenix.asynchandler.CallApiByAsyncWithFailure;
import com.bravenix.asynchandler.TaskCompleteCallback;
import com.bravenix.asynchandler.TaskFailureCallback;
import com.bravenix.bean.CountryListBean;
import com.bravenix.bean.PaymentTypeBean;
import com.bravenix.bean.SignupBean;
import com.bravenix.bean.UserDataBean;
import com.bravenix.custom.CustomEditText;
import com.bravenix.custom.DrawableClickListener;
import com.bravenix.custom.MyEditText;
import com.bravenix.custom.MyTextView;
import com.bravenix.database.DBHelper;
import com.bravenix.database.Databasehelper;
import com.bravenix.gcm.GCMClientManager;
import com.bravenix.user.CheckAppStatusActivity;
import com.bravenix.utils.BaseActivity;
import com.bravenix.utils.Constant;
import com.bravenix.utils.LocationChangeListener;
import com.bravenix.utils.LogUtil;
import com.bravenix.utils.SessionManager;
import com.bravenix.utils.Utils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The activity is its own click, focus, drawable-click and location listener; initControl and
 * onCreate register it on the views and with the location process, and the onClick overloads are
 * told apart by parameter type.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener, View.OnFocusChangeListener, DrawableClickListener, LocationChangeListener {
    private static final String TAG = "LoginActivity";
    /**
     * Only one of edtEmail or edtMobileNumber is visible at a time, chosen by the
     * is_phone_login_enable resource; edtCountryCode is the dial prefix joined to the mobile
     * number when the login map is built.
     */
    private MyEditText edtEmail, edtMobileNumber, edtCountryCode;
    private CustomEditText edtPassword;
    private MyTextView tvForgotPassword;
    private ImageView imgspaxilogo;
    private Constant objConstant;
    private Utils objUtils;
    private SessionManager objSessionManager;
    /**
     * languageArray holds display names and languageCodeArray the matching codes at the same
     * index, so a list position picks both; defaultLanguage is captured once in onCreate and
     * compared in onResume.
     */
    private String languageArray[], languageCodeArray[], defaultLanguage;
    private LanguageAdapter languageAdapter;
    private ListView lvLanguage;
    private AlertDialog languageDialog;
    private View languageDialogView;
    private LoginButton btnLoginFb;
    /**
     * Created in initControl before the Facebook button registers its callback, and fed every
     * activity result in onActivityResult.
     */
    CallbackManager callbackManager;
    /**
     * Filled by the Graph request callback in initControl and read later by callLoginAPI and by
     * the signup intent built when the server reports status "0" on a social login.
     */
    private String fbemail, fbname, fbfirstName, fblastName, fbgender, fbcountry, facebookId;
    /**
     * dialog is created once in onCreate and reused for each organization-key prompt; mDialog is
     * rebuilt on every getCountryList call and dismissed by a country row click.
     */
    private Dialog dialog, mDialog;
    private String dob;
    private DBHelper dbHelper;
    /**
     * Writable handle opened in onCreate and kept for the activity's life so the payment-type
     * table can be rewritten after login; onDestroy closes it.
     */
    private SQLiteDatabase dbPayment;
    private LinearLayout llphone, llEmail;
    /**
     * Stay 0.0 until onLocationChanged or a last-location lookup assigns them, and are sent as-is
     * in the login map.
     */
    private double lat, lng;
    private ImageView ivPassword;
    /**
     * Replaced by the whole login response when the state code is "1111", then passed to
     * NumberVerificationActivity.
     */
    private SignupBean signupBeans = new SignupBean();
    /**
     * Full country list copied in by CountryListAdapter's constructor; performFiltering always
     * searches this copy.
     */
    private List<CountryListBean> mLists;
    /**
     * The rows the country list currently shows; publishResults swaps it for each filter result
     * and getCount reads its size.
     */
    private List<CountryListBean> filteredListArray;

    // method for Login API Hit
    private void callLoginAPI(final boolean progress, final String CountryCode, final boolean isSocialLogin) {
        // Closes the keyboard before the progress dialog appears; the keyboard is hidden again
        // right before the request is queued.
        objUtils.hideSoftKeyboard(LoginActivity.this);
        if (progress)
            objUtils.showGifProgressDialog(LoginActivity.this, null, getString(R.string.lbl_logingin));
        // Ends the Facebook SDK session as soon as social login starts; the profile values already
        // sit in the fb fields, so the request can still be built.
        if (isSocialLogin)
            LoginManager.getInstance().logOut();
        // The login map is built only inside the token-registration success callback, so every
        // request carries a push token; a registration failure ends the attempt with no login call
        // at all.
        new GCMClientManager(LoginActivity.this, getString(R.string.GCM_ID)).registerIfNeeded(new GCMClientManager.RegistrationCallback() {
            @Override
            public void onSuccess(String gcmId, boolean isNewRegistration) {
                Map<String, String> map = new HashMap<>();
                // The organization key comes from the session, where initControl, the sign-in
                // click or the organization-key dialog stored it before this point.
                map.put(objConstant.KEY_USER_ORGANIZATION_KEY, objSessionManager.getStringDetail(objConstant.KEY_ORGANIZATION).trim());
                map.put(objConstant.KEY_DEVICE_ID, objUtils.getDeviceID().trim());
                map.put(objConstant.KEY_DEVICE_TYPE, objConstant.KEY_ANDROID);
                map.put(objConstant.KEY_USER_TYPE, "" + Constant.USER_TYPE.trim());
                map.put(objConstant.KEY_TOKEN, gcmId.trim());
                // Sends whatever coordinates were last recorded, 0.0 if none were.
                map.put(objConstant.KEY_LAT, String.valueOf(lat));
                map.put(objConstant.KEY_LONG, String.valueOf(lng));
                map.put(objConstant.KEY_LANGUAGE, objSessionManager.getStringDetail(objConstant.KEY_DEFAULT_LANGUAGE));
                // CountryCode is the short country name found by getAddress, not the dial code
                // typed in edtCountryCode.
                map.put(objConstant.KEY_COUNTRY_CODE, CountryCode);

                // A social login sends the Facebook id and email with no password. A password
                // login sends either the mobile number or the email, matching the field
                // initControl made visible.
                if (isSocialLogin) {
                    map.put(objConstant.KEY_FB_ID, facebookId);
                    map.put(objConstant.KEY_SOCIAL_LOGIN, "1");
                    map.put(objConstant.KEY_SOCIAL_LOGIN_TYPE, "1");// 1 for facebook
                    map.put(objConstant.KEY_EMAIL, fbemail);
                } else {
                    map.put(objConstant.KEY_PASSWORD, edtPassword.getText().toString().trim());
                    if (getResources().getBoolean(R.bool.is_phone_login_enable)) {
                        // The dial code and number are joined untrimmed, so "+1" and "5551234"
                        // become "+15551234".
                        map.put(objConstant.KEY_MOBILE, edtCountryCode.getText().toString() + edtMobileNumber.getText().toString());
                    } else {
                        map.put(objConstant.KEY_EMAIL, edtEmail.getText().toString().trim());
                    }
                }
                // Logs only the parameter names, so the password value is not written to the log
                // here.
                LogUtil.e(TAG + "REQUEST PARAM callLoginAPI " + map.keySet().toString());
                ((InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

                // Retrofit's enqueue runs the call off the main thread and posts onResponse or
                // onFailure back to the main thread, so the UI work in the callbacks is allowed.
                ApiHandler.getApiService(LoginActivity.this).loginAPI(map).enqueue(new Callback<SignupBean>() {
                    @Override
                    public void onResponse(Call<SignupBean> call, Response<SignupBean> response) {
                        if (progress)
                            objUtils.hideGifProgressDialog();
                        // Only HTTP 200 and 401 are handled; any other code closes the progress
                        // dialog and nothing more.
                        if (response.code() == 200) {
                            if (response != null && response.body() != null) {
                                LogUtil.e(TAG + "RESPONSE PARAM callLoginAPI " + response.body().toString());
                                // The response status picks the branch: "1" success, "3" or "4"
                                // logged-out alert, "12" organization problem, "0" no account,
                                // anything else a plain message.
                                if (response.body().getResponseStatus().equals("1")) {
                                    // After a successful login the position is no longer needed,
                                    // so location updates are stopped.
                                    stopLocationUpdates();
                                    if (dialog != null && dialog.isShowing())
                                        dialog.dismiss();
                                    // Store payment method and save user selected payment in login section
                                    setPaymentType(response.body());
                                    setUserSelectedPaymentMethod(response.body());

                                    // The local payment-type table is replaced only when the list
                                    // is non-empty; an empty or missing list leaves the earlier
                                    // rows in place.
                                    if (response.body().getPaymentTypeBeanList() != null && response.body().getPaymentTypeBeanList().size() > 0) {
                                        dbHelper.deleteAllPaymentType(LoginActivity.this, dbPayment);
                                        dbHelper.insertPaymentType(response.body().getPaymentTypeBeanList(), dbPayment);
                                    }

                                    objSessionManager.setStringDetail(objConstant.KEY_USER_ID, response.body().getID().trim());
                                    objSessionManager.setStringDetail(objConstant.KEY_CUSTOMER_ID, response.body().getStripeCustId().trim());
                                    objSessionManager.setStringDetail(objConstant.KEY_STRIPE_KEY, response.body().getStripePublishKey().trim());
                                    // Copies the email from the request map, so a phone login,
                                    // whose map has no email entry, stores null here.
                                    objSessionManager.setStringDetail(objConstant.KEY_EMAIL, map.get(objConstant.KEY_EMAIL));
                                    objSessionManager.setStringDetail(objConstant.KEY_PAYMET_GATEWAY, response.body().getOrgPaymentType());
                                    objSessionManager.setStringDetail(objConstant.KEY_IS_TIP_AVAILABLE, response.body().getTipFeatureStatus());
                                    objSessionManager.setStringDetail(objConstant.KEY_SECURE_TOKEN, response.body().getSecurityToken());
                                    objSessionManager.setStringDetail(objConstant.KEY_MERCHANT_KEY, response.body().getMerchantKey());
                                    objSessionManager.setStringDetail(objConstant.KEY_IS_BUSINESS_MODEL, response.body().getBusinessModel());
                                    objSessionManager.setStringDetail(objConstant.KEY_BUSINESS_PROFILE_ACTIVATED, response.body().getBusinessProfileAcivated());
                                    objSessionManager.setStringDetail(objConstant.KEY_IS_BUSINESS_CARD_ENABLE, response.body().getBusinessCardEnable());
                                    objSessionManager.setStringDetail(objConstant.KEY_EMPLOYEE_ID, response.body().getEmployeeId());
                                    // The user-data copy is wrapped so a failure in it does not
                                    // stop the state-code routing below.
                                    try {
                                        if (response.body().getUserData() != null) {
                                            UserDataBean userDataBean = response.body().getUserData();
                                            objSessionManager.setStringDetail(objConstant.KEY_MOBILE, userDataBean.getMobileNumber());
                                            objSessionManager.setStringDetail(objConstant.KEY_NAME, userDataBean.getName());
                                            objSessionManager.setStringDetail(objConstant.KEY_PHONE_CODE, userDataBean.getPhoneCode());
                                            objSessionManager.setStringDetail(objConstant.KEY_PROFILE_PIC, userDataBean.getProfilePic());
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                    // The state code picks the next screen: "1111" goes to number
                                    // verification with the whole response, "1009" goes to
                                    // DocumentActivity and finishes this screen, "0" completes
                                    // login. Any other code, or a null code, stays on this screen.
                                    if (response.body().getStatecode() != null && response.body().getStatecode().equals("1111")) {
                                        signupBeans = response.body();
                                        LogUtil.e("signupBeans login" + signupBeans.toString());
                                        Intent intent = new Intent(LoginActivity.this, NumberVerificationActivity.class);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        intent.putExtra(objConstant.KEY_SIGNUP_DATA, signupBeans);
                                        startActivity(intent);
                                        overridePendingTransition(R.animator.push_up_in, R.animator.push_down_out);
                                    } else if (response.body().getStatecode() != null && response.body().getStatecode().equals("1009")) {
                                        Intent iAgreement = new Intent(LoginActivity.this, DocumentActivity.class);
                                        iAgreement.putExtra(objConstant.KEY_SIGNUP_DATA, response.body());
                                        iAgreement.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        startActivity(iAgreement);
                                        finish();
                                    } else if (response.body().getStatecode() != null && response.body().getStatecode().equals("0")) {
                                        // The login flag is set to 1 only in the "0" branch; the
                                        // "1111" and "1009" branches leave it unchanged.
                                        objSessionManager.setIntDetail(objConstant.KEY_LOGIN, 1);
                                        // With no default card, the four payment keys are cleared
                                        // to null so no card from an earlier session survives.
                                        if (response.body().getDefaultCardBean() == null || response.body().getDefaultCardBean().equals("{}")) {
                                            objSessionManager.setStringDetail(objConstant.KEY_PAYMENTTYPE, null);
                                            objSessionManager.setStringDetail(objConstant.KEY_CARD_ID, null);
                                            objSessionManager.setStringDetail(objConstant.KEY_BRAND, null);
                                            objSessionManager.setStringDetail(objConstant.KEY_LAST_4, null);
                                        } else {
                                            // Walks every payment type and acts only where a type
                                            // id equals the default card's type. Type "2" stores
                                            // the card id, brand and last digits; types "1", "6"
                                            // and "7" store the type and that entry's label.
                                            if (response.body().getPaymentTypeBeanList() != null) {
                                                for (int i = 0; i < response.body().getPaymentTypeBeanList().size(); i++) {
                                                    if (response.body().getPaymentTypeBeanList().get(i).getPaymentTypeId() != null && response.body().getDefaultCardBean().getPaymentType() != null) {
                                                        if (response.body().getPaymentTypeBeanList().get(i).getPaymentTypeId().equalsIgnoreCase("2") && response.body().getDefaultCardBean().getPaymentType().equals("2")) {
                                                            objSessionManager.setStringDetail(objConstant.KEY_PAYMENTTYPE, response.body().getDefaultCardBean().getPaymentType());
                                                            LogUtil.e("LoginActivity<<payment 1>>" + objSessionManager.getStringDetail(objConstant.KEY_PAYMENTTYPE));
                                                            if (response.body().getDefaultCardBean().getPaymentType() != null && response.body().getDefaultCardBean().getPaymentType().equalsIgnoreCase("2")) {
                                                                if (response.body().getDefaultCardBean().getPaymentType() != null) {
                                                                    objSessionManager.setStringDetail(objConstant.KEY_PAYMENTTYPE, response.body().getDefaultCardBean().getPaymentType());
                                                                }
                                                                LogUtil.e("LoginActivity<<payment 2>>" + objSessionManager.getStringDetail(objConstant.KEY_PAYMENTTYPE));
                                                                if (response.body().getDefaultCardBean().getCardId() != null) {
                                                                    objSessionManager.setStringDetail(objConstant.KEY_CARD_ID, response.body().getDefaultCardBean().getCardId());
                                                                }
                                                                if (response.body().getDefaultCardBean().getCardBrand() != null) {
                                                                    objSessionManager.setStringDetail(objConstant.KEY_BRAND, response.body().getDefaultCardBean().getCardBrand());
                                                                }
                                                                if (response.body().getDefaultCardBean().getLastDigit() != null) {
                                                                    objSessionManager.setStringDetail(objConstant.KEY_LAST_4, response.body().getDefaultCardBean().getLastDigit());
                                                                }
                                                            }
                                                        } else if (response.body().getPaymentTypeBeanList().get(i).getPaymentTypeId().equalsIgnoreCase("1") && response.body().getDefaultCardBean().getPaymentType().equals("1")
                                                                || response.body().getPaymentTypeBeanList().get(i).getPaymentTypeId().equalsIgnoreCase("6") && response.body().getDefaultCardBean().getPaymentType().equals("6")
                                                                || response.body().getPaymentTypeBeanList().get(i).getPaymentTypeId().equalsIgnoreCase("7") && response.body().getDefaultCardBean().getPaymentType().equals("7")) {

                                                            objSessionManager.setStringDetail(objConstant.KEY_PAYMENTTYPE, response.body().getDefaultCardBean().getPaymentType());
                                                            objSessionManager.setStringDetail(objConstant.KEY_PAYMENT_TYPE_NAME, response.body().getPaymentTypeBeanList().get(i).getLabel());
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                        // CheckAppStatusActivity gets an empty INTENT_ACTIVITY
                                        // extra; this screen is not finished here.
                                        Intent intent = new Intent(LoginActivity.this, CheckAppStatusActivity.class);
                                        intent.putExtra(objConstant.INTENT_ACTIVITY, "");
                                        startActivity(intent);
                                    }
                                } else if (response.body().getResponseStatus().equals("3") || response.body().getResponseStatus().equals("4")) {
                                    if (dialog != null && dialog.isShowing())
                                        dialog.dismiss();
                                    // Statuses "3" and "4" reset the login flag to 0 before the
                                    // alert is shown.
                                    objSessionManager.setIntDetail(objConstant.KEY_LOGIN, 0);
                                    if (!isFinishing())
                                        objUtils.setAlertMessage(response.body().getMessage(), LoginActivity.this, objSessionManager);
                                } else if (response.body().getResponseStatus().equals("12")) {
                                    if (!isFinishing())
                                        objUtils.showOk(response.body().getMessage());
                                    // Clearing the stored organization makes the next sign-in tap,
                                    // when the ORGANIZATION_KEY resource is empty, open the key
                                    // dialog again instead of logging in.
                                    objSessionManager.setStringDetail(objConstant.KEY_ORGANIZATION, "");
                                } else if (response.body().getResponseStatus().equals("0")) {
                                    // Status "0" on a Facebook login opens signup prefilled from
                                    // the fb fields; on a password login it only shows the server
                                    // message.
                                    if (isSocialLogin) {
                                        Intent intent = new Intent(LoginActivity.this, SignupActivity.class);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        intent.putExtra(objConstant.KEY_FB_ID, facebookId);
                                        intent.putExtra(objConstant.KEY_FB_FIRSTNAME, fbfirstName);
                                        intent.putExtra(objConstant.KEY_FB_LASTTNAME, fblastName);
                                        intent.putExtra(objConstant.KEY_FB_FBEMAIL, fbemail);
                                        intent.putExtra(objConstant.KEY_FB_FBANAME, fbname);
                                        intent.putExtra(objConstant.KEY_IS_FB, true);
                                        startActivity(intent);
                                        overridePendingTransition(R.animator.push_up_in, R.animator.push_down_out);
                                    } else {
                                        objUtils.showOk(response.body().getMessage());
                                    }
                                } else {
                                    if (dialog != null && dialog.isShowing())
                                        dialog.dismiss();
                                    if (!isFinishing())
                                        objUtils.showOk(response.body().getMessage());
                                }
                            }
                        } else if (response.code() == 401) {
                            // For HTTP 401 the HTTP reason text is shown, not a body message.
                            objUtils.setAlertMessage(response.message(), LoginActivity.this, objSessionManager);
                        }
                    }

                    @Override
                    public void onFailure(Call<SignupBean> call, Throwable t) {
                        LogUtil.e("LoginActivity<<callLoginAPI>>" + t.getCause());
                        // When Utils.checkCause accepts the error, the whole attempt reruns with
                        // the same arguments, including a fresh token registration; otherwise the
                        // failure is only logged.
                        if (objUtils.checkCause(t))
                            callLoginAPI(progress, CountryCode, isSocialLogin);
                    }
                });
            }

            @Override
            public void onFailure(String ex) {
                super.onFailure(ex);
                LogUtil.e(ex);
                // A token-registration failure closes the progress dialog only if this call opened
                // it.
                if (progress)
                    objUtils.hideGifProgressDialog();
            }
        });
    }


    // Email Validation method
    private boolean checkEmailValidation() {
        boolean flag = false;
        boolean isemail = false;
        boolean ispass = false;
        if (getResources().getBoolean(R.bool.is_phone_login_enable)) {
            if (edtMobileNumber.getText().toString().trim().length() > 0) {
                // At least 7 characters after trimming are needed; the field is not checked for
                // digits here.
                if (edtMobileNumber.getText().toString().trim().length() >= 7) {
                    isemail = true;
                } else
                    edtMobileNumber.setError(objUtils.getDefaultTypeFaceSS(getString(R.string.msg_invalide_phn_number)));
            } else {
                edtMobileNumber.setError(objUtils.getDefaultTypeFaceSS(getString(R.string.lbl_mobile_number_is_required)));
            }
        } else {
            if (edtEmail.getText().toString().trim().length() > 0) {
                if (objUtils.IsValidEmail(edtEmail)) {
                    isemail = true;
                } else
                    edtEmail.setError(getString(R.string.msg_invalide_email));
            } else
                edtEmail.setError(getString(R.string.msg_enter_email));
        }
        if (edtPassword.getText().toString().trim().length() > 0) {
            // The password must be at least 6 characters after trimming, so "  abc12 " (5 after
            // trimming) is rejected.
            if (edtPassword.getText().toString().trim().length() >= 6)
                ispass = true;
            else
                edtPassword.setError(getString(R.string.error_pass_length));
        } else {
            edtPassword.setError(getString(R.string.msg_enter_password));
        }
        if (isemail && ispass)
            flag = true;
        return flag;
    }

    // Google Reverse Geocoding
    private void getAddress(final boolean progress, final LatLng latlng, final boolean isSocialLogin) {
        if (progress)
            objUtils.showUnCancellableGifProgressDialog(LoginActivity.this, "", getResources().getString(R.string.lbl_loading));
        // Ends the Facebook SDK session here as well as in callLoginAPI, since this is the first
        // step of a social login.
        if (isSocialLogin)
            LoginManager.getInstance().logOut();
        if (latlng != null) {
            // language=en is requested, so the short names are read from English results.
            String url = "https://maps.googleapis.com/maps/api/geocode/json?latlng=" + latlng.latitude + "," + latlng.longitude + "&sensor=true&key=" + getString(R.string.lbl_google_api_key) + "&language=en";
            new CallApiByAsyncWithFailure(url, null, null, new TaskCompleteCallback() {
                @Override
                public void onComplete(String result) {
                    objUtils.hideGifProgressDialog();
                    LogUtil.d("<<getAddress>>" + result);
                    if (result != null) {
                        try {
                            JSONObject jObj = new JSONObject(result);
                            JSONArray jArry = jObj.getJSONArray(objConstant.KEY_RESULTS);
                            // Only the first result is used. Its address components are scanned
                            // for a types entry equal to KEY_COUNTRY, and the first match triggers
                            // the login.
                            if (jArry.length() > 0) {
                                JSONObject jObjinside = jArry.getJSONObject(0);
                                // This getString result is discarded, but it still throws
                                // JSONException when the key is absent, which skips to the catch
                                // and the try-again message.
                                jObjinside.getString(objConstant.KEY_FORMATTED_ADDRESS);
                                JSONArray jArrycomponents = jObjinside.getJSONArray(objConstant.KEY_ADDRESS_COMPONENTS);
                                for (int j = 0; j < jArrycomponents.length(); j++) {
                                    JSONObject jObjcomponents = jArrycomponents.getJSONObject(j);
                                    JSONArray jArrytypes = jObjcomponents.getJSONArray(objConstant.KEY_TYPES);
                                    for (int k = 0; k < jArrytypes.length(); k++) {
                                        if (jArrytypes.getString(k).equals(objConstant.KEY_COUNTRY)) {
                                            objSessionManager.setStringDetail(objConstant.KEY_COUNTRY, jObjcomponents.getString(objConstant.KEY_SHORT_NAME));
                                            callLoginAPI(true, jObjcomponents.getString(objConstant.KEY_SHORT_NAME), isSocialLogin);
                                            // Returning here skips the try-again message that
                                            // every other outcome falls through to.
                                            return;
                                        }
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // Reached on a null result, an empty results array, no country component, or
                    // any parse error.
                    if (!isFinishing())
                        objUtils.showOk(getString(R.string.lbl_try_again));
                }
            }, new TaskFailureCallback() {
                @Override
                public void onFailure(String result) {
                    // The first failure, with progress true, retries once with progress false; a
                    // second failure closes the dialog and reports the server as unreachable. The
                    // dialog from the first attempt stays up during the retry, since the retry
                    // opens none.
                    if (progress)
                        getAddress(false, latlng, isSocialLogin);
                    else {
                        objUtils.hideGifProgressDialog();
                        if (!isFinishing())
                            objUtils.showOk(getString(R.string.lbl_server_cant_be_reached));
                    }
                }
            }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    // Countrylist method and calling Code Set
    private void getCountryList() {
        // A new dialog is built on every call, so each opening reloads the list and starts with an
        // empty search.
        mDialog = new Dialog(LoginActivity.this);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(R.layout.dialog_country);

        Databasehelper dbHelper = new Databasehelper(LoginActivity.this);
        // The cursor is turned into beans before the helper closes, so the list no longer depends
        // on the open database.
        dbHelper.openDataBase();
        Cursor cur = dbHelper.getCountryList();
        ArrayList<CountryListBean> listData = objUtils.getCountryList(cur);
        dbHelper.close();

        ListView listview = (ListView) mDialog.findViewById(R.id.listview);
        final AutoCompleteTextView mAutoCompleteTextView = (AutoCompleteTextView) mDialog.findViewById(R.id.editSearchContact);
        // The keyboard is forced open only when the search box actually took focus.
        if (mAutoCompleteTextView.requestFocus()) {
            mDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }

        ImageView imgClearSearch = (ImageView) mDialog.findViewById(R.id.imgSearch);
        final CountryListAdapter mAdapter = new CountryListAdapter(LoginActivity.this, R.layout.row_country, listData);
        listview.setAdapter(mAdapter);
        mAutoCompleteTextView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit starts an asynchronous filter; the adapter's ModelFilter does the
                // matching off the main thread.
                mAdapter.getFilter().filter(s.toString());
            }
        });
        mAutoCompleteTextView.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Enter only hides the keyboard and consumes the key, so no new line or submit
                // action follows.
                if ((event.getAction() == KeyEvent.ACTION_DOWN)
                        && (keyCode == KeyEvent.KEYCODE_ENTER)) {
                    objUtils.hideSoftKeyboard(LoginActivity.this);
                    return true;
                }
                return false;
            }
        });
        imgClearSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting empty text triggers afterTextChanged with "", which makes the filter
                // return the full list.
                mAutoCompleteTextView.setText("");
            }
        });
        mDialog.show();
    }


    //method used to intilise a listener
    private void initControl() {
        // The callback manager must exist before the Facebook button registers its callback
        // further down.
        callbackManager = CallbackManager.Factory.create();// Initialize Facebook Callback Manager
        MyTextView tvSignIn = (MyTextView) findViewById(R.id.tvSignIn);
        tvSignIn.setOnClickListener(this);
        MyTextView tvSignUp = (MyTextView) findViewById(R.id.tvSignUp);
        tvSignUp.setOnClickListener(this);
        MyTextView tvRiderApp = (MyTextView) findViewById(R.id.tvRiderApp);
        tvRiderApp.setOnClickListener(this);
        edtEmail = (MyEditText) findViewById(R.id.edtEmail);
        tvForgotPassword = (MyTextView) findViewById(R.id.tvForgotPassword);
        tvForgotPassword.setOnClickListener(this);
        edtCountryCode = (MyEditText) findViewById(R.id.edtCountryCode);
        edtCountryCode.setOnClickListener(this);
        imgspaxilogo = (ImageView) findViewById(R.id.imgspaxilogo);
        edtMobileNumber = (MyEditText) findViewById(R.id.edtMobileNumber);
        edtMobileNumber.setOnFocusChangeListener(this);
        llEmail = (LinearLayout) findViewById(R.id.llEmail);
        llphone = (LinearLayout) findViewById(R.id.llphone);
        edtPassword = (CustomEditText) findViewById(R.id.edtPassword);
        ivPassword = (ImageView) findViewById(R.id.ivPassword);
        ivPassword.setOnClickListener(this);
        // The is_phone_login_enable resource decides which identifier row is shown;
        // checkEmailValidation and callLoginAPI read the same flag, so the visible field is the
        // one validated and sent.
        if (getResources().getBoolean(R.bool.is_phone_login_enable)) {
            llphone.setVisibility(View.VISIBLE);
            llEmail.setVisibility(View.GONE);
        } else {
            llphone.setVisibility(View.GONE);
            llEmail.setVisibility(View.VISIBLE);
        }


        if (getResources().getBoolean(R.bool.is_spaxi_logo_show)) {
            imgspaxilogo.setVisibility(View.VISIBLE);
        } else {
            imgspaxilogo.setVisibility(View.GONE);
        }

        edtPassword.setDrawableClickListener(this);
        edtPassword.setOnFocusChangeListener(this);
        // A non-empty ORGANIZATION_KEY resource overwrites whatever organization the session held.
        if (getString(R.string.ORGANIZATION_KEY) != null && getString(R.string.ORGANIZATION_KEY).length() > 0)
            objSessionManager.setStringDetail(objConstant.KEY_ORGANIZATION, getString(R.string.ORGANIZATION_KEY).toString().trim());

        languageArray = getResources().getStringArray(R.array.supported_language_array);
        languageCodeArray = getResources().getStringArray(R.array.supported_language_code_array);
        languageDialogView = getLayoutInflater().inflate(R.layout.dialog_language_options, null);
        lvLanguage = (ListView) languageDialogView.findViewById(R.id.lvLanguage);
        languageAdapter = new LanguageAdapter();
        // Picking a language stores its code, applies the locale, and after the OK tap restarts
        // this activity in a cleared task so every screen is rebuilt with the new resources.
        lvLanguage.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                objSessionManager.setStringDetail(objConstant.KEY_DEFAULT_LANGUAGE, languageCodeArray[position]);
                SpaxiApp.getApp().setLocale(LoginActivity.this);
                languageDialog.cancel();
                // The message is formatted with the display name from languageArray at the same
                // position as the stored code.
                String message = String.format(getString(R.string.lbl_default_language_set), languageArray[position]);
                objUtils.getAlerDialog().setMessage(message).setPositiveButton(getString(R.string.lbl_ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.cancel();
                        Intent intent = new Intent(LoginActivity.this, LoginActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                    }
                }).setCancelable(false).create().show();
            }
        });
        // Built once and reused; each show comes from the tvDefaultLanguage click below.
        languageDialog = objUtils.getAlerDialog().setMessage(getString(R.string.lbl_set_uour_default_language)).setView(languageDialogView).setPositiveButton(getString(R.string.lbl_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.cancel();
            }
        }).create();
        TextView tvDefaultLanguage = (TextView) findViewById(R.id.tvDefaultLanguage);
        tvDefaultLanguage.setVisibility(View.GONE);
        tvDefaultLanguage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Detaching and re-attaching the adapter makes the list rebind every row, so the
                // tick follows the language currently stored.
                lvLanguage.setAdapter(null);
                lvLanguage.setAdapter(languageAdapter);
                languageDialog.show();
            }
        });

        btnLoginFb = (LoginButton) findViewById(R.id.btnloginFb);
        if (getResources().getBoolean(R.bool.is_facebook_enabled)) {
            btnLoginFb.setVisibility(View.VISIBLE);
        } else {
            btnLoginFb.setVisibility(View.GONE);
        }

        // These permissions are requested so the Graph request below can read the email and
        // profile fields.
        btnLoginFb.setReadPermissions(Arrays.asList("user_friends", "public_profile", "email", "user_birthday"));
        // WEB_ONLY makes the SDK use its web login flow.
        btnLoginFb.setLoginBehavior(LoginBehavior.WEB_ONLY);

        btnLoginFb.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                AccessToken accessToken = loginResult.getAccessToken();
                // The profile request runs after login succeeds; its callback fills the fb fields
                // and then either logs in or asks for an organization key.
                GraphRequest request = GraphRequest.newMeRequest(
                        accessToken,
                        new GraphRequest.GraphJSONObjectCallback() {
                            @Override
                            public void onCompleted(
                                    JSONObject object,
                                    GraphResponse response) {
                                try {
                                    Log.e("Response", "" + response);
                                    // getString throws when a field such as email is missing,
                                    // which skips to the catch, so no login is attempted for that
                                    // profile; gender alone uses optString and may be empty.
                                    fbemail = object.getString("email");
                                    Log.e("email", fbemail);
                                    fbname = object.getString("name");
                                    Log.e("name", fbname);
                                    fbfirstName = object.getString("first_name");
                                    Log.e("firstName", fbfirstName);
                                    fblastName = object.getString("last_name");
                                    Log.e("lastName", fblastName);
                                    fbgender = object.optString("gender");
                                    Log.e("gender", fbgender);
                                    fbcountry = object.getString("locale");
                                    Log.e("country", fbcountry);
                                    facebookId = object.getString("id");
                                    Log.e("facebookid", facebookId);
                                    // The picture objects are read only to log them; a missing
                                    // picture still throws and aborts the flow.
                                    JSONObject picPath = object.getJSONObject("picture");
                                    JSONObject picPathData = picPath.getJSONObject("data");
                                    Log.e("picPath", picPath.toString());
                                    Log.e("picPathData", picPathData.toString());
                                    // With an ORGANIZATION_KEY resource the login goes straight to
                                    // geocoding, using the lat and lng last recorded; without one
                                    // the key dialog must be answered first.
                                    if (getResources().getString(R.string.ORGANIZATION_KEY) != null && getResources().getString(R.string.ORGANIZATION_KEY).length() > 0) {
                                        objSessionManager.setStringDetail(objConstant.KEY_ORGANIZATION, getResources().getString(R.string.ORGANIZATION_KEY));
                                        if (objUtils.isNetworkAvailable()) {
                                            getAddress(true, new LatLng(lat, lng), true);
                                        }
                                    } else {
                                        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
                                        dialog.setContentView(R.layout.dialog_organization_key);
                                        final EditText edtOrganizationKey = (EditText) dialog.findViewById(R.id.edtOrganizationKey);
                                        edtOrganizationKey.setFocusable(true);
                                        MyTextView tvOkay = (MyTextView) dialog.findViewById(R.id.tvOkay);
                                        tvOkay.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                if (edtOrganizationKey.getText().toString().trim() != null && edtOrganizationKey.getText().toString().trim().length() > 0) {
                                                    // The typed key is trimmed and upper-cased before
                                                    // storing, so " abc1 " becomes "ABC1".
                                                    objSessionManager.setStringDetail(objConstant.KEY_ORGANIZATION, edtOrganizationKey.getText().toString().trim().toUpperCase());
                                                    dialog.dismiss();
                                                    if (objUtils.isNetworkAvailable())
                                                        getAddress(true, new LatLng(lat, lng), true);
                                                } else {
                                                    edtOrganizationKey.setError(objUtils.getDefaultTypeFaceSS(getString(R.string.lbl_organization_key_is_required)));
                                                }
                                            }
                                        });
                                        dialog.show();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                Bundle parameters = new Bundle();
                // Names the profile fields the Graph request should return; the callback above
                // reads most of them.
                parameters.putString("fields", "name,email,first_name,last_name,gender,birthday, picture.type(large), locale");
                request.setParameters(parameters);
                request.executeAsync();
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onError(FacebookException error) {
                Log.d("login_error", "" + error);
            }
        });
        // With phone login, the SIM's country ISO code is looked up in the bundled country JSON to
        // prefill the dial code.
        if (getResources().getBoolean(R.bool.is_phone_login_enable)) {
            TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            final String countryCode = telephonyManager.getSimCountryIso();
            // An empty ISO code, as with no SIM, skips the lookup and uses a default dial code.
            if (countryCode.trim().length() > 0) {
                // fetching country list from assets
                new AsyncTask<Void, Void, Void>() {
                    @Override
                    protected Void doInBackground(Void... voids) {
                        // The asset is read and parsed on the background thread; the matched
                        // entry's dial code is written through runOnUiThread because views may
                        // only change on the main thread.
                        String jsonLocation = loadJSONFromAsset();
                        try {
                            JSONArray jsonArray = new JSONArray(jsonLocation);
                            for (int i = 0; i < jsonArray.length(); i++) {
                                final JSONObject obj = jsonArray.getJSONObject(i);
                                String code = obj.getString("code");
                                if (countryCode.equalsIgnoreCase(code)) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            try {
                                                if (getResources().getBoolean(R.bool.is_country_enable)) {
                                                    // With is_country_enable on, a "+55" dial code is
                                                    // shown as "+055"; every other code is copied
                                                    // unchanged.
                                                    if (obj.getString("dial_code").equals("+55")) {
                                                        edtCountryCode.setText("+055");
                                                    } else {
                                                        edtCountryCode.setText(obj.getString("dial_code"));
                                                    }
                                                } else {
                                                    edtCountryCode.setText(obj.getString("dial_code"));
                                                }

                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    });
                                    // Stops at the first entry whose code matches the ISO code,
                                    // ignoring case.
                                    break;
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        return null;
                    }

                    @Override
                    protected void onPreExecute() {
                        super.onPreExecute();
                        // A progress dialog covers the asset lookup; onPostExecute closes it
                        // whether or not a match was found.
                        objUtils.showGifProgressDialog(LoginActivity.this, null, getResources().getString(R.string.lbl_loading));
                    }

                    @Override
                    protected void onPostExecute(Void aVoid) {
                        super.onPostExecute(aVoid);
                        objUtils.hideGifProgressDialog();
                    }
                }.execute();
            } else {
                if (getResources().getBoolean(R.bool.is_country_enable)) {
                    // The fallback prefix also depends on is_country_enable: "+055" when on, "+1"
                    // otherwise.
                    edtCountryCode.setText("+055");
                } else {
                    edtCountryCode.setText("+1");
                }
                edtCountryCode.setClickable(true);
            }
        }
    }

    // singleClick method for Perform various action
    @Override
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.tvSignIn:
                if (checkEmailValidation()) {
                    // An organization from the resource or from the session lets sign-in go ahead;
                    // when both exist, the resource value is written over the session value.
                    if (getString(R.string.ORGANIZATION_KEY).length() > 0 || (objSessionManager.getStringDetail(objConstant.KEY_ORGANIZATION) != null && objSessionManager.getStringDetail(objConstant.KEY_ORGANIZATION).length() > 0)) {
                        if (getString(R.string.ORGANIZATION_KEY).length() > 0)
                            objSessionManager.setStringDetail(objConstant.KEY_ORGANIZATION, getString(R.string.ORGANIZATION_KEY));
                        if (objUtils.isNetworkAvailable()) {
                            // Sign-in stops with a settings message only when both fine and coarse
                            // location are denied; either one is enough to go on.
                            if (ActivityCompat.checkSelfPermission(LoginActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(LoginActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                                objUtils.showOk(getString(R.string.lbl_location_setting));
                                return;
                            }
                            // The last known position, when present, is stored in lat and lng and
                            // handed to getAddress; a null position only shows the
                            // location-settings message.
                            mGoogleApiClient.getLastLocation().addOnSuccessListener(new OnSuccessListener<Location>() {
                                @Override
                                public void onSuccess(Location location) {
                                    if (location != null) {
                                        lat = location.getLatitude();
                                        lng = location.getLongitude();
                                        getAddress(true, new LatLng(lat, lng), false);
                                    } else if (!isFinishing())
                                        objUtils.showOk(getString(R.string.lbl_location_setting));
                                }
                            });
                        }
                    } else if (!isFinishing()) {
                        // requestWindowFeature has to run before setContentView, so the title is
                        // removed first and the key layout set afterwards.
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
                        dialog.setContentView(R.layout.dialog_organization_key);
                        final MyEditText edtOrganizationKey = (MyEditText) dialog.findViewById(R.id.edtOrganizationKey);
                        edtOrganizationKey.setFocusable(true);
                        MyTextView tvOkay = (MyTextView) dialog.findViewById(R.id.tvOkay);
                        tvOkay.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (edtOrganizationKey.getText().toString().trim() != null && edtOrganizationKey.getText().toString().trim().length() > 0) {
                                    // After a key is stored the flow matches the main branch:
                                    // permission check, last location, then getAddress with social
                                    // login off.
                                    objSessionManager.setStringDetail(objConstant.KEY_ORGANIZATION, edtOrganizationKey.getText().toString().trim().toUpperCase());
                                    if (objUtils.isNetworkAvailable()) {
                                        if (ActivityCompat.checkSelfPermission(LoginActivity.this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(LoginActivity.this, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                                            objUtils.showOk(getString(R.string.lbl_location_setting));
                                            return;
                                        }
                                        mGoogleApiClient.getLastLocation().addOnSuccessListener(new OnSuccessListener<Location>() {
                                            @Override
                                            public void onSuccess(Location location) {
                                                if (location != null) {
                                                    lat = location.getLatitude();
                                                    lng = location.getLongitude();
                                                    getAddress(true, new LatLng(lat, lng), false);
                                                } else if (!isFinishing())
                                                    objUtils.showOk(getString(R.string.lbl_location_setting));
                                            }
                                        });
                                    }
                                } else {
                                    edtOrganizationKey.setError(getString(R.string.error_organization_key));
                                }
                            }
                        });
                        dialog.show();
                    }
                }
                return;
            case R.id.tvSignUp:
                intent = new
                        Intent(LoginActivity.this, SignupActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // Empty Facebook extras with KEY_IS_FB false make SignupActivity open with a blank
                // form.
                intent.putExtra(objConstant.KEY_FB_ID, "");
                intent.putExtra(objConstant.KEY_FB_FIRSTNAME, "");
                intent.putExtra(objConstant.KEY_FB_LASTTNAME, "");
                intent.putExtra(objConstant.KEY_FB_FBEMAIL, "");
                intent.putExtra(objConstant.KEY_FB_FBANAME, "");
                intent.putExtra(objConstant.KEY_IS_FB, false);
                break;
            case R.id.edtCountryCode:
                getCountryList();
                return;
            case R.id.tvForgotPassword:
                intent = new
                        Intent(LoginActivity.this,
                        ForgotPasswordActivity.class);
                break;
            case R.id.ivPassword:
                // The current icon, compared by drawable constant state, says which mode is
                // active: the show icon switches to plain text, the hide icon back to masked
                // input. Either way the cursor is moved to the end.
                if (ivPassword.getDrawable().getConstantState().equals(getResources().getDrawable(R.drawable.show_password).getConstantState())) {
                    edtPassword.setTransformationMethod(null);
                    edtPassword.setSelection(edtPassword.getText().length());
                    ivPassword.setImageDrawable(getResources().getDrawable(R.drawable.hide_password));
                } else if (ivPassword.getDrawable().getConstantState().equals(getResources().getDrawable(R.drawable.hide_password).getConstantState())) {
                    ivPassword.setImageDrawable(getResources().getDrawable(R.drawable.show_password));
                    edtPassword.setTransformationMethod(new PasswordTransformationMethod());
                    edtPassword.setSelection(edtPassword.getText().length());
                }
                return;
            case R.id.tvRiderApp:
                // When a package name is configured, that app is launched if installed; otherwise
                // the store app is opened, and if no activity handles that link the store web page
                // is opened.
                if (getResources().getString(R.string.driver_package_name) != null && getResources().getString(R.string.driver_package_name).length() > 0) {
                    String packageName = getResources().getString(R.string.driver_package_name);
                    if (isAppInstalled(packageName)) {
                        Intent LaunchIntent = getPackageManager().getLaunchIntentForPackage(packageName);
                        startActivity(LaunchIntent);
                    } else {
                        // Download App
                        try {
                            Intent appStoreIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
                            startActivity(appStoreIntent);
                        } catch (ActivityNotFoundException e) {
                            Intent intent2 = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
                            startActivity(intent2);
                        }
                    }
                }
                return;
            default:
                return;
        }
        startActivity(intent);
        overridePendingTransition(R.animator.push_up_in, R.animator.push_down_out);
    }

    /**
     * getPackageInfo throws when the package is not installed, so reaching the next line means it
     * is present.
     */
    private boolean isAppInstalled(String packageName) {
        PackageManager pm = getPackageManager();
        boolean isInstalled = false;
        try {
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            isInstalled = true;
        } catch (Exception e) {
            isInstalled = false;
        }
        return isInstalled;
    }

    /**
     * Scans every installed application for an exact package-name match; it returns false when
     * none match.
     */
    public boolean isPackageExisted(String targetPackage) {
        for (ApplicationInfo packageInfo : getPackageManager().getInstalledApplications(0)) {
            if (packageInfo.packageName.equals(targetPackage))
                return true;
        }
        return false;
    }


    // method for call back on Location Changed
    @Override
    public void onLocationChanged(Location location) {
        // Each location update overwrites lat and lng, so the next login map or getAddress call
        // uses the newest fix.
        lat = location.getLatitude();
        lng = location.getLongitude();
        LogUtil.e(TAG + "Lat :- " + lat + "Lng :-" + lng);
    }

    /**
     * The three connection callbacks are empty; location handling comes only through
     * onLocationChanged.
     */
    public void onConnectionSuspended(int i) {
    }

    public void onConnectionFailed(ConnectionResult connectionResult) {
    }

    public void onConnected(Bundle bundle) {
    }

    //application would attach while its laungh
    @Override
    protected void attachBaseContext(Context base) {
        // Wraps the base context with the stored locale before anything else reads resources, so
        // the layout and strings load in the chosen language.
        super.attachBaseContext(SpaxiApp.getApp().setLocale(base));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The Facebook SDK is initialized before setContentView because the layout contains its
        // LoginButton.
        FacebookSdk.sdkInitialize(getApplicationContext());
        setContentView(R.layout.activity_login);
        objUtils = new Utils(this);
        objConstant = SpaxiApp.getApp().getConstant();
        objSessionManager = SpaxiApp.getApp().getSessionManager();
        dbHelper = new DBHelper(getApplicationContext());
        dbPayment = dbHelper.getWritableDatabase();
        // Captures the language at creation so onResume can detect a change made elsewhere.
        defaultLanguage = objSessionManager.getStringDetail(objConstant.KEY_DEFAULT_LANGUAGE);
        // The shared dialog has to exist before initControl wires the paths that fill and show it.
        dialog = new Dialog(this);
        setLocationEventListner(this);
        // Location listening starts before initControl so lat and lng can be filled while the user
        // types.
        startLocationProcess();
        initControl();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarding the result to the callback manager lets the Facebook login callback from
        // initControl run.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // Closes the database handle opened in onCreate.
        if (dbPayment != null && dbPayment.isOpen())
            dbPayment.close();
        super.onDestroy();
    }

    // To Check ForceChange locale
    @Override
    public void onResume() {
        // If the stored language differs from the one captured at creation, the activity is
        // recreated; the new instance captures the new value in its own onCreate.
        if (defaultLanguage != null && !defaultLanguage.equals(objSessionManager.getStringDetail(objConstant.KEY_DEFAULT_LANGUAGE)))
            recreate();
        super.onResume();
    }

    // Focuslistner for edit password
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        switch (v.getId()) {
            case R.id.edtEmail:
                if (edtEmail.getText().toString().trim().length() > 0 && !hasFocus && !objUtils.IsValidEmail(edtEmail))
                    edtEmail.setError(getString(R.string.msg_invalide_email));
                break;
            case R.id.edtMobileNumber:
                if (edtMobileNumber.getText().toString().trim().length() > 0 && !hasFocus && edtMobileNumber.getText().toString().trim().length() < 7)
                    edtMobileNumber.setError(objUtils.getDefaultTypeFaceSS(getString(R.string.msg_invalide_phn_number)));
                break;
            case R.id.edtPassword:
                if (edtPassword.getText().toString().trim().length() > 0 && !hasFocus && edtPassword.getText().toString().trim().length() < 6) {
                    edtPassword.setError(getString(R.string.msg_invalide_password));
                }
                if (edtPassword.hasFocus())
                    edtPassword.setError(null);
                break;
        }
    }

    @Override
    public void onClick(DrawablePosition target) {
        switch (target) {
            case RIGHT:
                // getCompoundDrawables returns left, top, right and bottom, so index 2 is the
                // right-hand icon being compared with the show and hide images.
                if (edtPassword.getCompoundDrawables()[2].equals(getResources().getDrawable(R.drawable.show_password))) {
                    Toast.makeText(this, "Show!", Toast.LENGTH_SHORT).show();
                } else if (edtPassword.getCompoundDrawables()[2].equals(getResources().getDrawable(R.drawable.hide_password))) {
                    Toast.makeText(this, "Hide!", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * Sets the session's payment flags from the list of available types. A single type chooses a
     * per-type setup. Two or more types, or an empty list, turn the payment option on and card
     * mode off. A null response or list changes nothing, and any exception is only printed.
     */
    private void setPaymentType(SignupBean response) {
        try {
            if (response != null) {
                List<PaymentTypeBean> paymentTypes = response.getPaymentTypeBeanList();
                if (paymentTypes != null) {
                    if (paymentTypes.size() == 1) {
                        // For type "1" the type and label are saved as the default, the option is
                        // hidden, and a local broadcast with action KEY_PAYMENTTYPE tells
                        // listeners in this process about the new value.
                        if (paymentTypes.get(0).getPaymentTypeId().equals("1")) {
                            objSessionManager.setStringDetail(objConstant.KEY_PAYMENTTYPE, "1");  // save default payment type
                            objSessionManager.setStringDetail(objConstant.KEY_PAYMENT_TYPE_NAME, paymentTypes.get(0).getLabel());  // save default payment type
                            // Don't show payment option here
                            objSessionManager.setBooleanDetail(objConstant.KEY_SHOW_PAYMENT_OPTION, false);
                            objSessionManager.setBooleanDetail(objConstant.KEY_IS_SINGLE_PAYMENT_CARD_MODE, false);
                            LogUtil.e("LoginActivity<<Payment 1>>" + objSessionManager.getStringDetail(objConstant.KEY_PAYMENTTYPE));
                            Intent intent = new Intent();
                            intent.setAction(objConstant.KEY_PAYMENTTYPE);
                            intent.putExtra(objConstant.KEY_PAYMENTTYPE, "1");
                            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
                        } else if (paymentTypes.get(0).getPaymentTypeId().equals("2")) {
                            // A sole type "2" shows the option and turns single-card mode on,
                            // without storing a default type.
                            objSessionManager.setBooleanDetail(objConstant.KEY_SHOW_PAYMENT_OPTION, true);
                            objSessionManager.setBooleanDetail(objConstant.KEY_IS_SINGLE_PAYMENT_CARD_MODE, true);
                        } else if (paymentTypes.get(0).getPaymentTypeId().equals("4")) {
                            // A sole type "4" stores the type and label but leaves both boolean
                            // flags as they were.
                            objSessionManager.setStringDetail(objConstant.KEY_PAYMENTTYPE, "4");
                            objSessionManager.setStringDetail(objConstant.KEY_PAYMENT_TYPE_NAME, paymentTypes.get(0).getLabel());
                        } else if (paymentTypes.get(0).getPaymentTypeId().equals("9")) {
                            objSessionManager.setStringDetail(objConstant.KEY_PAYMENTTYPE, "9");
                            objSessionManager.setStringDetail(objConstant.KEY_PAYMENT_TYPE_NAME, paymentTypes.get(0).getLabel());
                            objSessionManager.setBooleanDetail(objConstant.KEY_SHOW_PAYMENT_OPTION, false);
                            objSessionManager.setBooleanDetail(objConstant.KEY_IS_SINGLE_PAYMENT_CARD_MODE, false);
                            LogUtil.e("LoginActivity<<Payment 1>>" + objSessionManager.getStringDetail(objConstant.KEY_PAYMENTTYPE));
                            Intent intent = new Intent();
                            intent.setAction(objConstant.KEY_PAYMENTTYPE);
                            intent.putExtra(objConstant.KEY_PAYMENTTYPE, "9");
                            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
                        }

                    } else {
                        objSessionManager.setBooleanDetail(objConstant.KEY_SHOW_PAYMENT_OPTION, true);  // Show payment option
                        objSessionManager.setBooleanDetail(objConstant.KEY_IS_SINGLE_PAYMENT_CARD_MODE, false);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Set user selected payment in login section
    private void setUserSelectedPaymentMethod(SignupBean response) {
        try {
            if (response.getPaymentTypeBeanList() != null) {
                for (int i = 0; i < response.getPaymentTypeBeanList().size(); i++) {
                    if (response.getPaymentTypeBeanList().get(i).getPaymentTypeId() != null && response.getDefaultCardBean().getPaymentType() != null) {
                        // Type "2" copies the card id, brand and last digits, each only when
                        // non-null, so a missing field keeps the previous session value.
                        if (response.getPaymentTypeBeanList().get(i).getPaymentTypeId().equalsIgnoreCase("2") && response.getDefaultCardBean().getPaymentType().equals("2")) {
                            objSessionManager.setStringDetail(objConstant.KEY_PAYMENTTYPE,response.getDefaultCardBean().getPaymentType());
                            if (response.getDefaultCardBean().getPaymentType() != null) {
                                objSessionManager.setStringDetail(objConstant.KEY_PAYMENTTYPE, response.getDefaultCardBean().getPaymentType());
                            }
                            if (response.getDefaultCardBean().getCardId() != null) {
                                objSessionManager.setStringDetail(objConstant.KEY_CARD_ID, response.getDefaultCardBean().getCardId());
                            }
                            if (response.getDefaultCardBean().getCardBrand() != null) {
                                objSessionManager.setStringDetail(objConstant.KEY_BRAND, response.getDefaultCardBean().getCardBrand());
                            }
                            if (response.getDefaultCardBean().getLastDigit() != null) {
                                objSessionManager.setStringDetail(objConstant.KEY_LAST_4, response.getDefaultCardBean().getLastDigit());
                            }
                        } else if (response.getPaymentTypeBeanList().get(i).getPaymentTypeId().equalsIgnoreCase("1") && response.getDefaultCardBean().getPaymentType().equals("1")) {
                            objSessionManager.setStringDetail(objConstant.KEY_PAYMENTTYPE, response.getDefaultCardBean().getPaymentType());
                            objSessionManager.setStringDetail(objConstant.KEY_PAYMENT_TYPE_NAME, response.getPaymentTypeBeanList().get(i).getLabel());
                        } else if (response.getPaymentTypeBeanList().get(i).getPaymentTypeId().equals("4")) {
                            objSessionManager.setStringDetail(objConstant.KEY_PAYMENTTYPE, "4");
                            objSessionManager.setStringDetail(objConstant.KEY_PAYMENT_TYPE_NAME, response.getPaymentTypeBeanList().get(i).getLabel());
                        } else if (response.getPaymentTypeBeanList().get(i).getPaymentTypeId().equals("9")) {
                            objSessionManager.setStringDetail(objConstant.KEY_PAYMENTTYPE, "9");
                            objSessionManager.setStringDetail(objConstant.KEY_PAYMENT_TYPE_NAME, response.getPaymentTypeBeanList().get(i).getLabel());
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Language row view holder
    private class ViewHolder {
        private TextView tvLanguage;
        private CheckBox cbDefaultLanguage;

        public ViewHolder(View itemView) {
            tvLanguage = (TextView) itemView.findViewById(R.id.tvLanguage);
            cbDefaultLanguage = (CheckBox) itemView.findViewById(R.id.cbDefaultLanguage);
        }
    }

    /**
     * Serves languageArray as rows; getItem and getItemId return placeholders, since the click
     * handler reads the arrays by position instead.
     */
    private class LanguageAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return languageArray.length;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.row_language, parent, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.tvLanguage.setText(languageArray[position]);
            // The tick is shown only on the row whose code equals the stored language, and hidden
            // on every other row, including recycled ones.
            if (languageCodeArray[position].equals(objSessionManager.getStringDetail(objConstant.KEY_DEFAULT_LANGUAGE)))
                holder.cbDefaultLanguage.setVisibility(View.VISIBLE);
            else
                holder.cbDefaultLanguage.setVisibility(View.GONE);
            return convertView;
        }
    }

    // Country list adapter
    public class CountryListAdapter extends ArrayAdapter<CountryListBean> implements Filterable {
        Activity mActivity;
        private int layoutResourceId;
        /**
         * One holder field is reassigned on every getView call; only its value during that call
         * matters.
         */
        private ViewHolder holder = null;
        private ModelFilter filter;

        public CountryListAdapter(Activity activity, int layoutResourceId, ArrayList<CountryListBean> listData) {
            super(activity, layoutResourceId, listData);
            this.mActivity = activity;
            this.layoutResourceId = layoutResourceId;
            // mLists is a separate copy of listData, so clearing the adapter's storage in
            // publishResults does not shrink the list that performFiltering searches.
            mLists = new ArrayList<CountryListBean>();
            mLists.addAll(listData);
            filteredListArray = new ArrayList<CountryListBean>();
            filteredListArray.addAll(mLists);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return filteredListArray.size();
        }

        @Override
        public Filter getFilter() {
            if (filter == null) {
                filter = new ModelFilter();
            }
            return filter;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                LayoutInflater inflater = LayoutInflater.from(mActivity);
                convertView = inflater.inflate(layoutResourceId, null);
                holder = new ViewHolder();
                holder.textCountryName = (MyTextView) convertView.findViewById(R.id.textName);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Each row shows the name with the calling value in brackets, for example "Name
            // (value)".
            String countryName = filteredListArray.get(position).getCountry_name() + " (" + filteredListArray.get(position).getCountry_calling() + ")";
            holder.textCountryName.setText(countryName);
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    edtCountryCode.setError(null);
                    // A row click writes "+" followed by the row's country code, clears any error
                    // on the field, and closes the picker dialog.
                    edtCountryCode.setText("+" + filteredListArray.get(position).getCountry_code());
                    mDialog.dismiss();
                }
            });
            return convertView;
        }

        private class ModelFilter extends Filter {

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                final String pattern = constraint.toString().toLowerCase(Locale.getDefault()).toString().trim();
                if (pattern != null && pattern.toString().length() > 0) {
                    ArrayList<CountryListBean> list = new ArrayList<>();
                    for (int i = 0; i < mLists.size(); i++) {
                        CountryListBean cl = mLists.get(i);
                        if (cl.getCountry_name().toLowerCase(Locale.getDefault()).contains(pattern) || cl.getCountry_code().toLowerCase(Locale.getDefault()).contains(pattern)) {
                            list.add(cl);
                        }
                    }
                    results.count = list.size();
                    results.values = list;
                } else {
                    synchronized (this) {
                        results.values = mLists;
                        results.count = mLists.size();
                    }
                }
                return results;
            }

            /**
             * Notify about filtered list to ui
             *
             * @param constraint text
             * @param results    filtered result
             */
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // publishResults runs on the main thread; the filtered list replaces
                // filteredListArray and the adapter is rebuilt from it. A count of zero
                // invalidates the list instead of notifying a change.
                filteredListArray = (List<CountryListBean>) results.values;
                clear();
                int count = results.count;

                if (count > 0) {
                    LogUtil.e("Size : " + filteredListArray.size());
                    for (int i = 0; i < filteredListArray.size(); i++) {
                        {
                            CountryListBean cl = filteredListArray.get(i);
                            add(cl);
                        }
                    }
                    notifyDataSetChanged();
                } else notifyDataSetInvalidated();
            }

        }

        public class ViewHolder {

            MyTextView textCountryName;

        }
    }

    // Json Contry list from Aset
    public String loadJSONFromAsset() {
        String json = null;
        try {

            InputStream is = getAssets().open("countryList.json");

            int size = is.available();

            byte[] buffer = new byte[size];

            is.read(buffer);

            is.close();

            json = new String(buffer, "UTF-8");


        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
        return json;
    }
}

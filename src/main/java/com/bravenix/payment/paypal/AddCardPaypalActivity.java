/*
 * Scans a payment card with card.io and registers it with the gateway named in the session:
 * "paypal", "braintree", "moip", "paystack" or "payubiz". onCreate prepares the gateway SDK and
 * starts the scanner at once. onActivityResult may first show a card-authorization notice for the
 * selected payment type. addCard then hands the scanned card to a gateway-specific chain of
 * asynchronous calls. Every chain ends in a server request whose success broadcasts the local
 * action "add_new_card" and finishes the activity. The session store supplies the gateway name,
 * organization key, merchant and user ids, and the selected payment type.
 */
package com.bravenix.payment.paypal;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
import android.util.Log;
import android.view.View;

import co.paystack.android.Paystack;
import co.paystack.android.PaystackSdk;
import co.paystack.android.Transaction;
import co.paystack.android.model.Card;
import co.paystack.android.model.Charge;

import com.braintreepayments.api.BraintreeFragment;
import com.braintreepayments.api.interfaces.BraintreeCancelListener;
import com.braintreepayments.api.interfaces.BraintreeErrorListener;
import com.braintreepayments.api.interfaces.ConfigurationListener;
import com.braintreepayments.api.interfaces.PaymentMethodNonceCreatedListener;
import com.braintreepayments.api.exceptions.InvalidArgumentException;
import com.braintreepayments.api.models.CardBuilder;
import com.braintreepayments.api.models.Configuration;
import com.braintreepayments.api.models.PaymentMethodNonce;
import com.payu.india.Model.PayuHashes;
import com.bravenix.R;
import com.bravenix.SpaxiApp;
import com.bravenix.apihandler.ApiHandler;
import com.bravenix.bean.AccessTokenBean;
import com.bravenix.bean.AddCardBean;
import com.bravenix.bean.CardBean;
import com.bravenix.bean.HashBean;
import com.bravenix.bean.PaymentTypeBean;
import com.bravenix.bean.PayuSaveCardBean;
import com.bravenix.custom.MyEditText;
import com.bravenix.custom.MyTextView;
import com.bravenix.database.DBHelper;
import com.bravenix.utils.Constant;
import com.bravenix.utils.LogUtil;
import com.bravenix.utils.SessionManager;
import com.bravenix.utils.Utils;

import io.card.payment.CardIOActivity;
import io.card.payment.CreditCard;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Response;
import retrofit2.Call;

/**
 * Implements the Braintree listener interfaces so that the BraintreeFragment created in onCreate
 * reports tokenization results back to this activity. Of those callbacks, only
 * onPaymentMethodNonceCreated acts. View.OnClickListener handles a back view through
 * onBackPressed.
 */
public class AddCardPaypalActivity extends AppCompatActivity implements View.OnClickListener, BraintreeCancelListener, BraintreeErrorListener, ConfigurationListener, PaymentMethodNonceCreatedListener {
    /**
     * Shared app-wide session store, read on nearly every step: the gateway name
     * (KEY_PAYMET_GATEWAY), the organization key sent with the add-card requests, the merchant key
     * and user id for PayU, the email for Paystack, and the selected payment type, which
     * checkPaymentType may write.
     */
    private SessionManager objSessionManager;
    private Utils objUtils;
    private Constant objConstant;
    private BraintreeFragment braintreeFragment;
    /**
     * Request code for the card.io scanner started in onCreate. onActivityResult does not compare
     * it, so any result that reaches this activity is treated as a scan result.
     */
    private int MY_SCAN_REQUEST_CODE = 100, MY_EMAIL_REQUEST_CODE = 200;
    private String TAG = "PaypalActivity", accessToken;
    /**
     * Carries state between checkPaymentType calls while checkForPaymentType walks the list. Once
     * one entry has been taken as the default in the no-stored-type mode, it stops later entries
     * from being taken. It is not reset before a new walk, so it keeps its last value.
     */
    private Boolean isDefaultPaymentMethodSet = false;
    private DBHelper dbHelper;
    /**
     * Writable handle opened in onCreate and closed in onDestroy. checkForPaymentType reads the
     * stored payment types through it.
     */
    private SQLiteDatabase dbPayment;

    /*Get accesstoken and type from authorized-account*/
    private void GetAccessToken(final String cardNumber, final int expiryMonth, final int expiryYear, final String cvv,
                                final String cardType) {
        // PayPal OAuth client-credentials grant: the client id and secret from string resources
        // are joined with a colon, as "id:secret", before being Base64-encoded into a Basic
        // Authorization header.
        String credentials = getString(R.string.paypal_client_id) + ":" +
                getString(R.string.paypal_client_secret);
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put(objConstant.KEY_GRANT_TYPE, objConstant.CLIENT_CREDENTIALS);
        // NO_WRAP keeps the encoded value on one line. Base64.DEFAULT appends a line break, and a
        // line break is not allowed inside an HTTP header value.
        String auth = "Basic " + Base64.encodeToString(credentials.getBytes(), Base64.NO_WRAP);
        // The dialog shown here stays up through GetCardVault. It is hidden only by
        // callAddCardAPI's response or by one of the failure paths along the way.
        objUtils.showGifProgressDialog(AddCardPaypalActivity.this, "", getString(R.string.lbl_loading));
        ApiHandler.getApiService(this).getPaypalAccessToken(paramsMap, auth, "application/x-www-form-urlencoded").enqueue(new retrofit2.Callback<AccessTokenBean>() {
            @Override
            public void onResponse(Call<AccessTokenBean> call, Response<AccessTokenBean> response) {
                try {
                    // The token type and token from the response become the Authorization header
                    // of the vault call. On an error status the body is null, so this line throws.
                    // The catch then hides the dialog and shows the HTTP status message instead.
                    GetCardVault(cardNumber, expiryMonth, expiryYear, cvv, cardType, response.body().getTokenType(), response.body().getAccessToken());
                } catch (Exception e) {
                    e.printStackTrace();
                    objUtils.hideGifProgressDialog();
                    if (!isFinishing())
                        objUtils.showOk(response.message());
                }
            }

            @Override
            public void onFailure(Call<AccessTokenBean> call, Throwable t) {
                objUtils.hideGifProgressDialog();
                // isFinishing guards keep UI from being shown on an activity that is already
                // closing, since the callback can arrive after finish().
                if (!isFinishing())
                    objUtils.showInternetSnackBar();
            }

        });

    }

    /*Get CardVault from token and card detail*/

    private void GetCardVault(final String cardNumber, final int expiryMonth, final int expiryYear, final String cvv,
                              final String cardType, String tokenType, String accessToken) {
        // Builds the vault request from the scanned fields. The card type is lowercased, for
        // example "VISA" becomes "visa". The month and year are turned into strings by
        // concatenation, so month 3 is sent as "3", not "03".
        CardBean objCardBean = new CardBean();
        objCardBean.setType(cardType.toLowerCase());
        objCardBean.setNumber(cardNumber);
        objCardBean.setExpireMonth(expiryMonth + "");
        objCardBean.setExpireYear(expiryYear + "");
        objCardBean.setCvv2(cvv);
        // Authorization for the vault call has the form "<tokenType> <accessToken>", for example
        // "Bearer abc", built from the token response.
        String auth = tokenType + " " + accessToken;
        ApiHandler.getApiService(this).getPaypalCardVault(objCardBean, auth, "application/json").enqueue(new retrofit2.Callback<AccessTokenBean>() {
            @Override
            public void onResponse(Call<AccessTokenBean> call, Response<AccessTokenBean> response) {
                try {
                    // Only the vault's id for the stored card goes on to the app server as
                    // cardToken1; the raw card fields stay within the PayPal calls. A null body
                    // throws here and is handled by the catch below.
                    callAddCardAPI(null, null, null, null, response.body().getId());


                } catch (Exception e) {
                    e.printStackTrace();
                    objUtils.hideGifProgressDialog();
                    if (!isFinishing())
                        objUtils.showOk(response.message());
                }

            }

            @Override
            public void onFailure(Call<AccessTokenBean> call, Throwable t) {
                // Logs both the cause and the message, since either may be null depending on the
                // failure, before the dialog from GetAccessToken is hidden.
                LogUtil.e(String.valueOf(t.getCause()));
                LogUtil.e(t.getMessage());
                objUtils.hideGifProgressDialog();
                if (!isFinishing())
                    objUtils.showInternetSnackBar();
            }

        });
    }

    /*Method for saving added card for braintree*/
    private void addBrainTreeCardAPI(final String nonce, boolean isShowProgress) {
        // isShowProgress is false on retries from onFailure. The dialog from the first attempt is
        // still showing then, because onFailure does not hide it, so a second dialog is not
        // stacked.
        if (isShowProgress)
            objUtils.showGifProgressDialog(AddCardPaypalActivity.this, "", getString(R.string.lbl_loading));

        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put(objConstant.KEY_CARD_TOKEN, nonce);
        // The organization key is trimmed before sending. Surrounding whitespace in the stored
        // value would otherwise be sent as part of the key.
        paramsMap.put(objConstant.KEY_USER_ORGANIZATION_KEY, objSessionManager.getStringDetail(objConstant.KEY_ORGANIZATION).trim());
        LogUtil.e(TAG + paramsMap.toString());
        ApiHandler.getApiService(this).addBrainTreeCard(paramsMap).enqueue(new retrofit2.Callback<AddCardBean>() {
            @Override
            public void onResponse(Call<AddCardBean> call, Response<AddCardBean> response) {
                LogUtil.e(TAG + response.body());
                objUtils.hideGifProgressDialog();
                // Only HTTP 200 and 401 are handled. On 200 a null body is ignored. Status "1"
                // broadcasts "add_new_card" and closes the screen. "3" or "4" clear the login
                // flag. Any other status shows the server message. Any other HTTP code only hides
                // the dialog.
                if (response.code() == 200) {
                    if (response != null && response.body() != null) {
                        if (response.isSuccessful() && response.body().getResponseStatus().equals("1")) {
                            Intent intent = new Intent();
                            intent.setAction("add_new_card");
                            // LocalBroadcastManager delivers the "add_new_card" action only to
                            // receivers registered in this process. It is sent before finish() so
                            // that listeners hear of the new card as this screen closes.
                            LocalBroadcastManager.getInstance(AddCardPaypalActivity.this).sendBroadcast(intent);
                            finish();
                        } else if (response.body().getResponseStatus().equals("3") || response.body()
                                .getResponseStatus().equals("4")) {
                            // Statuses "3" and "4" only set KEY_LOGIN to 0 in the session. The
                            // activity stays open, and the progress dialog has already been hidden
                            // above.
                            objSessionManager.setIntDetail(objConstant.KEY_LOGIN, 0);

                        } else {
                            if (!isFinishing()) {
                                objUtils.showOk(response.body().getMessage());
                            }
                        }
                    }
                } else if (response.code() == 401) {
                    // A 401 is passed to Utils.setAlertMessage with the HTTP message and the
                    // session store.
                    objUtils.setAlertMessage(response.message(), AddCardPaypalActivity.this, objSessionManager);
                }

            }

            @Override
            public void onFailure(Call<AddCardBean> call, Throwable t) {
                LogUtil.e(TAG + t.toString());
                // checkCause decides whether this failure gets another attempt. A retry resends
                // the same nonce without opening a new dialog.
                if (objUtils.checkCause(t))
                    addBrainTreeCardAPI(nonce, false);
            }

        });
    }

    /*Method for saving the paypal vault card on the server*/
    private void callAddCardAPI(String CardNumber, String ExpiryMonth, String ExpiryYear, String Cvv, final String cardToken1) {
        // Registers the PayPal vault card id with the app server under the payment type "paypal",
        // together with the trimmed organization key.
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put(objConstant.KEY_CARD_ID, cardToken1);
        paramsMap.put("org_payment_tpe", "paypal");
        paramsMap.put(objConstant.KEY_USER_ORGANIZATION_KEY, objSessionManager.getStringDetail(objConstant.KEY_ORGANIZATION).trim());

        LogUtil.e(TAG + "Add card REQUEST PARAM" + paramsMap.toString());
        ApiHandler.getApiService(this).addCardPaypalAPI(paramsMap).enqueue(new retrofit2.Callback<AddCardBean>() {
            @Override
            public void onResponse(Call<AddCardBean> call, Response<AddCardBean> response) {
                LogUtil.e(TAG + "Add card RESPONSE PARAM" + response.body());
                // Hides the dialog opened by GetAccessToken at the start of the PayPal chain,
                // whatever the outcome below.
                objUtils.hideGifProgressDialog();
                if (response.code() == 200) {
                    if (response != null && response.body() != null) {
                        if (response.isSuccessful() && response.body().getResponseStatus().equals("1")) {
                            Intent intent = new Intent();
                            intent.setAction("add_new_card");
                            LocalBroadcastManager.getInstance(AddCardPaypalActivity.this).sendBroadcast(intent);
                            finish();
                        } else if (response.body().getResponseStatus().equals("3") || response.body()
                                .getResponseStatus().equals("4")) {
                            objSessionManager.setIntDetail(objConstant.KEY_LOGIN, 0);

                        } else {
                            if (!isFinishing()) {
                                objUtils.showOk(response.body().getMessage());
                            }
                        }
                    }
                } else if (response.code() == 401) {
                    objUtils.setAlertMessage(response.message(), AddCardPaypalActivity.this, objSessionManager);
                }
            }

            @Override
            public void onFailure(Call<AddCardBean> call, Throwable t) {
                LogUtil.e(TAG + "<<addCardtoStripe>>" + t.toString());
                // This failure path is not retried through checkCause. The dialog is hidden and
                // the connectivity snackbar is shown.
                objUtils.hideGifProgressDialog();
                if (!isFinishing())
                    objUtils.showInternetSnackBar();

            }

        });
    }

    /*Method for finding the selected payment type*/
    private PaymentTypeBean checkForPaymentType() {
        // Walks every payment type from the local database and returns the one checkPaymentType
        // accepts, marked as checked. If several are accepted, the later one is returned. Null
        // comes back when the list is null or empty, or when nothing is accepted. The set call
        // writes the same object back into its own slot.
        PaymentTypeBean objPayModel = null;
        List<PaymentTypeBean> arrPayModel = dbHelper.getAllPaymentType(dbPayment);
        if (arrPayModel != null && arrPayModel.size() > 0) {
            for (int i = 0; i < arrPayModel.size(); i++) {
                if (checkPaymentType(arrPayModel.get(i))) {
                    objPayModel = arrPayModel.get(i);
                    objPayModel.setChecked(true);
                    arrPayModel.set(i, objPayModel);

                }

            }
        }

        return objPayModel;

    }

    /*Method for check payment method selected */
    private boolean checkPaymentType(PaymentTypeBean paymentModel) {
        // Works in two modes. With a stored KEY_PAYMENTTYPE of "1" to "7", only the entry with
        // that id is accepted. With nothing stored, the first entry whose id is 1 to 7 is accepted
        // and its id saved. The session is read again on each call, so later calls switch to the
        // first mode. Example: nothing stored, ids [2, 5]. Entry 2 saves "2" and returns true;
        // entry 5 then meets the stored "2" and returns false. Any stored value outside "1" to "7"
        // rejects every entry.
        if (objSessionManager.getStringDetail(objConstant.KEY_PAYMENTTYPE) != null &&
                objSessionManager.getStringDetail(objConstant.KEY_PAYMENTTYPE).length() > 0) {
            if (objSessionManager.getStringDetail(objConstant.KEY_PAYMENTTYPE).equalsIgnoreCase("1")) {
                if (paymentModel.getPaymentTypeId().equalsIgnoreCase("1")) {
                    isDefaultPaymentMethodSet = true;
                    // Writes back the value that just matched, so the stored type keeps its value.
                    // Each of the seven branches below follows this same pattern for its own id.
                    objSessionManager.setStringDetail(objConstant.KEY_PAYMENTTYPE, "1");
                } else {
                    isDefaultPaymentMethodSet = false;
                    return false;
                }

            } else if (objSessionManager.getStringDetail(objConstant.KEY_PAYMENTTYPE).equalsIgnoreCase("2")) {
                if (paymentModel.getPaymentTypeId().equalsIgnoreCase("2")) {
                    isDefaultPaymentMethodSet = true;
                    objSessionManager.setStringDetail(objConstant.KEY_PAYMENTTYPE, "2");
                } else {
                    isDefaultPaymentMethodSet = false;
                    return false;
                }

            } else if (objSessionManager.getStringDetail(objConstant.KEY_PAYMENTTYPE).equalsIgnoreCase("3")) {
                if (paymentModel.getPaymentTypeId().equalsIgnoreCase("3")) {
                    isDefaultPaymentMethodSet = true;
                    objSessionManager.setStringDetail(objConstant.KEY_PAYMENTTYPE, "3");
                } else {
                    isDefaultPaymentMethodSet = false;
                    return false;
                }

            } else if (objSessionManager.getStringDetail(objConstant.KEY_PAYMENTTYPE).equalsIgnoreCase("4")) {
                if (paymentModel.getPaymentTypeId().equalsIgnoreCase("4")) {
                    isDefaultPaymentMethodSet = true;
                    objSessionManager.setStringDetail(objConstant.KEY_PAYMENTTYPE, "4");
                } else {
                    isDefaultPaymentMethodSet = false;
                    return false;
                }

            } else if (objSessionManager.getStringDetail(objConstant.KEY_PAYMENTTYPE).equalsIgnoreCase("5")) {
                if (paymentModel.getPaymentTypeId().equalsIgnoreCase("5")) {
                    isDefaultPaymentMethodSet = true;
                    objSessionManager.setStringDetail(objConstant.KEY_PAYMENTTYPE, "5");
                } else {
                    isDefaultPaymentMethodSet = false;
                    return false;
                }

            } else if (objSessionManager.getStringDetail(objConstant.KEY_PAYMENTTYPE).equalsIgnoreCase("6")) {
                if (paymentModel.getPaymentTypeId().equalsIgnoreCase("6")) {
                    isDefaultPaymentMethodSet = true;
                    objSessionManager.setStringDetail(objConstant.KEY_PAYMENTTYPE, "6");
                } else {
                    isDefaultPaymentMethodSet = false;
                    return false;
                }

            } else if (objSessionManager.getStringDetail(objConstant.KEY_PAYMENTTYPE).equalsIgnoreCase("7")) {
                if (paymentModel.getPaymentTypeId().equalsIgnoreCase("7")) {
                    isDefaultPaymentMethodSet = true;
                    objSessionManager.setStringDetail(objConstant.KEY_PAYMENTTYPE, "7");
                } else {
                    isDefaultPaymentMethodSet = false;
                    return false;
                }
            } else {
                // The stored value is not one of the seven ids, so no entry can be accepted and
                // the method returns false for every entry.
                isDefaultPaymentMethodSet = false;
                return false;
            }


        } else {
            // This mode runs only when no payment type is stored yet. The id is logged for each
            // entry examined.
            LogUtil.e("else" + paymentModel.getPaymentTypeId());
            // && binds tighter than ||, so the condition reads as: the id is one of 1 to 7 and no
            // default has been picked yet in this walk.
            if (paymentModel.getPaymentTypeId().equalsIgnoreCase("1") && !isDefaultPaymentMethodSet ||
                    paymentModel.getPaymentTypeId().equalsIgnoreCase("2") && !isDefaultPaymentMethodSet ||
                    paymentModel.getPaymentTypeId().equalsIgnoreCase("3") && !isDefaultPaymentMethodSet ||
                    paymentModel.getPaymentTypeId().equalsIgnoreCase("4") && !isDefaultPaymentMethodSet ||
                    paymentModel.getPaymentTypeId().equalsIgnoreCase("5") && !isDefaultPaymentMethodSet ||
                    paymentModel.getPaymentTypeId().equalsIgnoreCase("6") && !isDefaultPaymentMethodSet ||
                    paymentModel.getPaymentTypeId().equalsIgnoreCase("7") && !isDefaultPaymentMethodSet) {
                isDefaultPaymentMethodSet = true;
                // Saves the accepted id. Because the session is read again on the next call, later
                // entries are checked against it in the stored-type mode.
                objSessionManager.setStringDetail(objConstant.KEY_PAYMENTTYPE, paymentModel.getPaymentTypeId());
            } else
                return false;
        }

        // Reached only when an entry is accepted. It stores that entry's label under
        // KEY_PAYMENT_TYPE_NAME, alongside the id.
        objSessionManager.setStringDetail(objConstant.KEY_PAYMENT_TYPE_NAME, paymentModel.getLabel());
        return true;
    }

    /*Method for add credit card for brain tree payment*/

    private void getBrainTreeNonce(CreditCard creditcard) {
        // Copies the scan into a Braintree CardBuilder. The cardholder name is filled because
        // onCreate asks the scanner for it when the gateway is "braintree". Tokenizing runs
        // asynchronously through braintreeFragment. The result comes back in
        // onPaymentMethodNonceCreated, which saves the nonce on the server.
        CardBuilder cardBuilder = new CardBuilder();

        cardBuilder.cardNumber(creditcard.cardNumber);
        cardBuilder.cardholderName(creditcard.cardholderName);
        cardBuilder.cvv(creditcard.cvv);
        cardBuilder.expirationMonth(creditcard.expiryMonth + "");
        cardBuilder.expirationYear(creditcard.expiryYear + "");

        com.braintreepayments.api.Card.tokenize(braintreeFragment, cardBuilder);
    }

    /*Method for get payu payment hashes*/
    private void getPayuHash(final CreditCard creditCard) {
        // Asks the app server for PayU hashes. This step shows no dialog; addPayuBizCard opens one
        // once the hashes arrive. user_credentials has the form "merchantKey:userId".
        Map<String, String> param = new HashMap<>();
        param.put("key", objSessionManager.getStringDetail(objConstant.KEY_MERCHANT_KEY));
        param.put("user_credentials",
                objSessionManager.getStringDetail(objConstant.KEY_MERCHANT_KEY) + ":" + objSessionManager.getStringDetail(objConstant.KEY_USER_ID));
        param.put(objConstant.KEY_USER_ORGANIZATION_KEY,
                objSessionManager.getStringDetail(objConstant.KEY_ORGANIZATION).trim());
        ApiHandler.getApiService(AddCardPaypalActivity.this).getHash(param).enqueue(new retrofit2.Callback<HashBean>() {
            @Override
            public void onResponse(Call<HashBean> call, Response<HashBean> response) {
                // A null body, as on an error status, stops the flow with the HTTP message, and no
                // card is saved.
                if (response.body() == null) {
                    if (!isFinishing())
                        objUtils.showOk(response.message());
                    return;
                }
                Log.d(TAG, "onResponse: " + response.body().toString());
                // Copies every hash from the server into PayuHashes. Of these, only the save-card
                // hash is read later in this activity.
                PayuHashes payuHashes = new PayuHashes();
                payuHashes.setPaymentHash(response.body().getPaymentHash());
                payuHashes.setVasForMobileSdkHash(response.body().getVasForMobileSdkHash());
                payuHashes.setPaymentRelatedDetailsForMobileSdkHash(response.body().getPaymentRelatedDetailsForMobileSdkHash());
                payuHashes.setDeleteCardHash(response.body().getDeleteUserCardHash());
                payuHashes.setEditCardHash(response.body().getEditUserCardHash());
                payuHashes.setSaveCardHash(response.body().getSaveUserCardHash());

                // Passes true so the save request opens the progress dialog that its own response
                // will hide.
                addPayuBizCard(true, creditCard, payuHashes);
            }

            @Override
            public void onFailure(Call<HashBean> call, Throwable t) {
                LogUtil.e(TAG + t.toString());
                if (!isFinishing())
                    objUtils.showInternetSnackBar();
            }
        });
    }

    /*Method for adding payu payment method*/
    private void addPayuBizCard(final boolean isShowProgress, final CreditCard creditCard,
                                final PayuHashes payuHashes) {

        if (isShowProgress)
            objUtils.showGifProgressDialog(AddCardPaypalActivity.this, "", getString(R.string.lbl_loading));

        Map<String, String> paramsMap = new HashMap<>();
        // var1 is the PayU user credential "merchantKey:userId", built the same way as
        // user_credentials in getPayuHash.
        paramsMap.put(objConstant.VAR1, objSessionManager.getStringDetail(objConstant.KEY_MERCHANT_KEY)
                + ":" + objSessionManager.getStringDetail(objConstant.KEY_USER_ID));

        paramsMap.put(objConstant.VAR2, objSessionManager.getStringDetail(objConstant.KEY_NAME));
        // Card mode "CC" and card type "AMEX" are fixed strings here, sent whatever card was
        // scanned.
        paramsMap.put(objConstant.VAR3, "CC");
        paramsMap.put(objConstant.VAR4, "AMEX");

        // The cardholder name comes from the scanner, which onCreate configures to require a name
        // for "payubiz". The number, month and year are taken directly from the scan.
        paramsMap.put(objConstant.VAR5, creditCard.cardholderName);
        paramsMap.put(objConstant.VAR6, creditCard.cardNumber);
        paramsMap.put(objConstant.VAR7, String.valueOf(creditCard.expiryMonth));
        paramsMap.put(objConstant.VAR8, String.valueOf(creditCard.expiryYear));
        paramsMap.put(objConstant.KEY, objSessionManager.getStringDetail(objConstant.KEY_MERCHANT_KEY));
        // Sends the save-card command with the save-card hash obtained from the server in
        // getPayuHash.
        paramsMap.put(objConstant.COMMAND, objConstant.COMMAND_SAVE_CARD);
        paramsMap.put(objConstant.HASH, payuHashes.getSaveCardHash());

        // only the keys are logged, the values hold card data
        LogUtil.e(TAG + paramsMap.keySet().toString());
        ApiHandler.getApiService(this).savePayuCard(paramsMap).enqueue(new retrofit2.Callback<PayuSaveCardBean>() {
            @Override
            public void onResponse(Call<PayuSaveCardBean> call, Response<PayuSaveCardBean> response) {
                LogUtil.e(TAG + response.body());
                objUtils.hideGifProgressDialog();
                if (response.code() == 200) {
                    if (response.body() != null) {
                        // The PayU save response carries an int status and a getMsg text. Status 1
                        // counts as success. There is no "3"/"4" session handling on this path.
                        if (response.isSuccessful() && response.body().getStatus() == 1) {
                            Intent intent = new Intent();
                            intent.setAction("add_new_card");
                            LocalBroadcastManager.getInstance(AddCardPaypalActivity.this).sendBroadcast(intent);
                            finish();
                        } else {
                            if (!isFinishing()) {
                                objUtils.showOk(response.body().getMsg());
                            }
                        }
                    }
                } else if (response.code() == 401) {
                    objUtils.setAlertMessage(response.message(), AddCardPaypalActivity.this, objSessionManager);
                }
            }

            @Override
            public void onFailure(Call<PayuSaveCardBean> call, Throwable t) {
                LogUtil.e(TAG + t.toString());
                // Retries with the same card and hashes, without opening a new dialog, when
                // checkCause allows it.
                if (objUtils.checkCause(t))
                    addPayuBizCard(false, creditCard, payuHashes);
            }
        });
    }

    /*Method for saving credit card for payu gateway*/
    private void processPayubizCard(CreditCard creditCard) {
        // Saving a PayU card needs server-computed hashes first, so the chain starts with the hash
        // request.
        getPayuHash(creditCard);
    }

    /*Method for saving credit card for paystack gateway*/
    private void processPayStackCard(CreditCard creditCard) {
        // The card is charged KEY_PAYSTACK_MINIMUM_CHARGE through the Paystack SDK. The resulting
        // transaction reference is then sent to the app server, together with the session email
        // used for the charge.
        final String strEmail = objSessionManager.getStringDetail(objConstant.KEY_EMAIL);

        Charge charge = new Charge();
        // Card.Builder takes the number, expiry month, expiry year and CVV in that order, all
        // straight from the scan.
        charge.setCard(new Card.Builder(creditCard.cardNumber, creditCard.expiryMonth, creditCard.expiryYear, creditCard.cvv).build());
        charge.setEmail(strEmail);
        charge.setAmount(objConstant.KEY_PAYSTACK_MINIMUM_CHARGE); // set the amount to charge

        objUtils.showGifProgressDialog(this, "", getString(R.string.lbl_loading));

        PaystackSdk.chargeCard(this, charge, new Paystack.TransactionCallback() {
            @Override
            public void beforeValidate(Transaction transaction) {
                // The progress dialog is hidden before validation. onSuccess then opens a new one
                // through addPayStackCardAPI with showProgress true.
                objUtils.hideGifProgressDialog();

            }

            @Override
            public void onSuccess(Transaction transaction) {
                objUtils.hideGifProgressDialog();
                // Only the transaction reference and email go to the server, not card data.
                addPayStackCardAPI(transaction.getReference(), strEmail, true);
            }

            @Override
            public void onError(Throwable error, Transaction transaction) {

                // The SDK callback can arrive after the activity is destroyed, and a dialog cannot
                // be shown on a destroyed activity. On an error, the user can only confirm, and
                // that leaves the screen.
                if (!isDestroyed()) {
                    objUtils.hideGifProgressDialog();
                    objUtils.getAlerDialog()
                            .setMessage(error.getMessage())
                            .setPositiveButton(getString(R.string.lbl_ok), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();
                                    onBackPressed();
                                }
                            })
                            .setCancelable(false)
                            .create()
                            .show();
                }

            }
        });


    }

    /*Method for adding paystack payment method*/
    private void addPayStackCardAPI(final String reference, final String email, boolean showProgress) {
        // showProgress is false on retries, where the earlier dialog is still showing because
        // onFailure does not hide it.
        if (showProgress)
            objUtils.showGifProgressDialog(AddCardPaypalActivity.this, "", getString(R.string.lbl_loading));

        Map<String, String> paramsMap = new HashMap<>();
        // Sends the Paystack transaction reference and the charge email with the trimmed
        // organization key.
        paramsMap.put(objConstant.KEY_REFERENCE_NUMBER, reference);
        paramsMap.put(objConstant.KEY_EMAIL, email);
        paramsMap.put(objConstant.KEY_USER_ORGANIZATION_KEY, objSessionManager.getStringDetail(objConstant.KEY_ORGANIZATION).trim());

        LogUtil.e(TAG + paramsMap.toString());
        ApiHandler.getApiService(this).addPayStackCardAPI(paramsMap).enqueue(new retrofit2.Callback<AddCardBean>() {
            @Override
            public void onResponse(Call<AddCardBean> call, Response<AddCardBean> response) {
                LogUtil.e(TAG + response.body());
                objUtils.hideGifProgressDialog();
                // Status handling matches addBrainTreeCardAPI: "1" broadcasts and finishes,
                // "3"/"4" clear the login flag, anything else shows the server message, and 401
                // goes to setAlertMessage.
                if (response.code() == 200) {
                    if (response != null && response.body() != null) {
                        if (response.isSuccessful() && response.body().getResponseStatus().equals("1")) {
                            Intent intent = new Intent();
                            intent.setAction("add_new_card");
                            LocalBroadcastManager.getInstance(AddCardPaypalActivity.this).sendBroadcast(intent);
                            finish();
                        } else if (response.body().getResponseStatus().equals("3") || response.body().getResponseStatus().equals("4")) {
                            objSessionManager.setIntDetail(objConstant.KEY_LOGIN, 0);
                        } else {
                            if (!isFinishing()) {
                                objUtils.showOk(response.body().getMessage());
                            }
                        }
                    }
                } else if (response.code() == 401) {
                    objUtils.setAlertMessage(response.message(), AddCardPaypalActivity.this, objSessionManager);
                }

            }

            @Override
            public void onFailure(Call<AddCardBean> call, Throwable t) {
                LogUtil.e(TAG + t.toString());
                // Retries with the same reference and email when checkCause allows it.
                if (objUtils.checkCause(t))
                    addPayStackCardAPI(reference, email, false);
            }

        });
    }

    /*Method for showing tax document dialog for Moip payment method*/
    private void takeTaxDocumentNumber(final CreditCard creditCard) {
        // Reuses the promo-code dialog layout with a tax-document hint, because the "moip" save
        // request needs a tax document number along with the card.
        View promoCodeView = getLayoutInflater().inflate(R.layout.dialog_add_promo_code, null);
        final MyEditText etTaxDocument = (MyEditText) promoCodeView.findViewById(R.id.edtPromoCode);
        etTaxDocument.setHint(getString(R.string.msg_enter_tax_document));
        etTaxDocument.setFocusable(true);
        MyTextView btnOkay = (MyTextView) promoCodeView.findViewById(R.id.tvOkay);
        btnOkay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Blank input shows an inline error on the field and keeps the dialog open.
                // Otherwise the request goes out only when a network is available, and the
                // snackbar is shown if not.
                if (etTaxDocument.getText().toString().trim() != null &&
                        etTaxDocument.getText().toString().trim().length() > 0) {
                    if (objUtils.isNetworkAvailable())
                        addMoipCardAPI(creditCard, etTaxDocument.getText().toString(), true);
                    else
                        objUtils.showInternetSnackBar();
                } else
                    etTaxDocument.setError(getString(R.string.msg_tax_document_is_required));
            }
        });
        // The builder's own title, message, icon and buttons are cleared so only the custom view
        // shows. The dialog cannot be cancelled, and this code does not dismiss it, so it stays
        // until the activity finishes.
        new android.support.v7.app.AlertDialog.Builder(this)
                .setMessage(null)
                .setTitle(null)
                .setIcon(null)
                .setPositiveButton(null, null)
                .setNegativeButton(null, null)
                .setView(promoCodeView)
                .setCancelable(false)
                .create()
                .show();
    }
    /*Method for adding moip payment method*/
    private void addMoipCardAPI(final CreditCard creditCard, final String taxDocument, boolean isShowProgress) {
        // isShowProgress is false on retries from onFailure, so the dialog from the first attempt
        // is reused.
        if (isShowProgress)
            objUtils.showGifProgressDialog(AddCardPaypalActivity.this, "", getString(R.string.lbl_loading));

        // card.io's formatted number has spaces between digit groups, and these are removed. For
        // example, "1234 5678" becomes "12345678".
        final String cardNumber = creditCard.getFormattedCardNumber().replaceAll(" ", "");
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put(objConstant.KEY_CARD_NUMBER, cardNumber);
        paramsMap.put(objConstant.KEY_USER_ORGANIZATION_KEY, objSessionManager.getStringDetail(objConstant.KEY_ORGANIZATION).trim());
        paramsMap.put(objConstant.KEY_EXPIRY_MONTH, String.valueOf(creditCard.expiryMonth));
        paramsMap.put(objConstant.KEY_EXPIRY_YEAR, String.valueOf(creditCard.expiryYear));
        // The tax document is sent as typed in the dialog; the trim in the check above is not
        // applied to the sent value.
        paramsMap.put(objConstant.KEY_TAX_DOCUMENT, taxDocument);

        // only the keys are logged, the values hold card data
        LogUtil.e(TAG + paramsMap.keySet().toString());
        // Status handling is the same as in addBrainTreeCardAPI. Retries resend the same card and
        // tax document.
        ApiHandler.getApiService(this).addMoipCardAPI(paramsMap).enqueue(new retrofit2.Callback<AddCardBean>() {
            @Override
            public void onResponse(Call<AddCardBean> call, Response<AddCardBean> response) {
                LogUtil.e(TAG + response.body());
                objUtils.hideGifProgressDialog();
                if (response.code() == 200) {
                    if (response != null && response.body() != null) {
                        if (response.isSuccessful() && response.body().getResponseStatus().equals("1")) {
                            Intent intent = new Intent();
                            intent.setAction("add_new_card");
                            LocalBroadcastManager.getInstance(AddCardPaypalActivity.this).sendBroadcast(intent);
                            finish();
                        } else if (response.body().getResponseStatus().equals("3") || response.body().getResponseStatus().equals("4")) {
                            objSessionManager.setIntDetail(objConstant.KEY_LOGIN, 0);
                        } else {
                            if (!isFinishing()) {
                                objUtils.showOk(response.body().getMessage());
                            }
                        }
                    }
                } else if (response.code() == 401) {
                    objUtils.setAlertMessage(response.message(), AddCardPaypalActivity.this, objSessionManager);
                }

            }

            @Override
            public void onFailure(Call<AddCardBean> call, Throwable t) {
                LogUtil.e(TAG + t.toString());
                if (objUtils.checkCause(t))
                    addMoipCardAPI(creditCard, taxDocument, false);
            }

        });
    }

    /*Apply the app locale to this activity*/
    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with the app locale before any resources are read. Every
        // getString in this activity, including the dialog texts, then uses that language.
        super.attachBaseContext(SpaxiApp.getApp().setLocale(newBase));
    }

    /*Set up the payment gateway and launch the card scanner*/
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        objUtils = new Utils(this);
        // The constants and the session store come from the application singleton and are shared
        // with the rest of the app.
        objConstant = SpaxiApp.getApp().getConstant();
        objSessionManager = SpaxiApp.getApp().getSessionManager();

        dbHelper = new DBHelper(getApplicationContext());
        // Opened here and closed in onDestroy. checkForPaymentType needs it once the scan returns.
        dbPayment = dbHelper.getWritableDatabase();

        // Only Braintree and Paystack need SDK setup before a card is processed. PayPal, "moip"
        // and "payubiz" work through the app's own API calls.
        if (objSessionManager.getStringDetail(objConstant.KEY_PAYMET_GATEWAY).equalsIgnoreCase("braintree")) {
            try {
                // Creates the Braintree fragment with the client id string resource. If the
                // argument is rejected, the exception is only printed and braintreeFragment stays
                // null.
                braintreeFragment = BraintreeFragment.newInstance(AddCardPaypalActivity.this, getString(R.string.client_id));
            } catch (InvalidArgumentException e) {
                e.printStackTrace();
            }
        } else if (objSessionManager.getStringDetail(objConstant.KEY_PAYMET_GATEWAY).equalsIgnoreCase("paystack"))
            PaystackSdk.initialize(getApplicationContext());

        // Expiry and CVV are required by default, and the postal code is not asked for. The guide
        // colour is a fixed hex value.
        Intent scanIntent = new Intent(AddCardPaypalActivity.this, CardIOActivity.class);

        scanIntent.putExtra(CardIOActivity.EXTRA_SCAN_EXPIRY, true);
        scanIntent.putExtra(CardIOActivity.EXTRA_REQUIRE_EXPIRY, true);
        scanIntent.putExtra(CardIOActivity.EXTRA_REQUIRE_CVV, true);
        scanIntent.putExtra(CardIOActivity.EXTRA_REQUIRE_POSTAL_CODE, false);
        scanIntent.putExtra(CardIOActivity.EXTRA_USE_CARDIO_LOGO, true);
        scanIntent.putExtra(CardIOActivity.EXTRA_HIDE_CARDIO_LOGO, true);
        scanIntent.putExtra("io.card.payment.intentSenderIsPayPal", false);
        scanIntent.putExtra(CardIOActivity.EXTRA_GUIDE_COLOR, Color.parseColor("#33b5e5"));
        // Per-gateway tweaks to the scanner. "braintree" also requires the cardholder name, which
        // getBrainTreeNonce uses. "paystack" keeps the CVV requirement. "payubiz" drops the CVV
        // and requires the name, matching what addPayuBizCard sends.
        if (objSessionManager.getStringDetail(objConstant.KEY_PAYMET_GATEWAY).equalsIgnoreCase("braintree"))
            scanIntent.putExtra(CardIOActivity.EXTRA_REQUIRE_CARDHOLDER_NAME, true);
        else if (objSessionManager.getStringDetail(objConstant.KEY_PAYMET_GATEWAY).equalsIgnoreCase("paystack"))
            scanIntent.putExtra(CardIOActivity.EXTRA_REQUIRE_CVV, true);
        else if (objSessionManager.getStringDetail(objConstant.KEY_PAYMET_GATEWAY).equalsIgnoreCase("payubiz")) {
            scanIntent.putExtra(CardIOActivity.EXTRA_REQUIRE_CVV, false);
            scanIntent.putExtra(CardIOActivity.EXTRA_REQUIRE_CARDHOLDER_NAME, true);
        }

        // For one fixed organization key, the scanner is shown in the pt_PT locale.
        if (objSessionManager.getStringDetail(objConstant.KEY_ORGANIZATION).equals("NNMY7T"))
            scanIntent.putExtra(CardIOActivity.EXTRA_LANGUAGE_OR_LOCALE, "pt_PT");

        // MY_SCAN_REQUEST_CODE is arbitrary and is only used within this activity.
        scanIntent.putExtra(CardIOActivity.EXTRA_SUPPRESS_MANUAL_ENTRY, false);
        // The scanner starts directly from onCreate. Its result drives everything else through
        // onActivityResult.
        startActivityForResult(scanIntent, MY_SCAN_REQUEST_CODE);
    }

    /*Close the payment database when the activity is destroyed*/
    @Override
    protected void onDestroy() {
        // Closes the database opened in onCreate before the activity is torn down.
        if (dbPayment != null)
            dbPayment.close();
        super.onDestroy();
    }

    /*Method for result of card iO Screen*/

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // checkForPaymentType runs for every result, cancelled scans included, and may update the
        // stored payment type. addCard decides afterwards whether a card was scanned.
        PaymentTypeBean objPaymentTypeBean = checkForPaymentType();
        // A positive authentication amount shows a notice that must be accepted before the card is
        // processed; Cancel leaves the screen. The amount is appended directly to the currency,
        // with no separator, and fills the format argument of msg_card_authorization.
        if (objPaymentTypeBean != null && objPaymentTypeBean.getAuthenticationAmount() > 0) {
            String currency = objPaymentTypeBean.getCurrency() + objPaymentTypeBean.getAuthenticationAmount();
            String msg = String.format(getString(R.string.msg_card_authorization), currency);
            new AlertDialog.Builder(this)
                    .setTitle(getString(R.string.lbl_app_name))
                    .setMessage(msg)
                    .setPositiveButton(getString(R.string.lbl_ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // data is final so the dialog callback can pass the scan result on
                            // after the user confirms.
                            addCard(data);
                        }
                    })
                    .setNegativeButton(getString(R.string.lbl_cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                            onBackPressed();
                        }
                    })
                    .setCancelable(false)
                    .create()
                    .show();
        } else
            addCard(data);

    }

    /*Method for passing the scanned card to the configured payment gateway*/
    private void addCard(Intent data) {
        // No data or no scan result means the scan was cancelled, so the activity leaves. A
        // gateway name that matches none of the five branches leads to no further call.
        if (data != null && data.hasExtra(CardIOActivity.EXTRA_SCAN_RESULT)) {
            CreditCard creditCard = data.getParcelableExtra(CardIOActivity.EXTRA_SCAN_RESULT);
            // The spaces are stripped here for the PayPal path only. The other gateways receive
            // the CreditCard and read its fields themselves.
            String cardNumber = creditCard.getFormattedCardNumber().replaceAll(" ", "");
            if (objSessionManager.getStringDetail(objConstant.KEY_PAYMET_GATEWAY).equalsIgnoreCase("paypal")) {
                // card.io's card type name is passed on and lowercased in GetCardVault before it
                // reaches the PayPal vault.
                GetAccessToken(cardNumber, creditCard.expiryMonth, creditCard.expiryYear,
                        creditCard.cvv, creditCard.getCardType().toString());

            } else if (objSessionManager.getStringDetail(objConstant.KEY_PAYMET_GATEWAY).equalsIgnoreCase("braintree"))
                getBrainTreeNonce(creditCard);
            else if (objSessionManager.getStringDetail(objConstant.KEY_PAYMET_GATEWAY).equalsIgnoreCase("moip"))
                takeTaxDocumentNumber(creditCard);
            else if (objSessionManager.getStringDetail(objConstant.KEY_PAYMET_GATEWAY).equalsIgnoreCase("paystack"))
                processPayStackCard(creditCard);
            else if (objSessionManager.getStringDetail(objConstant.KEY_PAYMET_GATEWAY).equalsIgnoreCase("payubiz"))
                processPayubizCard(creditCard);

        } else
            onBackPressed();

    }

    @Override
    public void onCancel(int requestCode) {

    }

    @Override
    public void onError(Exception error) {

    }

    @Override
    public void onPaymentMethodNonceCreated(PaymentMethodNonce paymentMethodNonce) {
        // Braintree delivers the tokenized card here after getBrainTreeNonce. The nonce is then
        // saved on the server with a fresh progress dialog.
        addBrainTreeCardAPI(paymentMethodNonce.getNonce(), true);
    }

    @Override
    public void onConfigurationFetched(Configuration configuration) {

    }

    @Override
    public void onClick(View view) {
        if (view.getId() == com.streetcar.rider.R.id.imgBack)
            onBackPressed();
    }
}

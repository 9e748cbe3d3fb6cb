/*
 * Collects a card from the user, turns it into a Stripe token and registers that token with the
 * app's backend. Tapping the add-card view first looks up the selected payment type from the local
 * database and the session. If that type carries an authentication amount, the user must confirm a
 * dialog before addCard runs. addCard checks the form fields, callAddCard builds a Stripe Card and
 * requests a token asynchronously, and the token callback passes the token id and a masked number
 * to addCardtoStripe, which posts them with session details through Retrofit. On success the
 * activity stores the returned ids, broadcasts a local "add_new_card" intent and finishes; the
 * skip view instead starts HomeActivity in a cleared task.
 */
package com.bravenix.payment.stripe;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.devmarvel.creditcardentry.library.CreditCardForm;
import com.bravenix.HomeActivity;
import com.bravenix.R;
import com.bravenix.SpaxiApp;
import com.bravenix.apihandler.ApiHandler;
import com.bravenix.bean.AddCardBean;
import com.bravenix.bean.PaymentTypeBean;
import com.bravenix.custom.MyTextView;
import com.bravenix.database.DBHelper;
import com.bravenix.utils.Constant;
import com.bravenix.utils.LogUtil;
import com.bravenix.utils.SessionManager;
import com.bravenix.utils.Utils;
import com.stripe.android.Stripe;
import com.stripe.android.TokenCallback;
import com.stripe.android.model.Card;
import com.stripe.android.model.Token;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Handles its own clicks for back, skip and add-card through onClick, and keeps one writable
 * database handle from onCreate until onDestroy.
 */
public class AddCardStripeActivity extends AppCompatActivity implements View.OnClickListener {
    private static final String TAG = "AddCardActivity";
    private Utils objUtils;
    private Constant constant;
    private SessionManager objSessionManager;
    private CreditCardForm creditCardForm;
    /**
     * Publishable key read from the session in onCreate; it is used both to build the Stripe
     * client and as the key argument of createToken.
     */
    private String stripeKey;
    private String email;
    /**
     * Starts false and is not reassigned here, so the token success path always forwards to
     * addCardtoStripe.
     */
    private Boolean isPayBill = false;
    private SQLiteDatabase dbPayment;
    private DBHelper dbHelper;
    /**
     * Shared across the loop in checkForPaymentType: once one bean claims the default in the
     * no-stored-type branch, later beans in that branch are refused.
     */
    private Boolean isDefaultPaymentMethodSet = false;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the incoming context before super attaches it, so resources looked up through this
        // activity resolve with the app's chosen locale.
        super.attachBaseContext(SpaxiApp.getApp().setLocale(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_card);
        getIntent().getExtras();
        TextView tvSkip = (TextView) findViewById(R.id.tvSkip);
        tvSkip.setOnClickListener(this);
        tvSkip.setVisibility(View.VISIBLE);
        objUtils = new Utils(this);
        constant = SpaxiApp.getApp().getConstant();
        objSessionManager = SpaxiApp.getApp().getSessionManager();
        // init DB Helper
        dbHelper = new DBHelper(getApplicationContext());
        // Opened once here and reused by checkForPaymentType on every add-card tap;
        // dbHelper.close() in onDestroy releases it.
        dbPayment = dbHelper.getWritableDatabase();

        ((ImageView) findViewById(com.streetcar.rider.R.id.imgBack)).setOnClickListener(this);
        ((MyTextView) findViewById(R.id.tvAddCard)).setOnClickListener(this);
        ((TextView) findViewById(R.id.tvBack)).setOnClickListener(this);

        creditCardForm = (CreditCardForm) findViewById(R.id.creditCardForm);
        creditCardForm.focusCreditCard(); // always auto focus card number field!
        stripeKey = objSessionManager.getStringDetail(constant.KEY_STRIPE_KEY);
        LogUtil.e("<<STRIPE KEY>> " + stripeKey);
        email = objSessionManager.getStringDetail(constant.KEY_EMAIL);
    }

    @Override
    public boolean onKeyDown(int keycode, KeyEvent event) {
        // Consuming the back key means the hardware back button does nothing here, so the user has
        // to leave through the back, skip or add-card controls. An explicit onBackPressed call, as
        // in the authorization dialog, still runs the default back handling.
        if (keycode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keycode, event);
    }

    @Override
    protected void onDestroy() {
        dbHelper.close();
        super.onDestroy();
    }


    @Override
    public void onClick(View v) {
        // The back image id comes from a different R class than the other views, so it is tested
        // before the switch on this package's ids.
        if (v.getId() == com.streetcar.rider.R.id.imgBack) {
            finish();
            return;
        }
        switch (v.getId()) {
            case R.id.tvSkip:
                Intent in = new Intent(AddCardStripeActivity.this, HomeActivity.class);
                // NEW_TASK together with CLEAR_TASK empties the current task, so HomeActivity
                // becomes its root and this screen cannot be returned to with back.
                in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(in);
                finish();
                break;


            case R.id.tvAddCard:
                PaymentTypeBean paymentTypeBean = checkForPaymentType();
                // A null bean means no stored or default payment type matched, and then the card
                // is added without any confirmation.
                if (paymentTypeBean != null && paymentTypeBean.getAuthenticationAmount() > 0) {
                    // Currency and amount are joined with no separator before being placed in the
                    // message, so currency "$" and amount 5 show as "$5".
                    String msg = String.format(getString(R.string.msg_card_authorization), paymentTypeBean.getCurrency() + "" + paymentTypeBean.getAuthenticationAmount());
                    AlertDialog objAlert = new AlertDialog.Builder(this)
                            .setTitle(getString(R.string.lbl_app_name))
                            .setMessage(msg)
                            .setPositiveButton(getString(R.string.lbl_ok), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    addCard();
                                }
                            })
                            .setNegativeButton(getString(R.string.lbl_cancel), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();
                                    // Declining the authorization leaves the screen without adding
                                    // the card.
                                    onBackPressed();
                                }
                            })
                            .setCancelable(false)
                            .create();
                    objAlert.show();
                } else {
                    addCard();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Nothing is shown when the network check fails; the request is simply not made.
     */
    private void addCard() {
        if (isValidCard()) {
            if (objUtils.isNetworkAvailable()) {
                callAddCard();
            }
        }
    }


    private void callAddCard() {
        // Values come straight from the form that isValidCard has already checked for presence, so
        // the month and year are non-null here.
        final Card card = new Card(creditCardForm.getCreditCard().getCardNumber(), creditCardForm.getCreditCard().getExpMonth(),
                creditCardForm.getCreditCard().getExpYear(), creditCardForm.getCreditCard().getSecurityCode());
        // validateCard covers number, expiry and CVC together; the else-if chain below only runs
        // when it fails and reports the first failing part in that order.
        if (card.validateCard()) {
            objUtils.showGifProgressDialog(this, null, getString(R.string.lbl_loading));

            try {
                Stripe stripe = new Stripe(stripeKey);
                // The callback runs later, so the progress dialog stays up until onSuccess or
                // onError hides it.
                stripe.createToken(card, stripeKey, new TokenCallback() {
                    @Override
                    public void onSuccess(final Token token) {
                        // send token to server
                        Log.d("Tag", "Stripe token " + token.getId());
                        objUtils.hideGifProgressDialog();
                        //add paycard
                        if (!isPayBill) {
                            // Masks the number to its first six digits, six stars and the last
                            // four, so a 16-digit card keeps its length of 16 characters. Hiding
                            // the dialog just before and reopening it in addCardtoStripe gives a
                            // short gap between the two steps.
                            addCardtoStripe(token.getId(), card.getNumber().substring(0, 6) + "******" + card.getLast4(), true);
                        }


                    }

                    @Override
                    public void onError(final Exception error) {
                        objUtils.hideGifProgressDialog();
                        // The user sees Stripe's localized message; the remaining log lines record
                        // the same error in several forms.
                        objUtils.setAlertMessage(AddCardStripeActivity.this, null, error.getLocalizedMessage());
                        LogUtil.e(TAG + error.toString());
                        LogUtil.e(TAG + error.getCause());
                        LogUtil.e(TAG + error.getMessage());
                        LogUtil.e(TAG + error.getLocalizedMessage());
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                objUtils.hideGifProgressDialog();
                objUtils.setAlertMessage(this, null, getString(R.string.error_card_detail_alert));
            }
        } else if (!card.validateNumber()) {
            objUtils.setAlertMessage(this, null, getString(R.string.error_enter_card_number_alert));
        } else if (!card.validateExpMonth()) {
            objUtils.setAlertMessage(this, null, getString(R.string.error_enter_card_month_alert));
        } else if (!card.validateExpYear()) {
            objUtils.setAlertMessage(this, null, getString(R.string.error_enter_card_year_alert));
        } else if (!card.validateExpiryDate()) {
            objUtils.setAlertMessage(this, null, getString(R.string.error_enter_card_date_alert));
        } else if (!card.validateCVC() && card.getCVC().length() > 0) {
            objUtils.setAlertMessage(this, null, getString(R.string.error_enter_card_cvv_alert));
        } else {
            objUtils.setAlertMessage(this, null, getString(R.string.error_card_detail_alert));
        }
    }


    /**
     * Sends the token to the server to save it, with the card number masked to its first six and
     * last four digits for the card list. isTry is true only on the first attempt, which
     * opens the progress dialog; the automatic retry from onFailure passes false so no second
     * dialog is stacked.
     */
    private void addCardtoStripe(final String id, final String cardNumber, final boolean isTry) {
        if (isTry) {
            objUtils.showGifProgressDialog(this, null, getString(R.string.lbl_loadingdata));
        }
        // Values are trimmed before sending except the masked number, which is built locally.
        Map<String, String> addCardParam = new HashMap<>();
        addCardParam.put(constant.KEY_STRIPE_TOKEN, id.trim());
        addCardParam.put(constant.KEY_CARD_NUMBER, cardNumber);

        // The customer id is sent only once one has been stored, for example from an earlier
        // successful add; the first add omits it and relies on the server returning one.
        if (objSessionManager.getStringDetail(constant.KEY_CUSTOMER_ID) != null && objSessionManager.getStringDetail(constant.KEY_CUSTOMER_ID).length() > 0)
            addCardParam.put(constant.KEY_CUST_ID, objSessionManager.getStringDetail(constant.KEY_CUSTOMER_ID).trim());
        addCardParam.put(constant.KEY_EMAIL, email.trim());
        addCardParam.put(constant.KEY_USER_ORGANIZATION_KEY, objSessionManager.getStringDetail(constant.KEY_ORGANIZATION).trim());
        // Fixed literal that tags the request as a Stripe card for the backend.
        addCardParam.put("org_payment_tpe", "stripe");

        // only the parameter names are logged, the values hold card data
        LogUtil.d("AddCardActivityAdd card request param" + addCardParam.keySet().toString());

        Call<AddCardBean> objectCall = ApiHandler.getApiService(this).addCardStripeAPI(addCardParam);
        objectCall.enqueue(new Callback<AddCardBean>() {
            @Override
            public void onResponse(Call<AddCardBean> call, Response<AddCardBean> response) {
                objUtils.hideGifProgressDialog();
                Log.d("Tag", "Stripe add card " + response.code());
                // Only 200 and 401 are handled; any other status code just hides the dialog with
                // no message to the user.
                if (response.code() == 200) {
                    if (response != null && response.body() != null) {
                        // Status "1" is success; "3" and "4" clear the login flag in the session,
                        // and any other status shows the server's message.
                        if (response.isSuccessful() && response.body().getResponseStatus().equals("1")) {
                            objUtils.hideGifProgressDialog();
                            // Empty or missing ids from the server leave the previously stored
                            // customer and card ids untouched.
                            if (response.body().getStripeCustId() != null && !response.body().getStripeCustId().equals("")) {
                                objSessionManager.setStringDetail(constant.KEY_CUSTOMER_ID, response.body().getStripeCustId());
                            }
                            if (response.body().getCardId() != null && !response.body().getCardId().equals("")) {
                                objSessionManager.setStringDetail(constant.KEY_CARD_ID, response.body().getCardId());
                            }
                            Intent intent = new Intent();
                            intent.setAction("add_new_card");
                            // A local broadcast reaches only receivers in this app process
                            // registered for "add_new_card", which lets other screens refresh
                            // their card list before this one finishes.
                            LocalBroadcastManager.getInstance(AddCardStripeActivity.this).sendBroadcast(intent);
                            finish();
                        } else if (response.body().getResponseStatus().equals("3") || response.body().getResponseStatus().equals("4")) {
                            objSessionManager.setIntDetail(constant.KEY_LOGIN, 0);
                        } else {
                            // Guards against showing a dialog on an activity that is already
                            // closing.
                            if (!isFinishing()) {
                                objUtils.showOk(response.body().getMessage());
                            }
                        }
                    }
                } else if (response.code() == 401) {
                    objUtils.hideGifProgressDialog();
                    // A 401 is passed to the utility together with the session manager rather than
                    // shown as a plain alert.
                    objUtils.setAlertMessage(response.message(), AddCardStripeActivity.this, objSessionManager);
                }
            }

            @Override
            public void onFailure(Call<AddCardBean> call, Throwable t) {
                LogUtil.e(TAG + "<<addCardtoStripe>>" + t.getCause());
                // No retry count is kept here: each failure for which checkCause returns true
                // starts another request with the same token and masked number.
                if (objUtils.checkCause(t)) {
                    addCardtoStripe(id, cardNumber, false);
                }

            }
        });
    }

    /**
     * Returns the last bean in database order that checkPaymentType accepts, marking each accepted
     * bean as checked. For example, with stored type "2" and bean ids 1, 2 and 3, only bean 2 is
     * accepted and returned. A null or empty list gives null.
     */
    private PaymentTypeBean checkForPaymentType() {
        List<PaymentTypeBean> allPayment = dbHelper.getAllPaymentType(dbPayment);
        PaymentTypeBean paymentTypeBean = null;
        if (allPayment != null && allPayment.size() > 0) {
            for (int i = 0; i < allPayment.size(); i++) {
                if (checkPaymentType(allPayment.get(i))) {
                    allPayment.get(i).setChecked(true);
                    paymentTypeBean = allPayment.get(i);
                    allPayment.set(i, paymentTypeBean);
                }
            }
        }
        return paymentTypeBean;
    }


    /**
     * Decides whether a bean is the selected payment type and, when it is, writes its id and label
     * to the session. With a stored type from "1" to "7", only a bean with the same id
     * (case-insensitive) passes, and the same value is written back; any other stored value
     * rejects every bean. With no stored type, the first bean whose id is "1" to "7" is taken
     * while isDefaultPaymentMethodSet is false, and its id becomes the stored type.
     */
    private boolean checkPaymentType(PaymentTypeBean paymentTypeBean) {
        // Every branch below repeats the same session lookup instead of reading it once, so each
        // comparison sees the current session value.
        if (objSessionManager.getStringDetail(constant.KEY_PAYMENTTYPE) != null && objSessionManager.getStringDetail(constant.KEY_PAYMENTTYPE).length() > 0) {
            if (objSessionManager.getStringDetail(constant.KEY_PAYMENTTYPE).equalsIgnoreCase("1")) {
                if (!paymentTypeBean.getPaymentTypeId().equalsIgnoreCase("1")) {
                    isDefaultPaymentMethodSet = false;
                    return false;
                }
                isDefaultPaymentMethodSet = true;
                objSessionManager.setStringDetail(constant.KEY_PAYMENTTYPE, "1");
            } else if (objSessionManager.getStringDetail(constant.KEY_PAYMENTTYPE).equalsIgnoreCase("2")) {
                if (!paymentTypeBean.getPaymentTypeId().equalsIgnoreCase("2")) {
                    isDefaultPaymentMethodSet = false;
                    return false;
                }
                isDefaultPaymentMethodSet = true;
                objSessionManager.setStringDetail(constant.KEY_PAYMENTTYPE, "2");
            } else if (objSessionManager.getStringDetail(constant.KEY_PAYMENTTYPE).equalsIgnoreCase("3")) {
                if (!paymentTypeBean.getPaymentTypeId().equalsIgnoreCase("3")) {
                    isDefaultPaymentMethodSet = false;
                    return false;
                }
                isDefaultPaymentMethodSet = true;
                objSessionManager.setStringDetail(constant.KEY_PAYMENTTYPE, "3");
            } else if (objSessionManager.getStringDetail(constant.KEY_PAYMENTTYPE).equalsIgnoreCase("4")) {
                if (!paymentTypeBean.getPaymentTypeId().equalsIgnoreCase("4")) {
                    isDefaultPaymentMethodSet = false;
                    return false;
                }
                isDefaultPaymentMethodSet = true;
                objSessionManager.setStringDetail(constant.KEY_PAYMENTTYPE, "4");
            } else if (objSessionManager.getStringDetail(constant.KEY_PAYMENTTYPE).equalsIgnoreCase("5")) {
                if (!paymentTypeBean.getPaymentTypeId().equalsIgnoreCase("5")) {
                    isDefaultPaymentMethodSet = false;
                    return false;
                }
                isDefaultPaymentMethodSet = true;
                objSessionManager.setStringDetail(constant.KEY_PAYMENTTYPE, "5");
            } else if (objSessionManager.getStringDetail(constant.KEY_PAYMENTTYPE).equalsIgnoreCase("6")) {
                if (!paymentTypeBean.getPaymentTypeId().equalsIgnoreCase("6")) {
                    isDefaultPaymentMethodSet = false;
                    return false;
                }
                isDefaultPaymentMethodSet = true;
                objSessionManager.setStringDetail(constant.KEY_PAYMENTTYPE, "6");
            } else if (objSessionManager.getStringDetail(constant.KEY_PAYMENTTYPE).equalsIgnoreCase("7")) {
                if (!paymentTypeBean.getPaymentTypeId().equalsIgnoreCase("7")) {
                    isDefaultPaymentMethodSet = false;
                    return false;
                }
                isDefaultPaymentMethodSet = true;
                objSessionManager.setStringDetail(constant.KEY_PAYMENTTYPE, "7");
            } else {
                isDefaultPaymentMethodSet = false;
                return false;
            }
        } else {
            // The id is read without a null check in this branch, so a bean with a null id would
            // throw here.
            LogUtil.e("else" + paymentTypeBean.getPaymentTypeId());
            if (paymentTypeBean.getPaymentTypeId().equalsIgnoreCase("1") && !isDefaultPaymentMethodSet) {
                isDefaultPaymentMethodSet = true;
                objSessionManager.setStringDetail(constant.KEY_PAYMENTTYPE, paymentTypeBean.getPaymentTypeId());
            } else if (paymentTypeBean.getPaymentTypeId().equalsIgnoreCase("2") && !isDefaultPaymentMethodSet) {
                isDefaultPaymentMethodSet = true;
                objSessionManager.setStringDetail(constant.KEY_PAYMENTTYPE, paymentTypeBean.getPaymentTypeId());

            } else if (paymentTypeBean.getPaymentTypeId().equalsIgnoreCase("3") && !isDefaultPaymentMethodSet) {
                isDefaultPaymentMethodSet = true;
                objSessionManager.setStringDetail(constant.KEY_PAYMENTTYPE, paymentTypeBean.getPaymentTypeId());
            } else if (paymentTypeBean.getPaymentTypeId().equalsIgnoreCase("4") && !isDefaultPaymentMethodSet) {
                isDefaultPaymentMethodSet = true;
                objSessionManager.setStringDetail(constant.KEY_PAYMENTTYPE, paymentTypeBean.getPaymentTypeId());

            } else if (paymentTypeBean.getPaymentTypeId().equalsIgnoreCase("5") && !isDefaultPaymentMethodSet) {
                isDefaultPaymentMethodSet = true;
                objSessionManager.setStringDetail(constant.KEY_PAYMENTTYPE, paymentTypeBean.getPaymentTypeId());

            } else if (paymentTypeBean.getPaymentTypeId().equalsIgnoreCase("6") && !isDefaultPaymentMethodSet) {
                isDefaultPaymentMethodSet = true;
                objSessionManager.setStringDetail(constant.KEY_PAYMENTTYPE, paymentTypeBean.getPaymentTypeId());

            } else if (paymentTypeBean.getPaymentTypeId().equalsIgnoreCase("7") && !isDefaultPaymentMethodSet) {
                isDefaultPaymentMethodSet = true;
                objSessionManager.setStringDetail(constant.KEY_PAYMENTTYPE, paymentTypeBean.getPaymentTypeId());
            } else {
                // Reached for ids outside "1" to "7" or once a default has already been claimed;
                // the flag is left unchanged so an earlier choice stays in force.
                return false;
            }
        }
        // Runs for every accepted bean, so the name in the session always matches the type that
        // was last accepted.
        objSessionManager.setStringDetail(constant.KEY_PAYMENT_TYPE_NAME, paymentTypeBean.getLabel());
        return true;
    }

    /**
     * Checks presence in the order number, month, year and security code, and shows an alert for
     * the first one missing. It accepts only a security code of exactly three characters: a
     * four-character code such as "1234" falls to the final branch and gets the CVV alert. A true
     * result is required before callAddCard builds the Stripe Card.
     */
    private boolean isValidCard() {
        // card number and security code values are not logged, only their lengths
        LogUtil.d(TAG + "isValidCard() Number :" + creditCardForm.getCreditCard().getCardNumber().length()
                + "Month : " + creditCardForm.getCreditCard().getExpMonth() + "year : " + creditCardForm.getCreditCard().getExpYear() + "security code" + creditCardForm.getCreditCard().getSecurityCode().length());

        if (creditCardForm.getCreditCard().getCardNumber().length() == 0) {
            objUtils.setAlertMessage(this, null, getString(R.string.error_enter_valid_card_number_alert));
            return false;
        } else if (creditCardForm.getCreditCard().getExpMonth() == null) {
            objUtils.setAlertMessage(this, null, getString(R.string.error_enter_card_month_alert));
            return false;
        } else if (creditCardForm.getCreditCard().getExpYear() == null) {
            objUtils.setAlertMessage(this, null, getString(R.string.error_enter_card_year_alert));
            return false;
        } else if (creditCardForm.getCreditCard().getSecurityCode().length() == 0) {
            objUtils.setAlertMessage(this, null, getString(R.string.error_enter_valid_cvv_number_alert));
            return false;
        } else if (creditCardForm.getCreditCard().getSecurityCode().length() == 3) {
            return true;
        } else {
            objUtils.setAlertMessage(this, null, getString(R.string.error_enter_card_cvv_alert));
            return false;
        }
    }
}

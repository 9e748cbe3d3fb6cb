/*
 * Lets the user pick a default payment type and, when a due amount is pending, pay it first.
 * onCreate may open a due dialog; in single-card mode without that dialog it forwards to the card
 * list. Otherwise it loads the types with callGetPaymentType, marks the one matching the session
 * through checkPaymentType and shows them in the list. A pick from the list (performRBClickEvent)
 * or the Continue button (onClick) posts the type to the server through setDefaultCashPayment or
 * callSetDefaultCashAPI. On success these save it under KEY_PAYMENTTYPE, broadcast it locally or
 * open a wallet screen, and finish, while type "2" goes to the card list or home screen instead.
 * The dialog's OK button hands the due to a gateway from PaymentGatewayFactory, and a true
 * "message_due_amount_cleared" event on RxBus dismisses the dialog and clears the due.
 */
package com.bravenix.payment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.bravenix.HomeActivity;
import com.bravenix.R;
import com.bravenix.SpaxiApp;
import com.bravenix.payment2.PaymentHandler;
import com.bravenix.adapter.PaymentTypeAdapter;
import com.bravenix.apihandler.ApiHandler;
import com.bravenix.bean.PaymentTypeBean;
import com.bravenix.bean.ResponseBean;
import com.bravenix.bean.SignupBean;
import com.bravenix.communicator.RxBus;
import com.bravenix.communicator.PaymentTypeListener;
import com.bravenix.custom.MyTextView;
import com.bravenix.database.DBHelper;
import com.bravenix.payment.paytm.PaytmAccountDetail;
import com.bravenix.payment.paytm.PaytmInfo;
import com.bravenix.paymentgatewayfactory.PaymentGatewayFactory;
import com.bravenix.utils.Constant;
import com.bravenix.utils.LogUtil;
import com.bravenix.utils.SessionManager;
import com.bravenix.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements View.OnClickListener for the back icon and Continue button, and PaymentTypeListener,
 * whose performRBClickEvent receives a picked PaymentTypeBean; the session's KEY_PAYMENTTYPE value
 * is the shared state that every path here reads or writes.
 */
public class PaymentTypeActivity extends AppCompatActivity implements View.OnClickListener, PaymentTypeListener
{
    private static final String TAG = PaymentTypeActivity.class.getSimpleName();
    private Constant objConstant;
    private SessionManager objSessionManager;
    private Utils objUtils;
    /**
     * Holder whose paymentTypeBeanList is replaced by the list from each successful load; the same
     * bean objects are flagged with setChecked and handed to the adapter.
     */
    private ResponseBean responseBean = new ResponseBean();
    private PaymentTypeAdapter cardListAdapter;
    private ListView listCard;
    private MyTextView tvContinue;
    /**
     * Stays null on the single-card path; otherwise holds the launch extras, in which setToolbar
     * and onBackPressed test only whether the "NumberVerificationActivity" key is present.
     */
    private Bundle extras = null;
    /**
     * Written only by connectivityReceiver; the request paths below ask
     * objUtils.isNetworkAvailable() instead of reading this flag.
     */
    private boolean isConnected = true;
    private SQLiteDatabase dbPayment;
    private DBHelper dbHelper;
    private AlertDialog pendingDueDialog;
    /**
     * Listens through LocalBroadcastManager, so only in-process broadcasts reach it; a broadcast
     * without the INTENT_BROADCAST extra reads as false and shows the offline snackbar.
     */
    private BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Constant.BROADCAST_CONNECTIVITY)) {
                isConnected = intent.getBooleanExtra(Constant.INTENT_BROADCAST, false);
                if (isConnected)
                    objUtils.hideInternetSnackBar();
                else
                    objUtils.showInternetSnackBar();
            }
        }
    };
    /**
     * Carries state between checkPaymentType calls within one list load: set true when an item is
     * chosen and, in the saved-type branch, reset to false by each non-matching item, so after the
     * loop it reflects only the last item.
     */
    private Boolean isDefaultPaymentMethodSet = false;
    /**
     * Null until the due dialog's OK button is pressed; held so unRegisterReceiver can release the
     * gateway's receiver.
     */
    private PaymentHandler paymentGateway;

    @Override
    protected void attachBaseContext(Context base) {
        // The base context is swapped for one carrying the app's locale before the activity is
        // built, so strings and layouts resolve in the chosen language.
        super.attachBaseContext(SpaxiApp.getApp().setLocale(base));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_payment_type);

        objUtils = new Utils(this);
        objConstant = SpaxiApp.getApp().getConstant();
        objSessionManager = SpaxiApp.getApp().getSessionManager();

        // Subscribing first means a due-cleared event can reach processDueAmountClearance as soon
        // as the dialog below can start a payment; unRegisterReceiver undoes this in onDestroy.
        registerReceiver();

        if (SpaxiApp.getApp().getConfirmRequestBean() != null) {
            if (SpaxiApp.getApp().getConfirmRequestBean().getAmount() != null) {
                // The due amount is kept as a string and parsed here; "0" or "0.00" shows no
                // dialog while "12.50" does.
                if (Double.parseDouble(SpaxiApp.getApp().getConfirmRequestBean().getAmount()) > 0) {
                    // This must run before the single-card check below, which keeps the screen
                    // open only when pendingDueDialog has been created.
                    showOutStandingDueDialog();
                }
            }
        }
        // The helper is created before the single-card branch, so onDestroy can close it even when
        // this activity finishes at once.
        dbHelper = new DBHelper(getApplicationContext());
        dbPayment = dbHelper.getWritableDatabase();

        // Registered on both branches, matching the unconditional unregister in onDestroy.
        LocalBroadcastManager.getInstance(this).registerReceiver(connectivityReceiver, new IntentFilter(Constant.BROADCAST_CONNECTIVITY));

        // In single-card mode this screen is skipped entirely unless the due dialog is showing:
        // the card list opens with type "2" and this activity finishes. The toolbar, list and
        // network call below are never set up, so fields such as listCard and cardListAdapter
        // stay null on this path.
        if (objSessionManager.getBooleanDetail(objConstant.KEY_IS_SINGLE_PAYMENT_CARD_MODE) && pendingDueDialog == null) {
            Intent intent = new Intent(this, CardListActivity.class);
            intent.putExtra("type", "2");
            startActivity(intent);
            // Finishing right after the start removes this screen from the back stack, so back
            // from the card list does not return here.
            finish();
        }
        else {
            extras = getIntent().getExtras();
            setToolbar();
            listCard = (ListView) findViewById(R.id.listView);
            tvContinue = (MyTextView) findViewById(R.id.tvContinue);
            tvContinue.setOnClickListener(this);

            // Passing true shows the loading dialog for this first request; retries pass false.
            if (objUtils.isNetworkAvailable())
                callGetPaymentType(true);
            else
                objUtils.showInternetSnackBar();
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters the RxBus subscription, any gateway receiver and the LocalBroadcastManager
        // connectivity receiver registered in onCreate, and closes the database helper.
        unRegisterReceiver();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(connectivityReceiver);
        dbHelper.close();
        super.onDestroy();
    }

    private void registerReceiver() {
        RxBus.get().register(this);
    }

    private void unRegisterReceiver() {
        RxBus.get().unregister(this);
        // paymentGateway exists only after the due dialog's OK was pressed, hence the null check.
        if (paymentGateway != null)
            paymentGateway.unregisterReceiver();
    }

    private void resetDueAmount() {
        // Clearing the app-wide confirm request means a later onCreate finds no amount and shows
        // no due dialog.
        SpaxiApp.getApp().setConfirmRequestBean(null);
    }

    private void setToolbar() {
        ImageView imgBack = (ImageView) findViewById(com.streetcar.rider.R.id.imgBack);
        imgBack.setOnClickListener(this);
        MyTextView tvTitle = (MyTextView) findViewById(com.streetcar.rider.R.id.tvTitle);
        tvTitle.setText(getResources().getString(R.string.lbl_select_payment_type));
        // INVISIBLE rather than GONE hides the icon but keeps its space in the layout; with no
        // extras the icon stays visible.
        if (extras != null)
            imgBack.setVisibility(extras.containsKey("NumberVerificationActivity") ? View.INVISIBLE : View.VISIBLE);
    }

    @Override
    public void onBackPressed() {
        // When opened from NumberVerificationActivity, back is swallowed so the user must pick a
        // payment type; with no extras at all, back behaves normally.
        if (extras == null || !extras.containsKey("NumberVerificationActivity")) {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The back icon calls finish directly and skips the onBackPressed rule, but setToolbar
            // hides it in the case that rule guards.
            case com.streetcar.rider.R.id.imgBack:
                finish();
                break;

            case R.id.tvContinue:
                // The branch follows the type already saved in the session, set by
                // checkPaymentType when the list loaded or by an earlier success; "2" is routed by
                // stored card details and every other id from "1" to "9" is sent to the server.
                // Any other value does nothing.
                if (objSessionManager.getStringDetail(objConstant.KEY_PAYMENTTYPE).equals("2")) {
                    Intent intent;
                    // Only non-null is tested, so stored empty strings still route to the card
                    // list.
                    if (objSessionManager.getStringDetail("customer_id") != null && objSessionManager.getStringDetail("card_id") != null) {
                        intent = new Intent(PaymentTypeActivity.this, CardListActivity.class);
                        intent.putExtra("type", "2");
                    }
                    else {
                        // Without a saved customer and card, type "2" leaves for the home screen;
                        // in both cases this screen finishes.
                        intent = new Intent(PaymentTypeActivity.this, HomeActivity.class);
                    }
                    startActivity(intent);
                    finish();
                }
                else if (objSessionManager.getStringDetail(objConstant.KEY_PAYMENTTYPE).equals("1")) {
                    // Passing true shows the loading dialog; on success callSetDefaultCashAPI
                    // saves the type, broadcasts it or opens a wallet screen, and finishes.
                    if(objUtils.isNetworkAvailable())
                        callSetDefaultCashAPI("1",true);
                    else
                        objUtils.showInternetSnackBar();
                }
                else if (objSessionManager.getStringDetail(objConstant.KEY_PAYMENTTYPE).equals("3")) {
                    if(objUtils.isNetworkAvailable())
                        callSetDefaultCashAPI("3",true);
                    else
                        objUtils.showInternetSnackBar();
                }
                else if (objSessionManager.getStringDetail(objConstant.KEY_PAYMENTTYPE).equals("4")) {
                    if(objUtils.isNetworkAvailable())
                        callSetDefaultCashAPI("4",true);
                    else
                        objUtils.showInternetSnackBar();
                }
                else if (objSessionManager.getStringDetail(objConstant.KEY_PAYMENTTYPE).equals("9")) {
                    if(objUtils.isNetworkAvailable())
                        callSetDefaultCashAPI("9",true);
                    else
                        objUtils.showInternetSnackBar();
                }
                else if (objSessionManager.getStringDetail(objConstant.KEY_PAYMENTTYPE).equals("5")) {
                    if(objUtils.isNetworkAvailable())
                        callSetDefaultCashAPI("5",true);
                    else
                        objUtils.showInternetSnackBar();
                }
                else if(objSessionManager.getStringDetail(objConstant.KEY_PAYMENTTYPE).equals("6")){
                    if(objUtils.isNetworkAvailable())
                        callSetDefaultCashAPI("6",true);
                    else objUtils.showInternetSnackBar();
                }
                else if(objSessionManager.getStringDetail(objConstant.KEY_PAYMENTTYPE).equals("7")){
                    if (objUtils.isNetworkAvailable())
                        callSetDefaultCashAPI("7",true);
                    else objUtils.showInternetSnackBar();
                }
                else if (objSessionManager.getStringDetail(objConstant.KEY_PAYMENTTYPE).equals("8")) {
                    if (objUtils.isNetworkAvailable())
                        callSetDefaultCashAPI("8",true);
                    else objUtils.showInternetSnackBar();
                }
                break;
        }
    }

    /**
     * Loads the payment types for the organization and language in the session and fills the list.
     * isResetData shows the loading dialog only on the first call, so a retry after failure does
     * not stack a second one; errors while showing or hiding the dialog are swallowed.
     */
    private void callGetPaymentType(boolean isResetData) {

        if(isResetData)
            try {
                objUtils.showGifProgressDialog(PaymentTypeActivity.this, null, getString(R.string.lbl_loadingdata));
            }
            catch (Exception e){}

        Map<String, String> map = new HashMap<>();
        // The organization key is trimmed here, but not in the two set-default requests below.
        map.put(objConstant.KEY_USER_ORGANIZATION_KEY, objSessionManager.getStringDetail(objConstant.KEY_ORGANIZATION).trim());
        map.put(objConstant.KEY_LANGUAGE, objSessionManager.getStringDetail(objConstant.KEY_DEFAULT_LANGUAGE));

        LogUtil.e(TAG + "REQUEST PARAM callGetPaymentType" + map.toString());
        // enqueue runs the request off the main thread, and Retrofit on Android delivers these
        // callbacks on the main thread, where the views can be touched.
        ApiHandler.getApiService(this).getPaymentType(map).enqueue(new Callback<ResponseBean>() {
            @Override
            public void onResponse(Call<ResponseBean> call, Response<ResponseBean> response) {

                try {
                    // The dialog is hidden on every response, including retries that never showed
                    // one.
                    objUtils.hideGifProgressDialog();
                }
                catch (Exception e){}

                // Only 200 and 401 are handled; any other HTTP code leaves the screen unchanged
                // with no message.
                if (response.code() == 200) {

                    if (response != null && response.body() != null) {
                        LogUtil.e(TAG + "RESPONSE PARAM callGetPaymentType" + response.body().toString());
                        // Response status "1" means success, "3" or "4" sets KEY_LOGIN to 0 before
                        // the alert, and any other status shows the server message unless the
                        // activity is already finishing.
                        if (response.body().getResponseStatus().equals("1")) {
                            // An empty list sends the user to CardListActivity with an empty
                            // KEY_ADD_CARD extra and closes this screen.
                            if(response.body().getPaymentTypeBeanList().size() > 0){
                                responseBean.paymentTypeBeanList = response.body().getPaymentTypeBeanList();
                                if (responseBean.paymentTypeBeanList != null && responseBean.paymentTypeBeanList.size() > 0) {
                                    tvContinue.setVisibility(View.VISIBLE);
                                    // checkPaymentType decides which item shows as selected; for
                                    // example with no saved type and ids "3" then "1", item "3" is
                                    // checked and its id saved, and "1" is then compared against
                                    // that saved "3" and left unchecked.
                                    for(int i = 0; i < responseBean.paymentTypeBeanList.size(); i++) {
                                        if(checkPaymentType(responseBean.paymentTypeBeanList.get(i))){
                                            Log.e("Payment Method",responseBean.paymentTypeBeanList.get(i).toString());
                                            PaymentTypeBean bean = responseBean.paymentTypeBeanList.get(i);
                                            bean.setChecked(true);
                                            // The bean was changed in place, so this writes the
                                            // same object back into its slot.
                                            responseBean.paymentTypeBeanList.set(i,bean);
                                        }
                                    }
                                    // A new adapter is built on each successful load, replacing
                                    // any previous one.
                                    cardListAdapter = new PaymentTypeAdapter(PaymentTypeActivity.this, responseBean.paymentTypeBeanList);
                                    listCard.setAdapter(cardListAdapter);
                                }
                            }
                            else {
                                Intent intent = new Intent(PaymentTypeActivity.this, CardListActivity.class);
                                intent.putExtra(objConstant.KEY_ADD_CARD, "");
                                startActivity(intent);
                                finish();
                            }
                        }
                        else if (response.body().getResponseStatus().equals("3") || response.body().getResponseStatus().equals("4")) {
                            objSessionManager.setIntDetail(objConstant.KEY_LOGIN, 0);
                            objUtils.setAlertMessage(response.body().getMessage(), PaymentTypeActivity.this, objSessionManager);
                        }
                        else if (!isFinishing()) {
                            objUtils.showOk(response.body().getMessage());
                        }
                    }
                }
                else if (response.code() == 401) {
                    // For 401 the HTTP status message, not a body message, is shown.
                    objUtils.setAlertMessage(response.message(), PaymentTypeActivity.this, objSessionManager);
                }
            }

            @Override
            public void onFailure(Call<ResponseBean> call, Throwable t) {
                LogUtil.e(TAG + "<<getAllStripeCardAPI>>" + t.getCause());
                // checkCause decides whether the failure earns another try; the retry passes
                // false, so no loading dialog appears, and it repeats for as long as checkCause
                // returns true.
                if (objUtils.checkCause(t)) {
                    callGetPaymentType(false);
                }
            }
        });
    }

    /**
     * Returns true when this item should appear selected and records the choice in the session.
     * With a saved type, an item matches only when its id equals that type, and the same value is
     * written back. With no saved type, the first item whose id is one of "1" to "9" wins and its
     * id becomes the saved type; any other id never matches.
     */
    private boolean checkPaymentType(PaymentTypeBean paymentTypeBean){
        boolean b = false;
        // A null or empty saved type selects the first-match branch below.
        if (objSessionManager.getStringDetail(objConstant.KEY_PAYMENTTYPE) != null && objSessionManager.getStringDetail(objConstant.KEY_PAYMENTTYPE).length() > 0) {
            if(objSessionManager.getStringDetail(objConstant.KEY_PAYMENTTYPE).equalsIgnoreCase("1")){
                if(paymentTypeBean.getPaymentTypeId().equalsIgnoreCase("1")){b = true; isDefaultPaymentMethodSet = true; objSessionManager.setStringDetail(objConstant.KEY_PAYMENTTYPE, "1");}
                else {isDefaultPaymentMethodSet = false; b = false;}
            }
            else if(objSessionManager.getStringDetail(objConstant.KEY_PAYMENTTYPE).equalsIgnoreCase("2")){
                if(paymentTypeBean.getPaymentTypeId().equalsIgnoreCase("2")){b = true; isDefaultPaymentMethodSet = true; objSessionManager.setStringDetail(objConstant.KEY_PAYMENTTYPE, "2");}
                else {isDefaultPaymentMethodSet = false; b = false;}
            }
            else if(objSessionManager.getStringDetail(objConstant.KEY_PAYMENTTYPE).equalsIgnoreCase("3")){
                if(paymentTypeBean.getPaymentTypeId().equalsIgnoreCase("3")){b = true; isDefaultPaymentMethodSet = true; objSessionManager.setStringDetail(objConstant.KEY_PAYMENTTYPE, "3");}
                else {isDefaultPaymentMethodSet = false; b = false;}
            }
            else if(objSessionManager.getStringDetail(objConstant.KEY_PAYMENTTYPE).equalsIgnoreCase("4")){
                if(paymentTypeBean.getPaymentTypeId().equalsIgnoreCase("4")){b = true; isDefaultPaymentMethodSet = true; objSessionManager.setStringDetail(objConstant.KEY_PAYMENTTYPE, "4");}
                else {isDefaultPaymentMethodSet = false; b = false;}
            }
            else if(objSessionManager.getStringDetail(objConstant.KEY_PAYMENTTYPE).equalsIgnoreCase("9")){
                if(paymentTypeBean.getPaymentTypeId().equalsIgnoreCase("9")){b = true; isDefaultPaymentMethodSet = true; objSessionManager.setStringDetail(objConstant.KEY_PAYMENTTYPE, "9");}
                else {isDefaultPaymentMethodSet = false; b = false;}
            }
            else if(objSessionManager.getStringDetail(objConstant.KEY_PAYMENTTYPE).equalsIgnoreCase("5")){
                if(paymentTypeBean.getPaymentTypeId().equalsIgnoreCase("5")){b = true; isDefaultPaymentMethodSet = true; objSessionManager.setStringDetail(objConstant.KEY_PAYMENTTYPE, "5");}
                else {isDefaultPaymentMethodSet = false; b = false;}
            }
            else if(objSessionManager.getStringDetail(objConstant.KEY_PAYMENTTYPE).equalsIgnoreCase("6")){
                if(paymentTypeBean.getPaymentTypeId().equalsIgnoreCase("6")){b = true; isDefaultPaymentMethodSet = true; objSessionManager.setStringDetail(objConstant.KEY_PAYMENTTYPE, "6");}
                else {isDefaultPaymentMethodSet = false; b = false;}
            }
            else if(objSessionManager.getStringDetail(objConstant.KEY_PAYMENTTYPE).equalsIgnoreCase("7")){
                if(paymentTypeBean.getPaymentTypeId().equalsIgnoreCase("7")){b = true; isDefaultPaymentMethodSet = true; objSessionManager.setStringDetail(objConstant.KEY_PAYMENTTYPE, "7");}
                else {isDefaultPaymentMethodSet = false; b = false;}
            }
            else if (objSessionManager.getStringDetail(objConstant.KEY_PAYMENTTYPE).equalsIgnoreCase("8")) {
                if (paymentTypeBean.getPaymentTypeId().equalsIgnoreCase("8")) { b = true; isDefaultPaymentMethodSet = true; objSessionManager.setStringDetail(objConstant.KEY_PAYMENTTYPE, "8");}
                else {isDefaultPaymentMethodSet = false; b = false;}
            }
            else {isDefaultPaymentMethodSet = false; b = false;}
        }
        else {
            LogUtil.e("else"+paymentTypeBean.getPaymentTypeId());
            // Because a match here writes KEY_PAYMENTTYPE, the next item in the same loop takes
            // the saved-type branch; the isDefaultPaymentMethodSet test makes this branch itself
            // accept only one item.
            if(paymentTypeBean.getPaymentTypeId().equalsIgnoreCase("1") && isDefaultPaymentMethodSet == false){b = true; isDefaultPaymentMethodSet = true; objSessionManager.setStringDetail(objConstant.KEY_PAYMENTTYPE, paymentTypeBean.getPaymentTypeId());}
            else if(paymentTypeBean.getPaymentTypeId().equalsIgnoreCase("2") && isDefaultPaymentMethodSet == false){b = true; isDefaultPaymentMethodSet = true; objSessionManager.setStringDetail(objConstant.KEY_PAYMENTTYPE, paymentTypeBean.getPaymentTypeId());}
            else if(paymentTypeBean.getPaymentTypeId().equalsIgnoreCase("3") && isDefaultPaymentMethodSet == false){b = true; isDefaultPaymentMethodSet = true; objSessionManager.setStringDetail(objConstant.KEY_PAYMENTTYPE, paymentTypeBean.getPaymentTypeId());}
            else if(paymentTypeBean.getPaymentTypeId().equalsIgnoreCase("4") && isDefaultPaymentMethodSet == false){b = true; isDefaultPaymentMethodSet = true; objSessionManager.setStringDetail(objConstant.KEY_PAYMENTTYPE, paymentTypeBean.getPaymentTypeId());}
            else if(paymentTypeBean.getPaymentTypeId().equalsIgnoreCase("9") && isDefaultPaymentMethodSet == false){b = true; isDefaultPaymentMethodSet = true; objSessionManager.setStringDetail(objConstant.KEY_PAYMENTTYPE, paymentTypeBean.getPaymentTypeId());}
            else if(paymentTypeBean.getPaymentTypeId().equalsIgnoreCase("5") && isDefaultPaymentMethodSet == false){b = true; isDefaultPaymentMethodSet = true; objSessionManager.setStringDetail(objConstant.KEY_PAYMENTTYPE, paymentTypeBean.getPaymentTypeId());}
            else if(paymentTypeBean.getPaymentTypeId().equalsIgnoreCase("6") && isDefaultPaymentMethodSet == false){b = true; isDefaultPaymentMethodSet = true; objSessionManager.setStringDetail(objConstant.KEY_PAYMENTTYPE, paymentTypeBean.getPaymentTypeId());}
            else if(paymentTypeBean.getPaymentTypeId().equalsIgnoreCase("7") && isDefaultPaymentMethodSet == false){b = true; isDefaultPaymentMethodSet = true; objSessionManager.setStringDetail(objConstant.KEY_PAYMENTTYPE, paymentTypeBean.getPaymentTypeId());}
            else if (paymentTypeBean.getPaymentTypeId().equalsIgnoreCase("8") && isDefaultPaymentMethodSet == false) { b = true; isDefaultPaymentMethodSet = true; objSessionManager.setStringDetail(objConstant.KEY_PAYMENTTYPE, paymentTypeBean.getPaymentTypeId());}
        }
        // The label is stored only on a match, so KEY_PAYMENT_TYPE_NAME follows the checked item.
        if (b)
            objSessionManager.setStringDetail(objConstant.KEY_PAYMENT_TYPE_NAME, paymentTypeBean.getLabel());
        return b;
    }

    /**
     * Reacts to a payment type picked in the list. Ids "1" and "3" to "9" are sent to the server
     * through setDefaultCashPayment only when the network is up, with no snackbar otherwise; "2"
     * leaves for the card list or home screen at once; unknown ids return before the list refresh.
     */
    @Override
    public void performRBClickEvent(final PaymentTypeBean paymentTypeBean) {
        if (paymentTypeBean.getPaymentTypeId().equals("1")) {
            if(objUtils.isNetworkAvailable())
                setDefaultCashPayment("1", paymentTypeBean.getLabel());
        }
        else if (paymentTypeBean.getPaymentTypeId().equals("2"))
        {
            Intent intent;
            // Same routing as the Continue button for type "2", except the card list receives the
            // bean's own id as its "type" extra.
            if (objSessionManager.getStringDetail("customer_id") != null && objSessionManager.getStringDetail("card_id") != null) {
                intent = new Intent(this, CardListActivity.class);
                intent.putExtra("type", paymentTypeBean.getPaymentTypeId());
                startActivity(intent);
            }
            else{
                intent = new Intent(this, HomeActivity.class);
                startActivity(intent);
            }
            finish();
        }
        else if (paymentTypeBean.getPaymentTypeId().equals("3")) {
            if(objUtils.isNetworkAvailable())
                setDefaultCashPayment("3", paymentTypeBean.getLabel());
        }
        else if (paymentTypeBean.getPaymentTypeId().equals("4")) {
            if(objUtils.isNetworkAvailable())
                setDefaultCashPayment("4", paymentTypeBean.getLabel());
        }
        else if(paymentTypeBean.getPaymentTypeId().equals("9")){
            if(objUtils.isNetworkAvailable())
                setDefaultCashPayment("9", paymentTypeBean.getLabel());
        }
        else if(paymentTypeBean.getPaymentTypeId().equals("5")){
            if(objUtils.isNetworkAvailable())
                setDefaultCashPayment("5", paymentTypeBean.getLabel());
        }
        else if (paymentTypeBean.getPaymentTypeId().equals("6")) {
            if (objUtils.isNetworkAvailable())
                setDefaultCashPayment("6", paymentTypeBean.getLabel());
        }
        else if (paymentTypeBean.getPaymentTypeId().equals("7")) {
            if (objUtils.isNetworkAvailable())
                setDefaultCashPayment("7", paymentTypeBean.getLabel());
        }
        else if (paymentTypeBean.getPaymentTypeId().equals("8")) {
            if (objUtils.isNetworkAvailable())
                setDefaultCashPayment("8", paymentTypeBean.getLabel());
        }
        else {
            return;
        }

        // The refresh runs right after the request is queued, before the server answers; the
        // session type only changes in the response handler.
        cardListAdapter.notifyDataSetChanged();
    }

    /**
     * Posts the chosen type as the default and, on success, stores both id and label. Unlike
     * callSetDefaultCashAPI it always shows the loading dialog, retries included, and for type "4"
     * with a linked wallet it both opens the account screen and broadcasts the change.
     */
    public void setDefaultCashPayment(final String paymentType, final String label) {

        objUtils.showGifProgressDialog(this, null, getString(R.string.lbl_loading));
        // The map is final because the response callback logs it.
        final Map<String, String> map = new HashMap<>();
        JSONObject jsonobject = new JSONObject();
        try {
            jsonobject.put("user_organization_key", objSessionManager.getStringDetail(objConstant.KEY_ORGANIZATION));
            jsonobject.put("payment_type", paymentType);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The server receives one form field, KEY_DEFAULT_CARD, whose value is the JSON text
        // holding the user_organization_key and payment_type fields.
        map.put(objConstant.KEY_DEFAULT_CARD, jsonobject.toString());

        LogUtil.e(TAG + "REQUEST PARAM callSetDefaultCardAPI " + map.toString());
        ApiHandler.getApiService(this).setDefaultPaymentAPI(map).enqueue(new Callback<SignupBean>() {
            @Override
            public void onResponse(Call<SignupBean> call, Response<SignupBean> response) {
                objUtils.hideGifProgressDialog();

                if (response.code() == 200) {
                    if (response != null && response.body() != null) {
                        LogUtil.e(TAG + "RESPONSE PARAM callSetDefaultCardAPI " + map.toString());
                        if (response.body().getResponseStatus().equals("1")) {
                            // The session is updated only after the server accepts the change, so
                            // a failed request leaves the earlier type in place.
                            objSessionManager.setStringDetail(objConstant.KEY_PAYMENTTYPE, paymentType);
                            objSessionManager.setStringDetail(objConstant.KEY_PAYMENT_TYPE_NAME, label);
                            LogUtil.e(TAG + "<<Payment 1>>" + objSessionManager.getStringDetail(objConstant.KEY_PAYMENTTYPE));
                            Intent intent;
                            // Type "4" takes the wallet path only when the auto-debit boolean
                            // resource is true; otherwise it is broadcast like any other type.
                            if(paymentType.equals("4")){
                                Intent walletIntent;
                                if(getResources().getBoolean(R.bool.is_paytm_autodebit_enable)){
                                    // The wallet needs linking when the stored access token is
                                    // null or empty or the expiry flag reads "1"; that case opens
                                    // the wallet info screen, any other opens the account detail
                                    // screen.
                                    if(objSessionManager.getStringDetail(objConstant.KEY_PAYTM_ACCESS_TOKEN) == null || objSessionManager.getStringDetail(objConstant.KEY_PAYTM_ACCESS_TOKEN).length() <= 0 || (objSessionManager.getStringDetail(objConstant.KEY_IS_WALLET_TOKEN_EXPIRED) != null && objSessionManager.getStringDetail(objConstant.KEY_IS_WALLET_TOKEN_EXPIRED).equals("1") == true)) {
                                        walletIntent = new Intent(PaymentTypeActivity.this, PaytmInfo.class);
                                        startActivity(walletIntent);
                                    }
                                    else {
                                        walletIntent = new Intent(PaymentTypeActivity.this, PaytmAccountDetail.class);
                                        startActivity(walletIntent);
                                        // Only the linked-wallet case broadcasts here; the linking
                                        // case sends no broadcast.
                                        intent = new Intent();
                                        intent.setAction(objConstant.KEY_PAYMENTTYPE);
                                        intent.putExtra(objConstant.KEY_PAYMENTTYPE, paymentType);
                                        LocalBroadcastManager.getInstance(PaymentTypeActivity.this).sendBroadcast(intent);
                                    }
                                }
                                else{
                                    // The broadcast action and the extra key are both
                                    // KEY_PAYMENTTYPE, so a receiver filtering on that action
                                    // reads the new id under the same key.
                                    intent = new Intent();
                                    intent.setAction(objConstant.KEY_PAYMENTTYPE);
                                    intent.putExtra(objConstant.KEY_PAYMENTTYPE, paymentType);
                                    LocalBroadcastManager.getInstance(PaymentTypeActivity.this).sendBroadcast(intent);
                                }

                            }
                            else {
                                intent = new Intent();
                                intent.setAction(objConstant.KEY_PAYMENTTYPE);
                                intent.putExtra(objConstant.KEY_PAYMENTTYPE, paymentType);
                                LocalBroadcastManager.getInstance(PaymentTypeActivity.this).sendBroadcast(intent);
                            }
                            // Every success path ends here, after any wallet screen has been
                            // started.
                            finish();
                        } else if (response.body().getResponseStatus().equals("3") || response.body().getResponseStatus().equals("4")) {
                            // Status "3" or "4" clears the login flag before the alert, same as
                            // the list load.
                            objSessionManager.setIntDetail(objConstant.KEY_LOGIN, 0);
                            objUtils.setAlertMessage(response.body().getMessage(), PaymentTypeActivity.this, objSessionManager);
                        } else {
                            objUtils.showOk(response.body().getMessage());
                        }
                    }
                } else if (response.code() == 401) {
                    objUtils.setAlertMessage(response.message(), PaymentTypeActivity.this, objSessionManager);
                }
            }

            // A failure hides the progress dialog and retries like callSetDefaultCashAPI.
            @Override
            public void onFailure(Call<SignupBean> call, Throwable t) {
                LogUtil.e(TAG + "<<callSetDefaultCardAPI>>" + t.toString());
                objUtils.hideGifProgressDialog();
                if (objUtils.checkCause(t))
                    setDefaultCashPayment(paymentType, label);
            }
        });
    }

    /**
     * Backs the Continue button with the type already saved in the session. isLoad is true for the
     * user's tap and false for retries, so only the first attempt shows the loading dialog. On
     * success it saves the id but not the label, and for type "4" with auto-debit on it opens a
     * wallet screen without broadcasting.
     */
    private void callSetDefaultCashAPI(final String paymentType,boolean isLoad) {

        if(isLoad)
            objUtils.showGifProgressDialog(this, null, getResources().getString(R.string.lbl_loadingdata));

        // Builds the same single-field JSON payload as setDefaultCashPayment.
        JSONObject jsonobject = new JSONObject();
        try {
            jsonobject.put("user_organization_key", objSessionManager.getStringDetail(objConstant.KEY_ORGANIZATION));
            jsonobject.put("payment_type", paymentType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        final Map<String, String> map = new HashMap<>();
        map.put(objConstant.KEY_DEFAULT_CARD, jsonobject.toString());

        LogUtil.e(TAG + "REQUEST PARAM callSetDefaultCardAPI " + map.toString());
        ApiHandler.getApiService(this).setDefaultPaymentAPI(map).enqueue(new Callback<SignupBean>() {
            @Override
            public void onResponse(Call<SignupBean> call, Response<SignupBean> response) {

                objUtils.hideGifProgressDialog();

                if (response.code() == 200) {
                    if (response != null && response.body() != null) {
                        LogUtil.e(TAG + "RESPONSE PARAM callSetDefaultCardAPI " + map.toString());
                        if (response.body().getResponseStatus().equals("1")) {
                            objSessionManager.setStringDetail(objConstant.KEY_PAYMENTTYPE, paymentType);
                            LogUtil.e(TAG + "<<Payment 1>>" + objSessionManager.getStringDetail(objConstant.KEY_PAYMENTTYPE));
                            Intent intent;

                            if(paymentType.equals("4")){
                                Intent walletIntent;
                                // The same token test as setDefaultCashPayment picks the wallet
                                // info or account detail screen; neither choice broadcasts the
                                // type here.
                                if (getResources().getBoolean(R.bool.is_paytm_autodebit_enable)) {
                                    if (objSessionManager.getStringDetail(objConstant.KEY_PAYTM_ACCESS_TOKEN) == null || objSessionManager.getStringDetail(objConstant.KEY_PAYTM_ACCESS_TOKEN).length() <= 0 || (objSessionManager.getStringDetail(objConstant.KEY_IS_WALLET_TOKEN_EXPIRED) != null && objSessionManager.getStringDetail(objConstant.KEY_IS_WALLET_TOKEN_EXPIRED).equals("1")))
                                        walletIntent = new Intent(PaymentTypeActivity.this, PaytmInfo.class);
                                    else
                                        walletIntent = new Intent(PaymentTypeActivity.this, PaytmAccountDetail.class);

                                    startActivity(walletIntent);
                                } else {
                                    intent = new Intent();
                                    intent.setAction(objConstant.KEY_PAYMENTTYPE);
                                    intent.putExtra(objConstant.KEY_PAYMENTTYPE, paymentType);
                                    LocalBroadcastManager.getInstance(PaymentTypeActivity.this).sendBroadcast(intent);
                                }
                            }else {
                                intent = new Intent();
                                intent.setAction(objConstant.KEY_PAYMENTTYPE);
                                intent.putExtra(objConstant.KEY_PAYMENTTYPE, paymentType);
                                LocalBroadcastManager.getInstance(PaymentTypeActivity.this).sendBroadcast(intent);
                            }
                            // Finishes on every success, including right after starting a wallet
                            // screen.
                            finish();
                        } else if (response.body().getResponseStatus().equals("3") || response.body().getResponseStatus().equals("4")) {
                            objSessionManager.setIntDetail(objConstant.KEY_LOGIN, 0);
                            objUtils.setAlertMessage(response.body().getMessage(), PaymentTypeActivity.this, objSessionManager);
                        } else {
                            // The isFinishing check keeps the message from opening on an activity
                            // that is already closing.
                            if (!isFinishing()) {
                                objUtils.showOk(response.body().getMessage());
                            }
                        }
                    }
                } else if (response.code() == 401) {
                    objUtils.setAlertMessage(response.message(), PaymentTypeActivity.this, objSessionManager);
                }
            }

            @Override
            public void onFailure(Call<SignupBean> call, Throwable t) {
                LogUtil.e(TAG + "<<callSetDefaultCardAPI>>" + t.getCause());
                // Retries pass false so no dialog is added; the one shown by the first attempt
                // stays up until a later response hides it.
                if(objUtils.checkCause(t))
                    callSetDefaultCashAPI(paymentType, false);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.e(TAG + "onActivityResultrequestCode" + requestCode + "::resultCode" + resultCode);
        // Only RESULT_OK redraws the list from the beans already held; nothing is fetched again.
        if (resultCode == RESULT_OK) {
            cardListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Shows the payment success message and clears the pending due.
     */
    private void enableViews() {
        // The toast text is a fixed English string, not a string resource.
        Toast.makeText(this, "Payment Success", Toast.LENGTH_SHORT).show();
        // Dismissing and then clearing the confirm request leaves no due amount for the dialog to
        // show again.
        pendingDueDialog.dismiss();
        resetDueAmount();
    }

    /**
     * Observer for receiving Payment done response.
     *
     * @param Booleans : true in case payment is done with success
     */
    @Subscribe(tags = {@Tag("message_due_amount_cleared")})
    public void processDueAmountClearance(Boolean Booleans) {
        // A false value is ignored, so the dialog stays open for another attempt.
        if (Booleans) {
            enableViews();
        }
    }

    /**
     * Shows a dialog for the pending due amount.
     */
    private void showOutStandingDueDialog() {
        // The message joins the pending-due text, a space, the currency and the amount with
        // nothing between the last two; with currency "$" and amount "12.50" it ends in "$12.50".
        String message = getString(R.string.msg_pending_due) + " " + objSessionManager.getStringDetail(objConstant.KEY_CURRENCY) + SpaxiApp.getApp().getConfirmRequestBean().getAmount();

        // Buttons are created with null listeners and wired after show, once the buttons exist;
        // setting a View.OnClickListener on them replaces the default click handling that
        // dismisses the dialog, so OK leaves it open while the payment runs.
        pendingDueDialog = objUtils.getAlerDialog().setMessage(message).setPositiveButton(getString(R.string.lbl_ok), null).setNegativeButton(getString(R.string.lbl_cancel), null).setCancelable(true).create();
        pendingDueDialog.show();

        pendingDueDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The gateway is chosen from the saved payment type at click time, not at dialog
                // creation, so a type stored later by the list load or a selection is the one
                // charged. The instance is kept so onDestroy can unregister its receiver.
                // An earlier click's handler is unregistered, or it would charge the card again.
                if (paymentGateway != null) paymentGateway.unregisterReceiver();
                paymentGateway =
                    PaymentGatewayFactory.getInstance()
                        .providePaymentGateway(objSessionManager.getStringDetail(objConstant.KEY_PAYMENTTYPE));
                // The current app-wide confirm request, which carries the due amount, is what the
                // gateway processes.
                paymentGateway.processPayment(PaymentTypeActivity.this, SpaxiApp.getApp().getConfirmRequestBean());
            }
        });

        // Cancel only dismisses; the due stays in the app's confirm request, so the dialog appears
        // again the next time this activity is created. setCancelable(true) also lets the back key
        // close it.
        pendingDueDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pendingDueDialog.dismiss();
            }
        });
    }
}

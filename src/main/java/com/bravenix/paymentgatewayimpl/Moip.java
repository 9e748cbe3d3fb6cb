/*
 * Runs a due-amount card payment that also asks for the card CVV. processPayment stores the
 * context, request and Utils, then enters processPaymentMoip. The first pass always shows a dialog
 * leading to CardListActivity. Later "message_process_due_payment" events on RxBus re-enter that
 * method, and with session payment type "2" a CVV dialog appears. Submitting a non-blank CVV sends
 * adjustPayment with the organization key, amount, request id, CVV and saved card id. Status "1"
 * is broadcast as "message_due_amount_cleared". The instance stays subscribed from construction
 * until unregisterReceiver.
 */
package com.bravenix.paymentgatewayimpl;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.bravenix.R;
import com.bravenix.SpaxiApp;
import com.bravenix.payment2.PaymentHandler;
import com.bravenix.apihandler.ApiHandler;
import com.bravenix.bean.ConfirmRequestBean;
import com.bravenix.bean.ResponseBean;
import com.bravenix.communicator.RxBus;
import com.bravenix.custom.MyEditText;
import com.bravenix.custom.MyTextView;
import com.bravenix.payment.CardListActivity;
import com.bravenix.utils.Constant;
import com.bravenix.utils.LogUtil;
import com.bravenix.utils.SessionManager;
import com.bravenix.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Moip implements PaymentHandler {

    private String TAG = Moip.class.getSimpleName();

    private Utils objUtils;
    private Context context;
    private ProgressDialog progressDialog;
    private ConfirmRequestBean confirmRequestBean;
    /**
     * True until the first processPaymentMoip call, so the user must pick a card once per instance
     * before any CVV prompt.
     */
    private boolean isToShowCardPickDialog = true;

    private SessionManager objSessionManager = SpaxiApp.getApp().getSessionManager();
    private Constant objConstant = SpaxiApp.getApp().getConstant();


    /**
     * Registering in the constructor lets processEvent fire before processPayment, which would
     * reach dialogs with a null context.
     */
    public Moip() {
        RxBus.get().register(this);
    }

    /**
     * This method creates an object to keep calling Web APIs and delivery response to the callback method.
     *
     * @param cvv CVV Number
     */
    private void payWithMoip(String cvv) {

        // Same request as the other card flow, plus the CVV typed by the user. The trimmed card id
        // comes from the session, not from the confirm bean.
        Map<String, String> objMap = new HashMap<>();
        objMap.put(objConstant.KEY_USER_ORGANIZATION_KEY, objSessionManager.getStringDetail(objConstant.KEY_ORGANIZATION).trim());
        objMap.put(objConstant.KEY_AMOUNT, confirmRequestBean.getAmount());
        objMap.put(objConstant.KEY_PAYMENT_TYPE, "2");
        objMap.put(objConstant.KEY_REQUEST_ID, confirmRequestBean.getRequestId());
        objMap.put(objConstant.KEY_CVV, cvv);
        objMap.put("card_id", objSessionManager.getStringDetail(objConstant.KEY_CARD_ID).trim());
        // The progress dialog is not cancelable, so the user cannot leave until a callback
        // dismisses it.
        progressDialog = new ProgressDialog(context);
        progressDialog.setTitle(context.getString(R.string.lbl_alert_name));
        progressDialog.setIcon(context.getResources().getDrawable(R.mipmap.ic_launcher));
        progressDialog.setMessage(context.getString(R.string.lbl_loading));
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        progressDialog.show();
        ApiHandler.getApiService(context).adjustPayment(objMap).enqueue(new Callback<ResponseBean>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBean> call, @NonNull Response<ResponseBean> response) {
                progressDialog.dismiss();
                // Only codes 200 and 401 are handled; any other HTTP code only closes the progress
                // dialog.
                if (response.code() == 200) {
                    if (response == null || response.body() == null) {
                        return;
                    }
                    LogUtil.e(TAG + response.body().toString());

                    // Status "1" broadcasts success, and "3" or "4" go to setAlertMessage with the
                    // session manager. Other statuses show the server message while the activity
                    // is not finishing, which requires the context to be an Activity.
                    if (response.body().getResponseStatus().equals("1")) {
                        RxBus.get().post("message_due_amount_cleared", true);
                    } else if (response.body().getResponseStatus().equals("3") || response.body().getResponseStatus().equals("4")) {
                        objUtils.setAlertMessage(response.body().getMessage(), context, objSessionManager);
                    } else {
                        if (!((Activity) context).isFinishing()) {
                            objUtils.showOk(response.body().getMessage());
                        }
                    }
                } else if (response.code() == 401) {
                    objUtils.setAlertMessage(response.message(), context, objSessionManager);
                }
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBean> call, @NonNull Throwable t) {
                progressDialog.dismiss();
                LogUtil.e(TAG + t.getCause());
                // The retry reuses the CVV captured by this callback, so the user is not asked
                // again. Retries continue for as long as checkCause returns true.
                if (objUtils.checkCause(t)) {
                    payWithMoip(cvv);
                }
            }
        });
    }


    /**
     * The Boolean payload is ignored; the event itself advances the flow.
     */
    @Subscribe(tags = @Tag("message_process_due_payment"))
    public void processEvent(Boolean isProcess) {
        processPaymentMoip();
    }

    /**
     * Example: the first call shows the card dialog and clears the flag. A later event with
     * session type "2" opens the CVV prompt, and any other type shows the card dialog again.
     */
    private void processPaymentMoip() {
        if (isToShowCardPickDialog) {
            showPickCardDialog();
            isToShowCardPickDialog = false;
        } else {
            if (objSessionManager.getStringDetail(objConstant.KEY_PAYMENTTYPE).equalsIgnoreCase("2")) {
                takeCvv();
            } else {
                showPickCardDialog();
            }
        }

    }

    /**
     * Its only button opens CardListActivity with type "2" and the due-payment flag. The flow
     * continues once a "message_process_due_payment" event arrives back here.
     */
    private void showPickCardDialog() {
        new AlertDialog.Builder(context)
                .setTitle(context.getString(R.string.lbl_alert_name))
                .setIcon(context.getResources().getDrawable(R.mipmap.ic_launcher))
                .setMessage(context.getString(R.string.msg_choose_card))
                .setPositiveButton(context.getString(R.string.lbl_ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        Intent i = new Intent(context, CardListActivity.class);
                        i.putExtra("type", "2");
                        i.putExtra(Constant.INTENT_IS_FROM_DUE_PAYMENT, true);
                        context.startActivity(i);
                    }
                })
                .setCancelable(false)
                .create()
                .show();
    }

    private void takeCvv() {

        // Reuses the promo-code dialog layout, changing only the hint to ask for a CVV.
        View view = ((Activity) context).getLayoutInflater().inflate(R.layout.dialog_add_promo_code, null);
        final EditText etCvvDocument = (MyEditText) view.findViewById(R.id.edtPromoCode);
        etCvvDocument.setHint(context.getString(R.string.msg_enter_cvv));
        etCvvDocument.setFocusable(true);
        MyTextView tvOkay = (MyTextView) view.findViewById(R.id.tvOkay);
        // All built-in buttons are null and the dialog is not cancelable, so tvOkay with valid
        // input is the only way to close it.
        final AlertDialog alertDialog = new AlertDialog.Builder(context)
                .setMessage(null)
                .setTitle(null)
                .setIcon(null)
                .setPositiveButton(null, null)
                .setNegativeButton(null, null)
                .setView(view)
                .setCancelable(false)
                .create();
        tvOkay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The check trims the text, so blank or whitespace-only input only sets an error.
                // The CVV sent, however, is the untrimmed field text.
                if (etCvvDocument.getText().toString().trim() != null && etCvvDocument.getText().toString().trim().length() > 0) {
                    // A failure while hiding the keyboard is caught and logged, so it cannot stop
                    // the payment call.
                    try {
                        InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputMethodManager.hideSoftInputFromWindow(etCvvDocument.getWindowToken(), 0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    alertDialog.dismiss();
                    payWithMoip(etCvvDocument.getText().toString());
                } else {
                    etCvvDocument.setError(context.getString(R.string.error_promo_code_required));
                }
            }
        });
        alertDialog.show();
    }

    /**
     * This is the only place the context, request and Utils are set, and every later step depends
     * on them.
     */
    @Override
    public void processPayment(Context context, ConfirmRequestBean confirmData) {
        this.confirmRequestBean = confirmData;
        this.context = context;
        this.objUtils = new Utils(context);
        processPaymentMoip();
    }

    @Override
    public void unregisterReceiver() {
        RxBus.get().unregister(this);
    }
}

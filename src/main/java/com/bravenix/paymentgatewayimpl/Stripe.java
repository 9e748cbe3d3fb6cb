/*
 * Charges a pending amount against a saved card through the app's payment API, and asks the user
 * to pick a card first when needed. processPayment stores the context and request, then
 * processPaymentStripe chooses a path. The first call on an instance always opens the card-pick
 * dialog. Later calls, including those from the "message_process_due_payment" bus event, post the
 * payment directly when the session's payment type is "2" and otherwise ask again. The constructor
 * registers the instance on RxBus, so unregisterReceiver must be called when the handler is
 * dropped. A successful charge is announced with "message_due_amount_cleared".
 */
package com.bravenix.paymentgatewayimpl;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;

import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.bravenix.R;
import com.bravenix.SpaxiApp;
import com.bravenix.apihandler.ApiHandler;
import com.bravenix.bean.ConfirmRequestBean;
import com.bravenix.bean.ResponseBean;
import com.bravenix.communicator.RxBus;
import com.bravenix.payment.CardListActivity;
import com.bravenix.payment2.PaymentHandler;
import com.bravenix.utils.Constant;
import com.bravenix.utils.LogUtil;
import com.bravenix.utils.SessionManager;
import com.bravenix.utils.Utils;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Stripe implements PaymentHandler {

    private String TAG = Stripe.class.getSimpleName();
    private Context context;
    private ConfirmRequestBean confirmRequestBean;
    private SessionManager objSessionManager;
    private Utils objUtils;
    private ProgressDialog progressDialog;
    private Constant objConstant;
    /**
     * Starts true, so the first processPaymentStripe call shows the card picker even if a card is
     * already stored in the session; it is cleared after that and nothing here sets it back.
     */
    private boolean isToShowCardPickDialog = true;

    public Stripe() {
        this.objSessionManager = SpaxiApp.getApp().getSessionManager();
        this.objConstant = SpaxiApp.getApp().getConstant();
        // Registering in the constructor makes processEvent receive events from construction until
        // unregisterReceiver, whether or not processPayment has run.
        RxBus.get().register(this);
    }

    @Override
    public void processPayment(Context context, ConfirmRequestBean confirmRequestBean) {
        this.confirmRequestBean = confirmRequestBean;
        this.context = context;
        // Utils is rebuilt on every call, so its dialogs use the context passed most recently.
        this.objUtils = new Utils(context);
        processPaymentStripe();
    }

    private void processPaymentStripe() {
        if (isToShowCardPickDialog) {
            showPickCardDialog();
            isToShowCardPickDialog = false;
        } else {
            // "2" is the same value that is sent as the "type" extra to CardListActivity and as
            // the payment type in the request; any other stored type sends the user back to the
            // picker.
            if (objSessionManager.getStringDetail(objConstant.KEY_PAYMENTTYPE).equalsIgnoreCase("2")) {
                payWithStripe();
            } else {
                showPickCardDialog();
            }
        }
    }

    private void showPickCardDialog() {

        // The dialog cannot be cancelled, so its OK button is the only way out, and it always
        // leads to the card list.
        new AlertDialog.Builder(context)
                .setTitle(context.getString(R.string.lbl_alert_name))
                .setIcon(context.getResources().getDrawable(R.mipmap.ic_launcher))
                .setMessage(context.getString(R.string.msg_choose_card))
                .setPositiveButton(context.getString(R.string.lbl_ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        Intent intent = new Intent(context, CardListActivity.class);
                        // The extras "type" = "2" and the due-payment flag go to CardListActivity;
                        // this class only reads the session afterwards, when a later due-payment
                        // event re-enters processPaymentStripe.
                        intent.putExtra("type", "2");
                        intent.putExtra(Constant.INTENT_IS_FROM_DUE_PAYMENT, true);
                        context.startActivity(intent);
                    }
                })
                .setCancelable(false)
                .create()
                .show();
    }

    private void payWithStripe() {
        // The organization key and the stored customer and card ids are trimmed; the amount and
        // request id are taken from the confirm request unchanged.
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put(objConstant.KEY_USER_ORGANIZATION_KEY, objSessionManager.getStringDetail(objConstant.KEY_ORGANIZATION).trim());
        hashMap.put(objConstant.KEY_AMOUNT, confirmRequestBean.getAmount());
        hashMap.put(objConstant.KEY_PAYMENT_TYPE, "2");
        hashMap.put(objConstant.KEY_REQUEST_ID, confirmRequestBean.getRequestId());
        hashMap.put(objConstant.KEY_STRIPE_CUST_ID,
                objSessionManager.getStringDetail(objConstant.KEY_CUSTOMER_ID).trim());
        hashMap.put(objConstant.KEY_STRIPE_CARD_ID,
                objSessionManager.getStringDetail(objConstant.KEY_CARD_ID).trim());
        {
            // An indeterminate dialog that cannot be cancelled blocks input until onResponse or
            // onFailure dismisses it.
            progressDialog = new ProgressDialog(context);
            progressDialog.setTitle(context.getString(R.string.lbl_alert_name));
            progressDialog.setIcon(context.getResources().getDrawable(R.mipmap.ic_launcher));
            progressDialog.setMessage(context.getString(R.string.lbl_loading));
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        ApiHandler.getApiService(context).adjustPayment(hashMap).enqueue(new Callback<ResponseBean>() {
            @Override
            public void onResponse(Call<ResponseBean> call, Response<ResponseBean> response) {
                progressDialog.dismiss();
                // Only 200 and 401 are handled; any other HTTP code just closes the progress
                // dialog and shows nothing.
                switch (response.code()) {
                    case 200:
                        if (response != null && response.body() != null) {
                            LogUtil.e(TAG + response.body().toString());
                            // Status "1" broadcasts the cleared-amount event, "3" or "4" go to
                            // setAlertMessage with the session manager, and any other status shows
                            // the server message in an OK dialog.
                            if (response.body().getResponseStatus().equals("1")) {
                                RxBus.get().post("message_due_amount_cleared", true);
                            } else if (response.body().getResponseStatus().equals("3") ||
                                    response.body().getResponseStatus().equals("4")) {
                                objUtils.setAlertMessage(response.body().getMessage(), context, objSessionManager);
                            } else {
                                // The cast requires processPayment to have been given an Activity
                                // context; the dialog is skipped when that activity is already
                                // finishing, so it is never attached to a closing window.
                                if (!((Activity)context).isFinishing()) {
                                    objUtils.showOk(response.body().getMessage());
                                }
                            }
                        }
                        break;
                    case 401:
                        objUtils.setAlertMessage(response.message(), context, objSessionManager);
                        break;
                }
            }

            @Override
            public void onFailure(Call<ResponseBean> call, Throwable t) {
                LogUtil.e(TAG + t.getCause());
                progressDialog.dismiss();
                // When checkCause accepts the throwable, the whole request is rebuilt from the
                // current session values and sent again with a new progress dialog.
                if (objUtils.checkCause(t))
                    payWithStripe();
            }
        });
    }

    /**
     * Each event runs the decision in processPaymentStripe again; the Boolean payload is ignored.
     */
    @Subscribe(tags = {@Tag("message_process_due_payment")})
    public void processEvent(Boolean mess) {
        processPaymentStripe();
    }

    @Override
    public void unregisterReceiver() {
        RxBus.get().unregister(this);
    }
}

/*
 * Runs a due-amount card payment through the server's adjustPayment endpoint. processPayment
 * stores the context, request and Utils, then enters processPaymentBrainTree. The first time, that
 * method shows a dialog leading to CardListActivity. Later "message_process_due_payment" events on
 * RxBus re-enter the same method. If the session payment type is then "2", it posts the request
 * with the saved card id. A response status of "1" is broadcast as "message_due_amount_cleared".
 * The instance stays subscribed from construction until unregisterReceiver.
 */
package com.bravenix.paymentgatewayimpl;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;

import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.bravenix.R;
import com.bravenix.SpaxiApp;
import com.bravenix.payment2.PaymentHandler;
import com.bravenix.apihandler.ApiHandler;
import com.bravenix.bean.ConfirmRequestBean;
import com.bravenix.bean.ResponseBean;
import com.bravenix.communicator.RxBus;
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

public class BrainTree implements PaymentHandler {

    private String TAG = BrainTree.class.getSimpleName();
    private Utils objUtils;
    private Context context;
    private ConfirmRequestBean confirmRequestBean;
    private ProgressDialog progressDialog;
    /**
     * Starts true and is cleared on the first pass through processPaymentBrainTree. This forces
     * one card choice per instance, even when the session already holds payment type "2".
     */
    private boolean isToShowCardPickDialog = true;

    private SessionManager objSessionManager = SpaxiApp.getApp().getSessionManager();
    private Constant objConstant = SpaxiApp.getApp().getConstant();


    /**
     * Registering here means processEvent can receive events as soon as the factory creates the
     * object, before processPayment has set the context.
     */
    public BrainTree() {
        RxBus.get().register(this);
    }


    /**
     * This method creates an object to keep calling Web APIs and delivery response to the callback method.
     */
    private void payWithBrainTree() {

        // The request carries the organization key, amount, request id, a fixed payment type "2"
        // and the card id. The trimmed organization key and card id come from the session, not
        // from the confirm bean.
        Map<String, String> objMap = new HashMap<>();
        objMap.put(objConstant.KEY_USER_ORGANIZATION_KEY, objSessionManager.getStringDetail(objConstant.KEY_ORGANIZATION).trim());
        objMap.put(objConstant.KEY_AMOUNT, confirmRequestBean.getAmount());
        objMap.put(objConstant.KEY_PAYMENT_TYPE, "2");
        objMap.put(objConstant.KEY_REQUEST_ID, confirmRequestBean.getRequestId());
        objMap.put("card_id", objSessionManager.getStringDetail(objConstant.KEY_CARD_ID).trim());
        // The dialog is not cancelable, so the screen stays blocked until onResponse or onFailure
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
                // Only codes 200 and 401 get any handling; any other HTTP code just closes the
                // progress dialog silently.
                if (response.code() == 200) {
                    if (response == null || response.body() == null) {
                        return;
                    }
                    LogUtil.e(TAG + response.body().toString());
                    // Status "1" broadcasts success, and "3" or "4" go to setAlertMessage together
                    // with the session manager. Any other status shows the server message in an OK
                    // dialog, but only while the activity is not finishing. This cast requires the
                    // context to be an Activity.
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
                // checkCause decides whether to retry. Each retry rebuilds the map and opens a new
                // progress dialog, and this repeats for as long as failures pass checkCause.
                if (objUtils.checkCause(t)) {
                    payWithBrainTree();
                }
            }
        });
    }


    /**
     * The Boolean payload is ignored; receiving this tag is what triggers the next step.
     */
    @Subscribe(tags = @Tag("message_process_due_payment"))
    public void processEvent(Boolean isProcess) {
        processPaymentBrainTree();
    }

    /**
     * Example: the first call shows the card dialog and clears the flag. An event arriving after a
     * card was chosen, with session payment type "2", then pays. With any other type, the dialog
     * is shown again.
     */
    private void processPaymentBrainTree() {
        if (isToShowCardPickDialog) {
            showPickCardDialog();
            isToShowCardPickDialog = false;
        } else {
            if (objSessionManager.getStringDetail(objConstant.KEY_PAYMENTTYPE).equalsIgnoreCase("2")) {
                payWithBrainTree();
            } else {
                showPickCardDialog();
            }
        }

    }

    /**
     * OK is the only way out of this dialog. It opens the card list with type "2" and the
     * due-payment flag, and this flow depends on that screen leading back to this handler through
     * the RxBus event.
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


    /**
     * The context, request and Utils are only set here, so the event path relies on this call
     * having happened first.
     */
    @Override
    public void processPayment(Context context, ConfirmRequestBean confirmData) {
        this.confirmRequestBean = confirmData;
        this.context = context;
        this.objUtils = new Utils(context);
        processPaymentBrainTree();
    }

    @Override
    public void unregisterReceiver() {
        RxBus.get().unregister(this);
    }
}

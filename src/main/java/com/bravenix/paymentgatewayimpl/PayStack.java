/*
 * Settles a due amount with a saved card by sending the card id and request details to the
 * server's adjust-payment call. The user picks the card first in CardListActivity. Each instance
 * registers on RxBus when it is built. Both processPayment and each "message_process_due_payment"
 * event run processPaymentPayStack. The first run always shows the card-pick dialog. Later runs
 * pay directly when the stored payment type is "2" and show the dialog again otherwise. A status
 * "1" reply posts "message_due_amount_cleared" with true. Events rely on processPayment having
 * already set the context, bean and Utils.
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

/**
 * <h1>PayStack</h1>
 * <p>This class is for process paystack payment gateway</p>
 */
public class PayStack implements PaymentHandler
{

    /**
     * Context passed to processPayment. It is used for dialogs, strings and starting activities,
     * and it is cast to Activity before isFinishing is checked.
     */
    private Context context;
    private ConfirmRequestBean confirmRequestBean;
    private String TAG = PayStack.class.getSimpleName();
    private Utils objUtils;
    private ProgressDialog progressDialog;
    /**
     * Stays true only until the first processPaymentPayStack run. That run shows the card-pick
     * dialog whatever payment type is stored, then clears this flag.
     */
    private boolean isToShowCardPickDialog = true;
    private SessionManager objSessionManager = SpaxiApp.getApp().getSessionManager();
    private Constant objConstant = SpaxiApp.getApp().getConstant();


    public PayStack()
    {
        // Registering in the constructor lets processEvent receive bus events from creation on.
        // Only unregisterReceiver removes the registration.
        RxBus.get().register(this);
    }

    /**
     * <h>payWithPayStack</h>
     * <p>this method for paystack payment with the selected card</p>
     */
    private void payWithPayStack()
    {

        // Request body: the trimmed organization key, the bean's amount and request id, a fixed
        // payment type "2", and the trimmed card id read from the session.
        Map<String, String> mapParam = new HashMap<>();
        mapParam.put(objConstant.KEY_USER_ORGANIZATION_KEY, objSessionManager.getStringDetail(objConstant.KEY_ORGANIZATION).trim());
        mapParam.put(objConstant.KEY_AMOUNT, confirmRequestBean.getAmount());
        mapParam.put(objConstant.KEY_PAYMENT_TYPE, "2");
        mapParam.put(objConstant.KEY_REQUEST_ID, confirmRequestBean.getRequestId());
        mapParam.put("card_id", objSessionManager.getStringDetail(objConstant.KEY_CARD_ID).trim());

        // Showing loader with”Loading” message , for server delay .
        progressDialog = new ProgressDialog(context);
        progressDialog.setTitle(context.getString(R.string.lbl_alert_name));
        progressDialog.setIcon(context.getResources().getDrawable(R.mipmap.ic_launcher));
        progressDialog.setMessage(context.getString(R.string.lbl_loading));
        progressDialog.setIndeterminate(true);
        // The loader cannot be cancelled by the user. It is dismissed only in onResponse or
        // onFailure.
        progressDialog.setCancelable(false);
        progressDialog.show();

        ApiHandler.getApiService(context).adjustPayment(mapParam).enqueue(new Callback<ResponseBean>()
        {
            @Override
            public void onResponse(Call<ResponseBean> call, Response<ResponseBean> response)
            {
                progressDialog.dismiss();
                // Only codes 200 and 401 are handled. Any other code just dismisses the loader.
                if (response.code() == 200)
                {
                    if (null != response && null != response.body())
                    {
                        LogUtil.e(TAG + response.body().toString());
                        // Status "1" posts true on "message_due_amount_cleared". Status "3" or "4"
                        // goes to setAlertMessage with the session manager. Any other status shows
                        // the server message in an OK dialog.
                        if (response.body().getResponseStatus().equals("1"))
                        {
                            RxBus.get().post("message_due_amount_cleared", true);
                        }
                        else
                        {
                            if (response.body().getResponseStatus().equals("3") || response.body().getResponseStatus().equals("4"))
                            {
                                objUtils.setAlertMessage(response.body().getMessage(), context, objSessionManager);
                            }
                            else
                            {
                                // This cast requires the context to be an Activity. The message is
                                // skipped while that Activity is finishing.
                                if (((Activity) context).isFinishing() == false)
                                {
                                    objUtils.showOk(response.body().getMessage());
                                }
                            }
                        }
                    }
                }
                else if (response.code() == 401)
                {
                    objUtils.setAlertMessage(response.message(), context, objSessionManager);
                }
            }

            @Override
            public void onFailure(Call<ResponseBean> call, Throwable t)
            {
                // The loader is dismissed on failure; a retry shows a new one.
                progressDialog.dismiss();
                LogUtil.e(TAG + t.getCause());
                // When checkCause returns true, the whole request is sent again with a new loader.
                // Otherwise the failure is only logged.
                if (objUtils.checkCause(t))
                {
                    payWithPayStack();
                }
            }
        });
    }

    /**
     * <h2>processPaymentPayStack</h2>
     * <p>
     * processPaymentPayStack for paystack pay payment gateway
     * </p>
     */
    private void processPaymentPayStack()
    {
        // Example: the first call shows the dialog and sets the flag to false. A later event with
        // stored type "2" calls payWithPayStack; any other type shows the dialog again.
        if (isToShowCardPickDialog == true)
        {
            showPickCardDialog();
            isToShowCardPickDialog = false;
        }
        else
        {
            // Compared ignoring case against the payment type saved in the session.
            if (objSessionManager.getStringDetail(objConstant.KEY_PAYMENTTYPE).equalsIgnoreCase("2"))
            {
                payWithPayStack();
            }
            else
            {
                showPickCardDialog();
            }
        }
    }


    private void showPickCardDialog()
    {
        new AlertDialog.Builder(context)
                .setTitle(context.getString(R.string.lbl_alert_name))
                .setIcon(context.getResources().getDrawable(R.mipmap.ic_launcher))
                .setMessage(context.getString(R.string.msg_choose_card))
                .setPositiveButton(context.getString(R.string.lbl_ok), new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        dialog.dismiss();
                        Intent objIntent = new Intent(context, CardListActivity.class);
                        // Passes type "2" and a due-payment flag of true to CardListActivity.
                        objIntent.putExtra("type", "2");
                        objIntent.putExtra(Constant.INTENT_IS_FROM_DUE_PAYMENT, true);
                        context.startActivity(objIntent);
                    }
                })
                .setCancelable(false)
                .create().show();
    }

    /**
     * Runs on every event with this tag. The posted Boolean is ignored.
     */
    @Subscribe(tags = {@Tag("message_process_due_payment")})
    public void processEvent(Boolean isToMakeCardPayment)
    {
        processPaymentPayStack();
    }

    @Override
    public void processPayment(Context context, ConfirmRequestBean confirmRequestBean)
    {
        this.confirmRequestBean = confirmRequestBean;
        this.context = context;
        objUtils = new Utils(context);
        processPaymentPayStack();
    }

    @Override
    public void unregisterReceiver()
    {
        // Removes the registration made in the constructor. After this, no more due-payment events
        // reach this instance.
        RxBus.get().unregister(this);
    }


}

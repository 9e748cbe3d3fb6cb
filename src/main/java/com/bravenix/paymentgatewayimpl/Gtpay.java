/*
 * Hands GTPay payment to the Gtpaywebview screen, passing the customer id, customer name, amount
 * and request id as extras. The handler registers on RxBus inside processPayment, so
 * "message_payment" is only received after that call. That result is then relayed to the
 * due-payment listeners.
 */
package com.bravenix.paymentgatewayimpl;

import android.content.Context;
import android.content.Intent;

import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.bravenix.SpaxiApp;
import com.bravenix.payment2.PaymentHandler;
import com.bravenix.bean.ConfirmRequestBean;
import com.bravenix.communicator.RxBus;
import com.bravenix.paymentgatewayimpl.webredirection.Gtpaywebview;
import com.bravenix.utils.Constant;
import com.bravenix.utils.SessionManager;
import com.bravenix.utils.Utils;

public class Gtpay implements PaymentHandler{


    private String TAG = Gtpay.class.getSimpleName();

    private Utils objUtils;
    private Context context;
    private ConfirmRequestBean confirmRequestBean;
    private SessionManager objSessionManager=SpaxiApp.getApp().getSessionManager();
    private Constant constant=SpaxiApp.getApp().getConstant();

    public void payWithGtpay(){
        Intent intent=new Intent(context,Gtpaywebview.class);
        intent.putExtra(constant.KEY_GTPAY_CUST_ID,confirmRequestBean.getGtpaycustid());
        intent.putExtra(constant.KEY_GTPAY_CUST_NAME,confirmRequestBean.getGtpaycustname());
        intent.putExtra(constant.KEY_GTPAY_TRANX_AMT,confirmRequestBean.getAmount());
        // The request id travels as the echo-data extra, linking the web payment back to this
        // request.
        intent.putExtra(constant.KEY_GTPAY_ECHO_DATA,confirmRequestBean.getRequestId());
        context.startActivity(intent);
    }

    @Subscribe(tags = @Tag("message_payment"))
    public void paymentSucceed(Boolean isPaymentSucceed) {
        // The received flag is forwarded unchanged, so a false result is posted on
        // "message_due_amount_cleared" as well as a true one.
        RxBus.get().post("message_due_amount_cleared", isPaymentSucceed);
    }



    @Override
    public void processPayment(Context context, ConfirmRequestBean confirmData) {
        this.confirmRequestBean = confirmData;
        this.context = context;
        this.objUtils = new Utils(context);
        // Registration happens on each processPayment call, so unregisterReceiver must follow
        // before the same instance could be reused.
        RxBus.get().register(this);
        payWithGtpay();
    }

    @Override
    public void unregisterReceiver() {
        RxBus.get().unregister(this);
    }
}

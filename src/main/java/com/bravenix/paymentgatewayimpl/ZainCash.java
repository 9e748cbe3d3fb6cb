/*
 * Sends payment to a web page and relays its result. processPayment saves the request, registers
 * on RxBus and opens PaymentWebView with the request's transaction URL. A "message_payment" event
 * carrying true is re-posted as "message_due_amount_cleared", and false or null is ignored.
 * Registration happens on each processPayment call, so unregisterReceiver must follow each use.
 */
package com.bravenix.paymentgatewayimpl;

import android.content.Context;
import android.content.Intent;

import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.bravenix.SpaxiApp;
import com.bravenix.bean.ConfirmRequestBean;
import com.bravenix.communicator.RxBus;
import com.bravenix.payment.PaymentWebView;
import com.bravenix.payment2.PaymentHandler;
import com.bravenix.utils.Constant;
import com.bravenix.utils.SessionManager;

public class ZainCash implements PaymentHandler {

    private ConfirmRequestBean confirmRequestBean;
    private String TAG = ZainCash.class.getSimpleName();
    private Context context;
    private SessionManager objSessionManager;
    private Constant constant;


    public ZainCash() {
        objSessionManager = SpaxiApp.getApp().getSessionManager();
        constant = SpaxiApp.getApp().getConstant();
    }

    @Override
    public void processPayment(Context context, ConfirmRequestBean confirmRequestBean) {
        this.confirmRequestBean = confirmRequestBean;
        this.context = context;
        // Registration happens before the web screen starts, so paymentSucceed is already
        // subscribed when that screen posts its result.
        RxBus.get().register(this);
        payWithZainCash();
    }

    public void payWithZainCash() {
        Intent intent = new Intent(context, PaymentWebView.class);
        intent.putExtra(constant.INTENT_EXTRAS, confirmRequestBean.getPaymentTransactionUrl());
        context.startActivity(intent);
    }

    @Subscribe(tags = {@Tag("message_payment")})
    public void paymentSucceed(Boolean success) {
        // Boolean.TRUE.equals accepts a null payload without unboxing it, and treats null as not
        // paid.
        if (Boolean.TRUE.equals(success)) {
            RxBus.get().post("message_due_amount_cleared", true);
        }
    }

    @Override
    public void unregisterReceiver() {
        RxBus.get().unregister(this);
    }
}

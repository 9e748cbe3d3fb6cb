/*
 * Hands a due payment to the PaypalWebView screen and relays the result it posts back.
 * processPayment stores the context and bean, registers on RxBus, then starts the screen with
 * currency, amount and request id as extras. paymentSucceed forwards the Boolean from
 * "message_payment" unchanged on "message_due_amount_cleared", so a false result is passed on too.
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
import com.bravenix.paymentgatewayimpl.webredirection.PaypalWebView;
import com.bravenix.utils.Constant;
import com.bravenix.utils.SessionManager;
import com.bravenix.utils.Utils;

/**
 * <h1>paypal</h1>
 * <p>This class is for process paypal payment gateway</p>
 */
public class Paypal implements PaymentHandler
{
    private Context context;
    private String TAG = Paypal.class.getSimpleName();
    private ConfirmRequestBean confirmRequestBean;
    private Utils objUtils;
    private SessionManager objSessionManager = SpaxiApp.getApp().getSessionManager();
    private Constant constant = SpaxiApp.getApp().getConstant();

    /**
     * <h>payWithPaypal</h>
     * <p>this method for paypal pay payment</p>
     */
    public void payWithPaypal()
    {
        Intent objIntent = new Intent(context, PaypalWebView.class);
        objIntent.putExtra(constant.KEY_TRANSACTION_CURRENCY, confirmRequestBean.getTransactionCurrency());
        objIntent.putExtra(constant.KEY_TRANSACTION_AMOUNT, confirmRequestBean.getAmount());
        objIntent.putExtra(constant.KEY_REQUEST_ID, confirmRequestBean.getRequestId());
        context.startActivity(objIntent);
    }

    /**
     * <h>Get Payment status from Pay web page</h>
     * <p>this method for paypal pay payment</p>
     * @param isPaid is status
     */
    @Subscribe(tags = {@Tag("message_payment")})
    public void paymentSucceed(Boolean isPaid)
    {
        // Reposts the received value as it is, without checking it.
        RxBus.get().post("message_due_amount_cleared", isPaid);

    }

    @Override
    public void processPayment(Context context, ConfirmRequestBean confirmRequestBean)
    {
        this.confirmRequestBean = confirmRequestBean;
        this.context = context;
        this.objUtils = new Utils(context);
        // Registration happens before the screen starts, so a result posted from it reaches
        // paymentSucceed. A second processPayment call registers the same instance again.
        RxBus.get().register(this);
        payWithPaypal();
    }

    @Override
    public void unregisterReceiver()
    {
        RxBus.get().unregister(this);
    }
}

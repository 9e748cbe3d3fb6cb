/*
 * Handles cash: processPayment stores the request and context, then immediately posts true on
 * "message_due_amount_cleared" without any network call. The object is registered on RxBus from
 * construction until unregisterReceiver, although no subscriber method is shown here.
 */
package com.bravenix.paymentgatewayimpl;

import android.content.Context;

import com.bravenix.payment2.PaymentHandler;
import com.bravenix.bean.ConfirmRequestBean;
import com.bravenix.communicator.RxBus;

public class Cash implements PaymentHandler {

    private String TAG = Cash.class.getSimpleName();
    private Context context;
    private ConfirmRequestBean confirmRequestBean;


    public Cash() {
        RxBus.get().register(this);
    }


    private void processPaymentCash() {
        RxBus.get().post("message_due_amount_cleared", true);
    }

    @Override
    public void processPayment(Context context, ConfirmRequestBean confirmData) {
        this.confirmRequestBean = confirmData;
        this.context = context;
        processPaymentCash();
    }

    @Override
    public void unregisterReceiver() {
        RxBus.get().unregister(this);
    }
}

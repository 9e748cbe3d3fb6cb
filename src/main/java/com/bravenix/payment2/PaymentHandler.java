/*
 * Contract for processing a payment from a confirm request and for unregistering a receiver.
 */
package com.bravenix.payment2;

import android.content.Context;

import com.bravenix.bean.ConfirmRequestBean;

public interface PaymentHandler {
    void processPayment(Context context, ConfirmRequestBean confirmRequestBean);

    void unregisterReceiver();
}

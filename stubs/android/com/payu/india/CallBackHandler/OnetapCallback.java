// Stand-in for PayU's SDK (a payment gateway): the registered one-click hash listener.
package com.payu.india.CallBackHandler;

import com.payu.india.Interfaces.OneClickPaymentListener;

public class OnetapCallback {
    private static OneClickPaymentListener oneTapCallback;

    public static synchronized void setOneTapCallback(OneClickPaymentListener listener) {
        oneTapCallback = listener;
    }

    public static synchronized OneClickPaymentListener getOneTapCallback() {
        return oneTapCallback;
    }
}

// Stand-in for Paytm's payment gateway SDK: every transaction answers TXN_FAILURE unless a test sets paid.
package com.paytm.pgsdk;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.Map;

public class PaytmPGService {
    public static boolean paid;
    private PaytmOrder order;

    private PaytmPGService() {
    }

    public static PaytmPGService getProductionService() {
        return new PaytmPGService();
    }

    public static PaytmPGService getStagingService() {
        return new PaytmPGService();
    }

    public void initialize(PaytmOrder order, PaytmClientCertificate certificate) {
        this.order = order;
    }

    public void startPaymentTransaction(Context context, boolean hideHeader, boolean sendAllChecksumResponseParamsToPG, final PaytmPaymentTransactionCallback callback) {
        // Opens no payment screen and ignores the context and both flags; the real SDK starts its
        // own payment activity, while this posts a made-up reply to the callback.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (order == null) {
                callback.someUIErrorOccurred("Order not initialized");
                return;
            }
            Map<String, String> params = order.getRequestParamMap();
            Bundle response = new Bundle();
            response.putString("MID", params.get("MID"));
            response.putString("ORDERID", params.get("ORDER_ID"));
            response.putString("TXNAMOUNT", params.get("TXN_AMOUNT"));
            response.putString("CURRENCY", "INR");
            if (paid) {
                response.putString("TXNID", Long.toString(System.currentTimeMillis()));
                response.putString("STATUS", "TXN_SUCCESS");
                response.putString("RESPCODE", "01");
                response.putString("RESPMSG", "Txn Success");
            } else {
                response.putString("STATUS", "TXN_FAILURE");
                response.putString("RESPCODE", "227");
                response.putString("RESPMSG", "Your payment has been declined by your bank.");
            }
            callback.onTransactionResponse(response);
        });
    }
}

// Stand-in for PayU's SDK (a payment gateway): holds the context the SDK works in.
package com.payu.india.Payu;

import android.content.Context;

public class Payu {
    private static Payu instance;
    private final Context context;

    private Payu(Context context) {
        this.context = context;
    }

    public static synchronized Payu setInstance(Context context) {
        instance = new Payu(context);
        return instance;
    }
}

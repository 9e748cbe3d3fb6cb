// Stand-in for the Paystack SDK (a payment gateway): every charge is declined (onError) unless a test sets paid.
package co.paystack.android;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import co.paystack.android.model.Charge;

import java.util.UUID;

public final class PaystackSdk {
    public static boolean paid;
    private static Context applicationContext;

    private PaystackSdk() {
    }

    public static void initialize(Context context) {
        applicationContext = context.getApplicationContext();
    }

    /**
     * Unlike the real SDK, the activity and the charge are ignored and nothing is sent; only the
     * paid flag decides.
     */
    public static void chargeCard(Activity activity, Charge charge, final Paystack.TransactionCallback callback) {
        final Transaction transaction = new Transaction(UUID.randomUUID().toString().replace("-", "").substring(0, 15));
        new Handler(Looper.getMainLooper()).post(() -> {
            if (applicationContext == null) callback.onError(new IllegalStateException("Paystack SDK has not been initialized"), transaction);
            else if (paid) callback.onSuccess(transaction);
            else callback.onError(new Exception("Declined"), transaction);
        });
    }
}

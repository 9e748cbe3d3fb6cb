// Stand-in for PayU's payment screen (a payment gateway): answers at once with a declined payment
// ("payu_response" JSON, status "failure") unless a test sets paid.
package com.payu.payuui.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.payu.india.Model.PaymentParams;

import org.json.JSONException;
import org.json.JSONObject;

public class PayUBaseActivity extends Activity {
    public static boolean paid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PaymentParams params = (PaymentParams) getIntent().getSerializableExtra("payment_params");
        JSONObject response = new JSONObject();
        try {
            response.put("status", paid ? "success" : "failure");
            response.put("error_Message", paid ? "No Error" : "Transaction declined");
            if (params != null) response.put("txnid", params.getTxnId()).put("amount", params.getAmount()).put("productinfo", params.getProductInfo());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        setResult(paid ? RESULT_OK : RESULT_CANCELED, new Intent().putExtra("payu_response", response.toString()));
        finish();
    }
}

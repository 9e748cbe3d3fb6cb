/*
 * Pays by placing a phone call. processPayment shows a confirmation dialog, and its OK button
 * checks the CALL_PHONE permission, requesting it through RunTimePermission if it is missing. Once
 * the permission is granted, selectCall dials a number built from a fixed prefix and the rounded
 * amount. It then posts true on "message_due_amount_cleared" straight after starting the call,
 * without waiting for any result. The instance is registered on RxBus from construction until
 * unregisterReceiver.
 */
package com.bravenix.paymentgatewayimpl;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;

import com.bravenix.R;
import com.bravenix.SpaxiApp;
import com.bravenix.payment2.PaymentHandler;
import com.bravenix.bean.ConfirmRequestBean;
import com.bravenix.communicator.RxBus;
import com.bravenix.utils.Constant;
import com.bravenix.utils.RunTimePermission;
import com.bravenix.utils.SessionManager;
import com.bravenix.utils.Utils;

import java.util.Locale;

public class Mcash implements PaymentHandler {

    private String TAG = Mcash.class.getSimpleName();
    /**
     * Request code 99 is passed to requestPermissions when the user retries from the snackbar.
     */
    private int REQUEST_CALL=99;
    private Utils objUtils;
    private Context context;
    private ProgressDialog progressDialog;
    private ConfirmRequestBean confirmRequestBean;

    private SessionManager objSessionManager=SpaxiApp.getApp().getSessionManager();
    private Constant objConstant=SpaxiApp.getApp().getConstant();

    public Mcash() {
        RxBus.get().register(this);
    }


    private void payWithMcash() {

        // If the permission is already granted, the call starts directly. Otherwise the outcome
        // arrives through the callback below.
        if(ActivityCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE)!= PackageManager.PERMISSION_GRANTED) {
            new RunTimePermission(((Activity) context)).requestPermission(new String[]{
                    Manifest.permission.CALL_PHONE}, new RunTimePermission.PermissionCallback() {
                @Override
                public void permissionGranted() {
                    selectCall();
                }

                @Override
                public void permissionDenied() {
                    // A true rationale result gives an indefinite snackbar whose OK re-requests
                    // the permission. False, as after a permanent denial, shows a short snackbar
                    // plus the settings dialog from Utils. Both snackbars need the activity layout
                    // to contain llMain.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(((Activity)context),
                            Manifest.permission.CALL_PHONE)) {
                        Snackbar.make((((Activity) context).findViewById(com.streetcar.rider.R.id.llMain)), context.getString(R.string.msg_storage_access_require),
                                Snackbar.LENGTH_INDEFINITE)
                                .setAction(context.getResources().getString(R.string.lbl_ok), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        ActivityCompat.requestPermissions(((Activity)context),
                                                new String[]{Manifest.permission.CALL_PHONE},
                                                REQUEST_CALL);
                                    }
                                }).show();
                    } else {
                        Snackbar.make((((Activity) context).findViewById(com.streetcar.rider.R.id.llMain)), context.getString(R.string.msg_permission_not_requesting_storage)
                                , Snackbar.LENGTH_SHORT).show();
                        objUtils.getSettingDialog(context).show();
                    }
                }
            });
        }
        else{
            selectCall();
        }
    }


    private void processPaymentMcash() {
        showMcashMessage();
    }

    /**
     * The lint warning is suppressed because both paths that reach this method have the permission
     * granted.
     */
    @SuppressLint("MissingPermission")
    private void selectCall(){

        Intent intent = new Intent(Intent.ACTION_CALL);

        StringBuilder stringBuilder = new StringBuilder();

        stringBuilder.append("*402*");
        stringBuilder.append("MERCHANT_CODE");
        stringBuilder.append("*");
        // The amount must parse as a double, or NumberFormatException is thrown. %.0f rounds half
        // up, so "120.5" becomes "121" and "120.4" becomes "120". Locale.ENGLISH keeps the digits
        // ASCII.
        stringBuilder.append(String.format(Locale.ENGLISH, "%.0f",Double.parseDouble(confirmRequestBean.getAmount())));

        Log.e("number", stringBuilder.toString());

        // The "#" is encoded as "%23" because a raw "#" in a tel URI would be read as a fragment
        // and dropped from the dialled string.
        intent.setData(Uri.parse("tel:" + stringBuilder.toString() + Uri.encode("#")));

        context.startActivity(intent);

        // Posted as soon as the dialer activity is started, so success is reported whether or not
        // the call completes.
        RxBus.get().post("message_due_amount_cleared", true);
    }

    /**
     * The dialog is not cancelable and has only an OK button, so the only way forward is the
     * permission and call path.
     */
    private void showMcashMessage() {
        new AlertDialog.Builder(context)
                .setTitle(context.getString(R.string.lbl_alert_name))
                .setIcon(context.getResources().getDrawable(R.mipmap.ic_launcher))
                .setMessage(context.getString(R.string.msg_choose_card))
                .setPositiveButton(context.getString(R.string.lbl_ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        payWithMcash();
                    }
                })
                .setCancelable(false)
                .create()
                .show();
    }

    @Override
    public void processPayment(Context context, ConfirmRequestBean confirmData) {
        this.confirmRequestBean = confirmData;
        this.context = context;
        this.objUtils = new Utils(context);
        processPaymentMcash();
    }

    @Override
    public void unregisterReceiver() {
        RxBus.get().unregister(this);
    }
}

/*
 * Handles incoming GCM push messages by branching on the push-type string in the data bundle.
 * Depending on the type, a branch stores the push type, request id and driver user id in
 * SessionManager, posts a system notification through Utils.sendNotification, and forwards the
 * payload in-app. In-app forwarding uses LocalBroadcastManager broadcasts, RxBus posts, or starts
 * HomeActivity, InvoiceActivity or TransDialogActivity. Several branches write the session and
 * post the notification first, and only then check the stored login flag, so only the in-app step
 * depends on the user being logged in. The whole dispatch runs inside one try block, so a
 * malformed bundle stops at the failing step and keeps any writes already made.
 */
package com.bravenix.gcm;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.google.android.gms.gcm.GcmListenerService;
import com.bravenix.HomeActivity;
import com.bravenix.communicator.RxBus;
import com.bravenix.invoice.InvoiceActivity;
import com.bravenix.utils.Constant;
import com.bravenix.utils.LogUtil;
import com.bravenix.utils.SessionManager;
import com.bravenix.utils.TransDialogActivity;
import com.bravenix.utils.Utils;

import org.json.JSONObject;

public class MyGcmListenerService extends GcmListenerService {

    private final String TAG = MyGcmListenerService.class.getSimpleName();

    /**
     * Called when message is received.
     *
     * @param from SenderID of the sender.
     * @param data Data bundle containing message data as key/value pairs. For Set of keys use
     *             data.keySet().
     */
    @Override
    public void onMessageReceived(String from, Bundle data) {

        // The superclass handler runs before any dispatch; everything below works only on the
        // given bundle.
        super.onMessageReceived(from, data);
        // Fresh helpers are built for each message, so nothing carries over between calls except
        // what SessionManager persists.
        Utils objUtils = new Utils(this);
        Constant constant = new Constant();
        SessionManager objSessionManager = new SessionManager(this);

        // Any exception below, such as a NullPointerException from trim() on a key the bundle
        // lacks, lands in the catch at the end and ends handling of this message.
        try {
            LogUtil.d("MyGcmListenerServiceNotification Data " + data);
            // A bundle without a push type is dropped with no session write and no notification.
            if (!data.containsKey(constant.KEY_PUSH_TYPE)) {
                return;
            }
                if (constant.KEY_ARRIVED_PROCESS.equals(data.getString(constant.KEY_PUSH_TYPE)))
                {
                    // Arrival: the trimmed type and both ids are stored and the notification
                    // posted before the login check, so they exist even for a logged-out user.
                    objSessionManager.setStringDetail(constant.KEY_PUSH_TYPE, data.getString(constant.KEY_PUSH_TYPE).trim());
                    objSessionManager.setStringDetail(constant.KEY_REQUESTID, data.getString(constant.KEY_REQUEST_ID).trim());
                    objSessionManager.setStringDetail(constant.KEY_DRIVERUSERID, data.getString(constant.KEY_DRIVER_USER_ID).trim());
                    objUtils.sendNotification(9,data.getString(constant.KEY_RESPONSE_MESSAGE));
                    // Any stored login value other than 1 skips the in-app broadcast.
                    if (objSessionManager.getIntDetail(constant.KEY_LOGIN) != 1) {
                        return;
                    }
                    Intent objIntent = new Intent();
                    objIntent.setAction(constant.KEY_ARRIVING);
                    objIntent.putExtra(constant.KEY_REQUESTID, data.getString(constant.KEY_REQUEST_ID).trim());
                    objIntent.putExtra(constant.KEY_DRIVERUSERID, data.getString(constant.KEY_DRIVER_USER_ID).trim());
                    objIntent.putExtra(constant.KEY_MESSAGE, data.getString(constant.KEY_RESPONSE_MESSAGE));

                    // Only receivers registered in this process for the KEY_ARRIVING action get
                    // this broadcast.
                    LocalBroadcastManager.getInstance(getApplication()).sendBroadcast(objIntent);




                } else if (constant.KEY_TRIP_STARTED.equals(data.getString(constant.KEY_PUSH_TYPE))) {
                    // Only the push type is stored here, and the message is trimmed before
                    // notifying, so a missing response message throws and the broadcast never
                    // happens.
                    objSessionManager.setStringDetail(constant.KEY_PUSH_TYPE, data.getString(constant.KEY_PUSH_TYPE).trim());
                    objUtils.sendNotification(9, data.getString(constant.KEY_RESPONSE_MESSAGE).trim());
                    if (objSessionManager.getIntDetail(constant.KEY_LOGIN) != 1) {
                        return;
                    }
                    Intent objIntent = new Intent();
                    objIntent.setAction(constant.KEY_TRIP_START);
                    objIntent.putExtra(constant.KEY_MESSAGE, data.getString(constant.KEY_RESPONSE_MESSAGE));

                    LocalBroadcastManager.getInstance(this).sendBroadcast(objIntent);

                } else if (constant.KEY_DRIVER_ARRIVED.equals(data.getString(constant.KEY_PUSH_TYPE))) {
                    // Unlike the neighbouring branches, driver arrival posts no notification and
                    // checks no login state; it always broadcasts.
                    objSessionManager.setStringDetail(constant.KEY_PUSH_TYPE, data.getString(constant.KEY_PUSH_TYPE).trim());

                    Intent objIntent = new Intent();
                    objIntent.setAction(constant.KEY_DRIVER_ARRIVED);
                    objIntent.putExtra(constant.KEY_MESSAGE, data.getString(constant.KEY_RESPONSE_MESSAGE));
                    LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(objIntent);

                } else if (constant.KEY_TAXI_NOT_AVAILABLE_PROCESS.equals(data.getString(constant.KEY_PUSH_TYPE).trim())) {
                    // Only this branch trims the push type before comparing, so a value with
                    // surrounding spaces can match here but not in the branches above.
                    objSessionManager.setStringDetail(constant.KEY_PUSH_TYPE, data.getString(constant.KEY_PUSH_TYPE).trim());
                    objUtils.sendNotification(9, data.getString(constant.KEY_RESPONSE_MESSAGE));
                    if (objSessionManager.getIntDetail(constant.KEY_LOGIN) != 1) {
                        return;
                    }
                    Intent objIntent = new Intent();
                    objIntent.setAction(constant.KEY_TAXI_NOT_AVAILABLE_PROCESS);
                    objIntent.putExtra(constant.KEY_MESSAGE, data.getString(constant.KEY_RESPONSE_MESSAGE));

                    LocalBroadcastManager.getInstance(this).sendBroadcast(objIntent);

                } else if (constant.KEY_ACCEPT_REQUEST.equals(data.getString(constant.KEY_PUSH_TYPE))) {
                    // An absent or empty request type takes the plain accept path; any other value
                    // goes through the switch below.
                    if (data.getString(constant.KEY_REQUEST_TYPE) == null || data.getString(constant.KEY_REQUEST_TYPE).length() <= 0) {
                        objSessionManager.setStringDetail(constant.KEY_PUSH_TYPE, data.getString(constant.KEY_PUSH_TYPE).trim());
                        objSessionManager.setStringDetail(constant.KEY_REQUESTID, data.getString(constant.KEY_REQUEST_ID).trim());
                        objSessionManager.setStringDetail(constant.KEY_DRIVERUSERID, data.getString(constant.KEY_DRIVER_USER_ID).trim());
                        objUtils.sendNotification(9, data.getString(constant.KEY_RESPONSE_MESSAGE));
                        if (objSessionManager.getIntDetail(constant.KEY_LOGIN) != 1) {
                            return;
                        }

                        // FLAG_ACTIVITY_NEW_TASK is needed to start an activity from a service
                        // context; CLEAR_TOP reuses a HomeActivity already in the task and drops
                        // activities above it.
                        Intent homeIntent = new Intent(this.getApplicationContext(), HomeActivity.class);
                        homeIntent.putExtra(constant.KEY_REQUESTID, data.getString(constant.KEY_REQUEST_ID).trim());
                        homeIntent.putExtra(constant.KEY_DRIVERUSERID, data.getString(constant.KEY_DRIVER_USER_ID).trim());
                        homeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        this.getApplicationContext().startActivity(homeIntent);
                    } else {
                        // Request type "1" only posts the KEY_MESSAGE value to RxBus under
                        // "message_show_history", with no session write or notification. Any other
                        // value, for example "2", repeats the plain accept path.
                        switch (data.getString(constant.KEY_REQUEST_TYPE)) {
                            case "1":
                                RxBus.get().post("message_show_history", data.getString(constant.KEY_MESSAGE));
                                break;
                            default:
                                objSessionManager.setStringDetail(constant.KEY_PUSH_TYPE, data.getString(constant.KEY_PUSH_TYPE).trim());
                                objSessionManager.setStringDetail(constant.KEY_REQUESTID, data.getString(constant.KEY_REQUEST_ID).trim());
                                objSessionManager.setStringDetail(constant.KEY_DRIVERUSERID, data.getString(constant.KEY_DRIVER_USER_ID).trim());
                                objUtils.sendNotification(9, data.getString(constant.KEY_RESPONSE_MESSAGE));
                                if (objSessionManager.getIntDetail(constant.KEY_LOGIN) != 1) {
                                    return;
                                }
                                Intent objIntent = new Intent(this.getApplicationContext(), HomeActivity.class);
                                objIntent.putExtra(constant.KEY_REQUESTID, data.getString(constant.KEY_REQUEST_ID).trim());
                                objIntent.putExtra(constant.KEY_DRIVERUSERID, data.getString(constant.KEY_DRIVER_USER_ID).trim());
                                objIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                this.getApplicationContext().startActivity(objIntent);
                                break;
                        }
                    }
                } else if (constant.KEY_GO_TO_REVIEW.equals(data.getString(constant.KEY_PUSH_TYPE))) {

                    // Review push: the ids are stored and a notification posted, and a logged-in
                    // user is sent straight to InvoiceActivity with both ids.
                    objSessionManager.setStringDetail(constant.KEY_PUSH_TYPE, data.getString(constant.KEY_PUSH_TYPE).trim());
                    objSessionManager.setStringDetail(constant.KEY_REQUESTID, data.getString(constant.KEY_REQUEST_ID).trim());
                    objSessionManager.setStringDetail(constant.KEY_DRIVERUSERID, data.getString(constant.KEY_DRIVER_USER_ID).trim());
                    objUtils.sendNotification(9, data.getString(constant.KEY_RESPONSE_MESSAGE));


                    if (objSessionManager.getIntDetail(constant.KEY_LOGIN) != 1) {
                        return;
                    }
                    Intent reviewIntent = new Intent(this.getApplicationContext(), InvoiceActivity.class);
                    reviewIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    reviewIntent.putExtra(constant.KEY_REQUESTID, data.getString(constant.KEY_REQUEST_ID).trim());
                    reviewIntent.putExtra(constant.KEY_DRIVERUSERID, data.getString(constant.KEY_DRIVER_USER_ID).trim());
                    this.getApplicationContext().startActivity(reviewIntent);

                } else if (constant.KEY_REMINDER.equals(data.getString(constant.KEY_PUSH_TYPE))) {
                    // Reminder stores the trip ids and notifies, but never opens a screen or
                    // broadcasts.
                    objSessionManager.setStringDetail(constant.KEY_PUSH_TYPE, data.getString(constant.KEY_PUSH_TYPE).trim());
                    objSessionManager.setStringDetail(constant.KEY_REQUESTID, data.getString(constant.KEY_REQUEST_ID).trim());
                    objSessionManager.setStringDetail(constant.KEY_DRIVERUSERID, data.getString(constant.KEY_DRIVER_USER_ID).trim());
                    objUtils.sendNotification(9, data.getString(constant.KEY_RESPONSE_MESSAGE));

                } else if (constant.KEY_USER_ACCOUNT_DELETE.equals(data.getString(constant.KEY_PUSH_TYPE)) || constant.KEY_USER_ACCOUNT_BLOCK.equals(data.getString(constant.KEY_PUSH_TYPE)) || constant.KEY_USER_ACCOUNT_ACTIVE.equals(data.getString(constant.KEY_PUSH_TYPE))) {


                    // The login flag drops to 0 before both session clears, and the notification
                    // uses 4 instead of the 9 most branches pass. Delete, block and active pushes
                    // all end the session the same way.
                    objSessionManager.setIntDetail(constant.KEY_LOGIN, 0);
                    objUtils.clearSession(objSessionManager);
                    objSessionManager.clearSession();
                    objUtils.sendNotification(4, data.getString(constant.KEY_RESPONSE_MESSAGE));
                } else if (constant.KEY_SILENT.equals(data.getString(constant.KEY_PUSH_TYPE))) {
                    // The silent push broadcasts a bare action with no extras and ignores login
                    // state.
                    Intent objIntent = new Intent();
                    objIntent.setAction(constant.KEY_SILENTPUSH);
                    LocalBroadcastManager.getInstance(this).sendBroadcast(objIntent);
                } else if (constant.KEY_OTHER_LOGIN.equals(data.getString(constant.KEY_PUSH_TYPE))) {
                    // Another-login push shows the dialog only to a logged-in user and clears the
                    // session right after starting it; the notification is posted either way.
                    if (objSessionManager.getIntDetail(constant.KEY_LOGIN) == 1) {
                        Intent mIntent = new Intent(getApplicationContext(), TransDialogActivity.class);
                        mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mIntent.putExtra(constant.KEY_TYPE, constant.KEY_OTHER_LOGIN);
                        mIntent.putExtra(constant.KEY_MESSAGE, data.getString(constant.KEY_RESPONSE_MESSAGE));
                        getApplicationContext().startActivity(mIntent);
                        objSessionManager.clearSession();
                    }
                    objUtils.sendNotification(9, data.getString(constant.KEY_RESPONSE_MESSAGE));
                } else if (constant.KEY_DRIVER_CANCEL_TRIP.equals(data.getString(constant.KEY_PUSH_TYPE))) {
                    // Same pattern as the other-login branch, but the session is kept.
                    if (objSessionManager.getIntDetail(constant.KEY_LOGIN) == 1) {
                        Intent mIntent = new Intent(getApplicationContext(), TransDialogActivity.class);
                        mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mIntent.putExtra(constant.KEY_TYPE, constant.KEY_DRIVER_CANCEL_TRIP);
                        mIntent.putExtra(constant.KEY_MESSAGE, data.getString(constant.KEY_RESPONSE_MESSAGE));
                        getApplicationContext().startActivity(mIntent);
                    }
                    objUtils.sendNotification(9, data.getString(constant.KEY_RESPONSE_MESSAGE));

                }
                else if ("silent".equalsIgnoreCase(data.getString(constant.KEY_PUSH_TYPE))) {
                    // This is reached only when the push type did not equal KEY_SILENT exactly;
                    // any casing of "silent" then sends the same bare broadcast.
                    Intent objIntent = new Intent();
                    objIntent.setAction(constant.KEY_SILENTPUSH);
                    LocalBroadcastManager.getInstance(this).sendBroadcast(objIntent);

                }
                else if (constant.KEY_CHANGE_DESTINATION.equals(data.getString(constant.KEY_PUSH_TYPE))) {
                    try {
                        // Every bundle entry is copied into one JSON object so receivers get the
                        // whole payload as a single string extra. The inner catch means a failure
                        // here only loses this broadcast.
                        JSONObject jsonObject = new JSONObject();
                        for (String key : data.keySet()) {
                            jsonObject.put(key, data.get(key));
                        }
                        Intent objIntent = new Intent();
                        objIntent.putExtra(constant.KEY_CHANGE_DESTINATION, jsonObject.toString());
                        objIntent.setAction(constant.KEY_CHANGE_DESTINATION);
                        LocalBroadcastManager.getInstance(this.getApplicationContext()).sendBroadcast(objIntent);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                } else if (constant.KEY_LOCATION_BASED_PUSH.equals(data.getString(constant.KEY_PUSH_TYPE))) {
                    // Location-based pushes clear the stored type and ids to null, so no earlier
                    // trip context remains, and then notify.
                    objSessionManager.setStringDetail(constant.KEY_PUSH_TYPE, null);
                    objSessionManager.setStringDetail(constant.KEY_REQUESTID, null);
                    objSessionManager.setStringDetail(constant.KEY_DRIVERUSERID, null);
                    objUtils.sendNotification(9, data.getString(constant.KEY_RESPONSE_MESSAGE));
                } else if (constant.KEY_PREFERRED_SCHEDULE_REQUEST.equals(data.getString(constant.KEY_PUSH_TYPE))) {
                    // Both preferred-schedule types only post a notification.
                    objUtils.sendNotification(9, data.getString(constant.KEY_RESPONSE_MESSAGE));
                } else if (constant.KEY_PREFERRED_SCHEDULE_STATUS.equals(data.getString(constant.KEY_PUSH_TYPE))) {
                    objUtils.sendNotification(9, data.getString(constant.KEY_RESPONSE_MESSAGE));
                }

                else if (constant.KEY_REFERRING_COMPENSATION.equals(data.getString(constant.KEY_PUSH_TYPE)))
                {

                    // Referral compensation uses notification value 5. It then stores the total
                    // credit untrimmed, so a missing value is stored as null.
                    objUtils.sendNotification(5, data.getString(constant.KEY_RESPONSE_MESSAGE));
                    objSessionManager.setStringDetail(constant.KEY_CREDIT, data.getString(constant.KEY_TOTAL_CREDIT));
                }

                else if (constant.KEY_SCHEDULE_NOTIFICATION.equals(data.getString(constant.KEY_PUSH_TYPE))) {
                    // Schedule notifications use value 6 and do nothing else.
                    objUtils.sendNotification(6, data.getString(constant.KEY_RESPONSE_MESSAGE));
                }
                else if (constant.KEY_CLEAR_INVOICE.equals(data.getString(constant.KEY_PUSH_TYPE))) {
                    // Clearing the invoice only posts to RxBus, with no notification or login
                    // check.
                    RxBus.get().post("message_clear_invoice", data.getString(constant.KEY_RESPONSE_MESSAGE));
                }

                else if (constant.KEY_AREA_NOTIFY.equals(data.getString(constant.KEY_PUSH_TYPE))) {
                    // The notification and broadcast run on a new thread after a 1000 ms sleep, so
                    // onMessageReceived returns at once. Exceptions thrown there are not caught by
                    // the outer try, because they happen on the other thread.
                    Thread thread = new Thread() {
                        @Override
                        public void run() {
                            super.run();
                            try {
                                // An interrupted sleep is only printed; the notification and
                                // broadcast still follow.
                                sleep(1000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            objUtils.sendNotification(9, data.getString(constant.KEY_RESPONSE_MESSAGE));
                            Intent objIntent = new Intent();
                            objIntent.setAction(constant.KEY_AREA_NOTIFY);
                            objIntent.putExtra(constant.INTENT_DATA, data.getString(constant.KEY_RESPONSE_MESSAGE));
                            LocalBroadcastManager.getInstance(MyGcmListenerService.this.getApplicationContext()).sendBroadcast(objIntent);
                        }
                    };
                    thread.start();

                } else {
                    // Any unrecognised push type clears the stored type and ids and posts the
                    // response message as a notification.
                    objSessionManager.setStringDetail(constant.KEY_PUSH_TYPE, null);
                    objSessionManager.setStringDetail(constant.KEY_REQUESTID, null);
                    objSessionManager.setStringDetail(constant.KEY_DRIVERUSERID, null);
                    objUtils.sendNotification(9, data.getString(constant.KEY_RESPONSE_MESSAGE));
                }




        } catch (Exception ex) {
            // Errors are only printed; the push is not retried and session writes made before the
            // failure stay in place.
            ex.printStackTrace();
        }
    }
}

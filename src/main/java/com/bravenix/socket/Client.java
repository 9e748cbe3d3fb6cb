/*
 * Keeps a JSON command going over a socket from SocketManager and reacts to what the server sends
 * back, all on an AsyncTask background thread. doInBackground writes the command and reads until
 * isIncompleteJson reports the text complete. It maps the reply to a ConfirmRequestBean and
 * dispatches on its pushtype, or on its response status when pushtype is absent, to local
 * broadcasts, session values, notifications, RxBus posts or new activities, then loops and sends
 * the command again. An empty reply or a network exception closes the socket, calls
 * SocketManager.resetSocket, cancels the task and starts a new Client with the same context and
 * command. onPostExecute restarts a Client from the response markers and the recreateSocket flag,
 * but AsyncTask calls it only for tasks that were not cancelled.
 */
package com.bravenix.socket;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.bravenix.HomeActivity;
import com.bravenix.R;
import com.bravenix.SpaxiApp;
import com.bravenix.bean.ConfirmRequestBean;
import com.bravenix.communicator.RxBus;
import com.bravenix.invoice.InvoiceActivity;
import com.bravenix.user.CheckAppStatusActivity;
import com.bravenix.utils.Constant;
import com.bravenix.utils.LogUtil;
import com.bravenix.utils.SessionManager;
import com.bravenix.utils.TransDialogActivity;
import com.bravenix.utils.Utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every reconnect builds a new Client with the same context and command, because an AsyncTask
 * instance can be executed only once. Several branches cast context to Activity, so those paths
 * fail with ClassCastException when the context is not an Activity.
 */
public class Client extends AsyncTask<Void, Void, Void> {

    /**
     * The command written to the socket on every pass of the loop and passed unchanged to each
     * replacement Client.
     */
    JSONObject jsonObject;
    private Context context;
    /**
     * Holds the last reply text, or one of the markers UNKNOWN_HOST_EXCEPTION, SOCKET_TIME_OUT or
     * IO_EXCEPTION set by the catch blocks; onPostExecute compares it against those markers and
     * then tries to parse it as JSON.
     */
    String response = "";
    private Utils objUtils;
    private Constant constant;
    private SessionManager objSessionManager;
    /**
     * Set only when a pass reads an empty reply; onPostExecute clears it and starts a new Client.
     */
    private boolean recreateSocket = false;

    /**
     * Only stores the arguments and fetches helpers; no network work happens until execute runs
     * doInBackground.
     */
    public Client(Context context, JSONObject jsonObject) {
        this.context = context;
        this.jsonObject = jsonObject;
        objUtils = new Utils(context);
        // Constants and session storage are taken from SpaxiApp.getApp() instead of being built
        // here, unlike objUtils, which is created for each Client from its context.
        constant = SpaxiApp.getApp().getConstant();
        objSessionManager = SpaxiApp.getApp().getSessionManager();
    }

    @Override
    protected Void doInBackground(Void... params) {

        // When SocketManager returns null, the whole body is skipped and the task ends with
        // response still empty. onPostExecute then fails to parse "" as JSON, logs the exception
        // and starts no new Client.
        Socket socket = SocketManager.getSocket(context);

        if(socket!=null)
        {
            try {
                // A java.net.Socket keeps reporting connected even after it is closed, so this
                // condition alone does not end the loop. Paths that close the socket also call
                // cancel(true), and the isCancelled check at the top of the next pass is what
                // returns.
                while (socket.isConnected())
                {
                    // Checked once per pass, before writing, so a cancel from outside or from the
                    // empty-reply branch stops the task before the command is sent again.
                    if(isCancelled())
                    {
                        try {
                            socket.close();
                            SocketManager.resetSocket();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return null;
                    }
                    response = "SOCKET CONNECTED AT "+socket.getInetAddress()
                            + " AND PORT IS "+socket.getPort();

                    //Write Command
                    response = "";
                    // Each pass resends the full command. After any reply that is handled without
                    // returning, the loop writes the same JSON again and waits for the next reply.
                    Log.e("<<SOCKET TRANSMIT>>", jsonObject.toString());
                    OutputStream out = socket.getOutputStream();
                    PrintStream p_out = new PrintStream(out);
                    // Written as bare JSON text with no newline or length prefix; PrintStream
                    // encodes with the platform default charset, while replies below are decoded
                    // as UTF-8.
                    p_out.print(jsonObject.toString());
                    p_out.flush();

                    ByteArrayOutputStream buffer = new ByteArrayOutputStream(1024);
                    byte[] data = new byte[5*1024];
                    int bytesRead = 0;
                    StringBuilder stringBuilder = new StringBuilder();

                    if(!socket.isClosed()){
                        InputStream in = socket.getInputStream();

                        // read blocks until bytes arrive or the stream ends. A result of -1 ends
                        // the loop with whatever has been gathered, and cancellation is checked
                        // only between reads.
                        while (!isCancelled() &&(bytesRead = in.read(data)) != -1) {
                            //Trim unnecessary data from array and parse string
                            byte[] newData = new byte[bytesRead];
                            System.arraycopy(data, 0, newData, 0, newData.length);
                            stringBuilder.append(new String(newData, "UTF-8"));
                            // Reading stops once the text read so far is not the start of an
                            // unfinished JSON object. Until then the loop keeps reading into a
                            // 1 KB array.
                            if(!isIncompleteJson(stringBuilder.toString()))
                                break;
                            else
                                data = new byte[1024];
                        }

                        // Example: a reply {"pushtype":"silent"} arriving as {"pushtype": and then
                        // "silent"} fails to parse after the first read, so reading continues, and
                        // it parses after the second read, ending the loop with the whole object
                        // here. A reply that does not start with { is taken after its first chunk.
                        response = stringBuilder.toString();

                        Log.e("<<SOCKET DATA>>", response);

                        // An empty reply, including a stream that ends before any byte arrives,
                        // goes to the reconnect branch below; any other text is parsed.
                        if(response != null && !response.equals("")){

                            try {
                                LogUtil.e("response socket Async" + response);

                                JSONObject jsonResponce = null;

                                // Text that is not a JSON object throws JSONException here, which
                                // the catch below only logs; the loop then starts another pass and
                                // resends the command.
                                jsonResponce = new JSONObject(response);

                                Gson gson = new GsonBuilder().create();
                                // Gson builds the bean from the re-serialized object, and all
                                // branching below reads this bean, while some broadcasts forward
                                // the raw response or jsonResponce text instead.
                                ConfirmRequestBean confirmRequestBean = gson.fromJson(jsonResponce.toString(), ConfirmRequestBean.class);

                                // Check push types and do operation
                                if(response != null){

                                    // A non-null pushtype selects the first matching event branch;
                                    // pushtypes that match none are ignored. Without a pushtype,
                                    // the reply is routed on its response status in the else
                                    // branch.
                                    if(confirmRequestBean.getPushtype()!= null){

                                        if (confirmRequestBean.getPushtype().equals("sentrequest")) {

                                            // A sentrequest without a response status is dropped:
                                            // continue goes back to the top of the outer loop,
                                            // which resends the command without broadcasting
                                            // anything.
                                            if (confirmRequestBean.getResponseStatus() == null)
                                                continue;

                                            // Both pool flags are set to "1" only when the
                                            // payload's rideShare is exactly "1"; a missing
                                            // payload, a missing rideShare or any other value
                                            // clears both keys to null.
                                            if (confirmRequestBean.getPayload() != null && confirmRequestBean.getPayload().getRideShare() != null
                                                    && confirmRequestBean.getPayload().getRideShare().equals("1")) {

                                                objSessionManager.setStringDetail(constant.KEY_RIDE_POOLING_DESTINATION, "1");
                                                objSessionManager.setStringDetail(constant.KEY_RIDE_POOLING_STATUS, "1");
                                            } else {
                                                objSessionManager.setStringDetail(constant.KEY_RIDE_POOLING_DESTINATION, null);
                                                objSessionManager.setStringDetail(constant.KEY_RIDE_POOLING_STATUS, null);
                                            }

                                            Intent intent = new Intent();
                                            intent.setAction("sentrequest");
                                            // The raw reply text is forwarded under the extra
                                            // named sentrequest, so receivers get the unparsed
                                            // JSON.
                                            intent.putExtra("sentrequest", response);
                                            LocalBroadcastManager lm = LocalBroadcastManager.getInstance(context);
                                            lm.sendBroadcast(intent);
                                        }
                                        else if(constant.KEY_CHANGE_DESTINATION.equals(confirmRequestBean.getPushtype()))
                                        {
                                            // Broadcasts jsonResponce's text under the action and
                                            // extra named by KEY_CHANGE_DESTINATION; its own
                                            // try/catch keeps a broadcast failure away from the
                                            // outer handlers.
                                            try {
                                                Intent intent = new Intent();
                                                intent.putExtra(constant.KEY_CHANGE_DESTINATION,jsonResponce.toString());
                                                intent.setAction(constant.KEY_CHANGE_DESTINATION);
                                                LocalBroadcastManager lm = LocalBroadcastManager.getInstance(context);
                                                lm.sendBroadcast(intent);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                        else if(confirmRequestBean.getPushtype().equals("silent"))
                                        {
                                            // A silent push carries no extras; receivers only
                                            // learn that the action fired.
                                            Intent intent = new Intent();
                                            intent.setAction(constant.KEY_SILENTPUSH);
                                            LocalBroadcastManager lm = LocalBroadcastManager.getInstance(context);
                                            lm.sendBroadcast(intent);
                                        }

                                        else if(confirmRequestBean.getPushtype().equals(constant.KEY_ACCEPT_REQUEST)) {


                                            // A null or empty requestType falls to the else
                                            // branch, which opens HomeActivity without saving the
                                            // push type, request id or driver id to the session;
                                            // only request types other than "1" save them.
                                            if(confirmRequestBean.getRequestType() != null && confirmRequestBean.getRequestType().length() > 0) {

                                                switch (confirmRequestBean.getRequestType()) {

                                                    // Request type "1" only posts the message to RxBus,
                                                    // moved onto the UI thread through the Activity, so
                                                    // context must be an Activity here.
                                                    case "1":
                                                        ((Activity) context).runOnUiThread(new Runnable() {
                                                            public void run() {
                                                                RxBus.get().post("message_show_history", confirmRequestBean.getMessage());
                                                            }
                                                        });
                                                        break;
                                                    default:
                                                        objSessionManager.setStringDetail(constant.KEY_PUSH_TYPE, confirmRequestBean.getPushtype());
                                                        objSessionManager.setStringDetail(constant.KEY_REQUESTID, confirmRequestBean.getRequestId());
                                                        objSessionManager.setStringDetail(constant.KEY_DRIVERUSERID, confirmRequestBean.getDriverUserId());

                                                        Intent it311 = new Intent(context, HomeActivity.class);
                                                        it311.putExtra(constant.KEY_IS_TO_SHOW_ON_TRIP_VIEW, true);
                                                        it311.putExtra(constant.KEY_REQUESTID, confirmRequestBean.getRequestId());
                                                        it311.putExtra(constant.KEY_DRIVERUSERID, confirmRequestBean.getDriverUserId());
                                                        it311.putExtra(constant.KEY_ACCEPT_REQUEST, confirmRequestBean.getMessage());
                                                        // NEW_TASK together with CLEAR_TASK replaces the
                                                        // whole task stack with this HomeActivity instance.
                                                        it311.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                                        // overridePendingTransition on the next line casts
                                                        // context to Activity, so this path also requires an
                                                        // Activity context.
                                                        context.startActivity(it311);
                                                        ((Activity) context).overridePendingTransition(R.animator.push_up_in,R.animator.push_down_out);
                                                }
                                            }else{
                                                // Same launch as the default case above, without the
                                                // session writes.
                                                Intent it34 = new Intent(context, HomeActivity.class);
                                                it34.putExtra(constant.KEY_IS_TO_SHOW_ON_TRIP_VIEW, true);
                                                it34.putExtra(constant.KEY_REQUESTID, confirmRequestBean.getRequestId());
                                                it34.putExtra(constant.KEY_DRIVERUSERID, confirmRequestBean.getDriverUserId());
                                                it34.putExtra(constant.KEY_ACCEPT_REQUEST, confirmRequestBean.getMessage());
                                                it34.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                                context.startActivity(it34);
                                                ((Activity) context).overridePendingTransition(R.animator.push_up_in, R.animator.push_down_out);
                                            }

                                        }

                                        else if(confirmRequestBean.getPushtype().equals(constant.KEY_RIDEPOOLING))
                                        {
                                            // Mirrors the accept branch's default case, but also
                                            // marks ride pooling status "1" and passes the message
                                            // under KEY_RIDEPOOLING instead of KEY_ACCEPT_REQUEST.
                                            objSessionManager.setStringDetail(constant.KEY_PUSH_TYPE, confirmRequestBean.getPushtype());
                                            objSessionManager.setStringDetail(constant.KEY_REQUESTID,confirmRequestBean.getRequestId());
                                            objSessionManager.setStringDetail(constant.KEY_DRIVERUSERID,confirmRequestBean.getDriverUserId());
                                            objSessionManager.setStringDetail(constant.KEY_RIDE_POOLING_STATUS, "1");

                                            Intent it34 = new Intent(context, HomeActivity.class);
                                            it34.putExtra(constant.KEY_IS_TO_SHOW_ON_TRIP_VIEW, true);
                                            it34.putExtra(constant.KEY_REQUESTID, confirmRequestBean.getRequestId());
                                            it34.putExtra(constant.KEY_DRIVERUSERID, confirmRequestBean.getDriverUserId());
                                            it34.putExtra(constant.KEY_RIDEPOOLING, confirmRequestBean.getMessage());
                                            it34.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);

                                            context.startActivity(it34);
                                            ((Activity)context).overridePendingTransition(R.animator.push_up_in,R.animator.push_down_out);

                                        }else if(confirmRequestBean.getPushtype().equals(constant.KEY_LOGOUT)) {
                                            // Logout ends the task: the socket is closed and reset
                                            // and the task is cancelled without setting
                                            // recreateSocket, so nothing here starts a replacement
                                            // Client. Returning null even when close fails keeps
                                            // the loop from resending.
                                            try {
                                                socket.close();
                                                SocketManager.resetSocket();
                                                cancel(true);
                                                return null;
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                                return null;
                                            }
                                        } else if(confirmRequestBean.getPushtype().equals(constant.KEY_ARRIVED_PROCESS))
                                        {
                                            // The session keeps the ids as received, while the
                                            // broadcast below sends trimmed copies. trim needs
                                            // both ids to be non-null, and a NullPointerException
                                            // is not among the exceptions this method catches.
                                            objSessionManager.setStringDetail(constant.KEY_PUSH_TYPE, confirmRequestBean.getPushtype());
                                            objSessionManager.setStringDetail(constant.KEY_REQUESTID,confirmRequestBean.getRequestId());
                                            objSessionManager.setStringDetail(constant.KEY_DRIVERUSERID,confirmRequestBean.getDriverUserId());

                                            /*Locally broadcast the message*/
                                            Intent intent = new Intent();
                                            intent.setAction(constant.KEY_ARRIVING);
                                            intent.putExtra(constant.KEY_REQUESTID,confirmRequestBean.getRequestId().trim());
                                            intent.putExtra(constant.KEY_DRIVERUSERID,confirmRequestBean.getDriverUserId().trim());
                                            intent.putExtra(constant.KEY_MESSAGE,confirmRequestBean.getMessage());
                                            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                                            objUtils.sendNotification(9, confirmRequestBean.getMessage());

                                        } else if(confirmRequestBean.getPushtype().equals(constant.KEY_TRIP_STARTED)) {
                                            // Stores a trimmed push type; the outer null check on
                                            // pushtype already guarantees trim has a value to work
                                            // on.
                                            objSessionManager.setStringDetail(constant.KEY_PUSH_TYPE,confirmRequestBean.getPushtype().trim());
                                            Intent intent = new Intent();
                                            intent.setAction(constant.KEY_TRIP_START);
                                            intent.putExtra(constant.KEY_MESSAGE,confirmRequestBean.getMessage());
                                            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                                            objUtils.sendNotification(9, confirmRequestBean.getMessage());
                                        }
                                        else if(confirmRequestBean.getPushtype().equals(constant.KEY_DRIVER_ARRIVED)) {
                                            objSessionManager.setStringDetail(constant.KEY_PUSH_TYPE,confirmRequestBean.getPushtype().trim());
                                            Intent intent = new Intent();
                                            intent.setAction(constant.KEY_DRIVER_ARRIVED);
                                            intent.putExtra(constant.KEY_MESSAGE,confirmRequestBean.getMessage());
                                            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                                            objUtils.sendNotification(9, confirmRequestBean.getMessage());

                                        }else if(confirmRequestBean.getPushtype().equals(constant.KEY_LOCATION_BASED_PUSH)) {
                                            // Notification only; no session write and no
                                            // broadcast.
                                            objUtils.sendNotification(9, confirmRequestBean.getMessage());

                                        }else if(confirmRequestBean.getPushtype().equals(constant.KEY_TAXI_NOT_AVAILABLE_PROCESS)) {
                                            // The same action is broadcast by the response-status
                                            // "0" case further down, so both cases reach the same
                                            // receivers.
                                            LogUtil.e("not available");
                                            objSessionManager.setStringDetail(constant.KEY_PUSH_TYPE,confirmRequestBean.getPushtype().trim());
                                            Intent intent = new Intent();
                                            intent.setAction(constant.KEY_TAXI_NOT_AVAILABLE_PROCESS);
                                            intent.putExtra(constant.KEY_MESSAGE,confirmRequestBean.getMessage());
                                            LocalBroadcastManager lm = LocalBroadcastManager.getInstance(context);
                                            lm.sendBroadcast(intent);
                                        }else if(confirmRequestBean.getPushtype().equals(constant.KEY_ADMIN_CANCEL_TRIP)) {
                                            // Only relaunches CheckAppStatusActivity with the task
                                            // cleared; no session values are written or cleared
                                            // first.
                                            Intent intent = new Intent(context,CheckAppStatusActivity.class);
                                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                            context.startActivity(intent);
                                        }else if(confirmRequestBean.getPushtype().equals(constant.KEY_GO_TO_REVIEW))
                                        {
                                            // Receivers of the live-tracking action get
                                            // KEY_GO_TO_REVIEW as tracking data before
                                            // InvoiceActivity replaces the task. The trimmed ids
                                            // are stored and passed on, so both must be non-null.
                                            Intent intent777 = new Intent();
                                            intent777.setAction(Constant.BROADCAST_LIVE_TRACKING);
                                            intent777.putExtra(Constant.INTENT_TRACKING_DATA, constant.KEY_GO_TO_REVIEW);
                                            LocalBroadcastManager lm7 = LocalBroadcastManager.getInstance(context);
                                            lm7.sendBroadcast(intent777);
                                            objSessionManager.setStringDetail(constant.KEY_PUSH_TYPE,confirmRequestBean.getPushtype().trim());
                                            objSessionManager.setStringDetail(constant.KEY_REQUESTID,confirmRequestBean.getRequestId().trim());
                                            objSessionManager.setStringDetail(constant.KEY_DRIVERUSERID,confirmRequestBean.getDriverUserId().trim());

                                            Intent intent7 = new Intent(context,InvoiceActivity.class);
                                            intent7.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                            intent7.putExtra(constant.KEY_REQUESTID,confirmRequestBean.getRequestId().trim());
                                            intent7.putExtra(constant.KEY_DRIVERUSERID,confirmRequestBean.getDriverUserId().trim());

                                            context.startActivity(intent7);
                                        }else if(confirmRequestBean.getPushtype().equals(constant.KEY_DRIVER_CANCEL_TRIP_)) {

                                            // Driver cancellation clears both pool flags to null,
                                            // the same reset the sentrequest branch applies to
                                            // rides that are not shared.
                                            objSessionManager.setStringDetail(constant.KEY_RIDE_POOLING_DESTINATION, null);
                                            objSessionManager.setStringDetail(constant.KEY_RIDE_POOLING_STATUS, null);
                                            objSessionManager.setStringDetail(constant.KEY_PUSH_TYPE,confirmRequestBean.getPushtype().trim());
                                            final Intent intent = new Intent();
                                            intent.setAction(constant.KEY_DRIVER_CANCEL_TRIP_);
                                            intent.putExtra(constant.KEY_MESSAGE,confirmRequestBean.getMessage());
                                            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

                                        } else if(confirmRequestBean.getPushtype().equals(constant.KEY_PREFERRED_SCHEDULE_REQUEST)) {
                                            objUtils.sendNotification(9, confirmRequestBean.getMessage());
                                        } else if(confirmRequestBean.getPushtype().equals(constant.KEY_PREFERRED_SCHEDULE_STATUS)) {
                                            objUtils.sendNotification(9, confirmRequestBean.getMessage());

                                        }else if(confirmRequestBean.getPushtype().equals(constant.KEY_HEART_BEAT)) {
                                            // A heartbeat is only logged; the loop then resends
                                            // the command and waits for the next reply.
                                            Log.e("<<SOCKET DATA>>", "HEART BEAT RECEIVED");
                                        }else if(confirmRequestBean.getPushtype().equals(constant.KEY_REFERRING_COMPENSATION)) {
                                            //call notification
                                            objUtils.sendNotification(5, confirmRequestBean.getMessage());
                                            // Stores the server's totalCredits value under
                                            // KEY_CREDIT as it arrives, after raising the
                                            // notification.
                                            objSessionManager.setStringDetail(constant.KEY_CREDIT, confirmRequestBean.getTotalCredits());
                                        }else if(confirmRequestBean.getPushtype().equals(constant.KEY_SCHEDULE_NOTIFICATION)) {
                                            //call notification
                                            objUtils.sendNotification(6, confirmRequestBean.getMessage());
                                        }else if(confirmRequestBean.getPushtype().equals(constant.KEY_ALTERNATE_ROUTE)) {
                                            // Unlike the message_show_history and message_due
                                            // posts, this RxBus post is made directly from the
                                            // background thread.
                                            RxBus.get().post("message_alternate_route", confirmRequestBean.getRoutes());
                                        }else if(confirmRequestBean.getPushtype().equals(constant.KEY_CLEAR_INVOICE)) {
                                            RxBus.get().post("message_clear_invoice", confirmRequestBean.getMessage());
                                        } else if(confirmRequestBean.getPushtype().equals(constant.KEY_AREA_NOTIFY))
                                        {
                                            // The one-second wait runs on its own thread so the
                                            // read loop is not held up; an interruption only cuts
                                            // the wait short, and the notification and broadcast
                                            // still follow.
                                            new Thread(){
                                                public void run(){
                                                    super.run();
                                                    try {

                                                        Thread.sleep(1000);
                                                    } catch (InterruptedException e) {
                                                        e.printStackTrace();
                                                    }
                                                    objUtils.sendNotification(9, confirmRequestBean.getMessage());
                                                    Intent intent = new Intent();
                                                    intent.setAction(constant.KEY_AREA_NOTIFY);
                                                    intent.putExtra(constant.INTENT_DATA,confirmRequestBean.getMessage());
                                                    LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                                                }
                                            }.start();
                                        }
                                    }
                                    else{
                                        if(confirmRequestBean.getResponseStatus() != null){

                                            // Only statuses 8, 9, 0, 30 and 31 are acted on; any
                                            // other status is ignored.
                                            if(confirmRequestBean.getResponseStatus().equals("8")){

                                                // Statuses 8 and 9 differ only in the KEY_TYPE
                                                // value, KEY_INVALID_CARD versus
                                                // KEY_BUSINESS_ERROR_MESSAGE, that
                                                // TransDialogActivity receives; NEW_TASK is needed
                                                // to start it from this context.
                                                Intent intent34 = new Intent(context,TransDialogActivity.class);
                                                intent34.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                intent34.putExtra(constant.KEY_TYPE, constant.KEY_INVALID_CARD);
                                                intent34.putExtra(constant.KEY_MESSAGE,confirmRequestBean.getMessage());

                                                context.startActivity(intent34);

                                            }else if(confirmRequestBean.getResponseStatus().equals("9")){

                                                Intent intent34 = new Intent(context,TransDialogActivity.class);
                                                intent34.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                intent34.putExtra(constant.KEY_TYPE, constant.KEY_BUSINESS_ERROR_MESSAGE);
                                                intent34.putExtra(constant.KEY_MESSAGE,confirmRequestBean.getMessage());

                                                context.startActivity(intent34);

                                            }else if(confirmRequestBean.getResponseStatus().equals("0")){
                                                final Intent intent = new Intent();
                                                intent.setAction(constant.KEY_TAXI_NOT_AVAILABLE_PROCESS);
                                                intent.putExtra(constant.KEY_MESSAGE,confirmRequestBean.getMessage());
                                                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                                            } else if(confirmRequestBean.getResponseStatus().equals("30") || confirmRequestBean.getResponseStatus().equals("31")){
                                                ((Activity) context).runOnUiThread(new Runnable() {
                                                    // The whole bean, not just its message, goes to
                                                    // message_due, posted on the UI thread through the
                                                    // Activity context.
                                                    public void run() {
                                                        RxBus.get().post("message_due", confirmRequestBean);
                                                    }
                                                });
                                            }
                                        } else {
                                            try {
                                                // A reply with neither a pushtype nor a response
                                                // status is treated as live-tracking data, and its
                                                // raw text is broadcast unparsed.
                                                Intent intent = new Intent();
                                                intent.setAction(Constant.BROADCAST_LIVE_TRACKING);
                                                intent.putExtra(Constant.INTENT_TRACKING_DATA, response);
                                                LocalBroadcastManager lm = LocalBroadcastManager.getInstance(context);
                                                lm.sendBroadcast(intent);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }

                                    }
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
//                            PARSING FAILED
                            }
                        }
                        else{
                            // Empty response: recreate the socket connection
                            try {
                                // recreateSocket is read only by onPostExecute, which AsyncTask
                                // skips once cancel(true) has run. The replacement Client is
                                // started from the UI thread below, because AsyncTask.execute must
                                // be called there.
                                recreateSocket = true;
                                socket.close();
                                SocketManager.resetSocket();
                                // After cancel, the loop reaches its next pass, sees isCancelled,
                                // closes the socket again and returns.
                                cancel(true);
                                ((Activity)context).runOnUiThread(new Runnable() {
                                    public void run() {
                                        new Client(context, jsonObject).execute();
                                    }
                                });
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    else
                    {
                        // Nothing is read on this pass. On the next pass, getOutputStream on a
                        // closed socket throws a SocketException, which is an IOException and ends
                        // in the IO_EXCEPTION handler.
                        Log.e("<<SOCKET DATA>>", "SOCKET IS CLOSED");

                    }
                }
            } catch (UnknownHostException e) {
                // All three handlers recover the same way: set a marker in response, close and
                // reset the socket, cancel, and post a new Client with the same command to the UI
                // thread.
                e.printStackTrace();
                try {
                    response = "UNKNOWN_HOST_EXCEPTION";
                    socket.close();
                    SocketManager.resetSocket();
                    cancel(true);
                    ((Activity)context).runOnUiThread(new Runnable() {
                        public void run() {
                            new Client(context, jsonObject).execute();
                        }
                    });
                } catch (Exception e1) {
                    e1.printStackTrace();
                }

            } catch (SocketTimeoutException e) {
                // SocketTimeoutException is a subclass of IOException, so this clause has to come
                // before the IOException clause to be reached.
                e.printStackTrace();
                try {
                    response = "SOCKET_TIME_OUT";
                    socket.close();
                    SocketManager.resetSocket();
                    cancel(true);
                    ((Activity)context).runOnUiThread(new Runnable() {
                        public void run() {
                            new Client(context, jsonObject).execute();
                        }
                    });
                } catch (Exception e1) {
                    e1.printStackTrace();
                }

            } catch (IOException e) {
                // Any other I/O failure, such as a write or read on a broken connection, ends here
                // with the IO_EXCEPTION marker.
                e.printStackTrace();
                try {
                    response = "IO_EXCEPTION";
                    socket.close();
                    SocketManager.resetSocket();
                    cancel(true);
                    ((Activity)context).runOnUiThread(new Runnable() {
                        public void run() {
                            new Client(context, jsonObject).execute();
                        }
                    });
                } catch (Exception e1) {
                    e1.printStackTrace();
                }

            }
        }
        // Reached when the socket was null or the loop ended without returning earlier.
        return null;
    }

    /**
     * Reports whether more bytes are needed: true only when the trimmed text starts with { and
     * org.json cannot yet parse it as an object. Examples: {"a":1 gives true, {"a":1} gives false,
     * and [1,2 or plain text give false, so replies that are not objects never wait for more data.
     */
    private static boolean isIncompleteJson(String text) {
        // Trimming keeps leading whitespace or a trailing newline from deciding the result.
        String trimmed = text.trim();
        if (!trimmed.startsWith("{"))
            return false;
        try {
            new JSONObject(trimmed);
            return false;
        } catch (JSONException e) {
            return true;
        }
    }

    @Override
    protected void onPostExecute(Void result) {
        // AsyncTask runs this on the UI thread, and only for a task that was not cancelled; a
        // cancelled task gets onCancelled instead.
        Log.e("<<POST EXECUTE>>", response);
        super.onPostExecute(result);
        // Each error marker starts exactly one replacement Client with the same context and
        // command.
        if(response.equals("SOCKET_TIME_OUT")){
            Client latClient = new Client(context, jsonObject);
            latClient.execute();
        }else if(response.equals("UNKNOWN_HOST_EXCEPTION")){
            Client latClient = new Client(context, jsonObject);
            latClient.execute();
        }else if(response.equals("IO_EXCEPTION")){
            Client latClient = new Client(context, jsonObject);
            latClient.execute();
        }
        try {
            // A marker string or an empty response is not JSON, so parsing throws and the catch
            // below only logs it. When response is an object whose field named by KEY_PUSH_TYPE
            // equals KEY_CHANGE_DESTINATION, one more Client is started; a missing field makes
            // getString throw, which is also caught.
            JSONObject jsonObj = new JSONObject(response);
            if(constant.KEY_CHANGE_DESTINATION.equals(jsonObj.getString(constant.KEY_PUSH_TYPE)))
            {
                Client latClient = new Client(context, jsonObject);
                latClient.execute();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (recreateSocket) {
                // Cleared before the relaunch, and the new Client starts with its own flag false.
                recreateSocket = false;
                Client latClient = new Client(context, jsonObject);
                latClient.execute();
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }
}

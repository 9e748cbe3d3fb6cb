/*
 * Shows the user's referral screen and lets them copy or share their invite code. onCreate wires
 * the click handlers first and then starts one request for referral details, using the
 * organization and language stored in the session. The asynchronous reply fills the invite code,
 * the message and shareText, which the share handler reads at tap time. The referred-details link
 * is shown only when the reply lists at least one used referral.
 */
package com.bravenix.promotions;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bravenix.R;
import com.bravenix.SpaxiApp;
import com.bravenix.apihandler.ApiHandler;
import com.bravenix.bean.InvitecodeBean;
import com.bravenix.bean.ReferalDataBean;
import com.bravenix.custom.MyTextView;
import com.bravenix.utils.Constant;
import com.bravenix.utils.LogUtil;
import com.bravenix.utils.SessionManager;
import com.bravenix.utils.Utils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FreeRides extends AppCompatActivity {
    private static final String TAG = "FreeRides";
    private TextView tvInviteCode, tvReferedDetaills, tvInviteFriends, tvDetails, tvmessage;
    public Utils objUtils;
    private SessionManager objSessionManager;
    private Constant constant;
    private List<ReferalDataBean> mReferalDataBeen;
    private String shareText;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with the one returned by the app's setLocale before any resources
        // load, so the strings and layout below are resolved for that locale.
        super.attachBaseContext(SpaxiApp.getApp().setLocale(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_friends);
        // Utils is created per activity, while the constants and session come from the app object;
        // all of these must be set before callGetReferralDetails uses them.
        objUtils = new Utils(this);
        constant = SpaxiApp.getApp().getConstant();
        objSessionManager = SpaxiApp.getApp().getSessionManager();
        setToolbar();

        tvInviteCode = (TextView) findViewById(R.id.tvInviteCode);
        tvReferedDetaills = (TextView) findViewById(R.id.tvReferedDetaills);
        tvmessage = (TextView) findViewById(R.id.tvmessage);
        tvInviteCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies whatever the code view shows at tap time, so a tap before a successful
                // reply copies the layout's initial text rather than a server code.
                ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("", tvInviteCode.getText().toString());
                clipboard.setPrimaryClip(clip);
                Toast.makeText(FreeRides.this, getString(R.string.lbl_copied_to_clip_board), Toast.LENGTH_SHORT).show();
            }
        });

        tvInviteFriends = (TextView) findViewById(R.id.tvInviteFriends);
        tvInviteFriends.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends a plain-text ACTION_SEND intent; shareText is assigned only by a
                // successful referral reply, so before that the extra carries no server message.
                android.content.Intent i = new android.content.Intent();
                i.setAction(android.content.Intent.ACTION_SEND);
                i.putExtra(android.content.Intent.EXTRA_TEXT, shareText);
                i.setType("text/plain");
                startActivity(i);
            }
        });
        tvDetails = (TextView) findViewById(R.id.tvDetails);
        tvDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Builds a dialog with no icon or title whose only button dismisses it.
                new AlertDialog.Builder(FreeRides.this)
                        .setIcon(null)
                        .setTitle(null)
                        .setMessage("Test")
                        .setPositiveButton(getString(R.string.lbl_close), new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(final DialogInterface dialog, final int which) {
                                dialog.dismiss();
                            }

                        })
                        .create()
                        .show();
            }
        });
        tvReferedDetaills.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The intent carries no extras, so the referred-details screen gets nothing from
                // the list stored by this activity.
                Intent intent = new Intent(FreeRides.this, ReferedDetaills.class);
                startActivity(intent);
            }
        });

        // Called last so every view and listener exists before the callback writes to them.
        callGetReferralDetails();
    }

    private void setToolbar() {
        // The toolbar, title and back views are looked up from the toolbar layout included in this
        // screen; the back image only forwards to onBackPressed.
        Toolbar toolbar = findViewById(com.streetcar.rider.R.id.tool_bar);
        setSupportActionBar(toolbar);
        MyTextView tvTitle = findViewById(com.streetcar.rider.R.id.tvTitle);
        tvTitle.setText(getString(R.string.lbl_free_rides));
        ImageView imgBack = findViewById(com.streetcar.rider.R.id.imgBack);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }


    /**
     * Loads referral data for the stored organization and language and fills the screen; the
     * progress dialog shown here is hidden in onResponse and onFailure.
     */
    private void callGetReferralDetails() {

        objUtils.showGifProgressDialog(FreeRides.this, null, getString(R.string.lbl_loading));

        //***************************REQUESTING PARAMETERS TO GET REFERED DETAILS ************************
        Map<String, String> param = new HashMap<String, String>();
        param.put(constant.KEY_USER_ORGANIZATION_KEY, objSessionManager.getStringDetail(constant.KEY_ORGANIZATION).trim());
        param.put(constant.KEY_LANGUAGE, objSessionManager.getStringDetail(constant.KEY_DEFAULT_LANGUAGE));
        LogUtil.e(TAG + "REQUEST PARAM callReferalcodeAPI" + param.toString());


        //*********************************HIT API FOR REFER ******************************************
        ApiHandler.getApiService(FreeRides.this).GetReferralDetails(param).enqueue(new Callback<InvitecodeBean>() {


            @Override
            public void onResponse(Call<InvitecodeBean> call, Response<InvitecodeBean> response) {

                objUtils.hideGifProgressDialog();

                // Only a non-null body with status "1" updates the screen. A 200 reply with status
                // "0" matches neither branch, so after the dialog hides the views keep their
                // layout text.
                if (response.body() != null && response.body().getResponseStatus().equals("1")) {
                    LogUtil.e(TAG + "RESPONSE PARAM callReferalcode" + response.body().toString());

                    tvInviteCode.setText(response.body().getReferralCode().trim());
                    tvmessage.setText(response.body().getMessageTxt());
                    shareText = response.body().getMessageShare();
                    // size() is called on the list directly, so a successful reply must include
                    // it; an empty list hides the link, one or more entries show it and keep the
                    // list in mReferalDataBeen.
                    if (response.body().getReferralUsedData().size() > 0) {
                        tvReferedDetaills.setVisibility(View.VISIBLE);
                        mReferalDataBeen = response.body().getReferralUsedData();
                    } else {
                        tvReferedDetaills.setVisibility(View.GONE);
                    }

                } else if (response.code() == 401) {

                    // Passes the HTTP reason phrase and the session to the shared alert helper for
                    // an unauthorized reply.
                    objUtils.setAlertMessage(response.message(), FreeRides.this, objSessionManager);
                }
            }

            @Override
            public void onFailure(Call<InvitecodeBean> call, Throwable t) {

                // The progress dialog is hidden on this path before the message is shown.
                objUtils.hideGifProgressDialog();
                // Any transport failure gets the same generic server-unreachable message, with no
                // retry.
                objUtils.showOk(getString(R.string.lbl_server_cant_be_reached));
            }
        });


    }
}

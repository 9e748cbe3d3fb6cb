/*
 * Lets a rider pick a reason for cancelling a trip request and sends it to the server. onCreate
 * creates the helpers, sets up the toolbar and fetches the reason list; when a non-empty list
 * arrives, addView builds a scrolling radio group with one button per reason, an extra "other"
 * button and a free-text field. Submitting reads the checked button back out of that view tree and
 * calls the reject endpoint with the reason, an optional description and the request id from the
 * launching intent. A successful reject clears the task and opens the home screen. The back key
 * and the toolbar arrow are ignored, so the screen is left through a successful submit.
 */
package com.bravenix.requesttrip;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bravenix.HomeActivity;
import com.bravenix.R;
import com.bravenix.SpaxiApp;
import com.bravenix.apihandler.ApiHandler;
import com.bravenix.bean.CancelReasonBean;
import com.bravenix.bean.ResponseBean;
import com.bravenix.custom.MyEditText;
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

public class CancelRequestResonActivity extends AppCompatActivity implements View.OnClickListener {

    private LinearLayout llMain;
    private MyEditText edtOtherReson;
    private RadioButton rbOtherReson, radioButton;
    private Utils objUtils;
    private Constant constant;
    private SessionManager objSessionManager;

    private List<CancelReasonBean.CancelReason> cancelReasonList;
    private TextView tvEmpty;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Applies the app locale before any resources are loaded.
        super.attachBaseContext(SpaxiApp.getApp().setLocale(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cancel_request);
        // These helpers are new instances here; they must exist before getReasons and later
        // callbacks read them.
        objSessionManager = new SessionManager(this);
        constant = new Constant();
        objUtils = new Utils(this);
        setToolbar();
        initControl();
        // The reason list arrives asynchronously and addView runs only from that callback, so the
        // radio widgets and edtOtherReson stay null until then.
        getReasons();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void initControl() {
        ((MyTextView) findViewById(R.id.tvSubmit)).setOnClickListener(this);
        // llMain receives the built scroll view; onClick later finds the radio group as the first
        // child of llMain's first child.
        llMain = findViewById(com.streetcar.rider.R.id.llMain);
        tvEmpty = findViewById(com.streetcar.rider.R.id.tvEmpty);
    }

    /**
     * Builds the tree ScrollView > RadioGroup > [one button per reason, the "other" button, the
     * description field], which onClick relies on: the last two children of the group must stay
     * the other button and the field. It expects cancelReasonList to hold at least one entry,
     * which getReasons checks before calling it.
     */
    private void addView() {
        ScrollView objScrollView = new ScrollView(this);
        LinearLayout.LayoutParams objScrollViewLP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        objScrollViewLP.setMargins(objUtils.sizeInDp(20), objUtils.sizeInDp(20), 0, 0);
        objScrollView.setLayoutParams(objScrollViewLP);

        RadioGroup objRadioGroup = new RadioGroup(this);

        for (int i = 0; i < cancelReasonList.size(); i++) {
            // radioButton is a field used as scratch here; after the loop it holds the last reason
            // button, and the change listener below overwrites it on each selection.
            radioButton = new RadioButton(this);
            LinearLayout.LayoutParams objRadioButtonLP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            radioButton.setLayoutParams(objRadioButtonLP);
            radioButton.setPadding(objUtils.sizeInDp(15), objUtils.sizeInDp(15), objUtils.sizeInDp(15), objUtils.sizeInDp(15));
            radioButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            radioButton.setText(cancelReasonList.get(i).getFieldLabel());

            radioButton.setButtonDrawable(getResources().getDrawable(R.drawable.radio));

            objRadioGroup.addView(radioButton);
        }

        ((RadioButton) objRadioGroup.getChildAt(0)).setChecked(true);
        // The first reason is checked just above, so a submit without any tap sends that reason.
        objRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                radioButton = radioGroup.findViewById(i);
                radioButton.setChecked(radioButton.isChecked() ? true : false);
            }
        });
        // The "other" button joins the same group, so selecting it unchecks any listed reason and
        // the reverse.
        rbOtherReson = new RadioButton(this);
        LinearLayout.LayoutParams otherResonRadioButtonLP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        rbOtherReson.setLayoutParams(otherResonRadioButtonLP);
        rbOtherReson.setPadding(objUtils.sizeInDp(15), objUtils.sizeInDp(15), objUtils.sizeInDp(15), objUtils.sizeInDp(15));
        rbOtherReson.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        rbOtherReson.setText(getResources().getString(R.string.lbl_other_reson));
        rbOtherReson.setButtonDrawable(getResources().getDrawable(R.drawable.radio));
        rbOtherReson.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The field is shown and the keyboard requested only when the tap leaves the
                // button checked; edtOtherReson is created further down in this method, before any
                // tap can reach this listener.
                if (rbOtherReson.isChecked()) {
                    edtOtherReson.setVisibility(View.VISIBLE);
                    InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputMethodManager.showSoftInput(edtOtherReson, InputMethodManager.SHOW_IMPLICIT);
                }
            }
        });
        rbOtherReson.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // When another button takes the selection, the keyboard is closed for whichever
                // view has focus and the field is removed from layout.
                if (!b) {
                    View view = getCurrentFocus();
                    if (view != null) {
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    }
                    edtOtherReson.setVisibility(View.GONE);
                }
            }
        });
        objRadioGroup.addView(rbOtherReson);

        edtOtherReson = new MyEditText(this);
        LinearLayout.LayoutParams edtOtherResonLP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        edtOtherResonLP.setMargins(0, objUtils.sizeInDp(10), objUtils.sizeInDp(20), 0);
        edtOtherReson.setLayoutParams(edtOtherResonLP);
        edtOtherReson.setGravity(Gravity.CENTER_VERTICAL);
        edtOtherReson.setHint(getResources().getString(R.string.lbl_description));
        edtOtherReson.setTextColor(getResources().getColor(R.color.common_text_color));
        // Starts INVISIBLE, so it keeps its space until the other button is first unchecked, which
        // switches it to GONE.
        edtOtherReson.setVisibility(View.INVISIBLE);
        // The typeface is loaded from the app's assets folder by file name.
        edtOtherReson.setTypeface(Typeface.createFromAsset(getAssets(), "MyriadPro_Light.otf"));
        objRadioGroup.addView(edtOtherReson);

        objScrollView.addView(objRadioGroup);
        llMain.addView(objScrollView);

    }

    /**
     * Left empty, so neither the system back key nor the toolbar arrow, whose listener calls this
     * method, closes the screen.
     */
    @Override
    public void onBackPressed() {
    }

    private void getReasons() {
        objUtils.showGifProgressDialog(this, null, getResources().getString(R.string.lbl_loading));

        Map<String, String> mapParam = new HashMap<>();
        // Only the organization key is sent; the reasons are not requested per trip.
        mapParam.put(constant.KEY_USER_ORGANIZATION_KEY, objSessionManager.getStringDetail(constant.KEY_ORGANIZATION));

        LogUtil.e("<<PARAMS CANCEL REASONS>> " + mapParam.toString());

        Call<CancelReasonBean> objExplore = ApiHandler.getApiService(this).cancelReasonField(mapParam);

        objExplore.enqueue(new Callback<CancelReasonBean>() {
            @Override
            public void onResponse(Call<CancelReasonBean> call, Response<CancelReasonBean> response) {
                objUtils.hideGifProgressDialog();
                try {
                    // The views are built only for code 200, a non-null body, status "1" and a
                    // non-empty list; an empty or null list shows tvEmpty, and any other status
                    // leaves tvEmpty as it was.
                    if (response.code() == 200) {
                        if (response.body() != null) {
                            LogUtil.e("<<CANCEL REASONS>> " + response.body().toString());
                            if (response.body().responseStatus.equals("1")) {
                                cancelReasonList = response.body().getCancelReasonList();
                                if (cancelReasonList != null && cancelReasonList.size() > 0) {
                                    tvEmpty.setVisibility(View.GONE);
                                    addView();
                                } else tvEmpty.setVisibility(View.VISIBLE);
                            }
                        }
                    } else if (response.code() == 401) {
                        // On 401 the body may be null, so the status message is used instead.
                        objUtils.setAlertMessage(response.body() != null ? response.body().getMessage() : response.message(), CancelRequestResonActivity.this, objSessionManager);
                    }
                } catch (Exception e) {
                    // Any exception while reading the response or building the views is only
                    // printed; the dialog has already been hidden above.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<CancelReasonBean> call, Throwable t) {
                objUtils.hideGifProgressDialog();
                // Reported when no HTTP response arrives, for example without a network.
                objUtils.showOk(getResources().getString(R.string.lbl_server_cant_be_reached));
            }
        });
    }

    private void setToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(com.streetcar.rider.R.id.tool_bar);
        setSupportActionBar(toolbar);
        MyTextView tvTitle = findViewById(com.streetcar.rider.R.id.tvTitle);
        tvTitle.setText(getResources().getText(R.string.lbl_reason));
        ImageView imgLeft = findViewById(com.streetcar.rider.R.id.imgBack);
        imgLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvSubmit:
                // Nothing happens when offline, or before addView has put the scroll view into
                // llMain.
                if (objUtils.isNetworkAvailable() && llMain != null && llMain.getChildCount() > 0) {
                    // The last two children of the group are the "other reason" button and its text field
                    for (int i = 0; i < ((RadioGroup) ((ScrollView) llMain.getChildAt(0)).getChildAt(0)).getChildCount() - 2; i++) {
                        // With three reasons the group has five children, so indexes 0 to 2 are
                        // checked; the group allows one checked button, so at most one listed
                        // reason leads to a call.
                        RadioButton rbReason = (RadioButton) ((RadioGroup) ((ScrollView) llMain.getChildAt(0)).getChildAt(0)).getChildAt(i);
                        if (rbReason.isChecked()) {
                            callRejectRequestAPI(rbReason.getText().toString(), "");
                        }
                    }
                    // The group keeps this branch and the loop above exclusive; a blank
                    // description sets an error on the field and sends nothing.
                    if (rbOtherReson.isChecked()) {
                        if (edtOtherReson.getText().toString().trim().length() > 0) {
                            callRejectRequestAPI(rbOtherReson.getText().toString(), edtOtherReson.getText().toString());
                        } else edtOtherReson.setError(getString(R.string.error_description));
                    }
                }
                break;
            case R.id.imgLeft:
                onBackPressed();
                break;
        }
    }

    /**
     * Builds the reject request from the chosen reason and description, adding the request id only
     * when the launching intent's extras contain that key.
     */
    private void callRejectRequestAPI(String _sReason, String _sDescription) {
        objUtils.showGifProgressDialog(this, null, getString(R.string.lbl_loading));

        Map<String, String> mapParam = new HashMap<>();
        mapParam.put(constant.KEY_USER_ORGANIZATION_KEY, objSessionManager.getStringDetail(constant.KEY_ORGANIZATION).trim());

        Bundle b = null;
        if (getIntent() != null && getIntent().getExtras() != null) {
            b = getIntent().getExtras();
        }

        if (b != null && b.containsKey(constant.KEY_REQUEST_ID))
            mapParam.put(constant.KEY_REQUEST_ID, b.getString(constant.KEY_REQUEST_ID));
        mapParam.put(constant.KEY_REASON, _sReason.trim());
        // Listed reasons pass an empty description, so for them the comment key is sent as an
        // empty string.
        if (_sDescription != null)
            mapParam.put(constant.KEY_COMMENT, _sDescription.trim());
        else mapParam.put(constant.KEY_COMMENT, null);
        // This screen always sends user type "1".
        mapParam.put(constant.KEY_USER_TYPE, "1");

        LogUtil.e("Request Param callRejectRequestAPI " + mapParam.toString());

        Call<ResponseBean> objRejectReason = ApiHandler.getApiService(this).rejectReason(mapParam);

        objRejectReason.enqueue(new Callback<ResponseBean>() {
            @Override
            public void onResponse(Call<ResponseBean> call, Response<ResponseBean> response) {
                objUtils.hideGifProgressDialog();
                if (response.code() == 200) {
                    if (response != null) {
                        try {
                            LogUtil.e("<<callRejectRequestAPI>>" + response.body().toString());
                            // Status "1" opens HomeActivity in a new task that clears this screen
                            // and the activities below it; statuses "3" and "4" show the session
                            // alert; any other status changes nothing.
                            if (response.body().responseStatus.equals("1")) {
                                Intent Home = new Intent(CancelRequestResonActivity.this, HomeActivity.class);
                                Home.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(Home);
                                finish();
                            } else if (response.body().responseStatus.equals("3") || response.body().responseStatus.equals("4")) {
                                objUtils.setAlertMessage(response.body().getMessage(), CancelRequestResonActivity.this, objSessionManager);
                            }
                        } catch (Exception e) {
                            // A null body on code 200 throws inside this try and is only printed,
                            // leaving the user on this screen.
                            e.printStackTrace();
                        }
                    }
                } else if (response.code() == 401) {
                    objUtils.setAlertMessage(response.body() != null ? response.body().getMessage() : response.message(), CancelRequestResonActivity.this, objSessionManager);
                }
            }

            @Override
            public void onFailure(Call<ResponseBean> call, Throwable t) {
                objUtils.hideGifProgressDialog();
                objUtils.showOk(getResources().getString(R.string.lbl_server_cant_be_reached));
            }
        });
    }

}

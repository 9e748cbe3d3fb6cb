/*
 * Drives a phone number verification screen: the user types an SMS code sent to their mobile
 * number, can ask for it to be resent, or can switch to another number. onCreate loads the sign-up
 * data from the launching intent into signupBean and fills the screen from the session. Every
 * click goes through one onClick, which calls callVerifyAPI or callSendAPI; each of these posts a
 * form map through ApiHandler and handles the reply in its callback. A successful verification
 * either passes the server's reply to DocumentActivity, or marks the session logged in and opens
 * FeedbackActivity or HomeActivity, running setPaymentType on the Home path. The change-number
 * dialog and the country picker share the edtCountryCode and edtMobileNumber fields with the
 * screen, so the views those fields point at last are the ones read when sending.
 */
package com.bravenix.authentication;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.design.widget.TextInputLayout;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bravenix.HomeActivity;
import com.bravenix.R;
import com.bravenix.SpaxiApp;
import com.bravenix.apihandler.ApiHandler;
import com.bravenix.bean.CountryListBean;
import com.bravenix.bean.PaymentTypeBean;
import com.bravenix.bean.SignupBean;
import com.bravenix.custom.MyEditText;
import com.bravenix.custom.MyTextView;
import com.bravenix.database.Databasehelper;
import com.bravenix.payment.PaymentTypeActivity;
import com.bravenix.utils.Constant;
import com.bravenix.utils.LogUtil;
import com.bravenix.utils.SessionManager;
import com.bravenix.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NumberVerificationActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Runs the resend lock. Each startTimer call replaces it, and it is cancelled in onDestroy and
     * after a confirmed number change.
     */
    private CountDownTimer countDownTimer;
    /**
     * Length of the resend lock in seconds. startTimer multiplies it by 1000, so 90 gives a 90000
     * ms countdown.
     */
    private int COUNTDOWN_TIME = 90;
    private Constant objConstant;
    private Utils objUtils;
    private MyTextView tvResend;
    /**
     * Holds the mobile number that both API calls use and the payment type list that
     * setPaymentType reads. It starts as an empty bean so it is never null, and is replaced by the
     * intent's sign-up data when present.
     */
    private SignupBean signupBean;
    private SessionManager objSessionManager;
    private MyEditText edtVerificationCode;
    private TextView tvVerificationText, tvCountryCode, tvMobileNumber, tvProgress;
    private View dividerNumber, dividerDone;
    private ImageView imgEdit, imgDone;
    private static final String TAG = "NumberVerificationActivity";
    /**
     * First bound to the screen's own inputs, then rebound to the change-number dialog's inputs
     * each time that dialog opens. callSendAPI and the country picker act on whichever views these
     * point at at that moment.
     */
    private EditText edtCountryCode, edtMobileNumber;
    private TextInputLayout tilCountryCode, tilMobileNumber;
    /**
     * mDialog is the country picker and changeNumberDialog the number editor; each is rebuilt
     * every time it is opened.
     */
    private Dialog mDialog, changeNumberDialog;
    /**
     * mLists is the full country list and filteredListArray the subset currently shown. Each
     * CountryListAdapter constructor resets both, and its filter reads them.
     */
    private List<CountryListBean> mLists, filteredListArray;


    @Override
    protected void attachBaseContext(Context newBase) {
        // Passes the base context through the app's setLocale before anything else uses it, so
        // strings and layouts loaded later come from that context.
        super.attachBaseContext(SpaxiApp.getApp().setLocale(newBase));
    }

    @Override
    public void onBackPressed() {
        // Back works only when the launching intent carries the sign-up data. Otherwise the press
        // is swallowed and the user stays on this screen.
        if (getIntent().getParcelableExtra(objConstant.KEY_SIGNUP_DATA) != null) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops further onTick and onFinish callbacks from updating the views of a
        // destroyed activity.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_number_verification);
        objUtils = new Utils(this);
        objConstant = SpaxiApp.getApp().getConstant();
        objSessionManager = SpaxiApp.getApp().getSessionManager();
        LinearLayout llMain = (LinearLayout) findViewById(com.streetcar.rider.R.id.llMain);
        // A fresh bean keeps signupBean non-null even when the intent carries no sign-up data.
        signupBean = new SignupBean();

        Bundle bundle = getIntent().getExtras();
        // The log text starts as a note that the bean is missing and is replaced by the bean's
        // text when the intent supplies one.
        String sss = "Signup bean null";
        if (bundle != null && bundle.containsKey(objConstant.KEY_SIGNUP_DATA)) {
            signupBean = (SignupBean) getIntent().getParcelableExtra(objConstant.KEY_SIGNUP_DATA);
            sss = "signupBean" + signupBean.toString();
        }
        LogUtil.e(sss);
        tvVerificationText = (TextView) findViewById(com.streetcar.rider.R.id.tvVerificationText);
        try {
            // The prompt is the SMS label, a tab, then the number held in signupBean.
            tvVerificationText.setText(getString(R.string.lbl_enter_the_sms) + "\t" + signupBean.getMobile());
        } catch (Exception e) {
            e.printStackTrace();
        }
        setToolbar();
        initControls();
    }

    /**
     * To set toolbar and its view
     */
    private void setToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(com.streetcar.rider.R.id.tool_bar);
        setSupportActionBar(toolbar);
        MyTextView tvTitle = (MyTextView) findViewById(com.streetcar.rider.R.id.tvTitle);
        tvTitle.setText(getResources().getString(R.string.lbl_verification).toUpperCase());
        ImageView imgBack = (ImageView) findViewById(com.streetcar.rider.R.id.imgBack);
        // The toolbar back arrow is hidden, so leaving depends on the system back button, which
        // onBackPressed restricts.
        imgBack.setVisibility(View.GONE);
    }

    /**
     * To initialize control
     */
    private void initControls() {
        edtVerificationCode = (MyEditText) findViewById(com.streetcar.rider.R.id.edtVerificationCode);
        tvResend = (MyTextView) findViewById(R.id.tvResend);
        tvResend.setOnClickListener(this);
        ((MyTextView) findViewById(com.streetcar.rider.R.id.tvConfirm)).setOnClickListener(this);
        tvProgress = (TextView) findViewById(R.id.tvProgress);
        // When this resource flag is true, resend is locked as soon as the screen opens. The
        // button is disabled and dimmed to 20% opacity, and the countdown text shows until
        // startTimer's onFinish restores them.
        if (getResources().getBoolean(R.bool.is_to_temporarily_disable_message_resend)) {
            try {
                tvResend.setEnabled(false);
                tvResend.setAlpha(.2f);
                tvProgress.setText("");
                tvProgress.setVisibility(View.VISIBLE);
                startTimer();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        tvCountryCode = (TextView) findViewById(R.id.tvCountryCode);
        // The country code and number shown here come from the session, not from signupBean.
        tvCountryCode.setText(objSessionManager.getStringDetail(objConstant.KEY_PHONE_CODE));
        tvMobileNumber = (TextView) findViewById(com.streetcar.rider.R.id.tvMobileNumber);
        // The phone code is stripped from the stored full number for display; for example a stored
        // "+15550100" with code "+1" shows "5550100".
        tvMobileNumber.setText(objSessionManager.getStringDetail(objConstant.KEY_MOBILE)
                .replace(objSessionManager.getStringDetail(objConstant.KEY_PHONE_CODE), ""));
        dividerNumber = findViewById(R.id.dividerNumber);
        dividerDone = findViewById(R.id.dividerDone);
        imgDone = (ImageView) findViewById(R.id.imgDone);
        imgDone.setOnClickListener(this);
        imgEdit = (ImageView) findViewById(R.id.imgEdit);
        imgEdit.setOnClickListener(this);
        // These first point at the screen's own inputs; showChangeNumberDialog later rebinds them.
        edtCountryCode = (EditText) findViewById(R.id.edtCountryCode);
        edtCountryCode.setText(objSessionManager.getStringDetail(objConstant.KEY_PHONE_CODE));
        // Tapping the code field opens the country picker instead of letting the user type a code.
        edtCountryCode.setOnClickListener(this);
        edtMobileNumber = (EditText) findViewById(R.id.edtMobileNumber);
        edtMobileNumber.setText(objSessionManager.getStringDetail(objConstant.KEY_MOBILE)
                .replace(objSessionManager.getStringDetail(objConstant.KEY_PHONE_CODE), ""));
        tilCountryCode = (TextInputLayout) findViewById(R.id.tilCountryCode);
        tilMobileNumber = (TextInputLayout) findViewById(R.id.tilMobileNumber);

        findViewById(R.id.tvChangeNumber).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case com.streetcar.rider.R.id.tvConfirm:
                // An empty code is rejected with a field error, and no request is sent.
                if (edtVerificationCode.getText().toString().length() == 0) {
                    edtVerificationCode.setError(getString(R.string.lbl_verification_code_is_required));
                } else {
                    // When isNetworkAvailable returns false, nothing further happens here.
                    if (objUtils.isNetworkAvailable()) {
                        // Passing true shows the progress dialog. Retries from onFailure pass
                        // false so no second dialog is stacked, while the first one stays up until
                        // a response arrives or the retries stop.
                        callVerifyAPI(true);
                    }
                }
                break;

            case R.id.tvResend:
                if (objUtils.isNetworkAvailable()) {
                    // Resend keeps the current number: isNumberChanged is false, so the request
                    // uses signupBean's mobile.
                    callSendAPI(true, false);
                }
                break;

            case R.id.tvChangeNumber:
                showChangeNumberDialog();
                break;

            case R.id.tvSend:
                // The code and number are joined and compared with the stored full number. For
                // example "+1" and "5550100" against a stored "+15550100" match, so the dialog
                // just closes with no request. Only a different number calls callSendAPI with
                // isNumberChanged true.
                if (!(edtCountryCode.getText().toString() + edtMobileNumber.getText().toString())
                        .equals(objSessionManager.getStringDetail(objConstant.KEY_MOBILE))) {
                    if (objUtils.isNetworkAvailable()) {
                        callSendAPI(true, true);
                    }
                } else {
                    changeNumberDialog.dismiss();
                }
                break;
            case R.id.edtCountryCode:
                // Opens the picker for whichever code field is bound at the moment, either the
                // screen's or the dialog's.
                getCountryList();
                break;
            case R.id.tvSignIn:
                finish();
                overridePendingTransition(R.animator.push_up_in, R.animator.push_down_out);
                break;
        }
    }

    private void showChangeNumberDialog() {

        // A new dialog is built on every call; the previous one is not reused.
        changeNumberDialog = new Dialog(this, R.style.FullScreenDialog);
        changeNumberDialog.setContentView(R.layout.layout_change_number);
        // Rebinds the shared edit fields to the dialog's inputs. From here on, the country picker
        // and callSendAPI read and write these instead of the screen's inputs.
        edtCountryCode = (EditText) changeNumberDialog.findViewById(R.id.edtCountryCode);
        edtCountryCode.setOnClickListener(this);
        edtCountryCode.setText(objSessionManager.getStringDetail(objConstant.KEY_PHONE_CODE));
        edtMobileNumber = (EditText) changeNumberDialog.findViewById(R.id.edtMobileNumber);
        edtMobileNumber.setText(objSessionManager.getStringDetail(objConstant.KEY_MOBILE)
                .replace(objSessionManager.getStringDetail(objConstant.KEY_PHONE_CODE), ""));
        // Send is dispatched through the activity's onClick under the tvSend case.
        changeNumberDialog.findViewById(R.id.tvSend).setOnClickListener(this);

        MyTextView tvTitle = (MyTextView) changeNumberDialog.findViewById(com.streetcar.rider.R.id.tvTitle);
        tvTitle.setText(getResources().getString(R.string.title_change_number).toUpperCase());

        ImageView imgBack = (ImageView) changeNumberDialog.findViewById(R.id.imgLeft);
        imgBack.setImageResource(R.drawable.back_icon);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back only closes the dialog and sends nothing.
                changeNumberDialog.dismiss();
            }
        });

        changeNumberDialog.show();
    }

    private void callVerifyAPI(boolean isProgress) {
        if (isProgress) {
            // The progress dialog is shown only on the first attempt; hideGifProgressDialog in
            // onResponse closes it.
            objUtils.showGifProgressDialog(this, null, getString(R.string.lbl_verifing));
        }

        Map<String, String> map = new HashMap<>();
        // The code is checked against signupBean's mobile, which callSendAPI updates after a
        // confirmed number change, so later checks use the new number.
        map.put(objConstant.KEY_MOBILE, signupBean.getMobile().trim());
        map.put(objConstant.KEY_VERIFICATION_CODE, edtVerificationCode.getText().toString().trim());
        map.put(objConstant.KEY_USER_TYPE, Constant.USER_TYPE);
        map.put(objConstant.KEY_USER_ORGANIZATION_KEY,
                objSessionManager.getStringDetail(objConstant.KEY_ORGANIZATION).trim());

        LogUtil.e("NumberVerificationActivityREQUEST PARAM callVerifyAPI" + map.toString());
        ApiHandler.getApiService(this).checkVerificationCodeAPI(map).enqueue(new Callback<SignupBean>() {
            @Override
            public void onFailure(Call<SignupBean> call, Throwable t) {
                LogUtil.e("NumberVerificationActivity<<callVerifyAPI>>" + t.getCause());
                // Retries the same request only when checkCause accepts the throwable. Otherwise
                // checkCause hides the progress dialog opened by the first attempt.
                if (objUtils.checkCause(t)) {
                    callVerifyAPI(false);
                }
            }

            @Override
            public void onResponse(Call<SignupBean> call, Response<SignupBean> response) {
                // The dialog is hidden before any checks. A response without a body therefore
                // leaves the screen with neither a dialog nor a message.
                objUtils.hideGifProgressDialog();

                if (response != null && response.body() != null) {
                    LogUtil.e("NumberVerificationActivityRESPONSE PARAM callVerifyAPI" + response.body().toString());

                    // Status "1" takes the success path; any other status goes to the message
                    // handling below.
                    if (response.body().getResponseStatus().equals("1")) {
                        // State code "1009" forwards the server's reply, not signupBean, to
                        // DocumentActivity. It then stops without touching the login flag or the
                        // payment setup.
                        if (response.body().getStatecode() != null && response.body().getStatecode().equals("1009")) {
                            Intent intent = new Intent(NumberVerificationActivity.this, DocumentActivity.class);
                            intent.putExtra(objConstant.KEY_SIGNUP_DATA, response.body());
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                            finish();
                        } else {
                            // On the other success path, the session is marked logged in and the
                            // reply's slider type and rating are stored before leaving.
                            objSessionManager.setIntDetail(objConstant.KEY_LOGIN, 1);
                            objSessionManager.setStringDetail(objConstant.IS_SLIDER_TYPE,
                                    response.body().getIsSliderType());
                            objSessionManager.setStringDetail(objConstant.KEY_RATTING,
                                    response.body().getRating());

                            // The is_feedback_enable resource chooses the next screen.
                            // FeedbackActivity receives signupBean and HomeActivity receives
                            // run_socket, and both are started with flags that clear the existing
                            // task.
                            if (getResources().getBoolean(R.bool.is_feedback_enable)) {
                                Intent intent = new Intent(NumberVerificationActivity.this, FeedbackActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK
                                        | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                intent.putExtra(objConstant.KEY_SIGNUP_DATA, signupBean);
                                startActivity(intent);
                                finish();
                                overridePendingTransition(R.animator.push_up_in, R.animator.push_down_out);
                            } else {
                                Intent intent = new Intent(NumberVerificationActivity.this, HomeActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK
                                        | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                intent.putExtra("run_socket", true);
                                startActivity(intent);
                                finish();
                                overridePendingTransition(R.animator.push_up_in, R.animator.push_down_out);

                                // Payment setup runs only on the Home path, after Home has been
                                // started and this activity is finishing. It reads signupBean, not
                                // the server reply.
                                setPaymentType();
                            }
                        }
                    } else {
                        // Statuses "3" and "4" reset the login flag to 0 and show the message
                        // through setAlertMessage. Any other status shows the message in an OK
                        // dialog unless the activity is finishing.
                        if (response.body().getResponseStatus().equals("3")
                                || response.body().getResponseStatus().equals("4")) {
                            objSessionManager.setIntDetail(objConstant.KEY_LOGIN, 0);
                            objUtils.setAlertMessage(response.body().getMessage(),
                                    NumberVerificationActivity.this, objSessionManager);
                        } else {
                            if (!isFinishing()) {
                                objUtils.showOk(response.body().getMessage());
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * isNumberChanged is final so the callback and its retries keep the same mode. Retries pass
     * isProgress false, so no second progress dialog opens.
     */
    private void callSendAPI(boolean isProgress, final boolean isNumberChanged) {
        if (isProgress) {
            objUtils.showGifProgressDialog(this, null, getString(R.string.lbl_sending));

        }

        Map<String, String> map = new HashMap<>();
        map.put(objConstant.KEY_USER_ORGANIZATION_KEY,
                objSessionManager.getStringDetail(objConstant.KEY_ORGANIZATION));
        // The mobile key starts as signupBean's number. A number change overwrites it below, since
        // HashMap.put replaces the value of an existing key.
        map.put(objConstant.KEY_MOBILE, signupBean.getMobile());
        map.put(objConstant.KEY_USER_TYPE, Constant.USER_TYPE);

        if (isNumberChanged) {
            // The new number is the code plus the digits as typed, e.g. "+1" and "5550100" give
            // "+15550100". It is sent with KEY_CHANGE_NUMBER set to "1".
            map.put(objConstant.KEY_MOBILE, (edtCountryCode.getText().toString() + edtMobileNumber.getText().toString()));
            map.put(objConstant.KEY_CHANGE_NUMBER, "1");
        }

        LogUtil.e("NumberVerificationActivityREQUEST PARAM callSendAPI" + map.toString());
        ApiHandler.getApiService(this).sendSmsAPI(map).enqueue(new Callback<SignupBean>() {
            @Override
            public void onFailure(Call<SignupBean> call, Throwable t) {
                LogUtil.e("NumberVerificationActivity<<callSendAPI>>" + t.getCause());
                // Same retry rule as callVerifyAPI: the request is repeated without a new dialog
                // while checkCause returns true.
                if (objUtils.checkCause(t)) {
                    callSendAPI(false, isNumberChanged);
                }
            }

            @Override
            public void onResponse(Call<SignupBean> call, Response<SignupBean> response) {
                objUtils.hideGifProgressDialog();
                if (response != null && response.body() != null) {
                    LogUtil.e("NumberVerificationActivityRESPONSE PARAM callSendAPI " + response.body().toString());
                    if (response.body().getResponseStatus().equals("1")) {
                        // The server's message is shown even on success, except on a finishing
                        // activity.
                        if (!isFinishing()) {
                            objUtils.showOk(response.body().getMessage());
                        }

                        if (isNumberChanged) {
                            // After a confirmed change, the new number is written to the session,
                            // the prompt and signupBean, so the next verify and resend use it. The
                            // edit fields are read again here, at response time.
                            objSessionManager.setStringDetail(objConstant.KEY_MOBILE, edtCountryCode.getText().toString()
                                    + edtMobileNumber.getText().toString());
                            tvVerificationText.setText(getString(R.string.lbl_enter_the_sms) + " " + objSessionManager.getStringDetail(objConstant.KEY_MOBILE).trim());
                            if (changeNumberDialog != null && changeNumberDialog.isShowing()) {
                                changeNumberDialog.dismiss();
                            }
                            signupBean.setMobile(edtCountryCode.getText().toString() + edtMobileNumber.getText().toString());
                            try {
                                // The old number's running lock is cancelled. The block below
                                // starts a fresh lock when the flag is set.
                                if (countDownTimer != null)
                                    countDownTimer.cancel();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        // Every successful send, not only a number change, restarts the resend
                        // lock when the flag is set.
                        if (getResources().getBoolean(R.bool.is_to_temporarily_disable_message_resend)) {
                            try {
                                tvResend.setEnabled(false);
                                tvResend.setAlpha(.2f);
                                tvProgress.setText("");
                                tvProgress.setVisibility(View.VISIBLE);
                                startTimer();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                    } else {
                        // Same status handling as verification, except that the "3"/"4" alert is
                        // also skipped while the activity is finishing.
                        if (response.body().getResponseStatus().equals("3")
                                || response.body().getResponseStatus().equals("4")) {
                            objSessionManager.setIntDetail(objConstant.KEY_LOGIN, 0);
                            if (!isFinishing()) {
                                objUtils.setAlertMessage(response.body().getMessage()
                                        , NumberVerificationActivity.this, objSessionManager);
                            }
                        } else {
                            if (!isFinishing()) {
                                objUtils.showOk(response.body().getMessage());
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * To show country list dialog
     */
    private void getCountryList() {

        // Each tap builds a new picker and overwrites mDialog, so row clicks dismiss the latest
        // one.
        mDialog = new Dialog(this);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(R.layout.dialog_country);

        // Countries are read from the local database, and the cursor is turned into a list before
        // the helper is closed.
        Databasehelper databasehelper = new Databasehelper(this);
        databasehelper.openDataBase();
        Cursor mCursor = databasehelper.getCountryList();
        ArrayList<CountryListBean> mArrayList = objUtils.getCountryList(mCursor);
        databasehelper.close();
        ListView mListView = (ListView) mDialog.findViewById(R.id.listview);
        final AutoCompleteTextView mAutoCompleteTextView = (AutoCompleteTextView) mDialog.findViewById(R.id.editSearchContact);
        // The keyboard is forced open only if the search field actually took focus.
        if (mAutoCompleteTextView.requestFocus()) {
            mDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
        ImageView imgSearch = (ImageView) mDialog.findViewById(R.id.imgSearch);
        // Building the adapter also resets the shared mLists and filteredListArray to this list.
        final CountryListAdapter mAdapter = new CountryListAdapter(this, R.layout.row_country, mArrayList);

        mListView.setAdapter(mAdapter);

        mAutoCompleteTextView.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit re-runs the filter with the full text; an empty text brings back the
                // whole list.
                mAdapter.getFilter().filter(s.toString());
            }
        });

        mAutoCompleteTextView.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Enter on key down hides the keyboard and is consumed, so the field never
                // receives it. Other keys return false and are handled normally.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_ENTER) {
                        objUtils.hideSoftKeyboard(NumberVerificationActivity.this);
                        return true;
                    }
                }
                return false;
            }
        });


        imgSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text fires afterTextChanged, which filters with an empty string and
                // so shows every country again.
                mAutoCompleteTextView.setText("");
            }
        });
        mDialog.show();
    }

    /**
     * To show country list
     */
    public class CountryListAdapter extends ArrayAdapter<CountryListBean> implements Filterable {

        private int layoutResourceId;
        Activity mActivity;
        /**
         * One holder field is reassigned on every getView call and only carries the current row's
         * views during that call.
         */
        private ViewHolder holder = null;
        private ModelFilter filter;

        /**
         * Keeps its own lists: mLists is the full set the filter searches, and filteredListArray
         * holds the rows shown.
         */
        public CountryListAdapter(Activity mActivity, int layoutResourceId, ArrayList<CountryListBean> mList) {
            super(mActivity, layoutResourceId, mList);
            this.mActivity = mActivity;
            this.layoutResourceId = layoutResourceId;
            mLists = new ArrayList<>();
            mLists.addAll(mList);
            filteredListArray = new ArrayList<>();
            filteredListArray.addAll(mLists);
            this.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // The row count follows the filtered list, so getView's position always indexes
            // filteredListArray.
            return filteredListArray.size();
        }

        /**
         * holder class
         */
        public class ViewHolder {
            MyTextView textCountryName;
        }

        @Override
        public Filter getFilter() {
            // Created on first use and reused for every later search in this adapter.
            if (filter == null) {
                filter = new ModelFilter();
            }
            return filter;
        }


        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A recycled row reuses the holder stored in its tag, so findViewById runs only when a
            // row is first inflated.
            if (convertView == null) {
                LayoutInflater layoutInflater = LayoutInflater.from(mActivity);
                convertView = layoutInflater.inflate(layoutResourceId, null);
                holder = new ViewHolder();
                holder.textCountryName = (MyTextView) convertView.findViewById(R.id.textName);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // A row shows the name followed by the calling value in parentheses, e.g. "India
            // (+91)".
            holder.textCountryName.setText(filteredListArray.get(position).getCountry_name() + " ("
                    + filteredListArray.get(position).getCountry_calling()
                    + ")");
            // A new listener is set on every bind so it captures the current position. The chosen
            // code becomes "+" plus getCountry_code, so "91" fills "+91", and the picker closes.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    edtCountryCode.setError(null);
                    edtCountryCode.setText("+" + filteredListArray.get(position)
                            .getCountry_code());
                    mDialog.dismiss();
                }
            });

            return convertView;
        }

        /**
         * Used for search item from dialog
         */
        private class ModelFilter extends Filter {

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {

                // The search text is lowercased with the device locale and trimmed, so " IND "
                // searches for "ind".
                constraint = constraint.toString().toLowerCase(Locale.getDefault()).toString().trim();
                FilterResults result = new FilterResults();

                if (constraint != null && constraint.toString().length() > 0) {
                    List<CountryListBean> foundFilters = new ArrayList<>();
                    // A country matches when its lowercased name or code contains the text.
                    // Matches keep their order from mLists.
                    for (int i = 0; i < mLists.size(); i++) {
                        CountryListBean bean = mLists.get(i);
                        if (bean.getCountry_name().toLowerCase(Locale.getDefault()).contains(constraint)
                                || bean.getCountry_code().toLowerCase(Locale.getDefault()).contains(constraint)) {
                            foundFilters.add(bean);
                        }
                    }
                    result.count = foundFilters.size();
                    result.values = foundFilters;
                } else {
                    synchronized (this) {
                        // An empty search returns mLists itself rather than a copy.
                        result.values = mLists;
                        result.count = mLists.size();
                    }
                }
                return result;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                //noinspection unchecked
                filteredListArray = (List<CountryListBean>) results.values;
                // The adapter's own items are cleared and refilled from the results. An empty
                // result invalidates the list, which then shows no rows because getCount returns
                // 0.
                clear();
                if (results.count > 0) {
                    for (int i = 0; i < filteredListArray.size(); i++) {
                        add(filteredListArray.get(i));
                    }
                    notifyDataSetChanged();
                } else {
                    notifyDataSetInvalidated();
                }

            }
        }

    }


    private class ViewHolder {
        private TextView tvLanguage;
        private CheckBox cbDefaultLanguage;

        public ViewHolder(View convertView) {
            tvLanguage = (TextView) convertView.findViewById(R.id.tvLanguage);
            cbDefaultLanguage = (CheckBox) convertView.findViewById(R.id.cbDefaultLanguage);
        }
    }

    /**
     * Chooses the payment setup from signupBean's payment type list. Nothing happens when the bean
     * or the list is null, and any exception is only printed.
     */
    private void setPaymentType() {
        try {
            if (signupBean != null) {
                List<PaymentTypeBean> paymentTypeBeenList = signupBean.getPaymentTypeBeanList();
                if (paymentTypeBeenList != null) {
                    final String paymentTypeId;
                    // With exactly one type, its id picks the branch. A list of any other size,
                    // including an empty one, goes to the else branch below.
                    if (paymentTypeBeenList.size() == 1) {
                        paymentTypeId = paymentTypeBeenList.get(0).getPaymentTypeId();
                        // Id "1" is stored as the selected type along with its label, and both
                        // payment flags are turned off. A local broadcast with action
                        // KEY_PAYMENTTYPE then carries the id to any registered receiver.
                        if (paymentTypeId.equals("1")) {
                            objSessionManager.setStringDetail(objConstant.KEY_PAYMENTTYPE, "1");
                            objSessionManager.setStringDetail(objConstant.KEY_PAYMENT_TYPE_NAME,
                                    paymentTypeBeenList.get(0).getLabel());
                            objSessionManager.setBooleanDetail(objConstant.KEY_SHOW_PAYMENT_OPTION, false);
                            objSessionManager.setBooleanDetail(objConstant.KEY_IS_SINGLE_PAYMENT_CARD_MODE, false);
                            LogUtil.e("NumberVerificationActivity<<Payment 1>>" + objSessionManager.getStringDetail(objConstant.KEY_PAYMENTTYPE));
                            Intent updateIntent = new Intent();
                            updateIntent.setAction(objConstant.KEY_PAYMENTTYPE);
                            updateIntent.putExtra(objConstant.KEY_PAYMENTTYPE, "1");
                            LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(this);
                            broadcastManager.sendBroadcast(updateIntent);
                        } else if (paymentTypeId.equals("2")) {
                            objSessionManager.setBooleanDetail(objConstant.KEY_SHOW_PAYMENT_OPTION, true);
                            objSessionManager.setBooleanDetail(objConstant.KEY_IS_SINGLE_PAYMENT_CARD_MODE, true);
                            Intent intent1 = new Intent(this, PaymentTypeActivity.class);
                            intent1.putExtra("NumberVerificationActivity", "NumberVerificationActivity");
                            startActivity(intent1);
                        } else if (paymentTypeId.equals("9")) {
                            objSessionManager.setStringDetail(objConstant.KEY_PAYMENTTYPE, "9");
                            objSessionManager.setStringDetail(objConstant.KEY_PAYMENT_TYPE_NAME,
                                    paymentTypeBeenList.get(0).getLabel());
                            objSessionManager.setBooleanDetail(objConstant.KEY_SHOW_PAYMENT_OPTION, false);
                            objSessionManager.setBooleanDetail(objConstant.KEY_IS_SINGLE_PAYMENT_CARD_MODE, false);
                            LogUtil.e("NumberVerificationActivity<<Payment 1>>" + objSessionManager.getStringDetail(objConstant.KEY_PAYMENTTYPE));
                            Intent updateIntent = new Intent();
                            updateIntent.setAction(objConstant.KEY_PAYMENTTYPE);
                            updateIntent.putExtra(objConstant.KEY_PAYMENTTYPE, "9");
                            LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(this);
                            broadcastManager.sendBroadcast(updateIntent);
                        }
                    } else {
                        // For several types, or none, the payment option is shown, single-card
                        // mode stays off, and PaymentTypeActivity opens so the user can choose.
                        objSessionManager.setBooleanDetail(objConstant.KEY_SHOW_PAYMENT_OPTION, true);
                        objSessionManager.setBooleanDetail(objConstant.KEY_IS_SINGLE_PAYMENT_CARD_MODE, false);
                        Intent intent1 = new Intent(this, PaymentTypeActivity.class);
                        intent1.putExtra("NumberVerificationActivity", "NumberVerificationActivity");
                        startActivity(intent1);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void startTimer() {
        // Counts down COUNTDOWN_TIME seconds with one tick per second; each call replaces
        // countDownTimer.
        countDownTimer = new CountDownTimer(COUNTDOWN_TIME * 1000, 1000) {
            @Override
            public void onFinish() {
                // When time runs out, the resend button is enabled and fully opaque again, and the
                // countdown text is cleared and hidden.
                tvResend.setEnabled(true);
                tvResend.setAlpha(1.0f);
                tvProgress.setVisibility(View.GONE);
                tvProgress.setText("");
            }

            @Override
            public void onTick(long millisUntilFinished) {
                // Whole seconds left, rounded down: 45300 ms left shows "45".
                int progress = (int) millisUntilFinished / 1000;
                tvProgress.setText("" + progress);
            }
        };
        countDownTimer.start();
    }

}

/*
 * Builds the rider settings screen: credit balance and credit on/off switch, default tip entry,
 * language chooser, and links to emergency contacts and password change. Most values are read from
 * and written to the shared SessionManager, keyed by Constant fields, so the list adapter, the
 * view setup and the network callbacks all see the same stored language, tip and credit flags.
 * Choosing a language stores its code, re-applies the locale, posts the choice to the server,
 * refreshes payment types, and then relaunches HomeActivity in a cleared task. The credit switch
 * changes only after the server confirms the requested state.
 */
package com.bravenix.settings;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.bravenix.HomeActivity;
import com.bravenix.R;
import com.bravenix.SpaxiApp;
import com.bravenix.apihandler.ApiHandler;
import com.bravenix.authentication.ChangePasswordActivity;
import com.bravenix.bean.LangaugeSet;
import com.bravenix.bean.UpgradeBean;
import com.bravenix.custom.MyTextView;
import com.bravenix.database.DBHelper;
import com.bravenix.settings.emergencycontact.SosActivity;
import com.bravenix.settings.tip.TipActivity;
import com.bravenix.utils.Constant;
import com.bravenix.utils.LogUtil;
import com.bravenix.utils.SessionManager;
import com.bravenix.utils.Utils;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as the click listener for the back arrow and navigation rows, and as the selection listener
 * for the tip spinner.
 */
public class SettingsActivity extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener {
    private String TAG = "SettingActivity";
    /**
     * Built once in onCreate with languageDialogView as its content, then shown again each time
     * the language row is tapped.
     */
    private AlertDialog languageDialog;
    private View languageDialogView;
    /**
     * Holds display names that run parallel to languageCodeArray: the same position is used in
     * both, and the adapter's row count comes from this array, so both resource arrays must be the
     * same length.
     */
    private String languageArray[];
    private String languageCodeArray[];
    private ListView lvLanguage;
    private Constant objConstant;
    private SessionManager objSessionManager;
    private Utils objUtils;
    private LanguageAdapter languageAdapter;
    private DBHelper dbHelper;
    /**
     * Writable handle opened once in onCreate and passed to DBHelper when checkForUpgrade replaces
     * the stored payment types.
     */
    private SQLiteDatabase dbPayment;
    private Constant constant;
    /**
     * Mirrors the credit state the server has accepted; it is set from the session in initControl
     * and changed afterwards only in the success branch of changeCreditChargeStatus.
     */
    private SwitchCompat swCredit;

    /**
     * Kept as a field so the custom tip dialog can write the saved percentage back into it after
     * OK.
     */
    private TextView tvTip;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context before any resources are resolved, so every string and layout on
        // this screen uses the language stored in the session.
        super.attachBaseContext(SpaxiApp.getApp().setLocale(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        objConstant = SpaxiApp.getApp().getConstant();
        objSessionManager = SpaxiApp.getApp().getSessionManager();
        objUtils = new Utils(this);
        languageArray = getResources().getStringArray(R.array.supported_language_array);
        languageCodeArray = getResources().getStringArray(R.array.supported_language_code_array);
        dbHelper = new DBHelper(getApplicationContext());
        dbPayment = dbHelper.getWritableDatabase();
        objUtils = new Utils(this);
        objSessionManager = SpaxiApp.getApp().getSessionManager();
        constant = SpaxiApp.getApp().getConstant();
        // Inflated with no parent because the view becomes the dialog's content, so it is created
        // once and reused for every showing.
        languageDialogView = getLayoutInflater().inflate(R.layout.dialog_language_options, null);
        lvLanguage = (ListView) languageDialogView.findViewById(R.id.lvLanguage);
        languageAdapter = new LanguageAdapter();
        // The order of steps matters here: the code is saved first so that setLocale and the later
        // server calls read the new value, then the chooser closes and a non-cancelable
        // confirmation appears.
        lvLanguage.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                objSessionManager.setStringDetail(objConstant.KEY_DEFAULT_LANGUAGE, languageCodeArray[position]);
                // The returned context is not used, so views already on this screen keep their old
                // text; the HomeActivity launch below replaces the screen.
                SpaxiApp.getApp().setLocale(SettingsActivity.this);
                languageDialog.cancel();
                // The placeholder in lbl_default_language_set is filled with the display name at
                // the tapped position, not with its code.
                String message = String.format(getString(R.string.lbl_default_language_set), languageArray[position]);
                objUtils.getAlerDialog()
                        .setMessage(message)
                        .setPositiveButton(getString(R.string.lbl_ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                                // Both requests are sent only when a network is available, but
                                // home is relaunched either way. The requests run asynchronously,
                                // so their callbacks can arrive after this activity has been
                                // cleared.
                                if (objUtils.isNetworkAvailable()) {
                                    callSetLanguage(true);
                                    checkForUpgrade();
                                } else {
                                    objUtils.showInternetSnackBar();
                                }
                                final Intent intent = new Intent(SettingsActivity.this, HomeActivity.class);
                                // CLEAR_TASK together with NEW_TASK removes every activity in the
                                // task, this one included, so the rebuilt UI starts from
                                // HomeActivity with the new locale.
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(intent);
                            }
                        }).setCancelable(false).create().show();
            }
        });
        // The only button is labelled cancel and just closes the dialog; a language is chosen only
        // by tapping a list row.
        languageDialog = objUtils.getAlerDialog()
                .setMessage(getString(R.string.lbl_set_uour_default_language))
                .setView(languageDialogView)
                .setPositiveButton(getString(R.string.lbl_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                }).create();
        initControl();

    }

    /**
     * Reads the session flags to decide which rows are visible and wires their handlers. It must
     * run after setContentView and after languageDialog exists, because the language row's handler
     * shows that dialog.
     */
    private void initControl() {
        TextView tvCredit = (TextView) findViewById(R.id.tvCredit);

        try {
            // Throws when the stored credit is not a number, and the catch then shows zero. For
            // example, credit "12.5" with currency "$" inserts "($12.50)" into msg_use_credit,
            // while zero or a negative value shows "($0.00)".
            double credit = Double.parseDouble(objSessionManager.getStringDetail(constant.KEY_CREDIT));
            if (credit > 0) {
                tvCredit.setText(String.format(Locale.ENGLISH, getString(R.string.msg_use_credit), "(" + objSessionManager.getStringDetail(constant.KEY_CURRENCY) + String.format(Locale.ENGLISH, "%.2f", credit) + ")"));
            } else {
                tvCredit.setText(String.format(Locale.ENGLISH, getString(R.string.msg_use_credit), "(" + objSessionManager.getStringDetail(constant.KEY_CURRENCY) + String.format(Locale.ENGLISH, "%.2f", 0.0) + ")"));
            }

        } catch (Exception e) {
            tvCredit.setText(String.format(Locale.ENGLISH, getString(R.string.msg_use_credit), "(" + objSessionManager.getStringDetail(constant.KEY_CURRENCY) + String.format(Locale.ENGLISH, "%.2f", 0.0) + ")"));
            e.printStackTrace();
        }
        swCredit = (SwitchCompat) findViewById(R.id.swCredit);

        // Only the exact string "1" turns the switch on; any other stored value, including an
        // empty one, leaves it off.
        if (objSessionManager.getStringDetail(constant.KEY_IS_CREDIT_ON).equals("1")) {
            swCredit.setChecked(true);
        } else {
            swCredit.setChecked(false);
        }
        LinearLayout llCredit = (LinearLayout) findViewById(R.id.llCredit);
        if (objSessionManager.getStringDetail(constant.KEY_IS_TO_DISPLAY_CREDIT).equals("1")) {
            llCredit.setVisibility(View.VISIBLE);
            llCredit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Requests the opposite of the switch's current state without toggling the
                    // switch itself; it flips only when the server answers with status "1".
                    changeCreditChargeStatus(true, !swCredit.isChecked());
                }
            });
        } else {
            llCredit.setVisibility(View.GONE);
        }

        MyTextView tvTitle = (MyTextView) findViewById(com.streetcar.rider.R.id.tvTitle);
        tvTitle.setText(getResources().getText(R.string.lbl_setting));
        MyTextView tvAddEmergencyContact = (MyTextView) findViewById(R.id.tvAddEmergencyContact);
        tvAddEmergencyContact.setOnClickListener(this);
        MyTextView tvChangePassword = (MyTextView) findViewById(R.id.tvChangePassword);
        tvChangePassword.setOnClickListener(this);
        if (getResources().getBoolean(R.bool.is_sos_button_visible))
            tvAddEmergencyContact.setVisibility(View.VISIBLE);
        else
            tvAddEmergencyContact.setVisibility(View.GONE);
        MyTextView tvAddDefaultTip = (MyTextView) findViewById(R.id.tvAddDefaultTip);
        tvAddDefaultTip.setOnClickListener(this);

        tvTip = (TextView) findViewById(R.id.tvTip);

        Spinner tipSpinner = (Spinner) findViewById(R.id.spinner);
        tipSpinner.setOnItemSelectedListener(this);
        // The tip area has three forms: hidden when tips are unavailable, a free percentage field
        // when custom ranges are enabled, or a spinner of fixed choices.
        if (!objSessionManager.getStringDetail(objConstant.KEY_IS_TIP_AVAILABLE).equalsIgnoreCase("1")) {
            tvAddDefaultTip.setVisibility(View.GONE);
            tipSpinner.setVisibility(View.GONE);
            tvTip.setVisibility(View.GONE);

        } else {

            if (getResources().getBoolean(R.bool.is_custom_tip_range_enabled)) {
                tvTip.setVisibility(View.VISIBLE);
                tipSpinner.setVisibility(View.GONE);
                // In this mode KEY_TIP_DEFAULT holds a percentage: a stored 15 shows "15%", and
                // zero or a negative value shows "0%". In spinner mode the same key holds a list
                // position instead.
                int tip = objSessionManager.getIntDetail(objConstant.KEY_TIP_DEFAULT);
                if (tip > 0)
                    tvTip.setText(String.format(Locale.ENGLISH, "%s%s", tip, "%"));
                else
                    tvTip.setText(String.format(Locale.ENGLISH, "%s%s", 0, "%"));

                tvTip.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        takeCustomTip();
                    }
                });

            } else {
                tvTip.setVisibility(View.GONE);
                tipSpinner.setVisibility(View.VISIBLE);
                ArrayAdapter<CharSequence> arrayAdapter = ArrayAdapter.createFromResource(this, R.array.tip_array, R.layout.row_default_tip);
                arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                tipSpinner.setAdapter(arrayAdapter);
                // -1 means no saved choice, so the spinner stays on its first entry; any other
                // value is restored as a position in tip_array.
                if (objSessionManager.getInt(objConstant.KEY_TIP_DEFAULT) != -1)
                    tipSpinner.setSelection(objSessionManager.getIntDetail(objConstant.KEY_TIP_DEFAULT));
            }

        }


        ImageView imgBack = (ImageView) findViewById(com.streetcar.rider.R.id.imgBack);
        imgBack.setImageResource(R.drawable.back_icon);
        imgBack.setOnClickListener(this);

        TextView tvDefaultLanguage = (TextView) findViewById(R.id.tvDefaultLanguage);
        if (getResources().getBoolean(R.bool.is_default_language))
            tvDefaultLanguage.setVisibility(View.VISIBLE);
        else
            tvDefaultLanguage.setVisibility(View.GONE);

        // Clearing and re-setting the adapter forces every row to be rebuilt, so the
        // default-language marker reflects the code stored at the moment the dialog opens.
        tvDefaultLanguage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lvLanguage.setAdapter(null);
                lvLanguage.setAdapter(languageAdapter);
                languageDialog.show();
            }
        });
    }

    /**
     * Opens a dialog that accepts a tip percentage. A text watcher limits the typed value, and a
     * replaced OK handler saves it to the session and to tvTip.
     */
    private void takeCustomTip() {
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_tip, null);
        final TextView tvTipValue = (TextView) dialogView.findViewById(R.id.tvTipValue);
        tvTipValue.setVisibility(View.GONE);
        final EditText edtTip = (EditText) dialogView.findViewById(R.id.edtTip);
        // The positive listener is null here because the real handler is attached after show(); a
        // listener supplied through the builder would close the dialog even on empty input.
        final AlertDialog dialog = new AlertDialog.Builder(SettingsActivity.this)
                .setTitle(null)
                .setMessage(null)
                .setPositiveButton(getString(R.string.lbl_ok), null)
                .setNegativeButton(getString(R.string.lbl_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setView(dialogView)
                .create();
        edtTip.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if ((s.toString()).length() > 0) {
                    // For example, typing "150" replaces the text with "100". That setText runs
                    // this method again with "100", which is in range, so the replacement does not
                    // repeat.
                    Double val = Double.parseDouble(s.toString());
                    // Clamp values outside 0..100 to 100
                    if (!(val >= 0.0 && val <= 100.0)) {
                        edtTip.setText(String.valueOf(100));
                        // Moves the cursor to the end of the replaced text so that further typing
                        // appends to it.
                        edtTip.setSelection(edtTip.getText().toString().length());
                    }
                } else {
                    tvTipValue.setText("");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // show() must come first, because the dialog's buttons exist only once it has been shown;
        // before that, getButton has nothing to return.
        dialog.show();
        // Replace the default positive handler so the dialog stays open on empty input
        Button btnPositive = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        btnPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (edtTip.getText().toString().length() > 0) {
                    dialog.dismiss();
                    // Stores the typed text as an integer percentage and mirrors it in tvTip, so
                    // entering "20" saves 20 and shows "20%".
                    objSessionManager.setIntDetail(objConstant.KEY_TIP_DEFAULT, Integer.valueOf(edtTip.getText().toString()));
                    tvTip.setText(String.format(Locale.ENGLISH, "%s%s", edtTip.getText().toString(), "%"));
                } else {
                    // Leaves the dialog open and marks the field with an error when nothing was
                    // entered.
                    edtTip.setError(getString(R.string.err_tip));
                }
            }
        });

    }

    /**
     * Shared handler for the views registered with this activity. The default case returns early,
     * so the slide transition below runs only after a recognised row or the back arrow.
     */
    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case com.streetcar.rider.R.id.imgBack:
                onBackPressed();
                break;

            case R.id.tvAddEmergencyContact:
                intent = new Intent(SettingsActivity.this, SosActivity.class);
                startActivity(intent);
                break;
            case R.id.tvAddDefaultTip:
                intent = new Intent(SettingsActivity.this, TipActivity.class);
                startActivity(intent);
                break;
            case R.id.tvChangePassword:
                intent = new Intent(SettingsActivity.this, ChangePasswordActivity.class);
                startActivity(intent);
                break;
            default:
                return;
        }
        overridePendingTransition(R.animator.push_up_in, R.animator.push_down_out);

    }

    /**
     * Sends the organisation key and the stored language. On status "1" it saves the payment type
     * count and, only when the returned list is non-empty, replaces the stored payment types; an
     * empty list keeps the old rows. Statuses "3" and "4" go to setAlertMessage, and other
     * statuses show the server message unless the activity is finishing. On failure it calls
     * itself again whenever checkCause accepts the throwable.
     */
    private void checkForUpgrade() {
        Map<String, String> map = new HashMap<>();
        map.put(constant.KEY_USER_ORGANIZATION_KEY, objSessionManager.getStringDetail(constant.KEY_ORGANIZATION).trim());
        map.put(constant.KEY_LANGUAGE, objSessionManager.getStringDetail(constant.KEY_DEFAULT_LANGUAGE));
        map.put(constant.KEY_PAYMENT_TYPE_COUNT, "-1");

        LogUtil.e(TAG + "CheckForUpgrade" + map.toString());
        ApiHandler.getApiService(SettingsActivity.this).checkForUpgrade(map).enqueue(new Callback<UpgradeBean>() {
            @Override
            public void onResponse(Call<UpgradeBean> call, Response<UpgradeBean> response) {
                if (response.code() == 200) {
                    if (response != null && response.body() != null) {

                        LogUtil.e(TAG + response.body().toString());

                        if (response.body().getResponseStatus().equals("1")) {

                            objSessionManager.setStringDetail(constant.KEY_PAYMENT_TYPE_COUNT, "" + response.body().getPaymentTypeCount());

                            if (response.body().getPaymentTypeBeanList() != null && response.body().getPaymentTypeBeanList().size() > 0) {
                                // Deleting before inserting leaves the table holding exactly the
                                // list the server returned.
                                dbHelper.deleteAllPaymentType(SettingsActivity.this, dbPayment);
                                dbHelper.insertPaymentType(response.body().getPaymentTypeBeanList(), dbPayment);
                            }


                        } else if (response.body().getResponseStatus().equals("3") || response.body().getResponseStatus().equals("4"))
                            objUtils.setAlertMessage(response.body().getMessage(), SettingsActivity.this, objSessionManager);
                        else if (!isFinishing())
                            objUtils.showOk(response.body().getMessage());
                    }
                } else {
                    // Non-200 responses other than 401 are ignored without any message.
                    if (response.code() == 401)
                        objUtils.setAlertMessage(response.message(), SettingsActivity.this, objSessionManager);
                }
            }

            @Override
            public void onFailure(Call<UpgradeBean> call, Throwable t) {
                LogUtil.e(TAG + t.getCause());
                if (objUtils.checkCause(t)) {
                    checkForUpgrade();
                }
            }
        });

    }

    /**
     * Posts the stored language code to the server. Only the first attempt shows the progress
     * dialog; retries pass false so that a second dialog is not opened on top of the first.
     */
    private void callSetLanguage(boolean bProgress) {
        if (bProgress)
            try {
                objUtils.showGifProgressDialog(this, null, getString(R.string.lbl_loadingdata));
            } catch (Exception e) {
            }
        Map<String, String> map = new HashMap<>();
        map.put(objConstant.KEY_USER_ORGANIZATION_KEY, objSessionManager.getStringDetail(objConstant.KEY_ORGANIZATION).trim());
        String language = objSessionManager.getStringDetail(objConstant.KEY_DEFAULT_LANGUAGE);
        // The server is sent "en-us" for the bare code "en"; every other code is sent as it is
        // stored.
        if (language.equals("en")) {
            language = "en-us";
        }
        map.put(objConstant.KEY_LANGUAGE, language);
        map.put(objConstant.KEY_SECURE_TOKEN, objSessionManager.getStringDetail(objConstant.KEY_SECURE_TOKEN).trim());
        // Keep the secure token out of the log
        Map<String, String> logMap = new HashMap<>(map);
        logMap.remove(objConstant.KEY_SECURE_TOKEN);
        LogUtil.e(TAG + "REQUEST PARAM callsetLanguage" + logMap.toString());
        ApiHandler.getApiService(SettingsActivity.this).setLangauge(map).enqueue(new Callback<LangaugeSet>() {
            @Override
            public void onResponse(Call<LangaugeSet> call, Response<LangaugeSet> response) {
                try {
                    // The progress dialog is hidden before the status checks, so it closes on
                    // every response path.
                    objUtils.hideGifProgressDialog();
                } catch (Exception ignored) {
                }
                if (response.code() == 200) {
                    if (response != null && response.body() != null) {
                        LogUtil.e(TAG + "RESPONSE PARAM callsetLanguage" + response.body().toString());
                        // Nothing more is done on success, because the language was already stored
                        // and applied locally before this call.
                        if (response.body().getResponse_status().equals("1")) {

                        } else if (response.body().getResponse_status().equals("3") || response.body().getResponse_status().equals("4")) {
                            // Statuses "3" and "4" clear KEY_LOGIN to 0 before the alert is shown,
                            // so the session no longer counts as logged in.
                            objSessionManager.setIntDetail(objConstant.KEY_LOGIN, 0);
                            objUtils.setAlertMessage(response.body().getMessage(), SettingsActivity.this, objSessionManager);
                        } else if (!isFinishing())
                            objUtils.showOk(response.body().getMessage());
                    }
                } else {
                    if (response.code() == 401)
                        objUtils.setAlertMessage(response.message(), SettingsActivity.this, objSessionManager);
                }
            }

            @Override
            public void onFailure(Call<LangaugeSet> call, Throwable t) {
                LogUtil.e(TAG + "<<getAllStripeCardAPI>>" + t.getCause());

                if (objUtils.checkCause(t)) {
                    callSetLanguage(false);
                }
            }
        });

    }

    /**
     * Asks the server to set the credit flag to the given status. The parameter is final so that
     * the callback and any retry use the same requested value; the session and swCredit change
     * only when the response status is "1".
     */
    private void changeCreditChargeStatus(boolean isShowProgress, final boolean status) {
        if (isShowProgress) {
            try {
                objUtils.showGifProgressDialog(this, null, getString(R.string.lbl_loadingdata));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        final Map<String, String> map = new HashMap<>();
        map.put(objConstant.KEY_USER_ORGANIZATION_KEY, objSessionManager.getStringDetail(objConstant.KEY_ORGANIZATION).trim());
        // Uses the same "1"/"0" encoding that initControl reads back from KEY_IS_CREDIT_ON.
        map.put(objConstant.KEY_CREDIT_ON_OFF, status ? "1" : "0");
        ApiHandler.getApiService(SettingsActivity.this).changeCreditStatus(map).enqueue(new Callback<LangaugeSet>() {
            @Override
            public void onResponse(Call<LangaugeSet> call, Response<LangaugeSet> response) {
                try {
                    objUtils.hideGifProgressDialog();
                } catch (Exception ignored) {
                }
                if (response.code() == 200) {
                    if (response != null && response.body() != null) {
                        LogUtil.e(TAG + "RESPONSE PARAM callsetLanguage" + response.body().toString());
                        if (response.body().getResponse_status().equals("1")) {
                            // Session and switch are updated together so that the next visit to
                            // this screen shows the state the server accepted.
                            objSessionManager.setStringDetail(constant.KEY_IS_CREDIT_ON, status ? "1" : "0");
                            swCredit.setChecked(status);
                        } else if (response.body().getResponse_status().equals("3") || response.body().getResponse_status().equals("4")) {
                            objSessionManager.setIntDetail(objConstant.KEY_LOGIN, 0);
                            objUtils.setAlertMessage(response.body().getMessage(), SettingsActivity.this, objSessionManager);
                        } else if (!isFinishing())
                            objUtils.showOk(response.body().getMessage());
                    }
                } else {
                    if (response.code() == 401)
                        objUtils.setAlertMessage(response.message(), SettingsActivity.this, objSessionManager);
                }
            }

            @Override
            public void onFailure(Call<LangaugeSet> call, Throwable t) {
                LogUtil.e(TAG + "<<getAllStripeCardAPI>>" + t.getCause());

                if (objUtils.checkCause(t)) {
                    // Retries with the same requested status and without a second progress dialog.
                    changeCreditChargeStatus(false, status);
                }
            }
        });

    }

    /**
     * Stores the spinner position, not a tip amount, and initControl later restores the spinner
     * from that position. The log line prints the previous value before it is overwritten.
     */
    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        LogUtil.e("Selected Position index" + objSessionManager.getIntDetail(objConstant.KEY_TIP_DEFAULT));
        objSessionManager.setIntDetail(objConstant.KEY_TIP_DEFAULT, i);
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    /**
     * Caches the two child views of a language row in the row's tag, so recycled rows skip the
     * findViewById lookups.
     */
    private class ViewHolder {
        private TextView tvLanguage;
        private CheckBox cbDefaultLanguage;

        public ViewHolder(View v) {
            tvLanguage = (TextView) v.findViewById(R.id.tvLanguage);
            cbDefaultLanguage = (CheckBox) v.findViewById(R.id.cbDefaultLanguage);
        }
    }

    /**
     * Supplies one row per entry in languageArray. getItem and getItemId return placeholders,
     * because the click handler works only from the position.
     */
    private class LanguageAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return languageArray.length;
        }

        @Override
        public Object getItem(int position) {

            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder;
            // A new row is inflated only when none is recycled; otherwise the holder saved in the
            // recycled row's tag is reused.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.row_language, parent, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else
                holder = (ViewHolder) convertView.getTag();

            holder.tvLanguage.setText(languageArray[position]);

            // The checkbox's visibility is the only marker of the current default: it appears only
            // on the row whose code equals the stored code, so if no code matches, no row is
            // marked.
            if (languageCodeArray[position].equals(objSessionManager.getStringDetail(objConstant.KEY_DEFAULT_LANGUAGE)))
                holder.cbDefaultLanguage.setVisibility(View.VISIBLE);
            else
                holder.cbDefaultLanguage.setVisibility(View.GONE);

            return convertView;
        }
    }

}

/*
 * Runs the forgot-password screen: depending on the is_phone_login_enable flag it asks for either
 * an email or a country code plus mobile number, checks the entry, and posts a reset request
 * through the Retrofit API service. The organization key sent with the request comes from the
 * session, then from a string resource, and otherwise the user is prompted to enter one. In phone
 * mode the country code field is prefilled by matching the SIM country against the bundled
 * countryList.json asset. Tapping the field opens a searchable picker built from the database
 * country list. The picker's adapter writes the activity fields mLists and filteredListArray,
 * which hold the full list and the shown subset.
 */
package com.bravenix.authentication;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.bravenix.R;
import com.bravenix.SpaxiApp;
import com.bravenix.apihandler.ApiHandler;
import com.bravenix.bean.CountryListBean;
import com.bravenix.bean.SignupBean;
import com.bravenix.custom.MyEditText;
import com.bravenix.custom.MyTextView;
import com.bravenix.database.Databasehelper;
import com.bravenix.utils.Constant;
import com.bravenix.utils.LogUtil;
import com.bravenix.utils.SessionManager;
import com.bravenix.utils.Utils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;
import retrofit2.Call;
import retrofit2.Callback;

/**
 * Handles clicks for the close icon, the send button and the country code field through a single
 * onClick switch on view id.
 */
public class ForgotPasswordActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Log prefix; it is concatenated straight onto each LogUtil message with no separator.
     */
    private static final String TAG = "ForgotPasswordActivity";

    private MyTextView tvForgotPassword;
    /**
     * edtEmail is read in email mode; edtCountryCode and edtMobileNumber are joined into one
     * mobile value in phone mode.
     */
    private MyEditText edtEmail, edtCountryCode, edtMobileNumber;

    private ImageView imgforgotspaxilogo;

    private Utils objUtils;
    private Constant constant;
    private SessionManager objSessionManager;
    private LinearLayout llEmail, llphone;
    private LinearLayout mLayout;

    /**
     * Holds the open country picker so a row click inside the adapter can dismiss it; each
     * getCountryList call replaces it with a new dialog.
     */
    private Dialog mDialog;
    /**
     * Full country list copied by the adapter constructor; the filter searches this copy, so it
     * must never be cleared.
     */
    private List<CountryListBean> mLists;
    /**
     * Countries currently shown; the filter swaps in a new list, and getCount and row clicks index
     * into it.
     */
    private List<CountryListBean> filteredListArray;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);

        // objUtils must exist before initControls, because the SIM lookup task uses it for its
        // progress dialog.
        objUtils = new Utils(ForgotPasswordActivity.this);
        constant = SpaxiApp.getApp().getConstant();
        objSessionManager = SpaxiApp.getApp().getSessionManager();

        initControls();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context in the app's chosen locale before onCreate, so every string
        // resource read on this screen follows that locale.
        super.attachBaseContext(SpaxiApp.getApp().setLocale(newBase));
    }

    private void initControls() {

        mLayout = (LinearLayout) findViewById(com.streetcar.rider.R.id.llMain);

        MyTextView tvSend = (MyTextView) findViewById(R.id.tvSend);
        tvSend.setOnClickListener(this);

        edtEmail = (MyEditText) findViewById(R.id.edtEmail);
        tvForgotPassword = (MyTextView) findViewById(R.id.tvForgotPassword);
        edtCountryCode = (MyEditText) findViewById(R.id.edtCountryCode);
        edtCountryCode.setOnClickListener(this);
        edtMobileNumber = (MyEditText) findViewById(R.id.edtMobileNumber);
        llEmail = (LinearLayout) findViewById(R.id.llEmail);
        llphone = (LinearLayout) findViewById(R.id.llphone);
        imgforgotspaxilogo = (ImageView) findViewById(R.id.imgforgotspaxilogo);

        ImageView imgClose = (ImageView) findViewById(R.id.imgClose);
        imgClose.setOnClickListener(this);

        // The same flag is read again in checkEmailValidation and callForgotPasswordAPI, so the
        // visible inputs, the validation and the request fields always follow one mode.
        if (getResources().getBoolean(R.bool.is_phone_login_enable)) {
            llphone.setVisibility(View.VISIBLE);
            llEmail.setVisibility(View.GONE);
            tvForgotPassword.setText(getResources().getString(R.string.lbl_dont_worry_phone));
        } else {
            llphone.setVisibility(View.GONE);
            llEmail.setVisibility(View.VISIBLE);
            tvForgotPassword.setText(getResources().getString(R.string.lbl_dont_worry));
        }

        if (getResources().getBoolean(R.bool.is_spaxi_logo_show)) {
            imgforgotspaxilogo.setVisibility(View.VISIBLE);
        } else {
            imgforgotspaxilogo.setVisibility(View.GONE);
        }

        // The dial code is only prefilled in phone mode, since the country code field is hidden
        // otherwise.
        if (getResources().getBoolean(R.bool.is_phone_login_enable)) {
            TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            // getSimCountryIso gives a two-letter ISO code, or an empty string when no SIM country
            // is known, which falls through to the fixed default below.
            final String countryCode = tm.getSimCountryIso();
            if (countryCode.trim().length() > 0) {
                // look up the dial code for the SIM country in the bundled country list
                AsyncTask<Void, Void, Void> mAsyncTask = new AsyncTask<Void, Void, Void>() {
                    @Override
                    protected Void doInBackground(Void... params) {

                        String jsonFileString = loadJSONFromAsset();
                        try {
                            JSONArray jsonArray = new JSONArray(jsonFileString);
                            for (int i = 0; i < jsonArray.length(); i++) {
                                final JSONObject obj = jsonArray.getJSONObject(i);
                                // Each entry needs "code" and "dial_code"; a missing key throws
                                // JSONException, and the outer catch then ends the whole search.
                                String cCode = obj.getString("code");

                                if (countryCode.equalsIgnoreCase(cCode)) {
                                    // Views may only be changed on the UI thread, so the match is
                                    // posted there, and break keeps the first match. Example: SIM
                                    // "gb" equals code "GB" ignoring case, so that entry's
                                    // dial_code is written into the field.
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            try {

                                                edtCountryCode.setText(obj.getString("dial_code"));

                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    });
                                    break;
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Void aVoid) {
                        super.onPostExecute(aVoid);
                        objUtils.hideGifProgressDialog();
                    }

                    @Override
                    protected void onPreExecute() {
                        super.onPreExecute();
                        objUtils.showGifProgressDialog(ForgotPasswordActivity.this, null, getString(R.string.lbl_loading));
                    }
                }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

            } else {
                // With no SIM country, the default dial code depends on the is_country_enable
                // flag.
                if (getResources().getBoolean(R.bool.is_country_enable))
                    edtCountryCode.setText("+055");
                else
                    edtCountryCode.setText("+1");
            }
        }
    }

    /**
     * Reads the whole asset in one read into a buffer sized by available() and decodes it as
     * UTF-8; returns null when opening or reading throws IOException.
     */
    public String loadJSONFromAsset() {
        String json = null;
        try {
            InputStream is = getAssets().open("countryList.json");
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer, "UTF-8");
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
        return json;
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes the activity; the keyboard is hidden and the slide-down
        // transition is set after it.
        super.onBackPressed();
        objUtils.hideSoftKeyboard(ForgotPasswordActivity.this);
        overridePendingTransition(R.animator.push_up_in, R.animator.push_down_out);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgClose:
                // The close icon follows the back path and then sets the same exit transition
                // again.
                onBackPressed();
                overridePendingTransition(R.animator.push_up_in, R.animator.push_down_out);
                break;
            case R.id.tvSend:
                // Nothing is sent unless validation passes. The organization key source is chosen
                // in order: a non-empty session value, then a non-blank ORGANIZATION_KEY resource
                // (sent with isMerchant true), otherwise the prompt below. The request goes out
                // only when isNetworkAvailable returns true.
                if (checkEmailValidation()) {
                    if (objSessionManager.getStringDetail(constant.KEY_ORGANIZATION).length() > 0) {
                        if (objUtils.isNetworkAvailable()) {
                            callForgotPasswordAPI(false);
                        }
                    } else if (getString(R.string.ORGANIZATION_KEY) != null && getString(R.string.ORGANIZATION_KEY).trim().length() > 0) {
                        if (objUtils.isNetworkAvailable()) {
                            callForgotPasswordAPI(true);
                        }
                    } else {
                        // Saving the key does not send the request; the user taps send again and
                        // the stored key then takes the first branch. An empty entry is saved as
                        // "" and has length 0, so the prompt appears again.
                        if (!isFinishing()) {
                            final Dialog dialog = new Dialog(ForgotPasswordActivity.this);
                            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            dialog.setContentView(R.layout.dialog_organization_key);
                            final MyEditText edtOrganizationKey = (MyEditText) dialog.findViewById(R.id.edtOrganizationKey);
                            edtOrganizationKey.setFocusable(true);
                            MyTextView tvOkay = (MyTextView) dialog.findViewById(R.id.tvOkay);
                            tvOkay.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    objSessionManager.setStringDetail(constant.KEY_ORGANIZATION, edtOrganizationKey.getText().toString().trim());
                                    dialog.dismiss();
                                }
                            });
                            dialog.show();
                        }
                        // Returns early so the email field's drawables are left untouched while
                        // the key is missing.
                        return;
                    }

                    // Clears the email field's compound drawables once a request has been
                    // attempted.
                    edtEmail.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                }

                break;
            case R.id.edtCountryCode:
                // The country code field opens the picker instead of being typed into directly.
                getCountryList();
                break;
        }
    }

    // check validation and show an error on the invalid field
    private boolean checkEmailValidation() {
        // Checks only the field for the active mode, sets an error on it when invalid, and returns
        // whether the request may go. In phone mode the trimmed number needs at least 10
        // characters: "9876543210" passes, "987654321" gets the invalid-number error, and blank
        // gets the required error. In email mode, a non-blank value must pass
        // objUtils.IsValidEmail.
        boolean ret = true;

        MyEditText verify_field;
        CharSequence warning;

        if (getResources().getBoolean(R.bool.is_phone_login_enable)) {

            if (edtMobileNumber.getText().toString().trim().length() > 0) {
                if (edtMobileNumber.getText().toString().trim().length() >= 10) {
                    ret = true;
                } else {
                    ret = false;
                    verify_field = edtMobileNumber;
                    warning = objUtils.getDefaultTypeFaceSS(getString(R.string.msg_invalide_phn_number));
                    verify_field.setError(warning);
                }
            } else {
                ret = false;
                verify_field = edtMobileNumber;
                warning = objUtils.getDefaultTypeFaceSS(getString(R.string.lbl_mobile_number_is_required));
                verify_field.setError(warning);
            }
        } else {
            if (edtEmail.getText().toString().trim().length() > 0) {
                if (objUtils.IsValidEmail(edtEmail)) {
                    ret = true;
                } else {
                    ret = false;
                    verify_field = edtEmail;
                    warning = getString(R.string.msg_invalide_email);
                    verify_field.setError(warning);
                }
            } else {
                ret = false;
                verify_field = edtEmail;
                warning = getString(R.string.msg_enter_email);
                verify_field.setError(warning);
            }
        }
        return ret;
    }

    /**
     * Builds the request map and enqueues the call; isMerchant picks the ORGANIZATION_KEY resource
     * over the session-stored key. Email is sent only when non-blank. In phone mode the mobile
     * value is the code and number joined untrimmed, so "+1" and "5551234567" give "+15551234567".
     */
    private void callForgotPasswordAPI(boolean isMerchant) {
        objUtils.hideSoftKeyboard(ForgotPasswordActivity.this);
        // This progress dialog is hidden again in both onResponse and onFailure.
        objUtils.showGifProgressDialog(ForgotPasswordActivity.this, null, getString(R.string.lbl_sending));

        Map<String, String> map = new HashMap<>();
        if (edtEmail.getText().toString().trim().length() > 0) {
            map.put(constant.KEY_EMAIL, edtEmail.getText().toString().trim());
        }
        if (getResources().getBoolean(R.bool.is_phone_login_enable)) {
            map.put(constant.KEY_MOBILE, edtCountryCode.getText().toString() + edtMobileNumber.getText().toString());
        }
        if (isMerchant) {
            map.put(constant.KEY_USER_ORGANIZATION_KEY, getString(R.string.ORGANIZATION_KEY));
        } else {
            map.put(constant.KEY_USER_ORGANIZATION_KEY, objSessionManager.getStringDetail(constant.KEY_ORGANIZATION).trim());
        }
        map.put(constant.KEY_USER_TYPE, constant.USER_TYPE.trim());

        LogUtil.e(TAG + "REQUEST PARAM callForgotPasswordAPI " + map.toString());

        // enqueue sends the call asynchronously, and Retrofit on Android delivers the callbacks on
        // the main thread, so they can show dialogs directly.
        Call<SignupBean> loginCall = ApiHandler.getApiService(ForgotPasswordActivity.this).callForgotPasswordAPI(map);
        loginCall.enqueue(new Callback<SignupBean>() {
            @Override
            public void onResponse(Call<SignupBean> call, Response<SignupBean> response) {
                objUtils.hideGifProgressDialog();
                // Only HTTP 200 and 401 are acted on; for any other code the progress dialog is
                // simply dismissed.
                if (response.code() == 200) {
                    if (response != null && response.body() != null) {
                        LogUtil.e(TAG + "RESPONSE PARAM callForgotPasswordAPI " + response.body().toString());

                        // success
                        if (response.body().getResponseStatus().equals("1")) {
                            // Status "1" shows a non-cancelable alert with the server message, and
                            // its OK button leaves the screen through onBackPressed.
                            AlertDialog alertUser = new AlertDialog.Builder(ForgotPasswordActivity.this)
                                    .setIcon(getResources().getDrawable(R.mipmap.ic_launcher))
                                    .setTitle(getResources().getString(R.string.lbl_alert_name))
                                    .setMessage(response.body().getMessage())
                                    .setPositiveButton(getResources().getString(R.string.lbl_ok),
                                            new android.content.DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int which) {
                                                    onBackPressed();
                                                }
                                            }).create();
                            alertUser.setCancelable(false);
                            alertUser.show();

                        } else if (response.body().getResponseStatus().equals("3") || response.body().getResponseStatus().equals("4")) {
                            // Statuses "3" and "4" reset the stored login flag to 0 before handing
                            // the message to setAlertMessage.
                            objSessionManager.setIntDetail(constant.KEY_LOGIN, 0);
                            if (!isFinishing())
                                objUtils.setAlertMessage(response.body().getMessage(), ForgotPasswordActivity.this, objSessionManager);

                        } else {
                            // Any other status shows the server message with a plain OK, and only
                            // while the activity is not finishing.
                            if (!isFinishing())
                                objUtils.showOk(response.body().getMessage());
                        }
                    }
                } else if (response.code() == 401) {
                    objUtils.setAlertMessage(response.message(), ForgotPasswordActivity.this, objSessionManager);
                }
            }

            @Override
            public void onFailure(Call<SignupBean> call, Throwable t) {
                objUtils.hideGifProgressDialog();
                LogUtil.e(TAG + "<<callForgotPasswordAPI>>" + t.toString());
                LogUtil.e(TAG + "<<callForgotPasswordAPI>>" + call.request());
                LogUtil.e(TAG + "<<callForgotPasswordAPI>>" + t.getCause());
            }
        });
    }

    // For Country Code
    private void getCountryList() {

        // Rebuilds the picker dialog each time it is opened, reading the country list from the
        // database afresh.
        mDialog = new Dialog(ForgotPasswordActivity.this);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(R.layout.dialog_country);

        Databasehelper dbhelper = new Databasehelper(this);
        dbhelper.openDataBase();
        Cursor mCursor = dbhelper.getCountryList();
        // The cursor is converted into a list before dbhelper.close, since the cursor reads from
        // the open database.
        ArrayList<CountryListBean> country_details = objUtils.getCountryList(mCursor);
        dbhelper.close();

        ListView listview = (ListView) mDialog.findViewById(R.id.listview);

        final AutoCompleteTextView editSearchContact = (AutoCompleteTextView) mDialog.findViewById(R.id.editSearchContact);
        // The soft keyboard is forced open only when the search field actually takes focus.
        if (editSearchContact.requestFocus())
            mDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        ImageView imgSearch = (ImageView) mDialog.findViewById(R.id.imgSearch);

        final CountryListAdapter mAdapter = new CountryListAdapter(ForgotPasswordActivity.this, R.layout.row_country, country_details);
        listview.setAdapter(mAdapter);

        editSearchContact.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit re-runs the adapter filter on the new text, so the list narrows as the
                // user types.
                mAdapter.getFilter().filter(s.toString());
            }
        });

        editSearchContact.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                // Enter only hides the keyboard and is consumed; every other key passes through to
                // the field.
                if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER)) {
                    objUtils.hideSoftKeyboard(ForgotPasswordActivity.this);
                    return true;
                }
                return false;
            }
        });

        imgSearch.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text fires the watcher with an empty string, which restores the
                // full list.
                editSearchContact.setText("");
            }
        });

        mDialog.show();
    }

    /**
     * Shows countries in the picker and filters them by search text. ArrayAdapter keeps the
     * constructor's list as its own storage, and publishResults clears and refills that storage.
     * That is why the full list is kept in a separate copy, mLists.
     */
    public class CountryListAdapter extends ArrayAdapter<CountryListBean> implements Filterable {
        Activity mActivity;
        private int layoutResourceId;
        private ViewHolder holder = null;
        private ModelFilter filter;

        /**
         * Copies the source into both activity lists, so any earlier picker's lists are replaced
         * when a new adapter is built.
         */
        public CountryListAdapter(Activity mActivity, int layoutResourceId, ArrayList<CountryListBean> returnListCountryListArray) {
            super(mActivity, layoutResourceId, returnListCountryListArray);
            this.mActivity = mActivity;
            this.layoutResourceId = layoutResourceId;

            mLists = new ArrayList<>();
            mLists.addAll(returnListCountryListArray);
            filteredListArray = new ArrayList<>();
            filteredListArray.addAll(mLists);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // Row count follows the filtered list rather than the base adapter storage.
            return filteredListArray.size();
        }

        @Override
        public Filter getFilter() {
            // Created once on first use, so all text changes go through the same filter.
            if (filter == null) {
                filter = new ModelFilter();
            }
            return filter;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(mActivity).inflate(layoutResourceId, null);

                holder = new ViewHolder();
                holder.textCountryName = (MyTextView) convertView.findViewById(R.id.textName);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // The label uses getCountry_calling, while a click stores "+" plus getCountry_code in
            // the field.
            final String Fullcode = filteredListArray.get(position).getCountry_name() + " (" + filteredListArray.get(position).getCountry_calling() + ")";
            holder.textCountryName.setText(Fullcode);

            convertView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // Clears any earlier error on the field before writing the chosen code and
                    // closing the picker.
                    edtCountryCode.setError(null);
                    String Fullcode = "+" + filteredListArray.get(position).getCountry_code();
                    edtCountryCode.setText(Fullcode);
                    mDialog.dismiss();
                }
            });
            return convertView;
        }

        private class ModelFilter extends Filter {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults filterResults = new FilterResults();
                String prefix = constraint.toString().toLowerCase(Locale.getDefault()).toString().trim();

                if (prefix != null && prefix.toString().length() > 0) {
                    ArrayList<CountryListBean> list = new ArrayList<>();
                    for (int i = 0; i < mLists.size(); i++) {
                        CountryListBean bean = mLists.get(i);

                        if (bean.getCountry_name().toLowerCase(Locale.getDefault()).contains(prefix) || bean.getCountry_code().toLowerCase(Locale.getDefault()).contains(prefix)) {
                            list.add(bean);
                        }
                    }
                    filterResults.count = list.size();
                    filterResults.values = list;
                } else {
                    synchronized (this) {
                        filterResults.values = mLists;
                        filterResults.count = mLists.size();
                    }
                }
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Runs on the UI thread and swaps in the new result list, then refills the base
                // storage. When nothing matches, getCount becomes 0 and the list is invalidated so
                // it shows empty.
                filteredListArray = (List<CountryListBean>) results.values;

                clear();
                if (results.count > 0) {
                    LogUtil.e("Size : " + filteredListArray.size());
                    for (int i = 0; i < filteredListArray.size(); i++) {
                        add(filteredListArray.get(i));
                    }
                    notifyDataSetChanged();
                } else {
                    notifyDataSetInvalidated();
                }
            }
        }

        /**
         * Caches the row's text view so getView skips findViewById on recycled rows.
         */
        public class ViewHolder {
            MyTextView textCountryName;
        }
    }
}

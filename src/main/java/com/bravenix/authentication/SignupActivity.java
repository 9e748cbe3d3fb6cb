/*
 * Lets a new rider fill in a registration form, checks it, finds the country for the current
 * position and posts the account to the server. onCreate loads the shared helpers and the language
 * arrays, then setToolbar, initControl and prepareLanguageDialog wire the views, while location
 * callbacks keep lat and lng current. Pressing sign up runs callVerifyAPI. It validates the form,
 * reverse-geocodes lat and lng in getAddress, and only then calls callSignupAPI with the country
 * short name. A successful reply is copied into the session and leads on to number verification.
 * The dial code comes either from the SIM plus a bundled JSON asset or from a searchable list read
 * from the local database.
 */
package com.bravenix.authentication;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.maps.model.LatLng;
import com.bravenix.R;
import com.bravenix.SpaxiApp;
import com.bravenix.apihandler.ApiHandler;
import com.bravenix.asynchandler.CallApiByAsyncWithFailure;
import com.bravenix.asynchandler.TaskCompleteCallback;
import com.bravenix.asynchandler.TaskFailureCallback;
import com.bravenix.bean.CountryListBean;
import com.bravenix.bean.SignupBean;
import com.bravenix.custom.MyEditText;
import com.bravenix.custom.MyTextView;
import com.bravenix.database.Databasehelper;
import com.bravenix.gcm.GCMClientManager;
import com.bravenix.staticpage.ContentActivity;
import com.bravenix.utils.BaseActivity;
import com.bravenix.utils.Constant;
import com.bravenix.utils.LocationChangeListener;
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

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as its own click, focus and location listener, so the view id seen in onClick and
 * onFocusChange selects the behaviour, and onLocationChanged feeds the coordinates used at signup.
 */
public class SignupActivity extends BaseActivity implements View.OnClickListener, View.OnFocusChangeListener, LocationChangeListener {

    private static final String TAG = SignupActivity.class.getSimpleName();
    private MyEditText edtFirstName, edtReferalcodeKey, edtLastName, edtOrganizationKey, edtPhoneNumber, edtPassword, edtReEnterPassword, edtCountryCode, edtEmailAddress;

    private TextInputLayout txtFirtName, txtLastName, tilReferalKey, tilOrganizationKey;
    private Utils objUtils;
    private Constant objConstant;
    private ImageView ivReEnterPassword, ivPassword;
    private SessionManager objSessionManager;
    private LinearLayout llGender;
    private String[] languageArray, languageCodeArray;
    private ListView lvLanguage;
    private View languageDialogView;
    private LanguageAdapter languageAdapter;
    private AlertDialog languageDialog;
    private CheckBox chkAgreeWithTerms;
    /**
     * Holds the last successful signup reply, which the confirmation dialog passes on to the
     * verification screen.
     */
    private SignupBean signupBean = new SignupBean();
    private Boolean isfb = false;
    /**
     * replacedash and replacecross are filled by checkNameValidation from the masked phone field.
     * callSignupAPI reads replacecross when the country mask is on, so validation must always run
     * before a request is built.
     */
    private String facebookId, fbfirstnme, fblastname, fbname, fbemail, state, city, country, countryCode, address, replacedash, replacecross;
    /**
     * Last known position from onLocationChanged. Both keep their default values until the first
     * update arrives, and getAddress and the signup request read whatever is stored here at that
     * moment.
     */
    private double lat, lng;
    private RadioGroup rgGender;
    private Dialog mDialog;
    /**
     * Full country list copied in by CountryListAdapter's constructor; the filter always searches
     * this list, never the filtered one.
     */
    private List<CountryListBean> mLists;
    /**
     * Rows currently shown in the country dialog; getCount and getView index into it, and
     * publishResults replaces it after each search.
     */
    private List<CountryListBean> filteredListArray;


    /*
        * View appers according to id
        * */
    private void initControl() {
        // This asset typeface is applied only to the two password fields below.
        Typeface typeface = Typeface.createFromAsset(getAssets(), "MyriadPro_Light.otf");

        llGender = (LinearLayout) findViewById(R.id.llGender);
        rgGender = (RadioGroup) findViewById(R.id.rgGender);
        // The gender section appears only when the is_to_take_gender resource flag is set.
        if (getResources().getBoolean(R.bool.is_to_take_gender)) {
            llGender.setVisibility(View.VISIBLE);
        } else {
            llGender.setVisibility(View.GONE);
        }

        MyTextView tvSignIn = (MyTextView) findViewById(R.id.tvSignIn);
        tvSignIn.setOnClickListener(this);

        MyTextView tvSignUp = (MyTextView) findViewById(R.id.tvSignUp);
        tvSignUp.setOnClickListener(this);


        edtFirstName = (MyEditText) findViewById(R.id.edtFirstName);
        edtLastName = (MyEditText) findViewById(R.id.edtLastName);
        edtReferalcodeKey = (MyEditText) findViewById(R.id.edtReferalcodeKey);
        tilOrganizationKey = (TextInputLayout) findViewById(R.id.tilOrganizationKey);
        tilReferalKey = (TextInputLayout) findViewById(R.id.tilReferalKey);
        txtFirtName = (TextInputLayout) findViewById(R.id.txtFirstName);
        txtLastName = (TextInputLayout) findViewById(R.id.txtLastName);

        edtOrganizationKey = (MyEditText) findViewById(R.id.edtOrganizationKey);
        edtOrganizationKey.setOnFocusChangeListener(this);

        // When a built-in organization key is configured, it is saved to the session in upper case
        // and the field is hidden, so the user never types it. checkNameValidation and
        // callSignupAPI still read the text set here.
        if (getString(R.string.ORGANIZATION_KEY).trim() != null && getString(R.string.ORGANIZATION_KEY).trim().length() > 0) {
            edtOrganizationKey.setText(getString(R.string.ORGANIZATION_KEY));
            objSessionManager.setStringDetail(objConstant.KEY_USER_ORGANIZATION_KEY, edtOrganizationKey.getText().toString().trim().toUpperCase());
            edtOrganizationKey.setVisibility(View.GONE);
            tilOrganizationKey.setVisibility(View.GONE);
        }


        // The referral field is shown only with free rides enabled, which matches callSignupAPI,
        // because it sends the referral code only under the same flag.
        if (getResources().getBoolean(R.bool.is_free_ride_enabled)) {
            edtReferalcodeKey.setVisibility(View.VISIBLE);
        } else {
            edtReferalcodeKey.setVisibility(View.GONE);
        }

        edtPhoneNumber = (MyEditText) findViewById(R.id.edtPhoneNumber);
        edtPhoneNumber.setOnFocusChangeListener(this);
        edtEmailAddress = (MyEditText) findViewById(R.id.edtEmailAddress);
        edtEmailAddress.setOnFocusChangeListener(this);

        edtPassword = (MyEditText) findViewById(R.id.edtPassword);
        edtPassword.setTypeface(typeface);
        edtPassword.setOnFocusChangeListener(this);
        ivPassword = (ImageView) findViewById(R.id.ivPassword);
        ivPassword.setOnClickListener(this);

        edtReEnterPassword = (MyEditText) findViewById(R.id.edtReEnterPassword);
        edtReEnterPassword.setTypeface(typeface);
        edtReEnterPassword.setOnFocusChangeListener(this);
        ivReEnterPassword = (ImageView) findViewById(R.id.ivReEnterPassword);
        ivReEnterPassword.setOnClickListener(this);

        edtCountryCode = (MyEditText) findViewById(R.id.edtCountryCode);
        edtCountryCode.setOnClickListener(this);
        chkAgreeWithTerms = (CheckBox) findViewById(R.id.chkAgreeWithTerms);

        // With the country flag on, the phone field is rewritten into a bracketed mask as the user
        // types. The 16-character limit fits a full mask: eleven digits become "(12)(34567-8901)",
        // which is exactly 16 characters.
        if (getResources().getBoolean(R.bool.is_country_enable)) {
            InputFilter[] filters = new InputFilter[1];
            filters[0] = new InputFilter.LengthFilter(16);
            edtPhoneNumber.setFilters(filters);
            edtPhoneNumber.addTextChangedListener(new TextWatcher() {
                // isChangedByUser stops the watcher from reacting to its own setText calls, which
                // fire onTextChanged again. isDeleted records whether the pending edit removes
                // characters.
                boolean isChangedByUser = true, isDeleted = false;

                @Override
                public void afterTextChanged(Editable editable) {

                }

                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    // Compares the old length with start plus the inserted count. For an edit at
                    // the end of L characters, deleting one gives L > L-1 (true) and typing one
                    // gives L > L+1 (false).
                    isDeleted = (edtPhoneNumber.getText().toString().length() > i + i2);
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    if (isChangedByUser) {
                        isChangedByUser = false;
                        // Strips brackets and dashes so the mask can be rebuilt from plain digits.
                        String s1 = charSequence.toString().replaceAll("\\(", "").replaceAll("\\)", "").replaceAll("-", "");

                        if (isDeleted) {
                            // After a deletion that leaves 3, 8 or 12 digits, one more trailing
                            // character is cut from the shown text. For any other digit count the
                            // text stays as the user left it.
                            int count = s1.length() == 3 || s1.length() == 8 || s1.length() == 12 ? 1 : 0;
                            edtPhoneNumber.setText(charSequence.toString().substring(0, charSequence.length() - count));
                        } else
                            edtPhoneNumber.setText(originalNumber(s1.replaceAll("\\(", "").replaceAll("\\)", "").replaceAll("-", "")));


                        // setText moves the cursor, so it is put back at the end before the guard
                        // is released and later keystrokes are handled again.
                        edtPhoneNumber.setSelection(edtPhoneNumber.getText().length());
                        isChangedByUser = true;
                    }


                }
            });
        }

        if (getResources().getBoolean(R.bool.is_phone_login_enable)) {
            edtEmailAddress.setHint(getResources().getString(R.string.lbl_email_optional));
        } else {
            edtEmailAddress.setHint(getResources().getString(R.string.lbl_email));
        }

        // Turns the terms and privacy words in the label into two separate tappable spans. Each
        // span opens ContentActivity with its own title and page id.
        MyTextView tvTermsAndCondition = (MyTextView) findViewById(R.id.tvTermsAndCondition);
        tvTermsAndCondition.setMovementMethod(LinkMovementMethod.getInstance());
        tvTermsAndCondition.setHighlightColor(Color.TRANSPARENT);
        SpannableString str = new SpannableString(tvTermsAndCondition.getText().toString());
        ClickableSpan clickable = new ClickableSpan() {
            public void onClick(View view) {

                Intent mInIntent = new Intent(SignupActivity.this, ContentActivity.class);
                mInIntent.putExtra("title", getString(R.string.lbl_terms_and_condition).trim());
                mInIntent.putExtra("PageId", "terms_condition".trim());
                // NO_HISTORY keeps the content page off the back stack once the user leaves it,
                // and CLEAR_TOP reuses an instance already on the stack.
                mInIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(mInIntent);

            }

            @Override
            public void updateDrawState(TextPaint ds) {        // override updateDrawState
                super.updateDrawState(ds);
                ds.setUnderlineText(false); // set to false to remove underline
                ds.setColor(Color.BLACK);
                ds.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            }
        };

        ClickableSpan clickablePivacy = new ClickableSpan() {
            public void onClick(View view) {

                Intent mInIntent = new Intent(SignupActivity.this, ContentActivity.class);
                mInIntent.putExtra("title", getString(R.string.lbl_privacy_policy).trim());
                mInIntent.putExtra("PageId", "privacy_policy".trim());
                mInIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(mInIntent);
                overridePendingTransition(R.animator.push_up_in, R.animator.push_down_out);

            }

            @Override
            public void updateDrawState(TextPaint ds) {        // override updateDrawState
                super.updateDrawState(ds);
                ds.setUnderlineText(false); // set to false to remove underline
                ds.setColor(Color.BLACK);
                ds.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            }
        };

        String terms = getResources().getString(R.string.lbl_terms);
        String privacy = getResources().getString(R.string.lbl_privacy);
        String stringToCompare = getResources().getString(R.string.lbl_terms_and_condition_u);

        // Span offsets are taken from the lbl_terms_and_condition_u resource, not from the view's
        // own text. The label text must therefore hold the terms and privacy words at the same
        // offsets for the links to cover them.
        str.setSpan(clickable, stringToCompare.indexOf(terms), stringToCompare.indexOf(terms) + terms.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        str.setSpan(clickablePivacy, stringToCompare.indexOf(privacy), stringToCompare.indexOf(privacy) + privacy.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        tvTermsAndCondition.setText(str);

       /*
        Init Facebook parameter
         */
        Intent intent = getIntent();
        // Reads the Facebook extras passed in by the caller. isfb later decides whether the
        // Facebook id is added to the signup request.
        if (intent != null) {
            facebookId = intent.getExtras().getString(objConstant.KEY_FB_ID);
            fbfirstnme = intent.getStringExtra(objConstant.KEY_FB_FIRSTNAME);
            fblastname = intent.getStringExtra(objConstant.KEY_FB_LASTTNAME);
            fbname = intent.getStringExtra(objConstant.KEY_FB_FBANAME);
            fbemail = intent.getStringExtra(objConstant.KEY_FB_FBEMAIL);
            isfb = intent.getBooleanExtra(objConstant.KEY_IS_FB, false);

        }

        // Name and email fields are prefilled only when both a first and a last name came from
        // Facebook.
        if (fbfirstnme != null && fbfirstnme.length() > 0) {
            if (fblastname != null && fblastname.length() > 0) {
                edtFirstName.setText(fbfirstnme);
                edtLastName.setText(fblastname);
                edtEmailAddress.setText(fbemail);
            }
        }


        // The SIM's ISO country code selects the dial code. A background task scans the bundled
        // country list for an entry whose code matches and writes its dial_code into the field.
        // Without a SIM country, a fixed default chosen by the country flag is used instead.
        final String countryCode = ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).getSimCountryIso();
        if (countryCode.trim().length() > 0) {
            new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... voids) {
                    String loadJSONFromAsset = loadJSONFromAsset();
                    try {
                        JSONArray jsonArray = new JSONArray(loadJSONFromAsset);

                        for (int i = 0; i < jsonArray.length(); i++) {
                            final JSONObject jsonObject = jsonArray.getJSONObject(i);
                            String code = jsonObject.getString("code");
                            // The match ignores case, and break ends the scan at the first hit.
                            // The field update is posted with runOnUiThread because views may only
                            // be changed on the UI thread, not inside doInBackground.
                            if (countryCode.equalsIgnoreCase(code)) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            edtCountryCode.setText(jsonObject.getString("dial_code"));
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
                    if (edtCountryCode.getText().toString().trim().length() <= 0) {
                        edtCountryCode.setText(getResources().getBoolean(R.bool.is_country_enable) ? "+055" : "+1");
                    }
                }

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    objUtils.showGifProgressDialog(SignupActivity.this, null, getString(R.string.lbl_loading));
                }
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        } else {
            edtCountryCode.setText(getResources().getBoolean(R.bool.is_country_enable) ? "+055" : "+1");
        }

        edtCountryCode.setClickable(true);
    }

    /*
        Re-inserts the brackets and dash of the phone number mask into the raw digits
     */
    private String originalNumber(String s) {
        // Builds the mask piece by piece from the digit count. For "12345678901" the steps give
        // "(12", then ")(3", then "4567-", then "8901)", which makes "(12)(34567-8901)". For
        // "12345" the result is "(12)(345", with no dash yet.
        String mobile = "";
        if (s.length() > 0)
            mobile = "(" + s.substring(0, s.length() > 2 ? 2 : s.length());

        if (s.length() > 2)
            mobile += ")(" + s.substring(2, s.length() >= 3 ? 3 : s.length());

        // Digits four to seven get a trailing dash only when there are more than seven digits.
        // With three to seven digits, whatever follows the third digit is appended as it is.
        if (s.length() > 7)
            mobile += s.substring(3, s.length() >= 7 ? 7 : s.length()) + "-";
        else if (s.length() > 2)
            mobile += s.substring(3, s.length());

        // The closing bracket appears only past ten digits. In both branches, every digit from the
        // eighth on is appended.
        if (s.length() > 10)
            mobile += s.substring(7) + ")";
        else if (s.length() > 7)
            mobile += s.substring(7, s.length());

        return mobile;
    }

    /**
     * Builds the language picker once. setDefaultLanguage only shows it, so this must run before
     * the toolbar's language button can be pressed.
     */
    private void prepareLanguageDialog() {
        languageDialogView = getLayoutInflater().inflate(R.layout.dialog_language_options, null);
        lvLanguage = (ListView) languageDialogView.findViewById(R.id.lvLanguage);

        languageAdapter = new LanguageAdapter();

        lvLanguage.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                // The chosen code is saved first so that setLocale and the later recreate both
                // pick it up through the session.
                objSessionManager.setStringDetail(objConstant.KEY_DEFAULT_LANGUAGE, languageCodeArray[i]);
                SpaxiApp.getApp().setLocale(SignupActivity.this);
                languageDialog.cancel();
                String message = String.format(getString(R.string.lbl_default_language_set), languageArray[i]);
                objUtils.getAlerDialog().setMessage(message)
                        .setPositiveButton(getString(R.string.lbl_ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.cancel();
                                // Recreating the activity runs attachBaseContext again, which
                                // reloads every string in the newly saved language.
                                recreate();
                            }
                        }).setCancelable(false).create().show();
                return;
            }
        });
        languageDialog = objUtils.getAlerDialog().setMessage(getString(R.string.lbl_set_uour_default_language))
                .setView(languageDialogView).setPositiveButton(getString(R.string.lbl_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.cancel();
                        return;
                    }
                }).create();

    }

    /*
        list of langiuages
     */
    private void setDefaultLanguage() {
        // Clearing and then resetting the adapter forces every row to rebind, so the tick follows
        // the language saved most recently.
        lvLanguage.setAdapter(null);
        lvLanguage.setAdapter(languageAdapter);
        languageDialog.show();
    }


   /*
    Title Bar
    */

    private void setToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(com.streetcar.rider.R.id.tool_bar);
        setSupportActionBar(toolbar);
        MyTextView tvTitle = (MyTextView) findViewById(com.streetcar.rider.R.id.tvTitle);
        tvTitle.setText(getResources().getString(R.string.lbl_sign_up).toUpperCase());
        ImageView imgBack = (ImageView) findViewById(com.streetcar.rider.R.id.imgBack);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // The translate button is wired only when more than one language code is configured. With
        // a single code, tapping it never reaches setDefaultLanguage.
        if (languageCodeArray.length > 1) {
            ImageView imgOption = (ImageView) findViewById(com.streetcar.rider.R.id.imgOption);
            imgOption.setImageResource(R.drawable.translate);
            imgOption.setOnClickListener(this);
        }

    }

    //Select Language
    @Override
    protected void attachBaseContext(Context newBase) {
        // Every base context this activity receives is wrapped with the saved locale. This is how
        // a language picked in the dialog takes effect after recreate.
        super.attachBaseContext(SpaxiApp.getApp().setLocale(newBase));
    }

    /**
     * Reads countryList.json into memory in one piece, sizing the buffer from available() and
     * decoding it as UTF-8. If the asset cannot be opened or read, it returns null.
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
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.tvSignIn:
                Intent mLoginIntent = new Intent(SignupActivity.this, LoginActivity.class);
                mLoginIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(mLoginIntent);
                // falls through to close this screen
            case R.id.tvBack:
                overridePendingTransition(R.animator.push_up_in, R.animator.push_down_out);
                SignupActivity.this.finish();
                break;
            // Sign-up and the country list proceed only when the network is available; otherwise
            // the tap does nothing here.
            case R.id.tvSignUp:
                if (objUtils.isNetworkAvailable())
                    callVerifyAPI();
                break;
            case R.id.edtCountryCode:
                if (objUtils.isNetworkAvailable())
                    getCountryList();
                break;

            case R.id.ivPassword:
                // The icon shown is the only record of whether the password is visible; drawables
                // are told apart by their constant state. The show icon reveals plain text and
                // switches to the hide icon, and the hide icon brings masking back. The cursor is
                // put back at the end after each switch.
                if (ivPassword.getDrawable().getConstantState().equals(getResources().getDrawable(R.drawable.show_password).getConstantState())) {
                    edtPassword.setTransformationMethod(null);
                    edtPassword.setSelection(edtPassword.getText().length());
                    ivPassword.setImageDrawable(getResources().getDrawable(R.drawable.hide_password));
                } else if (ivPassword.getDrawable().getConstantState().equals(getResources().getDrawable(R.drawable.hide_password).getConstantState())) {
                    ivPassword.setImageDrawable(getResources().getDrawable(R.drawable.show_password));
                    edtPassword.setTransformationMethod(new PasswordTransformationMethod());
                    edtPassword.setSelection(edtPassword.getText().length());
                }
                break;
            // Same toggle for the confirmation field, tracked by its own icon independently of the
            // first field.
            case R.id.ivReEnterPassword:
                if (ivReEnterPassword.getDrawable().getConstantState().equals(getResources().getDrawable(R.drawable.show_password).getConstantState())) {
                    edtReEnterPassword.setTransformationMethod(null);
                    edtReEnterPassword.setSelection(edtReEnterPassword.getText().length());
                    ivReEnterPassword.setImageDrawable(getResources().getDrawable(R.drawable.hide_password));
                } else if (ivReEnterPassword.getDrawable().getConstantState().equals(getResources().getDrawable(R.drawable.hide_password).getConstantState())) {
                    ivReEnterPassword.setImageDrawable(getResources().getDrawable(R.drawable.show_password));
                    edtReEnterPassword.setTransformationMethod(new PasswordTransformationMethod());
                    edtReEnterPassword.setSelection(edtReEnterPassword.getText().length());
                }
                break;
            case R.id.tvTermsAndCondition:
                Intent mInIntent = new Intent(SignupActivity.this, ContentActivity.class);
                mInIntent.putExtra("title", getString(R.string.lbl_terms_and_condition).trim());
                mInIntent.putExtra("PageId", "terms_condition".trim());
                mInIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(mInIntent);
                overridePendingTransition(R.animator.push_up_in, R.animator.push_down_out);
                break;
            // imgOption gets this listener only when setToolbar finds more than one language code.
            case com.streetcar.rider.R.id.imgOption:
                setDefaultLanguage();
                break;
        }
    }

    public void onConnected(Bundle bundle) {

    }

    public void onConnectionSuspended(int i) {

    }

    public void onConnectionFailed(ConnectionResult connectionResult) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup);
        // The helpers and language arrays must be set before setToolbar, which reads
        // languageCodeArray, and before initControl and prepareLanguageDialog, which use the
        // session and the utils object.
        objUtils = new Utils(this);
        objConstant = SpaxiApp.getApp().getConstant();
        objSessionManager = SpaxiApp.getApp().getSessionManager();
        languageArray = getResources().getStringArray(R.array.supported_language_array);
        languageCodeArray = getResources().getStringArray(R.array.supported_language_code_array);
        LinearLayout llMain = (LinearLayout) findViewById(com.streetcar.rider.R.id.llMain);
        // Registers this activity for location callbacks before updates start, so
        // onLocationChanged can fill lat and lng.
        setLocationEventListner(this);
        startLocationProcess();
        setToolbar();
        initControl();
        prepareLanguageDialog();
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {

        // These checks run when a field loses focus, and only if it has text, so empty fields are
        // left to checkNameValidation. The phone needs at least 7 trimmed characters and the
        // password at least 6.
        switch (v.getId()) {
            case R.id.edtPhoneNumber:
                if (edtPhoneNumber.getText().toString().trim().length() > 0 && !hasFocus && edtPhoneNumber.getText().toString().trim().length() < 7) {
                    edtPhoneNumber.setError(getString(R.string.msg_invalide_phn_number));
                }
                break;
            case R.id.edtEmailAddress:
                if (edtEmailAddress.getText().toString().trim().length() > 0 && !hasFocus) {
                    if (!objUtils.IsValidEmail(edtEmailAddress)) {
                        edtEmailAddress.setError(getString(R.string.msg_invalide_email));
                    }
                }
                break;
            case R.id.edtPassword:
                if (edtPassword.getText().toString().trim().length() > 0 && !hasFocus && edtPassword.getText().toString().trim().length() < 6) {
                    edtPassword.setError(getString(R.string.error_pass_length));
                }
                break;
            case R.id.edFirstName:
                if (edtFirstName.getText().toString().trim().length() > 0 && !hasFocus) {
                    if (edtFirstName.getText().toString().trim().length() <= 0) {
                        edtFirstName.setError(getString(R.string.msg_invalide_first_name));
                    }
                }
                break;
            case R.id.edLastName:
                if (edtLastName.getText().toString().trim().length() > 0 && !hasFocus) {
                    if (edtLastName.getText().toString().trim().length() <= 0) {
                        edtLastName.setError(getString(R.string.msg_invalide_last_name));
                    }
                }
                break;
            case R.id.edtReEnterPassword:
                // When both checks fail, the mismatch message replaces the length message, because
                // the second setError overwrites the first.
                if (edtReEnterPassword.getText().toString().trim().length() > 0 && !hasFocus) {
                    if (edtReEnterPassword.getText().toString().trim().length() < 6) {
                        edtReEnterPassword.setError(getString(R.string.error_pass_length));
                    }
                    if (!edtPassword.getText().toString().trim().equals(edtReEnterPassword.getText().toString().trim())) {
                        edtReEnterPassword.setError(getString(R.string.error_pass_mismatch));
                    }
                }
                break;
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        // Each update simply overwrites lat and lng; getAddress reads them only when sign up is
        // pressed.
        lat = location.getLatitude();
        lng = location.getLongitude();
        LogUtil.e("SignupActivityLat :- " + lat + "Lng :-" + lng);
    }

    /**
     * Row holder for the language list, caching the name view and the tick shown beside the saved
     * language.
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
     * Lists languageArray by position. languageCodeArray must have the same order and at least as
     * many entries, since getView and the item click listener index both arrays with one position.
     */
    private class LanguageAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return languageArray.length;
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            // Rows are inflated once and reused, with the holder kept in the view's tag.
            if (view == null) {
                view = getLayoutInflater().inflate(R.layout.row_language, viewGroup, false);
                holder = new ViewHolder(view);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();

            }
            holder.tvLanguage.setText(languageArray[i]);
            // Only the row whose code equals the saved default language shows the tick.
            if (languageCodeArray[i].equals(objSessionManager.getStringDetail(objConstant.KEY_DEFAULT_LANGUAGE))) {
                holder.cbDefaultLanguage.setVisibility(View.VISIBLE);
            } else {
                holder.cbDefaultLanguage.setVisibility(View.GONE);
            }
            return view;
        }
    }


    /*
       Signup API
        */
    private void callSignupAPI(final boolean isShowLoader, final String countryId) {
        // Hides the keyboard and, when asked, shows a loader before push registration.
        // Registration has to succeed before any request is sent, because its id goes into the
        // request as the token.
        objUtils.hideSoftKeyboard(this);
        if (isShowLoader) {
            objUtils.showGifProgressDialog(SignupActivity.this, null, getString(R.string.lbl_signingup));
        }
        GCMClientManager pushClientManager = new GCMClientManager(this, getString(R.string.GCM_ID));
        pushClientManager.registerIfNeeded(new GCMClientManager.RegistrationCallback() {
            @Override
            public void onSuccess(String registrationId, boolean isNewRegistration) {
                final Map<String, String> signURL = new HashMap<>();
                signURL.put(objConstant.KEY_NAME, edtFirstName.getText().toString().trim() + " " + edtLastName.getText().toString().trim());
                // With the country mask on, mobile is the dial code plus replacecross, the bare
                // digits left by checkNameValidation. Otherwise it is the dial code plus the
                // trimmed field text, so "+1" and "5551234" give "+15551234".
                signURL.put(objConstant.KEY_MOBILE, getResources().getBoolean(R.bool.is_country_enable) ? edtCountryCode.getText().toString().trim() + replacecross.trim() : edtCountryCode.getText().toString().trim() + edtPhoneNumber.getText().toString().trim());
                // An empty email is replaced by a value built from "#", the first name, a dot, the
                // last name and a fixed domain, so the email key is always sent.
                if (edtEmailAddress.getText().toString().trim().length() > 0) {
                    signURL.put(objConstant.KEY_EMAIL, edtEmailAddress.getText().toString().trim());
                } else {
                    String emailid = "#" + edtFirstName.getText().toString() + "." + edtLastName.getText().toString() + "@abc.com";
                    signURL.put(objConstant.KEY_EMAIL, emailid + "");
                }
                signURL.put(objConstant.KEY_PASSWORD, edtPassword.getText().toString().trim());
                signURL.put(objConstant.KEY_USER_ORGANIZATION_KEY, edtOrganizationKey.getText().toString().trim().toUpperCase());
                signURL.put(objConstant.KEY_DEVICE_ID, objUtils.getDeviceID());
                signURL.put(objConstant.KEY_DEVICE_TYPE, objConstant.KEY_ANDROID);
                signURL.put(objConstant.KEY_TOKEN, registrationId);
                signURL.put(objConstant.KEY_USER_TYPE, Constant.USER_TYPE);
                // Coordinates are sent as they stand when registration succeeds; they are not
                // refreshed for the request.
                signURL.put(objConstant.KEY_LAT, String.valueOf(lat));
                signURL.put(objConstant.KEY_LONG, String.valueOf(lng));
                signURL.put(objConstant.KEY_PHONE_CODE, edtCountryCode.getText().toString());
                signURL.put(objConstant.KEY_LANGUAGE, objSessionManager.getStringDetail(objConstant.KEY_DEFAULT_LANGUAGE));
                // countryId is the country short name that getAddress found in the geocoding
                // reply.
                signURL.put(objConstant.KEY_COUNTRY_CODE, countryId);

                if (getResources().getBoolean(R.bool.is_free_ride_enabled)) {
                    signURL.put(objConstant.KEY_REFERRALCODE, edtReferalcodeKey.getText().toString().trim());
                }
                if (isfb)
                    signURL.put(objConstant.KEY_FB_ID, facebookId);

                // password and push token are left out of the log
                Map<String, String> logParams = new HashMap<>(signURL);
                logParams.remove(objConstant.KEY_PASSWORD);
                logParams.remove(objConstant.KEY_TOKEN);
                LogUtil.e(TAG + "REQUEST PARAM callSignupAPI" + logParams.toString());
                ApiHandler.getApiService(SignupActivity.this).signUpAPI(signURL).enqueue(new Callback<SignupBean>() {
                    @Override
                    public void onResponse(Call<SignupBean> call, Response<SignupBean> response) {

                        // The loader is hidden on every reply, including replies to retries.
                        objUtils.hideGifProgressDialog();
                        if (response != null && response.body() != null) {
                            LogUtil.e(TAG + "RESPONSE PARAM callSignupAPI" + response.body().toString());
                            // Status "1" means success. The user id, token, payment and feature
                            // flags from the reply, plus the email, organization, name and mobile
                            // that were sent, are saved to the session before the user moves on.
                            if (response.body().getResponseStatus().equals("1")) {

                                response.body().setOrganizationKey(edtOrganizationKey.getText().toString().trim());
                                objSessionManager.setStringDetail(objConstant.KEY_USER_ID, response.body().getID().trim());
                                objSessionManager.setStringDetail(objConstant.KEY_SECURE_TOKEN, response.body().getSecurityToken());
                                objSessionManager.setStringDetail(objConstant.KEY_STRIPE_KEY, response.body().getStripePublishKey().trim());
                                objSessionManager.setStringDetail(objConstant.KEY_IS_TIP_AVAILABLE, response.body().getTipFeatureStatus());
                                objSessionManager.setStringDetail(objConstant.KEY_PAYMET_GATEWAY, response.body().getOrgPaymentType());
                                objSessionManager.setStringDetail(objConstant.KEY_IS_BUSINESS_MODEL, response.body().getBusinessModel());
                                objSessionManager.setStringDetail(objConstant.KEY_BUSINESS_PROFILE_ACTIVATED, response.body().getBusinessProfileAcivated());
                                objSessionManager.setStringDetail(objConstant.KEY_IS_BUSINESS_CARD_ENABLE, response.body().getBusinessCardEnable());

                                objSessionManager.setStringDetail(objConstant.KEY_EMAIL, signURL.get(objConstant.KEY_EMAIL) != null ? signURL.get(objConstant.KEY_EMAIL) : "");
                                objSessionManager.setStringDetail(objConstant.KEY_ORGANIZATION, signURL.get(objConstant.KEY_USER_ORGANIZATION_KEY));

                                // When the last name is optional, only the first name is stored as
                                // the user's name; otherwise the full "first last" string that was
                                // sent is stored.
                                objSessionManager.setStringDetail(objConstant.KEY_NAME, getResources().getBoolean(R.bool.is_last_name_optional) ? edtFirstName.getText().toString().trim() : signURL.get(objConstant.KEY_NAME));
                                objSessionManager.setStringDetail(objConstant.KEY_MOBILE, signURL.get(objConstant.KEY_MOBILE));
                                objSessionManager.setStringDetail(objConstant.KEY_PHONE_CODE, signURL.get(objConstant.KEY_PHONE_CODE));
                                objSessionManager.setStringDetail(objConstant.KEY_MERCHANT_KEY, response.body().getMerchantKey());
                                signupBean = response.body();

                                // The dialog is shown only while the activity is not finishing.
                                // Confirming it opens NumberVerificationActivity with the stored
                                // reply.
                                if (!isFinishing()) {
                                    android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(SignupActivity.this);
                                    builder.setTitle(R.string.lbl_alert_name);
                                    builder.setMessage(response.body().getMessage()).setCancelable(false)
                                            .setNegativeButton("OK", new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int id) {
                                                    Intent mIntent = new Intent(SignupActivity.this, NumberVerificationActivity.class);
                                                    mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                    mIntent.putExtra(objConstant.KEY_SIGNUP_DATA, signupBean);
                                                    startActivity(mIntent);
                                                    overridePendingTransition(R.animator.push_up_in, R.animator.push_down_out);
                                                    dialog.cancel();

                                                }
                                            }).create().show();
                                }
                            } else if (response.body().getResponseStatus().equals("0")) {
                                if (!isFinishing()) {
                                    objUtils.showOk(response.body().getMessage());
                                }
                            } else if (response.body().getResponseStatus().equals("3") ||
                                    response.body().getResponseStatus().equals("4")) {
                                // Statuses "3" and "4" reset the login flag to 0 and pass the
                                // server message to setAlertMessage together with the session.
                                objSessionManager.setIntDetail(objConstant.KEY_LOGIN, 0);
                                objUtils.setAlertMessage(response.body().getMessage(), SignupActivity.this, objSessionManager);
                            } else {
                                if (!isFinishing()) {
                                    objUtils.showOk(response.body().getMessage());
                                }
                            }
                        }

                    }

                    @Override
                    public void onFailure(Call<SignupBean> call, Throwable t) {
                        LogUtil.e(TAG + "<<callSignupAPI>>" + t.getCause());
                        // When checkCause accepts the failure, the same request is sent again with
                        // the same country and no loader. Otherwise checkCause hides the loader
                        // and shows a message.
                        if (objUtils.checkCause(t)) {
                            callSignupAPI(false, countryId);
                        }
                    }
                });
            }

            @Override
            public void onFailure(String ex) {
                super.onFailure(ex);
                objUtils.hideGifProgressDialog();
                if (!isFinishing()) {
                    objUtils.showOk(getString(R.string.lbl_server_cant_be_reached));
                }
            }
        });

    }

    private void callVerifyAPI() {
        // The && order means the terms check, and its message, run only after every form field
        // passes. getAddress then carries the flow on to callSignupAPI.
        if (checkNameValidation() && agreeTermsAndCondition()) {
            getAddress(true, new LatLng(lat, lng));
        }
    }


    /*
    Form Validation
     */
    private boolean checkNameValidation() {
        // Every check runs even after one fails, so all invalid fields show their errors at the
        // same time.
        Boolean isValidate = true;
        if (edtFirstName.getText().toString().trim().length() <= 0) {
            isValidate = false;
            edtFirstName.setError(getString(R.string.msg_enter_first_name));
        }
        if (edtLastName.getText().toString().trim().length() <= 0) {
            isValidate = false;
            edtLastName.setError(getString(R.string.msg_enter_last_name));
        }
        if (edtOrganizationKey.getText().toString().trim().length() <= 0) {
            isValidate = false;
            edtOrganizationKey.setError(getString(R.string.error_organization_key));
        }
        // With phone login on, email is optional and checked only when something is typed;
        // otherwise it is required.
        if (getResources().getBoolean(R.bool.is_phone_login_enable)) {
            if (edtEmailAddress.getText().toString().length() > 0) {
                if (!objUtils.IsValidEmail(edtEmailAddress)) {
                    edtEmailAddress.setError(getString(R.string.msg_invalide_email));
                    isValidate = false;
                }
            }
        } else {
            if (edtEmailAddress.getText().toString().trim().length() > 0) {
                if (!objUtils.IsValidEmail(edtEmailAddress)) {
                    isValidate = false;
                    edtEmailAddress.setError(getString(R.string.msg_invalide_email));
                    edtEmailAddress.setSelection(edtEmailAddress.getText().length());
                }
            } else {
                isValidate = false;
                edtEmailAddress.setError(getString(R.string.msg_enter_email));
            }
        }

        if (edtPassword.getText().toString().trim().length() > 0) {
            if (edtPassword.getText().toString().trim().length() < 6) {
                isValidate = false;
                edtPassword.setError(getString(R.string.error_pass_length));
                edtPassword.setSelection(edtPassword.getText().length());
            }
        } else {
            isValidate = false;
            edtPassword.setError(getString(R.string.msg_enter_password));
        }
        if (edtReEnterPassword.getText().toString().trim().length() > 0) {
            if (edtReEnterPassword.getText().toString().trim().length() < 6) {
                isValidate = false;
                edtReEnterPassword.setError(getString(R.string.error_pass_length));
                edtReEnterPassword.setSelection(edtReEnterPassword.getText().length());
            }
        } else {
            isValidate = false;
            edtReEnterPassword.setError(getString(R.string.msg_enter_password));
        }

        // Compares trimmed values, so passwords that differ only in leading or trailing spaces
        // count as equal.
        if (!edtPassword.getText().toString().trim().equals(edtReEnterPassword.getText().toString().trim())) {
            isValidate = false;
            edtReEnterPassword.setError(getString(R.string.error_pass_mismatch));
            edtReEnterPassword.setSelection(edtReEnterPassword.getText().length());
        }

        if (edtPhoneNumber.getText().toString().trim().length() > 0) {
            // With the mask on, at least 11 digits must remain once brackets and dashes are
            // removed; for example, "(12)(34567-890)" leaves 10 and fails. Without the mask, at
            // least 7 trimmed characters are enough.
            if (getResources().getBoolean(R.bool.is_country_enable)) {

                replacedash = edtPhoneNumber.getText().toString().trim().replaceAll("-", "");
                Log.e("replacedash", replacedash);

                replacecross = replacedash.replaceAll("\\(", "").replaceAll("\\)", "");
                Log.e("replacecross", replacecross);

                if (replacecross.length() < 11) {
                    isValidate = false;
                    edtPhoneNumber.setError(getString(R.string.msg_invalide_phn_number));
                    edtPhoneNumber.setSelection(edtPhoneNumber.getText().length());
                }
            } else {
                if (edtPhoneNumber.getText().toString().trim().length() < 7) {
                    isValidate = false;
                    edtPhoneNumber.setError(getString(R.string.msg_invalide_phn_number));
                    edtPhoneNumber.setSelection(edtPhoneNumber.getText().length());
                }
            }
        } else {
            isValidate = false;
            edtPhoneNumber.setError(getString(R.string.msg_enter_phn_number));
        }
        // An empty country code is set to "+1" here without changing the validation result.
        if (edtCountryCode.getText().toString().trim().length() <= 0) {
            edtCountryCode.setText("+1");
        }
        return isValidate;
    }


    /*
        Get Country Code
         */
    private void getCountryList() {

        // Builds a fresh country dialog on every tap, with a search box that filters the list
        // below it.
        mDialog = new Dialog(SignupActivity.this);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(R.layout.dialog_country);
        Databasehelper databasehelper = new Databasehelper(this);
        databasehelper.openDataBase();

        // The cursor is turned into beans before the database is closed, so nothing reads the
        // cursor afterwards.
        Cursor mCurosr = databasehelper.getCountryList();
        ArrayList<CountryListBean> country_list = objUtils.getCountryList(mCurosr);
        databasehelper.close();

        final ListView listView = (ListView) mDialog.findViewById(R.id.listview);
        final AutoCompleteTextView mAutoCompleteTextView = ((AutoCompleteTextView) mDialog.findViewById(R.id.editSearchContact));

        // The soft keyboard is forced open whenever the search box takes focus.
        if (mAutoCompleteTextView.requestFocus()) {
            mDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
        ImageView serachicon = (ImageView) mDialog.findViewById(R.id.imgSearch);

        final CountryListAdapter mAdapter = new CountryListAdapter(SignupActivity.this, R.layout.row_country, country_list);
        listView.setAdapter(mAdapter);

        mAutoCompleteTextView.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {

            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

            }

            @Override
            public void afterTextChanged(Editable arg0) {
                // Every edit reruns the filter, and an empty box brings back the full list.
                String text = arg0.toString();
                mAdapter.getFilter().filter(text);

            }
        });
        mAutoCompleteTextView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                // Enter in the search box is consumed and makes the phone field focusable; the
                // dialog stays open.
                if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER)) {

                    edtPhoneNumber.setFocusable(true);
                    return true;
                }
                return false;
            }
        });
        serachicon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text fires afterTextChanged, which restores the full list.
                mAutoCompleteTextView.setText("");
            }
        });


        mDialog.show();
    }

     /*
     Reverse-geocode the location to find the country, then sign up with it
      */

    private void getAddress(final boolean isShowProgress, final LatLng latLng) {
        if (isShowProgress)
            objUtils.showUnCancellableGifProgressDialog(SignupActivity.this, "", getResources().getString(R.string.lbl_loading));

        if (latLng != null) {
            // Asks the Google Geocoding service for an English address of the given coordinates.
            String strGoogleApiURL = "https://maps.googleapis.com/maps/api/geocode/json?latlng=" + latLng.latitude + "," + latLng.longitude + "&sensor=true" + "&key=" + getString(R.string.lbl_google_api_key) + "&language=" + "en";
            new CallApiByAsyncWithFailure(strGoogleApiURL, null, null, new TaskCompleteCallback() {
                @Override
                public void onComplete(String result) {
                    // The loader is hidden as soon as a reply arrives, before callSignupAPI shows
                    // its own.
                    objUtils.hideGifProgressDialog();
                    LogUtil.d("<<getAddress>>" + result);
                    if (result != null) {
                        try {
                            JSONObject mJson = new JSONObject(result);
                            // Only the first result is used. The first address component whose
                            // types include the country type saves its short name to the session
                            // and starts a signup with it. A reply without such a component sends
                            // no request and asks the user to try again.
                            JSONArray mArrResult = mJson.getJSONArray(objConstant.KEY_RESULTS);
                            if (mArrResult.length() > 0) {
                                mJson = mArrResult.getJSONObject(0);
                                mJson.getString(objConstant.KEY_FORMATTED_ADDRESS);

                                JSONArray mArrAddress = mJson.getJSONArray(objConstant.KEY_ADDRESS_COMPONENTS);
                                for (int i = 0; i < mArrAddress.length(); i++) {
                                    JSONObject jsonObj = mArrAddress.getJSONObject(i);
                                    JSONArray typesAry = jsonObj.getJSONArray(objConstant.KEY_TYPES);
                                    for (int j = 0; j < typesAry.length(); j++) {
                                        if (typesAry.getString(j).equals(objConstant.KEY_COUNTRY)) {
                                            objSessionManager.setStringDetail(objConstant.KEY_COUNTRY, jsonObj.getString(objConstant.KEY_SHORT_NAME));
                                            callSignupAPI(true, jsonObj.getString(objConstant.KEY_SHORT_NAME));
                                            return;
                                        }
                                    }
                                }
                            }
                        } catch (Exception ignored) {
                            // Parse errors are printed; no signup request is sent and the user is
                            // asked to try again.
                            ignored.printStackTrace();
                        }
                    }
                    if (!isFinishing())
                        objUtils.showOk(getString(R.string.lbl_try_again));

                }
            }, new TaskFailureCallback() {
                @Override
                public void onFailure(String message) {
                    // A failed geocode call is repeated once with the same coordinates, without
                    // showing the loader again; if that fails too, the loader is hidden and the
                    // server is reported unreachable.
                    if (isShowProgress) {
                        getAddress(false, latLng);
                    } else {
                        objUtils.hideGifProgressDialog();
                        if (!isFinishing()) {
                            objUtils.showOk(getString(R.string.lbl_server_cant_be_reached));
                        }
                    }

                }
            }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Returns true only when the box is ticked. Otherwise it shows a message, but only while the
     * activity is not finishing.
     */
    private boolean agreeTermsAndCondition() {
        Boolean isAgreed = false;
        if (chkAgreeWithTerms.isChecked()) {
            isAgreed = true;
        } else {
            if (!isFinishing()) {
                objUtils.showOk(getString(R.string.error_terms_condition));
            }
        }
        return isAgreed;
    }

    /**
     * Backs the country dialog. It keeps the full list in mLists and the visible rows in
     * filteredListArray, both fields of the activity, so each new adapter replaces both.
     */
    public class CountryListAdapter extends ArrayAdapter<CountryListBean> implements Filterable {


        private ModelFilter filter;
        Activity mActivity;

        private int layoutResourceId;
        private ViewHolder holder = null;

        /**
         * Copies the given rows into new lists, so later filtering of the adapter's own list never
         * changes mLists.
         */
        public CountryListAdapter(Activity mactivity, int resourceId, ArrayList<CountryListBean> objects) {
            super(mactivity, resourceId, objects);
            mActivity = mactivity;
            layoutResourceId = resourceId;
            mLists = new ArrayList<CountryListBean>();
            mLists.addAll(objects);
            filteredListArray = new ArrayList<>();
            filteredListArray.addAll(mLists);
            notifyDataSetChanged();

        }


        @Override
        public int getCount() {
            return filteredListArray.size();
        }


        @Override
        public Filter getFilter() {

            // A single filter is created on first use and reused afterwards.
            if (filter == null)
                filter = new ModelFilter();

            return filter;
        }

        private class ModelFilter extends Filter {

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {

                // The constraint is lower-cased in the default locale and trimmed, then matched as
                // a substring of each country's name or code. For example, "ind" matches any name
                // containing "ind" in any case.
                String filterString = constraint.toString().toLowerCase(Locale.getDefault()).toString().trim();

                FilterResults results = new FilterResults();


                if (filterString != null && filterString.toString().length() > 0) {


                    List<CountryListBean> filterList = new ArrayList<CountryListBean>();

                    for (int i = 0; i < mLists.size(); i++) {

                        CountryListBean countryListBean = mLists.get(i);

                        if (countryListBean.getCountry_name().toLowerCase(Locale.getDefault()).contains(filterString) || countryListBean.getCountry_code().toLowerCase(Locale.getDefault()).contains(filterString)) {

                            filterList.add(countryListBean);

                        }

                    }

                    results.values = filterList;

                    results.count = filterList.size();

                } else {

                    // An empty constraint returns the whole of mLists and its size.
                    synchronized (this) {

                        results.values = mLists;
                        results.count = mLists.size();

                    }

                }

                return results;

            }

            @Override
            protected void publishResults(CharSequence constraint,
                                          FilterResults results) {

                // filteredListArray takes the new rows first; then the ArrayAdapter's own list is
                // cleared and refilled, so getCount and getView stay in step with it.
                filteredListArray = (List<CountryListBean>) results.values;

                clear();

                // With no matches the list is invalidated rather than just refreshed.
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


        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {


            // Rows are inflated once and reused through the tag. Here ViewHolder refers to the
            // nested class of this adapter, not the activity's language holder.
            if (convertView == null) {
                LayoutInflater inflater = LayoutInflater.from(mActivity);
                convertView = inflater.inflate(layoutResourceId, null);

                holder = new ViewHolder();
                holder.textCountryName = (MyTextView) convertView.findViewById(R.id.textName);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Each row shows the name with its calling code in brackets. Tapping it writes "+" and
            // the country code into the field, clears any error there and closes the dialog.
            holder.textCountryName.setText(filteredListArray.get(position).getCountry_name() + " (" + filteredListArray.get(position).getCountry_calling() + ")");

            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    edtCountryCode.setError(null);
                    edtCountryCode.setText("+" + filteredListArray.get(position).getCountry_code());
                    mDialog.dismiss();
                }
            });
            return convertView;
        }


        /**
         * Holder for one country row, caching only its text view.
         */
        public class ViewHolder {

            MyTextView textCountryName;
        }


    }

}

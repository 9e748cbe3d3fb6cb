/*
 * Lets the user pick or type one emergency contact and sends it to the server. On creation the
 * screen reads already-saved contacts from the intent and binds the form. A background task then
 * loads the device's phone contacts into mContactList, normalising each number with
 * formatPhoneNumber. Name and number autocomplete adapters are built from that list, and each
 * keystroke starts a ContactFilter task that pushes matches back into the adapter. Picking a row
 * or pressing save puts the contact at key 0 of sosMap, and addContacts posts the map as a JSON
 * array, broadcasts a change and closes the screen. countryCode, mContact and sosMap are shared
 * across these steps, and later steps read the values that earlier ones wrote.
 */
package com.bravenix.settings.emergencycontact;

import android.app.DatePickerDialog;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.SwitchCompat;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.gson.GsonBuilder;
import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.bravenix.R;
import com.bravenix.SpaxiApp;
import com.bravenix.apihandler.ApiHandler;
import com.bravenix.bean.ContactBean;
import com.bravenix.bean.ResponseBean;
import com.bravenix.bean.SosContactBean;
import com.bravenix.custom.CustomAutoCompleteTextView;
import com.bravenix.custom.DrawableClickListener;
import com.bravenix.custom.MyEditText;
import com.bravenix.custom.MyTextView;
import com.bravenix.utils.Constant;
import com.bravenix.utils.LogUtil;
import com.bravenix.utils.SessionManager;
import com.bravenix.utils.BaseActivity;
import com.bravenix.utils.Utils;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RelativeTagActivity extends BaseActivity implements DatePickerDialog.OnDateSetListener, View.OnClickListener {

    /**
     * Set to false when a suggestion row is picked or when the phone field is refilled from
     * mContact.
     */
    public boolean isNameFilterable = true;
    public boolean isNumberFilterable = true;
    private String TAG = "RelativeTagActivity";
    private Utils objUtils;
    private Constant objConstant;
    private SessionManager objSessionManager;
    private CustomAutoCompleteTextView edFirstName, edLastName, edPhoneNumber;
    private MyTextView tvSelectDeathDate, tvSelectCountryName;
    private MyEditText tvSelectCountry;

    private SwitchCompat swtAlive;
    private LinearLayout llClear;
    private LinearLayout llCountryCode;

    /**
     * Contact last picked from a suggestion row; enableDisablePhoneNumber reads its number back
     * when the living switch is turned on again.
     */
    private Contact mContact;
    private LinearLayout llDeathDate;
    /**
     * Filled on a worker thread by AsyncTaskOnConnect. Each adapter gets its own copy, and every
     * ContactFilter searches this full list rather than the adapter's narrowed items.
     */
    private ArrayList<Contact> mContactList = new ArrayList<>();
    private ContactAdapter nameAdapter, numberAdapter;
    /**
     * Request code for SelectCountryActivity; onActivityResult only reacts to results carrying it.
     */
    private final int RESULT_COUNTRY = 99;

    /**
     * Default dial code 91, replaced by the session phone code, setCountryCode, the country picker
     * or mContact's code. formatPhoneNumber uses it as the fallback code for numbers without a
     * leading "+".
     */
    private int countryCode = 91;
    /**
     * Most recent filtering task, kept so that a still-running one can be cancelled when newer
     * text arrives.
     */
    private ContactFilter contactFilter;
    private String SAPARATOR = "/";
    /**
     * enableDisablePhoneNumber resets this to 0 when the switch turns on; initControls disables
     * the number only when it is 1.
     */
    private int livingStatus = 0;
    private boolean isCancelled = false;
    private String lastFilteredText = "";
    /**
     * Keyed by position. Key 0 holds the contact chosen on this screen, and in the sign-up flow
     * the whole map is replaced by the intent's "sosmap" extra.
     */
    private Map<Integer, SosContactBean> sosMap = new HashMap<Integer, SosContactBean>();
    /**
     * Already-saved contacts by position, compared against sosMap in addContacts so that unchanged
     * entries are left out of the request.
     */
    private List<ContactBean> contactBeanList = new ArrayList<>();
    /**
     * Comes from the intent under KEY_CONTACT and is read in onCreate and in every row click, so
     * the caller must supply it.
     */
    private List<ContactBean> existingSosList;

    /**
     * Builds the request from sosMap and sends it asynchronously, with a progress dialog shown
     * until the callback runs.
     */
    private void addContacts() {
        objUtils.showGifProgressDialog(this, null, getString(R.string.lbl_adding));
        JSONArray jArray = new JSONArray();
        // The size is read once before any removal. Only keys 0 to size-1 are checked, so the
        // check relies on sosMap keys being consecutive from 0.
        for (int i = 0, size = sosMap.size(); i < size; i++) {
            if (i < contactBeanList.size()) {
                // An entry is removed when its number equals, ignoring case, the saved number at
                // the same index. Example: sosMap {0: A "+15550001", 1: B "+15550002"} with
                // contactBeanList [A "+15550001"] leaves only entry 1 in the request.
                if (sosMap.get(i) != null && sosMap.get(i).getNumber().equalsIgnoreCase(contactBeanList.get(i).getNumber())) {
                    sosMap.remove(i);

                }
            }
        }
        LogUtil.e("<<SOS MAP>> " + sosMap.toString());
        // Each remaining entry becomes {"name", "mobile"}; a JSONException skips only that entry.
        for (Map.Entry<Integer, SosContactBean> entry : sosMap.entrySet()) {
            JSONObject contactObj = new JSONObject();
            try {
                contactObj.put("name", entry.getValue().getName());
                contactObj.put("mobile", entry.getValue().getNumber());
                jArray.put(contactObj);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // The contact array goes as a string field next to the organization key read from the
        // session.
        Map<String, String> params = new HashMap<>();
        params.put(objConstant.KEY_USER_ORGANIZATION_KEY, objSessionManager.getStringDetail(objConstant.KEY_ORGANIZATION));
        params.put(objConstant.KEY_CONTACT, jArray.toString());
        LogUtil.e(TAG + "REQUEST PARAM addContacts" + params.toString());
        Call<ResponseBean> call =
                ApiHandler.getApiService(RelativeTagActivity.this).addSosContact(params);
        call.enqueue(new Callback<ResponseBean>() {
            @Override
            public void onResponse(Call<ResponseBean> call, Response<ResponseBean> response) {
                objUtils.hideGifProgressDialog();
                try {
                    // Only a 200 response whose body has responseStatus "1" closes the screen. Any
                    // other 200 body leaves the user on the form with the dialog hidden.
                    if (response.code() == 200) {
                        if (response != null && response.body() != null) {
                            LogUtil.e(TAG + "RESPONSE PARAM addContacts" + response.body().toString());
                            if (response.body().responseStatus.equals("1")) {
                                Intent intent = new Intent();
                                // The local broadcast reaches receivers in this process before
                                // onBackPressed closes the screen.
                                intent.setAction(objConstant.KEY_EMERGENCY_CONTACT_CHANGE);
                                LocalBroadcastManager.getInstance(RelativeTagActivity.this).sendBroadcast(intent);
                                onBackPressed();
                            }
                        }
                    } else if (response.code() == 401) {
                        // A 401 is passed to the shared alert helper together with the session
                        // manager.
                        objUtils.setAlertMessage(response.message(), RelativeTagActivity.this, objSessionManager);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBean> call, Throwable t) {
                // On a network failure the dialog is hidden and the error is only logged, so the
                // form stays filled in.
                objUtils.hideGifProgressDialog();
                LogUtil.e("<<ERROR ADD SOS>> " + t.getMessage());
            }
        });
    }

    /**
     * Switch on means the person is living: the number comes back from mContact unless it is the
     * literal "<null>", and the death date is cleared. Switch off clears the number and shows the
     * death-date row.
     */
    private void enableDisablePhoneNumber(boolean enable) {
        if (enable) {
            if (mContact != null && !mContact.getPhone_number().equalsIgnoreCase("<null>")) {
                isNumberFilterable = false;
                edPhoneNumber.setText(mContact.getPhone_number());
            } else {
                edPhoneNumber.setText(null);
            }
        } else {
            edPhoneNumber.setText(null);
        }

        if (enable) {
            livingStatus = 0;
            tvSelectDeathDate.setText(null);
        } else {
            // The clear button is shown only when a death date is already present.
            if (TextUtils.isEmpty(tvSelectDeathDate.getText().toString())) {
                llClear.setVisibility(View.GONE);
            } else {
                llClear.setVisibility(View.VISIBLE);
            }
        }
        llDeathDate.setVisibility(enable ? View.GONE : View.VISIBLE);
        // The number and country-code fields accept input only while the switch is on.
        edPhoneNumber.setEnabled(enable);
        edPhoneNumber.setEnabled(enable);
        tvSelectCountry.setEnabled(enable);
    }

    private void getContactFromPhone() {
        // Runs on the thread pool, so contact loading is not queued behind ContactFilter tasks,
        // which start with execute().
        new AsyncTaskOnConnect().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Example: session value "+44" becomes "44" and sets countryCode to 44. An empty value returns
     * "91" and leaves the field untouched. A non-numeric value makes parseInt throw, which the
     * caller catches.
     */
    private String getCountryCode() {
        String countryCodeStr = objSessionManager.getStringDetail(objConstant.KEY_PHONE_CODE).replace("+", "");
        if (!TextUtils.isEmpty(countryCodeStr)) {
            countryCode = Integer.parseInt(countryCodeStr);
        } else {
            countryCodeStr = "91";
        }
        return countryCodeStr;
    }

    /**
     * Binds the views and sets the country code, first from the session and then from
     * setCountryCode, which may replace it. It then prefills the form from mContact if one is set,
     * starts loading contacts and attaches the listeners.
     */
    private void initControls() {
        ImageView imageView = (ImageView) findViewById(com.streetcar.rider.R.id.imgBack);
        imageView.setOnClickListener(this);
        MyTextView tvTitle = (MyTextView) findViewById(com.streetcar.rider.R.id.tvTitle);
        tvTitle.setText(getResources().getString(R.string.lbl_add_emergency_contact));
        edFirstName = (CustomAutoCompleteTextView) findViewById(R.id.edFirstName);
        edFirstName.requestFocus();
        edLastName = (CustomAutoCompleteTextView) findViewById(R.id.edLastName);
        edPhoneNumber = (CustomAutoCompleteTextView) findViewById(R.id.edPhoneNumber);
        tvSelectCountry = (MyEditText) findViewById(R.id.tvSelectCountry);
        tvSelectCountry.setOnClickListener(this);
        MyTextView tvLivingStatus = (MyTextView) findViewById(R.id.tvLivingStatus);
        tvSelectDeathDate = (MyTextView) findViewById(R.id.tvSelectDeathDate);

        tvSelectCountryName = (MyTextView) findViewById(R.id.tvSelectCountryName);
        LinearLayout swtLayout = (LinearLayout) findViewById(R.id.llIsAlive);
        llDeathDate = (LinearLayout) findViewById(R.id.llDeathDate);
        llClear = (LinearLayout) findViewById(R.id.llClear);
        llClear.setOnClickListener(this);
        MyTextView tvSave = (MyTextView) findViewById(R.id.tvSave);
        swtAlive = (SwitchCompat) findViewById(R.id.swtAlive);
        swtLayout.setOnClickListener(this);
        tvSave.setOnClickListener(this);
        llDeathDate.setOnClickListener(this);

        // parseInt inside getCountryCode can throw; the catch keeps the field as it was, and
        // setCountryCode still runs next.
        try {
            tvSelectCountry.setText("+" + getCountryCode());
        } catch (Exception e) {
            e.printStackTrace();
        }
        setCountryCode();

        if (mContact != null) {
            edFirstName.setText(mContact.getFirst_name() + "");
            edFirstName.setError(null);
            // The cursor goes to the end of the trimmed name.
            edFirstName.setSelection(mContact.getFirst_name().trim().length());
            edLastName.setError(null);
            edLastName.setText(!mContact.getLast_name().equalsIgnoreCase("<null>") ? mContact.getLast_name() : "");
            try {
                edLastName.setSelection(edLastName.getText().toString().trim().length());
            } catch (Exception e) {
                e.printStackTrace();
            }
            edPhoneNumber.setError(null);
            edPhoneNumber.setText(!mContact.getPhone_number().equalsIgnoreCase("<null>") ? mContact.getPhone_number() : "");
            try {
                edPhoneNumber.setSelection(edPhoneNumber.getText().toString().trim().length());
            } catch (Exception e) {
                e.printStackTrace();
            }
            // An empty or literal "null" country code falls back to the session or network lookup
            // in setCountryCode.
            if (TextUtils.isEmpty(mContact.getCountry_code()) || mContact.getCountry_code().equalsIgnoreCase("null")) {
                setCountryCode();
            } else {
                tvSelectCountry.setText("+" + mContact.getCountry_code());
                tvSelectCountryName.setText("" + getCountryNameFromCode(mContact.getCountry_code()));
                try {
                    countryCode = Integer.parseInt(mContact.getCountry_code());
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
            // The switch listener is not yet attached at this point, so the disabled state has to
            // be applied by calling enableDisablePhoneNumber directly.
            if (livingStatus == 1) {
                swtAlive.setChecked(false);
                enableDisablePhoneNumber(false);
            }
        }

        tvLivingStatus.setText(getResources().getString(R.string.this_person) + " " + getResources().getString(R.string.is_living));

        // Started after the fields are bound, because its onPostExecute attaches adapters to them.
        getContactFromPhone();

        // Listeners are attached after the prefill, so the prefill's setText and setChecked calls
        // do not trigger them.
        setupSwitchCheckChangedListner();
        setwatcher(edLastName);
        setwatcher(edFirstName);
        setwatcher(edPhoneNumber);
        setTextWatcher(edLastName);
        setTextWatcher(edFirstName);

        setTextWatcher(edPhoneNumber);
    }

    /**
     * Method to validate data in every variable *
     */
    private boolean isValid() {
        // All checks run, so every failing field shows its error at once. A non-empty number must
        // be longer than 6 characters: "12345" fails and "1234567" passes. Only length is checked,
        // and the last name is optional.
        boolean valid = true;
        if (edFirstName.getText().toString().length() <= 0) {
            edFirstName.setError(getString(R.string.lbl_name_is_required));
            valid = false;
        }
        if (edPhoneNumber.getText().toString().length() <= 0) {
            edPhoneNumber.setError(getString(R.string.msg_enter_phn_number));
            valid = false;
        }
        if (edPhoneNumber.getText().toString().length() > 0 && edPhoneNumber.getText().toString().length() <= 6) {
            edPhoneNumber.setError(getString(R.string.msg_invalide_phn_number));
            valid = false;
        }

        return valid;
    }

    /**
     * Each adapter wraps its own copy of mContactList. Both name fields share nameAdapter, so
     * filtering from either field changes the list shown under both.
     */
    private void setupAutocompleteAdapter() {

        if (mContactList != null) {
            nameAdapter =
                    new ContactAdapter(RelativeTagActivity.this, R.layout.item_contact_selection, new ArrayList<Contact>(mContactList), "name");
            ContactAdapter adapter2 =
                    new ContactAdapter(RelativeTagActivity.this, R.layout.item_contact_selection, new ArrayList<Contact>(mContactList), "name");
            numberAdapter =
                    new ContactAdapter(RelativeTagActivity.this, R.layout.item_contact_selection, new ArrayList<Contact>(mContactList), "number");
            edLastName.setAdapter(nameAdapter);
            edFirstName.setAdapter(nameAdapter);
            edPhoneNumber.setAdapter(numberAdapter);
        } else {
            LogUtil.e("list Null");

        }
    }

    private void setupSwitchCheckChangedListner() {
        swtAlive.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // b true means the person is living.
                enableDisablePhoneNumber(b);
            }
        });
    }

    /**
     * Tapping the right-hand drawable of any of the three fields clears all of them and their
     * errors and empties sosMap, including entries that came from the intent.
     */
    private void setwatcher(final CustomAutoCompleteTextView ed) {
        ed.setDrawableClickListener(new DrawableClickListener() {
            public void onClick(DrawablePosition target) {
                switch (target) {
                    case RIGHT:
                        ed.requestFocus();
                        ed.setText("");
                        edFirstName.setText("");
                        edFirstName.setError(null);
                        edLastName.setText("");
                        edLastName.setError(null);
                        edPhoneNumber.setText("");
                        edPhoneNumber.setError(null);

                        sosMap.clear();

                        break;
                }
            }

        });
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // The base context is replaced by the one the application returns from setLocale, so
        // resources resolve in that locale.
        super.attachBaseContext(SpaxiApp.getApp().setLocale(newBase));
    }

    /*Contact aquision*/
    public String[] formatPhoneNumber(String inputPhone, String TAG_COUNTRY_CODE) {

        // Only digits and '+' are kept; the result must be 6 to 15 characters long
        String phoneNumber = inputPhone.replaceAll("[^0-9+]", "");
        // Returns {country code, national number}, or null when the number is rejected. The length
        // limits of 6 to 15 are checked before prefix rewriting and count a leading "+".
        if (phoneNumber.length() < 6) {
            return null;
        } else if (phoneNumber.length() > 15) {
            return null;
        } else if (phoneNumber.startsWith("1800")) {
            // Toll-free numbers are skipped
            return null;
        } else {


            // Handle first country code then local area code.
            if (phoneNumber.startsWith("00")) {
                String temp = "00";
                String temp2 = "+";
                phoneNumber = phoneNumber.replaceFirst(temp, temp2);
            } else if (phoneNumber.startsWith("0")) {
                String temp = "0";
                String temp2 = "";
                phoneNumber = phoneNumber.replaceFirst(temp, temp2);
            }
            if (phoneNumber.startsWith("+")) {

                PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();

                try {

                    // Only "+"-prefixed numbers reach the parser, and they carry their own country
                    // code, so the empty region is not used. A parse failure returns null and the
                    // contact is dropped.
                    Phonenumber.PhoneNumber proto = phoneUtil.parse(phoneNumber, "");
                    int country_code = proto.getCountryCode();
                    // A country code of 0 keeps the caller's default.
                    if (country_code != 0) {
                        TAG_COUNTRY_CODE = "" + country_code;
                    }
                    phoneNumber = "" + proto.getNationalNumber();

                } catch (NumberParseException e) {
                    e.printStackTrace();
                    return null;
                }

            }

        }
        // Numbers without "+" pass through unchanged apart from the removal of a leading zero.
        String[] finalResult = new String[2];
        finalResult[0] = TAG_COUNTRY_CODE;
        finalResult[1] = phoneNumber;
        return finalResult;
    }

    /**
     * Reads countries.json from assets on every call and maps its "countries" array to Country
     * objects with Gson. The list is sorted by Country's own ordering; on any error an empty list
     * is returned.
     */
    public List<Country> getCountryList() {
        List<Country> countryList = new ArrayList<>();
        try {
            final JSONObject obj = new JSONObject(readFileFromAssets("countries.json"));
            countryList = Arrays.asList(new GsonBuilder().create().fromJson(obj.getJSONArray("countries").toString(), Country[].class));
            Collections.sort(countryList);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return countryList;
    }

    /**
     * The dial code is compared as text, for example "44" against 44, and the first matching
     * country wins. With no match the result is "India".
     */
    public String getCountryNameFromCode(String countryCode) {
        List<Country> countryList = getCountryList();
        String countryName = "India";
        for (Country country : countryList) {
            if (String.valueOf(country.getDialCode()).equalsIgnoreCase(countryCode)) {
                return country.getName();
            }
        }
        return countryName;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            if (requestCode == RESULT_COUNTRY) {
                // A missing extra gives 0, which is then shown as "+0".
                countryCode = data.getIntExtra("country_code", 0);
                tvSelectCountry.setText("+" + countryCode);
                tvSelectCountryName.setText("" + data.getStringExtra("country_name"));
                // Entry 0 keeps its name, but its number is rebuilt from the new prefix and the
                // current field, for example "+44" + "2079460000". Contacts already loaded keep
                // the default code used when they were formatted.
                if (sosMap != null && sosMap.size() > 0) {
                    SosContactBean contactBean = sosMap.get(0);
                    contactBean.setNumber(tvSelectCountry.getText().toString() + edPhoneNumber.getText().toString());
                    sosMap.put(0, contactBean);
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case com.streetcar.rider.R.id.imgBack:
                this.onBackPressed();
                break;

            case R.id.tvSelectCountry:
                startActivityForResult(new Intent(this, SelectCountryActivity.class).putExtra("from", "RelativeTagActivity"), RESULT_COUNTRY);
                break;

            case R.id.llIsAlive:
                hideKeyboard(this.getCurrentFocus(), this);
                // Toggling the switch fires its listener, which updates the number and death-date
                // fields.
                swtAlive.setChecked(swtAlive.isChecked() ? false : true);
                break;

            case R.id.llClear:
                LogUtil.e("clear clicked");
                tvSelectDeathDate.setText("");
                llClear.setVisibility(View.GONE);
                break;

            // On save the typed values replace any picked contact at key 0. Example: prefix "+91"
            // and number "9876543210" are stored as "+919876543210".
            case R.id.tvSave:
                hideKeyboard(this.getCurrentFocus(), this);
                if (isValid()) {
                    SosContactBean contactBean = new SosContactBean(edFirstName.getText().toString(),
                            tvSelectCountry.getText().toString() + edPhoneNumber.getText().toString());
                    sosMap.put(0, contactBean);
                    addContacts();
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_relative_tag_new);
        objUtils = new Utils(this);
        // The constant holder and session must exist before the extras are read, because the extra
        // keys come from them.
        objConstant = SpaxiApp.getApp().getConstant();
        objSessionManager = SpaxiApp.getApp().getSessionManager();
        existingSosList = getIntent().getParcelableArrayListExtra(objConstant.KEY_CONTACT);
        LogUtil.e(existingSosList.toString());

        Bundle extraBundle = getIntent().getExtras();
        // Only the sign-up flow supplies the map and list, replacing the empty defaults.
        if (extraBundle != null && extraBundle.containsKey(objConstant.KEY_SIGNUP_DATA)) {
            sosMap = (HashMap) getIntent().getSerializableExtra("sosmap");
            contactBeanList = getIntent().getParcelableArrayListExtra("contactBeanList");
        }

        initControls();
    }

    @Override
    public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar home button behaves like back.
            case android.R.id.home:
                this.onBackPressed();
                return true;

        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Lines are joined without separators, which is harmless for JSON. On error, whatever was read
     * so far is returned, possibly "", and the JSON parse in getCountryList then fails and is
     * caught.
     */
    public String readFileFromAssets(String fileName) {
        StringBuilder sb = new StringBuilder();
        try {
            InputStream input = this.getAssets().open(fileName);
            BufferedReader reader = new BufferedReader(new InputStreamReader(input, "UTF-8"));

            String mLine;
            while ((mLine = reader.readLine()) != null) {
                sb.append(mLine);
            }

            reader.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return sb.toString();
    }

    /**
     * The phone code stored in the session is matched against the dial codes. If it is empty, the
     * network country ISO, upper-cased, is matched against Country codes instead.
     */
    public void setCountryCode() {

        // The list is sorted and the loop stops at the first match; with no match the fields keep
        // their earlier values. Example: session "+44" gives mCountryIso "44" and selects the
        // country whose dial code is 44.
        List<Country> countryList = getCountryList();

        TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        String mCountryIso = objSessionManager.getStringDetail(objConstant.KEY_PHONE_CODE).replace("+", "");
        for (Country loopCountry : countryList) {
            if (TextUtils.isEmpty(mCountryIso)) {
                // An empty network ISO sets the 91 / "India" fallback. The loop still continues,
                // and the empty upper-cased value matches no country code.
                if (TextUtils.isEmpty(tm.getNetworkCountryIso())) {
                    countryCode = 91;
                    tvSelectCountryName.setText("India");
                    tvSelectCountry.setText("+" + countryCode);
                }
                // The network ISO is a lower-case two-letter code, so it is upper-cased before
                // being compared with each Country code.
                if (tm.getNetworkCountryIso().toUpperCase().equals(loopCountry.getCode())) {
                    countryCode = loopCountry.getDialCode();
                    tvSelectCountryName.setText("" + loopCountry.getName());
                    tvSelectCountry.setText("+" + countryCode);

                    break;
                }
            } else {

                if (String.valueOf(loopCountry.getDialCode()).equalsIgnoreCase(mCountryIso)) {
                    countryCode = loopCountry.getDialCode();
                    tvSelectCountryName.setText("" + loopCountry.getName());
                    tvSelectCountry.setText("+" + countryCode);
                    break;
                }
            }
        }
    }

    public void setTextWatcher(final CustomAutoCompleteTextView ed) {
        TextUtils.isEmpty(ed.getText().toString());

        ed.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Once a field is emptied, all its compound drawables are removed, so setwatcher
                // has no right-hand drawable left to tap.
                if (s.toString().length() <= 0) {
                    ed.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * Reads every phone row from the contacts provider, sorted by display name. Rows whose number
     * formatPhoneNumber accepts become Contact objects in mContactList. onPostExecute runs on the
     * main thread, hides the dialog and builds the adapters from the finished list.
     */
    private class AsyncTaskOnConnect extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            objUtils.showGifProgressDialog(RelativeTagActivity.this, null,
                    getString(R.string.lbl_loading));
        }

        @Override
        protected String doInBackground(String... params) {
            Cursor phones = null;
            try {
                LogUtil.e("call started");
                phones = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, null, null,
                        ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " COLLATE LOCALIZED ASC");
                int id = phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone._ID);
                int displayName = phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
                int phoneNo = phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
                // With no rows, the first read throws and the catch leaves mContactList empty. An
                // exception mid-way stops loading but keeps the contacts added so far.
                phones.moveToFirst();
                do {
                    LogUtil.e("Contact :----->   Contact Id :- " + phones.getString(id) + "  Contact Name :- " + phones.getString(displayName) + "  Number :- " + phones.getString(phoneNo));
                    Contact contact = new Contact();
                    contact.setContact_id(phones.getString(phones.getColumnIndex("contact_id")));
                    contact.setContact_name(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB
                            ? phones.getString(phones.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME))
                            : phones.getString(phones.getColumnIndex("display_name")));
                    // "data1" holds the phone number; spaces and dashes are removed here and other
                    // characters in formatPhoneNumber.
                    contact.setOriginal_number(phones.getString(phones.getColumnIndex("data1")).replaceAll(" ", "").replaceAll("-", ""));
                    contact.setContact_image(phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.PHOTO_THUMBNAIL_URI)) != null ? phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.PHOTO_THUMBNAIL_URI)) : "");
                    contact.setDisplay_name("");
                    // The countryCode in effect when loading starts becomes the default for
                    // numbers without "+".
                    String[] processedPhoneArr = formatPhoneNumber(contact.getOriginal_number(), countryCode + "");
                    // Numbers that cannot be formatted are skipped
                    if (processedPhoneArr != null) {
                        contact.setCountry_code(processedPhoneArr[0]);
                        contact.setPhone_number(processedPhoneArr[1]);

                        String name = "";
                        // A missing or literal "null" name gives empty first and last names.
                        if (contact.getContact_name() != null && !contact.getContact_name().equalsIgnoreCase("null")) {
                            String[] parts = contact.getContact_name().split("\\s+");
                            if (parts.length == 1) {
                                contact.setFirst_name(parts[0]);
                                contact.setLast_name(name);
                            } else if (parts.length == 2) {
                                contact.setFirst_name(parts[0]);
                                contact.setLast_name(parts[1]);
                            } else if (parts.length > 2) {
                                contact.setFirst_name(parts[0]);
                                for (int i = 1; i < parts.length; i++) {
                                    name = name + parts[i] + " ";
                                }
                                contact.setLast_name(name);
                            } else {
                                contact.setFirst_name("");
                                contact.setLast_name(name);

                            }
                        } else {
                            contact.setContact_name("");
                            contact.setFirst_name("");
                            contact.setLast_name(name);
                        }
                        mContactList.add(contact);
                    }
                } while (phones.moveToNext());
                phones.close();
                LogUtil.e("Call ended");
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (phones != null && !phones.isClosed()) {
                    phones.close();
                }
            }
            return null;
        }

        protected void onPostExecute(String result) {
            objUtils.hideGifProgressDialog();
            setupAutocompleteAdapter();
        }
    }

    /**
     * Shows a list of contacts, and its from value, "name" or "number", tells ContactFilter which
     * match to apply. getFilter starts a ContactFilter, which delivers results through setItems.
     * Rows handle their own clicks rather than relying on getItem.
     */
    public class ContactAdapter extends BaseAdapter implements Filterable {
        private ArrayList<Contact> items;
        private String from;
        private int viewResourceId;

        public ContactAdapter(Context context, int textViewResourceId, ArrayList<Contact> entries, String from) {
            super();
            this.items = entries;
            this.from = from;
            this.viewResourceId = textViewResourceId;
        }

        public Contact getClickedContact(int id) {
            return items.get(id);
        }

        @Override
        public int getCount() {
            return items == null ? 0 : items.size();
        }

        @Override
        public Filter getFilter() {
            return nameFilter;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        public ArrayList<Contact> getItems() {
            return items;
        }

        /**
         * Replaces the shown list and notifies observers so the dropdown redraws.
         */
        public void setItems(ArrayList<Contact> items) {
            this.items = items;
            notifyDataSetChanged();
        }


        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View v = convertView;
            final ViewHolder holder;
            if (v == null) {
                holder = new ViewHolder();
                LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = vi.inflate(viewResourceId, null);
                holder.tvName = (MyTextView) v.findViewById(R.id.tvName);
                holder.tvNumber = (MyTextView) v.findViewById(R.id.tvCode);
                holder.tvTagged = (MyTextView) v.findViewById(R.id.tvTagged);
                holder.imgContactPhoto = (ImageView) v.findViewById(R.id.imgContactPhoto);
                holder.llContactContainer = (LinearLayout) v.findViewById(R.id.llContactContainer);
                v.setTag(holder);
            } else {
                holder = (ViewHolder) v.getTag();
            }
            final Contact contact = items.get(position);
            holder.tvName.setText(contact.getContact_name().trim());
            holder.tvNumber.setText("" + contact.getPhone_number());
            holder.tvTagged.setVisibility(View.GONE);
            // The id comes from the row's "contact_id" column, so it parses as a long.
            Bitmap contactPhoto = loadContactPhoto(Long.parseLong(contact.getContact_id()));
            if (contactPhoto == null) {
                holder.imgContactPhoto.setImageResource(R.drawable.ic_person);
            } else {
                holder.imgContactPhoto.setImageBitmap(loadContactPhoto(Long.parseLong(contact.getContact_id())));
            }
            holder.llContactContainer.setEnabled(false);
            holder.llContactContainer.setClickable(false);
            holder.llContactContainer.setBackgroundColor(Color.parseColor("#FFFFFF"));
            holder.tvTagged.setVisibility(View.GONE);

            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    hideKeyboard(RelativeTagActivity.this.getCurrentFocus(), RelativeTagActivity.this);
                    // A contact counts as already present when the current prefix plus its
                    // national number equals a saved number, ignoring case. Example: "+91" +
                    // "9876543210" matches "+919876543210". The contact's own country code is not
                    // used.
                    boolean isExists = false;
                    for (int i = 0; i < existingSosList.size(); i++) {
                        if ((tvSelectCountry.getText().toString() + items.get(position).getPhone_number()).equalsIgnoreCase(existingSosList.get(i).getNumber())) {
                            isExists = true;
                        }
                    }
                    if (!isExists) {
                        Contact contact = getItems().get(position);
                        // Only the first name is stored with the number at key 0, replacing any
                        // earlier selection.
                        SosContactBean contactBean = new SosContactBean(items.get(position).getFirst_name(),
                                tvSelectCountry.getText().toString() + items.get(position).getPhone_number());
                        sosMap.put(0, contactBean);
                        isNameFilterable = false;
                        // A pick from the name list overwrites both name fields. A pick from the
                        // number list fills them only when the first name is empty.
                        if (from.equalsIgnoreCase("name")) {
                            isNameFilterable = false;
                            edFirstName.setText(contact.getFirst_name());
                            edFirstName.setError(null);
                            edLastName.setText("" + contact.getLast_name());
                            edLastName.setError(null);
                        } else {
                            if (TextUtils.isEmpty(edFirstName.getText().toString())) {
                                edFirstName.setText(contact.getFirst_name());
                                edFirstName.setError(null);
                                edLastName.setText("" + contact.getLast_name());
                                edLastName.setError(null);
                            }
                            isNumberFilterable = false;
                        }
                        // The number is copied only while the switch is on, because the field is
                        // disabled otherwise.
                        if (swtAlive.isChecked()) {
                            edPhoneNumber.setText("" + contact.getPhone_number());
                            edPhoneNumber.setError(null);
                        }
                        // All three dropdowns are closed, since the two name fields share one
                        // adapter.
                        edFirstName.dismissDropDown();
                        edLastName.dismissDropDown();
                        edPhoneNumber.dismissDropDown();
                        mContact = contact;

                    } else {
                        // When the number already exists, the user sees a message and the first
                        // name is cleared, unless the activity is finishing.
                        if (!isFinishing()) {
                            objUtils.showOk(getResources().getString(R.string.lbl_contact_exists));
                            edFirstName.setText("");
                            edFirstName.setError(null);
                        }
                    }
                }
            });
            return v;
        }

        /**
         * performFiltering runs on the Filter's worker thread. It returns the current items
         * unchanged, and the real matches arrive later when ContactFilter.onPostExecute calls
         * setItems. A null constraint yields empty results.
         */
        Filter nameFilter = new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                if (constraint != null) {
                    Log.d("if", "constraint:" + constraint + ",lastFilteredText" + lastFilteredText);

                    Log.d("if", "else");

                    lastFilteredText = constraint + "";
                    if (contactFilter != null) {
                        // The flag stops the running loop early; cancel(true) makes AsyncTask call
                        // onCancelled instead of onPostExecute, so stale matches are not shown.
                        if (contactFilter.getStatus() == AsyncTask.Status.RUNNING) {
                            contactFilter.setCanceled(true);
                            contactFilter.cancel(true);
                        }
                    }
                    // Filtering runs in a background task that updates the adapter when done
                    contactFilter = new ContactFilter();
                    contactFilter.setFilterString(constraint + "");
                    contactFilter.setSuggestions(mContactList);
                    contactFilter.setFrom(from);
                    contactFilter.execute();
                    FilterResults filterResults = new FilterResults();
                    filterResults.values = items;
                    filterResults.count = items.size();
                    return filterResults;
                }
                return new FilterResults();
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // The published values are read but not applied; setItems from ContactFilter is
                // what changes the list.
                if (results != null) {
                    ArrayList<Contact> contactsList = (ArrayList<Contact>) results.values;
                }
            }
        };

        public class ViewHolder {
            public MyTextView tvName;
            public MyTextView tvNumber;
            public MyTextView tvTagged;
            public ImageView imgContactPhoto;
            public LinearLayout llContactContainer;
        }

        /**
         * Builds the contact's URI from its id and opens its photo stream, which is the thumbnail
         * by default. Returns null when the contact has no photo.
         */
        public Bitmap loadContactPhoto(long contactId) {
            Uri uri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId);
            InputStream input = ContactsContract.Contacts.openContactPhotoInputStream(getContentResolver(), uri);
            if (input == null) {
                return null;
            }
            return BitmapFactory.decodeStream(input);
        }
    }

    /**
     * Narrows the full contact list for one query on a background thread. Names match by
     * case-insensitive substring and numbers by prefix of the national number without country
     * code; for example "98" matches "9876543210" but "+9198" does not.
     */
    private class ContactFilter extends AsyncTask<Void, Boolean, Boolean> {
        private ArrayList<Contact> suggestions = new ArrayList<>();
        private ArrayList<Contact> filterResults = new ArrayList<>();
        private String filterString;
        private String from;
        private boolean isCanceled = false;

        /**
         * Both helpers return false when either string is empty, so an empty query matches
         * nothing.
         */
        private boolean compareStringStartsWith(String str1, String str2) {
            return !TextUtils.isEmpty(str1) && !TextUtils.isEmpty(str2) && str1.startsWith(str2);
        }

        private boolean containsString(String str1, String str2) {
            return !TextUtils.isEmpty(str1) && !TextUtils.isEmpty(str2) && str1.contains(str2);
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            filterResults = new ArrayList<>();
            if (from.equalsIgnoreCase("name")) {
                // The cancel flag is checked on every pass, so a newer query stops this loop
                // part-way.
                for (int i = 0; i < suggestions.size() && !isCanceled; i++) {
                    if (containsString(suggestions.get(i).getContact_name().toLowerCase(), filterString.toLowerCase())) {
                        filterResults.add(suggestions.get(i));
                    }
                }
            } else if (from.equalsIgnoreCase("number")) {
                for (int i = 0; i < suggestions.size() && !isCanceled; i++) {
                    if (compareStringStartsWith(suggestions.get(i).getPhone_number(), filterString)) {
                        filterResults.add(suggestions.get(i));
                    }
                }
            }
            // Returns false when cancelled, so onPostExecute leaves the adapter as it is.
            return !isCanceled;
        }

        public String getFilterString() {
            return filterString;
        }

        public String getFrom() {
            return from;
        }

        public ArrayList<Contact> getSuggestions() {
            return suggestions;
        }

        public boolean isCanceled() {
            return isCanceled;
        }

        @Override
        protected void onPostExecute(Boolean isFinished) {
            if (isFinished) {
                Log.d("Filtered Success:", "items:" + filterResults.toString());
                Log.d("Filtered Success:", "items:" + filterResults.size() + "");
                if (from.equalsIgnoreCase("name")) {
                    // nameAdapter is shared by the first- and last-name fields, so both show these
                    // results.
                    nameAdapter.setItems(filterResults);
                } else if (from.equalsIgnoreCase("number")) {
                    numberAdapter.setItems(filterResults);
                }
            }
        }

        public void setCanceled(boolean canceled) {
            isCanceled = canceled;
        }

        public void setFilterString(String filterString) {
            this.filterString = filterString;
        }

        public void setFrom(String from) {
            this.from = from;
        }

        /**
         * Keeps the reference to the list that is passed in, which is mContactList itself, not a
         * copy.
         */
        public void setSuggestions(ArrayList<Contact> suggestions) {
            Log.d("setSuggestions:", "items:" + suggestions.toString());
            Log.d("setSuggestions:", "items:" + suggestions.size() + "");

            this.suggestions = suggestions;
        }
    }
}

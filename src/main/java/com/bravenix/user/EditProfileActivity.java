/*
 * Lets the signed-in rider edit name, email, phone number with country code, gender and profile
 * photo, starting from the values held in SessionManager. Saving first runs isValidDetail. If the
 * number part is unchanged, UploadImageTask puts the photo file on S3 and then callEditProfileAPI
 * sends the new details. If it changed, callSendAPI requests an SMS code, a verification dialog
 * feeds callVerifyAPI, and a correct code leads to callEditProfileAPI. A successful edit writes
 * the values back to the session and closes the screen through onBackPressed, with
 * showSaveProfileDialog cleared. A new photo comes from the camera or gallery once permissions are
 * granted, and is scaled and written to external storage as the file the upload reads.
 */
package com.bravenix.user;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.CursorLoader;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.regions.Region;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.model.CannedAccessControlList;
import com.amazonaws.services.s3.model.GeneratePresignedUrlRequest;
import com.amazonaws.services.s3.model.PutObjectRequest;
import com.amazonaws.services.s3.model.ResponseHeaderOverrides;
import com.bravenix.R;
import com.bravenix.SpaxiApp;
import com.bravenix.apihandler.ApiHandler;
import com.bravenix.bean.ChangeNumberBean;
import com.bravenix.bean.CountryListBean;
import com.bravenix.bean.SignupBean;
import com.bravenix.custom.CircleImageView;
import com.bravenix.custom.MyEditText;
import com.bravenix.custom.MyTextView;
import com.bravenix.database.Databasehelper;
import com.bravenix.utils.ArrayUtils;
import com.bravenix.utils.Constant;
import com.bravenix.utils.LogUtil;
import com.bravenix.utils.SessionManager;
import com.bravenix.utils.Utils;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EditProfileActivity extends AppCompatActivity implements View.OnClickListener, View.OnFocusChangeListener {

    /**
     * Prefix for every log line written by this screen, including the request and response dumps
     * of the three API calls.
     */
    private String TAG = "EditProfileActivity";
    /**
     * The country rows the picker currently shows. CountryListAdapter sets it up and ModelFilter
     * replaces it after each search, and getCount and row clicks index into it.
     */
    private List<CountryListBean> filteredListArray;
    /**
     * The full, unfiltered country list copied in by the CountryListAdapter constructor.
     * ModelFilter searches it and returns it as-is for an empty query.
     */
    private List<CountryListBean> mLists;

    private Utils objUtils;
    private Constant constant;
    private SessionManager objSessionManager;

    private ImageView imgBlurProfile;

    MyTextView tvEmail, tvPhone;
    private MyEditText edtUserName, edtEmailAddress, edtPhoneNumber, edtCountryCode;
    private LinearLayout llEmailaddress,llGender;
    private RadioGroup rgGender;
    /**
     * The country picker dialog; getCountryList replaces it on each opening, and a row click in
     * CountryListAdapter dismisses whichever one is current.
     */
    private Dialog dialog;

    /**
     * The stored full number with the country code still attached, refreshed from the session in
     * onCreate and isProfileEdited. UploadImageTask compares code field plus number field against
     * it to choose between saving directly and verifying first.
     */
    private String mobileNumber = null;
    /**
     * The JPEG written by onActivityResult; UploadImageTask passes this file to the S3 put
     * request.
     */
    private File file;
    /**
     * JPEG quality used when onActivityResult writes the scaled photo to disk.
     */
    private int compressQuality = Constant.COMPRESS_QUALITY;
    String langCode;

    /**
     * isConnected mirrors the last connectivity broadcast. isActivityPaused is flipped by
     * onResume/onPause and read by onBackPressed. showSaveProfileDialog decides whether leaving
     * the screen with changes asks to save first.
     */
    private boolean isConnected = true, isActivityPaused = true, showSaveProfileDialog = true;

    /**
     * Receives the app's local connectivity broadcast; a missing boolean extra counts as offline
     * and shows the no-internet snackbar.
     */
    private BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent.getAction().equals(Constant.BROADCAST_CONNECTIVITY)) {
                isConnected = intent.getBooleanExtra(Constant.INTENT_BROADCAST, false);
                if (isConnected) {
                    objUtils.hideInternetSnackBar();
                } else {
                    objUtils.showInternetSnackBar();
                }

            }
        }
    };

    /**
     * Code field of the verification dialog, created only when callSendAPI succeeds for an edited
     * number; callVerifyAPI falls back to the phone field for errors while this is null.
     */
    private MyEditText edtVerificationCode;
    private AlertDialog verificationDialog;
    /**
     * Starts as the full image URL built in onCreate, becomes the bare uploaded file name in
     * UploadImageTask.onPostExecute, and is compared with the stored picture name in
     * isProfileEdited.
     */
    private String profileUrl;
    /**
     * Root layout used as the anchor view for the permission snackbars.
     */
    private LinearLayout mLayout;
    private CircleImageView imgUserProfile;
    /**
     * Longest side in pixels that scaleImage decodes without subsampling.
     */
    private int MAX_IMAGE_DIMENSION = 256;

    @Override
    protected void attachBaseContext(Context context) {
        // Wraps the base context with the app's chosen locale so this screen's resources load in
        // that language.
        super.attachBaseContext(SpaxiApp.getApp().setLocale(context));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_profile);

        // Read before initControl, whose country-code click and field gravity depend on it.
        langCode=SpaxiApp.getApp().getSessionManager().getStringDetail(SpaxiApp.getApp().getConstant().KEY_DEFAULT_LANGUAGE);
        objUtils = new Utils(EditProfileActivity.this);
        constant = SpaxiApp.getApp().getConstant();
        objSessionManager = SpaxiApp.getApp().getSessionManager();

        // Listen for connectivity changes
        LocalBroadcastManager.getInstance(this).registerReceiver(connectivityReceiver,
                new IntentFilter(Constant.BROADCAST_CONNECTIVITY));

        // Must run before anything below, since every view field used afterwards is looked up
        // here.
        setToolbar();// Set Toolbar
        initControl();// Initialize Control

        //show snackbar when network is unavailable
        if (!objUtils.isNetworkAvailable()) {
            objUtils.showInternetSnackBar();
        }

        edtUserName.setText(objSessionManager.getStringDetail(constant.KEY_NAME));

        // A resource flag locks the name field; its text is still loaded and still sent on save.
        if (!getResources().getBoolean(R.bool.is_to_edit_name))
            edtUserName.setEnabled(false);

        // Places the cursor after the loaded text instead of at the start.
        edtUserName.setSelection(edtUserName.getText().length()); // Set Cursor

        mobileNumber = objSessionManager.getStringDetail(constant.KEY_MOBILE);
        String phoneCode = objSessionManager.getStringDetail(constant.KEY_PHONE_CODE);

        // The stored number includes the code, so the code is removed for the phone field; e.g.
        // stored "+15551234567" with code "+1" shows "5551234567" and "+1" in the code field.
        if (phoneCode != null && phoneCode.length() > 0) {
            String phone = mobileNumber.replace(phoneCode, "");
            edtPhoneNumber.setText(phone);
            edtCountryCode.setText(phoneCode);
        } else {
            edtPhoneNumber.setText(mobileNumber);
        }

        // Cursor goes to the end of the loaded number.
        edtPhoneNumber.setSelection(edtPhoneNumber.getText().length());// Set Cursor

        // An empty stored email hides the email row. One containing '#' also hides it but is still
        // put into the field, so isProfileEdited and callEditProfileAPI keep seeing it.
        if (objSessionManager.getStringDetail(constant.KEY_EMAIL).toString().trim() != null && objSessionManager.getStringDetail(constant.KEY_EMAIL).toString().trim().length() > 0) {

            if (objSessionManager.getStringDetail(constant.KEY_EMAIL).toString().contains("#")) {
                llEmailaddress.setVisibility(View.GONE);
            } else {
                llEmailaddress.setVisibility(View.VISIBLE);
            }
            edtEmailAddress.setText(objSessionManager.getStringDetail(constant.KEY_EMAIL));

            edtEmailAddress.setSelection(edtEmailAddress.getText().length());// Set Cursor

        } else {
            llEmailaddress.setVisibility(View.GONE);
        }

        // The session holds only the picture's file name, not a URL.
        profileUrl = objSessionManager.getStringDetail(constant.KEY_PROFILE_PIC);

        if (profileUrl != null && profileUrl.length() > 0) {
            // Full URL is three string resources plus the stored name; isProfileEdited later tests
            // that this string still contains the stored name.
            profileUrl = getString(R.string.amazon_base_url)
                    + getString(R.string.amazon_rider)
                    + getString(R.string.amazon_profile_bucket_name)
                    + profileUrl;
            // Memory and network caching are both off, so each opening fetches the image currently
            // on the server rather than an older cached copy; the blurred background and the round
            // avatar load the same URL.
            Picasso.with(this)
                    .load(profileUrl)
                    .placeholder(R.drawable.place_holder)
                    .memoryPolicy(MemoryPolicy.NO_CACHE)
                    .networkPolicy(NetworkPolicy.NO_CACHE)
                    .into(imgBlurProfile);

            Picasso.with(this)
                    .load(profileUrl)
                    .placeholder(R.drawable.place_holder)
                    .memoryPolicy(MemoryPolicy.NO_CACHE)
                    .networkPolicy(NetworkPolicy.NO_CACHE)
                    .into(imgUserProfile);
        } else {
            // No stored picture: only the avatar gets the placeholder, the blurred background
            // keeps its layout default.
            imgUserProfile.setImageDrawable(getResources().getDrawable(R.drawable.place_holder));
        }
    }

    /**
     * Runs every check instead of stopping at the first, so all invalid fields get an error at
     * once. Whether email is required depends on is_phone_login_enable: without phone login it
     * must be present; with it, it is only checked when typed. Text containing '#' skips the
     * format check.
     */
    private boolean isValidDetail() {
        Boolean isValidate = true;
        if (edtUserName.getText().toString().trim().length() <= 0) {
            isValidate = false;
            edtUserName.setError(getString(R.string.msg_enter_name));
        }

        // Email is mandatory here because phone login is off.
        if (!getResources().getBoolean(R.bool.is_phone_login_enable)) {
            if (edtEmailAddress.getText().toString().trim().length() <= 0) {
                isValidate = false;
                edtEmailAddress.setError(getString(R.string.msg_enter_email));
            } else if (!edtEmailAddress.getText().toString().trim().contains("#")) {

                if (!objUtils.IsValidEmail(edtEmailAddress)) {
                    isValidate = false;
                    edtEmailAddress.setError(getString(R.string.msg_invalide_email));
                    edtEmailAddress.setSelection(edtEmailAddress.getText().length());
                }
            } else {
                isValidate = true;

            }

        } else if (edtEmailAddress.getText().toString().trim().length() > 0) {
            if (!edtEmailAddress.getText().toString().trim().contains("#")) {

                if (!objUtils.IsValidEmail(edtEmailAddress)) {
                    isValidate = false;
                    edtEmailAddress.setError(getString(R.string.msg_invalide_email));
                    edtEmailAddress.setSelection(edtEmailAddress.getText().length());
                }
            } else {
                isValidate = true;

            }

        }
        // The trimmed number must be 7 to 13 characters: "123456" (6) fails, "1234567" passes, a
        // 14-character entry fails; empty gets the "enter number" error instead.
        if (edtPhoneNumber.getText().toString().trim().length() > 0) {
            if (edtPhoneNumber.getText().toString().trim().length() <= 6 ||
                    edtPhoneNumber.getText().toString().trim().length() >= 14) {
                isValidate = false;
                edtPhoneNumber.setError(getString(R.string.msg_invalide_phn_number));
                edtPhoneNumber.setSelection(edtPhoneNumber.getText().length());
            }
        } else {
            isValidate = false;
            edtPhoneNumber.setError(getString(R.string.msg_enter_phn_number));
        }

        return isValidate;
    }


    /**
     * Compares each stored value with what is on screen, ignoring case. Any exception, such as a
     * null session value, is logged, and only flags computed before it count. Gender is not
     * compared, so a gender-only change does not trigger the save prompt.
     */
    private boolean isProfileEdited() {

        boolean isNameChanged = false, isNumberChanged = false, isEmailChanged = false, isProfileChanged = false;

        try {

            // The field text is not trimmed, so "Ann " against stored "Ann" counts as a change.
            isNameChanged = !(objSessionManager.getStringDetail(constant.KEY_NAME).trim().equalsIgnoreCase(edtUserName.getText().toString()));

            // Also refreshes the mobileNumber field that UploadImageTask compares against.
            mobileNumber = objSessionManager.getStringDetail(constant.KEY_MOBILE);
            String phoneCode = objSessionManager.getStringDetail(constant.KEY_PHONE_CODE);

            String phone = mobileNumber;
            if (phoneCode != null && phoneCode.length() > 0) {
                // Same code stripping as onCreate, so the number compares against what the phone
                // field was loaded with.
                phone = mobileNumber.replace(phoneCode, "");
            }
            isNumberChanged = !(phone.trim().equalsIgnoreCase(edtPhoneNumber.getText().toString()));
            isEmailChanged = !(objSessionManager.getStringDetail(constant.KEY_EMAIL).trim().equalsIgnoreCase(edtEmailAddress.getText().toString().trim()));
            // True once profileUrl no longer contains the stored picture name, e.g. after an
            // upload sets it to a new file name.
            isProfileChanged = !(profileUrl.contains(objSessionManager.getStringDetail(constant.KEY_PROFILE_PIC)));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return isNameChanged || isNumberChanged || isEmailChanged || isProfileChanged;
    }

    /**
     * Get Country list
     */
    private void getCountryList() {
        // A fresh dialog on every opening, stored in the field so a row click can dismiss it.
        dialog = new Dialog(EditProfileActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_country);

        // Get Country List
        Databasehelper dbHelper = new Databasehelper(EditProfileActivity.this);
        dbHelper.openDataBase();

        Cursor cursor = dbHelper.getCountryList();
        final ArrayList<CountryListBean> countryList = objUtils.getCountryList(cursor);
        dbHelper.close();

        ListView listView = (ListView) dialog.findViewById(R.id.listview);
        final AutoCompleteTextView mAutoCompleteTextView = (AutoCompleteTextView) dialog.findViewById(R.id.editSearchContact);

//        Open Country list with keyboard
        if (mAutoCompleteTextView.requestFocus()) {
            dialog.getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }

        final ImageView searchIcon = (ImageView) dialog.findViewById(R.id.imgSearch);
        // Constructing the adapter resets mLists and filteredListArray to this full list.
        final CountryListAdapter mAdapter = new CountryListAdapter(EditProfileActivity.this, R.layout.row_country, countryList);
        listView.setAdapter(mAdapter);

//        search keyword in country list
        mAutoCompleteTextView.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Filtering runs asynchronously through ModelFilter on every edit.
                mAdapter.getFilter().filter(s.toString());
            }
        });

        mAutoCompleteTextView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Enter is consumed so it is not typed into the search box.
                if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER)) {
                    //set Focuse to phone number field
                    edtPhoneNumber.setFocusable(true);

                    return true;
                }
                return false;
            }
        });

        // Clear SearchView
        searchIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the text fires afterTextChanged with an empty string, which restores
                // the full list.
                mAutoCompleteTextView.setText("");
            }
        });

        // Whatever closes the picker, the keyboard forced open above is hidden again.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                objUtils.hideSoftKeyboard(EditProfileActivity.this);
            }
        });
        dialog.show();
    }

    /**
     * Initialize all layout controllers
     */
    private void initControl() {
        // Gender "1" checks male, "2" checks female; any other stored value leaves both unchecked,
        // and callEditProfileAPI then sends no gender.
        llGender = (LinearLayout) findViewById(R.id.llGender);
        rgGender = findViewById(R.id.rgGender);
        if (getResources().getBoolean(R.bool.is_to_take_gender)) {
            llGender.setVisibility(View.VISIBLE);
            if (objSessionManager.getStringDetail(constant.KEY_GENDER).equals("1")) {
                ((RadioButton) rgGender.findViewById(R.id.rbMale)).setChecked(true);
                ((RadioButton) rgGender.findViewById(R.id.rbFemale)).setChecked(false);
            } else if (objSessionManager.getStringDetail(constant.KEY_GENDER).equals("2")) {
                ((RadioButton) rgGender.findViewById(R.id.rbFemale)).setChecked(true);
                ((RadioButton) rgGender.findViewById(R.id.rbMale)).setChecked(false);
            }
        } else
            llGender.setVisibility(View.GONE);
        tvEmail = (MyTextView) findViewById(R.id.tvEmail);
        tvPhone = (MyTextView) findViewById(R.id.tvPhone);
        imgUserProfile = (CircleImageView) findViewById(R.id.imgUserProfile);
        llEmailaddress = (LinearLayout) findViewById(R.id.llEmailaddress);
        edtUserName = (MyEditText) findViewById(R.id.edtUserName);
        // The activity's onFocusChange validates name, phone and email when focus leaves them;
        // only phone and email have checks there.
        edtUserName.setOnFocusChangeListener(this);
        edtPhoneNumber = (MyEditText) findViewById(R.id.edtPhoneNumber);
        edtPhoneNumber.setOnFocusChangeListener(this);
        edtEmailAddress = (MyEditText) findViewById(R.id.edtEmailAddress);
        edtEmailAddress.setOnFocusChangeListener(this);
        //initialize country code
        edtCountryCode = (MyEditText) findViewById(R.id.edtCountryCode);
        edtCountryCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The country picker is not offered for Arabic or Persian; the code field keeps
                // its loaded text.
                if(!langCode.equals("ar") && !langCode.equals("fa")) {
                    getCountryList();
                }
            }
        });

        // Found through another package's resource class; the toolbar views below are looked up
        // the same way, and onClick matches against those IDs.
        mLayout = (LinearLayout) findViewById(com.streetcar.rider.R.id.llMain);
        imgUserProfile.setOnClickListener(this);
        imgBlurProfile = (ImageView) findViewById(R.id.imgBlurProfile);

        // For these two languages the phone field is pinned left while email follows the start
        // side of the layout direction.
        if(langCode.equals("ar")  || langCode.equals("fa")) {
            edtPhoneNumber.setGravity(Gravity.LEFT);
            edtEmailAddress.setGravity(Gravity.START);
        }

    }

    /**
     * set toolbar
     */
    private void setToolbar() {
        // Back and save icons both route to this activity's onClick, which tells them apart by
        // view ID.
        Toolbar toolbar = (Toolbar) findViewById(com.streetcar.rider.R.id.tool_bar);
        setSupportActionBar(toolbar);
        MyTextView tvTitle = (MyTextView) findViewById(com.streetcar.rider.R.id.tvTitle);
        tvTitle.setText(getResources().getString(R.string.lbl_edit_profile));
        ImageView imgBack = (ImageView) findViewById(com.streetcar.rider.R.id.imgBack);
        imgBack.setOnClickListener(EditProfileActivity.this);
        ImageView imgOption = (ImageView) findViewById(com.streetcar.rider.R.id.imgOption);
        // The option icon becomes the save checkmark.
        imgOption.setImageResource(R.drawable.save_check_icon);
        imgOption.setOnClickListener(EditProfileActivity.this);
    }


    @Override
    public void onClick(View view) {
        // Back asks to save if needed; the avatar starts photo selection; the checkmark saves.
        switch (view.getId()) {
            case com.streetcar.rider.R.id.imgBack://back to prev screen
                // Re-arms the prompt so a toolbar back press asks again even if an earlier path
                // turned it off.
                showSaveProfileDialog = true;
                onBackPressed();
                break;
            case R.id.imgUserProfile:
                showStoragePreview();
                break;
            case com.streetcar.rider.R.id.imgOption://save data when clicked
                // Errors have already been set on the fields, so nothing more is done.
                if (!isValidDetail())
                    break;

                // Same decision as the Yes button in onBackPressed: stored number without its code
                // versus the phone field. Equal means upload the photo and save; different means
                // verify the new number by SMS first. Only the number part is compared, so a new
                // country code with the same digits goes the upload route, where onPostExecute
                // compares the full number.
                String phone = objSessionManager.getStringDetail(constant.KEY_MOBILE);
                String phoneCode = objSessionManager.getStringDetail(constant.KEY_PHONE_CODE);

                if (phoneCode != null && phoneCode.length() > 0) {
                    phone = phone.replace(phoneCode, "");
                }

                // With no stored number neither branch runs and the save does nothing.
                if (phone != null && phone.length() > 0) {
                    if (phone.equalsIgnoreCase(edtPhoneNumber.getText().toString())) {
                        // Runs on the shared thread pool rather than the serial AsyncTask
                        // executor.
                        new UploadImageTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    } else {
                        callSendAPI(true, true);
                    }
                }
                break;
        }
    }

    /**
     * get image scale image
     *
     * @param selectedImage uri
     * @return image bitmap
     * @throws IOException
     */
    private Bitmap scaleImage(Uri selectedImage) throws IOException {

        InputStream pickInputStream = getContentResolver().openInputStream(selectedImage);
        // Decode image size
        BitmapFactory.Options o = new BitmapFactory.Options();
        //Set to true to decode the bitmap only for size, false to decode the full bitmap.
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(pickInputStream, null, o);
        // The bounds pass consumes the stream, so a new one is opened for the real decode.
        pickInputStream.close();

        int newWidth, newHeight, orientation;
        float factor = 1;

        // -1 (no single matching row) counts as unrotated both for the size swap and for the
        // rotation step below.
        orientation = getOrientation(selectedImage);
        Log.e(TAG, "scaleImage: " + orientation);
        if (orientation == 90 || orientation == 270) {
            newWidth = o.outHeight;
            newHeight = o.outWidth;
        } else {
            newWidth = o.outWidth;
            newHeight = o.outHeight;
        }

        InputStream input = getContentResolver().openInputStream(selectedImage);
        Bitmap bMap = null;

        // Both sides within 256 decode at full size; otherwise the sample size comes from the
        // larger ratio.
        if (newWidth <= MAX_IMAGE_DIMENSION && newHeight <= MAX_IMAGE_DIMENSION) {
            // Decode to bitmap at full size
            bMap = BitmapFactory.decodeStream(input);
        } else {
            // Find the correct scale value.
            factor = Math.max(((float) newWidth / (float) MAX_IMAGE_DIMENSION), ((float) newHeight / (float) MAX_IMAGE_DIMENSION));

            BitmapFactory.Options o2 = new BitmapFactory.Options();
            // The cast truncates, e.g. 2.9 becomes 2.
            o2.inSampleSize = (int) factor;
            bMap = BitmapFactory.decodeStream(input, null, o2);
        }
        input.close();

        // Rotation happens after decoding, which is why the size check used the swapped
        // dimensions.
        if (orientation > 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(orientation);
            bMap = Bitmap.createBitmap(bMap, 0, 0, bMap.getWidth(), bMap.getHeight(), matrix, true);
        }

        // The output format follows the content type reported for the URI.
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        final String mimeType = getContentResolver().getType(selectedImage);

        if (mimeType.equals("image/png")) {
            bMap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        } else if (mimeType.equals("image/jpg") || mimeType.equals("image/jpeg")) {
            bMap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
        }
        byte[] byteArray = stream.toByteArray();
        stream.close();

        // The returned bitmap is decoded from the compressed bytes.
        return BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);
    }

    /**
     * Inserts the camera thumbnail into the MediaStore image collection and returns its URI, so a
     * camera result can go through the same URI-based scaleImage path as a gallery pick.
     */
    public Uri getImageUri(Bitmap inImage) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        String path = MediaStore.Images.Media.insertImage(getContentResolver(), inImage, "image", null);
        return Uri.parse(path);
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 0)
            return;
        if (data != null) {
          Bitmap  thumb2 = null;
            Uri selectedImage = null;
            // The camera returns only a small bitmap in the "data" extra, so it is stored in
            // MediaStore to get a URI.
            if (requestCode == 100 && resultCode == RESULT_OK) {

                thumb2 = (Bitmap) data.getExtras().get("data");
                selectedImage = getImageUri(thumb2);
            } else if (requestCode == 2) {
                selectedImage = data.getData();

                // Content URIs are read through the content resolver; any other URI is resolved to
                // a file path via the DATA column.
                if (("" + selectedImage).startsWith("content://")) {

                    try {
                        thumb2 = BitmapFactory.decodeStream(getContentResolver().openInputStream(
                                selectedImage));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {
                    String[] filePathColumn = {MediaStore.Images.Media.DATA};
                    CursorLoader loader = new CursorLoader(this, selectedImage, filePathColumn, null, null, null);
                    Cursor cursor = loader.loadInBackground();

                    BitmapFactory.Options bmpFactoryOptions = new BitmapFactory.Options();
                    bmpFactoryOptions.inJustDecodeBounds = true;
                    int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                    cursor.moveToFirst();
                    String imgDecodableString = cursor.getString(column_index);
                    BitmapFactory.decodeFile(imgDecodableString, bmpFactoryOptions);
                    int imageHeight = bmpFactoryOptions.outHeight;
                    int imageWidth = bmpFactoryOptions.outWidth;
                    int neededWidth = 100;
                    int neededHeight = 100;
                    int appxScale = 1;

                    // Doubles the sample size while both halved sides stay at least 100; e.g.
                    // 1600x1200 steps 1, 2, 4, 8 and stops because 1600/8/2 = 100 but 1200/8/2 =
                    // 75, giving a 200x150 decode.
                    while (imageWidth / appxScale / 2 >= neededWidth
                            && imageHeight / appxScale / 2 >= neededHeight) {
                        appxScale *= 2;
                    }
                    bmpFactoryOptions.inSampleSize = appxScale;
                    bmpFactoryOptions.inJustDecodeBounds = false;
                    thumb2 = BitmapFactory.decodeFile(imgDecodableString, bmpFactoryOptions);
                }
            }

            try {
                final ByteArrayOutputStream stream = new ByteArrayOutputStream();
                // scaleImage re-reads selectedImage, so the bitmap used from here on is its result
                // rather than the one decoded above.
                thumb2 = scaleImage(selectedImage);
                if (thumb2 != null)
                    thumb2.compress(Bitmap.CompressFormat.JPEG, compressQuality, stream);

                // Written to the external storage root under a millisecond timestamp name; file
                // points at it even when the write throws.
                File sd = Environment.getExternalStorageDirectory();
                File dest = new File(sd, System.currentTimeMillis() + ".JPEG");
                try {
                    dest.createNewFile();
                    FileOutputStream out = new FileOutputStream(dest);
                    out.write(stream.toByteArray());
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // This file is what UploadImageTask sends on the next save.
                file = dest;
                imgUserProfile.setImageBitmap(thumb2);
                // The blurred copy fills the background view only when blurImage returns a bitmap.
                Bitmap bitmap = objUtils.blurImage(thumb2, 14);

                if (bitmap != null) {
                    BitmapDrawable bitmapDrawable = new BitmapDrawable(bitmap);
                    imgBlurProfile.setImageDrawable(bitmapDrawable);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Asks whether to save only when showSaveProfileDialog is set and isProfileEdited finds a
     * change; otherwise it leaves at once. callEditProfileAPI clears the flag and calls this
     * method to close the screen after a successful save.
     */
    @Override
    public void onBackPressed() {
        AlertDialog alert = new AlertDialog.Builder(EditProfileActivity.this)
                .setIcon(getResources().getDrawable(R.mipmap.ic_launcher))
                .setTitle(objUtils.getDefaultTypeFaceSS(getResources().getString(R.string.lbl_alert_name)))
                .setMessage(objUtils.getDefaultTypeFaceSS(getResources().getString(R.string.lbl_want_to_save_profile)))
                .setPositiveButton(objUtils.getDefaultTypeFaceSS(getResources().getString(R.string.lbl_yes)), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // Yes follows the same save routing as the toolbar checkmark; when
                        // validation fails the dialog closes and the field errors stay visible
                        // with the screen open.
                        if (isValidDetail()) {

                            String phone = objSessionManager.getStringDetail(constant.KEY_MOBILE);
                            String phoneCode = objSessionManager.getStringDetail(constant.KEY_PHONE_CODE);

                            if (phoneCode != null && phoneCode.length() > 0) {
                                phone = phone.replace(phoneCode, "");
                            }

                            if (phone != null && phone.length() > 0) {
                                if (phone.equalsIgnoreCase(edtPhoneNumber.getText().toString())) {
                                    new UploadImageTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                } else {
                                    callSendAPI(true, true);
                                }
                            }
                        }
                    }
                }).setNegativeButton(objUtils.getDefaultTypeFaceSS(getResources().getString(R.string.lbl_no)), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // No leaves without saving, using the plain back behaviour plus the
                        // slide-down transition.
                        showSaveProfileDialog = false;
                        EditProfileActivity.super.onBackPressed();
                        overridePendingTransition(R.animator.push_up_in, R.animator.push_down_out);
                    }
                }).create();

        // The dialog cannot be dismissed without choosing Yes or No.
        alert.setCancelable(false);

        if (showSaveProfileDialog && isProfileEdited())
            alert.show();
        else {
            showSaveProfileDialog = false;
            // While paused, for example when a save response arrives in the background, the screen
            // is closed with finish() instead of the normal back-press path.
            if (isActivityPaused)
                finish();
            else
                super.onBackPressed();
            overridePendingTransition(R.animator.push_up_in, R.animator.push_down_out);
        }
    }


    /**
     * Needs read storage, write storage and camera together; if any one is missing, all three are
     * requested.
     */
    private void showStoragePreview() {
        // Check if the Storage permission has been granted
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED

                && ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            // Permission is already available, start Storage preview
            startStorage();
        } else {
            // Permission is missing and must be requested.
            requestStoragePermission();

        }
    }

    /**
     * Reads the orientation column from MediaStore for the URI; -1 when the query does not return
     * exactly one row.
     */
    private int getOrientation(Uri selectedImage) {
        Cursor cursor = getContentResolver().query(selectedImage, new String[]{MediaStore.Images.ImageColumns.ORIENTATION}, null, null, null);

        if (cursor.getCount() != 1) {
            return -1;
        }

        cursor.moveToFirst();
        return cursor.getInt(0);
    }

    /**
     * Requests the Storage permission.
     * If the permission has been denied previously, a SnackBar will prompt the user to grant the
     * permission, otherwise it is requested directly.
     */
    private static String[] PERMISSIONS_STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA
    };
    /**
     * Matched in onRequestPermissionsResult to recognise this request.
     */
    private static final int REQUEST_STORAGE = 0;

    /**
     * If the system says a rationale should be shown for any of the three, an indefinite snackbar
     * waits for OK before requesting. Otherwise a short notice is shown and the request is made
     * right away.
     */
    private void requestStoragePermission() {

        if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                Manifest.permission.READ_EXTERNAL_STORAGE)
                || ActivityCompat.shouldShowRequestPermissionRationale(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                || ActivityCompat.shouldShowRequestPermissionRationale(this,
                Manifest.permission.CAMERA)) {

            // Display a SnackBar with a button to request the missing permission.
            Snackbar.make(mLayout, getString(R.string.lbl_storage_access_require),
                    Snackbar.LENGTH_INDEFINITE).setAction("OK", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Request the permission
                    ActivityCompat.requestPermissions(EditProfileActivity.this, PERMISSIONS_STORAGE,
                            REQUEST_STORAGE);
                }
            }).show();

        } else {
            Snackbar.make(mLayout, getString(R.string.lbl_permission_not_requesting_storage), Snackbar.LENGTH_SHORT).show();
            //  request the permission.
            ActivityCompat.requestPermissions(EditProfileActivity.this, PERMISSIONS_STORAGE,
                    REQUEST_STORAGE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Results for other request codes go to the superclass.
        if (requestCode == REQUEST_STORAGE) {
            // Check if all required permissions have been granted
            if (ArrayUtils.isAllZero(grantResults)) {
                // Storage permission has been granted, preview can be displayed
                Snackbar.make(mLayout, getString(R.string.lbl_storage_permission_avai),
                        Snackbar.LENGTH_SHORT).show();
                startStorage();
            } else {
                Snackbar.make(mLayout, getString(R.string.lbl_permission_not_granted),
                        Snackbar.LENGTH_SHORT).show();
            }

        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Opens the image source chooser.
     */
    private void startStorage() {
        // Delegates to the camera-or-gallery chooser.
        selectImage();
    }


    //image dialog
    private void selectImage() {
        // Skipped while the activity is finishing, since a dialog cannot be shown for an activity
        // that is going away.
        if (!isFinishing()) {
            final Dialog dialog = new Dialog(EditProfileActivity.this, R.style.DialogSlideAnim);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_set_image);

            final MyTextView tvTakePhoto, tvChooseFromeGallery, tvCancel;

            tvTakePhoto = (MyTextView) dialog.findViewById(R.id.tvTakePhoto);
            tvChooseFromeGallery = (MyTextView) dialog.findViewById(R.id.tvChooseFromeGallery);
            tvCancel = (MyTextView) dialog.findViewById(R.id.tvCancel);

            tvTakePhoto.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // Request code 100 tells onActivityResult to read the thumbnail from the
                    // extras.
                    startActivityForResult(cameraIntent, 100);
                    dialog.dismiss();

                }
            });

            tvChooseFromeGallery.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    // Request code 2 tells onActivityResult to read the picked URI from getData.
                    startActivityForResult(intent, 2);
                    dialog.dismiss();
                }
            });

            tvCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }

    /**
     * user Profile Details change
     */
    private void callEditProfileAPI(final String imgName) {
        objUtils.showGifProgressDialog(EditProfileActivity.this,null, getString(R.string.lbl_loading));

        final Map<String, String> objMap = new HashMap<String, String>();
        objMap.put(constant.KEY_USER_ID, objSessionManager.getStringDetail(constant.KEY_USER_ID).trim());
        objMap.put(constant.KEY_USER_ORGANIZATION_KEY, objSessionManager.getStringDetail(constant.KEY_ORGANIZATION).trim());
        objMap.put(constant.KEY_NAME, edtUserName.getText().toString().trim());
        objMap.put(constant.KEY_USER_TYPE, Constant.USER_TYPE.trim());
        // String concatenation turns a null name into the text "null".
        objMap.put(constant.KEY_PROFILE_PIC, imgName+"");
        objMap.put(constant.KEY_MOBILE, edtCountryCode.getText().toString() +
                edtPhoneNumber.getText().toString().trim());
        objMap.put(constant.KEY_EMAIL, edtEmailAddress.getText().toString().trim());
        objMap.put(constant.KEY_PHONE_CODE, edtCountryCode.getText().toString());
        // Gender goes into the request only when the feature is on and one button is checked.
        if (getResources().getBoolean(R.bool.is_to_take_gender)) {
            if (rgGender.getCheckedRadioButtonId() == R.id.rbMale)
                objMap.put(constant.KEY_GENDER, "1");
            else if (rgGender.getCheckedRadioButtonId() == R.id.rbFemale)
                objMap.put(constant.KEY_GENDER, "2");
        }

        LogUtil.e(TAG + "REQUEST PARAM callEditProfileAPI " + objMap.toString());
        ApiHandler.getApiService(EditProfileActivity.this).callEditProfileAPI(objMap).enqueue(new Callback<SignupBean>() {
            @Override
            public void onResponse(Call<SignupBean> call, Response<SignupBean> response) {

                objUtils.hideGifProgressDialog();
                if (response.code() == 401) {
                    objUtils.setAlertMessage(response.message(), EditProfileActivity.this, objSessionManager);
                } else if (response.code() == 200) {
                    if (response == null || response.body() == null)
                        return;
                    LogUtil.e(TAG + "RESPONSE PARAM callEditProfileAPI " + response.body().toString());
                    if (response.body().getResponseStatus().equals("1")) {
                        // The session is updated only after the server accepts, so a failed save
                        // leaves the old values for isProfileEdited to compare.
                        objSessionManager.setStringDetail(constant.KEY_EMAIL, objMap.get(constant.KEY_EMAIL));
                        objSessionManager.setStringDetail(constant.KEY_MOBILE, objMap.get(constant.KEY_MOBILE));
                        objSessionManager.setStringDetail(constant.KEY_NAME, objMap.get(constant.KEY_NAME));
                        objSessionManager.setStringDetail(constant.KEY_PROFILE_PIC, objMap.get(constant.KEY_PROFILE_PIC));
                        objSessionManager.setStringDetail(constant.KEY_PHONE_CODE, objMap.get(constant.KEY_PHONE_CODE));
                        if (getResources().getBoolean(R.bool.is_to_take_gender))
                            objSessionManager.setStringDetail(constant.KEY_GENDER, objMap.get(constant.KEY_GENDER));

                        // Clearing the flag makes onBackPressed close the screen without asking
                        // again.
                        showSaveProfileDialog = false;
                        onBackPressed();

                    } else if (response.body().getResponseStatus().equals("3")
                            || response.body().getResponseStatus().equals("4")) {
                        objSessionManager.setIntDetail(constant.KEY_LOGIN, 0);
                        objUtils.setAlertMessage(response.body().getMessage(), EditProfileActivity.this, objSessionManager);
                    } else {
                        if (!isFinishing())
                            objUtils.showOk(response.body().getMessage());
                    }
                }
            }

            @Override
            public void onFailure(Call<SignupBean> call, Throwable t) {
                LogUtil.e(TAG + "<<callEditProfileAPI>>" + t.toString());
                LogUtil.e(TAG + "<<callEditProfileAPI>>" + call.request());
                LogUtil.e(TAG + "<<callEditProfileAPI>>" + t.getCause());
                // The change-message runnable from Utils is posted to the UI thread before the
                // "server can't be reached" message.
                runOnUiThread(objUtils.changeMessage);
                objUtils.serverCannotReach(getString(R.string.lbl_server_cant_be_reached));
            }
        });
    }

    /**
     * Asks the server to text a code to the number on screen. With isMobileEdited set, success
     * opens the verification dialog; Resend calls again with it false, so only a new SMS is sent
     * and the open dialog is reused. Status and HTTP-code handling mirrors callEditProfileAPI.
     */
    private void callSendAPI(final boolean isMobileEdited, boolean showLoader) {

        if (showLoader)
            objUtils.showGifProgressDialog(EditProfileActivity.this,null, getString(R.string.lbl_sending));
        final Map<String, String> objmap = new HashMap<String, String>();
        objmap.put(constant.KEY_USER_ORGANIZATION_KEY, objSessionManager.getStringDetail(constant.KEY_ORGANIZATION));
        objmap.put(constant.KEY_MOBILE, edtCountryCode.getText().toString() + edtPhoneNumber.getText().toString());
        objmap.put(constant.KEY_USER_TYPE, Constant.USER_TYPE);
        LogUtil.e(TAG + "REQUEST PARAM callSendAPI" + objmap.toString());

        ApiHandler.getApiService(EditProfileActivity.this).sendSmsForChangeNumberAPI(objmap).enqueue(new Callback<ChangeNumberBean>() {
            @Override
            public void onResponse(Call<ChangeNumberBean> call, Response<ChangeNumberBean> response) {

                if (response.body() != null)
                    LogUtil.e(TAG + "RESPONSE PARAM callSendAPI" + response.body().toString());
                objUtils.hideGifProgressDialog();
                if (response.code() == 401) {

                    objUtils.setAlertMessage(response.message(), EditProfileActivity.this, objSessionManager);
                } else if (response.code() == 200) {
                    if (response == null || response.body() == null)
                        return;
                    if (response.body().getResponseStatus().equals("1")) {
                        if (isMobileEdited) {
                            View view = getLayoutInflater().inflate(R.layout.dialog_number_verification, null);

                            edtVerificationCode = (MyEditText) view.findViewById(com.streetcar.rider.R.id.edtVerificationCode);

                            // Both buttons get null listeners here and real ones in onShow, so a
                            // click runs custom code without the automatic dismiss; the dialog
                            // stays open for a wrong or empty code.
                            verificationDialog = new AlertDialog
                                    .Builder(EditProfileActivity.this)
                                    .setTitle(getResources().getString(R.string.lbl_verification_code_message))
                                    .setView(view)
                                    .setPositiveButton(getResources().getString(R.string.lbl_verify), null)
                                    .setNegativeButton(getResources().getString(R.string.lbl_resend), null)
                                    .create();

                            // The dialog cannot be cancelled by the back key or an outside tap.
                            verificationDialog.setCancelable(false);
                            verificationDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                                @Override
                                public void onShow(DialogInterface dialog) {

                                    Button verify = verificationDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                                    verify.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // A non-empty code is checked against the full
                                            // code-plus-number on screen; an empty one only gets a
                                            // field error.
                                            if (edtVerificationCode.getText().toString().length() > 0)
                                                callVerifyAPI(edtCountryCode.getText().toString() + edtPhoneNumber.getText().toString(),
                                                        edtVerificationCode.getText().toString(), true);
                                            else
                                                edtVerificationCode.setError(objUtils.getDefaultTypeFaceSS(getResources().getString(R.string.lbl_verification_code_is_required)));
                                        }
                                    });

                                    Button resend = verificationDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                                    resend.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            callSendAPI(false, true);
                                        }
                                    });
                                }
                            });
                            verificationDialog.show();
                        }


                    } else if (response.body().getResponseStatus().equals("3")
                            || response.body().getResponseStatus().equals("4")) {
                        objSessionManager.setIntDetail(constant.KEY_LOGIN, 0);
                        objUtils.setAlertMessage(response.body().getMessage(), EditProfileActivity.this, objSessionManager);
                    } else {
                        if (!isFinishing())
                            objUtils.showOk(response.body().getMessage());
                    }
                }
            }

            @Override
            public void onFailure(Call<ChangeNumberBean> call, Throwable t) {
                LogUtil.e(TAG + "<<callSendAPI>>" + t.toString());
                LogUtil.e(TAG + "<<callSendAPI>>" + call.request());
                LogUtil.e(TAG + "<<callSendAPI>>" + t.getCause());
                runOnUiThread(objUtils.changeMessage);
                objUtils.serverCannotReach(getString(R.string.lbl_server_cant_be_reached));
            }
        });
    }

    /**
     * Checks the SMS code for the given number, with KEY_IS_EDIT "1" in the request. On status "1"
     * it dismisses the verification dialog and saves the profile with the current profileUrl.
     * Status "3" or "4" resets the login flag, and other statuses show the server message on a
     * field.
     */
    private void callVerifyAPI(final String mobileNumber, final String verificationCode, boolean showLoader) {
        if (showLoader)
            objUtils.showGifProgressDialog(EditProfileActivity.this, null,getString(R.string.lbl_verifing));
        final Map<String, String> objmap = new HashMap<String, String>();
        objmap.put(constant.KEY_MOBILE, mobileNumber);
        objmap.put(constant.KEY_VERIFICATION_CODE, verificationCode);
        objmap.put(constant.KEY_USER_TYPE, Constant.USER_TYPE);
        objmap.put(constant.KEY_USER_ORGANIZATION_KEY, objSessionManager.getStringDetail(constant.KEY_ORGANIZATION));
        objmap.put(constant.KEY_IS_EDIT, "1");
        LogUtil.e(TAG + "REQUEST PARAM callSendAPI" + objmap.toString());
        ApiHandler.getApiService(EditProfileActivity.this).checkVerificationCodeAPI(objmap).enqueue(new Callback<SignupBean>() {
            @Override
            public void onResponse(Call<SignupBean> call, Response<SignupBean> response) {
                objUtils.hideGifProgressDialog();
                if (response.code() == 401) {

                    objUtils.setAlertMessage(response.message(), EditProfileActivity.this, objSessionManager);
                } else if (response.code() == 200) {
                    if (response == null || response.body() == null)
                        return;
                    if (response.body().getResponseStatus().equals("1")) {
                        LogUtil.e(TAG + "RESPONSE PARAM callSendAPI" + response.body().toString());
                        if (verificationDialog != null)
                            verificationDialog.dismiss();

                        // Verification leads straight to the profile save; on this path profileUrl
                        // is whatever value it holds at this moment.
                        callEditProfileAPI(profileUrl);
                    } else if (response.body().getResponseStatus().equals("3")
                            || response.body().getResponseStatus().equals("4")) {
                        objSessionManager.setIntDetail(constant.KEY_LOGIN, 0);
                        objUtils.setAlertMessage(response.body().getMessage(), EditProfileActivity.this, objSessionManager);
                    } else {
                        (edtVerificationCode != null ? edtVerificationCode : edtPhoneNumber).setError(response.body().getMessage());
                    }
                }
            }

            @Override
            public void onFailure(Call<SignupBean> call, Throwable t) {
                LogUtil.e(TAG + "<<callVerifyAPI>>" + t.toString());
                LogUtil.e(TAG + "<<callVerifyAPI>>" + call.request());
                LogUtil.e(TAG + "<<callVerifyAPI>>" + t.getCause());
               // A network failure that checkCause accepts retries with the same number and code
               // without showing a new loader; retries continue as long as it keeps returning
               // true.
               if(objUtils.checkCause(t)) {
                   callVerifyAPI(mobileNumber,verificationCode,false);
               }
            }
        });
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {

        // Checks run only as focus leaves a non-empty field; save-time validation is separate, in
        // isValidDetail.
        switch (v.getId()) {

            case R.id.edtPhoneNumber:
                // Leaving the field with 1 to 9 trimmed characters marks it; isValidDetail applies
                // its own 7 to 13 range on save.
                if (edtPhoneNumber.getText().toString().trim().length() > 0 && !hasFocus && edtPhoneNumber.getText().toString().trim().length() < 10)
                    edtPhoneNumber.setError(getString(R.string.msg_invalide_phn_number));
                break;
            case R.id.edtEmailAddress:
                if (edtEmailAddress.getText().toString().trim().length() > 0 && !hasFocus) {
                    // Unlike isValidDetail, this check makes no exception for text containing '#'.
                    if (!objUtils.IsValidEmail(edtEmailAddress))
                        edtEmailAddress.setError(getString(R.string.msg_invalide_email));
                }
                break;
        }
    }

    /**
     * Backs the country picker. The full list lives in the activity's mLists and the shown subset
     * in filteredListArray. Searches go through ModelFilter, and tapping a row writes its code
     * into the country-code field.
     */
    public class CountryListAdapter extends ArrayAdapter<CountryListBean> implements Filterable {
        Activity mActivity;
        private int layoutResourceId;
        private ModelFilter filter;
        private CountryListAdapter.ViewHolder holder = null;


        /**
         * Copies into fresh lists because publishResults calls clear(), which empties the list
         * handed to super; mLists keeps the full set for later searches.
         */
        public CountryListAdapter(Activity mActivity, int layoutResourceId, ArrayList<CountryListBean> data) {
            super(mActivity, layoutResourceId, data);
            this.mActivity = mActivity;
            this.layoutResourceId = layoutResourceId;
            mLists = new ArrayList<>();
            mLists.addAll(data);
            filteredListArray = new ArrayList<>();
            filteredListArray.addAll(mLists);

            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // Row count comes from the filtered list, not the ArrayAdapter's own storage.
            return filteredListArray.size();
        }

        @Override
        public Filter getFilter() {
            if (filter == null) {
                filter = new ModelFilter();
            }
            return filter;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            View row = convertView;

            // Inflates a row only when none is recycled and keeps its text view in a tag so reused
            // rows skip findViewById.
            if (row == null) {
                LayoutInflater inflater = LayoutInflater.from(mActivity);
                row = inflater.inflate(layoutResourceId, null);

                holder = new CountryListAdapter.ViewHolder();

                holder.textCountryName = (MyTextView) row.findViewById(R.id.textName);

                row.setTag(holder);

            } else {
                holder = (CountryListAdapter.ViewHolder) row.getTag();
            }

            // Label is "name (calling)" from the filtered entry at this position.
            holder.textCountryName.setText(filteredListArray.get(position).getCountry_name() + " (" + filteredListArray.get(position).getCountry_calling() + ")");

            // Re-attached on every bind because a recycled row may now show a different position.
            row.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    edtCountryCode.setError(null);
                    // The code field gets "+" before the country code, e.g. "44" becomes "+44";
                    // the error is cleared first.
                    edtCountryCode.setText("+" + filteredListArray.get(position).getCountry_code());
                    dialog.dismiss();
                }
            });

            return row;
        }

        public class ViewHolder {
            MyTextView textCountryName;
        }

        /**
         * Matches a lower-cased, trimmed query as a substring of a country's name or code in the
         * default locale; e.g. "ia" keeps every country whose name or code contains "ia". An empty
         * query returns the full list.
         */
        private class ModelFilter extends Filter {

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {

                constraint = constraint.toString().toLowerCase(Locale.getDefault()).toString().trim();

                FilterResults result = new FilterResults();

                if (constraint != null && constraint.toString().length() > 0) {

                    List<CountryListBean> filteredItems = new ArrayList<>();

                    for (int i = 0, l = mLists.size(); i < l; i++) {

                        CountryListBean country = mLists.get(i);

                        if (country.getCountry_name().toLowerCase(Locale.getDefault()).contains(constraint.toString())
                                || country.getCountry_code().toLowerCase(Locale.getDefault()).contains(constraint.toString()))
                            filteredItems.add(country);
                    }

                    result.count = filteredItems.size();
                    result.values = filteredItems;

                } else {

                    synchronized (this) {
                        result.values = mLists;
                        result.count = mLists.size();
                    }
                }

                return result;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {

                // Now we have to inform the adapter about the new list filtered
                filteredListArray = (List<CountryListBean>) results.values;
                // The ArrayAdapter's own list is rebuilt to match, so its items stay in step with
                // filteredListArray.
                clear();

                // No matches invalidates the list view instead of notifying a change.
                if (results.count > 0) {

                    for (int i = 0; i < filteredListArray.size(); i++)
                        add(filteredListArray.get(i));

                    notifyDataSetChanged();

                } else
                    notifyDataSetInvalidated();
            }
        }
    }

    @Override
    protected void onResume() {
        // Cleared before super so onBackPressed sees the screen as active as soon as it resumes.
        isActivityPaused = false;
        super.onResume();
    }

    @Override
    protected void onPause() {
        // Set so a back press arriving while paused ends the screen with finish().
        isActivityPaused = true;
        super.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }

    /**
     * Uploads the photo to S3 off the main thread with progress shown, then continues the save in
     * onPostExecute. If the code plus number still equals the stored number, callEditProfileAPI
     * gets the file name; otherwise verification starts. Offline only shows the snackbar.
     */
    private class UploadImageTask extends AsyncTask<URL,Integer,String> {
        @Override
        protected String doInBackground(URL... params) {

            AmazonS3Client s3 = new AmazonS3Client(new BasicAWSCredentials(constant.MY_ACCESS_KEY_ID, constant.MY_SECRET_KEY));
            s3.setRegion(Region.getRegion(Regions.fromName(getString(R.string.s3_zone))));

            // A 14-digit year-to-second stamp, used only when the session has no saved image name
            // yet.
            String imageName = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
            String fileName;

            // Once an image name is saved in the session it is reused, so later uploads write the
            // same object key.
            if (objSessionManager.getStringDetail("image_name") != null && objSessionManager.getStringDetail("image_name").trim().length() > 0)
                fileName = objSessionManager.getStringDetail("image_name");
            else {
                fileName = objSessionManager.getStringDetail(constant.KEY_USER_ID).trim() + "_" + imageName + ".JPEG";
                objSessionManager.setStringDetail("image_name", fileName);
            }

            // The object key is the fixed "rider/profile/" prefix plus the file name.
            String key = "rider/profile/" + fileName;
            PutObjectRequest por = new PutObjectRequest(getResources().getString(R.string.s3_bucket_name), key, file);
            // The object is uploaded with public read access.
            por.setCannedAcl(CannedAccessControlList.PublicRead);
            try {
                // A failed put is only logged; the task still returns the file name and the save
                // continues.
                s3.putObject(por);
            } catch (Exception e) {
                e.printStackTrace();
            }
            ResponseHeaderOverrides override = new ResponseHeaderOverrides();
            override.setContentType("image/jpeg");
            // Request to get a URL from server.
            GeneratePresignedUrlRequest urlRequest = new GeneratePresignedUrlRequest(getResources().getString(R.string.s3_bucket_name), key);
            urlRequest.setResponseHeaders(override);

            URL url = s3.generatePresignedUrl(urlRequest);
            // Splitting at '?' drops the presigned query part; the plain object URL is only
            // logged.
            String[] str = url.toString().split("\\?");
            try {
                url = new URL(str[0]);
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }

            Log.e("log_tag", "Amazon S3 URL:" + url.toString());
            return fileName;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try{
                // The loader call is guarded so an error in showing it cannot stop the upload from
                // starting.
                objUtils.showGifProgressDialog(EditProfileActivity.this,null, getString(R.string.lbl_loading));
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        @Override
        protected void onPostExecute(String filename) {
            try{
                objUtils.hideGifProgressDialog();
            }catch (Exception e){

            }

            // From here on profileUrl holds just the file name, which isProfileEdited and
            // callVerifyAPI then use.
            profileUrl = filename;
            // Compared with the stored full number, so a change to either the code or the digits
            // triggers verification.
            String phone = edtCountryCode.getText().toString().trim() + edtPhoneNumber.getText().toString().trim();
            if (objUtils.isNetworkAvailable()) {
                if (phone.equals(mobileNumber)) {
                    callEditProfileAPI(filename);
                } else
                    callSendAPI(true, true);
            } else {
                objUtils.showInternetSnackBar();
            }
        }
    }

}

/*
 * Collects the document images and expiry dates a new user must supply during sign-up, uploads the
 * images to an S3 bucket and then sends the registration request. The row definitions come from a
 * sign-up bean in the launching intent or, failing that, from the documents API, and are kept in
 * the static documentDataList that the row adapter, each row's image adapter, the date picker and
 * the submit code all read and change. Tapping a row's upload button checks permissions and opens
 * the camera or gallery, and onActivityResult appends the picked image to that row's list. Submit
 * validates every row, uploads the images only when imageUrlMap holds no URLs yet, turns the URLs
 * into JSON text fields and posts them once push registration succeeds.
 */
package com.bravenix.authentication;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;

import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.regions.Region;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.model.CannedAccessControlList;
import com.amazonaws.services.s3.model.GeneratePresignedUrlRequest;
import com.amazonaws.services.s3.model.PutObjectRequest;
import com.amazonaws.services.s3.model.ResponseHeaderOverrides;
import com.google.gson.Gson;
import com.bravenix.HomeActivity;
import com.bravenix.R;
import com.bravenix.SpaxiApp;
import com.bravenix.apihandler.ApiHandler;
import com.bravenix.bean.DocumentsBean;
import com.bravenix.bean.PaymentTypeBean;
import com.bravenix.bean.SignupBean;
import com.bravenix.custom.MyTextView;
import com.bravenix.gcm.GCMClientManager;
import com.bravenix.payment.PaymentTypeActivity;
import com.bravenix.utils.ArrayUtils;
import com.bravenix.utils.Constant;
import com.bravenix.utils.LogUtil;
import com.bravenix.utils.SessionManager;
import com.bravenix.utils.Utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.security.SecureRandom;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Document screen
 */
public class DocumentActivity extends AppCompatActivity implements ActivityCompat.OnRequestPermissionsResultCallback, View.OnClickListener {

    /**
     * Log prefix, used by setPaymentType.
     */
    private final String TAG = DocumentActivity.class.getSimpleName();
    /**
     * Static so the static MyDatePicker can write expiry dates into it; each row's image list here
     * is the same list object its DocumentChildAdapter shows, so an image added or removed through
     * the adapter is also what submit validates and uploads.
     */
    private static List<DocumentData> documentDataList;

    private RecyclerView rvDocumentMain;
    /**
     * Image strip of the row whose upload button was last tapped; set by showStoragePreview so
     * onActivityResult can make it visible again after it was hidden for being empty.
     */
    private RecyclerView rvDocuments;
    /**
     * Adapter of that same row, used by onActivityResult to append the picked image; it is null on
     * a re-created screen, and that case goes through imageRow instead.
     */
    private DocumentChildAdapter documentChildAdapter;
    //Row whose upload opened the camera or gallery, kept when the screen is re-created meanwhile
    private int imageRow;

    private Utils objUtils;
    private Constant constant;
    private SessionManager objSessionManager;

    /**
     * JPEG quality passed to Bitmap.compress when the picked image is written to a file for
     * upload.
     */
    private final int compressQuality = Constant.COMPRESS_QUALITY;
    /**
     * Request codes that let onActivityResult tell a camera result from a gallery result.
     */
    private int REQUEST_CAMERA = 1, SELECT_FILE = 2;

    /**
     * Replaced by the KEY_SIGNUP_DATA extra in onCreate when that extra is present.
     */
    private SignupBean registrationBean = new SignupBean();
    /**
     * Uploaded URLs grouped by row field key, e.g. "license" mapped to two URLs for two images;
     * while it is non-empty, submit skips the upload. It is cleared whenever an image is added or
     * removed and whenever an upload fails.
     */
    private Map<String, List<String>> imageUrlMap = new HashMap<>();
    /**
     * Form fields of the registration request: one JSON array string of URLs per field key, filled
     * after an upload, plus device type, user type, expiry dates and organization key added in
     * callRegistarAPI1.
     */
    private HashMap<String, String> textMap = new HashMap<>();

    //--------------Code to Request Storage Permission---------
    private static final int REQUEST_STORAGE = 13;
    /**
     * All three are requested together; showStoragePreview opens the picker only when every one of
     * them is granted.
     */
    private static String[] PERMISSIONS_STORAGE_P = {
            Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /**
     * The base context is wrapped before any resource is read, so every string this screen loads
     * comes in the selected language.
     */
    @Override
    protected void attachBaseContext(Context base) {
        //Getting selected language
        super.attachBaseContext(SpaxiApp.getApp().setLocale(base));
    }

    /**
     * Turns a camera or gallery result into a bitmap, a URI string for the preview (picturePath)
     * and a JPEG file in external storage (destination) for the upload, then appends both to the
     * row's image list. A cancelled result leaves picturePath null, so nothing is added.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Bitmap bmImag = null;
        String picturePath = null;
        File destination = null;
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CAMERA) { //Image taken from camera
                // A camera result without data leaves picturePath null, so no image is added.
                if (data == null)
                    picturePath = null;
                else if (data.hasExtra("data")) {
                    // The "data" extra holds the small bitmap a camera app returns when no output
                    // file was requested; objUtils turns it into a URI for the preview.
                    bmImag = (Bitmap) data.getExtras().get("data");
                    picturePath = String.valueOf(objUtils.bitmapToUriConverter(bmImag));
                } else if (data.getExtras() != null) {
                    picturePath = null;
                } else {
                    // No extras at all: the bitmap is built from the path of the returned data
                    // URI.
                    bmImag = new BitmapDrawable(getResources(), data.getData().getPath()).getBitmap();
                    picturePath = String.valueOf(objUtils.bitmapToUriConverter(bmImag));
                }
            } else if (requestCode == SELECT_FILE) { // Image access from gallery
                if (data == null)
                    picturePath = null;
                else {
                    Cursor cursor = getContentResolver().query(data.getData(), null, null, null, null);
                    Uri uri = data.getData();
                    // Content URIs are decoded straight from the content resolver's stream; a
                    // decode error is only printed and leaves picturePath null, so no image is
                    // added.
                    if (uri.toString().startsWith("content://")) {
                        try {
                            bmImag = BitmapFactory.decodeStream(getContentResolver().openInputStream(uri));
                            picturePath = String.valueOf(objUtils.bitmapToUriConverter(bmImag));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        // Other URIs: the file path is taken from the DATA column of the first
                        // cursor row and decoded from disk.
                        if (cursor != null) {
                            cursor.moveToFirst();
                            bmImag = BitmapFactory.decodeFile(cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DATA)));
                        }
                        picturePath = String.valueOf(objUtils.bitmapToUriConverter(bmImag));
                    }
                }
            }

            // The bitmap is compressed to JPEG at compressQuality and written to a new file in the
            // external storage root named by the current time in milliseconds, e.g.
            // 1234567890.JPEG; this file is what uploadImageToAWS sends.
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            if (bmImag != null) {
                bmImag.compress(Bitmap.CompressFormat.JPEG, compressQuality, bytes);
            }
            destination = new File(Environment.getExternalStorageDirectory(),
                    System.currentTimeMillis() + ".JPEG");

            try {
                destination.createNewFile();
                FileOutputStream fo = new FileOutputStream(destination);
                fo.write(bytes.toByteArray());
                fo.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        if (picturePath != null) {
            //Add image to list
            DocumentImage objDocumentImage = new DocumentImage();
            objDocumentImage.setImageUri(picturePath);
            objDocumentImage.setImageFile(destination);
            if (documentChildAdapter == null) {
                //Screen re-created while the camera or gallery was open: the image goes to its row's data, which the row's view takes when it is made
                if (documentDataList.get(imageRow).getDocumentImageList() == null)
                    documentDataList.get(imageRow).setDocumentImageList(new ArrayList<DocumentImage>());
                documentDataList.get(imageRow).getDocumentImageList().add(objDocumentImage);
            } else
                documentChildAdapter.getDocumentImageList().add(objDocumentImage);
            //Images changed: upload them again on submit
            imageUrlMap.clear();
            //If rvDocuments not equal to null and its visibility is gone than set it visible
            if (rvDocuments != null && rvDocuments.getVisibility() == View.GONE) {
                rvDocuments.setVisibility(View.VISIBLE);
            }
            if (documentChildAdapter != null)
                documentChildAdapter.notifyDataSetChanged();
        }
    }

    /**
     * imageRow survives re-creation so a camera or gallery result that arrives on a new instance
     * still lands in the right row.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("imageRow", imageRow);
    }

    /**
     * Helpers and views are set up before the intent is read, because setting the adapter needs
     * rvDocumentMain. The row list comes from the KEY_SIGNUP_DATA bean, which also replaces
     * registrationBean, or from the KEY_SIGNUP_BEAN bean; when both are present the second one's
     * list wins, even if it is null.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_document);
        // Restores the row that opened the camera or gallery before the screen was re-created.
        if (savedInstanceState != null)
            imageRow = savedInstanceState.getInt("imageRow");
        constant = new Constant();
        objUtils = new Utils(this);
        objSessionManager = new SessionManager(this);
        initControl();
        setupRecycler();

        //Getting data of registrationBean from intent
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (getIntent().getParcelableExtra(constant.KEY_SIGNUP_DATA) != null) {
                registrationBean = getIntent().getParcelableExtra(constant.KEY_SIGNUP_DATA);
                documentDataList = registrationBean.getDocumentDataList();
                if (documentDataList != null && documentDataList.size() > 0) {
                    // Only a non-empty list gets an adapter; an empty but non-null list shows no
                    // rows and, being non-null, is not fetched below.
                    rvDocumentMain.setAdapter(new DocumentMainAdapter());
                }
            }
        }
        if (bundle != null) {
            if (getIntent().getParcelableExtra(constant.KEY_SIGNUP_BEAN) != null) {
                SignupBean registrationBean = getIntent().getParcelableExtra(constant.KEY_SIGNUP_BEAN);
                //noinspection ConstantConditions
                documentDataList = registrationBean.getDocumentDataList();
                if (documentDataList != null && documentDataList.size() > 0) {
                    rvDocumentMain.setAdapter(new DocumentMainAdapter());
                }
            }
        }

        // Only when no list is available yet is it fetched from the server.
        if (documentDataList == null) {
            getDocumentList();
        }

    }

    /**
     * Shows a two-item chooser. The items are styled copies of the string resources, so the tapped
     * item is matched by comparing its text with those same strings.
     */
    private void selectImage() {

        final CharSequence[] items = {objUtils.getDefaultTypeFaceSS(getResources().getString(R.string.lbl_take_photo)),
                objUtils.getDefaultTypeFaceSS(getResources().getString(R.string.lbl_choose_from_library))};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(objUtils.getDefaultTypeFaceSS(getResources().getString(R.string.lbl_add_photo)));
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {

                Intent intent;
                if (items[item].toString().equalsIgnoreCase(getResources().getString(R.string.lbl_take_photo))) {
                    // Started without an output file, so the camera app returns its image in the
                    // "data" extra that onActivityResult reads.
                    intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    startActivityForResult(intent, REQUEST_CAMERA);
                } else if (items[item].toString().equalsIgnoreCase(getResources().getString(R.string.lbl_choose_from_library))) {
                    // Picks from the external images collection, wrapped in a chooser; the result
                    // is handled under SELECT_FILE.
                    intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    intent.setType("image/*");
                    startActivityForResult(Intent.createChooser(intent, getResources().getString(R.string.lbl_select_file)), SELECT_FILE);
                }

            }
        });
        builder.show();
    }

    /**
     * Fetches the row definitions for the organization stored in the session. The progress dialog
     * is hidden on every path; only response status "1" with a non-empty list sets the adapter,
     * and any other status leaves the screen empty without a message.
     */
    private void getDocumentList() {

        objUtils.showGifProgressDialog(this, null, getResources().getString(R.string.lbl_loading));
        Map<String, String> params = new HashMap<>();
        params.put(constant.KEY_USER_ORGANIZATION_KEY, objSessionManager.getStringDetail(constant.KEY_ORGANIZATION));
        LogUtil.e("<<PARAMS DOCUMENTS>> " + params.toString());

        ApiHandler.getApiService(this).documentsField(params).enqueue(new Callback<DocumentsBean>() {
            @Override
            public void onResponse(Call<DocumentsBean> call, Response<DocumentsBean> response) {
                objUtils.hideGifProgressDialog();
                try {
                    if (response.body() != null) {
                        LogUtil.e("<<DOCUMENTS>> " + response.body().toString());
                        if (response.body().responseStatus.equals("1")) {

                            // Replaces the static list that submit, the adapters and the date
                            // picker use from here on.
                            documentDataList = response.body().getDocumentDataList();

                            //Set adapter
                            if (documentDataList != null && documentDataList.size() > 0) {
                                rvDocumentMain.setAdapter(new DocumentMainAdapter());
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<DocumentsBean> call, Throwable t) {
                objUtils.hideGifProgressDialog();
                // On network failure the list stays null, so the screen shows no rows and submit
                // does nothing.
                objUtils.showOk(getResources().getString(R.string.lbl_server_cant_be_reached));
            }
        });

    }

    /**
     * Rows are laid out as a vertical list.
     */
    private void setupRecycler() {

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        rvDocumentMain.setLayoutManager(mLayoutManager);
        rvDocumentMain.setItemAnimator(new DefaultItemAnimator());

    }

    private void initControl() {

        setToolbar();
        rvDocumentMain = (RecyclerView) findViewById(R.id.rvDocumentMain);

    }

    /**
     * Sets the title and back icon and wires the back icon and the submit button to onClick.
     */
    private void setToolbar() {
        TextView tvTitle = (TextView) findViewById(com.streetcar.rider.R.id.tvTitle);
        tvTitle.setText(getResources().getString(R.string.lbl_more_detail));
        ImageView imgLeft = (ImageView) findViewById(R.id.imgLeft);
        imgLeft.setImageResource(R.drawable.back_icon);
        imgLeft.setOnClickListener(this);

        findViewById(R.id.tvSubmit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Handles the back icon and submit; submit validates every row and then starts the upload
        // and registration chain.
        switch (v.getId()) {
            case R.id.imgLeft:
                onBackPressed();
                break;
            case R.id.tvSubmit:

                // isValidate is set true at the end of each row that passes and left false by
                // every break, so after the loop it is true only if all rows passed; an empty or
                // null list leaves it false, and nothing is sent.
                boolean isValidate = false;
                if (documentDataList != null && documentDataList.size() > 0) {
                    for (int position = 0; position < documentDataList.size(); position++) {
                        //Validating data
                        if (documentDataList.get(position).getIsFieldMandatory().equals("1")) {

                            if (documentDataList.get(position).getDocumentImageList().size() > 0) {
                                if (documentDataList.get(position).getMinImage() != null &&
                                        documentDataList.get(position).getMinImage().length() > 0) {
                                    if (documentDataList.get(position).getDocumentImageList().size() < Integer.parseInt(documentDataList.get(position).getMinImage())) {
                                        objUtils.showOk(String.format(Locale.ENGLISH, getResources().getString(R.string.lbl_need_to_upload), documentDataList.get(position).getMinImage(), documentDataList.get(position).getFieldLabel()));
                                        isValidate = false;
                                        break;
                                    } else if (documentDataList.get(position).getShowExpiryDate() != null && documentDataList.get(position).getShowExpiryDate().equals("1")) {
                                        if (documentDataList.get(position).getExpiryDate() == null ||
                                                !(documentDataList.get(position).getExpiryDate().length() > 0)) {
                                            objUtils.showOk(getResources().getString(R.string.lbl_select_expiry_date) + " " + getResources().getString(R.string.lbl_of) + " " + documentDataList.get(position).getFieldLabel());
                                            isValidate = false;
                                            break;
                                        }
                                    }
                                } else {
                                    // Without MinImage, only the expiry date is checked once an
                                    // image exists.
                                    if (documentDataList.get(position).getShowExpiryDate() != null && documentDataList.get(position).getShowExpiryDate().equals("1")) {
                                        if (documentDataList.get(position).getExpiryDate() == null ||
                                                !(documentDataList.get(position).getExpiryDate().length() > 0)) {
                                            objUtils.showOk(getResources().getString(R.string.lbl_select_expiry_date) + " " + getResources().getString(R.string.lbl_of) + " " + documentDataList.get(position).getFieldLabel());
                                            isValidate = false;
                                            break;
                                        }
                                    }
                                }
                            } else {
                                // A mandatory row with no image stops validation at this row.
                                objUtils.showOk(getResources().getString(R.string.lbl_select_image) + " " + getResources().getString(R.string.lbl_of) + " " + documentDataList.get(position).getFieldLabel());
                                isValidate = false;
                                break;
                            }

                        } else {
                            //Validating max and min image size
                            if (documentDataList.get(position).getMinImage() != null &&
                                    documentDataList.get(position).getMinImage().length() > 0) {
                                // Optional rows are checked only once they have an image: zero
                                // images pass, while 1 image with MinImage "2" fails; their expiry
                                // date is never checked here.
                                if (documentDataList.get(position).getDocumentImageList().size() > 0) {
                                    if (documentDataList.get(position).getDocumentImageList().size() < Integer.parseInt(documentDataList.get(position).getMinImage())) {
                                        objUtils.showOk(String.format(Locale.ENGLISH, getResources().getString(R.string.lbl_need_to_upload), documentDataList.get(position).getMinImage(), documentDataList.get(position).getFieldLabel()));
                                        isValidate = false;
                                        break;
                                    }
                                }
                            }
                        }
                        isValidate = true;
                    }
                }


                // ----------------CALLING REGISTER API-----------------
                if (isValidate && objUtils.isNetworkAvailable()) {
                    // Runs only when validation passed and a network is reported.
                    callRegistarAPI();
                }

                break;
        }
    }

    //--------------Code to Request Storage Permission---------
    private void showStoragePreview(DocumentChildAdapter documentChildAdapter, RecyclerView rvDocuments) {
        // Remembers the tapped row's adapter and image strip so onActivityResult can append the
        // picked image and show the strip; the picker opens only when camera, read and write
        // storage are all granted.
        this.documentChildAdapter = documentChildAdapter;
        this.rvDocuments = rvDocuments;
        // Check if the storage permissions is already available.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            // Storage permissions have not been granted.
            requestStoragePermission();
        } else {
            // Storage permissions has been granted already.
            selectImage();
        }
    }

    private void requestStoragePermission() {

        /*
         * Request the permission.
         * If the permission has been denied previously, a SnackBar will prompt the user to grant the
         * permission, otherwise the settings dialog is shown.
         */
        if (ActivityCompat.shouldShowRequestPermissionRationale(DocumentActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE)
                || ActivityCompat.shouldShowRequestPermissionRationale(DocumentActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                || ActivityCompat.shouldShowRequestPermissionRationale(DocumentActivity.this, Manifest.permission.CAMERA)) {

            // Display a snack bar with an explanation and a button to trigger the request.
            Snackbar.make(getWindow().getDecorView(), getString(R.string.msg_storage_access_require), Snackbar.LENGTH_INDEFINITE)
                    .setAction("OK", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // All three permissions are requested at once under REQUEST_STORAGE,
                            // the code onRequestPermissionsResult checks.
                            ActivityCompat.requestPermissions(DocumentActivity.this, PERMISSIONS_STORAGE_P,
                                    REQUEST_STORAGE);
                        }
                    })
                    .show();

        } else {

            // Display a snack bar about requirement of storage permission.
            Snackbar.make(getWindow().getDecorView(), getString(R.string.msg_permission_not_requesting_storage), Snackbar.LENGTH_SHORT).show();
            // Without a rationale to show, the user is sent to the settings dialog built by
            // objUtils instead of being asked again.
            objUtils.getSettingDialog(this).show();
        }
    }

    /**
     * Callback received when a permissions request has been completed.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // Only reports the outcome. PERMISSION_GRANTED is 0, so all-zero grantResults means every
        // permission was granted; the picker is not opened here, so the user taps upload again.
        if (requestCode == REQUEST_STORAGE) {
            // Received permission result for storage permission.
            if (ArrayUtils.isAllZero(grantResults)) {
                Snackbar.make(getWindow().getDecorView(), getString(R.string.msg_storage_permission_avai), Snackbar.LENGTH_SHORT).show();
            } else {
                Snackbar.make(getWindow().getDecorView(), getString(R.string.msg_permission_not_granted), Snackbar.LENGTH_SHORT).show();
            }
        } else {
            // Results for other request codes go to the default handling.
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
    //--------------Code to Request Storage Permission---------

    /*Display expiry date of document*/
    @SuppressLint("ValidFragment")
    public static class MyDatePicker extends DialogFragment implements DatePickerDialog.OnDateSetListener {

        /**
         * Row index whose expiry date is set; it is restored from the arguments when the picker is
         * re-created.
         */
        private int position;
        /**
         * Row view that shows the chosen date; null on a re-created picker, so onDateSet looks it
         * up again.
         */
        private MyTextView tvExpiryDate;

        public MyDatePicker() {
            //Used when the fragment manager re-creates the picker (e.g. after rotation); the row comes from the arguments
        }

        /**
         * The row index is also put in the arguments, so a picker re-created through the
         * no-argument constructor can still find its row.
         */
        public MyDatePicker(int position, MyTextView tvExpirtDate) {
            this.position = position;
            this.tvExpiryDate = tvExpirtDate;
            Bundle arguments = new Bundle();
            arguments.putInt("position", position);
            setArguments(arguments);
        }

        /**
         * Today is both the default and the earliest date offered, so no past expiry date can be
         * chosen.
         */
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Use the current date as the default date in the picker
            Calendar c = Calendar.getInstance();
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);
            // Create a new instance of DatePickerDialog and return it
            DatePickerDialog dialog = (new DatePickerDialog(getActivity(), this, year, month, day));
            // setMinDate takes milliseconds, so today's current time is passed.
            dialog.getDatePicker().setMinDate(c.getTime().getTime());
            return dialog;
        }

        @Override
        @SuppressLint("DefaultLocale")
        public void onDateSet(DatePicker view, int year, int month, int day) {
            int month1;
            if (tvExpiryDate == null) {
                //Re-created picker: the row's date view in the re-created screen
                position = getArguments().getInt("position");
                // The row's view holder is found by adapter position in the activity's row list,
                // and its date view is used.
                tvExpiryDate = (MyTextView) ((DocumentActivity) getActivity()).rvDocumentMain
                        .findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.tvExpiryDate);
            }

            //Setting expiry date to bean
            month1 = month + 1;
            // DatePicker months are 0-based, hence the +1; the stored form is year-MM-dd with zero
            // padding, so month index 2 and day 5 end in "-03-05", while the form shown below is
            // MM/dd/year.
            String date1 = year + "-" + String.format("%02d", month1) + "-" + String.format("%02d", day);
            // The stored date is what validation checks and what callRegistarAPI1 sends under the
            // row's expiry key.
            documentDataList.get(position).setExpiryDate(date1);

            //Showing expiry date to user
            String date = String.format("%02d", month1) + "/" + String.format("%02d", day) + "/" + year;
            tvExpiryDate.setText(date);

        }
    }

    /**
     * One row per entry of documentDataList, each with a label, an upload button, an optional
     * expiry date view and its own image strip.
     */
    private class DocumentMainAdapter extends RecyclerView.Adapter<DocumentViewHolder> {

        @Override
        public int getItemViewType(final int position) {
            // Returning the position as the view type gives each row its own view holder, built
            // with that position, so each row keeps its own image adapter and a holder is only
            // ever reused for the same row.
            return position;
        }

        @Override
        public int getItemCount() {
            return documentDataList.size();
        }

        @Override
        public void onBindViewHolder(final DocumentViewHolder holder, final int position) {

            holder.tvUploadLicenseDetails.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // MaxImage is parsed on every tap. With MaxImage "3", 2 images open the
                        // picker and 3 show lbl_max_image; a null or non-numeric MaxImage throws,
                        // the error is only printed, and nothing opens.
                        int maxSize = Integer.parseInt(documentDataList.get(position).getMaxImage());
                        if (documentDataList.get(position).getDocumentImageList().size() < maxSize) {
                            //call select image method
                            imageRow = position;
                            // The row's adapter is read from the tag DocumentViewHolder put on the
                            // image strip.
                            showStoragePreview((DocumentChildAdapter) holder.rvDocuments.getTag(), holder.rvDocuments);
                        } else {
                            //Display message that the maximum number of images is reached
                            objUtils.showOk(String.format(getResources().getString(R.string.lbl_max_image),
                                    documentDataList.get(position).getFieldLabel(), maxSize));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // With MinImage "2" the button reads the upload label, a line break, then "(" +
            // minimum label + " 2)".
            if (documentDataList.get(position).getMinImage() != null &&
                    documentDataList.get(position).getMinImage().length() > 0) {
                holder.tvUploadLicenseDetails.setText(String.format(Locale.ENGLISH,
                        "%s\n(%s %s)", getString(R.string.lbl_upload_image),
                        getString(R.string.lbl_minimum), documentDataList.get(position).getMinImage()));
            } else {
                holder.tvUploadLicenseDetails.setText(String.format(Locale.ENGLISH, "%s", getString(R.string.lbl_upload_image)));
            }

            //Setting view for expiry date
            if (documentDataList.get(position).getShowExpiryDate() != null) {
                if (documentDataList.get(position).getShowExpiryDate().equals("1")) {
                    holder.tvExpiryDate.setVisibility(View.VISIBLE);
                } else if (documentDataList.get(position).getShowExpiryDate().equals("2")) {
                    holder.tvExpiryDate.setVisibility(View.GONE);
                }
            } else {
                holder.tvExpiryDate.setVisibility(View.GONE);
            }

            holder.tvExpiryDate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The picker gets the row index and this row's date view, so the chosen date
                    // updates both the row data and the screen.
                    DocumentActivity.MyDatePicker newFragment = new DocumentActivity.MyDatePicker(position, holder.tvExpiryDate);
                    newFragment.show(getSupportFragmentManager(), "Date Picker");
                }
            });


            //Setting label
            if (documentDataList.get(position).getIsFieldMandatory().equals("1")) {
                //Setting star
                String html = documentDataList.get(position).getFieldLabel() + "\t\t*";
                // The text is the label, two tabs and a star, so for a 7-character label the star
                // sits at index 9 and the span 9 to 10 colours only the star red.
                SpannableString spannableString = new SpannableString(html);
                spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.red)), documentDataList.get(position).getFieldLabel().length() + 2
                        , documentDataList.get(position).getFieldLabel().length() + 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                // Other IsFieldMandatory values leave the label text untouched.
                holder.tvLabel.setText(spannableString);
            } else if (documentDataList.get(position).getIsFieldMandatory().equals("2")) {
                //Setting label without formatting
                holder.tvLabel.setText(documentDataList.get(position).getFieldLabel());
            }

        }

        @Override
        public DocumentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // viewType is the row position (see getItemViewType) and is handed to the holder so it
            // can read that row's data.
            View view = getLayoutInflater().inflate(R.layout.row_document_main, parent, false);
            LogUtil.e("<<POSITION>> " + viewType);
            return new DocumentViewHolder(view, viewType);
        }
    }

    /**
     * Horizontal image strip of one row. documentImageList is the same list object as the row's
     * image list, so additions and removals here are what validation and upload see.
     */
    private class DocumentChildAdapter extends RecyclerView.Adapter<DocumentChildViewHolder> {

        private List<DocumentImage> documentImageList;
        /**
         * The row's strip, hidden when its last image is removed.
         */
        private RecyclerView rvMain;

        public DocumentChildAdapter(List<DocumentImage> documentImageList, RecyclerView rvMain) {
            this.documentImageList = documentImageList;
            this.rvMain = rvMain;
        }

        public List<DocumentImage> getDocumentImageList() {
            return documentImageList;
        }

        public void setDocumentImageList(List<DocumentImage> documentImageList) {
            this.documentImageList = documentImageList;
        }

        @Override
        public int getItemCount() {
            return documentImageList.size();
        }

        @Override
        public void onBindViewHolder(final DocumentChildViewHolder holder, final int position) {
            //Load image preview
            Bitmap bitmap = null;
            try {
                // The preview is decoded from the stored URI on every bind; if decoding fails the
                // error is printed and the image view is left empty.
                Uri uri = Uri.parse(documentImageList.get(position).getImageUri());
                bitmap = (Bitmap) MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
            } catch (Exception e) {
                e.printStackTrace();
            }

            holder.imgDocId.setImageBitmap(bitmap);
            //remove image from list
            holder.tvRemove.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position is the one captured at bind; notifyDataSetChanged rebinds every
                    // item, so later taps use fresh positions. Cached URLs are cleared so the next
                    // submit uploads the current set.
                    documentImageList.remove(position);
                    imageUrlMap.clear();
                    notifyDataSetChanged();
                    // An empty strip is hidden, a non-empty one shown; nothing changes when no
                    // strip was given.
                    if (documentImageList.size() <= 0) {
                        //If no image available then set recycler view visibility to gone
                        if (rvMain == null) {
                            return;
                        }
                        rvMain.setVisibility(View.GONE);
                    } else if (documentImageList.size() > 0) {
                        if (rvMain == null) {
                            return;
                        }
                        rvMain.setVisibility(View.VISIBLE);
                    }
                }
            });

        }

        @Override
        public DocumentChildViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = getLayoutInflater().inflate(R.layout.row_document_child, parent, false);
            return new DocumentChildViewHolder(view);
        }
    }

    /**
     * Holds one image preview and its remove button.
     */
    private class DocumentChildViewHolder extends RecyclerView.ViewHolder {

        MyTextView tvRemove;
        ImageView imgDocId;

        public DocumentChildViewHolder(View itemView) {
            super(itemView);
            tvRemove = (MyTextView) itemView.findViewById(R.id.tvRemove);
            imgDocId = (ImageView) itemView.findViewById(R.id.imgDocId);
        }
    }

    /**
     * Holds one row's views and builds its image strip once, when the holder is created.
     */
    private class DocumentViewHolder extends RecyclerView.ViewHolder {

        private MyTextView tvExpiryDate;
        MyTextView tvUploadLicenseDetails;
        MyTextView tvLabel;
        private RecyclerView rvDocuments;

        /**
         * position is the view type, i.e. the row index. Any images the row already has are copied
         * into a fresh list, which is set back on the row and given to the strip's adapter, so row
         * and adapter share one list from here on.
         */
        public DocumentViewHolder(View view, int position) {
            super(view);
            rvDocuments = (RecyclerView) view.findViewById(R.id.rvDocuments);
            rvDocuments.setLayoutManager(new LinearLayoutManager(DocumentActivity.this,
                    LinearLayoutManager.HORIZONTAL, false));
            rvDocuments.setItemAnimator(new DefaultItemAnimator());

            List<DocumentImage> test = new ArrayList<>();
            //Images the row got before its view was made (a re-created screen) are kept
            if (documentDataList.get(position).getDocumentImageList() != null)
                test.addAll(documentDataList.get(position).getDocumentImageList());

            documentDataList.get(position).setDocumentImageList(test);
            DocumentChildAdapter adapter = new DocumentChildAdapter(
                    documentDataList.get(position).getDocumentImageList(), rvDocuments);
            rvDocuments.setAdapter(adapter);
            // The tag lets the upload click find this row's adapter.
            rvDocuments.setTag(adapter);
            tvUploadLicenseDetails = (MyTextView) view.findViewById(R.id.tvUploadLicenseDetails);
            tvExpiryDate = (MyTextView) view.findViewById(R.id.tvExpiryDate);
            tvLabel = (MyTextView) view.findViewById(R.id.tvLabel);
        }

    }

    /*Use for uploading image on AWS server using AsyncTask*/
    private void uploadImageToAWS(final Map<DocumentImage, DocumentImage> imageMap) {
        // Builds an S3 client from the key constants, with the region and bucket taken from string
        // resources, then uploads in an AsyncTask. Each map value supplies the file and directory,
        // each key the file name and field key; the object key is directory + file name + ".jpeg".
        objUtils.showGifProgressDialog(this, null, getResources().getString(R.string.lbl_uploading));
        BasicAWSCredentials credentials = new BasicAWSCredentials(constant.MY_ACCESS_KEY_ID, constant.MY_SECRET_KEY);
        final AmazonS3Client s3Client = new AmazonS3Client(credentials);
        s3Client.setRegion(Region.getRegion(Regions.fromName(getResources().getString(R.string.s3_zone))));
        final String myBucket = getResources().getString(R.string.s3_bucket_name);

        AsyncTask<Void, Void, Boolean> uploadImageUsingAsync = new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... arg0) {
                boolean isUploaded;
                try {
                    for (Map.Entry<DocumentImage, DocumentImage> entry : imageMap.entrySet()) {
                        // Example: directory "docs/" and file name "license48211234567890" give
                        // the object key "docs/license48211234567890.jpeg".
                        PutObjectRequest por = new PutObjectRequest(myBucket, entry.getValue().getDirectoryName() + entry.getKey().getFileName() + ".jpeg", entry.getValue().getImageFile());
                        // Note private access: identity documents are read only with the bucket's credentials.
                        por.setCannedAcl(CannedAccessControlList.Private);
                        s3Client.putObject(por);

                        ResponseHeaderOverrides override = new ResponseHeaderOverrides();
                        override.setContentType("image/jpeg");

                        // Presigned URL request is built but not sent; the object's resource URL is used instead.
                        GeneratePresignedUrlRequest urlRequest = new GeneratePresignedUrlRequest(myBucket, entry.getValue().getDirectoryName() + entry.getKey().getFileName() + ".jpeg");
                        urlRequest.setResponseHeaders(override);
                        // The URL kept is the object's plain resource URL, not a presigned one.
                        String url = s3Client.getResourceUrl(myBucket, entry.getValue().getDirectoryName() + entry.getKey().getFileName() + ".jpeg");

                        // URLs are grouped by field key, so a row with two images ends up with a
                        // list of two URLs.
                        if (imageUrlMap.containsKey(entry.getKey().getFieldKey())) {
                            List<String> listUrl = imageUrlMap.get(entry.getKey().getFieldKey());
                            try {
                                listUrl.add(url);
                                imageUrlMap.put(entry.getKey().getFieldKey(), listUrl);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            List<String> listUrl = new ArrayList<>();
                            try {
                                listUrl.add(url);
                                imageUrlMap.put(entry.getKey().getFieldKey(), listUrl);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    isUploaded = true;
                } catch (final Exception e) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            objUtils.hideGifProgressDialog();
                            //noinspection CallToPrintStackTrace
                            e.printStackTrace();
                        }
                    });
                    isUploaded = false;
                    //Partly uploaded: upload all again on the next submit
                    imageUrlMap.clear();
                }

                // Posted to the main thread before doInBackground returns, so it runs ahead of
                // onPostExecute and textMap already holds the JSON lists, e.g. a field key mapped
                // to ["url1","url2"], when callRegistarAPI1 reads it. textMap is cleared first,
                // dropping fields from an earlier attempt.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        objUtils.hideGifProgressDialog();
                        Log.i("URL MAP", imageUrlMap.toString());
                        textMap.clear();
                        for (Map.Entry<String, List<String>> entry : imageUrlMap.entrySet()) {
                            textMap.put(entry.getKey(), new Gson().toJson(entry.getValue()));
                        }
                    }
                });

                return isUploaded;
            }

            @Override
            protected void onPostExecute(Boolean isUploaded) {
                super.onPostExecute(isUploaded);
                // Registration starts only after a complete upload.
                if (isUploaded) {
                    callRegistarAPI1();
                }
            }
        };
        uploadImageUsingAsync.execute();
    }

    /*Use for registering user on sever with profile data*/
    private void callRegistarAPI() {

        //Generate random number and current timestamp for unique document name
        //Setting images upload to server
        HashMap<DocumentImage, DocumentImage> imageHashMap = new HashMap<>();
        // Builds one key/value pair per image of every row: the value carries the file and the
        // row's directory, the key carries the row's field key and a file name of field key +
        // random 0 to 99999 + current milliseconds, e.g. "license" + "4821" + "1234567890" gives
        // "license48211234567890". Rows with a null list add nothing.
        for (int positionKey = 0; positionKey < documentDataList.size(); positionKey++) {
            List<DocumentImage> documentImageList = documentDataList.get(positionKey).getDocumentImageList();
            if (documentImageList != null) {
                for (int position = 0; position < documentImageList.size(); position++) {
                    DocumentImage value = new DocumentImage();
                    value.setImageFile(documentDataList.get(positionKey).getDocumentImageList().get(position).getImageFile());
                    value.setDirectoryName(documentDataList.get(positionKey).getDirectoryName());

                    DocumentImage key = new DocumentImage();
                    key.setFieldKey(documentDataList.get(positionKey).getFieldKey());
                    key.setFileName(documentDataList.get(positionKey).getFieldKey() + getRandomNumber() + System.currentTimeMillis());
                    imageHashMap.put(key, value);
                }
            }
        }

        LogUtil.e("<<MAP>> " + imageHashMap.toString());

        // A non-empty imageUrlMap means the current images were already uploaded on an earlier
        // submit and none were added or removed since (either clears it), so only the registration
        // is sent again.
        if (imageUrlMap.size() > 0) {
            callRegistarAPI1();
        } else {
            try {
                uploadImageToAWS(imageHashMap);
            } catch (Exception e) {
                objUtils.hideGifProgressDialog();
                e.printStackTrace();
            }
        }
    }

    /**
     * Replaces any upload dialog with the registering dialog, gets the push registration, and only
     * then adds the fixed fields to textMap and posts it. textMap is not cleared here, so the URL
     * fields from the last upload stay in it when the upload was skipped.
     */
    private void callRegistarAPI1() {
        objUtils.hideSoftKeyboard(this);
        objUtils.hideGifProgressDialog();
        objUtils.showGifProgressDialog(this, null, getString(R.string.loader_registering));
        final String strGCMId = getResources().getString(R.string.GCM_ID);
        GCMClientManager pushClientManager = new GCMClientManager(this, strGCMId);
        pushClientManager.registerIfNeeded(new GCMClientManager.RegistrationCallback() {

            @Override
            public void onFailure(String ex) {
                // A failed push registration sends nothing; the message is skipped when the screen
                // is already closing.
                super.onFailure(ex);
                objUtils.hideGifProgressDialog();
                if (!isFinishing()) {
                    objUtils.showOk(getString(R.string.lbl_server_cant_be_reached));
                }
            }

            @Override
            public void onSuccess(String gcmId, boolean isNew) {
                textMap.put(constant.KEY_DEVICE_TYPE, constant.KEY_ANDROID);
                textMap.put(constant.KEY_USER_TYPE, Constant.USER_TYPE.trim());
                for (int position = 0; position < documentDataList.size(); position++) {
                    // Every row that shows an expiry date sends its expiry key, with "" when no
                    // date was picked, which optional rows allow.
                    if (documentDataList.get(position).getShowExpiryDate() != null &&
                            documentDataList.get(position).getShowExpiryDate().equals("1")) {
                        if (documentDataList.get(position).getExpiryDate() == null) {
                            textMap.put(documentDataList.get(position).getExpiryDateKey(), "");
                        } else {
                            textMap.put(documentDataList.get(position).getExpiryDateKey(), documentDataList.get(position).getExpiryDate());
                        }
                    }
                }
                // A non-empty ORGANIZATION_KEY resource takes precedence over the organization
                // stored in the session.
                if (getResources().getString(R.string.ORGANIZATION_KEY).length() > 0) {
                    textMap.put(constant.KEY_USER_ORGANIZATION_KEY, getResources().getString(R.string.ORGANIZATION_KEY));
                } else {
                    textMap.put(constant.KEY_USER_ORGANIZATION_KEY, objSessionManager.getStringDetail(constant.KEY_ORGANIZATION).trim());
                }
                LogUtil.e("REQUEST PARAM callRegistarAPI " + textMap.toString());

                ApiHandler.getApiService(DocumentActivity.this).uploadImage(textMap).enqueue(new Callback<SignupBean>() {

                    @Override
                    public void onResponse(Call<SignupBean> call, Response<SignupBean> response) {
                        objUtils.hideGifProgressDialog();
                        // Only 200 and 401 are handled; any other code just hides the dialog.
                        if (response.code() == 200) {
                            if (response != null) {
                                try {
                                    LogUtil.e("<<callRegistarAPI>>" + String.valueOf(response.body()));
                                    if (response.body().responseStatus.equals("1")) {

                                        /*Check user have entered valid invite code or not*/
                                        if (response.body().getStatecode() != null &&
                                                response.body().getStatecode().equals("1009")) {
                                            // State code "1009" restarts this screen with the
                                            // returned bean as KEY_SIGNUP_DATA, so its rows come
                                            // from the response.
                                            Intent intent = new Intent(DocumentActivity.this, DocumentActivity.class);
                                            intent.putExtra(constant.KEY_SIGNUP_DATA, response.body());
                                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            startActivity(intent);
                                            finish();
                                        } else {
                                            // On success the user is marked logged in and the
                                            // slider type and rating from the response are stored
                                            // before leaving.
                                            objSessionManager.setIntDetail(constant.KEY_LOGIN, 1);
                                            objSessionManager.setStringDetail(constant.IS_SLIDER_TYPE, response.body().getIsSliderType());
                                            objSessionManager.setStringDetail(constant.KEY_RATTING, response.body().getRating());
                                            // With feedback enabled the user goes to
                                            // FeedbackActivity with the returned bean; otherwise
                                            // to HomeActivity, followed by the payment type setup.
                                            if (getResources().getBoolean(R.bool.is_feedback_enable)) {
                                                Intent mIntent = new Intent(DocumentActivity.this, FeedbackActivity.class);
                                                mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                                mIntent.putExtra(constant.KEY_SIGNUP_DATA, response.body());
                                                startActivity(mIntent);
                                                finish();
                                                overridePendingTransition(R.animator.push_up_in, R.animator.push_down_out);
                                            } else {
                                                Intent intent = new Intent(DocumentActivity.this, HomeActivity.class);
                                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                                intent.putExtra("run_socket", true);
                                                startActivity(intent);
                                                finish();
                                                overridePendingTransition(R.animator.push_up_in, R.animator.push_down_out);
                                                // Runs after this screen has started Home and
                                                // finished, and may start PaymentTypeActivity on top
                                                // of Home.
                                                setPaymentType(response.body());
                                            }
                                        }
                                    } else {
                                        // Statuses "3" and "4" log the user out and show the
                                        // server message through objUtils.
                                        if (response.body().responseStatus.equals("3")
                                                || response.body().responseStatus.equals("4")) {
                                            objSessionManager.setIntDetail(constant.KEY_LOGIN, 0);
                                            objUtils.setAlertMessage(response.body().message, DocumentActivity.this, objSessionManager);
                                        } else {
                                            objUtils.showOk(response.body().message);
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } else if (response.code() == 401) {
                            // A 401 also logs the user out, using the HTTP status message.
                            objSessionManager.setIntDetail(constant.KEY_LOGIN, 0);
                            objUtils.setAlertMessage(response.message(), DocumentActivity.this, objSessionManager);
                        }

                    }

                    @Override
                    public void onFailure(Call<SignupBean> call, Throwable t) {
                        objUtils.hideGifProgressDialog();
                        objUtils.showOk(getResources().getString(R.string.lbl_server_cant_be_reached));
                    }

                });
            }
        });
    }

    /**
     * Random number generator (0 to 99999)
     */
    private String getRandomNumber() {
        // nextInt(100000) gives 0 to 99999, returned as decimal text without padding, so 42
        // becomes "42".
        SecureRandom randomGenerator = new SecureRandom();
        int randomInt = randomGenerator.nextInt(100000);
        return "" + randomInt;
    }

    /**
     * Chooses the payment setup from the types in the registration response; a null bean or null
     * type list does nothing, and any error is only printed.
     */
    private void setPaymentType(SignupBean signUpBean) {
        if (signUpBean != null) {
            try {
                List<PaymentTypeBean> paymentTypeBeanList = signUpBean.getPaymentTypeBeanList();
                if (paymentTypeBeanList != null) {
                    Intent intent;
                    if (paymentTypeBeanList.size() == 1) {
                        // A single type "1" is stored with its label, the payment option is
                        // hidden, and the choice is broadcast locally under the KEY_PAYMENTTYPE
                        // action; no screen is opened.
                        if (paymentTypeBeanList.get(0).getPaymentTypeId().equals("1")) {
                            objSessionManager.setStringDetail(constant.KEY_PAYMENTTYPE, "1");
                            objSessionManager.setStringDetail(constant.KEY_PAYMENT_TYPE_NAME, paymentTypeBeanList.get(0).getLabel());
                            objSessionManager.setBooleanDetail(constant.KEY_SHOW_PAYMENT_OPTION, false);
                            objSessionManager.setBooleanDetail(constant.KEY_IS_SINGLE_PAYMENT_CARD_MODE, false);
                            LogUtil.e(TAG + "<<Payment 1>>" + objSessionManager.getStringDetail(constant.KEY_PAYMENTTYPE));
                            Intent in = new Intent();
                            in.setAction(constant.KEY_PAYMENTTYPE);
                            in.putExtra(constant.KEY_PAYMENTTYPE, "1");
                            LocalBroadcastManager.getInstance(this).sendBroadcast(in);

                            return;
                        } else if (paymentTypeBeanList.get(0).getPaymentTypeId().equals("2")) {
                            // A single type "2" turns on card-only mode and opens
                            // PaymentTypeActivity.
                            objSessionManager.setBooleanDetail(constant.KEY_SHOW_PAYMENT_OPTION, true);
                            objSessionManager.setBooleanDetail(constant.KEY_IS_SINGLE_PAYMENT_CARD_MODE, true);
                            intent = new Intent(DocumentActivity.this, PaymentTypeActivity.class);
                            intent.putExtra("NumberVerificationActivity", "NumberVerificationActivity");
                        } else {
                            // A single type with any other id changes nothing.
                            return;
                        }
                    } else {
                        // Any other count, including zero, shows the payment option and opens
                        // PaymentTypeActivity in the normal mode.
                        objSessionManager.setBooleanDetail(constant.KEY_SHOW_PAYMENT_OPTION, true);
                        objSessionManager.setBooleanDetail(constant.KEY_IS_SINGLE_PAYMENT_CARD_MODE, false);
                        intent = new Intent(DocumentActivity.this, PaymentTypeActivity.class);
                        intent.putExtra("NumberVerificationActivity", "NumberVerificationActivity");
                    }
                    startActivity(intent);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The screen can be left only when it was opened with KEY_SIGNUP_BEAN; otherwise the press is
     * ignored, and so is the toolbar back icon, which calls this method.
     */
    @Override
    public void onBackPressed() {

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (getIntent().getParcelableExtra(constant.KEY_SIGNUP_BEAN) != null) {
                super.onBackPressed();
            }
        }
    }
}

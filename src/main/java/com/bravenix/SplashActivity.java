/*
 * Plays a splash video, then only lets the user in once location permission is granted and device
 * location is on, and finally routes to a sponsor screen, the app-status screen or login. Control
 * runs from onCreate to checkForPermissions, either at once or after the video delay. From there
 * it goes to requestPermissions or checkForLocationEnable, then to displayLocationSettingsRequest
 * when location is off, and on to startStorage, navigateUser and checkForUpgrade. Each system
 * screen opened on the way reports back through onActivityResult or onRequestPermissionsResult,
 * which re-run the check that launched it. checkForUpgrade keeps a cached payment-type count in
 * the session and rewrites the payment-type rows in the local database when the server's count
 * differs.
 */
package com.bravenix;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.VideoView;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.bravenix.apihandler.ApiHandler;
import com.bravenix.authentication.LoginActivity;
import com.bravenix.bean.UpgradeBean;
import com.bravenix.communicator.RetryListener;
import com.bravenix.database.DBHelper;
import com.bravenix.database.Databasehelper;
import com.bravenix.user.CheckAppStatusActivity;
import com.bravenix.utils.ArrayUtils;
import com.bravenix.utils.BaseActivity;
import com.bravenix.utils.Constant;
import com.bravenix.utils.LocationChangeListener;
import com.bravenix.utils.LogUtil;
import com.bravenix.utils.SessionManager;
import com.bravenix.utils.Utils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SplashActivity extends BaseActivity implements RetryListener, LocationChangeListener {
    /**
     * Request code shared by both permission requests and matched in onRequestPermissionsResult;
     * the array below holds the two location permissions, asked for together.
     */
    private static final int REQUEST_STORAGE = 0;
    private static String[] PERMISSIONS_STORAGE = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
    public Utils objUtils;
    private static final String TAG = "SplashActivity";
    private View mLayout;
    /**
     * Request codes that onActivityResult uses to tell which settings screen returned, so it
     * re-runs the matching check.
     */
    private int LOCATION_REQUEST_CODE = 9;
    private int REQUEST_CHECK_SETTINGS = 99;
    private int PERMISSION_SETTINGS = 88;
    private AlertDialog locationRequestDialog;
    private SessionManager objSessionManager;
    private Constant constant;
    private DBHelper dbHelper;
    /**
     * Writable handle opened once in onCreate and reused by checkForUpgrade's callback to delete
     * and insert payment-type rows.
     */
    private SQLiteDatabase dbPayment;
    /**
     * Both fields are assigned only inside displayLocationSettingsRequest.
     */
    FusedLocationProviderClient fusedLocationProviderClient;
    LocationSettingsRequest.Builder builder;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with the app's locale before any resources are read, so strings
        // and layouts resolve in the chosen language.
        super.attachBaseContext(SpaxiApp.getApp().setLocale(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Title removal and fullscreen are set before setContentView, because window features must
        // be requested before content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        // Initialises the Facebook SDK and logs an app-activation event before any UI work.
        FacebookSdk.sdkInitialize(getApplicationContext());
        AppEventsLogger.activateApp(this);
        setContentView(R.layout.activity_splash);
        dbHelper = new DBHelper(getApplicationContext());
        dbPayment = dbHelper.getWritableDatabase();
        objUtils = new Utils(this);
        objSessionManager = SpaxiApp.getApp().getSessionManager();
        constant = SpaxiApp.getApp().getConstant();
        // Non-cancelable dialog whose only button opens the system location settings; returning
        // from there arrives in onActivityResult with LOCATION_REQUEST_CODE.
        locationRequestDialog = new AlertDialog.Builder(this)
                .setIcon(getResources().getDrawable(R.mipmap.ic_launcher))
                .setTitle(getString(R.string.lbl_alert_name))
                .setMessage(getString(R.string.lbl_location_setting))
                .setPositiveButton(getString(R.string.lbl_setting), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        Intent settingsIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        startActivityForResult(settingsIntent, LOCATION_REQUEST_CODE);
                    }
                })
                .create();
        locationRequestDialog.setCancelable(false);
        // Root view used as the Snackbar anchor when a permission is denied.
        mLayout = findViewById(com.streetcar.rider.R.id.llMain);

        // The video view is looked up by resource name, so a layout without vvSplash gives null
        // and the video step is skipped rather than failing.
        VideoView videoView = (VideoView) findViewById(getResources().getIdentifier("vvSplash", "id", getPackageName()));
        if (videoView != null) {
            videoView.setVideoURI(Uri.parse("android.resource://" + getPackageName() + "/" + getResources().getIdentifier("hyride", "raw", getPackageName())));
            videoView.start();
        }


        // The bundled database is prepared before any permission or navigation step; a failure
        // here ends the app via creatDatabase.
        creatDatabase();

        // With no video the permission check starts at once; otherwise it waits 3950 ms so the
        // video plays before any prompt covers it.
        if (videoView == null) {
            checkForPermissions();
        } else {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    checkForPermissions();
                }
            }, 3950);
        }
    }

    /**
     * Any IOException from createDataBase becomes an unchecked Error, so the app stops instead of
     * continuing without its database.
     */
    private void creatDatabase() {
        Databasehelper myDbHelper = new Databasehelper(this);
        try {
            myDbHelper.createDataBase();
        } catch (IOException e) {
            throw new Error("Unable to create database");
        }
        myDbHelper.close();
    }

    private void checkForPermissions() {
        // Zero is PERMISSION_GRANTED; both permissions must be granted to continue, otherwise the
        // request dialog is shown.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == 0
                && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == 0) {
            checkForLocationEnable();
        } else {
            requestPermissions();
        }
    }

    private void checkForLocationEnable() {
        // With location on, this activity is registered for updates, the location process starts
        // and navigation is scheduled; with it off, the settings check in
        // displayLocationSettingsRequest takes over.
        if (objUtils.isLocationEnable()) {
            setLocationEventListner(this);
            startLocationProcess();
            startStorage();
        } else {
            displayLocationSettingsRequest(this);
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        // The first fix stops updates, so this screen only needs a single location.
        stopLocationUpdates();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each settings screen re-runs the check that led to it, so the flow resumes on return
        // whether or not the user changed anything.
        if (requestCode == LOCATION_REQUEST_CODE) {
            checkForLocationEnable();
        }
        if (requestCode == REQUEST_CHECK_SETTINGS) {
            checkForLocationEnable();
        }
        if (requestCode == PERMISSION_SETTINGS) {
            checkForPermissions();
        }
        // Result code 10 opens the app-status screen for any request code, passing the referral
        // flag along.
        if (resultCode != RESULT_CANCELED) {
            if (resultCode == 10) {
                Intent intent = new Intent(SplashActivity.this, CheckAppStatusActivity.class);
                // The extra is copied only when the launching intent has it, so the next screen
                // can tell an absent flag from false.
                if (getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras().containsKey(Constant.KEY_IS_TO_SHOW_REFERRAL_CREDIT))
                    intent.putExtra(Constant.KEY_IS_TO_SHOW_REFERRAL_CREDIT, getIntent().getBooleanExtra(Constant.KEY_IS_TO_SHOW_REFERRAL_CREDIT, false));
                startActivity(intent);
                overridePendingTransition(R.animator.flip_fade_in, R.animator.flip_fade_out);
            }
        }
    }

    public void onConnected(@Nullable Bundle bundle) {

    }

    public void onConnectionSuspended(int i) {

    }

    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    private void startStorage() {
        // After 5000 ms the sponsor page is chosen when the boolean resource is on and either the
        // organization key differs from the fixed key or it matches and the device country is
        // "IQ". Every other case calls navigateUser. For example, with the flag on, a matching key
        // and country "US", navigateUser runs.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getResources().getBoolean(R.bool.show_sponsor_page)) {
                    if (!getResources().getString(R.string.ORGANIZATION_KEY).equals("64RII2")) {
                        Intent intent = new Intent(SplashActivity.this, SponsorPage.class);
                        // Clear-task flags drop this splash from the back stack, so back from the
                        // sponsor page leaves the app.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                    } else {
                        if (objUtils.getDeviceCountry().equalsIgnoreCase("IQ")) {
                            Intent intent = new Intent(SplashActivity.this, SponsorPage.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                        } else
                            navigateUser();
                    }
                } else
                    navigateUser();
            }
        }, 5000);
    }

    private void navigateUser() {
        // Without a network only the snackbar appears; retry() from RetryListener restarts the
        // whole chain at the permission check.
        if (objUtils.isNetworkAvailable()) {
            // A logged-in user (KEY_LOGIN equal to 1) starts the upgrade check asynchronously and
            // opens the app-status screen; this branch does not finish the splash.
            if (objSessionManager.getIntDetail(constant.KEY_LOGIN) == 1) {
                checkForUpgrade();
                Intent intent = new Intent(SplashActivity.this, CheckAppStatusActivity.class);
                if (getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras().containsKey(Constant.KEY_IS_TO_SHOW_REFERRAL_CREDIT))
                    intent.putExtra(Constant.KEY_IS_TO_SHOW_REFERRAL_CREDIT, getIntent().getBooleanExtra(Constant.KEY_IS_TO_SHOW_REFERRAL_CREDIT, false));
                startActivity(intent);
            } else {
                // Any stored value other than 1 is reset to 0 before login opens.
                objSessionManager.setIntDetail(constant.KEY_LOGIN, 0);
                startActivity(new Intent(SplashActivity.this, LoginActivity.class));
                overridePendingTransition(R.animator.flip_fade_in, R.animator.flip_fade_out);
                finish();
            }
        } else {
            objUtils.showInternetSnackBar();
        }
    }

    /**
     * The request is made when either permission is missing.
     */
    private void requestPermissions() {
        // Re-checks both permissions, so a call made once both are granted does nothing.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, PERMISSIONS_STORAGE, REQUEST_STORAGE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == REQUEST_STORAGE) {
            // isAllZero treats the request as granted only when every result is 0, which is
            // PERMISSION_GRANTED.
            if (ArrayUtils.isAllZero(grantResults)) {
                checkForLocationEnable();
            } else {
                // When neither permission may show a rationale after a denial, the system will no
                // longer prompt, so the dialog sends the user to the app's settings page.
                // Returning from there comes back as PERMISSION_SETTINGS and re-runs
                // checkForPermissions.
                if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION)
                        && !ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_COARSE_LOCATION)) {
                    new AlertDialog.Builder(this)
                            .setIcon(getResources().getDrawable(R.mipmap.ic_launcher))
                            .setTitle(getString(R.string.lbl_app_name))
                            .setMessage(getString(R.string.lbl_grant_permissions) + getString(R.string.lbl_app_name))
                            .setPositiveButton(getString(R.string.lbl_setting), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                            Uri.fromParts("package", getPackageName(), null));
                                    startActivityForResult(intent, PERMISSION_SETTINGS);
                                }
                            })
                            .setCancelable(false)
                            .create().show();
                } else {
                    // Otherwise an indefinite Snackbar asks again with the same request code,
                    // which loops back into this method.
                    Snackbar.make(mLayout, getString(R.string.lbl_storage_access_require), Snackbar.LENGTH_INDEFINITE)
                            .setAction(getText(R.string.lbl_ok), new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    ActivityCompat.requestPermissions(SplashActivity.this, PERMISSIONS_STORAGE, REQUEST_STORAGE);
                                }
                            })
                            .show();
                }
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void retry() {
        checkForPermissions();
    }

    private void checkForUpgrade() {
        // Request fields are the trimmed organization key, the default language and the cached
        // payment-type count, or "-1" when nothing is cached yet.
        Map<String, String> data = new HashMap<>();
        data.put(constant.KEY_USER_ORGANIZATION_KEY, objSessionManager.getStringDetail(constant.KEY_ORGANIZATION).trim());
        final String paymentTypeCount = objSessionManager.getStringDetail(constant.KEY_PAYMENT_TYPE_COUNT);
        data.put(constant.KEY_LANGUAGE, objSessionManager.getStringDetail(constant.KEY_DEFAULT_LANGUAGE));
        if (paymentTypeCount.length() > 0)
            data.put(constant.KEY_PAYMENT_TYPE_COUNT, paymentTypeCount);
        else
            data.put(constant.KEY_PAYMENT_TYPE_COUNT, "-1");
        LogUtil.e(TAG + data.toString());
        ApiHandler.getApiService(this).checkForUpgrade(data).enqueue(new Callback<UpgradeBean>() {
            @Override
            public void onResponse(Call<UpgradeBean> call, final Response<UpgradeBean> objResponse) {
                // Only HTTP 200 reads the body; 401 shows an alert with the HTTP message; any
                // other code is ignored.
                if (objResponse.code() == 200) {
                    if (objResponse != null && objResponse.body() != null) {
                        LogUtil.e(TAG + objResponse.body().toString());
                        if (objResponse.body().getResponseStatus().equals("1")) {
                            // The cached count is compared as a string with the server's count.
                            // Only on a difference is the cache updated and the table rewritten:
                            // all rows are deleted, then the new list is inserted, or the rows are
                            // just deleted when the list is empty. Example: cached "3" and a
                            // server count of 4 with four items stores "4", deletes all rows and
                            // inserts four.
                            if (!paymentTypeCount.equals("" + objResponse.body().getPaymentTypeCount())) {
                                objSessionManager.setStringDetail(constant.KEY_PAYMENT_TYPE_COUNT, "" + objResponse.body().getPaymentTypeCount());
                                if (objResponse.body().getPaymentTypeBeanList() != null && objResponse.body().getPaymentTypeBeanList().size() > 0) {
                                    dbHelper.deleteAllPaymentType(SplashActivity.this, dbPayment);
                                    dbHelper.insertPaymentType(objResponse.body().getPaymentTypeBeanList(), dbPayment);
                                } else {
                                    dbHelper.deleteAllPaymentType(SplashActivity.this, dbPayment);
                                }
                            }
                        } else if (objResponse.body().getResponseStatus().equals("3") || objResponse.body().getResponseStatus().equals("4")) {
                            objUtils.setAlertMessage(objResponse.body().getMessage(), SplashActivity.this, objSessionManager);
                        } else {
                            if (!isFinishing()) {
                                objUtils.showOk(objResponse.body().getMessage());
                            }
                        }
                    }
                } else if (objResponse.code() == 401) {
                    objUtils.setAlertMessage(objResponse.message(), SplashActivity.this, objSessionManager);
                }
            }

            @Override
            public void onFailure(Call<UpgradeBean> call, Throwable t) {
                LogUtil.e(TAG + t.getCause());
                // The same request is sent again each time checkCause accepts the throwable;
                // otherwise the failure is only logged.
                if (objUtils.checkCause(t))
                    checkForUpgrade();
            }
        });
    }

    private void displayLocationSettingsRequest(Context context) {
        // Builds a high-accuracy request with a 60,000 ms interval (1 × 60 × 1000) and a 30,000 ms
        // fastest interval.
        LocationRequest locationRequest = LocationRequest.create()
                .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                .setInterval(1 * 60 * 1000)
                .setFastestInterval(30 * 1000);
        fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(this);
        builder = new LocationSettingsRequest.Builder().addLocationRequest(mLocationRequest);
        SettingsClient settingsClient = LocationServices.getSettingsClient(this);
        final Task<LocationSettingsResponse> task = settingsClient.checkLocationSettings(builder.build());

        // On a settings success, if either permission is granted, the next steps run inside the
        // last-location listener, so navigation waits for that task to succeed.
        task.addOnSuccessListener(new OnSuccessListener<LocationSettingsResponse>() {
            @Override
            public void onSuccess(LocationSettingsResponse locationSettingsResponse) {
                if (ActivityCompat.checkSelfPermission(SplashActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                        || ActivityCompat.checkSelfPermission(SplashActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    fusedLocationProviderClient.getLastLocation().addOnSuccessListener(new OnSuccessListener<Location>() {
                        @Override
                        public void onSuccess(Location location) {
                            setLocationEventListner(SplashActivity.this);
                            startLocationProcess();
                            startStorage();
                        }
                    });
                }
            }
        });

        task.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                // A resolvable failure shows the system's enable-location dialog, whose result
                // returns as REQUEST_CHECK_SETTINGS; other failures leave the screen where it is.
                if (e instanceof ResolvableApiException) {
                    ResolvableApiException resolvableApiException = (ResolvableApiException) e;
                    try {
                        resolvableApiException.startResolutionForResult(SplashActivity.this, REQUEST_CHECK_SETTINGS);
                    } catch (IntentSender.SendIntentException sendEx) {
                        sendEx.printStackTrace();
                    }
                }
            }
        });
    }
}

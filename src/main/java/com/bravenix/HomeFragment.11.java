package com.bravenix;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.location.Geocoder;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.etiennelawlor.discreteslider.library.ui.DiscreteSlider;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.bravenix.asynchandler.CallApiByAsync;
import com.bravenix.bean.ResponseBean;
import com.bravenix.communicator.TripView;
import com.bravenix.custom.CustomMapFragment;
import com.bravenix.custom.MapWrapperLayout;
import com.bravenix.custom.MyTextView;
import com.bravenix.database.FavoriteAddressDBHelper;
import com.bravenix.schedule.ScheduleRide;
import com.bravenix.socket.Client;
import com.bravenix.utils.Constant;
import com.bravenix.utils.SessionManager;
import com.bravenix.utils.Utils;
import io.reactivex.disposables.CompositeDisposable;
import java.util.Calendar;
import java.util.Locale;

public class HomeFragment extends Fragment implements DatePickerDialog.OnDateSetListener,
        TimePickerDialog.OnTimeSetListener, View.OnClickListener, DiscreteSlider.a, LocationListener, TripView {

    private Geocoder geocoder;
    private boolean isFirstTime = true;
    private ResponseBean responseBean = null;
    private View homeView;
    private RelativeLayout llCarList;
    private LinearLayout llRideEstimate, llSeatingCapacity, llEta, llPayloadInformation, llPin, mLayout;
    private FrameLayout frmDropOff, frmTime;
    private ImageView imgFavoriteAddress, imgPin;
    private LinearLayout llFavoriteAddress;
    private EditText etFavoriteAddress;
    private TextView tvFavoriteAddress, tvCancelFavoriteAddress, tvSaveFavoriteAddress;
    private RadioButton rbHome, rbWork, rbOther;
    private TextView tvPayload, tvLbh, tvRideLater;
    private MyTextView tvSetPickupLocation;

    private CardView cvScheduleRide;
    private Utils objUtils;
    private CustomMapFragment mapFragment;
    private View mapView;
    private LatLng center = null;
    private Location location;
    private GoogleMap mMap = null;
    private int LOCATION_REQUEST_CODE = 9;
    private SessionManager objSessionManager;
    private Constant objConstant;
    private Context context;
    private Bundle bundle;
    private DatePickerDialog datePickerDialog;
    private TimePickerDialog timePickerDialog;
    private TripView homeCommunicator;
    private float currentMapZoom;
    private Handler handler;
    private int SLIDING_PANEL_TRANSLATION = 0;
    private int SLIDING_PANEL_WITHOUT_BUTTON_TRANSLATION = 0;
    private Client client;
    private AlertDialog locationRequestDialog;
    private Dialog dialog;
    private FavoriteAddressDBHelper favoriteAddressDBHelper;
    private SQLiteDatabase dbFavoriteAddress;
    private boolean isScheduleRideFeatureEnabled = false;
    private FusedLocationProviderClient fusedLocationProviderClient;
    private CallApiByAsync callApiByAsync;
    private String pickupDate = "", pickupTime = "";
    private CompositeDisposable driverDataObserver;
    private int status = 1;
    private MyTextView tvPickupPlace;



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        homeView = inflater.inflate(R.layout.layout_home, container, false);
        context = getActivity();
        // The host activity must implement TripView or this cast throws.
        homeCommunicator = (TripView) context;
        setHomeToolbar();
        SLIDING_PANEL_TRANSLATION = context.getResources().getInteger(R.integer.sliding_panel_translation);
        SLIDING_PANEL_WITHOUT_BUTTON_TRANSLATION = context.getResources().getInteger(R.integer.sliding_panel_without_button_translation);
        objUtils = new Utils(context);
        objConstant = SpaxiApp.getApp().getConstant();
        objSessionManager = SpaxiApp.getApp().getSessionManager();
        // The stored pickup title is cleared each time the view is built, so an old title is not
        // shown before a new lookup.
        objSessionManager.setStringDetail(objConstant.KEY_PICKUP_LOCATION_TITLE, "");
        geocoder = new Geocoder(context, Locale.getDefault());
        favoriteAddressDBHelper = new FavoriteAddressDBHelper(context);
        dbFavoriteAddress = favoriteAddressDBHelper.getWritableDatabase();
        handler = new Handler();
        bundle = getArguments();

        mLayout = (LinearLayout) homeView.findViewById(com.streetcar.rider.R.id.llMain);
        llCarList = (RelativeLayout) homeView.findViewById(R.id.llCarList);
        llRideEstimate = (LinearLayout) homeView.findViewById(R.id.llRideEstimate);
        llSeatingCapacity = (LinearLayout) homeView.findViewById(R.id.llSeatingCapacity);
        llEta = (LinearLayout) homeView.findViewById(R.id.llEta);
        llPayloadInformation = (LinearLayout) homeView.findViewById(R.id.llPayloadInformation);
        tvPayload = (TextView) homeView.findViewById(R.id.tvPayload);
        tvLbh = (TextView) homeView.findViewById(R.id.tvLbh);
        tvRideLater = (TextView) homeView.findViewById(R.id.tvRideLater);
        tvRideLater.setOnClickListener(this);
        cvScheduleRide = (CardView) homeView.findViewById(R.id.cvScheduleRider);

        //favourite
        imgFavoriteAddress = (ImageView) homeView.findViewById(R.id.imgFavoriteAddress);
        imgPin = (ImageView) homeView.findViewById(R.id.imgPin);
        llFavoriteAddress = (LinearLayout) homeView.findViewById(R.id.llFavoriteAddress);
        etFavoriteAddress = (EditText) homeView.findViewById(R.id.etFavoriteAddress);
        tvFavoriteAddress = (TextView) homeView.findViewById(R.id.tvFavoriteAddress);
        tvCancelFavoriteAddress = (TextView) homeView.findViewById(R.id.tvCancelFavoriteAddress);
        tvCancelFavoriteAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                llFavoriteAddress.setVisibility(View.GONE);
                imgPin.setVisibility(View.VISIBLE);
                llPin.setVisibility(View.VISIBLE);
            }
        });

        tvSaveFavoriteAddress = (TextView) homeView.findViewById(R.id.tvSaveFavoriteAddress);
        tvSaveFavoriteAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the "other" category needs a typed title; home and work save without one.
                if (rbOther.isChecked() && etFavoriteAddress.getText().toString().length() <= 0) {
                    etFavoriteAddress.setError(context.getString(R.string.error_favortie_title));
                } else {
                    saveFavoriteAddress();
                }
            }
        });


        rbHome = (RadioButton) homeView.findViewById(R.id.rbHome);
        rbWork = (RadioButton) homeView.findViewById(R.id.rbWork);
        rbOther = (RadioButton) homeView.findViewById(R.id.rbOther);

        rbOther.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    etFavoriteAddress.setVisibility(View.VISIBLE);
                } else {
                    etFavoriteAddress.setVisibility(View.GONE);
                }
            }
        });

        if (context.getResources().getBoolean(R.bool.is_favourite_enable))
            imgFavoriteAddress.setVisibility(View.VISIBLE);
        else
            imgFavoriteAddress.setVisibility(View.GONE);

        imgFavoriteAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The icon's tag must already hold a Boolean, or this unboxing throws; true means
                // the current place is already a favourite.
                if (!(Boolean) imgFavoriteAddress.getTag()) {
                    tvFavoriteAddress.setText(tvPickupPlace.getText().toString());
                    llFavoriteAddress.setVisibility(View.VISIBLE);
                    imgPin.setVisibility(View.GONE);
                    llPin.setVisibility(View.GONE);
                } else {
                    Toast.makeText(context, context.getString(R.string.error_favortie), Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Scheduling is switched off here no matter what the resources say, so the card never
        // shows from this method.
        isScheduleRideFeatureEnabled = false;
        cvScheduleRide.setVisibility(View.GONE);

        cvScheduleRide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The schedule screen opens only when a car list has been loaded, since the
                // response is passed to it whole.
                if (responseBean != null && responseBean.getCarListBeen().size() > 0) {
                    Intent objintent = new Intent(context, ScheduleRide.class);
                    objintent.putExtra(objConstant.INTENT_DATA, responseBean);
                    startActivity(objintent);
                }
            }
        });

        LocalBroadcastManager.getInstance(context).registerReceiver(connectivityReceiver,
                new IntentFilter(Constant.BROADCAST_CONNECTIVITY));
        locationRequestDialog = new AlertDialog.Builder(context)
                .setIcon(context.getResources().getDrawable(R.mipmap.ic_launcher))
                .setTitle(context.getString(R.string.lbl_alert_name))
                .setMessage(context.getString(R.string.lbl_location_setting))
                .setPositiveButton(context.getString(R.string.lbl_setting), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        startActivityForResult(intent, LOCATION_REQUEST_CODE);
                    }
                }).create();
        // The settings dialog cannot be dismissed by tapping outside or pressing back; the only
        // way out is the settings button.
        locationRequestDialog.setCancelable(false);

        currentMapZoom = objConstant.MAP_ZOOM_LEVEL;

        try {
            // A socket client is started only when the arguments ask for it; a failure to start is
            // logged and the screen still loads.
            if (getArguments() != null) {
                if (getArguments().getBoolean("run_socket")) {
                    client = new Client(context, objUtils.getConnectionData());
                    client.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Without Play Services the host activity is finished, but setup below still runs on this
        // pass.
        if (!isGooglePlayServicesAvailable()) {
            getActivity().finish();
        }

        mapView = homeView.findViewById(R.id.mapByLocation);
        mapView.setVisibility(View.GONE);
        try {
            mapFragment = (CustomMapFragment) getChildFragmentManager().findFragmentById(R.id.mapByLocation);

            mapFragment.getMapAsync(new OnMapReadyCallback() {
                @Override
                public void onMapReady(GoogleMap googleMap) {

                    mMap = googleMap;
                    // Without either location permission the map is left without the my-location
                    // layer and without the load and camera listeners, so no fetch starts from
                    // this callback.
                    if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                        return;
                    }
                    mMap.setMyLocationEnabled(true);
                    mMap.getUiSettings().setMyLocationButtonEnabled(false);
                    mMap.getUiSettings().setZoomControlsEnabled(false);
                    mMap.getUiSettings().setCompassEnabled(true);
                    mMap.getUiSettings().setRotateGesturesEnabled(true);
                    mMap.getUiSettings().setZoomGesturesEnabled(true);

                    center = mMap.getCameraPosition().target;

                    mMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
                        @Override
                        public void onMapLoaded() {
                            // The load callback only fetches when no location fix has arrived yet;
                            // after the first fix, onLocationChanged has already fetched.
                            if (isFirstTime) {
                                callAsync();
                            }

                        }
                    });

                    mMap.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
                        @Override
                        public void onCameraChange(CameraPosition cameraPosition) {
                            // The center is tracked only while status is 1 and after the first
                            // center has been set, so camera moves in other states do not change
                            // the pickup point.
                            if (status == 1 && center != null) {
                                center = mMap.getCameraPosition().target;
                                currentMapZoom = cameraPosition.zoom;
                            }


                        }
                    });
                }
            });

            mapFragment.setOnDragListener(new MapWrapperLayout.DragListener() {
                @Override
                public void onDrag(MotionEvent motionEvent) {
                    // Any touch on the map first replaces the pickup label with a prompt, because
                    // the shown address is stale as soon as the pin moves.
                    tvPickupPlace.setText(context.getString(R.string.lbl_go_to_pin));
                    switch (motionEvent.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            llPin.setVisibility(View.INVISIBLE);

                            try {
                                // An in-flight request is cancelled on touch-down so a reply for
                                // the old pin position cannot overwrite the new one.
                                if (callApiByAsync != null) {
                                    callApiByAsync.cancel(true);
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                        case MotionEvent.ACTION_UP:

                            // Ride booking stays disabled from finger-up until the delayed refresh
                            // has fetched data for the new center.
                            disableGetRide();
                            // Refresh the pickup point once the map has settled after the drag
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    ((Activity) context).runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {

                                            // The pin stays hidden while the favourite-address
                                            // panel is open, so the two never show at once.
                                            if (llFavoriteAddress.getVisibility() != View.VISIBLE) {
                                                llPin.setVisibility(View.VISIBLE);
                                            } else {
                                                llPin.setVisibility(View.GONE);
                                            }

                                            center = mMap.getCameraPosition().target;
                                            frmDropOff.setVisibility(View.VISIBLE);
                                            frmTime.setVisibility(View.VISIBLE);
                                            tvSetPickupLocation.setText(R.string.lbl_set_pickup_location);
                                            callAsync();
                                        }
                                    });
                                }
                            }, 1500L);
                            break;
                    }
                }
            });
        } catch (SecurityException se) {
            se.printStackTrace();
        }
        initControls();
        objUtils.hideGifProgressDialog();

        timePickerDialog = new TimePickerDialog(getActivity(), this, 11, 12, false);

        // The initial date values are placeholders; the picker's date is not set here from the
        // calendar.
        datePickerDialog = new DatePickerDialog(getActivity(), this, 1, 2, 5);
        datePickerDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                // With no time chosen yet the time picker opens at the current hour and minute;
                // otherwise it reopens at the saved time, which inputTimeFormat must turn into
                // "H:mm" so the split yields hour and minute.
                if (pickupTime == null || pickupTime.length() <= 0) {
                    Calendar objcalendar = Calendar.getInstance();
                    timePickerDialog.updateTime(objcalendar.get(Calendar.HOUR_OF_DAY), objcalendar.get(Calendar.MINUTE));
                } else {
                    String[] time = inputTimeFormat(pickupTime).split(":");
                    // Integer.parseInt throws if either part is not numeric, and time[1] fails if
                    // the formatted string has no colon.
                    timePickerDialog.updateTime(Integer.parseInt(time[0]), Integer.parseInt(time[1]));
                }
                // The time dialog opens on any dismissal of the date dialog, so a date is always
                // followed by a time prompt.
                timePickerDialog.show();
            }
        });

        fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(getActivity());

        initLocation();
        return homeView;
    }

    @Override
    public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
        // DatePicker reports months zero-based, so March arrives as 2 and is stored as 3; without
        // this shift every scheduled date would land a month early.
        month += 1;
        // This day-month-year string is built but never used; only pickupDate keeps the chosen
        // date.
        String date = String.valueOf(dayOfMonth) + "-" + month + "-" + year;
        // The stored date is year-month-day with no zero padding, so 5 March 2024 becomes
        // "2024-3-5"; anything parsing pickupDate must accept one-digit parts.
        pickupDate = String.valueOf(year) + "-" + month + "-" + dayOfMonth;

    }


    @Override
    public void onLocationChanged(Location location) {
        try {
            // Only the first fix moves the camera and fetches nearby data; later fixes are ignored
            // so the user's dragged pin position is not overwritten.
            if (isFirstTime) {
                this.location = location;
                center = new LatLng(location.getLatitude(), location.getLongitude());
                Log.e("TAG", "latlong" + center);
                // Zoom 15 is used for the first fix rather than currentMapZoom, so the saved zoom
                // level does not apply on the initial jump.
                mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(location.getLatitude(),
                                location.getLongitude())

                        , 15));
                callAsync();
                // The map view stays hidden until half a second after the camera starts moving, so
                // the user does not see it jump from its default position.
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        mapView.setVisibility(View.VISIBLE);
                    }
                }, 500);
                // The flag is cleared only after the work above succeeds; if an exception is
                // thrown first, the next fix tries again.
                isFirstTime = false;
            }
        } catch (SecurityException se) {
            se.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        try {
            // Disposing here throws if the observer was never created; the catch keeps onPause
            // from failing in that case.
            driverDataObserver.dispose();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onPause();
    }

}

package com.bravenix.requesttrip;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.f;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.bravenix.R;
import com.bravenix.bean.PayuPaymentResponse;
import com.bravenix.bean.PlaceHistoryBean;
import com.bravenix.custom.CustomMapFragment;
import com.bravenix.custom.MyTextView;
import com.bravenix.utils.Constant;
import com.bravenix.utils.SessionManager;
import com.bravenix.utils.Utils;
import java.util.ArrayList;
import java.util.List;

/**
 * Screen where the rider reviews pickup, drop-off, fare and options before requesting a trip. It
 * also implements the location interface f from Play Services.
 */
public class ConfirmationActivity extends AppCompatActivity implements View.OnClickListener, f {

    private Constant objConstant;
    private Utils objUtils;
    private SessionManager objSessionManager;
    private MyTextView tvPickupLocation;
    private MyTextView tvDropOffLocation, tvConfirmAndGetRide;
    private MyTextView tvMinutes;
    private LinearLayout llDropOff;

    private CustomMapFragment mapFragment;
    private GoogleMap googleMap;
    private FusedLocationProviderClient mGoogleApiClient;
    private LatLng center = null;
    private String eastimatedfare = null;
    private TextView tvFareTotal;
    private String pickupLocation = null;
    private int extraChargePercent = 0;

    private LinearLayout llGoodsType;
    private TextView tvGoodsType;
    private TextView tvFareEstimate;
    private EditText edtReceiverName, edtBid;
    private boolean showPayloadDetails = false;

    private int REQUEST_CODE_GOODS_TYPE = 9;
    private int REQUEST_CODE_ALTERNATE_ROUTE = 5;
    private String goodsType = "";
    private String goodsTypeCategoryId = "";

    private ListView lvDestinationAddress;
    private DestinationAdapter destinationAdapter;
    private List<PlaceHistoryBean> destinationList = null;
    private boolean isMultipleDestination = false;

    private boolean isBidEnable = false;
    private double percent, BaseFare, MileFare, MinuteFare;
    private boolean isToCallRideShareBookingApi = false;
    private String driverId = "";
    private LinearLayout llPromoCode;
    private TextView tvPromoCode;

    public void initControls() {
        edtBid = (EditText) findViewById(R.id.edtBid);
        LinearLayout llDeliveryDetail = (LinearLayout) findViewById(R.id.llDeliveryDetail);

        llGoodsType = (LinearLayout) findViewById(R.id.llGoodsType);
        llGoodsType.setOnClickListener(this);
        tvGoodsType = (TextView) findViewById(R.id.tvGoodsType);
        edtReceiverName = (EditText) findViewById(R.id.edtReceiverName);

        // The delivery detail block is shown only when payload details are enabled.
        // showPayloadDetails is read here before getBundleData runs further down, so at this point
        // it still holds its field default.
        if (showPayloadDetails)
            llDeliveryDetail.setVisibility(View.VISIBLE);
        else
            llDeliveryDetail.setVisibility(View.GONE);

        // finish() only schedules the activity to close and does not return. Setup below still
        // runs when Play Services is missing.
        if (isGooglePlayServicesAvailable() == false) {
            finish();
        }
        mGoogleApiClient = LocationServices.getFusedLocationProviderClient(this);
        mapFragment = (CustomMapFragment) getSupportFragmentManager().findFragmentById(R.id.mapByLocation);
        mapFragment.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap map) {
                googleMap = map;

                // Map setup runs only when at least one of the fine or coarse location permissions
                // is granted. Without either, the map stays in its default state and the
                // multiple-destination list is never filled.
                if ((ActivityCompat.checkSelfPermission(ConfirmationActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) && (ActivityCompat.checkSelfPermission(ConfirmationActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)) {
                } else {
                    googleMap.setMyLocationEnabled(false);
                    googleMap.setOnMyLocationChangeListener(new GoogleMap.OnMyLocationChangeListener() {
                        @Override
                        public void onMyLocationChange(Location arg0) {
                        }
                    });

                    googleMap.getUiSettings().setMyLocationButtonEnabled(false);
                    googleMap.getUiSettings().setZoomControlsEnabled(false);
                    googleMap.getUiSettings().setCompassEnabled(true);
                    googleMap.getUiSettings().setRotateGesturesEnabled(false);
                    // All gestures are turned off, so the map is a static preview sized by
                    // setMapBounds rather than something the rider can pan.
                    googleMap.getUiSettings().setAllGesturesEnabled(false);

                    // The destination list is filled only after the map is ready, because
                    // setMapBounds draws on googleMap.
                    if (isMultipleDestination) {
                        destinationList = getIntent().getExtras().getParcelableArrayList(objConstant.INTENT_DATA);
                        setMapBounds();

                        destinationAdapter = new DestinationAdapter();
                        lvDestinationAddress.setAdapter(destinationAdapter);
                    }
                }
            }
        });

        tvConfirmAndGetRide = (MyTextView) findViewById(com.streetcar.rider.R.id.tvConfirmAndGetRide);
        tvConfirmAndGetRide.setOnClickListener(this);

        tvFareTotal = (MyTextView) findViewById(R.id.tvFareTotal);
        tvFareEstimate = (MyTextView) findViewById(R.id.tvFareEstimate);
        tvFareEstimate.setOnClickListener(this);
        pickupLocation = objSessionManager.getStringDetail(objConstant.KEY_PICKUP_LOCATION_ADDRESS);

        String pickupTitle = objSessionManager.getStringDetail(objConstant.KEY_PICKUP_LOCATION_TITLE);
        String pickupLocationText = pickupLocation;
        if (pickupTitle.length() > 0) {
            pickupLocationText = pickupTitle + "\n" + pickupLocation;
        }
        tvPickupLocation = (MyTextView) findViewById(R.id.tvPickupLocation);
        tvPickupLocation.setText(
                getResources().getBoolean(R.bool.is_to_show_full_address) ?
                        pickupLocationText :
                        objUtils.getShortAddress(pickupLocationText, objUtils.getPickupAddressObj(objSessionManager, objConstant)));

        tvDropOffLocation = (MyTextView) findViewById(R.id.tvDropOffLocation);
        if (objSessionManager.getStringDetail(objConstant.KEY_DROP_OFF_LOCATION_ADDRESS) != null
                && objSessionManager.getStringDetail(objConstant.KEY_DROP_OFF_LOCATION_ADDRESS).length() > 0) {
            String dropOffLocation = objSessionManager.getStringDetail(objConstant.KEY_DROP_OFF_LOCATION_ADDRESS);
            String dropOffTitle = objSessionManager.getStringDetail(objConstant.KEY_DROPOFF_LOCATION_TITLE);
            if (dropOffTitle.length() > 0) {
                dropOffLocation = dropOffTitle + "\n" + dropOffLocation;
            }
            tvDropOffLocation.setText(
                    getResources().getBoolean(R.bool.is_to_show_full_address) ?
                            dropOffLocation :
                            objUtils.getShortAddress(dropOffLocation, objUtils.getDropOffAddressObj(objSessionManager, objConstant))

            );
        } else {
            tvDropOffLocation.setHint(getResources().getString(R.string.lbl_no_destination));
        }

        tvMinutes = (MyTextView) findViewById(R.id.tvMinutes);

        // getBundleData runs after the map callback has been registered but before the bid fields
        // are read. This is the order the flags used below depend on.
        getBundleData();

        llDropOff = (LinearLayout) findViewById(R.id.llDropOff);
        llDropOff.setOnClickListener(this);

        if (isBidEnable) {
            if (getIntent().getExtras() != null) {
                if (getIntent().getExtras().containsKey(objConstant.KEY_EASTIMATE_FARE)) {
                    eastimatedfare = getIntent().getExtras().getString(objConstant.KEY_EASTIMATE_FARE);
                }

                if (getIntent().getExtras().containsKey(objConstant.KEY_PERCENT)) {
                    String tempPercent = getIntent().getExtras().getString(objConstant.KEY_PERCENT);
                    if (tempPercent != null) {
                        if (tempPercent.length() != 0) {
                            // An empty or missing percent string leaves percent at its previous
                            // value, 0.0 by default. A non-numeric string throws here, because
                            // this parse has no try around it, unlike BaseFare.
                            percent = Double.parseDouble(tempPercent);
                        }
                    }
                }
                if (getIntent().getExtras().containsKey(objConstant.KEY_BASE_FARE)) {
                    String tempBaseFare = getIntent().getExtras().getString(objConstant.KEY_BASE_FARE);
                    try {
                        // A null or malformed base fare is logged and skipped, so BaseFare keeps
                        // its previous value.
                        BaseFare = Double.parseDouble(tempBaseFare);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (getIntent().getExtras().containsKey(objConstant.KEY_MILE_FARE)) {
                    String tempMileFare = getIntent().getExtras().getString(objConstant.KEY_MILE_FARE);
                    if (tempMileFare != null) {
                        if (tempMileFare.length() != 0) {
                            MileFare = Double.parseDouble(tempMileFare);
                        }
                    }
                }
            }

            setBidView();
        }
        llPromoCode = (LinearLayout) findViewById(R.id.llPromoCode);
        // The promo code row is shown only when the session flag is exactly "1". tvPromoCode is
        // bound only in that branch and stays null otherwise.
        if (objSessionManager.getStringDetail(objConstant.KEY_SHOW_PROMOCODE_ON_CONFIRMATION).equals("1")) {
            llPromoCode.setVisibility(View.VISIBLE);
            tvPromoCode = (TextView) findViewById(R.id.tvPromoCode);
            checkForPromoCode();
        } else {
            llPromoCode.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 10 carries extra destinations. They are appended to any already listed, then
        // the map is cleared and refit to the new set.
        if (resultCode == 10) {
            if (data.getExtras().getBoolean(objConstant.INTENT_IS_MULTIPLE_ADDRESS)) {
                isMultipleDestination = true;
                List<PlaceHistoryBean> list = data.getExtras().getParcelableArrayList(objConstant.INTENT_DATA);

                // On the first extra destination the list and adapter are created here, because
                // the map callback created them only when the screen opened in
                // multiple-destination mode.
                if (destinationList == null) {
                    destinationList = new ArrayList<>();

                    destinationAdapter = new DestinationAdapter();
                    // Setting the adapter to null first drops any adapter attached earlier before
                    // the new one is bound.
                    lvDestinationAddress.setAdapter(null);
                    lvDestinationAddress.setAdapter(destinationAdapter);

                    try {
                        // This can throw SecurityException when location permission is not
                        // granted. It is caught so that adding destinations still proceeds.
                        googleMap.setMyLocationEnabled(false);
                    } catch (SecurityException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                destinationList.addAll(list);
                destinationAdapter.notifyDataSetChanged();
                googleMap.clear();
                setMapBounds();
            }
        }

        if (requestCode == REQUEST_CODE_GOODS_TYPE && data != null) {
            goodsType = data.getStringExtra(objConstant.INTENT_GOOD_TYPE);
            goodsTypeCategoryId = data.getStringExtra(objConstant.INTENT_CATEGORY_ID);

            String categoryName = data.getStringExtra(objConstant.INTENT_CATEGORY);
            String categoryType = categoryName + " | " + goodsType;
            tvGoodsType.setText(categoryType);
        }

        // Returning from the alternate route screen always hides the progress dialog and resets
        // the confirm button. Only a non-null result goes on to book with the chosen driver.
        if (requestCode == REQUEST_CODE_ALTERNATE_ROUTE) {
            objUtils.hideGifProgressDialog();
            inanimateConfirmRide();

            if (data != null) {
                isToCallRideShareBookingApi = true;
                driverId = data.getStringExtra(objConstant.INTENT_EXTRAS);

                pickupLocation = objSessionManager.getStringDetail(objConstant.KEY_PICKUP_LOCATION_ADDRESS);
                // The pickup point is reread from the session, because the alternate route screen
                // may have changed it. Non-numeric stored coordinates make parseDouble throw.
                center = new LatLng(Double.parseDouble(objSessionManager.getStringDetail(objConstant.KEY_PICKUP_LAT)), Double.parseDouble(objSessionManager.getStringDetail(objConstant.KEY_PICKUP_LNG)));
                // This re-triggers the confirm click. isToCallRideShareBookingApi and driverId are
                // set first so that the ride share booking path is taken.
                tvConfirmAndGetRide.performClick();
            }
        }

        // Result code 11 means the drop-off changed. The fare is re-estimated and a local
        // broadcast tells other screens about the new destination.
        if (resultCode == 11) {
            if (objUtils.isPickupAvailable(objSessionManager) && objUtils.isDropOffAvailable(objSessionManager)) {
                String dropOffLocation = objSessionManager.getStringDetail(objConstant.KEY_DROP_OFF_LOCATION_ADDRESS);
                // A non-empty title from the result is prefixed to the address and saved.
                // Otherwise the stored title is cleared, so an old title is not shown with the new
                // address.
                if (data.getStringExtra(objConstant.INTENT_DATA) != null && data.getStringExtra(objConstant.INTENT_DATA).length() > 0) {
                    dropOffLocation = data.getStringExtra(objConstant.INTENT_DATA) + "\n" + dropOffLocation;
                    objSessionManager.setStringDetail(objConstant.KEY_DROPOFF_LOCATION_TITLE, data.getStringExtra(objConstant.INTENT_DATA));
                } else {
                    objSessionManager.setStringDetail(objConstant.KEY_DROPOFF_LOCATION_TITLE, "");
                }
                tvDropOffLocation.setText(
                        getResources().getBoolean(R.bool.is_to_show_full_address) ?
                                dropOffLocation :
                                objUtils.getShortAddress(dropOffLocation, objUtils.getDropOffAddressObj(objSessionManager, objConstant)));

                // Without a network the label still updates, but the fare is not re-estimated.
                if (objUtils.isNetworkAvailable())
                    callGetEastimatedFare();
                Intent intent = new Intent();
                intent.setAction(objConstant.KEY_CHANGE_DESTINATION_CONFIRMATION);
                LocalBroadcastManager.getInstance(getApplication()).sendBroadcast(intent);
            }
        } else if (resultCode == 999) {
            // Result code 999 replaces the destination at pos. A missing index arrives as -1 and
            // is ignored.
            int pos = data.getIntExtra(objConstant.INTENT_DATA, -1);
            if (pos >= 0) {
                if (destinationList == null) {
                    destinationList = new ArrayList<>();

                    destinationAdapter = new DestinationAdapter();
                    lvDestinationAddress.setAdapter(null);
                    lvDestinationAddress.setAdapter(destinationAdapter);

                    try {
                        googleMap.setMyLocationEnabled(false);
                    } catch (SecurityException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // set() requires pos to be below the list size. Right after the list is freshly
                // created above, it is empty, so any pos throws IndexOutOfBoundsException.
                destinationList.set(pos, (PlaceHistoryBean) data.getParcelableExtra(objConstant.INTENT_EXTRAS));
                destinationAdapter.notifyDataSetChanged();
                googleMap.clear();
                setMapBounds();
            }
        }

        // result of the PayU payment screen
        if (requestCode == 100) {
            // The confirmation view is restored whatever the payment outcome, before the response
            // is inspected.
            setConfirmationView();
            if (data != null) {
                Gson gson = new GsonBuilder().create();
                PayuPaymentResponse response = gson.fromJson(data.getStringExtra("payu_response"), PayuPaymentResponse.class);
                // Only the exact status "success" counts as paid. Any other status shows the
                // gateway's error message.
                if (response.getStatus().equals("success")) {

                    Log.d("ConfirmationActivity", "onActivityResult: " + response.toString());
                } else {
                    objUtils.showOk(response.getErrorMessage());
                }
            } else {
                Toast.makeText(ConfirmationActivity.this, getString(R.string.could_not_receive_data), Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        // The current extra charge and per-minute and per-mile fares are returned to the caller
        // with the custom result code 90, so the caller can keep the values used on this screen.
        intent.putExtra(objConstant.INTENT_DATA, extraChargePercent);
        intent.putExtra(objConstant.INTENT_MINUTE_CHARGE, MinuteFare);
        intent.putExtra(objConstant.INTENT_MILE_CHARGE, MileFare);
        setResult(90, intent);
        super.onBackPressed();
    }
}

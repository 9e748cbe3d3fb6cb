package com.bravenix.requesttrip;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.bravenix.R;
import com.bravenix.bean.ConfirmRequestBean;
import com.bravenix.bean.PlaceHistoryBean;
import com.bravenix.bean.Route;
import com.bravenix.custom.MyTextView;
import com.bravenix.paymentgatewayfactory.PaymentGatewayFactory;
import com.bravenix.payment2.PaymentHandler;
import com.bravenix.rideshare.AlternateRoute;
import com.bravenix.utils.Constant;
import com.bravenix.utils.SessionManager;
import com.bravenix.utils.Utils;
import java.util.ArrayList;
import java.util.List;

public class ConfirmationActivity extends AppCompatActivity implements View.OnClickListener, LocationListener {
    private GoogleMap googleMap;
    private Context context;
    private Constant objConstant;
    private SessionManager objSessionManager;
    private Utils objUtils;
    private LatLng center = null;
    private FusedLocationProviderClient mGoogleApiClient;
    private LocationCallback locationCallback;
    private PaymentHandler paymentGateway;

    private MyTextView tvDropOffLocation;
    private ImageView imgRemoveDropOff, imgMultipleDestination;
    private ImageView imgPin;
    private MyTextView tvConfirmAndGetRide;
    private ConfirmRideAnimation confirmRideAnimation;
    private DestinationAdapter destinationAdapter;
    private int REQUEST_CODE_ALTERNATE_ROUTE = 5;

    private List<PlaceHistoryBean> destinationList = null;
    private boolean isMultipleDestination = false;
    private boolean isRental = false;
    private boolean isOutStation = false;

    @Override
    protected void onDestroy() {
        unRegisterReceiver();
        // Location updates are removed here. Leaving them registered would keep the callback
        // holding this destroyed activity.
        mGoogleApiClient.removeLocationUpdates(locationCallback);
        super.onDestroy();
        objUtils.hideGifProgressDialog();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-reads the pickup point from the session on every resume, so a pickup changed on
        // another screen is picked up here. This throws if either stored value is not a number.
        center = new LatLng(Double.parseDouble(objSessionManager.getStringDetail(objConstant.KEY_PICKUP_LAT)), Double.parseDouble(objSessionManager.getStringDetail(objConstant.KEY_PICKUP_LNG)));
        if (googleMap != null) {
            final CameraPosition cameraPosition = new CameraPosition.Builder().target(center).zoom(objConstant.MAP_ZOOM_LEVEL).build();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // In multi-destination mode the camera is left to the bounds fit, and
                    // recentring on the pickup would undo it.
                    if (!isMultipleDestination) {
                        googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
                    }
                }
            });
        }
        if (objSessionManager.getStringDetail(objConstant.KEY_SHOW_PROMOCODE_ON_CONFIRMATION).equals("1")) {
            checkForPromoCode();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void onPause() {
        try {
            // Stops the border blink while the screen is hidden. The next blink cycle only starts
            // when a new ConfirmRideAnimation is started.
            if (confirmRideAnimation != null) {
                confirmRideAnimation.interrupt();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onPause();
    }

    /**
     * Puts a pickup marker from the session coordinates and a marker for each destination on the
     * map. It saves the last destination as the drop-off in the session, then requests a route
     * through all the stops. destinationList must not be null.
     */
    public void setMapBounds() {
        imgPin.setVisibility(View.GONE);
        List<Marker> markerList = new ArrayList<Marker>();
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        final StringBuilder waypoints = new StringBuilder();

        LatLng pickUpLatLng = new LatLng(Double.parseDouble(objSessionManager.getStringDetail(objConstant.KEY_PICKUP_LAT).trim()), Double.parseDouble(objSessionManager.getStringDetail(objConstant.KEY_PICKUP_LNG).trim()));
        Marker pickupMarker = googleMap.addMarker(new MarkerOptions().position(pickUpLatLng).icon(BitmapDescriptorFactory.fromResource(R.drawable.pic)));
        markerList.add(pickupMarker);
        builder.include(pickupMarker.getPosition());

        // Waypoints are joined as "lat,lng|lat,lng". No trailing "|" follows the last entry. With
        // two destinations this gives "12.9,77.5|13.0,77.6". The last destination is both a
        // waypoint and the findRoute end point.
        for (int i = 0; i < destinationList.size(); i++) {
            waypoints.append(destinationList.get(i).getLatitude());
            waypoints.append(",");
            waypoints.append(destinationList.get(i).getLongitude());

            if (i != destinationList.size() - 1) {
                waypoints.append("|");
            }

            LatLng latLng = new LatLng(destinationList.get(i).getLatitude(), destinationList.get(i).getLongitude());
            // Only the final destination uses the drop icon. Intermediate stops use drop_pin_icon.
            Marker marker = googleMap.addMarker(new MarkerOptions().position(latLng).icon(BitmapDescriptorFactory.fromResource(i == destinationList.size() - 1 ? R.drawable.drop : R.drawable.drop_pin_icon)));
            markerList.add(marker);
            builder.include(marker.getPosition());
        }

        final LatLngBounds bounds = builder.build();
        // The bounds camera move is posted 200 ms later rather than run at once. newLatLngBounds
        // needs the map view to have been laid out, and the delay gives it time. 80 is the padding
        // in pixels around the bounds.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                googleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 80));
            }
        }, 200);


        // If destinationList is empty, get(-1) throws and only the "no destination" hint is shown.
        // The drop-off session keys then keep their earlier values.
        try {
            PlaceHistoryBean lastPlaceHistory = destinationList.get(destinationList.size() - 1);
            tvDropOffLocation.setText(lastPlaceHistory.getAddressLine1());
            objSessionManager.setStringDetail(objConstant.KEY_DROP_OFF_LOCATION, lastPlaceHistory.getAddressLine1());
            objSessionManager.setStringDetail(objConstant.KEY_DROP_OFF_LOCATION_ADDRESS, lastPlaceHistory.getAddressLine2());
            objSessionManager.setStringDetail(objConstant.KEY_DROP_OFF_LAT, String.valueOf(lastPlaceHistory.getLatitude()));
            objSessionManager.setStringDetail(objConstant.KEY_DROP_OFF_LNG, String.valueOf(lastPlaceHistory.getLongitude()));
        } catch (Exception e) {
            tvDropOffLocation.setHint(getString(R.string.lbl_no_destination));
            e.printStackTrace();
        }

        // With exactly one destination the multi-destination toggle is hidden. With more than one,
        // the single remove button is hidden, because stops are removed through the adapter rows
        // instead.
        if (destinationList.size() == 1) {
            imgMultipleDestination.setVisibility(View.GONE);
        } else {
            imgMultipleDestination.setVisibility(View.VISIBLE);
            imgRemoveDropOff.setVisibility(View.GONE);
        }

        // Any failure here is only logged, so the screen stays up without a drawn route.
        try {
            findRoute(pickUpLatLng.latitude + "," + pickUpLatLng.longitude, destinationList.get(destinationList.size() - 1).getLatitude() + "," + destinationList.get(destinationList.size() - 1).getLongitude(),
                    pickUpLatLng.latitude, pickUpLatLng.longitude, destinationList.get(destinationList.size() - 1).getLatitude(), destinationList.get(destinationList.size() - 1).getLongitude(), true, false, waypoints.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Subscribe(tags = {@Tag("message_alternate_route")})
    public void showAlternateRoute(ArrayList<Route> routeList) {
        Intent intent = new Intent(this, AlternateRoute.class);
        intent.putExtra(objConstant.INTENT_DATA, routeList);
        // The current location extra that this activity received is passed on unchanged, so
        // AlternateRoute gets the same starting point.
        intent.putExtra(objConstant.INTENT_CURRENT_LOCATION, (Parcelable) getIntent().getExtras().getParcelable(objConstant.INTENT_CURRENT_LOCATION));
        startActivityForResult(intent, REQUEST_CODE_ALTERNATE_ROUTE);
    }

    @Override
    public void onLocationChanged(Location location) {
        // The camera follows the stored pickup, not the reported location, so a GPS fix alone does
        // not move the view.
        center = new LatLng(Double.parseDouble(objSessionManager.getStringDetail(objConstant.KEY_PICKUP_LAT)), Double.parseDouble(objSessionManager.getStringDetail(objConstant.KEY_PICKUP_LNG)));
        if (googleMap != null) {
            final CameraPosition cameraPosition = new CameraPosition.Builder().target(center).zoom(objConstant.MAP_ZOOM_LEVEL).build();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!isMultipleDestination) {
                        googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
                    }
                }
            });
        }
    }

    @Subscribe(tags = {@Tag("message_due_amount_cleared")})
    public void processDueAmountClearance(Boolean isSuccess) {
        // A failed clearance is reported with a toast, but the flow still continues to the next
        // step either way.
        if (!isSuccess) {
            Toast.makeText(context, getString(R.string.msg_payment_failed), Toast.LENGTH_SHORT).show();
        }
        // Rental and outstation trips go straight to the ride request. Other trips return to the
        // confirmation view.
        if (isRental || isOutStation) {
            performConfirmAndGetRide(true, false);
        } else {
            setConfirmationView();
        }

    }

    @Subscribe(tags = {@Tag("message_due")})
    public void processPaymentDue(final ConfirmRequestBean confirmRequestBean) {
        String message = getString(R.string.msg_pending_due) + " " + objSessionManager.getStringDetail(objConstant.KEY_CURRENCY) + confirmRequestBean.getAmount();
        // Response status "31" marks a due that is cleared in cash. The server message is shown
        // and the ride is requested directly. For any other status, the OK button charges the due
        // through the gateway matching the session's payment type.
        final boolean isCashClearance = confirmRequestBean.getResponseStatus().equals("31");
        message = isCashClearance ? confirmRequestBean.getMessage() : message;
        // The dialog cannot be cancelled. The only way out is OK, which always continues either to
        // the ride request or to payment.
        new AlertDialog.Builder(context)
                .setTitle(getString(R.string.lbl_alert_name))
                .setIcon(getResources().getDrawable(R.mipmap.ic_launcher))
                .setMessage(message)
                .setPositiveButton(getString(R.string.lbl_ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (isCashClearance) {
                            performConfirmAndGetRide(false, true);
                        } else {
                            paymentGateway = PaymentGatewayFactory.getInstance().providePaymentGateway(objSessionManager.getStringDetail(objConstant.KEY_PAYMENTTYPE));
                            paymentGateway.processPayment(ConfirmationActivity.this, confirmRequestBean);
                        }

                    }
                })
                .setCancelable(false)
                .create().show();
    }

    private class DestinationAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // Position 0 to size()-2 are listed, so the last entry (the final drop-off, shown in
            // tvDropOffLocation) never gets a row. With one destination the list is empty.
            return destinationList.size() -1;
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
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.row_destination, parent, false);
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            viewHolder.tvDropOffLocation.setText(destinationList.get(position).getAddressLine1());

            viewHolder.imgRemoveDropOff.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The removal index is the position this row had when it was bound.
                    // notifyDataSetChanged rebinds the visible rows, so later rows get listeners
                    // with their shifted positions.
                    destinationList.remove(position);
                    destinationAdapter.notifyDataSetChanged();
                    // Clears every marker before setMapBounds re-adds the pickup and the remaining
                    // destinations. Without this, stale pins for removed stops would stay on the
                    // map.
                    googleMap.clear();
                    setMapBounds();
                }
            });
            return convertView;
        }

    }

    private class ViewHolder {
        private ImageView imgRemoveDropOff;
        private TextView tvDropOffLocation;

        public ViewHolder(View convertView) {
            this.tvDropOffLocation = (TextView) convertView.findViewById(R.id.tvDropOffLocation);
            this.imgRemoveDropOff = (ImageView) convertView.findViewById(R.id.imgRemoveDropOff);
        }
    }

    // Toggles the confirm button border between grey and tint once a second.
    private class ConfirmRideAnimation extends Thread {
        private boolean showGreyBorder = false;
        private boolean isThreadTerminated = false;

        @Override
        public void run() {
            try {
                // The loop ends only when isThreadTerminated is set or when interrupt() lands
                // during sleep. In that case the InterruptedException is caught and logged.
                while (!isThreadTerminated) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The flag is read and flipped on the UI thread only, so the two
                            // borders always alternate.
                            if (showGreyBorder) {
                                tvConfirmAndGetRide.setBackgroundDrawable(getResources().getDrawable(R.drawable.border_grey));
                                showGreyBorder = false;
                            } else {
                                tvConfirmAndGetRide.setBackgroundDrawable(getResources().getDrawable(R.drawable.border_tint));
                                showGreyBorder = true;
                            }


                        }
                    });
                    Thread.sleep(1 * 1000);
                }
                if (isThreadTerminated) {
                    interrupt();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}

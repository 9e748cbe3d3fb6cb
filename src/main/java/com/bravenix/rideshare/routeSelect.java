/*
 * Shows a map for choosing a driving route between a pickup and a drop-off point whose coordinates
 * are read as strings from the session store. After onCreate sets up the toolbar and starts the
 * asynchronous map load, onMapReady centres the camera on the pickup point and asks the directions
 * library for driving routes with alternatives, using this activity as the callback.
 * onDirectionSuccess draws each returned route as a clickable polyline and fills the parallel
 * address, distance and time lists that the adapter counts. Tapping a polyline recolours all lines
 * and updates the shared selected index, which also decides which route gets the extra blue
 * overlay at draw time.
 */
package com.bravenix.rideshare;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.akexorcist.googledirection.DirectionCallback;
import com.akexorcist.googledirection.model.Direction;
import com.akexorcist.googledirection.model.Info;
import com.akexorcist.googledirection.model.Leg;
import com.akexorcist.googledirection.model.Route;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.bravenix.R;
import com.bravenix.SpaxiApp;
import com.bravenix.custom.MyTextView;
import com.bravenix.utils.Constant;
import com.bravenix.utils.SessionManager;
import com.bravenix.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class routeSelect extends AppCompatActivity implements DirectionCallback, GoogleMap.OnPolylineClickListener, OnMapReadyCallback {

    public Utils objUtils;
    List<StartLatLong.LatLong> LatLongList;
    List<com.bravenix.rideshare.StartLatLong> startLatLongList;
    private Direction direction;
    private SupportMapFragment mapFragment;
    private GoogleMap googleMap;
    /**
     * All three entries are the same grey; routes pick a colour with index modulo 3, so any number
     * of routes wraps around this array.
     */
    private String[] colors = {"#C5CBD9", "#C5CBD9", "#C5CBD9"};
    private DirectionListAdapater mDirectionListAdapater;
    private ArrayList<Double> StartLatlongs, EndLatLongs;
    private ArrayList<Integer> FinalDistance;
    private ArrayList<String> RouteAddress;
    private ArrayList<String> RouteTime;
    private ArrayList<String> RouteDistance;
    private ArrayList<Integer> stepDurationList;
    private String rideType;
    /**
     * Every field from here down to id is declared but not read or written by the methods below.
     */
    private Boolean isReturn = false;
    private String pickupAddress, dropoffAddress;
    private String pickupLatitude, pickupLongitude;
    private String dropoffLatitude, dropoffLongitude;
    private Boolean isRecurring;
    private String leavingDate, returningDate, leavingTime, returnignTime;
    private String recurringDays, recurringStartDate, recurringEndDate;
    private String flexiblityTime;

    private double pickupoffsetnorthlatitude;
    private double pickupoffsetnorthlongitude;
    private double pickupoffsetsouthlatitude;
    private double pickupoffsetsouthlongitude;
    private double pickupoffseteastalatitude;
    private double pickupoffseteastalongitude;
    private double pickupoffsetwestlatitude;
    private double pickupoffsetwestlongitude;

    private double dropoffsetnorthlatitude;
    private double dropoffsetnorthlongitude;
    private double dropoffsetsouthlatitude;
    private double dropoffsetsouthlongitude;
    private double dropoffseteastalatitude;
    private double dropoffseteastalongitude;
    private double dropoffsetwestlatitude;
    private double dropoffsetwestlongitude;
    private Constant constant;
    /**
     * The time and distance labels start empty, while routeTime is set only when a directions
     * result or failure arrives.
     */
    private String routeTimefinalDuration = "";
    private String routeTimeDistance = "";
    private String routeTime;
    private String id = "";

    private LatLng pickUpLocation;
    private LatLng dropOffLocation;
    /**
     * Index of the chosen route; it starts at 0, so the first route drawn gets the blue overlay,
     * and onPolylineClick rewrites it.
     */
    private int selected = 0;

    private SessionManager objSessionManager;

    // List of polylines
    private List<Polyline> polylineList = new ArrayList<>();

    /**
     * The base context is replaced by the one returned from the app's setLocale before the
     * activity attaches it, so resources load in the app's chosen locale.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        SpaxiApp app = SpaxiApp.getApp();
        super.attachBaseContext(app.setLocale(newBase));
    }

    /**
     * constant and objSessionManager are assigned before initControls starts the map load, because
     * onMapReady reads both when it later runs.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_route);
        objUtils = new Utils(this);
        constant = SpaxiApp.getApp().getConstant();
        objSessionManager = SpaxiApp.getApp().getSessionManager();
        setToolbar();
        initControls();
    }

    private void setToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(com.streetcar.rider.R.id.tool_bar);
        setSupportActionBar(toolbar);
        MyTextView tvTitle = (MyTextView) findViewById(com.streetcar.rider.R.id.tvTitle);
        tvTitle.setText(getString(R.string.lbl_select_route));
        ImageView imgBack = (ImageView) findViewById(com.streetcar.rider.R.id.imgBack);
        // The toolbar's back image behaves the same as the system back action.
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * The route lists must exist before the directions callback appends to them, and the adapter
     * reads RouteAddress for its count.
     */
    private void initControls() {

        mDirectionListAdapater = new DirectionListAdapater(this);
        mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.mapByLocation);
        // The map arrives later through onMapReady on this activity, so nothing here may touch
        // googleMap yet.
        mapFragment.getMapAsync(this);

        StartLatlongs = new ArrayList<>();
        EndLatLongs = new ArrayList<>();
        FinalDistance = new ArrayList<>();
        stepDurationList = new ArrayList<>();

        RouteAddress = new ArrayList<>();
        RouteTime = new ArrayList<>();
        RouteDistance = new ArrayList<>();

    }


    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Kept in a field so onDirectionSuccess and the polylines it draws can use the same map.
        this.googleMap = googleMap;
        googleMap.setOnPolylineClickListener(this);
        // Coordinates are stored as text; Double.parseDouble throws NumberFormatException on
        // non-numeric text and NullPointerException on null, so both keys must hold valid numbers
        // before this screen opens.
        LatLng latLng = new LatLng(Double.parseDouble(objSessionManager.getStringDetail(constant.KEY_PICKUP_LAT)),
                Double.parseDouble(objSessionManager.getStringDetail(constant.KEY_PICKUP_LNG)));
        googleMap.moveCamera(CameraUpdateFactory.newLatLng(latLng));
        // Animates from the instantly moved position to zoom 15 with a bearing of 270 degrees, so
        // the map is rotated to put west at the top.
        googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder()
                .target(latLng)      // Sets the center of the map to the pickup location
                .zoom(15)                   // Sets the zoom
                .bearing(270)      // Sets the orientation of the camera
                .tilt(0)                   // Sets the tilt of the camera
                .build()));

        // Request driving directions with alternative routes from pickup to drop-off
        com.akexorcist.googledirection.GoogleDirection.withServerKey(getString(R.string.lbl_google_api_key))
                .from(new LatLng(Double.parseDouble(objSessionManager.getStringDetail(constant.KEY_PICKUP_LAT)),
                        Double.parseDouble(objSessionManager.getStringDetail(constant.KEY_PICKUP_LNG))))
                .to(new LatLng(Double.parseDouble(objSessionManager.getStringDetail(constant.KEY_DROP_OFF_LAT)),
                        Double.parseDouble(objSessionManager.getStringDetail(constant.KEY_DROP_OFF_LNG))))
                .transportMode("driving")
                .alternativeRoute(true)
                .execute(this);

        // The same pickup and drop-off strings used for the request are parsed again into these
        // fields.
        pickUpLocation = new LatLng(Double.parseDouble(objSessionManager.getStringDetail(constant.KEY_PICKUP_LAT)),
                Double.parseDouble(objSessionManager.getStringDetail(constant.KEY_PICKUP_LNG)));

        dropOffLocation = new LatLng(Double.parseDouble(objSessionManager.getStringDetail(constant.KEY_DROP_OFF_LAT)),
                Double.parseDouble(objSessionManager.getStringDetail(constant.KEY_DROP_OFF_LNG)));
    }

    @Override
    public void onPolylineClick(Polyline polyline) {
        // Each line gets the blue highlight if it is the clicked one, otherwise its grey from
        // colors; with routes drawn as [route 0, blue copy of route 0, route 1, route 2], tapping
        // list index 2 stores selected = 1, and tapping index 0 or 1 stores 0.
        for (int i = 0; i < polylineList.size(); i++) {
            String color = "#2274EE";
            if (polylineList.get(i).equals(polyline)) {
                // Past the first line, the clicked line's index is stored minus one; the list
                // holds one extra highlighted copy for the first-drawn selected route, so indexes
                // after it are shifted by one.
                selected = i > 0 ? i - 1 : 0;
                Log.e("selected", "" + selected);
            } else {
                color = colors[i % colors.length];
            }
            polylineList.get(i).setColor(Color.parseColor(color));
        }
    }

    @Override
    public void onDirectionSuccess(final Direction direction, String rawBody) {
        // isOK covers a response with an OK status; any other status falls to the no-route branch.
        if (direction.isOK()) {
            // Both the pickup and drop-off markers use the same small pin drawable.
            googleMap.addMarker(new MarkerOptions()
                    .position(new LatLng(Double.parseDouble(objSessionManager.getStringDetail(constant.KEY_PICKUP_LAT)),
                            Double.parseDouble(objSessionManager.getStringDetail(constant.KEY_PICKUP_LNG))))
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.pickup_pin_small_one)));
            googleMap.addMarker(new MarkerOptions()
                    .position(new LatLng(Double.parseDouble(objSessionManager.getStringDetail(constant.KEY_DROP_OFF_LAT)),
                            Double.parseDouble(objSessionManager.getStringDetail(constant.KEY_DROP_OFF_LNG))))
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.pickup_pin_small_one)));
            this.direction = direction;
            // The first route's first leg duration text is kept as the default trip time.
            routeTime = direction.getRouteList().get(0).getLegList().get(0).getDuration().getText();
            startLatLongList = new ArrayList<>();
            // No waypoints are requested, so only leg 0 of each route is read for address,
            // distance, duration and path.
            for (int i = 0; i < direction.getRouteList().size(); i++) {
                Route route = direction.getRouteList().get(i);
                Log.e("routeList", "" + direction.getRouteList().get(i).toString());
                Info distanceInfo = route.getLegList().get(0).getDistance();
                Info durationInfo = route.getLegList().get(0).getDuration();

                com.akexorcist.googledirection.model.Polyline polyline1 = route.getOverviewPolyline();
                List<LatLng> LatLngs = polyline1.getRawPointList();
                String Address = route.getLegList().get(0).getStartAddress();
                String Distance = distanceInfo.getText();
                String totalTime = durationInfo.getText();
                // These three lists are appended in route order, so index i in each describes
                // route i and the adapter's row count equals the number of routes.
                RouteAddress.add(Address);
                RouteDistance.add(Distance);
                RouteTime.add(totalTime);

                direction.getRouteList().get(i).getLegList().get(0).getStepList();
                LatLongList = new ArrayList<>();

                String color = colors[i % colors.length];

                // The line is drawn from the leg's detailed direction points, 10 pixels wide,
                // rather than from the overview polyline read above.
                ArrayList<LatLng> directionPositionList = direction.getRouteList().get(i).getLegList().get(0).getDirectionPoint();
                Polyline poly = googleMap.addPolyline(com.akexorcist.googledirection.util.DirectionConverter.createPolyline(this, directionPositionList, 10, Color.parseColor(color)));
                poly.setClickable(true);
                polylineList.add(poly);
                // For the selected route a second, blue line is drawn over the same path and added
                // right after its grey line, which is the extra entry that onPolylineClick's index
                // shift accounts for.
                if (i == selected) {
                    Log.e("selected", "" + selected);
                    ArrayList<LatLng> directionPositionList1 = direction.getRouteList().get(i).getLegList().get(selected).getDirectionPoint();
                    Polyline poly1 = googleMap.addPolyline(com.akexorcist.googledirection.util.DirectionConverter.createPolyline(this, directionPositionList1, 10, Color.parseColor("#2274EE")));
                    poly1.setClickable(true);
                    polylineList.add(poly1);
                }
            }
        } else {
            // A routeTime of "0" marks that no usable route was returned.
            routeTime = "0";
            objUtils.showOk("No driving route found");
        }
    }

    @Override
    public void onDirectionFailure(Throwable t) {
        // Network or parsing failures land here; routeTime is set to "0" the same way as a
        // response with no route.
        Log.e("onDirectionFailure", "" + t);
        routeTime = "0";
        objUtils.showOk(getString(R.string.lbl_server_cant_be_reached));
    }

    /**
     * Row adapter over the route lists; it reports zero rows until onDirectionSuccess has filled
     * RouteAddress.
     */
    private class DirectionListAdapater extends BaseAdapter {

        Context mContext;
        LayoutInflater layoutInflater;

        public DirectionListAdapater(Context mContext1) {
            mContext = mContext1;
            layoutInflater = LayoutInflater.from(mContext);
        }

        @Override
        public int getCount() {
            return RouteAddress.size();
        }

        @Override
        public Object getItem(int i) {
            // The item is the row position itself, boxed, matching getItemId.
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            ViewHolderItem viewHolder;

            if (view != null) {

                viewHolder = (ViewHolderItem) view.getTag();
            } else {
            }
            if (i == selected) {

            } else {

            }
            return view;
        }

        /**
         * Holder for one row's views: street address, total distance, travel time and the
         * selection arrow image.
         */
        public class ViewHolderItem {
            private TextView textstreetAddress;
            private TextView textTotalDistance;
            private TextView textDistanceTime;
            private ImageView imageSelectArrow;
        }
    }
}

/*
 * Shows driving routes between a pickup point and a drop-off point stored in the session, and lets
 * the rider pick one on a map. When the map is ready, the activity reads both points, centres the
 * camera on the pickup and requests alternative routes with itself as the callback. Each returned
 * route is drawn as a grey polyline, and the route at index selected also gets a blue copy on top.
 * Every polyline drawn goes into polylineList. A click recolours that whole list and updates
 * selected, so the order used while drawing decides which index a click yields.
 */
package com.bravenix.rideshare

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.Toolbar
import android.util.Log
import android.view.View
import android.widget.ImageView
import com.akexorcist.googledirection.DirectionCallback
import com.akexorcist.googledirection.model.Direction
import com.akexorcist.googledirection.model.Leg
import com.akexorcist.googledirection.model.Route
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Polyline
import com.bravenix.R
import com.bravenix.SpaxiApp
import com.bravenix.custom.MyTextView
import com.bravenix.utils.Constant
import com.bravenix.utils.SessionManager
import com.bravenix.utils.Utils

/**
 * Acts as its own click, direction, polyline-click and map-ready listener, so all the callbacks
 * below share the fields of one instance.
 */
class selectRoute : AppCompatActivity(), View.OnClickListener, DirectionCallback, GoogleMap.OnPolylineClickListener, OnMapReadyCallback {

    /**
     * Colours for unselected routes, picked by i % colors.size; all three entries are the same
     * grey, so unselected routes look alike.
     */
    private val colors = arrayOf("#C5CBD9", "#C5CBD9", "#C5CBD9")

    private var dropOffLocation: LatLng? = null
    private var pickUpLocation: LatLng? = null
    private var routeTime: String? = null
    private var mapFragment: SupportMapFragment? = null

    private lateinit var objSessionManager: SessionManager
    private lateinit var StartLatlongs: ArrayList<Double>
    private lateinit var EndLatLongs: ArrayList<Double>
    private lateinit var FinalDistance: ArrayList<Int>
    private lateinit var stepDurationList: ArrayList<Int>
    private lateinit var routeTimeList: ArrayList<String>
    private lateinit var routeAddress: ArrayList<String>
    private lateinit var mapView: View
    private lateinit var mMap: GoogleMap
    private var currentMapZoom: Float = 0.toFloat()
    private lateinit var routeDistance: ArrayList<String>
    private var routeTimeDistance: String? = null
    private var routeTimefinalDuration: String? = null
    private var rideType: String? = null
    /**
     * Index of the route that gets the blue overlay while drawing; it starts at 0, so the first
     * returned route is highlighted until a click changes it.
     */
    private var selected: Int = 0
    private lateinit var constant: Constant

    private var pickupAddress: String? = null
    private var pickupLatitude: String? = null
    private var pickupLongitude: String? = null
    private var dropoffAddress: String? = null
    private var dropoffLatitude: String? = null
    private var dropoffLongitude: String? = null

    private var id: Int? = null
    private lateinit var objUtils: Utils
    private var direction: Direction? = null
    private var center: LatLng? = null

    private var status = 1
    /**
     * Holds polylines in drawing order, overlays included, so once an overlay is added its indices
     * no longer match route indices.
     */
    private var polylineList = ArrayList<Polyline>()

    /**
     * Creates the lists that onDirectionSuccess appends to; they must exist before a direction
     * result arrives, or reading a lateinit list throws UninitializedPropertyAccessException.
     */
    private fun initControl() {
        mapView = findViewById(R.id.mapByLocation)
        val mapFragment =
            supportFragmentManager.findFragmentById(R.id.mapByLocation) as SupportMapFragment
        // The map view is shown after setup.
        mapView.visibility = View.VISIBLE
        mapFragment.getMapAsync(object : OnMapReadyCallback {
            override fun onMapReady(googleMap: GoogleMap?) {
            }
        })

        StartLatlongs = ArrayList()
        EndLatLongs = ArrayList()
        FinalDistance = ArrayList()
        stepDurationList = ArrayList()
        routeAddress = ArrayList()
        routeTimeList = ArrayList()
        routeDistance = ArrayList()
    }

    private fun setToolbar() {
        val tool_bar = findViewById<View>(com.streetcar.rider.R.id.tool_bar) as Toolbar
        setSupportActionBar(tool_bar)
        val tvTitle = findViewById<View>(com.streetcar.rider.R.id.tvTitle) as MyTextView
        tvTitle.text = getString(R.string.lbl_free_rides)
        val imgBack = findViewById<View>(com.streetcar.rider.R.id.imgBack) as ImageView
        imgBack.setOnClickListener(this)
    }

    /**
     * Hands the framework the context returned by the app's setLocale in place of the given one,
     * so resources such as the toolbar title are looked up through it.
     */
    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(SpaxiApp.getApp().setLocale(newBase))
    }

    /**
     * The session manager and constant are set here, before any map work, because onMapReady reads
     * the stored coordinates through them.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_select_route)


        objUtils = Utils(this@selectRoute)
        val app = SpaxiApp.getApp()
        constant = app.constant

        objSessionManager = SessionManager(this)

        setToolbar()
        initControl()
    }

    override fun onClick(v: View?) {
    }

    /**
     * Only acts when the response reports OK; otherwise nothing is drawn and the lists stay
     * unchanged. Each successful call appends, so a second response adds its routes after those
     * already stored.
     */
    override fun onDirectionSuccess(direction: Direction, rawBody: String) {
        if (direction.isOK) {
            this.direction = direction
            for (i in 0..direction.routeList.size - 1) {
                val route = direction.routeList[i] as Route
                Log.e("routeList", "" + (direction.routeList[i] as Route).toString())
                // Reads only the first leg of each route, which fits a request with one origin and
                // one destination.
                val leg = route.legList[0] as Leg
                val distance = leg.distance
                val duration = leg.duration
                val overviewPolyline = route.overviewPolyline
                overviewPolyline.rawPointList
                val leg1 = route.legList[0] as Leg
                val ADDRESS_STRING = leg1.startAddress

                val stringDistance = distance.text
                val stringDuration = duration.text

                routeAddress.add(ADDRESS_STRING)
                routeDistance.add(stringDistance)
                routeTimeList.add(stringDuration)
                // Example: with three routes, i = 0, 1 and 2 use colors[0], colors[1] and
                // colors[2]; a fourth route would wrap back to colors[0].
                val color = colors[i % colors.size]
                val directionPositionList = leg.getDirectionPoint()
                // Turns the leg's points into polyline options of width 10 and adds them to the
                // map; the returned Polyline is the object that later click events are compared
                // against.
                val polyline = mMap.addPolyline(com.akexorcist.googledirection.util.DirectionConverter.createPolyline(this, directionPositionList, 10, Color.parseColor(color)))
                polyline.setClickable(true)
                polylineList.add(polyline)

                // The selected route is drawn once more on top in the highlight colour
                if (i == selected) {
                    Log.e("selected", "" + selected)
                    // The overlay uses the leg at index selected of this route, and it is added
                    // after the grey line so it is drawn above it.
                    val directionPositionList1 = route.legList[selected].getDirectionPoint()
                    val polyline1 = mMap.addPolyline(com.akexorcist.googledirection.util.DirectionConverter.createPolyline(this, directionPositionList1, 10, Color.parseColor("#2274EE")))
                    polyline1.setClickable(true)
                    polylineList.add(polyline1)

                }
            }


        }
    }

    override fun onDirectionFailure(t: Throwable?) {
    }

    /**
     * Stores the map and registers the click listener before requesting routes; onDirectionSuccess
     * draws on mMap, so mMap must be set before a result arrives.
     */
    override fun onMapReady(googleMap: GoogleMap) {
        this.mMap = googleMap
        mMap.setOnPolylineClickListener(this)

        // The stored coordinates are strings, and parseDouble throws NumberFormatException when
        // one is not a number, so the session must hold numeric pickup and drop-off values before
        // this runs.
        val currentLatLng = LatLng(
                java.lang.Double.parseDouble(objSessionManager.getStringDetail(constant.KEY_PICKUP_LAT)),
                java.lang.Double.parseDouble(objSessionManager.getStringDetail(constant.KEY_PICKUP_LNG)))
        mMap.moveCamera(CameraUpdateFactory.newLatLng(currentLatLng))
        mMap.moveCamera(CameraUpdateFactory.newLatLng(currentLatLng))
        // Animates to the pickup at zoom 15 with bearing 270, so the map is rotated and north is
        // not at the top of the screen.
        mMap.animateCamera(CameraUpdateFactory.newCameraPosition(
                CameraPosition.Builder().target(currentLatLng).zoom(15f)
                        .bearing(270f)
                        .tilt(0f).build()))


        // Requests driving directions with alternatives enabled, so the response may hold several
        // routes; the result comes back to onDirectionSuccess or onDirectionFailure of this
        // activity.
        com.akexorcist.googledirection.GoogleDirection.withServerKey(getString(R.string.lbl_google_api_key))
                .from(LatLng(java.lang.Double.parseDouble(objSessionManager.getStringDetail(constant.KEY_PICKUP_LAT)), java.lang.Double.parseDouble(objSessionManager.getStringDetail(constant.KEY_PICKUP_LNG))))
                .to(LatLng(java.lang.Double.parseDouble(objSessionManager.getStringDetail(constant.KEY_DROP_OFF_LAT)), java.lang.Double.parseDouble(objSessionManager.getStringDetail(constant.KEY_DROP_OFF_LNG))))
                .transportMode("driving")
                .alternativeRoute(true)
                .execute(this)

        this.pickUpLocation = LatLng(java.lang.Double.parseDouble(objSessionManager.getStringDetail(constant.KEY_PICKUP_LAT)), java.lang.Double.parseDouble(objSessionManager.getStringDetail(constant.KEY_PICKUP_LNG)))
        this.dropOffLocation = LatLng(java.lang.Double.parseDouble(objSessionManager.getStringDetail(constant.KEY_DROP_OFF_LAT)), java.lang.Double.parseDouble(objSessionManager.getStringDetail(constant.KEY_DROP_OFF_LNG)))
    }

    /**
     * Every entry that is not the clicked polyline is set to its grey, including a blue overlay
     * drawn earlier, so only one line stays blue after a click.
     */
    override fun onPolylineClick(polyline: Polyline?) {
        // Highlight the clicked polyline and reset all others to the default colour
        for (i in 0..polylineList.size - 1) {
            val color: String
            if (polylineList[i].equals(polyline)) {
                // Subtracting one allows for the overlay at index 1 when selected was 0 at drawing
                // time. Example: with three routes the list is route 0 grey, route 0 blue, route 1
                // grey, route 2 grey; clicking index 2 sets selected to 1, and clicking index 0 or
                // 1 sets it to 0.
                selected = if (i > 0) i - 1 else 0
                Log.e("selected", "" + selected)
                color = "#2274EE"
            } else {
                color = colors[i % colors.size]
            }

            polylineList[i].color = Color.parseColor(color)
        }
    }
}

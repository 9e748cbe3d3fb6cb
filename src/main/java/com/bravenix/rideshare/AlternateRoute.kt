/*
 * Shows a list of alternative routes on a map and lets the user confirm one of them or open
 * walking directions to it. onCreate takes the Route list and the current location from the
 * launching intent and marks the first route as chosen. It then fills a RecyclerView, draws the
 * first route once the map has loaded, and wires up the buttons. Through its RouteCommunicator
 * overrides, the chosen route and the map drawing are replaced with another entry. On confirm,
 * both ends of the chosen route are geocoded into SessionManager keys, and the route's driverId is
 * returned to the caller with result code 5.
 */
package com.bravenix.rideshare

import android.content.Context
import android.content.Intent
import android.location.Address
import android.location.Geocoder
import android.location.Location
import android.net.Uri
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.view.View
import android.widget.ImageView

import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.PolylineOptions
import com.bravenix.R
import com.bravenix.SpaxiApp
import com.bravenix.bean.Route
import com.bravenix.custom.CustomMapFragment
import com.bravenix.custom.MyTextView
import com.bravenix.utils.Constant
import com.bravenix.utils.SessionManager
import com.bravenix.utils.Utils

import java.util.Locale

class AlternateRoute : AppCompatActivity(), View.OnClickListener, RouteCommunicator {

    // instance variables
    private lateinit var routes : ArrayList<Route>
    /**
     * The session is read for the stored pickup coordinates and is overwritten with geocoded
     * pickup and drop-off details when the user confirms.
     */
    lateinit var sessionManager: SessionManager
    lateinit var constant: Constant

    private lateinit var utils: Utils
    /**
     * Holds the route the user has currently chosen. setDefaultRoute sets it to the first entry,
     * and deliverResultToParentActivity replaces it.
     */
    private lateinit var route: Route
    /**
     * Assigned only inside onMapReady, so any map call made before that callback throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var googleMap: GoogleMap
    private lateinit var mapFragment: CustomMapFragment
    private lateinit var geoCoder: Geocoder

    /**
     * Order matters here: constant must be set before getRoutes reads its keys, and routes must be
     * loaded before setDefaultRoute, initMap and setupRoute index or pass it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_alternate_route)
        val spaxiApp = SpaxiApp.getApp()
        sessionManager = spaxiApp.getSessionManager()
        constant = spaxiApp.getConstant()
        utils= Utils(this)
        routes = getRoutes()
        setupGeoCoder()
        setDefaultRoute()
        initMap()
        setupRoute()
        setupToolbar()
        setListener()
    }

    /**
     * Wraps the base context through SpaxiApp.setLocale before the activity is created.
     */
    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(SpaxiApp.getApp().setLocale(newBase))
    }

    /**
     * Only stores the route. The map is redrawn separately through setRouteOnMap.
     */
    override fun deliverResultToParentActivity(route: Route) {
        this.route = route
    }

    private fun getRoutes(): ArrayList<Route> {
        val bundle = intent.extras
        // Expects the launching intent to carry a non-empty list under INTENT_DATA, because
        // setDefaultRoute and onMapLoaded read index 0 without checking.
        return bundle.getParcelableArrayList<Route>(constant.INTENT_DATA)
    }

    private fun setupRoute() {

        // bind a layout manager to the RecyclerView
        val rvRoutes = findViewById<RecyclerView>(R.id.rvRoute)
        rvRoutes.layoutManager = LinearLayoutManager(this@AlternateRoute)
        val bundle = intent.extras
        val currentLocation = bundle.getParcelable<Location>(constant.INTENT_CURRENT_LOCATION)

        // create adapter and add it to RecyclerView
        val adapter = RouteAdapter(this@AlternateRoute,routes,this@AlternateRoute,currentLocation as Location)
        // This activity is passed twice, once as the context and once as the RouteCommunicator
        // whose overrides accept the chosen route and redraw the map.
        rvRoutes .setAdapter(adapter)
    }

    private fun setupGeoCoder() {
        geoCoder = Geocoder(this@AlternateRoute, Locale.ENGLISH)
    }

    private fun setDefaultRoute() {
        // Marks the first route as selected in the shared list, so the adapter sees it flagged,
        // and makes it the initial answer for confirm and navigation.
        route = routes[0]
        val defaultRoute = routes[0]
        defaultRoute.isSelected = true
        routes[0] = defaultRoute
    }

    private fun setupToolbar() {
        val toolBar = findViewById<View>(R.id.tool_bar)
        setSupportActionBar(toolBar as Toolbar)
        val tvTitle = findViewById<MyTextView>(R.id.tvTitle)
        tvTitle.text = getString(R.string.lbl_alternate_route)
    }

    private fun initMap() {
        mapFragment = supportFragmentManager.findFragmentById(R.id.map) as CustomMapFragment
        mapFragment.getMapAsync(object : OnMapReadyCallback {
            override fun onMapReady(map: GoogleMap) {
                // Only the three gestures are enabled; the location button, zoom controls and
                // compass are switched off.
                googleMap = map
                googleMap.uiSettings.isMyLocationButtonEnabled = false
                googleMap.uiSettings.isZoomControlsEnabled = false
                googleMap.uiSettings.isCompassEnabled = false
                googleMap.uiSettings.isRotateGesturesEnabled = true
                googleMap.uiSettings.isZoomGesturesEnabled = true
                googleMap.uiSettings.isScrollGesturesEnabled = true

                // Drawing waits for the map to finish loading so that the camera bounds in
                // setBounds are applied to a laid-out map.
                googleMap.setOnMapLoadedCallback(object : GoogleMap.OnMapLoadedCallback{
                    override fun onMapLoaded() {

                        // decode poly line and draw it on map
                        val firstRoute = routes[0]
                        val polyLineEncodedData = firstRoute.route
                        val pickupPoint = LatLng(
                            firstRoute.pickupPoint.getLat(), firstRoute.pickupPoint.getLon())
                        // This second marker uses the pickup coordinates already stored in the
                        // session, not a point from the route.
                        val destinationPoint = LatLng(
                            sessionManager.getStringDetail(constant.KEY_PICKUP_LAT).toDouble(), sessionManager.getStringDetail(constant.KEY_PICKUP_LNG).toDouble())
                        setRouteOnMap(polyLineEncodedData, pickupPoint, destinationPoint)
                    }
                })
            }
        })
    }

    /**
     * Each call clears the map first, so the previous route's polyline and markers never pile up.
     * An empty encoded string decodes to an empty list, and the index reads below then throw.
     */
    override fun setRouteOnMap(encodedPolyLine:String, alternatePickup:LatLng, alternateDrop:LatLng) {

        // remove everything from map
        googleMap.clear()

        // draw route on map
        val polyLine = decodePolyLine(encodedPolyLine)
        drawPolyline(polyLine)

        // set camera on map
        setBounds(polyLine.get(0).latitude,polyLine.get(0).longitude,
            polyLine.get(polyLine.size-1).latitude,polyLine.get(polyLine.size-1).longitude)

        // add pickup marker on map
        googleMap.addMarker(MarkerOptions().position(alternatePickup).icon(BitmapDescriptorFactory.fromResource(R.drawable.new_pick)))
        // add destination marker on map
        googleMap.addMarker(MarkerOptions().position(alternateDrop).icon(BitmapDescriptorFactory.fromResource(R.drawable.old_pick)))
    }

    // Method to decode polyline points
    private fun decodePolyLine(encodedPolyLine: String): ArrayList<LatLng> {
        // Decodes the Google encoded polyline format. Each point is stored as a pair of deltas
        // from the previous point, in units of 1e-5 degree.
        var index: Int
        val len = encodedPolyLine.length
        var lat = 0
        var lng = 0
        val polyLineData = ArrayList<LatLng>()
        index = 0
        while (index < len) {
            // Starting at 1 and subtracting an extra 1 per character makes each chunk's
            // continuation bit cancel out. For two chunks with payloads d0 and d1, the sum is 1 +
            // (0x1f + d0) + ((d1 - 1) shl 5), which equals d0 + (d1 shl 5), so no mask is needed.
            var result = 1
            var shift = 0
            var b: Int
            do {
                // A character below the continuation range gives b < 0x1f and ends the value. For
                // example '?' gives b = -1, so result = 0 and the delta is zero.
                b = encodedPolyLine.get(index++).code - 63 - 1
                result += b shl shift
                shift += 5
            } while (b >= 0x1f)
            // The lowest bit carries the sign: result 3 gives (3 shr 1).inv() = -2, while result 4
            // gives +2.
            lat += if (result and 1 != 0) (result shr 1).inv() else result shr 1
            result = 1
            shift = 0
            do {
                b = encodedPolyLine.get(index++).code - 63 - 1
                result += b shl shift
                shift += 5
            } while (b >= 0x1f)
            lng += if (result and 1 != 0) (result shr 1).inv() else result shr 1
            // The running sums are integers in 1e-5 degree, so a total lat of 4_000_000 becomes
            // 40.0.
            polyLineData.add(LatLng(lat * 1e-5, lng * 1e-5))
        }
        return polyLineData
    }

    /**
     * The line takes its width from the Constant class itself and its colour from tint_color, and
     * it is drawn geodesic so that long segments follow the earth's curve.
     */
    private fun drawPolyline(polyLineData: ArrayList<LatLng>) {

        // build polyline options
        val polyLine = PolylineOptions()
            .width(Constant.POLY_LINE_WIDTH.toFloat())
            .color(resources.getColor(R.color.tint_color))
            .geodesic(true)

        // add point to poly line
        for (point in polyLineData) {
            polyLine.add(point)
        }

        // add polyline to map
        googleMap.addPolyline(polyLine)
    }


    /**
     * Adds a drop marker at each end of the decoded line and frames the camera on those two
     * points.
     */
    private fun setBounds(sourceLat:Double, sourceLong:Double, destinationLat:Double, destinationLong:Double) {
        val markers = ArrayList<Marker?>()
        markers.add(googleMap.addMarker(MarkerOptions().position(LatLng(sourceLat,sourceLong)).icon(BitmapDescriptorFactory.fromResource(R.drawable.drop))))
        markers.add(googleMap.addMarker(MarkerOptions().position(LatLng(destinationLat,destinationLong)).icon(BitmapDescriptorFactory.fromResource(R.drawable.drop))))
        // bounds the camera view
        val builder = LatLngBounds.Builder()
        for (marker in markers) {
            builder.include(marker!!.position)
        }
        val bounds = builder.build()
        // First centres the camera at the fixed zoom level; the bounds move below then replaces
        // this with a fit that keeps 80 px of padding.
        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(bounds.getCenter(), constant.MAP_ZOOM_LEVEL.toFloat()))
        if (markers.size >= 2) googleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 80))
    }

    private fun setListener() {
        findViewById<ImageView>(R.id.imgBack).setOnClickListener(this)
        findViewById<MyTextView>(R.id.tvConfirmAndGetRide).setOnClickListener(this)
        findViewById<ImageView>(R.id.imgNavigation).setOnClickListener(this)
    }

    /**
     * Handles the back, confirm and navigation views registered in setListener. Any other view id
     * is ignored.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.imgBack -> onBackPressed()
            R.id.tvConfirmAndGetRide -> {

                // disable the button
                findViewById<MyTextView>(R.id.tvConfirmAndGetRide).setEnabled(false)
                findViewById<MyTextView>(R.id.tvConfirmAndGetRide).setClickable(false)

                // show dialog progress
                utils!!.showGifProgressDialog(this@AlternateRoute, null, getString(R.string.lbl_loading))

                // The route field is set in setDefaultRoute during onCreate, so this branch runs
                // whenever the list was loaded.
                if (this::route.isInitialized) {
                    val data = Intent()
                    val route = route
                    // Pickup is geocoded and saved before drop-off. If pickup succeeds and
                    // drop-off fails, the pickup session keys have already been overwritten.
                    val isPickupSaved = getAddress(LatLng(route.pickupPoint.getLat(), route.pickupPoint.getLon()), true)
                    val isDropOffSaved = getAddress(LatLng(route.destPoint.getLat(), route.destPoint.getLon()), false)
                    // On failure the button is re-enabled, so the user can try again after the
                    // message.
                    if (!isPickupSaved || !isDropOffSaved) {
                        utils!!.hideGifProgressDialog()
                        utils!!.showOk(getString(R.string.lbl_try_again))
                        findViewById<MyTextView>(R.id.tvConfirmAndGetRide).setEnabled(true)
                        findViewById<MyTextView>(R.id.tvConfirmAndGetRide).setClickable(true)
                        return
                    }
                    // The caller receives only the driver id, under INTENT_EXTRAS, together with
                    // result code 5.
                    data.putExtra(constant.INTENT_EXTRAS, route.driverId)

                    utils!!.hideGifProgressDialog()
                    setResult(5, data)
                    finish()
                } else {
                    utils!!.hideGifProgressDialog()
                    onBackPressed()
                }
            }
            R.id.imgNavigation -> {
                // Builds a walking-directions URL from the stored pickup coordinates to the chosen
                // route's latLng. Locale.ENGLISH keeps the decimal point as '.' inside the query.
                val route = route
                val url = String.format(Locale.ENGLISH,
                    "https://www.google.com/maps/dir/?api=1&origin=%f,%f&destination=%f,%f&travelmode=walking",
                    sessionManager.getStringDetail(constant.KEY_PICKUP_LAT).toDouble(), sessionManager.getStringDetail(constant.KEY_PICKUP_LNG).toDouble(), route.latLng.getLat(), route.latLng.getLon())
                val uri = Uri.parse(url)
                val intent = Intent(Intent.ACTION_VIEW, uri)
                intent.setFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT)
                intent.setFlags(Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP)
                intent.data = Uri.parse(url)
                startActivity(intent)
            }
        }
    }

    /**
     * This runs a synchronous geocoder lookup for one result. When the list is empty or the lookup
     * throws, nothing is written, the session keeps its old values and false is returned.
     */
    fun getAddress(latLng: LatLng , isPickupSelected: Boolean ): Boolean {

        try {
            val listAddresses = geoCoder!!.getFromLocation(latLng.latitude, latLng.longitude, 1)
            if (null!= listAddresses&& listAddresses.size>0){
                // Joins up to three address lines. With lines A and B and no third line the result
                // is "A, B", and with three lines it is "A, B,C".
                var locAddress = if (listAddresses.get(0).getAddressLine(1) == null) {
                    listAddresses.get(0).getAddressLine(0)
                } else if (listAddresses.get(0).getAddressLine(2) == null) {
                    listAddresses.get(0).getAddressLine(0) + ", " + listAddresses.get(0).getAddressLine(1)
                } else {
                    listAddresses.get(0).getAddressLine(0) + ", " + listAddresses.get(0).getAddressLine(1) + "," + listAddresses.get(0).getAddressLine(2)
                }

                // The flag picks which group of session keys is written. If a write throws
                // partway, the catch below returns false and keeps the keys already written.
                if (isPickupSelected){
                    managePickupSession(listAddresses.get(0),latLng,locAddress)
                }else{
                    manageDropOffSession(listAddresses.get(0),latLng,locAddress)
                }
                return true


            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }

    /**
     * Besides the pickup keys, this also sets the shared city, country id and country keys, which
     * the drop-off path leaves alone.
     */
    private fun managePickupSession(address: Address, latlang : LatLng , fullAddress: String){
        sessionManager.setStringDetail(constant.KEY_CITY,address.subAdminArea)
        // Trimming with it <= ' ' strips spaces and control characters from both ends. If Address
        // returns a null countryCode or countryName, the call throws and getAddress reports false.
        sessionManager.setStringDetail(constant.KEY_COUNTRY_ID,address.countryCode.trim { it <= ' ' })
        sessionManager.setStringDetail(constant.KEY_COUNTRY,address.countryName.trim { it <= ' ' })
        sessionManager.setStringDetail(constant.KEY_PICKUP_CITY,address.locality)
        sessionManager.setStringDetail(constant.KEY_PICKUP_LOCATION_ADDRESS,fullAddress)
        sessionManager.setStringDetail(constant.KEY_PICKUP_LAT,latlang.latitude.toString())
        sessionManager.setStringDetail(constant.KEY_PICKUP_LNG,latlang.longitude.toString())
        // Clears the stored place id, because this point came from the geocoder rather than from a
        // place lookup.
        sessionManager.setStringDetail(constant.KEY_PICKUP_PLACE_ID,"")
        sessionManager.setStringDetail(constant.KEY_PICKUP_STATE,address.adminArea)
        sessionManager.setStringDetail(constant.KEY_PICKUP_COUNTRY,address.countryName)
        sessionManager.setStringDetail(constant.KEY_PICKUP_POSTAL_CODE,address.postalCode)
    }

    /**
     * Writes only drop-off keys. Null Address fields such as locality or postalCode are passed to
     * setStringDetail unchanged.
     */
    private fun manageDropOffSession(address: Address, latlang: LatLng, fullAddress: String){
        sessionManager.setStringDetail(constant.KEY_DROP_OFF_CITY,address.locality)
        sessionManager.setStringDetail(constant.KEY_DROP_OFF_LOCATION_ADDRESS,fullAddress)
        sessionManager.setStringDetail(constant.KEY_DROP_OFF_LAT,latlang.latitude.toString())
        sessionManager.setStringDetail(constant.KEY_DROP_OFF_LNG,latlang.longitude.toString())
        sessionManager.setStringDetail(constant.KEY_DROP_OFF_PLACE_ID,"")
        sessionManager.setStringDetail(constant.KEY_DROP_OFF_STATE,address.adminArea);
        sessionManager.setStringDetail(constant.KEY_DROP_OFF_COUNTRY,address.countryName);
        sessionManager.setStringDetail(constant.KEY_DROP_OFF_POSTAL_CODE,address.postalCode);
    }
}

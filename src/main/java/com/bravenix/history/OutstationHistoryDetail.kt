/*
 * Shows one scheduled outstation trip passed in through the launching Intent, draws its pickup and
 * drop points on a fixed map preview, and lets the rider delete the trip. onCreate sets up the
 * helpers, then calls getIntentData, setToolbar, initViews and fillData in that order; every step
 * after getIntentData reads the trip bean it fills. Deleting goes through deleteScheduledRide,
 * which posts a form map with Retrofit. On success it sends a local BROADCAST_UPCOMING broadcast
 * and closes the screen once the rider taps OK.
 */
package com.bravenix.history

import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Handler
import android.support.v4.content.LocalBroadcastManager
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.Toolbar
import android.view.View
import android.widget.ImageView

import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.bravenix.R
import com.bravenix.SpaxiApp
import com.bravenix.apihandler.ApiHandler
import com.bravenix.bean.ResponseBean
import com.bravenix.bean.TripHistoryBean
import com.bravenix.custom.MyTextView
import com.bravenix.utils.Constant
import com.bravenix.utils.LogUtil
import com.bravenix.utils.SessionManager
import com.bravenix.utils.Utils

import java.util.ArrayList
import java.util.HashMap

import retrofit2.Response
import retrofit2.Call
import retrofit2.Callback

/**
 * State is kept in lateinit fields set in onCreate; context is the activity itself, and the
 * constant and session helpers come from the app object.
 */
class OutstationHistoryDetail : AppCompatActivity() {
    lateinit var context: Context
    lateinit var objConstant: Constant
    lateinit var objSessionManager: SessionManager
    lateinit var objUtils: Utils
    private var TAG = OutstationHistoryDetail::class.simpleName
    /**
     * Trip to show and delete; getIntentData assigns it only when the launching screen is
     * UpcomingTripFragment.
     */
    private lateinit var tripHistoryArrayBean: TripHistoryBean.TripHistoryArrayBean
    private lateinit var responseBean: ResponseBean

    /**
     * Wraps the base context with the app's locale, so strings read from resources follow the
     * chosen language.
     */
    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(SpaxiApp.getApp().setLocale(newBase))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_outstation_detail)
        context = this
        objConstant = SpaxiApp.getApp().constant
        objSessionManager = SpaxiApp.getApp().sessionManager
        objUtils = Utils(context)
        // Must come before the later calls, because each of them reads tripHistoryArrayBean; it
        // also makes the delete image visible.
        getIntentData()
        setToolbar()
        initViews()
        fillData()
    }

    private fun setToolbar() {
        setSupportActionBar(findViewById<View>(com.streetcar.rider.R.id.tool_bar) as Toolbar)
        (findViewById<View>(com.streetcar.rider.R.id.tvTitle) as MyTextView).text = resources.getString(R.string.lbl_schedule_ride)
        (findViewById<View>(com.streetcar.rider.R.id.imgBack) as ImageView).setOnClickListener { onBackPressed() }
        findViewById<ImageView>(R.id.imgOption).setImageDrawable(resources.getDrawable(R.drawable.bin))
        // Deleting asks first, and the dialog cannot be cancelled, so the rider must choose; only
        // Yes calls deleteScheduledRide with the loader shown.
        findViewById<ImageView>(R.id.imgOption).setOnClickListener { objUtils.alerDialog.setMessage(getString(R.string.message_delete_trip)).setPositiveButton(getString(R.string.lbl_yes)) { dialog, which -> deleteScheduledRide(true) }.setNegativeButton(getString(R.string.lbl_no)) { dialog, which -> dialog.dismiss() }.setCancelable(false).create().show() }
    }

    private fun initViews() {
        var mapFragment: SupportMapFragment = supportFragmentManager.findFragmentById(R.id.tripMap) as SupportMapFragment
        mapFragment.getMapAsync(object : OnMapReadyCallback {
            override fun onMapReady(googleMap: GoogleMap?) {
                // Gestures and the map toolbar are both turned off, so the map is a static preview
                // of the route.
                googleMap!!.uiSettings.setAllGesturesEnabled(false)

                var mapUiSetting=googleMap.uiSettings
                mapUiSetting.isMapToolbarEnabled=false
                setMapBounds(googleMap)
            }

        })
    }

    private fun setMapBounds(googleMap: GoogleMap) {
        var markerList = ArrayList<Marker>()
        var builder = LatLngBounds.Builder()
        var pickMarker = googleMap.addMarker(MarkerOptions().position(LatLng(tripHistoryArrayBean.picLat.toDouble(), tripHistoryArrayBean.picLong.toDouble())).icon(BitmapDescriptorFactory.fromResource(R.drawable.pin_icon)))
        markerList.add(pickMarker)
        builder.include(pickMarker.position)
        var dropMarker = googleMap.addMarker(MarkerOptions().position(LatLng(tripHistoryArrayBean.destLat.toDouble(), tripHistoryArrayBean.destLong.toDouble())).icon(BitmapDescriptorFactory.fromResource(R.drawable.drop_pin_icon)))
        markerList.add(dropMarker)
        builder.include(dropMarker.position)
        // The bounds cover exactly the two markers; if pickup and drop are the same point, the box
        // has zero size.
        var bounds = builder.build()
        // The 200 ms delay gives the map view time to be laid out, which newLatLngBounds with a
        // pixel padding needs; 80 px of padding keeps both pins away from the edges.
        Handler().postDelayed({ googleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 80)) }, 200)
    }

    /**
     * isLoader is true for the rider's own request and false for the retry from onFailure, so the
     * already open progress dialog is not opened a second time.
     */
    fun deleteScheduledRide(isLoader:Boolean) {
        if (isLoader) {
            objUtils.showUnCancellableGifProgressDialog(context, null, getString(R.string.lbl_loading))
        }
        var hashMap = HashMap<String, String>()
        // The organization key from the session is trimmed of leading and trailing characters up
        // to and including space.
        hashMap.put(objConstant.KEY_USER_ORGANIZATION_KEY, objSessionManager.getStringDetail(objConstant.KEY_ORGANIZATION).trim { it <= ' ' })
        hashMap.put(objConstant.KEY_SCHEDULE_REQUEST_ID, tripHistoryArrayBean.scheduleRequestId)
        LogUtil.e(TAG + hashMap.toString())
        ApiHandler.getApiService(context).deleteScheduledRide(hashMap).enqueue(object : Callback<ResponseBean> {
            override fun onFailure(call: Call<ResponseBean>, t: Throwable) {
                LogUtil.e(TAG + t.cause)
                // On a failure that checkCause accepts, the request is sent again without a
                // loader; on other failures checkCause closes the progress dialog and says so.
                if (objUtils.checkCause(t)) {
                    deleteScheduledRide(false)
                }
            }

            override fun onResponse(call: Call<ResponseBean>, response: Response<ResponseBean>?) {
                // The progress dialog closes on any response, before the status is checked.
                objUtils.hideGifProgressDialog()
                if (response!!.code() == 200) {
                    // A 200 with an empty body returns silently and shows no message.
                    if (response.body() == null) {
                        return
                    }
                    LogUtil.e(TAG + response.body().toString())
                    // On status "1", listeners registered for BROADCAST_UPCOMING are told, then
                    // the server message is shown and OK finishes this screen.
                    if (response.body().responseStatus == "1") {
                        var broadIntent = Intent()
                        broadIntent.action = Constant.BROADCAST_UPCOMING
                        LocalBroadcastManager.getInstance(context).sendBroadcast(broadIntent)
                        objUtils.alerDialog.setMessage(response.body().message).setPositiveButton(getString(R.string.lbl_ok)) { dialog, which -> finish() }.setCancelable(false).create().show()
                    } else if (response.body().responseStatus == "3" || response.body().responseStatus == "4") {
                        objSessionManager.setIntDetail(objConstant.KEY_LOGIN, 0)
                        objUtils.setAlertMessage(response.body().message, context, objSessionManager)
                    } else {
                        // Any other status shows its message only while the activity is not
                        // finishing, so no dialog opens on a closing window.
                        if (!isFinishing) {
                            objUtils.showOk(response.body().message)
                        }
                    }
                } else if (response.code() == 401) {
                    objUtils.setAlertMessage(response.message(), context, objSessionManager)
                }
            }
        })
    }


    private fun fillData() {

        var carImage: Drawable
        // A null or empty carIcon falls back to the car_1 drawable; otherwise getCarIcon resolves
        // the icon from its value.
        if (tripHistoryArrayBean.carIcon != null) {
            if (tripHistoryArrayBean.carIcon.length != 0) {
                carImage = objUtils.getCarIcon(tripHistoryArrayBean.carIcon)
            } else {
                carImage = resources.getDrawable(R.drawable.car_1)
            }
        } else {
            carImage = resources.getDrawable(R.drawable.car_1)
        }
        findViewById<ImageView>(R.id.ivCar).setImageDrawable(carImage)
        findViewById<MyTextView>(R.id.tvCarType).setText(tripHistoryArrayBean.carType)
        // tripWay "1" gives the one-way label and "2" the round-trip label; any other value leaves
        // the label empty.
        var tripType = if (tripHistoryArrayBean.tripWay == "1") {
            getString(R.string.msg_one_way)
        } else if (tripHistoryArrayBean.tripWay == "2") {
            getString(R.string.msg_round_trip)
        } else {
            ""
        }
        findViewById<MyTextView>(R.id.tvTripType).setText(tripType)
        findViewById<MyTextView>(R.id.tvTripTime).setText(objUtils.convertGmtToLocalTimeZone(tripHistoryArrayBean.tripStartDateGmt))
        findViewById<MyTextView>(R.id.tvPickup).setText(tripHistoryArrayBean.pickupAddress)
        findViewById<MyTextView>(R.id.tvDropOff).setText(tripHistoryArrayBean.destinationAddress)
        findViewById<MyTextView>(R.id.tvEstimate).setText(tripHistoryArrayBean.estimatedFare)
        // notifyTime is negated before the call, so a notifyTime of 30 passes an offset of -30
        // minutes from the GMT start time.
        findViewById<MyTextView>(R.id.tvDetailShare).setText(getString(R.string.msg_detail_share) + " " + objUtils.getTimeAfterMinutes(tripHistoryArrayBean.tripStartDateGmt, -tripHistoryArrayBean.notifyTime).time)
    }

    /**
     * Each nested check skips reading when the intent, its extras or the INTENT_ACTIVITY value is
     * missing.
     */
    private fun getIntentData() {
        if (intent != null) {
            if (intent.extras != null) {
                if (intent.getStringExtra(objConstant.INTENT_ACTIVITY) != null) {
                    // Only a launch from UpcomingTripFragment reads the trip and response beans
                    // and shows the delete option.
                    if (intent.getStringExtra(objConstant.INTENT_ACTIVITY).equals(UpcomingTripFragment::class.java.simpleName)) {
                        tripHistoryArrayBean = intent.getParcelableExtra(objConstant.INTENT_DATA)
                        responseBean = intent.getParcelableExtra(objConstant.INTENT_EXTRAS)
                        findViewById<ImageView>(R.id.imgOption).visibility = View.VISIBLE
                    }
                } else {
                    // Without INTENT_ACTIVITY, only responseBean is read, from INTENT_DATA, and
                    // the trip bean stays unassigned.
                    responseBean = intent.getParcelableExtra(objConstant.INTENT_DATA)
                }
            }
        }
    }
}

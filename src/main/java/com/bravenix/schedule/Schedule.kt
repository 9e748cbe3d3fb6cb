/*
 * Shows the rider's upcoming scheduled trips in a list loaded from the trip history API, and opens
 * a scheduling or detail screen when a row is tapped. onCreate reads optional launch extras,
 * registers with RxBus, and then calls getTrips, whose async callback replaces tripArrayList and
 * builds the adapter over it. The adapter, the tap handler and the bus handlers all work on that
 * same list. A delete event removes an entry in place and notifies the adapter, while an update
 * event fetches the list again. The activity registers with the bus in onCreate and unregisters in
 * onDestroy.
 */
package com.bravenix.schedule

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.Toolbar
import android.view.View
import android.widget.AdapterView
import android.widget.ListView
import android.widget.TextView
import com.hwangjr.rxbus.annotation.Subscribe
import com.hwangjr.rxbus.annotation.Tag
import com.bravenix.R
import com.bravenix.SpaxiApp
import com.bravenix.adapter.UpcomingTripAdapter
import com.bravenix.apihandler.ApiHandler
import com.bravenix.bean.DriverDetail
import com.bravenix.bean.ResponseBean
import com.bravenix.bean.Restriction
import com.bravenix.bean.TripHistoryBean
import com.bravenix.communicator.RxBus
import com.bravenix.history.OutstationHistoryDetail
import com.bravenix.history.UpcomingTripFragment
import com.bravenix.utils.Constant
import com.bravenix.utils.SessionManager
import com.bravenix.utils.Utils
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class Schedule : AppCompatActivity(), View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Rows shown in the list. The adapter is built over this same list, so row positions in
     * onItemClick and the in-place removals in scheduleTripDeleted both refer to what is on
     * screen. The list stays empty until the first successful response.
     */
    private var tripArrayList: ArrayList<TripHistoryBean.TripHistoryArrayBean>? = ArrayList()
    /**
     * Bean read from INTENT_DATA. It is forwarded unchanged to every screen this activity opens,
     * and stays null when the extra was absent.
     */
    private var responseBean: ResponseBean? = null
    private var upcomingTripAdapter: UpcomingTripAdapter? = null

    private var objUtils: Utils? = null
    /**
     * Set from INTENT_IS_FROM_PUSH. It changes how taps on rows without a service type are routed.
     */
    private var isFromPush: Boolean = false

    private var objConstant: Constant? = null
    private var objSessionManager: SessionManager? = null

    private var restriction: Restriction? = null
    /**
     * Time format from the last non-empty response, handed to the adapter.
     */
    private var timeFormat: String = ""
    /**
     * These views are looked up lazily on first access, which has to come after setContentView in
     * onCreate.
     */
    private val lvHistory by lazy { findViewById<ListView>(R.id.lvHistory) }
    private val tvEmpty by lazy { findViewById<View>(R.id.tvEmpty) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_schedule)
        objConstant = SpaxiApp.getApp().constant
        objSessionManager = SpaxiApp.getApp().sessionManager
        objUtils = Utils(this)
        // Registered here and unregistered in onDestroy, so the bus handlers below can fire at any
        // point between those two calls.
        registerRxReceiver()
        setToolbar()
        lvHistory.setOnItemClickListener(this)
        lvHistory.itemsCanFocus = false
        findViewById<View>(R.id.fabCreateSchedule).setOnClickListener(this)
        // Each extra is read only when its key is present. Missing extras leave the defaults:
        // false, null and null.
        if (intent != null) {
            if (intent.extras != null) {
                if (intent.extras!!.containsKey(Constant.INTENT_IS_FROM_PUSH)) {
                    isFromPush = intent.getBooleanExtra(Constant.INTENT_IS_FROM_PUSH, false)
                }
                if (intent.extras!!.containsKey(objConstant!!.INTENT_DATA)) {
                    responseBean = intent.getParcelableExtra(objConstant!!.INTENT_DATA)
                }
                if (intent.extras!!.containsKey(objConstant?.KEY_RESTRICTION)) {
                    // If the key is present but its value is null, restriction stays null rather
                    // than failing the cast.
                    if (null != intent.getSerializableExtra(objConstant?.KEY_RESTRICTION)) {
                        restriction = intent.getSerializableExtra(objConstant?.KEY_RESTRICTION) as Restriction
                    }
                }
            }
        }
        // The first load shows the progress dialog. Reloads triggered from the bus pass false.
        getTrips(true)
    }

    override fun attachBaseContext(newBase: Context) {
        // Wraps the base context with the app's locale so that resources resolve in the selected
        // language.
        super.attachBaseContext(SpaxiApp.getApp().setLocale(newBase))
    }


    private fun registerRxReceiver() {
        RxBus.get().register(this)
    }

    override fun onDestroy() {
        unregisterRxReceiver()
        super.onDestroy()
    }

    // unregister RxBus
    private fun unregisterRxReceiver() {
        RxBus.get().unregister(this)
    }

    private fun setToolbar() {
        setSupportActionBar(findViewById<View>(R.id.tool_bar) as Toolbar)
        findViewById<TextView>(R.id.tvTitle).text = resources.getString(R.string.lbl_schedule)
        findViewById<View>(R.id.imgBack).setOnClickListener { onBackPressed() }
    }

    /**
     * Sends the stored organization key, the user type and the default language to the history
     * API, then updates the views in the callback. The same isShowProgress flag decides both
     * whether the dialog is shown and whether it is hidden, so calls made with false never touch
     * the dialog.
     */
    private fun getTrips(isShowProgress: Boolean) {
        if (isShowProgress)
            objUtils!!.showGifProgressDialog(this, null, getString(R.string.lbl_loading))
        val hashMap = HashMap<String, String>()
        hashMap[objConstant!!.KEY_USER_ORGANIZATION_KEY] = objSessionManager!!.getStringDetail(objConstant!!.KEY_ORGANIZATION).trim()
        hashMap[objConstant!!.KEY_USER_TYPE] = Constant.USER_TYPE.trim()
        hashMap[objConstant!!.KEY_LANGUAGE] = objSessionManager!!.getStringDetail(objConstant!!.KEY_DEFAULT_LANGUAGE)
        val callTripHistory = ApiHandler.getApiService(this).historyAPI(hashMap)
        callTripHistory.enqueue(object : Callback<TripHistoryBean> {
            override fun onResponse(call: Call<TripHistoryBean>, response: Response<TripHistoryBean>?) {
                if (isShowProgress)
                    objUtils!!.hideGifProgressDialog()
                try {
                    // Only HTTP 200 with a body is parsed, and a 401 shows an alert. Any other
                    // code changes nothing beyond the dialog.
                    if (response!!.code() == 200) {
                        if (null != response.body()) {
                            // The progress dialog is hidden at the start of this callback, whatever
                            // the status.
                            if (response.isSuccessful && response.body()!!.responseStatus == "1") {
                                // Only upcomingTrip is displayed. For example, 3 past trips and 0
                                // upcoming ones get past this check but still end on the empty
                                // view through the inner else.
                                if (response.body()!!.triplist.size <= 0
                                        && response.body()!!.upcomingTrip.size <= 0) {
                                    tvEmpty.visibility = View.VISIBLE
                                    lvHistory.visibility = View.GONE
                                } else {
                                    timeFormat = response.body()!!.timeFormat
                                    tripArrayList = response.body()!!.upcomingTrip
                                    if (null != tripArrayList && tripArrayList!!.isNotEmpty()) {
                                        tvEmpty.visibility = View.GONE
                                        lvHistory.visibility = View.VISIBLE
                                        // The old adapter is detached before a new one is built
                                        // over the freshly received list.
                                        lvHistory.adapter = null
                                        upcomingTripAdapter = UpcomingTripAdapter(this@Schedule, tripArrayList, timeFormat)
                                        lvHistory.adapter = upcomingTripAdapter
                                    } else {
                                        tvEmpty.visibility = View.VISIBLE
                                        lvHistory.visibility = View.GONE
                                    }
                                }
                            } else if (response.body()!!.responseStatus == "3" || response.body()!!.responseStatus == "4") {
                                objSessionManager!!.setIntDetail(objConstant!!.KEY_LOGIN, 0)
                                objUtils!!.setAlertMessage(response.body()!!.message, this@Schedule, objSessionManager)
                            } else {
                                objUtils!!.showOk(response.body()!!.message)
                            }
                        }
                    } else if (response.code() == 401) {
                        objUtils!!.setAlertMessage(response.message(), this@Schedule, objSessionManager)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            override fun onFailure(call: Call<TripHistoryBean>, t: Throwable) {
                // A retry happens only when checkCause accepts the failure. The retry runs without
                // a progress dialog, so an already shown dialog is hidden first.
                if (isShowProgress)
                    objUtils!!.hideGifProgressDialog()
                // The retry reuses this same callback, so it can retry again for as long as
                // checkCause keeps accepting the failure.
                if (objUtils!!.checkCause(t))
                    getTrips(false)
            }
        })
    }

    /**
     * Opens ScheduleRide to create a new schedule, passing on the bean and restriction this
     * activity was started with.
     */
    override fun onClick(v: View?) {
        if (v!!.id == com.streetcar.rider.R.id.fabCreateSchedule) {
            val intent = Intent(this@Schedule, ScheduleRide::class.java)
            intent.putExtra(objConstant!!.INTENT_DATA, responseBean)
            intent.putExtra(objConstant!!.KEY_RESTRICTION, restriction)
            startActivity(intent)
            overridePendingTransition(R.animator.push_up_in, R.animator.push_down_out)
        }
    }

    /**
     * Rows with no service type, and every row when opened from a push, go to ScheduleRide. A
     * preferred-schedule value of "1" adds driver details. Any other non-empty value does nothing.
     * An empty value opens ScheduleRide only when not from a push. Service types TYPE_HIRE_TAXI
     * and TYPE_FLAT_RATE open OutstationHistoryDetail with the outstation flag set to true. Any
     * other service type does nothing.
     */
    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        if (isFromPush || tripArrayList!![position].isServiceType == null || tripArrayList!![position].isServiceType.isEmpty()) {
            if (tripArrayList!![position].isPreferredSchedule != null && tripArrayList!![position].isPreferredSchedule.isNotEmpty()) {
                if (tripArrayList!![position].isPreferredSchedule == "1") {
                    val intent = Intent(this, ScheduleRide::class.java)
                    intent.putExtra(objConstant!!.INTENT_ACTIVITY, UpcomingTripFragment::class.java.simpleName)
                    intent.putExtra(objConstant!!.INTENT_DATA, tripArrayList!![position])
                    intent.putExtra(objConstant!!.INTENT_EXTRAS, responseBean)
                    intent.putExtra(objConstant!!.INTENT_IS_OUTSTATION, false)
                    // Copies the driver and car fields of the tapped trip into a DriverDetail so
                    // that ScheduleRide receives them along with the threshold time.
                    val driverDetail = DriverDetail()
                    driverDetail.carIcon = tripArrayList!![position].carIcon
                    driverDetail.carType = tripArrayList!![position].carType
                    driverDetail.carId = tripArrayList!![position].carId
                    driverDetail.mobile = tripArrayList!![position].mobile
                    driverDetail.carColor = tripArrayList!![position].carColor
                    driverDetail.carNumber = tripArrayList!![position].car_number
                    driverDetail.profileImage = tripArrayList!![position].profilepic
                    driverDetail.name = tripArrayList!![position].driverName
                    intent.putExtra(objConstant!!.INTENT_PREFERRED_SCHEDULE_DATA, driverDetail)
                    intent.putExtra(objConstant!!.INTENT_PREFERRED_THRESHOLD_TIME, tripArrayList!![position].preferredThresholdTime)
                    startActivity(intent)
                }
            } else {
                // When opened from a push, a row with no preferred-schedule value opens nothing.
                if (!isFromPush) {
                    val intent = Intent(this, ScheduleRide::class.java)
                    intent.putExtra(objConstant!!.INTENT_ACTIVITY, UpcomingTripFragment::class.java.simpleName)
                    intent.putExtra(objConstant!!.INTENT_DATA, tripArrayList!![position])
                    intent.putExtra(objConstant!!.INTENT_EXTRAS, responseBean)
                    intent.putExtra(objConstant!!.INTENT_IS_OUTSTATION, false)
                    startActivity(intent)
                }
            }
        } else if (tripArrayList!![position].isServiceType == objConstant!!.TYPE_HIRE_TAXI) {
            val intent = Intent(this, OutstationHistoryDetail::class.java)
            intent.putExtra(objConstant!!.INTENT_ACTIVITY, UpcomingTripFragment::class.java.simpleName)
            intent.putExtra(objConstant!!.INTENT_DATA, tripArrayList!![position])
            intent.putExtra(objConstant!!.INTENT_EXTRAS, responseBean)
            intent.putExtra(objConstant!!.INTENT_IS_OUTSTATION, true)
            startActivity(intent)
        } else if (tripArrayList!![position].isServiceType == objConstant!!.TYPE_FLAT_RATE) {
            val intent = Intent(this, OutstationHistoryDetail::class.java)
            intent.putExtra(objConstant!!.INTENT_ACTIVITY, UpcomingTripFragment::class.java.simpleName)
            intent.putExtra(objConstant!!.INTENT_DATA, tripArrayList!![position])
            intent.putExtra(objConstant!!.INTENT_EXTRAS, responseBean)
            intent.putExtra(objConstant!!.INTENT_IS_OUTSTATION, true)
            startActivity(intent)
        }
    }

    /**
     * Closes this screen when the event arrives. The message content is ignored.
     */
    @Subscribe(tags = [Tag("message_show_history")])
    fun showHistory(message: String) {
        finish()
    }

    @Subscribe(tags = [Tag("message_schedule_trip_update")])
    fun scheduleTripUpdated(id: String) {
        // Detaches the adapter so the stale rows disappear while the list is fetched again without
        // a dialog. The id is not used.
        lvHistory.adapter = null
        getTrips(false)
    }

    @Subscribe(tags = [Tag("message_schedule_trip_delete")])
    fun scheduleTripDeleted(id: String) {
        // Removes only the first trip whose scheduleRequestId equals id. For example, with ids [a,
        // b, c], deleting b removes index 1 and leaves 2 rows. An unknown id leaves the list
        // unchanged, but the adapter is still notified.
        if (null != tripArrayList && tripArrayList!!.isNotEmpty()) {
            val i = tripArrayList!!.indexOfFirst { id == it.scheduleRequestId }
            if (i >= 0) {
                tripArrayList!!.removeAt(i)
            }
        }

        if (null != upcomingTripAdapter) {
            upcomingTripAdapter!!.notifyDataSetChanged()
        }

        // Visibility follows the list after the removal, so deleting the last row switches to the
        // empty view.
        if (null != tripArrayList && tripArrayList!!.isNotEmpty()) {
            tvEmpty.visibility = View.GONE
            lvHistory.visibility = View.VISIBLE
        } else {
            tvEmpty.visibility = View.VISIBLE
            lvHistory.visibility = View.GONE
        }
    }
}

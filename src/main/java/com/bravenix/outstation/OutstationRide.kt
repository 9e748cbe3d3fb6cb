/*
 * Books an outstation ride: the launching intent supplies the service type, route distance,
 * duration and a response bean, and the screen then fetches service data and lists the offered
 * cars. When the intent carries no positive distance, it first asks the ETA endpoint for distance
 * and duration between the pickup and drop-off coordinates stored in the session, and only then
 * requests service data. The service reply decides whether round trip is offered, what the default
 * pickup time is, and which car rows are built in code. Pickup and return dates come back over
 * RxBus from DateAndTime into pickupBean and dropOffBean, and both are passed on when a car is
 * tapped.
 */
package com.bravenix.outstation

import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.Toolbar
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.RadioButton
import android.widget.TextView

import com.hwangjr.rxbus.annotation.Subscribe
import com.hwangjr.rxbus.annotation.Tag
import com.bravenix.R
import com.bravenix.SpaxiApp
import com.bravenix.apihandler.ApiHandler
import com.bravenix.bean.CarDetailBean
import com.bravenix.bean.DateBean
import com.bravenix.bean.DistanceBean
import com.bravenix.bean.OtherServices
import com.bravenix.bean.ResponseBean
import com.bravenix.bean.ServiceData
import com.bravenix.communicator.RxBus
import com.bravenix.custom.MyTextView
import com.bravenix.requesttrip.ConfirmationActivity
import com.bravenix.utils.Constant
import com.bravenix.utils.SessionManager
import com.bravenix.utils.Utils

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class OutstationRide : AppCompatActivity() {
    private lateinit var context: Context
    private lateinit var utils: Utils
    private lateinit var constant: Constant
    private lateinit var serviceData: ServiceData
    private lateinit var serviceType: String
    private lateinit var sessionManager: SessionManager
    /**
     * Stays null until the round-trip view is first shown or a drop-off event arrives; it is sent
     * to CarDetail only while round trip is checked.
     */
    private var dropOffBean: DateBean? = null
    /**
     * Set either in getRideData for hire taxi, from the shifted todayDate, or by the RxBus pickup
     * handlers.
     */
    private lateinit var pickupBean: DateBean
    /**
     * Route length in meters, from the intent or from the ETA reply; getRideData compares it in
     * whole kilometers against requiredRoundTripKm.
     */
    private var distanceInMeter: Long = 0
    /**
     * Copied with durationText into the tapped CarDetailBean for hire taxi.
     */
    private var durationInSecond: Long = 0
    private lateinit var responseBean: ResponseBean
    private var durationText = ""
    /**
     * Wraps the base context with the app's locale so that resources resolve in the chosen
     * language.
     */
    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(SpaxiApp.getApp().setLocale(newBase))
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_outstation_ride)
        registerReceiver()
        context = this
        utils = Utils(context)
        constant = SpaxiApp.getApp().constant
        sessionManager = SpaxiApp.getApp().sessionManager
        // Selects the flat-rate or hire-taxi flow everywhere below; the status "2" dialog in
        // getRideData can replace it with another service.
        serviceType = intent.getStringExtra(constant.INTENT_DATA)
        distanceInMeter = intent.getLongExtra(constant.INTENT_EXTRAS, 0)
        durationInSecond = intent.getLongExtra(constant.INTENT_DURATION, 0)
        durationText = intent.getStringExtra(constant.INTENT_DURATION_TEXT)
        responseBean = intent.getParcelableExtra(constant.INTENT_RESPONSE_BEAN)
        setToolbar()
        // The screen starts in the one-way layout.
        setOneWayView()
        // The radio buttons are not grouped, so each listener unchecks the other. Checking round
        // trip unchecks one-way, whose listener runs setOneWayView and hides the return row;
        // control then returns and setRoundTripView shows it again, so the last call wins.
        findViewById<RadioButton>(R.id.rbOneWay).setOnCheckedChangeListener { _, b ->
            if (b)
                findViewById<RadioButton>(R.id.rbRoundTrip).isChecked = false
            setOneWayView()
        }
        findViewById<RadioButton>(R.id.rbRoundTrip).setOnCheckedChangeListener { _, b ->
            if (b)
                findViewById<RadioButton>(R.id.rbOneWay).isChecked = false
            setRoundTripView()
        }
        findViewById<LinearLayout>(R.id.llDateAndTime).setOnClickListener {
            // Taps before service data arrives are ignored, because every extra below is read from
            // serviceData.
            if (!::serviceData.isInitialized) return@setOnClickListener
            val intent = Intent(context, DateAndTime::class.java)
            when {
                // The pickup picker is told which trip mode is active and gets INTENT_EXTRAS
                // false, while the return picker below gets true.
                findViewById<RadioButton>(R.id.rbOneWay).isChecked -> intent.putExtra(constant.INTENT_DATA, true)
                findViewById<RadioButton>(R.id.rbRoundTrip).isChecked -> intent.putExtra(constant.INTENT_DATA, false)
            }
            intent.putExtra(constant.INTENT_EXTRAS, false)
            intent.putExtra(constant.INTENT_GMT_DATE, serviceData.todayDate)
            intent.putExtra(constant.INTENT_TIME_SLOT, serviceData.slabTimeSlot)
            intent.putExtra(constant.INTENT_PICKUP_MAX_DAYS, serviceData.slabStartDayCount)
            intent.putExtra(constant.INTENT_DROP_OFF_MAX_DAYS, serviceData.slabEndDayCount)
            startActivity(intent)
        }
        // The return picker starts from the chosen pickup date and its GMT flag, or from todayDate
        // when no pickup date is set.
        findViewById<LinearLayout>(R.id.llReturnDateAndTime).setOnClickListener {
            val intent = Intent(context, DateAndTime::class.java)
            intent.putExtra(constant.INTENT_DATA, false)
            intent.putExtra(constant.INTENT_EXTRAS, true)
            if (pickupBean.date != null && pickupBean.date.isNotEmpty()) {
                intent.putExtra(constant.INTENT_GMT_DATE, pickupBean.date)
                intent.putExtra(constant.INTENT_IS_TO_SET_GMT, pickupBean.isToSetGmt)
            } else {
                intent.putExtra(constant.INTENT_GMT_DATE, serviceData.todayDate)
            }
            intent.putExtra(constant.INTENT_TIME_SLOT, serviceData.slabTimeSlot)
            intent.putExtra(constant.INTENT_PICKUP_MAX_DAYS, serviceData.slabStartDayCount)
            intent.putExtra(constant.INTENT_DROP_OFF_MAX_DAYS, serviceData.slabEndDayCount)
            startActivity(intent)
        }
        findViewById<MyTextView>(R.id.tvPickupTitle).text = sessionManager.getStringDetail(constant.KEY_PICKUP_LOCATION_ADDRESS)
        findViewById<MyTextView>(R.id.tvDropOffTitle).text = sessionManager.getStringDetail(constant.KEY_DROP_OFF_LOCATION_ADDRESS)
        // A positive distance from the intent skips the ETA request and goes straight to service
        // data.
        if (distanceInMeter > 0)
            getRideData()
        else {
            val pickupLat = sessionManager.getStringDetail(constant.KEY_PICKUP_LAT)
            val pickupLng = sessionManager.getStringDetail(constant.KEY_PICKUP_LNG)
            val dropoffLat = sessionManager.getStringDetail(constant.KEY_DROP_OFF_LAT)
            val dropoffLng = sessionManager.getStringDetail(constant.KEY_DROP_OFF_LNG)
            calculateTimeAndDistance(pickupLat, pickupLng, dropoffLat, dropoffLng)
        }
    }
    /**
     * Origin and destination are sent as "lat,lng" strings. The language argument is the stored
     * default language, except that "br" in any case is sent as "pt-br".
     */
    private fun calculateTimeAndDistance(pickLat: String, pickLng: String, dropLat: String, dropLng: String) {
        val startDate = "$pickLat,$pickLng"
        val endDate = "$dropLat,$dropLng"
        val apiKey = getString(R.string.lbl_google_api_key)
        ApiHandler.getApiService(context).getEta(startDate, endDate, apiKey, "false", "metric", if(sessionManager.getStringDetail(constant.KEY_DEFAULT_LANGUAGE).equals("br",true))"pt-br" else sessionManager.getStringDetail(constant.KEY_DEFAULT_LANGUAGE)).enqueue(object : Callback<DistanceBean> {
            override fun onFailure(call: Call<DistanceBean>, t: Throwable) {
                // Repeats the same request whenever utils.checkCause accepts the failure; this
                // code sets no retry limit.
                if (utils.checkCause(t)) {
                    calculateTimeAndDistance(pickLat, pickLng, dropLat, dropLng)
                }
            }

            override fun onResponse(call: Call<DistanceBean>, response: Response<DistanceBean>) {
                if (response.body() != null) {
                    try {
                        val distanceBean = response.body()
                        // Only the first row and its first element are read. Empty rows or
                        // elements leave the fields unchanged and getRideData is not called. A
                        // missing distance or duration makes a !! throw, and the catch below
                        // swallows it.
                        if (distanceBean.rows != null && distanceBean.rows.size > 0) {
                            val rowsBean = distanceBean.rows[0]
                            if (rowsBean.elements != null && rowsBean.elements.size > 0) {
                                distanceInMeter = rowsBean.elements[0]?.distance?.value!!
                                durationText = rowsBean.elements[0]?.duration?.text!!
                                durationInSecond = rowsBean.elements[0]?.duration?.value!!
                                // Service data is requested only after the distance is known, so
                                // the round-trip kilometer check in getRideData uses the real
                                // route length.
                                getRideData()
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        })
    }

    private fun registerReceiver() {
        RxBus.get().register(this)
    }

    private fun unregisterReceiver() {
        RxBus.get().unregister(this)
    }

    override fun onDestroy() {
        unregisterReceiver()
        super.onDestroy()
    }

    private fun setToolbar() {
        setSupportActionBar(findViewById<View>(com.streetcar.rider.R.id.tool_bar) as Toolbar)
        findViewById<TextView>(com.streetcar.rider.R.id.tvTitle).text = resources.getString(R.string.lbl_book_outstation_ride)
        findViewById<ImageView>(com.streetcar.rider.R.id.imgBack).setOnClickListener {
            onBackPressed()
        }
    }

    /**
     * Flat rate hides the leave-on row and hire taxi shows it; any other type leaves it as it is.
     * The return row is always hidden in one-way mode.
     */
    private fun setOneWayView() {
        when {
            serviceType == constant.TYPE_FLAT_RATE -> findViewById<LinearLayout>(R.id.llLeaveOn).visibility = View.GONE
            serviceType == constant.TYPE_HIRE_TAXI -> findViewById<LinearLayout>(R.id.llLeaveOn).visibility = View.VISIBLE
        }
        findViewById<LinearLayout>(R.id.llReturnBy).visibility = View.GONE
    }

    // The return time defaults to 12 hours after the pickup (or today's) date
    private fun setRoundTripView() {
        findViewById<LinearLayout>(R.id.llReturnBy).visibility = View.VISIBLE
        // The drop-off default is computed only once, from the pickup date, or todayDate when no
        // pickup date is set. Later calls keep any date already chosen or stored.
        if (dropOffBean == null) {
            dropOffBean = DateBean()
            // 60 * 12 = 720 minutes; only the date of the returned bean is kept.
            dropOffBean?.date = utils.getTimeAfterMinutesGmt(if (pickupBean.date != null && pickupBean.date.isNotEmpty()) pickupBean.date else serviceData.todayDate, 60 * 12).date
        }
        // The label is recomputed from the pickup date on every call, so it may differ from a
        // dropOffBean that was already stored. It is shown as a GMT string when the pickup bean
        // asks for that, and in the local time zone otherwise.
        if (pickupBean.date != null && pickupBean.date.isNotEmpty()) {
            if (pickupBean.isToSetGmt)
                findViewById<MyTextView>(R.id.tvReturnDateAndTime).text = utils.getGmtDateString(utils.getTimeAfterMinutesGmt(pickupBean.date, 60 * 12).date)
            else
                findViewById<MyTextView>(R.id.tvReturnDateAndTime).text = utils.convertGmtToLocalTimeZone(utils.getTimeAfterMinutesGmt(pickupBean.date, 60 * 12).date)
        } else
            findViewById<MyTextView>(R.id.tvReturnDateAndTime).text = utils.convertGmtToLocalTimeZone(utils.getTimeAfterMinutesGmt(serviceData.todayDate, 60 * 12).date)
    }

    /**
     * Disabling dims the description to 0.6 alpha; the enable methods restore it to 1.
     */
    fun disableOneWay() {
        findViewById<RadioButton>(R.id.rbOneWay).isEnabled = false
        findViewById<MyTextView>(R.id.tvOneWayDescription).alpha = 0.6f
    }

    fun disableRoundTrip() {
        findViewById<RadioButton>(R.id.rbRoundTrip).isEnabled = false
        findViewById<MyTextView>(R.id.tvRoundTripDescription).alpha = 0.6f
    }

    fun enableOneWay() {
        findViewById<RadioButton>(R.id.rbOneWay).isEnabled = true
        findViewById<MyTextView>(R.id.tvOneWayDescription).alpha = 1f
    }

    fun enableRoundTrip() {
        findViewById<RadioButton>(R.id.rbRoundTrip).isEnabled = true
        findViewById<MyTextView>(R.id.tvRoundTripDescription).alpha = 1f
    }

    /**
     * Sends the organization, service type and both stored coordinate pairs. A failure that
     * utils.checkCause accepts reruns the whole request.
     */
    fun getRideData() {
        val hashMap = HashMap<String, String>()
        hashMap[constant.KEY_USER_ORGANIZATION_KEY] = sessionManager.getStringDetail(constant.KEY_ORGANIZATION)
        hashMap[constant.KEY_SERVICE_TYPE] = serviceType
        hashMap[constant.KEY_PICK_LAT] = sessionManager.getStringDetail(constant.KEY_PICKUP_LAT)
        hashMap[constant.KEY_PICK_LON] = sessionManager.getStringDetail(constant.KEY_PICKUP_LNG)
        hashMap[constant.KEY_DESTINATION_LAT] = sessionManager.getStringDetail(constant.KEY_DROP_OFF_LAT)
        hashMap[constant.KEY_DESTINATION_LON] = sessionManager.getStringDetail(constant.KEY_DROP_OFF_LNG)

        val getServiceDeatil = ApiHandler.getApiService(context).getServiceDeatil(hashMap)
        getServiceDeatil.enqueue(object : Callback<ServiceData> {
            override fun onFailure(call: Call<ServiceData>?, throwable: Throwable?) {
                if (utils.checkCause(throwable)) {
                    getRideData()
                }
            }

            override fun onResponse(call: Call<ServiceData>?, response: Response<ServiceData>?) {
                // On HTTP 200, responseStatus "1" loads the data, "2" offers other services and
                // "0" shows the message. On 401 the message is passed to setAlertMessage with the
                // session manager.
                if (response != null && response.code() == 200) {
                    if (response.body().responseStatus == "1") {
                        serviceData = response.body()
                        // Flat rate only disables round trip; it neither shifts todayDate nor
                        // creates pickupBean.
                        if (serviceType == constant.TYPE_FLAT_RATE)
                            disableRoundTrip()
                        else if (serviceType == constant.TYPE_HIRE_TAXI) {
                            enableRoundTrip()
                            // Shifting todayDate by OUTSTATION_DELAY_MINUTES also moves the
                            // default that the date pickers and setRoundTripView fall back on.
                            serviceData.todayDate = utils.getTimeAfterMinutesGmt(serviceData.todayDate, constant.OUTSTATION_DELAY_MINUTES).date
                            pickupBean = DateBean()
                            pickupBean.date = serviceData.todayDate
                            findViewById<MyTextView>(R.id.tvDateAndTime).text =
                                utils.convertGmtToLocalTimeZone(serviceData.todayDate)
                            // Integer division drops the remainder. For example, 149999 m gives
                            // 149 km; with a requirement of 150 that is below the limit, so
                            // one-way stays enabled. At 150000 m it gives 150 km, which reaches
                            // the limit, so one-way is disabled and round trip is checked, firing
                            // the listeners above.
                            if ((distanceInMeter / 1000) >= serviceData.requiredRoundTripKm.toLong()) {
                                disableOneWay()
                                findViewById<RadioButton>(R.id.rbRoundTrip).isChecked = true
                            } else
                                enableOneWay()
                        }
                        // Car rows are built only when the list is non-empty.
                        if (response.body().carDetailBean?.size!! > 0)
                            showVehicleType(response.body().carDetailBean)
                    } else if (response.body().responseStatus == "2") {
                        // Status "2" shows the alternative services in a list. Picking one
                        // dismisses the dialog, replaces serviceType and fetches service data
                        // again for that type.
                        val dialogView = layoutInflater.inflate(R.layout.dialog_service, null)
                        val lvServices = dialogView.findViewById<ListView>(R.id.lvServices)
                        lvServices.adapter = ServiceAdapter(response.body().otherServices)
                        val alertDialog = utils.getAlerDialog().setIcon(null).setTitle(null).setMessage(response.body().message).setView(dialogView)
                                .setCancelable(true).create()
                        lvServices.setOnItemClickListener { _, _, i, _ ->
                            alertDialog.dismiss()
                            serviceType = response.body().otherServices[i].serviceType
                            getRideData()
                        }
                        alertDialog.show()
                    } else if (response.body().responseStatus == "0")
                        utils.showOk(response.body().message)
                } else if (response != null && response.code() == 401)
                    utils.setAlertMessage(response.message(), context, sessionManager)
            }
        })
    }

    /**
     * Builds one tappable row per car (icon, name column, price) and a divider under it, and
     * appends both to the vehicle container.
     */
    fun showVehicleType(carDetails: List<CarDetailBean>) {
        for ((i, bean:CarDetailBean) in carDetails.withIndex()) {
            val horizontalLinearLayout = getHorizontalLinearLayout()
            // The row id is the car's index, used to find the tapped car
            horizontalLinearLayout.id = i
            horizontalLinearLayout.setOnClickListener {
                // Finds the tapped car by matching the row id against each index.
                for ((i, bean) in carDetails.withIndex()) {
                    if (it.id == i) {
                        // Flat rate asks for confirmation, then opens ConfirmationActivity with
                        // the car type and its fixed rate.
                        if (serviceType == constant.TYPE_FLAT_RATE) {
                            val message = getString(R.string.msg_book_outstation_ride) + " " + bean.name
                            val alerDialog = utils.getAlerDialog().setMessage(message).setPositiveButton(getString(R.string.lbl_ok)) { dialog, _ ->
                                dialog.dismiss()
                                val confirmationActivity = Intent(context, ConfirmationActivity::class.java)
                                confirmationActivity.putExtra(constant.INTENT_IS_OUTSTATION, true)
                                confirmationActivity.putExtra(constant.INTENT_OUTSTATION_SERVICE_ID, serviceType)
                                confirmationActivity.putExtra(constant.INTENT_CAR_TYPE_ID, bean.carTypeId)
                                confirmationActivity.putExtra(constant.INTENT_RATE, bean.fixRate)
                                startActivity(confirmationActivity)
                            }.setNegativeButton(getString(R.string.lbl_cancel)) { dialog, _ ->
                                dialog.dismiss()
                            }
                            alerDialog.create().show()
                        } else if (serviceType == constant.TYPE_HIRE_TAXI) {
                            bean.distanceInMeter = distanceInMeter
                            bean.durationInSeconds = durationInSecond
                            bean.durationText = durationText
                            val carDetail = Intent(context, CarDetail::class.java)
                            carDetail.putExtra(constant.INTENT_PICKUP_DATA, pickupBean)
                            if (findViewById<RadioButton>(R.id.rbRoundTrip).isChecked)
                                carDetail.putExtra(constant.INTENT_DROPOFF_DATA, dropOffBean)
                            carDetail.putExtra(constant.INTENT_DATA, bean)
                            carDetail.putExtra(constant.INTENT_OUTSTATION_SERVICE_ID, serviceType)
                            carDetail.putExtra(constant.INTENT_EXTRAS, serviceData)
                            carDetail.putExtra(constant.INTENT_RESPONSE_BEAN, responseBean)
                            startActivity(carDetail)
                        }
                    }
                }
            }
            // Falls back to the bundled car_1 drawable when the car has no icon.
            horizontalLinearLayout.addView(getImageView(if (bean.carIcon == null || bean.carIcon.isEmpty()) resources.getDrawable(R.drawable.car_1) else utils.getCarIcon(bean.carIcon)))
            val verticalLinearLayout = getVerticalLinearLayout()
            verticalLinearLayout.addView(getTextView(bean.name, 0, LinearLayout.LayoutParams.MATCH_PARENT))
            horizontalLinearLayout.addView(verticalLinearLayout)
            // Flat rate shows fixRate and hire taxi shows the per-km charge. For example, a charge
            // of 12 with currency "$" is shown as "$12/km".
            var amount = ""
            if (serviceType == constant.TYPE_FLAT_RATE)
                amount = bean.fixRate
            else if (serviceType == constant.TYPE_HIRE_TAXI) {
                amount = "${bean.perKmCharge}/km"
            }
            horizontalLinearLayout.addView(getTextView(sessionManager.getStringDetail(constant.KEY_CURRENCY) + amount, 0, LinearLayout.LayoutParams.WRAP_CONTENT))
            findViewById<LinearLayout>(R.id.llVehicleTypeContainer).addView(horizontalLinearLayout)
            findViewById<LinearLayout>(R.id.llVehicleTypeContainer).addView(getDivider())
        }
    }

    private fun getImageView(image: Drawable): ImageView {
        val imageView = ImageView(context)
        imageView.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        imageView.setImageDrawable(image)
        return imageView
    }

    private fun getVerticalLinearLayout(): LinearLayout {
        val verticalLinearLayout = LinearLayout(context)
        // The weight of 1 lets the name column take the width left between the icon and the price.
        verticalLinearLayout.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1f)
        verticalLinearLayout.gravity = Gravity.CENTER_VERTICAL
        verticalLinearLayout.orientation = LinearLayout.VERTICAL
        verticalLinearLayout.setPadding(utils.getDp(8), 0, 0, 0)
        return verticalLinearLayout
    }

    private fun getHorizontalLinearLayout(): LinearLayout {
        val horizontalLinearLayout = LinearLayout(context)
        horizontalLinearLayout.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        horizontalLinearLayout.gravity = Gravity.CENTER_VERTICAL
        horizontalLinearLayout.orientation = LinearLayout.HORIZONTAL
        horizontalLinearLayout.setPadding(utils.getDp(8), utils.getDp(8), utils.getDp(8), utils.getDp(8))
        return horizontalLinearLayout
    }

    private fun getDivider(): View {
        val view = View(context)
        // A line one pixel high across the full width.
        view.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1)
        view.setBackgroundColor(resources.getColor(R.color.grey_500))
        return view
    }

    /**
     * Callers pass MATCH_PARENT as the width for the car name and WRAP_CONTENT for the price, both
     * with a top margin of 0.
     */
    private fun getTextView(text: String?, topMargin: Int, width: Int): TextView {
        val textView = TextView(context)
        val layoutParams = LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT)
        layoutParams.topMargin = topMargin
        textView.layoutParams = layoutParams
        textView.setTextColor(resources.getColor(R.color.black))
        textView.text = text
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
        textView.typeface = typeFace
        return textView
    }

    /**
     * The getter loads the font from assets again on each access, so every text view built here
     * gets its own Typeface instance.
     */
    private val typeFace: Typeface
        get() = Typeface.createFromAsset(context.assets, "MyriadPro_Light.otf")

    /**
     * Backs the alternative-service dialog. Rows are recycled through a ViewHolder kept in the
     * view tag. getItem and getItemId carry no data, because the click handler indexes
     * otherServices by position directly.
     */
    inner class ServiceAdapter(private val serviceList: List<OtherServices>) : BaseAdapter() {

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View? {
            val holder: ViewHolder
            var view = convertView
            if (view == null) {
                view = layoutInflater.inflate(R.layout.row_service, parent, false)
                holder = ViewHolder(view)
                view.tag = holder
            } else
                holder = view.tag as ViewHolder
            holder.tvService.text = serviceList[position].serviceName
            return view
        }

        override fun getItem(position: Int): Any? {
            return null
        }

        override fun getItemId(position: Int): Long {
            return 0
        }

        override fun getCount(): Int {
            return serviceList.size
        }
    }

    /**
     * Both pickup tags are handled the same way: the bean replaces pickupBean, and its date is
     * shown as a GMT string or in local time depending on isToSetGmt.
     */
    @Subscribe(tags = arrayOf(Tag("message_pickup_data_for_outstation_ride")))
    fun pickupData(pickupBean: DateBean) {
        this.pickupBean = pickupBean
        if (pickupBean.isToSetGmt)
            findViewById<MyTextView>(R.id.tvDateAndTime).text = utils.getGmtDateString(pickupBean.date)
        else
            findViewById<MyTextView>(R.id.tvDateAndTime).text = utils.convertGmtToLocalTimeZone(pickupBean.date)
    }

    @Subscribe(tags = arrayOf(Tag("message_one_way_pickup_data_for_outstation_ride")))
    fun onewayPickupData(pickupBean: DateBean) {
        this.pickupBean = pickupBean
        if (pickupBean.isToSetGmt)
            findViewById<MyTextView>(R.id.tvDateAndTime).text = utils.getGmtDateString(pickupBean.date)
        else
            findViewById<MyTextView>(R.id.tvDateAndTime).text = utils.convertGmtToLocalTimeZone(pickupBean.date)
    }

    /**
     * Replaces dropOffBean, so the default in setRoundTripView is not computed again once a return
     * date has arrived.
     */
    @Subscribe(tags = arrayOf(Tag("message_dropoff_data")))
    fun dropoffData(dropoffBean: DateBean) {
        this.dropOffBean = dropoffBean
        if (dropoffBean.isToSetGmt)
            findViewById<MyTextView>(R.id.tvReturnDateAndTime).text = utils.getGmtDateString(dropoffBean.date)
        else
            findViewById<MyTextView>(R.id.tvReturnDateAndTime).text = utils.convertGmtToLocalTimeZone(dropoffBean.date)
    }

    /**
     * Finishes the activity for any message on this tag, whatever the boolean carries.
     */
    @Subscribe(tags = arrayOf(Tag("message_outstation_kill")))
    fun killMe(isToKill: Boolean) {
        finish()
    }

    /**
     * Caches the service label so that recycled rows skip the lookup.
     */
    private inner class ViewHolder(view: View) {
        val tvService: TextView = view.findViewById(R.id.tvService)
    }
}

/*
 * Confirms an outstation car booking and sends the schedule request. onCreate reads the car,
 * service data, pickup date, optional drop-off date and a response bean from the launching intent,
 * then fills the summary views. The confirm button opens FareBreakup for a result, and
 * onActivityResult stores the returned fare before checkAndShowCvvDialog. That method either asks
 * for a CVV or goes straight to bookRide, which posts the request. On success it posts a kill
 * message on RxBus, opens Schedule with the incoming response bean and finishes. RxBus
 * registration runs from onCreate to onDestroy.
 */
package com.bravenix.outstation

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.support.v7.app.AlertDialog
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.bravenix.R
import com.bravenix.SpaxiApp
import com.bravenix.apihandler.ApiHandler
import com.bravenix.bean.CarDetailBean
import com.bravenix.bean.DateBean
import com.bravenix.bean.ResponseBean
import com.bravenix.bean.ServiceData
import com.bravenix.communicator.RxBus
import com.bravenix.custom.MyEditText
import com.bravenix.custom.MyTextView
import com.bravenix.schedule.Schedule
import com.bravenix.utils.Constant
import com.bravenix.utils.SessionManager
import com.bravenix.utils.Utils

import java.util.HashMap

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class CarDetail : AppCompatActivity() {
    /**
     * Set to this activity in onCreate, then used for dialogs, intents and the API service.
     */
    lateinit var context: Context
    lateinit var sessionManager: SessionManager
    /**
     * Taken from the launching intent and later forwarded unchanged to Schedule after a successful
     * booking. The server's reply is not what gets forwarded.
     */
    lateinit var responseBean: ResponseBean
    private lateinit var carDetail: CarDetailBean
    private lateinit var pickupBean: DateBean
    /**
     * Assigned only in onActivityResult, so bookRide must not run before a fare result arrives.
     * Reading this lateinit property earlier would throw.
     */
    private lateinit var estimatedFare: String
    /**
     * Null means no return date was passed. It selects the trip way, adds the day package and end
     * date, and hides the return row.
     */
    private var dropOffBean: DateBean? = null
    lateinit var constant: Constant
    lateinit var utils: Utils
    private lateinit var serviceType: String
    private lateinit var serviceData : ServiceData

    // Builds the scheduling request for the outstation ride and sends it to the server
    internal fun bookRide(showLoader: Boolean, cvv: String) {
        // The loader stays up until onResponse hides it. Retries from onFailure pass false so they
        // reuse the loader already showing.
        if (showLoader)
            utils.showUnCancellableGifProgressDialog(context, null, getString(R.string.lbl_loading))
        val hashMap = HashMap<String, String>()
        hashMap.put(constant.KEY_USER_ORGANIZATION_KEY, sessionManager.getStringDetail(constant.KEY_ORGANIZATION).trim())
        hashMap.put(constant.KEY_DEVICE_TYPE, constant.KEY_ANDROID)
        hashMap.put(constant.KEY_IS_SERVICE_TYPE, serviceType)
        // Trip way is "1" without a drop-off date and "2" with one.
        hashMap.put(constant.KEY_TRIP_WAY, if (dropOffBean == null) "1" else "2")
        hashMap.put(constant.KEY_RULE_PRICE_ID, serviceData.getRulePriceId())
        if (dropOffBean != null) {
            val pickupDate = pickupBean.date
            var hoursBetweenDates = 0
            // Whole hours between pickup and drop-off decide how the day package is sent.
            hoursBetweenDates = utils.getHoursBetweenDates(pickupDate, dropOffBean!!.date)
            // For example, 30 hours sends the day count from getDaysBetweenDates, while 10 hours
            // sends the fixed "0.5".
            if (hoursBetweenDates >= 24) {
                hashMap.put(constant.KEY_TRIP_DAY_PACKAGE, utils.getDaysBetweenDates(pickupBean.date, dropOffBean!!.date).toString() + "")
            } else {
                hashMap.put(constant.KEY_TRIP_DAY_PACKAGE, "0.5")
            }
            hashMap.put(constant.KEY_TRIP_END_DATE_GMT, dropOffBean!!.date)
        }
        hashMap.put(constant.KEY_TRIP_START_DATE_GMT, pickupBean.date)

        // Stored payment types "1" and "3" through "8" are sent as they are. Any other value, such
        // as "2", "9" or an empty string, is sent as "2".
        hashMap.put(constant.KEY_PAYMENT_TYPE, if (sessionManager.getStringDetail(constant.KEY_PAYMENTTYPE).equals("1", true)) "1"
        else if (sessionManager.getStringDetail(constant.KEY_PAYMENTTYPE).equals("3", true)) "3"
        else if (sessionManager.getStringDetail(constant.KEY_PAYMENTTYPE).equals("4", true)) "4"
        else if (sessionManager.getStringDetail(constant.KEY_PAYMENTTYPE).equals("5", true)) "5"
        else if (sessionManager.getStringDetail(constant.KEY_PAYMENTTYPE).equals("6", true)) "6"
        else if (sessionManager.getStringDetail(constant.KEY_PAYMENTTYPE).equals("7", true)) "7"
        else if (sessionManager.getStringDetail(constant.KEY_PAYMENTTYPE).equals("8", true)) "8"
        else
            "2")

        hashMap.put(constant.KEY_COUNTRY_ID_, sessionManager.getStringDetail(constant.KEY_COUNTRY_ID).trim())
        hashMap.put(constant.KEY_PICK_LAT, sessionManager.getStringDetail(constant.KEY_PICKUP_LAT).trim())
        hashMap.put(constant.KEY_PICK_LON, sessionManager.getStringDetail(constant.KEY_PICKUP_LNG).trim())
        hashMap.put(constant.KEY_PICKUP_ADDRESS, sessionManager.getStringDetail(constant.KEY_PICKUP_LOCATION_ADDRESS).trim())
        hashMap.put(constant.KEY_CAR_ID, carDetail.carTypeId)
        hashMap.put(constant.KEY_CITY, sessionManager.getStringDetail(constant.KEY_CITY))
        // The pickup date is sent twice, once converted to local time and once as a GMT string.
        // Both are uppercased.
        var input = utils.convertGmtToLocalTimeZoneForServer(pickupBean.date)
        hashMap.put(constant.KEY_PICKUP_DATE, input.toUpperCase())
        input = utils.getGmtDateStringForServer(pickupBean.date)
        hashMap.put(constant.KEY_PICKUP_DATE_GMT, input.toUpperCase())

        hashMap.put(constant.KEY_DESTNATION_ADDRESS, sessionManager.getStringDetail(constant.KEY_DROP_OFF_LOCATION_ADDRESS).trim())
        hashMap.put(constant.KEY_DEST_LAT, sessionManager.getStringDetail(constant.KEY_DROP_OFF_LAT).trim())
        hashMap.put(constant.KEY_DEST_LON, sessionManager.getStringDetail(constant.KEY_DROP_OFF_LNG).trim())
        hashMap.put(constant.KEY_ESTIMATE_FARE, estimatedFare)
        // The map and the CVV go through fillPaymentTypeInParams, and its returned map is what the
        // API call sends. The CVV is empty unless the CVV dialog collected one.
        val hashMapParams = utils.fillPaymentTypeInParams(hashMap, cvv)
        val call = ApiHandler.getApiService(context).scheduleRide(hashMapParams)
        call.enqueue(object : Callback<ResponseBean> {
            override fun onResponse(call: Call<ResponseBean>, response: Response<ResponseBean>?) {
                utils.hideGifProgressDialog()
                // A body is only read for HTTP 200. A 401 shows the HTTP status message, and other
                // codes show nothing after the loader is hidden.
                if (response != null && response.code() == 200) {
                    if (response.body() == null) {

                    } else {
                        // Status "1" shows a non-cancellable dialog, so the OK button is the only
                        // way on to Schedule.
                        if (response.body().responseStatus.equals("1")) {
                            val alertDialog = utils.getAlerDialog()
                                    .setMessage(response.body().message)
                                    .setPositiveButton(getString(R.string.lbl_ok), object : DialogInterface.OnClickListener {
                                        override fun onClick(di: DialogInterface, i: Int) {
                                            di.dismiss()
                                            // The kill message is posted before Schedule starts
                                            // and this activity finishes.
                                            RxBus.get().post("message_outstation_kill", true)
                                            val intent = Intent(context, Schedule::class.java)
                                            intent.putExtra(constant.INTENT_DATA, responseBean as Parcelable)
                                            startActivity(intent)
                                            finish()
                                            overridePendingTransition(R.animator.push_up_in, R.animator.push_down_out)
                                        }
                                    })
                                    .setCancelable(false)
                            alertDialog.create().show()
                        } else if (response.body().responseStatus.equals("3") || response.body().responseStatus.equals("4")) {
                            // Statuses "3" and "4" reset the stored login flag to 0 before the
                            // alert is shown.
                            sessionManager.setIntDetail(constant.KEY_LOGIN, 0)
                            utils.setAlertMessage(response.body().message, context, sessionManager)
                        } else {
                            // The message is skipped when the activity is already finishing.
                            if (!isFinishing)
                                utils.showOk(response.body().message)
                        }
                    }
                } else if (response != null && response.code() == 401) {
                    utils.setAlertMessage(response.message(), context, sessionManager)
                }

            }

            // The retry passes false so that no second loader is stacked on the first. It reuses
            // the same CVV, and retries continue for as long as checkCause accepts the failure.
            // Otherwise checkCause closes the loader and says so.
            override fun onFailure(call: Call<ResponseBean>, t: Throwable) {
                if (utils.checkCause(t))
                    bookRide(false, cvv)
            }
        })
    }

    /**
     * A CVV prompt appears only when the payment type is "2" and the gateway is "moip", both
     * compared case-insensitively. In every other case the ride is booked at once with an empty
     * CVV. The prompt reuses the promo-code dialog layout with a CVV hint.
     */
    private fun checkAndShowCvvDialog() {
        if (sessionManager.getStringDetail(constant.KEY_PAYMENTTYPE).equals("2", true)) {
            if (sessionManager.getStringDetail(constant.KEY_PAYMET_GATEWAY).equals("moip", true)) {
                val dialogView = layoutInflater.inflate(R.layout.dialog_add_promo_code, null)
                val etCvvDocument = dialogView.findViewById<MyEditText>(R.id.edtPromoCode)
                etCvvDocument.hint = getString(R.string.msg_enter_cvv)
                etCvvDocument.isFocusable = true
                val tvOkay = dialogView.findViewById<MyTextView>(R.id.tvOkay)
                val alertDialog = AlertDialog.Builder(context)
                        .setMessage(null)
                        .setTitle(null)
                        .setIcon(null)
                        .setPositiveButton(null, null)
                        .setNegativeButton(null, null)
                        .setView(dialogView)
                        .setCancelable(false)
                        .create()
                // The dialog cannot be cancelled, so OK is the only exit. It books with whatever
                // text was typed, including an empty string.
                tvOkay.setOnClickListener(object : View.OnClickListener { override fun onClick(view: View) { alertDialog.dismiss()
                        bookRide(true, etCvvDocument.text.toString())
                    }
                })
                alertDialog.show()
                // Returning here keeps the method from also booking with an empty CVV.
                return
            }
        }
        bookRide(true, "")
    }

    private fun registerReceiver() {
        // Paired with unregisterReceiver in onDestroy, so the activity stays registered for its
        // whole lifetime.
        RxBus.get().register(this)
    }

    private fun unregisterReceiver() {
        RxBus.get().unregister(this)
    }


    override fun attachBaseContext(newBase: Context) {
        // The base context is wrapped with the app's locale before any resources are resolved.
        super.attachBaseContext(SpaxiApp.getApp().setLocale(newBase))
    }

    private fun setToolbar() {
        // The toolbar, title and back-button ids come from com.streetcar.rider.R, not from
        // com.bravenix.R.
        val toolBar = findViewById(com.streetcar.rider.R.id.tool_bar) as android.support.v7.widget.Toolbar
        setSupportActionBar(toolBar)
        val tvTitle = findViewById(com.streetcar.rider.R.id.tvTitle) as TextView
        tvTitle.setText(getResources().getString(R.string.lbl_confirm_booking))
        val imgBack = findViewById(com.streetcar.rider.R.id.imgBack) as ImageView
        imgBack.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                onBackPressed()
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Booking continues only if both the request and result codes equal RESULT_FARE_ESTIMATE
        // and data is present. Otherwise nothing is booked.
        if (requestCode == Constant.RESULT_FARE_ESTIMATE && resultCode == Constant.RESULT_FARE_ESTIMATE &&
                data != null) {
            // FareBreakup returns the estimated fare as a string under INTENT_DATA.
            estimatedFare = data.getStringExtra(constant.INTENT_DATA)
            checkAndShowCvvDialog()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_outstation_car_detail)
        context = this
        constant = SpaxiApp.getApp().constant
        utils = Utils(context)
        sessionManager = SpaxiApp.getApp().sessionManager
        // Registration happens before the intent extras are read.
        registerReceiver()
        setToolbar()
        val intent = getIntent()
        // These extras fill lateinit fields, so the launching intent must carry all of them for
        // the later code to work.
        serviceType = intent.getStringExtra(constant.INTENT_OUTSTATION_SERVICE_ID)
        serviceData = intent.getParcelableExtra(constant.INTENT_EXTRAS)
        carDetail = intent.getParcelableExtra(constant.INTENT_DATA)
        pickupBean = intent.getParcelableExtra(constant.INTENT_PICKUP_DATA)
        responseBean = intent.getParcelableExtra(constant.INTENT_RESPONSE_BEAN)
        // The drop-off date is read only when its key is present, leaving dropOffBean null for a
        // pickup-only booking.
        if (intent.extras.containsKey(constant.INTENT_DROPOFF_DATA)) {
            dropOffBean = intent.getParcelableExtra(constant.INTENT_DROPOFF_DATA)
        }
        var tvCarName = findViewById(R.id.tvCarName) as MyTextView
        tvCarName.setText(carDetail.getName())
        var tvPickup = findViewById(R.id.tvPickup) as MyTextView
        tvPickup.setText(sessionManager.getStringDetail(constant.KEY_PICKUP_LOCATION_ADDRESS))
        var tvDropOff = findViewById(R.id.tvDropOff) as MyTextView
        tvDropOff.setText(sessionManager.getStringDetail(constant.KEY_DROP_OFF_LOCATION_ADDRESS))
        if (pickupBean.isToSetGmt) {
            findViewById(R.id.tvLeaveOn) as MyTextView
        } else {
            findViewById(R.id.tvLeaveOn) as MyTextView
        }.setText(if (pickupBean.isToSetGmt) utils.getGmtDateString(pickupBean.date) else utils.convertGmtToLocalTimeZone(pickupBean.date))
        if (dropOffBean != null) {
            (if (dropOffBean!!.isToSetGmt) findViewById(R.id.tvReturnBy) as MyTextView else findViewById(R.id.tvReturnBy) as MyTextView).setText(if (dropOffBean!!.isToSetGmt) utils.getGmtDateString(dropOffBean!!.date) else utils.convertGmtToLocalTimeZone(dropOffBean!!.date))
        } else {
            // Without a drop-off date, the return-by row is hidden completely.
            findViewById<LinearLayout>(R.id.llReturnBy).setVisibility(View.GONE)
        }

        (if (carDetail.getCarIcon() != null) {
            // A null or empty icon name falls back to the car_1 drawable. Otherwise
            // utils.getCarIcon resolves the drawable from that name.
            if (carDetail.getCarIcon().isEmpty()) findViewById(R.id.ivCar) as ImageView else findViewById(R.id.ivCar) as ImageView
        } else {
            findViewById(R.id.ivCar) as ImageView
        }).setImageDrawable(if (carDetail.getCarIcon() != null) { if (carDetail.getCarIcon().isEmpty()) getResources().getDrawable(R.drawable.car_1) else utils.getCarIcon(carDetail.getCarIcon()) }
        else {
            getResources().getDrawable(R.drawable.car_1)
        })

        // Opens the fare breakdown for viewing only. No result is awaited, so no booking follows
        // from this button.
        findViewById<MyTextView>(R.id.tvFareBreak).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                val intent = Intent(context, FareBreakup::class.java)
                intent.putExtra(constant.INTENT_DATA, carDetail as Parcelable)
                intent.putExtra(constant.INTENT_PICKUP_DATA, pickupBean as Parcelable)
                intent.putExtra(constant.INTENT_EXTRAS, serviceData as Parcelable)
                if (dropOffBean != null) {
                    intent.putExtra(constant.INTENT_DROPOFF_DATA, dropOffBean as Parcelable)
                }
                startActivity(intent)
            }
        })

        // Sends the same extras plus INTENT_FLAG set to true, and waits for a result. Booking
        // resumes in onActivityResult once the fare comes back.
        findViewById<MyTextView>(R.id.tvConfirmAndGetRide).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                val intent = Intent(context, FareBreakup::class.java)
                intent.putExtra(constant.INTENT_DATA, carDetail as Parcelable)
                intent.putExtra(constant.INTENT_PICKUP_DATA, pickupBean as Parcelable)
                intent.putExtra(constant.INTENT_EXTRAS, serviceData as Parcelable)
                intent.putExtra(constant.INTENT_FLAG, true)
                if (dropOffBean != null) {
                    intent.putExtra(constant.INTENT_DROPOFF_DATA, dropOffBean as Parcelable)
                }
                startActivityForResult(intent, Constant.RESULT_FARE_ESTIMATE)
            }
        })

    }

    override fun onDestroy() {
        // Unregisters from RxBus before the superclass tears the activity down.
        unregisterReceiver()
        super.onDestroy()
    }
}

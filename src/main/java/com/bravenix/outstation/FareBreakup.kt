/*
 * Shows the fare breakdown for an outstation car ride, or, when launched in estimate-only mode,
 * works out the total without showing it and returns it to the caller. onCreate reads the car,
 * pickup, service and optional drop-off parcels from the intent. If the car has no distance yet,
 * calculateTimeAndDistance fetches distance and duration, writes them into carDetail and then
 * calls setData. setData fills every breakdown row, adds tax on top of calculateRideEstimate, and
 * then either leaves the screen showing or sets a result and finishes. A drop-off date switches
 * pricing from distance plus per-minute time to a round-trip model.
 */
package com.bravenix.outstation

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.Toolbar
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bravenix.R
import com.bravenix.SpaxiApp
import com.bravenix.apihandler.ApiHandler
import com.bravenix.bean.CarDetailBean
import com.bravenix.bean.DateBean
import com.bravenix.bean.DistanceBean
import com.bravenix.bean.ServiceData
import com.bravenix.utils.Constant
import com.bravenix.utils.SessionManager
import com.bravenix.utils.Utils
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class FareBreakup : AppCompatActivity()
{
    private lateinit var context: Context
    private lateinit var constant: Constant
    private lateinit var sessionManager: SessionManager
    private lateinit var utils: Utils

    /**
     * The distance callback writes distanceInMeter, durationText and durationInSeconds into this
     * object before setData reads them.
     */
    private lateinit var carDetail: CarDetailBean
    private lateinit var serviceData: ServiceData
    private lateinit var pickupBean: DateBean
    /**
     * Null selects one-way pricing; a value selects round-trip pricing in both
     * calculateRideEstimate and setData.
     */
    private var dropOffBean: DateBean? = null

    /**
     * Set only when the INTENT_FLAG extra is true. It makes setData and
     * finishEstimateWithoutResult close the activity instead of leaving it on screen.
     */
    private var isForEstimateCalculationOnly: Boolean = false
    /**
     * These lazy lookups must not be read before setContentView in onCreate, or they resolve
     * against an empty window.
     */
    private val llMain by lazy { findViewById<View>(R.id.llMain) }
    private val llTimeFare by lazy { findViewById<View>(R.id.llTimeFare) }
    private val llTaxData by lazy { findViewById<View>(R.id.llTaxData) }
    private val tvDriverAllowance by lazy { findViewById<TextView>(R.id.tvDriverAllowance) }
    private val tvRideEstimatePrice by lazy { findViewById<TextView>(R.id.tvRideEstimatePrice) }

    override fun attachBaseContext(newBase: Context)
    {
        // Passes the base context through the app's setLocale before the activity builds on it.
        super.attachBaseContext(SpaxiApp.getApp().setLocale(newBase))
    }

    override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_outstation_fare_breakup)
        context = this@FareBreakup
        constant = SpaxiApp.getApp().constant
        sessionManager = SpaxiApp.getApp().sessionManager
        utils = Utils(context)

        // These three extras are read later without null checks, so callers must always supply
        // them.
        carDetail = intent.getParcelableExtra(constant.INTENT_DATA)
        pickupBean = intent.getParcelableExtra(constant.INTENT_PICKUP_DATA)
        serviceData = intent.getParcelableExtra(constant.INTENT_EXTRAS)

        // intent.extras!! throws if the intent carries no extras at all.
        if (intent.extras!!.containsKey(constant.INTENT_DROPOFF_DATA))
        {
            dropOffBean = intent.getParcelableExtra(constant.INTENT_DROPOFF_DATA)
        }

        // A missing flag and a false flag both show the main layout.
        if (intent.extras!!.containsKey(constant.INTENT_FLAG))
        {
            if (intent.getBooleanExtra(constant.INTENT_FLAG, false))
            {
                isForEstimateCalculationOnly = true
                llMain!!.visibility = View.GONE
                // The loading dialog stays up until setData hides it. If the distance lookup fails
                // or returns no elements, the dialog is hidden and the activity finishes without a result.
                utils.showGifProgressDialog(context, null, getString(R.string.lbl_loading))
            }
            else
            {
                llMain!!.visibility = View.VISIBLE
            }
        }
        else
        {
            llMain!!.visibility = View.VISIBLE
        }

        setToolbar()
        // A positive distance means the caller already supplied it, so no network call is made.
        // Zero or a negative value falls back to the pickup and drop-off coordinates stored in the
        // session.
        if (carDetail.distanceInMeter > 0)
        {
            setData()
        }
        else
        {
            val pickupLat = sessionManager.getStringDetail(constant.KEY_PICKUP_LAT)
            val pickupLng = sessionManager.getStringDetail(constant.KEY_PICKUP_LNG)

            val dropOffLat = sessionManager.getStringDetail(constant.KEY_DROP_OFF_LAT)
            val dropOffLng = sessionManager.getStringDetail(constant.KEY_DROP_OFF_LNG)
            calculateTimeAndDistance(pickupLat, pickupLng, dropOffLat, dropOffLng)
        }
    }

    /**
     * Returns the pre-tax total; setData calls it twice. Multi-day example: minimumPerDayKm 250,
     * perKmCharge 10, 2 days gives 5000, plus allowance 300 × 2 = 600, for 5600. Short round trip:
     * 45600 m gives 45 km, × 2 × 10 = 900, plus 300, for 1200. One-way: 45 × 10 + 300 = 750, plus
     * 5400 s = 90 min × 2 = 180, for 930.
     */
    private fun calculateRideEstimate(): Double
    {
        var rideAmount = 0.0
        var timeAmount = 0.0

        if (dropOffBean != null)
        {
            if (utils.getHoursBetweenDates(pickupBean.date, dropOffBean?.date) >= 24) //If ride lasts a day or longer
            {
                // driverAllowance is truncated to a whole number here before it is multiplied by
                // the day count.
                rideAmount = carDetail.minimumPerDayKm.toLong() * carDetail.perKmCharge.toDouble() * utils.getDaysBetweenDates(pickupBean.date, dropOffBean?.date)
                timeAmount = carDetail.driverAllowance.toInt().toLong() * utils.getDaysBetweenDates(pickupBean.date, dropOffBean?.date).toDouble()
            }
            else
            {
                // Integer division truncates to whole km before doubling, so 45999 m counts as 45
                // km, giving 90 km.
                rideAmount = (carDetail.distanceInMeter / 1000 * 2).toDouble() * carDetail.perKmCharge.toDouble() * 1
                timeAmount = carDetail.driverAllowance.toInt() * 1.toDouble()
            }
        }
        else
        {
            // On one-way rides the driver allowance sits in rideAmount rather than timeAmount; the
            // returned sum is unaffected.
            rideAmount = ((carDetail.distanceInMeter / 1000).toDouble() * carDetail.perKmCharge.toDouble()) + carDetail.driverAllowance.toDouble()
            timeAmount = (carDetail.durationInSeconds / 60).toDouble() * carDetail.perMinuteCharge.toDouble()
        }

        return rideAmount + timeAmount
    }

    private fun calculateTimeAndDistance(pickupLat: String, pickupLng: String, dropOffLat: String, dropOffLng: String)
    {
        // Origin and destination are sent as "lat,lng" strings built from the raw session values.
        val pickUpLatLng = "$pickupLat,$pickupLng"
        val dropOffLatLng = "$dropOffLat,$dropOffLng"

        val apiService = ApiHandler.getApiService(context)
        // Language code "br" is sent as "pt-br"; any other stored language code is passed through
        // unchanged.
        apiService.getEta(pickUpLatLng, dropOffLatLng, getString(R.string.lbl_google_api_key), "false", "metric", if (sessionManager.getStringDetail(constant.KEY_DEFAULT_LANGUAGE).equals("br", true)) ("pt-br") else (sessionManager.getStringDetail(constant.KEY_DEFAULT_LANGUAGE))).enqueue(object : Callback<DistanceBean>
        {
            override fun onFailure(call: Call<DistanceBean>, t: Throwable)
            {
                finishEstimateWithoutResult()
            }

            override fun onResponse(call: Call<DistanceBean>, response: Response<DistanceBean>)
            {
                // Only the first element of the first row is used. A null body, missing rows or
                // elements, or any exception falls through to finishEstimateWithoutResult.
                if (response.body() != null)
                {
                    try
                    {
                        val rows = response.body()!!.rows

                        if (rows != null)
                        {
                            if (rows.size > 0)
                            {
                                val elements = rows[0].elements

                                if (elements != null)
                                {
                                    if (elements.size > 0)
                                    {
                                        // The values are stored in the units setData assumes,
                                        // dividing them by 1000 for km and by 60 for minutes.
                                        carDetail.distanceInMeter = elements[0].distance.value.toLong()
                                        carDetail.durationText = elements[0].duration.text
                                        carDetail.durationInSeconds = elements[0].duration.value.toLong()

                                        setData()
                                        // Returning here skips the fallback exit below, which
                                        // would otherwise close an estimate-only run.
                                        return
                                    }
                                }
                            }
                        }
                    }
                    catch (e: Exception)
                    {
                        e.printStackTrace()
                    }
                }
                finishEstimateWithoutResult()
            }
        })
    }

    /**
     * In display mode this does nothing, so after a failed lookup the screen stays open with its
     * rows unfilled.
     */
    private fun finishEstimateWithoutResult()
    {
        if (isForEstimateCalculationOnly)
        {
            utils.hideGifProgressDialog()
            finish()
        }
    }

    /**
     * Builds every row's text for the selected pricing case, fills the tax and total, and in
     * estimate-only mode returns the total and finishes.
     */
    private fun setData()
    {
        var distanceTxt = ""
        var distanceInclude = ""
        var rideAmount = ""
        var driverAllowanceTxt = ""
        var driverAllowanceAmount = ""
        var additionalTxt = ""
        var additionalPrice = ""

        if (dropOffBean != null)
        {
            llTimeFare!!.visibility = View.GONE
            if (utils.getHoursBetweenDates(pickupBean.date, dropOffBean?.date) >= 24) //If ride lasts a day or longer
            {
                // For example, 250 km/day over 2 days shows "500.0km x " followed by the currency
                // and the per-km rate.
                distanceTxt = "${carDetail.minimumPerDayKm.toDouble() * utils.getDaysBetweenDates(pickupBean.date, dropOffBean?.date)}" + "km" + " x " + sessionManager.getStringDetail(constant.KEY_CURRENCY) + carDetail.perKmCharge
                rideAmount = sessionManager.getStringDetail(constant.KEY_CURRENCY) + ((carDetail.minimumPerDayKm.toLong() * carDetail.perKmCharge.toFloat()) * utils.getDaysBetweenDates(pickupBean.date, dropOffBean?.date)).toString()
                driverAllowanceAmount = sessionManager.getStringDetail(constant.KEY_CURRENCY) + (carDetail.driverAllowance.toFloat() * utils.getDaysBetweenDates(pickupBean.date, dropOffBean?.date))
                driverAllowanceTxt = sessionManager.getStringDetail(constant.KEY_CURRENCY) + carDetail.driverAllowance + " x " + utils.getDaysBetweenDates(pickupBean.date, dropOffBean?.date) + getString(R.string.lbl_day)
                distanceInclude = "${carDetail.minimumPerDayKm.toDouble() * utils.getDaysBetweenDates(pickupBean.date, dropOffBean?.date)}" + " km & " +
                        utils.getDaysBetweenDates(pickupBean.date, dropOffBean?.date) + " " + getString(R.string.msg_day_travel)
                additionalTxt = getString(R.string.lbl_exceeding) + " " + carDetail.minimumPerDayKm.toDouble() * utils.getDaysBetweenDates(pickupBean.date, dropOffBean?.date) + "km"
                additionalPrice = getString(R.string.lbl_exceeding) + " " + utils.getDaysBetweenDates(pickupBean.date, dropOffBean?.date) + getString(R.string.lbl_day)
            }
            else
            {
                // The shown distance is the one-way distance doubled, matching the short
                // round-trip branch of calculateRideEstimate.
                distanceTxt = "${(carDetail.distanceInMeter / 1000) * 2}" + "km" + " x " + sessionManager.getStringDetail(constant.KEY_CURRENCY) + carDetail.perKmCharge
                rideAmount = sessionManager.getStringDetail(constant.KEY_CURRENCY) + (((carDetail.distanceInMeter / 1000) * 2) * (carDetail.perKmCharge.toFloat() * 1.toFloat())).toString()
                driverAllowanceAmount = sessionManager.getStringDetail(constant.KEY_CURRENCY) + (carDetail.driverAllowance.toFloat() * 1.toFloat())
                // The "includes" line shows the hour count between pickup and drop-off instead of
                // the trip duration.
                distanceInclude = "${(carDetail.distanceInMeter / 1000) * 2}" + " km & " + utils.getHoursBetweenDates(pickupBean.date, dropOffBean?.date) + " " + getString(R.string.msg_hour_travel)
                additionalTxt = getString(R.string.lbl_exceeding) + " " + ((carDetail.distanceInMeter / 1000) * 2) + "km"
                additionalPrice = getString(R.string.lbl_exceeding) + " " + utils.getHoursBetweenDates(pickupBean.date, dropOffBean?.date) + getString(R.string.lbl_hour)
            }
        }
        else
        {
            llTimeFare!!.visibility = View.VISIBLE
            // Single distance with no doubling; the time row is made visible because per-minute
            // charges apply only here.
            distanceTxt = "${(carDetail.distanceInMeter / 1000)} " + "km " + "x " + sessionManager.getStringDetail(constant.KEY_CURRENCY) + carDetail.perKmCharge
            rideAmount = sessionManager.getStringDetail(constant.KEY_CURRENCY) + ((carDetail.distanceInMeter / 1000) * (carDetail.perKmCharge.toFloat())).toString()
            driverAllowanceAmount = sessionManager.getStringDetail(constant.KEY_CURRENCY) + carDetail.driverAllowance
            distanceInclude = "${(carDetail.distanceInMeter / 1000)} km & ${carDetail.durationText} ${getString(R.string.msg_travel)}"
            additionalTxt = getString(R.string.lbl_exceeding) + " " + ((carDetail.distanceInMeter / 1000)) + " km"
            additionalPrice = getString(R.string.lbl_exceeding) + " " + carDetail.durationText
        }

        findViewById<TextView>(R.id.tvDistance).text = distanceTxt
        findViewById<TextView>(R.id.tvDistancePrice).text = rideAmount
        findViewById<TextView>(R.id.tvDriverAllowancePrice).text = driverAllowanceAmount

        // Only the multi-day branch sets driverAllowanceTxt, so the allowance-times-days line
        // appears only for rides of 24 hours or more.
        if (driverAllowanceTxt.isNotEmpty())
        {
            tvDriverAllowance.visibility = View.VISIBLE
            tvDriverAllowance.text = driverAllowanceTxt
        }
        else
        {
            tvDriverAllowance.visibility = View.GONE
        }

        // The time rows are filled in every case, even though llTimeFare is hidden whenever a
        // drop-off exists.
        findViewById<TextView>(R.id.tvTime).text = "${carDetail.durationText}" + " x " + "(" + sessionManager.getStringDetail(constant.KEY_CURRENCY) + carDetail.perMinuteCharge + "/min" + ")"
        // Multiplication binds before the string concatenation, so 5400 s gives 90 × 2.0 and the
        // text is the currency followed by "180.0".
        findViewById<TextView>(R.id.tvTimePrice).text = (sessionManager.getStringDetail(constant.KEY_CURRENCY) + (carDetail.durationInSeconds / 60).toFloat() * carDetail.perMinuteCharge.toFloat()).toString()

        var estimatePrice: Double = 0.0
        val decimalFormat = DecimalFormat("#.00", DecimalFormatSymbols(Locale.US))
        var totalTaxPercent: Double = 0.0

        // Each tax rate is treated as a percentage and the rates are summed, so 2.5 and 2.5 give
        // 5.
        if (serviceData.taxDataList != null)
        {
            for (taxData in serviceData.taxDataList)
            {
                totalTaxPercent += taxData.rate.toFloat()
            }
        }

        val value = decimalFormat.format(totalTaxPercent).toDouble()

        if (value > 0)
        {
            llTaxData!!.visibility = View.VISIBLE
            // The tax amount is rounded to two decimals. For example, 930 × 5 / 100 = 46.5,
            // formatted "46.50", which becomes 46.5.
            estimatePrice = decimalFormat.format(calculateRideEstimate() * value / 100).toDouble()
            findViewById<TextView>(R.id.tvTaxPrice).text = sessionManager.getStringDetail(constant.KEY_CURRENCY) + estimatePrice
        }
        else
        {
            llTaxData!!.visibility = View.GONE
        }

        // The pre-tax estimate plus tax is not rounded again, so 930 + 46.5 shows as 976.5 after
        // the currency.
        tvRideEstimatePrice.text = sessionManager.getStringDetail(constant.KEY_CURRENCY) + (calculateRideEstimate() + estimatePrice).toString()
        findViewById<TextView>(R.id.tvDistanceDurationInclude).text = distanceInclude
        // The cancellation template receives the service's cancelTime and the currency-prefixed
        // cancellation charge, in that order.
        findViewById<TextView>(R.id.tvCancellationPolicy).text = java.lang.String.format(getString(R.string.msg_cancellation_policy), serviceData.cancelTime, sessionManager.getStringDetail(constant.KEY_CURRENCY) + carDetail.carCancellationCharge)
        findViewById<TextView>(R.id.tvAdditionalKm).text = additionalTxt
        findViewById<TextView>(R.id.tvAdditionalKmPrice).text = sessionManager.getStringDetail(constant.KEY_CURRENCY) + "${carDetail.perKmCharge}/km"
        findViewById<TextView>(R.id.tvAdditionalTime).text = additionalPrice
        findViewById<TextView>(R.id.tvAdditionalTimePrice).text = sessionManager.getStringDetail(constant.KEY_CURRENCY) + "${carDetail.perMinuteCharge}/min"

        // The returned extra is the displayed total text, currency prefix included, so the caller
        // receives a string and not a number.
        if (isForEstimateCalculationOnly)
        {
            val returnIntent = Intent()
            returnIntent.putExtra(constant.INTENT_DATA, tvRideEstimatePrice.text.toString())
            setResult(Constant.RESULT_FARE_ESTIMATE, returnIntent)

            utils.hideGifProgressDialog()
            finish()
        }
    }

    /**
     * Installs the toolbar, sets its title, and makes the back image behave like the system back
     * button.
     */
    private fun setToolbar()
    {
        setSupportActionBar(findViewById<View>(com.streetcar.rider.R.id.tool_bar) as Toolbar)
        (findViewById<View>(com.streetcar.rider.R.id.tvTitle) as TextView).text = resources.getString(R.string.lbl_fare_breakup_and_details)
        (findViewById<View>(com.streetcar.rider.R.id.imgBack) as ImageView).setOnClickListener(object : View.OnClickListener
        {
            override fun onClick(view: View?)
            {
                onBackPressed()
            }
        })
    }
}

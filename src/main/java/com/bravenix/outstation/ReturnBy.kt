/*
 * Lets the user choose a return time for an outstation trip from a pickup date: 12 hours later, 24
 * hours later, or a day picked in a calendar. onCreateView reads the pickup date, GMT flag and
 * maximum day range from the fragment arguments and shows the 12- and 24-hour dates. Every choice
 * builds a new DateBean, and postData publishes it on RxBus with the pickup bean, then asks the
 * host's PageController to close. A "message_pickup_data" event can replace the pickup bean at any
 * time, and the fragment stays registered on the bus until onDestroy.
 */
package com.bravenix.outstation

import android.app.DatePickerDialog
import android.content.Context
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.DatePicker
import android.widget.RadioButton
import android.widget.TextView
import com.hwangjr.rxbus.annotation.Subscribe
import com.hwangjr.rxbus.annotation.Tag
import com.bravenix.R
import com.bravenix.SpaxiApp
import com.bravenix.bean.DateBean
import com.bravenix.communicator.PageController
import com.bravenix.communicator.RxBus
import com.bravenix.utils.Constant
import com.bravenix.utils.Utils
import java.util.Calendar

/**
 * Implements OnDateSetListener so that datePickerDialog reports the chosen day back to onDateSet.
 */
class ReturnBy : Fragment(), DatePickerDialog.OnDateSetListener {

    private lateinit var outstationCommunicator: PageController
    private lateinit var constant: Constant
    private lateinit var fragmentContext: Context
    lateinit var fragmentView: View
    private lateinit var tvReturn12HoursDate: TextView
    private lateinit var tvReturn24HoursDate: TextView
    private lateinit var utils: Utils
    lateinit var rbReturn12Hours: RadioButton
    lateinit var rbReturn24Hours: RadioButton
    lateinit var rbPickReturnDate: RadioButton
    /**
     * Number of days after the default return date that the picker allows.
     */
    private var dropOffMaxDays: Int = 0
    private lateinit var datePickerDialog: DatePickerDialog
    private var rvDate: RecyclerView? = null
    /**
     * Holds the current pickup date and GMT flag; pickupData replaces it, so the click handlers
     * read whatever value it holds at click time.
     */
    private lateinit var pickupBean: DateBean

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // activity!! throws if the fragment is detached, and the cast throws unless the host
        // activity implements PageController.
        fragmentContext = activity!!
        outstationCommunicator = activity as PageController

        // Pairs with unregisterReceiver in onDestroy.
        registerReceiver()

        utils = Utils(context)
        constant = SpaxiApp.getApp().constant

        // The argument is stored as a String: a missing key throws through !!, and a non-numeric
        // value throws NumberFormatException.
        dropOffMaxDays = Integer.parseInt(arguments?.getString(constant.INTENT_DROP_OFF_MAX_DAYS)!!)

        pickupBean = DateBean()
        // If the flag is absent it falls back to false, so the labels go through
        // convertGmtToLocalTimeZone.
        if (arguments!!.containsKey(constant.INTENT_IS_TO_SET_GMT)) {
            pickupBean.setToSetGmt(arguments!!.getBoolean(constant.INTENT_IS_TO_SET_GMT))
        } else {
            pickupBean.setToSetGmt(false)
        }
        pickupBean.setDate(arguments!!.getString(constant.INTENT_GMT_DATE))

        fragmentView = inflater.inflate(R.layout.layout_return_by, container, false)

        // The date given here is replaced by updateDate each time before the dialog is shown.
        datePickerDialog = DatePickerDialog(context, this, 1, 2, 5)

        tvReturn12HoursDate = fragmentView.findViewById(R.id.tvReturn12HoursDate) as TextView
        tvReturn24HoursDate = fragmentView.findViewById(R.id.tvReturn24HoursDate) as TextView

        // 720 and 1440 minutes are 12 and 24 hours after pickup; the labels always use
        // getTimeAfterMinutes and change only their formatting by the GMT flag.
        val return12HoursDateBean: DateBean = utils.getTimeAfterMinutes(pickupBean.getDate(), 720)
        val return24HoursDateBean: DateBean = utils.getTimeAfterMinutes(pickupBean.getDate(), 1440)

        if (pickupBean.isToSetGmt()) {
            tvReturn12HoursDate.text = utils.getGmtDateString(return12HoursDateBean.getDate())
            tvReturn24HoursDate.text = utils.getGmtDateString(return24HoursDateBean.getDate())
        } else {
            tvReturn12HoursDate.text = utils.convertGmtToLocalTimeZone(return12HoursDateBean.getDate())
            tvReturn24HoursDate.text = utils.convertGmtToLocalTimeZone(return24HoursDateBean.getDate())
        }

        rbReturn12Hours = fragmentView.findViewById(R.id.rbReturn12Hours) as RadioButton
        rbReturn12Hours.setOnClickListener {
            checkRadioButton(rbReturn12Hours)
            val dateBean: DateBean
            // Reflection creates an empty DateBean so pickupBean itself is not changed; this needs
            // DateBean to have a no-argument constructor.
            val newPickupBean: DateBean = pickupBean.javaClass.newInstance()
            // Unlike the label, the posted value uses getTimeAfterMinutesGmt when the flag is set.
            if (pickupBean.isToSetGmt()) {
                dateBean = utils.getTimeAfterMinutesGmt(pickupBean.getDate(), 12 * 60)
            } else {
                dateBean = utils.getTimeAfterMinutes(pickupBean.getDate(), 12 * 60)
            }
            newPickupBean.setDate(dateBean.getDate())
            postData(newPickupBean)
        }

        rbReturn24Hours = fragmentView.findViewById(R.id.rbReturn24Hours) as RadioButton
        rbReturn24Hours.setOnClickListener {
            checkRadioButton(rbReturn24Hours)
            val dateBean: DateBean
            // Same flow as the 12-hour button, with 24 * 60 = 1440 minutes.
            val newPickupBean: DateBean = pickupBean.javaClass.newInstance()
            if (pickupBean.isToSetGmt()) {
                dateBean = utils.getTimeAfterMinutesGmt(pickupBean.getDate(), 24 * 60)
            } else {
                dateBean = utils.getTimeAfterMinutes(pickupBean.getDate(), 24 * 60)
            }
            newPickupBean.setDate(dateBean.getDate())
            postData(newPickupBean)
        }

        rbPickReturnDate = fragmentView.findViewById(R.id.rbPickReturnDate) as RadioButton
        rbPickReturnDate.setOnClickListener {
            checkRadioButton(rbPickReturnDate)
            val dayOfMonth = Calendar.getInstance()

            // The picker opens on the day one day after pickup.
            val dateBean: DateBean = if (pickupBean.isToSetGmt()) {
                utils.getTimeAfterMinutesGmt(pickupBean.getDate(), 1440)
            } else {
                utils.getTimeAfterMinutes(pickupBean.getDate(), 1440)
            }

            val date = utils.getDateString(dateBean.getDate())
            // Expects a year-month-day string; DatePicker months are 0-based, so a month part of
            // "03" becomes 2.
            val splittedDate = date.split("-".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            val month = Integer.parseInt(splittedDate[1]) - 1
            datePickerDialog!!.updateDate(Integer.parseInt(splittedDate[0]), month, Integer.parseInt(splittedDate[2]))

            // Allowed range: from the default return date up to dropOffMaxDays later
            dayOfMonth.time = utils.getDateInstance(date)
            // The minimum is the default return day; with dropOffMaxDays 7 the maximum is 7 days
            // after it.
            datePickerDialog.datePicker.minDate = dayOfMonth.timeInMillis
            dayOfMonth.add(Calendar.DATE, dropOffMaxDays)
            datePickerDialog.datePicker.maxDate = dayOfMonth.timeInMillis

            datePickerDialog!!.show()
        }

        return fragmentView
    }

    /**
     * Enforces a single selection in code by clearing all three buttons first; a button that is
     * not one of the three leaves all of them unchecked.
     */
    private fun checkRadioButton(rbSelected: RadioButton) {
        rbReturn12Hours.setChecked(false)
        rbReturn24Hours.setChecked(false)
        rbPickReturnDate.setChecked(false)

        if (rbSelected === rbReturn12Hours) {
            rbReturn12Hours.setChecked(true)
        } else if (rbSelected === rbReturn24Hours) {
            rbReturn24Hours.setChecked(true)
        } else if (rbSelected === rbPickReturnDate) {
            rbPickReturnDate.setChecked(true)
        }
    }

    /**
     * The return bean takes the pickup bean's GMT flag before both are posted; the drop-off bean
     * goes out first, then the pickup bean, and only then is the page closed.
     */
    private fun postData(dateBean: DateBean) {
        dateBean.setToSetGmt(pickupBean.isToSetGmt())
        RxBus.get().post("message_dropoff_data", dateBean)
        RxBus.get().post("message_pickup_data_for_outstation_ride", pickupBean)
        outstationCommunicator.destroy()
    }

    override fun onDateSet(view: DatePicker?, year: Int, month: Int, dayOfMonth: Int) {
        // The picked day keeps the pickup's time of day through getGmtHour; the month gets 1 added
        // and nothing is zero-padded, so month 2, day 5 gives "-3-5".
        val newPickupBean: DateBean = pickupBean.javaClass.newInstance()
        val time = utils.getGmtHour(pickupBean.getDate())
        newPickupBean.setDate(year.toString() + "-" + (month + 1) + "-" + dayOfMonth.toString() + " " + time)
        postData(newPickupBean)
    }

    override fun onDestroy() {
        // Unregisters before super.onDestroy, so no bus event reaches the fragment after it is
        // destroyed.
        unregisterReceiver()
        super.onDestroy()
    }

    private fun registerReceiver() {
        RxBus.get().register(this)
    }

    private fun unregisterReceiver() {
        RxBus.get().unregister(this)
    }

    /**
     * Recomputes the labels the same way as onCreateView but leaves the selected radio button
     * unchanged and posts nothing.
     */
    @Subscribe(tags = [Tag("message_pickup_data")])
    fun pickupData(pickupBean: DateBean) {
        this.pickupBean = pickupBean

        val return12HoursDateBean: DateBean = utils.getTimeAfterMinutes(pickupBean.getDate(), 720)
        val return24HoursDateBean: DateBean = utils.getTimeAfterMinutes(pickupBean.getDate(), 1440)

        if (pickupBean.isToSetGmt()) {
            tvReturn12HoursDate.text = utils.getGmtDateString(return12HoursDateBean.getDate())
            tvReturn24HoursDate.text = utils.getGmtDateString(return24HoursDateBean.getDate())
        } else {
            tvReturn12HoursDate.text = utils.convertGmtToLocalTimeZone(return12HoursDateBean.getDate())
            tvReturn24HoursDate.text = utils.convertGmtToLocalTimeZone(return24HoursDateBean.getDate())
        }
    }
}

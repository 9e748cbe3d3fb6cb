/*
 * Lets the user pick a pickup date and a time slot for an outstation ride. The fragment reads
 * today's date, the slot step and the booking window from its arguments. fillData steps through
 * one day in timeSlot increments and sorts the results into morning, evening and night lists.
 * setSelected shows one of those lists in lvTimeSlot, and a tap on a row ends in postData.
 * postData posts the chosen DateBean on RxBus, then either moves the PageController to page 1 or
 * destroys it. A date-picker callback clears the three lists and refills them for the new day.
 */
package com.bravenix.outstation

import android.app.Activity
import android.app.DatePickerDialog
import android.content.Context
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.AdapterView
import android.widget.BaseAdapter
import android.widget.DatePicker
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import com.hwangjr.rxbus.annotation.Subscribe
import com.hwangjr.rxbus.annotation.Tag
import com.bravenix.R
import com.bravenix.SpaxiApp
import com.bravenix.bean.DateBean
import com.bravenix.communicator.PageController
import com.bravenix.communicator.RxBus
import com.bravenix.custom.MyTextView
import com.bravenix.utils.Constant
import com.bravenix.utils.Utils
import java.util.ArrayList
import java.util.Calendar

/**
 * Acts as its own DatePickerDialog listener, so onDateSet receives the date picked in
 * datePickerDialog.
 */
class DateAndTimeSlot: Fragment(), DatePickerDialog.OnDateSetListener {
    private lateinit var fragmentView: View
    private lateinit var fragmentContext: Context
    private lateinit var outStationCommunicator: PageController
    private lateinit var constant: Constant
    private lateinit var utils: Utils
    /**
     * The step passed to the getTimeAfterMinutes helpers, read from the arguments as text and
     * parsed in onCreateView.
     */
    private var timeSlot: Int = 0
    /**
     * Decides which RxBus tag postData uses and whether the controller changes page or is
     * destroyed.
     */
    private var isOneWay: Boolean = false
    /**
     * The start date given in the arguments. The picker's minimum date and the GMT/local choice
     * are both measured against it.
     */
    private lateinit var todayDate: String
    /**
     * The day whose slots are listed. It equals todayDate until another day is picked in
     * onDateSet.
     */
    private lateinit var selectedDate: String

    /**
     * These three lists are the only storage for the slots. fillData appends to them and
     * clearSlotLists empties them. The adapter holds a reference to whichever list is shown, so it
     * sees their changes.
     */
    private var morningTimeList: ArrayList<DateBean> = ArrayList<DateBean>()
    private var eveningTimeList: ArrayList<DateBean> = ArrayList<DateBean>()
    private var nightTimeList: ArrayList<DateBean> = ArrayList<DateBean>()
    private lateinit var timeSlotAdapter: TimeSlotAdapter
    /**
     * How many days past todayDate the picker allows.
     */
    private var pickupMaxDays: Int = 0

    /**
     * The tab that is currently highlighted. Code compares it by identity (===) with tvMorning,
     * tvEvening and tvNight. It is set only in setSelected.
     */
    private lateinit var selected: TextView

    private lateinit var tvMorning: TextView
    private lateinit var tvEvening: TextView
    private lateinit var tvNight: TextView
    private lateinit var tvDate: TextView
    private lateinit var tvEmptyTimeSlot: TextView
    private lateinit var lvTimeSlot: ListView
    private lateinit var datePickerDialog: DatePickerDialog
    private lateinit var llTime: LinearLayout

    /**
     * Reads the arguments before building the views. A missing string makes !! throw, and a
     * non-numeric slot or max-days value makes toInt throw.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        fragmentView = inflater.inflate(R.layout.layout_date_and_time_slot, container, false)
        // Registers on RxBus before any view or field is set up; showError relies on `view` and
        // does nothing while there is none. onDestroy unregisters it.
        registerReceiver()
        fragmentContext = activity as Context
        constant = SpaxiApp.getApp().getConstant()
        utils = Utils(fragmentContext)
        outStationCommunicator = activity as PageController
        val bundle = arguments!!
        todayDate = bundle.getString(constant.INTENT_GMT_DATE)!!
        selectedDate = todayDate
        timeSlot = bundle.getString(constant.INTENT_TIME_SLOT)!!.toInt()
        pickupMaxDays = bundle.getString(constant.INTENT_PICKUP_MAX_DAYS)!!.toInt()
        isOneWay = bundle.getBoolean(constant.INTENT_DATA)

        tvEmptyTimeSlot = fragmentView.findViewById(R.id.tvEmptyTimeSlot)

        llTime = fragmentView.findViewById(R.id.llTime)
        tvMorning = fragmentView.findViewById(R.id.tvMorning)
        tvMorning.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                setSelected(tvMorning)
            }
        })

        tvEvening = fragmentView.findViewById(R.id.tvEvening)
        tvEvening.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                setSelected(tvEvening)
            }
        })

        tvNight = fragmentView.findViewById(R.id.tvNight)
        tvNight.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                setSelected(tvNight)
            }
        })

        // The start date given here is replaced by updateDate in the tvDate click handler before
        // each show.
        datePickerDialog = DatePickerDialog(context, this, 1, 2, 5)

        // Before any date is picked, the label shows todayDate converted to local time.
        tvDate = fragmentView.findViewById(R.id.tvDate)
        tvDate.setText(utils.convertGmtToLocalTimeZone(todayDate))
        // Opens the picker limited to the range from todayDate to todayDate plus pickupMaxDays.
        // With pickupMaxDays 7, the last day offered is seven days after today.
        tvDate.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                val calendar = Calendar.getInstance()
                val date = utils.getDateString(todayDate)
                // The parts are used in year-month-day order. The month is lowered by one because
                // DatePicker counts months from 0.
                var dd = date.split("-".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                datePickerDialog.updateDate(
                        dd[0].toInt(),
                        dd[1].toInt() - 1,
                        dd[2].toInt()
                )

                calendar.setTime(utils.getDateInstance(todayDate))
                datePickerDialog.getDatePicker().setMinDate(calendar.getTimeInMillis())
                calendar.add(Calendar.DATE, pickupMaxDays)
                datePickerDialog.getDatePicker().setMaxDate(calendar.getTimeInMillis())
                datePickerDialog.show()
            }
        })

        // Fills the lists for today with local times, before the list view exists. setTimeSlot
        // below then picks the first tab that has slots.
        fillData(false)

        lvTimeSlot = fragmentView.findViewById(R.id.lvTimeSlot)
        lvTimeSlot.setOnItemClickListener(object : AdapterView.OnItemClickListener {
            // The GMT check is repeated on every tap because onDateSet may have changed
            // selectedDate. Slots on another day are shown as GMT strings. Slots today are
            // converted to local time.
            override fun onItemClick(adapterView: AdapterView<*>, view: View?, pos: Int, l: Long) {
                val todayGmtDate = utils.getDateStringGmt(todayDate)
                val selectedGmtDate = utils.getDateStringGmt(selectedDate)
                val toSetGmt = todayGmtDate != selectedGmtDate
                if (selected === tvMorning) {
                    setTimeSlotSelected(pos)
                    tvDate.setText(if (toSetGmt)
                        utils.getGmtDateString(morningTimeList[pos].date)
                    else
                        utils.convertGmtToLocalTimeZone(morningTimeList.get(pos).date))
                } else if (selected === tvEvening) {
                    setTimeSlotSelected(pos)
                    tvDate.setText(if (toSetGmt) utils.getGmtDateString(eveningTimeList[pos].date) else utils.convertGmtToLocalTimeZone(eveningTimeList.get(pos).date))
                } else if (selected === tvNight) {
                    setTimeSlotSelected(pos)
                    tvDate.setText(if (toSetGmt) utils.getGmtDateString(nightTimeList[pos].date) else utils.convertGmtToLocalTimeZone(nightTimeList.get(pos).date))
                } else {
                    // With no tab selected, the tap changes nothing and posts nothing.
                    return
                }

                // Redraws the rows so that only the tapped slot shows its tick. postData then
                // sends it on and leaves the page.
                timeSlotAdapter.notifyDataSetChanged()
                postData(pos)
            }
        })

        setTimeSlot()

        return fragmentView
    }

    /**
     * The lists must be cleared first, because fillData only appends to them.
     */
    override fun onDateSet(datePicker: DatePicker, year: Int, month: Int, dayOfMonth: Int) {
        clearSlotLists()

        // DatePicker months count from 0, so month 0 becomes 1 in the string. The time is set to
        // midnight so that slots start at the beginning of the picked day.
        selectedDate = "" + year + "-" + (month + 1) + "-" + dayOfMonth + " 00:00:00"

        val todayGmtDate = utils.getDateStringGmt(todayDate)
        val selectedGmtDate = utils.getDateStringGmt(selectedDate)
        // Picking the same GMT day as today resets selectedDate to todayDate. fillData(false) then
        // starts from today's time in local form instead of from midnight.
        if (todayGmtDate == selectedGmtDate) {
            selectedDate = todayDate
        }

        fillData(selectedDate != todayDate)

        tvDate.setText(utils.getGmtDateString(selectedDate))
        setTimeSlot()
    }

    override fun onDestroy() {
        unregisterReceiver()
        super.onDestroy()
    }

    /**
     * Called from showError. It shakes the "select time" label and vibrates. It returns early
     * while the fragment has no view.
     */
    private fun animateSelectTime() {
        val tvSelectTime: MyTextView = (view ?: return).findViewById(R.id.tvSelectTime)
        val shakeAnimation = AnimationUtils.loadAnimation(context, R.anim.anim_shake)
        tvSelectTime.startAnimation(shakeAnimation)
        utils.vibrateDevice()
    }

    private fun clearSlotLists() {
        morningTimeList.clear()
        eveningTimeList.clear()
        nightTimeList.clear()
    }

    /**
     * Each pass first advances by timeSlot from the previous slot, so the first slot is the start
     * time plus one step, not the start itself. The loop ends at the first result whose compare
     * date differs from the selected day. That result is not added.
     */
    private fun fillData(isToFillGmt: Boolean) {
        var timeSlotTriple: DateBean
        val dateString = utils.getDateString(selectedDate)
        timeSlotTriple = DateBean()
        timeSlotTriple.setDate(selectedDate)
        do {
            timeSlotTriple = if (isToFillGmt)
                utils.getTimeAfterMinutesGmt(timeSlotTriple.getDate(), timeSlot)
            else
                utils.getTimeAfterMinutes(timeSlotTriple.getDate(), timeSlot)

            // Times that contain "am" or "AM" go to the morning list. Times with "pm" or "PM" go
            // to the evening or night list. A time with neither marker is dropped.
            if (timeSlotTriple.getCompareDate() == dateString) {
                val slotTime = timeSlotTriple.getTime()
                if (slotTime.contains("am")
                        || slotTime.contains("AM")) {
                    morningTimeList.add(timeSlotTriple)
                } else if (slotTime.contains("pm") || slotTime.contains("PM")) {
                    // A pm slot later than 18:00 on the same day counts as night. For example,
                    // 18:30 goes to the night list, while 18:00 itself is not later and stays in
                    // the evening list.
                    val eveningCompareDateTime = timeSlotTriple.getCompareDate() + " 18:00:00"
                    // The slot is parsed as GMT for other days and as local time for today. The
                    // 18:00 bound is always parsed with getDateTimeInstance.
                    if ((if (isToFillGmt) utils.getDateTimeInstance(timeSlotTriple.getDate()) else utils.getLocalDateTimeInstance(timeSlotTriple.getDate()))!!
                            .after(utils.getDateTimeInstance(eveningCompareDateTime))) {
                        nightTimeList.add(timeSlotTriple)
                    } else {
                        eveningTimeList.add(timeSlotTriple)
                    }
                }
            }

        } while (timeSlotTriple.getCompareDate() == dateString)
    }

    /**
     * Marks the bean with the GMT flag and todayDate before posting it, so the receiver can
     * interpret its date. The post comes before the page change or destroy that follows.
     */
    private fun postData(pos: Int) {
        val todayGmtDate = utils.getDateStringGmt(todayDate)
        val selectedGmtDate = utils.getDateStringGmt(selectedDate)
        val toSetGmt = todayGmtDate != selectedGmtDate

        if (selected === tvMorning) {
            val timeSlotTripleSelected = morningTimeList.get(pos)
            timeSlotTripleSelected.setToSetGmt(toSetGmt)
            timeSlotTripleSelected.setTodayDate(todayDate)
            if (!isOneWay) {
                RxBus.get().post("message_pickup_data", timeSlotTripleSelected)
            } else {
                RxBus.get().post("message_one_way_pickup_data_for_outstation_ride",
                        timeSlotTripleSelected)
            }
        } else if (selected === tvEvening) {
            val timeSlotTripleSelected = eveningTimeList.get(pos)
            timeSlotTripleSelected.setToSetGmt(toSetGmt)
            timeSlotTripleSelected.setTodayDate(todayDate)
            if (!isOneWay) {
                RxBus.get().post("message_pickup_data", timeSlotTripleSelected)
            } else {
                RxBus.get().post("message_one_way_pickup_data_for_outstation_ride",
                        timeSlotTripleSelected)
            }
        } else if (selected === tvNight) {
            val timeSlotTripleSelected = nightTimeList.get(pos)
            timeSlotTripleSelected.setToSetGmt(toSetGmt)
            timeSlotTripleSelected.setTodayDate(todayDate)
            if (!isOneWay) {
                RxBus.get().post("message_pickup_data", timeSlotTripleSelected)
            } else {
                RxBus.get().post("message_one_way_pickup_data_for_outstation_ride",
                        timeSlotTripleSelected)
            }
        }

        // A round trip moves on to page 1. A one-way ride closes the controller.
        if (!isOneWay) {
            outStationCommunicator.changePage(1)
        } else {
            outStationCommunicator.destroy()
        }
    }

    private fun registerReceiver() {
        RxBus.get().register(this)
    }

    /**
     * Resets all three tabs to the plain style, then highlights the chosen tab. When that tab's
     * list is not empty, its first slot is pre-selected, tvDate shows it, and a new adapter is
     * bound to the list. Otherwise the list is hidden and the tab's "not available" message is
     * shown.
     */
    private fun setSelected(txtview: TextView) {
        val todayGmtDate = utils.getDateStringGmt(todayDate)
        val selectedGmtDate = utils.getDateStringGmt(selectedDate)
        val toSetGmt = todayGmtDate != selectedGmtDate
        selected = txtview
        tvMorning.setTextColor(resources.getColor(R.color.tint_color))
        tvMorning.setBackground(null)
        tvEvening.setTextColor(resources.getColor(R.color.tint_color))
        tvEvening.setBackground(null)
        tvNight.setTextColor(resources.getColor(R.color.tint_color))
        tvNight.setBackground(null)
        if (selected === tvMorning) {
            tvMorning.setTextColor(resources.getColor(R.color.white))
            tvMorning.setBackgroundColor(resources.getColor(R.color.tint_color))
            if (morningTimeList.size > 0) {
                setTimeSlotSelected(0)
                tvDate.setText(if (toSetGmt)
                    utils.getGmtDateString(morningTimeList[0].date)
                else
                    utils.convertGmtToLocalTimeZone(morningTimeList.get(0).date))
                tvEmptyTimeSlot.setVisibility(View.GONE)
                lvTimeSlot.setVisibility(View.VISIBLE)
                timeSlotAdapter = TimeSlotAdapter(morningTimeList)
                lvTimeSlot.setAdapter(timeSlotAdapter)
            } else {
                lvTimeSlot.setVisibility(View.GONE)
                tvEmptyTimeSlot.setVisibility(View.VISIBLE)
                tvEmptyTimeSlot.setText(getString(R.string.msg_morning_slot_not_available))
            }
        } else if (selected === tvEvening) {
            tvEvening.setTextColor(resources.getColor(R.color.white))
            tvEvening.setBackgroundColor(resources.getColor(R.color.tint_color))
            if (eveningTimeList.size > 0) {
                setTimeSlotSelected(0)
                tvDate.setText(if (toSetGmt) utils.getGmtDateString(eveningTimeList[0].date) else utils.convertGmtToLocalTimeZone(eveningTimeList.get(0).date))
                tvEmptyTimeSlot.setVisibility(View.GONE)
                lvTimeSlot.setVisibility(View.VISIBLE)
                timeSlotAdapter = TimeSlotAdapter(eveningTimeList)
                lvTimeSlot.setAdapter(timeSlotAdapter)
            } else {
                tvEmptyTimeSlot.setVisibility(View.VISIBLE)
                lvTimeSlot.setVisibility(View.GONE)
                tvEmptyTimeSlot.setText(getString(R.string.msg_evening_slot_not_available))
            }
        } else if (selected === tvNight) {
            tvNight.setTextColor(resources.getColor(R.color.white))
            tvNight.setBackgroundColor(resources.getColor(R.color.tint_color))
            if (nightTimeList.size > 0) {
                setTimeSlotSelected(0)
                tvDate.setText(if (toSetGmt) utils.getGmtDateString(nightTimeList[0].date) else utils.convertGmtToLocalTimeZone(nightTimeList.get(0).date))
                tvEmptyTimeSlot.setVisibility(View.GONE)
                lvTimeSlot.setVisibility(View.VISIBLE)
                timeSlotAdapter = TimeSlotAdapter(nightTimeList)
                lvTimeSlot.setAdapter(timeSlotAdapter)
            } else {
                tvEmptyTimeSlot.setVisibility(View.VISIBLE)
                lvTimeSlot.setVisibility(View.GONE)
                tvEmptyTimeSlot.setText(getString(R.string.msg_night_slot_not_available))
            }
        }

    }

    /**
     * Picks the first non-empty tab, checking morning, then evening, then night. If all three are
     * empty, selected stays unchanged.
     */
    private fun setTimeSlot() {
        if (morningTimeList.size > 0) {
            setSelected(tvMorning)
        } else if (eveningTimeList.size > 0) {
            setSelected(tvEvening)
        } else if (nightTimeList.size > 0) {
            setSelected(tvNight)
        } else {
            // Hides the list and makes tvEmptyTimeSlot visible with the morning message.
            lvTimeSlot.setVisibility(View.GONE)
            tvEmptyTimeSlot.setVisibility(View.VISIBLE)
            tvEmptyTimeSlot.setText(getString(R.string.msg_morning_slot_not_available))
        }
    }

    /**
     * Marks exactly the entry at pos as selected and clears all others. If pos is outside the
     * list, none stays marked.
     */
    private fun setTimeSlotSelected(pos: Int) {
        var timeSlotList = ArrayList<DateBean>()
        if (selected === tvMorning) {
            timeSlotList = morningTimeList
        } else if (selected === tvEvening) {
            timeSlotList = eveningTimeList
        } else if (selected === tvNight) {
            timeSlotList = nightTimeList
        }
        var i = 0
        for (timeSlotTriple in timeSlotList) {
            timeSlotTriple.setSelected(i == pos)
            timeSlotList[i] = timeSlotTriple
            i++
        }
        // The assignment writes back the list that was just updated.
        if (selected === tvMorning) {
            morningTimeList = timeSlotList
        } else if (selected === tvEvening) {
            eveningTimeList = timeSlotList
        } else if (selected === tvNight) {
            nightTimeList = timeSlotList
        }
    }

    private fun unregisterReceiver() {
        RxBus.get().unregister(this)
    }

    /**
     * Any "message_show_error" event on RxBus triggers the shake and vibration. The error text is
     * not used.
     */
    @Subscribe(tags = [Tag("message_show_error")])
    fun showError(error: String) {
        animateSelectTime()
    }

    /**
     * Shows the times of one slot list, with a tick on the entry marked selected.
     */
    private inner class TimeSlotAdapter(var timeSlotList: ArrayList<DateBean>) : BaseAdapter() {

        override fun getCount(): Int {
            return timeSlotList.size
        }

        override fun getItem(i: Int): Any {
            return 0
        }

        override fun getItemId(i: Int): Long {
            return 0
        }

        /**
         * Reuses recycled rows through the holder stored in the view tag, and inflates a row only
         * when there is no recycled one.
         */
        override fun getView(i: Int, view: View?, viewGroup: ViewGroup?): View {
            var mView: View? = view
            val holder: TimeSlotHolder
            if (mView == null) {
                mView = (context as Activity).layoutInflater.inflate(
                        R.layout.row_time_slot,
                        viewGroup, false)
                holder = TimeSlotHolder(mView)
                mView.setTag(holder)
            } else {
                holder = mView.getTag() as TimeSlotHolder
            }
            val bean = timeSlotList.get(i)
            holder.tvSlot.setText(bean.time)
            if (bean.isSelected) {
                holder.ivTick.setVisibility(View.VISIBLE)
            } else {
                holder.ivTick.setVisibility(View.GONE)
            }

            return mView!!
        }
    }

    /**
     * Caches a row's slot text view and tick image, so they are looked up once per inflated row.
     */
    private class TimeSlotHolder internal constructor(view: View) {
        var tvSlot: TextView
        var ivTick: ImageView

        init {
            tvSlot = view.findViewById(R.id.tvSlot)
            ivTick = view.findViewById(R.id.ivTick)
        }
    }
}

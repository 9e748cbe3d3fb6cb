/*
 * Shows a date-and-time picker as tabbed pages: one page for a one-way trip, otherwise a leave-on
 * page and a return-by page. onCreate reads the trip mode from intent extras, builds the toolbar
 * and the pager, and then either hides the tab strip, dims and blocks the return tab, or jumps
 * straight to it. The inner adapter creates each page's fragment with arguments copied from the
 * activity's intent. Through PageController, changePage records that a pickup date is set and
 * unlocks the return tab, and destroy closes the screen.
 */
package com.bravenix.outstation

import android.content.Context
import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.view.ViewPager
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.Toolbar
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import com.bravenix.SpaxiApp
import com.bravenix.communicator.RxBus
import com.bravenix.communicator.PageController
import com.bravenix.custom.MyTextView
import com.bravenix.utils.Constant
import com.streetcar.rider.R

class DateAndTime : AppCompatActivity(), PageController {

    private var context: Context? = null
    private var isOneWay: Boolean = false
    private var isFromReturnByOption: Boolean = false
    /**
     * Starts false and is set only in changePage; the touch listener on the return tab checks it.
     */
    private var isPickupDateSelected: Boolean = false
    private lateinit var constant: Constant
    private lateinit var tbCategory: TabLayout
    private lateinit var vpCategory: ViewPager

    override fun attachBaseContext(newBase: Context) {
        // Wraps the context with the app's locale before attaching it, so strings loaded later
        // resolve in that locale.
        super.attachBaseContext(SpaxiApp.getApp().setLocale(newBase))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(com.bravenix.R.layout.layout_date_and_time)
        context = this
        constant = SpaxiApp.getApp().getConstant()

        // A missing key reads as false, while missing extras throw here because of the !!.
        isOneWay = intent?.extras?.getBoolean(constant.INTENT_DATA)!!
        isFromReturnByOption = intent?.extras?.getBoolean(constant.INTENT_EXTRAS)!!

        setToolbar()
        setTabs()

        if (isOneWay) {
            // With one page, keeping a single neighbour alive is enough.
            vpCategory.offscreenPageLimit = 1
            tbCategory.setVisibility(View.GONE)
        }else if (!isOneWay && !isFromReturnByOption) {

            vpCategory.offscreenPageLimit = 2

            // Uses the tab strip, the first child of the TabLayout, to reach the return tab view
            // at index 1.
            val vg = tbCategory.getChildAt(0) as LinearLayout
            val vgTab = vg.getChildAt(1)
            vgTab.isFocusable = false
            vgTab.alpha = 0.4f


            // The return tab stays blocked until a pickup date has been chosen
            vg.getChildAt(1).setOnTouchListener { _, _ ->

                if (!isOneWay && !isFromReturnByOption && !isPickupDateSelected) {
                    // Posts an error event and consumes the touch, so the return tab cannot be
                    // selected yet.
                    RxBus.get().post("message_show_error", "")
                    return@setOnTouchListener true
                }

                return@setOnTouchListener false
            }
        }
        // Opens on the return page; in this mode the return tab was never dimmed or blocked.
        if (isFromReturnByOption)
            vpCategory.currentItem = 1
    }

    private fun setToolbar() {
        setSupportActionBar(findViewById<View>(R.id.tool_bar) as Toolbar)
        (findViewById<View>(R.id.tvTitle) as MyTextView).text =
            resources.getString(com.bravenix.R.string.lbl_select_date_and_time)
        (findViewById<View>(R.id.imgBack) as ImageView).setOnClickListener { onBackPressed() }
    }


    private fun setTabs() {
        vpCategory = findViewById<View>(com.bravenix.R.id.vpCategory) as ViewPager
        vpCategory.adapter = CategoryAdapter(supportFragmentManager)
        tbCategory = findViewById<View>(com.bravenix.R.id.tbCategory) as TabLayout
        tbCategory.setupWithViewPager(vpCategory)
        tbCategory.setTabGravity(TabLayout.GRAVITY_FILL)
        tbCategory.setTabMode(TabLayout.MODE_FIXED)

    }


    private inner class CategoryAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {

        override fun getCount(): Int {
            // Must agree with the positions that getItem handles, which are 0 and 1.
            return if (isOneWay) {
                1
            } else {
                2
            }
        }

        override fun getItem(position: Int): Fragment? {
            var fragment: Fragment? = null
            val bundle = Bundle()
            // Every page gets the same arguments, and an absent string extra is stored as null.
            bundle.putString(constant.INTENT_GMT_DATE, intent.getStringExtra(constant.INTENT_GMT_DATE))
            bundle.putString(constant.INTENT_TIME_SLOT, intent.getStringExtra(constant.INTENT_TIME_SLOT))
            bundle.putString(constant.INTENT_PICKUP_MAX_DAYS, intent.getStringExtra(constant.INTENT_PICKUP_MAX_DAYS))
            bundle.putString(constant.INTENT_DROP_OFF_MAX_DAYS, intent.getStringExtra(constant.INTENT_DROP_OFF_MAX_DAYS))
            bundle.putBoolean(constant.INTENT_DATA, isOneWay)

            // Copied only when present, so a fragment can tell an absent flag from an explicit
            // false.
            if (intent.extras!!.containsKey(constant.INTENT_IS_TO_SET_GMT)) {
                bundle.putBoolean(constant.INTENT_IS_TO_SET_GMT, intent.getBooleanExtra(constant.INTENT_IS_TO_SET_GMT, false))
            }

            when (position) {
                0 -> {
                    fragment = DateAndTimeSlot()

                }

                1 -> {
                    fragment = ReturnBy()

                }
            }
            // Any position other than 0 or 1 returns null without arguments.
            if (fragment != null)
                fragment.arguments = bundle
            return fragment
        }

        override fun getPageTitle(position: Int): CharSequence {
            when (position) {
                // These titles label the tabs that setupWithViewPager creates.
                0 -> return getString(com.bravenix.R.string.msg_leave_on)

                1 -> return getString(com.bravenix.R.string.msg_return_by)

                else -> return ""
            }
        }
    }

    /**
     * Sets the flag that stops the touch listener blocking the return tab, then undoes the dimming
     * and focus lock applied in onCreate.
     */
    override fun changePage(position: Int) {
        isPickupDateSelected = true
        vpCategory.currentItem = position
        val vg = tbCategory.getChildAt(0) as LinearLayout
        val vgTab = vg.getChildAt(1)
        vgTab.isEnabled = true
        vgTab.isFocusable = true
        vgTab.alpha = 1.0f

    }

    /**
     * Lets a PageController caller close this activity.
     */
    override fun destroy() {
        finish()
    }
}

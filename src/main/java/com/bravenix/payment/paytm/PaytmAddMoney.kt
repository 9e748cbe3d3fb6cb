/*
 * Screen for adding money to a wallet. It shows the current balance from the PaytmData passed in
 * the launching intent and lets the user type an amount or pick one of three preset amounts. The
 * amount is sent as a string to PaytmProcessAddMoney, which is started for a result. When that
 * screen returns result code 9 with a true boolean extra, the entered amount is added to the
 * in-memory balance and the label is refreshed. The minimum-amount label comes from payment-type
 * rows read through a lazily opened database, which onDestroy closes.
 */
package com.bravenix.payment.paytm

import android.content.Context
import android.content.Intent
import android.database.sqlite.SQLiteDatabase
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.Toolbar
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.bravenix.R
import com.bravenix.SpaxiApp
import com.bravenix.bean.PaytmData
import com.bravenix.database.DBHelper
import com.bravenix.utils.Constant
import com.bravenix.utils.SessionManager
import com.bravenix.utils.Utils
import java.util.Locale

class PaytmAddMoney : AppCompatActivity(), View.OnClickListener {

    /**
     * Assigned only when the intent carries INTENT_DATA, so every later use first checks
     * isInitialized.
     */
    private lateinit var paytmData :PaytmData
    /**
     * Serves both as the request code passed to startActivityForResult and as the result code
     * onActivityResult expects back.
     */
    private val PAYMENT_PROCESS_RESULT_CODE: Int by lazy { 9 }
    private val utils : Utils by lazy { Utils(this) }
    private val constant: Constant by lazy { SpaxiApp.getApp().constant }
    private val sessionManager: SessionManager by lazy { SpaxiApp.getApp().sessionManager }
    private val context : Context by lazy {this }
    private val dbHelper : DBHelper by lazy { DBHelper(applicationContext) }
    private val dbPayment: SQLiteDatabase by lazy { dbHelper.writableDatabase }
    private val tvWalletBalance by lazy { findViewById<TextView>(R.id.tvWalletBalance) }
    private val edtWalletAmount by lazy { findViewById<EditText>(R.id.edtWalletAmount) }

    /**
     * Preset strings that the three preset buttons write into the amount field, replacing any
     * typed text.
     */
    private val walletFirstAmount = "200"
    private val walletSecondAmount = "500"
    private val walletThirdAmount = "1000"


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_paytm_add_money)

        if (intent.extras != null) {
            if (intent.extras!!.containsKey(constant.INTENT_DATA)) {
                paytmData = intent.getParcelableExtra<PaytmData>(constant.INTENT_DATA)!!
            }
        }
        setupToolbar()
        initView()
    }

    override fun attachBaseContext(newBase: Context) {
        // The base context is wrapped with the app's locale before the activity resolves any
        // resources from it.
        super.attachBaseContext(SpaxiApp.getApp().setLocale(newBase))
    }

    override fun onDestroy() {
        dbPayment.close()
        super.onDestroy()
    }

    private fun setupToolbar() {
        setSupportActionBar(findViewById<Toolbar>(R.id.toolBar))
        findViewById<TextView>(R.id.tvTitle).text = getString(R.string.lbl_payment_type_paytm).toUpperCase()
        findViewById<View>(R.id.imgBack).setOnClickListener(this)
    }


    private fun initView()
    {

        findViewById<View>(R.id.tvAmountFirst).setOnClickListener(this)
        findViewById<View>(R.id.tvAmountSecond).setOnClickListener(this)
        findViewById<View>(R.id.tvAmountThird).setOnClickListener(this)
        findViewById<View>(R.id.tvNext).setOnClickListener(this)

        if(::paytmData.isInitialized)
        {
            // For example, a currency string C and a balance of 150.5 give C150.50. The English
            // locale keeps the decimal point a dot whatever the app language is.
            tvWalletBalance.text = String.format(Locale.ENGLISH,"%s%.2f",sessionManager.getStringDetail(constant.KEY_CURRENCY),paytmData.paytmResponse?.totalBalance)
        }


        // Stops at the first row whose id is "4". If no row matches, the minimum label keeps its
        // text from the layout.
        for(paymentTypeResData in dbHelper.getAllPaymentType(dbPayment))
        {
            if ("4" == paymentTypeResData.paymentTypeId){
                // Uses %s, so the stored authentication amount is shown as is, without rounding to
                // two decimals.
                findViewById<TextView>(R.id.tvMinimumWalletBalance).text = String.format(Locale.ENGLISH,"%s%s",sessionManager.getStringDetail(constant.KEY_CURRENCY),paymentTypeResData.authenticationAmount)
                break
            }
        }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (data != null && resultCode == PAYMENT_PROCESS_RESULT_CODE) {
            if(data.getBooleanExtra(constant.INTENT_DATA,false))
            {
                if(::paytmData.isInitialized)
                {
                    if(paytmData.paytmResponse!= null)
                    {
                        // The amount is read from the field when the result arrives. For example,
                        // a balance of 150.0 and a field holding "200" give 350.0.
                        paytmData.paytmResponse!!.totalBalance = paytmData.paytmResponse?.totalBalance!! + edtWalletAmount.text.toString().toDouble()
                        tvWalletBalance.text = String.format(Locale.ENGLISH,"%s%.2f",sessionManager.getStringDetail(constant.KEY_CURRENCY),paytmData.paytmResponse?.totalBalance)
                    }
                }
            }
        }
        // Passed to the superclass for every result, whether or not it was handled above.
        super.onActivityResult(requestCode, resultCode, data)
    }


    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.imgBack-> onBackPressed()
            R.id.tvAmountFirst-> edtWalletAmount.setText(walletFirstAmount)
            R.id.tvAmountSecond-> edtWalletAmount.setText(walletSecondAmount)
            R.id.tvAmountThird-> edtWalletAmount.setText(walletThirdAmount)
            R.id.tvNext-> {
                // Only empty text is rejected here. Any other text is passed on unchanged as a
                // string.
                if(edtWalletAmount.text.toString().isNotEmpty())
                {
                    val intent = Intent(context,PaytmProcessAddMoney::class.java)
                    intent.putExtra(constant.INTENT_DATA,edtWalletAmount.text.toString())
                    // The outcome comes back through onActivityResult, where the balance is
                    // updated.
                    startActivityForResult(intent, PAYMENT_PROCESS_RESULT_CODE)
                }else
                {
                    edtWalletAmount.error = getString(R.string.err_amount_required)
                }

            }
        }
    }

}

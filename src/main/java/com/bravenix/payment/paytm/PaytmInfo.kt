/*
 * Shows the mobile number saved in the session and, when the next button is tapped, sends a Paytm
 * login request built from the session's email and mobile plus client id, scope and response type
 * from string resources. A response whose status is SUCCESS opens PaytmValidateOtp with the
 * response attached. Any other status shows the server's message. A boolean INTENT_EXTRAS flag
 * from the launching intent is passed on to the OTP screen, and when it is true this screen closes
 * itself after that screen starts.
 */
package com.bravenix.payment.paytm

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.Toolbar
import android.view.View
import android.widget.ImageView

import com.bravenix.R
import com.bravenix.SpaxiApp
import com.bravenix.apihandler.ApiHandler
import com.bravenix.bean.PaytmData
import com.bravenix.custom.MyTextView
import com.bravenix.utils.Constant
import com.bravenix.utils.SessionManager
import com.bravenix.utils.Utils

import retrofit2.Response
import retrofit2.Call
import retrofit2.Callback

class PaytmInfo : AppCompatActivity(), View.OnClickListener {

    private val utils: Utils by lazy { Utils(this) }
    private val constant: Constant by lazy { SpaxiApp.getApp().constant }
    private val sessionManager: SessionManager by lazy { SpaxiApp.getApp().sessionManager }
    private val context: Context by lazy { this@PaytmInfo }

    override fun attachBaseContext(newBase: Context) {
        // The base context is replaced by the one SpaxiApp's setLocale returns, so resources
        // loaded through getString come from that context.
        super.attachBaseContext(SpaxiApp.getApp().setLocale(newBase))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_paytm_info)

        setupToolbar()
        initViews()
    }

    private fun initViews() {
        val tvMobileNumber = findViewById<View>(R.id.tvMobileNumber) as MyTextView
        // Reads the same KEY_MOBILE session value that loginUserToPaytm later sends.
        tvMobileNumber.text = sessionManager.getStringDetail(constant.KEY_MOBILE)
        findViewById<MyTextView>(R.id.tvNext).setOnClickListener(this)
    }

    private fun loginUserToPaytm() {
        // The dialog is hidden in both onFailure and onResponse, so it is dismissed whatever the
        // outcome.
        utils.showGifProgressDialog(context, null, getString(R.string.please_wait))
        val apiService = ApiHandler.getApiService(this)
        // The PaytmData request leaves its fourth argument null, and the call also takes
        // "application/json" as a separate argument.
        val handler = apiService.loginToPaytm(
            PaytmData(
                sessionManager.getStringDetail(constant.KEY_EMAIL),
                sessionManager.getStringDetail(constant.KEY_MOBILE),
                getString(R.string.lbl_paytm_client_id),
                null,
                getString(R.string.lbl_paytm_scope),
                getString(R.string.lbl_paytm_responseType)
            ), "application/json"
        )

        handler.enqueue(object : Callback<PaytmData> {
            // A network or parsing failure only hides the dialog and shows no message.
            override fun onFailure(call: Call<PaytmData>, t: Throwable) {
                utils.hideGifProgressDialog()
            }

            override fun onResponse(call: Call<PaytmData>, response: Response<PaytmData>) {
                utils.hideGifProgressDialog()

                // Retrofit returns a null body for unsuccessful HTTP responses, so those responses
                // end here silently.
                if (response.body() == null)
                    return

                when {
                    // The status is compared ignoring case, so "success" also matches.
                    response.body()!!.status.equals("SUCCESS", true) -> {
                        val intent = Intent(context, PaytmValidateOtp::class.java)
                        intent.putExtra(constant.INTENT_DATA, response.body())

                        // The flag is passed on only when the key is present, so the OTP screen
                        // gets no extra at all rather than a default false.
                        if (this@PaytmInfo.intent.extras != null && this@PaytmInfo.intent.extras.containsKey(
                                constant.INTENT_EXTRAS
                            )
                        ) {
                            intent.putExtra(
                                constant.INTENT_EXTRAS,
                                this@PaytmInfo.intent.getBooleanExtra(
                                    constant.INTENT_EXTRAS,
                                    false
                                )
                            )
                        }
                        this@PaytmInfo.startActivity(intent)

                        // Only a true flag closes this screen, so Back from the OTP screen skips
                        // it; if the flag is false or missing, this screen stays in the back
                        // stack.
                        if (this@PaytmInfo.intent.extras != null) {
                            if (this@PaytmInfo.intent.extras.containsKey(constant.INTENT_EXTRAS)) {
                                if (this@PaytmInfo.intent.getBooleanExtra(
                                        constant.INTENT_EXTRAS,
                                        false
                                    )
                                ) {
                                    this@PaytmInfo.finish()
                                }
                            }
                        }
                    }
                    else -> {
                        // Any status other than SUCCESS shows the server's message in an OK
                        // dialog.
                        utils.showOk(response.body()!!.message)
                    }
                }
            }
        })
    }

    private fun setupToolbar() {
        setSupportActionBar(findViewById<View>(R.id.toolBar) as Toolbar)
        val tvTitle = findViewById<View>(R.id.tvTitle) as MyTextView
        tvTitle.text = getString(R.string.lbl_payment_type_paytm)
        findViewById<ImageView>(R.id.imgBack).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        // A null view matches neither branch, so nothing happens.
        when (v?.id) {
            com.streetcar.rider.R.id.imgBack -> onBackPressed()
            com.streetcar.rider.R.id.tvNext -> loginUserToPaytm()
        }
    }
}

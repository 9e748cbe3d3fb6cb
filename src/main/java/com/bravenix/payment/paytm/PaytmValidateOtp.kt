/*
 * Links the user's wallet account by confirming a one-time code. The activity gets a PaytmData
 * from its starting intent. Its state is sent with the typed code to validatePaytmOtp, under a
 * Basic header built from the client id and secret. A reply with a non-empty access token goes to
 * setWalletData, which posts the token and expiry to the backend. On status "1" it stores the
 * token, refreshes the cached payment types and shows a dialog before leaving. Resend repeats the
 * login request, and on SUCCESS later confirms use the new state.
 */
package com.bravenix.payment.paytm

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.database.sqlite.SQLiteDatabase
import android.os.Bundle
import android.os.Parcelable
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.Toolbar
import android.util.Base64
import android.view.View
import android.widget.ImageView
import com.bravenix.HomeActivity
import com.bravenix.R
import com.bravenix.SpaxiApp
import com.bravenix.apihandler.ApiHandler
import com.bravenix.apihandler.ServiceInterface
import com.bravenix.bean.PaytmData
import com.bravenix.bean.ResponseBean
import com.bravenix.custom.MyEditText
import com.bravenix.custom.MyTextView
import com.bravenix.database.DBHelper
import com.bravenix.utils.Constant
import com.bravenix.utils.SessionManager
import com.bravenix.utils.Utils
import java.util.HashMap
import java.util.Locale
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class PaytmValidateOtp : AppCompatActivity(), View.OnClickListener {

    private val utils: Utils by lazy {
        Utils(this)
    }
    private val constant: Constant by lazy {
        SpaxiApp.getApp().getConstant()
    }
    private val sessionManager: SessionManager by lazy {
        SpaxiApp.getApp().sessionManager
    }
    private val context: Context by lazy {
        this
    }

    /**
     * Created on first use and closed in onDestroy; dbPayment opens its database through this
     * helper.
     */
    private val dbHelper: DBHelper by lazy {
        DBHelper(applicationContext)
    }

    // writable database holding the stored payment types
    private val dbPayment: SQLiteDatabase  by lazy {
        dbHelper.getWritableDatabase()
    }

    /**
     * Assigned in onCreate and replaced after a successful resend; validateOtp reads its state, so
     * it must be set before any confirm click.
     */
    private lateinit var paytmData: PaytmData

    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(SpaxiApp.getApp().setLocale(newBase))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_paytm_validate_otp)

        // The extra under INTENT_DATA must be a PaytmData, because the as cast to a non-null type
        // throws on a missing or different value.
        paytmData = intent.getParcelableExtra<Parcelable>(constant.INTENT_DATA) as PaytmData

        setupToolbar()
        initView()

    }

    override fun onDestroy() {
        dbHelper.close()
        super.onDestroy()
    }

    private fun initView() {
        val tvVerificationText = findViewById<MyTextView>(R.id.tvVerificationText)
        // Joins the SMS label and the stored mobile number with a tab, formatting with the English
        // locale so the output does not depend on the device language.
        tvVerificationText.text = String.format(Locale.ENGLISH, "%s\t%s",getString(R.string.lbl_paytm_sms),
            sessionManager.getStringDetail(constant.KEY_MOBILE))
        val tvResendCode = findViewById<MyTextView>(R.id.tvResendCode)
        tvResendCode.setOnClickListener(this)
        val tvConfirm = findViewById<MyTextView>(R.id.tvConfirm)
        tvConfirm.setOnClickListener(this)
    }

    /**
     * Routes clicks by view id to back, confirm or resend. A code made only of spaces passes the
     * non-empty check here and is sent as an empty string, because validateOtp trims it.
     */
    override fun onClick(v: View?) {
        val id = v?.id
        if (id != null && id == com.streetcar.rider.R.id.imgBack) {
            onBackPressed()
        } else if (id != null && id == com.streetcar.rider.R.id.tvConfirm) {

            val edtVerificationCode = findViewById<MyEditText>(R.id.edtVerificationCode)
            if (edtVerificationCode.text.toString().isNotEmpty()){
                validateOtp()
            } else {
                val edtVerificationCode = findViewById<MyEditText>(R.id.edtVerificationCode)
                // Shows the error on the field, and no request is made.
                edtVerificationCode.setError(getString(R.string.lbl_please_enter_code))
            }

        } else if (id != null && id == com.streetcar.rider.R.id.tvResendCode) {
            loginUserToPaytm()
        }
    }

    /**
     * Repeats the login request from the session's email and mobile plus the client id, scope and
     * response-type strings; the fourth field is null.
     */
    private fun loginUserToPaytm() {
        utils.showGifProgressDialog(context, null, getString(R.string.please_wait))

        val apiService: ServiceInterface = ApiHandler.getApiService(context)

        val params = PaytmData(sessionManager.getStringDetail(constant.KEY_EMAIL),
            sessionManager.getStringDetail(constant.KEY_MOBILE),
            getString(R.string.lbl_paytm_client_id),
            null,
            getString(R.string.lbl_paytm_scope),
            getString(R.string.lbl_paytm_responseType))

        apiService.loginToPaytm(params, "application/json")
            .enqueue(object : Callback<PaytmData> {
                override fun onFailure(call: Call<PaytmData>, t: Throwable) {
                    // A network failure only hides the progress dialog and shows no message.
                    utils.hideGifProgressDialog()
                }

                override fun onResponse(call: Call<PaytmData>, response: Response<PaytmData>) {
                    utils.hideGifProgressDialog()

                    val paytmData = response.body()
                    paytmData?.let {
                        // The status is compared ignoring case. Only a success replaces the stored
                        // paytmData, but the message is shown for any reply that has a body.
                        if (it.status.equals("SUCCESS",true)) {
                            this@PaytmValidateOtp.paytmData = response.body()!!
                        }

                        utils.showOk(it.message)
                    }
                }
            })
    }

    private fun setupToolbar() {
        setSupportActionBar(findViewById<View>(R.id.toolBar) as Toolbar)

        val tvTitle = findViewById<MyTextView>(R.id.tvTitle)
        // toUpperCase here uses the device's default locale.
        tvTitle.text = getString(R.string.lbl_confirmation_code).toUpperCase()

        val imgBack = findViewById<ImageView>(R.id.imgBack)
        imgBack.setOnClickListener(this)
    }

    private fun validateOtp() {
        // Builds the Basic credential as "id:secret" encoded in Base64. NO_WRAP keeps line breaks
        // out of the header value.
        val basicFormat =
            "${getString(R.string.lbl_paytm_client_id)}:${getString(R.string.lbl_paytm_client_secret)}"
        val base64String = Base64.encodeToString(basicFormat.toByteArray(), Base64.NO_WRAP)

        utils.showGifProgressDialog(context, null, getString(R.string.please_wait))

        val apiService: ServiceInterface = ApiHandler.getApiService(context)
        val edtVerificationCode = findViewById<MyEditText>(R.id.edtVerificationCode)
        // Only the last two fields are set: the trimmed code and the state from the latest login.
        // The other six are null.
        apiService.validatePaytmOtp(PaytmData(null, null, null, null, null, null,
            edtVerificationCode.text.toString().trim(), paytmData.state),
            String.format(Locale.ENGLISH,"Basic %s",base64String),
            "application/json").enqueue(object : Callback<PaytmData>{
            override fun onFailure(call: Call<PaytmData>, t: Throwable) {
                utils.hideGifProgressDialog()
            }

            override fun onResponse(call: Call<PaytmData>, response: Response<PaytmData>) {
                utils.hideGifProgressDialog()

                val paytmData = response.body()

                paytmData?.let {
                    // A non-empty access token counts as success. Otherwise the server message is
                    // shown, or the try-again text when that message is null.
                    if (it.accessToken?.isNotEmpty() == true) {
                        setWalletData(response.body()!!)
                    } else {
                        paytmData.message?.let {
                            utils.showOk(it)
                        } ?: utils.showOk(getString(R.string.lbl_try_again))
                    }
                }
            }
        })
    }

    /**
     * Sends the wallet token and expiry with the organization key. accessToken and expires must
     * both be non-null, because the !! operators throw otherwise; validateOtp checks only the
     * token before calling here.
     */
    internal fun setWalletData(paytmData: PaytmData) {
        utils.showGifProgressDialog(context, null, getString(R.string.please_wait))

        val params = HashMap<String, String>()
        params[constant.KEY_USER_ORGANIZATION_KEY] = sessionManager.getStringDetail(constant.KEY_ORGANIZATION)
        params[constant.KEY_WALLET_TOKEN] = paytmData.accessToken!!
        params[constant.KEY_WALLET_EXPIRY] = paytmData.expires!!

        val apiService: ServiceInterface = ApiHandler.getApiService(context)

        apiService.setWalletData(params).enqueue(object: Callback<ResponseBean> {
            override fun onFailure(call: Call<ResponseBean>, t: Throwable) {
                utils.hideGifProgressDialog()

                // When checkCause accepts the throwable, the same request is sent again through a
                // recursive call with the same data. Otherwise the failure is silent.
                if (utils.checkCause(t)) {
                    setWalletData(paytmData)
                }
            }

            override fun onResponse(call: Call<ResponseBean>, response: Response<ResponseBean>) {
                utils.hideGifProgressDialog()

                val responseBean = response.body()

                if (responseBean != null) {
                    // Only a status of "1" counts as a linked wallet; any other status shows the
                    // server message.
                    if (responseBean.responseStatus != null && responseBean.responseStatus == "1") {

                        sessionManager.setStringDetail(constant.KEY_PAYTM_ACCESS_TOKEN,paytmData.accessToken)
                        // Storing null clears any earlier expired-token flag, so the new token is
                        // treated as current.
                        sessionManager.setStringDetail(constant.KEY_IS_WALLET_TOKEN_EXPIRED,null)

                        // inserting payment list
                        val paymentTypeBeanList = responseBean.paymentTypeBeanList

                        if (paymentTypeBeanList != null) {
                            // The local payment types are replaced only by a non-empty server
                            // list. A null or empty list leaves the existing rows in place.
                            if (paymentTypeBeanList.isNotEmpty()) {
                                dbHelper.deleteAllPaymentType(context, dbPayment)
                                dbHelper.insertPaymentType(responseBean.paymentTypeBeanList, dbPayment)
                            }
                        }

                        val alert = utils.getAlerDialog()
                            .setMessage(getString(R.string.msg_paytm_linked))
                            .setPositiveButton(getString(R.string.lbl_ok),
                                DialogInterface.OnClickListener { dialog, which ->
                                    dialog?.dismiss()

                                    // When the starting intent had INTENT_EXTRAS set to true, the
                                    // activity just finishes and returns to its caller. A missing
                                    // or false flag opens HomeActivity instead and then finishes.
                                    if (intent.extras != null) {
                                        if (intent.extras!!.containsKey(constant.INTENT_EXTRAS)) {
                                            if (intent.getBooleanExtra(constant.INTENT_EXTRAS, false)) {
                                                finish()
                                                return@OnClickListener
                                            }
                                        }
                                    }

                                    startActivity(Intent(context, HomeActivity::class.java))
                                    finish()
                                })
                            .setCancelable(false)
                            .create()

                        alert.show()

                    } else {
                        // A null body skips both branches, so no message appears.
                        utils.showOk(responseBean.message)
                    }
                }
            }
        })
    }
}

/*
 * Shows the linked Paytm wallet's mobile number and balance, and lets the user unlink the wallet
 * or open the add-money screen. onCreate sets up the toolbar and the Add Money click, then asks
 * the API for the balance using the stored Paytm access token. A successful balance reply fills
 * paytmData, which is later handed to PaytmAddMoney. The delete menu item sends a wallet reset
 * request; on success the stored token is cleared and the activity finishes once the user
 * confirms.
 */
package com.bravenix.payment.paytm

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.Toolbar
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ImageView

import com.bravenix.R
import com.bravenix.SpaxiApp
import com.bravenix.apihandler.ApiHandler
import com.bravenix.bean.PaytmData
import com.bravenix.bean.ResponseBean
import com.bravenix.custom.MyTextView
import com.bravenix.utils.Utils

import java.util.HashMap
import java.util.Locale

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class PaytmAccountDetail : AppCompatActivity(), View.OnClickListener {

    internal val utils by lazy { Utils(this) }
    internal val constant by lazy { SpaxiApp.getApp().constant }
    internal val sessionManager by lazy { SpaxiApp.getApp().sessionManager }
    private val context by lazy { this }
    /**
     * Assigned only inside a successful balance response, so it stays uninitialized when that call
     * fails, is rejected or has not returned yet.
     */
    private lateinit var paytmData: PaytmData

    /**
     * Wraps the base context with the locale from SpaxiApp.setLocale, so resources resolve in the
     * app's chosen language before any view is inflated.
     */
    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(SpaxiApp.getApp().setLocale(newBase))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_paytm_account_detail)
        setupToolbar()
        initView()
        // Runs after setContentView, so the views its callback fills already exist.
        checkBalance()
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_paytm_delete, menu)
        menu?.findItem(R.id.itemDelete)?.title = utils.getDefaultTypeFaceSS(getString(R.string.lbl_delete))
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        if (item?.itemId == R.id.itemDelete) {
            // The reset request starts here; the item is still passed on to super afterwards.
            setWalletData()
        }
        return super.onOptionsItemSelected(item)
    }

    private fun checkBalance() {
        utils.showGifProgressDialog(context, null, getString(R.string.please_wait))
        // The stored access token goes as the first argument and "application/json" as the content
        // type, with a PaytmData carrying only the merchant ID from resources.
        ApiHandler.getApiService(context).checkPaytmUserbalance(
            sessionManager.getStringDetail(constant.KEY_PAYTM_ACCESS_TOKEN),
            "application/json",
            PaytmData(
                merchantID = getString(R.string.sample_merchant_id_staging)
            )
        ).enqueue(object : Callback<PaytmData> {
            override fun onFailure(call: Call<PaytmData>, t: Throwable) {
                // A failed balance call only hides the progress dialog: no message and no retry,
                // and the views keep their layout text.
                utils.hideGifProgressDialog()
            }

            override fun onResponse(call: Call<PaytmData>, response: Response<PaytmData>) {
                utils.hideGifProgressDialog()
                // Only HTTP 200 with a body whose status equals "SUCCESS", ignoring case, is
                // accepted; any other reply leaves the screen unchanged.
                if (response?.code() == 200 && response.body() != null &&
                    response.body().status.equals("SUCCESS", true)
                ) {
                    paytmData = response.body()
                    findViewById<MyTextView>(R.id.tvPhoneNumber).text =
                        sessionManager.getStringDetail(constant.KEY_MOBILE)
                    // Locale.ENGLISH keeps '.' as the decimal mark, so currency "$" and
                    // totalBalance 150.5 give "$150.50"; with no paytmResponse the balance text is
                    // empty.
                    findViewById<MyTextView>(R.id.tvBalance).text =
                        if (paytmData.paytmResponse != null)String.format(
                            Locale.ENGLISH,
                            "%s%.2f",
                            sessionManager.getStringDetail(constant.KEY_CURRENCY),
                            paytmData.paytmResponse?.totalBalance
                        ) else ""
                }
            }
        })
    }

    private fun initView() {
        findViewById<MyTextView>(R.id.tvAddMoney).setOnClickListener(this)
    }

    internal fun setWalletData() {
        utils.showGifProgressDialog(context,null,getString(R.string.please_wait))

        // Sends the organization key from the session and the reset flag "1" as form values.
        val hMap:HashMap<String,String> = HashMap()
        hMap[constant.KEY_USER_ORGANIZATION_KEY] = sessionManager.getStringDetail(constant.KEY_ORGANIZATION)
        hMap[constant.KEY_WALLET_IS_RESET] = "1"

        ApiHandler.getApiService(context).setWalletData(hMap).enqueue(object :Callback<ResponseBean?>{
            override fun onFailure(call: Call<ResponseBean?>, t: Throwable) {
                utils.hideGifProgressDialog()
                // When utils.checkCause(t) returns true the same reset request is sent again,
                // showing a new progress dialog.
                if(utils.checkCause(t))
                    setWalletData()
            }

            override fun onResponse(call: Call<ResponseBean?>, response: Response<ResponseBean?>) {
                utils.hideGifProgressDialog()
                if(response!=null && response.body()!=null){
                    val resBean = response.body()
                    // Only responseStatus "1" counts as success; any other status shows the server
                    // message through showOk and keeps the token.
                    if(resBean!!.responseStatus!=null && resBean!!.responseStatus.equals("1")){
                        // Both the token and the expiry flag are cleared as soon as the reset
                        // succeeds, before the dialog appears.
                        sessionManager.setStringDetail(constant.KEY_PAYTM_ACCESS_TOKEN,null)
                        sessionManager.setStringDetail(constant.KEY_IS_WALLET_TOKEN_EXPIRED,null)
                        utils.getAlerDialog().setMessage(resBean.message)
                            .setPositiveButton(getString(R.string.lbl_ok), DialogInterface.OnClickListener { dialog, _ ->
                                dialog?.dismiss()
                                // The expiry flag becomes "1" only when OK is tapped; the dialog
                                // is not cancelable, so this tap is the only way out, and the
                                // activity then finishes.
                                sessionManager.setStringDetail(constant.KEY_IS_WALLET_TOKEN_EXPIRED,"1")
                                finish()
                            }).setCancelable(false).create().show()
                    }
                    else{
                        utils.showOk(resBean.message)
                    }
                }
            }
        })
    }

    private fun setupToolbar() {
        setSupportActionBar(findViewById<View>(R.id.toolBar) as Toolbar)
        findViewById<MyTextView>(R.id.tvTitle).text = getString(R.string.lbl_payment_type_paytm).toUpperCase()
        findViewById<ImageView>(R.id.imgBack).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            com.streetcar.rider.R.id.imgBack -> onBackPressed()
            com.streetcar.rider.R.id.tvAddMoney -> {
                val intent = Intent(context, PaytmAddMoney::class.java)
                // Guards against reading paytmData before it is set, so PaytmAddMoney starts
                // without the extra if the balance check has not succeeded.
                if (this::paytmData.isInitialized)
                    intent.putExtra(constant.INTENT_DATA, paytmData)
                startActivity(intent)
            }
        }
    }
}

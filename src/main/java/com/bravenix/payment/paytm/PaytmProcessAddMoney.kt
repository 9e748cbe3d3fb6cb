/*
 * Runs an add-money payment in a full-screen WebView for the amount passed in the launching
 * intent. On create it asks the backend for a checksum over the order fields, then writes an HTML
 * form with those same fields plus the checksum and lets its script post the form. After each page
 * load, injected JavaScript hands the page HTML back to the inner bridge class. Only when the page
 * URL contains the callback URL does the bridge read the result JSON, show its message and finish
 * with result code 9 and a boolean outcome. A failed or rejected checksum call closes the screen
 * without setting a result.
 */
package com.bravenix.payment.paytm

import android.annotation.SuppressLint
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.os.Build
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.webkit.CookieManager
import android.webkit.JavascriptInterface
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

import com.bravenix.R
import com.bravenix.SpaxiApp
import com.bravenix.apihandler.ApiHandler
import com.bravenix.bean.ChecksumBean
import com.bravenix.utils.Constant
import com.bravenix.utils.SessionManager
import com.bravenix.utils.Utils

import java.util.HashMap
import java.util.Locale
import java.util.Random

import org.json.JSONObject
import org.jsoup.Jsoup

import retrofit2.Response
import retrofit2.Call
import retrofit2.Callback

/**
 * The lint suppression covers enabling JavaScript in onCreate, which both the auto-submitting form
 * script and the result-reading bridge need.
 */
@SuppressLint("SetJavaScriptEnabled")
class PaytmProcessAddMoney : AppCompatActivity() {

    /**
     * Set only by a successful checksum response, and read only in processTransaction, which runs
     * after that assignment.
     */
    private lateinit var CHECKSUMHASH: String
    /**
     * Written on each page start and read by the bridge, so it reflects the most recently started
     * page.
     */
    private var isCallBackUrl = false

    private val context: PaytmProcessAddMoney by lazy { this }
    private val sessionManager: SessionManager by lazy { SessionManager(context) }
    internal val constant: Constant by lazy { Constant() }
    private val rand: Random by lazy { Random() }
    private val util: Utils by lazy { Utils(context) }
    private val wvPaytm: WebView by lazy { WebView(context) }
    private val REQUEST_TYPE: String by lazy { "ADD_MONEY" }
    /**
     * Lazy, so it is built once and the checksum request, the posted form and CALLBACK_URL all
     * carry the same value. Each part is nextInt(9999) + 1000, giving 1000..10998: for example
     * 1234, 10500 and 2000 join to "1234105002000".
     */
    private val ORDER_ID: String by lazy {
        String.format(Locale.ENGLISH, "%s%s%s",
                rand.nextInt(9999) + 1000,
                rand.nextInt(9999) + 1000,
                rand.nextInt(9999) + 1000)
    }
    /**
     * Read from the stored session under the user id key.
     */
    private val CUST_ID: String by lazy { sessionManager.getStringDetail(constant.KEY_USER_ID) }
    private val INDUSTRY_TYPE_ID: String  by lazy {  getString(R.string.paytm_industry_type_id) }
    private val CHANNEL_ID: String  by lazy { getString(R.string.lbl_paytm_channel_id) }
    /**
     * The amount is the string extra stored under INTENT_DATA in the launching intent.
     */
    private val TXN_AMOUNT: String  by lazy { intent.getStringExtra(constant.INTENT_DATA) }
    private val WEBSITE: String  by lazy { getString(R.string.paytm_website) }
    private val SSO_TOKEN: String  by lazy { sessionManager.getStringDetail(constant.KEY_PAYTM_ACCESS_TOKEN) }
    /**
     * Appending ORDER_ID makes the callback URL specific to this order; onPageStarted matches
     * loaded URLs against this full string.
     */
    private val CALLBACK_URL: String  by lazy { getString(R.string.paytm_callback_url) + ORDER_ID }

    /**
     * Sends every field that processTransaction later posts, so a value changed here must be
     * changed in the form too, or the checksum will not describe the posted data.
     */
    private fun getCheckSum() {
        util.showGifProgressDialog(context, null, getString(R.string.please_wait))

        val params = HashMap<String, String>()
        params[constant.KEY_CALLBACK_URL] = CALLBACK_URL
        params[constant.KEY_CHANEL_ID] = CHANNEL_ID
        params[constant.KEY_CUSTOMER_ID] = CUST_ID
        params[constant.KEY_INDUSTRY_TYPE_ID] = INDUSTRY_TYPE_ID
        // The form's MID is read from this same string resource.
        params[constant.KEY_MERCHANT_ID] = getString(R.string.sample_merchant_id_staging)
        params[constant.KEY_ORDER_ID] = ORDER_ID
        params[constant.KEY_TRANSACTION_AMOUNT] = TXN_AMOUNT
        params[constant.KEY_WEBSITE] = getString(R.string.paytm_website)
        params[constant.KEY_USER_ORGANIZATION_KEY] = sessionManager.getStringDetail(constant.KEY_ORGANIZATION).trim()
        params[constant.KEY_PAYTM_REQUEST_TYPE] = REQUEST_TYPE
        params[constant.KEY_SSO_TOKEN] = SSO_TOKEN

        // Retrofit delivers these callbacks asynchronously; the progress dialog is hidden on every
        // path.
        ApiHandler.getApiService(context).generateCheckSumForPaytmAutoDebit(params).enqueue(object : Callback<ChecksumBean> {
            override fun onFailure(call: Call<ChecksumBean>, t: Throwable) {
                util.hideGifProgressDialog()
                finish()
            }

            override fun onResponse(call: Call<ChecksumBean>, response: Response<ChecksumBean>) {
                val headersResponse: ChecksumBean? = response.body()
                // The status comparison ignores case; a null body or any other status ends the
                // activity with no result set.
                if (headersResponse != null && headersResponse.responseStatus.equals("TRUE", true)) {
                    util.hideGifProgressDialog()
                    // Assigned before processTransaction, which reads the lateinit field.
                    CHECKSUMHASH = headersResponse.paytmChecksum
                    processTransaction()
                } else {
                    util.hideGifProgressDialog()
                    finish()
                }
            }
        })
    }

    /**
     * Writes a page whose form holds hidden fields matching the checksum request and whose inline
     * script submits it as soon as it loads, sending the WebView to the gateway URL.
     */
    private fun processTransaction() {
        val inputHTML = StringBuilder()

        inputHTML.append("<html>")
                .append("\n")
                .append("<head>")
                .append("\n")
                .append("<title>Merchant Check Out Page</title>")
                .append("\n")
                .append("</head>")
                .append("\n")
                .append("<body>")
                .append("\n")
                .append("\t")
                .append("<center><h1>Please do not refresh this page...</h1></center>")
                .append("\n")
                .append("\t\t")
                .append("<form method=\"post\" action=\"https://securegw.paytm.in/theia/processTransaction\" name=\"f1\">\t")
                .append("\n")
                .append("\t\t")
                .append("<table border=\"1\">")
                .append("\n")
                .append("\t\t\t")
                .append("<tbody>")
                .append("\n")
                .append("\t\t\t")
                .append("<input type=\"hidden\" name=\"MID\" value=\"")
                .append(getString(R.string.sample_merchant_id_staging))
                .append("\">")
                .append("<input type=\"hidden\" name=\"REQUEST_TYPE\" value=\"")
                .append(REQUEST_TYPE)
                .append("\">")
                .append("<input type=\"hidden\" name=\"ORDER_ID\" value=\"")
                .append(ORDER_ID)
                .append("\">")
                .append("<input type=\"hidden\" name=\"CUST_ID\" value=\"")
                .append(CUST_ID)
                .append("\">")
                .append("<input type=\"hidden\" name=\"INDUSTRY_TYPE_ID\" value=\"")
                .append(INDUSTRY_TYPE_ID)
                .append("\">")
                .append("<input type=\"hidden\" name=\"CHANNEL_ID\" value=\"")
                .append(CHANNEL_ID)
                .append("\">")
                .append("<input type=\"hidden\" name=\"TXN_AMOUNT\" value=\"")
                .append(TXN_AMOUNT)
                .append("\">")
                .append("<input type=\"hidden\" name=\"WEBSITE\" value=\"")
                .append(WEBSITE)
                .append("\">")
                .append("<input type=\"hidden\" name=\"SSO_TOKEN\" value=\"")
                .append(SSO_TOKEN)
                .append("\">")
                .append("<input type=\"hidden\" name=\"CALLBACK_URL\" value=\"")
                .append(CALLBACK_URL)
                .append("\">")
                .append("\t\t\t")
                .append("<input type=\"hidden\" name=\"CHECKSUMHASH\" value=\"")
                .append(CHECKSUMHASH)
                .append("\">")
                .append("\n")
                .append("\t\t\t")
                .append("</tbody>")
                .append("\n")
                .append("\t\t")
                .append("</table>")
                .append("\n")
                .append("\t\t")
                .append("<script type=\"text/javascript\">")
                .append("\n")
                .append("\t\t\t")
                .append("document.f1.submit();")
                .append("\n")
                .append("\t\t")
                .append("</script>")
                .append("\n")
                .append("\t")
                .append("</form>")
                .append("\n")
                .append("</body>")
                .append("\n")
                .append("</html>")

        // Field values are appended as they are, with no HTML escaping.
        wvPaytm.loadData(inputHTML.toString(), "text/html", "UTF-8")
    }

    /**
     * Wraps the base context in the app's locale; a null newBase throws at the not-null assertion.
     */
    override fun attachBaseContext(newBase: Context?) {
        super.attachBaseContext(SpaxiApp.getApp().setLocale(newBase!!))
    }

    /**
     * The WebView client, bridge and settings are set before getCheckSum, so they are in place
     * when the form page loads.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(wvPaytm)
        /*CallBackUrl Implemented*/
        wvPaytm.webViewClient = object : WebViewClient() {
            // After every page load it calls the bridge with the document's inner HTML wrapped in
            // a head tag; whether that HTML gets parsed is decided in processHTML.
            override fun onPageFinished(view: WebView?, url: String?) {
                wvPaytm.loadUrl("javascript:window.PAYTMCALLBACK.processHTML('<head>'+document" +
                        ".getElementsByTagName('html')[0].innerHTML+'</head>');")
                super.onPageFinished(view, url)
            }

            // Contains-matching also flags later URLs that extend the callback URL, such as ones
            // with a query string.
            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                isCallBackUrl = url!!.contains(CALLBACK_URL)
                super.onPageStarted(view, url, favicon)
            }
        }
        // Exposes the bridge to page scripts as window.PAYTMCALLBACK, the name the onPageFinished
        // script calls.
        wvPaytm.addJavascriptInterface(SSBJavaScriptInterface(), "PAYTMCALLBACK")
        wvPaytm.settings.setSupportMultipleWindows(true)
        // Third-party cookie acceptance is a per-WebView setting from Lollipop on; older versions
        // only get the global cookie switch.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager.getInstance().setAcceptThirdPartyCookies(wvPaytm, true)
        } else
            CookieManager.getInstance().setAcceptCookie(true)
        val webSettings: WebSettings = wvPaytm.settings
        webSettings.loadWithOverviewMode = true
        webSettings.javaScriptEnabled = true
        getCheckSum()
    }

    /**
     * Inner class, so it reads isCallBackUrl and calls the activity's setResult and finish
     * directly.
     */
    inner class SSBJavaScriptInterface {
        fun convertToJson(html: String) {
            // Expects the callback page to hold an element with id "response" whose value
            // attribute is a JSON string.
            val entityBoday = Jsoup.parse(html).body().getElementById("response").attr("value")
            try {
                val json = JSONObject(entityBoday)
                util.getAlerDialog()
                        .setMessage(json.optString("RESPMSG"))
                        .setPositiveButton(getString(R.string.lbl_ok)) { dialogInterface: DialogInterface, _ ->
                            dialogInterface.dismiss()
                            val intent = Intent()
                            // Only a STATUS of TXN_SUCCESS, in any letter case, returns true; any
                            // other or missing status returns false.
                            if (json.optString("STATUS").equals("TXN_SUCCESS", true)) {
                                intent.putExtra(constant.INTENT_DATA, true)
                            } else
                                intent.putExtra(constant.INTENT_DATA, false)
                            // The result is set only when the user presses OK, because the dialog
                            // is not cancelable.
                            setResult(9, intent)
                            finish()
                        }
                        .setCancelable(false)
                        .create()
                        .show()
            } catch (e: Exception) {
                // JSON that cannot be parsed closes the screen without a dialog or a result.
                e.printStackTrace()
                finish()
            }
        }

        /**
         * The annotation makes this the only bridge method a page can call; the WebView runs such
         * calls off the main thread.
         */
        @JavascriptInterface
        fun processHTML(html: String) {
            // Pages other than the callback are ignored, and dialog work is moved onto the UI
            // thread.
            if (isCallBackUrl)
                runOnUiThread { convertToJson(html) }
        }
    }

}

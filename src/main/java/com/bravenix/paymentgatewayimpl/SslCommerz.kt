/*
 * Implements PaymentHandler by opening the SslCommerzWebView activity with the confirmed request's
 * amount, a fixed endpoint string and request id, and by re-posting the bus event tagged
 * message_payment as message_due_amount_cleared. processPayment must run before the other members:
 * it stores the context and request, registers this object on RxBus and then opens the web view.
 * unregisterReceiver removes that subscription.
 */
package com.bravenix.paymentgatewayimpl

import android.content.Context
import android.content.Intent
import com.hwangjr.rxbus.annotation.Subscribe
import com.hwangjr.rxbus.annotation.Tag
import com.bravenix.SpaxiApp
import com.bravenix.bean.ConfirmRequestBean
import com.bravenix.communicator.RxBus
import com.bravenix.payment2.PaymentHandler
import com.bravenix.paymentgatewayimpl.webredirection.SslCommerzWebView
import com.bravenix.utils.Constant
import com.bravenix.utils.SessionManager
import com.bravenix.utils.Utils

class SslCommerz: PaymentHandler {


    private var TAG = SslCommerz::class.java.simpleName

    private lateinit var context: Context
    private  var objSessionManager: SessionManager = SpaxiApp.getApp().sessionManager
    private  var objUtils: Utils? = null
    private  var constant: Constant = SpaxiApp.getApp().constant
    /**
     * Set only in processPayment; payWithSslCommerz reads it, so it must not run first.
     */
    private lateinit var confirmRequestBean: ConfirmRequestBean

    /**
     * Opens the SSLCommerz web view for the amount and request id of the confirmed request
     */
    private fun payWithSslCommerz() {
        val intentWebView = Intent(context, SslCommerzWebView::class.java)
        intentWebView.putExtra(constant.INTENT_DATA, confirmRequestBean.amount)
        intentWebView.putExtra(constant.INTENT_EXTRAS,  "https://admin.ride-service.example/v1.0/api/requestdatasslc")
        intentWebView.putExtra(constant.INTENT_REQUEST_ID, confirmRequestBean.requestId)
        context.startActivity(intentWebView)
    }

    @Subscribe(tags = arrayOf(Tag("message_payment")))
    /**
     * Forwards the value unchanged, null included, so listeners of message_due_amount_cleared see
     * exactly what was posted.
     */
    fun paymentSucceed(isPaymentSucceed: Boolean?) {
        RxBus.get().post("message_due_amount_cleared", isPaymentSucceed)
    }

    override fun processPayment(context: Context, confirmRequestBean: ConfirmRequestBean) {
        // Both lateinit fields are assigned before payWithSslCommerz reads them; reordering would
        // throw UninitializedPropertyAccessException.
        this.confirmRequestBean = confirmRequestBean
        this.context = context
        objUtils = Utils(this.context)
        // Registering before the web view opens lets a message_payment event posted while it is
        // shown reach paymentSucceed.
        RxBus.get().register(this)
        payWithSslCommerz()
    }

    override fun unregisterReceiver() {
        RxBus.get().unregister(this)
    }
}

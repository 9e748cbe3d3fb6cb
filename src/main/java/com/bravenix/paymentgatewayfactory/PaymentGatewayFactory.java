/*
 * Maps a payment-type code to a new PaymentHandler for the due-payment flow. Code "2" means card
 * payment, and the card gateway class is then picked from the gateway name saved in the session.
 * Every other known code maps straight to one handler class. Callers get the factory through
 * getInstance and should call unregisterReceiver on the handler when done, because the shown
 * handlers subscribe to RxBus either when constructed or, for Gtpay, when processPayment runs.
 */
package com.bravenix.paymentgatewayfactory;

import com.bravenix.SpaxiApp;
import com.bravenix.payment2.PaymentHandler;
import com.bravenix.paymentgatewayimpl.BrainTree;
import com.bravenix.paymentgatewayimpl.Cash;
import com.bravenix.paymentgatewayimpl.Gtpay;
import com.bravenix.paymentgatewayimpl.Mcash;
import com.bravenix.paymentgatewayimpl.Moip;
import com.bravenix.paymentgatewayimpl.PayStack;
import com.bravenix.paymentgatewayimpl.Paypal;
import com.bravenix.paymentgatewayimpl.Paytm;
import com.bravenix.paymentgatewayimpl.Payubiz;
import com.bravenix.paymentgatewayimpl.SslCommerz;
import com.bravenix.paymentgatewayimpl.Stripe;
import com.bravenix.paymentgatewayimpl.ZainCash;

public class PaymentGatewayFactory {

    /**
     * Created lazily on the first getInstance call and then reused; the factory keeps no other
     * state, so one instance serves every caller.
     */
    private static PaymentGatewayFactory paymentGatewayFactory = null;

    private PaymentGatewayFactory() {
    }

    public static PaymentGatewayFactory getInstance() {
        if (paymentGatewayFactory == null) {
            paymentGatewayFactory = new PaymentGatewayFactory();
        }
        return paymentGatewayFactory;
    }

    /**
     * Each call builds a fresh handler, so no handler state is shared between payments. The result
     * is null for any code other than "1" to "8", and also for "2" when the session gateway name
     * matches none of the inner cases. Switching on a null paymentType throws
     * NullPointerException.
     */
    public PaymentHandler providePaymentGateway(String paymentType) {
        PaymentHandler objPaymentHandler=null;

        switch (paymentType) {
            case "1":
                objPaymentHandler = new Cash();
                break;

            case "2":
                // The gateway name is compared case-sensitively. For example, "paystack" yields a
                // new PayStack, while "PayStack" falls through and leaves the result null.
                String paymentGateway = SpaxiApp.getApp().getSessionManager().getStringDetail(SpaxiApp.getApp().getConstant().KEY_PAYMET_GATEWAY);

                switch (paymentGateway) {

                    case "stripe":
                        objPaymentHandler = new Stripe();
                        break;
                    case "payubiz":
                        objPaymentHandler = new Payubiz();
                        break;
                    case "braintree":
                        objPaymentHandler = new BrainTree();
                        break;
                    case "paystack":
                        objPaymentHandler = new PayStack();
                        break;
                    case "moip":
                        objPaymentHandler = new Moip();
                        break;
                }
            // This break ends the outer case "2"; without it, control would fall into case "3" and
            // replace the card handler with ZainCash.
            break;
            case "3":
                objPaymentHandler = new ZainCash();
                break;
            case "4":
                objPaymentHandler = new Paytm();
                break;
            case "8":
                objPaymentHandler = new Paypal();
                break;
            case "5":
                objPaymentHandler = new Mcash();
                break;
            case "6":
                objPaymentHandler = new Gtpay();
                break;
            case "7":
                objPaymentHandler = new SslCommerz();
                break;
        }
        return objPaymentHandler;
    }
}

package com.bravenix.communicator;

import com.bravenix.bean.PaymentTypeBean;

/**
 * This interface is meant for the selection of a payment type.
 */
public interface PaymentTypeListener {

    /**
     * This Method is used for Listening Radio Button Selection Event.
     */
    void performRBClickEvent(PaymentTypeBean paymentTypeBean);
}

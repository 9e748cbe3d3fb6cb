package com.payu.india.a;

import com.payu.india.Model.PayuResponse;

/**
 * * Listener for get payment related api
 */

public interface l {

    /**
     * Called with the PayuResponse once the payment related details request completes.
     */
    void onPaymentRelatedDetailsResponse(PayuResponse payuResponse);

}

package com.payu.india.a;

import com.payu.india.Model.PayuResponse;

/**
 * * Listener for offer status api
 */

public interface h {

    /**
     * Called with the PayuResponse once the offer status request completes.
     */
    void onGetOfferStatusApiResponse(PayuResponse payuResponse);

}

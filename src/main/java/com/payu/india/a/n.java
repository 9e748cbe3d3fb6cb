package com.payu.india.a;

import com.payu.india.Model.PayuResponse;

/**
 * * Listener for value added service api
 */

public interface n {

    /**
     * Called with the PayuResponse once the value added service request completes.
     */
    void onValueAddedServiceApiResponse(PayuResponse payuResponse);

}

package com.payu.india.a;

import com.payu.india.Model.PayuResponse;

/**
 * * Listener for delete card api
 */

public interface b {

    /**
     * Called with the PayuResponse once the delete card request completes.
     */
    void onDeleteCardApiResponse(PayuResponse payuResponse);

}

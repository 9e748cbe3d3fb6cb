/*
 * Single callback method taking a PayuResponse, and marked as deprecated.
 */
package com.payu.india.a;

import com.payu.india.Model.PayuResponse;

public interface g {

    @Deprecated
    void a(PayuResponse payuResponse);

}

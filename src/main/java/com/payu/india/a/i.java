/*
 * Callback interface with one method, a, that takes a PayuResponse.
 */
package com.payu.india.a;

import com.payu.india.Model.PayuResponse;

public interface i {
    public void a(PayuResponse payuResponse);
}

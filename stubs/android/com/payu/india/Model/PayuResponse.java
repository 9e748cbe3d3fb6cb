// Stand-in for PayU's SDK (a payment gateway): the answer of a PayU API call.
package com.payu.india.Model;

import java.io.Serializable;

public class PayuResponse implements Serializable {
}

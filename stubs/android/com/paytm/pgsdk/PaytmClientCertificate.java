// Stand-in for Paytm's payment gateway SDK: a client certificate (the stand-in needs none).
package com.paytm.pgsdk;

public class PaytmClientCertificate {
}

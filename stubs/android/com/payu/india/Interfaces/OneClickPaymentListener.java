// Stand-in for PayU's SDK (a payment gateway): where the app keeps one-click payment hashes.
package com.payu.india.Interfaces;

import java.util.HashMap;

public interface OneClickPaymentListener {
    void getOneClickHash(String cardToken, String merchantKey, String userCredentials);

    void saveOneClickHash(String cardToken, String oneClickCardHash);

    void deleteOneClickHash(String cardToken, String userCredentials);

    HashMap<String, String> getAllOneClickHash(String userCredentials);
}

package com.payu.india.a;

import java.util.HashMap;

/**
 * * Listener to fetch and delete one click hashes
 */
public interface k {

    /**
     * Returns the stored one click hashes for the given vault access token.
     */
    HashMap<String, String> getAllOneClickHash(String vaultAccessToken);

    void deleteOneClickHash(String cardToken, String invalidateTokenHash);

}

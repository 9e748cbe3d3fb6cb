/*
 * Receives a successful string result and may throw JSONException, which the caller must handle.
 */
package com.bravenix.asynchandler;

import org.json.JSONException;

public interface TaskCompleteCallback {

    void onComplete(String result) throws JSONException;
}

/*
 * Receives the failure of an async call; the reason passed may be null.
 */
package com.bravenix.asynchandler;

public interface TaskFailureCallback {

    void onFailure(String reason);
}

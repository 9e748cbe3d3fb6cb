package com.bravenix.communicator;

/**
 * This interface is meant for the retry action.
 */
public interface RetryListener {
    /**
     * This Method is used for Performing Retry action
     */
    void retry();
}

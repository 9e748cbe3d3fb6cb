package com.bravenix.communicator;

/**
 * This interface is meant for updating the data.
 */
public interface DataUpdateListener {
    /**
     * Method used for triggering the data update
     */
    void updateData();
}

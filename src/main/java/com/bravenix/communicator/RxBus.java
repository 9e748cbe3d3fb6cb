/*
 * Lazily builds one shared event Bus that accepts calls from any thread.
 */
package com.bravenix.communicator;

import com.hwangjr.rxbus.Bus;
import com.hwangjr.rxbus.thread.ThreadEnforcer;

public class RxBus {

    private static Bus rxBus;

    /**
     * Synchronized so that concurrent first calls still create only one Bus.
     */
    public static synchronized Bus get() {
        if (rxBus == null) {
            rxBus = new Bus(ThreadEnforcer.ANY);
        }
        return rxBus;
    }
}

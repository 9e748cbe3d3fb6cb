package com.bravenix.payment;

import com.bravenix.RiderRun;

import java.nio.file.Files;
import java.nio.file.Paths;

/** The payment jobs' shared steps: counting what the stand-in server has logged, switching its card charges to paid. */
final class PaymentRun {
    private PaymentRun() {
    }

    /** How many lines of the stand-in server's log contain the text. */
    static long logCount(String text) throws Exception {
        return Files.readAllLines(Paths.get(System.getProperty("stubs.dir"), "stubs.log")).stream().filter(l -> l.contains(text)).count();
    }

    /** Waits (10 s at most) until more lines than before contain the text. */
    static boolean logGrows(String text, long before) throws InterruptedException {
        return RiderRun.waitFor(() -> {
            try {
                return logCount(text) > before;
            } catch (Exception e) {
                return false;
            }
        }, 10000);
    }

    /** On: the stand-in server approves card charges (it looks for this file on each charge); off: it declines them again. */
    static void gatewayPaid(boolean on) throws Exception {
        RiderRun.operatorSetting("gateway.paid", on ? "" : null);
    }
}

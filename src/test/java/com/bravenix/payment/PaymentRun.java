package com.bravenix.payment;

import java.nio.file.Files;
import java.nio.file.Paths;

/** The payment jobs' shared step: counting what the stand-in server has logged. */
final class PaymentRun {
    private PaymentRun() {
    }

    /** How many lines of the stand-in server's log contain the text. */
    static long logCount(String text) throws Exception {
        return Files.readAllLines(Paths.get(System.getProperty("stubs.dir"), "stubs.log")).stream().filter(l -> l.contains(text)).count();
    }
}

package com.bravenix.bean;

/**
 * Reply of Getaddmoneypaytmchecksum, which nothing calls.
 */
public class PaymenmoneyBean extends ResponseBean {
}

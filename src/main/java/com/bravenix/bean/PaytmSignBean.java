package com.bravenix.bean;

/**
 * Request body of getPaytmuserDetaills, which nothing calls.
 */
public class PaytmSignBean {
}

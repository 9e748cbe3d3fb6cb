package com.bravenix.bean;

/**
 * Reply of moveCarAPI, which nothing calls.
 */
public class MoveCarBean extends ResponseBean {
}

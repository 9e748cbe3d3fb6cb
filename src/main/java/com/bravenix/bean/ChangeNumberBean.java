package com.bravenix.bean;

/**
 * Reply of sendSmsForChangeNumberAPI: only the common status and message are read.
 */
public class ChangeNumberBean extends ResponseBean {
}

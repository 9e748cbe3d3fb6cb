package com.bravenix.bean;

import java.io.Serializable;

/**
 * An entry of the "BusinessFields" list of the app status; no member of it is read.
 */
public class BusinessFields implements Serializable {
}

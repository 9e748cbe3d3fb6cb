package com.bravenix.bean;

/**
 * An entry of the profile's "license" list; no member of it is read.
 */
public class DriverLicenseDetailBean {
}

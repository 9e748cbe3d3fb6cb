// Stand-in for Crashlytics crash reporting: reports nothing.
package com.crashlytics.android;

public class Crashlytics {
}

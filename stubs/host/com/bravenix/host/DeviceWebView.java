// Stands in for the phone's WebView under Robolectric, whose own postUrl goes nowhere: it keeps the posted form, as the browser would send it.
package com.bravenix.host;

import android.webkit.WebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

/** The device's WebView: a postUrl loads the address and keeps the form that goes with it, for whoever plays the browser. */
@Implements(WebView.class)
public class DeviceWebView extends ShadowWebView {
    public byte[] postedForm;

    @Implementation
    protected void postUrl(String url, byte[] postData) {
        postedForm = postData;
        loadUrl(url);
    }
}

/*
 * Shows a web page inside a WebView, under a toolbar with a title and a back image. The layout is
 * set first. The toolbar is then wired, and only then is the page loaded, so the views exist
 * before they are looked up.
 */
package com.bravenix;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.bravenix.custom.MyTextView;

public class Attendance extends AppCompatActivity {

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context in the locale the application has stored, before onCreate runs,
        // so that getString returns text in the chosen language.
        super.attachBaseContext(SpaxiApp.getApp().setLocale(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attendance);

        setupToolbar();

        final WebView wvAttendance = findViewById(R.id.wvAttendance);
        // JavaScript is turned on before loadUrl, so scripts on the page run from the first load.
        wvAttendance.getSettings().setJavaScriptEnabled(true);
        wvAttendance.loadUrl(getString(R.string.url_attendance));
    }

    private void setupToolbar() {
        Toolbar toolbar;
        // The toolbar view ids come from the com.streetcar.rider R class, not from this package's
        // R.
        toolbar = findViewById(com.streetcar.rider.R.id.tool_bar);
        setSupportActionBar(toolbar);
        MyTextView tvTitle = (MyTextView)findViewById(com.streetcar.rider.R.id.tvTitle);
        ImageView imgBack = (ImageView) findViewById(com.streetcar.rider.R.id.imgBack);
        tvTitle.setText(getString(R.string.lbl_attendance));
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the back image acts the same as the system back button.
                onBackPressed();
            }
        });
    }
}

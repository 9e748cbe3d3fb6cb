/*
 * Shows the live tracking screen by inflating the activity_tracking layout, with no further
 * behavior in this class.
 */
package com.bravenix.tracking;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.bravenix.R;

public class LiveTrackingActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tracking);
    }


}

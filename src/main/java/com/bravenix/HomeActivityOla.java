/*
 * Shows the activity_home_screen_ola layout only; unlike HomeActivity, it applies no stored
 * locale.
 */
package com.bravenix;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class HomeActivityOla extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_screen_ola);
    }
}

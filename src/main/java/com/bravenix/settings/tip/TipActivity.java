/*
 * Lets the user choose a default tip from a spinner filled from the tip_array string-array
 * resource, and keeps the chosen index as an int in the shared session manager. onCreate fetches
 * the constant holder and session manager from the application object before initControl runs,
 * because initControl reads the saved index through them. Each selection callback then overwrites
 * that stored index with the spinner position.
 */
package com.bravenix.settings.tip;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;

import com.bravenix.R;
import com.bravenix.SpaxiApp;
import com.bravenix.custom.MyTextView;
import com.bravenix.utils.Constant;
import com.bravenix.utils.LogUtil;
import com.bravenix.utils.SessionManager;

public class TipActivity extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener {

    private Constant objConstant;
    private SessionManager objSessionManager;

    private void initControl() {
        Spinner spinner = (Spinner) findViewById(R.id.spinner);
        spinner.setOnItemSelectedListener(this);

        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this,
                R.array.tip_array, R.layout.row_default_tip);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);

        // The check reads the key through getInt while the index itself comes from getIntDetail;
        // the spinner is moved only when the check is not -1, otherwise it keeps its first row.
        if (objSessionManager.getInt(objConstant.KEY_TIP_DEFAULT) != -1) {
            spinner.setSelection(objSessionManager.getIntDetail(objConstant.KEY_TIP_DEFAULT));
            LogUtil.e("Selected Position if" + objSessionManager.getIntDetail(objConstant.KEY_TIP_DEFAULT));
        }
    }

    private void setToolbar() {
        Toolbar toolbar = findViewById(com.streetcar.rider.R.id.tool_bar);
        setSupportActionBar((Toolbar) toolbar);
        MyTextView tvTitle = findViewById(com.streetcar.rider.R.id.tvTitle);
        // The title is the default-tip label upper-cased with the default locale's rules, and the
        // back image is wired to this activity's onClick.
        tvTitle.setText(getResources().getString(R.string.lbl_default_tip_amount).toUpperCase());
        ImageView imgBack = findViewById(com.streetcar.rider.R.id.imgBack);
        imgBack.setOnClickListener(this);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(SpaxiApp.getApp().setLocale(newBase));
    }

    @Override
    public void onClick(View view) {
        // Only the back image registers this listener, so any click here means go back.
        onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tip);
        objConstant = SpaxiApp.getApp().getConstant();
        objSessionManager = SpaxiApp.getApp().getSessionManager();

        setToolbar();
        initControl();

    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        LogUtil.e("Selected Position index" + objSessionManager.getIntDetail(objConstant.KEY_TIP_DEFAULT));
        // The spinner index i is stored as given, replacing the value logged just above; the row
        // id l is not used.
        objSessionManager.setIntDetail(objConstant.KEY_TIP_DEFAULT, i);
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }
}

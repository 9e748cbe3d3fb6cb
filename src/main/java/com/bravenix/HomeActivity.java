/*
 * Hosts one of three fragments in R.id.container: a home, an Ola home or an on-trip fragment. The
 * activity also serves as the TripView those fragments call to change the toolbar. At start,
 * manageView picks the fragment from an intent flag or the session's slider type. Each fragment
 * shown is also kept as a TripView communicator, and menu, SOS and location events are forwarded
 * to whichever communicators are set. The payment-type label takes its text and card icon from
 * session values. The back button sends the task to the background instead of closing the
 * activity.
 */
package com.bravenix;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.res.ResourcesCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.bravenix.communicator.TripView;
import com.bravenix.custom.MyTextView;
import com.bravenix.payment.PaymentTypeActivity;
import com.bravenix.tracking.OnTripFragment;
import com.bravenix.utils.BaseActivity;
import com.bravenix.utils.Constant;
import com.bravenix.utils.SessionManager;
import com.bravenix.utils.LocationChangeListener;

public class HomeActivity extends BaseActivity implements View.OnClickListener, TripView,LocationChangeListener {

    private ImageView imgMenu,imgHeader;
    private Fragment homeFragment, olaHomeFragment, onTripFragment;
    /**
     * A communicator is set when its fragment is created. It stays null until that fragment is
     * shown, and showOnTripView clears the two home ones. The forwarding methods below use null to
     * mean the fragment is absent.
     */
    private TripView homeFragmentCommunicator, onTripFragmentCommunicator, olaHomeFragmentCommunicator;
    private TextView tvSos,tvTitle,tvPaymentType;
    private Constant objConstant;
    private SessionManager objSessionManager;
    private TextView tvHeader;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(SpaxiApp.getApp().setLocale(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        // The session manager and constants come from the application and must be set before
        // manageView, which reads both.
        objSessionManager = SpaxiApp.getApp().getSessionManager();
        objConstant = SpaxiApp.getApp().getConstant();
        setupToolbar();
        manageView();

        // Registers this activity as the location listener before location updates are started.
        setLocationEventListner(this);
        startLocationProcess();
    }

    private void setupToolbar() {
        imgMenu = findViewById(R.id.imgMenu);
        imgMenu.setOnClickListener(this);
        tvHeader=findViewById(R.id.tvHeader);
        imgHeader = findViewById(R.id.imgHeder);
        tvPaymentType = findViewById(R.id.tvPaymentType);
        tvPaymentType.setOnClickListener(this);

        // A resource flag chooses between a logo image and a text header. setHomeToolbar repeats
        // the same check when it restores the home layout.
        if (getResources().getBoolean(R.bool.is_show_header_logo)){
            imgHeader.setVisibility(View.VISIBLE);
            tvHeader.setVisibility(View.GONE);
        }else{
            imgHeader.setVisibility(View.GONE);
            tvHeader.setVisibility(View.VISIBLE);
        }
        tvTitle = (MyTextView)findViewById(com.streetcar.rider.R.id.tvTitle);
        // The title is upper-cased, but it stays hidden until setOnTripToolbar makes it visible.
        tvTitle.setText(getResources().getString(R.string.lbl_tracking).toUpperCase());
        tvSos = findViewById(R.id.tvSos);
        tvSos.setOnClickListener(this);
    }

    private void manageView() {
        // The on-trip view is chosen only when the extras contain the flag and it is true. If not,
        // a slider type of "1" picks the Ola home, and any other value picks the plain home.
        if (getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras().containsKey(objConstant.KEY_IS_TO_SHOW_ON_TRIP_VIEW) && getIntent().getExtras().getBoolean(objConstant.KEY_IS_TO_SHOW_ON_TRIP_VIEW)) {
            showOnTripView(getIntent());
        } else if (objSessionManager.getStringDetail(objConstant.IS_SLIDER_TYPE).equals("1")) {
            showOlaHomeView();
        } else {
            showHomeView();
        }
    }

    @Override
    public void performMenuAction() {
        // The action goes to the first communicator that is set, in the order home, Ola home,
        // on-trip, and only one of them receives it. For example, after showOnTripView clears the
        // two home communicators, the on-trip fragment gets it.
        boolean isActionPerformed = false;
        if (homeFragmentCommunicator != null) {
            homeFragmentCommunicator.performMenuAction();
            isActionPerformed = true;
        }

        if (!isActionPerformed) {
            if (olaHomeFragmentCommunicator != null) {
                olaHomeFragmentCommunicator.performMenuAction();
                isActionPerformed = true;
            }
        }
        if (!isActionPerformed) {
            if (onTripFragmentCommunicator != null) {
                onTripFragmentCommunicator.performMenuAction();
            }
        }
    }

    @Override
    public void setHomeToolbar() {
        if (getResources().getBoolean(R.bool.is_show_header_logo)){
            imgHeader.setVisibility(View.VISIBLE);
            tvHeader.setVisibility(View.GONE);
        }else{
            imgHeader.setVisibility(View.GONE);
            tvHeader.setVisibility(View.VISIBLE);
        }
        // The home layout shows the payment type and hides the SOS and the title; the on-trip
        // layout reverses this.
        tvPaymentType.setVisibility(View.VISIBLE);
        tvSos.setVisibility(View.GONE);
        tvTitle.setVisibility(View.GONE);
    }

    @Override
    public void setOnTripToolbar() {
        imgHeader.setVisibility(View.GONE);
        tvHeader.setVisibility(View.GONE);
        tvPaymentType.setVisibility(View.GONE);
        // SOS starts hidden even on a trip. The fragment can show it later through
        // setSosVisibility.
        tvSos.setVisibility(View.GONE);
        tvTitle.setVisibility(View.VISIBLE);
        // A resource flag decides whether the menu can be used during a trip.
        if (getResources().getBoolean(R.bool.is_menu_accessible_while_on_trip)) {
            imgMenu.setVisibility(View.VISIBLE);
        } else {
            imgMenu.setVisibility(View.GONE);
        }
    }

    @Override
    public void performSosAction() {
        // SOS is forwarded only to the on-trip fragment; in the home views the call does nothing.
        if (onTripFragmentCommunicator != null) {
            onTripFragmentCommunicator.performSosAction();
        }
    }

    @Override
    public void setSosVisibility(int visibility) {
        tvSos.setVisibility(visibility);
    }

    @Override
    public void setTitleText(String title) {
        tvTitle.setText(title);
    }

    @Override
    public void setPaymentTypeVisibility(int visibility) {
        tvPaymentType.setVisibility(visibility);
    }

    @Override
    public void setPaymentTypeDrawable(Drawable left, Drawable top, Drawable right, Drawable bottom) {
        // setCompoundDrawables draws each drawable within the bounds already set on it, so callers
        // must set the bounds first, as setCardIcon does.
        tvPaymentType.setCompoundDrawables(left, top, right, bottom);
    }

    @Override
    public void setPaymentTypeText(String str) {
        tvPaymentType.setText(str);
    }

    private void showHomeView() {

        homeFragment = new HomeFragment();
        // The fragment receives this activity's launch extras, which may be null.
        homeFragment.setArguments(getIntent().getExtras());
        // The cast requires the fragment to implement TripView; if it does not, this throws
        // ClassCastException.
        homeFragmentCommunicator = (TripView) homeFragment;
        getSupportFragmentManager().beginTransaction().replace(R.id.container, homeFragment).commit();
    }

    private void showOlaHomeView() {
        olaHomeFragment = new OlaHomeFragment();
        olaHomeFragment.setArguments(getIntent().getExtras());
        olaHomeFragmentCommunicator = (TripView) olaHomeFragment;
        getSupportFragmentManager().beginTransaction().replace(R.id.container, olaHomeFragment).commit();
    }

    @Override
    public void showOnTripView(Intent intent) {
        // Communicators set for earlier fragments are cleared, since those fragments are replaced here.
        homeFragmentCommunicator = null;
        olaHomeFragmentCommunicator = null;
        onTripFragment = new OnTripFragment();
        // Uses the extras of the intent passed in, not the activity's own, so a later trip can
        // start with new data.
        onTripFragment.setArguments(intent.getExtras());
        onTripFragmentCommunicator = (TripView) onTripFragment;
        getSupportFragmentManager().beginTransaction().replace(R.id.container, onTripFragment).commit();
    }

    @Override
    public void onBackPressed() {
        // Moves the whole task to the background instead of finishing, so the activity and its
        // current fragment stay alive.
        moveTaskToBack(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgMenu:
                performMenuAction();
                break;

            case R.id.tvPaymentType:
                // The payment screen opens only when the session flag allows it; otherwise the tap
                // is ignored.
                if (objSessionManager.getBooleanDetail(objConstant.KEY_SHOW_PAYMENT_OPTION)) {
                    startActivity(new Intent(HomeActivity.this, PaymentTypeActivity.class));
                }
                break;
            case R.id.tvSos:
                performSosAction();
                break;
        }
    }

    @Override
    public void setPaymentType() {
        // Codes "1" and "3" to "9" show the stored payment-type name with no icon. Code "2" shows
        // the card's last digits and a brand icon. Any other value is shown as its raw code. For
        // example, code "2" with a stored number "987654" shows "7654".
        if(objSessionManager.getStringDetail(objConstant.KEY_PAYMENTTYPE).equalsIgnoreCase("1")) {
            tvPaymentType.setText(objSessionManager.getStringDetail(objConstant.KEY_PAYMENT_TYPE_NAME));
            tvPaymentType.setCompoundDrawables(null, null, null, null);
        }else if(objSessionManager.getStringDetail(objConstant.KEY_PAYMENTTYPE).equalsIgnoreCase("2")) {
            tvPaymentType.setText(getLast4());
            // When the brand is null, the label keeps whatever drawable it had before.
            if(objSessionManager.getStringDetail(objConstant.KEY_BRAND)!=null) {
                setCardIcon();
            }
        }
        else if(objSessionManager.getStringDetail(objConstant.KEY_PAYMENTTYPE).equalsIgnoreCase("3") ||
                objSessionManager.getStringDetail(objConstant.KEY_PAYMENTTYPE).equalsIgnoreCase("4") ||
                objSessionManager.getStringDetail(objConstant.KEY_PAYMENTTYPE).equalsIgnoreCase("9") ||
                objSessionManager.getStringDetail(objConstant.KEY_PAYMENTTYPE).equalsIgnoreCase("5") ||
                objSessionManager.getStringDetail(objConstant.KEY_PAYMENTTYPE).equalsIgnoreCase("6") ||
                objSessionManager.getStringDetail(objConstant.KEY_PAYMENTTYPE).equalsIgnoreCase("7") ||
                objSessionManager.getStringDetail(objConstant.KEY_PAYMENTTYPE).equalsIgnoreCase("8")){
            tvPaymentType.setText(objSessionManager.getStringDetail(objConstant.KEY_PAYMENT_TYPE_NAME));
            tvPaymentType.setCompoundDrawables(null, null, null, null);
        }else {
            tvPaymentType.setText(objSessionManager.getStringDetail(objConstant.KEY_PAYMENTTYPE));
            tvPaymentType.setCompoundDrawables(null, null, null, null);
        }
    }

    private String getLast4() {
        String lastFour = objSessionManager.getStringDetail(objConstant.KEY_LAST_4);
        // Stored values longer than four characters are cut to their last four: "987654" gives
        // "7654". Shorter values, such as "12", are returned unchanged.
        if(lastFour.length() == 4) {
            return lastFour;
        } else if(lastFour.length() > 4){
            return lastFour.substring(lastFour.length() - 4);
        } else {
            return lastFour;
        }
    }

    private void setCardIcon() {
        Drawable imgDraweble = null;
        // The brand is matched against six names, ignoring case; any other brand gets the default
        // card icon.
        if (objSessionManager.getStringDetail(objConstant.KEY_BRAND).equalsIgnoreCase("visa")) {
            imgDraweble = ResourcesCompat.getDrawable(getResources(), R.drawable.visa, null);
        }else if (objSessionManager.getStringDetail(objConstant.KEY_BRAND).equalsIgnoreCase("mastercard")) {
            imgDraweble = ResourcesCompat.getDrawable(getResources(), R.drawable.master_card, null);
        }else if (objSessionManager.getStringDetail(objConstant.KEY_BRAND).equalsIgnoreCase("american express")) {
            imgDraweble = ResourcesCompat.getDrawable(getResources(), R.drawable.americanexpress, null);
        }else if (objSessionManager.getStringDetail(objConstant.KEY_BRAND).equalsIgnoreCase("discover")) {
            imgDraweble = ResourcesCompat.getDrawable(getResources(), R.drawable.discover, null);
        }else if (objSessionManager.getStringDetail(objConstant.KEY_BRAND).equalsIgnoreCase("diners club")) {
            imgDraweble = ResourcesCompat.getDrawable(getResources(), R.drawable.diners_club, null);
        }else if (objSessionManager.getStringDetail(objConstant.KEY_BRAND).equalsIgnoreCase("jcb")) {
            imgDraweble = ResourcesCompat.getDrawable(getResources(), R.drawable.jcb, null);
        }else{
            imgDraweble = ResourcesCompat.getDrawable(getResources(), R.drawable.default_card_icon, null);
        }
        // Bounds are set to the drawable's intrinsic size, because setCompoundDrawables does not
        // size it.
        imgDraweble.setBounds(0, 0, imgDraweble.getIntrinsicWidth(), imgDraweble.getIntrinsicHeight());
        tvPaymentType.setCompoundDrawables(imgDraweble, null, null, null);
    }

    @Override
    public void onLocationChanged(Location location) {
        // Unlike the menu, both home communicators receive the location when both are set. The
        // on-trip fragment is not notified here.
        if (homeFragmentCommunicator != null) {
            homeFragmentCommunicator.onLocationChanged(location);
        }
        if (olaHomeFragmentCommunicator != null) {
            olaHomeFragmentCommunicator.onLocationChanged(location);
        }
    }

    @Override
    public Location getCurrentLocation() {
        // Returns the mLastLocation field, which is inherited, since this class does not declare
        // it.
        return mLastLocation;
    }

    @Override
    public FusedLocationProviderClient getGoogleApiClientInstance() {
        return mGoogleApiClient;
    }

    /**
     * The connection callbacks are empty, so connection events have no effect in this activity.
     */
    public void onConnected(Bundle bundle) {

    }

    public void onConnectionSuspended(int i) {

    }

    public void onConnectionFailed(ConnectionResult connectionResult) {

    }
}

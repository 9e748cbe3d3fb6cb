/*
 * Contract for the screen hosting a trip: it sets toolbar mode, title, SOS and payment-type
 * display. It also exposes the current Location and a FusedLocationProviderClient, and it receives
 * location updates through onLocationChanged.
 */
package com.bravenix.communicator;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.location.Location;

import com.google.android.gms.location.FusedLocationProviderClient;

public interface TripView {

    void setSosVisibility(int visibility);

    void setTitleText(String titleText);

    void setPaymentTypeVisibility(int visibility);

    void setPaymentTypeText(String paymentType);

    void setPaymentTypeDrawable(Drawable left, Drawable right, Drawable top, Drawable bottom);

    Location getCurrentLocation();

    void setHomeToolbar();

    void setOnTripToolbar();

    void setPaymentType();

    void showOnTripView(Intent intent);

    void onLocationChanged(Location location);

    void performMenuAction();

    void performSosAction();

    FusedLocationProviderClient getGoogleApiClientInstance();

}

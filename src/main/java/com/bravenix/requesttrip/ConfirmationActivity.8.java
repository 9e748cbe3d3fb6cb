package com.bravenix.requesttrip;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import com.google.android.gms.location.f;
import com.google.android.gms.maps.model.LatLng;
import com.bravenix.R;
import com.bravenix.custom.MyTextView;
import com.bravenix.payment.PaymentTypeActivity;
import com.bravenix.socket.SocketManager;
import com.bravenix.utils.Constant;
import com.bravenix.utils.LogUtil;
import com.bravenix.utils.SessionManager;
import com.bravenix.utils.Utils;

/**
 * Implements View.OnClickListener and the location interface f; only the confirm-and-request flow
 * is here. Its fields carry the pickup point and the flags that pick which request path runs.
 */
public class ConfirmationActivity extends AppCompatActivity implements View.OnClickListener, f {

    /**
     * Written to both the pickup location and the pickup address session keys, so whatever is set
     * here is stored twice.
     */
    private String pickupLocation = null;
    /**
     * When true, every path that sends a request must first pass isGoodTypeValid(). On failure the
     * progress dialog is hidden and the confirm animation is undone instead of sending.
     */
    private boolean showPayloadDetails = false;
    /**
     * When true, payment-type-"2" requests and the non-city fallback skip the socket route and use
     * the normal request path even if the socket is connected. Some branches, such as the non-"2"
     * branches under destination and city mode, check only the socket.
     */
    private boolean isToCallRideShareBookingApi = false;

    private MyTextView tvConfirmAndGetRide, tvDropOffLocation;

    /**
     * Must be non-null before performConfirmAndGetRide runs. The method reads its latitude and
     * longitude first thing, before any other check.
     */
    private LatLng center = null;

    private Constant objConstant;
    private SessionManager objSessionManager;
    private Utils objUtils;

    /**
     * Stores the pickup details, checks destination, payment type and network state, and then
     * either starts the ride request or sends the user to pick a payment type.
     * Payment type "2" needs a default card.
     */
    private void performConfirmAndGetRide(boolean animate, boolean isCashClearance) {

        // The session is updated before any validation. A request that is later refused for a
        // missing destination or payment type still leaves this pickup stored.
        objSessionManager.setStringDetail(objConstant.KEY_PICKUP_LOCATION, pickupLocation);
        objSessionManager.setStringDetail(objConstant.KEY_PICKUP_LOCATION_ADDRESS, pickupLocation);
        // Coordinates are stored as the plain String.valueOf text of the doubles, for example 12.5
        // becomes "12.5".
        objSessionManager.setStringDetail(objConstant.KEY_PICKUP_LAT, String.valueOf(center.latitude));
        objSessionManager.setStringDetail(objConstant.KEY_PICKUP_LNG, String.valueOf(center.longitude));

        // Three modes are tried in order: destination enabled, then city enabled, then neither.
        // Only the first one that is true is used. When destination mode is on, the city settings
        // are ignored.
        if (getResources().getBoolean(R.bool.is_destination_enabled)) {
            // An empty drop-off label stops the request with an OK message. Whitespace counts as
            // text here, because the label is not trimmed.
            if (tvDropOffLocation.getText().toString().length() > 0) {

                // A payment type that is null, or only whitespace after trim, leads to the
                // select-payment-type dialog. Any other value continues.
                if (objSessionManager.getStringDetail(objConstant.KEY_PAYMENTTYPE) != null
                        && objSessionManager.getStringDetail(objConstant.KEY_PAYMENTTYPE).trim().length() > 0) {

                    // The compare ignores case but not surrounding spaces, so " 2" is not treated
                    // as "2".
                    if (objSessionManager.getStringDetail(objConstant.KEY_PAYMENTTYPE).equalsIgnoreCase("2")) {
                        // A "2" payment type without a default card does not send anything. It
                        // opens the payment type screen instead.
                        if (objUtils.isDefaultCardAvailable(objSessionManager)) {

                            LogUtil.e("ConfirmationActivity<<Payment>>" + objSessionManager.getStringDetail(objConstant.KEY_PAYMENTTYPE));

                            // The socket route is taken only when the socket is connected and the
                            // ride-share flag is false. Otherwise the request goes out as a normal
                            // request, and navigateRequest gets false.
                            if (SocketManager.isSocketConnected() && !isToCallRideShareBookingApi) {

                                LogUtil.e("socket request");

                                // With no network this branch does nothing. There is no message,
                                // no animation and no change to the button.
                                if (objUtils.isNetworkAvailable()) {
                                    // A missing country id first triggers getAddress with its
                                    // fourth flag true. This matches the socket route, and
                                    // getAddress is expected to carry the request on after the
                                    // lookup.
                                    if (!isCountryIdAvailable()) {
                                        getAddress(true, center, true, true,isCashClearance);
                                    } else if (showPayloadDetails) {
                                        // Payload details are checked only once a country id is
                                        // present. The button is disabled only after the check
                                        // passes, so a failed check leaves it usable.
                                        if (isGoodTypeValid()) {
                                            // The animate flag controls only the confirm
                                            // animation. The button is disabled and the request
                                            // sent either way.
                                            if (animate) {
                                                animateConfirmRide();
                                            }
                                            // The button is disabled before navigateRequest so
                                            // that a second tap cannot send a duplicate request.
                                            tvConfirmAndGetRide.setEnabled(false);
                                            navigateRequest(true,isCashClearance);
                                        } else {
                                            objUtils.hideGifProgressDialog();
                                            inanimateConfirmRide();
                                        }
                                    } else {
                                        if (animate) {
                                            animateConfirmRide();
                                        }
                                        tvConfirmAndGetRide.setEnabled(false);
                                        navigateRequest(true,isCashClearance);
                                    }
                                }

                            } else {

                                LogUtil.e("normal request");

                                // The normal route checks for a country id the other way round
                                // from the socket route, but reaches the same result. getAddress
                                // is called with the fourth flag false when the id is missing.
                                if (objUtils.isNetworkAvailable()) {
                                    if (isCountryIdAvailable()) {
                                        if (showPayloadDetails) {
                                            if (isGoodTypeValid()) {
                                                if (animate) {
                                                    animateConfirmRide();
                                                }
                                                tvConfirmAndGetRide.setEnabled(false);
                                                navigateRequest(false,isCashClearance);
                                            } else {
                                                objUtils.hideGifProgressDialog();
                                                inanimateConfirmRide();
                                            }
                                        } else {
                                            if (animate) {
                                                animateConfirmRide();
                                            }
                                            tvConfirmAndGetRide.setEnabled(false);
                                            navigateRequest(false,isCashClearance);
                                        }
                                    } else {
                                        getAddress(true, center, true, false,isCashClearance);
                                    }
                                }

                            }

                        } else {
                            // The screen opens with no extras. After a card is set, the user must
                            // tap confirm again.
                            Intent intent = new Intent(this, PaymentTypeActivity.class);
                            startActivity(intent);
                            overridePendingTransition(R.animator.push_up_in, R.animator.push_down_out);

                        }
                    } else {

                        LogUtil.e("ConfirmationActivity<<Payment>>" + objSessionManager.getStringDetail(objConstant.KEY_PAYMENTTYPE));

                        // Payment types other than "2" need no card check. The socket is used
                        // whenever it is connected, whatever the ride-share flag says.
                        if (SocketManager.isSocketConnected()) {

                            LogUtil.e("socket request");

                            if (objUtils.isNetworkAvailable()) {
                                if (!isCountryIdAvailable()) {
                                    getAddress(true, center, true, true,isCashClearance);
                                } else if (showPayloadDetails) {
                                    if (isGoodTypeValid()) {
                                        if (animate) {
                                            animateConfirmRide();
                                        }
                                        tvConfirmAndGetRide.setEnabled(false);
                                        navigateRequest(true,isCashClearance);
                                    } else {
                                        objUtils.hideGifProgressDialog();
                                        inanimateConfirmRide();
                                    }
                                } else {
                                    if (animate) {
                                        animateConfirmRide();
                                    }
                                    tvConfirmAndGetRide.setEnabled(false);
                                    navigateRequest(true,isCashClearance);
                                }
                            }

                        } else {

                            LogUtil.e("normal request");

                            if (objUtils.isNetworkAvailable()) {

                                if (isCountryIdAvailable()) {
                                    if (showPayloadDetails) {
                                        if (isGoodTypeValid()) {
                                            if (animate) {
                                                animateConfirmRide();
                                            }
                                            tvConfirmAndGetRide.setEnabled(false);
                                            navigateRequest(false,isCashClearance);
                                        } else {
                                            objUtils.hideGifProgressDialog();
                                            inanimateConfirmRide();
                                        }
                                    } else {
                                        if (animate) {
                                            animateConfirmRide();
                                        }
                                        tvConfirmAndGetRide.setEnabled(false);
                                        navigateRequest(false,isCashClearance);
                                    }
                                } else {
                                    getAddress(true, center, true, false,isCashClearance);
                                }
                            }

                        }

                    }

                } else {

                    // Checking isFinishing() first avoids building and showing a dialog on an
                    // activity that is closing.
                    if (isFinishing()) {
                        return; } AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle(R.string.lbl_alert_name);
                    // The dialog cannot be cancelled, so the user must press OK. Pressing OK opens
                    // the payment type screen and then cancels the dialog.
                    builder.setMessage(getString(R.string.lbl_please_select_payment_type))
                            .setCancelable(false)
                            .setNegativeButton("OK", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    Intent intent = new Intent(ConfirmationActivity.this, PaymentTypeActivity.class);
                                    startActivity(intent);
                                    overridePendingTransition(R.animator.push_up_in, R.animator.push_down_out);

                                    dialog.cancel();
                                }
                            })
                            .create()
                            .show();


                }
            } else {
                // When destination mode is on and no drop-off is chosen, this message is the only
                // result. No request is made.
                objUtils.showOk(getResources().getString(R.string.lbl_please_selectdestination));
            }
        } else if (getResources().getBoolean(R.bool.is_city_enable)) {

            // Under city mode, only the organization key "17IAP" gets the country gate. Every
            // other key goes to the general flow below.
            if ((getResources().getString(R.string.ORGANIZATION_KEY)).equalsIgnoreCase("17IAP")) {
                // Log.e throws if the stored value is null, so both the country id and the country
                // must be set before this point.
                Log.e("CountryId", objSessionManager.getStringDetail(objConstant.KEY_COUNTRY_ID));
                Log.e("Country", objSessionManager.getStringDetail(objConstant.KEY_COUNTRY));
                // For this organization, requests continue only when the stored country id equals
                // "CH", ignoring case. Any other id shows the not-available message.
                if (objSessionManager.getStringDetail(objConstant.KEY_COUNTRY_ID).equalsIgnoreCase("CH")) {
                    if (objSessionManager.getStringDetail(objConstant.KEY_PAYMENTTYPE) != null
                            && objSessionManager.getStringDetail(objConstant.KEY_PAYMENTTYPE).trim().length() > 0) {

                        if (objSessionManager.getStringDetail(objConstant.KEY_PAYMENTTYPE).equalsIgnoreCase("2")) {
                            if (objUtils.isDefaultCardAvailable(objSessionManager)) {

                                LogUtil.e("ConfirmationActivity<<Payment>>" + objSessionManager.getStringDetail(objConstant.KEY_PAYMENTTYPE));

                                // This is the same payment and route logic as the destination
                                // branch, but it runs only after the country gate above has
                                // passed.
                                if (SocketManager.isSocketConnected() && !isToCallRideShareBookingApi) {

                                    LogUtil.e("socket request");

                                    if (objUtils.isNetworkAvailable()) {
                                        if (!isCountryIdAvailable()) {
                                            getAddress(true, center, true, true,isCashClearance);
                                        } else if (showPayloadDetails) {
                                            if (isGoodTypeValid()) {
                                                if (animate) {
                                                    animateConfirmRide();
                                                }
                                                tvConfirmAndGetRide.setEnabled(false);
                                                navigateRequest(true,isCashClearance);
                                            } else {
                                                objUtils.hideGifProgressDialog();
                                                inanimateConfirmRide();
                                            }
                                        } else {
                                            if (animate) {
                                                animateConfirmRide();
                                            }
                                            tvConfirmAndGetRide.setEnabled(false);
                                            navigateRequest(true,isCashClearance);
                                        }
                                    }

                                } else {

                                    LogUtil.e("normal request");

                                    if (objUtils.isNetworkAvailable()) {
                                        if (isCountryIdAvailable()) {
                                            if (showPayloadDetails) {
                                                if (isGoodTypeValid()) {
                                                    if (animate) {
                                                        animateConfirmRide();
                                                    }
                                                    tvConfirmAndGetRide.setEnabled(false);
                                                    navigateRequest(false,isCashClearance);
                                                } else {
                                                    objUtils.hideGifProgressDialog();
                                                    inanimateConfirmRide();
                                                }
                                            } else {
                                                if (animate) {
                                                    animateConfirmRide();
                                                }
                                                tvConfirmAndGetRide.setEnabled(false);
                                                navigateRequest(false,isCashClearance);
                                            }
                                        } else {
                                            getAddress(true, center, true, false,isCashClearance);
                                        }
                                    }

                                }

                            } else {
                                Intent intent = new Intent(this, PaymentTypeActivity.class);
                                startActivity(intent);
                                overridePendingTransition(R.animator.push_up_in, R.animator.push_down_out);

                            }
                        } else {

                            LogUtil.e("ConfirmationActivity<<Payment>>" + objSessionManager.getStringDetail(objConstant.KEY_PAYMENTTYPE));

                            // Payment types other than "2" under the country gate use the socket
                            // whenever it is connected, whatever the ride-share flag says.
                            if (SocketManager.isSocketConnected()) {

                                LogUtil.e("socket request");

                                if (objUtils.isNetworkAvailable()) {
                                    if (!isCountryIdAvailable()) {
                                        getAddress(true, center, true, true,isCashClearance);
                                    } else if (showPayloadDetails) {
                                        if (isGoodTypeValid()) {
                                            if (animate) {
                                                animateConfirmRide();
                                            }
                                            tvConfirmAndGetRide.setEnabled(false);
                                            navigateRequest(true,isCashClearance);
                                        } else {
                                            objUtils.hideGifProgressDialog();
                                            inanimateConfirmRide();
                                        }
                                    } else {
                                        if (animate) {
                                            animateConfirmRide();
                                        }
                                        tvConfirmAndGetRide.setEnabled(false);
                                        navigateRequest(true,isCashClearance);
                                    }
                                }

                            } else {

                                LogUtil.e("normal request");

                                if (objUtils.isNetworkAvailable()) {

                                    if (isCountryIdAvailable()) {
                                        if (showPayloadDetails) {
                                            if (isGoodTypeValid()) {
                                                if (animate) {
                                                    animateConfirmRide();
                                                }
                                                tvConfirmAndGetRide.setEnabled(false);
                                                navigateRequest(false,isCashClearance);
                                            } else {
                                                objUtils.hideGifProgressDialog();
                                                inanimateConfirmRide();
                                            }
                                        } else {
                                            if (animate) {
                                                animateConfirmRide();
                                            }
                                            tvConfirmAndGetRide.setEnabled(false);
                                            navigateRequest(false,isCashClearance);
                                        }
                                    } else {
                                        getAddress(true, center, true, false,isCashClearance);
                                    }
                                }

                            }

                        }

                    } else {

                        if (isFinishing()) {
                            return; } AlertDialog.Builder builder = new AlertDialog.Builder(this);
                        builder.setTitle(R.string.lbl_alert_name);
                        builder.setMessage(getString(R.string.lbl_please_select_payment_type))
                                .setCancelable(false)
                                .setNegativeButton("OK", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        Intent intent = new Intent(ConfirmationActivity.this, PaymentTypeActivity.class);
                                        startActivity(intent);
                                        overridePendingTransition(R.animator.push_up_in, R.animator.push_down_out);

                                        dialog.cancel();
                                    }
                                })
                                .create()
                                .show();


                    }

                } else {
                    // A failed country gate does nothing except show this message. The pickup
                    // stored earlier stays in the session.
                    objUtils.showOk(getResources().getString(R.string.lbl_app_not_avillable_));
                }
            } else {

                // This is the city-mode flow for other organizations. It checks "not 2" first, but
                // gives the same result as the branches above.
                if (objSessionManager.getStringDetail(objConstant.KEY_PAYMENTTYPE) != null
                        && objSessionManager.getStringDetail(objConstant.KEY_PAYMENTTYPE).trim().length() > 0) {

                    if (!objSessionManager.getStringDetail(objConstant.KEY_PAYMENTTYPE).equalsIgnoreCase("2")) {

                        LogUtil.e("ConfirmationActivity<<Payment>>" + objSessionManager.getStringDetail(objConstant.KEY_PAYMENTTYPE));

                        // In this branch the ride-share flag is not checked. Only the socket
                        // connection decides the route.
                        if (SocketManager.isSocketConnected()) {

                            LogUtil.e("socket request");

                            if (objUtils.isNetworkAvailable()) {
                                if (!isCountryIdAvailable()) {
                                    getAddress(true, center, true, true,isCashClearance);
                                } else if (showPayloadDetails) {
                                    if (isGoodTypeValid()) {
                                        if (animate) {
                                            animateConfirmRide();
                                        }
                                        tvConfirmAndGetRide.setEnabled(false);
                                        navigateRequest(true,isCashClearance);
                                    } else {
                                        objUtils.hideGifProgressDialog();
                                        inanimateConfirmRide();
                                    }
                                } else {
                                    if (animate) {
                                        animateConfirmRide();
                                    }
                                    tvConfirmAndGetRide.setEnabled(false);
                                    navigateRequest(true,isCashClearance);
                                }
                            }

                        } else {

                            LogUtil.e("normal request");

                            if (objUtils.isNetworkAvailable()) {

                                if (isCountryIdAvailable()) {
                                    if (showPayloadDetails) {
                                        if (isGoodTypeValid()) {
                                            if (animate) {
                                                animateConfirmRide();
                                            }
                                            tvConfirmAndGetRide.setEnabled(false);
                                            navigateRequest(false,isCashClearance);
                                        } else {
                                            objUtils.hideGifProgressDialog();
                                            inanimateConfirmRide();
                                        }
                                    } else {
                                        if (animate) {
                                            animateConfirmRide();
                                        }
                                        tvConfirmAndGetRide.setEnabled(false);
                                        navigateRequest(false,isCashClearance);
                                    }
                                } else {
                                    getAddress(true, center, true, false,isCashClearance);
                                }

                            }

                        }

                    } else {
                        // This card check applies only to payment type "2".
                        if (objUtils.isDefaultCardAvailable(objSessionManager)) {

                            LogUtil.e("ConfirmationActivity<<Payment>>" + objSessionManager.getStringDetail(objConstant.KEY_PAYMENTTYPE));

                            // The ride-share flag forces the normal route here, as it does in the
                            // other "2" branches.
                            if (SocketManager.isSocketConnected() && !isToCallRideShareBookingApi) {

                                LogUtil.e("socket request");

                                if (objUtils.isNetworkAvailable()) {
                                    if (!isCountryIdAvailable()) {
                                        getAddress(true, center, true, true,isCashClearance);
                                    } else if (showPayloadDetails) {
                                        if (isGoodTypeValid()) {
                                            if (animate) {
                                                animateConfirmRide();
                                            }
                                            tvConfirmAndGetRide.setEnabled(false);
                                            navigateRequest(true,isCashClearance);
                                        } else {
                                            objUtils.hideGifProgressDialog();
                                            inanimateConfirmRide();
                                        }
                                    } else {
                                        if (animate) {
                                            animateConfirmRide();
                                        }
                                        tvConfirmAndGetRide.setEnabled(false);
                                        navigateRequest(true,isCashClearance);
                                    }
                                }

                            } else {

                                LogUtil.e("normal request");

                                if (objUtils.isNetworkAvailable()) {
                                    if (isCountryIdAvailable()) {
                                        if (showPayloadDetails) {
                                            if (isGoodTypeValid()) {
                                                if (animate) {
                                                    animateConfirmRide();
                                                }
                                                tvConfirmAndGetRide.setEnabled(false);
                                                navigateRequest(false,isCashClearance);
                                            } else {
                                                objUtils.hideGifProgressDialog();
                                                inanimateConfirmRide();
                                            }
                                        } else {
                                            if (animate) {
                                                animateConfirmRide();
                                            }
                                            tvConfirmAndGetRide.setEnabled(false);
                                            navigateRequest(false,isCashClearance);
                                        }
                                    } else {
                                        getAddress(true, center, true, false,isCashClearance);
                                    }
                                }

                            }

                        } else {
                            Intent intent = new Intent(this, PaymentTypeActivity.class);
                            startActivity(intent);
                            overridePendingTransition(R.animator.push_up_in, R.animator.push_down_out);

                        }
                    }

                } else {
                    if (isFinishing()) {
                        return; } AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle(R.string.lbl_alert_name);
                    builder.setMessage(getString(R.string.lbl_please_select_payment_type))
                            .setCancelable(false)
                            .setNegativeButton("OK", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    Intent intent = new Intent(ConfirmationActivity.this, PaymentTypeActivity.class);
                                    startActivity(intent);
                                    overridePendingTransition(R.animator.push_up_in, R.animator.push_down_out);

                                    dialog.cancel();
                                }
                            })
                            .create()
                            .show();

                }
            }
        } else {
            // This is the fallback when neither destination nor city mode is enabled. There is no
            // drop-off check and no country gate.
            if (objSessionManager.getStringDetail(objConstant.KEY_PAYMENTTYPE) != null
                    && objSessionManager.getStringDetail(objConstant.KEY_PAYMENTTYPE).trim().length() > 0) {

                if (!objSessionManager.getStringDetail(objConstant.KEY_PAYMENTTYPE).equalsIgnoreCase("2")) {

                    LogUtil.e("ConfirmationActivity<<Payment>>" + objSessionManager.getStringDetail(objConstant.KEY_PAYMENTTYPE));

                    // Unlike the mode branches above, the fallback also sends non-"2" payment
                    // types through the normal route while the ride-share flag is true.
                    if (SocketManager.isSocketConnected() && !isToCallRideShareBookingApi) {

                        LogUtil.e("socket request");

                        if (objUtils.isNetworkAvailable()) {
                            if (!isCountryIdAvailable()) {
                                getAddress(true, center, true, true,isCashClearance);
                            } else if (showPayloadDetails) {
                                if (isGoodTypeValid()) {
                                    if (animate) {
                                        animateConfirmRide();
                                    }
                                    tvConfirmAndGetRide.setEnabled(false);
                                    navigateRequest(true,isCashClearance);
                                } else {
                                    objUtils.hideGifProgressDialog();
                                    inanimateConfirmRide();
                                }
                            } else {
                                if (animate) {
                                    animateConfirmRide();
                                }
                                tvConfirmAndGetRide.setEnabled(false);
                                navigateRequest(true,isCashClearance);
                            }
                        }

                    } else {

                        LogUtil.e("normal request");

                        if (objUtils.isNetworkAvailable()) {

                            if (isCountryIdAvailable()) {
                                if (showPayloadDetails) {
                                    if (isGoodTypeValid()) {
                                        if (animate) {
                                            animateConfirmRide();
                                        }
                                        tvConfirmAndGetRide.setEnabled(false);
                                        navigateRequest(false,isCashClearance);
                                    } else {
                                        objUtils.hideGifProgressDialog();
                                        inanimateConfirmRide();
                                    }
                                } else {
                                    if (animate) {
                                        animateConfirmRide();
                                    }
                                    tvConfirmAndGetRide.setEnabled(false);
                                    navigateRequest(false,isCashClearance);
                                }
                            } else {
                                getAddress(true, center, true, false,isCashClearance);
                            }
                        }

                    }

                } else {
                    if (objUtils.isDefaultCardAvailable(objSessionManager)) {

                        LogUtil.e("ConfirmationActivity<<Payment>>" + objSessionManager.getStringDetail(objConstant.KEY_PAYMENTTYPE));

                        if (SocketManager.isSocketConnected() && !isToCallRideShareBookingApi) {

                            LogUtil.e("socket request");

                            if (objUtils.isNetworkAvailable()) {
                                if (!isCountryIdAvailable()) {
                                    getAddress(true, center, true, true,isCashClearance);
                                } else if (showPayloadDetails) {
                                    if (isGoodTypeValid()) {
                                        if (animate) {
                                            animateConfirmRide();
                                        }
                                        tvConfirmAndGetRide.setEnabled(false);
                                        navigateRequest(true,isCashClearance);
                                    } else {
                                        objUtils.hideGifProgressDialog();
                                        inanimateConfirmRide();
                                    }
                                } else {
                                    if (animate) {
                                        animateConfirmRide();
                                    }
                                    tvConfirmAndGetRide.setEnabled(false);
                                    navigateRequest(true,isCashClearance);
                                }
                            }

                        } else {

                            LogUtil.e("normal request");

                            if (objUtils.isNetworkAvailable()) {
                                // Here the normal route tests for a missing country id first, but
                                // still passes false as getAddress's fourth flag. This keeps the
                                // same meaning as the other normal routes.
                                if (!isCountryIdAvailable()) {
                                    getAddress(true, center, true, false,isCashClearance);
                                } else if (showPayloadDetails) {
                                    if (isGoodTypeValid()) {
                                        if (animate) {
                                            animateConfirmRide();
                                        }
                                        tvConfirmAndGetRide.setEnabled(false);
                                        navigateRequest(false,isCashClearance);
                                    } else {
                                        objUtils.hideGifProgressDialog();
                                        inanimateConfirmRide();
                                    }
                                } else {
                                    if (animate) {
                                        animateConfirmRide();
                                    }
                                    tvConfirmAndGetRide.setEnabled(false);
                                    navigateRequest(false,isCashClearance);
                                }
                            }

                        }

                    } else {
                        // If there is no default card for payment type "2", the user is sent to
                        // choose a payment type and the request is dropped.
                        Intent intent = new Intent(this, PaymentTypeActivity.class);
                        startActivity(intent);
                        overridePendingTransition(R.animator.push_up_in, R.animator.push_down_out);

                    }
                }

            } else {
                // In the fallback, an empty payment type leads to the same dialog as in the other
                // modes.
                if (isFinishing()) {
                    return; } AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(R.string.lbl_alert_name);
                builder.setMessage(getString(R.string.lbl_please_select_payment_type))
                        .setCancelable(false)
                        .setNegativeButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                Intent intent = new Intent(ConfirmationActivity.this, PaymentTypeActivity.class);
                                startActivity(intent);
                                overridePendingTransition(R.animator.push_up_in, R.animator.push_down_out);

                                dialog.cancel();
                            }
                        })
                        .create()
                        .show();

            }
        }
    }
}

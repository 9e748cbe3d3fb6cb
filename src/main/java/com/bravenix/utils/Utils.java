/*
 * Helpers shared by the screens, each working from the Context given at construction. An instance
 * owns at most one progress dialog and one no-internet bar, and showing a new progress dialog
 * closes the old one. It also provides error and session-expiry dialogs, session-based checks for
 * pickup, drop-off and card, payment fields for requests, and device and socket identity. Other
 * helpers cover distance and service-area tests, bitmap work, notifications and date conversion.
 * checkCause plugs into request failures: a timeout keeps the progress dialog up for a resend, and
 * any other failure closes it and explains why. The date converters share one GMT parser and
 * differ only in output pattern and in whether they print on the GMT or the device clock.
 */
package com.bravenix.utils;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Vibrator;
import android.provider.Settings;
import android.support.design.widget.Snackbar;
import android.support.v4.app.NotificationCompat;
import android.support.v7.app.AlertDialog;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.TypefaceSpan;
import android.util.Patterns;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.bravenix.R;
import com.bravenix.SplashActivity;
import com.bravenix.SpaxiApp;
import com.bravenix.authentication.LoginActivity;
import com.bravenix.bean.BusinessFields;
import com.bravenix.bean.CountryListBean;
import com.bravenix.bean.DateBean;
import com.bravenix.bean.PlaceHistoryBean;
import com.bravenix.bean.Restriction;
import com.bravenix.bean.RestrictionCheckQuery;
import com.bravenix.bean.RestrictionData;
import com.bravenix.communicator.RetryListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.net.SocketTimeoutException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Shared helpers of the screens: dialogs, network state, session checks, device data, geometry,
 * presentation and the GMT date arithmetic of the outstation and schedule screens. Dates are
 * "yyyy-MM-dd HH:mm:ss" strings in GMT.
 */
public class Utils {

    /**
     * The pattern every GMT input string is parsed with by parseGmt.
     */
    private static final String DATE_TIME = "yyyy-MM-dd HH:mm:ss";
    private static final String DATE = "yyyy-MM-dd";
    private static final String DISPLAY = "dd MMM yyyy, hh:mm a";
    /**
     * Uses hh with an am/pm marker, so it is 12-hour time, unlike the 24-hour DATE_TIME.
     */
    private static final String SERVER = "yyyy-MM-dd hh:mm a";
    /**
     * Static, so the font asset is loaded once per process and shared by all instances.
     */
    private static Typeface typeface;

    private final Context context;
    private final Constant constant = new Constant();
    /**
     * Only the most recent dialog is tracked; showProgress closes it before making a new one, so
     * two never stack.
     */
    private ProgressDialog progressDialog;
    private Snackbar internetSnackBar;

    /** Closes the progress dialog of a request that failed. */
    public final Runnable changeMessage = new Runnable() {
        @Override
        public void run() {
            hideGifProgressDialog();
        }
    };

    public Utils(Context context) {
        this.context = context;
    }

    public void showGifProgressDialog(Context context, String title, String message) {
        showProgress(context, title, message, true);
    }

    public void showUnCancellableGifProgressDialog(Context context, String title, String message) {
        showProgress(context, title, message, false);
    }

    private void showProgress(Context context, String title, String message, boolean cancelable) {
        // The previous dialog is closed even when no new one is shown because the activity is
        // finishing.
        hideGifProgressDialog();
        // Showing a dialog on a finishing activity can fail with a window error, so none is
        // created.
        if (context instanceof Activity && ((Activity) context).isFinishing())
            return;
        // Built on the context passed in, not the field, so a caller may show it over a different
        // activity.
        progressDialog = new ProgressDialog(context);
        progressDialog.setTitle(title);
        progressDialog.setMessage(message);
        progressDialog.setCancelable(cancelable);
        progressDialog.show();
    }

    public void hideGifProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
        // Cleared even when the dialog was not showing, so later calls do nothing until a new one
        // is shown.
        progressDialog = null;
    }

    public boolean isNetworkAvailable() {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // True means a network is connected, not that the server can be reached.
        return info != null && info.isConnected();
    }

    /** An indefinite "no internet" bar; its action calls retry() of a RetryListener screen. */
    public void showInternetSnackBar() {
        // Needs an Activity to find its content view; if a bar is already on screen, no second one
        // is stacked.
        if (!(context instanceof Activity) || (internetSnackBar != null && internetSnackBar.isShown()))
            return;
        internetSnackBar = Snackbar.make(((Activity) context).findViewById(android.R.id.content), context.getString(R.string.lbl_no_internet), Snackbar.LENGTH_INDEFINITE);
        // Without a RetryListener the bar has no action and stays until hideInternetSnackBar
        // dismisses it.
        if (context instanceof RetryListener) {
            internetSnackBar.setAction(context.getString(R.string.lbl_ok), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((RetryListener) context).retry();
                }
            });
        }
        internetSnackBar.show();
    }

    public void hideInternetSnackBar() {
        if (internetSnackBar != null)
            internetSnackBar.dismiss();
        internetSnackBar = null;
    }

    public void networkNotAvailableDialog(View view) {
        // A one-off long bar on the given view, separate from the tracked indefinite one.
        Snackbar.make(view, context.getString(R.string.lbl_no_internet), Snackbar.LENGTH_LONG).show();
    }

    /**
     * True when the request should be sent again: a timed-out request. Any other failure closes
     * the progress dialog and tells the user, returning false.
     */
    public boolean checkCause(Throwable throwable) {
        if (throwable instanceof SocketTimeoutException)
            return true;
        hideGifProgressDialog();
        // Shown for non-activity contexts too; the text is "server can't be reached" when a
        // network is connected and "no internet" when none is.
        if (!(context instanceof Activity) || !((Activity) context).isFinishing())
            showOk(context.getString(isNetworkAvailable() ? R.string.lbl_server_cant_be_reached : R.string.lbl_no_internet));
        return false;
    }

    public void showOk(String message) {
        // Uses the constructor's context, so the dialog appears over that activity.
        getAlerDialog().setMessage(message).setPositiveButton(context.getString(R.string.lbl_ok), null).show();
    }

    public void serverCannotReach(String message) {
        showOk(message);
    }

    /** The session is no longer valid: shows the server's message, then opens the login screen. */
    public void setAlertMessage(String message, final Context context, final SessionManager sessionManager) {
        // Not cancellable, so the only way out is OK: it clears the login flag, starts login with
        // new-task and clear-task flags so the back stack is dropped, and finishes an activity
        // context.
        new AlertDialog.Builder(context).setTitle(R.string.lbl_alert_name).setMessage(message).setCancelable(false)
                .setPositiveButton(context.getString(R.string.lbl_ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        sessionManager.setIntDetail(constant.KEY_LOGIN, 0);
                        dialog.dismiss();
                        context.startActivity(new Intent(context, LoginActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                        if (context instanceof Activity)
                            ((Activity) context).finish();
                    }
                }).show();
    }

    public void setAlertMessage(Context context, String title, String message) {
        // A dismiss-only dialog with a caller-chosen title, with no effect on the session.
        new AlertDialog.Builder(context).setTitle(title).setMessage(message)
                .setPositiveButton(context.getString(R.string.lbl_ok), null).show();
    }

    public AlertDialog.Builder getAlerDialog() {
        return new AlertDialog.Builder(context);
    }

    /** Sends the user to the app's system settings to grant a permission refused for good. */
    public AlertDialog.Builder getSettingDialog(final Context context) {
        // The app name is appended directly to the permission text.
        return new AlertDialog.Builder(context).setMessage(context.getString(R.string.lbl_grant_permissions) + context.getString(R.string.app_name))
                .setPositiveButton(context.getString(R.string.lbl_setting), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Opens this package's own page in system settings, where the user can
                        // turn on a permission that can no longer be asked for at runtime.
                        context.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", context.getPackageName(), null)));
                    }
                }).setNegativeButton(context.getString(R.string.lbl_cancel), null);
    }

    /** Clears the user's session but keeps the chosen language and organization key. */
    public void clearSession(SessionManager sessionManager) {
        // Both values are read before the wipe because clearSession erases them; they are written
        // back right after.
        String language = sessionManager.getStringDetail(constant.KEY_DEFAULT_LANGUAGE);
        String organization = sessionManager.getStringDetail(constant.KEY_ORGANIZATION);
        sessionManager.clearSession();
        sessionManager.setStringDetail(constant.KEY_DEFAULT_LANGUAGE, language);
        sessionManager.setStringDetail(constant.KEY_ORGANIZATION, organization);
    }

    /** Clears the user's lists kept outside the session: recent places and business fields. */
    public void clearMainData(SessionManager sessionManager) {
        // Empty lists overwrite the stored recent places and business fields rather than deleting
        // the entries.
        sessionManager.setStringArrayPref(context, new ArrayList<PlaceHistoryBean>());
        sessionManager.setStringArray(context, new ArrayList<BusinessFields>());
    }

    public boolean isPickupAvailable(SessionManager sessionManager) {
        // All three stored values must be non-empty, so an address saved without coordinates
        // counts as no pickup.
        return sessionManager.getStringDetail(constant.KEY_PICKUP_LOCATION_ADDRESS).length() > 0
                && sessionManager.getStringDetail(constant.KEY_PICKUP_LAT).length() > 0
                && sessionManager.getStringDetail(constant.KEY_PICKUP_LNG).length() > 0;
    }

    public boolean isDropOffAvailable(SessionManager sessionManager) {
        return sessionManager.getStringDetail(constant.KEY_DROP_OFF_LOCATION_ADDRESS).length() > 0
                && sessionManager.getStringDetail(constant.KEY_DROP_OFF_LAT).length() > 0
                && sessionManager.getStringDetail(constant.KEY_DROP_OFF_LNG).length() > 0;
    }

    public boolean isDefaultCardAvailable(SessionManager sessionManager) {
        // Trimmed, so a card id of only spaces counts as no default card.
        return sessionManager.getStringDetail(constant.KEY_CARD_ID).trim().length() > 0;
    }

    /** Adds the stored card of the gateway in use when the payment type is card ("2"). */
    public HashMap<String, String> fillPaymentTypeInParams(HashMap<String, String> map, String cvv) {
        // Adds to and returns the same map, so the argument itself is changed.
        SessionManager sessionManager = SpaxiApp.getApp().getSessionManager();
        // Any other payment type returns the map untouched.
        if (sessionManager.getStringDetail(constant.KEY_PAYMENTTYPE).equalsIgnoreCase("2")) {
            String gateway = sessionManager.getStringDetail(constant.KEY_PAYMET_GATEWAY);
            String cardId = sessionManager.getStringDetail(constant.KEY_CARD_ID).trim();
            // Stripe sends customer and card ids; the listed card gateways send only the card id,
            // and Moip also sends the CVV.
            if (gateway.equalsIgnoreCase(Constant.KEY_STRIPE)) {
                map.put(constant.KEY_STRIPE_CUST_ID, sessionManager.getStringDetail(constant.KEY_CUSTOMER_ID).trim());
                map.put(constant.KEY_STRIPE_CARD_ID, cardId);
            } else if (gateway.equalsIgnoreCase(Constant.KEY_PAYPAL) || gateway.equalsIgnoreCase(Constant.KEY_BRAIN_TREE)
                    || gateway.equalsIgnoreCase(Constant.KEY_PAYUBIZ) || gateway.equalsIgnoreCase(Constant.KEY_PAYSTACK)
                    || gateway.equalsIgnoreCase(Constant.KEY_MOIP)) {
                map.put(constant.KEY_CARD_ID, cardId);
                if (gateway.equalsIgnoreCase(Constant.KEY_MOIP))
                    map.put(constant.KEY_CVV, cvv);
            } else {
                // An unknown gateway adds nothing, not even brand or last digits.
                return map;
            }
            // Reached only for a known gateway; for example a stored Stripe card adds customer id,
            // card id, brand and last four digits.
            map.put(constant.KEY_CARD_BRAND, sessionManager.getStringDetail(constant.KEY_BRAND));
            map.put(constant.KEY_LAST_DIGIT, sessionManager.getStringDetail(constant.KEY_LAST_4));
        }
        return map;
    }

    public String getDeviceID() {
        // The per-device id from secure settings.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public String getDeviceCountry() {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Falls back from the SIM country to the network country to the device locale, skipping
        // null or empty values at each step.
        String country = tm != null ? tm.getSimCountryIso() : null;
        if ((country == null || country.isEmpty()) && tm != null)
            country = tm.getNetworkCountryIso();
        if (country == null || country.isEmpty())
            country = Locale.getDefault().getCountry();
        // The English locale keeps the upper-casing independent of the device language; an empty
        // locale country yields an empty string.
        return country.toUpperCase(Locale.ENGLISH);
    }

    /** The first message on a new socket: who is connecting. */
    public JSONObject getConnectionData() {
        SessionManager sessionManager = SpaxiApp.getApp().getSessionManager();
        JSONObject data = new JSONObject();
        try {
            // User id and organization are trimmed the same way as in request parameters, so
            // socket and HTTP identities match.
            data.put(constant.KEY_USER_ID, sessionManager.getStringDetail(constant.KEY_USER_ID).trim());
            data.put(constant.KEY_USER_TYPE, Constant.USER_TYPE);
            data.put(constant.KEY_USER_ORGANIZATION_KEY, sessionManager.getStringDetail(constant.KEY_ORGANIZATION).trim());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data;
    }

    /** Great-circle distance in miles, or kilometres for unit "K", nautical miles for "N". */
    public double calculateDistance(double lat1, double lon1, double lat2, double lon2, String unit) {
        // Spherical law of cosines: dist is the cosine of the central angle between the points.
        double theta = Math.toRadians(lon1 - lon2);
        double dist = Math.sin(Math.toRadians(lat1)) * Math.sin(Math.toRadians(lat2))
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.cos(theta);
        // The clamp keeps rounding from pushing the cosine past ±1, where acos would give NaN, for
        // example for two equal points. Degrees times 60 gives nautical miles and times 1.1515
        // gives statute miles: one degree of arc gives 69.09 miles.
        dist = Math.toDegrees(Math.acos(Math.min(1, Math.max(-1, dist)))) * 60 * 1.1515;
        // 69.09 miles times 1.609344 gives about 111.19 km; any unit other than "K" or "N", null
        // included, leaves miles.
        if ("K".equals(unit))
            return dist * 1.609344;
        return "N".equals(unit) ? dist * 0.8684 : dist;
    }

    /** The address without its city, state, postal code and country parts. */
    public String getShortAddress(String address, Address addressObj) {
        // Nothing to compare against, so the text comes back unchanged.
        if (address == null || addressObj == null)
            return address;
        StringBuilder shortAddress = new StringBuilder();
        // Each comma-separated part is dropped if it contains, ignoring case, the locality, state,
        // country or postal code. For example "12 Main St, Springfield, 62701" with locality
        // Springfield and that postal code gives "12 Main St".
        for (String part : address.split(",")) {
            String p = part.trim();
            if (p.isEmpty() || contains(p, addressObj.getLocality()) || contains(p, addressObj.getAdminArea())
                    || contains(p, addressObj.getCountryName()) || contains(p, addressObj.getPostalCode()))
                continue;
            shortAddress.append(shortAddress.length() > 0 ? ", " : "").append(p);
        }
        // If every part was removed, the full address is returned rather than an empty string.
        return shortAddress.length() > 0 ? shortAddress.toString() : address;
    }

    private boolean contains(String part, String value) {
        // A match is a substring test, so a part that merely includes the city name is dropped
        // too; null or empty values never match, since an empty string is contained in every part.
        return value != null && !value.isEmpty() && part.toLowerCase().contains(value.toLowerCase());
    }

    public Address getPickupAddressObj(SessionManager sessionManager, Constant constant) {
        // Builds an Address holding only the four stored fields, enough for getShortAddress to
        // strip them.
        return getAddress(sessionManager.getStringDetail(constant.KEY_PICKUP_CITY), sessionManager.getStringDetail(constant.KEY_PICKUP_STATE),
                sessionManager.getStringDetail(constant.KEY_PICKUP_COUNTRY), sessionManager.getStringDetail(constant.KEY_PICKUP_POSTAL_CODE));
    }

    public Address getDropOffAddressObj(SessionManager sessionManager, Constant constant) {
        return getAddress(sessionManager.getStringDetail(constant.KEY_DROP_OFF_CITY), sessionManager.getStringDetail(constant.KEY_DROP_OFF_STATE),
                sessionManager.getStringDetail(constant.KEY_DROP_OFF_COUNTRY), sessionManager.getStringDetail(constant.KEY_DROP_OFF_POSTAL_CODE));
    }

    private Address getAddress(String city, String state, String country, String postalCode) {
        // Only locality, admin area, country name and postal code are set; every other field stays
        // unset.
        Address address = new Address(Locale.getDefault());
        address.setLocality(city);
        address.setAdminArea(state);
        address.setCountryName(country);
        address.setPostalCode(postalCode);
        return address;
    }

    /**
     * Null when the pickup (and the drop-off, if set) lie in an on-demand service area, else the
     * message to show. Without a query the points come from the session.
     */
    public String isRestrictionCheckClear(Restriction restriction, SessionManager sessionManager, RestrictionCheckQuery query) {
        // With no restriction or no on-demand areas the service is unlimited, so the check passes.
        if (restriction == null || restriction.getOndemands() == null || restriction.getOndemands().isEmpty())
            return null;
        // The caller's query takes precedence; only when none is given is one built from the
        // stored pickup and drop-off.
        if (query == null) {
            query = new RestrictionCheckQuery();
            query.setPickCity(sessionManager.getStringDetail(constant.KEY_PICKUP_CITY));
            query.setPickLat(sessionManager.getStringDetail(constant.KEY_PICKUP_LAT));
            query.setPickLng(sessionManager.getStringDetail(constant.KEY_PICKUP_LNG));
            query.setDropCity(sessionManager.getStringDetail(constant.KEY_DROP_OFF_CITY));
            query.setDropLat(sessionManager.getStringDetail(constant.KEY_DROP_OFF_LAT));
            query.setDropLng(sessionManager.getStringDetail(constant.KEY_DROP_OFF_LNG));
        }
        boolean clear = isInArea(restriction.getOndemands(), query.getPickCity(), query.getPickLat(), query.getPickLng());
        // The pickup is always checked; the drop-off only when it has a latitude, so a trip
        // without a destination passes on the pickup alone.
        if (clear && query.getDropLat() != null && query.getDropLat().length() > 0)
            clear = isInArea(restriction.getOndemands(), query.getDropCity(), query.getDropLat(), query.getDropLng());
        // Any point outside every area yields the message asking the user to pick another city.
        return clear ? null : context.getString(R.string.msg_choose_different_city);
    }

    /** Areas are GeoJSON polygons ([lng, lat] points); an area without shapes matches by city. */
    private boolean isInArea(List<RestrictionData> areas, String city, String lat, String lng) {
        for (RestrictionData area : areas) {
            // An area with no polygons matches by city name, ignoring case; a null city never
            // matches.
            if (area.getCoordinates() == null || area.getCoordinates().isEmpty()) {
                if (city != null && city.equalsIgnoreCase(area.getCity()))
                    return true;
                continue;
            }
            // Without coordinates the point cannot be tested against polygons, so those areas are
            // skipped, though city-only areas can still match.
            if (lat == null || lat.isEmpty() || lng == null || lng.isEmpty())
                continue;
            // Non-numeric coordinate text makes parseDouble throw NumberFormatException. Index 0
            // of each polygon point is longitude (x) and index 1 is latitude (y).
            double y = Double.parseDouble(lat), x = Double.parseDouble(lng);
            for (List<List<Double>> shape : area.getCoordinates()) {
                boolean inside = false;
                // Ray casting: j trails i, so the loop visits every edge once, the closing edge
                // from the last point to the first included.
                for (int i = 0, j = shape.size() - 1; i < shape.size(); j = i++) {
                    double xi = shape.get(i).get(0), yi = shape.get(i).get(1), xj = shape.get(j).get(0), yj = shape.get(j).get(1);
                    // Toggles for each edge the rightward ray from the point crosses; the first
                    // test guarantees yi differs from yj, so the division is never by zero. For
                    // the square (0,0),(10,0),(10,10),(0,10) and point (5,5), only the edge at
                    // x=10 lies to the right, giving one toggle, so the point is inside.
                    if ((yi > y) != (yj > y) && x < (xj - xi) * (y - yi) / (yj - yi) + xi)
                        inside = !inside;
                }
                // A point inside any polygon of any area is enough.
                if (inside)
                    return true;
            }
        }
        return false;
    }

    public boolean isLocationEnable() {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Either the GPS or the network provider being on counts as location enabled.
        return lm.isProviderEnabled(LocationManager.GPS_PROVIDER) || lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    public boolean isValidLatitude(double latitude) {
        // Inclusive bounds, so the poles themselves are valid.
        return latitude >= -90 && latitude <= 90;
    }

    public boolean isValidLongitude(double longitude) {
        return longitude >= -180 && longitude <= 180;
    }

    /** dp to pixels. */
    public int getDp(int dp) {
        // The pixel value is truncated: 10 dp at density 1.5 gives 15 px, while 3 dp gives 4.5,
        // stored as 4.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    public int sizeInDp(int dp) {
        return getDp(dp);
    }

    /** The car drawable named car_&lt;icon id&gt;; car_1 for an unknown id. */
    public int getDynamicCarIconId(String carIconId) {
        // getIdentifier returns 0 when no drawable has that name; for example "3" looks up car_3.
        int id = context.getResources().getIdentifier("car_" + carIconId, "drawable", context.getPackageName());
        return id != 0 ? id : R.drawable.car_1;
    }

    public Drawable getDynamicCarIcon(String carIconId) {
        // Goes through getDynamicCarIconId, so an unknown id also yields the car_1 drawable.
        return context.getResources().getDrawable(getDynamicCarIconId(carIconId));
    }

    public Drawable getCarIcon(String carIconId) {
        return getDynamicCarIcon(carIconId);
    }

    /** The currency as the server sends it may be an HTML entity, e.g. "&amp;#8377;". */
    public String decode(String currency) {
        // Entities are turned into their characters; plain text passes through unchanged.
        return Html.fromHtml(currency).toString();
    }

    public Typeface getTypeface() {
        // Loaded lazily on first use and then cached in the static field.
        if (typeface == null)
            typeface = Typeface.createFromAsset(context.getAssets(), "MyriadPro_Light.otf");
        return typeface;
    }

    /** The text in the app's font, for errors, dialog titles and menu items. */
    public SpannableString getDefaultTypeFaceSS(String text) {
        SpannableString spannableString = new SpannableString(text);
        // Spans the whole text, so every character uses the app's font.
        spannableString.setSpan(new TypefaceSpan(getTypeface()), 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    /** The view drawn over the map snapshot, which a plain capture leaves blank. */
    public Bitmap takeScreenshot(View view, Bitmap mapSnapshot) {
        // The view must already be laid out, since createBitmap rejects a zero width or height.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The snapshot is drawn first, at the top-left corner, so the view's content ends up on
        // top of it.
        if (mapSnapshot != null)
            canvas.drawBitmap(mapSnapshot, 0, 0, null);
        view.draw(canvas);
        return bitmap;
    }

    /** Blurs by shrinking the image radius times and scaling it back with filtering. */
    public Bitmap blurImage(Bitmap image, int radius) {
        if (image == null)
            return null;
        // Radius must be positive, since 0 divides by zero. For example 400x300 at radius 10
        // shrinks to 40x30 and scales back to 400x300, and Math.max keeps each side at least 1 px.
        Bitmap small = Bitmap.createScaledBitmap(image, Math.max(1, image.getWidth() / radius), Math.max(1, image.getHeight() / radius), true);
        return Bitmap.createScaledBitmap(small, image.getWidth(), image.getHeight(), true);
    }

    /** Saves the bitmap as a JPEG in the cache folder and returns its file Uri. */
    public Uri bitmapToUriConverter(Bitmap bitmap) {
        try {
            // Named by the current time in milliseconds and written at JPEG quality 100; any
            // failure returns null.
            File file = new File(context.getCacheDir(), System.currentTimeMillis() + ".jpg");
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.close();
            return Uri.fromFile(file);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /** Rows of the bundled table "code": country (name), code (dial code) and calling (shown). */
    public ArrayList<CountryListBean> getCountryList(Cursor cursor) {
        ArrayList<CountryListBean> list = new ArrayList<>();
        // A null or empty cursor gives an empty list; the cursor is left open and closing it is
        // the caller's job.
        if (cursor != null && cursor.moveToFirst()) {
            do {
                CountryListBean bean = new CountryListBean();
                bean.setCountry_name(cursor.getString(cursor.getColumnIndex("country")));
                bean.setCountry_code(cursor.getString(cursor.getColumnIndex("code")));
                bean.setCountry_calling(cursor.getString(cursor.getColumnIndex("calling")));
                list.add(bean);
            } while (cursor.moveToNext());
        }
        return list;
    }

    public boolean IsValidEmail(EditText editText) {
        // The text is trimmed first, so surrounding spaces do not make a valid address fail.
        return Patterns.EMAIL_ADDRESS.matcher(editText.getText().toString().trim()).matches();
    }

    public void hideSoftKeyboard(Activity activity) {
        // Falls back to the decor view when nothing has focus, so there is always a window token
        // to pass.
        View view = activity.getCurrentFocus() != null ? activity.getCurrentFocus() : activity.getWindow().getDecorView();
        ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /** A notification with the given id (a later one with the same id replaces it); a tap opens the app. */
    public void sendNotification(int id, String message) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        String channel = context.getPackageName();
        // Channels exist from Android O on; the channel id is the package name, and recreating an
        // existing channel leaves it in place.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            manager.createNotificationChannel(new NotificationChannel(channel, context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
        Intent intent = new Intent(context, SplashActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Using the notification id as the request code gives each id its own PendingIntent, and
        // FLAG_UPDATE_CURRENT refreshes it for a repeated id.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        manager.notify(id, new NotificationCompat.Builder(context, channel).setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(context.getString(R.string.app_name)).setContentText(message)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                .setAutoCancel(true).setContentIntent(pendingIntent).build());
    }

    public void vibrateDevice() {
        ((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(300);
    }

    private SimpleDateFormat format(String pattern, boolean gmt) {
        // A new formatter each call, since SimpleDateFormat is not thread-safe; the English locale
        // keeps digits and AM/PM fixed whatever the device language is.
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.ENGLISH);
        // Without this the formatter uses the device's time zone.
        if (gmt)
            format.setTimeZone(TimeZone.getTimeZone("GMT"));
        return format;
    }

    private Date parseGmt(String date) {
        try {
            // Returns null for text that does not match "yyyy-MM-dd HH:mm:ss".
            return format(DATE_TIME, true).parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
    }

    private String convert(String date, String pattern, boolean gmt) {
        Date d = parseGmt(date);
        // Unparseable input becomes an empty string rather than an exception.
        return d == null ? "" : format(pattern, gmt).format(d);
    }

    public String convertGmtToLocalTimeZone(String date) {
        // Same instant, printed on the device clock: 14:30 GMT reads 08:00 PM at UTC+5:30.
        return convert(date, DISPLAY, false);
    }

    public String getGmtDateString(String date) {
        // Same display pattern, but on the GMT clock, so only the layout changes, not the time.
        return convert(date, DISPLAY, true);
    }

    public String convertGmtToLocalTimeZoneForServer(String date) {
        // Server pattern on the device clock.
        return convert(date, SERVER, false);
    }

    public String getGmtDateStringForServer(String date) {
        // Server pattern on the GMT clock.
        return convert(date, SERVER, true);
    }

    /** The time of day of the date, "HH:mm:ss". */
    public String getGmtHour(String date) {
        // 24-hour time on the GMT clock.
        return convert(date, "HH:mm:ss", true);
    }

    /** The local day of the date, "yyyy-MM-dd". */
    public String getDateString(String date) {
        // The day can differ from the GMT day near midnight: 20:00 GMT is already the next day at
        // UTC+5:30.
        return convert(date, DATE, false);
    }

    public String getDateStringGmt(String date) {
        // The day on the GMT clock.
        return convert(date, DATE, true);
    }

    /** Start of the local day of a "yyyy-MM-dd" date. */
    public Date getDateInstance(String date) {
        try {
            // Parsed in the device zone, so the result is local midnight; bad input gives null.
            return format(DATE, false).parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
    }

    /** A local "yyyy-MM-dd HH:mm:ss" date-time. */
    public Date getDateTimeInstance(String dateTime) {
        try {
            // Parsed in the device zone, unlike the GMT helpers.
            return format(DATE_TIME, false).parse(dateTime);
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
    }

    /** The instant of a GMT date-time. */
    public Date getLocalDateTimeInstance(String dateTime) {
        // Same as parseGmt; despite the name, the input is read as GMT.
        return parseGmt(dateTime);
    }

    /** The date the given minutes later; its time and day as the local clock shows them. */
    public DateBean getTimeAfterMinutes(String date, int minutes) {
        return timeAfterMinutes(date, minutes, false);
    }

    /** As getTimeAfterMinutes, with time and day on the GMT clock. */
    public DateBean getTimeAfterMinutesGmt(String date, int minutes) {
        return timeAfterMinutes(date, minutes, true);
    }

    private DateBean timeAfterMinutes(String date, int minutes, boolean gmt) {
        // The calendar works in GMT, so the minutes are added to the absolute instant with no
        // local daylight-saving shifts.
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
        // The input must parse; a null date makes setTime throw.
        calendar.setTime(parseGmt(date));
        calendar.add(Calendar.MINUTE, minutes);
        DateBean bean = new DateBean();
        // Date stays a GMT "yyyy-MM-dd HH:mm:ss" string so it can be fed back into these methods,
        // while time and compareDate follow the chosen clock. For example, 23:30:00 GMT plus 45
        // minutes gives 00:15:00 the next day, and with gmt false at UTC+5:30 the time reads 05:45
        // AM.
        bean.setDate(format(DATE_TIME, true).format(calendar.getTime()));
        bean.setTime(format("hh:mm a", gmt).format(calendar.getTime()));
        bean.setCompareDate(format(DATE, gmt).format(calendar.getTime()));
        bean.setToSetGmt(gmt);
        return bean;
    }

    /** Whole hours from the first date to the second. */
    public int getHoursBetweenDates(String from, String to) {
        // Integer division truncates toward zero: 90 minutes gives 1, and -90 minutes, when to is
        // before from, gives -1. An unparseable date throws.
        return (int) ((parseGmt(to).getTime() - parseGmt(from).getTime()) / (60 * 60 * 1000));
    }

    /** Days from the first date to the second, a started day counting as a whole one. */
    public int getDaysBetweenDates(String from, String to) {
        // ceil rounds up: 25 hours gives 2 and exactly 48 hours gives 2, while -25 hours gives -1
        // because ceil moves toward zero for negatives.
        return (int) Math.ceil((parseGmt(to).getTime() - parseGmt(from).getTime()) / (24 * 60 * 60 * 1000d));
    }
}

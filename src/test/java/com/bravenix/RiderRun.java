package com.bravenix;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;

import com.bravenix.apihandler.ApiHandler;
import com.bravenix.communicator.RxBus;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * What the jobs' tests share: a device inside the stand-ins' service area, a run of the main
 * looper while the stand-in servers answer, the next screen the app opens, and the stand-in's log.
 */
public final class RiderRun {

    public static final double LAT = 37.7793, LNG = -122.4193;

    private RiderRun() {
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** A fresh device: its id (Robolectric leaves ANDROID_ID unset), location on at the service area's centre, and no service or event bus (with an earlier test's screens on it) left from an earlier test. */
    public static void device() throws Exception {
        Field service = ApiHandler.class.getDeclaredField("apiService");
        service.setAccessible(true);
        service.set(null, null);
        newBus();
        Settings.Secure.putString(app().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        ShadowLocationManager gps = shadowOf(app().getSystemService(LocationManager.class));
        gps.setLocationEnabled(true);
        gps.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        locate(LAT, LNG);
    }

    /** The event bus of a new app process: the handlers of earlier screens and gateways are gone. */
    public static void newBus() throws Exception {
        Field bus = RxBus.class.getDeclaredField("rxBus");
        bus.setAccessible(true);
        bus.set(null, null);
    }

    public static void locate(double lat, double lng) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setAccuracy(5);
        fix.setTime(System.currentTimeMillis());
        shadowOf(app().getSystemService(LocationManager.class)).simulateLocation(fix);
    }

    /** Runs the main looper in real time until the condition holds; false after the time is up. */
    public static boolean waitFor(BooleanSupplier condition, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            if (condition.getAsBoolean()) return true;
            Thread.sleep(50);
        }
        return false;
    }

    public static void idle(long millis) throws InterruptedException {
        waitFor(() -> false, millis);
    }

    public static <T extends Activity> T open(Class<T> screen) {
        return open(screen, new Intent(app(), screen));
    }

    public static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The next activity the app starts within the time, or null. */
    public static Intent nextScreen(long millis) throws InterruptedException {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(app()).getNextStartedActivity()) != null, millis);
        return next[0];
    }

    /** The last line of the stand-in server's log that contains the text (e.g. "SMS to +15550001"). */
    public static String serverLog(String text) throws Exception {
        List<String> lines = Files.readAllLines(Paths.get(System.getProperty("stubs.dir"), "stubs.log"));
        for (int i = lines.size() - 1; i >= 0; i--) {
            if (lines.get(i).contains(text)) return lines.get(i);
        }
        return null;
    }

    /** An operator's setting of the stand-in server (an organisation value of reference.json, or gateway.paid): a file named by the key in stubs.dir; null removes it. */
    public static void operatorSetting(String key, String value) throws Exception {
        java.nio.file.Path file = Paths.get(System.getProperty("stubs.dir"), key);
        if (value == null) Files.deleteIfExists(file);
        else Files.write(file, value.getBytes(java.nio.charset.StandardCharsets.UTF_8));
    }
}

// Stands in for the phone: runs the app under Robolectric (its host here) from its launcher, as a
// device does, and shows each screen it opens. Not a test; `./run.sh start` runs it.
package com.bravenix.host;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;

import com.bravenix.R;
import com.bravenix.authentication.LoginActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = DeviceGeocoder.class)
public class Phone {

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(Phone.class);
        result.getFailures().forEach(failure -> System.err.println(failure.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A real device keeps ANDROID_ID the same across launches of the app, but here each run
        // gets a new random 64-bit value written as hex.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, Long.toHexString(new Random().nextLong()));
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        ShadowLocationManager gps = shadowOf(app.getSystemService(LocationManager.class));
        gps.setLocationEnabled(true);
        gps.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(Double.parseDouble(System.getProperty("phone.lat", "37.7793")));
        fix.setLongitude(Double.parseDouble(System.getProperty("phone.lng", "-122.4193")));
        fix.setAccuracy(5);
        File screens = new File(System.getProperty("screens.dir", "target/screens"));
        screens.mkdirs();
        Intent next = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        for (int n = 1; next != null && n <= 10; n++) {
            Activity screen = Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            next = null;
            if (screen instanceof LoginActivity && System.getProperty("phone.login") != null) logIn(screen);
            for (int waited = 0; next == null && waited < 150; waited++) {
                fix.setTime(System.currentTimeMillis());
                gps.simulateLocation(fix);
                Thread.sleep(100);
                ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
                next = shadowOf(app).getNextStartedActivity();
                if (next != null && next.getComponent() == null) next = null;
            }
            File png = new File(screens, n + "-" + screen.getClass().getSimpleName() + ".png");
            View window = screen.getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(Math.max(1, window.getWidth()), Math.max(1, window.getHeight()), Bitmap.Config.ARGB_8888);
            window.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("screen " + n + ": " + screen.getClass().getName() + " -> " + png);
        }
    }

    /** The user's part on the login screen: the account and organisation key that settings name (mobile:password). */
    private static void logIn(Activity login) {
        String[] account = System.getProperty("phone.login").split(":", 2);
        ((EditText) login.findViewById(R.id.edtMobileNumber)).setText(account[0]);
        EditText password = login.findViewById(R.id.edtPassword);
        password.requestFocus();
        shadowOf(login).setCurrentFocus(password);
        password.setText(account[1]);
        login.findViewById(R.id.tvSignIn).performClick();
        ShadowLooper.idleMainLooper();
        Dialog key = ShadowDialog.getLatestDialog();
        if (key != null && key.findViewById(R.id.edtOrganizationKey) != null) {
            ((EditText) key.findViewById(R.id.edtOrganizationKey)).setText(System.getProperty("phone.organization", "DEMO"));
            key.findViewById(R.id.tvOkay).performClick();
        }
    }
}

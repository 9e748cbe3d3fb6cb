package com.bravenix.authentication;

import android.app.Activity;
import android.app.Dialog;
import android.Manifest;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.bravenix.BuildConfig;
import com.bravenix.HomeActivity;
import com.bravenix.R;
import com.bravenix.RiderRun;
import com.bravenix.SpaxiApp;
import com.bravenix.apihandler.ServiceInterface;
import com.bravenix.apihandler.ApiHandler;
import com.bravenix.bean.SignupBean;
import com.bravenix.payment.CardListActivity;
import com.bravenix.socket.SocketManager;
import com.bravenix.user.CheckAppStatusActivity;
import com.bravenix.utils.Constant;
import com.bravenix.utils.SessionManager;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The account area's shared steps: fill the app's forms, read dialogs and SMS codes, sign a rider up through the app. */
public final class Accounts {
    private static final AtomicInteger SEQ = new AtomicInteger((int) (System.currentTimeMillis() % 100000) * 10);

    private Accounts() {
    }

    /** A mobile number (without dial code) no other test uses. */
    public static String number() {
        return "555" + String.format("%07d", SEQ.incrementAndGet() % 10000000);
    }

    public static Constant constant() {
        return SpaxiApp.getApp().getConstant();
    }

    public static SessionManager session() {
        return SpaxiApp.getApp().getSessionManager();
    }

    public static void type(Activity a, int id, String text) {
        TextView field = a.findViewById(id);
        field.requestFocus();
        shadowOf(a).setCurrentFocus(field);
        field.setText(text);
    }

    public static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    public static CharSequence error(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getError();
    }

    /** The message of the newest dialog showing that contains text, waited for. */
    public static Dialog dialogWith(String text, long millis) throws InterruptedException {
        Dialog[] d = new Dialog[1];
        RiderRun.waitFor(() -> {
            Dialog latest = ShadowDialog.getLatestDialog();
            if (latest != null && latest.isShowing() && message(latest).contains(text)) d[0] = latest;
            return d[0] != null;
        }, millis);
        return d[0];
    }

    public static String message(Dialog d) {
        TextView m = d.findViewById(android.R.id.message);
        return m == null || m.getText() == null ? "" : m.getText().toString();
    }

    /** The code the stand-in "sent" by SMS to the number. */
    public static String smsCode(String mobile) throws Exception {
        String[] line = new String[1];
        RiderRun.waitFor(() -> {
            try {
                return (line[0] = RiderRun.serverLog("SMS to " + mobile + ":")) != null;
            } catch (Exception e) {
                return false;
            }
        }, 5000);
        assertNotNull("no SMS to " + mobile, line[0]);
        return line[0].substring(line[0].lastIndexOf(' ') + 1);
    }

    /** Opens the screen an intent names. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T follow(Intent next, Class<T> screen) {
        assertNotNull("no screen opened", next);
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return RiderRun.open(screen, next);
    }

    /** Signs up through the app's own forms from the login screen; returns the verification screen. */
    public static NumberVerificationActivity signUp(String number, String password) throws Exception {
        SignupActivity s = signupForm(number, password);
        click(s, R.id.tvSignUp);
        Dialog sent = dialogWith("verification code has been sent", 15000);
        assertNotNull("sign-up not confirmed", sent);
        ((android.app.AlertDialog) sent).getButton(android.app.AlertDialog.BUTTON_NEGATIVE).performClick();
        return follow(RiderRun.nextScreen(2000), NumberVerificationActivity.class);
    }

    /** The sign-up screen as the login screen opens it, filled in (terms agreed). */
    public static SignupActivity signupForm(String number, String password) throws Exception {
        LoginActivity login = RiderRun.open(LoginActivity.class);
        click(login, R.id.tvSignUp);
        SignupActivity s = follow(RiderRun.nextScreen(2000), SignupActivity.class);
        RiderRun.locate(RiderRun.LAT, RiderRun.LNG);
        type(s, R.id.edtFirstName, "Ann");
        type(s, R.id.edtLastName, "Lee");
        type(s, R.id.edtOrganizationKey, "DEMO");
        type(s, R.id.edtPhoneNumber, number);
        type(s, R.id.edtEmailAddress, number + "@mail.test");
        type(s, R.id.edtPassword, password);
        type(s, R.id.edtReEnterPassword, password);
        ((CheckBox) s.findViewById(R.id.chkAgreeWithTerms)).setChecked(true);
        return s;
    }

    /** Types the SMS code and confirms; returns the screen the app opens next. */
    public static Intent verify(NumberVerificationActivity v, String mobile) throws Exception {
        type(v, R.id.edtVerificationCode, smsCode(mobile));
        click(v, R.id.tvConfirm);
        return RiderRun.nextScreen(10000);
    }

    /** Picks a gallery image for the document row as the user does (the picker answers with it). */
    public static void pickImage(DocumentActivity d, int row) throws Exception {
        deliverImage(d, openPicker(d, row));
    }

    /** Taps the row's upload and chooses the gallery; returns the gallery's intent. */
    public static Intent openPicker(DocumentActivity d, int row) throws Exception {
        shadowOf(RiderRun.app()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        RecyclerView rv = d.findViewById(R.id.rvDocumentMain);
        RiderRun.waitFor(() -> rv.findViewHolderForAdapterPosition(row) != null, 3000);
        rv.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.tvUploadLicenseDetails).performClick();
        ShadowLooper.idleMainLooper();
        android.app.AlertDialog choose = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        choose.getListView().performItemClick(null, 1, 1);
        ShadowLooper.idleMainLooper();
        return shadowOf(RiderRun.app()).getNextStartedActivity();
    }

    /** The gallery's answer to the picker: a new JPEG. */
    public static void deliverImage(DocumentActivity d, Intent picker) {
        Uri image = Uri.parse("content://media/external/images/media/" + SEQ.incrementAndGet());
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        shadowOf(d.getContentResolver()).registerInputStream(image, new ByteArrayInputStream(jpeg.toByteArray()));
        shadowOf(d).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(image));
        ShadowLooper.idleMainLooper();
    }

    /** Sets the row's expiry date through its date picker (today). */
    public static void pickExpiry(DocumentActivity d, int row) {
        RecyclerView rv = d.findViewById(R.id.rvDocumentMain);
        rv.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.tvExpiryDate).performClick();
        ShadowLooper.idleMainLooper();
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Uploads the mandatory document (image + expiry) and submits; returns the screen the app opens next. */
    public static Intent documents(DocumentActivity d) throws Exception {
        pickImage(d, 0);
        pickExpiry(d, 0);
        click(d, R.id.tvSubmit);
        return RiderRun.nextScreen(20000);
    }

    /** A rider signed up, verified and with documents, on the feedback screen the app opens; returns the number. */
    public static String register(String password) throws Exception {
        String number = number();
        DocumentActivity d = follow(verify(signUp(number, password), "+1" + number), DocumentActivity.class);
        follow(documents(d), FeedbackActivity.class);
        return number;
    }

    /** A logged-in rider in a fresh app process (an earlier test's socket closes and its tasks' restarts go nowhere; this test's tasks get their own pool and a new event bus): signed up and verified through the app's service, with the required document, logged in on the login screen and routed by CheckAppStatusActivity; returns the home screen's intent. */
    public static Intent rider() throws Exception {
        shadowOf(RiderRun.app()).clearNextStartedActivities();
        ShadowPausedAsyncTask.overrideExecutor(task -> { });
        SocketManager.resetSocket();
        RiderRun.idle(500);
        ShadowPausedAsyncTask.overrideExecutor(Executors.newCachedThreadPool());
        RiderRun.newBus();
        String number = number(), mobile = "+1" + number;
        ServiceInterface api = ApiHandler.getApiService(RiderRun.app());
        Map<String, String> map = new HashMap<>();
        map.put("user_organization_key", "DEMO");
        map.put("name", "Rider " + number);
        map.put("email", "r" + number + "@example.com");
        map.put("mobile", mobile);
        map.put("phone_code", "+1");
        map.put("password", "secret1");
        map.put("user_type", "1");
        SignupBean signup = api.signUpAPI(map).execute().body();
        assertEquals("1", signup.getResponseStatus());
        // what SignupActivity stores for the verification and document screens
        session().setStringDetail(constant().KEY_SECURE_TOKEN, signup.getSecurityToken());
        session().setStringDetail(constant().KEY_USER_ID, signup.getID());
        map.clear();
        map.put("mobile", mobile);
        map.put("verificationcode", smsCode(mobile));
        assertEquals("1", api.checkVerificationCodeAPI(map).execute().body().getResponseStatus());
        map.clear();
        map.put("identity_card", "[\"https://s3.amazonaws.com/rider/documents/id.jpg\"]");
        assertEquals("1", api.uploadImage(map).execute().body().getResponseStatus());
        login(number, "secret1");
        follow(RiderRun.nextScreen(15000), CheckAppStatusActivity.class);
        Intent home = RiderRun.nextScreen(15000);
        assertNotNull("status check opened nothing", home);
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        return home;
    }

    /** The app's data cleared (a new phone): the server still knows the rider. */
    public static void freshInstall() {
        session().clearAllSharedPreferences();
    }

    /** Logs in through the login screen, giving the organisation key when its dialog asks for it. */
    public static LoginActivity login(String number, String password) throws Exception {
        LoginActivity l = RiderRun.open(LoginActivity.class);
        type(l, R.id.edtCountryCode, "+1");
        type(l, R.id.edtMobileNumber, number);
        type(l, R.id.edtPassword, password);
        click(l, R.id.tvSignIn);
        organisationKey();
        return l;
    }

    /** Types DEMO into the organisation key dialog if it is showing. */
    public static void organisationKey() {
        Dialog key = ShadowDialog.getLatestDialog();
        if (key != null && key.isShowing() && key.findViewById(R.id.edtOrganizationKey) != null) {
            ((TextView) key.findViewById(R.id.edtOrganizationKey)).setText("DEMO");
            key.findViewById(R.id.tvOkay).performClick();
            ShadowLooper.idleMainLooper();
        }
    }

    /** The Stripe test card stored for the rider through the API, then picked in the card list as the drawer opens it: the card ("2") is the payment type. */
    public static void cardChosen() throws Exception {
        Map<String, String> card = new HashMap<>();
        card.put("stripe_token", "tok_visa");
        card.put("card_number", "4242424242424242");
        card.put("user_organization_key", "DEMO");
        assertEquals("1", ApiHandler.getApiService(RiderRun.app()).addCardStripeAPI(card).execute().body().getResponseStatus());
        CardListActivity chosen = RiderRun.open(CardListActivity.class, new Intent(RiderRun.app(), CardListActivity.class).putExtra("type", "2"));
        ListView first = chosen.findViewById(R.id.listCard);
        assertTrue(RiderRun.waitFor(() -> first.getAdapter() != null && first.getAdapter().getCount() == 1, 10000));
        chosen.findViewById(R.id.tvAction).performClick();
        assertTrue(RiderRun.waitFor(chosen::isFinishing, 10000));
    }

    /** The ride request the confirmation screen sends, made with the stored session and the payment type; returns the request id. */
    public static String bookRide(String paymentType) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(BuildConfig.BASE_URL + "bookingrequest").openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("securetoken", session().getStringDetail(constant().KEY_SECURE_TOKEN));
        c.setRequestProperty("userid", session().getStringDetail(constant().KEY_USER_ID));
        c.getOutputStream().write(("user_organization_key=DEMO&car_id=1&payment_type=" + paymentType + "&pick_lat=" + RiderRun.LAT + "&pick_lon=" + RiderRun.LNG
                + "&dest_lat=37.7849&dest_lon=-122.4094&pickup_address=Civic+Center&destination_address=Market+St").getBytes(StandardCharsets.UTF_8));
        Matcher id = Pattern.compile("\"request_id\":\"(\\d+)\"").matcher(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
        assertTrue(id.find());
        return id.group(1);
    }

    /** The same rider logging in on another phone (the server keeps one session per rider). */
    public static void loginElsewhere(String number, String password) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(BuildConfig.BASE_URL + "login").openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(("user_organization_key=DEMO&device_id=other&mobile=" + URLEncoder.encode("+1" + number, "UTF-8") + "&password=" + password).getBytes(StandardCharsets.UTF_8));
        assertEquals(200, c.getResponseCode());
        c.getInputStream().close();
    }
}

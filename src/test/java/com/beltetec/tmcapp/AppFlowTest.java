/*
 * Drives the app's real activities and fragments under Robolectric against TestServer, which setUp
 * restarts before each test. Helpers store the API key and credentials and let LoginActivity sign
 * in on its own. Codes are then fed straight into the scanner fragment's callback, or into the
 * built-in camera view as preview frames. Server answers arrive asynchronously, so idleUntil waits
 * for a visible result such as a fragment, a toast or a started activity. APICache values written
 * in one step, such as the cookie, the reports and the mode switches, carry into the next.
 */
package com.beltetec.tmcapp;

import static com.beltetec.tmcapp.TestServer.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.beltetec.tmcapp.Utils.APICache;
import com.beltetec.tmcapp.fragments.ApiKeyFragment;
import com.beltetec.tmcapp.fragments.BelritraScannerFragment;
import com.beltetec.tmcapp.fragments.ChargeFragment;
import com.beltetec.tmcapp.fragments.LoginFragment;
import com.beltetec.tmcapp.fragments.ProfileFragment;
import com.beltetec.tmcapp.fragments.ResponceFragment;
import com.beltetec.tmcapp.fragments.ResponceWarningFragment;
import com.beltetec.tmcapp.fragments.ScanningFragment;
import com.beltetec.tmcapp.Utils.FragmentSwithHelper;
import com.beltetec.tmcapp.View.QrView;
import com.belritra.datacapture.barcode.capture.BarcodeCapture;
import com.belritra.datacapture.barcode.capture.BarcodeCaptureSession;
import com.belritra.datacapture.barcode.capture.BarcodeCaptureSettings;
import com.belritra.datacapture.barcode.data.Barcode;
import com.belritra.datacapture.barcode.data.Symbology;
import com.belritra.datacapture.core.capture.DataCaptureContext;
import com.belritra.datacapture.core.data.FrameData;
import com.fourtix.tmcapp.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowToast;

import android.hardware.Camera;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Collections;

/** The server-facing flows, run from the app's screens against the ticketing server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AppFlowTest {
    /**
     * Key and credentials that TestServer is expected to accept; tests swap in other values to
     * provoke refusals.
     */
    static final String KEY = "TMC-STAGE-KEY-01";
    static final String USER = "gate1";
    static final String PASSWORD = "entry42";

    /**
     * The application context, usable for APICache before any activity exists.
     */
    private Context context;

    @Before
    public void setUp() throws Exception {
        TestServer.restart();
        Application app = RuntimeEnvironment.getApplication();
        context = app;
        // Granting on the application means activities find both permissions already held, so
        // LocationActivity does not ask.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA);
    }

    /**
     * Null when the container holds no fragment, so instanceof checks simply fail while waiting.
     */
    static Fragment shown(FragmentActivity activity, int container) {
        return activity.getSupportFragmentManager().findFragmentById(container);
    }

    static String text(FragmentActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Starts where the splash screen leads, with the API key and credentials stored. */
    static MainActivity signIn(Context context) {
        // With the key and credentials stored, LoginActivity signs in without any typing.
        APICache.saveAPIKey(context, KEY);
        APICache.saveUserName(context, USER);
        APICache.savePassword(context, PASSWORD);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // peek leaves the intent in place for get on the next line.
        idleUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        // MainActivity is built from the exact intent LoginActivity started, so its extras carry
        // over.
        return Robolectric.buildActivity(MainActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
    }

    static void scan(MainActivity main, String data) {
        // The cast requires the scanner fragment to be showing, which is why tests press back to
        // it before scanning again.
        BelritraScannerFragment scanner = (BelritraScannerFragment) shown(main, R.id.main_cont);
        BarcodeCapture capture = BarcodeCapture.forDataCaptureContext(
                DataCaptureContext.forLicenseKey(BelritraScannerFragment.BELRITRA_LICENSE_KEY), new BarcodeCaptureSettings());
        // ISO_8859_1 gives one byte per character for codes up to U+00FF.
        Barcode barcode = new Barcode(data, data.getBytes(StandardCharsets.ISO_8859_1), Symbology.QR);
        // Calling the scan callback directly skips the camera, and the session holds just this one
        // barcode.
        scanner.onBarcodeScanned(capture, new BarcodeCaptureSession(Collections.singletonList(barcode)), new FrameData());
    }

    /**
     * Clicks a button of the newest AlertDialog, so it must follow the click that opened one.
     */
    static void answerDialog(int button) {
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(button).performClick();
    }

    /** Confirms unclear with the session gone: the server refuses it, and the report stays. */
    static void unclearIsRefusedAndTheReportStays(MainActivity main, int button) {
        // The working cookie is kept and put back at the end, so later steps still have a session.
        String cookie = APICache.getCookie(main);
        APICache.saveCookie(main, "CFID=gone");
        main.findViewById(button).performClick();
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        idleUntil(() -> "Session expired or unknown".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, APICache.getReports(main).getReports().size());
        APICache.saveCookie(main, cookie);
    }

    @Test
    public void startAsksLocationLoadsVersionsAndOpensLogin() throws Exception {
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        idleUntil(() -> splash.findViewById(R.id.logo_cont).getVisibility() == View.VISIBLE);
        // After two seconds of looper time the logo is expected at full height with an opaque
        // first-child background, and the splash is expected to have started LoginActivity and
        // finished.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        ViewGroup logo = splash.findViewById(R.id.logo_cont);
        assertTrue(logo.getHeight() > 0 && ((ColorDrawable) logo.getChildAt(0).getBackground()).getAlpha() == 255);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // Denying the permission makes LocationActivity.onCreate ask for it with request code 1,
        // LOCATION_REQUEST.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        SplashScreenActivity denied = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        assertEquals(1, shadowOf(denied).getLastRequestedPermission().requestCode);
        // The result is fed in by hand, and a denial is expected to end in a toast and a finishing
        // splash.
        denied.onRequestPermissionsResult(1, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("Permission denied. app cannot work", ShadowToast.getTextOfLatestToast());
        assertTrue(denied.isFinishing());

        // With GPS off, a granted permission is not enough: the splash starts another activity and
        // finishes only when that one returns RESULT_CANCELED.
        shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        SplashScreenActivity gpsOff = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        gpsOff.onRequestPermissionsResult(1, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertFalse(gpsOff.isFinishing());
        shadowOf(gpsOff).receiveResult(shadowOf(gpsOff).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        assertEquals("GPS disabled. app cannot work", ShadowToast.getTextOfLatestToast());
        assertTrue(gpsOff.isFinishing());

        // With the server paused, the splash still reaches its logo; resume leaves the server
        // running.
        TestServer.pause();
        SplashScreenActivity offline = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        idleUntil(() -> offline.findViewById(R.id.logo_cont).getVisibility() == View.VISIBLE);
        TestServer.resume();
    }

    @Test
    public void apiKeyIsCheckedByHello() {
        // ANDROID_ID is set first, since LoginActivity reads the device id from it.
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        APICache.saveAPIKey(context, "TMC-WRONG-KEY-99");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals("a1b2c3", APICache.getDeviceId(login));
        // A stored key the server does not know sends LoginActivity to ApiKeyFragment with a
        // toast.
        idleUntil(() -> shown(login, R.id.login_cont) instanceof ApiKeyFragment);
        assertEquals("Unknown API key", ShadowToast.getTextOfLatestToast());
        // Reset so the next wait sees a new toast; otherwise the earlier one with the same text
        // would let the wait pass at once.
        ShadowToast.reset();

        ((TextView) login.findViewById(R.id.api_key_edit)).setText("TMC-WRONG-KEY-99");
        login.findViewById(R.id.next_btn).performClick();
        idleUntil(() -> "Unknown API key".equals(ShadowToast.getTextOfLatestToast()));

        ((TextView) login.findViewById(R.id.api_key_edit)).setText(KEY);
        // The right key leads to LoginFragment and leaves the key, session key and cookie stored.
        login.findViewById(R.id.next_btn).performClick();
        idleUntil(() -> shown(login, R.id.login_cont) instanceof LoginFragment);
        assertEquals(KEY, APICache.getAPIKey(login));
        assertFalse(APICache.getSessionKey(login).isEmpty());
        assertFalse(APICache.getCookie(login).isEmpty());

        login.findViewById(R.id.need_help_login).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        WebView web = login.findViewById(R.id.webView);
        // The help link loads the help_cred string as the WebView's URL.
        assertEquals(login.getString(R.string.help_cred), shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void loginOpensMainScreen() {
        APICache.saveAPIKey(context, KEY);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        idleUntil(() -> shown(login, R.id.login_cont) instanceof LoginFragment);

        String cookie = APICache.getCookie(login);
        // A cookie for no session gets the login refused with the session toast, and the good
        // cookie is put back before the next try.
        APICache.saveCookie(login, "CFID=gone");
        ((TextView) login.findViewById(R.id.user_edit)).setText(USER);
        login.findViewById(R.id.next_btn).performClick();
        idleUntil(() -> "Session expired or unknown".equals(ShadowToast.getTextOfLatestToast()));
        APICache.saveCookie(login, cookie);

        ((TextView) login.findViewById(R.id.password_edit)).setText("wrong");
        login.findViewById(R.id.next_btn).performClick();
        idleUntil(() -> "Wrong user name or password".equals(ShadowToast.getTextOfLatestToast()));

        ((TextView) login.findViewById(R.id.password_edit)).setText(PASSWORD);
        login.findViewById(R.id.next_btn).performClick();
        idleUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());

        // Sessions expire at once, so the stored login of the next start is refused without data.
        System.setProperty("ticketing.idle.seconds", "0");
        // finally clears the property even when an assertion fails, so it cannot leak into later
        // tests.
        try {
            LoginActivity expired = Robolectric.buildActivity(LoginActivity.class).setup().get();
            idleUntil(() -> shown(expired, R.id.login_cont) instanceof LoginFragment);
            assertEquals("Session expired or unknown", ShadowToast.getTextOfLatestToast());
        } finally {
            System.clearProperty("ticketing.idle.seconds");
        }
    }

    @Test
    public void scanChecksOrClearsAndShowsTheResult() {
        MainActivity main = signIn(context);
        // In check mode the result screen shows the ticket text and no report is saved, so
        // getReports stays null.
        APICache.setCheckClear(main, false);
        scan(main, "TMC-1001");
        idleUntil(() -> shown(main, R.id.main_cont) instanceof ResponceFragment);
        assertEquals("Ticket OK\nFriday Concert\n2", text(main, R.id.message_success));
        assertNull(APICache.getReports(main));

        main.onBackPressed();
        // In check-clear mode the code's caller details fill the warning screen, and a report
        // whose value is clear is stored.
        APICache.setCheckClear(main, true);
        scan(main, "TMC-2002");
        idleUntil(() -> shown(main, R.id.main_cont) instanceof ResponceWarningFragment);
        assertEquals("Success\nVIP Lounge\n", text(main, R.id.message));
        assertEquals("anna smith", text(main, R.id.caller_name));
        assertEquals("AS", text(main, R.id.caller_name_letter));
        assertEquals("CH Zurich", text(main, R.id.caller_city));
        assertEquals("Backstage pass", text(main, R.id.comment));
        assertEquals("clear", APICache.getReports(main).getReports().get(0).getValue());
        unclearIsRefusedAndTheReportStays(main, R.id.unclear_btn);

        main.onBackPressed();
        // Scanning the same code again is refused once its clearings are used up, and the refusal
        // appears on the plain result screen.
        scan(main, "TMC-2002");
        idleUntil(() -> shown(main, R.id.main_cont) instanceof ResponceFragment);
        assertEquals("No clearings left for TMC-2002", text(main, R.id.message_error));

        main.onBackPressed();
        // A code with a line break is expected back as an unknown code with a b64: prefix, not as
        // raw text.
        scan(main, "line one\nline two");
        idleUntil(() -> shown(main, R.id.main_cont) instanceof ResponceFragment);
        assertEquals("Unknown code: b64:bGluZSBvbmUKbGluZSB0d28=", text(main, R.id.message_error));
    }

    @Test
    public void scanOnALostSessionSignsInAgainAndReplays() throws Exception {
        MainActivity main = signIn(context);
        // A scan while the server is paused must end with the loading indicator hidden.
        TestServer.pause();
        scan(main, "TMC-1001");
        idleUntil(() -> main.findViewById(R.id.loading_indicator).getVisibility() == View.GONE);
        TestServer.resume();

        // With a dead cookie the scan still succeeds and the stored cookie is replaced, showing
        // that the app signed in again and repeated the request.
        APICache.saveCookie(main, "CFID=gone");
        scan(main, "TMC-1001");
        idleUntil(() -> shown(main, R.id.main_cont) instanceof ResponceFragment);
        assertEquals("Success\nFriday Concert\n2", text(main, R.id.message_success));
        assertFalse(APICache.getCookie(main).contains("gone"));
    }

    @Test
    public void unclearUndoesTheClearing() {
        MainActivity main = signIn(context);
        APICache.setShowUnclear(main, true);
        scan(main, "TMC-1001");
        idleUntil(() -> shown(main, R.id.main_cont) instanceof ResponceFragment);
        assertEquals(1, APICache.getReports(main).getReports().size());

        unclearIsRefusedAndTheReportStays(main, R.id.responce_unclear_btn);

        // A confirmed unclear with a working session returns to the scanner, empties the reports
        // and shows the code_cleared dialog.
        main.findViewById(R.id.responce_unclear_btn).performClick();
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        idleUntil(() -> shown(main, R.id.main_cont) instanceof BelritraScannerFragment);
        assertTrue(APICache.getReports(main).getReports().isEmpty());
        assertEquals(main.getString(R.string.code_cleared),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }

    @Test
    public void chargeAddsToTheVoucher() {
        MainActivity main = signIn(context);
        // Charge mode adds a go-charge button to the warning screen, and the switch to
        // ChargeFragment is checked after a single looper idle, not idleUntil.
        APICache.setCharge(main, true);
        scan(main, "TMC-2002");
        idleUntil(() -> shown(main, R.id.main_cont) instanceof ResponceWarningFragment);
        main.findViewById(R.id.go_charge_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(main, R.id.main_cont) instanceof ChargeFragment);
        assertEquals("120.0", text(main, R.id.total_value));
        assertEquals("0.0", text(main, R.id.remaining_value));

        ((TextView) main.findViewById(R.id.edit_charge)).setText("12.5");
        main.findViewById(R.id.charge_btn).performClick();
        idleUntil(() -> text(main, R.id.charges_value).equals("12.5"));

        ((TextView) main.findViewById(R.id.edit_charge)).setText("ten");
        main.findViewById(R.id.charge_btn).performClick();
        idleUntil(() -> "Invalid amount: ten".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void logoutEndsTheSessionAndReturnsToSplash() {
        MainActivity main = signIn(context);
        ((com.google.android.material.tabs.TabLayout) main.findViewById(R.id.tabs)).getTabAt(1).select();
        // Selecting the second tab shows ProfileFragment with the signed-in user name.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(main, R.id.main_cont) instanceof ProfileFragment);
        assertEquals(USER, text(main, R.id.user_login));

        // Logout is expected to open SplashScreenActivity and clear both the API key and the
        // session key to empty strings.
        main.findViewById(R.id.user_logout_btn).performClick();
        idleUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        assertEquals(SplashScreenActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertEquals("", APICache.getAPIKey(main));
        assertEquals("", APICache.getSessionKey(main));
    }

    /** Hands the camera a preview frame (NV21) that shows this QR code. */
    static void showQr(MainActivity main, String content) throws Exception {
        // QrView's camera field is read by reflection; it is set only after startCamera ran, so
        // the ScanningFragment must be showing.
        Camera camera = ReflectionHelpers.getField(main.findViewById(R.id.qrdecoderview), "camera");
        BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, 240, 240);
        Camera.Parameters parameters = camera.getParameters();
        // Setting the preview size makes QrView read the frame as 240 by 240.
        parameters.setPreviewSize(240, 240);
        camera.setParameters(parameters);
        // NV21 needs width*height luminance bytes plus half as many for colour: 240*240*3/2 =
        // 86,400 bytes.
        byte[] frame = new byte[240 * 240 * 3 / 2];
        // 128 is neutral colour; only the first 57,600 bytes, the luminance plane, carry the code.
        java.util.Arrays.fill(frame, (byte) 128);
        for (int y = 0; y < 240; y++) {
            // A set module becomes black 0, and every other pixel white 255.
            for (int x = 0; x < 240; x++) frame[y * 240 + x] = (byte) (matrix.get(x, y) ? 0 : 255);
        }
        // The shadow camera hands the frame to QrView.onPreviewFrame.
        shadowOf(camera).invokePreviewCallback(frame);
    }

    @Test
    public void builtInScannerReadsQrFromTheCamera() throws Exception {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        // Registering a back camera at index 0 gives setBackCamera one to find.
        ShadowCamera.addCameraInfo(0, back);
        MainActivity main = signIn(context);
        FragmentSwithHelper.showNextFragment(main, new ScanningFragment());
        shadowOf(Looper.getMainLooper()).idle();

        // As with the scanner fragment, a scan on a paused server must end with the indicator
        // hidden, and the next frame then succeeds.
        TestServer.pause();
        showQr(main, "TMC-1001");
        idleUntil(() -> main.findViewById(R.id.loading_indicator).getVisibility() == View.GONE);
        TestServer.resume();
        showQr(main, "TMC-1001");
        idleUntil(() -> shown(main, R.id.main_cont) instanceof ResponceFragment);
        assertEquals("Success\nFriday Concert\n2", text(main, R.id.message_success));

        main.onBackPressed();
        // A backspace after the prefix, followed by 200 letters cycling A to Z (so i = 26 gives A
        // again), makes a code that is expected back with a b64: prefix.
        StringBuilder binary = new StringBuilder("TMC\b");
        for (int i = 0; i < 200; i++) binary.append((char) ('A' + i % 26));
        showQr(main, binary.toString());
        idleUntil(() -> shown(main, R.id.main_cont) instanceof ResponceFragment);
        assertTrue(text(main, R.id.message_error).startsWith("Unknown code: b64:"));

        main.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        // The token is read before scanning; even though back leaves the result right after the
        // scan, the stored message token is still expected to change.
        String token = APICache.getMessageToken(main);
        showQr(main, "TMC-0000");
        main.onBackPressed();
        idleUntil(() -> !token.equals(APICache.getMessageToken(main)));
    }
}

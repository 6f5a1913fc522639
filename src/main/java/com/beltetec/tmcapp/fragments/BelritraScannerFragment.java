/*
 * Runs a camera barcode scanner that accepts only QR codes, and turns the first newly recognized
 * code into an encrypted check or clear request, chosen by APICache.isCheckClear. Each payload
 * carries the device id, the GPS position and the stored message token, and is encrypted with the
 * session key; each reply that gets decrypted stores its message token for the next request. An
 * error reply can start a recovery chain that runs ping, then hello with the stored API key, then
 * login with the stored credentials, and then resends the last payload. The fields circle,
 * ischeck, isClear, latestData and badResponce carry this chain across the asynchronous Retrofit
 * callbacks. Results open ResponceFragment or ResponceWarningFragment, and in check-clear mode
 * they also add a Report to APICache.
 */
package com.beltetec.tmcapp.fragments;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.fourtix.tmcapp.R;
import com.beltetec.tmcapp.Utils.AESCrypt;
import com.beltetec.tmcapp.Utils.APICache;
import com.beltetec.tmcapp.Utils.APIUtils;
import com.beltetec.tmcapp.Utils.FragmentSwithHelper;
import com.beltetec.tmcapp.Utils.JsonHelper;
import com.beltetec.tmcapp.Utils.TimeUtil;
import com.beltetec.tmcapp.View.LoadingIndicator;
import com.beltetec.tmcapp.api.API;
import com.beltetec.tmcapp.api.ApiInterface;
import com.beltetec.tmcapp.objects.Check;
import com.beltetec.tmcapp.objects.CheckDecrypt;
import com.beltetec.tmcapp.objects.ClearDecrypt;
import com.beltetec.tmcapp.objects.HelloDecrypted;
import com.beltetec.tmcapp.objects.Login;
import com.beltetec.tmcapp.objects.LoginDecrypted;
import com.beltetec.tmcapp.objects.Logout;
import com.beltetec.tmcapp.objects.PingDecrypted;
import com.beltetec.tmcapp.objects.Report;
import com.beltetec.tmcapp.objects.Responce;
import com.google.gson.Gson;
import com.belritra.datacapture.barcode.capture.BarcodeCapture;
import com.belritra.datacapture.barcode.capture.BarcodeCaptureListener;
import com.belritra.datacapture.barcode.capture.BarcodeCaptureSession;
import com.belritra.datacapture.barcode.capture.BarcodeCaptureSettings;
import com.belritra.datacapture.barcode.capture.SymbologySettings;
import com.belritra.datacapture.barcode.data.Barcode;
import com.belritra.datacapture.barcode.data.Symbology;
import com.belritra.datacapture.barcode.data.SymbologyDescription;
import com.belritra.datacapture.barcode.ui.overlay.BarcodeCaptureOverlay;
import com.belritra.datacapture.core.capture.DataCaptureContext;
import com.belritra.datacapture.core.data.FrameData;
import com.belritra.datacapture.core.source.Camera;
import com.belritra.datacapture.core.source.FrameSourceState;
import com.belritra.datacapture.core.ui.DataCaptureView;
import com.belritra.datacapture.core.ui.viewfinder.RectangularViewfinder;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class BelritraScannerFragment extends Fragment implements BarcodeCaptureListener {
    private static final String TAG = ApiKeyFragment.class.getName();


    /**
     * Passed to DataCaptureContext.forLicenseKey when initializeAndStartBarcodeScanning builds the
     * capture context.
     */
    public static final String BELRITRA_LICENSE_KEY = "YOUR_BELRITRA_LICENSE_KEY";
    /**
     * Title that shows which request a scan will send: scan_qr in check-clear mode, scan_qr_ckeck
     * otherwise.
     */
    private TextView checkClear;
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        // The inflated layout holds the scan_cont container, which
        // initializeAndStartBarcodeScanning later fills with the camera preview.
        return inflater.inflate(R.layout.fragment_belritra_scanning, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Kept in a field so the Retrofit callbacks can write to APICache through it; those
        // callbacks test it for null before use.
        activity = getActivity();
        // Without camera permission this returns before the scanner is built, so barcodeCapture
        // stays null. After a grant, onRequestPermissionsResult reattaches the fragment, so this
        // method runs again and gets past the check.
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            requestCameraPermission();
            return;
        }
        checkClear = view.findViewById(R.id.check_clear_title);
        checkClear.setText(APICache.isCheckClear(getActivity()) ? R.string.scan_qr : R.string.scan_qr_ckeck);
        // This runs before onResume, so barcodeCapture and camera already exist when
        // resumeFrameSource dereferences them.
        initializeAndStartBarcodeScanning(view);
    }
    @Override
    public void onResume() {
        super.onResume();

        // Checked on every resume too, so resumeFrameSource only runs while the permission is
        // granted.
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            requestCameraPermission();
            return;
        }
        resumeFrameSource();
    }

    /**
     * Re-enables the capture mode that onBarcodeScanned switched off, so coming back to this
     * screen allows a new scan.
     */
    private void resumeFrameSource() {
        // Switch camera on to start streaming frames.
        // The camera is started asynchronously and will take some time to completely turn on.
        barcodeCapture.setEnabled(true);
        camera.switchToDesiredState(FrameSourceState.ON, null);
    }

    @Override
    public void onPause() {
        pauseFrameSource();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // barcodeCapture is still null when onViewCreated returned early for lack of permission,
        // and then there is no listener or mode to remove.
        if (barcodeCapture != null) {
            barcodeCapture.removeListener(this);
            dataCaptureContext.removeMode(barcodeCapture);
        }
        super.onDestroy();
    }

    private void pauseFrameSource() {
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            // Switch camera off to stop streaming frames.
            // The camera is stopped asynchronously and will take some time to completely turn off.
            barcodeCapture.setEnabled(false);
            camera.switchToDesiredState(FrameSourceState.OFF, null);
        }
    }



    /**
     * Builds the check payload from the device id, latitude, longitude, current message token and
     * scanned text. It serializes the payload with Gson and encrypts it with the session key
     * before sending. qrCode is recorded only on this path, not in generateClearData.
     */
    private void generateCheckData(String qrCode){
        this.qrCode = qrCode;
        Check check = new Check(
                APICache.getDeviceId(getActivity()),
                APICache.getGpsLatitude(getActivity()),
                APICache.getGpsLongitude(getActivity()),
                APICache.getMessageToken(getActivity()),
                qrCode
                );

        String json = new Gson().toJson(check, Check.class);
        String encrypted = AESCrypt.encryptWith64(json, APICache.getSessionKey(getActivity()));
        checkCode(encrypted);
    }

    private void checkCode(String encrypted){
        // circle counts the sends of the current payload. A first scan moves it from 0 to 1, and
        // the resend after login moves it from 1 to 2. A further call is refused until a callback
        // resets circle to 0. ischeck tells loginCallback which request to repeat, and latestData
        // keeps the encrypted payload for that repeat.
        if (circle <= 1) {
            circle++;
            ischeck = true;
            this.latestData = encrypted;
            LoadingIndicator.start(getView());
            ApiInterface apiInterface = API.getClient();
            apiInterface.check(APICache.getCookie(getActivity()),
                    encrypted)
                    .enqueue(checkCallback);
        }
    }

    /**
     * Handles a successful check reply. It decrypts DATA with the session key into CheckDecrypt,
     * stores the reply's message token and its state VSTID, and then shows the nested result. A
     * decrypt or parse exception propagates to checkCallback, which routes it to onFailure.
     */
    private void decrypt(Response<Responce> response) {

        String decrypt_json_string = AESCrypt.decryptWith64(response.body().getDATA(),APICache.getSessionKey(getActivity()));
        CheckDecrypt checkDecrypt = new Gson().fromJson(decrypt_json_string, CheckDecrypt.class);
        if (activity != null) {
            APICache.saveMessageToken(activity, checkDecrypt.getMsgtoken());
            APICache.saveVstid(activity, checkDecrypt.getState().getVSTID());
        }
        responced(checkDecrypt.getCheckDecrypt());
    }


    /**
     * Mirrors decrypt for a clear reply: DATA is parsed as ClearDecrypt, the token and VSTID are
     * stored, and the object goes to the ClearDecrypt overload of responced.
     */
    private void decryptClear(Response<Responce> response) {

        String decrypt_json_string = AESCrypt.decryptWith64(response.body().getDATA(),APICache.getSessionKey(getActivity()));
        ClearDecrypt decryptCleared = new Gson().fromJson(decrypt_json_string, ClearDecrypt.class);
        if (activity != null) {
            APICache.saveMessageToken(activity, decryptCleared.getMsgtoken());
            APICache.saveVstid(activity, decryptCleared.getState().getVSTID());
        }
        responced(decryptCleared);
    }

    /**
     * Only takes the message token out of an error reply, so the next request carries it. When
     * DATA is null or empty, the stored token stays unchanged. LoginDecrypted is used here only
     * for getMsgtoken.
     */
    private void decryptError(Response<Responce> response) {
        if (response.body().getDATA() != null && !response.body().getDATA().isEmpty()) {
            String decrypt_json_string = AESCrypt.decryptWith64(response.body().getDATA(), APICache.getSessionKey(getActivity()));
            LoginDecrypted decryptCleared = new Gson().fromJson(decrypt_json_string, LoginDecrypted.class);
            if (activity != null && decryptCleared != null)
                APICache.saveMessageToken(activity, decryptCleared.getMsgtoken());
        }
    }
    /**
     * Opens ResponceFragment for a raw reply; the error replies rebuilt from TXT, ERR and DATA are
     * shown this way.
     */
    private void responced(Responce responce) {
        if (responce.getDATA() != null && !responce.getDATA().isEmpty()) {
            FragmentSwithHelper.showNextFragment(this, ResponceFragment.createForResponce(responce));
        } else {
            FragmentSwithHelper.showNextFragment(this, ResponceFragment.createForResponce(responce));
        }
    }

    /**
     * A null caller opens ResponceFragment and a non-null caller opens ResponceWarningFragment. In
     * check-clear mode each branch also appends a Report, typed "check" or "clear" respectively,
     * holding the parsed message timestamp in milliseconds, the checked code, the currency and the
     * price. In both modes the timestamp is also stored as the current report.
     */
    private void responced(ClearDecrypt clearDecrypted) {
        if (clearDecrypted.getCaller() == null) {
            FragmentSwithHelper.showNextFragment(this, ResponceFragment.createForDecryptedResponce(clearDecrypted));
            if (APICache.isCheckClear(getActivity())) {
                Report report = new Report(TimeUtil.parseDate(clearDecrypted.getMsgtimestamp()).getTime(),
                        clearDecrypted.getChecked().getCode(),
                        "check",
                        clearDecrypted.getSet().getCurrencyCode(),
                        clearDecrypted.getSet().getPrice());
                APICache.addReport(getActivity(), report);
            }
            APICache.saveCurrentReport(getActivity(),TimeUtil.parseDate(clearDecrypted.getMsgtimestamp()).getTime());
        }else{
            FragmentSwithHelper.showNextFragment(this, ResponceWarningFragment.createForDecryptedResponceWarning(clearDecrypted));
            if (APICache.isCheckClear(getActivity())) {
                Report report = new Report(TimeUtil.parseDate(clearDecrypted.getMsgtimestamp()).getTime(),
                        clearDecrypted.getChecked().getCode(),
                        "clear",
                        clearDecrypted.getSet().getCurrencyCode(),
                        clearDecrypted.getSet().getPrice());
                APICache.addReport(getActivity(), report);
            }
            APICache.saveCurrentReport(getActivity(),TimeUtil.parseDate(clearDecrypted.getMsgtimestamp()).getTime());
        }
    }


    /**
     * Builds the same Check payload as generateCheckData; only the endpoint and the callback used
     * in clearCode differ.
     */
    private void generateClearData(String qrCode){
        Check clear = new Check(
                APICache.getDeviceId(getActivity()),
                APICache.getGpsLatitude(getActivity()),
                APICache.getGpsLongitude(getActivity()),
                APICache.getMessageToken(getActivity()),
                qrCode
        );

        String json = new Gson().toJson(clear, Check.class);
        String encrypted = AESCrypt.encryptWith64(json, APICache.getSessionKey(getActivity()));
        clearCode(encrypted);
    }

    private void clearCode(String encrypted){
        // Shares the circle limit with checkCode. Clearing ischeck and setting isClear makes a
        // successful login resend through clearCode rather than checkCode.
        if (circle <= 1) {
            circle++;
            ischeck = false;
            isClear = true;
            this.latestData = encrypted;
            LoadingIndicator.start(getView());
            ApiInterface apiInterface = API.getClient();
            apiInterface.clear(APICache.getCookie(getActivity()),
                    encrypted)
                    .enqueue(clearCallback);
        }
    }

    /**
     * Shows the error reply held in badResponce once recovery ends. Ping, hello and login are only
     * reached through generatePingData, which checkCallback and clearCallback call right after
     * setting badResponce, so the field is set whenever this runs. Resetting circle to 0 lets the
     * next scan send again.
     */
    private void callBadResponce() {
        if (getView() != null)
        LoadingIndicator.stop(getView());
        circle = 0;
        decryptError(badResponce);
        Responce errorResponce = new Responce(
                badResponce.body().getTXT(),
                badResponce.body().getERR(),
                badResponce.body().getDATA()
        );
        responced(errorResponce);
    }


    /**
     * Handles a check reply. An ERR equal to API.ERROR on the resend (circle above 1) is shown at
     * once. The same error on a first send is kept in badResponce and answered with a ping, to
     * test whether the session still holds. Any other successful reply is decrypted and shown.
     */
    Callback<Responce>  checkCallback = new Callback<Responce>() {
        @Override
        public void onResponse(Call<Responce> call, final Response<Responce> response) {
            // A reply that arrives after the fragment has been detached is dropped.
            if (getActivity() == null) return;
            if (response.isSuccessful()) {
                Log.d("olol", "asda" + response.body().getDATA());
                if (response.body().getERR() == API.ERROR) {
                    if (circle > 1) {
                        decryptError(response);
                        Responce errorResponce = new Responce(
                                response.body().getTXT(),
                                response.body().getERR(),
                                response.body().getDATA()
                        );
                        responced(errorResponce);
                        circle = 0;
                    }else {
                        decryptError(response);
                        badResponce = response;
                        generatePingData();
                    }
                } else {
                    try {
                        // Reset before decrypting, so the next scan can send even when decrypt
                        // throws.
                        circle = 0;
                        decrypt(response);
                    } catch (Exception ex) {
                        Log.d(TAG, "decrypt" + ex);
                        // Decrypt and parse failures reuse onFailure, which stops the loader and
                        // turns scanning back on.
                        onFailure(call, ex);
                    }
                }
            } else {
                // A non-2xx HTTP status is wrapped in HttpException and handled as a failure.
                onFailure(call, new HttpException(response));
            }
        }

        @Override
        public void onFailure(Call<Responce> call, Throwable t) {
            Log.d("olol", "asda");
            LoadingIndicator.stop(getView());
            circle = 0;
            // Turns capture back on after onBarcodeScanned disabled it, so the user can scan again
            // after a failed request.
            barcodeCapture.setEnabled(true);
        }
    };
    /**
     * Handles a clear reply; the error split differs from checkCallback. An error reply with
     * non-empty DATA is shown directly, while one with no DATA is kept in badResponce and answered
     * with a ping, whatever value circle holds.
     */
    Callback<Responce>  clearCallback = new Callback<Responce>() {
        @Override
        public void onResponse(Call<Responce> call, final Response<Responce> response) {
            if (getActivity() == null) return;
            if (response.isSuccessful()) {
                Log.d("olol", "asda" + response.body().getDATA());
                if (response.body().getERR() == API.ERROR) {
                    if (response.body().getDATA() != null && !response.body().getDATA().isEmpty()) {
                        decryptError(response);
                        Responce errorResponce = new Responce(
                                response.body().getTXT(),
                                response.body().getERR(),
                                response.body().getDATA()
                        );
                        responced(errorResponce);
                        circle = 0;
                    }else {
                        decryptError(response);
                        badResponce = response;
                        generatePingData();
                    }
                } else {
                    try {
                        circle = 0;
                        decryptClear(response);
                    } catch (Exception ex) {
                        Log.d(TAG, "decrypt" + ex);
                        onFailure(call, ex);
                    }
                }
            } else {
                onFailure(call, new HttpException(response));
            }
        }

        @Override
        public void onFailure(Call<Responce> call, Throwable t) {
            Log.d("olol", "asda");
            LoadingIndicator.stop(getView());
            circle = 0;
            barcodeCapture.setEnabled(true);
        }
    };

    /**
     * The ping separates a genuine error from an unusable session. A successful ping stores its
     * token and shows the original error through callBadResponce. A ping that answers with
     * API.ERROR moves on to the hello step through CheckApiKey.
     */
    Callback<Responce> pingCallback = new Callback<Responce>() {
        @Override
        public void onResponse(Call<Responce> call, final Response<Responce> response) {
            if (response.isSuccessful()) {
                if (getView() != null)
                    LoadingIndicator.stop(getView());
                Log.d("olol", "asda" + response.body().getDATA());
                if (response.body().getERR() == API.ERROR) {
                    CheckApiKey();
                } else {
                    try {

                        // Decrypted with the current session key; a failure here is only logged.
                        String decrypt_json_string = AESCrypt.decryptWith64(response.body().getDATA(), APICache.getSessionKey(getActivity()));
                        PingDecrypted pingDecrypted = new Gson().fromJson(decrypt_json_string, PingDecrypted.class);
                        if (activity != null)
                            APICache.saveMessageToken(activity, pingDecrypted.getMsgtoken());
                        callBadResponce();
                    } catch (Exception ex) {
                        Log.d(TAG, "decrypt" + ex);
                    }
                }
            } else {
                Log.d("olol", "asda");
            }
        }

        @Override
        public void onFailure(Call<Responce> call, Throwable t) {
            Log.d("olol", "asda");
            LoadingIndicator.stop(getView());
        }
    };
    /**
     * An error reply (ERR 1) overwrites the stored API key with "default_value", as LoginActivity
     * does; a reply that fails to decrypt keeps the key.
     * The reply is decrypted with the API key, not with a session key.
     */
    Callback<Responce> helloCallback = new Callback<Responce>() {
        // When the hello succeeds, DATA is decrypted with apiKey into HelloDecrypted. The new
        // message token and session key are stored, apiKey is saved back, and login follows from
        // the stored credentials. A non-2xx status shows the held error through callBadResponce.
        @Override
        public void onResponse(@NonNull Call<Responce> call, @NonNull final Response<Responce> response) {
            LoadingIndicator.stop(getView());

            if (response.isSuccessful()) {
                Log.d("olol", "asda" + response.body().getDATA());
                if (activity != null && response.body().getERR() == API.ERROR) {
                    APICache.saveAPIKey(activity, "default_value");
                }
                if (response.body().getERR() != API.ERROR) {
                    Log.d("olol", "asda" + response.body().getDATA());
                    try {
                        String decrypt_json_string = AESCrypt.decrypt(response.body().getDATA(), apiKey);
                        HelloDecrypted helloDecrypted = new Gson().fromJson(decrypt_json_string, HelloDecrypted.class);
                        if (activity != null) {
                            APICache.saveMessageToken(activity, helloDecrypted.getMsgtoken());
                            APICache.saveSessionKey(activity, helloDecrypted.getApiSessionKey());
                            APICache.saveAPIKey(activity, apiKey);
                            String userName = APICache.getUserName(activity);
                            String password = APICache.getPassword(activity);
                            // Because of the || test, login runs when either the name or the
                            // password is stored; when both are empty, recovery ends here.
                            if (!userName.isEmpty() || !password.isEmpty()) {
                                generateloginData(userName, password);
                            }
                        }
                    } catch (Exception ex) {
                        Log.d(TAG, "decrypt" + ex);
                    }
                }
            } else {
                callBadResponce();
            }
            LoadingIndicator.stop(getView());
        }
        @Override
        public void onFailure(@NonNull Call<Responce> call, @NonNull Throwable t) {
            Log.d("olol", "asda");
            LoadingIndicator.stop(getView());
        }
    };
    /**
     * Completes recovery. On success it stores the login token and resends latestData through
     * whichever of checkCode or clearCode was last in use. An error reply or a non-2xx status
     * shows the held error instead.
     */
    Callback<Responce> loginCallback = new Callback<Responce>() {
        @Override
        public void onResponse(@NonNull Call<Responce> call, @NonNull final Response<Responce> response) {
            LoadingIndicator.stop(getView());
            if (response.isSuccessful()) {
                Log.d("olol", "asda" + response.body().getDATA());
                if (response.body().getERR() == API.ERROR) {
                    callBadResponce();
                } else {
                    try {
                        decryptLoginData(response);
                        if (ischeck) {
                            // Both flags are cleared because checkCode and clearCode set their own
                            // flag again. For a check, circle is 1 at this point, so the resend
                            // raises it to 2, and a further error is shown rather than retried.
                            resetChechClear();
                            checkCode(latestData);
                        } else if (isClear) {
                            resetChechClear();
                            clearCode(latestData);
                        }
                    } catch (Exception ex) {
                        Log.d(TAG, "decrypt" + ex);
                    }
                }
            } else {
                callBadResponce();
            }
        }
        @Override
        public void onFailure(@NonNull Call<Responce> call, @NonNull Throwable t) {
            Log.d("olol", "asda");
            LoadingIndicator.stop(getView());
        }
    };
    /**
     * Loaded by CheckApiKey. The hello request is built from this key, and the hello reply is
     * decrypted with it.
     */
    private String apiKey;
    /**
     * Goes straight to hello when no message token or session key is stored, since the ping itself
     * needs the session key for encryption. Otherwise a Logout object holding the device id, GPS
     * position and token serves as the ping payload.
     */
    private void generatePingData() {
        String messageToken = APICache.getMessageToken(activity);
        String sessionKey = APICache.getSessionKey(activity);
        if (messageToken.isEmpty() || sessionKey.isEmpty()) {
            CheckApiKey();
        } else {
            Logout logout = new Logout(
                    APICache.getDeviceId(getActivity()),
                    APICache.getGpsLatitude(getActivity()),
                    APICache.getGpsLongitude(getActivity()),
                    APICache.getMessageToken(getActivity())
            );
            try {
                String json = logout.toJson();
                String encrypted = AESCrypt.encryptWith64(json, APICache.getSessionKey(getActivity()));
                ping (encrypted);
            } catch (JSONException ex) {
                Log.d(TAG, "jsonEx" + ex.getMessage());
            }
        }
    }
    private void ping(String encrypted ){
        LoadingIndicator.start(getView());
        ApiInterface apiInterface = API.getClient();
        apiInterface.ping(APICache.getCookie(getActivity()),
                encrypted)
                .enqueue(pingCallback);
    }
    /**
     * An empty stored key ends recovery without another request.
     */
    private void CheckApiKey() {
        apiKey = APICache.getAPIKey(activity);
        if (!apiKey.isEmpty()) {
            genetareRequest();
        }
    }
    private Activity activity;
    /**
     * The hello JSON built from apiKey is encrypted with APIUtils.getMagicKey() through
     * AESCrypt.encrypt, not with the session key, because the session key may be missing on this
     * path.
     */
    private void genetareRequest() {
        try {
            String json = JsonHelper.getHelloJson(apiKey, getActivity());
            String encryptedJson = AESCrypt.encrypt(json, APIUtils.getMagicKey());
            sendHello(encryptedJson);
        } catch (Exception ex) {
            Log.d(TAG, "" + ex);
        }
    }
    private void sendHello(String encryptedJson) {
        LoadingIndicator.start(getView());
        ApiInterface apiInterface = API.getClient();
        // Unlike the check, clear, ping and login calls, hello is sent without the stored cookie.
        apiInterface.hello(encryptedJson)
                .enqueue(helloCallback);
    }
    /**
     * The login payload is encrypted with the session key that helloCallback has just stored.
     */
    private void generateloginData(String userName, String password) {
        Login login = new Login(
                userName,
                password,
                APICache.getDeviceId(getActivity()),
                APICache.getGpsLatitude(getActivity()),
                APICache.getGpsLongitude(getActivity()),
                APICache.getMessageToken(getActivity())
        );
        try {
            String json = login.toJson();
            String encrypted = AESCrypt.encryptWith64(json, APICache.getSessionKey(getActivity()));
            sendLogin(encrypted);
        } catch (JSONException ex) {
            Log.d(TAG, "jsonEx" + ex.getMessage());
        }
    }
    private void sendLogin(String encrypted) {
        LoadingIndicator.start(getView());
        ApiInterface apiInterface = API.getClient();
        apiInterface.login(APICache.getCookie(getActivity()),
                encrypted)
                .enqueue(loginCallback);
    }
    private void resetChechClear() {
        ischeck = false;
        isClear = false;
    }
    /**
     * Only the message token is kept from a login reply; a decrypt failure propagates to
     * loginCallback, which logs it.
     */
    private void decryptLoginData(Response<Responce> response) {
        String decrypt_json_string = AESCrypt.decryptWith64(response.body().getDATA(), APICache.getSessionKey(getActivity()));
        LoginDecrypted loginDecrypted = new Gson().fromJson(decrypt_json_string, LoginDecrypted.class);
        if (getActivity() != null)
            APICache.saveMessageToken(activity, loginDecrypted.getMsgtoken());
    }



    private String qrCode = "";
    /**
     * Tells loginCallback which request to repeat: checkCode sets ischeck, while clearCode sets
     * isClear and clears ischeck.
     */
    private boolean ischeck = false;
    private boolean isClear = false;


    /**
     * The error reply held while ping, hello and login run, so callBadResponce can show it once
     * recovery ends.
     */
    private Response<Responce> badResponce = null;
    /**
     * The last encrypted check or clear payload, resent byte for byte after login.
     */
    private String latestData = null;
    private int circle = 0;

    @Override
    public void onBarcodeScanned(@NonNull final BarcodeCapture barcodeCapture,
                                 @NonNull final BarcodeCaptureSession session,
                                 @NonNull FrameData frameData) {
        // Only the first newly recognized barcode is sent to the server as a check or clear request.

        List<Barcode> recognizedBarcodes = session.getNewlyRecognizedBarcodes();
        // A session with no new barcode in this frame is ignored, and capture stays enabled.
        if (session.getNewlyRecognizedBarcodes().isEmpty())
            return;

        // Stop scanning so that the same code does not get processed multiple times.
        final Barcode barcode = recognizedBarcodes.get(0);
        barcodeCapture.setEnabled(false);

        final String symbology = SymbologyDescription.create(barcode.getSymbology()).getReadableName();

        String str = null;
        try {
            // Data that is missing or contains line breaks or backspaces is sent as base64 raw data.
            if (barcode.getData() == null || barcode.getData().contains("\n") || barcode.getData().contains("\b")) {
                JSONObject jsonObject = new JSONObject(barcode.toJson());
                String raw = jsonObject.getString("rawData");
                str = "b64:" + raw;
            } else {
                str = barcode.getData();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // A JSON error leaves str null, and the request then carries an empty string as the code.
        final String finalStr = str != null ? str : "";

        // The request is started on the UI thread. With no activity attached the scan is dropped,
        // and capture stays disabled.
        if (getActivity() != null)
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.d("onBarcodeScanned", " = " + finalStr);
                    Log.d("onBarcodeScanned", " = " + finalStr);
                    // Check-clear mode sends a clear request; otherwise a check request is sent.
                    if (APICache.isCheckClear(getActivity()))
                    generateClearData(finalStr);
                    else{
                        generateCheckData(finalStr);
                    }
                }
            });
    }
    private String filter(byte[] bytes) {
        List<Byte> selectedData = new ArrayList<>();
        for (byte currentByte : bytes) {
            if (currentByte > 32 || currentByte < 111)
                selectedData.add(currentByte);
        }
        return Base64.encodeToString(toPrimitives(selectedData.toArray(new Byte[selectedData.size()])), Base64.DEFAULT);
    }
    /**
     * Keeps only bytes from 33 to 110. Java bytes are signed, so values from 0x80 upward are
     * negative and dropped too. Example: {0x20, 0x41, 0x80} gives 32 (dropped), 65 (kept) and -128
     * (dropped), and the result is "A" encoded as "QQ==" with the trailing newline that
     * Base64.DEFAULT adds.
     */
    private String filter1(byte[] bytes) {
        List<Byte> selectedData = new ArrayList<>();
        for (byte currentByte : bytes) {
            if (currentByte > 32 && currentByte < 111)
                selectedData.add(currentByte);
        }
        return Base64.encodeToString(toPrimitives(selectedData.toArray(new Byte[selectedData.size()])), Base64.DEFAULT);
    }

    /**
     * Unboxes element by element; a null element throws NullPointerException.
     */
    byte[] toPrimitives(Byte[] oBytes)
    {
        byte[] bytes = new byte[oBytes.length];

        for(int i = 0; i < oBytes.length; i++) {
            bytes[i] = oBytes[i];
        }

        return bytes;
    }
    /**
     * Reading as ISO-8859-1 maps each byte to exactly one char. A newline is appended after every
     * line, including the last, so "a\r\nb" becomes "a\nb\n". The stream is closed even when
     * reading throws.
     */
    private String getResponseString(final InputStream is) throws IOException {
        final BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(is, "ISO-8859-1"));
        final StringBuilder stringBuilder = new StringBuilder();
        try {
            String currentLine = null;
            while ((currentLine = bufferedReader.readLine()) != null) {
                stringBuilder.append(currentLine + "\n");
            }
        } finally {
            is.close();
        }
        return stringBuilder.toString();
    }
    /**
     * Decodes the bytes as UTF-8 and re-encodes them as ISO-8859-1, so the two bytes C3 A9 for "é"
     * become the single byte E9. Characters outside Latin-1 get the charset's replacement byte.
     */
    byte[] utf8ToIso88591(byte[] data){
        Charset utf8charset = Charset.forName("UTF-8");
        Charset iso88591charset = Charset.forName("ISO-8859-1");
        ByteBuffer inputBuffer = ByteBuffer.wrap(data);
        CharBuffer decoded = utf8charset.decode(inputBuffer);
        ByteBuffer outputBuffer = iso88591charset.encode(decoded);
        return outputBuffer.array();
    }

    @Override
    public void onObservationStarted(@NonNull BarcodeCapture barcodeCapture) {
        // This callback is invoked on the DataCaptureContext thread, so should not attempt to call
        // back into the barcode capture instance, rather pass a message through a Handler or if
        // used to RxJava, transition to another thread.
    }

    @Override
    public void onObservationStopped(@NonNull BarcodeCapture barcodeCapture) {
        // This callback is invoked on the DataCaptureContext thread, so should not attempt to call
        // back into the barcode capture instance, rather pass a message through a Handler or if
        // used to RxJava, transition to another thread.
    }

    /**
     * Per-frame updates are not used; only onBarcodeScanned acts on results.
     */
    @Override
    public void onSessionUpdated(@NonNull BarcodeCapture barcodeCapture,
                                 @NonNull BarcodeCaptureSession barcodeCaptureSession,
                                 @NonNull FrameData frameData) {
    }

    /* Camera Permission Handling */

    // Camera permission request code. Any value can be used.
    private static final int REQUEST_CAMERA_PERMISSION = 1;
    /**
     * A grant detaches and reattaches the fragment, so onViewCreated runs again and builds the
     * scanner. A denial, or an empty result from an interrupted request, leaves the view without a
     * scanner until onResume asks again.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        if (requestCode == REQUEST_CAMERA_PERMISSION) {
            if (grantResults.length == 1
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Camera permission has been granted, recreate the fragment to continue.
                getActivity().getSupportFragmentManager().beginTransaction().detach(this).attach(this).commit();
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
    /**
     * Requests the Camera permission.  If an additional rationale should be displayed, the user is
     * presented with a modification of the default behavior.
     */
    private void requestCameraPermission() {
        // The rationale dialog goes into the child fragment manager, so its getParentFragment is
        // this fragment. Its OK button then requests the permission with the same request code
        // that onRequestPermissionsResult checks.
        if (shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)) {
            new ConfirmationDialog().show(getChildFragmentManager(), FRAGMENT_DIALOG);
        } else {
            requestPermissions(new String[]{Manifest.permission.CAMERA},
                    REQUEST_CAMERA_PERMISSION);
        }
    }

    /**
     * Shows an error message dialog.
     */
    public static class ErrorDialog extends DialogFragment {

        private static final String ARG_MESSAGE = "message";

        /**
         * The message travels in the fragment arguments, so onCreateDialog can still read it after
         * the dialog is recreated.
         */
        public static ErrorDialog newInstance(String message) {
            ErrorDialog dialog = new ErrorDialog();
            Bundle args = new Bundle();
            args.putString(ARG_MESSAGE, message);
            dialog.setArguments(args);
            return dialog;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            final Activity activity = getActivity();
            return new AlertDialog.Builder(activity)
                    .setMessage(getArguments().getString(ARG_MESSAGE))
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // OK finishes the host activity, not just the dialog.
                            activity.finish();
                        }
                    })
                    .create();
        }
    }

    /**
     * Shows OK/Cancel confirmation dialog about camera permission.
     */
    public static class ConfirmationDialog extends DialogFragment {

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            final Fragment parent = getParentFragment();
            return new AlertDialog.Builder(getActivity())
                    .setMessage("Camera permission denied")
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            parent.requestPermissions(new String[]{Manifest.permission.CAMERA},
                                    REQUEST_CAMERA_PERMISSION);
                        }
                    })
                    .setNegativeButton(android.R.string.cancel,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Cancel closes the host activity, since the scanner cannot
                                    // run without the camera.
                                    Activity activity = parent.getActivity();
                                    if (activity != null) {
                                        activity.finish();
                                    }
                                }
                            })
                    .create();
        }
    }

    private static final String FRAGMENT_DIALOG = "dialog";


    private BarcodeCapture barcodeCapture;
    private DataCaptureContext dataCaptureContext;
    private Camera camera;
    private DataCaptureView dataCaptureView;
    private boolean isSended = false;

    /**
     * Builds the capture pipeline for this view. It creates the licensed context, sets the default
     * camera as frame source, makes QR-only settings, adds a BarcodeCapture mode with this
     * fragment as listener, and places a preview with an overlay and a rectangular viewfinder into
     * scan_cont. The camera stays off here; resumeFrameSource turns it on.
     */
    private void initializeAndStartBarcodeScanning(View v) {
        // Create data capture context using your license key.
        dataCaptureContext = DataCaptureContext.forLicenseKey(BELRITRA_LICENSE_KEY);

        // Use the default camera and set it as the frame source of the context. The camera is
        // off by default and must be turned on to start streaming frames to the data capture
        // context for recognition. See resumeFrameSource() and pauseFrameSource() above.
        camera = Camera.getDefaultCamera(
                BarcodeCapture.createRecommendedCameraSettings()
        );

        if (camera == null) {
            // A device with no usable default camera stops the fragment with this exception
            // instead of showing an empty preview.
            throw new IllegalStateException("Sample depends on a camera, which failed to initialize.");
        }

        dataCaptureContext.setFrameSource(camera);

        // The barcode capturing process is configured through barcode capture settings which
        // are then applied to the barcode capture instance that manages barcode recognition.
        BarcodeCaptureSettings settings = new BarcodeCaptureSettings();

        // The settings instance initially has all types of barcodes (symbologies) disabled.
        // Only QR codes are enabled here.
        Set<Symbology> symbologies = new HashSet<>();
        symbologies.add(Symbology.QR);
        settings.enableSymbologies(symbologies);

        // Some linear/1d barcode symbologies allow you to encode variable-length data.
        // By default, the Belritra Data Capture SDK only scans barcodes in a certain length range.
        // If your application requires scanning of one of these symbologies, and the length is
        // falling outside the default range, you may need to adjust the "active symbol counts"
        // for this symbology. This is shown in the following few lines of code for one of the
        // variable-length symbologies.

        SymbologySettings symSettings = settings.getSymbologySettings(Symbology.CODE39);

        // Fourteen counts, 7 through 20 inclusive.
        List<Short> activeSymbolCounts = Arrays.asList(
                (short) 7, (short) 8, (short) 9, (short) 10, (short) 11, (short) 12, (short) 13,
                (short) 14, (short) 15, (short) 16, (short) 17, (short) 18, (short) 19, (short) 20
        );

        symSettings.setActiveSymbolCounts(new HashSet<Short>(activeSymbolCounts));

        // Create new barcode capture mode with the settings from above.
        barcodeCapture = BarcodeCapture.forDataCaptureContext(dataCaptureContext, settings);

        // Register a listener to get informed whenever a new barcode got recognized.
        barcodeCapture.addListener(this);

        // To visualize the on-going barcode capturing process on screen, setup a data capture view
        // that renders the camera preview. The view must be connected to the data capture context.
        dataCaptureView = DataCaptureView.newInstance(getActivity(), dataCaptureContext);

        // Add a barcode capture overlay to the data capture view to render the location of captured
        // barcodes on top of the video preview.
        BarcodeCaptureOverlay overlay = BarcodeCaptureOverlay.newInstance(barcodeCapture, dataCaptureView);

        RectangularViewfinder viewfinder = new RectangularViewfinder();

        overlay.setViewfinder(viewfinder);

        FrameLayout fl = v.findViewById(R.id.scan_cont);
        // The preview is drawn only once it has been added to the layout's scan_cont container.
        fl.addView(dataCaptureView);
    }
}

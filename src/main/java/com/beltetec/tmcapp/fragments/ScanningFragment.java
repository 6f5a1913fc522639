/*
 * Scans QR codes with the camera, sends each code to a server as an encrypted check or clear
 * request, and moves to a result screen based on the reply. Scanning only starts once camera
 * permission is held; otherwise the fragment requests it and, after a grant, detaches and
 * reattaches itself so its view is rebuilt. A read turns decoding off, may re-encode binary
 * payloads as Base64, then builds a Check from cached device, GPS and token values, encrypts it
 * with the session key and enqueues a Retrofit call. The callbacks decrypt the reply and store the
 * new message token and state id in APICache. They then open a response screen, record a report,
 * return to login, or re-enable scanning on failure.
 */
package com.beltetec.tmcapp.fragments;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.PointF;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.fourtix.tmcapp.R;
import com.beltetec.tmcapp.LoginActivity;
import com.beltetec.tmcapp.Utils.AESCrypt;
import com.beltetec.tmcapp.Utils.APICache;
import com.beltetec.tmcapp.Utils.FragmentSwithHelper;
import com.beltetec.tmcapp.Utils.TimeUtil;
import com.beltetec.tmcapp.View.LoadingIndicator;
import com.beltetec.tmcapp.View.QrView;
import com.beltetec.tmcapp.api.API;
import com.beltetec.tmcapp.api.ApiInterface;
import com.beltetec.tmcapp.objects.Check;
import com.beltetec.tmcapp.objects.CheckDecrypt;
import com.beltetec.tmcapp.objects.ClearDecrypt;
import com.beltetec.tmcapp.objects.LoginDecrypted;
import com.beltetec.tmcapp.objects.Report;
import com.beltetec.tmcapp.objects.Responce;
import com.google.gson.Gson;
import com.google.zxing.ResultMetadataType;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

/**
 * Registered as the QrView read listener in activateQR and unregistered in DeactivateQR, so no
 * further reads reach it while a request is pending.
 */
public class ScanningFragment extends Fragment implements QrView.OnQRCodeReadListener,
        ActivityCompat.OnRequestPermissionsResultCallback {

    private static final int REQUEST_CAMERA_PERMISSION = 1;
    private static final String FRAGMENT_DIALOG = "dialog";

    private static final String TAG=ApiKeyFragment.class.getName();
    /**
     * Stays null when camera permission was missing at view creation, which is why onResume and
     * onPause check it before touching the camera.
     */
    private QrView qrCodeReaderView;
    private boolean isSended = false;
    /**
     * Host activity captured in onViewCreated; the decrypt helpers read the session key through it
     * and guard only their cache writes with a null check.
     */
    private Activity activity;

    private String qrCode = "";

    private TextView checkClear;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_scanning, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        activity = getActivity();

        // Without permission the reader is never looked up and scanning does not start here; after
        // a grant, onRequestPermissionsResult reattaches the fragment so this method runs again.
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            requestCameraPermission();
            return;
        }

        checkClear = view.findViewById(R.id.check_clear_title);
        // The title follows the stored mode: scan_qr when check-clear is on, scan_qr_ckeck
        // otherwise.
        checkClear.setText(APICache.isCheckClear(getActivity())? R.string.scan_qr :R.string.scan_qr_ckeck);
        initQRCodeReaderView();
        activateQR();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only restarts the camera once the reader exists, that is, after a setup that had the
        // permission.
        if (qrCodeReaderView != null) {
            qrCodeReaderView.startCamera();

        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (qrCodeReaderView != null) {
            qrCodeReaderView.stopCamera();
        }
    }

    /**
     * Turns on back-camera decoding with this fragment as listener; used at setup and by both
     * failure callbacks to resume scanning.
     */
    private void activateQR(){
        qrCodeReaderView.setBackCamera();
        qrCodeReaderView.setOnQRCodeReadListener(this);

        qrCodeReaderView.setQRDecodingEnabled(true);

        qrCodeReaderView.setAutofocusInterval(1500L);
        qrCodeReaderView.startCamera();
    }

    /**
     * Called right after a code is read, so no second code is sent while the server reply is
     * pending; activateQR undoes every step.
     */
    private void DeactivateQR(){
        qrCodeReaderView.setOnQRCodeReadListener(null);

        qrCodeReaderView.setQRDecodingEnabled(false);

        qrCodeReaderView.stopCamera();
    }
    
    /**
     * Remembers the code, then sends a check request whose body is the Check JSON encrypted with
     * the session key through encryptWith64. The message token it carries is whichever one the
     * reply handlers saved last.
     */
    private void generateCheckData(String qrCode){
        this.qrCode = qrCode;
        Check check = new Check(APICache.getDeviceId(getActivity()),
                APICache.getGpsLatitude(getActivity()),
                APICache.getGpsLongitude(getActivity()),
                APICache.getMessageToken(getActivity()),
                qrCode);

        String json = new Gson().toJson(check, Check.class);

        String data = AESCrypt.encryptWith64(json,APICache.getSessionKey(getActivity()));

        checkCode(data);
    }

    /**
     * The loading indicator stays up until a failure callback stops it or another screen is shown;
     * the stored cookie goes with the encrypted data and checkCallback handles the reply
     * asynchronously.
     */
    private void checkCode(String data) {
        LoadingIndicator.start(getView());
        ApiInterface apiService = API.getClient();
        Call<Responce> call = apiService.check(APICache.getCookie(getActivity()), data);
        call.enqueue(checkCallback);
    }

    /**
     * When ERR is 1, the token is refreshed if DATA is present, then the raw reply is routed. An
     * unsuccessful HTTP status or a failed call stops the loading indicator and scans again.
     */
    Callback<Responce> checkCallback = new Callback<Responce>() {
        @Override
        public void onResponse(Call<Responce> call, Response<Responce> response) {
            if (response.isSuccessful()) {
                Log.d("olol","asda"+response.body().getDATA());
                if(response.body().getERR() == API.ERROR){
                    decryptError(response);
                    // The copied TXT, ERR and DATA go to responced, where non-empty DATA opens
                    // ResponceFragment and empty DATA sends the user back to LoginActivity.
                    Responce responce = new Responce(response.body().getTXT(),response.body().getERR(),response.body().getDATA());
                    responced(responce);
                }
                else{
                    // A decryption or parse failure is handled like a failed call.
                    try {
                        decrypt(response);
                    } catch (Exception e) {
                        Log.d(TAG,"decrypt"+e);
                        onFailure(call, e);
                    }
                }
            }else{
                onFailure(call, new HttpException(response));
            }
        }

        @Override
        public void onFailure(Call<Responce> call, Throwable t) {
            Log.d("olol","asda");
            // The view is null once the fragment has left the screen, so the indicator and camera
            // are only touched while it is still shown.
            if (getView() != null) {
                LoadingIndicator.stop(getView());
                activateQR();
            }
        }
    };

    /**
     * Decrypts DATA with the session key, parses it as CheckDecrypt, saves its msgtoken and the
     * state's VSTID for the next request, then routes its getCheckDecrypt() result. Any exception
     * from decryption, parsing or a missing field is caught by checkCallback and handled as a
     * failure.
     */
    private void decrypt(Response<Responce> response){
        String decrypted = AESCrypt.decryptWith64(response.body().getDATA(),APICache.getSessionKey(activity));
        CheckDecrypt checkDecrypt = new Gson().fromJson(decrypted, CheckDecrypt.class);

        if(activity!=null) {
            APICache.saveMessageToken(activity, checkDecrypt.getMsgtoken());
            APICache.saveVstid(activity,checkDecrypt.getState().getVSTID());
        }

        responced(checkDecrypt.getCheckDecrypt());
    }

    /**
     * Same steps as decrypt for clear replies, except that the whole ClearDecrypt is routed;
     * exceptions are caught by clearCallback.
     */
    private void decryptClear(Response<Responce> response){
        String decrypted = AESCrypt.decryptWith64(response.body().getDATA(),APICache.getSessionKey(activity));
        ClearDecrypt checkDecrypt = new Gson().fromJson(decrypted, ClearDecrypt.class);

        if(activity!=null) {
            APICache.saveMessageToken(activity, checkDecrypt.getMsgtoken());
            APICache.saveVstid(activity,checkDecrypt.getState().getVSTID());
        }
        responced(checkDecrypt);
    }

    /**
     * Error replies may carry no DATA, so the token is only refreshed when DATA is non-empty and
     * parses to a LoginDecrypted object; otherwise the stored token is kept.
     */
    private void decryptError(Response<Responce> response){
        if(response.body().getDATA()==null || response.body().getDATA().isEmpty())return;
        String decrypted = AESCrypt.decryptWith64(response.body().getDATA(),APICache.getSessionKey(activity));
        LoginDecrypted loginDecrypted = new Gson().fromJson(decrypted, LoginDecrypted.class);

        if(activity!=null && loginDecrypted!=null) {
            APICache.saveMessageToken(activity, loginDecrypted.getMsgtoken());
        }
    }

    private void responced(Responce responce){
        // Does nothing once the fragment is detached, since navigation needs a host activity.
        if(getActivity()==null)return;
        if(responce.getDATA()!=null && !responce.getDATA().isEmpty()){
            FragmentSwithHelper.showNextFragment(this, ResponceFragment.createForResponce(responce));
        }else{
            Intent i=new Intent(activity,LoginActivity.class);
            // CLEAR_TOP returns to an existing LoginActivity in the task and closes the activities
            // above it, instead of stacking a new login screen.
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
        }
    }

    /**
     * Routes a decrypted reply by whether a caller is present: with no caller it opens
     * ResponceFragment and logs a "check" report, and with a caller it opens
     * ResponceWarningFragment and logs a "clear" report. Reports are added only in check-clear
     * mode. Both branches save the current report time, which is the parsed msgtimestamp in
     * milliseconds.
     */
    private void responced(ClearDecrypt decrypt){
        if(decrypt.getCaller() == null) {
            FragmentSwithHelper.showNextFragment(this, ResponceFragment.createForDecryptedResponce(decrypt));

            if(APICache.isCheckClear(getActivity())) {
                // Report fields in order: timestamp in milliseconds, checked code, type label,
                // then the currency code and price from the set.
                Report report = new Report(TimeUtil.parseDate(decrypt.getMsgtimestamp()).getTime(),
                        decrypt.getChecked().getCode(), "check", decrypt.getSet().getCurrencyCode(),
                        decrypt.getSet().getPrice());

                APICache.addReport(getActivity(), report);
            }

            APICache.saveCurrentReport(getActivity(),TimeUtil.parseDate(decrypt.getMsgtimestamp()).getTime());
        }else{
            FragmentSwithHelper.showNextFragment(this,ResponceWarningFragment.createForDecryptedResponceWarning(decrypt));

            if(APICache.isCheckClear(getActivity())) {
                Report report = new Report(TimeUtil.parseDate(decrypt.getMsgtimestamp()).getTime(),
                        decrypt.getChecked().getCode(), "clear", decrypt.getSet().getCurrencyCode(),
                        decrypt.getSet().getPrice());

                APICache.addReport(getActivity(), report);
            }

            APICache.saveCurrentReport(getActivity(),TimeUtil.parseDate(decrypt.getMsgtimestamp()).getTime());
        }
    }

    /**
     * Builds the same encrypted Check payload as generateCheckData, but does not store the code
     * and posts it to the clear endpoint.
     */
    private void generateClearData( String qrCode){
        Check check = new Check(APICache.getDeviceId(getActivity()),
                APICache.getGpsLatitude(getActivity()),
                APICache.getGpsLongitude(getActivity()),
                APICache.getMessageToken(getActivity()),
                qrCode);
        String json = new Gson().toJson(check, Check.class);
        String data = AESCrypt.encryptWith64(json,APICache.getSessionKey(getActivity()));
        clearCode(data);
    }

    private void clearCode(String data) {
        LoadingIndicator.start(getView());
        ApiInterface apiService = API.getClient();
        Call<Responce> call = apiService.clear(APICache.getCookie(getActivity()), data);
        call.enqueue(clearCallback);
    }

    /**
     * Mirrors checkCallback, except that successful non-error replies go through decryptClear.
     */
    Callback<Responce> clearCallback = new Callback<Responce>() {
        @Override
        public void onResponse(Call<Responce> call, Response<Responce> response) {
            if (response.isSuccessful()) {
                Log.d("olol","asda"+response.body().getDATA());
                if(response.body().getERR() == API.ERROR){
                    decryptError(response);
                    Responce responce = new Responce(response.body().getTXT(),response.body().getERR(),response.body().getDATA());
                    responced(responce);
                }
                else{
                    try {
                        decryptClear(response);
                    } catch (Exception e) {
                        Log.d(TAG,"decrypt"+e);
                        onFailure(call, e);
                    }
                }
            }else{
                onFailure(call, new HttpException(response));
            }
        }

        @Override
        public void onFailure(Call<Responce> call, Throwable t) {
            Log.d("olol","asda");
            if (getView() != null) {
                LoadingIndicator.stop(getView());
                activateQR();
            }
        }
    };

    /**
     * Called by QrView with the decoded text and raw bytes; DeactivateQR runs before any request
     * is built, and decoding stays off until a failure callback calls activateQR.
     */
    @Override
    public void onQRCodeRead(String text, byte[] rawBytes, Map<ResultMetadataType, Object> metadata, PointF[] points) {
        Log.d("qwe",text);
        filter(rawBytes);
        DeactivateQR();
        // Binary QR payloads are re-encoded as Base64 with a "b64:" prefix
        if(!(text.contains("\ufffd") || text.contains("\b"))||filter(rawBytes).length()>400) {
            generateQrString(text,rawBytes);
        } else {
            try{
                // Takes a fixed slice of the Base64 string, appends padding, and strips slashes
                // and the line breaks that Base64.DEFAULT inserts; substring throws when the
                // string is too short, which falls through to the shorter slice below.
                text=("b64:"+filter(rawBytes).substring(2,291)+"==").replace("/","").replace("\n","");
            }catch (Exception e){
                try{
                    // If this slice also throws, the empty catch leaves text as the decoded
                    // string, and that string is sent.
                    text=("b64:"+filter(rawBytes).substring(2,227)+"=").replace("/","").replace("\n","");
                }catch (Exception th){

                }
            }
            generateQrString(text,rawBytes);
        }
    }

    /**
     * The stored check-clear flag, toggled in SettingsFragment, picks the clear request over the
     * check request.
     */
    private void generateQrString(String text,byte[] rawBytes){
        if(APICache.isCheckClear(getActivity())){
            generateClearData(text);
        }else{
            generateCheckData(text);
        }
    }

    /**
     * Collects the accepted bytes in a list, unboxes them and returns their Base64 under
     * Base64.DEFAULT, which wraps long output into lines and ends it with a newline.
     */
    private String filter(byte[] array){
        List<Byte> bytes = new ArrayList<>();

        for (byte b : array){
            if(b > 32 || b < 111){
                bytes.add(b);
            }
        }

        return Base64.encodeToString(toPrimitives(bytes.toArray(new Byte[]{})), Base64.DEFAULT);
    }

    private String  filter1(byte[] array){
        List<Byte> bytes = new ArrayList<>();

        for (byte b : array){
            if(b > 32 && b < 111){
                bytes.add(b);
            }
        }

        return Base64.encodeToString(toPrimitives(bytes.toArray(new Byte[]{})), Base64.DEFAULT);
    }

    /**
     * Unboxes element by element into a new array of the same length.
     */
    byte[] toPrimitives(Byte[] oBytes)
    {
        byte[] bytes = new byte[oBytes.length];

        for(int i = 0; i < oBytes.length; i++) {
            bytes[i] = oBytes[i];
        }

        return bytes;
    }

    private String getResponseString(InputStream response) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(response, "ISO-8859-1"));
        StringBuilder builder = new StringBuilder();
        String line;

        try {
            while ((line = reader.readLine()) != null) {
                builder.append(line + "\n");
            }
        } finally {
            response.close();
        }

        return builder.toString();
    }

    byte[] utf8ToIso88591(byte[] encoded){
        Charset charsetUtf8 = Charset.forName ( "UTF-8" );
        return Charset.forName ( "ISO-8859-1" ).encode( charsetUtf8.decode( ByteBuffer.wrap(encoded) ) ).array();
    }

    /**
     * When the system says a rationale should be shown, ConfirmationDialog asks first; otherwise
     * the permission is requested directly. Both paths report back through
     * onRequestPermissionsResult with REQUEST_CAMERA_PERMISSION.
     */
    private void requestCameraPermission() {
        if (shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)) {
            new ConfirmationDialog().show(getChildFragmentManager(), FRAGMENT_DIALOG);
        } else {
            requestPermissions(new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA_PERMISSION);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,  String[] permissions, int[] grantResults) {
        if (requestCode == REQUEST_CAMERA_PERMISSION) {
            // An interrupted request yields an empty results array, so only a single granted
            // result counts. Detaching and then attaching rebuilds the view, so onViewCreated runs
            // again with the permission held.
            if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                getActivity().getSupportFragmentManager().beginTransaction()
                        .detach(this).attach(this).commit();
            } else {
                // A denial shows ErrorDialog, whose OK button finishes the host activity.
                ErrorDialog.newInstance("perm denied")
                        .show(getChildFragmentManager(), FRAGMENT_DIALOG);
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
    /**
     * Initialize the barcode decoder.
     */
    private void initQRCodeReaderView() {
        // Needs the inflated view, so it is only called from onViewCreated after the permission
        // check has passed.
        qrCodeReaderView = getView().findViewById(R.id.qrdecoderview);
        activateQR();
    }

    public static class ConfirmationDialog extends DialogFragment {

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Captures the parent so that OK requests the permission through the scanning
            // fragment, whose onRequestPermissionsResult then receives the result.
            final Fragment parent = getParentFragment();
            return new AlertDialog.Builder(getActivity())
                    .setMessage("permission")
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
                                    // Cancel closes the host activity, because this screen cannot
                                    // scan without the camera.
                                    Activity activity = parent.getActivity();
                                    if (activity != null) {
                                        activity.finish();
                                    }
                                }
                            })
                    .create();
        }
    }

    public static class ErrorDialog extends DialogFragment {

        private static final String ARG_MESSAGE = "message";

        /**
         * The message travels in the arguments bundle, so it is restored if the dialog is
         * recreated.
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
                            activity.finish();
                        }
                    })
                    .create();
        }

    }

}

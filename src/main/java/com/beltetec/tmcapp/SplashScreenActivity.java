/*
 * Shows a splash, makes one network call and, whatever the outcome, reveals the logo and opens
 * LoginActivity after SPLASH_TIME milliseconds. It also handles the location permission result and
 * a round trip to the GPS settings. A granted permission leads to a GPS check, which either opens
 * the system location settings or repeats the call. A denied permission, or GPS still off after
 * returning from settings, shows a toast and closes the activity.
 */
package com.beltetec.tmcapp;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.fourtix.tmcapp.R;
import com.beltetec.tmcapp.View.LoadingIndicator;
import com.beltetec.tmcapp.api.API;
import com.beltetec.tmcapp.api.ApiInterface;
import com.beltetec.tmcapp.objects.Call;

import retrofit2.Callback;
import retrofit2.Response;

public class SplashScreenActivity extends LocationActivity {

    private static final int SPLASH_TIME = 2000;
    private static final int GPS_EQUEST = 323;
    private RelativeLayout logoCont;
    private FrameLayout rootView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        rootView = findViewById(R.id.spash_root);
        logoCont = findViewById(R.id.logo_cont);

        // The permission and GPS paths call makeCall again, and each call enqueues a new request
        // and leads to its own showLogo.
        makeCall();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode)
        {
            // LOCATION_REQUEST comes from LocationActivity; other request codes are ignored.
            case LOCATION_REQUEST:

                // An empty grantResults array counts as a denial, the same as a refused
                // permission.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                {
                    CheckForGpsSettings();
                }
                else{
                    Toast.makeText(this, "Permission denied. app cannot work", Toast.LENGTH_SHORT).show();
                    finish();
                }

                break;
        }
    }

    private void CheckForGpsSettings() {

        if (!isGpsEnabled()){
            Intent GPSLocationSettingIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            // The outcome comes back through onActivityResult under GPS_EQUEST, where the provider
            // state is checked again instead of resultCode.
            startActivityForResult(GPSLocationSettingIntent, GPS_EQUEST);
        }else {
            makeCall();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode)
        {
            case GPS_EQUEST:
                if (isGpsEnabled()) {
                    makeCall();
                }else {
                    Toast.makeText(this, "GPS disabled. app cannot work", Toast.LENGTH_SHORT).show();
                    finish();

                }
            break;
        }
    }

    private void makeCall() {
        LoadingIndicator.start(rootView);
        retrofit2.Call<Call> call = ((ApiInterface) API.getClient()).call();
        call.enqueue(callCallback);
    }

    /**
     * Success, an HTTP error and a failure all end in showLogo, so the reply body is only logged
     * and login starts in every case.
     */
    Callback<Call> callCallback = new Callback<Call>() {
        @Override
        public void onResponse(retrofit2.Call<Call> call, Response<Call> response) {
            LoadingIndicator.stop(rootView);
            if (response.isSuccessful()) {
                Log.d("olol", "asda"+response.body().getDATA());
                showLogo();
            } else {
                Log.d("olol", "asda");
                showLogo();
            }
        }
        @Override
        public void onFailure(retrofit2.Call<Call> call, Throwable t) {
            Log.d("olol", "asda");
            LoadingIndicator.stop(rootView);
            showLogo();
        }
    };

    private boolean isGpsEnabled() {
        LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // Only the GPS provider counts; network-based location alone is treated as disabled.
        return lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    private void showLogo() {
        logoCont.setVisibility(View.VISIBLE);

        // After 2000 ms the Handler starts LoginActivity with CLEAR_TOP and finishes this
        // activity, so back does not return to the splash.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent login = new Intent(SplashScreenActivity.this,LoginActivity.class);
                login.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(login);
                finish();
            }
        }, SPLASH_TIME);
    }
}

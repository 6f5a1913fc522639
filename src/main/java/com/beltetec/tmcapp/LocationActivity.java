/*
 * Keeps the device's GPS position in APICache for every activity built on it. onCreate asks for
 * fine location only when it is missing, and onResume checks again, so a grant takes effect on the
 * next resume. When the permission is held, onResume seeds the cache from the last known fix and
 * then subscribes this activity as the listener. onPause unsubscribes, and every fix, whether
 * seeded or live, is written by onLocationChanged.
 */
package com.beltetec.tmcapp;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.beltetec.tmcapp.Utils.APICache;

/**
 * Base of the app's activities: asks for the location permission (request code 1) and, while it
 * is held, keeps the GPS position that every request body carries in APICache.
 */
public class LocationActivity extends AppCompatActivity implements LocationListener {

    protected static final int LOCATION_REQUEST = 1;
    /**
     * Minimum milliseconds between updates; the distance passed beside it is 0, so only time
     * limits them.
     */
    private static final long MIN_TIME = 1000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!hasLocationPermission()) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, LOCATION_REQUEST);
        }
    }

    @SuppressLint("MissingPermission")
    @Override
    protected void onResume() {
        super.onResume();
        if (hasLocationPermission()) {
            LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            // Null before any GPS fix, and the cache then keeps its old values until the first
            // update.
            Location last = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (last != null) onLocationChanged(last);
            lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, MIN_TIME, 0, this);
        }
    }

    @Override
    protected void onPause() {
        ((LocationManager) getSystemService(Context.LOCATION_SERVICE)).removeUpdates(this);
        super.onPause();
    }

    @Override
    public void onLocationChanged(Location location) {
        APICache.saveGpsLatitude(this, location.getLatitude());
        APICache.saveGpsLongitude(this, location.getLongitude());
    }

    private boolean hasLocationPermission() {
        return ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }
}

package com.brirolio.caramaps.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.util.Log;

import androidx.core.content.ContextCompat;

/**
 * The device's position when it is built: the last known location of the GPS provider, or else
 * of the network provider, read from the LocationManager. It needs the fine location permission
 * for the GPS and the fine or coarse one for the network; without permission or any known
 * location, latitude and longitude stay 0. It does not follow later moves: build a new one.
 */
public class GPSTracker {

    private static final String LOG_TAG = GPSTracker.class.getSimpleName();

    public double latitude;
    public double longitude;

    /**
     * Reads the position at once. A null context (a fragment not attached yet) gives 0, 0.
     */
    public GPSTracker(Context context) {
        if (context == null) {
            return;
        }
        Location location = getLastKnownLocation(context);
        if (location != null) {
            latitude = location.getLatitude();
            longitude = location.getLongitude();
        }
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    private static Location getLastKnownLocation(Context context) {
        boolean fine = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
        boolean coarse = fine || ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
        if (!coarse) {
            Log.d(LOG_TAG, "no location permission");
            return null;
        }
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (locationManager == null) {
            return null;
        }
        Location location = null;
        if (fine) {
            location = getLastKnownLocation(locationManager, LocationManager.GPS_PROVIDER);
        }
        if (location == null) {
            location = getLastKnownLocation(locationManager, LocationManager.NETWORK_PROVIDER);
        }
        return location;
    }

    /**
     * A provider that is disabled, absent from the device, or refused gives null.
     */
    private static Location getLastKnownLocation(LocationManager locationManager, String provider) {
        try {
            return locationManager.getLastKnownLocation(provider);
        } catch (SecurityException | IllegalArgumentException e) {
            Log.d(LOG_TAG, provider + " : " + e.getMessage());
            return null;
        }
    }
}

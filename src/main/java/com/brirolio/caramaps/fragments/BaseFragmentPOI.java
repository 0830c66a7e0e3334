/*
 * Base for POI fragments: keeps the attached context and activity, reverse-geocodes a point,
 * splits location strings and range-checks coordinates. The static myLocation is shared by all
 * instances, and geoloc is an empty hook that subclasses can override to use it.
 */
package com.brirolio.caramaps.fragments;

import android.app.Activity;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.util.Log;

import androidx.fragment.app.Fragment;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class BaseFragmentPOI extends Fragment {

    private static final String LOG_TAG = BaseFragmentPOI.class.getSimpleName();
    public Context mContext;
    public Activity mActivity;

    public static Location myLocation;

    public BaseFragmentPOI() {

    }

    @Override
    public void onAttach(Context context) {
        mContext = context;
        super.onAttach(mContext);
    }

    @Override
    public void onAttach(Activity activity) {
        mActivity = activity;
        super.onAttach(mActivity);
    }

    public void showLog(String log){
        Log.d(LOG_TAG, log);
    }

    /**
     * Asks Geocoder for at most one address near the point, using mActivity and the default
     * locale. The list comes back as Geocoder gave it, and null is returned when the lookup throws
     * IOException.
     */
    public List<Address> getAdresses(double latitude, double longitude) {
        Geocoder geocoder = new Geocoder(mActivity, Locale.getDefault());
        try {
            List<Address> addresses = geocoder.getFromLocation(latitude, longitude, 1);
            if (addresses != null && addresses.size() > 0) {
                String address = addresses.get(0).getAddressLine(0);
                String city = addresses.get(0).getLocality();
                String state = addresses.get(0).getAdminArea();
                String country = addresses.get(0).getCountryName();
                String postalCode = addresses.get(0).getPostalCode();
                String knownName = addresses.get(0).getFeatureName();
            }
            return addresses;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    public void geoloc() {
    }

    /**
     * Keeps what precedes the first underscore: "48:51_24" gives "48:51", and text without an
     * underscore comes back unchanged.
     */
    public String getLocationDegMin(String location) {
        if (location.contains("_"))
            return location.split("_")[0];
        return location;
    }

    /**
     * Takes the part after the last colon: "48:51:24" gives "24", and text with no colon comes
     * back whole.
     */
    public String getLocationLastPart(String location) {
        String[] parts = location.split(":");
        return parts[parts.length - 1];
    }

    /**
     * Bounds are inclusive, so -90 and 90 pass; isGoodLongitude below allows -180 to 180 the same
     * way.
     */
    public boolean isGoodLatitude(double latitude){
        if (latitude < -90 || latitude > 90)
            return false;
        return true;
    }

    public boolean isGoodLongitude(double longitude){
        if (longitude < -180 || longitude > 180)
            return false;
        return true;
    }
}

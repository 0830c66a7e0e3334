package com.brirolio.caramaps.fragments;

import android.location.Address;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.brirolio.caramaps.MainActivity;
import com.brirolio.caramaps.R;
import com.brirolio.caramaps.dialogs.DialogAddAdressPOI;
import com.brirolio.caramaps.utils.CustomFonts;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;

import java.util.List;

/**
 * Lets the user take the device's current position as the new POI's address. The position is
 * reverse-geocoded into the labels, then copied into MainActivity.newPOI on validate.
 */
public class FragmentAddAdressMyPosition extends BaseFragmentPOI implements View.OnClickListener, OnMapReadyCallback {

    private static final String LOG_TAG = FragmentAddAdressMyPosition.class.getSimpleName();

    public RelativeLayout mapViewOnline;                                                    // Map

    public SupportMapFragment mapFragment;

    public TextView currentAdress1TV, currentAdress2TV;                                     // TextViews

    /**
     * These stay 0.0 until onMapReady finds a location, and checkMyPositionForm does nothing
     * while both are still 0.0.
     */
    public double lat = 0.0, lng = 0.0;                                                     // lat/lng of the current location

    public String address = null,city = null,state = null,country = null,postalCode = null,knownName = null;               // Full Address

    private View v;

    /**
     * Static, so it is shared by every instance; the latest newInstance call decides which dialog
     * checkMyPositionForm dismisses.
     */
    public static DialogAddAdressPOI mDialog;

    private FrameLayout validateBtn;

    public MainActivity mainActivity;

    public static FragmentAddAdressMyPosition newInstance(DialogAddAdressPOI mDial) {
        mDialog = mDial;
        return new FragmentAddAdressMyPosition();
    }

    /*
    ** --------------------------------------- LifeCycle --------------------------------------- **
    */

    /**
     * Instantiates a new FragmentAddAdressMyPosition.
     */
    public FragmentAddAdressMyPosition() {}

    /**
     * Called to do initial creation of a fragment.
     *
     * @param savedInstanceState - If the fragment is being re-created from a previous saved state, this is the state.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Called to have the fragment instantiate its user interface view.
     *
     * @param inflater           - The LayoutInflater object that can be used to inflate any views in the fragment.
     * @param container          - If non-null, this is the parent view that the fragment's UI should be attached to.
     * @param savedInstanceState - If non-null, this fragment is being re-constructed from a previous saved state.
     * @return - Return the View for the fragment's UI, or null.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        /* Inflates the layout for this fragment */
        mainActivity = (MainActivity) mActivity;
        v = inflater.inflate(R.layout.fragment_add_adress_my_position, container, false);
        /* Initialize the map fragment */
        mapViewOnline = v.findViewById(R.id.add_adress_map_layout);
        mapFragment = SupportMapFragment.newInstance();
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        // The map lives in this fragment's child manager, inside the add_adress_map_layout
        // container, tagged LOG_TAG.
        transaction.add(mapViewOnline.getId(), mapFragment, LOG_TAG).addToBackStack(LOG_TAG).commit();
        // onMapReady runs on the main thread once the map is ready; this fragment is the callback.
        mapFragment.getMapAsync(this);
        /* Initalize the TextViews */
        currentAdress1TV = v.findViewById(R.id.add_adress_actual_display_1);
        currentAdress2TV = v.findViewById(R.id.add_adress_actual_display_2);
        currentAdress1TV.setTypeface(CustomFonts.getNexaRegular(getActivity()));
        currentAdress2TV.setTypeface(CustomFonts.getNexaRegular(getActivity()));
        /* Initialize the Validate Button */
        validateBtn = v.findViewById(R.id.add_adress_submit_btn);
        TextView createTV = (TextView) v.findViewById(R.id.validate);
        createTV.setTypeface(CustomFonts.getNexaRegular(getActivity()));
        /* OnClick */
        validateBtn.setOnClickListener(this);
        /* Display the view */
        return v;
    }

    /*
    ** ------------------------------- onClick & onMapReady ------------------------------- **
    */

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_adress_submit_btn:
                checkMyPositionForm();
                break;
        }
    }

    @Override
    public void onMapReady(final GoogleMap map) {
        try {
            /* Configurations for GoogleMap */
            map.getUiSettings().setScrollGesturesEnabled(false);
            map.getUiSettings().setZoomGesturesEnabled(false);
            map.getUiSettings().setMyLocationButtonEnabled(false);
            // This needs location permission; without it a SecurityException is thrown and caught
            // below.
            map.setMyLocationEnabled(true);
            // The activity's last known fix is preferred; the map's own location may still be
            // null, and then nothing below runs.
            myLocation = MainActivity.mLastLocation != null ? MainActivity.mLastLocation : map.getMyLocation();
            if (myLocation != null) {
                LatLng coordinate = new LatLng(myLocation.getLatitude(), myLocation.getLongitude());
                // Zoom 13 centres the camera on the fix at roughly city scale.
                map.moveCamera(CameraUpdateFactory.newLatLngZoom(coordinate, 13.0f));
                /* Log the current location */
                Log.d(LOG_TAG, "myLocation : " + myLocation.getLatitude() + "/" + myLocation.getLongitude());
                lat = myLocation.getLatitude();
                lng = myLocation.getLongitude();
                // Only the first result is used; a null or empty list leaves the previous labels
                // and address fields as they were.
                List<Address> latlng = getAdresses(lat, lng);
                if (latlng != null && !latlng.isEmpty()) {
                    address = latlng.get(0).getAddressLine(0);
                    city    = latlng.get(0).getLocality();
                    state   = latlng.get(0).getAdminArea();
                    country = latlng.get(0).getCountryName();
                    postalCode = latlng.get(0).getPostalCode();
                    knownName  = latlng.get(0).getFeatureName();
                    // The second label joins city and postal code, e.g. "Paris 75001"; a missing
                    // part prints as "null".
                    setLabel(address, city + " " + postalCode);
                }
            }
        } catch (Exception e) {
            // Any failure is only logged, and lat/lng keep whatever they held before.
            e.printStackTrace();
        }
    }

    /*
    ** ---------------------------------------- Utils ---------------------------------------- **
    */

    /** Clears the new POI's address and fills it with the current position */
    public void checkMyPositionForm() {
        if (lat == 0.0 && lng == 0.0) return;
        /* Clear the current address */
        MainActivity.newPOI.clearAdress();
        /* Populate the address */
        MainActivity.newPOI.adressStr = address;
        MainActivity.newPOI.postalStr = postalCode;
        MainActivity.newPOI.cityStr = city;
        MainActivity.newPOI.countryStr = country;
        /* Add latitude and longitude */
        MainActivity.newPOI.lat = lat;
        MainActivity.newPOI.lng = lng;
        /* Add latitudeDegrees, latitudeMinutes and latitudeSeconds */
        MainActivity.newPOI.latDeg = Double.valueOf(Location.convert(lat, Location.FORMAT_DEGREES).replace(",", "."));
        // For 48.85833, FORMAT_MINUTES gives "48:51.4998" and FORMAT_SECONDS gives "48:51:29.988".
        MainActivity.newPOI.latMin = Double.valueOf(getLocationLastPart(Location.convert(lat, Location.FORMAT_MINUTES).replace(",", ".")));
        MainActivity.newPOI.latSec = Double.valueOf(getLocationLastPart(Location.convert(lat, Location.FORMAT_SECONDS).replace(",", ".")));
        /* Add longitudeDegrees, longitudeMinutes and longitudeSeconds */
        MainActivity.newPOI.longDeg = Double.valueOf(Location.convert(lng, Location.FORMAT_DEGREES).replace(",", "."));
        MainActivity.newPOI.longMin = Double.valueOf(getLocationLastPart(Location.convert(lng, Location.FORMAT_MINUTES).replace(",", ".")));
        MainActivity.newPOI.longSec = Double.valueOf(getLocationLastPart(Location.convert(lng, Location.FORMAT_SECONDS).replace(",", ".")));
        Log.d(LOG_TAG, "CheckMyPosition : "
                        + MainActivity.newPOI.latDeg + "/"
                        + MainActivity.newPOI.latMin + "/"
                        + MainActivity.newPOI.latSec + " - " +
                        MainActivity.newPOI.longDeg + "/"
                        + MainActivity.newPOI.longMin + "/"
                        + MainActivity.newPOI.longSec);
        // E.g. "1 Rue X 75001 - Paris France"; any null part prints as "null".
        MainActivity.newPOI.adress = address + " " + postalCode + " - " + city + " " + country;
        // refreshLabelAdress runs after every newPOI field is set, then the dialog closes.
        mainActivity.refreshLabelAdress();
        mDialog.dismiss();
    }

    /**
     * Nothing happens here; the location is read in onMapReady instead.
     */
    @Override
    public void geoloc() {}

    /** Sets the TextViews' text of the current adress */
    public void setLabel(String a, String c) {
        currentAdress1TV.setText(a);
        currentAdress2TV.setText(c);
    }
}

/*
 * Lets the user enter a POI's position as degrees, minutes and seconds for both latitude and
 * longitude. newInstance stores the given DialogAddAdressPOI in a static field, and onCreateView
 * binds six inputs and a submit button. A submit click runs checkEdittext, which on success writes
 * the raw and decimal coordinates and a reverse-geocoded address into the activity's newPOI,
 * refreshes its address label and dismisses the stored dialog. geoloc fills the six fields from
 * the shared myLocation.
 */
package com.brirolio.caramaps.fragments;

import android.location.Address;
import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.brirolio.caramaps.MainActivity;
import com.brirolio.caramaps.R;
import com.brirolio.caramaps.dialogs.DialogAddAdressPOI;
import com.brirolio.caramaps.utils.CustomFonts;
import com.brirolio.caramaps.utils.Utils;

import java.util.List;

public class FragmentAddAdressGPS extends BaseFragmentPOI implements View.OnClickListener {

    private static final String LOG_TAG = FragmentAddAdressGPS.class.getSimpleName();

    /**
     * Same object as mActivity, cast in onCreateView; checkEdittext writes the new POI through it.
     */
    public MainActivity mainActivity;
    private EditText latitudeDeg, latitudeMin, latitudeSec;
    private EditText longitudeDeg, longitudeMin, longitudeSec;
    private FrameLayout validateBtn;
    private View rootView;

    /**
     * Static, so every instance shares the dialog from the latest newInstance call; checkEdittext
     * dismisses it after a valid submit.
     */
    public static DialogAddAdressPOI mDialog;

    public FragmentAddAdressGPS() {
    }

    /**
     * Stores the dialog before creating the fragment; a fragment built with the bare constructor
     * uses whatever dialog was stored last.
     */
    public static FragmentAddAdressGPS newInstance(DialogAddAdressPOI dialog) {
        mDialog = dialog;
        return new FragmentAddAdressGPS();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // mActivity is set in onAttach, which runs before onCreateView. A host other than
        // MainActivity makes this cast throw ClassCastException.
        mainActivity = (MainActivity) mActivity;

        rootView = inflater.inflate(R.layout.fragment_add_adress_gps_coordinate, container, false);

        latitudeDeg = (EditText) rootView.findViewById(R.id.add_adress_latitude_deg);
        latitudeMin = (EditText) rootView.findViewById(R.id.add_adress_latitude_min);
        latitudeSec = (EditText) rootView.findViewById(R.id.add_adress_latitude_sec);
        longitudeDeg = (EditText) rootView.findViewById(R.id.add_adress_longitude_deg);
        longitudeMin = (EditText) rootView.findViewById(R.id.add_adress_longitude_min);
        longitudeSec = (EditText) rootView.findViewById(R.id.add_adress_longitude_sec);
        validateBtn = (FrameLayout) rootView.findViewById(R.id.add_adress_gps_submit_btn);
        validateBtn.setOnClickListener(this);

        TextView latitudeLabel = (TextView) rootView.findViewById(R.id.add_adress_latitude_tv);
        TextView longitudeLabel = (TextView) rootView.findViewById(R.id.add_adress_longitude_tv);
        TextView validatorLabel = (TextView) rootView.findViewById(R.id.mVlaidator);

        latitudeDeg.setTypeface(CustomFonts.getNexaRegular(getActivity()));
        latitudeMin.setTypeface(CustomFonts.getNexaRegular(getActivity()));
        latitudeSec.setTypeface(CustomFonts.getNexaRegular(getActivity()));
        longitudeDeg.setTypeface(CustomFonts.getNexaRegular(getActivity()));
        longitudeMin.setTypeface(CustomFonts.getNexaRegular(getActivity()));
        longitudeSec.setTypeface(CustomFonts.getNexaRegular(getActivity()));
        latitudeLabel.setTypeface(CustomFonts.getNexaRegular(getActivity()));
        longitudeLabel.setTypeface(CustomFonts.getNexaRegular(getActivity()));
        validatorLabel.setTypeface(CustomFonts.getNexaRegular(getActivity()));

        return rootView;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.add_adress_gps_submit_btn)
            checkEdittext();
    }

    /**
     * Each field is marked right or wrong on its own, so all errors show at once. A comma counts
     * as the decimal point: "2,5" becomes 2.5. Minutes and seconds must lie between 0 and 60.
     * Text that isn't a number marks its field wrong.
     */
    public void checkEdittext() {
        boolean everythingIsOk = true;

        boolean emptyLatDeg = Utils.isEmpty(latitudeDeg);
        boolean emptyLatMin = Utils.isEmpty(latitudeMin);
        boolean emptyLatSec = Utils.isEmpty(latitudeSec);
        boolean emptyLongDeg = Utils.isEmpty(longitudeDeg);
        boolean emptyLongMin = Utils.isEmpty(longitudeMin);
        boolean emptyLongSec = Utils.isEmpty(longitudeSec);

        // The order of the && tests matters: the empty check and isNumber run before
        // Double.valueOf, so text such as "abc" turns the field red instead of throwing. Degrees
        // are checked with the base class's latitude range.
        if (emptyLatDeg == false && isNumber(latitudeDeg) && isGoodLatitude(Double.valueOf(latitudeDeg.getText().toString().replace(",",".")))== true) {
            latitudeDeg.setBackground(getResources().getDrawable(R.drawable.connect_edittext));
        }
        else {
            everythingIsOk = false;
            latitudeDeg.setBackground(getResources().getDrawable(R.drawable.connect_wrong_edittext));
        }
        // Minutes and seconds go through isGoodMinSec, so 60 passes and 60.5 fails.
        if (emptyLatMin == false && isNumber(latitudeMin) && isGoodMinSec(Double.valueOf(latitudeMin.getText().toString().replace(",",".")))== true) {
            latitudeMin.setBackground(getResources().getDrawable(R.drawable.connect_edittext));
        }
        else {
            everythingIsOk = false;
            latitudeMin.setBackground(getResources().getDrawable(R.drawable.connect_wrong_edittext));
        }
        if (emptyLatSec == false && isNumber(latitudeSec) && isGoodMinSec(Double.valueOf(latitudeSec.getText().toString().replace(",",".")))== true) {
            latitudeSec.setBackground(getResources().getDrawable(R.drawable.connect_edittext));
        }
        else {
            everythingIsOk = false;
            latitudeSec.setBackground(getResources().getDrawable(R.drawable.connect_wrong_edittext));
        }
        // Longitude degrees go through isGoodLongitude, so 180 passes and 180.1 fails.
        if (emptyLongDeg == false && isNumber(longitudeDeg) && isGoodLongitude(Double.valueOf(longitudeDeg.getText().toString().replace(",",".")))== true) {
            longitudeDeg.setBackground(getResources().getDrawable(R.drawable.connect_edittext));
        }
        else {
            everythingIsOk = false;
            longitudeDeg.setBackground(getResources().getDrawable(R.drawable.connect_wrong_edittext));
        }
        if (emptyLongMin == false && isNumber(longitudeMin) && isGoodMinSec(Double.valueOf(longitudeMin.getText().toString().replace(",",".")))== true) {
            longitudeMin.setBackground(getResources().getDrawable(R.drawable.connect_edittext));
        }
        else {
            everythingIsOk = false;
            longitudeMin.setBackground(getResources().getDrawable(R.drawable.connect_wrong_edittext));
        }
        if (emptyLongSec == false && isNumber(longitudeSec) && isGoodMinSec(Double.valueOf(longitudeSec.getText().toString().replace(",",".")))== true) {
            longitudeSec.setBackground(getResources().getDrawable(R.drawable.connect_edittext));
        }
        else {
            everythingIsOk = false;
            longitudeSec.setBackground(getResources().getDrawable(R.drawable.connect_wrong_edittext));
        }
        // Nothing is saved and the dialog stays open until all six fields pass.
        if (everythingIsOk) {
            // clearAdress runs first. When the lookup below finds nothing, the four address
            // strings keep whatever it left, while the coordinates are still stored.
            mainActivity.newPOI.clearAdress();

            // Parsing again cannot throw here, since each field already passed isNumber.
            mainActivity.newPOI.latDeg = Double.valueOf(latitudeDeg.getText().toString().replace(",","."));
            mainActivity.newPOI.latMin = Double.valueOf(latitudeMin.getText().toString().replace(",","."));
            mainActivity.newPOI.latSec = Double.valueOf(latitudeSec.getText().toString().replace(",","."));
            mainActivity.newPOI.longDeg = Double.valueOf(longitudeDeg.getText().toString().replace(",","."));
            mainActivity.newPOI.longMin = Double.valueOf(longitudeMin.getText().toString().replace(",","."));
            mainActivity.newPOI.longSec = Double.valueOf(longitudeSec.getText().toString().replace(",","."));
            // Degrees, minutes and seconds make the spot's decimal position, with the sign of the
            // degrees: 48, 51 and 24 give 48.85667. Its address is looked up there.
            mainActivity.newPOI.lat = decimal(mainActivity.newPOI.latDeg, mainActivity.newPOI.latMin, mainActivity.newPOI.latSec);
            mainActivity.newPOI.lng = decimal(mainActivity.newPOI.longDeg, mainActivity.newPOI.longMin, mainActivity.newPOI.longSec);
            // getAdresses returns null on IOException, and the null check covers that.
            List<Address> addresses = getAdresses(mainActivity.newPOI.lat, mainActivity.newPOI.lng);
            if (addresses != null && !addresses.isEmpty()) {
                mainActivity.newPOI.adressStr = addresses.get(0).getAddressLine(0);
                mainActivity.newPOI.cityStr = addresses.get(0).getLocality();
                mainActivity.newPOI.countryStr = addresses.get(0).getCountryName();
                mainActivity.newPOI.postalStr = addresses.get(0).getPostalCode();
            }
            // The activity's address label is refreshed before mDialog is dismissed.
            mainActivity.refreshLabelAdress();

            mDialog.dismiss();
        }
    }

    /**
     * True for any text Double.valueOf accepts once commas become dots, including forms such as
     * "1e1" for 10. Anything else throws NumberFormatException and gives false.
     */
    private static boolean isNumber(EditText field) {
        try {
            Double.valueOf(field.getText().toString().replace(",","."));
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    private static boolean isGoodMinSec(double value) {
        return value >= 0 && value <= 60;
    }

    /**
     * Minutes and seconds are added to the absolute degrees, and the sign is taken back from the
     * degrees: -2, 30 and 0 give -2.5. Since "-0" parses to -0.0, copySign keeps the sign there
     * too: -0, 30 and 0 give -0.5.
     */
    private static double decimal(double degrees, double minutes, double seconds) {
        return Math.copySign(Math.abs(degrees) + minutes / 60 + seconds / 3600, degrees);
    }

    @Override
    public void geoloc() {
        // With no known location the fields are left as they are.
        if (myLocation == null) return;
        double latitude = myLocation.getLatitude();
        double longitude = myLocation.getLongitude();

        // Location.convert may use a locale comma, which is turned into a dot. For 48.85667,
        // FORMAT_SECONDS gives "48:51:24.012": its degrees, minutes and seconds go to their
        // fields.
        String[] latitudeParts = Location.convert(latitude, Location.FORMAT_SECONDS).replace(",",".").split(":");
        // Location.convert puts a minus sign before the degrees of a negative value, so the sign
        // lands in the degrees field, where decimal reads it, and minutes and seconds stay
        // positive.
        latitudeDeg.setText(latitudeParts[0]);
        latitudeMin.setText(latitudeParts[1]);
        latitudeSec.setText(latitudeParts[2]);
        String[] longitudeParts = Location.convert(longitude, Location.FORMAT_SECONDS).replace(",",".").split(":");
        longitudeDeg.setText(longitudeParts[0]);
        longitudeMin.setText(longitudeParts[1]);
        longitudeSec.setText(longitudeParts[2]);
    }
}

package com.brirolio.caramaps.fragments;

import android.location.Address;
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

/**
 * The FragmentAddAdressSetAdress class.
 */
public class FragmentAddAdressSetAdress extends BaseFragmentPOI implements View.OnClickListener {

    /** Our LOG_TAG. */
    private static final String LOG_TAG = FragmentAddAdressSetAdress.class.getSimpleName();

    /**
     * Only the address, postal code and city are required; the country may stay empty.
     */
    public EditText adressET, cityET, postalET, countryET;

    public FrameLayout validateBtn;

    private View v;

    /**
     * Static, so it is shared by every instance; the latest newInstance call decides which dialog
     * a valid submit dismisses.
     */
    public static DialogAddAdressPOI mDialog;

    public MainActivity mainActivity;

    public static FragmentAddAdressSetAdress newInstance(DialogAddAdressPOI mDial) {
        mDialog = mDial;
        return new FragmentAddAdressSetAdress();
    }

    /*
    ** --------------------------------------- LifeCycle --------------------------------------- **
    */

    /**
     * Instantiates a new FragmentAddAdressSetAdress.
     */
    public FragmentAddAdressSetAdress() {}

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
        /* inflate the layout */
        mainActivity = (MainActivity) mActivity;
        // attachToRoot is false so the fragment manager attaches the view itself.
        v = inflater.inflate(R.layout.fragment_add_adress_set_adress, container, false);
        adressET = v.findViewById(R.id.add_adress_adress_edittext);
        postalET = v.findViewById(R.id.add_adress_postal_edittext);
        cityET = v.findViewById(R.id.add_adress_city_edittext);
        countryET = v.findViewById(R.id.add_adress_country_edittext);
        TextView createTV = (TextView) v.findViewById(R.id.mValidate);
        adressET.setTypeface(CustomFonts.getNexaRegular(getActivity()));
        postalET.setTypeface(CustomFonts.getNexaRegular(getActivity()));
        cityET.setTypeface(CustomFonts.getNexaRegular(getActivity()));
        countryET.setTypeface(CustomFonts.getNexaRegular(getActivity()));
        createTV.setTypeface(CustomFonts.getNexaRegular(getActivity()));
        /* Initialize Submit Button */
        validateBtn = (FrameLayout) v.findViewById(R.id.add_adress_set_adress_submit_btn);
        /* OnClick SubmitBtn */
        validateBtn.setOnClickListener(this);
        /* Prefill Form */
        prefillForm();
        /* Display the view */
        return v;
    }

    /*
    ** ---------------------------------------- onClick ---------------------------------------- **
    */

    @Override
    public void onClick(View v) {
        // Only the submit button is handled; other ids are ignored.
        switch (v.getId()) {
            case R.id.add_adress_set_adress_submit_btn:
                checkEdittext();
                break;
            default:
                break;
        }
    }

    /*
    ** ---------------------------------------- Utils ---------------------------------------- **
    */

    /** Validates the form and, if it is filled in, sets it as the new POI's address */
    public void checkEdittext() {
        /* Check if the EditTexts are not empty */
        boolean adressOK = !Utils.isEmpty(adressET);
        boolean postalOK = !Utils.isEmpty(postalET);
        boolean cityOK = !Utils.isEmpty(cityET);
        // Every field is repainted on each submit, so a field corrected since the last attempt
        // loses its error background.
        if (!adressOK) {
            adressET.setBackground(getResources().getDrawable(R.drawable.connect_wrong_edittext));
        } else {
            adressET.setBackground(getResources().getDrawable(R.drawable.connect_edittext));
        }
        if (!postalOK) {
            postalET.setBackground(getResources().getDrawable(R.drawable.connect_wrong_edittext));
        } else {
            postalET.setBackground(getResources().getDrawable(R.drawable.connect_edittext));
        }
        if (!cityOK) {
            cityET.setBackground(getResources().getDrawable(R.drawable.connect_wrong_edittext));
        } else {
            cityET.setBackground(getResources().getDrawable(R.drawable.connect_edittext));
        }
        /* If EditTexts are correcly populated */
		if (adressOK && postalOK && cityOK) {
            /* Clear the current address */
            MainActivity.newPOI.clearAdress();
            /* Retrieve the value of the form */
            String adressS = adressET.getText().toString();
            String postalS = postalET.getText().toString();
            String cityS = cityET.getText().toString();
            // The country is stored even when empty.
            String countryS = countryET.getText().toString();
            /* Populate the address */
            MainActivity.newPOI.adressStr = adressS;
            MainActivity.newPOI.postalStr = postalS;
            MainActivity.newPOI.cityStr = cityS;
            MainActivity.newPOI.countryStr = countryS;
            // An empty country leaves a trailing space, e.g. "1 Rue X 75001 - Paris ".
            MainActivity.newPOI.adress = adressS + " " +
                                         postalS  + " - " +
                                         cityS  + " " + countryS;
            // The dialog closes only when all three required fields are filled; otherwise it stays
            // open showing the red fields.
            mainActivity.refreshLabelAdress();
            mDialog.dismiss();
		}
    }

    /** Fills the form with the address of the current location */
    @Override
    public void geoloc() {
        // With no location yet, the form is left untouched.
        if (myLocation == null)
            return;
        // Only the first result is used, and it overwrites anything typed; a null or empty list
        // leaves the fields as they are.
        List<Address> latlng = getAdresses(myLocation.getLatitude(), myLocation.getLongitude());
        if (latlng != null && !latlng.isEmpty()) {
            adressET.setText(latlng.get(0).getAddressLine(0));
            postalET.setText(latlng.get(0).getPostalCode());
            cityET.setText(latlng.get(0).getLocality());
            countryET.setText(latlng.get(0).getCountryName());
        }
    }

    /** Prefills the form with the new POI's current address */
    public void prefillForm() {
        // Called from onCreateView, so reopening shows whatever address newPOI last received, from
        // either fragment.
        adressET.setText(MainActivity.newPOI.adressStr);
        postalET.setText(MainActivity.newPOI.postalStr);
        cityET.setText(MainActivity.newPOI.cityStr);
        countryET.setText(MainActivity.newPOI.countryStr);
    }
}

/*
 * Asks the user for a phone number in a title-less dialog and sends it to the server as a profile
 * update. On creation it inflates the layout and binds the views and fonts. It then fills a
 * read-only calling code worked out from the device position through GPSTracker, Geocoder and
 * Iso2Phone. A text watcher shows the continue label once nine characters are typed. Tapping
 * continue checks the number, puts the code in front of it and hands the result through
 * postImageToServer to Parser.profileInfoUpdate, and the reply closes the dialog; the cross icon
 * closes it without sending.
 */
package com.brirolio.caramaps.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirolio.caramaps.Parser;
import com.brirolio.caramaps.R;
import com.brirolio.caramaps.geohelpers.Iso2Phone;
import com.brirolio.caramaps.geomodels.ProfileInfo;
import com.brirolio.caramaps.utils.CustomFonts;
import com.brirolio.caramaps.utils.GPSTracker;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class DialogScenarioPhone extends Dialog implements
        View.OnClickListener {


    public Activity c;
    public Dialog d;
    private EditText mCode;
    private EditText mPhoneNumber;
    /**
     * These views are static, so every instance shares them and they hold the views of whichever
     * dialog last ran initViews.
     */
    private static TextView mContinue;
    private static TextView mQuestion;
    private static TextView mDes;
    private static TextView mLabelPhone;


    public static ImageView mCross;

    public DialogScenarioPhone(Activity a) {
        super(a);
        this.c = a;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.scenario_phone);
        initViews();
        applyFonts();
        // The tracker is built with the host activity and its coordinates are read once here; they
        // are not refreshed while the dialog stays open.
        final GPSTracker gpsTracker = new GPSTracker(c);
        // The geocoded country name is looked up among the ISO countries' names in the same
        // locale, and the ISO code found is the Iso2Phone lookup key. No name, no code.
        String country = getCountryName(c, gpsTracker.getLatitude(), gpsTracker.getLongitude());
        String code = null;
        // The loop does not break on a match, so it scans every ISO country, and a later matching
        // name would overwrite an earlier code.
        for (String iso : Locale.getISOCountries()) {
            if (new Locale("", iso).getDisplayCountry(Locale.getDefault()).equals(country))
                code = Iso2Phone.getPhone(iso);
        }
        mCode.setText(code);
        // Both focus flags are cleared so the user cannot type in the code field; its value comes
        // only from the location lookup.
        mCode.setFocusable(false);
        mCode.setFocusableInTouchMode(false);

        mPhoneNumber.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The label is made visible here and never hidden again, so deleting characters
                // afterwards leaves it showing, and onClick repeats the length check for that
                // case.
                if (s.length() >= 9) {
                    mContinue.setVisibility(View.VISIBLE);
                }


            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }

        });


    }

    private void initViews() {
        mCross = (ImageView) findViewById(R.id.closepicdialog);
        mCode = (EditText) findViewById(R.id.editTextextcode);
        mPhoneNumber = (EditText) findViewById(R.id.editTextextphone);
        mQuestion = (TextView) findViewById(R.id.quessecure);
        mDes = (TextView) findViewById(R.id.mdes);
        mContinue = (TextView) findViewById(R.id.lblcontinue);
        mLabelPhone = (TextView) findViewById(R.id.lblphonenumber);
        mCross.setOnClickListener(this);
        mContinue.setOnClickListener(this);
    }

    private void applyFonts() {
        mQuestion.setTypeface(CustomFonts.getNexaBold(c));
        mDes.setTypeface(CustomFonts.getNexaRegular(c));
        mContinue.setTypeface(CustomFonts.getNexaBold(c));
        mCode.setTypeface(CustomFonts.getNexaRegular(c));
        mPhoneNumber.setTypeface(CustomFonts.getNexaRegular(c));
        mLabelPhone.setTypeface(CustomFonts.getNexaRegular(c));

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.closepicdialog:
                dismiss();
                break;

            case R.id.lblcontinue:
                String phonenumber = mPhoneNumber.getText().toString();

                // Empty input gets the required-field error before the length check runs, so the
                // two cases show different messages; for example "0612345" has 7 characters and
                // gets invalid_phonenumber.
                if (TextUtils.isEmpty(phonenumber)) {
                    mPhoneNumber.requestFocus();
                    mPhoneNumber.setError(c.getString(R.string.error_field_required));
                    return;
                }

                if (phonenumber.length() < 9) {
                    mPhoneNumber.requestFocus();
                    mPhoneNumber.setError(c.getString(R.string.invalid_phonenumber));
                    return;
                }
                ProfileInfo info = new ProfileInfo();
                info.setDateOfBirth("");
                // The code and the typed number are joined with no separator, and the other
                // profile fields are sent as empty strings.
                info.setPhoneNumber(mCode.getText().toString() + phonenumber);
                info.setMime("");
                info.setFile("");
                postImageToServer(c, info);

                break;
        }
    }

    /**
     * The response text is ignored: any reply from profileInfoUpdate closes the dialog.
     */
    public void postImageToServer(final Context context, final ProfileInfo info) {
        Parser.profileInfoUpdate(context, info, new Parser.ScenariosResponseListner() {
            @Override
            public void onResponse(final String response) {
                dismiss();
            }
        });
    }


    public String getCountryName(Context context, double latitude, double longitude) {
        String countryName = null;
        Geocoder gcd = new Geocoder(context, Locale.getDefault());
        List<Address> addresses;
        try {
            // Only one address is requested, and the country name of that first result is
            // returned; no result or an IOException leaves the result null.
            addresses = gcd.getFromLocation(latitude, longitude, 1);
            if (addresses != null && !addresses.isEmpty()) {
                countryName = addresses.get(0).getCountryName();
            }
        } catch (IOException e) {
        }
        return countryName;
    }

}

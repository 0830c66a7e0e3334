package com.brirolio.caramaps.activities;

import android.app.Activity;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.content.SharedPreferences;
import android.widget.TextView;

import com.brirolio.caramaps.R;

/**
 * The motorhome just saved (CustomMonthYearDialog opens it): its kind, brand, since when, and
 * whether it is owned or rented, as the server's reply was kept in the preferences.
 */
public class ShowMotorHome extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.show_motorhome);
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        ((TextView) findViewById(R.id.motorhome_kind)).setText(preferences.getString("VNAME", ""));
        ((TextView) findViewById(R.id.motorhome_brand)).setText(preferences.getString("VBRAND", ""));
        ((TextView) findViewById(R.id.motorhome_since)).setText(preferences.getString("VYEAR", ""));
        ((TextView) findViewById(R.id.motorhome_owner)).setText("1".equals(preferences.getString("OWNER", "")) ? R.string.prof_owner : R.string.prof_rent);
        findViewById(R.id.motorhome_close).setOnClickListener(v -> finish());
    }
}

/*
 * Shows layout_scenarioprofilepic with the title bar removed; requestWindowFeature runs before
 * setContentView, as the platform requires.
 */
package com.brirolio.caramaps.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

import com.brirolio.caramaps.R;

public class ScenarioProfilePic extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.layout_scenarioprofilepic);
    }
}

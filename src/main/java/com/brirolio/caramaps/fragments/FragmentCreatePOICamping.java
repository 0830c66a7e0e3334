/*
 * Builds this create-POI form through newInstance, and letsGo calls initFragment with the third
 * flag true, otherwise matching Parking's values.
 */
package com.brirolio.caramaps.fragments;

public class FragmentCreatePOICamping extends BaseFragmentCreatePOI {
    public static FragmentCreatePOICamping newInstance() {
        return new FragmentCreatePOICamping();
    }

    @Override
    public void letsGo() {
        initFragment(true, true, true, true, true, false, false, true);
    }
}

/*
 * Builds this create-POI form through newInstance, and letsGo calls initFragment with a seventh
 * flag set true, unlike every other create-POI fragment here.
 */
package com.brirolio.caramaps.fragments;

public class FragmentCreatePOIConcession extends BaseFragmentCreatePOI {
    public static FragmentCreatePOIConcession newInstance() {
        return new FragmentCreatePOIConcession();
    }

    @Override
    public void letsGo() {
        initFragment(true, true, false, true, true, false, true, true);
    }
}

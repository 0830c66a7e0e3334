/*
 * Builds this create-POI form through newInstance, and letsGo calls initFragment with the same
 * eight flags as Parking and AirePrivee.
 */
package com.brirolio.caramaps.fragments;

public class FragmentCreatePOIAireAutoroute extends BaseFragmentCreatePOI {
    public static FragmentCreatePOIAireAutoroute newInstance() {
        return new FragmentCreatePOIAireAutoroute();
    }

    @Override
    public void letsGo() {
        initFragment(true, true, false, true, true, false, false, true);
    }
}

/*
 * Builds this create-POI form through newInstance, and letsGo calls initFragment with the same
 * eight flags as AireServices, AirePrivee and Parking.
 */
package com.brirolio.caramaps.fragments;

public class FragmentCreatePOIStationService extends BaseFragmentCreatePOI {
    public static FragmentCreatePOIStationService newInstance() {
        return new FragmentCreatePOIStationService();
    }

    @Override
    public void letsGo() {
        initFragment(true, true, false, true, true, false, false, true);
    }
}

/*
 * Builds this create-POI form through newInstance, and letsGo calls initFragment with the flags
 * false at the third, sixth and seventh positions.
 */
package com.brirolio.caramaps.fragments;

public class FragmentCreatePOIParking extends BaseFragmentCreatePOI {
    public static FragmentCreatePOIParking newInstance() {
        return new FragmentCreatePOIParking();
    }

    @Override
    public void letsGo() {
        initFragment(true, true, false, true, true, false, false, true);
    }
}

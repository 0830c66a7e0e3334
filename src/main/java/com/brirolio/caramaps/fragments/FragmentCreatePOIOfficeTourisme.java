/*
 * Builds this create-POI form through newInstance, and letsGo calls initFragment with a sixth flag
 * set true, unlike every other create-POI fragment shown here.
 */
package com.brirolio.caramaps.fragments;

public class FragmentCreatePOIOfficeTourisme extends BaseFragmentCreatePOI {
    public static FragmentCreatePOIOfficeTourisme newInstance() {
        return new FragmentCreatePOIOfficeTourisme();
    }

    @Override
    public void letsGo() {
        initFragment(true, true, false, true, true, true, false, true);
    }
}

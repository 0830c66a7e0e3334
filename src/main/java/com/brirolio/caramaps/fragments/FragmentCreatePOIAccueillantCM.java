/*
 * Builds this create-POI form through newInstance, and letsGo calls initFragment with eight fixed
 * flags, the third true as in Camping.
 */
package com.brirolio.caramaps.fragments;

public class FragmentCreatePOIAccueillantCM extends BaseFragmentCreatePOI {
    public static FragmentCreatePOIAccueillantCM newInstance() {
        return new FragmentCreatePOIAccueillantCM();
    }

    @Override
    public void letsGo() {
        initFragment(true, true, true, true, true, false, false, true);
    }
}

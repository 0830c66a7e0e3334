/*
 * Builds this create-POI form through newInstance, and letsGo calls initFragment with flags
 * identical to Camping and AccueillantCM, the third true.
 */
package com.brirolio.caramaps.fragments;

public class FragmentCreatePOIAireNaturelle extends BaseFragmentCreatePOI {
    public static FragmentCreatePOIAireNaturelle newInstance() {
        return new FragmentCreatePOIAireNaturelle();
    }

    @Override
    public void letsGo() {
        initFragment(true, true, true, true, true, false, false, true);
    }
}

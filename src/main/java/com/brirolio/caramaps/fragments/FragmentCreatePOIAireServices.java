/*
 * Builds this create-POI form through newInstance, and letsGo calls initFragment with flags that
 * differ from Camping's only in the third value.
 */
package com.brirolio.caramaps.fragments;

public class FragmentCreatePOIAireServices extends BaseFragmentCreatePOI {
    public static FragmentCreatePOIAireServices newInstance() {
        return new FragmentCreatePOIAireServices();
    }

    @Override
    public void letsGo() {
        initFragment(true, true, false, true, true, false, false, true);
    }
}

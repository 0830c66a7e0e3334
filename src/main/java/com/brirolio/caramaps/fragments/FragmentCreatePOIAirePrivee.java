/*
 * Builds this create-POI form through newInstance, and letsGo calls initFragment with eight flags,
 * false only at the third, sixth and seventh.
 */
package com.brirolio.caramaps.fragments;

public class FragmentCreatePOIAirePrivee extends BaseFragmentCreatePOI {
    public static FragmentCreatePOIAirePrivee newInstance() {
        return new FragmentCreatePOIAirePrivee();
    }

    @Override
    public void letsGo() {
        initFragment(true, true, false, true, true, false, false, true);
    }
}

package com.brirolio.caramaps.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.brirolio.caramaps.R;

/**
 * The FragmentMyAccount class.
 */
public class FragmentMyAccount extends Fragment {

    /** A static text used by the newInstance function, with setArguments and getArguments functions. */
    private static final String TEXT_FRAGMENT = "TEXT_FRAGMENT";

    /** The new Fragment's root View. Initialized in the onCreateView function. */
    private View rootView;

    /**
     * Instantiates a new FragmentMyAccount.
     */
    public FragmentMyAccount() {
    }

    /**
     * @param text Content of your Fragment passed in setArguments(Bundle)
     * @return new FragmentMyAccount instance
     */
    public static FragmentMyAccount newInstance(String text) {
        // The text goes into the arguments bundle, which Android restores when it recreates the
        // fragment through the empty constructor.
        FragmentMyAccount frag = new FragmentMyAccount();
        Bundle args = new Bundle();
        args.putString(TEXT_FRAGMENT, text);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_myaccount, container, false);
        // This replaces the params inflate derived from the container, so the root fills its
        // parent in both directions.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        rootView.setLayoutParams(params);
        return rootView;
    }
}

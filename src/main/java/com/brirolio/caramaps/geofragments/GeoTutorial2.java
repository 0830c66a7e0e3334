/*
 * Tutorial page with a map centered on MainActivity.mLastLocation, with one marker per user in
 * GeoChatTutorial.mUserData whose icon is a circular photo loaded by Picasso. onCreateView reuses
 * a static root view and requests the map asynchronously; onMapReady locks scrolling and rotation,
 * moves the camera and adds the markers. The static poiTargets set carries the Picasso targets
 * from showUsersOnMap to onDestroyView, which cancels their loads and clears the set.
 */
package com.brirolio.caramaps.geofragments;

import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.brirolio.caramaps.MainActivity;
import com.brirolio.caramaps.CaramapsApp;
import com.brirolio.caramaps.R;
import com.brirolio.caramaps.activities.GeoChatTutorial;
import com.brirolio.caramaps.geomodels.User;
import com.brirolio.caramaps.utils.PicassoMarker;
import com.brirolio.caramaps.view.CircleTransform;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.squareup.picasso.Picasso;

import java.util.HashSet;
import java.util.Set;

public class GeoTutorial2 extends Fragment implements OnMapReadyCallback{
    /**
     * Static, so the root view outlives each fragment instance; if inflation throws, the previous
     * view is returned again.
     */
    private static View view;
    /**
     * Stays null until onMapReady, so initilizeMap asks for the map only while it is unset.
     */
    private GoogleMap googleMap;
    private PicassoMarker target;
    /**
     * Picasso holds only weak references to targets. This set keeps each marker target reachable
     * until its image arrives or the view is destroyed.
     */
    public static Set<PicassoMarker> poiTargets = new HashSet<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view may have only one parent, and adding one that is still attached throws
        // IllegalStateException, so the reused view is detached first.
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null)
                parent.removeView(view);
        }
        try {
            view = inflater.inflate(R.layout.geo_tutorial2, container, false);
        } catch (InflateException e) {
            /* inflation failure is ignored; the previous view is returned */
        }
        initilizeMap();
        return view;
    }

    public static GeoTutorial2 newInstance(String text) {

        GeoTutorial2 f = new GeoTutorial2();
        Bundle b = new Bundle();
        b.putSerializable("data", text);

        f.setArguments(b);

        return f;
    }

    /**
     * Requests the map asynchronously if it is not loaded yet.
     * */
    private void initilizeMap() {

        // The cast expects R.id.tutomap to be a SupportMapFragment held by the child fragment
        // manager; getMapAsync later calls onMapReady on this fragment.
        if (googleMap == null) {
            ((SupportMapFragment) getChildFragmentManager().findFragmentById(
                    R.id.tutomap)).getMapAsync(this);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels every pending photo load so Picasso does not set icons on markers of a destroyed
        // map; clearing the set lets the targets be collected.
        for (PicassoMarker t : poiTargets) {
            Picasso.get().cancelRequest(t);
        }
        poiTargets.clear();
        // Looks up the map fragment through the activity's platform fragment manager and removes
        // it when one is found.
        android.app.Fragment fragment = getActivity().getFragmentManager()
                .findFragmentById(R.id.tutomap);
        if (fragment != null) {
            FragmentTransaction ft = getActivity()
                    .getFragmentManager().beginTransaction();
            ft.remove(fragment);
            ft.commit();
        }
    }

    /**
     * Adds a marker titled with the user id at the given coordinates, wraps it in a PicassoMarker
     * and registers that target in poiTargets. Both branches load the same address built from the
     * id: for id 42 it is the api_url string followed by "v1/user/42/photo/mini". So url only
     * picks the branch, not the image.
     */
    private void showUsersOnMap(Double latitudes, Double longitudes, String id, String url){
        MarkerOptions myMarker = new MarkerOptions()
                .position(new LatLng(latitudes, longitudes))
                .title(String.valueOf(id));

        target = new PicassoMarker(getContext(),googleMap.addMarker(myMarker));
        poiTargets.add(target);
        if(url!=null&&url!=""){
            // resize runs before CircleTransform, so each icon is a circle cut from a 90x90
            // bitmap.
            Picasso.get()
                    .load(CaramapsApp.getInstance().getString(R.string.api_url) + "v1/user/"+id+"/photo/mini")
                    .resize(90, 90)
                    .transform(new CircleTransform())
                    .into(target);
        }
        else{
            Picasso.get()
                    .load(CaramapsApp.getInstance().getString(R.string.api_url) + "v1/user/"+id+"/photo/mini")
                    .resize(90, 90)
                    .transform(new CircleTransform())
                    .into(target);
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // The field is set first because showUsersOnMap adds markers through it.
        this.googleMap = googleMap;
        this.googleMap.getUiSettings().setScrollGesturesEnabled(false);
        this.googleMap.getUiSettings().setRotateGesturesEnabled(false);
        // giveposition is called before mLastLocation is read; the camera then animates to those
        // coordinates at zoom level 15.
        MainActivity.giveposition();
        CameraUpdate center = CameraUpdateFactory.newLatLngZoom(
                new LatLng(MainActivity.mLastLocation.getLatitude(),
                        MainActivity.mLastLocation.getLongitude()), 15);
        this.googleMap.animateCamera(center);
        // A null or empty list adds no markers; otherwise each user gets one marker, in list
        // order, using its id, coordinates and photo url.
        if(GeoChatTutorial.mUserData!=null && GeoChatTutorial.mUserData.size()!=0) {
            for (int i = 0; i < GeoChatTutorial.mUserData.size(); i++) {
                User us = GeoChatTutorial.mUserData.get(i);
                showUsersOnMap(us.getLatitude(), us.getLongitude(), us.getUserid(), us.getPhoto().getUrl());
            }
        }
        if (this.googleMap == null) {
            Toast.makeText(getActivity(), "Sorry! unable to create maps", Toast.LENGTH_SHORT).show();
        }
        this.googleMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
            }
        });
    }
}

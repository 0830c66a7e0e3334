package com.brirolio.caramaps;

import androidx.fragment.app.FragmentManager;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

/**
 * Holds one Google map shown in a screen of the activity (the trip map of Trips): its fragment,
 * the GoogleMap once ready, and the last camera position so the view can be restored when the
 * map is opened again. The owner receives the map through mapFragment.getMapAsync and stores it
 * in gmap.
 */
public class Carte {

    protected MainActivity activity;
    /**
     * Snippet panel that describes this map's markers.
     */
    protected Snippet snippet;

    /**
     * The fragment holding the map, or null while no map is shown (before createMapFragment or
     * after freemap).
     */
    public SupportMapFragment mapFragment;
    /**
     * The ready map, set by the owner's onMapReady; null before that and after freemap.
     */
    public GoogleMap gmap;
    /**
     * Last camera position, updated on every camera move.
     */
    public CameraPosition campos;
    /**
     * Camera position saved when leaving the map for another screen.
     */
    public CameraPosition initcampos;
    /**
     * When true, the next opening of the map goes back to campos instead of the default view.
     */
    public boolean carteinmemory;
    /**
     * What to put on the map once it has loaded, as given to gotopoint: 0 nothing yet, 1 the map
     * alone, 2 the trip's markers and trace.
     */
    public int initmap;

    public Carte(MainActivity activity, Snippet snippet) {
        this.activity = activity;
        this.snippet = snippet;
        this.mapFragment = null;
        this.gmap = null;
        this.campos = null;
        this.initcampos = null;
        this.carteinmemory = false;
        this.initmap = 0;
    }

    /**
     * Creates a new map fragment and puts it in the container containerId, replacing what was
     * there. The map itself comes later through mapFragment.getMapAsync.
     */
    public void createMapFragment(FragmentManager fm, int containerId) {
        mapFragment = SupportMapFragment.newInstance();
        fm.beginTransaction().replace(containerId, mapFragment).commitAllowingStateLoss();
    }

    /**
     * Removes the map fragment and forgets the map, so the next opening creates a new one. campos,
     * initcampos and carteinmemory are kept for that opening. fm may be null: the activity's
     * fragment manager is used then.
     */
    public void freemap(FragmentManager fm) {
        if (mapFragment != null) {
            FragmentManager manager = fm != null ? fm : activity.getSupportFragmentManager();
            manager.beginTransaction().remove(mapFragment).commitAllowingStateLoss();
        }
        mapFragment = null;
        gmap = null;
        initmap = 0;
    }

    /**
     * Centres the map on lat,lng at the given zoom and records in initmap what is to be shown
     * once the map has loaded. anim 0 moves the camera at once; any other value animates the
     * move. Before the map is ready only initmap is recorded.
     */
    public void gotopoint(double lat, double lng, float zoom, int anim, int mode) {
        initmap = mode;
        if (gmap == null) {
            return;
        }
        CameraUpdate update = CameraUpdateFactory.newLatLngZoom(new LatLng(lat, lng), zoom);
        if (anim == 0) {
            gmap.moveCamera(update);
        } else {
            gmap.animateCamera(update);
        }
    }

}

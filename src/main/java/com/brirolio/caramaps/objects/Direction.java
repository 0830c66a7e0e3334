package com.brirolio.caramaps.objects;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;

/**
 * One route of a directions answer as the points of its polyline, in order; DialogMyTrip draws
 * each Direction as one polyline.
 */
public class Direction {

    public ArrayList<LatLng> latLngs = new ArrayList<>();

    public Direction() {}
}

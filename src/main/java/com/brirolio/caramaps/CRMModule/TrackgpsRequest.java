package com.brirolio.caramaps.CRMModule;

/**
 * What CRMServices.trackevent reports when the user sends a spot to a navigation app: the spot's
 * position, the chosen app's name and the spot id. The four values travel as request headers of
 * the same names, not as a body.
 */
public class TrackgpsRequest {
    private String lat;
    private String lng;
    private String gps_name;
    private String dest_poi;

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLng() {
        return lng;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public String getGps_name() {
        return gps_name;
    }

    public void setGps_name(String gps_name) {
        this.gps_name = gps_name;
    }

    public String getDest_poi() {
        return dest_poi;
    }

    public void setDest_poi(String dest_poi) {
        this.dest_poi = dest_poi;
    }
}

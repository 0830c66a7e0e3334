package com.brirolio.caramaps.objects;

/**
 * The few fields of a spot of a downloaded pack that the offline map keeps (the spots matching
 * the filters when the pack was downloaded), saved by SavedAiresOfflineManager.
 */
public class AireSimplfied {

    public String idAire;
    public int idType;
    public String name;
    public double lat;
    public double lng;
    public String offlinePack;
    public String[] urlphoto;
    public String valueType;
    public int note;
}

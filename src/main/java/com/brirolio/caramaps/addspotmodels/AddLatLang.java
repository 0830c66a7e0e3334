package com.brirolio.caramaps.addspotmodels;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Position and description of a spot being added, as sent by AddSpotService.sendSpot to
 * spot/position. lat and lng are decimal degrees as text ("0.00" when an address is given
 * instead); type is the numeric spot type code ("0" service area, "1" parking, "2" campsite,
 * "4" private area, "13" natural area); a field not given is sent empty (the form takes no null).
 * Not the same thing as AddSpotService.AddSpotLatLang,
 * which is the Retrofit interface that posts it.
 */
public class AddLatLang {

    @SerializedName("lat")
    @Expose
    private String lat;
    @SerializedName("lng")
    @Expose
    private String lng;
    @SerializedName("address")
    @Expose
    private String address = "";
    @SerializedName("zipcode")
    @Expose
    private String zipcode = "";
    @SerializedName("city")
    @Expose
    private String city = "";
    @SerializedName("country")
    @Expose
    private String country = "";
    @SerializedName("spot_type")
    @Expose
    private String type = "";
    @SerializedName("spot_name")
    @Expose
    private String spotname = "";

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

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getZipcode() {
        return zipcode;
    }

    public void setZipcode(String zipcode) {
        this.zipcode = zipcode;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getSpotname() {
        return spotname;
    }

    public void setSpotname(String spotname) {
        this.spotname = spotname;
    }
}

/*
 * Holds the four address strings that Gson fills from the profile's "addr" object by their
 * serialized names; a key missing from the JSON leaves its field null, and the setters let a
 * screen change the values after reading.
 */
package com.brirolio.caramaps.profilemodels;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Postal address block of a profile (the "addr" object of GET user/current).
 */
public class Addr {

    @SerializedName("addr")
    @Expose
    private String addr;
    /**
     * Kept as text, so a leading zero such as in "01000" survives.
     */
    @SerializedName("zipcode")
    @Expose
    private String zipcode;
    @SerializedName("city")
    @Expose
    private String city;
    @SerializedName("country")
    @Expose
    private String country;

    public String getAddr() {
        return addr;
    }

    public void setAddr(String addr) {
        this.addr = addr;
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

}

/*
 * Holds the edited profile as plain strings that a screen fills through the setters before
 * ProfileService.postInfo sends them. Every value stays text, birth date and picture included, and
 * nothing here checks or converts it; an empty string still counts as a value, unlike null.
 */
package com.brirolio.caramaps.profilemodels;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Edited profile sent by ProfileService.postInfo. Each field becomes the form field of the same
 * name; a null field is left out of the request.
 */
public class ProfileData {

    /**
     * A field never set stays null and so is left out; a field can be dropped from the request
     * again only by setting it back to null.
     */
    @SerializedName("nom")
    @Expose
    private String nom;
    @SerializedName("prenom")
    @Expose
    private String prenom;
    @SerializedName("phone")
    @Expose
    private String phone;
    /**
     * Birth date as typed in the form, day/month/year.
     */
    @SerializedName("birthday")
    @Expose
    private String birthday;
    @SerializedName("sexe")
    @Expose
    private String sexe;
    @SerializedName("addr")
    @Expose
    private String addr;
    @SerializedName("cp")
    @Expose
    private String cp;
    @SerializedName("ville")
    @Expose
    private String ville;
    @SerializedName("desc")
    @Expose
    private String desc;
    @SerializedName("trips")
    @Expose
    private String trips;
    /**
     * New profile picture, Base64-encoded; null when no new picture was picked.
     */
    @SerializedName("file")
    @Expose
    private String file;
    /**
     * MIME type of file, e.g. "image/JPEG".
     */
    @SerializedName("mime")
    @Expose
    private String mime;

    public String getNom() {
        return nom;
    }

    public void setNom(String nom) {
        this.nom = nom;
    }

    public String getPrenom() {
        return prenom;
    }

    public void setPrenom(String prenom) {
        this.prenom = prenom;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    /**
     * Returns day/month/year, the reverse order of Birthday's year-month-day date, so the two
     * can't be compared without reordering.
     */
    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getSexe() {
        return sexe;
    }

    public void setSexe(String sexe) {
        this.sexe = sexe;
    }

    public String getAddr() {
        return addr;
    }

    public void setAddr(String addr) {
        this.addr = addr;
    }

    public String getCp() {
        return cp;
    }

    public void setCp(String cp) {
        this.cp = cp;
    }

    public String getVille() {
        return ville;
    }

    public void setVille(String ville) {
        this.ville = ville;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getTrips() {
        return trips;
    }

    public void setTrips(String trips) {
        this.trips = trips;
    }

    public String getFile() {
        return file;
    }

    /**
     * Pair with setMime, since mime gives the type of these encoded bytes and stays null unless it
     * is set too.
     */
    public void setFile(String file) {
        this.file = file;
    }

    public String getMime() {
        return mime;
    }

    /**
     * Only meaningful when file is set; with no new picture both stay null and neither key is
     * sent.
     */
    public void setMime(String mime) {
        this.mime = mime;
    }

}

/*
 * Gson model of one entry of a geo-chat user list. Each JSON key maps through @SerializedName to
 * one field, and the accessors return values exactly as parsed: strings for ids, counts, distances
 * and dates, and boxed numbers for the position. One class serves both people and group
 * discussions, so which fields are filled depends on type, and the rest stay null.
 */
package com.brirolio.caramaps.geomodels;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A geo-chat entry (not the app's own com.brirolio.caramaps.User): either a person (type
 * "private": userid, nom, prenom, photo, distance and position) or a group discussion (chatid,
 * title, chatphoto). Inbox rows add the unread count (an integer as text) and the last message.
 * Serializable because screens pass it to each other as the "ChatUser" Intent extra.
 */
public class User implements Serializable {

    /**
     * Kept as text, so comparing ids means comparing strings.
     */
    @SerializedName("userid")
    @Expose
    private String userid;
    @SerializedName("chatid")
    @Expose
    private String chatid;
    @SerializedName("nom")
    @Expose
    private String nom;
    @SerializedName("prenom")
    @Expose
    private String prenom;
    /**
     * Decides which of the person fields or discussion fields are meaningful for this entry.
     */
    @SerializedName("type")
    @Expose
    private String type;
    @SerializedName("title")
    @Expose
    private String title;
    /**
     * Text, so code that needs a number must parse it and cope with null or a non-numeric value.
     */
    @SerializedName("count")
    @Expose
    private String count;
    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("distance")
    @Expose
    private String distance;
    /**
     * The date is kept as the raw text from date_added; nothing here parses it.
     */
    @SerializedName("date_added")
    @Expose
    private String dateAdded;
    /**
     * Boxed Double, so an entry without a position, such as a discussion, leaves null instead of
     * 0.0.
     */
    @SerializedName("latitude")
    @Expose
    private Double latitude;
    @SerializedName("longitude")
    @Expose
    private Double longitude;
    /**
     * Java serialization needs every non-transient field to be Serializable; Photo is, and so is
     * Chatphoto through it, or passing a User as an Intent extra would fail.
     */
    @SerializedName("photo")
    @Expose
    private Photo photo;
    @SerializedName("chatphoto")
    @Expose
    private Chatphoto chatphoto;

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getChatid() {
        return chatid;
    }

    public void setChatid(String chatid) {
        this.chatid = chatid;
    }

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

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getDateAdded() {
        return dateAdded;
    }

    public void setDateAdded(String dateAdded) {
        this.dateAdded = dateAdded;
    }

    public Double getLatitude() {
        return latitude;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public Photo getPhoto() {
        return photo;
    }

    public void setPhoto(Photo photo) {
        this.photo = photo;
    }

    public Chatphoto getChatphoto() {
        return chatphoto;
    }

    public void setChatphoto(Chatphoto chatphoto) {
        this.chatphoto = chatphoto;
    }
}

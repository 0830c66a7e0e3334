package com.brirolio.caramaps.geochatuserinfomodel;

import com.brirolio.caramaps.profilemodels.Photo;
import com.brirolio.caramaps.profilemodels.Rank;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The public part of another user's profile: names, description, trips, points, rank and photo.
 * Same keys as profilemodels.Data, whose Photo and Rank it reuses, but points is a number here:
 * ChatUserProfileInfo derives the level and carats from it as an int.
 */
public class Data {

    @SerializedName("firstname")
    @Expose
    private String firstname;
    @SerializedName("lastname")
    @Expose
    private String lastname;
    @SerializedName("desc")
    @Expose
    private String desc;
    @SerializedName("trips")
    @Expose
    private String trips;
    @SerializedName("points")
    @Expose
    private Integer points;
    @SerializedName("rank")
    @Expose
    private Rank rank;
    @SerializedName("photo")
    @Expose
    private Photo photo;

    public String getFirstname() {
        return firstname;
    }

    public void setFirstname(String firstname) {
        this.firstname = firstname;
    }

    public String getLastname() {
        return lastname;
    }

    public void setLastname(String lastname) {
        this.lastname = lastname;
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

    public Integer getPoints() {
        return points;
    }

    public void setPoints(Integer points) {
        this.points = points;
    }

    public Rank getRank() {
        return rank;
    }

    public void setRank(Rank rank) {
        this.rank = rank;
    }

    public Photo getPhoto() {
        return photo;
    }

    public void setPhoto(Photo photo) {
        this.photo = photo;
    }
}

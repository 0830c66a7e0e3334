/*
 * Gson model of a pending friend request: the asking user's id and names map from id, first_name
 * and last_name. These are the same keys as Friend, though this class does not extend it.
 */
package com.brirolio.caramaps.geofriends;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A friend request waiting for the user's answer: id (the asking user's id) and names.
 */
public class Request {

    /**
     * Integer rather than int, so a missing id key leaves null instead of 0.
     */
    @SerializedName("id")
    @Expose
    private Integer id;
    @SerializedName("first_name")
    @Expose
    private String firstName;
    @SerializedName("last_name")
    @Expose
    private String lastName;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }
}

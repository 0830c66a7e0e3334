package com.brirolio.caramaps.geofriends;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of the friends reply (also of a friend search): requests, suggestions and friends
 * under "data".
 */
public class GeoFriendsList {

    @SerializedName("data")
    @Expose
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }
}

package com.brirolio.caramaps.invitefrdstodiscussionresponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson model of the friends that can join a discussion (GET geostart/myfriends): data.friends.
 */
public class MyFriendsList {

    @SerializedName("data")
    @Expose
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {

        @SerializedName("friends")
        @Expose
        private List<Friend> friends;

        public List<Friend> getFriends() {
            return friends;
        }
    }
}

package com.brirolio.caramaps.geochatuserinfomodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of another user's public profile as ChatUserProfileInfo fetches it; the profile is
 * under "data".
 */
public class ChatUserProfile {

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

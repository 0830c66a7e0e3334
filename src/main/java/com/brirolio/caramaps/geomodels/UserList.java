package com.brirolio.caramaps.geomodels;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of a geo-chat user list reply (nearby travellers, inbox): the users are under
 * data.users.
 */
public class UserList {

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

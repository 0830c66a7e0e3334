package com.brirolio.caramaps.groupchatinfomodels;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of a discussion's details (Parser.getGroupChatInfo): under "data".
 */
public class GroupChatInfoList {

    @SerializedName("data")
    @Expose
    private Data data;

    public Data getData() {
        return data;
    }
}

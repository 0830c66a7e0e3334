package com.brirolio.caramaps.chatreceivermodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of a conversation reply (a private chat or a group discussion): the messages are
 * under data.messages. data stays null when the JSON has no "data" key.
 */
public class ChatList {

    @SerializedName("data")
    @Expose
    private Data data;

    public Data getData() {
        return data;
    }
}

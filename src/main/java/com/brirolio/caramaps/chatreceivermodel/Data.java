package com.brirolio.caramaps.chatreceivermodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * The "data" object of a ChatList reply: the messages of the conversation, newest first (the
 * chat screens reverse them before showing them). An absent "messages" key leaves the list
 * empty; an explicit null makes it null.
 */
public class Data {

    @SerializedName("messages")
    @Expose
    private List<Message> messages = new ArrayList<>();

    public List<Message> getMessages() {
        return messages;
    }
}

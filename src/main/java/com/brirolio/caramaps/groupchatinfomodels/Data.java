package com.brirolio.caramaps.groupchatinfomodels;

import com.brirolio.caramaps.chatreceivermodel.Photofull;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A discussion: its title, description and picture (full, url empty for none), who started it
 * (first_name) and when (createdon), whether it is the user's own (isMine) and its participants.
 */
public class Data {

    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("description")
    @Expose
    private String description;
    @SerializedName("first_name")
    @Expose
    private String firstName;
    @SerializedName("createdon")
    @Expose
    private String createdon;
    @SerializedName("isMine")
    @Expose
    private boolean isMine;
    @SerializedName("full")
    @Expose
    private Photofull full;
    @SerializedName("participants")
    @Expose
    private List<Participant> participants;

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getCreatedon() {
        return createdon;
    }

    public boolean getIsMine() {
        return isMine;
    }

    public Photofull getFull() {
        return full;
    }

    public List<Participant> getParticipants() {
        return participants;
    }
}

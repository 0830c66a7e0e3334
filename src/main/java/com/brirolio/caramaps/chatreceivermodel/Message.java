package com.brirolio.caramaps.chatreceivermodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One chat message, as received (ChatList) and as sent (Parser.sendMessages and
 * sendGroupMessages turn it into JSON with Gson).
 * <ul>
 * <li>type: "private" (receiverid is a user id) or "group" (receiverid is a discussion id);</li>
 * <li>messagetype: "text" (the text is in message) or "image" (sent as Base64 in file with its
 * mime type; received with its address in photofull);</li>
 * <li>isMine: the message was written by the signed-in user (the server sets it);</li>
 * <li>note: a notice of the conversation (someone joined, left...) rather than a user's
 * message;</li>
 * <li>sender_lat, sender_lng: where the sender was, as text.</li>
 * </ul>
 * isMine and note are plain booleans, so a reply without them reads false. photofull is never
 * null after reading a reply without it (an empty Photofull, url null), since the chat screens
 * read getPhotofull().getUrl() of every message.
 * Two messages are equal when they have the same messageid (ChatScreen and GroupChatScreen use
 * contains() to add only the messages a poll brings that they don't hold yet); without an id a
 * message is only equal to itself.
 */
public class Message {

    @SerializedName("messageid")
    @Expose
    private String messageid;
    @SerializedName("senderid")
    @Expose
    private String senderid;
    @SerializedName("receiverid")
    @Expose
    private String receiverid;
    @SerializedName("discussionid")
    @Expose
    private String discussionid;
    @SerializedName("type")
    @Expose
    private String type;
    @SerializedName("messagetype")
    @Expose
    private String messagetype;
    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("file")
    @Expose
    private String file;
    @SerializedName("mime")
    @Expose
    private String mime;
    @SerializedName("sender_lat")
    @Expose
    private String senderLat;
    @SerializedName("sender_lng")
    @Expose
    private String senderLng;
    @SerializedName("isMine")
    @Expose
    private boolean isMine;
    @SerializedName("note")
    @Expose
    private boolean note;
    @SerializedName("photofull")
    @Expose
    private Photofull photofull = new Photofull();

    public Message() {
    }

    public String getMessageid() {
        return messageid;
    }

    public void setMessageid(String messageid) {
        this.messageid = messageid;
    }

    public String getSenderid() {
        return senderid;
    }

    public String getReceiverid() {
        return receiverid;
    }

    public void setReceiverid(String receiverid) {
        this.receiverid = receiverid;
    }

    public String getDiscussionid() {
        return discussionid;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getMessagetype() {
        return messagetype;
    }

    public void setMessagetype(String messagetype) {
        this.messagetype = messagetype;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setFile(String file) {
        this.file = file;
    }

    public void setMime(String mime) {
        this.mime = mime;
    }

    public void setSender_lat(String senderLat) {
        this.senderLat = senderLat;
    }

    public void setSender_lng(String senderLng) {
        this.senderLng = senderLng;
    }

    public boolean getIsMine() {
        return isMine;
    }

    public void setIsMine(boolean isMine) {
        this.isMine = isMine;
    }

    public boolean getNote() {
        return note;
    }

    public Photofull getPhotofull() {
        return photofull;
    }

    public void setPhotofull(Photofull photofull) {
        this.photofull = photofull;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof Message) || messageid == null) {
            return false;
        }
        return messageid.equals(((Message) other).messageid);
    }

    @Override
    public int hashCode() {
        return messageid == null ? System.identityHashCode(this) : messageid.hashCode();
    }
}

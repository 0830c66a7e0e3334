/*
 * Plain holder for one discussion: an id, a title, a description and the Lat, Lang, File and Mime
 * values, all kept as strings and read and written only through getters and setters.
 */
package com.brirolio.caramaps.discussionmodel;

public class Discussion {

    /**
     * Every field starts null, and the empty constructor sets none of them, so each getter returns
     * null until its setter has run.
     */
    private String discussionid;
    private String Title;
    private String Description;
    private String Lat;
    private String Lang;
    private String File;
    private String Mime;

    public Discussion() {

    }



    public String getDiscussionid() {
        return discussionid;
    }

    public void setDiscussionid(String discussionid) {
        this.discussionid = discussionid;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public String getLat() {
        return Lat;
    }

    public void setLat(String lat) {
        Lat = lat;
    }

    public String getLang() {
        return Lang;
    }

    public void setLang(String lang) {
        Lang = lang;
    }

    public String getFile() {
        return File;
    }

    public void setFile(String file) {
        File = file;
    }

    public String getMime() {
        return Mime;
    }

    public void setMime(String mime) {
        Mime = mime;
    }
}

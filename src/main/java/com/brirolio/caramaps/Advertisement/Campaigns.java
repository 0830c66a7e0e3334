package com.brirolio.caramaps.Advertisement;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One ad campaign. type says what content holds: "1" a web address, "2" a spot id, "3"
 * "lat,lng", "4" a web address, "5" a phone number. Serializable because it travels inside
 * CampainsData as an Intent extra. The id is kept as text (a JSON number is read as its digits):
 * MainActivity.mListOfshowenedBanner holds the ids of the banners already shown as strings.
 */
public class Campaigns implements Serializable {

    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("type")
    @Expose
    private String type;
    @SerializedName("content")
    @Expose
    private String content;
    @SerializedName("ad_image")
    @Expose
    private String adImage;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getAdImage() {
        return adImage;
    }

    public void setAdImage(String adImage) {
        this.adImage = adImage;
    }
}

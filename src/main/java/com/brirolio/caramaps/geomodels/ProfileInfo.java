package com.brirolio.caramaps.geomodels;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A profile update sent by Parser.profileInfoUpdate from the complete-your-profile prompts. Each
 * prompt fills one thing (date of birth year-month-day, phone number, or a picture as base64 file
 * plus its mime type) and sets the others to "".
 */
public class ProfileInfo {

    @SerializedName("date_of_birth")
    @Expose
    private String dateOfBirth;
    @SerializedName("phone_number")
    @Expose
    private String phoneNumber;
    @SerializedName("mime")
    @Expose
    private String mime;
    @SerializedName("file")
    @Expose
    private String file;

    public String getDateOfBirth() {
        return dateOfBirth;
    }

    public void setDateOfBirth(String dateOfBirth) {
        this.dateOfBirth = dateOfBirth;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getMime() {
        return mime;
    }

    public void setMime(String mime) {
        this.mime = mime;
    }

    public String getFile() {
        return file;
    }

    public void setFile(String file) {
        this.file = file;
    }
}

package com.brirolio.caramaps.objects;

import com.brirolio.caramaps.utils.Utils;
import com.google.gson.annotations.SerializedName;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A user's comment on a spot: its text, the rating given (0 to 5 hearts), the author and the
 * publication date ready to show. Read from the server's JSON by readFromJson, and kept on the
 * device with Gson by CommentOfflineManager, hence the serialized names.
 */
public class Comment {

    @SerializedName("id")
    public int id = 0;

    @SerializedName("note")
    public int note = 0;

    /** the spot a comment queued offline is about */
    @SerializedName("idAire")
    public int idAire = 0;

    @SerializedName("text")
    public String commentText;

    @SerializedName("date")
    public String publishDate;

    @SerializedName("idUser")
    public int idUser = 0;

    @SerializedName("firstname")
    public String firstNameUser;

    @SerializedName("lastname")
    public String lastNameUser;

    public Comment() {}

    /**
     * Reads {"id", "note", "text", "date", "user": {"id", "firstname", "lastname"}}. Null input
     * returns with fields untouched; a missing id, note or text stops parsing at that key, while a
     * missing date or user leaves those fields as they were. The date is shown as a medium date
     * of the device's locale: it may come as {"date": ..., "timestamp": seconds} or as a
     * "yyyy-MM-dd HH:mm:ss" string; a string that does not parse is kept as it is.
     */
    public void readFromJson(JSONObject jObject) {

        if (jObject == null)
            return;

        try {
            id = jObject.getInt("id");
            note = jObject.getInt("note");
            commentText = jObject.getString("text");

            Object date = jObject.opt("date");
            if (date instanceof JSONObject) {
                JSONObject dateObject = (JSONObject) date;
                if (dateObject.has("timestamp")) {
                    publishDate = Utils.getDate(dateObject.getLong("timestamp"));
                } else {
                    publishDate = dateObject.optString("date");
                }
            } else if (date instanceof String) {
                long timestamp = Utils.datetimestamp((String) date, 0);
                if (timestamp == 0) {
                    // Date-only strings such as "2018-06-01" do not match the full format.
                    timestamp = Utils.datetimestamp((String) date, 2);
                }
                publishDate = timestamp != 0 ? Utils.getDate(timestamp) : (String) date;
            }

            JSONObject user = jObject.optJSONObject("user");
            if (user != null) {
                idUser = user.getInt("id");
                firstNameUser = user.getString("firstname");
                lastNameUser = user.getString("lastname");
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public String toString() {
        return "Comment " + id + " : " + firstNameUser + " " + lastNameUser + " (" + idUser + ") - "
                + note + " / " + publishDate + " / " + commentText;
    }
}

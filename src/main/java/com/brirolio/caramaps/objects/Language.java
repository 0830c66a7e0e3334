package com.brirolio.caramaps.objects;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A language spoken at a tourist office spot, one entry of the area's "langs" read from JSON. Its
 * id names the language's picto (a flag) on the server.
 */
public class Language {

    public int id;

    public Language() {}

    /**
     * Null input returns with id untouched; a missing or non-numeric id is only logged.
     */
    public void readFromJson(JSONObject jObject) {

        if (jObject == null)
            return;

        try {
            id = jObject.getInt("id");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}

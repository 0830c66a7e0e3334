package com.brirolio.caramaps.objects;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A vehicle brand sold by a dealership spot, one entry of the area's "marques" read from JSON.
 * Its id names the brand's picto on the server.
 */
public class Brand {

    public int id;

    public Brand() {}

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

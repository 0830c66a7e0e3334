package com.brirolio.caramaps.objects;

import android.util.Log;

import com.brirolio.caramaps.Aire;
import com.brirolio.caramaps.MainActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The spots of a downloaded offline pack (files/packs/<key>.cm), read by
 * PackOfflineManager.getJSONPackByKey; the pack screens fetch the first photo of each and keep
 * the ones matching the filters for the offline map.
 */
public class AiresOfflines {

    private static final String LOG_TAG = AiresOfflines.class.getSimpleName();

    public ArrayList<Aire> listAire = new ArrayList<>();

    public AiresOfflines() {}

    /**
     * Reads a pack file, {"data": [spot, ...]}, each spot as in the data of the server's area/<id>
     * answer, with the user's offline comment, when there is one, under "comment" in the spot (an
     * entry already shaped {"data": spot, "comment": ...} is read as it is). Each spot becomes an
     * Aire of the activity, marked with the pack's key (offlinePack). A missing or malformed list
     * leaves listAire empty; a spot that can't be read is skipped.
     */
    public void readFromJson(JSONObject json, MainActivity activity, String keyPack) {
        listAire = new ArrayList<>();
        if (json == null) {
            return;
        }
        JSONArray spots = json.optJSONArray("data");
        if (spots == null) {
            Log.d(LOG_TAG, "readFromJson : no spot list in pack " + keyPack);
            return;
        }
        for (int i = 0; i < spots.length(); i++) {
            JSONObject spot = spots.optJSONObject(i);
            if (spot == null) {
                continue;
            }
            try {
                JSONObject entry = spot;
                if (!(spot.opt("data") instanceof JSONObject)) {
                    entry = new JSONObject();
                    entry.put("data", spot);
                    if (spot.opt("comment") instanceof JSONObject) {
                        entry.put("comment", spot.getJSONObject("comment"));
                    }
                }
                Aire aire = new Aire(activity);
                aire.readFromJson(entry);
                if (aire.idAire == null) {
                    continue;
                }
                aire.offlinePack = keyPack;
                listAire.add(aire);
            } catch (JSONException e) {
                Log.d(LOG_TAG, "readFromJson : spot " + i + " of pack " + keyPack + " : " + e.getMessage());
            }
        }
    }
}

package com.brirolio.caramaps.objects;

import java.util.Currency;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A service offered at a spot (water, drain, electricity...), one entry of the area's "services"
 * read from JSON: its id (which also names its picto), its name and its price in euros.
 */
public class Service {

    public int id;
    public String nom;
    public int value;
    public String price;

    public Service() {}

    /**
     * Null input returns with fields untouched. A missing id or nom stops parsing at that key; a
     * missing value counts as 0 (a free service). Aire reads the value of services 64 (parking and
     * services) and 129 (services only) as the spot's prices.
     */
    public void readFromJson(JSONObject jObject) {

        if (jObject == null)
            return;

        try {
            id = jObject.getInt("id");
            nom = jObject.getString("nom");
            // optInt cuts a decimal value to an int, e.g. 2.5 gives 2.
            value = jObject.optInt("value", 0);
            // Shown as the value followed by the euro symbol, as for Tarif: 5 gives "5€".
            Currency c = Currency.getInstance(new Locale("fr", "FR"));
            price = value + c.getSymbol();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}

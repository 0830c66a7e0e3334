/*
 * Collects the fields of a place a user is entering, with Gson names on most fields, and turns
 * them into a form-encoded parameter string. completeClear restores every default: it resets
 * title, type and owner, then calls clearAdress for the location and resetAllData for the rest.
 * Both of those replace collections with new empty ones instead of clearing the old ones.
 * getStringForParser reads most fields, maps yes/no strings through string resources, and splits
 * each id map into known ids and new titles. Parcelable support carries only the title.
 */
package com.brirolio.caramaps.objects;

import android.app.Activity;
import android.os.Parcel;
import android.os.Parcelable;

import com.brirolio.caramaps.R;
import com.google.gson.annotations.SerializedName;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

public class NewPOI implements Parcelable {

    @SerializedName("title")
    public String title = "";

    /**
     * 123456 is also the value completeClear restores; it is sent unchanged as type=.
     */
    @SerializedName("type")
    public int type = 123456;

    @SerializedName("adress")
    public String adress = "";

    @SerializedName("adressStr")
    public String adressStr = "";

    @SerializedName("postalStr")
    public String postalStr = "";

    @SerializedName("cityStr")
    public String cityStr = "";

    @SerializedName("countryStr")
    public String countryStr = "";

    @SerializedName("lat")
    public double lat = 0;

    @SerializedName("lng")
    public double lng = 0;

    /**
     * The degree, minute and second fields are read only by getGPS; the form string sends lat and
     * lng instead.
     */
    @SerializedName("latDeg")
    public double latDeg = 0;

    @SerializedName("latMin")
    public double latMin = 0;

    @SerializedName("latSec")
    public double latSec = 0;

    @SerializedName("longDeg")
    public double longDeg = 0;

    @SerializedName("longMin")
    public double longMin = 0;

    @SerializedName("longSec")
    public double longSec = 0;

    /**
     * When true, owner= carries idUser and responsable= may be sent; when false, owner=0 is sent
     * and nameOwner is ignored.
     */
    @SerializedName("isTheOwner")
    public boolean isTheOwner = false;

    @SerializedName("idUser")
    public int idUser = 0;

    @SerializedName("quickDescription")
    public String quickDescription = "";

    @SerializedName("nbPlaces")
    public int nbPlaces = 0;

    /**
     * Has no Gson name; it decides whether bornes and have_bornes are sent at all.
     */
    public boolean hasVoteBorne = false;

    @SerializedName("nbBornes")
    public int nbBornes = 0;

    @SerializedName("atLeastOneBorne")
    public boolean atLeastOneBorne = false;

    /**
     * Gates stationnement_payant, which is 1 when parkingNotFree is true; parkingFree is not read
     * when building the form string.
     */
    public boolean hasVoteParkingType = false;

    @SerializedName("parkingNotFree")
    public boolean parkingNotFree = false;

    @SerializedName("parkingFree")
    public boolean parkingFree = false;

    @SerializedName("devise")
    public String devise = "";

    /**
     * Only the Integer values are sent, as paiement[value]=on, so the keys serve only to tell
     * entries apart. A non-empty map also adds __paiement=1.
     */
    @SerializedName("paymentAllowed")
    public HashMap<String, Integer> paymentAllowed = new HashMap<>();

    /**
     * Sent as note=nbStars-1, so 3 stars gives note=2 and the default 0 gives note=-1.
     */
    @SerializedName("nbStars")
    public int nbStars = 0;

    @SerializedName("surface")
    public int surface = 0;

    @SerializedName("ffcc")
    public boolean ffcc = false;

    @SerializedName("ffccDetails")
    public String ffccDetails = "";

    @SerializedName("network")
    public String network = "";

    /**
     * This field and the three after it are compared against the localized yes and no strings; any
     * other text, including "", is sent as 2.
     */
    @SerializedName("motorhomePass")
    public String motorhomePass = "";

    @SerializedName("animalsAllowed")
    public String animalsAllowed = "";

    @SerializedName("bbqAllowed")
    public String bbqAllowed = "";

    @SerializedName("naturistCamping")
    public String naturistCamping = "";

    /**
     * In each element only [0][0] (start) and [0][1] (end) are read, so every element needs a
     * first row with at least two cells.
     */
    @SerializedName("openingDates")
    public ArrayList<String[][]> openingDates  = new ArrayList<>();

    @SerializedName("openingHours")
    public ArrayList<String[][]> openingHours  = new ArrayList<>();

    @SerializedName("nameOwner")
    public String nameOwner = "";

    @SerializedName("telephone")
    public String telephone = "";

    @SerializedName("secondaryTelephone")
    public String secondaryTelephone = "";

    @SerializedName("adressMail")
    public String adressMail = "";

    @SerializedName("website")
    public String website = "";

    @SerializedName("townhall")
    public String townhall = "";

    @SerializedName("tourismOffice")
    public String tourismOffice = "";

    @SerializedName("policeStation")
    public String policeStation = "";

    @SerializedName("facebookUserName")
    public String facebookUserName = "";

    @SerializedName("twitterUserName")
    public String twitterUserName = "";

    @SerializedName("instagramName")
    public String instagramName = "";

    /**
     * Keys are titles and values are ids; an id of 0 marks an entry that is sent by its title
     * under newlieux. languagesList, brandsList, servicesList and tarifsList follow the same
     * scheme.
     */
    @SerializedName("nearbyList")
    public HashMap<String, Integer> nearbyList = new HashMap<>();

    /**
     * The *MineList fields are only reset here and in resetAllData; getStringForParser does not
     * read them.
     */
    public ArrayList<String> nearbyMineList = new ArrayList<>();

    @SerializedName("languagesList")
    public HashMap<String, Integer> languagesList = new HashMap<>();

    public ArrayList<String> languagesMineList = new ArrayList<>();

    @SerializedName("brandsList")
    public HashMap<String, Integer> brandsList = new HashMap<>();

    public ArrayList<String> brandsMineList = new ArrayList<>();

    @SerializedName("servicesList")
    public HashMap<String, Integer> servicesList = new HashMap<>();

    /**
     * Keyed by the same titles as servicesList and supplies each entry's value. A title missing
     * here is sent as the text "null". It is this map, not servicesList, that decides
     * __services=1.
     */
    @SerializedName("servicesMap")
    public HashMap<String, Double> servicesMap = new HashMap<>();

    public ArrayList<String> servicesMineList = new ArrayList<>();

    @SerializedName("tarifsList")
    public HashMap<String, Integer> tarifsList = new HashMap<>();

    @SerializedName("tarifsMap")
    public HashMap<String, Double> tarifsMap = new HashMap<>();

    public ArrayList<String> tarifsMineList = new ArrayList<>();

    /**
     * The Gson name pictureList differs from the field name. This list is not read by
     * getStringForParser; __photos and photos[] come from picturesMap.
     */
    @SerializedName("pictureList")
    public ArrayList<String> picturesList = new ArrayList<>();

    /**
     * Each map is read for the keys full, thumb and mini; a missing key appends "null".
     */
    @SerializedName("picturesMap")
    public ArrayList<HashMap<String, String>> picturesMap = new ArrayList<>();

    /**
     * Sets only idUser; every other field keeps its initializer default.
     */
    public NewPOI(int id) {
        idUser = id;
    }

    public void completeClear() {
        title = "";
        type = 123456;
        clearAdress();
        isTheOwner = false;
        idUser = 0;

        resetAllData();
    }

    public void clearAdress() {
        adress = "";
        adressStr = "";
        postalStr = "";
        cityStr = "";
        countryStr = "";
        lat = 0;
        lng = 0;
        latDeg = 0;
        latMin = 0;
        latSec = 0;
        longDeg = 0;
        longMin = 0;
        longSec = 0;
    }

    /**
     * Assigns fresh collections, so a map or list a caller still holds keeps its old contents and
     * is no longer seen by this object.
     */
    public void resetAllData() {
        quickDescription = "";

        nbPlaces = 0;
        hasVoteBorne = false;
        nbBornes = 0;
        atLeastOneBorne = false;

        hasVoteParkingType = false;
        parkingNotFree = false;
        parkingFree = false;
        devise = "";
        paymentAllowed = new HashMap<>();
        nbStars = 0;
        surface = 0;
        ffcc = false;
        ffccDetails = "";
        network = "";
        motorhomePass = "";
        animalsAllowed = "";
        bbqAllowed = "";
        naturistCamping = "";
        openingDates  = new ArrayList<>();
        openingHours  = new ArrayList<>();
        nameOwner = "";
        telephone = "";
        secondaryTelephone = "";
        adressMail = "";
        website = "";
        townhall = "";
        tourismOffice = "";
        policeStation = "";
        facebookUserName = "";
        twitterUserName = "";
        instagramName = "";

        nearbyList = new HashMap<>();
        nearbyMineList = new ArrayList<>();

        languagesList = new HashMap<>();
        languagesMineList = new ArrayList<>();

        brandsList = new HashMap<>();
        brandsMineList = new ArrayList<>();

        servicesList = new HashMap<>();
        servicesMap = new HashMap<>();
        servicesMineList = new ArrayList<>();

        tarifsList = new HashMap<>();
        tarifsMap = new HashMap<>();
        tarifsMineList = new ArrayList<>();

        picturesList = new ArrayList<>();
        picturesMap = new ArrayList<>();
    }

    /**
     * Joins latitude degrees, minutes and seconds, then "/", then the same for longitude, with
     * separators taken from the literal. Each double uses Java's default text, so 45 degrees
     * prints as 45.0.
     */
    public String getGPS() {
        return latDeg + "ï¿½" + latMin + "'" + latSec + "\"" + "/" + longDeg + "ï¿½" + longMin + "'" + longSec + "\"";
    }

    /**
     * Builds key=value pairs, each followed by '&', so the result always ends with '&'. Title,
     * address, description and phone values are URL-encoded; the others are appended as they are.
     */
    public String getStringForParser(Activity activity) {

        // Starts with __id__=0, then adds one flag for each non-empty collection before the scalar
        // fields.
        String paramString = "";
        paramString += "__id__=0&";

        if (picturesMap.size() > 0)
            paramString += "__photos=1&";

        // The services and tarifs flags depend on the *Map fields, while lieux, langues and
        // marques depend on the *List maps.
        if (servicesMap.size() > 0)
            paramString += "__services=1&";

        if (paymentAllowed.size() > 0)
            paramString += "__paiement=1&";

        if (tarifsMap.size() > 0)
            paramString += "__tarifs=1&";

        if (nearbyList.size() > 0)
            paramString += "__lieux=1&";

        if (languagesList.size() > 0)
            paramString += "__langues=1&";

        if (brandsList.size() > 0)
            paramString += "__marques=1&";

        if (openingDates.size() > 0)
            paramString += "__ouvertures=1&";

        if (openingHours.size() > 0)
            paramString += "__heures=1&";

        paramString += "nom=" + encodeValue(title) + "&";

        paramString += "type=" + type + "&";

        // Sends idUser only when the user is the owner, otherwise 0.
        paramString += "owner=" + (isTheOwner ? idUser : 0) + "&";

        paramString += "addr1=" + encodeValue(adressStr) + "&";
        paramString += "cp=" + encodeValue(postalStr) + "&";
        paramString += "ville=" + encodeValue(cityStr) + "&";
        paramString += "pays=" + encodeValue(countryStr) + "&";

        // Appended with Double.toString, so 48.85 becomes "48.85", while values below 0.001 use
        // exponent form such as "1.0E-4".
        paramString += "latitude=" + lat + "&";
        paramString += "longitude=" + lng + "&";

        // equalsIgnoreCase("") is true only for an empty string; a null field would throw
        // NullPointerException here and in the similar checks below.
        if (!quickDescription.equalsIgnoreCase(""))
            paramString += "desc=" + encodeValue(quickDescription) + "&";

        paramString += "places=" + nbPlaces + "&";

        // bornes is sent only when positive. have_bornes is appended only when atLeastOneBorne is
        // true, so it is either 1 or absent.
        if (hasVoteBorne) {
            if (nbBornes > 0)
                paramString += "bornes=" + nbBornes + "&";
            if (atLeastOneBorne)
                paramString += "have_bornes=" + (atLeastOneBorne ? 1 : 0) + "&";
        }

        if (hasVoteParkingType)
            paramString += "stationnement_payant=" + (parkingNotFree ? 1 : 0) + "&";

        if (!devise.equalsIgnoreCase(""))
            paramString += "devise=" + devise + "&";

        // HashMap iteration order is unspecified, so the paiement entries may come out in any
        // order.
        for (String string : paymentAllowed.keySet()) {
            paramString += "paiement[" + String.valueOf(paymentAllowed.get(string)) + "]=on&";
        }

        // For example, nbStars 5 is sent as note=4.
        paramString += "note=" + (nbStars - 1) + "&";
        paramString += "surface=" + surface + "&";
        paramString += "reseau=" + network + "&";

        if (ffcc) {
            paramString += "ffcc_enabled=1&";
            paramString += "ffcc=" + ffccDetails + "&";
        }

        // Resource strings are looked up on each call and compared ignoring case: no gives 0, yes
        // gives 1, and anything else gives 2. The three blocks below use the same mapping.
        if (motorhomePass.equalsIgnoreCase(activity.getString(R.string.no)))
            paramString += "cc_passages=0&";
        else if (motorhomePass.equalsIgnoreCase(activity.getString(R.string.yes)))
            paramString += "cc_passages=1&";
        else
            paramString += "cc_passages=2&";

        if (animalsAllowed.equalsIgnoreCase(activity.getString(R.string.no)))
            paramString += "animauxInterdits=0&";
        else if (animalsAllowed.equalsIgnoreCase(activity.getString(R.string.yes)))
            paramString += "animauxInterdits=1&";
        else
            paramString += "animauxInterdits=2&";

        if (bbqAllowed.equalsIgnoreCase(activity.getString(R.string.no)))
            paramString += "barbecueAutorise=0&";
        else if (bbqAllowed.equalsIgnoreCase(activity.getString(R.string.yes)))
            paramString += "barbecueAutorise=1&";
        else
            paramString += "barbecueAutorise=2&";

        if (naturistCamping.equalsIgnoreCase(activity.getString(R.string.no)))
            paramString += "campingNaturiste=0&";
        else if (naturistCamping.equalsIgnoreCase(activity.getString(R.string.yes)))
            paramString += "campingNaturiste=1&";
        else
            paramString += "campingNaturiste=2&";

        // Known ids go under langues[id]. Entries with id 0 are numbered from 0 in iteration
        // order, so which title gets which index can vary. Both forms send an empty value.
        int newLangues = 0;
        for (String string : languagesList.keySet()) {
            // Unboxing the map value throws NullPointerException if a key maps to null; the loops
            // below do the same.
            int id = languagesList.get(string);
            // Id 0 sends the entry by title, each such entry at its own index.
            if (id == 0) {
                paramString += "newlangues[" + newLangues + "][title]=" + string + "&";
                paramString += "newlangues[" + newLangues + "][value]=" + "" + "&";
                newLangues++;
            }
            else {
                paramString += "langues[" + id + "][enabled]=on&";
                paramString += "langues[" + id + "][value]=" + "" + "&";
            }
        }

        int newLieux = 0;
        for (String string : nearbyList.keySet()) {
            int id = nearbyList.get(string);
            if (id == 0) {
                paramString += "newlieux[" + newLieux + "][title]=" + string + "&";
                paramString += "newlieux[" + newLieux + "][value]=" + "" + "&";
                newLieux++;
            }
            else {
                paramString += "lieux[" + id + "][enabled]=on&";
                paramString += "lieux[" + id + "][value]=" + "" + "&";
            }
        }

        int newMarques = 0;
        for (String string : brandsList.keySet()) {
            int id = brandsList.get(string);
            if (id == 0) {
                paramString += "newmarques[" + newMarques + "][title]=" + string + "&";
                paramString += "newmarques[" + newMarques + "][value]=" + "" + "&";
                newMarques++;
            }
            else {
                paramString += "marques[" + id + "][enabled]=on&";
                paramString += "marques[" + id + "][value]=" + "" + "&";
            }
        }

        // Same split as languages, but the value comes from servicesMap under the same title.
        // String.valueOf turns a missing Double into "null" and 2.5 into "2.5".
        int newServices = 0;
        for (String string : servicesList.keySet()) {
            int id = servicesList.get(string);
            if (id == 0) {
                paramString += "newservices[" + newServices + "][title]=" + string + "&";
                paramString += "newservices[" + newServices + "][value]=" + String.valueOf(servicesMap.get(string)) + "&";
                newServices++;
            }
            else {
                paramString += "services[" + id + "][enabled]=on&";
                paramString += "services[" + id + "][value]=" + String.valueOf(servicesMap.get(string)) + "&";
            }
        }

        // Same scheme as services, with values taken from tarifsMap.
        int newTarifs = 0;
        for (String string : tarifsList.keySet()) {
            int id = tarifsList.get(string);
            if (id == 0) {
                paramString += "newtarifs[" + newTarifs + "][title]=" + string + "&";
                paramString += "newtarifs[" + newTarifs + "][value]=" + String.valueOf(tarifsMap.get(string)) + "&";
                newTarifs++;
            }
            else {
                paramString += "tarifs[" + id + "][enabled]=on&";
                paramString += "tarifs[" + id + "][value]=" + String.valueOf(tarifsMap.get(string)) + "&";
            }
        }

        // This contact field and those below are sent only when non-empty. Only the two telephone
        // fields pass through encodeValue; the others are appended as stored.
        if (!townhall.equalsIgnoreCase(""))
            paramString += "mairie=" + townhall + "&";

        if (!tourismOffice.equalsIgnoreCase(""))
            paramString += "office=" + tourismOffice + "&";

        if (!policeStation.equalsIgnoreCase(""))
            paramString += "gendarmerie=" + policeStation + "&";

        if (!facebookUserName.equalsIgnoreCase(""))
            paramString += "Facebook=" + facebookUserName + "&";

        if (!twitterUserName.equalsIgnoreCase(""))
            paramString += "twitter=" + twitterUserName + "&";

        if (!instagramName.equalsIgnoreCase(""))
            paramString += "instagram=" + instagramName + "&";

        // responsable is sent only for an owner with a non-empty name.
        if (isTheOwner) {
            if (!nameOwner.equalsIgnoreCase(""))
                paramString += "responsable=" + nameOwner + "&";
        }

        if (!telephone.equalsIgnoreCase(""))
            paramString += "telephone=" + encodeValue(telephone) + "&";

        if (!secondaryTelephone.equalsIgnoreCase(""))
            paramString += "telephone2=" + encodeValue(secondaryTelephone) + "&";

        if (!adressMail.equalsIgnoreCase(""))
            paramString += "mail=" + adressMail + "&";

        if (!website.equalsIgnoreCase(""))
            paramString += "website=" + website + "&";

        // The list index becomes the parameter index, so the first element yields
        // ouvertures[0][debut] and ouvertures[0][fin].
        for (int i = 0; i < openingDates.size(); i++) {
            String[][] dates = openingDates.get(i);
            paramString += "ouvertures[" + i + "][debut]=" + dates[0][0] + "&";
            paramString += "ouvertures[" + i + "][fin]=" + dates[0][1] + "&";
        }

        for (int i = 0; i < openingHours.size(); i++) {
            String[][] hours = openingHours.get(i);
            // Colons become h, so "08:30" is sent as "08h30"; a null cell would throw
            // NullPointerException.
            paramString += "heures[" + i + "][debut]=" + hours[0][0].replace(":", "h") + "&";
            paramString += "heures[" + i + "][fin]=" + hours[0][1].replace(":", "h") + "&";
        }

        for (int i = 0; i < picturesMap.size(); i++) {
            // Raw HashMap, so each get returns Object and is cast to String; a non-String value
            // would throw ClassCastException.
            HashMap map = picturesMap.get(i);
            paramString += "photos[" + i + "][full]=" + (String) map.get("full") + "&";
            paramString += "photos[" + i + "][thumb]=" + (String) map.get("thumb") + "&";
            paramString += "photos[" + i + "][mini]=" + (String) map.get("mini") + "&";
        }

        return paramString;
    }

    /**
     * Uses URLEncoder with UTF-8, so a space becomes '+' and "Le Lac" becomes "Le+Lac". A null
     * input returns null, which the concatenation in getStringForParser writes as "null". If UTF-8
     * were unsupported, the raw value would be returned.
     */
    private static String encodeValue(String value) {
        try {
            return value == null ? null : URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    @Override
    public String toString() {
        // Returns only the title, which is "" after completeClear.
        return title;
    }

    /**
     * Reads only the title, matching writeToParcel, which writes only the title; the two must read
     * and write the same fields in the same order. Every other field takes its initializer
     * default, so idUser is 0.
     */
    protected NewPOI(Parcel in) {
        title = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
    }

    @SuppressWarnings("unused")
    public static final Parcelable.Creator<NewPOI> CREATOR = new Parcelable.Creator<NewPOI>() {
        @Override
        public NewPOI createFromParcel(Parcel in) {
            return new NewPOI(in);
        }

        @Override
        public NewPOI[] newArray(int size) {
            return new NewPOI[size];
        }
    };
}

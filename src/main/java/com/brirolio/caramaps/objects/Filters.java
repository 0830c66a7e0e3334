package com.brirolio.caramaps.objects;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * The map's filters: the ids of the spot types shown (listEtapes), of the services a spot must
 * offer (listServices) and of the places that must be nearby (listLieux). An empty list puts no
 * condition. Kept on the device with Gson by FilterOfflineManager; chaineFiltre, the filter part
 * of the map query built by calculFilter, is transient and rebuilt from the lists.
 */
public class Filters {

    @Expose
    @SerializedName("id")
    public int id = 0;

    @Expose
    @SerializedName("types")
    public List<Integer> listEtapes = new ArrayList<>();

    @Expose
    @SerializedName("services")
    public List<Integer> listServices = new ArrayList<>();

    @Expose
    @SerializedName("lieux")
    public List<Integer> listLieux = new ArrayList<>();

    public transient String chaineFiltre = "";

    public Filters() {}

    /**
     * Builds chaineFiltre, appended as it is to the map query: one "&key=id,id" per non-empty list,
     * in the order types, services, lieux. For example types 1 and 5 with service 3 give
     * "&types=1,5&services=3"; with every list empty it is "" and the query has no filter.
     * A list read as null from the file counts as empty.
     */
    public void calculFilter() {
        StringBuilder chaine = new StringBuilder();
        appendList(chaine, "types", listEtapes);
        appendList(chaine, "services", listServices);
        appendList(chaine, "lieux", listLieux);
        chaineFiltre = chaine.toString();
    }

    /**
     * A copy of the ids of the spot types shown, in the order chosen; empty when no type is
     * chosen. Null entries are left out.
     */
    public ArrayList<Integer> getListFilters() {
        ArrayList<Integer> result = new ArrayList<>();
        if (listEtapes != null) {
            for (Integer idType : listEtapes) {
                if (idType != null) {
                    result.add(idType);
                }
            }
        }
        return result;
    }

    private static void appendList(StringBuilder chaine, String key, List<Integer> ids) {
        if (ids == null) {
            return;
        }
        String separator = "&" + key + "=";
        for (Integer value : ids) {
            if (value == null) {
                continue;
            }
            chaine.append(separator).append(value);
            separator = ",";
        }
    }
}

/*
 * Adapts BaseChooseSwitchPOI to the nearby attributes of the POI being created in
 * MainActivity.newPOI. The selectable types are the keys of mainActivity.mAttributes "Lieux",
 * sorted without regard to case. Any checked type not among those keys follows, then a final "add"
 * entry. prefillSwitch loads typesChecked and typesMine from newPOI, and checkSwitchForm writes
 * them back.
 */
package com.brirolio.caramaps.dialogs;

import android.util.Log;

import com.brirolio.caramaps.MainActivity;
import com.brirolio.caramaps.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class DialogNearbyPOI extends BaseChooseSwitchPOI {

    public static final String LOG_TAG = DialogNearbyPOI.class.getSimpleName();

    /**
     * The dialog is built with no arguments; its state comes from MainActivity.newPOI through
     * prefillSwitch, and the close listener only logs the result.
     */
    public static DialogNearbyPOI newInstance() {
        DialogNearbyPOI frag = new DialogNearbyPOI();
        frag.setCloseListener(new OnCloseDialogClickListener() {
            @Override
            public void onDialogEditClosed(boolean resultOk) {
                Log.d(LOG_TAG, "onDialogEditClosed / resultOk : "+resultOk);
            }
        });
        return frag;
    }

    @Override
    public void refreshAdapter() {
        setRecyclerView(true);
    }

    @Override
    public String getTitle() {
        return mainActivity.getResources().getString(R.string.nearby);
    }

    @Override
    public ArrayList<String> setTypesList() {
        ArrayList<String> type = new ArrayList<>();

        type.addAll(mainActivity.mAttributes.get("Lieux").keySet());

        // Case-insensitive order, so "Zoo" and "abc" sort as "abc", "Zoo".
        Collections.sort(type, new Comparator<String>() {
            @Override
            public int compare(String str1, String str2) {
                return str1.compareToIgnoreCase(str2);
            }
        });

        // Le mainActivity.mAttributes.get("Lieux") ne join pas les items ajoutés par l'utilisateur
        for (String key : typesChecked.keySet()) {
            // Checked keys missing from "Lieux" are appended unsorted after the sorted list, and
            // the contains check keeps each one from appearing twice.
            if(!type.contains(key)) {
                type.add(key);
            }
        }

        // The "add" label is always the last entry.
        type.add(mainActivity.getResources().getString(R.string.add));
        return type;
    }

    @Override
    public void checkSwitchForm() {
        // The same map objects are assigned, not copies, so newPOI and this dialog share them from
        // then on.
        MainActivity.newPOI.nearbyList = typesChecked;
        MainActivity.newPOI.nearbyMineList = typesMine;
        for (String key : typesChecked.keySet()) {
            Log.d(LOG_TAG, key+" - send");
        }
    }

    @Override
    public void prefillSwitch() {
        // types starts empty while the checked maps are taken from newPOI, so any earlier
        // selections show up as prefilled.
        types = new ArrayList<>();
        typesChecked = MainActivity.newPOI.nearbyList;
        typesMine = MainActivity.newPOI.nearbyMineList;
    }

    @Override
    public Integer getIdByNameAttributes(String typeStr) {
        // Names missing from "Lieux", such as types the user added, map to id 0.
        if(mainActivity.mAttributes.get("Lieux").containsKey(typeStr)) {
            return mainActivity.mAttributes.get("Lieux").get(typeStr);
        } else {
            return 0 ;
        }
    }
}

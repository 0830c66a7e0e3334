/*
 * Lets the user pick prices for the point of interest being created, using the same chooser base
 * class as the services dialog. The list is built from the "Tarifs" group of
 * mainActivity.mAttributes. prefillSwitch loads the checked, own and price maps from the tarif
 * fields of MainActivity.newPOI, and checkSwitchForm stores the base class's maps back into them.
 */
package com.brirolio.caramaps.dialogs;

import android.util.Log;

import com.brirolio.caramaps.MainActivity;
import com.brirolio.caramaps.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class DialogTarifsPOI extends BaseChooseSwitchWithPricePOI {

    public static final String LOG_TAG = DialogTarifsPOI.class.getSimpleName();

    public static DialogTarifsPOI newInstance() {

        DialogTarifsPOI dialog = new DialogTarifsPOI();
        dialog.setCloseListener(new OnCloseDialogClickListener() {
            @Override
            public void onDialogEditClosed(boolean resultOk) {
                Log.d(LOG_TAG, "onDialogEditClosed / resultOk : " + resultOk);
            }
        });
        return dialog;
    }

    @Override
    public void refreshAdapter() {

        setRecyclerView(true);
    }

    @Override
    public String getTitle() {
        return mainActivity.getResources().getString(R.string.prices);
    }

    @Override
    public ArrayList<String> setTypesList() {
        ArrayList<String> typesList = new ArrayList<String>();
        typesList.addAll(mainActivity.mAttributes.get("Tarifs").keySet());
        // Case-insensitive order: with "a" and "B", plain compareTo puts "B" first, while this
        // comparator puts "a" first.
        Collections.sort(typesList, new Comparator<String>() {
            @Override
            public int compare(final String object1, final String object2) {
                return object1.compareToIgnoreCase(object2);
            }
        });

        // Checked names that are not attribute keys are added after the sorted ones, so a saved
        // custom price still shows; the add label is appended last.
        for (String item : typesChecked.keySet()) {
            if (!typesList.contains(item)) {
                typesList.add(item);
            }
        }
        typesList.add(mainActivity.getResources().getString(R.string.add));
        return typesList;
    }

    @Override
    public void checkSwitchForm() {

        // Assignment shares these map objects with newPOI; it does not copy them.
        MainActivity.newPOI.tarifsList = typesChecked;
        MainActivity.newPOI.tarifsMineList = typesMine;
        MainActivity.newPOI.tarifsMap = priceChecked;
        for (String item : typesChecked.keySet()) {
            Log.d(LOG_TAG, item + " - send");
        }
    }

    @Override
    public void prefillSwitch() {

        types = new ArrayList<>();
        typesChecked = MainActivity.newPOI.tarifsList;
        typesMine = MainActivity.newPOI.tarifsMineList;
        priceChecked = MainActivity.newPOI.tarifsMap;

    }

    @Override
    public Integer getIdByNameAttributes(String name) {
        // Returns 0 when the name is not a known tarif attribute.
        if (mainActivity.mAttributes.get("Tarifs").containsKey(name))
            return mainActivity.mAttributes.get("Tarifs").get(name);
        else
            return 0;
    }
}

/*
 * Lets the user pick services for the point of interest being created, built on the shared chooser
 * base class. prefillSwitch points the base class's selection maps at the service fields of
 * MainActivity.newPOI, and checkSwitchForm assigns them back. The base class therefore edits the
 * same map objects that the POI holds. The choices come from the "Services" group of
 * mainActivity.mAttributes, which maps names to ids.
 */
package com.brirolio.caramaps.dialogs;

import android.util.Log;

import com.brirolio.caramaps.MainActivity;
import com.brirolio.caramaps.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class DialogServicesPOI extends BaseChooseSwitchWithPricePOI {

    public static final String LOG_TAG = DialogServicesPOI.class.getSimpleName();

    public static DialogServicesPOI newInstance() {

        DialogServicesPOI dialog = new DialogServicesPOI();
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
        return mainActivity.getResources().getString(R.string.services);
    }

    @Override
    public ArrayList<String> setTypesList() {
        ArrayList<String> typesList = new ArrayList<String>();
        typesList.addAll(mainActivity.mAttributes.get("Services").keySet());
        // Names are sorted ignoring case, so "b", "A", "C" become "A", "b", "C".
        Collections.sort(typesList, new Comparator<String>() {
            @Override
            public int compare(final String object1, final String object2) {
                return object1.compareToIgnoreCase(object2);
            }
        });

        // Checked names missing from the attribute map, such as ones the user added, are appended
        // after the sorted names in map order, and the add entry always comes last.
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

        MainActivity.newPOI.servicesList = typesChecked;
        MainActivity.newPOI.servicesMineList = typesMine;
        MainActivity.newPOI.servicesMap = priceChecked;

        for (String item : typesChecked.keySet()) {
            Log.d(LOG_TAG, item + " - send");
        }
    }

    @Override
    public void prefillSwitch() {

        types = new ArrayList<>();
        typesChecked = MainActivity.newPOI.servicesList;
        typesMine = MainActivity.newPOI.servicesMineList;
        priceChecked = MainActivity.newPOI.servicesMap;

    }

    @Override
    public Integer getIdByNameAttributes(String name) {
        // An unknown name maps to 0 rather than null.
        if (mainActivity.mAttributes.get("Services").containsKey(name))
            return mainActivity.mAttributes.get("Services").get(name);
        else
            return 0;
    }
}

/*
 * Brand picker built on BaseChooseSwitchPOI. This class supplies the title, the list of choices
 * and the brand ids, all taken from the "Marques" map in mainActivity.mAttributes. prefillSwitch
 * takes the checked and own brands from mainActivity.newPOI into typesChecked and typesMine, and
 * checkSwitchForm stores those two maps back on newPOI.
 */
package com.brirolio.caramaps.dialogs;

import android.util.Log;

import com.brirolio.caramaps.MainActivity;
import com.brirolio.caramaps.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Dialog Choisir les marques du POI
 */

public class DialogBrandsPOI extends BaseChooseSwitchPOI {
  public static final String LOG_TAG = DialogBrandsPOI.class.getSimpleName();



  /**
   * newInstance
   */
  public static DialogBrandsPOI newInstance() {
    
    DialogBrandsPOI iDialog = new DialogBrandsPOI();
    iDialog.setCloseListener(new OnCloseDialogClickListener() {
      @Override
      public void onDialogEditClosed(boolean okPressed) {
        Log.d(LOG_TAG, "onDialogEditClosed / resultOk : " + okPressed);
      }
    });
    return iDialog;
  }

  /**
   * refreshAdapter
   */
  @Override
  public void refreshAdapter() {
    setRecyclerView(true);
  }

  /**
   * getTitle
   */
  @Override
  public String getTitle() {
    return mainActivity.getResources().getString(R.string.brands);
  }

  /**
   * setTypesList
   */
  @Override
  public ArrayList<String> setTypesList() {
    // The known brands are sorted case-insensitively, checked brands missing from the map are
    // appended unsorted, and the "add" label goes last. Example: map keys {"b", "A"} and checked
    // {"Z"} give ["A", "b", "Z", add label].
    ArrayList<String> iList = new ArrayList<String>();
    iList.addAll(mainActivity.mAttributes.get("Marques").keySet());

    // Sort brands name
    Collections.sort(iList, new Comparator<String>() {
      @Override
      public int compare(final String lhs, final String rhs) {
        return lhs.compareToIgnoreCase(rhs);
      }
    });
    // Add the checked brands missing from the list
    for (String iBrand : typesChecked.keySet()) {
      if (!iList.contains(iBrand)) {
        iList.add(iBrand);
      }
    }
    iList.add(mainActivity.getResources().getString(R.string.add));
    return iList;
  }

  /**
   * checkSwitchForm
   */
  @Override
  public void checkSwitchForm() {
    // The maps are assigned by reference, so newPOI and this dialog then share the same objects.
    mainActivity.newPOI.brandsList = typesChecked;
    mainActivity.newPOI.brandsMineList = typesMine;
    for (String iBrand : typesChecked.keySet()) {
      Log.d(LOG_TAG, iBrand + " - send");
    }
  }

  /**
   * prefillSwitch
   */
  @Override
  public void prefillSwitch() {
    // Brands
    types = new ArrayList<>();
    // A fresh empty types list; the checked and own maps are the ones newPOI already holds.
    typesChecked = mainActivity.newPOI.brandsList;
    typesMine = mainActivity.newPOI.brandsMineList;
  }

  /**
   * getIdByNameAttributes
   */
  @Override
  public Integer getIdByNameAttributes(String key) {
    // Maps a brand name to its id; a name not in the map, such as one the user added, gives 0.
    if (mainActivity.mAttributes.get("Marques").containsKey(key)) {
      return mainActivity.mAttributes.get("Marques").get(key);
    } else {
      return 0;
    }
  }
}

/*
 * Language picker built on BaseChooseSwitchPOI, taking its choices from the "Langues" map in
 * mainActivity.mAttributes. setTypesList lists the map's names sorted case-insensitively, then any
 * checked names missing from the map, then the "add" label as the last entry. prefillSwitch takes
 * typesChecked and typesMine from newPOI, and checkSwitchForm stores them back there.
 */
package com.brirolio.caramaps.dialogs;

import android.util.Log;

import com.brirolio.caramaps.MainActivity;
import com.brirolio.caramaps.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class DialogLanguagesPOI extends BaseChooseSwitchPOI {

  public static final String LOG_TAG = DialogLanguagesPOI.class.getSimpleName();

  /**
   * Creates the dialog with a close listener that logs the result.
   */
  public static DialogLanguagesPOI newInstance() {

    DialogLanguagesPOI f = new DialogLanguagesPOI();

    f.setCloseListener(new OnCloseDialogClickListener() {

      @Override
      public void onDialogEditClosed(boolean resultOk) {
        Log.d(LOG_TAG, "onDialogEditClosed / resultOk : " + resultOk);
      }
    });

    return f;
  }
  @Override
  public void refreshAdapter() {
    setRecyclerView(true);
  }

  @Override
  public Integer getIdByNameAttributes(String idImage) {

    // Requires a "Langues" entry in mAttributes; any name not in it maps to 0.
    if (mainActivity.mAttributes.get("Langues").containsKey(idImage)) {
      return mainActivity.mAttributes.get("Langues").get(idImage);
    }

    return 0;
  }

  @Override
  public String getTitle() {
    return mainActivity.getResources().getString(R.string.languages);
  }

  @Override
  public ArrayList<String> setTypesList() {

    ArrayList<String> typesListTemp = new ArrayList<String>();
    typesListTemp.addAll(mainActivity.mAttributes.get("Langues").keySet());
    // Case-insensitive order; for example, "anglais" and "Allemand" come out as "Allemand",
    // "anglais".
    Collections.sort(typesListTemp, new Comparator<String>() {
      @Override
      public int compare(String s1, String s2) {
        return s1.compareToIgnoreCase(s2);
      }
    });
    
    // Checked languages that are absent from the attribute map are appended after the sorted ones,
    // in the key set's iteration order, so they still appear in the list.
    for (String s: typesChecked.keySet()){
      if (!typesListTemp.contains(s))
        typesListTemp.add(s);
    }
    
    // last item : ADD OTHERS
    typesListTemp.add(mainActivity.getResources().getString(R.string.add));

    return typesListTemp;
  }

  @Override
  public void checkSwitchForm() {
    
    // save languages
    mainActivity.newPOI.languagesList = typesChecked;
    // Both maps are stored by reference, so newPOI and this dialog share the same objects.
    mainActivity.newPOI.languagesMineList = typesMine;
    for (String s: typesChecked.keySet()){
      Log.d(LOG_TAG, s+" - send");
    }    
  }

  @Override
  public void prefillSwitch() {

    types = new ArrayList<String>();
    typesChecked = mainActivity.newPOI.languagesList;
    typesMine = mainActivity.newPOI.languagesMineList;
  }
  
}

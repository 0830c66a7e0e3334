package com.brirolio.caramaps.managers;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.brirolio.caramaps.objects.NewPOI;
import com.brirolio.caramaps.utils.FileUtils;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * Manager class for new POI objects waiting to be sent; they are saved to a json file
 * so the json file contains the current list of pois to be sent.
 * <p>Manage the adding of new POI objects to a list to be sent;
 * each time new objects are added they will be saved in a json file
 * </p>
 */
public class NewPOIManager {
    public static final String LOG_TAG = NewPOIManager.class.getSimpleName();

    // json file for storing the new POIs to send
    public static final String FILE_NEW_POI_TO_SEND = "newPOIsToSend.json";
    /**
     * Static reference for the singleton class
     */
    private static NewPOIManager mInstance = null;
    private static Activity mActivity;

    /**
     * List containing the {@link NewPOI} objects which have been added in order to be sent.
     */
    public ArrayList<NewPOI> mListNewPOI = new ArrayList<>();

    /**
     * Only the first call stores the activity; later calls return the existing instance and ignore
     * their argument.
     */
    public static NewPOIManager getInstance(Activity activity) {
        if (mInstance == null) {
            // construct a new poi manager
            mActivity = activity;
            mInstance = new NewPOIManager();
        }
        return mInstance;
    }

    public void onDestroy() {
        mListNewPOI.clear();
        // After this the instance must not be used, since its list is null; the next getInstance
        // builds a fresh manager.
        mListNewPOI = null;
        mInstance = null;
    }

    public void addNewPOI(NewPOI newPOI, Context context) {
        // Duplicates are detected through NewPOI.equals, but the file is rewritten even when
        // nothing was added.
        if (! mListNewPOI.contains(newPOI)) {
            mListNewPOI.add(newPOI);
        }
        // save the new POIs
        saveNewPOIs(context);
    }

    public void clearListNewPOIs(Context context) {
        Log.d(LOG_TAG, "clearNewPOI : " + mListNewPOI.size());

        ArrayList<NewPOI> listToRemove = new ArrayList<>();

        // copy the items to remove in new reference list to modify it:
        for (NewPOI newPOI : mListNewPOI) {
            listToRemove.add(newPOI);
        }

        // With an empty list the method returns without saving, so the file on disk is left as it
        // is.
        if (listToRemove.isEmpty()) {
            return;
        }
        // Removing every copied item empties the list, and the empty list is then written to the
        // file.
        Log.d(LOG_TAG, "removedNewPOIs : " + listToRemove.size());
        // remove all the copied items from the new POIs list
        mListNewPOI.removeAll(listToRemove);
        Log.d(LOG_TAG, "mListNewPOI : " + mListNewPOI.size());
        //save the current list of POIs
        saveNewPOIs(context);
    }

    public void saveNewPOIs(Context context) {
        Log.d(LOG_TAG, "saveNewPOIs");

        saveNewPOIsToFile(context);
    }

    public void saveNewPOIsToFile(Context context) {
        File saveFile = new File(context.getFilesDir(), FILE_NEW_POI_TO_SEND);

        // write in the file
        FileWriter writer = null;
        BufferedWriter bufferedWriter = null;

        try {
            // The false flag truncates the file, so it always holds exactly the current in-memory
            // list.
            writer = new FileWriter(saveFile, false);
            bufferedWriter = new BufferedWriter(writer);

            Gson gson = new Gson();
            gson.toJson(mListNewPOI, bufferedWriter);

            bufferedWriter.flush();
            bufferedWriter.close();

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            FileUtils.close(writer);
            FileUtils.close(bufferedWriter);

            // The null check covers a list that onDestroy has already released.
            Log.d(LOG_TAG, " NewPOIs file : " + saveFile.length() +
                    " nb mListNewPOI : " + (mListNewPOI == null ? 0 : mListNewPOI.size()));
        }
    }

    public void readNewPOIsFile(Activity activity) {
        // read the file :
        File saveFile = new File(activity.getBaseContext().getFilesDir(), NewPOIManager.FILE_NEW_POI_TO_SEND);

        if (!saveFile.exists()) {
            return;
        }

        FileInputStream fis = null;

        try {
            fis = new FileInputStream(saveFile);
            InputStreamReader inputStreamReader = new InputStreamReader(fis);

            Type type = new TypeToken<ArrayList<NewPOI>>() {}.getType();
            ArrayList<NewPOI> myList = new Gson().fromJson(inputStreamReader, type);
            Log.d(LOG_TAG, "myList : " + myList);
            for (int i = 0; myList != null && i < myList.size(); i++) {
                Log.d(LOG_TAG, myList.get(i).toString());
            }
            // A null parse result, as for an empty file, leaves the in-memory list untouched;
            // otherwise the file contents replace it.
            if (myList != null) {
                Log.d(LOG_TAG, "myList size : " + myList.size());
                mListNewPOI.clear();
                mListNewPOI.addAll(myList);
            }

            inputStreamReader.close();

        } catch (FileNotFoundException fileNotFound) {
            fileNotFound.printStackTrace();
        } catch (IOException io) {
            io.printStackTrace();
        } catch (JsonParseException e) {
            e.printStackTrace();
        } finally {
            FileUtils.close(fis);
            Log.d(LOG_TAG, "read file : " + saveFile.length() + " mListNewPOI size : " + (mListNewPOI == null ? 0 : mListNewPOI.size()));
        }
    }

    public void removeNewPOI(NewPOI newPOI) {
        // Nothing is removed or saved when the list is empty.
        if (mListNewPOI.size() <= 0) {
            return;
        }

        mListNewPOI.remove(newPOI);
        Log.d(LOG_TAG, "NewPOI " + newPOI.title + " : Removed");
        // Saves through the activity captured by the first getInstance call.
        saveNewPOIs(mActivity);
    }
}

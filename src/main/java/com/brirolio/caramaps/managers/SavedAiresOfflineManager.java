/*
 * Keeps an in-memory list of saved offline aire packs, each identified by a string key, and
 * mirrors it to a JSON file in the app's private files directory. One shared instance is obtained
 * through getInstance; readPacksFromFile replaces the list with the file's contents on the calling
 * thread. updateAiresOffline, clearLists and saveListAiresOffline change or persist the list, and
 * each save writes the whole list again on a new background thread. onDestroy drops the list and
 * the instance, so the next getInstance call builds a fresh manager bound to the activity passed
 * then.
 */
package com.brirolio.caramaps.managers;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.brirolio.caramaps.objects.AireSimplfied;
import com.brirolio.caramaps.objects.AiresOfflineSaved;
import com.brirolio.caramaps.utils.FileUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.Writer;
import java.lang.reflect.Type;
import java.util.ArrayList;

public class SavedAiresOfflineManager {
    public static final String LOG_TAG = SavedAiresOfflineManager.class.getSimpleName();
    public static final String FILE_SAVED_AIRES_OFFLINE = "savedAiresOffline.json";
    /**
     * Thirty days in milliseconds: 30 × 24 × 60 × 60 × 1000 = 2,592,000,000, which exceeds the int
     * maximum of 2,147,483,647, so the leading 30L keeps the whole product in long arithmetic.
     */
    public static final long TIME_SAVE = 30L * 24 * 60 * 60 * 1000;
    public ArrayList<AiresOfflineSaved> mSavedAiresOffline = new ArrayList<>();
    /**
     * Static and set only when the instance is created; later getInstance calls ignore their
     * argument, and background saves from updateAiresOffline write through this activity.
     */
    private static Activity mActivity;
    private static SavedAiresOfflineManager mInstance = null;

    public static SavedAiresOfflineManager getInstance(Activity activity) {
        if (mInstance == null) {
            mActivity = activity;
            mInstance = new SavedAiresOfflineManager();
        }

        return mInstance;
    }

    public void onDestroy() {
        mSavedAiresOffline.clear();
        mSavedAiresOffline = null;
        mInstance = null;
    }

    public void deleteSavedOffline(){
    }

    /**
     * Inserts or replaces a pack by key, keeping list order: with keys [A, B], updating B replaces
     * index 1 and the size stays 2, while a new key C is appended, giving size 3. Every stored
     * pack needs a non-null key for the equals call. The full list is then written to disk
     * asynchronously.
     */
    public void updateAiresOffline(AiresOfflineSaved airesOfflineSaved) {
        String key = airesOfflineSaved.key;
        ArrayList<AireSimplfied> airesOffline = airesOfflineSaved.savedAiresOffline;
        boolean found = false;
        for (int i=0;i<mSavedAiresOffline.size();i++) {
            AiresOfflineSaved pack = mSavedAiresOffline.get(i);
            String packKey = pack.key;
            if (packKey.equals(key)) {
                Log.d(LOG_TAG, "AiresOffline " + packKey + " found !");
                found = true;
                mSavedAiresOffline.set(i, airesOfflineSaved);
                break;
            }
        }

        if (!found) {
            Log.d(LOG_TAG, "AiresOffline " + key + " NOT found !");
            mSavedAiresOffline.add(airesOfflineSaved);
        }

        Log.d(LOG_TAG, "mSavedAiresOffline size : " + mSavedAiresOffline.size());
        saveListAiresOffline(mActivity);
    }

    /**
     * Empties the list, then writes it, so the file on disk also ends up holding an empty list.
     */
    public void clearLists(Context context) {
        Log.d(LOG_TAG, "SavedAiresOfflineManager : clearLists");
        clearListPack();

        saveAiresOfflineFile(context);
    }

    public void clearListPack() {
        Log.d(LOG_TAG, "cleanUnread mSavedAiresOffline: " + mSavedAiresOffline.size());

        ArrayList<AiresOfflineSaved> removedPacks = new ArrayList<>();
        for (AiresOfflineSaved pack : mSavedAiresOffline) {
                removedPacks.add(pack);
        }

        if (removedPacks.isEmpty()) {
            return;
        }

        Log.d(LOG_TAG, "cleanUnread removedPacks: " + removedPacks.size());
        mSavedAiresOffline.removeAll(removedPacks);
        Log.d(LOG_TAG, "cleanUnread mSavedAiresOffline AFTER: " + mSavedAiresOffline.size());
    }

    public void saveListAiresOffline(Context context) {
        Log.d(LOG_TAG, "saveListAiresOffline");
        saveAiresOfflineFile(context);
    }

    public void saveAiresOfflineFile(final Context context) {
        // The copy is taken on the caller's thread, so later changes to the live list do not alter
        // what the background thread writes; it is a shallow copy, so the pack objects themselves
        // are shared.
        final ArrayList<AiresOfflineSaved> snapshot = mSavedAiresOffline == null ? null : new ArrayList<>(mSavedAiresOffline);
        new Thread(new Runnable() {
            @Override
            public void run() {
                File root = context.getFilesDir();
                File file = new File(root, FILE_SAVED_AIRES_OFFLINE);
                FileWriter fileWriter = null;
                Writer writer = null;

                try {
                    // Opened with append set to false, so each save replaces the whole file rather
                    // than adding to it.
                    fileWriter = new FileWriter(file, false);
                    writer = new BufferedWriter(fileWriter);

                    Gson gson = new Gson();
                    gson.toJson(snapshot, writer);
                    writer.flush();
                    writer.close();
                } catch (IOException ignored) {
                } finally {
                    FileUtils.close(fileWriter);
                    FileUtils.close(writer);
                    // The count logged is the live list's size, which can differ from the snapshot
                    // that was written if the list changed in the meantime.
                    Log.i(LOG_TAG, "Saved AiresOffline file: " + file.length() + " nb mSavedAiresOffline: " + (mSavedAiresOffline == null ? 0 : mSavedAiresOffline.size()));
                }
            }
        }).start();

    }

    /**
     * Runs synchronously on the caller's thread. If anything fails while reading or parsing, the
     * exception is swallowed and the in-memory list keeps what it held before, unless the failure
     * comes after it was cleared.
     */
    public void readPacksFromFile(Activity activity) {
        Context context = activity.getBaseContext();
        File root = context.getFilesDir();
        File file = new File(root, FILE_SAVED_AIRES_OFFLINE);

        if (file.exists()) {

            FileInputStream fileInputStream = null;

            try {
                fileInputStream = new FileInputStream(file);

                Reader streamReader = new InputStreamReader(fileInputStream);

                //Create Gson object
                Gson gson = new Gson();

                //Convert JSON File to Java Object
                Type listType = new TypeToken<ArrayList<AiresOfflineSaved>>() {
                }.getType();

                ArrayList<AiresOfflineSaved> myList = gson.fromJson(streamReader, listType);
                Log.i(LOG_TAG, "myList: " + myList);

                for (int i = 0; i < myList.size(); i++) {
                    AiresOfflineSaved pack = myList.get(i);
                    Log.d(LOG_TAG, pack.toString());
                }

                if (myList != null) {
                    Log.i(LOG_TAG, "myList size: " + myList.size());
                    // Clearing before addAll makes the file contents replace the list instead of
                    // merging with it.
                    mSavedAiresOffline.clear();
                    mSavedAiresOffline.addAll(myList);
                }

                streamReader.close();

            } catch (Exception ignored) {
            } finally {
                FileUtils.close(fileInputStream);
                Log.i(LOG_TAG, "read file: " + file.length() + " mSavedAiresOffline : " + (mSavedAiresOffline == null ? 0 : mSavedAiresOffline.size()));
            }
        } else {
            Log.i(LOG_TAG, "file unread don't exist!!!!");
        }
    }
}

/*
 * Keeps an in-memory list of Picture objects waiting to be sent and mirrors it to a JSON file in
 * the app's private files directory. Each change made through addPicture, clearListPictures or
 * removePicture rewrites the whole file through savePicturesOffline. readPicturesFile replaces the
 * list with the file's contents when that file exists. One instance is shared through getInstance,
 * and the Activity passed on first creation is kept statically for removePicture's save.
 */
package com.brirolio.caramaps.managers;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.brirolio.caramaps.objects.Picture;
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
import java.io.Reader;
import java.io.Writer;
import java.lang.reflect.Type;
import java.util.ArrayList;

public class PictureOfflineManager {

    public static final String LOG_TAG = PictureOfflineManager.class.getSimpleName();

    private static PictureOfflineManager mInstance = null;
    /**
     * Set only when the instance is first created; later getInstance calls with another Activity
     * do not replace it.
     */
    private static Activity mActivity;

    public static final String FILE_PICTURE_TO_SEND = "picturesToSend.json";

    /**
     * Callers may change this list directly, but such changes reach the file only on the next
     * save.
     */
    public ArrayList<Picture> mListPictures = new ArrayList<>();

    public static PictureOfflineManager getInstance(Activity activity) {
        if (mInstance == null) {
            mActivity = activity;
            mInstance = new PictureOfflineManager();
        }
        return mInstance;
    }

    /**
     * After this the list is null, so calls on this object that touch it throw
     * NullPointerException; getInstance will build a fresh instance, while mActivity keeps its old
     * value.
     */
    public void onDestroy() {
        mListPictures.clear();
        mListPictures = null;
        mInstance = null;
    }

    public void addPicture(Picture picture, Context context) {
        mListPictures.add(picture);
        savePicturesOffline(context);
    }

    /**
     * Copies every element and then removes them all, which empties the list; removeAll matches by
     * equals.
     */
    public void clearListPictures(Context context) {
        Log.d(LOG_TAG, "clearPicture : " + mListPictures.size());
        ArrayList<Picture> removedPictures = new ArrayList<Picture>();
        for (Picture picture : mListPictures) {
            removedPictures.add(picture);
        }
        // An already empty list returns here without rewriting the file.
        if (removedPictures.isEmpty())
            return;

        Log.d(LOG_TAG, "removedPictures : " + removedPictures.size());
        mListPictures.removeAll(removedPictures);
        Log.d(LOG_TAG, "mListPictures : " + mListPictures.size());

        savePicturesOffline(context);
    }

    public void savePicturesOffline(Context context) {
        Log.d(LOG_TAG, "savePicturesOffline");
        // save pictures offline
        savePicturesToFile(context);
    }

    /**
     * Write JSON String of current list of pictures to file.
     */
    public void savePicturesToFile(Context context) {
        // Writes to the app's internal files directory, the same place readPicturesFile reads
        // from.
        File extDir = context.getFilesDir();
        File file = new File(extDir, FILE_PICTURE_TO_SEND);

        FileWriter fileWriter = null;
        Writer writer = null;
        try {
            // Append is false, so the file is overwritten with the full current list each time.
            fileWriter = new FileWriter(file, false);
            writer = new BufferedWriter(fileWriter);
            Gson gson = new Gson();
            gson.toJson(mListPictures, writer);
            writer.flush();
            writer.close();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            FileUtils.close(fileWriter);
            FileUtils.close(writer);

            // The file length is read after the writers are closed, so it shows the bytes actually
            // written; the null check covers a list cleared by onDestroy.
            Log.d(LOG_TAG, "Offline Pictures file : " + file.length() + " nb mListPictures : " + (mListPictures != null ? mListPictures.size() : 0));
        }
    }

    /**
     * Read file containing JSON String of the pictures list and restore mListPictures from it.
     */
    public void readPicturesFile(Activity context) {
        // Resolves the same picturesToSend.json that savePicturesToFile writes.
        File extDir = context.getBaseContext().getFilesDir();
        File file = new File(extDir, FILE_PICTURE_TO_SEND);

        if(file.exists()) {
            FileInputStream inputStream = null;
            try {
                inputStream = new FileInputStream(file);
                Reader reader = new InputStreamReader(inputStream);

                // The TypeToken keeps the generic element type, so Gson builds Picture objects
                // rather than maps.
                Type listType = new TypeToken<ArrayList<Picture>>() {
                }.getType();
                // Gson returns null for an empty file.
                ArrayList<Picture> myList = new Gson().fromJson(reader, listType);
                Log.d(LOG_TAG, "myList : " + myList);
                for (int i = 0; myList != null && i < myList.size(); i++) {
                    Log.d(LOG_TAG, myList.get(i).toString());
                }
                // Only a non-null result replaces the list, so an empty file leaves the current
                // list as it is.
                if (myList != null) {
                    Log.d(LOG_TAG, "myList size : " + myList.size());
                    mListPictures.clear();
                    mListPictures.addAll(myList);
                }
                // If parsing throws, this close is skipped and the finally block closes the
                // underlying stream instead.
                reader.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JsonParseException e) {
                e.printStackTrace();
            } finally {
                FileUtils.close(inputStream);
                Log.d(LOG_TAG, "read file : " + file.length() + " mListPictures size : " + (mListPictures != null ? mListPictures.size() : 0));
            }
        }
    }

    /**
     * Returns early on an empty list. Otherwise the first element equal to picture is removed, and
     * the file is rewritten using the Activity stored at creation, even when no element matched.
     */
    public void removePicture(Picture picture) {
        if (mListPictures.size() <= 0)
            return;
        mListPictures.remove(picture);
        Log.d(LOG_TAG, "Picture " + picture.id + " (id) / " + picture.idAire + " (idAire) : Removed");
        savePicturesOffline(mActivity);
    }

}

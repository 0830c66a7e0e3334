/*
 * Holds the current map filters in a static Filters object and mirrors it to filtersOffline.json
 * in the app's files directory. addFilters replaces the object and saves it, readFiltersFile loads
 * the file back, and getJsonString serialises it for other callers. The filters are static and
 * each construction resets them, so creating an instance outside getInstance wipes the current
 * filters.
 */
package com.brirolio.caramaps.managers;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.brirolio.caramaps.objects.Filters;
import com.brirolio.caramaps.utils.FileUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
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
import java.lang.reflect.Type;

public class FilterOfflineManager {
    public static final String LOG_TAG = FilterOfflineManager.class.getSimpleName();

    public static final String FILE_COMMENT_TO_SEND = "filtersOffline.json";

    private static FilterOfflineManager mInstance = null;

    /**
     * Static, so getJsonString can read it without an instance; onDestroy sets it to null.
     */
    public static Filters mFilters;
    private static Activity mActivity;

    public static FilterOfflineManager getInstance(Activity activity) {
        if (mInstance == null) {
            mActivity = activity;
            mInstance = new FilterOfflineManager();
        }
        return mInstance;
    }

    /**
     * Public, and each call replaces the shared filters with a fresh Filters object.
     */
    public FilterOfflineManager() {
        mFilters = new Filters();
    }

    public void onDestroy() {
        mFilters = null;
        mInstance = null;
    }

    /**
     * Stores the given object itself, not a copy, so later changes made by the caller show up in
     * the next save.
     */
    public void addFilters(Filters filter, Context context) {
        FilterOfflineManager.mFilters = filter;

        saveFiltersOffline(context);
    }


    public void saveFiltersOffline(Context context) {
        Log.d(LOG_TAG, "saveFiltersOffline");

        saveFiltersToFile(context);
    }

    public void saveFiltersToFile(Context context) {

        File path = context.getFilesDir();
        File fromPath = new File(path, FILE_COMMENT_TO_SEND);
        FileWriter fileWriter = null;
        BufferedWriter writer = null;
        try {
            // false truncates, so the file always holds only the latest filters.
            fileWriter = new FileWriter(fromPath, false);// true to append
            writer = new BufferedWriter(fileWriter);

            Gson gson = new Gson();
            gson.toJson(mFilters, writer);

            writer.flush();
            writer.close();

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            FileUtils.close(fileWriter);
            FileUtils.close(writer);
            Log.d(LOG_TAG, "Offline Filters file : " + fromPath.length()
                    + " nb mListFilters : " + ((mFilters == null) ? 0 : (mFilters.listServices.size() + " / " + mFilters.listLieux.size() + " / " + mFilters.listEtapes.size())));
        }
    }

    /**
     * A missing file keeps the current filters; a parsed non-null object replaces them, and a
     * parse error is logged and changes nothing.
     */
    public void readFiltersFile(Activity activity) {
        File path = activity.getBaseContext().getFilesDir();
        File fromFile = new File(path, FILE_COMMENT_TO_SEND);

        if (fromFile.exists()) {
            FileInputStream inputStream = null;
            Reader reader = null;

            try {
                inputStream = new FileInputStream(fromFile);
                reader = new InputStreamReader(inputStream);
                Type type = new TypeToken<Filters>() {
                }.getType();
                Filters myFilters = new Gson().fromJson(reader, type);

                if (myFilters != null) {
                    mFilters = myFilters;
                    Log.d(LOG_TAG, "myFilters size : " + myFilters.listServices.size()
                            + " / " + myFilters.listLieux.size() + " / " + myFilters.listEtapes.size());
                }

                reader.close();

            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JsonParseException e) {
                e.printStackTrace();
            } finally {
                FileUtils.close(inputStream);
                Log.d(LOG_TAG, "read file : " + fromFile.length()
                        + " mListFilters size : " + ((mFilters == null) ? 0 : (mFilters.listServices.size() + " / " + mFilters.listLieux.size() + " / " + mFilters.listEtapes.size())));
            }

        }

    }

    public static String getJsonString() {

        Gson gson;
        if (mFilters.id != 0) {
            gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
        } else {
            gson = new Gson();
        }

        return gson.toJson(mFilters);
    }


}

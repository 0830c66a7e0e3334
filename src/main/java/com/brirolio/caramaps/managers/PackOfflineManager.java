/*
 * Keeps two in-memory lists of map packs: every pack offered, and the subset held locally. Gson
 * mirrors each list to its own JSON file in the app's files directory. Changes enter mainly
 * through updatePack, which replaces the entry with the same key and rewrites the available file;
 * a type 3 or 4 pack is also added or replaced in the downloaded list, whose file is then
 * rewritten. readPacksFromFile loads a list back from disk, and getJSONPackByKey reads one pack's
 * data file into an AiresOfflines. The instance and its context are static and shared, so
 * getInstance must first run with a context that suits every later call.
 */
package com.brirolio.caramaps.managers;

import android.app.Activity;
import android.content.Context;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.Toast;

import com.brirolio.caramaps.MainActivity;
import com.brirolio.caramaps.objects.AiresOfflines;
import com.brirolio.caramaps.objects.Pack;
import com.brirolio.caramaps.utils.FileUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class PackOfflineManager {

    /**
     * The shared instance; onDestroy resets it so the next getInstance builds a new one.
     */
    private static PackOfflineManager mInstance = null;
    /**
     * Set only when the instance is created, so later getInstance calls with another context keep
     * this one; file access, preferences and toasts all go through it.
     */
    private static Context mContext;
    private static Activity mActivity;

    public static final String FILE_AVAILABLE_PACK = "offlinePack.json";
    public static final String FILE_DOWNLOADED_PACK = "myOfflinePack.json";
    /**
     * All packs, matched by key ignoring case, and persisted to FILE_AVAILABLE_PACK.
     */
    public ArrayList<Pack> mListPacks = new ArrayList<Pack>();
    /**
     * Packs of type 3 or 4, persisted to FILE_DOWNLOADED_PACK.
     */
    public ArrayList<Pack> mListDownloadedPacks = new ArrayList<Pack>();
    public static final String LOG_TAG = PackOfflineManager.class.getSimpleName();

    /**
     * Thirty days in milliseconds: 30 × 24 × 60 × 60 × 1000 = 2,592,000,000, computed in long
     * arithmetic.
     */
    public static final long TIME_SAVE = 30L * 24L * 60L * 60L * 1000L * 1L;

    /**
     * The context is only stored when this call creates the instance; otherwise it is ignored.
     */
    public static PackOfflineManager getInstance(Context context){

        if(mInstance == null){
            mContext = context;
            mInstance = new PackOfflineManager();
        }
        return mInstance;
    }

    /**
     * Both lists become null, so this instance must not be used afterward; mContext keeps its
     * value.
     */
    public void onDestroy(){

        mListPacks.clear();
        mListPacks = null;
        mListDownloadedPacks.clear();
        mListDownloadedPacks = null;
        mInstance = null;
    }

    /**
     * Copies every type 3 or 4 pack into the downloaded list; each match rewrites the downloaded
     * file through updateDownloadedPack, and an empty list writes nothing.
     */
    public void getMyPacks() {

        if(mListPacks.size() <= 0){
            return;
        }

        for(int i = 0; i < mListPacks.size(); i++){
            Pack pack = mListPacks.get(i);
            if(pack.type == 3 || pack.type == 4){
                updateDownloadedPack(pack);
            }

        }
    }

    /**
     * Replaces the first pack whose key matches ignoring case; with no match the list is unchanged
     * but the available file is still rewritten.
     */
    public void updatePack(Pack pack){
        for(int i = 0; i < mListPacks.size(); i++){
            Pack packR = mListPacks.get(i);
            if(packR.key.equalsIgnoreCase(pack.key)){
               mListPacks.set(i, pack);
                Log.d(LOG_TAG, "update pack "+i+" : "+pack.toString());
                break;
            }
        }

        // update available packs
        savePacksToFile(mContext, false);

        if(pack.type == 3 || pack.type == 4){
            updateDownloadedPack(pack);
        }
    }

    /**
     * A pack whose download failed: no longer downloading, a queued pack (type 5) back to type 2,
     * no download in progress any more, and the pack saved.
     */
    public void downloadFailed(Pack pack) {
        pack.onDownload = false;
        pack.purcentageDownload = 0;
        if (pack.type == 5)
            pack.type = 2;
        // commit writes these preference values synchronously before the pack is saved.
        PreferenceManager.getDefaultSharedPreferences(mContext).edit().putBoolean("isProgress", false).putInt("downpos", 0).commit();
        updatePack(pack);
    }

    /**
     * Replaces the first pack with the same key ignoring case, or appends it, then always rewrites
     * the downloaded file; the pack's type is not checked here.
     */
    public void updateDownloadedPack(Pack pack){
        boolean isFound = false;
        for(int i = 0; i < mListDownloadedPacks.size(); i++){
            Pack packR = mListDownloadedPacks.get(i);
            if(pack.key.equalsIgnoreCase(packR.key)){
                mListDownloadedPacks.set(i, pack);
                isFound = true;
                break;
            }
        }

        if(!isFound){
            mListDownloadedPacks.add(pack);
        }


        // update downloaded packs
        savePacksToFile(mContext, true);
    }

    /**
     * contains uses Pack's equals, not the key comparison used by the other methods, and nothing
     * is written to disk.
     */
    public void setPack(Pack pack){
        if(!mListPacks.contains(pack)){
            this.mListPacks.add(pack);
        }
    }



    /**
     * Deletes the region data for the pack with a matching key, drops it from the downloaded list
     * and rewrites that file, then resets it to type 2 and passes it through updatePack so the
     * available list and file follow. The break right after remove ends the loop before its
     * iterator is used again.
     */
    public void deleteDownloadPack(Pack packParam){
        if(mListDownloadedPacks.size() <= 0){
            return;
        }
        for(Pack pack : mListDownloadedPacks){
            String key=pack.key;
            if(key.equalsIgnoreCase(packParam.key)){
                RegionManager.getInstance(mActivity).deleteDownloadedPack(key);

                // remove from list download
                mListDownloadedPacks.remove(pack);
                savePacksToFile(mContext, true);


                // set available again
                pack.type = 2;
                pack.onDownload = false;
                pack.purcentageDownload = 0;
                updatePack(pack);
                break;
            }
        }
    }

    /**
     * Returns null when no file matches or no matching file parses; a missing or empty packs
     * folder also shows a toast.
     */
    public AiresOfflines getJSONPackByKey(String keyPack){
        File dir = new File(mContext.getFilesDir()+"/packs");
        if(dir.exists() && dir.listFiles().length > 0){
            File[] allFiles = dir.listFiles();
            for (File f: allFiles)
            {
                // replace removes every ".cm", not just a trailing one: "a.cmx.cm" becomes "ax".
                String name = f.getName().replace(".cm","");
                Log.d(LOG_TAG,f.getName());
                if(name.equalsIgnoreCase(keyPack)){
                    Log.d(LOG_TAG, "Found : " + name);
                    StringBuilder text = new StringBuilder();
                    BufferedReader br = null;

                    try {
                        br = new BufferedReader(new FileReader(f));
                        String line;

                        while ((line = br.readLine()) != null) {
                            text.append(line);
                            text.append('\n');
                        }
                    } catch (IOException e) {
                        // parse whatever was read so far
                    } finally {

                        try {
                            br.close();
                        } catch (Exception e) {
                        }
                    }

                    try {
                        JSONObject fileJSON = new JSONObject(text.toString());
                        AiresOfflines airesOfflines = new AiresOfflines();
                        // The cast requires mContext to be a MainActivity.
                        airesOfflines.readFromJson(fileJSON, (MainActivity) mContext, name);

                        Log.d(LOG_TAG, "Done");
                        return airesOfflines;

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            // After a parse failure the loop keeps checking later files, so null here means no
            // matching file parsed.
            return null;
        }
        Toast.makeText(mContext, "Error !", Toast.LENGTH_SHORT).show();
        return null;
    }

    public void parseOfflinePack(){



    }

    /**
     * Skips packs already present by equals and any whose type is not 3 or 4; unlike
     * updateDownloadedPack it saves nothing.
     */
    public void setDownloadedPack(Pack pack){
        if(mListDownloadedPacks.contains(pack)){
            return;
        }
        if(pack.type == 3 || pack.type == 4){
            this.mListDownloadedPacks.add(pack);
        }
    }

    /**
     * Empties both lists, writes both files as empty JSON arrays, then asks RegionManager to
     * delete all regions.
     */
    public void clearLists(Context applicationContext) {
        Log.d(LOG_TAG, "PackOfflineManager : clearLists");
        clearListPack();
        clearListDownloadedPack();

        savePacksToFile(applicationContext, false);
        savePacksToFile(applicationContext, true);
        RegionManager.getInstance(applicationContext).deleteAllRegion(false);
    }

    /**
     * Every pack is copied to removedItems and then removed, which leaves the list empty; an empty
     * list returns early.
     */
    public void clearListPack() {

        Log.d(LOG_TAG, "cleanUnread mListPacks: " + mListPacks.size());
        ArrayList<Pack> removedItems = new ArrayList<Pack>();

        for (Pack pack : mListPacks)
        {
            removedItems.add(pack);
        }

        if(removedItems.isEmpty()){
            return;
        }
        Log.d(LOG_TAG, "cleanUnread removedPacks: " + removedItems.size());
        mListPacks.removeAll(removedItems);
        Log.d(LOG_TAG, "cleanUnread mListPacks AFTER: " + mListPacks.size());
    }

    /**
     * Same as clearListPack, for the downloaded list.
     */
    public void clearListDownloadedPack() {

        Log.d(LOG_TAG, "cleanUnread mListDownloadedPacks: " + mListDownloadedPacks.size());
        ArrayList<Pack> removedItems = new ArrayList<Pack>();

        for (Pack pack : mListDownloadedPacks)
        {
            removedItems.add(pack);
        }

        if(removedItems.isEmpty()){
            return;
        }
        Log.d(LOG_TAG, "cleanUnread removedPacks: " + removedItems.size());
        mListDownloadedPacks.removeAll(removedItems);
        Log.d(LOG_TAG, "cleanUnread mListDownloadedPacks AFTER: " + mListDownloadedPacks.size());
    }

    /**
     * Packs still marked as downloading go back to type 2 with zero progress, so an interrupted
     * download is never saved as in progress; both files are then rewritten.
     */
    public void savePacksOffline(Context applicationContext) {
        Log.d(LOG_TAG, "savePacksOffline");
        Pack pack;
        for(int i=0; i<mListPacks.size() ; i++){
            pack = mListPacks.get(i);
            if(pack.onDownload){
                pack.type = 2;
                pack.onDownload  = false;
                pack.purcentageDownload = 0;
            }

        }

        savePacksToFile(applicationContext, false);
        savePacksToFile(applicationContext, true);
    }

    /**
     * Writes the downloaded or the available packs list as JSON to its file.
     */
    public void savePacksToFile(Context appCtx, boolean isMyPacks) {
        BufferedWriter bufferedWriter = null;
        FileWriter fileWriter = null;

        File filespath = appCtx.getFilesDir();

        File file = (isMyPacks)?new File(filespath, FILE_DOWNLOADED_PACK):new File(filespath, FILE_AVAILABLE_PACK);

        try {
            // Opening with append false truncates the file, so each save replaces the whole stored
            // list.
            fileWriter = new FileWriter(file, false);
            bufferedWriter = new BufferedWriter(fileWriter);

            int sizeDownloaded = mListDownloadedPacks.size();
            int sizeAvail = mListPacks.size();

            ArrayList<Pack> mListTempPacks = (isMyPacks)?mListDownloadedPacks:mListPacks;

            Gson gson = new Gson();
            // Gson writes the chosen list as one JSON array of Pack objects.
            gson.toJson(mListTempPacks, bufferedWriter);
            bufferedWriter.flush();
            bufferedWriter.close();
        } catch (IOException e) {
        }
        finally
        {
            FileUtils.close(fileWriter);
            FileUtils.close(bufferedWriter);
            // The log reads the file length after the writers are closed, so it reflects the bytes
            // actually written.
            if(isMyPacks){
                Log.e(LOG_TAG, "Download Packs file: " + file.length() + " nb mListDownloadedPacks : " + ((mListDownloadedPacks==null)?0:mListDownloadedPacks.size()));
            }else {
                Log.e(LOG_TAG, "Available Packs file: " + file.length() + " nb mListPacks: " + ((mListPacks==null)?0:mListPacks.size()));
            }
        }
    }

    /**
     * Reads the downloaded or the available packs list from its JSON file.
     */
    public void readPacksFromFile(Activity activity, boolean isMyPacks) {
        FileInputStream bufferedReader = null;
        Reader reader = null;

        String filename = (isMyPacks)?FILE_DOWNLOADED_PACK:FILE_AVAILABLE_PACK;

        // Same files directory as savePacksToFile, so a saved list is read back from the same
        // name.
        File file = new File(activity.getBaseContext().getFilesDir(), filename);
        // Without a file both lists keep their current contents.
        if (!file.exists()) {
            Log.i(LOG_TAG, "file unread don't exist!!!!");
            return;
        }
        long file_size = file.length();

        try {
            bufferedReader = new FileInputStream(file);
            reader = new InputStreamReader(bufferedReader);

            // dumps the raw file to stdout
            BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(file),"UTF8"));
            String zeile = null;
            while ( ( zeile = in.readLine()) != null )
                System.out.println( zeile );
            in.close();

            Type collectionType = new TypeToken<ArrayList<Pack>>() {
            }.getType();

            Gson gson = new Gson();

            // reader decodes with the platform default charset, while the print above uses UTF-8.
            ArrayList<Pack> packs = gson.fromJson(reader, collectionType);
            Log.i(LOG_TAG, "myList: " + packs);

            for(int i = 0; i < packs.size(); i++)
            {
                Log.d(LOG_TAG, packs.get(i).toString());
            }

            if (packs != null) {
                Log.i(LOG_TAG, "myList size: " + packs.size());
                // The chosen list is cleared and refilled only after parsing succeeds, so a parse
                // error leaves it as it was.
                if(isMyPacks) {
                    mListDownloadedPacks.clear();
                    mListDownloadedPacks.addAll(packs);
                }
                else{
                    mListPacks.clear();
                    mListPacks.addAll(packs);
                }
            }

            reader.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
        finally {

            // Closes the underlying file stream that reader wraps.
            FileUtils.close(bufferedReader);

            if(isMyPacks){
                Log.e(LOG_TAG, "read file: " + file.length() + " mListDownloadedPacks : " + ((mListDownloadedPacks==null)?0:mListDownloadedPacks.size()));
            }else {
                Log.e(LOG_TAG, "read file: " + file.length() + " nb mListPacks: " + ((mListPacks==null)?0:mListPacks.size()));
            }
        }
    }
}

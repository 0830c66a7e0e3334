/*
 * Keeps a list of comments waiting to be sent and mirrors it to commentsToSend.json in the app's
 * files directory. The single instance is reached through getInstance; each change to the list
 * (add, clear, remove) rewrites the whole file as a JSON array, and readCommentsFile loads the
 * file back into the list, for example after a restart. The activity passed on first use is kept
 * statically and is the context removeComment saves with.
 */
package com.brirolio.caramaps.managers;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.brirolio.caramaps.objects.Comment;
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
import java.lang.reflect.Type;
import java.util.ArrayList;

public class CommentOfflineManager {
    public static final String LOG_TAG = CommentOfflineManager.class.getSimpleName();

    public static final String FILE_COMMENT_TO_SEND = "commentsToSend.json";


    private static CommentOfflineManager mInstance = null;

    public ArrayList<Comment> mListComments = new ArrayList<>();
    /**
     * Set only by the call that creates the instance; removeComment writes the file through it, so
     * it must still be a usable context then.
     */
    private static Activity mActivity;

    /**
     * Only the first call's activity is kept; later arguments are ignored until onDestroy drops
     * the instance.
     */
    public static CommentOfflineManager getInstance(Activity activity) {
        if (mInstance == null) {
            mActivity = activity;
            mInstance = new CommentOfflineManager();
        }
        return mInstance;
    }

    /**
     * Drops the list and the singleton so the next getInstance builds a new instance with an empty
     * list; the file on disk is left as it is.
     */
    public void onDestroy() {
        mListComments.clear();
        mListComments = null;
        mInstance = null;
    }

    public void addComment(Comment comment, Context context) {
        mListComments.add(comment);
        saveCommentsOffline(context);
    }

    /**
     * Copies every entry and removes them all, then rewrites the file; for example 3 pending
     * comments leave an empty list and a file holding []. An already empty list returns early
     * without touching the file.
     */
    public void clearListComments(Context context) {
        Log.d(LOG_TAG, "clearComment : " + mListComments.size());
        ArrayList<Comment> removedComments = new ArrayList<>();
        for (Comment comment : mListComments) {
            removedComments.add(comment);
        }
        if (removedComments.isEmpty()) {
            return;
        }
        Log.d(LOG_TAG, "removedComments : " + removedComments.size());
        mListComments.removeAll(removedComments);
        Log.d(LOG_TAG, "mListComments : " + mListComments.size());

        saveCommentsOffline(context);
    }

    public void saveCommentsOffline(Context context) {
        Log.d(LOG_TAG, "saveCommentsOffline");

        saveCommentsToFile(context);
    }

    public void saveCommentsToFile(Context context) {

        File path = context.getFilesDir();
        File fromPath = new File(path, FILE_COMMENT_TO_SEND);
        FileWriter fileWriter = null;
        BufferedWriter writer = null;
        try {
            // false truncates, so each save replaces the file with the full current list rather
            // than adding to it.
            fileWriter = new FileWriter(fromPath, false);// true to append
            writer = new BufferedWriter(fileWriter);

            Gson gson = new Gson();
            gson.toJson(mListComments, writer);

            writer.flush();
            writer.close();

        } catch (IOException e) {
            // A failed write is only logged; the list in memory is unchanged.
            e.printStackTrace();
        } finally {
            FileUtils.close(fileWriter);
            FileUtils.close(writer);
            Log.d(LOG_TAG, "Offline Comments file : " + fromPath.length()
                    + " nb mListComments : " + ((mListComments == null) ? 0 : mListComments.size()));
        }
    }

    /**
     * A missing file leaves the list untouched; otherwise the file's contents replace the list,
     * and a parse failure is logged before the list is cleared, so it stays as it was.
     */
    public void readCommentsFile(Activity activity) {

        File path = activity.getBaseContext().getFilesDir();
        File fromFile = new File(path, FILE_COMMENT_TO_SEND);

        if (fromFile.exists()) {
            FileInputStream inputStream = null;
            Reader reader = null;

            try {
                inputStream = new FileInputStream(fromFile);
                reader = new InputStreamReader(inputStream);
                Type type = new TypeToken<ArrayList<Comment>>() {
                }.getType();
                ArrayList<Comment> myList = new Gson().fromJson(reader, type);

                Log.d(LOG_TAG, "myList : " + myList);
                // Gson yields null for an empty file
                if (myList != null) {
                    for (int i = 0; i < myList.size(); i++) {
                        Log.d(LOG_TAG, myList.get(i).toString());
                    }
                }

                if (myList != null) {
                    Log.d(LOG_TAG, "myList size : " + myList.size());
                    mListComments.clear();
                    mListComments.addAll(myList);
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
                        + " mListComments size : " + ((mListComments == null) ? 0 : mListComments.size()));
            }

        }
    }

    /**
     * Removes by equals, so with duplicate entries only the first match goes; an empty list
     * returns without saving. The file is rewritten through the activity stored by getInstance.
     */
    public void removeComment(Comment comment) {
        if (mListComments.size() <= 0) {
            return;
        }
        mListComments.remove(comment);
        Log.d(LOG_TAG, "Comment " + comment.id + " : Removed");
        saveCommentsOffline(mActivity);
    }


}

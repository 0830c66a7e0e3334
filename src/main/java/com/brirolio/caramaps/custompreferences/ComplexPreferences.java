/*
 * Keeps objects in a named SharedPreferences file as Gson JSON strings: putObject stages each
 * value on one editor opened at construction, and nothing reaches the file until commit is called.
 */
package com.brirolio.caramaps.custompreferences;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

/** Preferences that keep objects, as their JSON (Gson), in a named preferences file. */
public class ComplexPreferences {

    private final SharedPreferences.Editor editor;

    private ComplexPreferences(Context context, String name, int mode) {
        editor = context.getSharedPreferences(name, mode).edit();
    }

    public static ComplexPreferences getComplexPreferences(Context context, String name, int mode) {
        return new ComplexPreferences(context, name, mode);
    }

    public void putObject(String key, Object object) {
        editor.putString(key, new Gson().toJson(object));
    }

    /**
     * Writes every staged value synchronously; the boolean result of the write is dropped.
     */
    public void commit() {
        editor.commit();
    }
}

/*
 * Each getter reads its font from the assets on its first call and keeps it in a static field, so
 * later calls return that same Typeface and only the first call's context is used.
 */
package com.brirolio.caramaps.utils;

import android.content.Context;
import android.graphics.Typeface;

/**
 * The app's two fonts, loaded once from the assets.
 */
public class CustomFonts {

    private static Typeface mNexaBold;
    private static Typeface mNexaRegular;

    public static Typeface getNexaBold(Context context) {
        // Null means the font is not loaded yet, so the asset is read at most once while the field
        // holds it.
        if (mNexaBold == null) {
            mNexaBold = Typeface.createFromAsset(context.getAssets(), "fontfabric-nexa-bold.ttf");
        }
        return mNexaBold;
    }

    public static Typeface getNexaRegular(Context context) {
        if (mNexaRegular == null) {
            mNexaRegular = Typeface.createFromAsset(context.getAssets(), "fontfabric-nexa-regular.ttf");
        }
        return mNexaRegular;
    }
}

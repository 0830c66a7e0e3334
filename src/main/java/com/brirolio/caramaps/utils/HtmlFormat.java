package com.brirolio.caramaps.utils;

import android.app.Activity;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * An HTML page template read from the app's assets, e.g. "brands_languages_css.html", whose text
 * (mHtml) the spot card fills in (its #body# marker) before loading it in a web view.
 */
public class HtmlFormat {

    private static final String LOG_TAG = HtmlFormat.class.getSimpleName();

    /** The page's text as stored (UTF-8); empty when the asset can't be read. */
    public String mHtml;

    private HtmlFormat(String html) {
        this.mHtml = html;
    }

    /** Reads the asset of that name afresh on each call. */
    public static HtmlFormat getInstance(Activity activity, String assetName) {
        try (InputStream in = activity.getAssets().open(assetName)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return new HtmlFormat(new String(out.toByteArray(), StandardCharsets.UTF_8));
        } catch (IOException e) {
            Log.e(LOG_TAG, "can't read asset " + assetName + ": " + e.getMessage());
            return new HtmlFormat("");
        }
    }
}

package com.brirolio.caramaps.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.util.Base64;
import android.util.Patterns;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Small helpers shared by the screens.
 */
public class Helper {

    public static boolean hasNetworkConnection(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isEmailValid(String email) {
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    // Starts navigation to lat,lng with the Waze link; without that app the browser opens it.
    public static void openWaze(Context context, String lat, String lng) {
        startView(context, Uri.parse("https://waze.com/ul?ll=" + lat + "," + lng + "&navigate=yes"));
    }

    // Opens the Sygic app, or its store page when it is not installed.
    public static void openSygic(Context context) {
        openAppOrStore(context, "com.sygic.aura");
    }

    // Opens the iGO app, or its store page when it is not installed.
    public static void openIgo(Context context) {
        openAppOrStore(context, "com.navngo.igo.javaclient");
    }

    // Launches the app with this package name, else its store page (store app, then the web page).
    private static void openAppOrStore(Context context, String packageName) {
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (launch != null) {
            start(context, launch);
        } else if (!startView(context, Uri.parse("market://details?id=" + packageName))) {
            startView(context, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
        }
    }

    // Opens the uri with ACTION_VIEW; false when no app can handle it.
    private static boolean startView(Context context, Uri uri) {
        return start(context, new Intent(Intent.ACTION_VIEW, uri));
    }

    // Starts the intent (as a new task from a non-activity context); false when no app handles it.
    private static boolean start(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }

    // Saves the bitmap as photo_<date>.jpg in the external storage root; failures are only logged.
    public static void storeCameraPhotoInSDCard(Bitmap bitmap, String currentDate) {
        if (bitmap == null) {
            return;
        }
        File outputFile = new File(Environment.getExternalStorageDirectory(), "photo_" + currentDate + ".jpg");
        try (FileOutputStream out = new FileOutputStream(outputFile)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    // The current date and time as text for file names, e.g. 20240131_14_05_09.
    public static String currentDateFormat() {
        return new SimpleDateFormat("yyyyMMdd_HH_mm_ss", Locale.US).format(new Date());
    }

    // The bitmap as JPEG data in Base64 on one line; an empty string for no bitmap.
    public static String convertToBase641(Bitmap bitmap) {
        if (bitmap == null) {
            return "";
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }
}

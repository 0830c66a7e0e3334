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
import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Matrix;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import android.media.ExifInterface;
import com.brirolio.caramaps.CaramapsApp;
import java.util.ArrayList;
import java.util.List;

/**
 * Small helpers shared by the screens.
 */
public class Helper {

    public static boolean hasNetworkConnection(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** Closes the soft keyboard of the activity's focused view, if any. */
    public static void hideKeyBoard(Activity activity) {
        android.view.View focused = activity.getCurrentFocus();
        if (focused != null) {
            ((android.view.inputmethod.InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(focused.getWindowToken(), 0);
        }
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

    // The picture file at path in Base64 on one line (PhotoPicker); an empty string when it can't be read.
    public static String convertToBase64(String path) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (java.io.InputStream in = new java.io.FileInputStream(path)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            return "";
        }
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }


    // ---- pictures for the geo-chat (ChatScreen, GroupChatScreen, NewDiscussion, UpdateGroupDiscussion...) ----

    /** The request code of checkCameraAndRequestPermissions: the screens reopen their picker on it. */
    public static final int CAMERA_PERMISSIONS_REQUEST = 123;

    /** The file of the last picture createImageFile prepared for the camera, as a path. */
    public static String mCurrentPhotoPath;

    /**
     * True when the camera and storage permissions are granted; otherwise asks for the missing
     * ones with request code 123 (the answer comes to the activity's onRequestPermissionsResult)
     * and returns false.
     */
    public static boolean checkCameraAndRequestPermissions(Activity activity) {
        String[] wanted = {Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE};
        List<String> missing = new ArrayList<>();
        for (String permission : wanted) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            return true;
        }
        ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), CAMERA_PERMISSIONS_REQUEST);
        return false;
    }

    /**
     * A new empty JPEG file for the camera to write to, in the app's pictures folder (the one
     * the FileProvider "com.brirolio.caramaps.provider" shares), e.g. JPEG_20240131_14_05_09_123.jpg;
     * its path is kept in mCurrentPhotoPath.
     */
    public static File createImageFile() throws IOException {
        File dir = CaramapsApp.getInstance().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            throw new IOException("no external files folder");
        }
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        File image = File.createTempFile("JPEG_" + currentDateFormat() + "_", ".jpg", dir);
        mCurrentPhotoPath = image.getAbsolutePath();
        return image;
    }

    /**
     * The bitmap turned as the EXIF orientation of the file at imagePath says (90, 180 or 270
     * degrees; a copy unturned otherwise); null when the path or the bitmap is null or the file's
     * EXIF can't be read.
     */
    public static Bitmap getRotatedBitmap(String imagePath, Bitmap bitmap) {
        if (imagePath == null || bitmap == null) {
            return null;
        }
        try {
            int orientation = new ExifInterface(imagePath).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            Matrix matrix = new Matrix();
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    matrix.preRotate(90);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    matrix.preRotate(180);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    matrix.preRotate(270);
                    break;
                default:
                    break;
            }
            return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * The bitmap scaled to fit a maxSize square, keeping its proportions (600x400 with 300 gives
     * 300x200); a smaller bitmap is enlarged the same way. Null for no bitmap.
     */
    public static Bitmap getResizedBitmap(Bitmap bitmap, int maxSize) {
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        float ratio = (float) width / (float) height;
        if (ratio > 1) {
            width = maxSize;
            height = Math.max(1, (int) (maxSize / ratio));
        } else {
            height = maxSize;
            width = Math.max(1, (int) (maxSize * ratio));
        }
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /** Sets up the image loader (the group chat, the photo picker) once, with its defaults. */
    public static void itializeImageLoader(Context context) {
        if (!com.nostra13.universalimageloader.core.ImageLoader.getInstance().isInited()) {
            com.nostra13.universalimageloader.core.ImageLoader.getInstance().init(
                    com.nostra13.universalimageloader.core.ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
        }
    }
}

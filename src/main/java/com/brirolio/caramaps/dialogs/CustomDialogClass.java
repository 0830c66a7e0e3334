/*
 * Prompt dialog for adding a profile picture, with close, add-picture and continue actions. The
 * host activity and the views sit in static fields so the static selectImage can reach them; each
 * new instance overwrites them, and they are cleared when the window detaches from a finishing or
 * destroyed activity. Add-picture either opens a camera or gallery chooser or requests the missing
 * permissions. Camera, gallery and permission results reach the activity under the request codes
 * declared here, and continue uploads the first entry of MainActivity.mPicture through
 * Parser.profileInfoUpdate.
 */
package com.brirolio.caramaps.dialogs;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.brirolio.caramaps.MainActivity;
import com.brirolio.caramaps.Parser;
import com.brirolio.caramaps.R;
import com.brirolio.caramaps.geomodels.ProfileInfo;
import com.brirolio.caramaps.utils.CustomFonts;
import com.brirolio.caramaps.utils.Helper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class CustomDialogClass extends Dialog implements
        View.OnClickListener {
    public Dialog d;
    public static Activity c;
    public static ImageView mCross;
    public static ImageView mAddPic;
    public static TextView mQuestion;
    public static TextView mDes;
    public static TextView mContinue;
    /**
     * Request code for the permission request in checkCameraAndRequestPermissions; the camera
     * intent uses ADD_PHOTO_REQUEST_CODE_DIALOGPROFILEPIC instead.
     */
    public static final int CAMERA_REQUEST = 20;
    /**
     * Request code for the gallery picker launched by selectImage.
     */
    public static final int SELECT_PICTURE = 321;
    public static final int ADD_PHOTO_REQUEST_CODE_DIALOGPROFILEPIC = 123;

    public CustomDialogClass(Activity a) {
        super(a);

        c = a;


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because the platform rejects window feature requests
        // once content is set. initViews must also precede applyFonts, which styles the views it
        // finds.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.layout_scenarioprofilepic);
        initViews();
        applyFonts();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drop the static references once the owning activity is going away.
        if (c != null && (c.isFinishing() || c.isDestroyed())) {
            c = null;
            mCross = null;
            mAddPic = null;
            mQuestion = null;
            mDes = null;
            mContinue = null;
        }
    }

    private void initViews() {
        mCross = findViewById(R.id.closepicdialog);
        mAddPic = findViewById(R.id.Addpicture);
        mQuestion = findViewById(R.id.question);
        mDes = findViewById(R.id.des);
        mContinue = findViewById(R.id.lblcontinue);
        mCross.setOnClickListener(this);
        mAddPic.setOnClickListener(this);
        mContinue.setOnClickListener(this);
    }

    private void applyFonts() {
        mQuestion.setTypeface(CustomFonts.getNexaBold(c));
        mDes.setTypeface(CustomFonts.getNexaRegular(c));
        mContinue.setTypeface(CustomFonts.getNexaBold(c));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.closepicdialog:
                dismiss();
                break;
            case R.id.Addpicture:
                // The non-short-circuit & evaluates both checks, and result is true only when
                // camera and storage are both granted.
                boolean result = (ContextCompat.checkSelfPermission(c, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) &
                        (ContextCompat.checkSelfPermission(c, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);
                if (result) {
                    selectImage();
                } else {
                    // Only requests the permissions; this branch does not open the chooser, and
                    // the outcome reaches the activity under CAMERA_REQUEST.
                    checkCameraAndRequestPermissions(c);
                }
                break;

            case R.id.lblcontinue:

                // Date of birth and phone are sent as empty strings alongside the image.
                // MainActivity.mPicture must hold at least one entry, since get(0) throws on an
                // empty list.
                ProfileInfo newProfileInfo = new ProfileInfo();
                newProfileInfo.setDateOfBirth("");
                newProfileInfo.setPhoneNumber("");
                newProfileInfo.setMime("image/JPEG");
                newProfileInfo.setFile(Helper.convertToBase641(MainActivity.mPicture.get(0)));
                postImageToServer(c, newProfileInfo);

                break;


        }
    }

    /**
     * Static, so it relies on c having been set by a constructor call.
     */
    public static void selectImage() {


        final CharSequence[] items = {c.getResources().getString(R.string.Camera), c.getResources().getString(R.string.gallary)};

        AlertDialog.Builder builder = new AlertDialog.Builder(c);
        builder.setTitle(c.getResources().getString(R.string.add_profile_pic));
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                // The tapped item is matched by its label text against the same string resources
                // used to build items.
                if (items[item].equals(c.getResources().getString(R.string.Camera))) {
                    Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    Uri photoURI = null;
                    try {
                        // Creates a file and a content URI for it under the app's FileProvider
                        // authority, then grants read and write access to every activity that can
                        // handle the capture intent, so the camera app can write there.
                        photoURI = FileProvider.getUriForFile(c, "com.brirolio.caramaps.provider",Helper.createImageFile());
                        List<ResolveInfo> resInfoList = c.getPackageManager().queryIntentActivities(cameraIntent, PackageManager.MATCH_DEFAULT_ONLY);
                        for (ResolveInfo resolveInfo : resInfoList) {
                            String packageName = resolveInfo.activityInfo.packageName;
                            c.grantUriPermission(packageName, photoURI, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        }
                    } catch (IOException ex) {
                        // Error occurred while creating the File
                        ex.printStackTrace();
                        // If the file cannot be created, the camera is not launched.
                        return;
                    }

                    // EXTRA_OUTPUT makes the camera write the full image to photoURI instead of
                    // returning it in the result.
                    cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                    // Launched from the activity, so the result reaches the activity's
                    // onActivityResult rather than this dialog.
                    c.startActivityForResult(cameraIntent, ADD_PHOTO_REQUEST_CODE_DIALOGPROFILEPIC);


                } else if (items[item].equals(c.getResources().getString(R.string.gallary))) {
                    Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    intent.setType("image/*");
                    c.startActivityForResult(Intent.createChooser(intent, c.getResources().getString(R.string.source_pick)), SELECT_PICTURE);
                }
            }
        });
        builder.show();
    }

    /**
     * The dialog stays open until the listener's onResponse runs, then dismisses.
     */
    public void  postImageToServer(Context mContext,ProfileInfo newProfileInfo){


        Parser.profileInfoUpdate(mContext, newProfileInfo, new Parser.ScenariosResponseListner() {
            @Override
            public void onResponse(String response) {
             dismiss();
            }

        });



    };

    /**
     * Collects only the permissions not yet granted; for example, with camera granted and storage
     * denied it requests just WRITE_EXTERNAL_STORAGE. Returns false when it made a request and
     * true when nothing was missing.
     */
    public boolean checkCameraAndRequestPermissions(Activity activity) {
        int permissionCamera = ContextCompat.checkSelfPermission(activity,
                Manifest.permission.CAMERA);
        int permissionStorage = ContextCompat.checkSelfPermission(activity,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        List<String> listPermissionsNeeded = new ArrayList<>();

        if (permissionCamera != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.CAMERA);
        }
        if (permissionStorage != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(activity,
                    listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]),
                    CAMERA_REQUEST);

            return false;
        }
        return true;
    }

}

/*
 * Lets the user start a discussion with a title, a description, an optional picture and the device
 * location, then posts it through Parser. A picture comes either from the camera, written to a
 * FileProvider file, or from the gallery. onActivityResult decodes it, resizes it and keeps it in
 * mPicture. Publishing validates both text fields, base64-encodes the first kept picture and sends
 * the Discussion. The back action and a successful post both uncheck
 * ChatInfoActivity.mMakeConversationPublic before finishing.
 */
package com.brirolio.caramaps.activities;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.brirolio.caramaps.MainActivity;
import com.brirolio.caramaps.Parser;
import com.brirolio.caramaps.R;
import com.brirolio.caramaps.discussionmodel.Discussion;
import com.brirolio.caramaps.utils.CustomFonts;
import com.brirolio.caramaps.utils.GPSTracker;
import com.brirolio.caramaps.utils.Helper;
import com.brirolio.caramaps.view.CircleTransform;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class NewDiscussion extends Activity {

    public static Uri temporaryPOIPictureUri;
    /**
     * Request code for gallery picks; onActivityResult matches on it and then reads the chosen URI
     * from the result intent.
     */
    public static final int SELECT_PICTURE = 321;
    /**
     * Request code for camera captures. onRequestPermissionsResult also treats it as the
     * permission request code that reopens the picture chooser.
     */
    public static final int ADD_PHOTO_REQUEST_CODE_DIALOGPROFILEPIC = 123;
    private TextView mBack, mSave, mDeslbl, mUserStarted;
    private DateFormat dateFormat;
    private EditText mTitle, mDescription;
    private LinearLayout mSaveDiscussion;
    private LinearLayout LayoutBack,LayoutAddPic;
    private ImageView mProfilePic;
    private Button mPublish;
    private Context hostContext;
    private ArrayList<Bitmap> mPicture;
    private String mTitleText, mDescriptionText;


    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getResources().getBoolean(R.bool.portrait_only)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setContentView(R.layout.layout_newdiscussion);
        initViews();
        applyFonts();
        // Assigned after the views are wired, which is fine because the listeners read hostContext
        // only when a view is clicked.
        hostContext = this;
        dateFormat = new SimpleDateFormat("dd-MM-yyyy");
        Date date = new Date();
        // The header reads as the "started by" label, then the user's first name
        // (MainActivity.user.prenom), then today's date in dd-MM-yyyy form.
        mUserStarted.setText(NewDiscussion.this.getResources().getString(R.string.keystartby) + " " + MainActivity.user.prenom + " " + dateFormat.format(date));
    }

    private void initViews() {
        mTitle = (EditText) findViewById(R.id.discussiontitle);
        mDescription = (EditText) findViewById(R.id.moreaboutdiscussion);
        mSave = (TextView) findViewById(R.id.DiscussionSave);
        mBack = (TextView) findViewById(R.id.DiscussionBack);
        mDeslbl = (TextView) findViewById(R.id.des_newdiscussion);
        mUserStarted = (TextView) findViewById(R.id.starteduser);
        mSaveDiscussion = (LinearLayout) findViewById(R.id.SaveDiscussion);
        LayoutBack = (LinearLayout) findViewById(R.id.LayoutBack);
        LayoutAddPic = (LinearLayout) findViewById(R.id.lladdpic);
        mProfilePic = (ImageView) findViewById(R.id.chatuserprofilepic);
        mPublish = (Button) findViewById(R.id.mPublishPost);

        LayoutBack.setOnClickListener(onClickListener);
        mSaveDiscussion.setOnClickListener(onClickListener);
        LayoutAddPic.setOnClickListener(onClickListener);
        mPublish.setOnClickListener(onClickListener);

    }

    private void applyFonts() {
        mTitle.setTypeface(CustomFonts.getNexaRegular(this));
        mDescription.setTypeface(CustomFonts.getNexaRegular(this));
        mSave.setTypeface(CustomFonts.getNexaBold(this));
        mBack.setTypeface(CustomFonts.getNexaRegular(this));
        mDeslbl.setTypeface(CustomFonts.getNexaBold(this));
        mUserStarted.setTypeface(CustomFonts.getNexaRegular(this));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
        // The list is recreated on every successful result, so only the most recently chosen
        // picture is kept and sent.
        mPicture = new ArrayList<>();
        // The camera result does not need data, because the photo was written to the file passed
        // as EXTRA_OUTPUT. Its path is taken from Helper.mCurrentPhotoPath instead. A result with
        // another code, or a gallery result with null data, leaves mPicture empty, so no picture
        // is sent.
        if (requestCode == ADD_PHOTO_REQUEST_CODE_DIALOGPROFILEPIC) {
            Uri selectedImage = Uri.parse(Helper.mCurrentPhotoPath);
            File file = new File(selectedImage.getPath());
            Picasso.get().load(Uri.fromFile(file)).transform(new CircleTransform()).into(mProfilePic);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 1;
            Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
            // The rotation step is applied before resizing so that the 300-pixel bound is measured
            // on the upright image.
            Bitmap rotatedBitmap = Helper.getRotatedBitmap(file.getAbsolutePath(), bitmap);
            mPicture.add(Helper.getResizedBitmap(rotatedBitmap, 300));
        } else if (requestCode == SELECT_PICTURE && data != null) {
            Uri selectedImage = data.getData();
            Picasso.get().load(selectedImage).transform(new CircleTransform()).into(mProfilePic);
            mPicture.add(Helper.getResizedBitmap(getScaledBitmap(selectedImage), 300));
        }


    }

    /**
     * Scales so the longer side becomes imgSize and the aspect ratio is kept. For example, 600x400
     * with imgSize 300 gives a ratio of 1.5, so the result is 300x200. 400x600 takes the else
     * branch and becomes 200x300. A square image also takes the else branch, so it ends at imgSize
     * x imgSize.
     */
    public Bitmap getResizedBitmap(Bitmap bm, int imgSize) {
        int width = bm.getWidth();
        int height = bm.getHeight();
        float aspectRatio = (float) width / (float) height;
        if (aspectRatio > 1) {
            height = (int) ((float) imgSize / aspectRatio);
            width = imgSize;
        } else {
            width = (int) ((float) imgSize * aspectRatio);
            height = imgSize;
        }
        return Bitmap.createScaledBitmap(bm, width, height, true);
    }

    /**
     * Decodes the picked image at full resolution (inSampleSize 1). It returns null when the URI
     * cannot be opened or the stream is not a decodable image. A failure to close the stream is
     * ignored.
     */
    private Bitmap getScaledBitmap(Uri pictureUri) {
        Bitmap b = null;
        try {
            InputStream is = getContentResolver().openInputStream(pictureUri);
            BitmapFactory.Options bmOptions = new BitmapFactory.Options();
            bmOptions.inSampleSize = 1;
            b = BitmapFactory.decodeStream(is, null, bmOptions);
            try {
                is.close();
            } catch (IOException e) {
            }
        } catch (FileNotFoundException e) {
        }
        return b;
    }


    /**
     * Both fields are trimmed first, so whitespace-only input counts as empty. The title is
     * checked before the description, and only the first empty field gets focus and the error,
     * stopping the save.
     */
    private void onSaveButtonClicked() {
        mTitleText = mTitle.getText().toString().trim();
        mDescriptionText = mDescription.getText().toString().trim();
        if (TextUtils.isEmpty(mTitleText)) {
            mTitle.requestFocus();
            mTitle.setError(getString(R.string.error_field_required));
            return;
        } else if (TextUtils.isEmpty(mDescriptionText)) {
            mDescription.requestFocus();
            mDescription.setError(getString(R.string.error_field_required));
            return;
        }
        GPSTracker gpsTracker = new GPSTracker(this);
        Discussion discussion = new Discussion();
        discussion.setTitle(mTitleText);
        discussion.setDescription(mDescriptionText);
        // The coordinates from GPSTracker are stored as their String.valueOf text in the lat and
        // lang fields.
        discussion.setLat(String.valueOf(gpsTracker.getLatitude()));
        discussion.setLang(String.valueOf(gpsTracker.getLongitude()));
        discussion.setDiscussionid(ChatInfoActivity.mUsers.getUserid());
        // Only the first bitmap is sent, base64-encoded with mime "image/JPEG". Without a picture,
        // file and mime are both sent as empty strings rather than left unset.
        if (mPicture != null && mPicture.size() > 0) {
            discussion.setFile(Helper.convertToBase641(mPicture.get(0)));
            discussion.setMime("image/JPEG");
        } else {
            discussion.setFile("");
            discussion.setMime("");
        }

        makeConversationAsPublic(this,discussion);
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.LayoutBack:
                    // Unchecks the public-conversation switch on the chat info screen, so leaving
                    // without publishing does not leave it shown as on.
                    ChatInfoActivity.mMakeConversationPublic.setChecked(false);
                    finish();
                    break;
                case R.id.lladdpic:
                    Activity activity = (Activity) hostContext;
                    // The non-short-circuit & evaluates both permission checks, and both camera
                    // and write-storage access must be granted before the chooser opens.
                    boolean result = ((ContextCompat.checkSelfPermission(hostContext, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED)
                            & (ContextCompat.checkSelfPermission(hostContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED));
                    if (result) {
                        selectImage(NewDiscussion.this);
                    } else {
                        // If a permission is missing, a request is made instead, and the chooser
                        // opens later only through onRequestPermissionsResult.
                        Helper.checkCameraAndRequestPermissions(activity);
                    }
                    break;
                case R.id.mPublishPost:
                    onSaveButtonClicked();
                    break;

            }
        }
    };


    /**
     * Shows a two-item dialog and tells the choices apart by comparing the clicked label with the
     * string resources. The camera result returns as ADD_PHOTO_REQUEST_CODE_DIALOGPROFILEPIC and
     * the gallery result as SELECT_PICTURE.
     */
    private void selectImage(Context mContext) {
        final CharSequence[] items = {hostContext.getResources().getString(R.string.Camera),
                hostContext.getResources().getString(R.string.gallary)};
        AlertDialog.Builder builder = new AlertDialog.Builder(hostContext);
        builder.setTitle(R.string.add_discuccionpic);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                if (items[item].equals(hostContext.getResources().getString(R.string.Camera))) {
                    Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    takePictureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                    Uri profilePicUri = null;
                    try {
                        File photoFile = null;
                        photoFile = Helper.createImageFile();
                        profilePicUri = FileProvider.getUriForFile(hostContext, "com.brirolio.caramaps.provider", photoFile);
                        // We grant permissions to the created file for every capable application
                        List<ResolveInfo> resInfoList = mContext.getPackageManager().queryIntentActivities(takePictureIntent, PackageManager.MATCH_DEFAULT_ONLY);
                        for (ResolveInfo resolvedIntentInfo : resInfoList) {
                            String packageName = resolvedIntentInfo.activityInfo.packageName;
                            mContext.grantUriPermission(packageName, profilePicUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        }
                    } catch (IOException ex) {
                        // If the file cannot be created, the camera is not launched at all.
                        ex.printStackTrace();
                        return;
                    }
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, profilePicUri);
                    ((Activity) hostContext).startActivityForResult(takePictureIntent, ADD_PHOTO_REQUEST_CODE_DIALOGPROFILEPIC);

                } else if (items[item].equals(hostContext.getResources().getString(R.string.gallary))) {
                    // ACTION_PICK on external media images, wrapped in a chooser titled with the
                    // source_pick string.
                    Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    intent.setType("image/*");
                    ((Activity) hostContext).startActivityForResult(Intent.createChooser(intent, hostContext.getResources().getString(R.string.source_pick)),
                            SELECT_PICTURE);
                }
            }
        });
        builder.show();
    }

    private void makeConversationAsPublic(Context context, Discussion discussion) {
        // Only a success callback is supplied. On a response the public switch is unchecked and
        // the screen closes, just as the back action does.
        Parser.makeConversationPublic(context,discussion, new Parser.DiscussionPostResponseListner() {

            @Override
            public void onResponse(String response) {
                ChatInfoActivity.mMakeConversationPublic.setChecked(false);
                finish();
            }

        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case ADD_PHOTO_REQUEST_CODE_DIALOGPROFILEPIC:
                // Only the first grant result is checked, and an empty result array produces
                // neither the chooser nor the toast.
                if (grantResults.length > 0) {
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        selectImage(NewDiscussion.this);
                    } else {
                        Toast.makeText(getBaseContext(), "PERMISSIONS Denied", Toast.LENGTH_LONG).show();
                    }
                }
                break;
            default:
                break;
        }
    }

}

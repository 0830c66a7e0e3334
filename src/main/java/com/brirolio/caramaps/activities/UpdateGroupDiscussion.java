/*
 * Lets the user edit an existing group discussion. onCreate reads the serialized "ChatUser" extra
 * and asks Parser for the group's details, and the JSON reply fills the title, description,
 * "started by" line and picture. Tapping the picture area checks camera and storage permissions,
 * then offers camera or gallery, and onActivityResult decodes the chosen image into mPicture.
 * Saving checks both text fields, bundles them with the current GPS position, the chat id and the
 * first picture, posts them through Parser, and closes the screen when the reply arrives. mPicture
 * is the only state that passes from picking a picture to saving.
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
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.brirolio.caramaps.CaramapsApp;
import com.brirolio.caramaps.Parser;
import com.brirolio.caramaps.R;
import com.brirolio.caramaps.discussionmodel.Discussion;
import com.brirolio.caramaps.geomodels.User;
import com.brirolio.caramaps.groupchatinfomodels.Data;
import com.brirolio.caramaps.groupchatinfomodels.GroupChatInfoList;
import com.brirolio.caramaps.utils.CustomFonts;
import com.brirolio.caramaps.utils.GPSTracker;
import com.brirolio.caramaps.utils.Helper;
import com.brirolio.caramaps.view.CircleTransform;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.text.DateFormat;
import java.util.ArrayList;

public class UpdateGroupDiscussion extends Activity {

    private EditText mTitle, mDescription;
    private LinearLayout mSaveDiscussion, LayoutBack, LayoutAddPic;
    private String mTitleText, mDescriptionText;
    private TextView mSave, mBack, mDeslbl, mUserStarted;
    /**
     * Null until the first successful pick result, and rebuilt as a new list on each one, so a
     * later pick replaces an earlier one. Save treats null or empty as "no new picture".
     */
    private ArrayList<Bitmap> mPicture;
    private DateFormat dateFormat;
    /**
     * Set in onCreate from the intent. Its chat id identifies the discussion both when loading the
     * details and when saving the update.
     */
    public User mChatUser;
    /**
     * Set to this activity in onCreate. The click handlers cast it back to Activity; they run only
     * after onCreate has returned, so it is set by then.
     */
    private Context c;
    public File mDialogFile;
    private ImageView mProfilePic;
    /**
     * Request code for the camera capture. onRequestPermissionsResult also reacts only to this
     * code, so a permission request reopens the picker only when it is issued with it.
     */
    public static final int ADD_PHOTO_REQUEST_CODE_DIALOGPROFILEPIC = 123;
    public static final int SELECT_PICTURE = 321;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //Enable only portrait mode where the portrait_only resource is set
        if (getResources().getBoolean(R.bool.portrait_only)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setContentView(R.layout.layout_updategroup);
        initViews();
        applyFonts();
        c = this;
        // The launching intent must carry a User under "ChatUser"; without it mChatUser is null
        // and the next line throws.
        mChatUser = (User) getIntent().getSerializableExtra("ChatUser"); //Obtaining data
        getGroupChatDetails(this, mChatUser.getChatid().toString());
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
        // All three layouts share one listener, which branches on the view id.
        LayoutBack.setOnClickListener(onClickListener);
        mSaveDiscussion.setOnClickListener(onClickListener);
        LayoutAddPic.setOnClickListener(onClickListener);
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
    protected void onResume() {
        super.onResume();
        CaramapsApp.getInstance().trackScreenView(this, "Edit discussion screen");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // A cancelled or failed result returns before mPicture is touched, so an earlier pick
            // and the shown picture are kept.
            if (resultCode != RESULT_OK) {
                return;
            }
            mPicture = new ArrayList<Bitmap>();
            if (requestCode == ADD_PHOTO_REQUEST_CODE_DIALOGPROFILEPIC) {
                // With EXTRA_OUTPUT set, the camera result carries no image, so the photo is read
                // back from the path stored in Helper.mCurrentPhotoPath.
                Uri photo = Uri.parse(Helper.mCurrentPhotoPath);
                File mFile = new File(photo.getPath());
                Picasso.get().load(Uri.fromFile(mFile)).transform(new CircleTransform()).into(mProfilePic);
                BitmapFactory.Options options = new BitmapFactory.Options();
                // inSampleSize 1 decodes at full resolution. The size is reduced afterwards, when
                // Helper.getResizedBitmap is given 300.
                options.inSampleSize = 1;
                Bitmap image = BitmapFactory.decodeFile(mFile.getAbsolutePath(), options);
                Bitmap scaledbitmap = Helper.getRotatedBitmap(mFile.getAbsolutePath(), image);
                mPicture.add(Helper.getResizedBitmap(scaledbitmap, 300));
            } else if (requestCode == SELECT_PICTURE) {
                // For a gallery pick, the content URI of the chosen image comes from the result
                // intent.
                Uri selectedImageUri = data.getData();
                Picasso.get().load(selectedImageUri).transform(new CircleTransform()).into(mProfilePic);
                Bitmap bitmap = getScaledBitmap(selectedImageUri);
                mPicture.add(Helper.getResizedBitmap(bitmap, 300));
            }
        } catch (Exception e) {
            // Any failure, including a decode failure, is only logged. mPicture may then stay
            // empty, and a later save sends no file.
            e.printStackTrace();
        }
    }

    /**
     * Fits the longer side to maxSize and keeps the aspect ratio. For example, with maxSize 300,
     * 1200x800 has aspect 1.5 and becomes 300x200; 800x1200 has aspect about 0.667 and becomes
     * 200x300; a square takes the else branch and becomes 300x300.
     */
    public Bitmap getResizedBitmap(Bitmap bm, int maxSize) {
        int width = bm.getWidth();
        int height = bm.getHeight();
        float aspect = (float) width / (float) height;
        if (aspect > 1) {
            width = maxSize;
            height = (int) ((float) maxSize / aspect);
        } else {
            width = (int) ((float) maxSize * aspect);
            height = maxSize;
        }
        return Bitmap.createScaledBitmap(bm, width, height, true);
    }

    /**
     * Decodes the image behind a content URI at full size; despite the name, nothing is scaled
     * here. Returns null if the URI cannot be opened or the stream does not decode.
     */
    private Bitmap getScaledBitmap(Uri selectedImageUri) {
        Uri uri = selectedImageUri;
        Bitmap scaledBitmap = null;
        try {
            InputStream input = this.getContentResolver().openInputStream(uri);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 1;
            scaledBitmap = BitmapFactory.decodeStream(input, null, options);
            try {
                // The stream is closed after decoding. A failure to close is ignored because the
                // bitmap is already in hand.
                input.close();
            } catch (IOException e) {
            }
        } catch (FileNotFoundException fnfe) {
        }
        return scaledBitmap;
    }

    //click method handles the on click listeners on the screen
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.LayoutBack:
                    finish();
                    break;
                case R.id.SaveDiscussion:
                    onSaveButtonClicked();
                    break;
                case R.id.lladdpic:
                    Activity activity = (Activity) c;
                    // Both camera and external-storage write permission must be granted before the
                    // picker opens. The non-short-circuit & gives the same result as &&.
                    int resultCode = ContextCompat.checkSelfPermission(c, Manifest.permission.CAMERA);
                    boolean cameraPermission = (resultCode == PackageManager.PERMISSION_GRANTED);
                    boolean permissionGranted;
                    int writePermission = ContextCompat.checkSelfPermission(c, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    boolean externalStoragePermission = (writePermission == PackageManager.PERMISSION_GRANTED);
                    permissionGranted = cameraPermission & externalStoragePermission;
                    if (permissionGranted) {
                        selectImage();
                    } else {
                        // Without both permissions, they are requested instead. The outcome
                        // returns through onRequestPermissionsResult, which can open the picker
                        // then.
                        Helper.checkCameraAndRequestPermissions(activity);
                    }
                    break;


            }
        }
    };

    //Validating the UI fields and sending the updated discussion to the server
    private void onSaveButtonClicked() {
        mTitleText = mTitle.getText().toString();
        mDescriptionText = mDescription.getText().toString();
        // The title is checked first, so when both fields are empty only the title shows the error
        // and gets focus.
        if (TextUtils.isEmpty(mTitleText)) {
            mTitle.requestFocus();
            mTitle.setError(getString(R.string.error_field_required));
            return;
        } else if (TextUtils.isEmpty(mDescriptionText)) {
            mDescription.requestFocus();
            mDescription.setError(getString(R.string.error_field_required));
            return;
        }
        // The position is read when Save is pressed and sent as strings. The longitude goes into
        // setLang.
        GPSTracker gps = new GPSTracker(this);
        Discussion discussion = new Discussion();
        discussion.setTitle(mTitleText);
        discussion.setDescription(mDescriptionText);
        discussion.setLat(String.valueOf(gps.getLatitude()));
        discussion.setLang(String.valueOf(gps.getLongitude()));
        discussion.setDiscussionid(mChatUser.getChatid().toString());
        // Only the first picture is sent. With no new pick, an empty file and an empty mime type
        // are sent.
        if (mPicture != null && mPicture.size() > 0) {
            discussion.setFile(Helper.convertToBase641(mPicture.get(0)));
            discussion.setMime("image/JPEG");
        } else {
            discussion.setFile("");
            discussion.setMime("");
        }
        // The screen stays open until the server replies; the callback then closes it.
        updateGroupChatInfo(this, discussion);
    }

    //This method implements the functinality of selection of image either from camera or Gallery
    private void selectImage() {
        // The same resource strings build the list and identify the tapped item by string
        // comparison, so the labels must be distinct for the gallery branch to be reachable.
        final CharSequence[] items = {c.getResources().getString(R.string.Camera), c.getResources().getString(R.string.gallary)};
        AlertDialog.Builder builder = new AlertDialog.Builder(c);
        builder.setTitle(R.string.add_discuccionpic);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                if (items[item].equals(c.getResources().getString(R.string.Camera))) {
                    Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    Uri photoURI = null;
                    try {
                        // The authority string must match the FileProvider declared for the app.
                        // If Helper.createImageFile throws, the tap ends here with nothing
                        // launched.
                        photoURI = FileProvider.getUriForFile(UpdateGroupDiscussion.this,
                                "com.brirolio.caramaps.provider",
                                Helper.createImageFile());
                    } catch (IOException ex) {
                        ex.printStackTrace();
                        return;
                    }
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                    ((Activity) c).startActivityForResult(takePictureIntent, ADD_PHOTO_REQUEST_CODE_DIALOGPROFILEPIC);
                } else if (items[item].equals(c.getResources().getString(R.string.gallary))) {
                    // ACTION_PICK on external images, wrapped in a chooser titled from the
                    // source_pick string.
                    Intent mIntent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    mIntent.setType("image/*");
                    ((Activity) c).startActivityForResult(Intent.createChooser(mIntent, c.getResources().getString(R.string.source_pick)), SELECT_PICTURE);
                }
            }
        });
        builder.show();
    }

    //This method is used to update the information of a GroupChat
    private void updateGroupChatInfo(Context context, Discussion discussion) {
        // The reply string is not inspected; any reply closes the screen.
        Parser.updatedGroup(context, discussion, new Parser.DiscussionPostResponseListner() {
            @Override
            public void onResponse(String result) {
                finish();
            }
        });
    }

    //This method is used to get the information of a GroupChat
    private void getGroupChatDetails(Context context, String groupid) {
        Parser.getGroupChatInfo(context, groupid, new Parser.GroupChatInofResponseListner() {
            @Override
            public void onResponse(String response) {
                // A null reply leaves the fields empty and editable.
                if (response != null) {
                    try {
                        Gson gson = new Gson();
                        Type typeToken = new TypeToken<GroupChatInfoList>() {
                        }.getType();
                        // A parse failure, or a missing data or full object, lands in the catch.
                        // Any fields not yet filled at that point stay empty.
                        GroupChatInfoList groupConClass = gson.fromJson(response, typeToken);
                        Data datamap = groupConClass.getData();
                        // Builds "<keystartby> <first name> <keyon> <created on>" from the
                        // localized prefixes and the server fields.
                        mUserStarted.setText(getResources().getString(R.string.keystartby) + " " + datamap.getFirstName() + " " + getResources().getString(R.string.keyon) + " " + datamap.getCreatedon());
                        mTitle.setText(datamap.getTitle());
                        mDescription.setText(datamap.getDescription());
                        showProfilePic(datamap.getFull().getUrl(), mProfilePic);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                }
            }
        });
    }

    /**
     * Shows the picture as an 80x80 circle. A null or empty URL shows the discussion drawable, and
     * a URL that fails to load falls back to the same drawable.
     */
    private void showProfilePic(String mProfUrl, ImageView mProfilePic) {
        if (!TextUtils.isEmpty(mProfUrl)) {
            Picasso.get().load(Uri.parse(mProfUrl)).resize(80, 80).error(R.drawable.discussion).transform(new CircleTransform()).into(mProfilePic);
        } else {
            Picasso.get().load(R.drawable.discussion).transform(new CircleTransform()).resize(80, 80).into(mProfilePic);
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Reacts only to the camera request code, and only the first entry of grantResults is
        // examined.
        if (requestCode == ADD_PHOTO_REQUEST_CODE_DIALOGPROFILEPIC && grantResults.length > 0) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                selectImage();
            } else {
                // A denial shows a toast and leaves the picker closed.
                Toast.makeText(getBaseContext(), "PERMISSIONS Denied", Toast.LENGTH_LONG).show();
            }
        }

    }
}

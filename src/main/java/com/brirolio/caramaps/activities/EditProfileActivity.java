/*
 * Lets a user view and edit their profile. On creation it loads the current profile from
 * ProfileService into the form, and Save checks the two name fields, packs every field into a
 * ProfileData and posts it. A new profile picture comes from openImageIntent, which offers camera
 * apps and a gallery picker in one chooser. onActivityResult routes the result through
 * handleResultPhotoPicker to the camera or the gallery handler; both resize the image, keep it as
 * Base64 in dataBase64 and show it round through Picasso. The static flags isDOB and isPhone are
 * set from outside before launch and decide whether the loaded form opens the date picker or
 * focuses the phone field; they are cleared on back and after a successful save.
 */
package com.brirolio.caramaps.activities;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.brirolio.caramaps.CaramapsApp;
import com.brirolio.caramaps.MainActivity;
import com.brirolio.caramaps.R;
import com.brirolio.caramaps.common.HttpCallResponse;
import com.brirolio.caramaps.profilemodels.ProfileData;
import com.brirolio.caramaps.profilemodels.UserInfo;
import com.brirolio.caramaps.servercalls.ProfileService;
import com.brirolio.caramaps.tools.PlaceholderFragment;
import com.brirolio.caramaps.tools.SpinnerManager;
import com.brirolio.caramaps.utils.CustomFonts;
import com.brirolio.caramaps.utils.Helper;
import com.brirolio.caramaps.view.CircleTransform;
import com.bruce.pickerview.popwindow.DatePickerPopWin;
import com.squareup.picasso.Picasso;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import retrofit2.Response;

public class EditProfileActivity extends Activity {

    private Button mMr;
    private Button mMiss;
    private Button mBirthDay;
    private Button mSave;
    private EditText mFirstName;
    private EditText mLastName;
    private EditText mPhone;
    private EditText mAddress;
    private EditText mZipCode;
    private EditText mTown;
    private EditText mDescription;
    private EditText mTravels;
    private TextView mLabelContact;
    private TextView mLabelAbout;
    private RelativeLayout actionBarLayout;
    private ImageView mBackImage;
    private TextView back;
    /**
     * Holds the label text of whichever title button was last clicked; it stays null if neither is
     * clicked, and that null is what Save sends.
     */
    private String mGender;
    private ImageView mProfilePic;
    /**
     * Request code that openImageIntent always starts the chooser with and that onActivityResult
     * matches; results under any other code are ignored there.
     */
    public static final int ADD_PHOTO_REQUEST_CODE = 24;
    private static final String GOOGLE_PHOTOS_PACKAGE_NAME = "com.google.android.apps.photos";
    public static Uri mPictureUri;
    public ArrayList<Uri> mImageUris;
    /**
     * Base64 of the last picked or captured photo, filled by the camera and gallery handlers and
     * sent on Save; it is null unless a photo was chosen while this activity was open.
     */
    public String dataBase64;
    /**
     * Static, so they outlive this instance; when true, the profile load callback opens the
     * birthday picker or focuses the phone field.
     */
    public static boolean isDOB = false;
    public static boolean isPhone = false;
    private static String EXTRA_URL = "url";
    private static String EXTRA_TITLE = "title";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_dialog_editprofile);
        initViews();
        applyFonts();
        MainActivity.isFromPushEdit = false;
        // Back resets both static flags, so a later launch does not reopen the picker or refocus
        // the phone field unless the caller sets them again.
        mBackImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isDOB = false;
                isPhone = false;
                MainActivity.isFromPushEdit = false;
                finish();
            }
        });
        mBirthDay.addTextChangedListener(birthdayWatcher);
        // The two title buttons act as a pair: clicking one paints it selected (red background,
        // white text), resets the other to grey with red text, and copies the clicked button's own
        // label into mGender, so the saved value is the displayed text.
        mMr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mMr.setBackgroundDrawable(getResources().getDrawable(R.drawable.red_btn_right_vertical));
                mMr.setTextColor(getResources().getColor(R.color.blanc));
                mMiss.setBackgroundDrawable(getResources().getDrawable(R.drawable.grey_btn_rounded));
                mMiss.setTextColor(getResources().getColor(R.color.caramaps_red));
                mGender = mMr.getText().toString();


            }
        });
        mMiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mMiss.setBackgroundDrawable(getResources().getDrawable(R.drawable.red_btn_right_vertical));
                mMiss.setTextColor(getResources().getColor(R.color.blanc));
                mMr.setBackgroundDrawable(getResources().getDrawable(R.drawable.grey_btn_rounded));
                mMr.setTextColor(getResources().getColor(R.color.caramaps_red));
                mGender = mMiss.getText().toString();


            }
        });
        // The load runs after the title listeners are attached, because its callback uses
        // performClick on those buttons to show the loaded title.
        getProfileData(EditProfileActivity.this);
        mBirthDay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String dateString;
                String dateToShow = mBirthDay.getText().toString();
                // Reorders the shown text for the picker's initial date: the three slash-separated
                // parts are put back in reverse order joined by dashes, so "23/07/1985" becomes
                // "1985-07-23"; the "00/00/0000" placeholder instead starts the picker at
                // 1940-01-01, the same year as minYear.
                if (!dateToShow.equalsIgnoreCase("00/00/0000")) {
                    String dateTab[] = dateToShow.split("/");
                    String monthTemp = dateTab[0];
                    String dayTemp = dateTab[1];
                    String yearTemp = dateTab[2];
                    String Date = yearTemp + "-" + dayTemp + "-" + monthTemp;
                    dateString = Date;

                } else {
                    String Date = "1940" + "-" + "01" + "-" + "01";
                    dateString = Date;
                }
                new DatePickerPopWin.Builder(EditProfileActivity.this, new DatePickerPopWin.OnDatePickedListener() {

                    @Override
                    public void onDatePickCompleted(int year, int month, int day, String dateDesc) {
                        String readDate = dateDesc;
                        // The picker's dateDesc is split on dashes and its parts are written in
                        // reverse order with slashes, so "a-b-c" becomes "c/b/a"; the year, month
                        // and day ints are not used.
                        String dateTab[] = readDate.split("-");
                        String monthTemp = dateTab[0];
                        String dayTemp = dateTab[1];
                        String yearTemp = dateTab[2];
                        String Date = yearTemp + "/" + dayTemp + "/" + monthTemp;
                        mBirthDay.setText(Date);
                    }
                }).textConfirm(getResources().getString(R.string.ok)) //text of confirm button
                        .textCancel(getResources().getString(R.string.cancel)) //text of cancel button
                        .btnTextSize(16) // button text size
                        .viewTextSize(25) // pick view text size
                        .colorCancel(Color.parseColor("#999999")) //color of cancel button
                        .colorConfirm(Color.parseColor("#999999"))//color of confirm button
                        .minYear(1940) //min year in loop
                        .maxYear(2050) // max year in loop
                        .showDayMonthYear(true) // shows like dd mm yyyy
                        .dateChose(dateString) // date chose when init popwindow
                        .build()
                        .showPopWin(EditProfileActivity.this);
            }
        });
        mProfilePic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only READ_EXTERNAL_STORAGE is checked here; when it is missing, Helper asks for
                // permissions and the picker opens from onRequestPermissionsResult once the first
                // result is granted.
                if (ContextCompat.checkSelfPermission(getApplicationContext(),
                        Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    openImageIntent(EditProfileActivity.this, "sample", 2);
                } else {
                    Helper.checkCameraAndRequestPermissions(EditProfileActivity.this);
                }

            }
        });
        mSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String firstName = mFirstName.getText().toString();
                String secondName = mLastName.getText().toString();
                // First name is checked before last name, so with both empty only the first-name
                // field gets focus and the error; nothing is posted until both are non-empty,
                // while the other fields, gender included, go through unchecked.
                if (firstName.isEmpty()) {
                    mFirstName.requestFocus();
                    mFirstName.setError(getString(R.string.error_field_required));
                    return;
                }
                if (secondName.isEmpty()) {
                    mLastName.requestFocus();
                    mLastName.setError(getString(R.string.error_field_required));
                    return;
                }
                ProfileData profile = new ProfileData();
                profile.setPrenom(mFirstName.getText().toString());
                profile.setNom(mLastName.getText().toString());
                profile.setBirthday(mBirthDay.getText().toString());
                profile.setPhone(mPhone.getText().toString());
                profile.setAddr(mAddress.getText().toString());
                profile.setCp(mZipCode.getText().toString());
                profile.setVille(mTown.getText().toString());
                profile.setDesc(mDescription.getText().toString());
                profile.setTrips(mTravels.getText().toString());
                profile.setSexe(mGender);
                // The photo is sent as whatever dataBase64 holds, with a fixed JPEG MIME type
                // whether or not a new image was chosen.
                profile.setFile(dataBase64);
                profile.setMime("image/JPEG");
                postToServer(EditProfileActivity.this, profile);

            }
        });
    }

    private void initViews() {
        mMr = findViewById(R.id.buttonmr);
        mMiss = findViewById(R.id.buttonmiss);
        mFirstName = findViewById(R.id.subscribe_firstname);
        mLastName = findViewById(R.id.subscribe_lastname);
        mBirthDay = findViewById(R.id.birthdate);
        mPhone = findViewById(R.id.PhoneNumber);
        mAddress = findViewById(R.id.address);
        mZipCode = findViewById(R.id.zipcode);
        mTown = findViewById(R.id.town);
        mDescription = findViewById(R.id.Description);
        mTravels = findViewById(R.id.mytravels);
        mLabelContact = findViewById(R.id.lblcontactdetails);
        mLabelAbout = findViewById(R.id.lblabout);
        mBackImage = findViewById(R.id.my_trip_actionbar_back);
        back = findViewById(R.id.actionbar_title);
        mProfilePic = findViewById(R.id.profilepic);
        mSave = findViewById(R.id.saveinfo);
    }


    TextWatcher birthdayWatcher = new TextWatcher() {
        private String current = "";
        private String ddmmyyyy = "DDMMYYYY";
        private Calendar cal = Calendar.getInstance();


        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode,
                                    final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick still reaches handleResultPhotoPicker but does nothing there, because
        // that method acts only on RESULT_OK.
        switch (requestCode) {
            case ADD_PHOTO_REQUEST_CODE:
                handleResultPhotoPicker(resultCode, data);
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (grantResults.length > 0) {
            switch (requestCode) {

                // Only Helper.CAMERA_PERMISSIONS_REQUEST is handled, and only the first grant result is checked.
                // Granting opens the same picker as a tap on the profile picture.
                case Helper.CAMERA_PERMISSIONS_REQUEST: {
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        openImageIntent(EditProfileActivity.this, "sample", 2);
                    } else {
                        Toast.makeText(getBaseContext(), "PERMISSIONS Denied", Toast.LENGTH_LONG).show();
                    }
                    break;
                }

            }
        }
    }

    public void handleResultPhotoPicker(int resultCode, Intent data) {

        if (resultCode == RESULT_OK) {
            // Decides the source. No Intent at all counts as camera, and ClipData means a gallery
            // pick of several items. A single data Uri counts as camera only when the Intent's
            // action is ACTION_IMAGE_CAPTURE, otherwise as gallery, and an Intent with neither
            // ClipData nor data stays camera.
            boolean isCamera = true;
            boolean pic = false;
            if (data != null) {
                if (data.getClipData() != null) {
                    isCamera = false;
                    pic = true;
                } else {
                    if (data.getData() != null) {
                        final String action = data.getAction();
                        isCamera = action == null ? false : action.equals(MediaStore.ACTION_IMAGE_CAPTURE);
                    }
                }
            }

            if (isCamera) {
                handleCameraIntentResult(EditProfileActivity.this, mPictureUri);
            } else {
                handleGalleryIntentResult(EditProfileActivity.this, data, pic);
            }
        }
    }

    public void handleCameraIntentResult(Activity context, Uri uri) {
        Bitmap rotatedBitmap = null;
        try {
            Bitmap bitmap;
            // The camera apps were told to write temp.png in the external storage root (see
            // openImageIntent), so the photo is found by scanning that directory's listing for the
            // name.
            File dir = new File(Environment.getExternalStorageDirectory().toString());
            File[] allFiles = dir.listFiles();
            File temp = dir;
            for (int i = 0; i < allFiles.length; i++) {
                if (allFiles[i].getName().equals("temp.png")) {
                    temp = allFiles[i];
                    break;
                }
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            // inSampleSize 2 halves each dimension, so a 4000x3000 capture decodes to 2000x1500, a
            // quarter of the pixels.
            options.inSampleSize = 2;
            bitmap = BitmapFactory.decodeFile(temp.getAbsolutePath(), options);
            // A copy of the decoded photo is stored through Helper, named from
            // Helper.currentDateFormat, before any rotation is applied.
            Helper.storeCameraPhotoInSDCard(bitmap, Helper.currentDateFormat());
            // Rotation reads the EXIF tag from the same temp file, because the decoded bitmap
            // carries no orientation.
            rotatedBitmap = getRotatedBitmap(temp.getAbsolutePath(), bitmap);
            try {
                // The upload copy is resized from the rotated bitmap with 500 as Helper's size
                // argument, while the on-screen picture is built from the full rotated bitmap.
                Bitmap bitmap1 = Helper.getResizedBitmap(rotatedBitmap, 500);
                dataBase64 = Helper.convertToBase641(bitmap1);
                Picasso.get().load(getImageUri(this, rotatedBitmap)).transform(new CircleTransform()).into(mProfilePic);

            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(context, "Photo could not be loaded", Toast.LENGTH_LONG).show();
            }

        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(context, "Photo could not be loaded", Toast.LENGTH_LONG).show();
        }
    }

    public void handleGalleryIntentResult(Activity activity, Intent data, boolean multiple) {
        try {
            // Rebuilt on every result so earlier picks do not accumulate.
            mImageUris = new ArrayList<>();
            if (multiple) {
                ClipData clip = data.getClipData();
                for (int i = 0; i < clip.getItemCount(); i++) {
                    ClipData.Item item = clip.getItemAt(i);
                    Uri uri = item.getUri();
                    mImageUris.add(uri);
                }
            } else {
                Uri uri = data.getData();
                mImageUris.add(uri);
            }
            // Each Uri is handled in turn, and each pass overwrites dataBase64 and reloads the
            // picture view, so with several images the last one selected is what is shown and
            // sent. Each image is decoded twice per pass, once for the Base64 data and once for
            // display.
            for (int i = 0; i < mImageUris.size(); i++) {
                Bitmap bitmap1 = Helper.getResizedBitmap(getScaledBitmap(mImageUris.get(i)), 500);
                dataBase64 = Helper.convertToBase641(bitmap1);
                Picasso.get().load(getImageUri(this, Helper.getResizedBitmap(getScaledBitmap(mImageUris.get(i)), 500))).transform(new CircleTransform()).into(mProfilePic);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Picasso loads from a Uri, so the bitmap is inserted into MediaStore's images with the title
     * "Title" and the returned content Uri string is parsed; each call adds another entry to the
     * device image store.
     */
    public Uri getImageUri(Context inContext, Bitmap inImage) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "Title", null);
        return Uri.parse(path);
    }

    /**
     * Decodes the selected image at full resolution (inSampleSize 1); returns null when the
     * content resolver cannot open the Uri.
     */
    private Bitmap getScaledBitmap(Uri selectedImage) {
        InputStream input = null;
        Bitmap bm = null;
        try {
            input = getContentResolver().openInputStream(selectedImage);
            BitmapFactory.Options optionsa = new BitmapFactory.Options();
            optionsa.inSampleSize = 1;
            bm = BitmapFactory.decodeStream(input, null, optionsa);
            try {
                input.close();
            } catch (IOException e) {
            }

        } catch (FileNotFoundException e) {
        }
        return bm;
    }

    /**
     * Builds a rotation matrix from the file's EXIF orientation: 90, 180 or 270 degrees for the
     * matching tags and none for any other value, and then passes the bitmap through createBitmap
     * with that matrix. Returns null when photoPath is null or reading the EXIF data throws, so
     * callers must cope with a null result.
     */
    private Bitmap getRotatedBitmap(String photoPath, Bitmap bitmap) {

        Matrix m = new Matrix();
        Bitmap rotatedBitmap = null;
        ExifInterface ei = null;
        try {
            if (photoPath != null) {
                ei = new ExifInterface(photoPath);
            }
            if (ei != null) {
                int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                        ExifInterface.ORIENTATION_UNDEFINED);
                switch (orientation) {
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        m.preRotate(90);
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_180:
                        m.preRotate(180);
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_270:
                        m.preRotate(270);
                        break;
                    default:
                        break;
                }
                rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
            }
        } catch (IOException e) {
        }
        return rotatedBitmap;
    }

    /**
     * Regular weight goes on every input, both buttons and the action bar title; bold goes only on
     * the two section labels.
     */
    private void applyFonts() {
        mMr.setTypeface(CustomFonts.getNexaRegular(this));
        mMiss.setTypeface(CustomFonts.getNexaRegular(this));
        mFirstName.setTypeface(CustomFonts.getNexaRegular(this));
        mLastName.setTypeface(CustomFonts.getNexaRegular(this));
        mBirthDay.setTypeface(CustomFonts.getNexaRegular(this));
        mPhone.setTypeface(CustomFonts.getNexaRegular(this));
        mAddress.setTypeface(CustomFonts.getNexaRegular(this));
        mZipCode.setTypeface(CustomFonts.getNexaRegular(this));
        mTown.setTypeface(CustomFonts.getNexaRegular(this));
        mDescription.setTypeface(CustomFonts.getNexaRegular(this));
        mTravels.setTypeface(CustomFonts.getNexaRegular(this));
        mLabelContact.setTypeface(CustomFonts.getNexaBold(this));
        mLabelAbout.setTypeface(CustomFonts.getNexaBold(this));
        back.setTypeface(CustomFonts.getNexaRegular(this));


    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reported on every resume, not only the first showing, so returning from the photo
        // chooser counts again.
        CaramapsApp.getInstance().trackScreenView(this, "Edit profile");

    }

    /**
     * Shows a spinner, fetches the user's profile and fills the form. The success callback hides
     * the spinner first, so any exception while reading the response is only printed and leaves
     * the form filled as far as it got; a failure status only hides the spinner.
     */
    private void getProfileData(Context context) {
        SpinnerManager.showSpinner(this, getResources().getString(R.string.loading));
        ProfileService.fetchProfileInfo(context, new HttpCallResponse() {
            @Override
            public void OnSuccess(Object response) {
                try {
                    SpinnerManager.hideSpinner(EditProfileActivity.this);
                    Response<UserInfo> userInfoResponse = (Response<UserInfo>) response;
                    mFirstName.setText(userInfoResponse.body().getData().getFirstname());
                    mLastName.setText(userInfoResponse.body().getData().getLastname());
                    String dateBirthDay = userInfoResponse.body().getData().getBirthday().getDate();
                    // The server birthday is split on dashes as year, month and day and shown day
                    // first, so "1985-07-23" becomes "23/07/1985".
                    String[] dateTab = dateBirthDay.split("-");
                    String yearTemp = dateTab[0];
                    String monthTemp = dateTab[1];
                    String dayTemp = dateTab[2];
                    String Date = dayTemp + "/" + monthTemp + "/" + yearTemp;
                    mBirthDay.setText(Date);
                    mPhone.setText(userInfoResponse.body().getData().getPhone());
                    mAddress.setText(userInfoResponse.body().getData().getAddr().getAddr());
                    mZipCode.setText(userInfoResponse.body().getData().getAddr().getZipcode());
                    mTown.setText(userInfoResponse.body().getData().getAddr().getCity());
                    mDescription.setText(userInfoResponse.body().getData().getDesc());
                    mTravels.setText(userInfoResponse.body().getData().getTrips());
                    // An empty civility leaves both buttons unselected. "Mr." in any case selects
                    // mMr and any other non-empty value selects mMiss; performClick runs the
                    // pair's listener, so mGender gets that button's label.
                    if (!userInfoResponse.body().getData().getCivilite().equals("")) {
                        if (userInfoResponse.body().getData().getCivilite().equalsIgnoreCase("Mr.")) {
                            mMr.performClick();
                        } else {
                            mMiss.performClick();
                        }
                    }
                    // The photo path from the server is appended to the api_url string; if loading
                    // fails, Picasso shows the add_profile_pic drawable instead.
                    Picasso.get().load(Uri.parse(getString(R.string.api_url) + userInfoResponse.body().getData().getPhoto().getUrl())).transform(new CircleTransform()).error(R.drawable.add_profile_pic).into(mProfilePic);
                    // These run last, after the fields hold the loaded values, so the picker
                    // starts from the loaded birthday.
                    if (isDOB) {
                        mBirthDay.performClick();
                    }
                    if (isPhone) {
                        mPhone.requestFocus();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void OnFailure(int status) {
                SpinnerManager.hideSpinner(EditProfileActivity.this);

            }
        });
    }

    /**
     * Static, but the context must be an Activity because the chooser is started from it, and the
     * result always comes back under ADD_PHOTO_REQUEST_CODE.
     */
    public static void openImageIntent(Context context, String type, int requestCodeGALLERY) {
        // Determine Uri of camera image to  save.
        final File root = new File(Environment.getExternalStorageDirectory(), "temp.png");
        List<Intent> cameraIntents = new ArrayList<Intent>();
        Intent captureIntent = new Intent(
                MediaStore.ACTION_IMAGE_CAPTURE);
        Intent deviceOptionsIntent = new Intent();
        final PackageManager packageManager = context.getPackageManager();
        // collect all camera intents
        List<ResolveInfo> listCamera = packageManager.
                queryIntentActivities(captureIntent, 0);
        // One explicit Intent is built per activity that can handle image capture, each told
        // through EXTRA_OUTPUT to write the temp.png file that handleCameraIntentResult later
        // looks for by name.
        for (ResolveInfo res : listCamera) {
            final String packageName = res.activityInfo.packageName;
            final Intent intent = new Intent(captureIntent);
            intent.setComponent(new ComponentName(res.activityInfo.packageName,
                    res.activityInfo.name));
            intent.setPackage(packageName);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(root));
            cameraIntents.add(intent);
        }
        // collect all gallery intents
        deviceOptionsIntent.setType("image/*");
        deviceOptionsIntent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        deviceOptionsIntent.setAction(Intent.ACTION_GET_CONTENT);
        final PackageManager packageManagers = context.getPackageManager();
        List<ResolveInfo> listGallery = packageManagers.
                queryIntentActivities(deviceOptionsIntent, 0);

        // When Google Photos is among the gallery handlers, the gallery Intent is pinned to its
        // activity; otherwise it stays implicit.
        for (int i = 0; i < listGallery.size(); i++) {
            if (listGallery.get(i) != null) {
                final String packageName = listGallery.get(i).activityInfo.packageName;
                if (GOOGLE_PHOTOS_PACKAGE_NAME.equals(packageName)) {
                    deviceOptionsIntent.setComponent(new ComponentName(packageName, listGallery.get(i).activityInfo.name));
                }
            }
        }
        // chooser for the gallery intent, with the camera intents offered as extra options
        Intent mainIntent = Intent.createChooser(deviceOptionsIntent, context.getResources().getString(R.string.source_pick));
        // The camera intents go in as EXTRA_INITIAL_INTENTS, so the chooser lists them beside the
        // gallery handlers. The gallery Intent allows multiple selection, which is why the result
        // can carry ClipData.
        mainIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, cameraIntents.toArray((new Parcelable[cameraIntents.size()])));
        ((Activity) context).startActivityForResult(mainIntent, ADD_PHOTO_REQUEST_CODE);
    }

    /**
     * Shows a spinner and posts the profile; a failure status only hides the spinner and leaves
     * the form open for another try.
     */
    private void postToServer(Context mContext, ProfileData profile) {
        SpinnerManager.showSpinner(this, getResources().getString(R.string.loading));
        ProfileService.postInfo(mContext, profile, new HttpCallResponse() {
            @Override
            public void OnSuccess(Object response) {
                // On success the static flags are reset and the activity is finished; a new
                // spinner is then shown on this context and
                // PlaceholderFragment.activity.debutprofil is called with true.
                SpinnerManager.hideSpinner(EditProfileActivity.this);
                isDOB = false;
                isPhone = false;
                finish();
                SpinnerManager.showSpinner(mContext, mContext.getResources().getString(R.string.loading));
                PlaceholderFragment.activity.debutprofil(true);
            }

            @Override
            public void OnFailure(int status) {
                SpinnerManager.hideSpinner(EditProfileActivity.this);
            }
        });
    }

}

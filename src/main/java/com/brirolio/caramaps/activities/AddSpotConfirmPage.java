/*
 * Shows the screen that confirms a new spot, opens a rating dialog for it at once, and lets the
 * user attach photos to it. The spot id comes from the "spotid" extra and is kept in static
 * mAireId, which the photo handlers use when uploading. The photo path runs openPhotoOptions, then
 * a permission request if needed, then openImageIntent's chooser, then onActivityResult and
 * handleResultPhotoPicker. From there each picked or captured image is decoded, Base64-encoded by
 * Helper and sent through Parser.sendSpotPics. Both exit buttons go back to MainActivity and ask
 * for an in-app review when static mRate is 4 or more; mRate is only read in this class.
 */
package com.brirolio.caramaps.activities;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.brirolio.caramaps.MainActivity;
import com.brirolio.caramaps.Parser;
import com.brirolio.caramaps.R;
import com.brirolio.caramaps.spotdialogs.CommentDialog;
import com.brirolio.caramaps.spotdialogs.SpotRateDialog;
import com.brirolio.caramaps.utils.AppReviewManager;
import com.brirolio.caramaps.utils.CustomFonts;
import com.brirolio.caramaps.utils.Helper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class AddSpotConfirmPage extends Activity {

	private Button mGotoMap;
	private TextView mTitle, mThanks, mDes1, mDes2, mDes3, mOk;
	/**
	 * Request code that openImageIntent passes to startActivityForResult and that onActivityResult
	 * matches before handling a photo result.
	 */
	public static final int ADD_PHOTO_REQUEST_CODE = 24;
	private SpotRateDialog mDialog = null;
	/**
	 * Static, so the static photo helpers and the upload calls see the same spot id; each onCreate
	 * overwrites it.
	 */
	public static String mAireId;
	private static SharedPreferences mPreferences;
	public static int mRate;
	private CommentDialog mCommentDialog;
    public static Uri poiPictureUri;
    public static Uri temporaryPOIPictureUri;
	/**
	 * Request code for the single permission request that covers camera and storage together.
	 */
	public static final int REQUEST_POI = 32;
	/**
	 * Rebuilt on every gallery result and holds one Uri per picked image.
	 */
	public ArrayList<Uri> mImageUris;
	private static final String GOOGLE_PHOTOS_PACKAGE_NAME = "com.google.android.apps.photos";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getResources().getBoolean(R.bool.portrait_only)) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		setContentView(R.layout.addspot_confirm);
		// Precondition: the launching intent must carry extras with "spotid", as
		// AddSpotServices.sendServices supplies; with no extras getExtras() returns null and this
		// line throws.
		mAireId = getIntent().getExtras().getString("spotid");
		initviews();
		applyFonts();
		mGotoMap.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(AddSpotConfirmPage.this,MainActivity.class);
				// FLAG_ACTIVITY_CLEAR_TOP removes the activities above an existing MainActivity,
				// so going back from the map does not land on the add-spot screens again.
				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(i);
				finish();
				// The review prompt runs after finish(), gated on the rating: a rate of 4 or 5
				// asks for a review, 3 does not.
				if (mRate >=4 ){
					AppReviewManager.inAppReview(AddSpotConfirmPage.this);
				}
			}
		});
		mOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(AddSpotConfirmPage.this,MainActivity.class);
				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(i);
				finish();
				if (mRate >=4 ){
					AppReviewManager.inAppReview(AddSpotConfirmPage.this);
				}
			}
		});
		// Not cancelable, so back or an outside tap cannot dismiss the rating step.
		mDialog = new SpotRateDialog(AddSpotConfirmPage.this, mAireId);
		mDialog.setCancelable(false);
		mDialog.show();
		mPreferences=PreferenceManager.getDefaultSharedPreferences(AddSpotConfirmPage.this);
	}

	private void initviews() {
		mGotoMap = (Button) findViewById(R.id.goTomap);
		mOk = (TextView) findViewById(R.id.textView15);
		mTitle = (TextView) findViewById(R.id.actionbar_title);
		mThanks = (TextView) findViewById(R.id.thanks);
		mDes1 = (TextView) findViewById(R.id.des1);
		mDes2 = (TextView) findViewById(R.id.des2);
		mDes3 = (TextView) findViewById(R.id.des3);
	}

	private void applyFonts() {
		mGotoMap.setTypeface(CustomFonts.getNexaRegular(AddSpotConfirmPage.this));
		mOk.setTypeface(CustomFonts.getNexaRegular(AddSpotConfirmPage.this));
		mTitle.setTypeface(CustomFonts.getNexaBold(AddSpotConfirmPage.this));
		mThanks.setTypeface(CustomFonts.getNexaRegular(AddSpotConfirmPage.this));
		mDes1.setTypeface(CustomFonts.getNexaRegular(AddSpotConfirmPage.this));
		mDes2.setTypeface(CustomFonts.getNexaRegular(AddSpotConfirmPage.this));
		mDes3.setTypeface(CustomFonts.getNexaRegular(AddSpotConfirmPage.this));


	}

	public AddSpotConfirmPage() {

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Results under any other request code are left to the superclass call above.
		if (requestCode == ADD_PHOTO_REQUEST_CODE) {
			handleResultPhotoPicker(resultCode, data);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
		switch (requestCode) {
			case REQUEST_POI:
				// An empty result array, as delivered when the request is interrupted, does
				// nothing; only the first entry decides between opening the picker and the denial
				// toast.
				if (grantResults.length > 0) {
					if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
						openImageIntent(AddSpotConfirmPage.this, "sample", 2);
					} else {
						Toast.makeText(AddSpotConfirmPage.this, "PERMISSIONS Denied", Toast.LENGTH_LONG).show();
					}
				}
				break;
		}
	}

	/**
	 * Returns true when both permissions are already held; otherwise it requests just the missing
	 * ones under REQUEST_POI and returns false, with the answer arriving in
	 * onRequestPermissionsResult.
	 */
	public static boolean checkCameraAndRequestPermissions(Activity activity) {

		int cameraPermission = ContextCompat.checkSelfPermission(activity,
				Manifest.permission.CAMERA);
		int writeExternalPermission = ContextCompat.checkSelfPermission(activity,
				Manifest.permission.WRITE_EXTERNAL_STORAGE);

		List<String> listPermissionsNeeded = new ArrayList<>();

		if (cameraPermission != PackageManager.PERMISSION_GRANTED) {
			listPermissionsNeeded.add(Manifest.permission.CAMERA);
		}
		if (writeExternalPermission != PackageManager.PERMISSION_GRANTED) {
			listPermissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		}

		if (!listPermissionsNeeded.isEmpty()) {
			ActivityCompat.requestPermissions(activity, listPermissionsNeeded.toArray
					(new String[listPermissionsNeeded.size()]), REQUEST_POI);
			return false;
		}

		return true;
	}

	/**
	 * The context must be an Activity, because it is cast to one to start the chooser. Every
	 * camera app gets its own explicit capture intent that writes to temp.png in the external
	 * storage root through EXTRA_OUTPUT, which is the file handleCameraIntentResult later searches
	 * for.
	 */
	public static void openImageIntent(Context m, final String sample, int samplingrate) {
		// Determine Uri of camera image to save.
		File root = new File(Environment.getExternalStorageDirectory(), "temp.png");
		// Camera.
		final List<Intent> cameraIntents = new ArrayList<>();
		final Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		final PackageManager packageManager = m.getPackageManager();
		final List<ResolveInfo> listCam = packageManager.queryIntentActivities(captureIntent, 0);
		for (ResolveInfo res : listCam) {
			final String packageName = res.activityInfo.packageName;
			final Intent intent = new Intent(captureIntent);
			intent.setComponent(new ComponentName(res.activityInfo.packageName, res.activityInfo.name));
			intent.setPackage(packageName);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(root));
			cameraIntents.add(intent);
		}
		// Filesystem.
		final Intent galleryIntent = new Intent();

		galleryIntent.setType("image/*");

		galleryIntent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
		galleryIntent.setAction(Intent.ACTION_GET_CONTENT);
		List<ResolveInfo> resolveInfoList = m.getPackageManager().queryIntentActivities(galleryIntent, 0);


		// Pins the gallery intent to the GOOGLE_PHOTOS_PACKAGE_NAME package when it can handle it;
		// with several matching activities in that package the last one wins.
		for (int i = 0; i < resolveInfoList.size(); ++i) {
			if (resolveInfoList.get(i) != null) {
				String packageName = resolveInfoList.get(i).activityInfo.packageName;
				if (GOOGLE_PHOTOS_PACKAGE_NAME.equals(packageName)) {
					galleryIntent.setComponent(
							new ComponentName(packageName, resolveInfoList.get(i).activityInfo.name));
				}
			}
		}

		// Chooser of filesystem options.
		final Intent chooserIntent = Intent.createChooser(galleryIntent, m.getResources().getString(R.string.source_pick));
		// Add the camera options.
		chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, cameraIntents.toArray(new Parcelable[cameraIntents.size()]));
		((Activity) m).startActivityForResult(chooserIntent, ADD_PHOTO_REQUEST_CODE);
	}

	/**
	 * Opens the picker right away only when both permissions are held; otherwise it requests them
	 * and the picker opens later from onRequestPermissionsResult on grant.
	 */
	public static void openPhotoOptions(Activity m) {
		boolean hasCamera = ContextCompat.checkSelfPermission(m, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
		boolean hasWriteExternalStorage = ContextCompat.checkSelfPermission(m, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;

		if (!(hasCamera & hasWriteExternalStorage)) {
			checkCameraAndRequestPermissions(m);
		} else {
			openImageIntent(m, "sample", 2);
		}
	}

	/**
	 * Cancelled results are ignored. Clip data means a multi-select gallery pick; a single data
	 * Uri counts as camera only when the result action is ACTION_IMAGE_CAPTURE; null data counts
	 * as camera, whose picture is read from the file.
	 */
	public void handleResultPhotoPicker(int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			boolean isCamera = true;
			boolean multipleImage = false;
			if (data != null) {
				if (data.getClipData() != null) {
					isCamera = false;
					multipleImage = true;
				} else if (data.getData() != null) {
					final String action = data.getAction();
					isCamera = action == null ? false : action.equals(MediaStore.ACTION_IMAGE_CAPTURE);
				}
			}
			if (isCamera) {
				handleCameraIntentResult(this, temporaryPOIPictureUri);
			} else {
				handleGalleryIntentResult(this, data, multipleImage);
			}
		}
	}

	public void handleCameraIntentResult(final Activity m, final Uri newVal) {
		try {
			// The image is found by name in the external storage root, matching the EXTRA_OUTPUT
			// file set in openImageIntent; listFiles returns null when the directory cannot be
			// listed, and the loop then throws into the catch.
			File pictures = new File(Environment.getExternalStorageDirectory().toString());
			File localFile = pictures;
			File[] files = pictures.listFiles();
			for (File file : files) {
				if (file.getName().equals("temp.png")) {
					localFile = file;
					break;
				}
			}

			BitmapFactory.Options options = new BitmapFactory.Options();
			// Decodes at half width and height, so a 4000x3000 photo becomes 2000x1500, a quarter
			// of the pixels.
			options.inSampleSize = 2;
			Bitmap b = BitmapFactory.decodeFile(localFile.getAbsolutePath(), options);
			// Stores the decoded bitmap, before rotation, under a name built from
			// Helper.currentDateFormat().
			Helper.storeCameraPhotoInSDCard(b, Helper.currentDateFormat());
			b = getRotatedBitmap(localFile.getAbsolutePath(), b);
			// A null from getRotatedBitmap becomes an exception, so the catch shows the failure
			// toast instead of uploading.
			if (b == null) throw new FileNotFoundException("temp.png");
			String pois = Helper.convertToBase641(b);

			sendphotos(AddSpotConfirmPage.this, mAireId,pois);


		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(m, "Photo could not be added", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Each image is decoded, encoded and uploaded in its own call, so three picked images make
	 * three uploads. An exception stops the loop after the uploads already sent, and only a stack
	 * trace is printed.
	 */
	public void handleGalleryIntentResult(final Activity m, Intent value, boolean multipleImage) {
		try {
			mImageUris = new ArrayList<>();

			if (multipleImage) {
				ClipData clip = value.getClipData();

				for (int i = 0; i < clip.getItemCount(); i++) {
					Uri uri = clip.getItemAt(i).getUri();
					mImageUris.add(uri);
				}
			} else {
				Uri imageUri = value.getData();
				mImageUris.add(imageUri);
			}
			for (int i = 0; i < mImageUris.size(); i++) {

				Bitmap b = getScaledBitmap(mImageUris.get(i));
				String pois = Helper.convertToBase641(b);
				sendphotos(AddSpotConfirmPage.this, mAireId,pois);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * inSampleSize 1 decodes at full resolution; returns null when the Uri cannot be opened, and
	 * the stream is closed in every case.
	 */
	private Bitmap getScaledBitmap(Uri data) {

		Bitmap result = null;
		InputStream in = null;
		try {
			in = getContentResolver().openInputStream(data);
			BitmapFactory.Options o = new BitmapFactory.Options();
			o.inSampleSize = 1;
			result = BitmapFactory.decodeStream(in, null, o);
		} catch (
				FileNotFoundException e) {
			// ignored, no bitmap is returned
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					// ignored, the decoded bitmap is still returned
				}
			}
		}

		return result;
	}

	/**
	 * Returns null when the path is null or the EXIF data cannot be read. For example,
	 * ORIENTATION_ROTATE_90 gives rotate 90, and a 2000x1500 bitmap comes back as 1500x2000;
	 * flipped, transposed or undefined orientations keep rotate at 0.
	 */
	private Bitmap getRotatedBitmap(String photoPath, Bitmap b) {
		ExifInterface exif;
		int rotate = 0;
		Bitmap rotatedBitmap = null;
		Matrix matrix = new Matrix();
		int orientation;
		try {
			exif = null;
			if (photoPath != null) {
				exif = new ExifInterface(photoPath);
			}
			if (exif != null) {
				orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
			} else return null;

			switch (orientation) {
				case ExifInterface.ORIENTATION_NORMAL:
					rotate = 0;
					break;
				case ExifInterface.ORIENTATION_ROTATE_90:
					rotate = 90;
					break;
				case ExifInterface.ORIENTATION_ROTATE_270:
					rotate = 270;
					break;
				case ExifInterface.ORIENTATION_ROTATE_180:
					rotate = 180;
					break;

				default:
					break;
			}

			// A rotate of 0 leaves the matrix as identity, so the bitmap is copied without
			// turning.
			switch (rotate) {
				case 90:
					matrix.preRotate(90);
					break;
				case 180:
					matrix.preRotate(180);
					break;
				case 270:
					matrix.preRotate(270);
					break;
			}
			// The true filter argument smooths pixels while rotating.
			rotatedBitmap = Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(), matrix, true);

		} catch (IOException e) {
			// ignored, no bitmap is returned
		}

		return rotatedBitmap;
	}

	/**
	 * The callback is empty, so neither success nor failure of an upload reaches the user.
	 */
	private	void sendphotos(Context mContext, String aid,String pois){
		// the upload result is not handled
		Parser.sendSpotPics( mContext,aid,pois, result -> {});
	}


}

/*
 * Posts the activity record held in PrefsHelper to the server, optionally with one photo. On first
 * start a non-cancelable dialog asks whether to add a photo: "no" posts at once, while "yes"
 * checks the camera permission and opens a chooser that offers gallery apps and each camera app.
 * The picked or captured image is decoded at half size, encoded by Helper.convertToBase641 and
 * passed to sendActivity. A cancelled pick or an image that can't be decoded posts with an empty
 * file instead. The saved choiceMade flag keeps the dialog from returning after recreation, and
 * the continue button goes back to SelectActivityType.
 */
package com.brirolio.caramaps.activityaround

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.media.ExifInterface
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.os.Parcelable
import android.provider.MediaStore
import android.view.Window
import android.widget.Button
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.brirolio.caramaps.R
import com.brirolio.caramaps.activities.AddSpotConfirmPage
import com.brirolio.caramaps.common.HttpCallResponse
import com.brirolio.caramaps.spot.PrefsHelper
import com.brirolio.caramaps.utils.Helper
import java.io.File
import java.io.FileNotFoundException
import java.io.IOException
import java.io.InputStream

class ActivityThanksPage : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_thanks_page)

        // Shown until a choice is made, also on a recreation after a configuration change.
        choiceMade = savedInstanceState?.getBoolean("choiceMade") ?: false
        if (!choiceMade) showDialog()
        val btnContunue = findViewById<Button>(R.id.btnContunue)
        // Clears any activities above an existing SelectActivityType, passes it an empty aire id
        // and where = "thanks", then finishes this page so back does not return here.
        btnContunue.setOnClickListener({
            val intent = Intent(this, SelectActivityType::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            intent.putExtra(ActivityConstants.KEY_AIREID, "")
            intent.putExtra("where", "thanks")
            startActivity(intent)
            finish()
        })
    }

    /**
     * Set true by either dialog button, written to the saved state in onSaveInstanceState and read
     * back in onCreate.
     */
    private var choiceMade = false

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean("choiceMade", choiceMade)
    }

    /**
     * Compared with each gallery handler in openImageIntent; when one matches, the gallery intent
     * is pinned to it.
     */
    private val GOOGLE_PHOTOS_PACKAGE_NAME = "com.google.android.apps.photos"

    /**
     * Request code of the chooser started by openImageIntent; onActivityResult routes only this
     * code to handleResultPhotoPicker.
     */
    val ADD_PHOTO_REQUEST_CODE = 24

    /**
     * A result other than RESULT_OK, from any request, posts the record without a photo, so
     * cancelling the chooser or the camera still sends it. A RESULT_OK result is handled only for
     * ADD_PHOTO_REQUEST_CODE; other codes do nothing.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode != RESULT_OK)
            sendActivity("")
        else {
            when (requestCode) {
                ADD_PHOTO_REQUEST_CODE -> handleResultPhotoPicker(resultCode, data)
            }
        }
    }

    /**
     * Request code sent by checkCameraAndRequestPermissions and matched in
     * onRequestPermissionsResult.
     */
    val REQUEST_POI = 32

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        when (requestCode) {
            REQUEST_POI -> {
                // An empty grantResults array, as when the request is interrupted, does nothing.
                // Only the first entry is checked because the camera is the only permission
                // requested.
                if (grantResults.size > 0) {
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        // On grant the picker opens through AddSpotConfirmPage.openImageIntent
                        // with the same arguments this page passes.
                        AddSpotConfirmPage.openImageIntent(this, "sample", 2)
                    } else {
                        Toast.makeText(this, "PERMISSIONS Denied", Toast.LENGTH_LONG).show()
                    }
                }
            }
        }
    }

    /**
     * Opens the image picker if the camera permission is granted, otherwise requests it.
     */
    fun openPhotoOptions(mContext: Activity) {

        // With the permission already held the chooser opens at once; otherwise the request goes
        // out and the answer arrives later in onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED) {
            openImageIntent(mContext, "sample", 2)
        } else {
            checkCameraAndRequestPermissions(mContext)
        }
    }

    /**
     * Returns true when the camera permission is already held. Otherwise it requests it with
     * REQUEST_POI and returns false; the answer comes asynchronously, so false means the camera
     * can't be used yet.
     */
    fun checkCameraAndRequestPermissions(mActivity: Activity): Boolean {
        val camera = ContextCompat.checkSelfPermission(
                mActivity, Manifest.permission.CAMERA
        )

        val listPermissionsNeeded = ArrayList<String>()
        if (camera != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.CAMERA)
        }

        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(
                    mActivity,
                    listPermissionsNeeded.toTypedArray(),
                    REQUEST_POI
            )
            return false
        }

        return true
    }

    /**
     * Uris from the latest gallery result; replaced with a new list each time
     * handleGalleryIntentResult runs.
     */
    var mImageUris: ArrayList<Uri>? = null

    /**
     * mContext must be an Activity, because it is cast to one to start the chooser.
     */
    fun openImageIntent(mContext: Context, picname: String, i: Int) {

        // Each camera app is told to write its photo to temp.png at the root of external storage,
        // the file handleCameraIntentResult later looks for.
        val root = Environment.getExternalStorageDirectory()
        val sdImageMainDirectory = File(root, "temp.png")
        val outputFileUri = Uri.fromFile(sdImageMainDirectory)
        val cameraIntents = ArrayList<Intent>()
        val captureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        val packageManager = mContext.packageManager
        val listCam = packageManager.queryIntentActivities(captureIntent, 0)
        // One capture intent per camera activity, each pinned to its package and component so it
        // shows as its own chooser entry; two camera apps give two entries.
        for (res in listCam) {
            val packageName = res.activityInfo.packageName
            val intent = Intent(captureIntent)
            intent.component = ComponentName(res.activityInfo.packageName, res.activityInfo.name)
            intent.setPackage(packageName)
            intent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri)
            cameraIntents.add(intent)
        }
        val galleryIntent = Intent()
        galleryIntent.type = "image/*"
        galleryIntent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true)
        galleryIntent.action = Intent.ACTION_GET_CONTENT
        val listGallery = mContext.packageManager.queryIntentActivities(galleryIntent, 0)
        // If Google Photos handles the gallery intent, the intent is pinned to its activity;
        // otherwise it stays implicit and any matching app can take it. With several matching
        // Photos activities the last one in the list wins.
        for (x in listGallery.indices) {
            val packageName = listGallery[x].activityInfo.packageName
            if (GOOGLE_PHOTOS_PACKAGE_NAME == packageName) {
                galleryIntent.component = ComponentName(packageName, listGallery[x].activityInfo.name)
            }
        }
        val chooserIntent = Intent.createChooser(galleryIntent,
                mContext.resources.getString(R.string.source_pick))

        // Camera intents go in EXTRA_INITIAL_INTENTS so they are listed together with the gallery
        // handlers in one chooser.
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, cameraIntents.toTypedArray<Parcelable>())
        (mContext as Activity).startActivityForResult(chooserIntent, ADD_PHOTO_REQUEST_CODE)

    }

    /**
     * isImageFromCamera starts true, so a null data Intent, or one with neither clipData nor data,
     * counts as a camera capture. clipData marks a multi-select gallery pick, and a lone data uri
     * counts as camera only when the returned action is ACTION_IMAGE_CAPTURE.
     */
    fun handleResultPhotoPicker(resultCode: Int, data: Intent?) {
        val aActivity = this
        if (resultCode == AppCompatActivity.RESULT_OK) {
            var isMultiple = false
            var isImageFromCamera = true

            if (data != null) {
                //check if multiple images
                if (data.clipData != null) {
                    isImageFromCamera = false
                    isMultiple = true
                } else if (data.data != null) {
                    val action = data.action
                    isImageFromCamera = action != null && action == MediaStore.ACTION_IMAGE_CAPTURE
                }
            }
            if (isImageFromCamera) {
                handleCameraIntentResult(aActivity, AddSpotConfirmPage.temporaryPOIPictureUri)
            } else {
                handleGalleryIntentResult(aActivity, data, isMultiple)
            }
        }
    }

    fun handleCameraIntentResult(act: Activity, uri: Uri?) {
        try {

            // If temp.png is missing, file stays the directory and decoding fails. The user is
            // told, and the activity is posted without a photo, as after a cancelled pick.
            var file: File = File(Environment.getExternalStorageDirectory().toString())
            // A null from listFiles, as when the root can't be read, fails the non-null Array type
            // with an exception that the catch below handles.
            var flist: Array<File> = file.listFiles()
            for (f in flist) {
                if (f.name == "temp.png") {
                    file = f
                    break;
                }

            }
            var bitmap: Bitmap
            var bitmapOptions: BitmapFactory.Options = BitmapFactory.Options();
            bitmapOptions.inSampleSize = 2

            // inSampleSize 2 halves each side: a 4000x3000 photo decodes to 2000x1500, a quarter
            // of the pixels. A null from decodeFile fails the non-null Bitmap type and lands in
            // the catch.
            bitmap = BitmapFactory.decodeFile(file.absolutePath, bitmapOptions)
            Helper.storeCameraPhotoInSDCard(bitmap, Helper.currentDateFormat())


            // EXIF orientation is read from the file on disk, since the decoded bitmap carries no
            // EXIF data.
            val bitmapToSend = Helper.convertToBase641(getRotatedBitmap(file.absolutePath, bitmap ))
            sendActivity(bitmapToSend)
        } catch (e: Exception) {
            e.printStackTrace()
            Toast.makeText(this, "Photo could not be added", Toast.LENGTH_LONG).show()
            sendActivity("")
        }

    }

    /**
     * Returns a copy of bitmap turned by the file's EXIF orientation; undefined, normal or
     * mirrored tags give an unrotated copy. It returns null when path is null or ExifInterface
     * throws IOException. For ROTATE_90 a 2000x1500 bitmap becomes 1500x2000.
     */
    private fun getRotatedBitmap(path: String?, bitmap: Bitmap): Bitmap? {

        var rotatedBitmap: Bitmap? = null
        val matrix = Matrix()
        var ei: ExifInterface? = null
        try {
            if (path != null) {
                ei = ExifInterface(path)
            }
            if (ei != null) {
                val orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED)

                when (orientation) {
                    ExifInterface.ORIENTATION_ROTATE_90 -> matrix.preRotate(90f)
                    ExifInterface.ORIENTATION_ROTATE_180 -> matrix.preRotate(180f)
                    ExifInterface.ORIENTATION_ROTATE_270 -> matrix.preRotate(270f)
                }
                rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
            }
        } catch (e: IOException) {
        }
        return rotatedBitmap
    }

    /**
     * Gathers every clipData uri for a multi pick, or the single data uri, into mImageUris. A
     * multi pick without clipData returns without posting, and an empty list skips the loop, so
     * nothing is posted either.
     */
    fun handleGalleryIntentResult(act: Activity, data: Intent?, isMultiple: Boolean) {
        try {
            val selectedImage: Uri?
            mImageUris = ArrayList()
            if (isMultiple) {
                val clipData = data?.clipData ?: return
                val count = clipData.itemCount
                for (index in 0 until count) {
                    val item = clipData.getItemAt(index)
                    val uri = item.uri
                    mImageUris!!.add(uri)
                }
            } else {
                selectedImage = data?.data
                if (selectedImage != null) {
                    mImageUris!!.add(selectedImage)
                }
            }
            var res: Bitmap?

            for (uri in mImageUris!!) {
                // getScaledBitmap returns null when the uri can't be opened, and that null goes on
                // to Helper.convertToBase641.
                res = getScaledBitmap(uri)
                val bitmapToSend = Helper.convertToBase641(res)
                sendActivity(bitmapToSend)
                // One post carries one file, so only the first picked image is sent.
                break
            }
        } catch (e: Exception) {
            // An image that can't be read: as for the camera, posted without a photo.
            e.printStackTrace()
            Toast.makeText(this, "Photo could not be added", Toast.LENGTH_LONG).show()
            sendActivity("")
        }

    }

    //decodes the image behind the uri at half size on each side, as the camera path does
    private fun getScaledBitmap(uri: Uri): Bitmap? {
        var stream: InputStream? = null
        try {
            stream = this.contentResolver.openInputStream(uri)
            val bmOptions = BitmapFactory.Options()
            bmOptions.inSampleSize = 2
            val res = BitmapFactory.decodeStream(stream, null, bmOptions)
            // A failed close is ignored because the bitmap has already been decoded.
            try {
                stream!!.close()
            } catch (e: IOException) {
            }
            return res
        } catch (e: FileNotFoundException) {
            // A uri that can't be opened gives null rather than an exception.
            return null
        }

    }

    /**
     * setCancelable(false) keeps back presses and outside taps from closing the dialog, so one of
     * the two buttons always decides. Both set choiceMade before acting so a recreation does not
     * show the dialog again.
     */
    private fun showDialog() {
        val dialog = Dialog(this)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCancelable(false)
        dialog.setContentView(R.layout.activity_picture_dialog)
        val mYesButton = dialog.findViewById<Button>(R.id.mYes)
        val mNoButton = dialog.findViewById<Button>(R.id.No)
        // if button is clicked, close the custom dialog
        mYesButton.setOnClickListener {
            choiceMade = true
            dialog.dismiss()
            // this here is the activity, since the lambda refers to the enclosing class.
            openPhotoOptions(this)
        }
        mNoButton.setOnClickListener {
            choiceMade = true
            dialog.dismiss()
            sendActivity("")
        }
        dialog.show()

    }

    /**
     * Builds the form for ActivityServices.postActivityData from ten PrefsHelper values, each
     * defaulting to an empty string, plus the encoded image in file; an empty file means no photo.
     * mime is always image/JPEG.
     */
    private fun sendActivity(bitmap: String) {

        val map = HashMap<String, String>()
        map.put("aireid", PrefsHelper.read(ActivityConstants.KEY_AIREID, "").toString())
        map.put("title", PrefsHelper.read(ActivityConstants.KEY_NAME, "").toString())
        map.put("category", PrefsHelper.read(ActivityConstants.KEY_SELECTED_TYPE, "").toString())
        map.put("description", PrefsHelper.read(ActivityConstants.KEY_DES, "").toString())
        map.put("paid", PrefsHelper.read(ActivityConstants.KEY_PAID, "").toString())
        map.put("latfield", PrefsHelper.read(ActivityConstants.KEY_LAT, "").toString())
        map.put("lngfield", PrefsHelper.read(ActivityConstants.KEY_LNG, "").toString())
        map.put("phone", PrefsHelper.read(ActivityConstants.KEY_PHONE, "").toString())
        map.put("website", PrefsHelper.read(ActivityConstants.KEY_WEBSITE, "").toString())
        map.put("mail", PrefsHelper.read(ActivityConstants.KEY_MAIL, "").toString())
        map.put("file", bitmap)
        map.put("mime", "image/JPEG")
        ActivityServices.postActivityData(map, object : HttpCallResponse {
            // On success all ten keys are cleared so the next activity starts from blank fields;
            // on failure they stay stored.
            override fun OnSuccess(obj: Any) {

                PrefsHelper.write(ActivityConstants.KEY_AIREID, "")
                PrefsHelper.write(ActivityConstants.KEY_NAME, "")
                PrefsHelper.write(ActivityConstants.KEY_SELECTED_TYPE, "")
                PrefsHelper.write(ActivityConstants.KEY_DES, "")
                PrefsHelper.write(ActivityConstants.KEY_PAID, "")
                PrefsHelper.write(ActivityConstants.KEY_LAT, "")
                PrefsHelper.write(ActivityConstants.KEY_LNG, "")
                PrefsHelper.write(ActivityConstants.KEY_PHONE, "")
                PrefsHelper.write(ActivityConstants.KEY_WEBSITE, "")
                PrefsHelper.write(ActivityConstants.KEY_MAIL, "")
            }

            override fun OnFailure(err: Int) {
                // The toast goes through runOnUiThread so it can be shown even if the callback
                // arrives on another thread.
                runOnUiThread {
                    Toast.makeText(this@ActivityThanksPage, "Activity could not be sent", Toast.LENGTH_LONG).show()
                }
            }

        })

    }
}

/*
 * Turns a camera or gallery activity result into Base64 image data with a quoted MIME type. traite
 * takes the request code, result code and intent; the gallery path turns each returned URI into a
 * Picture in listPics, while the camera path reads one fixed file and sets only base64 and
 * mimetype. Content URIs are first copied into a temporary file, then each file is read whole and
 * encoded without line wraps. The fields envoi, what, webviewcallback and aireNumber are set in
 * the constructor but not read by traite.
 */
package com.brirolio.caramaps;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.util.Base64;
import android.util.Log;

import com.brirolio.caramaps.objects.Picture;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public class Result {

	/**
	 * Request codes that traite accepts; any other code makes it return false.
	 */
	public static final int ONRESULT_GALLERY = 1;
	public static final int ONRESULT_CAMERA = 2;

	protected Activity activity;
	protected File file;
	public String mimetype;
	public String base64;
	public boolean envoi;
	public int what;
	public String webviewcallback;
	public int aireNumber;

	public ArrayList<Picture> listPics;
	public Result(Activity activity) {
		this.activity = activity;
		this.envoi = false;
		this.what = 0;
		this.webviewcallback = null;
		this.aireNumber = -1;
	}

	/**
	 * Returns false when the result is not OK, the request code is unknown, the gallery intent is
	 * null, a file path does not exist or a picture can't be read. listPics is reset on every call.
	 */
	public boolean traite(int requestCode, int resultCode, Intent intent) {
		listPics = new ArrayList<Picture>();
		List<Uri> tab_uri = new ArrayList<Uri>();

		if (resultCode != Activity.RESULT_OK)
			return false;
		if (requestCode != ONRESULT_CAMERA && requestCode != ONRESULT_GALLERY)
			return false;

		if (requestCode == ONRESULT_CAMERA) {
			file = new File(Environment.getExternalStoragePublicDirectory(
					Environment.DIRECTORY_PICTURES) + "/caramaps.jpg");
			// The MIME type keeps its own double quotes, so it reads "image/jpg" with the quote
			// marks included.
			mimetype = "\"image/jpg\"";
		}
		if (requestCode == ONRESULT_GALLERY) {
			Uri uri;
			if (intent == null)
				return false;

			ClipData clipData = intent.getClipData();
			// Several selected items arrive in ClipData; otherwise the single URI comes from
			// getData.
			if (clipData != null) {
				for (int j = 0; j < clipData.getItemCount(); j++) { 
		            tab_uri.add(clipData.getItemAt(j).getUri());
		        }
			} else {
				uri = intent.getData();
			    tab_uri.add(uri);
			}
			
			for (int i = 0; i < tab_uri.size(); i++) {
				uri = tab_uri.get(i);
				String path = uri.toString();
				if (path.startsWith("content://")) {
					// copy the content into a temporary file
					final int BUFSIZE = 4096;
					byte buffer[] = new byte[BUFSIZE];
					int length;

					// Every content URI reuses this one file, overwritten since append is false,
					// so each item is encoded before the next is copied.
					file = new File(activity.getExternalFilesDir(""),
							"#temp.txt");
					try {
						file.createNewFile();
					} catch (IOException e1) {
					}
					try {
						InputStream is = activity.getContentResolver()
								.openInputStream(uri);
						FileOutputStream fos = new FileOutputStream(file,
								false);
						length = is.read(buffer, 0, BUFSIZE);

						while (length > 0) {
							fos.write(buffer, 0, length);
							length = is.read(buffer, 0, BUFSIZE);
						}
						fos.close();
						is.close();
					} catch (IOException e) {
						return false;
					}
					// Quoted like the types below.
					String type = activity.getContentResolver().getType(uri);
					mimetype = type == null ? "\"image/jpg\"" : "\"" + type + "\"";
				} else {
					if (path.startsWith("file://"))
						path = path.substring(7);
					if (path.endsWith(".jpg") || path.endsWith(".jpeg"))
						mimetype = "\"image/jpg\"";
					if (path.endsWith(".png"))
						mimetype = "\"image/png\"";
					file = new File(path);
					if (file.exists() == false)
						return false;
				}

				Log.d("TESTBASE64", "file : " + file);
				// The length is cast to int and filled by a single read call.
				int size = (int) file.length();
				byte[] inputBuffer = new byte[size];
				Log.d("TESTBASE64", "inputBuffer 1 : " + inputBuffer);
				try {
					FileInputStream stream = new FileInputStream(file);
					stream.read(inputBuffer, 0, size);
					stream.close();
				} catch (IOException e) {
					return false;
				}

				Log.d("TESTBASE64", "inputBuffer 2  : " + inputBuffer);
				base64 = Base64.encodeToString(inputBuffer, Base64.NO_WRAP);

				Log.d("TESTBASE64", "base64 : " + base64);
				// The decoded string is only logged.
				String decoded = null;

				try {
					decoded = new String(Base64.decode(base64, Base64.NO_WRAP),
							"UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}

				Log.d("TESTBASE64", "base64 decode : " + decoded);
				Picture pic = new Picture();
				pic.base64 = base64;
				pic.mimeType = mimetype; 
				listPics.add(pic);
				// Returning after the last URI keeps gallery results out of the camera block
				// below.
				if (i == tab_uri.size()-1)
					return true;
			} 
		}

		// Camera path: caramaps.jpg is encoded into base64 while listPics stays empty.
		int size = (int) file.length();
		byte[] inputBuffer = new byte[size];
		try {
			FileInputStream stream = new FileInputStream(file);
			stream.read(inputBuffer, 0, size);
			stream.close();
		} catch (IOException e) {
			return false;
		}
		base64 = Base64.encodeToString(inputBuffer, Base64.NO_WRAP);

		return true;
	}

}

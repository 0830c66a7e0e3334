/*
 * Full-width dialog offering three ways to supply a POI photo: take one with the camera, pick from
 * the gallery, or empty the current pictures and then pick from the gallery. Each path starts an
 * activity from MainActivity with ADD_PHOTO_REQUEST_CODE, so the result comes back to
 * MainActivity, and then dismisses the dialog. Before the camera starts, the camera path stores
 * the temporary and final picture URIs in static fields of BaseFragmentCreatePOI, so that later
 * code can find them by those fields.
 */
package com.brirolio.caramaps.dialogs;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brirolio.caramaps.CaramapsApp;
import com.brirolio.caramaps.MainActivity;
import com.brirolio.caramaps.R;
import com.brirolio.caramaps.fragments.BaseFragmentCreatePOI;
import com.brirolio.caramaps.utils.CustomFonts;
import com.brirolio.caramaps.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Dialog Choose Action Picture createPOI (Take from camera / Pick from gallery...)
 */

public class DialogChooseActionPicturePOI extends BaseDialog implements View.OnClickListener{
	public static final String LOG_TAG = DialogChooseActionPicturePOI.class.getSimpleName();

	private LinearLayout 	cameraBtn;
	private LinearLayout 	galleryBtn;
	private LinearLayout 	resetBtn;
	private TextView 		camaraTV;
	private TextView 		galleryTv;
	private TextView 		resetTv;

	private MainActivity 	mainActivity;

	public static DialogChooseActionPicturePOI newInstance() {
		DialogChooseActionPicturePOI d = new DialogChooseActionPicturePOI();
		d.setCloseListener(new OnCloseDialogClickListener() {
			@Override
			public void onDialogEditClosed(boolean resultOk) {
				Log.d(LOG_TAG, "onDialogEditClosed / resultOk : " + resultOk);
			}
		});
		return d;
	}

	@Override
	public void onResume() {
		super.onResume();
		showLog(LOG_TAG, "onResume");
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		RelativeLayout rl = new RelativeLayout(mActivity);
		rl.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		Dialog dialog = new Dialog(mActivity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(rl);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		dialog.getWindow().setWindowAnimations(R.style.dialog_animation_slide_right);
		return dialog;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

			case R.id.choose_action_camera_btn:
				launchCameraIntent();
				break;

			case R.id.choose_action_gallery_btn:
				launchGalleryIntent();
				break;

			case R.id.choose_action_reset_btn:
				// A new empty list replaces newPOI's pictures before the gallery opens, so
				// pictures picked now do not add to the old ones.
				mainActivity.newPOI.picturesList = new ArrayList<>();
				launchGalleryIntent();
				break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The host activity must be a MainActivity, otherwise this cast throws.
		mainActivity = ((MainActivity) mActivity);

		// Views
		View rootView = inflater.inflate(R.layout.dialog_choose_action_picture_poi, container);
		cameraBtn = (LinearLayout)  rootView.findViewById(R.id.choose_action_camera_btn);
		galleryBtn = (LinearLayout) rootView.findViewById(R.id.choose_action_gallery_btn);
		resetBtn = (LinearLayout)   rootView.findViewById(R.id.choose_action_reset_btn);
		cameraBtn.setOnClickListener(this);
		galleryBtn.setOnClickListener(this);
		resetBtn.setOnClickListener(this);
		camaraTV = (TextView)  rootView.findViewById(R.id.choose_action_camera_label);
		galleryTv = (TextView) rootView.findViewById(R.id.choose_action_gallery_label);
		resetTv = (TextView)   rootView.findViewById(R.id.choose_action_reset_label);
		camaraTV.setTypeface(CustomFonts.getNexaRegular(getActivity()));
		galleryTv.setTypeface(CustomFonts.getNexaRegular(getActivity()));
		resetTv.setTypeface(CustomFonts.getNexaRegular(getActivity()));

		// Labels
		camaraTV.setText(Utils.getTextFirstLetterUpperCase(mActivity.getResources().getString(R.string.texte_photo_camera)));
		// Only the camera and gallery labels are set here; resetTv keeps its current text.
		galleryTv.setText(Utils.getTextFirstLetterUpperCase(mActivity.getResources().getString(R.string.texte_photo_gallery)));
		return rootView;
	}

	public void launchCameraIntent(){
		// init camera temporary and final picture URIs
		BaseFragmentCreatePOI.temporaryPOIPictureUri	= CaramapsApp.getPOIPictureUri(true, "NEWPOIPIC", 0);
		BaseFragmentCreatePOI.poiPictureUri 			= CaramapsApp.getPOIPictureUri(false, "NEWPOIPIC", 0);
		List<Intent> cameraIntents = new ArrayList<Intent>();
		Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, BaseFragmentCreatePOI.temporaryPOIPictureUri);
		final PackageManager packageManager = mActivity.getPackageManager();
		// Each camera activity found gets its own copy of captureIntent, aimed at that activity
		// and carrying the same output URI.
		List<ResolveInfo> listCam = packageManager.queryIntentActivities(captureIntent, 0);
		for(ResolveInfo res : listCam) {
			final String packageName = res.activityInfo.packageName;
			final Intent intent = new Intent(captureIntent);
			intent.setComponent(new ComponentName(res.activityInfo.packageName, res.activityInfo.name));
			intent.setPackage(packageName);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, BaseFragmentCreatePOI.temporaryPOIPictureUri);
			cameraIntents.add(intent);
		}
		final Intent chooserIntent = Intent.createChooser(new Intent(), "Select Source");
		chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, cameraIntents.toArray(new Parcelable[cameraIntents.size()]));
		// captureIntent itself is started, so the system resolves the camera app; the dialog is
		// dismissed right after starting it.
		mainActivity.startActivityForResult(captureIntent, BaseFragmentCreatePOI.ADD_PHOTO_REQUEST_CODE);
		dismiss();
	}

	public void launchGalleryIntent(){
		Intent i = new Intent();
		i.setType("image/*");
		// Lets the picker return several images in one result.
		i.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
		i.setAction(Intent.ACTION_GET_CONTENT);
		List<ResolveInfo> lai = mActivity.getPackageManager().queryIntentActivities(i, 0);
		// All handlers are checked; if Google Photos is installed the intent is aimed at its
		// activity, the last one found if it has several, otherwise it stays implicit.
		for (int ii = 0; ii < lai.size(); ii++) {
			if (lai.get(ii) != null) {
				String pN = lai.get(ii).activityInfo.packageName;
				if("com.google.android.apps.photos".equals(pN))
					i.setComponent(new ComponentName(pN, lai.get(ii).activityInfo.name));
			}
		}
		// Same request code as the camera path, so both results arrive at MainActivity under one
		// code.
		mainActivity.startActivityForResult(i, BaseFragmentCreatePOI.ADD_PHOTO_REQUEST_CODE);
		dismiss();
	}
}

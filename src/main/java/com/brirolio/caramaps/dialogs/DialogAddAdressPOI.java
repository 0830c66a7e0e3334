/*
 * Full-screen white dialog with three tabs for entering a new POI's address: my position, typed
 * address and GPS coordinates. Each tab loads its own child fragment into one container. The
 * current instance, the tab buttons, the child fragment manager and the shown fragment are kept in
 * static fields, so the static loadFragment and geolocMethod can be called without a reference to
 * the dialog. onCreateView fills these fields and picks the first tab, and onDestroyView clears
 * them, so loadFragment works only between those two calls. Without internet only the
 * typed-address tab and the back button respond.
 */
package com.brirolio.caramaps.dialogs;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.brirolio.caramaps.MainActivity;
import com.brirolio.caramaps.R;
import com.brirolio.caramaps.fragments.BaseFragmentPOI;
import com.brirolio.caramaps.fragments.FragmentAddAdressGPS;
import com.brirolio.caramaps.fragments.FragmentAddAdressMyPosition;
import com.brirolio.caramaps.fragments.FragmentAddAdressSetAdress;
import com.brirolio.caramaps.utils.CustomFonts;

/**
 * Dialog Ajouter une addresse createPOI
 */

public class DialogAddAdressPOI extends BaseDialog implements View.OnClickListener{
	public static final String LOG_TAG = DialogAddAdressPOI.class.getSimpleName();
	/**
	 * Instance whose view was created most recently; it is passed to each tab fragment's
	 * newInstance and compared in onDestroyView.
	 */
	private static DialogAddAdressPOI 		mDialog;
	/**
	 * Index last passed to loadFragment, kept even when it is outside 0..2; it also names the
	 * back-stack entry.
	 */
	private static int						actualTab=0;
	private ImageView 						backButton;
	private ImageView 						geolocButton;
	public static Button					myPositionTab;
	public static Button					enterAdressTab;
	public static Button					gpsCoordinateTab;
	/**
	 * Fragment shown in the container; geolocMethod forwards to it, so it must be set before the
	 * geoloc button is used.
	 */
	public static BaseFragmentPOI 			mFragment;
	public MainActivity 					mainActivity;
	private static FragmentManager 			mFragmentManager;
	/**
	 * Read once in onCreateView and not refreshed, so the tab and geoloc checks use the state at
	 * view creation.
	 */
	private boolean 						hasInternet=false;

	public static DialogAddAdressPOI newInstance() {

		mDialog = new DialogAddAdressPOI();
		mDialog.setCloseListener(new OnCloseDialogClickListener() {
			@Override
			public void onDialogEditClosed(boolean resultOk) {
				Log.d(LOG_TAG, "onDialogEditClosed / resultOk : " + resultOk);
			}
		});
		return mDialog;
	}

	@Override
	public void onResume() {
		super.onResume();
		showLog(LOG_TAG, "onResume");
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Only the current instance clears the statics; if a newer dialog has already taken
		// mDialog, an older one being destroyed leaves the newer one's views and fragment in
		// place. The tab fragments' static back-references are cleared too.
		if (mDialog == this) {
			myPositionTab		= null;
			enterAdressTab		= null;
			gpsCoordinateTab	= null;
			mFragment			= null;
			mFragmentManager	= null;
			mDialog				= null;
			FragmentAddAdressMyPosition.mDialog	= null;
			FragmentAddAdressSetAdress.mDialog	= null;
			FragmentAddAdressGPS.mDialog		= null;
		}
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		RelativeLayout rl = new RelativeLayout(mActivity);
		rl.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		Dialog dialog = new Dialog(mActivity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(rl);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		dialog.getWindow().setWindowAnimations(R.style.dialog_animation_slide_right);
		return dialog;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mDialog				= this;
		// Child manager, so the tab fragments live inside this dialog's view and go away with it.
		mFragmentManager	= getChildFragmentManager();
		mainActivity		= ((MainActivity)mActivity);
		// Check the internet connexion
		mainActivity.misc.testconnexion();
		// True when either the wifi or the mobile flag is set after testconnexion has run.
		hasInternet			=(mainActivity.misc.wifi||mainActivity.misc.mobile)?true:false;

		View rootView = inflater.inflate(R.layout.dialog_add_adress_poi, container);
		TextView actionbarTitle = (TextView) rootView.findViewById(R.id.add_adress_poi_actionbar_title);

		backButton = (ImageView) rootView.findViewById(R.id.add_adress_poi_actionbar_back);
		backButton.setOnClickListener(this);
		geolocButton = (ImageView) rootView.findViewById(R.id.add_adress_poi_geoloc_btn);
		geolocButton.setOnClickListener(this);
		myPositionTab = (Button) rootView.findViewById(R.id.add_poi_tabs_b1);
		myPositionTab.setOnClickListener(this);
		enterAdressTab = (Button) rootView.findViewById(R.id.add_poi_tabs_b2);
		enterAdressTab.setOnClickListener(this);
		gpsCoordinateTab = (Button) rootView.findViewById(R.id.add_poi_tabs_b3);
		gpsCoordinateTab.setOnClickListener(this);

		actionbarTitle.setTypeface(CustomFonts.getNexaRegular(getActivity()));
		myPositionTab.setTypeface(CustomFonts.getNexaRegular(getActivity()));
		enterAdressTab.setTypeface(CustomFonts.getNexaRegular(getActivity()));
		gpsCoordinateTab.setTypeface(CustomFonts.getNexaRegular(getActivity()));

		// Online, an address already typed into newPOI opens the typed-address tab, and an empty
		// one opens my position; if adressStr is null the comparison throws, the trace is printed
		// and no tab is loaded. Offline, tab 1 always opens.
		if(hasInternet){
			try {
				if(!mainActivity.newPOI.adressStr.equalsIgnoreCase(""))
					loadFragment(1);
				else
					loadFragment(0);
			}catch (Exception e){e.printStackTrace();}
		}else
			// Sans connexion, saisie manuelle de l'adresse
			loadFragment(1);

		return rootView;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.add_adress_poi_actionbar_back:
				dismiss();
				break;

			case R.id.add_adress_poi_geoloc_btn:
				if(!hasInternet)
					return;
				geolocMethod();
				break;

			case R.id.add_poi_tabs_b1:
				// Tabs 0 and 2 do nothing offline; tab 1 works in both cases.
				if(hasInternet)
					loadFragment(0);
				break;

			case R.id.add_poi_tabs_b2:
				loadFragment(1);
				break;

			case R.id.add_poi_tabs_b3:
				if(hasInternet)
					loadFragment(2);
				break;
		}
	}

	/**
	 * Uses mFragmentManager, the tab buttons and mActivity, so it needs onCreateView to have run
	 * first. All tabs turn grey and only the chosen one turns white; any index other than 0, 1 or
	 * 2 loads my position.
	 */
	public static void loadFragment(int which) {
		actualTab = which;
		resetTabsTextColor();

		FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();
		BaseFragmentPOI iFragment;
		switch(which) {
			case 0:
				iFragment 		= new FragmentAddAdressMyPosition();
				mFragment 		= FragmentAddAdressMyPosition.newInstance(mDialog);
				myPositionTab.setTextColor(mActivity.getResources().getColor(android.R.color.white));
				break;
			case 1:
				iFragment 		= new FragmentAddAdressSetAdress();
				mFragment 		= FragmentAddAdressSetAdress.newInstance(mDialog);
				enterAdressTab.setTextColor(mActivity.getResources().getColor(android.R.color.white));
				break;
			case 2:
				iFragment 		= new FragmentAddAdressGPS();
				mFragment 		= FragmentAddAdressGPS.newInstance(mDialog);
				gpsCoordinateTab.setTextColor(mActivity.getResources().getColor(android.R.color.white));
				break;
			default:
				iFragment 		= new FragmentAddAdressMyPosition();
				mFragment 		= FragmentAddAdressMyPosition.newInstance(mDialog);
				myPositionTab.setTextColor(mActivity.getResources().getColor(android.R.color.white));
				break;
		}

		// The chosen fragment replaces the container content, and each switch adds a back-stack
		// entry named by the tab index, for example "2" for GPS. commitAllowingStateLoss still
		// commits when the host state has already been saved.
		fragmentTransaction.replace(R.id.add_adress_poi_fragment_view, mFragment).addToBackStack(String.valueOf(actualTab));
		fragmentTransaction.commitAllowingStateLoss();
	}

	public static void resetTabsTextColor(){
		myPositionTab.setTextColor(mActivity.getResources().getColor(R.color.grey_icon));
		enterAdressTab.setTextColor(mActivity.getResources().getColor(R.color.grey_icon));
		gpsCoordinateTab.setTextColor(mActivity.getResources().getColor(R.color.grey_icon));
	}

	/**
	 * Calls geoloc on whatever fragment loadFragment last set.
	 */
	public static void geolocMethod(){
		mFragment.geoloc();
	}
}

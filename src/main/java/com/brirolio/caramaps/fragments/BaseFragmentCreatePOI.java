/*
 * Builds the POI creation form and routes its clicks. onCreateView inflates the layout, binds the
 * rows, gives the labels one font, shows the current picture count, registers this fragment as the
 * click listener of every row, and then calls the letsGo hook. onClick shows a fresh dialog for
 * each section through the fragment manager of the shared MainActivity. For pictures, onClick
 * opens the image chooser when the camera is allowed and asks for the missing permissions
 * otherwise. onActivityResult hands a successful chooser result to
 * MainActivity.handleResultPhotoPicker, and initFragment shows or hides rows but must run while
 * the view exists.
 */
package com.brirolio.caramaps.fragments;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.brirolio.caramaps.CaramapsApp;
import com.brirolio.caramaps.MainActivity;
import com.brirolio.caramaps.R;
import com.brirolio.caramaps.dialogs.DialogBrandsPOI;
import com.brirolio.caramaps.dialogs.DialogContactPOI;
import com.brirolio.caramaps.dialogs.DialogDescriptionPOI;
import com.brirolio.caramaps.dialogs.DialogLanguagesPOI;
import com.brirolio.caramaps.dialogs.DialogNearbyPOI;
import com.brirolio.caramaps.dialogs.DialogServicesPOI;
import com.brirolio.caramaps.dialogs.DialogTarifsPOI;
import com.brirolio.caramaps.utils.CustomFonts;

import java.util.ArrayList;
import java.util.List;

/**
 * Base screen for creating a POI. Each section row opens its own dialog, and the pictures row
 * opens a camera or gallery chooser. The row views live in static fields so that the static
 * refreshNbPictureLabel can reach them, and they point at the most recently inflated view until
 * that view is destroyed.
 */
public class BaseFragmentCreatePOI extends Fragment implements View.OnClickListener{

    private static final String LOG_TAG = BaseFragmentCreatePOI.class.getSimpleName();
    public Context mContext;
    /**
     * Static and shared by every instance. It is set by onAttach(Activity), whose cast throws
     * ClassCastException when the host isn't a MainActivity, and it is read by onClick,
     * refreshNbPictureLabel and onActivityResult.
     */
    public static MainActivity mActivity;
    /**
     * Root of the form inflated last. onDestroyView clears it, together with the rows, only while
     * it still belongs to the fragment being destroyed.
     */
    protected static View v;

    public static Uri temporaryPOIPictureUri;
    public static Uri poiPictureUri;
    /**
     * Request code for the prompt raised in checkCameraAndRequestPermissions. The prompt is raised
     * on the activity, so the answer arrives in that activity's permission callback and not in
     * this fragment.
     */
    public static final int REQUEST_NEW_POI = 154;
    public static final int ADD_PHOTO_REQUEST_CODE = 123;

    /**
     * Package that openImageIntent looks for among the gallery handlers so it can open that app
     * directly.
     */
    public static final String GOOGLE_PHOTOS_PACKAGE_NAME = "com.google.android.apps.photos";

    public LinearLayout mainLayout;

    public static LinearLayout descriptionTV;
    public static LinearLayout contactTV;
    public static LinearLayout pricesTV;
    public static LinearLayout servicesTV;
    public static LinearLayout nearbyTV;
    public static LinearLayout languagesTV;
    public static LinearLayout brandsTV;
    public static TextView picturesTV;
    /**
     * Unlike the rows above, the pictures button is an instance field. onDestroyView leaves it
     * alone, and initFragment works on this instance's button.
     */
    public RelativeLayout picturesBtn;

    public BaseFragmentCreatePOI() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself. The view also goes into the static v that onDestroyView compares
        // against.
        v = inflater.inflate(R.layout.fragment_main_create_poi, container, false);

        mainLayout = (LinearLayout) v.findViewById(R.id.create_poi_main_fragment);

        descriptionTV = (LinearLayout) v.findViewById(R.id.add_poi_descritption_btn);
        contactTV = (LinearLayout) v.findViewById(R.id.add_poi_contact_btn);
        pricesTV = (LinearLayout) v.findViewById(R.id.add_poi_prices_btn);
        servicesTV = (LinearLayout) v.findViewById(R.id.add_poi_services_btn);
        nearbyTV = (LinearLayout) v.findViewById(R.id.add_poi_nearby_btn);
        languagesTV = (LinearLayout) v.findViewById(R.id.add_poi_languages_btn);
        brandsTV = (LinearLayout) v.findViewById(R.id.add_poi_brands_btn);
        picturesTV = (TextView) v.findViewById(R.id.add_poi_pictures_nb_label);
        picturesBtn = (RelativeLayout) v.findViewById(R.id.add_poi_pictures_btn);

        final TextView descriptionLabel = (TextView) v.findViewById(R.id.des);
        final TextView contactLabel = (TextView) v.findViewById(R.id.contact);
        final TextView pricesLabel = (TextView) v.findViewById(R.id.prices);
        final TextView servicesLabel = (TextView) v.findViewById(R.id.services);
        final TextView nearbyLabel = (TextView) v.findViewById(R.id.nearbyplaces);
        final TextView languageLabel = (TextView) v.findViewById(R.id.languages);
        final TextView brandsLabel = (TextView) v.findViewById(R.id.brands);
        final TextView picturesLabel = (TextView) v.findViewById(R.id.pics);

        descriptionLabel.setTypeface(CustomFonts.getNexaRegular(getActivity()));
        contactLabel.setTypeface(CustomFonts.getNexaRegular(getActivity()));
        pricesLabel.setTypeface(CustomFonts.getNexaRegular(getActivity()));
        servicesLabel.setTypeface(CustomFonts.getNexaRegular(getActivity()));
        nearbyLabel.setTypeface(CustomFonts.getNexaRegular(getActivity()));
        languageLabel.setTypeface(CustomFonts.getNexaRegular(getActivity()));
        brandsLabel.setTypeface(CustomFonts.getNexaRegular(getActivity()));
        picturesLabel.setTypeface(CustomFonts.getNexaRegular(getActivity()));
        picturesTV.setTypeface(CustomFonts.getNexaRegular(getActivity()));

        // Runs after picturesTV is bound. It leaves the label as inflated while mActivity is still
        // null.
        refreshNbPictureLabel();

        descriptionTV.setOnClickListener(this);
        contactTV.setOnClickListener(this);
        pricesTV.setOnClickListener(this);
        servicesTV.setOnClickListener(this);
        nearbyTV.setOnClickListener(this);
        languagesTV.setOnClickListener(this);
        brandsTV.setOnClickListener(this);
        picturesBtn.setOnClickListener(this);

        // Called last, so an override finds every row bound and every listener set.
        letsGo();

        return v;
    }

    @Override
    public void onAttach(Context context) {
        // mContext is set before the super call, because super.onAttach(Context) goes on to call
        // onAttach(Activity) when the host is an activity. Both fields then hold the same object,
        // which is the equality onDetach tests.
        mContext = context;
        super.onAttach(mContext);
    }

    @Override
    public void onAttach(Activity activity) {
        mActivity = (MainActivity) activity;
        super.onAttach(mActivity);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Another form may have been inflated since and overwritten the static fields. Clearing
        // them only when v is this fragment's view keeps the newer form's rows reachable.
        if (v == getView()) {
            v = null;
            descriptionTV = null;
            contactTV = null;
            pricesTV = null;
            servicesTV = null;
            nearbyTV = null;
            languagesTV = null;
            brandsTV = null;
            picturesTV = null;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // A form replaced by another one detaches after the new one has attached; v is then the
        // new form's view, and mActivity stays for it.
        if (mActivity == mContext && v == null)
            mActivity = null;
    }

    @Override
    public void onClick(View v) {
        // The parameter v is the clicked view and hides the static root field. Each row id maps to
        // one dialog, shown under its own tag in the activity's fragment manager.
        switch (v.getId()) {
            case R.id.add_poi_descritption_btn:
                DialogDescriptionPOI dialogDescriptionPOI = new DialogDescriptionPOI();
                // newInstance is called on a throwaway instance, and its result is the dialog
                // actually shown; the same pattern repeats for every section below.
                dialogDescriptionPOI = dialogDescriptionPOI.newInstance();
                dialogDescriptionPOI.show(mActivity.getSupportFragmentManager(), "dialogDescriptionPOI");
                break;
            case R.id.add_poi_contact_btn:
                DialogContactPOI dialogContactPOI = new DialogContactPOI();
                dialogContactPOI = dialogContactPOI.newInstance();
                dialogContactPOI.show(mActivity.getSupportFragmentManager(), "dialogContactPOI");
                break;
            case R.id.add_poi_prices_btn:
                DialogTarifsPOI dialogTarifsPOI = new DialogTarifsPOI();
                dialogTarifsPOI = dialogTarifsPOI.newInstance();
                dialogTarifsPOI.show(mActivity.getSupportFragmentManager(), "dialogTarifsPOI");
                break;
            case R.id.add_poi_services_btn:
                DialogServicesPOI dialogServicesPOI = new DialogServicesPOI();
                dialogServicesPOI = dialogServicesPOI.newInstance();
                dialogServicesPOI.show(mActivity.getSupportFragmentManager(), "dialogServicesPOI");
                break;
            case R.id.add_poi_nearby_btn:
                DialogNearbyPOI dialogNearbyPOI = new DialogNearbyPOI();
                dialogNearbyPOI = dialogNearbyPOI.newInstance();
                dialogNearbyPOI.show(mActivity.getSupportFragmentManager(), "dialogNearbyPOI");
                break;
            case R.id.add_poi_languages_btn:
                DialogLanguagesPOI dialogLanguagesPOI = new DialogLanguagesPOI();
                dialogLanguagesPOI = dialogLanguagesPOI.newInstance();
                dialogLanguagesPOI.show(mActivity.getSupportFragmentManager(), "dialogLanguagesPOI");
                break;
            case R.id.add_poi_brands_btn:
                DialogBrandsPOI dialogBrandsPOI = new DialogBrandsPOI();
                dialogBrandsPOI = dialogBrandsPOI.newInstance();
                dialogBrandsPOI.show(mActivity.getSupportFragmentManager(), "dialogBrandsPOI");
                break;
            case R.id.add_poi_pictures_btn:
                // Only the camera permission decides here. When it is granted, the chooser opens
                // at once even if storage is not granted. Otherwise the request covers every
                // missing permission, and this click opens no chooser.
                if (ContextCompat.checkSelfPermission(mActivity, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED)
                    openImageIntent(mActivity);
                else
                    checkCameraAndRequestPermissions(mActivity);
                break;
            default:
                break;
        }
    }

    /**
     * Collects only the permissions not yet granted, for example just CAMERA when storage is
     * already allowed. With an empty list it asks nothing and returns true; otherwise it raises
     * one prompt for the whole list and returns false.
     */
    public boolean checkCameraAndRequestPermissions(Activity activity) {
        int cameraPermission = ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA);
        int readStorePermission = ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        List<String> listPermissionsNeeded = new ArrayList<String>();

        if (cameraPermission != PackageManager.PERMISSION_GRANTED)
            listPermissionsNeeded.add(Manifest.permission.CAMERA);
        if (readStorePermission != PackageManager.PERMISSION_GRANTED)
            listPermissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(activity, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), REQUEST_NEW_POI);
            return false;
        }
        return true;
    }

    // Chooser offering the gallery (Google Photos preferred) plus every camera app
    public static void openImageIntent(Activity activity) {
        // The output Uri is created first and kept on MainActivity, so every camera intent below
        // gets the same EXTRA_OUTPUT target.
        MainActivity.temporaryNewPOIPictureUri = CaramapsApp.getPOIPictureUri(true, "POIPIC", ADD_PHOTO_REQUEST_CODE);
        final List<Intent> cameraIntents = new ArrayList<>();
        final Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The query goes through the activity argument.
        final PackageManager packageManager = activity.getPackageManager();
        final List<ResolveInfo> listCam = packageManager.queryIntentActivities(captureIntent, 0);
        // One explicit intent per camera activity, so each appears as its own entry. With no
        // camera app the list stays empty and only the gallery is offered.
        for (ResolveInfo res : listCam) {
            final String packageName = res.activityInfo.packageName;
            final Intent intent = new Intent(captureIntent);
            intent.setComponent(new ComponentName(res.activityInfo.packageName, res.activityInfo.name));
            intent.setPackage(packageName);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, MainActivity.temporaryNewPOIPictureUri);
            cameraIntents.add(intent);
        }
        final Intent galleryIntent = new Intent();
        galleryIntent.setType("image/*");
        galleryIntent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        galleryIntent.setAction(Intent.ACTION_GET_CONTENT);
        // When Google Photos is among the handlers, the gallery intent is pinned to its activity;
        // otherwise it stays implicit and any handler can serve it. Null entries are skipped.
        List<ResolveInfo> listGall = activity.getPackageManager().queryIntentActivities(galleryIntent, 0);
        for (int i = 0; i < listGall.size(); i++) {
            if (listGall.get(i) != null) {
                String packageName = listGall.get(i).activityInfo.packageName;
                if (GOOGLE_PHOTOS_PACKAGE_NAME.equals(packageName)) {
                    galleryIntent.setComponent(new ComponentName(packageName, listGall.get(i).activityInfo.name));
                }
            }
        }
        // The chooser's main choice is the gallery intent, and the camera intents are added to it
        // as initial entries.
        final Intent chooserIntent = Intent.createChooser(galleryIntent, activity.getResources().getString(R.string.source_pick));
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, cameraIntents.toArray(new Parcelable[cameraIntents.size()]));
        // Started on the activity, so the result reaches the activity's onActivityResult with code
        // 12345, the same value this class's onActivityResult checks.
        activity.startActivityForResult(chooserIntent, 12345);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed picks and any other request code are ignored; only a successful
        // result with the chooser's code reaches the activity's photo handler.
        if (resultCode == Activity.RESULT_OK && requestCode == 12345) {
            mActivity.handleResultPhotoPicker(resultCode, data, true);
        }
    }

    public void showLog(String log) {
        Log.d(LOG_TAG, log);
    }

    public void letsGo() {
    }

    /**
     * Static, so it runs without an instance, and it does nothing while no activity is attached or
     * the form view is gone. Three pictures give "3 " followed by the pictures string; a null list
     * gives a leading space and the string alone.
     */
    public static void refreshNbPictureLabel() {
        if (mActivity == null || picturesTV == null)
            return;
        if (mActivity.newPOI.picturesList != null)
            picturesTV.setText(mActivity.newPOI.picturesList.size() + " " + mActivity.getResources().getString(R.string.pictures));
        else
            picturesTV.setText(" " + mActivity.getResources().getString(R.string.pictures));
    }

    /**
     * Each flag shows its row when true and removes it from the layout with GONE when false. Call
     * this only while the view exists, because the static rows are null otherwise and
     * setVisibility would throw NullPointerException.
     */
    public void initFragment(boolean description, boolean contact, boolean prices, boolean services, boolean nearby, boolean languages, boolean brands, boolean pictures) {
        descriptionTV.setVisibility(description?View.VISIBLE:View.GONE);
        contactTV.setVisibility(contact?View.VISIBLE:View.GONE);
        pricesTV.setVisibility(prices?View.VISIBLE:View.GONE);
        servicesTV.setVisibility(services?View.VISIBLE:View.GONE);
        nearbyTV.setVisibility(nearby?View.VISIBLE:View.GONE);
        languagesTV.setVisibility(languages?View.VISIBLE:View.GONE);
        brandsTV.setVisibility(brands?View.VISIBLE:View.GONE);
        picturesBtn.setVisibility(pictures?View.VISIBLE:View.GONE);
    }
}

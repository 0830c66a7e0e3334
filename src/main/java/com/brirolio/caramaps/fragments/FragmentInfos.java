/*
 * Builds the info tab of an area's card. onCreateView reads the selected Aire and the mode flags
 * from static fields of DialogCardInfoPOI, fills or hides the contact and location rows, and shows
 * a Google map when online or a Mapbox map when offline, each with a marker at the area. Taps on
 * the rows go through onClick, which opens the navigation chooser, mail, a call confirmation,
 * in-app web pages, the weather or a report mail. Navigation either opens the NavigationPoint
 * screen or hands the route string built in onCreateView to an outside app. Most chooser picks are
 * then reported through CRMServices.
 */
package com.brirolio.caramaps.fragments;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;

import com.brirolio.caramaps.Aire;
import com.brirolio.caramaps.CRMModule.CRMServices;
import com.brirolio.caramaps.CRMModule.TrackgpsRequest;
import com.brirolio.caramaps.MainActivity;
import com.brirolio.caramaps.Parser;
import com.brirolio.caramaps.R;
import com.brirolio.caramaps.activities.HomePage;
import com.brirolio.caramaps.activities.NavigationPoint;
import com.brirolio.caramaps.adapter.NaviAppsAdapter;
import com.brirolio.caramaps.common.HttpCallResponse;
import com.brirolio.caramaps.customcomponents.MySupportMapFragment;
import com.brirolio.caramaps.dialogs.DialogCardInfoPOI;
import com.brirolio.caramaps.dialogs.DialogMeteo;
import com.brirolio.caramaps.dialogs.DialogSendMessage;
import com.brirolio.caramaps.dialogs.NaviAddStepDialog;
import com.brirolio.caramaps.dialogs.WebViewDialog;
import com.brirolio.caramaps.objects.Meteo;
import com.brirolio.caramaps.tools.PlaceholderFragment;
import com.brirolio.caramaps.utils.CustomFonts;
import com.brirolio.caramaps.utils.FileUtils;
import com.brirolio.caramaps.utils.Helper;
import com.brirolio.caramaps.utils.Utils;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.mapbox.mapboxsdk.annotations.Icon;
import com.mapbox.mapboxsdk.annotations.MarkerOptions;
import com.mapbox.mapboxsdk.camera.CameraPosition;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.maps.MapView;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.mapbox.mapboxsdk.maps.SupportMapFragment;
import com.mapbox.mapboxsdk.offline.OfflineManager;

import java.util.ArrayList;
import java.util.List;

import premium.PremiumWarningDialog;

/**
 * The fragment is its own click listener for every row and its own Google map callback, so onClick
 * and onMapReady take their data from the fields that onCreateView fills.
 */
public class FragmentInfos extends BaseFragmentPOI implements View.OnClickListener, OnMapReadyCallback {

    //综合信息界面
    private static final String LOG_TAG = FragmentInfos.class.getSimpleName();
    /**
     * Static, so the inflated view is shared by every instance of this fragment. onDestroyView
     * sets it back to null.
     */
    private static View v;

    /**
     * Row views bound in onCreateView. setValue or checkValue hides a row when its value is null
     * or empty.
     */
    public TextView descriptionPOI;
    public TextView adressPOI;
    public TextView positionPOI;
    public TextView telPOI;
    public TextView emailPOI;
    public TextView websitePOI;
    public TextView townHallPOI;
    public TextView touristOfficePOI;
    public TextView facebookPOI;
    public TextView weatherPOI;

    public TextView txtviewlatlng;

    /**
     * Plain values copied from mAire in onCreateView. The rows and the click handlers read these
     * copies.
     */
    public String description;
    public String adress;
    public String position;
    public String latlng;
    public String tel;
    public String email;
    public String website;
    public String townHall;
    public String touristOffice;
    public String facebook;
    public String weather;
    /**
     * Route string used by the map chooser. It is built once in onCreateView from the current GPS
     * fix and the area's coordinates.
     */
    public String positionMaps; //前往站点

    //report this place
    public TextView txtReportthispage;
    //2017 2018 获奖图标
    private ImageView award2017;
    private ImageView award2018;
    public GoogleMap map;
    public com.google.android.gms.maps.SupportMapFragment mapFragment = null;
    /**
     * Parent scroll view. The map's touch listener stops it from taking touches, so that dragging
     * the map pans the map instead of scrolling the page.
     */
    private NestedScrollView mNestedScrollView;
    /**
     * The area shown. It is the same object as DialogCardInfoPOI.mAire, read in onCreateView.
     */
    private Aire mAire;
    /**
     * Chooses between the Google map, which needs the network, and the Mapbox map in
     * initOfflineMap.
     */
    private boolean mIsOnlineMode;  //是否处于在线模式
    /**
     * When true, the coordinate rows are hidden, the address row shows only the town, and the
     * phone row opens DialogSendMessage instead of a call.
     */
    private boolean mIsCaramaps;

    //MapBox离线地图用到的类，
    private MapView offlineMap;
    private RelativeLayout mapOfflineView;
    private SupportMapFragment mapOfflineFragment;
    private OfflineManager offlineManager;
    private double currentLat;
    private double currentLng;
    /**
     * Child map fragment found under R.id.map. onDestroyView removes it again.
     */
    private MySupportMapFragment mSupportMapFragment;   //google在线地图类


    /**
     * 创造一个新的界面
     */
    public static FragmentInfos newInstance() {
        // Takes no arguments. All input comes from the static state of DialogCardInfoPOI, so that
        // dialog must set it before this fragment builds its view.
        return new FragmentInfos();
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Lets vector drawables from resources load on older platforms before the layout is
        // inflated.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        //静态获取
        mAire = DialogCardInfoPOI.mAire;    //得到实例
        // The mode flags and the offline manager are read here, at creation time. Changes made to
        // DialogCardInfoPOI later do not reach this view.
        mIsCaramaps = DialogCardInfoPOI.mIsCaramaps;
        mIsOnlineMode = DialogCardInfoPOI.mIsOnlineMode;
        // For the description below, a text that contains a blank line keeps only the part between
        // the first and the second blank line. For example, "Title\n\nBody\n\nEnd" splits with
        // limit -1 into [Title, Body, End] and gives "Body". Text without "\n\n" is used whole,
        // and null becomes "".
        offlineManager = DialogCardInfoPOI.offlineManager;
        //1 设置描述文本信息
        if (mAire.mobileDescription != null)
            if (mAire.mobileDescription.contains("\n\n"))
                description = mAire.mobileDescription.split("\n\n", -1)[1];
            else
                description = mAire.mobileDescription;
        else
            description = "";

        //2 设置地址和位置，这两者对于Caramsp来说不用显示
        adress = mIsCaramaps ? mAire.ville : mAire.getAddress();
        // In the mIsCaramaps mode the position and latlng values are empty. Their rows are hidden
        // further down instead of being filled.
        position = mIsCaramaps ? "" : mAire.getPositionSeg();
        latlng = mIsCaramaps ? "" : mAire.getPosition();

        //3 给各个属性赋值
        tel = mAire.phone;
        email = mAire.mail;
        website = mAire.web;
        townHall = mAire.townHall;
        touristOffice = mAire.touristOffice;
        facebook = mAire.facebook;
        weather = "";

        //4 设置前往站点的路由字符串
        MainActivity.giveposition();
        // The mIsCaramaps mode gives a bare "geo:" URI. Otherwise the string is a directions URL
        // whose start point is the current GPS fix from MainActivity.gps, which giveposition is
        // called to refresh. The next line appends the destination, so lat 45.1 and lng 5.7 give
        // "geo:45.1,5.7" in that mode.
        positionMaps = mIsCaramaps ? "geo:" : "http://maps.google.com/maps?f=d&hl=en&saddr=" + MainActivity.gps.getLatitude() + "," + MainActivity.gps.getLongitude() + "&daddr=";

        positionMaps += mAire.lat + "," + mAire.lng;
        try {
            v = inflater.inflate(R.layout.fragment_card_info_infos, container, false);
        } catch (Exception e) {
            e.printStackTrace();
        }

        //5 给上面控件通过查找布局来关联
        mNestedScrollView = (NestedScrollView) v.findViewById(R.id.mapscroll);
        descriptionPOI = (TextView) v.findViewById(R.id.description_area);
        adressPOI = (TextView) v.findViewById(R.id.adresse_poi);
        positionPOI = (TextView) v.findViewById(R.id.coordinate_poi);
        txtviewlatlng = (TextView) v.findViewById(R.id.latlng_poi);
        telPOI = (TextView) v.findViewById(R.id.tel_poi);
        emailPOI = (TextView) v.findViewById(R.id.email_poi);
        websitePOI = (TextView) v.findViewById(R.id.website_poi);
        townHallPOI = (TextView) v.findViewById(R.id.town_hall_poi);
        touristOfficePOI = (TextView) v.findViewById(R.id.tourist_office_poi);
        facebookPOI = (TextView) v.findViewById(R.id.facebook_poi);
        weatherPOI = (TextView) v.findViewById(R.id.weather_poi);
        txtReportthispage = (TextView) v.findViewById(R.id.Reportthispage);
        award2017 = (ImageView) v.findViewById(R.id.awardimage2017);
        award2018 = (ImageView) v.findViewById(R.id.awardimage2018);
        //设置字体，
        descriptionPOI.setTypeface(CustomFonts.getNexaRegular(getActivity()));
        adressPOI.setTypeface(CustomFonts.getNexaRegular(getActivity()));
        positionPOI.setTypeface(CustomFonts.getNexaRegular(getActivity()));
        telPOI.setTypeface(CustomFonts.getNexaRegular(getActivity()));
        emailPOI.setTypeface(CustomFonts.getNexaRegular(getActivity()));
        websitePOI.setTypeface(CustomFonts.getNexaRegular(getActivity()));
        townHallPOI.setTypeface(CustomFonts.getNexaRegular(getActivity()));
        touristOfficePOI.setTypeface(CustomFonts.getNexaRegular(getActivity()));
        facebookPOI.setTypeface(CustomFonts.getNexaRegular(getActivity()));
        weatherPOI.setTypeface(CustomFonts.getNexaRegular(getActivity()));
        txtviewlatlng.setTypeface(CustomFonts.getNexaRegular(getActivity()));
        txtReportthispage.setTypeface(CustomFonts.getNexaRegular(getActivity()));

        //6 检查当前模式是离线还是在线，在线模式
        mapOfflineView = (RelativeLayout) v.findViewById(R.id.map_offline_area);
        offlineMap = (MapView) v.findViewById(R.id.mapview_offline);
        if (mIsOnlineMode) {
            //在线模式
            mSupportMapFragment = (MySupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map);
            if (mSupportMapFragment != null) {
                // Without this, a vertical drag on the map would be taken by the NestedScrollView
                // and scroll the page instead.
                mSupportMapFragment.setListener(new MySupportMapFragment.OnTouchListener() {
                    @Override
                    public void onTouch() {
                        mNestedScrollView.requestDisallowInterceptTouchEvent(true);
                    }
                });
                // The map loads asynchronously. onMapReady places the camera and the marker once
                // it is ready.
                mSupportMapFragment.getMapAsync(this);
            }

            mapOfflineView.setVisibility(View.VISIBLE);
            offlineMap.setVisibility(View.GONE);
        } else {
            initOfflineMap();
        }

        // When the description is empty, the description view keeps whatever text the layout gives
        // it.
        if (!description.equalsIgnoreCase("")) {
            descriptionPOI.setText(description);
        }
        // An award icon is shown only when its flag is the string "1", compared without case. Null
        // or any other value hides it.
        if (mAire.award2017 != null && mAire.award2017.equalsIgnoreCase("1")) {
            award2017.setVisibility(View.VISIBLE);
        } else {
            award2017.setVisibility(View.GONE);
        }
        if (mAire.award2018 != null && mAire.award2018.equalsIgnoreCase("1")) {
            award2018.setVisibility(View.VISIBLE);
        } else {
            award2018.setVisibility(View.GONE);
        }
        setValue(adressPOI, adress);

        // In the mIsCaramaps mode the coordinate rows are hidden outright. In the other mode
        // setValue hides them only when their value is empty.
        if (mIsCaramaps) {
            positionPOI.setVisibility(View.GONE);
        } else {
            setValue(positionPOI, position);
        }

        if (mIsCaramaps) {
            txtviewlatlng.setVisibility(View.GONE);
        } else {
            setValue(txtviewlatlng, latlng);
        }
        // setValue runs first, so an empty phone value hides the row even in the mIsCaramaps mode.
        // The label set below changes only the text, not the visibility.
        setValue(telPOI, tel);
        if (mIsCaramaps) {
            telPOI.setText(getResources().getString(R.string.send_a_message));
        }

        // These rows are only shown or hidden here. Their visible text comes from the layout, and
        // the real value is used only when the row is tapped.
        checkValue(emailPOI, email);
        checkValue(websitePOI, website);
        checkValue(townHallPOI, townHall);
        checkValue(touristOfficePOI, touristOffice);
        checkValue(facebookPOI, facebook);

        //7 给不同的控件加入点击监听事件
        adressPOI.setOnClickListener(this);
        positionPOI.setOnClickListener(this);
        telPOI.setOnClickListener(this);
        emailPOI.setOnClickListener(this);
        websitePOI.setOnClickListener(this);
        townHallPOI.setOnClickListener(this);
        touristOfficePOI.setOnClickListener(this);
        facebookPOI.setOnClickListener(this);
        weatherPOI.setOnClickListener(this);
        txtviewlatlng.setOnClickListener(this);
        txtReportthispage.setOnClickListener(this);

        return v;
    }

    /**
     * The child map fragment is removed with commitAllowingStateLoss, so the removal does not
     * throw if the state has already been saved. The static v is cleared so that it no longer
     * holds this view.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mSupportMapFragment = (MySupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map);
        if (mSupportMapFragment != null) {
            getChildFragmentManager().beginTransaction().remove(mSupportMapFragment).commitAllowingStateLoss();
        }
        mSupportMapFragment = null;
        v = null;
    }

    @Override
    public void onClick(View v) {
        // Address, coordinate and latlng rows share one path: inside an active navigation,
        // pushToNavigation offers to add the area as a step. Otherwise the navigation chooser
        // opens.
        switch (v.getId()) {
            case R.id.adresse_poi:
            case R.id.coordinate_poi:
                if (MainActivity.isFromNavigation) {
                    pushToNavigation();
                } else {
                    showNaviOptions(mActivity);
                }
                break;
            case R.id.email_poi:
                openEmailClient();
                break;
            case R.id.tel_poi:

                // The town hall and tourist office rows below are also dialed through
                // CallConfirmDialog, with their own number in place of tel.
                if (mIsCaramaps) {
                    DialogSendMessage.newInstance(Integer.valueOf(DialogCardInfoPOI.mIdAire))
                            .show(MainActivity.mFragmentManager, "dialog_send_message");
                } else {
                    CallConfirmDialog cdd = new CallConfirmDialog(getActivity(), tel);
                    cdd.show();
                }

                break;
            case R.id.website_poi:
                openBrowser(website);
                break;
            case R.id.town_hall_poi:
                CallConfirmDialog cd = new CallConfirmDialog(getActivity(), townHall);
                cd.show();
                break;
            case R.id.tourist_office_poi:
                CallConfirmDialog c = new CallConfirmDialog(getActivity(), touristOffice);
                c.show();
                break;
            case R.id.facebook_poi:
                openBrowser(facebook);
                break;
            case R.id.weather_poi:
                // Starts a weather request for the area's coordinates through Parser. Nothing is
                // shown from this method directly.
                Parser.getMeteo(getActivity(), mAire.lat, mAire.lng, mAire);
                break;
            case R.id.latlng_poi:
                if (MainActivity.isFromNavigation) {
                    pushToNavigation();
                } else {
                    showNaviOptions(mActivity);
                }
                break;

            case R.id.Reportthispage:
                // Invited users get an alert instead of the report mail. All other users get a
                // mail chooser with an empty body.
                if (DialogCardInfoPOI.mIsInvited) {
                    PlaceholderFragment.activity.alerte(PlaceholderFragment.activity.getResources().getString(R.string.txt_avis3),
                            PlaceholderFragment.activity.getResources().getString(R.string.txt_main9), 2, 2);
                } else {
                    sendEmailWithInfos("");
                }
                break;
        }
    }

    // 发送举报该页面的邮件
    private void sendEmailWithInfos(String message) {
        // Builds a report mail to the contact address from the resources. The subject joins the
        // area_indicated text, the area id and the user's first and last name. With no user and
        // area 42, the subject is "<area_indicated> - 42 - Utilisateur Anonyme".
        String nom;
        String prenom;
        if (DialogCardInfoPOI.mUser != null) {
            nom = DialogCardInfoPOI.mUser.nom;
            prenom = DialogCardInfoPOI.mUser.prenom;
        } else {
            nom = "Anonyme";
            prenom = "Utilisateur";
        }

        String s1 = mActivity.getResources().getString(R.string.area_indicated) + " - " + mAire.idAire + " - " + prenom + " " + nom;

        Intent intent = new Intent(android.content.Intent.ACTION_SEND);
        intent.setType("plain/text");
        intent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{getResources().getString(R.string.mail_contact)});
        intent.putExtra(android.content.Intent.EXTRA_SUBJECT, s1);
        intent.putExtra(android.content.Intent.EXTRA_TEXT, message);
        startActivity(Intent.createChooser(intent, getResources().getString(R.string.send_mail)));
    }

    /**
     * Returns true when CALL_PHONE is already granted. Otherwise it asks the activity for the
     * permission with request code 1 and returns false. The answer arrives in the activity's
     * permission callback, and no call is placed here afterwards.
     */
    private boolean checkCallAndRequestPermissions() {
        int callPermission = ContextCompat.checkSelfPermission(mActivity, Manifest.permission.CALL_PHONE);
        List<String> listPermissionsNeeded = new ArrayList<>();

        if (callPermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.CALL_PHONE);
        }
        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(mActivity,
                    listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), 1);
            return false;
        }
        return true;
    }

    private void showMessageError(String message) {
        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
    }

    private void showLogMessage(String message) {
        Log.d(LOG_TAG, message);
    }

    /**
     * ACTION_CALL dials the number straight away and needs CALL_PHONE. The only caller,
     * CallConfirmDialog, checks for that permission first. The number is sent as "tel:" plus the
     * raw string.
     */
    private void callPOI(String number1) {
        showLogMessage(number1);
        String seq = "tel:" + number1;
        Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse(seq));
        startActivity(callIntent);
    }

    /**
     * Null or empty data hides the view. Otherwise only "&#39;" is turned into an apostrophe, and
     * other entities stay as they are. The view is never set VISIBLE here, so a row hidden earlier
     * stays hidden.
     */
    private void setValue(TextView textView, String data) {
        if (data != null && !data.equalsIgnoreCase("")) {
            textView.setText(data.replace("&#39;", "'"));
        } else {
            textView.setVisibility(View.GONE);
        }
    }

    /**
     * Unlike setValue, this one also sets the row VISIBLE when there is data, and it never touches
     * the text.
     */
    private void checkValue(TextView textView, String data) {
        if (data != null && !data.equalsIgnoreCase("")) {
            textView.setVisibility(View.VISIBLE);
        } else {
            textView.setVisibility(View.GONE);
        }
    }

    /**
     * Used only in offline mode. The Mapbox map loads asynchronously, then gets one marker whose
     * icon comes from the area's idType, and the camera is placed on the area at zoom 7. Nothing
     * happens if the layout has no offline MapView.
     */
    private void initOfflineMap() {
        final LatLng target = new LatLng(DialogCardInfoPOI.mAire.lat, DialogCardInfoPOI.mAire.lng);
        if (offlineMap != null) {
            offlineMap.getMapAsync(new com.mapbox.mapboxsdk.maps.OnMapReadyCallback() {
                @Override
                public void onMapReady(MapboxMap mapbox) {
                    MarkerOptions markerOptions = new MarkerOptions();
                    Icon markerIcon = FileUtils.getIconForMarkerOffline(getActivity(), mAire.idType);
                    markerOptions.position(new com.mapbox.mapboxsdk.geometry.LatLng(mAire.lat, mAire.lng))
                            .title(mAire.name).icon(markerIcon);
                    mapbox.addMarker(markerOptions);
                    mapbox.setCameraPosition(new CameraPosition.Builder().target(target).zoom(7.0).build());
                }
            });
        }
    }

    /**
     * Opens positionMaps in the Google Maps app, limited to its package by setPackage. The type
     * and position arguments are only written to the log.
     */
    private void launchMaps(final int type, final String position) {
        showLogMessage(type + " : " + position);
        Uri intentUri = Uri.parse(positionMaps);
        Intent launchIntent = new Intent(Intent.ACTION_VIEW, intentUri);
        launchIntent.setPackage("com.google.android.apps.maps");
        startActivity(launchIntent);
    }

    /**
     * Mails the area's own address. The subject is "Commentaire - " followed by the area name, and
     * no body is set.
     */
    private void openEmailClient() {
        Intent intent = new Intent(android.content.Intent.ACTION_SEND);
        intent.setType("plain/text");
        intent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{email});
        intent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Commentaire - " + mAire.name);
        startActivity(Intent.createChooser(intent, getResources().getString(R.string.send_mail)));
    }

    /**
     * Shows the link inside the app in a WebViewDialog, through MainActivity's fragment manager,
     * instead of in an outside browser.
     */
    private void openBrowser(String link) {
        WebViewDialog dialog = WebViewDialog.newInstance(link, "CaraMaps");
        dialog.show(MainActivity.mFragmentManager, "");
    }

    /**
     * Static, so it needs no fragment instance. It shows the dialog through DialogCardInfoPOI's
     * fragment manager.
     */
    public static void showMeteo(Meteo meteo) {
        DialogMeteo dialogMeteo = DialogMeteo.newInstance(meteo);
        dialogMeteo.show(DialogCardInfoPOI.mFragmentManager, "dialogMeteo");
    }

    /**
     *   地图加载完成时回调
     * @param googleMap
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        // The marker bitmap comes from the asset "type_<idType>.png". On screens with density
        // below 1.6 its height is cut to 56 percent, so 100 px becomes 100*56/100 = 56 px. The
        // second camera move leaves the map at zoom 17 on a hybrid map. Any exception is printed,
        // and the steps after it are skipped.
        try {
            //2 move camera to pin the map
            com.google.android.gms.maps.model.LatLng position = new com.google.android.gms.maps.model.LatLng(mAire.lat, mAire.lng);
            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(position, 13));
            //3 设置Marker图标
            Bitmap myBitmap = Utils.getBitmapFromAsset(mActivity, "type_" + mAire.idType + ".png");
            int mMarkerHeight = myBitmap.getHeight();
            if (((MainActivity) mActivity).misc.density < 1.6)
                mMarkerHeight = (mMarkerHeight * 56) / 100;

            //4 加入Marker
            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(position, 17));
            googleMap.addMarker(new com.google.android.gms.maps.model.MarkerOptions().position(position).icon(BitmapDescriptorFactory.fromBitmap(Utils.getResizedBitmap(myBitmap, mMarkerHeight))));
            googleMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing but show a toast when there is no network. Outside a navigation it opens
     * NavigationPoint with the area's data as string extras, then closes the card dialog. Inside a
     * navigation it shows NaviAddStepDialog instead. onClick calls it only inside a navigation, so
     * the first branch is reached from the chooser.
     */
    private void pushToNavigation() {
        if (Helper.hasNetworkConnection(mActivity)) {
            if (!MainActivity.isFromNavigation) {
                Intent intent = new Intent(mActivity, NavigationPoint.class);
                intent.putExtra("lat", String.valueOf(mAire.lat));
                intent.putExtra("lng", String.valueOf(mAire.lng));
                intent.putExtra("type", String.valueOf(mAire.idType));
                intent.putExtra("aireId", mAire.idAire);
                intent.putExtra("name", mAire.name);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
                DialogCardInfoPOI.mDialog.close(true);
            } else {
                NaviAddStepDialog naviAddStepDialog = new NaviAddStepDialog(mActivity);
                naviAddStepDialog.show();
            }
        } else {
            Toast.makeText(mActivity, getString(R.string.check_internet), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The names and icons are parallel arrays, so a tapped position picks the same entry in both.
     * After most picks the choice is reported as a tracking event with the area's coordinates and
     * id.
     */
    private void showNaviOptions(Context mContext) {
        final String[] gpsnames = {"CaraMaps", "Google maps", "Waze", "Sygic", "Igo"};
        final int[] imageid = {R.drawable.caramaps_icon, R.drawable.googlemaps_icon, R.drawable.waze_icon, R.drawable.sygic_icon, R.drawable.igo_icon};

        android.app.AlertDialog.Builder builderSingle = new android.app.AlertDialog.Builder(mContext);
        LayoutInflater inflater = getLayoutInflater();
        final View dialogView = inflater.inflate(R.layout.list_naviapps, null);
        builderSingle.setView(dialogView);

        ListView naviapps = (ListView) dialogView.findViewById(R.id.naviapps);
        TextView cardview_list_tittle = (TextView) dialogView.findViewById(R.id.titletxt);
        cardview_list_tittle.setTypeface(CustomFonts.getNexaBold(mActivity));
        final android.app.AlertDialog dialog = builderSingle.create();
        naviapps.setAdapter(new NaviAppsAdapter(mContext, gpsnames, imageid));

        //4 给对话框设置点击监听事件
        naviapps.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // For the app's own entry: users with isLater set get an alert. Users without
                // READ_PHONE_STATE get the settings warning. Non-premium users get the premium
                // dialog. Only premium users with the permission reach pushToNavigation.
                dialog.dismiss();
                String gpsname = "";
                if (gpsnames[position].equalsIgnoreCase("CaraMaps")) {
                    gpsname = "CaraMaps";
                    if (HomePage.isLater) {
                        dialog.dismiss();
                        PlaceholderFragment.activity.alerte(PlaceholderFragment.activity.getResources().getString(R.string.txt_avis3),
                                PlaceholderFragment.activity.getResources().getString(R.string.txt_main9), 2, 2);
                        // These early returns skip the tracking event below. The permission branch
                        // does not return, so it is still tracked, with an empty name.
                        return;
                    }
                    int permJobTitle = ContextCompat.checkSelfPermission(mActivity, android.Manifest.permission.READ_PHONE_STATE);
                    if (permJobTitle == PackageManager.PERMISSION_GRANTED) {
                        if (!MainActivity.user.premium) {
                            PremiumWarningDialog premiumWarningDialog = new PremiumWarningDialog(mActivity);
                            premiumWarningDialog.show();
                            return;
                        } else {
                            pushToNavigation();
                        }
                    } else {
                        showPermissionWarning();
                        gpsname = "";
                    }
                }
                // Opens the route string through Utils.setIntentNavigation, and only when the
                // string is not empty. The remaining three entries each open an outside app
                // through Helper, and only the first of them is given the area's coordinates.
                if (gpsnames[position].equalsIgnoreCase("Google maps")) {
                    if (!positionMaps.equalsIgnoreCase("")) {
                        mActivity.startActivity(Utils.setIntentNavigation(positionMaps));
                    }
                    gpsname = "Google maps";
                }

                if (gpsnames[position].equalsIgnoreCase("Waze")) {
                    Helper.openWaze(mContext, String.valueOf(mAire.lat), String.valueOf(mAire.lng));
                    gpsname = "Waze";
                }
                if (gpsnames[position].equalsIgnoreCase("Sygic")) {
                    Helper.openSygic(mContext);
                    gpsname = "Sygic";
                }
                if (gpsnames[position].equalsIgnoreCase("Igo")) {
                    Helper.openIgo(mContext);
                    gpsname = "Igo";
                }

                //前往地址统计云
                TrackgpsRequest trackgpsRequest = new TrackgpsRequest();
                trackgpsRequest.setLat(String.valueOf(mAire.lat));
                trackgpsRequest.setLng(String.valueOf(mAire.lng));
                trackgpsRequest.setGps_name(gpsname);
                trackgpsRequest.setDest_poi(String.valueOf(mAire.idAire));
                CRMServices.trackevent(trackgpsRequest, new HttpCallResponse() {
                    @Override
                    public void OnSuccess(Object object) {

                    }

                    @Override
                    public void OnFailure(int errorMessageId) {

                    }
                });
            }
        });

        dialog.show();


    }

    /**
     * The positive button opens this app's details page in the system settings so that the user
     * can grant the missing permission. The negative button only closes the dialog.
     */
    public void showPermissionWarning() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.disabledpermission);
        builder.setMessage(R.string.permissionmessage);

        builder.setPositiveButton(R.string.gotosettings,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        Intent i1 = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        i1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        Uri uri = Uri.fromParts("package", getActivity().getPackageName(), null);
                        i1.setData(uri);
                        startActivity(i1);
                    }
                });

        builder.setNegativeButton(R.string.denyaccess,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                });

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * An inner class rather than a static one, so that it can call the fragment's callPOI and
     * checkCallAndRequestPermissions and read mActivity.
     */
    public class CallConfirmDialog extends Dialog implements View.OnClickListener {
        private TextView mTitle;
        private TextView mDes;
        private Button mNoThanks;
        private Button mYes;

        public Activity c;
        public Dialog d;
        private String mNumber;

        /**
         * The activity is kept in c for font loading, and the number is kept for the Yes button.
         */
        public CallConfirmDialog(Activity activity, String number) {
            super(activity);
            this.c = activity;
            this.mNumber = number;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // The title feature must be requested before setContentView, or the window throws.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.callconfirm_dialog);

            // initViews must run before applyFonts, because applyFonts sets fonts on the views
            // that initViews finds.
            initViews();
            applyFonts();
        }

        private void initViews() {
            //找到自定义控件
            mTitle = (TextView) findViewById(R.id.title);
            mDes = (TextView) findViewById(R.id.des);
            mNoThanks = (Button) findViewById(R.id.buttonnothanks);
            mYes = (Button) findViewById(R.id.buttonyes);

            mNoThanks.setOnClickListener(this);
            mYes.setOnClickListener(this);
        }

        private void applyFonts() {
            mTitle.setTypeface(CustomFonts.getNexaBold(c));
            mDes.setTypeface(CustomFonts.getNexaRegular(c));
            mNoThanks.setTypeface(CustomFonts.getNexaBold(c));
            mYes.setTypeface(CustomFonts.getNexaBold(c));
        }

        @Override
        public void onClick(View v) {
            // Both buttons close the dialog first. Yes dials at once when CALL_PHONE is granted,
            // and otherwise only requests it, so the user has to tap the row again after granting.
            switch (v.getId()) {
                case R.id.buttonnothanks:
                    dismiss();
                    break;
                case R.id.buttonyes:
                    dismiss();
                    //判断是否有权限
                    int permJobTitle = ContextCompat.checkSelfPermission(mActivity, Manifest.permission.CALL_PHONE);
                    if (permJobTitle == PackageManager.PERMISSION_GRANTED) {
                        //拨打电话
                        callPOI(mNumber);
                    } else {
                        //请求拨打电话权限
                        checkCallAndRequestPermissions();
                    }
                    break;
                default:
                    break;
            }
        }
    }
}

/*
 * Shows a route preview from the device's GPS position to a destination passed in the intent,
 * using the Mapbox directions service, and lets the user go back, start turn-by-turn navigation or
 * pick a route option. When the map style has loaded, the map callback stores the origin and
 * destination points and asks getRoute for a route that avoids tolls. The route response draws the
 * line, fills the distance and duration texts, adds a destination marker, moves the camera and
 * posts a usage report. Back, start and each route option post similar reports built from the GPS
 * fix, the destination, the shown distance and duration and the stored token; only their click and
 * option flags differ. The destination fields are static and shared with the inner OptionsDialog,
 * whose report callback closes the dialog and redraws the route with the chosen exclusion.
 */
package com.brirolio.caramaps.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.location.Location;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.brirolio.caramaps.CaramapsApp;
import com.brirolio.caramaps.R;
import com.brirolio.caramaps.common.HttpCallResponse;
import com.brirolio.caramaps.navigationmodels.NavigationInfo;
import com.brirolio.caramaps.servercalls.NavigationServiceCall;
import com.brirolio.caramaps.tools.SpinnerManager;
import com.brirolio.caramaps.utils.CustomFonts;
import com.brirolio.caramaps.utils.FileUtils;
import com.brirolio.caramaps.utils.GPSTracker;
import com.google.android.gms.maps.GoogleMap;
import com.mapbox.android.core.location.LocationEngine;
import com.mapbox.android.core.permissions.PermissionsListener;
import com.mapbox.android.core.permissions.PermissionsManager;
import com.mapbox.api.directions.v5.models.DirectionsResponse;
import com.mapbox.api.directions.v5.models.DirectionsRoute;
import com.mapbox.geojson.Point;
import com.mapbox.mapboxsdk.Mapbox;
import com.mapbox.mapboxsdk.annotations.Icon;
import com.mapbox.mapboxsdk.annotations.Marker;
import com.mapbox.mapboxsdk.annotations.MarkerOptions;
import com.mapbox.mapboxsdk.camera.CameraPosition;
import com.mapbox.mapboxsdk.camera.CameraUpdateFactory;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.maps.MapView;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.mapbox.mapboxsdk.maps.OnMapReadyCallback;
import com.mapbox.mapboxsdk.maps.Style;
import com.mapbox.services.android.navigation.ui.v5.route.NavigationMapRoute;
import com.mapbox.services.android.navigation.v5.navigation.NavigationRoute;

import java.text.DecimalFormat;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

public class NavigationPoint extends AppCompatActivity implements PermissionsListener {
    private GoogleMap googleMap;
    private GPSTracker mgps;
    private TextView mTitle,mBack, mDuration,mDistance,labeloption,labelstart;
    private LinearLayout mBackll,mstartNavigation,mOptions;

    private static final String TAG = "DirectionsActivity";
    private NavigationMapRoute navigationMapRoute;
    private LocationEngine locationEngine;
    private Marker destinationMarker;
    private LatLng originCoord;
    private LatLng destinationCoord;
    private Location originLocation;
    private Point originPosition;
    /**
     * Last route received; a later response with no routes leaves it unchanged, so the previous
     * line and figures are drawn again.
     */
    private DirectionsRoute currentRoute;
    /**
     * Set together with originPosition when the style loads and reused unchanged by every reroute
     * from OptionsDialog, so the origin stays the GPS fix of that moment.
     */
    private Point destinationPosition;
    private Button mMyLocation,mMapStyle;
    /**
     * Exclusion chosen in OptionsDialog, either "motorway" or "toll"; null until an option is
     * picked, then read by the dialog's report callback when it reroutes.
     */
    private String Exclude;
    /**
     * Static so that OptionsDialog and its callbacks can read the destination from the intent;
     * mType is both parsed as a marker icon id and sent as arr_poi. Distance and Duration hold the
     * texts shown when the options button was last pressed.
     */
    public static String mLat,mLng,mAireId,mName,mType,Distance,Duration;
    /**
     * Stays null until the style has loaded.
     */
    private MapboxMap map;
    private MapView mapView;
    private PermissionsManager permissionsManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Mapbox.getInstance(this, getString(R.string.mapbox_access_token));

        if (getResources().getBoolean(R.bool.portrait_only)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // This contains the MapView in XML and needs to be called after the access token is configured.
       setContentView(R.layout.navigation_point);
        ActionBar actionBar = getSupportActionBar();
        actionBar.hide();
        // Setup the MapView
        mapView = findViewById(R.id.mapView);
        // MapView needs onCreate forwarded before its other lifecycle calls, which the overrides
        // below pass on.
        mapView.onCreate(savedInstanceState);
        // Read before getMapAsync so the style callback can parse them; lat and lng must be
        // decimal strings or Double.parseDouble throws.
        mLat=getIntent().getStringExtra("lat");
        mLng=getIntent().getStringExtra("lng");
        mAireId=getIntent().getStringExtra("aireId");
        mType=getIntent().getStringExtra("type");
        mName=getIntent().getStringExtra("name");
        // Initialize widgets
        initViews();
        applyFonts();
        mgps=new GPSTracker(NavigationPoint.this);

        mapView.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(MapboxMap mapboxMap) {
                mapboxMap.setStyle("mapbox://styles/mapbox/streets-v11",
                        new Style.OnStyleLoaded() {
                            @Override
                            public void onStyleLoaded(@NonNull Style style) {
                                // map is assigned only here, after the style loads, so the route
                                // request below and the location button only work with a map whose
                                // style is ready.
                                NavigationPoint.this.map = mapboxMap;
                                originPosition =Point.fromLngLat(mgps.getLongitude(), mgps.getLatitude());
                                destinationPosition =Point.fromLngLat(Double.parseDouble(mLng), Double.parseDouble(mLat));
                                SpinnerManager.showSpinner(NavigationPoint.this, getString(R.string.drawing_route));
                                // The first route always excludes toll roads; the spinner shown
                                // above is hidden in both getRoute callbacks.
                                getRoute(originPosition, destinationPosition, "toll");
                            }
                        });
            }
        });

        mBackll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back report with click_back 1 and click_start 0; the text views hold whatever
                // the last route response set. finish() runs without waiting for the post.
                String StartLatlng = mgps.getLatitude() + "," + mgps.getLongitude();
                String EndLatlng = mLat + "," + mLng;
                NavigationInfo info = new NavigationInfo();
                info.setStart_latlng(StartLatlng);
                info.setEnd_latlng(EndLatlng);
                info.setTravel_distance(mDistance.getText().toString());
                info.setTravel_duration(mDuration.getText().toString());
                info.setToken(getAccessToken());
                info.setClick_back("1");
                info.setClick_start("0");
                info.setArr_poi(mType);
                updateNavigationInfo(NavigationPoint.this, info);
                finish();
            }
        });

        mstartNavigation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Start report with click_start 1; the navigation screen opens at once while the
                // post is still running.
                String StartLatlng = mgps.getLatitude() + "," + mgps.getLongitude();
                String EndLatlng = mLat + "," + mLng;
                NavigationInfo info = new NavigationInfo();
                info.setStart_latlng(StartLatlng);
                info.setEnd_latlng(EndLatlng);
                info.setTravel_distance(mDistance.getText().toString());
                info.setTravel_duration(mDuration.getText().toString());
                info.setToken(getAccessToken());
                info.setClick_back("0");
                info.setClick_start("1");
                info.setArr_poi(mType);
                updateNavigationInfo(NavigationPoint.this, info);
                Intent i = new Intent(NavigationPoint.this, CaraMapsNavigation.class);
                i.putExtra("lat", mLat);
                i.putExtra("lng", mLng);
                // The outgoing key is lowercase "aireid", unlike the "aireId" key read in
                // onCreate.
                i.putExtra("aireid", mAireId);
                i.putExtra("name", mName);
                // If CaraMapsNavigation is already in the task, the activities above it are
                // cleared and that instance receives the intent.
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
            }
        });
    }

    private void initViews() {
        mBack=findViewById(R.id.naviback);
        mTitle=findViewById(R.id.mtitle);
        mstartNavigation=findViewById(R.id.startnavi);
        mBackll=findViewById(R.id.navibackLayoutBack);
        mDuration=findViewById(R.id.duration);
        mDistance=findViewById(R.id.distance);
        mOptions=findViewById(R.id.buttonoptions);
        labeloption=findViewById(R.id.labeloptions);
        labelstart=findViewById(R.id.labelstart);
        mMyLocation=findViewById(R.id.button7);
        mMapStyle=findViewById(R.id.button9);

        // Both views share onClickListener, which switches on the view id.
        mMyLocation.setOnClickListener(onClickListener);
        mOptions.setOnClickListener(onClickListener);
    }
    private void applyFonts() {
        mBack.setTypeface(CustomFonts.getNexaRegular(this));
        mTitle.setTypeface(CustomFonts.getNexaRegular(this));
        labeloption.setTypeface(CustomFonts.getNexaRegular(this));
        mDuration.setTypeface(CustomFonts.getNexaRegular(this));
        mDistance.setTypeface(CustomFonts.getNexaRegular(this));
        labelstart.setTypeface(CustomFonts.getNexaRegular(this));
    }

    /**
     * Requests a route from origin to destination that avoids the exclude class, with instructions
     * in the device locale. The response replaces the drawn line, updates the texts, adds a
     * marker, moves the camera and posts a report with both click flags 0. A failure only hides
     * the spinner and logs.
     */
    private void getRoute(Point origin, Point destination, String exclude) {

            Locale locale = Locale.getDefault();
            String current = locale.getDisplayLanguage();
            Log.e("language "," "+current);
            NavigationRoute.builder(this)
                    .accessToken(getString(R.string.mapbox_access_token))
                    .origin(origin)
                    .exclude(exclude)
                    .language(locale)
                    .destination(destination)
                    .build()
                    .getRoute(new Callback<DirectionsResponse>() {
                        @Override
                        public void onResponse(Call<DirectionsResponse> call, Response<DirectionsResponse> response) {
                            Timber.d("Url: %s", call.request().url().toString());
                            Log.e("data", "" + response.body());
                            Log.e("Url", "" + call.request().url().toString());
                            SpinnerManager.hideSpinner(NavigationPoint.this);
                            // Only the first route is used; a missing body or an empty list keeps
                            // the earlier currentRoute.
                            if (response.body() != null && !response.body().routes().isEmpty()) {
                                currentRoute = response.body().routes().get(0);
                            }
                            // Draw the route on the map
                            if (navigationMapRoute != null) {
                                // A later response removes the old line first; the
                                // NavigationMapRoute is created on the first response, by which
                                // time map is set.
                                navigationMapRoute.removeRoute();
                            } else {
                                navigationMapRoute = new NavigationMapRoute(mapView, map);
                            }
                            if (currentRoute != null) {
                                navigationMapRoute.addRoute(currentRoute);
                            }
                            double distanceInKm=0;
                            if (currentRoute!= null) {
                                // Route distance is in metres, for example 12345 m becomes 12.345
                                // km.
                                distanceInKm= currentRoute.distance() / 1000;
                            }
                            // One fraction digit with DecimalFormat's default HALF_EVEN rounding,
                            // so 12.345 is shown as "12.3 km".
                            DecimalFormat df = new DecimalFormat(".#");
                            String s=df.format(distanceInKm);
                            mDistance.setText(s+" km");
                            // Route duration is in seconds; with no route, 0 is formatted.
                            mDuration.setText(convertToHours(currentRoute != null ? currentRoute.duration() : 0));
                            // mType must parse as an int; it selects the marker icon.
                            Icon icon = FileUtils.getIconForMarkerOffline(NavigationPoint.this, Integer.parseInt(mType));
                            LatLng mmarker=new LatLng(Double.parseDouble(mLat), Double.parseDouble(mLng));
                            map.addMarker(new MarkerOptions().position(mmarker).icon(icon));
                            LatLng destinationLatLng = new LatLng(Double.parseDouble(mLat), Double.parseDouble(mLng));
                            // Frames the destination at zoom 10 with a 20 degree tilt, animated
                            // over 4 seconds.
                            CameraPosition cameraPosition = new CameraPosition.Builder()
                                    .target(destinationLatLng)
                                    .zoom(10)
                                    .tilt(20)
                                    .build();
                            map.animateCamera(CameraUpdateFactory
                                    .newCameraPosition(cameraPosition), 4000);
                            // This report uses the texts just set above, so it carries this
                            // route's distance and duration.
                            String StartLatlng = mgps.getLatitude() + "," + mgps.getLongitude();
                            String EndLatlng = mLat + "," + mLng;
                            NavigationInfo info = new NavigationInfo();
                            info.setStart_latlng(StartLatlng);
                            info.setEnd_latlng(EndLatlng);
                            info.setTravel_distance(mDistance.getText().toString());
                            info.setTravel_duration(mDuration.getText().toString());
                            info.setToken(getAccessToken());
                            info.setClick_back("0");
                            info.setClick_start("0");
                            info.setArr_poi(mType);
                            updateNavigationInfo(NavigationPoint.this, info);

                        }

                        @Override
                        public void onFailure(Call<DirectionsResponse> call, Throwable t) {
                            // On failure the texts and any drawn line stay as they were.
                            Log.e("failed to draw route", t.toString());
                            SpinnerManager.hideSpinner(NavigationPoint.this);

                        }
                    });
    }

    public String getAccessToken() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // Returns an empty string when nothing is stored under "Token".
        return preferences.getString("Token", "");
    }

    /**
     * Posts the report of the screen (route drawn, back or start pressed). The outcome changes
     * nothing on screen: back has already closed it and start opened the navigation, so it is
     * only logged. OptionsDialog has its own version, which reroutes once its report is accepted.
     */
    private void updateNavigationInfo(final Context mContext, NavigationInfo info) {
        NavigationServiceCall.postNavigationDetails(info, new HttpCallResponse() {
            @Override
            public void OnSuccess(Object response) {
                Timber.d("navigation report sent from %s", mContext.getClass().getSimpleName());
            }

            @Override
            public void OnFailure(int statusCode) {
                Timber.d("navigation report not sent: %d", statusCode);
            }
        });
    }


    /**
     * Centres on the given location at zoom 12 with the default animation time.
     */
    private void setCameraPosition(Location location) {
        map.animateCamera(CameraUpdateFactory.newLatLngZoom(
                new LatLng(location.getLatitude(), location.getLongitude()), 12.0));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the result to the Mapbox PermissionsManager, which answers through
        // onExplanationNeeded and onPermissionResult.
        permissionsManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onExplanationNeeded(List<String> permissionsToExplain) {
    }

    @Override
    public void onPermissionResult(boolean granted) {
        if (!granted) {
            // A denied location permission closes the screen.
            finish();
        }
    }

    // Add the mapView lifecycle to the activity's lifecycle methods
    @Override
    protected void onStart() {
        super.onStart();
        mapView.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mapView.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mapView.onLowMemory();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
        // Each resume records a screen view under this fixed name.
        CaramapsApp.getInstance().trackScreenView(this,"Android Navigation - Your travel Screen");
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets the MapView save its state so that it comes back through mapView.onCreate on
        // recreation.
        mapView.onSaveInstanceState(outState);
    }
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.button7:
                    // Does nothing until the style has loaded and map is set.
                    if (map == null) break;
                    double lat = mgps.getLatitude();
                    double lon = mgps.getLongitude();
                    LatLng currentPosition = new LatLng(lat, lon);
                    CameraPosition cameraPosition = new CameraPosition.Builder()
                            .target(currentPosition)
                            .zoom(14)
                            .tilt(20)
                            .build();
                    // Zooms in to 14 over 7 seconds, closer than the route overview's zoom of 10.
                    map.animateCamera(CameraUpdateFactory
                            .newCameraPosition(cameraPosition), 7000);
                    break;
                case R.id.button9:

                    break;

                case R.id.buttonoptions:
                    // Snapshot of the shown texts for the dialog's reports; a later reroute does
                    // not change these until the button is pressed again.
                    NavigationPoint.Distance=mDistance.getText().toString();
                    NavigationPoint.Duration=mDuration.getText().toString();
                    OptionsDialog OptionsDialoggd = new OptionsDialog(NavigationPoint.this);
                    OptionsDialoggd.show();
                    break;
            }
        }
    };

    /**
     * Formats seconds as "Xmin Ysec" under an hour, or "Xh Ymin" with seconds dropped. Example:
     * 3725 s gives hours 1.0347, so 1 h; the remainder is 2.083 min, so 2 min; and 5 s, which is
     * dropped, giving "1h 2min". 125 s gives "2min 5sec".
     */
    private String convertToHours(double time){
        double hours = time / 3600;
        int modOfHour = (int)Math.floor(hours);
        double modOfMinute = (hours - modOfHour)*60;

        int minutes = (int)Math.floor(modOfMinute);
        double modOfSecond = (modOfMinute - minutes) * 60;
        int seconds = (int) Math.round(modOfSecond);
        // Rounding can produce 60 seconds, so it is carried: 59.7 s gives 0 min and 59.7 s,
        // rounded to 60, so the result is "1min 0sec".
        if (seconds == 60) { seconds = 0; minutes++; }
        if (minutes == 60) { minutes = 0; modOfHour++; }

        if (modOfHour == 0)
            return minutes+"min "+seconds+"sec";
        else {
            StringBuilder sb=new StringBuilder();
            sb.append(modOfHour+"h ");
            sb.append(minutes+"min");
            String timeString = sb.toString();
            return (timeString);
        }
    }
    /**
     * Dialog with two route options, avoid motorways or avoid tolls, and cancel. Choosing an
     * option posts a report, and the route is redrawn only after that report succeeds.
     */
    public class OptionsDialog extends Dialog implements
            android.view.View.OnClickListener {

        public Activity c;
        public Dialog d;
        private TextView labeltitle,labeldes,labelhighways,labeltoll;
        private Button mCancel;
        private LinearLayout Layouthighways,Layouttoll;
        /**
         * Its own tracker, which hides the activity's mgps inside this class; it gives the start
         * point of the option reports.
         */
        private GPSTracker mgps;
        public OptionsDialog(Activity a) {
            super(a);
            this.c = a;
            mgps = new GPSTracker(c);

        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Window features must be requested before setContentView, or Android throws.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.options_layout);
            initViews();
            applyFonts();
        }
        private void initViews() {
            labeltitle= findViewById(R.id.optiontitle);
            labeldes= findViewById(R.id.optionsdes);
            labelhighways= findViewById(R.id.labelhighways);
            labeltoll= findViewById(R.id.labeltoll);
            mCancel= findViewById(R.id.buttoncancel);
            Layouthighways= findViewById(R.id.llhighway);
            Layouttoll= findViewById(R.id.lltoll);
            mCancel.setOnClickListener(this);
            Layouthighways.setOnClickListener(this);
            Layouttoll.setOnClickListener(this);
        }
        private void applyFonts() {
            labeltitle.setTypeface(CustomFonts.getNexaBold(c));
            labeldes.setTypeface(CustomFonts.getNexaRegular(c));
            mCancel.setTypeface(CustomFonts.getNexaRegular(c));
            labelhighways.setTypeface(CustomFonts.getNexaRegular(c));
            labeltoll.setTypeface(CustomFonts.getNexaRegular(c));
        }
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.buttoncancel:
                    dismiss();
                    break;
                case R.id.llhighway:
                    // Set before posting because the success callback reads Exclude when it
                    // reroutes.
                    Exclude="motorway";
                    String StartLatlng = mgps.getLatitude() + "," + mgps.getLongitude();
                    String EndLatlng = mLat + "," + mLng;
                    NavigationInfo info = new NavigationInfo();
                    info.setStart_latlng(StartLatlng);
                    info.setEnd_latlng(EndLatlng);
                    info.setTravel_distance(NavigationPoint.Distance);
                    info.setTravel_duration(NavigationPoint.Duration);
                    info.setToken(getAccessToken());
                    // The option flag is "1" for motorway and "2" for toll; distance and duration
                    // come from the snapshot taken when the dialog was opened.
                    info.setOption("1");
                    info.setClick_back("0");
                    info.setClick_start("0");
                    info.setArr_poi(mType);
                    // Calls the dialog's own updateNavigationInfo, because Java resolves the name
                    // to the innermost class that declares it.
                    updateNavigationInfo(c,info);
                    break;
                case R.id.lltoll:
                    Exclude="toll";
                    String StartLatlng1 = mgps.getLatitude() + "," + mgps.getLongitude();
                    String EndLatlng1 = mLat + "," + mLng;
                    NavigationInfo info1 = new NavigationInfo();
                    info1.setStart_latlng(StartLatlng1);
                    info1.setEnd_latlng(EndLatlng1);
                    info1.setTravel_distance(NavigationPoint.Distance);
                    info1.setTravel_duration(NavigationPoint.Duration);
                    info1.setToken(getAccessToken());
                    info1.setOption("2");
                    info1.setClick_back("0");
                    info1.setClick_start("0");
                    info1.setArr_poi(mType);
                    updateNavigationInfo(c,info1);
                    break;
                default:
                    break;
            }
        }
        /**
         * On success, closes the dialog and reroutes with the stored Exclude; on failure it only
         * hides the spinner, and the dialog stays open with the old route.
         */
        private void updateNavigationInfo(final Context mContext, NavigationInfo info) {
            NavigationServiceCall.postNavigationDetails(info, new HttpCallResponse() {
                @Override
                public void OnSuccess(Object response) {

                        dismiss();
                        // Clears any spinner on the dialog's context before showing the drawing
                        // spinner on the activity, which getRoute's callbacks hide.
                        SpinnerManager.hideSpinner(mContext);
                        SpinnerManager.showSpinner(NavigationPoint.this, getString(R.string.drawing_route));
                        // Reuses the origin and destination stored when the style loaded; the
                        // response replaces the drawn line and the texts.
                        getRoute(originPosition, destinationPosition, Exclude);

                }
                @Override
                public void OnFailure(int statusCode) {
                    SpinnerManager.hideSpinner(mContext);
                }
            });
        }
    }

}

/*
 * Lets the user choose a spot on a Google map and submit it. The map loads asynchronously into
 * CustomMapFragment. When a drag ends, the point under the tip of the fixed, centered marker icon
 * is turned into coordinates and saved as strings in the default shared preferences. The continue
 * button posts them through AddSpotService, clears them, stores the returned area id as spotid and
 * opens AddSpotServices. Camera moves are throttled until a 500 ms pause, then fetch points of
 * interest inside the visible bounds through Parser, adding one marker per id not yet seen.
 */
package com.brirolio.caramaps.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brirolio.caramaps.MainActivity;
import com.brirolio.caramaps.Parser;
import com.brirolio.caramaps.R;
import com.brirolio.caramaps.addspotfragments.CustomMapFragment;
import com.brirolio.caramaps.addspotmodels.AddLatLang;
import com.brirolio.caramaps.addspotmodels.AddSpotResponse;
import com.brirolio.caramaps.common.HttpCallResponse;
import com.brirolio.caramaps.servercalls.AddSpotService;
import com.brirolio.caramaps.spotpoimodels.Coords;
import com.brirolio.caramaps.spotpoimodels.POIData;
import com.brirolio.caramaps.spotpoimodels.POIResponseData;
import com.brirolio.caramaps.tools.SpinnerManager;
import com.brirolio.caramaps.utils.CustomFonts;
import com.brirolio.caramaps.utils.GPSTracker;
import com.brirolio.caramaps.utils.MapWrapperLayout;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Response;

public class AddSpotActivity extends Activity implements MapWrapperLayout.OnDragListener, OnMapReadyCallback, GoogleMap.OnMarkerClickListener {

    private CustomMapFragment mCustomMapFragment;
    private View mMarkerParentView;
    private ImageView mMarkerImageView;

    private GoogleMap googleMap;

    /**
     * Stay -1 until onWindowFocusChanged measures the marker views.
     */
    private int imageParentWidth = -1, imageParentHeight = -1;
    private int imageHeight = -1;

    /**
     * Screen point that onDrag converts to coordinates; it stays at (-1, -1) until the window
     * first gains focus.
     */
    private int centerX = -1, centerY = -1;

    private LinearLayout mActionBar;
    private TextView mTitle;
    private TextView mDes;
    private Button mContinue;
    private Button mLocation;
    private Button mSatilite;
    private TextView mBackLabel;

    private LatLngBounds currentCameraBounds;
    /**
     * The same window is used both to test whether a change is too soon and as the delay for the
     * deferred retry.
     */
    private static int CAMERA_MOVE_REACT_THRESHOLD_MS = 500;
    /**
     * Long.MIN_VALUE plus 500 is still far below any current time, so the first camera change
     * always sends a request.
     */
    private long lastCallMs = Long.MIN_VALUE;
    List<POIData> mTempPOIData = null;
    private GoogleMap.OnCameraChangeListener cameraChangeListener;
    /**
     * Bound to the main looper so the deferred change runs on the UI thread, where the map is
     * used.
     */
    private final Handler cameraHandler = new Handler(Looper.getMainLooper());
    private final Runnable pendingCameraChange = () -> {
        // Resetting lastCallMs makes the replayed change pass the throttle check instead of being
        // deferred again.
        lastCallMs = Long.MIN_VALUE;
        this.cameraChangeListener.onCameraChange(this.googleMap.getCameraPosition());
    };

    /**
     * Ids of the markers already on the map, so none is added twice
     */
    private ArrayList<String> mMarkerIds;

    /**
     * Holds the picked lat and lang strings and the spotid returned by the server.
     */
    private SharedPreferences preferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The portrait lock depends on a boolean resource, so it can differ by device
        // configuration.
        if (getResources().getBoolean(R.bool.portrait_only)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setContentView(R.layout.addspot_layout);

        preferences = PreferenceManager.getDefaultSharedPreferences(this.getBaseContext());

        initializeUI();

        mMarkerIds = new ArrayList<>();
    }

    private void initializeUI() {
        try {
            // A failure while setting up the map is only printed; the views and click listeners
            // below are still wired.
            initilizeMap();
        } catch (Exception e) {
            e.printStackTrace();
        }

        mMarkerParentView = findViewById(R.id.marker_view_incl);
        mMarkerImageView = findViewById(R.id.marker_icon_view);
        mActionBar = findViewById(R.id.addspotactionbar);
        mTitle = findViewById(R.id.actionbar_title);
        mDes = findViewById(R.id.addlocdes);
        mContinue = findViewById(R.id.button3);
        mActionBar.setOnClickListener(onClickListener);
        mBackLabel = findViewById(R.id.textView6);
        mContinue.setOnClickListener(onClickListener);
        mLocation = findViewById(R.id.button7);
        mSatilite = findViewById(R.id.button8);
        mLocation.setOnClickListener(onClickListener);
        mSatilite.setOnClickListener(onClickListener);
        applyFonts();
    }

    private void applyFonts() {
        mTitle.setTypeface(CustomFonts.getNexaBold(this));
        mDes.setTypeface(CustomFonts.getNexaRegular(this));
        mContinue.setTypeface(CustomFonts.getNexaBold(this));
        mBackLabel.setTypeface(CustomFonts.getNexaRegular(this));

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        // Sizes are read here because the views have been laid out once the window has focus; they
        // are taken again on every focus change.
        imageParentWidth = mMarkerParentView.getWidth();
        imageParentHeight = mMarkerParentView.getHeight();
        imageHeight = mMarkerImageView.getHeight();

        // Screen point under the tip of the centered marker icon
        centerX = imageParentWidth / 2;
        // Example: a parent 800 px high with a 60 px icon gives centerY = 400 + 30 = 430, the
        // icon's bottom edge.
        centerY = (imageParentHeight / 2) + (imageHeight / 2);
    }


    /**
     * Requests the map asynchronously if it is not created yet
     */

    private void initilizeMap() {
        // The map is only requested while googleMap is unset; onMapReady assigns it.
        if (googleMap == null) {
            mCustomMapFragment = (CustomMapFragment) getFragmentManager()
                    .findFragmentById(R.id.map);
            // Drag events from the fragment's map wrapper are delivered to onDrag.
            mCustomMapFragment.setOnDragListener(AddSpotActivity.this);
            mCustomMapFragment.getMapAsync(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            switch (v.getId()) {
                case R.id.button3:
                    // Only lat is checked; onDrag writes lat and lang together and OnSuccess
                    // clears them together.
                    String lat = preferences.getString("lat", "");
                    String lang = preferences.getString("lang", "");
                    if (lat != null && !lat.isEmpty()) {
                        AddLatLang latlong = new AddLatLang();
                        latlong.setLat(lat);
                        latlong.setLng(lang);
                        postSpot(AddSpotActivity.this, latlong);
                    } else {
                        // Shown while no drag has saved a point yet, or after a successful post
                        // has cleared it.
                        Toast.makeText(AddSpotActivity.this, R.string.spot_empty, Toast.LENGTH_LONG).show();
                    }
                    break;

                case R.id.addspotactionbar:
                    // Tapping the action bar closes the screen.
                    finish();
                    break;
                case R.id.button7:
                    // Ignored until onMapReady has supplied the map.
                    if (googleMap == null) break;
                    GPSTracker gpsTracker = new GPSTracker(AddSpotActivity.this);
                    LatLng userlatlang = new LatLng(gpsTracker.getLatitude(), gpsTracker.getLongitude());
                    // Recenters on the GPS position at zoom 12, wider than the zoom 16 used on the
                    // first load.
                    CameraUpdate update = CameraUpdateFactory.newLatLngZoom(userlatlang, 12);
                    googleMap.animateCamera(update);
                    break;
                case R.id.button8:
                    // Toggles between map type 4 (hybrid) and 1 (normal), and swaps the button
                    // background to match. The map starts as type 4, so the first tap switches to
                    // normal.
                    if (googleMap.getMapType() == 1) {
                        googleMap.setMapType(4);
                        mSatilite.setBackground(getResources().getDrawable(R.drawable.btn_map_view));
                    } else if (googleMap.getMapType() == 4) {
                        googleMap.setMapType(1);
                        mSatilite.setBackground(getResources().getDrawable(R.drawable.btn_satelite_view));
                    }
                    break;
            }
        }
    };


    @Override
    public void onDrag(MotionEvent motionEvent) {

        // Action 1 is ACTION_UP, so the point is saved only when the finger lifts, not during the
        // drag.
        if (motionEvent.getAction() == 1) {
            Projection projection = (googleMap != null && googleMap.getProjection() != null) ?
                    googleMap.getProjection() :
                    null;

            if (projection != null) {
                Point centerPoint = new Point(centerX, centerY);
                LatLng bottomMapLatLng = projection.fromScreenLocation(centerPoint);
                Double lat = bottomMapLatLng.latitude;
                Double lang = bottomMapLatLng.longitude;
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString("lat", String.valueOf(lat));
                editor.putString("lang", String.valueOf(lang));
                // commit writes synchronously, so the continue button reads the new values right
                // away.
                editor.commit();
            }

        }
    }


    private void postSpot(Context context, AddLatLang latLang) {
        // Both callbacks hide this spinner.
        SpinnerManager.showSpinner(AddSpotActivity.this, getResources().getString(R.string.loading));
        AddSpotService.sendSpot(context, latLang, new HttpCallResponse() {
            @Override
            public void OnSuccess(Object object) {
                SpinnerManager.hideSpinner(AddSpotActivity.this);
                Response<AddSpotResponse> response = (Response<AddSpotResponse>) object;
                AddSpotResponse addSpotResponse = response.body();
                SharedPreferences.Editor editor = preferences.edit();
                // Clearing the point means the next continue needs a new drag.
                editor.putString("lat", "");
                editor.putString("lang", "");
                // The returned area id is stored before AddSpotServices is started.
                editor.putString("spotid", addSpotResponse.getData().getAreaid());
                editor.commit();
                Intent intent = new Intent(AddSpotActivity.this, AddSpotServices.class);
                startActivity(intent);
                AddSpotActivity.this.overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
            }

            @Override
            public void OnFailure(int statusCode) {
                // On failure only the spinner is hidden; lat and lang stay saved, so continue can
                // be pressed again.
                SpinnerManager.hideSpinner(AddSpotActivity.this);
            }
        });
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.googleMap = googleMap;
        // Starts in hybrid view, matching the toggle in the button8 case.
        this.googleMap.setMapType(4);
        this.googleMap.setMyLocationEnabled(true);
        // The built-in location button is hidden; button7 does the recentering instead.
        this.googleMap.getUiSettings().setMyLocationButtonEnabled(false);
        GPSTracker gpsTracker = new GPSTracker(AddSpotActivity.this);
        LatLng userlatlang = new LatLng(gpsTracker.getLatitude(), gpsTracker.getLongitude());
        CameraUpdate update = CameraUpdateFactory.newLatLngZoom(userlatlang, 16);
        this.googleMap.animateCamera(update);
        // Seeds the bounds that the first camera change is compared with.
        currentCameraBounds = this.googleMap.getProjection().getVisibleRegion().latLngBounds;
        cameraChangeListener = cameraPosition -> {
            LatLngBounds bounds = googleMap.getProjection().getVisibleRegion().latLngBounds;
            // Exact comparison: a camera change that leaves the visible region identical sends
            // nothing.
            if (currentCameraBounds.northeast.latitude == bounds.northeast.latitude &&
                    currentCameraBounds.northeast.longitude == bounds.northeast.longitude &&
                    currentCameraBounds.southwest.latitude == bounds.southwest.latitude &&
                    currentCameraBounds.southwest.longitude == bounds.southwest.longitude)
                return;
            // Skip the request while the camera keeps moving
            long currentTime = System.currentTimeMillis();
            // A change within 500 ms of lastCallMs is deferred and pushes lastCallMs forward. For
            // example, changes at 0, 300 and 700 ms request at 0 and again at 1200, because
            // continuous movement keeps deferring until a 500 ms pause. Skipped changes do not
            // update currentCameraBounds.
            if (lastCallMs + CAMERA_MOVE_REACT_THRESHOLD_MS > currentTime) {
                lastCallMs = currentTime;
                cameraHandler.removeCallbacks(pendingCameraChange);
                cameraHandler.postDelayed(pendingCameraChange, CAMERA_MOVE_REACT_THRESHOLD_MS);
                return;
            }
            // The bounds go as "swLat,swLng,neLat,neLng", for example "45.1,5.2,45.3,5.6".
            Parser.getMapPOIBasedOnBounds(AddSpotActivity.this, bounds.southwest.latitude + "," + bounds.southwest.longitude + "," + bounds.northeast.latitude + "," + bounds.northeast.longitude, new Parser.POIResponseListner() {
                @Override
                public void onResponse(String successResponse) {
                    Log.e("bounds data", "bounds data " + successResponse);
                    // Each response replaces mTempPOIData; markers already drawn stay on the map.
                    POIResponseData POIResponseData = new Gson().fromJson(successResponse, POIResponseData.class);
                    mTempPOIData = POIResponseData.getData();
                    showMarkersOnMap();
                }
            });

            // These are updated only when a request is actually sent, so deferred changes compare
            // against the last sent bounds.
            lastCallMs = currentTime;
            currentCameraBounds = bounds;

        };
        this.googleMap.setOnCameraChangeListener(cameraChangeListener);


    }

    final void showMarkersOnMap() {
        // An empty or missing list leaves the map as it is.
        if (mTempPOIData == null || mTempPOIData.size() == 0) return;
        for (int i = 0; i < mTempPOIData.size(); i++) {
            POIData tempRecord = mTempPOIData.get(i);
            // mMarkerIds only grows here, so a point returned by several bound requests gets one
            // marker.
            if (mMarkerIds.contains(tempRecord.getId())) continue;
            mMarkerIds.add(tempRecord.getId());
            Coords coords = tempRecord.getCoords();
            // The decimal coordinates arrive as strings and are parsed to doubles.
            LatLng currentLatLang = new LatLng(Double.parseDouble(coords.getLatitude().getDec()),
                    Double.parseDouble(coords.getLongitude().getDec()));
            MarkerOptions mo = new MarkerOptions()
                    .position(currentLatLang);
            // The icon is set on the options before the marker is added; without an asset, the
            // default marker is used.
            markeronmap(mo, tempRecord.getType().getId());
            googleMap.addMarker(mo);
        }
    }

    public void markeronmap(MarkerOptions mo, String cat) {
        Bitmap bitmap;
        AssetManager assetManager = MainActivity.activity.getAssets();
        try {
            // Example: category "3" opens the asset "type_3s.png"; the stream is closed by
            // try-with-resources.
            try (InputStream in = assetManager.open("type_" + cat + "s.png")) {
                bitmap = BitmapFactory.decodeStream(in);
            }

        } catch (IOException e) {
            // A missing asset leaves the options without an icon.
            return;
        }
        // At a density of 1.6 or more the bitmap is used at full size.
        if (MainActivity.misc.density >= 1.6) {

            mo.icon(BitmapDescriptorFactory.fromBitmap(bitmap));
        } else {
            // Shrink the icon on low density screens
            int width = bitmap.getWidth(), height = bitmap.getHeight();
            // Example: a 100 x 80 bitmap becomes 56 x 44, since integer division gives 4480 / 100
            // = 44.
            mo.icon(BitmapDescriptorFactory.fromBitmap(Bitmap.createScaledBitmap(bitmap, width * 56 / 100, height * 56 / 100, false)));
        }
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Returning true consumes the click, so the map skips its default camera move and info
        // window.
        MainActivity.activity.getAire(this, Integer.parseInt(marker.getId()), false);
        return true;
    }
}

/*
 * Lets the user pick a map position for an activity of the type stored under KEY_SELECTED_TYPE,
 * showing that type's label, icon and marker image above a Google map. onCreate fills the header,
 * requests the map asynchronously and wires the buttons. onMapReady centres on the GPSTracker
 * location when a location permission is granted, then installs a camera-idle listener that writes
 * the camera target to PrefsHelper as KEY_LAT and KEY_LNG. The Continue button reads KEY_LAT back
 * and opens ActivityThanksPage only once a value is there, so the idle listener and the button
 * share state through preferences.
 */
package com.brirolio.caramaps.activityaround

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.util.Log
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import com.brirolio.caramaps.R
import com.brirolio.caramaps.spot.PrefsHelper
import com.brirolio.caramaps.utils.GPSTracker
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.GoogleMap.OnCameraIdleListener
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng

class ActivityPosition : AppCompatActivity(),OnMapReadyCallback {
    private var googleMap: GoogleMap? = null

    private var markerIcon: ImageView? = null
    /**
     * Set to true in onCreate; the idle listener uses it to skip the first idle event (reset to
     * false without saving), so a position is stored only from later idles.
     */
    private var isFirsttime:Boolean=false;

    /**
     * Assigned only inside initilizeMap, so it must not be read before onCreate has called that
     * method.
     */
    lateinit var mCustomMapFragment: SupportMapFragment
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_position)


        // Type IDs are the strings "1" to "6"; the default "" is still non-null, so the let block
        // below runs, but every when in this class ignores "" and the layout's own label and
        // images stay.
        val selectedType = PrefsHelper.read(ActivityConstants.KEY_SELECTED_TYPE, "")

        // Update the TextView in your layout
        val textView = findViewById<TextView>(R.id.activityType)
        val typeString = selectedType?.let { getTypeStringWithId(it) }
        textView.text = typeString

        selectedType?.let {
            // Find the ImageView in your layout
            val imageView = findViewById<ImageView>(R.id.activityimage)

            // Set the image based on the selected ID
            setImageBasedOnType(it, imageView)

            // Receives the marker drawable for the selected type from changeMarkerIcon.
            val markerIcon = findViewById<ImageView>(R.id.marker_icon)

            // Call the function to change the marker icon based on the selected ID
            changeMarkerIcon(selectedType, markerIcon)


        }

        // The flag is raised right after requesting the map, before any camera idle can reach the
        // listener that onMapReady installs.
        initilizeMap()
        isFirsttime=true;


        findViewById<Button>(R.id.userposition).setOnClickListener {
            // Check if googleMap is initialized before accessing it
            googleMap?.let { map ->
                // Get the user's current location
                val gpsTracker = GPSTracker(this)
                // Coordinates are read straight from a fresh GPSTracker; zoom 17 matches the
                // initial centring in onMapReady.
                val userLatLng = LatLng(gpsTracker.latitude, gpsTracker.longitude)

                // Create a CameraUpdate with the user's location and zoom level
                val cameraUpdate = CameraUpdateFactory.newLatLngZoom(userLatLng, 17f)

                // Animate the camera to the user's location
                map.animateCamera(cameraUpdate)
            }
        }

        // Toggles only between normal and hybrid, and swaps the button background with each
        // switch; any other map type leaves both unchanged.
        findViewById<Button>(R.id.button8).setOnClickListener {
            if (googleMap == null) return@setOnClickListener
            if (googleMap!!.mapType == GoogleMap.MAP_TYPE_NORMAL) {
                googleMap!!.mapType = GoogleMap.MAP_TYPE_HYBRID
                findViewById<Button>(R.id.button8).background =
                    resources.getDrawable(R.drawable.btn_map_view)
            } else if (googleMap!!.mapType ==GoogleMap.MAP_TYPE_HYBRID) {
                googleMap!!.mapType = GoogleMap.MAP_TYPE_NORMAL
                findViewById<Button>(R.id.button8).background =
                    resources.getDrawable(R.drawable.btn_satelite_view)

            }
        }

        findViewById<LinearLayout>(R.id.llback).setOnClickListener {

            this@ActivityPosition.finish()
        }

        // KEY_LAT is written only by the camera-idle listener, so an empty or missing value means
        // no idle after the first has been recorded; KEY_LNG is not checked.
        findViewById<Button>(R.id.btnContunue).setOnClickListener {

            var activitylat = PrefsHelper.read(ActivityConstants.KEY_LAT, "")

            if (activitylat=="" || activitylat==null)
            {
                Toast.makeText(this,R.string.select_position,Toast.LENGTH_LONG).show()

            }
            else
            {
                val switchActivityIntent = Intent(this, ActivityThanksPage::class.java)
                startActivity(switchActivityIntent)

                overridePendingTransition(R.anim.left_to_right,R.anim.right_to_left)

            }
        }

    }



    /**
     * Passing this activity to getMapAsync makes onMapReady the next step; the cast throws if
     * activityMap is not a SupportMapFragment.
     */
    private fun initilizeMap() {
        if (googleMap == null) {

            var mapFragment = supportFragmentManager.findFragmentById(R.id.activityMap)
            mCustomMapFragment = mapFragment as SupportMapFragment
            mCustomMapFragment.getMapAsync(this)

        }
    }

    /**
     * Unknown IDs, including "", give an empty label.
     */
    fun getTypeStringWithId(type: String): String {
        return when (type) {
            "1" -> {
                resources.getString(R.string.shops_and_stores)
            }

            "2" -> {
                resources.getString(R.string.gastronomy_and_restaurants)

            }

            "3" -> {
                resources.getString(R.string.tourist_and_attractions)


            }

            "4" -> {
                resources.getString(R.string.farmers_and_winegrowers)

            }

            "5" -> {
                resources.getString(R.string.sports_and_nature)

            }

            "6" -> {
                resources.getString(R.string.art_and_culture)

            }

            else -> ""
        }
    }



    /**
     * Unknown IDs leave the ImageView's current image as it is.
     */
    fun setImageBasedOnType(type: String, imageView: ImageView) {
        when (type) {

            "1" -> {
                imageView.setImageResource(R.drawable.ic_shops)
            }

            "2" -> {
                imageView.setImageResource(R.drawable.ic_restaurants)
            }

            "3" -> {
                imageView.setImageResource(R.drawable.ic_tourist)
            }

            "4" -> {
                imageView.setImageResource(R.drawable.ic_farmers)
            }

            "5" -> {
                imageView.setImageResource(R.drawable.ic_sports)
            }

            "6" -> {
                imageView.setImageResource(R.drawable.ic_artandculture)
            }
        }
    }


    /**
     * Same ID mapping as above, but with the marker drawables; unknown IDs change nothing.
     */
    fun changeMarkerIcon(type: String, imageView: ImageView) {
        when (type) {
            "1" -> {
                imageView.setImageResource(R.drawable.ic_shopmarker)

            }

            "2" -> {
                imageView.setImageResource(R.drawable.ic_restarantmarker)

            }

            "3" -> {
                imageView.setImageResource(R.drawable.ic_touristmarker)


            }

            "4" -> {
                imageView.setImageResource(R.drawable.ic_farmermarker)

            }

            "5" -> {
                imageView.setImageResource(R.drawable.ic_sportmarker)

            }

            "6" -> {
                imageView.setImageResource(R.drawable.ic_artmarker)

            }
        }
    }

    override fun onMapReady(actualMap: GoogleMap) {
        googleMap = actualMap
        // Starting in normal mode makes the first button8 tap switch to hybrid.
        googleMap!!.mapType = GoogleMap.MAP_TYPE_NORMAL

        // Without a location permission the map stays at its default position
        if (ActivityCompat.checkSelfPermission(
                this,
                Manifest.permission.ACCESS_FINE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(
                this,
                Manifest.permission.ACCESS_COARSE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            googleMap!!.isMyLocationEnabled = true

            val mUiSettings = googleMap!!.uiSettings
            // The built-in button is hidden because the userposition button does the recentring.
            mUiSettings.isMyLocationButtonEnabled = false

            val gpsTracker = GPSTracker(this)

            val cameraPosition = LatLng(gpsTracker.latitude, gpsTracker.longitude)
            val cu = CameraUpdateFactory.newLatLngZoom(cameraPosition, 17f)
            googleMap!!.animateCamera(cu)
        }

        // Stores the camera target as the selected position, skipping the first idle after the initial animation
        val cameraIdleListener = OnCameraIdleListener {
            Log.e("setOnCameraIdleListener", "setOnCameraIdleListener")

            // Example: the idle after the initial animation finds the flag true, clears it and
            // saves nothing; after the user drags the map to latitude 48.85, longitude 2.35, the
            // next idle writes "48.85" and "2.35".
            if(isFirsttime==false) {
                // The projection check only guards against a null map; the values saved are those
                // of the camera target.
                googleMap?.projection?.let {

                    val lat = googleMap!!.cameraPosition.target.latitude
                    val lng = googleMap!!.cameraPosition.target.longitude

                    Log.e("lat", "" + lat)
                    Log.e("lng", "" + lng)

                    PrefsHelper.write(ActivityConstants.KEY_LAT,lat.toString())
                    PrefsHelper.write(ActivityConstants.KEY_LNG,lng.toString())


                }
            }
            else
            {
                isFirsttime=false;
            }


        }

        // The listener stays registered for the activity's lifetime, so every later idle
        // overwrites the stored position.
        googleMap?.setOnCameraIdleListener(cameraIdleListener)
    }
}

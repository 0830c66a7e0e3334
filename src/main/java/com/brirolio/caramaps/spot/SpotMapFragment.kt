/*
 * Lets the user pick a spot location by panning a Google map under a fixed centre icon whose image
 * depends on SelectSpot.spotType, and shows nearby points of interest as markers. onCreateView
 * binds the views and resets the first-idle flag and marker lists, onResume asks for the map
 * through initilizeMap, and onMapReady positions the camera and registers the camera listeners.
 * When the camera stops, its target is saved through PrefsHelper and becomes the start position
 * the next time the map is ready. When the camera changes, a debounced request fetches POIs for
 * the visible bounds, and markers are added only for ids not yet shown.
 */
package com.brirolio.caramaps.spot

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Point
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.core.app.ActivityCompat
import androidx.fragment.app.Fragment
import com.brirolio.caramaps.MainActivity
import com.brirolio.caramaps.Parser
import com.brirolio.caramaps.R
import com.brirolio.caramaps.spotpoimodels.POIData
import com.brirolio.caramaps.spotpoimodels.POIResponseData
import com.brirolio.caramaps.utils.GPSTracker
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.gson.Gson
import java.io.IOException

class SpotMapFragment : Fragment(), OnMapReadyCallback, GoogleMap.OnMarkerClickListener {
    private var googleMap: GoogleMap? = null
    lateinit var mCustomMapFragment: SupportMapFragment
    private lateinit var mapNormal: Button
    private lateinit var mapMyposition: Button
    private lateinit var mView: View
    private lateinit var markerIcon: ImageView

    /**
     * Screen geometry of the centre icon, all -1 until getXYPosition fills them in.
     */
    private var imageParentWidth = -1
    private var imageParentHeight = -1
    private var imageHeight = -1
    private var centerX = -1
    private var centerY = -1

    /**
     * Set true in onCreateView so that the idle event caused by the first camera animation does
     * not overwrite the saved position.
     */
    private var isFirsttime: Boolean = false
    /**
     * Ids of markers already on the map, used to skip duplicates across responses; reset only in
     * onCreateView.
     */
    private var mMarkerIds: ArrayList<String>? = null
    private var mTempPOIData: ArrayList<POIData>? = null
    private var currentCameraBounds: LatLngBounds? = null
    /**
     * Debounce window for camera changes; lastCallMs starts at Long.MIN_VALUE, so the first change
     * always passes the check below.
     */
    private val CAMERA_MOVE_REACT_THRESHOLD_MS = 500
    private var lastCallMs = java.lang.Long.MIN_VALUE
    /**
     * Kept in a field so the delayed runnable can call the same listener again once movement
     * settles.
     */
    private var cameraChangeListener: GoogleMap.OnCameraChangeListener? = null
    private var mMarkerParentView: View? = null
    private var mMarkerImageView: ImageView? = null


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mView = inflater.inflate(R.layout.spot_map_frag, container, false)

        mapNormal = mView.findViewById(R.id.button8normal)
        mapMyposition = mView.findViewById(R.id.button7mypos)
        markerIcon = mView.findViewById(R.id.marker_icon_view)

        mMarkerParentView = mView.findViewById(R.id.marker_view_incl)
        mMarkerImageView = mView.findViewById<View>(R.id.marker_icon_view) as ImageView

        isFirsttime = true
        mMarkerIds = ArrayList()
        mTempPOIData = ArrayList()

        // Picks the centre icon by spot type; with no match the layout's own image stays.
        if (SelectSpot.spotType.equals(SpotConstants.TYPE_PARKING)) {
            markerIcon.setImageResource(R.drawable.type_1)
        } else if (SelectSpot.spotType.equals(SpotConstants.TYPE_SERVICE_AREA)) {
            markerIcon.setImageResource(R.drawable.type_0)
        } else if (SelectSpot.spotType.equals(SpotConstants.TYPE_PRIVATE_AREA)) {
            markerIcon.setImageResource(R.drawable.type_4)
        } else if (SelectSpot.spotType.equals(SpotConstants.TYPE_CAMPASITE)) {
            markerIcon.setImageResource(R.drawable.type_2)
        } else if (SelectSpot.spotType.equals(SpotConstants.TYPE_NATURAL_AREA)) {
            markerIcon.setImageResource(R.drawable.type_13)
        }

        // Writes the hint into the host activity's view; activity!! throws if the fragment is not
        // attached.
        activity!!.findViewById<TextView>(R.id.txtspotinfo).text = this.getString(R.string.movethemap)


        return mView
    }

    override fun onStop() {
        super.onStop()
        // Clearing the map here makes initilizeMap in the next onResume request the map again and
        // rerun onMapReady.
        googleMap = null
    }

    override fun onResume() {
        super.onResume()
        initilizeMap()

        // Toggles only between normal and hybrid, and any other map type is left alone;
        // googleMap!! throws if pressed before onMapReady or after onStop.
        mapNormal.setOnClickListener {
            if (googleMap!!.mapType == GoogleMap.MAP_TYPE_NORMAL) {
                googleMap!!.mapType = GoogleMap.MAP_TYPE_HYBRID
                mapNormal.background = resources.getDrawable(R.drawable.btn_map_view)
            } else if (googleMap!!.mapType == GoogleMap.MAP_TYPE_HYBRID) {
                googleMap!!.mapType = GoogleMap.MAP_TYPE_NORMAL
                mapNormal.background = resources.getDrawable(R.drawable.btn_satelite_view)

            }
        }

        mapMyposition.setOnClickListener {
            val tracker = GPSTracker(activity)
            val update = CameraUpdateFactory.newLatLngZoom(LatLng(tracker.latitude, tracker.longitude), 17.0f)
            googleMap?.animateCamera(update)
        }


    }

    private fun initilizeMap() {
        // Only requests a map when none is held, so onMapReady runs once per start.
        if (googleMap == null) {
            mCustomMapFragment = childFragmentManager.findFragmentById(R.id.spotmap) as SupportMapFragment
            mCustomMapFragment!!.getMapAsync(this)
        }
    }

    override fun onMapReady(actualMap: GoogleMap) {
        this.googleMap = actualMap
        googleMap!!.mapType = GoogleMap.MAP_TYPE_HYBRID
        // && binds tighter than ||, so this returns when the context is gone or when neither fine
        // nor coarse location is granted; in that case no camera move and no listeners are set up.
        if (context == null || ActivityCompat.checkSelfPermission(context!!, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(context!!, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return
        }
        googleMap!!.isMyLocationEnabled = true
        val uiSettings = googleMap!!.uiSettings
        uiSettings.isMyLocationButtonEnabled = false
        val tracker = GPSTracker(context)
        // A saved position takes priority over GPS; an empty string means nothing has been saved,
        // and a malformed value would make parseDouble throw.
        val strLat = PrefsHelper.read(SpotConstants.KEY_LAT, "")
        val strlng = PrefsHelper.read(SpotConstants.KEY_LNG, "")

        if (strLat != null && strLat != "") {

            val lat = java.lang.Double.parseDouble(strLat)
            val lng = java.lang.Double.parseDouble(strlng!!)

            val update = CameraUpdateFactory.newLatLngZoom(LatLng(lat, lng), 17.0f)
            googleMap!!.animateCamera(update)
        } else {
            val update = CameraUpdateFactory.newLatLngZoom(LatLng(tracker.latitude, tracker.longitude), 17.0f)
            googleMap!!.animateCamera(update)
        }

        // Taken before the animation has run, so the first change event compares against the
        // region shown before the camera moved.
        currentCameraBounds = googleMap!!.projection.visibleRegion.latLngBounds

        if (googleMap != null) {
            googleMap!!.setOnCameraIdleListener {
                Log.e("setOnCameraIdleListener", "setOnCameraIdleListener")

                // the first idle event comes from the initial camera move and is skipped
                if (!isFirsttime) {
                    val projection = googleMap?.projection
                    if (projection != null) {
                        val centerPoint = projection.fromScreenLocation(Point(centerX, centerY))
                        val nlat = googleMap!!.cameraPosition.target.latitude

                        val nlng = googleMap!!.cameraPosition.target.longitude

                        Log.e("lat", "" + nlat)
                        Log.e("lng", "" + nlng)

                        // Stored as strings and read back by the PrefsHelper.read calls above on
                        // the next onMapReady.
                        PrefsHelper.write(SpotConstants.KEY_LAT, nlat.toString())
                        PrefsHelper.write(SpotConstants.KEY_LNG, nlng.toString())
                    }
                } else {
                    isFirsttime = false
                }
            }

        }


        cameraChangeListener = GoogleMap.OnCameraChangeListener { cameraPosition ->
            val newCameraBounds = googleMap!!.projection.visibleRegion.latLngBounds

            // Identical bounds mean nothing visible changed, so no request is made.
            if (currentCameraBounds?.northeast?.latitude == newCameraBounds.northeast.latitude && currentCameraBounds?.northeast?.longitude == newCameraBounds.northeast.longitude && currentCameraBounds?.southwest?.latitude == newCameraBounds.southwest.latitude && currentCameraBounds?.southwest?.longitude == newCameraBounds.southwest.longitude) {
                return@OnCameraChangeListener
            }
            // ignore camera changes that follow each other too quickly
            val nowMs = System.currentTimeMillis()
            // Example: a fetch at t=1000 sets lastCallMs=1000. A change at 1200 fails the check,
            // sets lastCallMs=1200 and schedules a check for 1700. A change at 1400 sets
            // lastCallMs=1400, so the 1700 runnable finds a mismatch and does nothing. The 1900
            // runnable matches and calls the listener again, and since 1400+500 is not greater
            // than 1900, that call fetches.
            if (lastCallMs + CAMERA_MOVE_REACT_THRESHOLD_MS > nowMs) {
                lastCallMs = nowMs
                mView.postDelayed({
                    if (lastCallMs == nowMs) googleMap?.let { cameraChangeListener?.onCameraChange(it.cameraPosition) }
                }, CAMERA_MOVE_REACT_THRESHOLD_MS.toLong())
                return@OnCameraChangeListener
            }

            // Bounds are sent as "swLat,swLng,neLat,neLng".
            val bounds = newCameraBounds.southwest.latitude.toString() + "," + newCameraBounds.southwest.longitude.toString() + "," + newCameraBounds.northeast.latitude.toString() + "," + newCameraBounds.northeast.longitude.toString()

            Parser.getMapPOIBasedOnBounds(context, bounds, object : Parser.POIResponseListner {
                override fun onResponse(response: String) {
                    Log.e("bounds data", "bounds data $response")
                    // Responses that arrive after onStop are dropped because the map reference is
                    // gone.
                    if (googleMap == null) return
                    mTempPOIData!!.clear()

                    val mResponse =
                        Gson().fromJson<POIResponseData>(response, POIResponseData::class.java)
                    // Replaces the list with this response's data, and showMarkersOnMap then adds
                    // markers only for unseen ids.
                    mTempPOIData = mResponse.data as ArrayList<POIData>

                    showMarkersOnMap()
                }
            })
            // Recorded when the request is sent, not when it answers, so overlapping responses are
            // all drawn.
            lastCallMs = nowMs
            currentCameraBounds = newCameraBounds

        }
        googleMap!!.setOnCameraChangeListener(cameraChangeListener)
    }

    /**
     * Markers accumulate across pans: none are removed, and an id seen before is never added
     * again.
     */
    fun showMarkersOnMap() {
        if (mTempPOIData != null) {
            if (mTempPOIData!!.size != 0) {
                for (i in mTempPOIData!!.indices) {
                    val mData = mTempPOIData!![i]

                    if (!mMarkerIds!!.contains(mData.id)) {
                        mMarkerIds!!.add(mData.id)

                        val latData = mData.coords

                        val latlng = LatLng(latData.latitude.dec.toDouble(), latData.longitude.dec.toDouble())

                        val mOptions = MarkerOptions()
                        mOptions.position(latlng)
                        // Sets the icon before addMarker; if the asset cannot be read the marker
                        // keeps the default icon.
                        markeronmap(mOptions,mData.type.id)
                        val mMarker = googleMap!!.addMarker(mOptions)

                    }
                }
            }
        }
    }

 fun markeronmap(options: MarkerOptions, name: String) {
    val mainActivityInstance = MainActivity.activity
        val manager = mainActivityInstance.assets
        var myIcon: BitmapDescriptor
        // Example: type id "2" gives the asset name "type_2s.png".
        val assName = "type_" + name + "s" +".png"
        val bitmap: Bitmap
        try {
            bitmap = manager.open(assName).use { istr -> BitmapFactory.decodeStream(istr) }

            // icons are scaled down on low density screens
            if (MainActivity.misc.density >= 1.6) {
                myIcon = BitmapDescriptorFactory.fromBitmap(bitmap)
                options.icon(myIcon)
            } else {
                val width = bitmap.width
                val height = bitmap.height
                // Scaled to 56 percent without filtering, for example 100x80 becomes 56x44 after
                // integer division.
                myIcon = BitmapDescriptorFactory.fromBitmap(Bitmap.createScaledBitmap(bitmap, width * 56 / 100, height * 56 / 100, false))
                options.icon(myIcon)
            }


        } catch (e: IOException) {
            // A missing or unreadable asset leaves the options without a custom icon.
            return
        }

    }

    override fun onMarkerClick(marker: Marker): Boolean {

        MainActivity.activity.getAire(context as Activity?, marker.id.toInt(), false)
        // Returning true consumes the click, so the map's default marker behaviour does not run.
        return true
    }

    /**
     * Computes the screen point under the centre icon: horizontal middle of the parent, and
     * vertical middle plus half the icon height, e.g. parent 1080x1600 with a 100 px icon gives
     * (540, 850).
     */
    fun getXYPosition() {
        // Get center XY position on Map
        imageParentWidth = mMarkerParentView!!.width
        imageParentHeight = mMarkerParentView!!.height
        imageHeight = mMarkerImageView!!.height
        centerX = imageParentWidth / 2
        centerY = imageParentHeight / 2 + imageHeight / 2

        Log.e("XY", "XY $centerX $centerY")


    }

}

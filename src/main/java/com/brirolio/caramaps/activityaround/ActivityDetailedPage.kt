/*
 * Shows the full record of one activity around the user, fetched by the id passed in the launching
 * Intent, with its photo, texts, contact buttons and a map marker. onCreate starts the map loading
 * and the network fetch together, and either one may finish first. A successful fetch stores the
 * result in info and fills the views through upDateUI. setMarker runs from both upDateUI and
 * onMapReady, so the marker appears once both the data and the map exist. The click handlers stay
 * inert until info is set; the navigation dialog opens the chosen app and reports that choice to
 * the tracking service.
 */
package com.brirolio.caramaps.activityaround

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.ScrollView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import com.brirolio.caramaps.CRMModule.CRMServices
import com.brirolio.caramaps.CRMModule.TrackgpsRequest
import com.brirolio.caramaps.MainActivity
import com.brirolio.caramaps.R
import com.brirolio.caramaps.activities.GalleryActivity
import com.brirolio.caramaps.activities.HomePage
import com.brirolio.caramaps.activities.NavigationPoint
import com.brirolio.caramaps.adapter.NaviAppsAdapter
import com.brirolio.caramaps.common.HttpCallResponse
import com.brirolio.caramaps.dialogs.WebViewDialog
import com.brirolio.caramaps.tools.PlaceholderFragment
import com.brirolio.caramaps.tools.SpinnerManager
import com.brirolio.caramaps.utils.CustomFonts
import com.brirolio.caramaps.utils.GPSTracker
import com.brirolio.caramaps.utils.Helper
import com.brirolio.caramaps.utils.Utils
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions
import com.google.gson.Gson
import com.squareup.picasso.Picasso

import premium.PremiumWarningDialog

/**
 * The screen's state is split between googleMap, which onMapReady sets, and info, which OnSuccess
 * sets. Each handler or step that needs one of them checks it first.
 */
class ActivityDetailedPage : AppCompatActivity(), OnMapReadyCallback {
    /**
     * Assigned only in initilizeMap, and only while googleMap is still null.
     */
    lateinit var mCustomMapFragment: SupportMapFragment
    /**
     * Stays null until onMapReady runs, and setMarker returns early while it is null.
     */
    private var googleMap: GoogleMap? = null

    /**
     * Set only in OnSuccess. Reading it earlier throws UninitializedPropertyAccessException, which
     * is why each click handler tests ::info.isInitialized first.
     */
    private lateinit var info: DetailedData
    private lateinit var activityId: String
    /**
     * Rebuilt from scratch on every premium tap on the header image, so earlier lists are never
     * appended to.
     */
    private lateinit var imageList: ArrayList<String>
    /**
     * Assigned only in the Google maps branch of the navigation dialog.
     */
    private lateinit var positionMaps: String
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_detailed_page)

        // Calling toString on a missing extra gives the text "null" rather than failing, so a
        // launch without an id still sends a request, with "null" as the id.
        activityId = intent.getStringExtra(ActivityConstants.KEY_ACTIVITY_ID).toString()
        // The map is requested before the fetch starts, but neither callback can rely on the other
        // having finished.
        this.initilizeMap()

        val mainScrollView: ScrollView = findViewById(R.id.scrollview)


        // This transparent image sits over the map inside the ScrollView, and its touch listener
        // decides whether a drag moves the map or scrolls the page.
        val transparentImageView = findViewById<ImageView>(R.id.transparent_image)

        // DOWN and MOVE stop the ScrollView from taking the gesture and return false, leaving the
        // event unconsumed so it can reach the map underneath. UP hands interception back to the
        // ScrollView so normal page scrolling resumes.
        transparentImageView.setOnTouchListener { v, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    // Disallow ScrollView to intercept touch events.
                    mainScrollView.requestDisallowInterceptTouchEvent(true)
                    // Disable touch on transparent view
                    false
                }
                MotionEvent.ACTION_UP -> {
                    // Allow ScrollView to intercept touch events.
                    mainScrollView.requestDisallowInterceptTouchEvent(false)
                    true
                }
                MotionEvent.ACTION_MOVE -> {
                    // Disallow ScrollView to intercept touch events.
                    mainScrollView.requestDisallowInterceptTouchEvent(true)
                    // Disable touch on transparent view
                    false
                }
                else -> {
                    true
                }
            }
        }

        fetchActivityData(activityId)

         findViewById<LinearLayout>(R.id.llback).setOnClickListener() {
             finish()
         }


        findViewById<ImageView>(R.id.sharecontent).setOnClickListener() {

        }

        findViewById<ImageView>(R.id.activityImage).setOnClickListener() {

        }

        findViewById<TextView>(R.id.callactivity).setOnClickListener(){
            if (!::info.isInitialized) return@setOnClickListener
            makeCall(this,info.telephone)
        }

        findViewById<TextView>(R.id.sendmail).setOnClickListener(){
            if (!::info.isInitialized) return@setOnClickListener
            openEmailClient()
        }

        findViewById<TextView>(R.id.vistsite).setOnClickListener(){
            if (!::info.isInitialized) return@setOnClickListener

            if (info.website.startsWith("http") || info.website.startsWith("https") || info.website.startsWith("www", ignoreCase = true)) openBrowser(info.website);
            else   Toast.makeText(this, resources.getString(R.string.notwebsite),Toast.LENGTH_LONG).show();

        }


        findViewById<ImageView>(R.id.sharecontent).setOnClickListener(){
            if (!::info.isInitialized) return@setOnClickListener
            shareContent()
        }

        findViewById<TextView>(R.id.launchgps).setOnClickListener(){
            if (!::info.isInitialized) return@setOnClickListener

            showNaviOptions(this)

        }

        findViewById<ImageView>(R.id.activityImage).setOnClickListener(){
            if (!::info.isInitialized) return@setOnClickListener
            // Only premium listings open the gallery, so taps on a non-premium image do nothing.
            // Each photo's full path gets BASE_URL prefixed to make the URL list passed as
            // "images".
            if (info.isPremium) {
                imageList = arrayListOf<String>()
                for (image in info.photos) {
                    imageList.add(ActivityConstants.BASE_URL+image.full)
                }
                val intent = Intent(this, GalleryActivity::class.java)
                intent.putExtra("images", imageList)
                startActivity(intent)
                this.overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left)
            }
        }







    }

    /**
     * ACTION_DIAL only opens the dialer with the number filled in and does not place the call, so
     * no call permission is involved. Any exception, such as having no dialer app, is printed and
     * swallowed.
     */
    fun makeCall(context: Context, mob: String) {
        try {
            val intent = Intent(Intent.ACTION_DIAL)
            intent.data = Uri.parse("tel:$mob")
            context.startActivity(intent)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }



    /**
     * Builds a plain-text share whose subject is the sharingcaramapsactivity string and whose body
     * is share_text followed by a space and info.shareurl. The chooser lets the user pick any app
     * that accepts text/plain.
     */
    private fun shareContent() {
        val mailIntent = Intent(Intent.ACTION_SEND)
        mailIntent.data = Uri.parse("mailto:")
        mailIntent.putExtra(Intent.EXTRA_EMAIL, "")
        mailIntent.type = "text/plain"

        val appName: String =this.resources.getString(R.string.sharingcaramapsactivity)
        val subject = this.resources.getString(R.string.share_text) + " ${info.shareurl}"
        mailIntent.putExtra(Intent.EXTRA_SUBJECT, appName)
        mailIntent.putExtra(Intent.EXTRA_TEXT, subject)
        startActivity(
            Intent.createChooser(
                mailIntent,
                this.resources.getString(R.string.sharingcaramapsactivity)
            )
        )

    }


    /**
     * Uses the same subject and body as shareContent, but the Intent is pinned to the Gmail
     * package and addressed to info.mail as a one-element recipient array.
     */
    private fun openEmailClient() {
        val mailIntent = Intent(Intent.ACTION_SEND)
        mailIntent.setPackage("com.google.android.gm")
        mailIntent.data = Uri.parse("mailto:")
        val emailAddresses = arrayOf(info.mail)
        mailIntent.putExtra(Intent.EXTRA_EMAIL, emailAddresses)
        mailIntent.type = "plain/text"

        val appName: String =this.resources.getString(R.string.sharingcaramapsactivity)
        val subject = this.resources.getString(R.string.share_text) + " ${info.shareurl}"
        mailIntent.putExtra(Intent.EXTRA_SUBJECT, appName)
        mailIntent.putExtra(Intent.EXTRA_TEXT, subject)
        startActivity(
            Intent.createChooser(
                mailIntent,
                this.resources.getString(R.string.send_mail)
            )
        )

    }

    /**
     * Shows the site inside the app in a WebViewDialog titled "CaraMaps" instead of handing the
     * URL to an external browser.
     */
    private fun openBrowser(url: String?) {
        val wymDialog = WebViewDialog.newInstance(
            url,
            "CaraMaps"
        )
        wymDialog.show(supportFragmentManager, "")
    }




    /**
     * The spinner is shown before the request and hidden in both callbacks. On failure only a
     * toast appears and info stays uninitialized, so every button that checks it does nothing.
     */
    private fun fetchActivityData(id: String)
    {
        SpinnerManager.showSpinner(this, resources.getString(R.string.loading))
        ActivityServices.fetchActivityInfo(id , object: HttpCallResponse {
            override fun OnFailure(errorcode: Int) {
                SpinnerManager.hideSpinner(this@ActivityDetailedPage)
                Toast.makeText(this@ActivityDetailedPage, getString(R.string.check_internet), Toast.LENGTH_LONG).show()
            }

            override fun OnSuccess(`object`: Any) {

                SpinnerManager.hideSpinner(this@ActivityDetailedPage)
                // The untyped response object is serialized back to JSON and parsed again, which
                // turns whatever structure the service returned into a typed
                // ActivityDetailedResponse.
                val gsonData = Gson().toJson(`object`)
                val info = Gson().fromJson(gsonData, ActivityDetailedResponse::class.java)
                // The field must be assigned before upDateUI runs, because setMarker, the click
                // handlers and a later onMapReady all read this.info rather than the local value.
                this@ActivityDetailedPage.info = info.data

                this@ActivityDetailedPage.upDateUI(this@ActivityDetailedPage.info)

            }

        })
    }

    private fun upDateUI(data: DetailedData) {

        // Only the first photo is shown as the header. With no photos, the header keeps whatever
        // the layout gives it.
        if (data.photos.size > 0 ) {
            var IMAGE_Url: String = ActivityConstants.BASE_URL +data.photos[0].full
            var imageView = findViewById<ImageView>(R.id.activityImage)
            loadImage(IMAGE_Url, imageView);
        }

        findViewById<TextView>(R.id.acttitle).setText(data.title)
        // Type codes "1" to "6" pick a label and a logo. Any other code gives an empty label and
        // leaves the logo drawable unchanged.
        findViewById<TextView>(R.id.acttype).setText(getTypeStringWithId(data.type))
        setImageBasedOnType(data.type, findViewById<ImageView>(R.id.activityLogo));
        findViewById<TextView>(R.id.actdes).setText(data.description);

        // Only the exact string "1" shows the paid badge; "0", an empty value or any other value
        // hides it.
        if (data.paid.equals("1")) {
            findViewById<TextView>(R.id.ispaid).setVisibility(View.VISIBLE);
        } else {
            findViewById<TextView>(R.id.ispaid).setVisibility(View.GONE);
        }

        if (data.telephone != null && !data.telephone.equals("")) {
            findViewById<TextView>(R.id.callactivity).setVisibility(View.VISIBLE)
        } else {
            findViewById<TextView>(R.id.callactivity).setVisibility(View.GONE)
        }

        // Mail and website need a non-empty value and a premium listing. For example, a
        // non-premium record with a valid address still hides the sendmail button.
        if (data.mail != null && !data.mail.equals("") && data.isPremium) {
            findViewById<TextView>(R.id.sendmail).setVisibility(View.VISIBLE)
        } else {
            findViewById<TextView>(R.id.sendmail).setVisibility(View.GONE)

        }

        if (data.website != null&& !data.website.equals("") && data.isPremium) {
            findViewById<TextView>(R.id.vistsite).setVisibility(View.VISIBLE)
        } else {
            findViewById<TextView>(R.id.vistsite).setVisibility(View.GONE)
        }

        // If the map is not ready yet, this returns without drawing, and onMapReady places the
        // marker later.
        setMarker()



    }


    /**
     * function to load map If map is not created it will create it for you
     */
    private fun initilizeMap() {

        // When called from onCreate, googleMap is always still null, so the fragment is looked up
        // and asked for the map each time.
        if (googleMap == null) {
            mCustomMapFragment = supportFragmentManager
                .findFragmentById(R.id.activityMap) as SupportMapFragment
            mCustomMapFragment.getMapAsync(this)
        }

    }

    /**
     * Picasso loads the URL asynchronously with no placeholder or error image, so the view keeps
     * its previous content until the download finishes or fails.
     */
    fun loadImage(url: String, imageView: ImageView) {
        Picasso.get()
            .load(url)
            .into(imageView)
    }
    /**
     * Maps the server's type code to a localized label. For example, "3" gives the
     * tourist_and_attractions string.
     */
    fun getTypeStringWithId(type: String): String {
        return when (type) {
            "1" -> resources.getString(R.string.shops_and_stores);
            "2" ->  resources.getString(R.string.gastronomy_and_restaurants);
            "3" -> resources.getString(R.string.tourist_and_attractions);
            "4" -> resources.getString(R.string.farmers_and_winegrowers);
            "5" -> resources.getString(R.string.sports_and_nature);
            "6" -> resources.getString(R.string.art_and_culture);
            else -> ""
        }
    }

    /**
     * There is no else branch, so an unknown code leaves the view's current image in place.
     */
    fun setImageBasedOnType(type: String, imageView: ImageView) {
        when (type) {
            "1" -> imageView.setImageResource(R.drawable.ic_shops);
            "2" -> imageView.setImageResource(R.drawable.ic_restaurants);
            "3" -> imageView.setImageResource(R.drawable.ic_tourist);
            "4" -> imageView.setImageResource(R.drawable.ic_farmers);
            "5" -> imageView.setImageResource(R.drawable.ic_sports);
            "6" -> imageView.setImageResource(R.drawable.ic_artandculture);
        }
    }

    /**
     * A marker is placed here only if the data arrived first. The my-location layer is turned on
     * only if fine or coarse location permission has already been granted, and no permission
     * request is made here.
     */
    override fun onMapReady(map: GoogleMap) {
        googleMap = map

        googleMap!!.mapType = GoogleMap.MAP_TYPE_NORMAL
        if (::info.isInitialized) setMarker()

        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) !=
            PackageManager.PERMISSION_GRANTED &&
            ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) !=
            PackageManager.PERMISSION_GRANTED
        ) {
            // The early return only skips the location layer, because the marker and map type are
            // already set above.
            return
        }

        // Enabling MyLocation Layer of Google Map
        googleMap!!.isMyLocationEnabled = true
        // Hide the my-location button
        val uiSettings = googleMap!!.uiSettings
        // The user's location dot is still drawn; only the button that recenters on it is hidden.
        uiSettings.isMyLocationButtonEnabled = false

    }

    /**
     * Whichever of onMapReady and upDateUI runs second is the one that draws, so each successful
     * fetch adds one marker. An unknown type keeps the default marker icon.
     */
    fun setMarker() {
        var options =  MarkerOptions()

        if (info.type.equals("1")) {
            options.icon(getBitmapDescriptorFromVector(this,R.drawable.ic_shopmarker))
        }
        if (info.type.equals("2")) {
            options.icon(getBitmapDescriptorFromVector(this,R.drawable.ic_restarantmarker))
        }
        if (info.type.equals("3")) {
            options.icon(getBitmapDescriptorFromVector(this,R.drawable.ic_touristmarker))

        }
        if (info.type.equals("4")) {
            options.icon(getBitmapDescriptorFromVector(this,R.drawable.ic_farmermarker))

        }
        if (info.type.equals("5")) {
            options.icon(getBitmapDescriptorFromVector(this,R.drawable.ic_sportmarker))

        }
        if (info.type.equals("6")) {
            options.icon(getBitmapDescriptorFromVector(this,R.drawable.ic_artmarker))


        }
        // The position is set before the readiness check, so the options are fully built even when
        // drawing is put off.
        options.position(LatLng(info.latitude,info.longitude))
        // googleMap is only assigned in onMapReady, which calls this again if the fetch returned
        // first.
        if (googleMap == null) return
        googleMap!!.addMarker(options)

        // Zoom level 15 centers the camera on the activity's coordinates, and animateCamera pans
        // there instead of jumping.
        val cameraUpdate =
            CameraUpdateFactory.newLatLngZoom(LatLng(info.latitude,info.longitude),15f)
        googleMap!!.animateCamera(cameraUpdate)
    }

    /**
     * Draws the vector drawable into a bitmap of 150 by 150 pixels so it can serve as a marker
     * icon. The bounds must match the bitmap size for the drawable to fill it. The size is in raw
     * pixels, so the icon looks smaller on denser screens, and the !! throws if the resource
     * cannot be loaded.
     */
    fun getBitmapDescriptorFromVector(context: Context, vectorDrawableResourceId: Int): BitmapDescriptor {
        val drawable = ContextCompat.getDrawable(context, vectorDrawableResourceId)!!

        // Set the desired size
        drawable.setBounds(0, 0, 150, 150)

        val bitmap = Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        drawable.draw(canvas)
        return BitmapDescriptorFactory.fromBitmap(bitmap)
    }

    /**
     * names and icons are parallel arrays indexed by the list position, so both must change
     * together. The click branches match on these exact name strings, so renaming an entry also
     * means updating its branch.
     */
    private fun showNaviOptions(context:Context) {
        val names = arrayOf("CaraMaps","Google maps","Waze","Sygic","Igo")
        val icons = intArrayOf(
            R.drawable.caramaps_icon,
            R.drawable.googlemaps_icon,
            R.drawable.waze_icon,
            R.drawable.sygic_icon,
            R.drawable.igo_icon
        )
        val builder: android.app.AlertDialog.Builder = android.app.AlertDialog.Builder(context)
        val inflater = layoutInflater
        val convertView: View = inflater.inflate(R.layout.list_naviapps, null)
        builder.setView(convertView)
        val view: ListView = convertView.findViewById<View>(R.id.naviapps) as ListView
        convertView.findViewById<TextView>(R.id.titletxt).setTypeface(CustomFonts.getNexaBold(this));
        val dialog: android.app.AlertDialog = builder.create()
        val aa = NaviAppsAdapter(context, names, icons)
        view.adapter = aa
        // Each branch records the chosen app in applicationName, which is then posted to the
        // tracking service. The CaraMaps branch returns early when blocked, so no tracking event
        // is sent in those cases.
        view.onItemClickListener = AdapterView.OnItemClickListener { parent, v, position, id ->
            dialog.dismiss()
            var applicationName = ""
            if (names[position].equals("CaraMaps", ignoreCase = true)) {
                // When HomePage.isLater is set, an alert is shown through
                // PlaceholderFragment.activity instead of starting navigation.
                val isAferReduction = HomePage.isLater
                if (isAferReduction) {
                    dialog.dismiss()
                    PlaceholderFragment.activity.alerte(
                        PlaceholderFragment.activity.resources.getString(R.string.txt_avis3),
                        PlaceholderFragment.activity.resources.getString(R.string.txt_main9),
                        2, 2
                    )
                    return@OnItemClickListener
                }
              // Users without premium see the premium warning and are not taken to in-app
              // navigation.
              if (!(MainActivity.user.premium)) {
                  PremiumWarningDialog(this).show()
                    return@OnItemClickListener

              }
                pushToNavigation()
                applicationName = "CaraMaps"
            }
            if (names[position].equals("Google maps", ignoreCase = true)) {
                // The device's current position becomes the start and the activity becomes the
                // destination. For example, the user at 48.85,2.35 heading to 45.76,4.83 gives
                // saddr=48.85,2.35&daddr=45.76,4.83.
                val locTracker = GPSTracker(this)
                positionMaps = "http://maps.google.com/maps?f=d&hl=en&saddr=" + locTracker.latitude + "," + locTracker.longitude + "&daddr=" +
                        info.latitude + "," + info.longitude;

                if (!positionMaps.equals("", ignoreCase = true)) {
                    this.startActivity(Utils.setIntentNavigation(positionMaps))
                }
                applicationName = "Google maps"
            }
            if (names[position].equals("Waze", ignoreCase = true)) {
                Helper.openWaze(context,info.latitude.toString(),info.longitude.toString())
                applicationName = "Waze"
            }
            if (names[position].equals("Sygic", ignoreCase = true)) {
                Helper.openSygic(context)
                applicationName = "Sygic"
            }
            if (names[position].equals("Igo", ignoreCase = true)) {
                Helper.openIgo(context)
                applicationName = "Igo"

            }


            // The request carries the destination coordinates as strings, the chosen app's name
            // and the activity's aireid. Both callbacks are empty, so tracking failures are
            // ignored and never retried.
            var request = TrackgpsRequest()
            request.lat =info.latitude.toString()
            request.lng =info.longitude.toString()
            request.gps_name =applicationName
            request.dest_poi =info.aireid.toString()



            CRMServices.trackevent(request,object: HttpCallResponse {
                override fun OnFailure(errorcode: Int) {
                }

                override fun OnSuccess(`object`: Any) {

                }

            })



        }
        dialog.show()
    }

    /**
     * Opens the in-app navigation screen with the destination coordinates, a fixed type code, the
     * aireid and the title, but only when a network connection is available; otherwise it shows
     * the check_internet toast.
     */
    private fun pushToNavigation() {


        if (Helper.hasNetworkConnection(this)) {
            val intent = Intent(
                this,
                NavigationPoint::class.java
            )

            intent.putExtra("lat",info.latitude.toString() )
            intent.putExtra("lng", info.longitude.toString())
            intent.putExtra("type", "14")
            intent.putExtra("aireId", info.aireid)
            intent.putExtra("name", info.title)


            // If a NavigationPoint is already in the task, the activities above it are closed
            // instead of stacking another copy on top.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            startActivity(intent)
            overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
        } else {
            Toast.makeText(
                this,
                getString(R.string.check_internet),
                Toast.LENGTH_LONG
            ).show()
        }

    }




}

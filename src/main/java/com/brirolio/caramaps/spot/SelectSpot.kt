/*
 * An activity where the user picks a spot's location on one of three tabs (map, address, GPS) and
 * sends it to the server. The continue button reads the location fields stored in PrefsHelper
 * under SpotConstants keys, builds an AddLatLang and passes it to postSpot. When the request
 * succeeds, the stored location keys are emptied and the returned area id and numeric type code
 * are saved. The activity then opens the services screen that matches spotType. spotType lives in
 * the companion object, so every instance shares it, and onCreate sets it before any button can be
 * pressed.
 */
package com.brirolio.caramaps.spot

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.util.Log
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.brirolio.caramaps.R
import com.brirolio.caramaps.addspotmodels.AddLatLang
import com.brirolio.caramaps.addspotmodels.AddSpotResponse
import com.brirolio.caramaps.common.HttpCallResponse
import com.brirolio.caramaps.customcomponents.CustomViewPager
import com.brirolio.caramaps.servercalls.AddSpotService
import com.brirolio.caramaps.tools.SpinnerManager
import com.brirolio.caramaps.utils.Helper
import com.google.android.material.tabs.TabLayout
import retrofit2.Response

class SelectSpot : AppCompatActivity() {

    private lateinit var pagerAdapter: SpotPagerAdapter
    private lateinit var textview: TextView
    private lateinit var mSpotName: String
    /**
     * Only getSpotType assigns this. If the type given on the first call matches none of the five
     * constants, reading it throws because it was never initialised. On later calls an unmatched
     * type returns whatever code was set before.
     */
    private lateinit var mType: String

    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The screen is locked to portrait only when the resource flag is true, for example on
        // layouts meant for portrait use.
        if (resources.getBoolean(R.bool.portrait_only)) {
            requestedOrientation =
                ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }

        setContentView(R.layout.select_address)

        // Calling toString on a missing extra gives the text "null", not an empty string.
        spotType = intent.getStringExtra(SpotConstants.TYPE_KEY).toString()
        mSpotName = intent.getStringExtra(SpotConstants.NAME_KEY).toString()

        textview = findViewById<TextView>(R.id.txtspotinfo) as TextView
        // init runs before initUI and before either click handler can fire, because every read and
        // write of spot data in this class goes through PrefsHelper.
        PrefsHelper.init(this)
        initUI()

        findViewById<LinearLayout>(R.id.llback).setOnClickListener {

            // Going back empties every stored spot key, so the next time this screen opens it does
            // not show the last location.
            clearStorage()
            finish()

        }
        findViewById<Button>(R.id.btnContunue).setOnClickListener {
            val lat = PrefsHelper.read(SpotConstants.KEY_LAT, "")
            val lng = PrefsHelper.read(SpotConstants.KEY_LNG, "")
            val adress = PrefsHelper.read(SpotConstants.KEY_ADDRESS, "")
            val ville = PrefsHelper.read(SpotConstants.KEY_VILLE, "")
            val pays = PrefsHelper.read(SpotConstants.KEY_PAYS, "")
            val code = PrefsHelper.read(SpotConstants.KEY_CODE, "")
            // Only latitude is checked. If it is null or empty, the spot_empty toast is shown and
            // nothing is sent, even when an address is stored.
            if (lat != "" && lat != null) {
                var mAddLatLang = AddLatLang()

                // When an address is given, coordinates are sent as zero
                if(adress != null && adress != ""){
                    mAddLatLang.lat="0.00"
                    mAddLatLang.lng="0.00"
                }else{
                    mAddLatLang.lat=lat
                    mAddLatLang.lng=lng
                }
                // The intent's type string is turned into the numeric code the server expects, for
                // example TYPE_PARKING becomes "1".
                mAddLatLang.type = getSpotType(spotType).toString()
                mAddLatLang.address = adress
                mAddLatLang.city = ville
                mAddLatLang.country = pays
                mAddLatLang.zipcode = code
                mAddLatLang.spotname = mSpotName
                postSpot(
                    this,mAddLatLang

                )

            } else {
                Toast.makeText(
                    this@SelectSpot,
                    R.string.spot_empty,
                    Toast.LENGTH_LONG
                ).show()
            }
        }


    }

    /**
     * This only calls super, so focus changes have no effect specific to this screen.
     */
    @SuppressLint("SetTextI18n")
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
    }


    /**
     * The mapping is parking "1", service area "0", campsite "2", private area "4" and natural
     * area "13". The match uses exact equality, while the navigation in postSpot ignores case.
     */
    fun getSpotType(type:String):String{
        if(type == SpotConstants.TYPE_PARKING){
            mType = "1"
        }else if(type == SpotConstants.TYPE_SERVICE_AREA){
            mType = "0"
        }else if(type == SpotConstants.TYPE_PRIVATE_AREA){
            mType = "4"
        }else if(type == SpotConstants.TYPE_CAMPASITE){
            mType = "2"
        }else if(type == SpotConstants.TYPE_NATURAL_AREA){
            mType = "13"
        }

        return mType
    }

    private fun postSpot(mContext: Context, mAddLatLang: AddLatLang) {
        // The spinner is shown before the request starts, and both OnSuccess and OnFailure hide
        // it.
        SpinnerManager.showSpinner(this, resources.getString(R.string.loading))
        AddSpotService.sendSpot(mContext,mAddLatLang,object : HttpCallResponse {
            override fun OnSuccess(obj: Any) {
                SpinnerManager.hideSpinner(this@SelectSpot);
                // The response body's data.areaid is what gets saved under AIRE_ID below.
                var response = (obj as Response<AddSpotResponse?>).body()


                // Only the location keys are emptied here. AIRE_ID and TYPE_KEY are then written
                // with fresh values for the next screens, unlike clearStorage, which empties them
                // too.
                PrefsHelper.write(SpotConstants.KEY_LAT, "")
                PrefsHelper.write(SpotConstants.KEY_LNG, "")
                PrefsHelper.write(SpotConstants.KEY_ADDRESS, "")
                PrefsHelper.write(SpotConstants.KEY_PAYS, "")
                PrefsHelper.write(SpotConstants.KEY_VILLE, "")
                PrefsHelper.write(SpotConstants.KEY_CODE, "")
                PrefsHelper.write(SpotConstants.KEY_HASADDRESS, "")
                PrefsHelper.write(SpotConstants.AIRE_ID, response!!.data.areaid)
                // TYPE_KEY now holds the numeric code, for example "1" for parking, not the type
                // string that came in through the intent.
                PrefsHelper.write(SpotConstants.TYPE_KEY, mAddLatLang.type)

                // Each check stands on its own and compares against spotType case-insensitively.
                // If no type matches, no screen is opened and the user stays here. This activity
                // is not finished when the next one starts.
                if (spotType.equals(SpotConstants.TYPE_PARKING, ignoreCase = true)) {
                    val intent =
                        Intent(this@SelectSpot, ParkingServices::class.java)
                    startActivity(intent)
                    overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left)
                }

                if (spotType.equals(SpotConstants.TYPE_SERVICE_AREA, ignoreCase = true)) {
                    val intent =
                        Intent(this@SelectSpot, ServiceAreaServices::class.java)
                    startActivity(intent)
                    overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left)
                }
                if (spotType.equals(SpotConstants.TYPE_PRIVATE_AREA, ignoreCase = true)) {
                    val intent =
                        Intent(this@SelectSpot, PrivateAreaServices::class.java)
                    startActivity(intent)
                    overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left)
                }
                if (spotType.equals(SpotConstants.TYPE_CAMPASITE, ignoreCase = true)) {
                    val intent =
                        Intent(this@SelectSpot, CampasiteServices::class.java)
                    startActivity(intent)
                    overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left)
                }
                if (spotType.equals(SpotConstants.TYPE_NATURAL_AREA, ignoreCase = true)) {
                    val intent =
                        Intent(this@SelectSpot, NaturalSpotServices::class.java)
                    startActivity(intent)
                    overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left)
                }
            }

            // On failure the spinner is hidden and a message is shown; nothing is cleared.
            override fun OnFailure(errorId: Int) {
                SpinnerManager.hideSpinner(this@SelectSpot);
                Toast.makeText(
                    this@SelectSpot,
                    "The spot could not be saved",
                    Toast.LENGTH_LONG
                ).show()
            }
        })
    }


    fun initUI() {
        // Pages are added in the order map, address, GPS. The tab positions 0, 1 and 2 tested in
        // onTabSelected depend on this order.
        pagerAdapter = SpotPagerAdapter(supportFragmentManager)

        pagerAdapter!!.addFrag(
            SpotMapFragment(),
            resources.getString(R.string.map)
        )
        pagerAdapter!!.addFrag(
            SpotAddressFragment(),
            resources.getString(R.string.addresse)
        )
        pagerAdapter!!.addFrag(
            SpotLatLangFragment(),
            "GPS"
        )

        findViewById<CustomViewPager>(R.id.pager)!!.adapter = pagerAdapter
        findViewById<CustomViewPager>(R.id.pager)!!.offscreenPageLimit = 0
        // setupWithViewPager builds the tabs from the pager's adapter, so the tabs and pages stay
        // in step.
        findViewById<TabLayout>(R.id.pager_header)!!.setupWithViewPager(
            findViewById<CustomViewPager>(R.id.pager)!!
        )

        findViewById<TabLayout>(R.id.pager_header).addOnTabSelectedListener(object :
            TabLayout.OnTabSelectedListener {

            override fun onTabSelected(tab: TabLayout.Tab?) {
                // The keyboard is hidden on every tab switch, so one left open by a form tab does
                // not cover the map.
                Helper.hideKeyBoard(this@SelectSpot)

                Log.e(
                    "selected tab position",
                    "" + findViewById<TabLayout>(R.id.pager_header).selectedTabPosition
                )
                // Position 0 (map) asks the user to move the map. Positions 1 and 2 (address and
                // GPS) both ask the user to fill in the form.
                if (findViewById<TabLayout>(R.id.pager_header).selectedTabPosition == 0) {
                    textview.text = getString(R.string.movethemap);

                }

                if (findViewById<TabLayout>(R.id.pager_header).selectedTabPosition == 1) {
                    textview.text = getString(R.string.filltheform);

                }else if(findViewById<TabLayout>(R.id.pager_header).selectedTabPosition == 2){
                    textview.text = getString(R.string.filltheform);

                }

                // The pager is moved to the selected tab's position on every selection.
                findViewById<CustomViewPager>(R.id.pager)!!.setCurrentItem(
                    findViewById<TabLayout>(
                        R.id.pager_header
                    ).selectedTabPosition
                )

            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {}
            override fun onTabReselected(tab: TabLayout.Tab?) {}
        })

    }

    /**
     * All spot keys are emptied, including AIRE_ID and TYPE_KEY, which the success path of
     * postSpot fills in.
     */
    fun clearStorage(){
        PrefsHelper.write(SpotConstants.KEY_LAT, "")
        PrefsHelper.write(SpotConstants.KEY_LNG, "")
        PrefsHelper.write(SpotConstants.KEY_ADDRESS, "")
        PrefsHelper.write(SpotConstants.KEY_PAYS, "")
        PrefsHelper.write(SpotConstants.KEY_VILLE, "")
        PrefsHelper.write(SpotConstants.KEY_CODE, "")
        PrefsHelper.write(SpotConstants.KEY_HASADDRESS, "")
        PrefsHelper.write(SpotConstants.AIRE_ID, "")
        PrefsHelper.write(SpotConstants.TYPE_KEY, "")
    }
    companion object {
        /**
         * spotType is set from the intent in onCreate and read later inside the asynchronous
         * success callback. Because it is shared by all instances, opening this screen again
         * replaces the value.
         */
        var spotType : String =""
    }

}

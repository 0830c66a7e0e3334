/*
 * Lets the user tick service-area services and hands the selection to a price dialog. Each
 * labelled row toggles its own checkbox, so tapping the row or the box changes the same state. On
 * Continue the activity builds two results from the ticked boxes: a comma-joined id string in
 * services, and a list of SelectedServices holding the same ids with localised names. If nothing
 * is ticked it shows SelectServiceDialog; otherwise it opens PriceDialog with both results and the
 * AIRE_ID and TYPE_KEY values read through PrefsHelper.
 */
package com.brirolio.caramaps.spot

import android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
import android.os.Bundle
import android.widget.Button
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.brirolio.caramaps.R
import com.brirolio.caramaps.addspotmodels.SelectedServices
import com.brirolio.caramaps.spotdialogs.PriceDialog
import com.brirolio.caramaps.spotdialogs.SelectServiceDialog

class ServiceAreaServices : AppCompatActivity() {
    // Comma-separated ids of the selected services
    var services: String? = null
    /**
     * Holds one SelectedServices per ticked box, in the same order as the ids in services; it is
     * created in onCreate, so reading it before then throws.
     */
    lateinit var mServices:  ArrayList<SelectedServices>
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // When the portrait_only resource is true the screen is locked to portrait; otherwise
        // orientation is left to the system.
        if (resources.getBoolean(R.bool.portrait_only)) {
            requestedOrientation =  SCREEN_ORIENTATION_PORTRAIT
        }
        setContentView(R.layout.servicearea_services)
        mServices =  ArrayList<SelectedServices>()
        findViewById<TextView>(R.id.lblback).setOnClickListener {
            finish()
        }

        // Each row listener inverts the current state of its paired checkbox, so a second tap on
        // the row undoes the first.
        findViewById<LinearLayout>(R.id.llsparking).setOnClickListener {
            findViewById<CheckBox>(R.id.cbpark).isChecked = !findViewById<CheckBox>(R.id.cbpark).isChecked
        }
        findViewById<LinearLayout>(R.id.llssleep).setOnClickListener {
            findViewById<CheckBox>(R.id.cbsleep).isChecked = !findViewById<CheckBox>(R.id.cbsleep).isChecked
        }
        findViewById<LinearLayout>(R.id.llsfillwater).setOnClickListener {
            findViewById<CheckBox>(R.id.cbwater).isChecked = !findViewById<CheckBox>(R.id.cbwater).isChecked
        }
        findViewById<LinearLayout>(R.id.llsec).setOnClickListener {
            findViewById<CheckBox>(R.id.cbec).isChecked = !findViewById<CheckBox>(R.id.cbec).isChecked
        }
        findViewById<LinearLayout>(R.id.llsdraincasete).setOnClickListener {
            findViewById<CheckBox>(R.id.cbtoilet).isChecked = !findViewById<CheckBox>(R.id.cbtoilet).isChecked
        }
        findViewById<LinearLayout>(R.id.llswastewater).setOnClickListener {
            findViewById<CheckBox>(R.id.cbwastewater).isChecked = !findViewById<CheckBox>(R.id.cbwastewater).isChecked
        }
        findViewById<LinearLayout>(R.id.llswifi).setOnClickListener {
            findViewById<CheckBox>(R.id.cbwifi).isChecked = !findViewById<CheckBox>(R.id.cbwifi).isChecked
        }
        findViewById<Button>(R.id.btnContunue).setOnClickListener {
            // Both results are cleared on every press, so pressing Continue again after changing
            // ticks rebuilds them instead of appending to the earlier selection.
            services = null
            mServices.clear()
            // The prompt dialog appears only when all seven boxes are unchecked; one ticked box is
            // enough to go on to pricing.
            if (!findViewById<CheckBox>(R.id.cbpark).isChecked &&
                    !findViewById<CheckBox>(R.id.cbsleep).isChecked &&
                    !findViewById<CheckBox>(R.id.cbwater).isChecked &&
                    !findViewById<CheckBox>(R.id.cbec).isChecked &&
                    !findViewById<CheckBox>(R.id.cbtoilet).isChecked &&
                    !findViewById<CheckBox>(R.id.cbwastewater).isChecked &&
                    !findViewById<CheckBox>(R.id.cbwifi).isChecked
            ){
                SelectServiceDialog(this).show()
            }else {
                // Boxes are tested in a fixed order, which sets the order of ids in services and
                // of entries in mServices whatever order they were ticked in; with park, toilet
                // and waste water ticked the string is "11,15,14".
                if (findViewById<CheckBox>(R.id.cbpark).isChecked) {
                    // The null check lets the first id stand alone and gives every later one a
                    // leading comma, so the string never starts or ends with a comma.
                    if (services == null) {
                        services = "11"
                    } else {
                        services += ",11"
                    }

                    // A new SelectedServices is created for each ticked box, so every list entry
                    // is a separate object holding that box's id and name.
                    val mService = SelectedServices()
                    mService.setmId("11")
                    mService.setmName(resources.getString(R.string.park))
                    mServices.add(mService)
                }
                if (findViewById<CheckBox>(R.id.cbsleep).isChecked) {
                    if (services == null) {
                        services = "2461"
                    } else {
                        services += ",2461"
                    }
                    val mService = SelectedServices()
                    mService.setmId("2461")
                    mService.setmName(resources.getString(R.string.sleep))
                    mServices.add(mService)
                }
                if (findViewById<CheckBox>(R.id.cbwater).isChecked) {
                    if (services == null) {
                        services = "12"
                    } else {
                        services += ",12"
                    }
                    val mService = SelectedServices()
                    mService.setmId("12")
                    mService.setmName(resources.getString(R.string.fill_water))
                    mServices.add(mService)
                }
                if (findViewById<CheckBox>(R.id.cbec).isChecked) {
                    if (services == null) {
                        services = "13"
                    } else {
                        services += ",13"
                    }
                    val mService = SelectedServices()
                    mService.setmId("13")
                    mService.setmName(resources.getString(R.string.electricity))
                    mServices.add(mService)
                }
                if (findViewById<CheckBox>(R.id.cbtoilet).isChecked) {
                    if (services == null) {
                        services = "15"
                    } else {
                        services += ",15"
                    }
                    val mService = SelectedServices()
                    mService.setmId("15")
                    mService.setmName(resources.getString(R.string.drain_toilet_cassette))
                    mServices.add(mService)
                }
                if (findViewById<CheckBox>(R.id.cbwastewater).isChecked) {
                    if (services == null) {
                        services = "14"
                    } else {
                        services += ",14"
                    }
                    val mService = SelectedServices()
                    mService.setmId("14")
                    mService.setmName(resources.getString(R.string.drain_waste_water))
                    mServices.add(mService)
                }
                if (findViewById<CheckBox>(R.id.cbwifi).isChecked) {
                    if (services == null) {
                        services = "16"
                    } else {
                        services += ",16"
                    }
                    val mService = SelectedServices()
                    mService.setmId("16")
                    mService.setmName(resources.getString(R.string.wifi))
                    mServices.add(mService)
                }
                // This runs only when at least one box is ticked, so services is non-null here;
                // the dialog gets the id string, the matching list, and the stored spot id and
                // type.
                PriceDialog(this, services, PrefsHelper.read(SpotConstants.AIRE_ID,""), PrefsHelper.read(SpotConstants.TYPE_KEY,""),mServices).show()
            }
        }
    }
}

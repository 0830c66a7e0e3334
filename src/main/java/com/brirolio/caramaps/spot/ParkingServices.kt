/*
 * Lets the user pick which services a parking spot offers and passes that choice on to the price
 * step. Each row toggles its checkbox. Pressing Continue rebuilds two outputs from the current
 * checkboxes: a comma-separated id string and a matching list of SelectedServices. It then opens
 * PriceDialog with both, plus the aire id and type read from PrefsHelper. If no box is ticked, it
 * shows SelectServiceDialog and stops there.
 */
package com.brirolio.caramaps.spot

import android.content.pm.ActivityInfo
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import com.brirolio.caramaps.R
import com.brirolio.caramaps.addspotmodels.SelectedServices
import com.brirolio.caramaps.spotdialogs.PriceDialog
import com.brirolio.caramaps.spotdialogs.SelectServiceDialog

import kotlinx.android.synthetic.main.parking_services.*

import java.util.ArrayList

class ParkingServices : AppCompatActivity() {

    /**
     * Comma-separated ids of the ticked services. It stays null until Continue finds at least one
     * box ticked.
     */
    var services: String? = null
    /**
     * Holds one entry per id in services, in the same order. It is created once in onCreate and
     * then cleared and refilled on each Continue press.
     */
    var mServices: ArrayList<SelectedServices>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The screen is locked to portrait only when the portrait_only resource flag is true.
        // Otherwise the system handles orientation as usual.
        if (resources.getBoolean(R.bool.portrait_only)) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
        setContentView(R.layout.parking_services)
        mServices = ArrayList()
        lblback.setOnClickListener { finish() }


        // Tapping anywhere on a row flips its checkbox, so the row and the box itself change the
        // same selection.
        llparking.setOnClickListener { cbpark.isChecked = !cbpark.isChecked }
        llsleep.setOnClickListener { cbsleep.isChecked = !cbsleep.isChecked }
        llfillwater.setOnClickListener { cbwater.isChecked = !cbwater.isChecked }
        llbin.setOnClickListener { cbbin.isChecked = !cbbin.isChecked }
        llpicnictable.setOnClickListener { cbpicnic.isChecked = !cbpicnic.isChecked }
        llec.setOnClickListener { cbec.isChecked = !cbec.isChecked }
        llparking.setOnClickListener { cbpark.isChecked = !cbpark.isChecked }
        llwc.setOnClickListener { cbwc.isChecked = !cbwc.isChecked }

        btnContunue.setOnClickListener {
            // Both outputs are reset first so each press reflects only the boxes ticked now.
            // Without this, a second press would append ids and entries to the earlier ones.
            services = null
            mServices!!.clear()
            // With nothing ticked, the user is prompted to choose a service and PriceDialog is not
            // opened.
            if (!cbpark.isChecked && !cbsleep.isChecked && !cbwater.isChecked && !cbbin.isChecked &&
                !cbpicnic.isChecked && !cbec.isChecked && !cbwc.isChecked
            ) {
                SelectServiceDialog(this@ParkingServices).show()
                return@setOnClickListener
            }
            // Services are appended in a fixed order whatever order they were ticked in: park,
            // sleep, water, bin, picnic, electricity, wc. The first match sets the string and each
            // later one adds a comma before its id. For example, ticking water then park gives
            // "11", then "11,12".
            if (cbpark.isChecked) {
                if (services == null) {
                    services = "11"
                } else {
                    services = "$services,11"
                }
                // Each entry pairs the same id just added to services with its localized display
                // name.
                val selectedServices = SelectedServices()
                selectedServices.setmId("11")
                selectedServices.setmName(resources.getString(R.string.park))
                mServices!!.add(selectedServices)
            }
            if (cbsleep.isChecked) {
                if (services == null) {
                    services = "2461"
                } else {
                    services = "$services,2461"
                }
                val selectedServices = SelectedServices()
                selectedServices.setmId("2461")
                selectedServices.setmName(resources.getString(R.string.sleep))
                mServices!!.add(selectedServices)
            }
            if (cbwater.isChecked) {
                if (services == null) {
                    services = "12"
                } else {
                    services = "$services,12"
                }
                val selectedServices = SelectedServices()
                selectedServices.setmId("12")
                selectedServices.setmName(resources.getString(R.string.fill_water))
                mServices!!.add(selectedServices)
            }
            if (cbbin.isChecked) {
                if (services == null) {
                    services = "18"
                } else {
                    services = "$services,18"
                }
                val selectedServices = SelectedServices()
                selectedServices.setmId("18")
                selectedServices.setmName(resources.getString(R.string.bin))
                mServices!!.add(selectedServices)
            }
            if (cbpicnic.isChecked) {
                if (services == null) {
                    services = "1435"
                } else {
                    services = "$services,1435"
                }
                val selectedServices = SelectedServices()
                selectedServices.setmId("1435")
                selectedServices.setmName(resources.getString(R.string.pic_nic_table))
                mServices!!.add(selectedServices)
            }
            if (cbec.isChecked) {
                if (services == null) {
                    services = "13"
                } else {
                    services = "$services,13"
                }
                val selectedServices = SelectedServices()
                selectedServices.setmId("13")
                selectedServices.setmName(getString(R.string.electricity))
                mServices!!.add(selectedServices)
            }
            // This is the last service checked. Afterwards the string and list go to PriceDialog
            // together with the aire id and type from PrefsHelper, both of which default to an
            // empty string when not stored.
            if (cbwc.isChecked) {
                if (services == null) {
                    services = "19"
                } else {
                    services = "$services,19"
                }
                val selectedServices = SelectedServices()
                selectedServices.setmId("19")
                selectedServices.setmName(resources.getString(R.string.wc))
                mServices!!.add(selectedServices)
            }
            (PriceDialog(
                this@ParkingServices,
                services,
                PrefsHelper.read(SpotConstants.AIRE_ID, ""),
                PrefsHelper.read(SpotConstants.TYPE_KEY, ""),
                mServices
            )).show()
        }
    }
}

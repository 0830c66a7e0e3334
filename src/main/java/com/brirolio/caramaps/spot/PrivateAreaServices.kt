/*
 * Lets the user tick which services a private area offers and passes the choice on to a price
 * step. Each row toggles its own checkbox, and the Continue button reads all eight checkboxes in a
 * fixed order to build a comma-joined id string and a matching list of SelectedServices objects.
 * If nothing is ticked, a SelectServiceDialog is shown instead; otherwise both results go to
 * PriceDialog together with two values read from PrefsHelper. Both fields are rebuilt on every
 * Continue press, so they hold only the latest press's result.
 */
package com.brirolio.caramaps.spot

import android.content.pm.ActivityInfo
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.brirolio.caramaps.R
import com.brirolio.caramaps.addspotmodels.SelectedServices
import com.brirolio.caramaps.spotdialogs.PriceDialog
import com.brirolio.caramaps.spotdialogs.SelectServiceDialog
import kotlinx.android.synthetic.main.privatearea_services.*

class PrivateAreaServices : AppCompatActivity() {
    // Holds one SelectedServices per checked box, in the same order as the ids in services. It is
    // built alongside that string and passed with it to PriceDialog.
    var mServices: ArrayList<SelectedServices>? = null
    // Comma-separated ids of the checked services
    var services : String? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The boolean comes from resources, so it can differ by device configuration; when it is
        // true, the screen is locked to portrait.
        if (resources.getBoolean(R.bool.portrait_only)) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
        // Must run before any synthetic view property below is used, since those properties look
        // the views up in this layout.
        setContentView(R.layout.privatearea_services)
        // Created here, before any click can happen, so the non-null assertions in the Continue
        // handler hold.
        mServices = ArrayList()

        lblback.setOnClickListener {
            finish()
        }
        // Tapping the whole row flips its checkbox. The checkbox state is the only thing Continue
        // reads, so rows and boxes cannot drift apart.
        llpparking.setOnClickListener {
            cbpark.isChecked = !cbpark.isChecked
        }
        llpsleep.setOnClickListener {
            cbsleep.isChecked = !cbsleep.isChecked
        }
        llpfillwater.setOnClickListener {
            cbwater.isChecked = !cbwater.isChecked
        }

        llpec.setOnClickListener {
            cbec.isChecked = !cbec.isChecked
        }
        llpfillwater.setOnClickListener {
            cbwater.isChecked = !cbwater.isChecked
        }

        llpdainwatercassette.setOnClickListener {
            cbtoilet.isChecked = !cbtoilet.isChecked
        }

        llpdrainwaste.setOnClickListener {
            cbwastewater.isChecked = !cbwastewater.isChecked
        }

        llpwifi.setOnClickListener {
            cbwifiprivate.isChecked = !cbwifiprivate.isChecked
        }

        llprestaurent.setOnClickListener {
            cbfood.isChecked = !cbfood.isChecked
        }


        btnContunue.setOnClickListener {
            // Both results are reset on each press, so pressing Continue again after changing
            // ticks does not append to the previous selection.
            services = null
            mServices!!.clear()
            // With no box ticked, only the prompt dialog appears, and services stays null.
            if (!cbpark.isChecked && !cbsleep.isChecked && !cbwater.isChecked && !cbec.isChecked &&
                    !cbtoilet.isChecked && !cbwastewater.isChecked && !cbwifiprivate.isChecked && !cbfood.isChecked) {
                SelectServiceDialog(this).show()
            } else {
                if (cbpark.isChecked) {
                    // The first checked service starts the string and later ones add a comma and
                    // their id, so there is no leading comma. For example, park plus water gives
                    // "11,12".
                    if (services == null) {
                        services = "11"
                    } else {
                        services += ",11"
                    }
                    val selectedServices = SelectedServices()
                    selectedServices.setmId("11")
                    selectedServices.setmName(resources.getString(R.string.park))
                    mServices!!.add(selectedServices)
                }
                if (cbsleep.isChecked) {
                    if (services == null) {
                        services = "2461"
                    } else {
                        services += ",2461"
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
                        services += ",12"
                    }
                    val selectedServices = SelectedServices()
                    selectedServices.setmId("12")
                    selectedServices.setmName(resources.getString(R.string.fill_water))
                    mServices!!.add(selectedServices)
                }
                if (cbec.isChecked) {
                    if (services == null) {
                        services = "13"
                    } else {
                        services += ",13"
                    }
                    val selectedServices = SelectedServices()
                    selectedServices.setmId("13")
                    selectedServices.setmName(resources.getString(R.string.electricity))
                    mServices!!.add(selectedServices)
                }
                // The output follows the order of these checks, not the numeric ids. For example,
                // toilet and waste water together give "15,14", and mServices lists the toilet
                // item first.
                if (cbtoilet.isChecked) {
                    if (services == null) {
                        services = "15"
                    } else {
                        services += ",15"
                    }
                    val selectedServices = SelectedServices()
                    selectedServices.setmId("15")
                    selectedServices.setmName(resources.getString(R.string.drain_toilet_cassette))
                    mServices!!.add(selectedServices)
                }
                if (cbwastewater.isChecked) {
                    if (services == null) {
                        services = "14"
                    } else {
                        services += ",14"
                    }
                    val selectedServices = SelectedServices()
                    selectedServices.setmId("14")
                    selectedServices.setmName(resources.getString(R.string.drain_waste_water))
                    mServices!!.add(selectedServices)
                }
                if (cbwifiprivate.isChecked) {
                    if (services == null) {
                        services = "16"
                    } else {
                        services += ",16"
                    }
                    val selectedServices = SelectedServices()
                    selectedServices.setmId("16")
                    selectedServices.setmName(resources.getString(R.string.wifi))
                    mServices!!.add(selectedServices)
                }
                if (cbfood.isChecked) {
                    if (services == null) {
                        services = "1406"
                    } else {
                        services += ",1406"
                    }
                    val selectedServices = SelectedServices()
                    selectedServices.setmId("1406")
                    selectedServices.setmName(resources.getString(R.string.food))
                    mServices!!.add(selectedServices)
                }
                // The two PrefsHelper reads fall back to an empty string when nothing is stored
                // under the key. The services string here is never null, because at least one box
                // was ticked to reach this branch.
                PriceDialog(this,services,PrefsHelper.read(SpotConstants.AIRE_ID,""),PrefsHelper.read(SpotConstants.TYPE_KEY,""),mServices).show()
            }
        }
    }
}

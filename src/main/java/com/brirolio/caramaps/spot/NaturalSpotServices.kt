/*
 * Offers the same selection flow as CampasiteServices, but for four natural-spot services. Tapping
 * a row toggles its checkbox. Continue rebuilds a comma-separated ID string and a SelectedServices
 * list from the checked boxes, in a fixed order. An empty selection shows SelectServiceDialog;
 * otherwise both results go to PriceDialog along with the AIRE_ID and TYPE_KEY values from
 * PrefsHelper.
 */
package com.brirolio.caramaps.spot

import android.content.pm.ActivityInfo
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.brirolio.caramaps.R
import com.brirolio.caramaps.addspotmodels.SelectedServices
import com.brirolio.caramaps.spotdialogs.PriceDialog
import com.brirolio.caramaps.spotdialogs.SelectServiceDialog
import kotlinx.android.synthetic.main.naturalspot_services.*
import java.util.ArrayList

class NaturalSpotServices : AppCompatActivity() {
    /**
     * Comma-separated IDs of the checked services; null until the first ID is appended, which is
     * what decides whether a comma is added.
     */
    var services: String? = null
    /**
     * Mirrors services as ID-and-name objects; assigned in onCreate before the click handlers can
     * run.
     */
    var mServices: ArrayList<SelectedServices>? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (getResources().getBoolean(R.bool.portrait_only)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
        }
        setContentView(R.layout.naturalspot_services)
        mServices = ArrayList()
        lblback.setOnClickListener {
            finish()
        }

        // Row taps flip the matching checkbox, so the whole row acts as the toggle.
        llnpark.setOnClickListener {
            cbpark.isChecked=!cbpark.isChecked
        }
        llnsleep.setOnClickListener {
            cbsleep.isChecked=!cbsleep.isChecked
        }
        llnbin.setOnClickListener {
            cbbin.isChecked=!cbbin.isChecked

        }
        llnpicnic.setOnClickListener {
            cbpicnic.isChecked=!cbpicnic.isChecked
        }

        btnContunue.setOnClickListener {
            // Cleared on each tap so results from an earlier Continue press never carry over.
            services=null
            mServices!!.clear()
            // If none of the four boxes is checked, the user is prompted to choose instead of
            // moving on to pricing.
            if (!cbpark.isChecked && !cbsleep.isChecked && !cbbin.isChecked && !cbpicnic.isChecked )
            {
                SelectServiceDialog(this).show()
            }else {


                // IDs are appended in check order; with park and bin checked, services becomes
                // "11", then "11,18", and the list holds park then bin.
                if (cbpark.isChecked) {
                    if (services == null) {
                        services = "11"

                    } else {
                        services = services + ",11"
                    }

                    var service= SelectedServices()
                    service.setmId("11")
                    service.setmName(resources.getString(R.string.park))
                    mServices!!.add(service)
                }
                if (cbsleep.isChecked) {

                    if (services == null) {
                        services = "2461"

                    } else {
                        services = services + ",2461"
                    }
                    var service= SelectedServices()
                    service.setmId("2461")
                    service.setmName(resources.getString(R.string.sleep))
                    mServices!!.add(service)
                }
                if (cbbin.isChecked) {

                    if (services == null) {
                        services = "18"
                    } else {
                        services = services + ",18"

                    }
                    var service= SelectedServices()
                    service.setmId("18")
                    service.setmName(resources.getString(R.string.bin))
                    mServices!!.add(service)
                }
                if (cbpicnic.isChecked) {

                    if (services == null) {
                        services = "1435"
                    } else {
                        services = services + ",1435"

                    }
                    var service= SelectedServices()
                    service.setmId("1435")
                    service.setmName(resources.getString(R.string.pic_nic_table))
                    mServices!!.add(service)
                }


                // Reached only with at least one box checked, so services is non-null and
                // mServices is non-empty.
                PriceDialog(this,services, PrefsHelper.read(SpotConstants.AIRE_ID, ""),PrefsHelper.read(SpotConstants.TYPE_KEY, ""),mServices).show()
            }
        }
    }
}

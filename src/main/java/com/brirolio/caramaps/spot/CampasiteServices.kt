/*
 * Lets the user pick campsite services by tapping rows that toggle six checkboxes. On Continue,
 * the checked boxes become a comma-separated ID string and a matching list of SelectedServices
 * objects with localized names. Both are rebuilt from scratch on every Continue tap. They are then
 * passed, together with the AIRE_ID and TYPE_KEY values from PrefsHelper, to a PriceDialog. If no
 * box is checked, a SelectServiceDialog is shown instead. The order of the checks below fixes the
 * order of IDs in the string and of entries in the list.
 */
package com.brirolio.caramaps.spot

import android.content.pm.ActivityInfo
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.brirolio.caramaps.R
import com.brirolio.caramaps.addspotmodels.SelectedServices
import com.brirolio.caramaps.spotdialogs.PriceDialog
import com.brirolio.caramaps.spotdialogs.SelectServiceDialog
import kotlinx.android.synthetic.main.compasite_services.*
import java.util.ArrayList

class CampasiteServices : AppCompatActivity() {
    /**
     * Comma-separated service IDs built by the Continue handler; null means nothing has been
     * appended yet, and each branch uses that to decide whether to prefix a comma.
     */
    var services: String? = null
    /**
     * Holds the same selection as services, but as objects carrying both ID and display name; it
     * is created in onCreate before any listener can fire, so the handler's non-null assertions
     * hold.
     */
    var mServices: ArrayList<SelectedServices>? = null
    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        // Orientation is forced to portrait only when the portrait_only boolean resource is true;
        // otherwise it is left as is.
        if (getResources().getBoolean(R.bool.portrait_only)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
        }
        // Must run before the synthetic view references below, which resolve views from this
        // layout.
        setContentView(R.layout.compasite_services)
        mServices= ArrayList()
        lblback.setOnClickListener {
            finish()
        }

        // Each row flips its own checkbox, so tapping anywhere on the row toggles that service.
        llcompasiteec.setOnClickListener {
            cbec.isChecked=!cbec.isChecked
        }
        llwifi.setOnClickListener {
            cbwifi.isChecked=!cbwifi.isChecked
        }
        llpool.setOnClickListener {
            cbswimmingpool.isChecked=!cbswimmingpool.isChecked

        }
        llmachine.setOnClickListener {
            cbWmachine.isChecked=!cbWmachine.isChecked
        }
        llserviceareas.setOnClickListener {
            cbServicerea.isChecked=!cbServicerea.isChecked
        }
        llshower.setOnClickListener {
            cbShower.isChecked=!cbShower.isChecked
        }
        btnContunue.setOnClickListener {


            // Resetting both outputs keeps a repeated Continue tap, for example after a dialog is
            // closed, from adding IDs to those of the previous tap.
            services=null
            mServices!!.clear()
            // With nothing checked, only the prompt dialog opens and no PriceDialog is created.
            if (!cbec.isChecked && !cbwifi.isChecked && !cbswimmingpool.isChecked && !cbWmachine.isChecked && !cbServicerea.isChecked && !cbShower.isChecked )
            {
                SelectServiceDialog(this).show()


            }else {
                // Each checked box appends its fixed ID in this order; with electricity and shower
                // checked, services goes null, then "13", then "13,39", and mServices gets two
                // entries in that same order.
                if (cbec.isChecked) {

                    if (services == null) {
                        services = "13"

                    } else {
                        services = services + ",13"

                    }
                    var service= SelectedServices()
                    service.setmId("13")
                    service.setmName(resources.getString(R.string.electricity))
                    mServices!!.add(service)
                }
                if (cbwifi.isChecked) {

                    if (services == null) {
                        services = "16"

                    } else {
                        services = services + ",16"
                    }
                    var service= SelectedServices()
                    service.setmId("16")
                    service.setmName(resources.getString(R.string.wifi))
                    mServices!!.add(service)
                }
                if (cbswimmingpool.isChecked) {

                    if (services == null) {
                        services = "1413"
                    } else {
                        services = services + ",1413"

                    }
                    var service= SelectedServices()
                    service.setmId("1413")
                    service.setmName(resources.getString(R.string.swimming_pool))
                    mServices!!.add(service)
                }
                if (cbWmachine.isChecked) {

                    if (services == null) {
                        services = "1821"
                    } else {
                        services = services + ",1821"

                    }
                    var service= SelectedServices()
                    service.setmId("1821")
                    service.setmName(resources.getString(R.string.washing_machine))
                    mServices!!.add(service)
                }
                if (cbServicerea.isChecked) {

                    if (services == null) {
                        services = "155"
                    } else {
                        services = services + ",155"

                    }
                    var service= SelectedServices()
                    service.setmId("155")
                    service.setmName(resources.getString(R.string.service_area))
                    mServices!!.add(service)
                }
                if (cbShower.isChecked) {
                    if (services == null) {
                        services = "39"
                    } else {
                        services = services + ",39"

                    }
                    var service= SelectedServices()
                    service.setmId("39")
                    service.setmName(resources.getString(R.string.shower))
                    mServices!!.add(service)
                }

                // services is non-null here because at least one box was checked to reach this
                // branch.
                PriceDialog(this,services, PrefsHelper.read(SpotConstants.AIRE_ID, ""),PrefsHelper.read(SpotConstants.TYPE_KEY, ""),mServices).show()
            }
        }
    }
}

/*
 * Shows a menu of spot types and opens a SpotNameDialog for the type the user picks. The five type
 * rows differ only in the SpotConstants type passed to the dialog, and the back row closes the
 * screen.
 */
package com.brirolio.caramaps.spot

import android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
import android.os.Bundle
import android.widget.LinearLayout

import androidx.appcompat.app.AppCompatActivity

import com.brirolio.caramaps.R
import com.brirolio.caramaps.spotdialogs.SpotNameDialog

class SpotAddPlace : AppCompatActivity() {

    /**
     * Holds the most recently opened name dialog; it is replaced on each row tap and stays
     * uninitialised until the first tap.
     */
    lateinit var nameDialog: SpotNameDialog
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (resources.getBoolean(R.bool.portrait_only)) {
            requestedOrientation =  SCREEN_ORIENTATION_PORTRAIT
        }
        setContentView(R.layout.spot_addplace)
        findViewById<LinearLayout>(R.id.llback).setOnClickListener {
            finish()
        }
        findViewById<LinearLayout>(R.id.llparking).setOnClickListener {
            nameDialog= SpotNameDialog(this, SpotConstants.TYPE_PARKING)
            // Because the dialog is not cancelable, neither the back key nor a tap outside it
            // dismisses it.
            nameDialog.setCancelable(false)
            nameDialog.show()
        }
        findViewById<LinearLayout>(R.id.llservicearea).setOnClickListener {
            nameDialog= SpotNameDialog(this, SpotConstants.TYPE_SERVICE_AREA)
            nameDialog.setCancelable(false)
            nameDialog.show()
        }
        findViewById<LinearLayout>(R.id.llprivatearea).setOnClickListener {
            nameDialog= SpotNameDialog(this, SpotConstants.TYPE_PRIVATE_AREA)
            nameDialog.setCancelable(false)
            nameDialog.show()
        }
        findViewById<LinearLayout>(R.id.llcapasite).setOnClickListener {
            nameDialog= SpotNameDialog(this, SpotConstants.TYPE_CAMPASITE)
            nameDialog.setCancelable(false)
            nameDialog.show()
        }
        findViewById<LinearLayout>(R.id.llnaturalarea).setOnClickListener {
            nameDialog= SpotNameDialog(this, SpotConstants.TYPE_NATURAL_AREA)
            nameDialog.setCancelable(false)
            nameDialog.show()
        }
    }

}

/*
 * Collects a postal address for a spot and stores it through PrefsHelper. The save button checks
 * that address, postal code, town and country are filled in. It stops at the first empty field and
 * shows an inline error there. If all four are filled, it writes them, coordinates as the text
 * "0.00" and a KEY_HASADDRESS flag, then shows a confirmation toast. getLocationFromAddress is a
 * separate helper. It geocodes a string with the platform Geocoder and, on a match, writes the
 * same preferences and returns the first match's coordinates.
 */
package com.brirolio.caramaps.spot

import android.content.Context
import android.location.Address
import android.location.Geocoder
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.Toast

import androidx.fragment.app.Fragment

import com.brirolio.caramaps.R
import com.brirolio.caramaps.utils.GPSTracker
import com.google.android.gms.maps.model.LatLng

import java.io.IOException

class SpotAddressFragment  : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View {

        // Inflate the layout for this fragment
        val rootView: View = inflater.inflate(R.layout.spot_address_frag, container, false)
        // The handler reads the fields through requireView(), which returns the rootView below
        // once onCreateView has finished.
        rootView.findViewById<Button>(R.id.btnsave).setOnClickListener {
            val str: String = requireView().findViewById<EditText>(R.id.etaddress).getText().toString()
            val strville: String = requireView().findViewById<EditText>(R.id.etville).getText().toString()
            val strpays: String = requireView().findViewById<EditText>(R.id.etpays).getText().toString()
            val strcode: String = requireView().findViewById<EditText>(R.id.etcodepostal).getText().toString()
            // Checks run in the order address, postal code, town, country. With postal code and
            // town both empty, only the postal code gets focus and the error, and the handler
            // returns without saving anything.
            if (str.isEmpty()) {
                requireView().findViewById<EditText>(R.id.etaddress).requestFocus()
                requireView().findViewById<EditText>(R.id.etaddress).error = getString(R.string.error_field_required)
                return@setOnClickListener
            }else if (strcode.isEmpty()) {
                requireView().findViewById<EditText>(R.id.etcodepostal).requestFocus()
                requireView().findViewById<EditText>(R.id.etcodepostal).error = getString(R.string.error_field_required)
                return@setOnClickListener
            }else if (strville.isEmpty()) {
                requireView().findViewById<EditText>(R.id.etville).requestFocus()
                requireView().findViewById<EditText>(R.id.etville).error = getString(R.string.error_field_required)
                return@setOnClickListener
            }else if (strpays.isEmpty()) {
                requireView().findViewById<EditText>(R.id.etpays).requestFocus()
                requireView().findViewById<EditText>(R.id.etpays).error = getString(R.string.error_field_required)
                return@setOnClickListener
            } else {
                GPSTracker(requireActivity())
                // Latitude and longitude are written as the fixed text "0.00" alongside the four
                // typed fields, and KEY_HASADDRESS is set to "Yes".
                PrefsHelper.write(SpotConstants.KEY_LAT, "0.00")
                PrefsHelper.write(SpotConstants.KEY_LNG,  "0.00")
                PrefsHelper.write(SpotConstants.KEY_ADDRESS, str)
                PrefsHelper.write(SpotConstants.KEY_VILLE, strville)
                PrefsHelper.write(SpotConstants.KEY_PAYS, strpays)
                PrefsHelper.write(SpotConstants.KEY_CODE, strcode)
                PrefsHelper.write(SpotConstants.KEY_HASADDRESS, "Yes")
                Toast.makeText(requireActivity(),getString(R.string.your_data_saved), Toast.LENGTH_LONG).show()
            }

        }
        return rootView
    }
    /**
     * Returns null when geocoding finds nothing or throws an IOException. Only strAddress is used
     * for the lookup; the other four strings are just stored.
     */
    fun getLocationFromAddress(context: Context?, strAddress: String?, stradd: String, strville: String, strpays: String, strcode: String): LatLng? {
        val coder = Geocoder(context)
        val address: List<Address>?
        var p1: LatLng? = null
        try {
            // Up to five candidate matches are requested; a null or empty result ends the method
            // before any preference is written.
            address = coder.getFromLocationName(strAddress, 5)
            if (address == null || address.isEmpty()) {
                return null
            }
            // Only the first match supplies the returned LatLng.
            val location = address[0]
            Log.e("address", address.toString())
            PrefsHelper.write(SpotConstants.KEY_LAT, "0.00")
            PrefsHelper.write(SpotConstants.KEY_LNG,  "0.00")
            PrefsHelper.write(SpotConstants.KEY_ADDRESS, stradd)
            PrefsHelper.write(SpotConstants.KEY_VILLE, strville)
            PrefsHelper.write(SpotConstants.KEY_PAYS, strpays)
            PrefsHelper.write(SpotConstants.KEY_CODE, strcode)
            PrefsHelper.write(SpotConstants.KEY_HASADDRESS, "Yes")
            p1 = LatLng(location.latitude, location.longitude)
        } catch (ex: IOException) {
            ex.printStackTrace()
        }
        return p1
    }
}

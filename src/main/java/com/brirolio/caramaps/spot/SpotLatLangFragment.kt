/*
 * Builds the page from spot_latlang_frag and wires its save button: each press parses both fields
 * and checks their ranges, then either flags the first bad field or writes the draft's position
 * and confirms with a toast.
 */
package com.brirolio.caramaps.spot

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.Toast

import androidx.fragment.app.Fragment

import com.brirolio.caramaps.R

/**
 * The GPS page of SelectSpot: the spot's latitude and longitude typed in decimal degrees. A valid
 * save stores them in PrefsHelper in place of any address, as the map page does.
 */
class SpotLatLangFragment : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View {
        val rootView: View = inflater.inflate(R.layout.spot_latlang_frag, container, false)
        rootView.findViewById<Button>(R.id.btnsave).setOnClickListener {
            val etlat = rootView.findViewById<EditText>(R.id.etlat)
            val etlng = rootView.findViewById<EditText>(R.id.etlng)
            // A comma becomes a point, so 45,89 parses as 45.89; text that still isn't a number
            // gives null, which the range checks reject.
            val lat = etlat.text.toString().replace(',', '.').toDoubleOrNull()
            val lng = etlng.text.toString().replace(',', '.').toDoubleOrNull()
            // Bounds are inclusive: 90 passes, 90.5 fails. Latitude is checked first, so when both
            // are wrong only its field shows the error.
            if (lat == null || lat < -90 || lat > 90) {
                etlat.requestFocus()
                etlat.error = getString(R.string.error_field_required)
            } else if (lng == null || lng < -180 || lng > 180) {
                etlng.requestFocus()
                etlng.error = getString(R.string.error_field_required)
            } else {
                PrefsHelper.write(SpotConstants.KEY_LAT, lat.toString())
                PrefsHelper.write(SpotConstants.KEY_LNG, lng.toString())
                // Overwriting both address keys drops an address saved earlier in the draft.
                PrefsHelper.write(SpotConstants.KEY_ADDRESS, "")
                PrefsHelper.write(SpotConstants.KEY_HASADDRESS, "")
                Toast.makeText(requireActivity(), getString(R.string.your_data_saved), Toast.LENGTH_LONG).show()
            }
        }
        return rootView
    }
}

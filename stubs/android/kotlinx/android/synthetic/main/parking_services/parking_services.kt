// Replacement for the accessors that the retired Kotlin Android Extensions plugin made for layout parking_services.xml:
// one property per view id of the layout that the code uses, looked up in the activity.
package kotlinx.android.synthetic.main.parking_services

import android.app.Activity
import android.view.View
import android.widget.Button
import android.widget.CheckBox

import com.brirolio.caramaps.R

val Activity.btnContunue: Button get() = findViewById(R.id.btnContunue)
val Activity.cbbin: CheckBox get() = findViewById(R.id.cbbin)
val Activity.cbec: CheckBox get() = findViewById(R.id.cbec)
val Activity.cbpark: CheckBox get() = findViewById(R.id.cbpark)
val Activity.cbpicnic: CheckBox get() = findViewById(R.id.cbpicnic)
val Activity.cbsleep: CheckBox get() = findViewById(R.id.cbsleep)
val Activity.cbwater: CheckBox get() = findViewById(R.id.cbwater)
val Activity.cbwc: CheckBox get() = findViewById(R.id.cbwc)
val Activity.lblback: View get() = findViewById(R.id.lblback)
val Activity.llbin: View get() = findViewById(R.id.llbin)
val Activity.llec: View get() = findViewById(R.id.llec)
val Activity.llfillwater: View get() = findViewById(R.id.llfillwater)
val Activity.llparking: View get() = findViewById(R.id.llparking)
val Activity.llpicnictable: View get() = findViewById(R.id.llpicnictable)
val Activity.llsleep: View get() = findViewById(R.id.llsleep)
val Activity.llwc: View get() = findViewById(R.id.llwc)

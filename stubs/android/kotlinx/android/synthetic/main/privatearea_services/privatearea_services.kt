// Replacement for the accessors that the retired Kotlin Android Extensions plugin made for layout privatearea_services.xml:
// one property per view id of the layout that the code uses, looked up in the activity.
package kotlinx.android.synthetic.main.privatearea_services

import android.app.Activity
import android.view.View
import android.widget.Button
import android.widget.CheckBox

import com.brirolio.caramaps.R

val Activity.btnContunue: Button get() = findViewById(R.id.btnContunue)
val Activity.cbec: CheckBox get() = findViewById(R.id.cbec)
val Activity.cbfood: CheckBox get() = findViewById(R.id.cbfood)
val Activity.cbpark: CheckBox get() = findViewById(R.id.cbpark)
val Activity.cbsleep: CheckBox get() = findViewById(R.id.cbsleep)
val Activity.cbtoilet: CheckBox get() = findViewById(R.id.cbtoilet)
val Activity.cbwastewater: CheckBox get() = findViewById(R.id.cbwastewater)
val Activity.cbwater: CheckBox get() = findViewById(R.id.cbwater)
val Activity.cbwifiprivate: CheckBox get() = findViewById(R.id.cbwifiprivate)
val Activity.lblback: View get() = findViewById(R.id.lblback)
val Activity.llpdainwatercassette: View get() = findViewById(R.id.llpdainwatercassette)
val Activity.llpdrainwaste: View get() = findViewById(R.id.llpdrainwaste)
val Activity.llpec: View get() = findViewById(R.id.llpec)
val Activity.llpfillwater: View get() = findViewById(R.id.llpfillwater)
val Activity.llpparking: View get() = findViewById(R.id.llpparking)
val Activity.llprestaurent: View get() = findViewById(R.id.llprestaurent)
val Activity.llpsleep: View get() = findViewById(R.id.llpsleep)
val Activity.llpwifi: View get() = findViewById(R.id.llpwifi)

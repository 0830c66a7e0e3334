// Replacement for the accessors that the retired Kotlin Android Extensions plugin made for layout naturalspot_services.xml:
// one property per view id of the layout that the code uses, looked up in the activity.
package kotlinx.android.synthetic.main.naturalspot_services

import android.app.Activity
import android.view.View
import android.widget.Button
import android.widget.CheckBox

import com.brirolio.caramaps.R

val Activity.btnContunue: Button get() = findViewById(R.id.btnContunue)
val Activity.cbbin: CheckBox get() = findViewById(R.id.cbbin)
val Activity.cbpark: CheckBox get() = findViewById(R.id.cbpark)
val Activity.cbpicnic: CheckBox get() = findViewById(R.id.cbpicnic)
val Activity.cbsleep: CheckBox get() = findViewById(R.id.cbsleep)
val Activity.lblback: View get() = findViewById(R.id.lblback)
val Activity.llnbin: View get() = findViewById(R.id.llnbin)
val Activity.llnpark: View get() = findViewById(R.id.llnpark)
val Activity.llnpicnic: View get() = findViewById(R.id.llnpicnic)
val Activity.llnsleep: View get() = findViewById(R.id.llnsleep)

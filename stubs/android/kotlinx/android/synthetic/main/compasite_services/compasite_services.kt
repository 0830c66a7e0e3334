// Replacement for the accessors that the retired Kotlin Android Extensions plugin made for layout compasite_services.xml:
// one property per view id of the layout that the code uses, looked up in the activity.
package kotlinx.android.synthetic.main.compasite_services

import android.app.Activity
import android.view.View
import android.widget.Button
import android.widget.CheckBox

import com.brirolio.caramaps.R

val Activity.btnContunue: Button get() = findViewById(R.id.btnContunue)
val Activity.cbServicerea: CheckBox get() = findViewById(R.id.cbServicerea)
val Activity.cbShower: CheckBox get() = findViewById(R.id.cbShower)
val Activity.cbWmachine: CheckBox get() = findViewById(R.id.cbWmachine)
val Activity.cbec: CheckBox get() = findViewById(R.id.cbec)
val Activity.cbswimmingpool: CheckBox get() = findViewById(R.id.cbswimmingpool)
val Activity.cbwifi: CheckBox get() = findViewById(R.id.cbwifi)
val Activity.lblback: View get() = findViewById(R.id.lblback)
val Activity.llcompasiteec: View get() = findViewById(R.id.llcompasiteec)
val Activity.llmachine: View get() = findViewById(R.id.llmachine)
val Activity.llpool: View get() = findViewById(R.id.llpool)
val Activity.llserviceareas: View get() = findViewById(R.id.llserviceareas)
val Activity.llshower: View get() = findViewById(R.id.llshower)
val Activity.llwifi: View get() = findViewById(R.id.llwifi)

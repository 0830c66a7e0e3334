/*
 * Shows six activity categories as rows with checkboxes, keeps at most one of them ticked, and on
 * Continue turns the ticked one into a numeric type code. The code and the aire id taken from the
 * launching intent are written through PrefsHelper, and the code is also passed as an extra to
 * ActivityInformation. All state lives in the checkboxes until Continue is pressed. Each row
 * listener and each checkbox listener sets the whole group, so the last tap always decides the
 * selection.
 */
package com.brirolio.caramaps.activityaround

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.CheckBox
import android.widget.LinearLayout

import androidx.appcompat.app.AppCompatActivity

import com.brirolio.caramaps.R
import com.brirolio.caramaps.activitiesarounddialogs.TypeSelectionWarning
import com.brirolio.caramaps.spot.PrefsHelper

class SelectActivityType : AppCompatActivity() {

   /**
    * Routing hint read from the "where" extra in onCreate; compared case-insensitively against
    * "thanks".
    */
   private lateinit var whereString: String

    /**
     * Aire id received from the caller and saved unchanged when Continue is pressed.
     */
    private lateinit var selectedAireId:String
    /**
     * Numeric category code as a string, assigned only inside the Continue handler. The
     * empty-selection guard returns before the writes, so it is set whenever it is read.
     */
    private lateinit var selectedType: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_types)

        // Runs before any listener can fire, so PrefsHelper is initialised before the write calls
        // in the Continue handler.
        PrefsHelper.init(this)

        // getStringExtra returns null when the extra is absent, and Kotlin's toString() on a null
        // turns it into the text "null" rather than throwing. A missing id is therefore saved
        // later as "null".
        selectedAireId = intent.getStringExtra(ActivityConstants.KEY_AIREID).toString()
        // Same null handling as above: a missing "where" extra becomes "null", which does not
        // match "thanks".
        whereString = intent.getStringExtra("where").toString()

       // The comparison ignores case, so "Thanks" or "THANKS" also closes the screen.
       if (whereString.equals("thanks",true)){
           finish()
       }

        // The back row closes this screen without saving anything.
        findViewById<LinearLayout>(R.id.llback).setOnClickListener {
            finish()
        }



        // Each row acts as a radio button over the six checkboxes: it ticks its own box and clears
        // the other five. Tapping anywhere on a row therefore replaces the previous choice instead
        // of adding to it.
        findViewById<LinearLayout>(R.id.llart).setOnClickListener {
            findViewById<CheckBox>(R.id.cbart).isChecked=true
            findViewById<CheckBox>(R.id.cbrestaurant).isChecked=false
            findViewById<CheckBox>(R.id.cbsports).isChecked=false
            findViewById<CheckBox>(R.id.cbshops).isChecked=false
            findViewById<CheckBox>(R.id.cbfarmers).isChecked=false
            findViewById<CheckBox>(R.id.cbtourist).isChecked=false
        }

        findViewById<LinearLayout>(R.id.llrestaurant).setOnClickListener {
            findViewById<CheckBox>(R.id.cbart).isChecked=false
            findViewById<CheckBox>(R.id.cbrestaurant).isChecked=true
            findViewById<CheckBox>(R.id.cbsports).isChecked=false
            findViewById<CheckBox>(R.id.cbshops).isChecked=false
            findViewById<CheckBox>(R.id.cbfarmers).isChecked=false
            findViewById<CheckBox>(R.id.cbtourist).isChecked=false
        }
        findViewById<LinearLayout>(R.id.llsports).setOnClickListener {
            findViewById<CheckBox>(R.id.cbart).isChecked=false
            findViewById<CheckBox>(R.id.cbrestaurant).isChecked=false
            findViewById<CheckBox>(R.id.cbsports).isChecked=false
            findViewById<CheckBox>(R.id.cbsports).isChecked=true
            findViewById<CheckBox>(R.id.cbshops).isChecked=false
            findViewById<CheckBox>(R.id.cbfarmers).isChecked=false
            findViewById<CheckBox>(R.id.cbtourist).isChecked=false
        }
        findViewById<LinearLayout>(R.id.llshops).setOnClickListener {
            findViewById<CheckBox>(R.id.cbart).isChecked=false
            findViewById<CheckBox>(R.id.cbrestaurant).isChecked=false
            findViewById<CheckBox>(R.id.cbsports).isChecked=false
            findViewById<CheckBox>(R.id.cbshops).isChecked=true
            findViewById<CheckBox>(R.id.cbfarmers).isChecked=false
            findViewById<CheckBox>(R.id.cbtourist).isChecked=false
        }
        findViewById<LinearLayout>(R.id.llfarmers).setOnClickListener {
            findViewById<CheckBox>(R.id.cbart).isChecked=false
            findViewById<CheckBox>(R.id.cbrestaurant).isChecked=false
            findViewById<CheckBox>(R.id.cbsports).isChecked=false
            findViewById<CheckBox>(R.id.cbshops).isChecked=false
            findViewById<CheckBox>(R.id.cbfarmers).isChecked=true
            findViewById<CheckBox>(R.id.cbtourist).isChecked=false
        }
        findViewById<LinearLayout>(R.id.lltourist).setOnClickListener {
            findViewById<CheckBox>(R.id.cbart).isChecked=false
            findViewById<CheckBox>(R.id.cbrestaurant).isChecked=false
            findViewById<CheckBox>(R.id.cbsports).isChecked=false
            findViewById<CheckBox>(R.id.cbshops).isChecked=false
            findViewById<CheckBox>(R.id.cbfarmers).isChecked=false
            findViewById<CheckBox>(R.id.cbtourist).isChecked=true
        }

        // The checkboxes get the same exclusive handlers as their rows. Without them, tapping a
        // box directly would only toggle that box, and two boxes could end up ticked. A View keeps
        // a single click listener, so registering again on the same box replaces the earlier
        // handler.
        findViewById<CheckBox>(R.id.cbart).setOnClickListener {
            findViewById<CheckBox>(R.id.cbart).isChecked=true
            findViewById<CheckBox>(R.id.cbrestaurant).isChecked=false
            findViewById<CheckBox>(R.id.cbsports).isChecked=false
            findViewById<CheckBox>(R.id.cbshops).isChecked=false
            findViewById<CheckBox>(R.id.cbfarmers).isChecked=false
            findViewById<CheckBox>(R.id.cbtourist).isChecked=false
        }
        findViewById<CheckBox>(R.id.cbart).setOnClickListener {
            findViewById<CheckBox>(R.id.cbart).isChecked=true
            findViewById<CheckBox>(R.id.cbrestaurant).isChecked=false
            findViewById<CheckBox>(R.id.cbsports).isChecked=false
            findViewById<CheckBox>(R.id.cbshops).isChecked=false
            findViewById<CheckBox>(R.id.cbfarmers).isChecked=false
            findViewById<CheckBox>(R.id.cbtourist).isChecked=false
        }
        findViewById<CheckBox>(R.id.cbrestaurant).setOnClickListener {
            findViewById<CheckBox>(R.id.cbart).isChecked=false
            findViewById<CheckBox>(R.id.cbrestaurant).isChecked=true
            findViewById<CheckBox>(R.id.cbsports).isChecked=false
            findViewById<CheckBox>(R.id.cbshops).isChecked=false
            findViewById<CheckBox>(R.id.cbfarmers).isChecked=false
            findViewById<CheckBox>(R.id.cbtourist).isChecked=false
        }
        findViewById<CheckBox>(R.id.cbrestaurant).setOnClickListener {
            findViewById<CheckBox>(R.id.cbart).isChecked=false
            findViewById<CheckBox>(R.id.cbrestaurant).isChecked=true
            findViewById<CheckBox>(R.id.cbsports).isChecked=false
            findViewById<CheckBox>(R.id.cbshops).isChecked=false
            findViewById<CheckBox>(R.id.cbfarmers).isChecked=false
            findViewById<CheckBox>(R.id.cbtourist).isChecked=false
        }

        findViewById<CheckBox>(R.id.cbsports).setOnClickListener {
            findViewById<CheckBox>(R.id.cbart).isChecked=false
            findViewById<CheckBox>(R.id.cbrestaurant).isChecked=false
            findViewById<CheckBox>(R.id.cbsports).isChecked=true
            findViewById<CheckBox>(R.id.cbshops).isChecked=false
            findViewById<CheckBox>(R.id.cbfarmers).isChecked=false
            findViewById<CheckBox>(R.id.cbtourist).isChecked=false
        }
        findViewById<CheckBox>(R.id.cbshops).setOnClickListener {
            findViewById<CheckBox>(R.id.cbart).isChecked=false
            findViewById<CheckBox>(R.id.cbrestaurant).isChecked=false
            findViewById<CheckBox>(R.id.cbsports).isChecked=false
            findViewById<CheckBox>(R.id.cbshops).isChecked=true
            findViewById<CheckBox>(R.id.cbfarmers).isChecked=false
            findViewById<CheckBox>(R.id.cbtourist).isChecked=false
        }
        findViewById<CheckBox>(R.id.cbfarmers).setOnClickListener {
            findViewById<CheckBox>(R.id.cbart).isChecked=false
            findViewById<CheckBox>(R.id.cbrestaurant).isChecked=false
            findViewById<CheckBox>(R.id.cbsports).isChecked=false
            findViewById<CheckBox>(R.id.cbshops).isChecked=false
            findViewById<CheckBox>(R.id.cbfarmers).isChecked=true
            findViewById<CheckBox>(R.id.cbtourist).isChecked=false
        }
        findViewById<CheckBox>(R.id.cbtourist).setOnClickListener {
            findViewById<CheckBox>(R.id.cbart).isChecked=false
            findViewById<CheckBox>(R.id.cbrestaurant).isChecked=false
            findViewById<CheckBox>(R.id.cbsports).isChecked=false
            findViewById<CheckBox>(R.id.cbshops).isChecked=false
            findViewById<CheckBox>(R.id.cbfarmers).isChecked=false
            findViewById<CheckBox>(R.id.cbtourist).isChecked=true
        }


        // Validates the selection, maps it to a code, saves it, then opens ActivityInformation.
        // These steps happen in that order on each press.
        findViewById<Button>(R.id.btnContunue).setOnClickListener {
            // True only when all six boxes are clear. For example, if the user taps a ticked box,
            // the box handler ticks it again rather than clearing it, so in practice this case is
            // reached when nothing has been chosen yet.
            if (!(findViewById<CheckBox>(R.id.cbart).isChecked)
                    && !(findViewById<CheckBox>(R.id.cbrestaurant).isChecked)
                    && !(findViewById<CheckBox>(R.id.cbsports).isChecked)
                    && !(findViewById<CheckBox>(R.id.cbshops).isChecked)
                    && !(findViewById<CheckBox>(R.id.cbfarmers).isChecked)
                    && !(findViewById<CheckBox>(R.id.cbtourist).isChecked))
            {
                // Shows the warning and stops the handler, so nothing is saved and no navigation
                // happens without a selection.
                val typeSelectionWarning = TypeSelectionWarning(this@SelectActivityType)
                // Non-cancelable is requested before show(), so the setting applies from the
                // moment the warning appears.
                typeSelectionWarning.setCancelable(false)
                typeSelectionWarning.show()
                return@setOnClickListener
            }

            // Category to code mapping checked in this order: art 6, restaurant 2, sports 5, shops
            // 1, farmers 4, tourist 3. These are not if/else branches, so if two boxes were ticked
            // the later check wins. For example, restaurant plus tourist would yield "3".
            if (findViewById<CheckBox>(R.id.cbart).isChecked){
                selectedType="6"
            }
            if (findViewById<CheckBox>(R.id.cbrestaurant).isChecked){
                selectedType="2"
            }
            if (findViewById<CheckBox>(R.id.cbsports).isChecked){
                selectedType="5"
            }
            if (findViewById<CheckBox>(R.id.cbshops).isChecked){
                selectedType="1"
            }
            if (findViewById<CheckBox>(R.id.cbfarmers).isChecked){
                selectedType="4"
            }
            if (findViewById<CheckBox>(R.id.cbtourist).isChecked){
                selectedType="3"
            }


            // Both values are written under keys from ActivityConstants, so other screens can read
            // the choice back after this one is left.
            PrefsHelper.write(ActivityConstants.KEY_AIREID,selectedAireId)
            PrefsHelper.write(ActivityConstants.KEY_SELECTED_TYPE,selectedType)

            // The type is also sent as an intent extra under the same key as the saved value, so
            // ActivityInformation can read it from either source.
            val intent = Intent(this@SelectActivityType, ActivityInformation::class.java)
            intent.putExtra(ActivityConstants.KEY_SELECTED_TYPE,selectedType)

            // This screen is not finished here, so returning from ActivityInformation comes back
            // to this screen with the same box still ticked.
            startActivity(intent)
            // Called right after startActivity so the two animations apply to this transition.
            overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left)
        }
    }
}

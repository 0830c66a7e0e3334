/*
 * A form screen for describing an activity of a chosen type, read from the launching intent as a
 * code from "1" to "6". The code sets the header title and image. The continue button checks the
 * fields in a fixed order and marks only the first failure. When every check passes, it writes the
 * paid flag and each field to PrefsHelper and then opens ActivityPosition. The back row closes the
 * screen and saves nothing.
 */
package com.brirolio.caramaps.activityaround

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.ToggleButton

import androidx.appcompat.app.AppCompatActivity

import com.brirolio.caramaps.R
import com.brirolio.caramaps.spot.PrefsHelper
import com.brirolio.caramaps.utils.Helper

class ActivityInformation : AppCompatActivity() {
    /**
     * Assigned in onCreate. A missing extra becomes the string "null" through Kotlin's toString on
     * a nullable value. That string matches no type code, so the title is blank and the image
     * stays as the layout sets it.
     */
    private lateinit var selectedType: String
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_information)


        //get the selected type
        selectedType = intent.getStringExtra(ActivityConstants.KEY_SELECTED_TYPE).toString()

        //back button
        val llBack = findViewById<View>(R.id.llback) as LinearLayout
        llBack.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                finish()
            }
        })

        //change the title and image based on type
        findViewById<TextView>(R.id.activityType).text = getTypeStringWithId(selectedType)
        setImageBasedOnType(selectedType,findViewById<ImageView>(R.id.activityimage))

        val etname = findViewById<View>(R.id.etname) as EditText
        val etphone = findViewById<View>(R.id.etphone) as EditText
        val etmail = findViewById<View>(R.id.etmail) as EditText
        val etwebsite = findViewById<View>(R.id.etwebsite) as EditText
        val etdescription = findViewById<View>(R.id.etdescription) as EditText

        findViewById<Button>(R.id.btnContunue).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val name = etname.text.toString()
                val phone = etphone.text.toString()
                val mail = etmail.text.toString()
                val website = etwebsite.text.toString()
                val des = etdescription.text.toString()
                // The checks run in order and only the first failing one sets focus and an error.
                // For example, an empty name with a 10-character description flags only the name.
                if (name.length == 0) {
                    etname.requestFocus()
                    etname.error = getString(R.string.error_field_required)
                } else if (des.length == 0) {
                    etdescription.requestFocus()
                    etdescription.error = getString(R.string.error_field_required)
                } else if (mail.length != 0 && !Helper.isEmailValid(mail)) {
                    etmail.requestFocus()
                    etmail.error = getString(R.string.error_invalid_email)
                } else if (des.length < 50) {
                    etdescription.requestFocus()
                    etdescription.error = getString(R.string.charlength)
                } else {

                    // The paid flag is stored as "1" when the toggle is checked and "2" otherwise,
                    // so the key always gets a value.
                    val tb: ToggleButton =findViewById(R.id.toggleButtonispaid);
                    if (tb.isChecked) {
                        PrefsHelper.write(ActivityConstants.KEY_PAID, "1")
                    } else {
                        PrefsHelper.write(ActivityConstants.KEY_PAID, "2")
                    }

                    // Phone and website are written even when empty, replacing any earlier values
                    // under those keys.
                    PrefsHelper.write(ActivityConstants.KEY_NAME, name)
                    PrefsHelper.write(ActivityConstants.KEY_PHONE, phone)
                    PrefsHelper.write(ActivityConstants.KEY_MAIL, mail)
                    PrefsHelper.write(ActivityConstants.KEY_WEBSITE, website)
                    PrefsHelper.write(ActivityConstants.KEY_DES, des)

                    // This screen is not finished before the next one starts, so it stays on the
                    // back stack beneath ActivityPosition.
                    val myIntent = Intent(this@ActivityInformation, ActivityPosition::class.java)
                    this@ActivityInformation.startActivity(myIntent)
                    overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left)
                }
            }
        })
    }




    /**
     * Maps type codes "1" to "6" to localized category names, and any other code to "". The
     * initial "" is always replaced by the result of the when expression.
     */
    fun getTypeStringWithId(type: String): String {
        var typeString = ""
        typeString = when (type) {
            "1" ->  resources.getString(R.string.shops_and_stores)
            "2" -> resources.getString(R.string.gastronomy_and_restaurants)
            "3" -> resources.getString(R.string.tourist_and_attractions)
            "4" -> resources.getString(R.string.farmers_and_winegrowers)
            "5" -> resources.getString(R.string.sports_and_nature)
            "6" -> resources.getString(R.string.art_and_culture)
            else -> ""
        }
        return typeString
    }

    /**
     * Uses the same codes as getTypeStringWithId. An unknown code sets nothing, so the image keeps
     * whatever it showed before.
     */
    fun setImageBasedOnType(type: String, imageView: ImageView) {
        when (type) {
            "1" -> imageView.setImageResource(R.drawable.ic_shops)
            "2" -> imageView.setImageResource(R.drawable.ic_restaurants)
            "3" -> imageView.setImageResource(R.drawable.ic_tourist)
            "4" -> imageView.setImageResource(R.drawable.ic_farmers)
            "5" -> imageView.setImageResource(R.drawable.ic_sports)
            "6" -> imageView.setImageResource(R.drawable.ic_artandculture)
        }
    }
}

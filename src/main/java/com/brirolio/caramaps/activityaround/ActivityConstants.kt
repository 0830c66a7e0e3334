/*
 * Holds shared constants for the activity screens: the API base URL and the string keys used to
 * pass values between those screens.
 */
package com.brirolio.caramaps.activityaround

import com.brirolio.caramaps.CaramapsApp
import com.brirolio.caramaps.R

class    ActivityConstants {


    companion object{

        /**
         * The value is read from resources when the companion is first used, so the app instance
         * must already exist. trimEnd drops any trailing slashes so that paths can be appended.
         */
        val BASE_URL : String = CaramapsApp.getInstance().getString(R.string.api_url).trimEnd('/')

        val KEY_ACTIVITY_ID : String = "activityId"

        val KEY_SELECTED_TYPE : String ="selectedType"
        val KEY_PAID : String = "paid"
        val KEY_AIREID : String = "aireID"
        val KEY_NAME : String = "name"
        val KEY_PHONE : String = "phone"
        val KEY_MAIL : String = "mail"
        val KEY_WEBSITE : String = "website"
        val KEY_DES : String = "des"
        val KEY_LAT : String= "lat"
        val KEY_LNG : String ="lng"


    }
}

package com.brirolio.caramaps.spot

/**
 * Keys of the new spot's draft kept in PrefsHelper (shared with the activities around a spot, so
 * the keys that both flows use have ActivityConstants' values) and of SelectSpot's intent, and the
 * kinds of spot that SpotAddPlace offers.
 */
object SpotConstants {
    const val KEY_LAT = "lat"
    const val KEY_LNG = "lng"
    const val AIRE_ID = "aireID"
    const val NAME_KEY = "name"
    const val TYPE_KEY = "type"
    const val KEY_ADDRESS = "address"
    const val KEY_VILLE = "ville"
    const val KEY_PAYS = "pays"
    const val KEY_CODE = "code"
    const val KEY_HASADDRESS = "hasAddress"

    const val TYPE_PARKING = "parking"
    const val TYPE_SERVICE_AREA = "servicearea"
    const val TYPE_PRIVATE_AREA = "privatearea"
    const val TYPE_CAMPASITE = "campsite"
    const val TYPE_NATURAL_AREA = "naturalarea"
}

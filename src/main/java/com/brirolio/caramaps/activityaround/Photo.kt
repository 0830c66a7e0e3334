/*
 * Holds three String variants of one image, the element type of DetailedData.photos.
 */
package com.brirolio.caramaps.activityaround

data class Photo(
    val full: String,
    val mini: String,
    val thumb: String
)

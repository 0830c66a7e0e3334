/*
 * Gson parses the activity list reply into this shape: ActivityData entries plus elasped and error
 * values.
 */
package com.brirolio.caramaps.activityaround

data class ActivityListResponse(
    val `data`: List<ActivityData>,
    val elasped: Double,
    val error: Int
)

/*
 * Carries a DetailedData payload with its elasped value and error code.
 */
package com.brirolio.caramaps.activityaround

data class ActivityDetailedResponse (
    val `data`: DetailedData,
    val elasped: Double,
    val error: Int
)

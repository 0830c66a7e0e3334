/*
 * Holds one listed place's details as an immutable value: address fields, coordinates, contact
 * data, owner and premium flags, and its Photo list.
 */
package com.brirolio.caramaps.activityaround

/**
 * Every property is non-null with no default, so callers must supply all of them; equality and
 * copy cover every field.
 */
data class DetailedData(
    val address: String,
    val aireid: Int,
    val cp: String,
    val description: String,
    val distance: String,
    val isOwner: Boolean,
    val isPremium: Boolean,
    val latitude: Double,
    val logo: String,
    val longitude: Double,
    val mail: String,
    val paid: String,
    val pays: String,
    val photos: List<Photo>,
    val prenom: String,
    val shareurl: String,
    val status: String,
    val telephone: String,
    val title: String,
    val type: String,
    val typename: String,
    val userid: Int,
    val ville: String,
    val website: String
)

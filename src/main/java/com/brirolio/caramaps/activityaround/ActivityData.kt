/*
 * Holds one activity record, with equality, hashing and copy generated by the data class.
 */
package com.brirolio.caramaps.activityaround

/**
 * The adapter reads title, type, distance and id. type is a string code matched against "1" to
 * "6", and distance is shown in km.
 */
data class ActivityData (

    val address : String,
    val aireid : Int,
    val cp : String,
    val description : String,
    val distance : Double,
    val id : Int,
    val isOwner : Boolean,
    val isPremium : Boolean,
    val mail : String,
    val paid : String,
    val pays : String,
    val photofull : String,
    val photomini : String,
    val photothumb : String,
    val status : String,
    val telephone : String,
    val title : String,
    val type : String,
    val typename : String,
    val userid : Int,
    val ville : String,
    val website : String
    )

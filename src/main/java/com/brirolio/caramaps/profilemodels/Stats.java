package com.brirolio.caramaps.profilemodels;

/**
 * Statistics block of a profile. No member of it is read by the app; the class only lets Gson
 * accept the "stats" object.
 */
public class Stats {

}

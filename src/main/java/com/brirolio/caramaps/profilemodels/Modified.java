package com.brirolio.caramaps.profilemodels;

/**
 * Last-modification block of a profile. No member of it is read by the app; the class only lets
 * Gson accept the "modified" object.
 */
public class Modified {

}

package com.brirolio.caramaps.profilemodels;

/**
 * Header block of a profile. No member of it is read by the app; the class only lets Gson
 * accept the "header" object.
 */
public class Header {

}

package com.brirolio.caramaps.geomodels;

/**
 * The picture of a group discussion (a User whose type is not "private"). Same shape as Photo:
 * just a url, null or empty when the discussion has none.
 */
public class Chatphoto extends Photo {
}

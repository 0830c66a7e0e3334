/*
 * String constants shared across the app: keys and values for chat extras, the group and private
 * conversation kinds, an image MIME type and the application id.
 */
package com.brirolio.caramaps.geohelpers;

public class GeoConstants {

    public static final String FILE = "";


    public static final String FRIENDREQUEST_TYP="type";
    public static final String MESSAGE_TYPE = "text";


    public static final String TYPE_GROUP="group";
    public static final String TYPE_PRIVATE="private";
    public static final String ISFROM="isfrom";



    public static final String MIME = "image/JPEG";


    public static final String APPLICATION_ID = "com.brirolio.caramaps";

}

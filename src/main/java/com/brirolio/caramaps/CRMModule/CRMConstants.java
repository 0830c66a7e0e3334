/*
 * Defines five public String constants whose values are short uppercase tags.
 */
package com.brirolio.caramaps.CRMModule;

public class CRMConstants {

    public static final String OWNERTYPE = "OWNER";
    public static final String VEHICLENAME = "VNAME";
    public static final String VEHICLENBRAND = "VBRAND";
    public static final String VEHICLEYEAR = "VYEAR";
    public static final String VEHICLEID = "VID";
}

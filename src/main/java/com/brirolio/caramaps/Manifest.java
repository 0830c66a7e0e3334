/*
 * Holds the app's custom permission names as string constants.
 */
package com.brirolio.caramaps;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.brirolio.caramaps.permission.C2D_MESSAGE";
        public static final String MAPS_RECEIVE = "com.brirolio.caramaps.permission.MAPS_RECEIVE";
    }
}

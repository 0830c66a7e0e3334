package com.brirolio.caramaps;

// abstract class to have a callback from the fused location Manager

public abstract class FusedLocationReceiver {

    /**
     * Takes no location argument, so implementers must obtain the new position themselves.
     */
    abstract public void onLocationChanged();

}

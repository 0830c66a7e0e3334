// Stand-in for the Mapbox map SDK (its renderer is native code): keeps the offline regions in memory so the app's code runs.
package com.mapbox.mapboxsdk.offline;

/** Why a download failed (this stand-in downloads nothing, so never reports one). */
public class OfflineRegionError {

    private final String reason;
    private final String message;

    OfflineRegionError(String reason, String message) {
        this.reason = reason;
        this.message = message;
    }

    public String getReason() {
        return reason;
    }

    public String getMessage() {
        return message;
    }
}

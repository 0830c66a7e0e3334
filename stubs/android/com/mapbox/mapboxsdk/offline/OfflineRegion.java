// Stand-in for the Mapbox map SDK (its renderer is native code): keeps the offline regions in memory so the app's code runs.
package com.mapbox.mapboxsdk.offline;

/**
 * An offline region of the process. Its "download" needs no network: once its download state
 * is set to STATE_ACTIVE, the observer hears (from messages posted to the main looper) a status
 * half-way (50 of 100 resources) and then a complete one (100 of 100), unless the state was set
 * back or the region deleted meanwhile. A complete region stays complete; activating it again
 * just reports the complete status. The observer is read when a status is reported, so one set
 * just after setDownloadState hears it. No tile is fetched.
 */
public class OfflineRegion {

    public static final int STATE_INACTIVE = 0;
    public static final int STATE_ACTIVE = 1;

    /** The resources a region needs, a fixed count here. */
    static final long REQUIRED_RESOURCES = 100;

    private final long id;
    private final OfflineTilePyramidRegionDefinition definition;
    private final byte[] metadata;
    private OfflineRegionObserver observer;
    private int downloadState;
    private long completedResources;
    private boolean deleted;

    public interface OfflineRegionObserver {
        void onStatusChanged(OfflineRegionStatus status);

        void onError(OfflineRegionError error);

        void mapboxTileCountLimitExceeded(long limit);
    }

    public interface OfflineRegionStatusCallback {
        void onStatus(OfflineRegionStatus status);

        void onError(String error);
    }

    public interface OfflineRegionDeleteCallback {
        void onDelete();

        void onError(String error);
    }

    OfflineRegion(long id, OfflineTilePyramidRegionDefinition definition, byte[] metadata) {
        this.id = id;
        this.definition = definition;
        this.metadata = metadata;
    }

    public long getID() {
        return id;
    }

    public byte[] getMetadata() {
        return metadata;
    }

    public void setObserver(OfflineRegionObserver observer) {
        this.observer = observer;
    }

    /** STATE_ACTIVE starts (or resumes) the download; any other value pauses it. */
    public void setDownloadState(int state) {
        if (deleted) {
            return;
        }
        downloadState = state;
        if (state != STATE_ACTIVE) {
            return;
        }
        if (completedResources < REQUIRED_RESOURCES / 2) {
            OfflineManager.post(() -> progress(REQUIRED_RESOURCES / 2));
        }
        OfflineManager.post(() -> progress(REQUIRED_RESOURCES));
    }

    private void progress(long completed) {
        if (deleted || downloadState != STATE_ACTIVE) {
            return;
        }
        completedResources = Math.max(completedResources, completed);
        if (observer != null) {
            observer.onStatusChanged(status());
        }
    }

    private OfflineRegionStatus status() {
        return new OfflineRegionStatus(downloadState, completedResources, 0, REQUIRED_RESOURCES);
    }

    public void getStatus(OfflineRegionStatusCallback callback) {
        if (deleted) {
            OfflineManager.post(() -> callback.onError("This offline region has been deleted"));
            return;
        }
        final OfflineRegionStatus status = status();
        OfflineManager.post(() -> callback.onStatus(status));
    }

    /** Takes the region out of the process's list; as in the SDK, deleting it again does nothing. */
    public void delete(OfflineRegionDeleteCallback callback) {
        if (deleted) {
            return;
        }
        deleted = true;
        downloadState = 0;
        synchronized (OfflineManager.regions) {
            OfflineManager.regions.remove(this);
        }
        OfflineManager.post(callback::onDelete);
    }

    @Override
    public String toString() {
        return "OfflineRegion{" + id + ", " + definition + ", " + status() + (deleted ? ", deleted" : "") + "}";
    }
}

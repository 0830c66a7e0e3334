// Stand-in for the Mapbox map SDK (its renderer is native code): keeps the offline regions in memory so the app's code runs.
package com.mapbox.mapboxsdk.offline;

/** How far a region's download has gone. */
public class OfflineRegionStatus {

    private final int downloadState;
    private final long completedResourceCount;
    private final long completedResourceSize;
    private final long requiredResourceCount;

    OfflineRegionStatus(int downloadState, long completedResourceCount, long completedResourceSize,
            long requiredResourceCount) {
        this.downloadState = downloadState;
        this.completedResourceCount = completedResourceCount;
        this.completedResourceSize = completedResourceSize;
        this.requiredResourceCount = requiredResourceCount;
    }

    /** True once every required resource is there. */
    public boolean isComplete() {
        return completedResourceCount >= requiredResourceCount;
    }

    public long getCompletedResourceCount() {
        return completedResourceCount;
    }

    /** Bytes: always 0 here, as no tile is fetched. */
    public long getCompletedResourceSize() {
        return completedResourceSize;
    }

    public long getRequiredResourceCount() {
        return requiredResourceCount;
    }

    /** Always true here: the count is fixed (see OfflineRegion). */
    public boolean isRequiredResourceCountPrecise() {
        return true;
    }

    @Override
    public String toString() {
        return "OfflineRegionStatus{state=" + downloadState + ", " + completedResourceCount + "/" + requiredResourceCount
                + " resources}";
    }
}

// Stand-in for the Mapbox map SDK (its renderer is native code): keeps the offline regions in memory so the app's code runs.
package com.mapbox.mapboxsdk.offline;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * The offline regions of the process, kept in memory (ids 1, 2... in order of creation). As in
 * the SDK, each call is answered from a message posted to the main looper, and the calls take
 * effect in the order they are made: listOfflineRegions lists the regions there are when it is
 * called, createOfflineRegion stores its region when it is called.
 */
public class OfflineManager {

    private static OfflineManager instance;

    /** The regions of the process, oldest first. */
    static final List<OfflineRegion> regions = new ArrayList<>();
    private static long lastId;

    private long mapboxTileCountLimit = 6000;

    public interface ListOfflineRegionsCallback {
        void onList(OfflineRegion[] offlineRegions);

        void onError(String error);
    }

    public interface CreateOfflineRegionCallback {
        void onCreate(OfflineRegion offlineRegion);

        void onError(String error);
    }

    private OfflineManager() {
    }

    public static synchronized OfflineManager getInstance(Context context) {
        if (instance == null) {
            instance = new OfflineManager();
        }
        return instance;
    }

    static void post(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }

    /** Kept, not enforced (no tile is fetched). */
    public void setOfflineMapboxTileCountLimit(long limit) {
        mapboxTileCountLimit = limit;
    }

    public void listOfflineRegions(ListOfflineRegionsCallback callback) {
        final OfflineRegion[] list;
        synchronized (regions) {
            list = regions.toArray(new OfflineRegion[0]);
        }
        post(() -> callback.onList(list));
    }

    /** A null metadata is stored as an empty one. */
    public void createOfflineRegion(OfflineTilePyramidRegionDefinition definition, byte[] metadata,
            CreateOfflineRegionCallback callback) {
        final OfflineRegion region;
        synchronized (regions) {
            region = new OfflineRegion(++lastId, definition, metadata != null ? metadata.clone() : new byte[0]);
            regions.add(region);
        }
        post(() -> callback.onCreate(region));
    }
}

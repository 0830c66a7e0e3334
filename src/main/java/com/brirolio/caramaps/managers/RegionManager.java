/*
 * Wraps the Mapbox OfflineManager to list and delete downloaded offline map regions, each
 * identified by a name stored as JSON in its metadata and read by getRegionName. Every operation
 * starts with listOfflineRegions, whose result arrives later in a callback. The delete variants
 * filter regions by name or by download status and pass each match to deleteRegion, which can ask
 * MainActivity to refresh its packs view. That refresh needs the Context given on the first
 * getInstance call to be a MainActivity. listDownloadedRegions feeds region names into
 * PackOfflineManager's downloaded-pack list.
 */
package com.brirolio.caramaps.managers;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.brirolio.caramaps.MainActivity;
import com.brirolio.caramaps.objects.Pack;
import com.mapbox.mapboxsdk.offline.OfflineManager;
import com.mapbox.mapboxsdk.offline.OfflineRegion;
import com.mapbox.mapboxsdk.offline.OfflineRegionStatus;

import java.util.ArrayList;

import org.json.JSONObject;

public class RegionManager {

    public static final String JSON_CHARSET = "UTF-8";
    /**
     * Region metadata is expected to be a UTF-8 JSON object holding the region name under this
     * key, for example {"FIELD_REGION_NAME":"Alps"}.
     */
    public static final String JSON_FIELD_REGION_NAME = "FIELD_REGION_NAME";
    private static final String LOG_TAG = "RegionManager";

    private static RegionManager mInstance = null;
    /**
     * Captured only on first creation; it is used for toasts and for the MainActivity cast in
     * deleteRegion.
     */
    private static Context mContext;

    public OfflineManager offlineManager;
    public OfflineRegion offlineRegion;

    public interface ListRegionsResponseListener {
        void onResponse(OfflineRegion offlineRegion);
    }

    public static RegionManager getInstance(Context context) {
        if (mInstance == null) {
            mContext = context;
            mInstance = new RegionManager(context);
        }
        return mInstance;
    }

    /**
     * Public, so calling it directly bypasses the shared instance; it also raises the Mapbox tile
     * limit for all downloads to 50000 tiles.
     */
    public RegionManager(Context context) {
        offlineManager = OfflineManager.getInstance(context);
        offlineManager.setOfflineMapboxTileCountLimit(50000L);
    }

    /**
     * mContext is not cleared here, so a later getInstance keeps the first Context.
     */
    public void onDestroy() {
        offlineManager = null;
        offlineRegion = null;
        mInstance = null;
    }

    /**
     * For metadata {"FIELD_REGION_NAME":"Alps"} this returns "Alps". Missing metadata, bad JSON or
     * a missing field all throw, are caught, and yield a fallback such as "Region 12" for region
     * ID 12.
     */
    public static String getRegionName(OfflineRegion offlineRegion) {
        String regionName;

        try {
            byte[] metadata = offlineRegion.getMetadata();
            String json = new String(metadata, JSON_CHARSET);
            JSONObject jsonObject = new JSONObject(json);
            regionName = jsonObject.getString(JSON_FIELD_REGION_NAME);
        } catch (Exception exception) {
            Log.e(LOG_TAG, "Failed to decode metadata: " + exception.getMessage());
            regionName = "Region " + offlineRegion.getID();
        }

        return regionName;
    }

    /**
     * Each region gets its own asynchronous delete, so there is no single point at which all
     * deletions are known to be finished; listing errors are ignored.
     */
    public void deleteAllRegion(final boolean refreshView) {
        offlineManager.listOfflineRegions(new OfflineManager.ListOfflineRegionsCallback() {
            @Override
            public void onList(OfflineRegion[] offlineRegions) {
                if (offlineRegions == null || offlineRegions.length == 0) {
                    return;
                }

                for (final OfflineRegion offlineRegion : offlineRegions) {
                    deleteRegion(offlineRegion, refreshView);
                }
            }

            @Override
            public void onError(String error) {

            }
        });
    }

    /**
     * Matches names ignoring case and deletes only the first match, then stops; the pack view is
     * refreshed after the delete succeeds.
     */
    public void deleteDownloadedPack(final String keyToDelete) {

        offlineManager.listOfflineRegions(new OfflineManager.ListOfflineRegionsCallback() {
            @Override
            public void onList(OfflineRegion[] offlineRegions) {
                if (offlineRegions == null || offlineRegions.length == 0) {
                    return;
                }

                for (final OfflineRegion offlineRegion : offlineRegions) {
                    String offlineRegionKey = getRegionName(offlineRegion);
                    if (offlineRegionKey.equalsIgnoreCase(keyToDelete)) {
                        deleteRegion(offlineRegion, true);
                        return;
                    }
                }
            }

            @Override
            public void onError(String error) {

            }
        });
    }

    /**
     * Status is fetched asynchronously for each region; any download that is not complete is
     * deleted without refreshing the view.
     */
    public void deleteUnfinished() {
        offlineManager.listOfflineRegions(new OfflineManager.ListOfflineRegionsCallback() {

            @Override
            public void onList(final OfflineRegion[] offlineRegions) {
                if (offlineRegions == null || offlineRegions.length == 0) {
                    return;
                }

                for (final OfflineRegion offlineRegion : offlineRegions) {
                    offlineRegion.getStatus(new OfflineRegion.OfflineRegionStatusCallback() {
                        @Override
                        public void onStatus(OfflineRegionStatus status) {

                            Log.d(LOG_TAG, getRegionName(offlineRegion) + " status : " + status.isComplete());
                            if (!status.isComplete())
                                deleteRegion(offlineRegion, false);
                        }

                        @Override
                        public void onError(String error) {
                            Log.d(LOG_TAG, "onList Error : " + error);
                        }
                    });
                }
            }

            @Override
            public void onError(String error) {

            }
        });
    }

    /**
     * Unlike deleteDownloadedPack, this deletes every region whose name equals key ignoring case,
     * not just one, and never refreshes the view.
     */
    public void deleteDoublon(final String key) {
        offlineManager.listOfflineRegions(new OfflineManager.ListOfflineRegionsCallback() {

            @Override
            public void onList(final OfflineRegion[] offlineRegions) {
                if (offlineRegions == null || offlineRegions.length == 0) {
                    return;
                }

                for (final OfflineRegion offlineRegion : offlineRegions) {

                    offlineRegion.getStatus(new OfflineRegion.OfflineRegionStatusCallback() {
                        @Override
                        public void onStatus(OfflineRegionStatus status) {

                            String nameOfflineRegion = getRegionName(offlineRegion);

                            if (key.equalsIgnoreCase(nameOfflineRegion))
                                deleteRegion(offlineRegion, false);
                            else
                                Log.d(LOG_TAG, nameOfflineRegion + " is NOT a DOUBLON");
                        }

                        @Override
                        public void onError(String error) {
                            Log.d(LOG_TAG, "onList Error : " + error);
                        }
                    });
                }
            }

            @Override
            public void onError(String error) {

            }
        });
    }


    public void deleteRegion(final OfflineRegion offlineRegion, final boolean refreshView) {
        // The name is read before deleting so it can be passed to the refresh callback once the
        // region is gone.
        final String key = getRegionName(offlineRegion);

        offlineRegion.delete(new OfflineRegion.OfflineRegionDeleteCallback() {
            @Override
            public void onDelete() {
                Log.d(LOG_TAG, "onDelete : " + getRegionName(offlineRegion));

                if (refreshView)
                    ((MainActivity) mContext).refreshMyPacksView(key);
            }

            @Override
            public void onError(String error) {
                Log.d(LOG_TAG, "onDelete Error : " + error);
            }
        });
    }

    /**
     * The pack list is fetched now but filled later in the callback. It is appended to without
     * clearing, so repeated calls add duplicate packs.
     */
    public void listDownloadedRegions(final Activity activity) {
        final ArrayList<Pack> myPacks = PackOfflineManager.getInstance(activity).mListDownloadedPacks;
        final ArrayList<Pack> mListPacks = PackOfflineManager.getInstance(activity).mListPacks;

        offlineManager.listOfflineRegions(new OfflineManager.ListOfflineRegionsCallback() {
            @Override
            public void onList(final OfflineRegion[] offlineRegions) {
                if (offlineRegions == null || offlineRegions.length == 0) {
                    // With no regions, only a toast is shown and myPacks is left unchanged.
                    Toast.makeText(mContext, "You have no regions yet.", Toast.LENGTH_SHORT).show();
                    return;
                }

                for (final OfflineRegion offlineRegion : offlineRegions) {
                    Pack p = new Pack(getRegionName(offlineRegion), 4);
                    myPacks.add(p);
                }
                for (int i = 0; i < myPacks.size(); i++) {
                    Log.d("TEST", myPacks.get(i).key);
                }
            }

            @Override
            public void onError(String error) {
                Log.e(LOG_TAG, "Error: " + error);
            }
        });
    }

    /**
     * Collects the region names into a CharSequence array and only logs them; nothing else
     * receives the result.
     */
    public void listRegion() {

        offlineManager.listOfflineRegions(new OfflineManager.ListOfflineRegionsCallback() {
            @Override
            public void onList(final OfflineRegion[] offlineRegions) {
                if (offlineRegions == null || offlineRegions.length == 0) {
                    Toast.makeText(mContext, "You have no regions yet.", Toast.LENGTH_SHORT).show();
                    return;
                }

                ArrayList<CharSequence> mItems = new ArrayList<>();
                for (final OfflineRegion offlineRegion : offlineRegions) {
                    mItems.add(getRegionName(offlineRegion));
                }
                CharSequence items[] = new CharSequence[mItems.size()];
                // Because the array is presized to the list length, toArray fills it in place and
                // returns that same array.
                items = mItems.toArray(items);


                Log.d(LOG_TAG, "items : ");
                for (int i = 0; i < items.length; i++) {
                    Log.d(LOG_TAG, "item " + i + " : " + items[i]);
                }
            }

            @Override
            public void onError(String error) {
                Log.e(LOG_TAG, "Error: " + error);
            }
        });
    }
}

/*
 * Downloads one pack's map area for offline use through the Mapbox offline API. The service is
 * started with the pack, its list position and an optional result receiver in the intent.
 * onStartCommand saves the pack in preferences and builds a tile pyramid definition from the
 * pack's style, bounds and zoom range. It then calls RegionManager.deleteDoublon with the pack key
 * and asks the offline manager to create the region. Once the region exists, launchDownload
 * attaches a status observer and activates it. The observer maps progress onto a notification and,
 * on completion, updates the pack, stops the service and sends STATUS_FINISHED with the pack to
 * the receiver.
 */
package com.brirolio.caramaps.DownloadServices;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.ResultReceiver;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.brirolio.caramaps.R;
import com.brirolio.caramaps.custompreferences.ComplexPreferences;
import com.brirolio.caramaps.managers.PackOfflineManager;
import com.brirolio.caramaps.managers.RegionManager;
import com.brirolio.caramaps.objects.Pack;
import com.mapbox.mapboxsdk.geometry.LatLngBounds;
import com.mapbox.mapboxsdk.offline.OfflineManager;
import com.mapbox.mapboxsdk.offline.OfflineRegion;
import com.mapbox.mapboxsdk.offline.OfflineRegionError;
import com.mapbox.mapboxsdk.offline.OfflineRegionStatus;
import com.mapbox.mapboxsdk.offline.OfflineTilePyramidRegionDefinition;

import org.json.JSONObject;

public class RegionDownloadService extends Service {

    public static final String LOG_TAG = "RegionDownloadService";

    /**
     * Used both for the channel created on Android O and later and for the notification builder,
     * so the two must stay equal.
     */
    public static final String CHANNEL_ID = "region_download";

    /**
     * Status definition for running
     */
    public static final int STATUS_RUNNING = 0;

    /**
     * Status definition for finished
     */
    public static final int STATUS_FINISHED = 1;

    /**
     * Status definition for error
     */
    public static final int STATUS_ERROR = 2;

    /**
     * Notification builder
     */
    private NotificationCompat.Builder build;

    /**
     * NotificationManager
     */
    private NotificationManager mNotifyManager;
    /**
     * Every notify call uses this one id, so each progress update replaces the same notification
     * instead of adding a new one.
     */
    int id = 1;

    /**
     * Data
     */
    public Bundle bundle;

    /**
     * Position of the pack being downloaded
     */
    public int mUpdatePos;

    /**
     * Receiver
     */
    public ResultReceiver receiver;

    @Override
    public void onCreate() {
        super.onCreate();
    }

    /**
     * Both are assigned in onStartCommand, not in onCreate, so they are only usable after the
     * first start command.
     */
    private Context mContext;
    private ComplexPreferences mComplexPreferences;

    /**
     * Stores the pack to download, creates its offline region and starts the download.
     *
     * @param intent  {@link Intent}
     * @param flags   {@link Integer}
     * @param startId {@link Integer}
     * @return {@link Integer}
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        mContext = this;
        // The manager, the channel and the builder are rebuilt on every start command, so each new
        // download starts from a fresh title, text and progress bar.
        mNotifyManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Notification channels only exist from API 26; IMPORTANCE_LOW keeps the repeated
            // progress updates from making sound.
            mNotifyManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Region Download", NotificationManager.IMPORTANCE_LOW));
        }
        build = new NotificationCompat.Builder(this, CHANNEL_ID);
        build.setContentTitle("Region Download")
                .setContentText("Download in progress")
                .setSmallIcon(R.drawable.caramaps_g);

        mComplexPreferences = ComplexPreferences.getComplexPreferences(getBaseContext(), "myPrefs", MODE_PRIVATE);

        Log.e(LOG_TAG, "DownloadService entered");

        // A new bundle for each start; the completion branch of the observer puts the finished
        // pack into it before sending it.
        bundle = new Bundle();

        // With START_STICKY the system may restart the service with a null intent, and in that
        // case nothing is downloaded.
        if (intent != null) {
            receiver = intent.getParcelableExtra("receiver");

            final Pack currentPack = intent.getParcelableExtra("mPack");

            // Falls back to position 0 when the caller did not put mPos.
            final int mPos = intent.getIntExtra("mPos", 0);

            // The pack is saved as currentPack and committed at once, before any region is
            // created.
            mComplexPreferences.putObject("currentPack", currentPack);

            mComplexPreferences.commit();

            mUpdatePos = mPos;

            String styleURL = currentPack.infos.mapboxStyle;

            // Define the offline region
            LatLngBounds latLngBounds = new LatLngBounds.Builder()
                    .include(currentPack.infos.getNELatLng())
                    .include(currentPack.infos.getSWLatLng())
                    .build();

            double minZoom = currentPack.infos.getMinZoom();

            double maxZoom = currentPack.infos.getMaxZoom();

            // Screen density is passed as the pixel ratio, so a device with density 2.0 downloads
            // tiles for a 2x ratio.
            float pixelRatio = getApplicationContext().getResources().getDisplayMetrics().density;

            OfflineTilePyramidRegionDefinition definition = new OfflineTilePyramidRegionDefinition(
                    styleURL, latLngBounds, minZoom, maxZoom, pixelRatio);

            // Build a JSONObject using the pack key as the offline region name,
            // convert it into string, and use it to create a metadata variable.
            // The metadata variable will later be passed to createOfflineRegion()
            byte[] metadata;

            try {
                JSONObject jsonObject = new JSONObject();

                // The pack key is the only value in the region metadata.
                jsonObject.put("FIELD_REGION_NAME", currentPack.key);

                String json = jsonObject.toString();

                metadata = json.getBytes("UTF-8");

            } catch (Exception e) {
                Log.e(LOG_TAG, "Failed to encode metadata: " + e.getMessage());

                // When encoding fails the region is still created, but with null metadata.
                metadata = null;
            }

            // Runs with the same pack key before the new region is requested.
            RegionManager.getInstance(getApplicationContext()).deleteDoublon(currentPack.key);

            RegionManager.getInstance(
                    getApplicationContext()).offlineManager.createOfflineRegion(
                    definition,
                    metadata,
                    new OfflineManager.CreateOfflineRegionCallback() {
                        @Override
                        public void onCreate(OfflineRegion offlineRegion) {
                            Log.e("downloadRegion", "Offline region created: " + currentPack.name + " / " + currentPack.key);

                            // Must be set before launchDownload, whose last step activates the
                            // download through this RegionManager field, not through the
                            // parameter.
                            RegionManager.getInstance(getBaseContext()).offlineRegion = offlineRegion;

                            launchDownload(currentPack, mPos, offlineRegion);
                        }

                        @Override
                        public void onError(String error) {
                            // A creation error is only logged: no notification is shown, no
                            // receiver is told and the service keeps running.
                            Log.e(LOG_TAG, "Error: " + error);
                        }
                    }
            );
        }
        return START_STICKY;
    }

    private void launchDownload(final Pack currentPack, final int mPos, final OfflineRegion offlineRegion) {
        // Shows an empty bar out of 100 before the first status arrives.
        build.setProgress(100, 0, false);

        mNotifyManager.notify(id, build.build());

        // The observer is attached before the region is set active, so the first status changes
        // are not missed.
        offlineRegion.setObserver(new OfflineRegion.OfflineRegionObserver() {
            @Override
            public void onStatusChanged(OfflineRegionStatus status) {
                // Example: 250 of 1000 resources completed gives 25.0.
                double percentage = status.getRequiredResourceCount() >= 0 ? (100.0 * status.getCompletedResourceCount() / status.getRequiredResourceCount()) : 0.0;

                if (status.isComplete()) {
                    Log.e(" Region launchDownload", "Region " + RegionManager.getRegionName(offlineRegion) + " downloaded successfully.");

                    Log.e(LOG_TAG, "Fine OfflineRegion");

                    // On completion the pack is marked type 4, its download flag is cleared and
                    // its percentage is reset to 0.
                    currentPack.onDownload = false;
                    currentPack.purcentageDownload = 0;
                    currentPack.type = 4;

                    // Setting the region inactive and removing the observer stops further status
                    // callbacks for this region.
                    offlineRegion.setDownloadState(OfflineRegion.STATE_INACTIVE);
                    offlineRegion.setObserver(null);

                    // Stopping the service does not end this callback; the pack update, the
                    // receiver message and the final notification still follow.
                    getApplicationContext().stopService(new Intent(getApplicationContext(), RegionDownloadService.class));

                    PackOfflineManager.getInstance(getApplicationContext()).updatePack(currentPack);

                    bundle.putParcelable("mdata", currentPack);

                    // The receiver is optional; when it is absent, the pack is only updated
                    // through PackOfflineManager.
                    if (receiver != null) {
                        receiver.send(STATUS_FINISHED, bundle);
                    }

                    // A max of 0 switches the text to "Download complete" and removes the progress
                    // bar.
                    ShowNotification(0, 0);
                    return;

                } else if (status.isRequiredResourceCountPrecise()) {
                    // The first 10% of the progress bar is reserved, the download fills the remaining 90%
                    int mPercentage = ((int) Math.round(percentage) * 90) / 100;

                    // Example: 50.0 percent rounds to 50, then 50 * 90 / 100 = 45, which is stored
                    // and shown as 55. A full download of 100 percent reaches 100.
                    currentPack.purcentageDownload = (10 + mPercentage);

                    ShowNotification(100, 10 + mPercentage);

                    Log.e(" Region launchDownload", mPercentage + "/100 & " + mPercentage + "/90 & " + (10 + mPercentage) + "%");
                }

                // This log runs for every status that is not complete, whether its count is
                // precise or not.
                Log.e("Region downloading", String.format("%s/%s resources; %s bytes downloaded.",
                        String.valueOf(status.getCompletedResourceCount()),
                        String.valueOf(status.getRequiredResourceCount()),
                        String.valueOf(status.getCompletedResourceSize())));
            }

            @Override
            public void onError(OfflineRegionError error) {
                // Download errors are only logged; the region stays active and the observer stays
                // attached.
                Log.e(LOG_TAG, "onError reason: " + error.getReason());
                Log.e(LOG_TAG, "onError message: " + error.getMessage());
            }

            @Override
            public void mapboxTileCountLimitExceeded(long limit) {
                Log.e(LOG_TAG, "Mapbox tile count limit exceeded: " + limit);
            }
        });


        // Download the offline region and show the progress
        RegionManager.getInstance(RegionDownloadService.this).offlineRegion.setDownloadState(OfflineRegion.STATE_ACTIVE);
    }

    private void ShowNotification(int max, int percentage) {
        // A max of 0 is how the completion branch asks for the final text; progress calls always
        // pass 100.
        if (max == 0)
            build.setContentText("Download complete");

        build.setProgress(max, percentage, false);

        mNotifyManager.notify(id, build.build());
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returns null, so the service cannot be bound and only works through start commands.
        return null;
    }
}

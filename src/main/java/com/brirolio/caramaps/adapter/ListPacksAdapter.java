/*
 * Drives a RecyclerView of offline map packs grouped under parent headings, and runs the download
 * pipeline those rows start. The constructor flattens the pack list into mData and mData1 and
 * records heading positions in sectionHeader; getItemViewType picks one of four layouts from those
 * positions and from whether the list was built for settings. A download click fetches the pack's
 * info, appends its position to a static queue, and DownloadTask works the head of that queue. It
 * fetches the pack archive, then on a separate thread saves filtered places and photos and creates
 * a Mapbox offline tile region whose observer, on completion, pops the queue and starts the next
 * task. Progress is kept on the Pack objects, in shared preferences and in one notification, and
 * rows are redrawn with notifyItemChanged.
 */
package com.brirolio.caramaps.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.brirolio.caramaps.DownloadServices.RegionDownloadService;
import com.brirolio.caramaps.Aire;
import com.brirolio.caramaps.MainActivity;
import com.brirolio.caramaps.Parser;
import com.brirolio.caramaps.R;
import com.brirolio.caramaps.common.HttpCallResponse;
import com.brirolio.caramaps.dialogs.PaymentDialog;
import com.brirolio.caramaps.geodialogs.BuyOfflineDialog;
import com.brirolio.caramaps.managers.PackOfflineManager;
import com.brirolio.caramaps.managers.RegionManager;
import com.brirolio.caramaps.managers.SavedAiresOfflineManager;
import com.brirolio.caramaps.models.OfflineStatusResponse;
import com.brirolio.caramaps.models.PaymentInfo;
import com.brirolio.caramaps.objects.AireSimplfied;
import com.brirolio.caramaps.objects.AiresOfflineSaved;
import com.brirolio.caramaps.objects.AiresOfflines;
import com.brirolio.caramaps.objects.Pack;
import com.brirolio.caramaps.objects.PackInfo;
import com.brirolio.caramaps.servercalls.FavoriteService;
import com.brirolio.caramaps.utils.Constants;
import com.brirolio.caramaps.utils.CustomFonts;
import com.brirolio.caramaps.utils.FileUtils;
import com.mapbox.mapboxsdk.geometry.LatLngBounds;
import com.mapbox.mapboxsdk.offline.OfflineManager;
import com.mapbox.mapboxsdk.offline.OfflineRegion;
import com.mapbox.mapboxsdk.offline.OfflineRegionError;
import com.mapbox.mapboxsdk.offline.OfflineRegionStatus;
import com.mapbox.mapboxsdk.offline.OfflineTilePyramidRegionDefinition;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.TreeSet;

import org.json.JSONObject;

import retrofit2.Response;

/**
 * Adapter that handles a sectioned list of offline packs.
 */
public class ListPacksAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String LOG_TAG = ListPacksAdapter.class.getSimpleName();
    /**
     * Position of the most recent download started by downloadPack. It is static, so one value is
     * shared by every instance.
     */
    public static int mScrollPostion;
    /**
     * Price text last handed to the payment dialog by buyCountry or buyPack.
     */
    public static String mPrice;
    /**
     * Set in DownloadTask.onPreExecute. It is cleared when the archive fetch fails, when region
     * creation fails, or on the first completion of a tile region. While it is true,
     * checkAndExecuteTask only queues. It is static, so every adapter instance shares it.
     */
    private static boolean isTaskRunning = false;
    /**
     * Queue of adapter positions waiting to download. Index 0 is the running one and
     * launchNextDownloadTask removes it. Positions are appended without any duplicate check.
     */
    private static ArrayList<Integer> downloadTaskList = new ArrayList<>();
    /**
     * View types returned by getItemViewType: separator for parent headings, item for pack rows,
     * settings for pack rows when built from settings, and header for the description row.
     */
    private static final int TYPE_SEPARATOR = 0;
    private static final int TYPE_ITEM = 1;
    private static final int TYPE_SETTINGS = 2;
    private static final int TYPE_HEADER = 3;
    /**
     * Adapter positions of heading rows, meaning the description row and each parent heading, kept
     * sorted. Any position not in this set is a pack row.
     */
    private final TreeSet<Integer> sectionHeader;
    private final boolean mFromSettings;
    /**
     * Notification id used by every notify call, so each update replaces the same notification.
     */
    private int id = 1;
    private ArrayList<Pack> packs;
    private ArrayList<String> pictures = new ArrayList<>();
    private NotificationManager mNotifyManager;
    private NotificationCompat.Builder build;
    private static Activity mActivity;
    private boolean isRegion = false;
    private SharedPreferences mPreferences;
    private ArrayList<AireSimplfied> filterAires = new ArrayList<>();
    /**
     * addItem and addSectionHeaderItem fill mData and mData1 together, so both lists hold the same
     * rows in the same order. getItemCount reads mData, while getPack and binding read mData1.
     */
    private ArrayList<Pack> mData = new ArrayList<>();
    private ArrayList<Pack> mData1 = new ArrayList<>();
    /**
     * Separator placed between the parts of each picture key built in downloadImagesPack.
     */
    private String caract = "/O_O/";
    private int downloadposition; //position of first download click pack
    /**
     * Set by launchDownload's observer on its first completion report, so the queue advances once
     * per region. It is reset to false for each new region.
     */
    private boolean secondCall = false;

    /**
     * Compared in onBindViewHolder to compute isExpanded. The value -1 matches no row.
     */
    private int mExpandedPosition = -1;
    private int previousExpandedPosition = -1;

    public ListPacksAdapter(Activity context, ArrayList<Pack> list1, boolean fromSettings) {

        sectionHeader = new TreeSet<>();

        mActivity = context;
        mFromSettings = fromSettings;
        packs = list1;
        String mParents = "";
        mData1.clear();
        mData.clear();

        mPreferences = PreferenceManager.getDefaultSharedPreferences(mActivity);

        // The description row goes first, so it always sits at position 0. Its second argument,
        // 20, is the value getItemViewType compares against type to choose the description layout
        // instead of the separator.
        addSectionHeaderItem(new Pack(context.getResources().getString(fromSettings ? R.string.offline_header_settings_desc : R.string.offline_header_desc), 20));

        //add packs by parent (header) and child
        for (int i = 0; i < list1.size(); i++) {

            Pack mPack = list1.get(i);

            // A heading is inserted before the first pack and whenever the parent differs,
            // case-insensitively, from the previous pack's parent. The input is therefore expected
            // to be grouped by parent. For example, parents A, A, B give: 0 description, 1 heading
            // A, 2 and 3 packs, 4 heading B, 5 pack. A parent that reappears later in the list
            // gets a second heading.
            if (i == 0) {
                mParents = mPack.parent;
                addSectionHeaderItem(new Pack(mParents));
            } else {
                if (!mParents.equalsIgnoreCase(mPack.parent)) {
                    mParents = mPack.parent;
                    addSectionHeaderItem(new Pack(mParents));
                } else
                    Log.d(LOG_TAG, "Item : " + mParents + " - " + i);
            }

            addItem(mPack);
        }
    }


    @Override
    public int getItemViewType(int position) {

        Pack mItem = getPack(position);
        // Heading positions are split by the pack's type value 20 into the description header or a
        // parent separator. Every other row uses the settings layout when built from settings and
        // the pack layout otherwise.
        return sectionHeader.contains(position) ? (mItem.type == 20 ? TYPE_HEADER : TYPE_SEPARATOR) : (mFromSettings ? TYPE_SETTINGS : TYPE_ITEM);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {


        // Separators get a fixed height of 120 pixels, while the other layouts wrap their content.
        // An unknown view type returns null.
        switch (viewType) {

            case TYPE_ITEM:

                View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_offline_pack, parent, false);
                itemView.setVisibility(View.VISIBLE);
                itemView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));

                return new ItemViewHolder(itemView);

            case TYPE_SEPARATOR:

                View separatorView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_offline_global_pack, parent, false);
                separatorView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 120));

                return new SeparatorViewHolder(separatorView);

            case TYPE_SETTINGS:

                View settingsView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_offline_settings_pack, parent, false);
                settingsView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));

                return new SettingsViewHolder(settingsView);

            case TYPE_HEADER:

                View headerView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_offline_desc_header, parent, false);
                headerView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));

                return new HeaderViewHolder(headerView);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        // Reads mData1, the same list getItemViewType uses, so the holder's type matches the pack
        // bound to it.
        final Pack mPack = mData1.get(position);
        final boolean isExpanded = position == mExpandedPosition;

        switch (getItemViewType(position)) {
            case TYPE_ITEM:

                ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
                itemViewHolder.nameTextView.setText(mPack.name);

                SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(mActivity);

                // A pack marked onDownload shows its progress unless it is in standby (type 5).
                // Otherwise the isProgress and downpos preferences written by downloadPack restore
                // the bar for the row whose download was running, for example after the list is
                // rebuilt. Any other row gets the control chosen by setCorrectButton.
                if ((mPack.onDownload) && (mPack.type != 5)) {
                    showProgressBar(itemViewHolder, mPack.purcentageDownload);
                } else {
                    //show correct button image
                    if (sharedPref.getBoolean("isProgress", false) && sharedPref.getInt("downpos", 0) == position)
                        showProgressBar(itemViewHolder, mPack.purcentageDownload);
                    else
                        setCorrectButton(mPack.haveAccess, mPack.type, itemViewHolder);
                }
                break;

            case TYPE_SEPARATOR:

                SeparatorViewHolder separatorViewHolder = (SeparatorViewHolder) holder;
                separatorViewHolder.nameTextView.setText(mPack.name);

                break;

            case TYPE_SETTINGS:

                // infos.size is divided by 10000.0 and printed with two decimals in the default
                // locale, so 123456 becomes "12.35 mo". infos must be set on every settings row,
                // since it is read without a null check.
                String size = String.format("%.2f", mPack.infos.size / 10000.0) + " mo";

                SettingsViewHolder settingsViewHolder = (SettingsViewHolder) holder;
                settingsViewHolder.nameTextView.setText(mPack.name);
                settingsViewHolder.weightTextView.setText(size);

                break;

            // Header rows need no binding, because HeaderViewHolder fills its own text after its
            // server check.
            case TYPE_HEADER:
                HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
                break;
        }

    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * Every add calls notifyDataSetChanged, so building the list refreshes it once per row.
     */
    public void addItem(Pack item) {
        mData.add(item);
        mData1.add(item);
        notifyDataSetChanged();
    }

    public void addSectionHeaderItem(Pack item) {
        mData.add(item);
        mData1.add(item);
        // Records the index the heading just took, which is the list size minus one.
        sectionHeader.add(mData1.size() - 1);
        notifyDataSetChanged();
    }

    public Pack getPack(int position) {
        return mData1.get(position);
    }

    /**
     * Hides every action and the progress layout. showProgressBar and setCorrectButton call this
     * first, so at most one control is left visible.
     */
    public void hideButton(ItemViewHolder itemViewHolder) {
        itemViewHolder.buyButton.setVisibility(View.GONE);
        itemViewHolder.downloadButton.setVisibility(View.GONE);
        itemViewHolder.updateButton.setVisibility(View.GONE);
        itemViewHolder.okButton.setVisibility(View.GONE);
        itemViewHolder.standbyButton.setVisibility(View.GONE);
        itemViewHolder.downloadingLayout.setVisibility(View.GONE);
    }

    /**
     * The same value is shown on the bar and as "N%" text. Callers pass the pack's
     * purcentageDownload, which runs from 0 to 100.
     */
    public void showProgressBar(ItemViewHolder itemViewHolder, int progress) {
        hideButton(itemViewHolder);

        itemViewHolder.downloadingLayout.setVisibility(View.VISIBLE);

        itemViewHolder.progressBar.setProgress(progress);
        itemViewHolder.purcentageTextView.setText(progress + "%");
    }

    public void displayRegionButton(int position, SeparatorViewHolder separatorViewHolder) {

        // Shows the country buy control once setCorrectButton has stored, in the showregion
        // preference, that some pack lacked access. This file only ever writes true to that
        // preference.
        isRegion = PreferenceManager.getDefaultSharedPreferences(mActivity).getBoolean("showregion", false);

        if (isRegion)
            separatorViewHolder.mCountryBuy.setVisibility(View.VISIBLE);
    }

    public void setCorrectButton(boolean haveAccess, int type, ItemViewHolder itemViewHolder) {

        hideButton(itemViewHolder);

        // Without access the buy button is shown, and showregion is committed so
        // displayRegionButton can reveal the country purchase.
        if (!haveAccess) {

            SharedPreferences.Editor mEditior = PreferenceManager.getDefaultSharedPreferences(mActivity).edit();
            mEditior.putBoolean("showregion", true);
            mEditior.commit();
            itemViewHolder.buyButton.setVisibility(View.VISIBLE);
        } else if (haveAccess && type == 4) {
            itemViewHolder.okButton.setVisibility(View.VISIBLE);
        }
        else if (haveAccess && type != 3 && type != 5) {
            // With access, any type other than 3, 4 or 5 offers a download.
            itemViewHolder.downloadButton.setVisibility(View.VISIBLE);
        } else {
            // Reached only with access and type 3 or 5, so only the update and standby cases can
            // apply here.
            switch (type) {
                case 1: //TYPE_BUY
                    itemViewHolder.buyButton.setVisibility(View.VISIBLE);
                    break;
                case 2: //TYPE_DOWNLOAD
                    itemViewHolder.downloadButton.setVisibility(View.VISIBLE);
                    break;
                case 3: //TYPE_UPDATE
                    itemViewHolder.updateButton.setVisibility(View.VISIBLE);
                    break;
                case 4: //TYPE_OK
                    itemViewHolder.okButton.setVisibility(View.VISIBLE);
                    break;
                case 5: //TYPE_STANDBY
                    itemViewHolder.standbyButton.setVisibility(View.VISIBLE);
                    break;
            }
        }
    }

    public void buyCountry(int position) {

        mPrice = "4.59?";
        ((MainActivity) mActivity).wantedPackPosition = position;
        // position is a heading row, and position + 1 is the first pack under it. That pack's
        // catid names the store package, while the heading's name labels the region. The position
        // is left on MainActivity as wantedPackPosition.
        Pack mPack = getPack(position + 1);

        PaymentInfo paymentInfos = new PaymentInfo();
        paymentInfos.setPrice(mPrice);
        paymentInfos.setRegionName(getPack(position).name);
        paymentInfos.setSinglePack(true);
        paymentInfos.setPackage("offline2-cat" + mPack.catid);

        PaymentDialog.newInstance(paymentInfos).show(MainActivity.mFragmentManager, "dialog_payment");

    }

    public void buyPack(int position) {

        mPrice = mActivity.getResources().getString(R.string.price_0_99);

        // Unlike buyCountry, this uses the pack at position itself. Its position and buyUrl are
        // left on MainActivity, and the store package is the fixed full-access one, priced from
        // R.string.price_0_99.
        Pack mPack = getPack(position);

        (((MainActivity) mActivity)).wantedPackPosition = position;
        (((MainActivity) mActivity)).wantedPackURL = mPack.buyUrl;

        PaymentInfo paymentInfos = new PaymentInfo();
        paymentInfos.setPrice(mPrice);
        paymentInfos.setSinglePack(true);
        paymentInfos.setRegionName(mPack.name);
        paymentInfos.setPackage("offline3-fullaccess");

        PaymentDialog.newInstance(paymentInfos).show(MainActivity.mFragmentManager, "dialog_payment");

    }

    public void downloadPack(int position) {

        final Pack currentPack = getPack(position);

        // Fetches PackInfo asynchronously, so nothing is queued until the reply arrives.
        Parser.getPackInfo(mActivity, currentPack, new Parser.VolleyOfflinePackInfoResponseListener() {
            @Override
            public void onResponse(PackInfo infos) {

                if (infos != null) {

                    // DownloadTask reads the archive URL from these infos, and downloadRegion
                    // reads the map style, bounds and zoom range, so they must be stored before
                    // the position is queued.
                    currentPack.infos = infos;
                    currentPack.onDownload = true;

                    // These two preferences let onBindViewHolder restore this row's bar on rebind.
                    // Only one position is kept, so each new download overwrites it.
                    SharedPreferences.Editor mEditior = PreferenceManager.getDefaultSharedPreferences(mActivity).edit();
                    mEditior.putBoolean("isProgress", true);
                    mEditior.putInt("downpos", position);
                    mEditior.commit();

                    mScrollPostion = position;

                    PackOfflineManager.getInstance(mActivity).updatePack(currentPack);

                    notifyItemChanged(position, currentPack);

                    // Appends to the queue. checkAndExecuteTask starts it at once only if no task
                    // is running.
                    downloadTaskList.add(position);
                    checkAndExecuteTask();
                } else {
                    // On a null reply the pack is left unchanged and nothing is queued.
                    Log.d(LOG_TAG, "Error Download");
                }
            }
        });
    }

    public void deletePack(int position) {

        // Removal goes through PackOfflineManager, and the row is not redrawn here.
        Pack mPack = getPack(position);

        PackOfflineManager.getInstance(mActivity).deleteDownloadPack(mPack);
    }

    public void checkAndExecuteTask() {
        // With no task running, the head of the queue starts; when the queue was empty, that head
        // is the position just added. Otherwise the newest entry is put in standby and waits until
        // launchNextDownloadTask reaches it.
        if (downloadTaskList.size() > 0 && !isTaskRunning) {
            new DownloadTask().execute(downloadTaskList.get(0));
        } else if (downloadTaskList.size() > 0) {

            // order - 1 is the last index, which is the entry downloadPack just appended. For
            // example, with queue [7, 12], row 12 is set to type 5, saved and redrawn.
            int order = downloadTaskList.size();
            int position = downloadTaskList.get(order - 1);
            Pack currentPack = getPack(position);

            currentPack.type = 5; //standby order

            PackOfflineManager.getInstance(mActivity).updatePack(currentPack);

            notifyItemChanged(position, currentPack);

            String tasks = "";

            for (int i = 0; i < downloadTaskList.size(); i++) {
                tasks += String.valueOf(downloadTaskList.get(i)) + " / ";
            }

            Log.d("checkAndExecuteTask", "Can't launch new DownloadTask because order is " + tasks);
        }
    }

    public void downloadImagesPack(String key) {

        try{
            // Runs on the background thread started in onPostExecute, after the archive for key is
            // stored. A missing pack, or one with no places, returns here without saving anything.
            AiresOfflines mAires = PackOfflineManager.getInstance(mActivity).getJSONPackByKey(key);

            if(mAires == null){
                Log.d(LOG_TAG, "Error downloadImagesPack !");
                return;
            }
            if(mAires.listAire.size() <= 0){
                Log.d(LOG_TAG, "Error downloadImagesPack.listAire.size !");
                return;
            }

            MainActivity mMainActivity = (MainActivity)mActivity;

            // Both lists are replaced on each call, so results from an earlier pack do not carry
            // over.
            filterAires = new ArrayList<>();
            pictures = new ArrayList<>();

            for (Aire mAire : mAires.listAire) {

                // The filter is recalculated for every place. A place is kept when its idType
                // equals any id in the filter list, and the inner break stops it being added
                // twice. An empty filter list keeps no places, though photos are still fetched.
                MainActivity.filtre.calculFilter();
                Log.d("setFilterAire", MainActivity.filtre.chaineFiltre);

                ArrayList<Integer> result = MainActivity.filtre.getListFilters();

                if(result.size() > 0){
                    for(int id : result){
                        if(mAire.idType == id){

                            AireSimplfied mSimplifiedAire = new AireSimplfied();

                            mSimplifiedAire.idAire = mAire.idAire;
                            mSimplifiedAire.idType = mAire.idType;
                            mSimplifiedAire.name = mAire.name;
                            mSimplifiedAire.lat = mAire.lat;
                            mSimplifiedAire.lng = mAire.lng;
                            mSimplifiedAire.offlinePack = mAire.offlinePack;
                            mSimplifiedAire.urlphoto = mAire.urlphoto;
                            mSimplifiedAire.valueType = mAire.valueType;
                            mSimplifiedAire.note = mAire.note;

                            filterAires.add(mSimplifiedAire);
                            Log.d("setFilterAire",mAire.name+" is "+id);

                            break;
                        }
                    }
                }

                // Only the first photo URL of each place is fetched. Slashes in the name are
                // replaced so the file name stays one path segment, for example "A/B" gives
                // "A_B_main_image.jpeg". The recorded key joins folder, pack key, file name and
                // URL with caract.
                if ((mAire.urlphoto.length > 0)) {

                    String urlPhoto = mAire.urlphoto[0];
                    String fileName = (mAire.name + "_main_image.jpeg").replace("/", "_");
                    String key1 = "packs" + caract + key + caract + fileName + caract + urlPhoto;

                    pictures.add(key1);

                    Log.d(LOG_TAG, "pictures : " + key1);

                    Parser.downloadPictureFromAire(mActivity, Constants.IMAGEPATH, key, fileName, urlPhoto);
                }
            }

            // Filtered places are saved under the pack key only when at least one place matched.
            if(filterAires.size() > 0){

                AiresOfflineSaved mSaved = new AiresOfflineSaved();
                mSaved.key = key;
                mSaved.savedAiresOffline = filterAires;

                SavedAiresOfflineManager.getInstance(mActivity).updateAiresOffline(mSaved);

                Log.d(LOG_TAG, "mSavedAiresOffline size : "+SavedAiresOfflineManager.getInstance(mActivity).mSavedAiresOffline.size());
            }

        } catch (Exception e) {
            // Any exception ends the loop early, and the filtered places are then not saved.
            e.printStackTrace();
        }
    }

    public void launchNextDownloadTask() {
        Log.d(LOG_TAG, "Done !");

        // An empty queue leaves nothing to remove or start.
        if (downloadTaskList.size() <= 0) {
            return;
        }
        // The finished download is always at index 0. isTaskRunning is not touched here;
        // every caller clears it before calling this.
        downloadTaskList.remove(0);

        // Starts the next queued position. DownloadTask.onPreExecute sets isTaskRunning again.
        if (downloadTaskList.size() > 0) {
            new DownloadTask().execute(downloadTaskList.get(0));
        }
    }

    public void downloadEurope(final Pack currentPack) {

        // Builds a tile region from the Europe pack's style, corner bounds and zoom range at the
        // screen density. It runs alongside the queued region and touches neither isTaskRunning
        // nor the notification.
        String styleURL = currentPack.infos.mapboxStyle;
        LatLngBounds bounds = new LatLngBounds.Builder()
                .include(currentPack.infos.getNELatLng())
                .include(currentPack.infos.getSWLatLng())
                .build();
        double minZoom = currentPack.infos.getMinZoom();
        double maxZoom = currentPack.infos.getMaxZoom();
        float pixelRatio = mActivity.getResources().getDisplayMetrics().density;
        OfflineTilePyramidRegionDefinition definition = new OfflineTilePyramidRegionDefinition(
                styleURL, bounds, minZoom, maxZoom, pixelRatio);

        // Implementation that uses JSONObject to encode metadata
        byte[] metadata;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("FIELD_REGION_NAME", "EUROPE");
            String json = jsonObject.toString();
            metadata = json.getBytes("UTF-8");
        } catch (Exception exception) {
            Log.e(LOG_TAG, "Failed to encode metadata: " + exception.getMessage());
            // If encoding fails, metadata stays null and the region is still created.
            metadata = null;
        }

        RegionManager.getInstance(mActivity).offlineManager.createOfflineRegion(
                definition,
                metadata,
                new OfflineManager.CreateOfflineRegionCallback() {

                    @Override
                    public void onCreate(OfflineRegion offlineRegion) {

                        Log.d(LOG_TAG, "Offline region created: EUROPE");

                        // Monitor the download progress using setObserver
                        offlineRegion.setDownloadState(OfflineRegion.STATE_ACTIVE);
                        // The download state was set to active before this observer is attached.
                        offlineRegion.setObserver(new OfflineRegion.OfflineRegionObserver() {

                            @Override
                            public void onStatusChanged(OfflineRegionStatus status) {

                                // Percentage is 100 × completed / required resources, so 250 of
                                // 1000 gives 25.0. Here it is only logged.
                                double percentage = status.getRequiredResourceCount() >= 0
                                        ? (100.0 * status.getCompletedResourceCount() / status.getRequiredResourceCount()) :
                                        0.0;

                                if (status.isComplete()) { // Download complete

                                    // On completion the pack is saved and hasEurope is committed,
                                    // so later onPostExecute runs skip this region.
                                    Log.d(LOG_TAG, "Region " + currentPack.key + " downloaded successfully.");
                                    PackOfflineManager.getInstance(mActivity).updatePack(currentPack);
                                    PreferenceManager.getDefaultSharedPreferences(mActivity).edit().putBoolean("hasEurope", true).commit();
                                    return;
                                } else if (status.isRequiredResourceCountPrecise()) {
                                    int mPurcentage = (int) Math.round(percentage);
                                    Log.d("DownloadTask", percentage + " & " + mPurcentage + "/100 & " + mPurcentage + "%");
                                }

                                // Log what is being currently downloaded
                                Log.d(LOG_TAG, String.format("%s/%s resources; %s bytes downloaded.",
                                        String.valueOf(status.getCompletedResourceCount()),
                                        String.valueOf(status.getRequiredResourceCount()),
                                        String.valueOf(status.getCompletedResourceSize())));
                            }

                            @Override
                            public void onError(OfflineRegionError error) {
                                // Region errors are only logged here.
                                Log.e(LOG_TAG, "onError reason: " + error.getReason());
                                Log.e(LOG_TAG, "onError message: " + error.getMessage());
                            }

                            @Override
                            public void mapboxTileCountLimitExceeded(long limit) {
                                Log.e(LOG_TAG, "Mapbox tile count limit exceeded: " + limit);
                            }
                        });
                    }

                    @Override
                    public void onError(String error) {
                        Log.e(LOG_TAG, "Error: " + error);
                    }
                });
    }

    private void downloadRegion(final Pack currentPack, final int position) {

        Log.e("downloadRegion", currentPack.toString());

        mNotifyManager = (NotificationManager) mActivity.getSystemService(mActivity.NOTIFICATION_SERVICE);
        // Notification channels are required from Android O. Creating one again with the same id
        // does not duplicate it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mNotifyManager.createNotificationChannel(new NotificationChannel(RegionDownloadService.CHANNEL_ID, "Region Download", NotificationManager.IMPORTANCE_LOW));
        }
        // The builder and manager are kept in fields for launchDownload and ShowNotification, so
        // this method must run before either of them.
        build = new NotificationCompat.Builder(mActivity, RegionDownloadService.CHANNEL_ID);
        build.setContentTitle("CaraMaps - " + mActivity.getResources().getString(R.string.download_notification) + " " + currentPack.name).setContentText("").setSmallIcon(R.drawable.notification);

        String styleURL = currentPack.infos.mapboxStyle;
        LatLngBounds bounds = new LatLngBounds.Builder()
                .include(currentPack.infos.getNELatLng())
                .include(currentPack.infos.getSWLatLng())
                .build();
        double minZoom = currentPack.infos.getMinZoom();
        double maxZoom = currentPack.infos.getMaxZoom();
        float pixelRatio = mActivity.getResources().getDisplayMetrics().density;
        OfflineTilePyramidRegionDefinition definition = new OfflineTilePyramidRegionDefinition(
                styleURL, bounds, minZoom, maxZoom, pixelRatio);

        // Implementation that uses JSONObject to encode metadata
        byte[] metadata;
        try {
            JSONObject jsonObject = new JSONObject();
            // The pack key is stored as the region name. launchDownload reads it back through
            // RegionManager.getRegionName for its log.
            jsonObject.put("FIELD_REGION_NAME", currentPack.key);
            String json = jsonObject.toString();
            metadata = json.getBytes("UTF-8");
        } catch (Exception exception) {
            Log.e(LOG_TAG, "Failed to encode metadata: " + exception.getMessage());
            metadata = null;
        }

        // Called with the same key that the new region is named with, before that region is
        // created.
        RegionManager.getInstance(mActivity).deleteDoublon(currentPack.key);

        RegionManager.getInstance(mActivity).offlineManager.createOfflineRegion(
                definition,
                metadata,
                new OfflineManager.CreateOfflineRegionCallback() {
                    @Override
                    public void onCreate(OfflineRegion offlineRegion) {

                        Log.e("downloadRegion", "Offline region created: " + currentPack.name + " / " + currentPack.key);
                        // Stored on RegionManager, because launchDownload activates the download
                        // through this field.
                        RegionManager.getInstance(mActivity).offlineRegion = offlineRegion;

                        launchDownload(currentPack, position, offlineRegion);
                    }

                    @Override
                    public void onError(String error) {
                        Log.e(LOG_TAG, "Error: " + error);
                        // If creation fails, the queue is released and moves on, and this pack
                        // keeps its current state.
                        isTaskRunning = false;
                        launchNextDownloadTask();
                    }
                }
        );
    }

    private void launchDownload(final Pack currentPack, final int position, final OfflineRegion offlineRegion) {
        // Shows the notification at 0 of 100 before any status arrives.
        build.setProgress(100, 0, false);
        mNotifyManager.notify(id, build.build());

        // Reset for each region so that its first completion advances the queue.
        secondCall = false;
        // Monitor the download progress using setObserver
        offlineRegion.setObserver(new OfflineRegion.OfflineRegionObserver() {
            @Override
            public void onStatusChanged(OfflineRegionStatus status) {

                double percentage = status.getRequiredResourceCount() >= 0 ? (100.0 * status.getCompletedResourceCount() / status.getRequiredResourceCount()) : 0.0;

                if (status.isComplete()) {

                    Log.e("launchDownload", "Region " + RegionManager.getRegionName(offlineRegion) + " downloaded successfully.");

                    Log.e(LOG_TAG, "Fin OfflineRegion");

                    // Clears the download state: onDownload, the progress preferences and the
                    // percentage. Type 4 then makes setCorrectButton show OK.
                    currentPack.onDownload = false;

                    SharedPreferences.Editor mEditior = PreferenceManager.getDefaultSharedPreferences(mActivity).edit();
                    mEditior.putInt("downpos", 0);
                    mEditior.putBoolean("isProgress", false);
                    mEditior.commit();

                    currentPack.purcentageDownload = 0;
                    currentPack.type = 4; //ok

                    // A max of 0 switches the notification text to finished and removes its bar.
                    ShowNotification(0, 0);

                    PackOfflineManager.getInstance(mActivity).updatePack(currentPack);

                    mActivity.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {

                            // Adapter updates are posted to the UI thread.
                            notifyItemChanged(position, currentPack);

                            Toast.makeText(mActivity, R.string.region_downloaded, Toast.LENGTH_LONG).show();

                        }
                    });

                    ((MainActivity) mActivity).setCorrectActionBarButton(false);

                    // If completion is reported more than once, only the first report clears
                    // isTaskRunning and advances the queue.
                    if (!secondCall){

                        isTaskRunning = false;
                        secondCall = true;

                        Log.e(LOG_TAG, "launchNextDownloadTask !");
                        launchNextDownloadTask();
                    }

                    return;

                } else if (status.isRequiredResourceCountPrecise()) {

                    //calcul du pourcentage
                    int mDownloadByTileType = (int) Math.round(percentage) * 90 / 100; //90%
                    int mDownloadByImageType = 10; //10%

                    // Tiles fill 90 points and the archive phase counts as a fixed 10. For
                    // example, 50% of tiles gives 50 × 90 / 100 = 45, plus 10 = 55. Math.round
                    // returns a long, which is cast to int before scaling.
                    int mTotalDownload = mDownloadByTileType + mDownloadByImageType; //100%

                    // Stored on the pack so the row shows the same value as the notification.
                    currentPack.purcentageDownload = mTotalDownload;
                    ShowNotification(100, mTotalDownload);
                    Log.e("launchDownload", mDownloadByTileType + "/100 & " + mDownloadByTileType + "/90 & " + mTotalDownload + "%");

                    mActivity.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {

                            notifyItemChanged(position, currentPack);
                        }
                    });
                }

                // Log what is being currently downloaded
                Log.e(LOG_TAG, String.format("%s/%s resources; %s bytes downloaded.",
                        String.valueOf(status.getCompletedResourceCount()),
                        String.valueOf(status.getRequiredResourceCount()),
                        String.valueOf(status.getCompletedResourceSize())));
            }

            @Override
            public void onError(OfflineRegionError error) {
                // Errors are only logged. isTaskRunning stays set and the queue does not advance
                // from here.
                Log.e(LOG_TAG, "onError reason: " + error.getReason());
                Log.e(LOG_TAG, "onError message: " + error.getMessage());
            }

            @Override
            public void mapboxTileCountLimitExceeded(long limit) {
                Log.e(LOG_TAG, "Mapbox tile count limit exceeded: " + limit);
            }
        });


        // This field holds the region stored in onCreate just before this call, so activation
        // applies to the region being observed.
        RegionManager.getInstance(mActivity).offlineRegion.setDownloadState(OfflineRegion.STATE_ACTIVE);
    }

    public void showDeleteDialog(final int position) {

        // Picks the dialog style by API level: above 19, or 19 and below.
        int style = (Build.VERSION.SDK_INT > 19 ? R.style.AppCompatAlertDialogStyle : R.style.AppCompatAlertDialogStyleApi16);


        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity, style);
        builder.setTitle(mActivity.getResources().getString(R.string.remove_offline_pack));
        builder.setMessage(mActivity.getResources().getString(R.string.remove_offline_pack_description));
        // Not cancelable, so only the two buttons close it.
        builder.setCancelable(false);
        builder.setPositiveButton(
                mActivity.getResources().getString(R.string.ok),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        deletePack(position);
                    }
                });

        builder.setNegativeButton(
                mActivity.getResources().getString(R.string.cancel),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

        AlertDialog alert = builder.create();
        alert.show();
    }

    public Pack getPackEurope() {

        // Built in memory on each call rather than fetched from the server. archiveUrl is empty
        // because downloadEurope reads only the style, corner and zoom getters and the key.
        Pack mPack = new Pack();
        mPack.name = "Europe";
        mPack.key = "offline.europe.app";

        PackInfo mPackInfos = new PackInfo();
        mPackInfos.version = 1;
        mPackInfos.archiveUrl = "";
        mPackInfos.size = 1;
        mPackInfos.mapboxStyle = "mapbox://styles/example-account/example-style-id";
        mPackInfos.neLat = "72.412128";
        mPackInfos.neLng = "41.889450";
        mPackInfos.swLat = "35.720932";
        mPackInfos.swLng = "-27.550032";
        mPackInfos.zoomMin = "1.0";
        mPackInfos.zoomMax = "7.0";

        mPack.infos = mPackInfos;

        return mPack;

    }


    private void ShowNotification(int max, int purcentage) {

        // A max of 0 marks completion: the text changes to finished, and setProgress(0, 0, false)
        // removes the bar. The builder and manager must already be set by downloadRegion.
        if (max == 0)
            build.setContentText("" + mActivity.getResources().getString(R.string.download_finished));

        // Sets the progress indicator to a max value, the
        // current completion percentage, and "determinate"
        // state
        build.setProgress(max, purcentage, false);

        // Displays the progress notification.
        mNotifyManager.notify(id, build.build());
    }


    class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView nameTextView;
        public TextView downloadButton;
        public TextView buyButton;
        public TextView updateButton;
        public TextView okButton;
        public TextView standbyButton;
        public LinearLayout downloadingLayout;
        public ProgressBar progressBar;
        public TextView purcentageTextView;
        public ImageView cancelDownloadImage;
        public RelativeLayout chitems;


        public ItemViewHolder(View itemView) {

            super(itemView);

            nameTextView = (TextView) itemView.findViewById(R.id.label_item_pack);
            downloadingLayout = (LinearLayout) itemView.findViewById(R.id.layout_downloading_item_pack);
            progressBar = (ProgressBar) downloadingLayout.findViewById(R.id.progress_bar_download_pack);
            purcentageTextView = (TextView) downloadingLayout.findViewById(R.id.purcentage_download_pack);
            cancelDownloadImage = (ImageView) downloadingLayout.findViewById(R.id.cancel_download_pack);
            chitems = (RelativeLayout) itemView.findViewById(R.id.chitems);

            buyButton = (TextView) itemView.findViewById(R.id.button_buy_item_pack);
            downloadButton = (TextView) itemView.findViewById(R.id.button_download_item_pack);
            updateButton = (TextView) itemView.findViewById(R.id.button_update_item_pack);
            okButton = (TextView) itemView.findViewById(R.id.button_ok_item_pack);
            standbyButton = (TextView) itemView.findViewById(R.id.button_standby_item_pack);

            // Every action button shares this holder's onClick, which dispatches on the view id.
            buyButton.setOnClickListener(this);
            downloadButton.setOnClickListener(this);
            updateButton.setOnClickListener(this);
            okButton.setOnClickListener(this);
            standbyButton.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {

            // The standby button has a listener but no case here, so its clicks do nothing.
            switch (view.getId()) {
                case R.id.button_buy_item_pack:
                    new BuyOfflineDialog(mActivity).show();
                    break;
                case R.id.button_download_item_pack:

                    // isFirst becomes true once the help dialog is accepted. Until then, a click
                    // stores its layout position in downloadposition and the dialog starts the
                    // download.
                    if (mPreferences.getBoolean("isFirst", false))
                        downloadPack(getLayoutPosition());
                    else {
                        downloadposition = getLayoutPosition();
                        new FirstDownloadHelpDialog(mActivity).show();
                    }
                    break;
                case R.id.button_update_item_pack:

                    Log.d(LOG_TAG, "Launch update.");

                    // An update takes the same fetch-and-queue path as a first download.
                    downloadPack(getLayoutPosition());
                    break;
                case R.id.button_ok_item_pack:
                    Log.d(LOG_TAG, "Do nothing, pack is ok.");
                    break;
            }
        }
    }

    class SeparatorViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView nameTextView;
        public RelativeLayout separator;
        public TextView mCountryBuy;

        public SeparatorViewHolder(View itemView) {
            super(itemView);

            nameTextView = (TextView) itemView.findViewById(R.id.label_header_pack);
            separator = (RelativeLayout) itemView.findViewById(R.id.separatorrl);

            // Sets the heading font once, when the holder is created.
            nameTextView.setTypeface(CustomFonts.getNexaBold(mActivity));

        }

        @Override
        public void onClick(View view) {

            view.getId();
        }
    }

    class HeaderViewHolder extends RecyclerView.ViewHolder {

        public TextView nameTextView;
        public Button mActivatePayment;

        public HeaderViewHolder(View itemView) {

            super(itemView);
            nameTextView = (TextView) itemView.findViewById(R.id.label_header_pack);
            mActivatePayment = (Button) itemView.findViewById(R.id.activatepayment);

            nameTextView.setTypeface(CustomFonts.getNexaRegular(mActivity));
            mActivatePayment.setTypeface(CustomFonts.getNexaRegular(mActivity));


            mActivatePayment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Goes through the adapter held in MainActivity.mListPacksAdapter rather than
                    // the enclosing instance, with a fixed position of 4.
                    MainActivity.mListPacksAdapter.buyPack(4);
                }
            });

            // Each new header holder asks the server for offline access. A body whose data is the
            // string "false" shows the activation button and the paid-offer text. Any other value
            // hides the button and restores the plain description. On failure the inflated layout
            // is left as it is.
            FavoriteService.checkOfflineAccess(mActivity, new HttpCallResponse() {
                @Override
                public void OnSuccess(Object result) {
                    Response<OfflineStatusResponse> mOfflineStatusResponse = (Response<OfflineStatusResponse>) result;

                    if (mOfflineStatusResponse.body().getData().equalsIgnoreCase("false")) {

                        mActivatePayment.setVisibility(View.VISIBLE);
                        nameTextView.setText(mActivity.getResources().getString(R.string.download_all_the_european_regions_to_use_it_with_out_network_by_activating_the_offline_mode_for_4_59_per_year));
                    } else {
                        mActivatePayment.setVisibility(View.GONE);
                        nameTextView.setText(mActivity.getResources().getString(R.string.offline_header_desc));
                    }
                }

                @Override
                public void OnFailure(int code) {

                }
            });

        }
    }

    class SettingsViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView nameTextView;
        public TextView weightTextView;
        public TextView button;

        public SettingsViewHolder(View itemView) {

            super(itemView);

            nameTextView = (TextView) itemView.findViewById(R.id.label_item_pack);
            weightTextView = (TextView) itemView.findViewById(R.id.weight_item_pack);
            button = (TextView) itemView.findViewById(R.id.button_remove_item_pack);

            button.setOnClickListener(this);

        }

        @Override
        public void onClick(View view) {

            switch (view.getId()) {
                case R.id.button_remove_item_pack:

                    // Opens the delete dialog for the row's current layout position.
                    ListPacksAdapter.this.showDeleteDialog(getLayoutPosition());
                    break;
            }
        }


    }


    public class FirstDownloadHelpDialog extends Dialog implements android.view.View.OnClickListener {

        public Activity c;
        public Dialog d;

        private TextView mTitle, mDes;
        private Button mNoThanks, mYes;
        private String mURL;


        public FirstDownloadHelpDialog(Activity a) {
            super(a);
            this.c = a;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Must be requested before setContentView.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.firstdownload_help);
            initViews();
            applyFonts();

        }

        private void initViews() {

            mTitle = (TextView) findViewById(R.id.title);
            mDes = (TextView) findViewById(R.id.des);
            mNoThanks = (Button) findViewById(R.id.buttonnothanks);
            mYes = (Button) findViewById(R.id.buttonyes);

            mNoThanks.setOnClickListener(this);
            mYes.setOnClickListener(this);

        }

        private void applyFonts() {

            mTitle.setTypeface(CustomFonts.getNexaBold(c));
            mDes.setTypeface(CustomFonts.getNexaRegular(c));
            mNoThanks.setTypeface(CustomFonts.getNexaBold(c));
            mYes.setTypeface(CustomFonts.getNexaBold(c));
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.buttonyes: {
                    dismiss();

                    // Commits isFirst so later download clicks skip this dialog, then starts the
                    // download saved in downloadposition.
                    SharedPreferences.Editor mEditior = mPreferences.edit();
                    mEditior.putBoolean("isFirst", true);
                    mEditior.commit();
                    downloadPack(downloadposition);

                    break;
                }
                case R.id.buttonnothanks: {
                    dismiss();

                    break;
                }

            }
        }
    }


    class DownloadTask extends AsyncTask<Integer, Integer, String> {

        /**
         * Set in doInBackground and read in onPostExecute, so the post step works on the pack that
         * was fetched.
         */
        int position = 0;
        Pack currentPack;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the UI thread before doInBackground, so any click arriving after this point
            // only queues.
            isTaskRunning = true;
        }

        @Override
        protected String doInBackground(Integer... arg0) {

            position = arg0[0];
            currentPack = getPack(position);

            MainActivity mMainActivity = (MainActivity)mActivity;
            boolean mIsUserPremium = MainActivity.getUser_2().premium;

            // For a non-premium user, every other pack with type 2 is switched to 1, saved and
            // redrawn. The pack being downloaded keeps its type.
            if(!mIsUserPremium){

                Log.d(LOG_TAG, "User is not premium");

                for(int i = 0; i < mData.size(); i++){
                    final Pack mPack = mData.get(i);
                    final int positionToNotify = i;

                    if((i != position) && (mPack.type == 2)){

                        mPack.type = 1; //buy

                        PackOfflineManager.getInstance(mActivity).updatePack(mPack);

                        Log.d(LOG_TAG, "Pack "+i+" : "+mPack.name);

                        mActivity.runOnUiThread(new Runnable() {

                            @Override
                            public void run() {

                                notifyItemChanged(positionToNotify, mPack);

                            }
                        });
                    }
                }
            }

            InputStream input = null;
            OutputStream output = null;
            try {

                // Archives are written to filesDir/packs/<key>.cm, and the folder is created on
                // first use.
                File packFolder = new File(mActivity.getBaseContext().getFilesDir() + "/packs");

                if (!packFolder.exists()) {
                    packFolder.mkdir();
                }

                String path = packFolder + "/" + currentPack.key + ".cm";

                Log.d("DownloadTask", "path : " + path);

                URL url = new URL(currentPack.infos.archiveUrl);
                URLConnection conexion = url.openConnection();
                conexion.connect();

                // getContentLength returns -1 when the length is unknown, and then the percentage
                // stays 0.
                int lengthOfFile = conexion.getContentLength();
                input = new BufferedInputStream(url.openStream(), 8192);
                output = new FileOutputStream(path);

                byte data[] = new byte[1024];
                long total = 0;
                int count;

                while ((count = input.read(data)) != -1) {
                    total += count;

                    // Archive progress is scaled to 0–10, matching the fixed 10 that
                    // launchDownload adds before the tile share. For example, 300 of 1000 bytes
                    // gives 30, then 3.
                    int percentage = lengthOfFile > 0 ? (int) (100L * total / lengthOfFile) : 0;
                    int mDownloadByTileTypeDivideOneChiffre = percentage / 10; //get percentage and divide by 10
                    currentPack.purcentageDownload = mDownloadByTileTypeDivideOneChiffre; // 0 - 10
                    currentPack.type = 2; //download

                    Log.d("DownloadTask", percentage + "/100 & " + mDownloadByTileTypeDivideOneChiffre + "/10");

                    publishProgress(mDownloadByTileTypeDivideOneChiffre);
                    output.write(data, 0, count);

                    // A row refresh is posted to the UI thread for every 1024-byte chunk read.
                    mActivity.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {

                            notifyItemChanged(position, currentPack);
                        }
                    });
                }

                // Flush and close output
                output.flush();
                output.close();
                input.close();
            } catch (Exception e) {
                Log.d("ListPacksAdapter", "Error : " + e.getMessage());
                // Returning null tells onPostExecute that the archive fetch failed.
                return null;
            } finally {
                FileUtils.close(input);
                FileUtils.close(output);
            }

            Log.d(LOG_TAG, "Fin JsonCaramaps");
            return "Task Completed.";
        }

        @Override
        protected void onPostExecute(String result) {

            if (result == null) {
                // On failure the pack is handed to downloadFailed and redrawn, and the queue moves
                // on.
                PackOfflineManager.getInstance(mActivity).downloadFailed(currentPack);
                notifyItemChanged(position, currentPack);
                isTaskRunning = false;
                launchNextDownloadTask();
                return;
            }

            // The rest runs on a plain thread: places and photos first, then the tile region, then
            // the Europe region if hasEurope is false. isTaskRunning stays true until
            // downloadRegion's callbacks clear it.
            new Thread(new Runnable(){

                @Override
                public void run(){

                    downloadImagesPack(currentPack.key);

                    downloadRegion(currentPack, position);

                    if(!PreferenceManager.getDefaultSharedPreferences(mActivity).getBoolean("hasEurope",false)) {
                        Log.d(LOG_TAG, "need Europe");
                        Pack mPack = getPackEurope();
                        downloadEurope(mPack);
                    }
                    else
                        Log.d(LOG_TAG, "has Europe");
                }
            }).start();

        }

        /**
         * Progress reaches the row through the notifyItemChanged posts in doInBackground, so
         * nothing happens here.
         */
        @Override
        protected void onProgressUpdate(Integer... values) {
        }
    }

}

/*
 * Binds a list of header titles and, for each header, a list of Pack rows to an Android expandable
 * list, and drives a pack's download when its row button is pressed. Each row shows either a
 * progress bar or one action button, chosen from the pack's access flag and type code. The offline
 * header asks the server whether offline access is active and shows a premium button if it is not.
 * A download click fetches the pack's info, saves progress flags in the default shared preferences
 * and appends the child position to a static queue. One DownloadTask at a time then fetches the
 * pack archive, after which a plain thread saves filtered aires, fetches their main images and
 * creates a Mapbox offline tile region, plus a Europe-wide region while the hasEurope preference
 * is unset. The archive fills the first tenth of the row's percentage and the tile region fills
 * the rest, and a completed region clears the progress flags and starts the next queued task.
 */
package com.brirolio.caramaps.expandablelistview;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.database.DataSetObserver;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import com.brirolio.caramaps.Aire;
import com.brirolio.caramaps.DownloadServices.RegionDownloadService;
import com.brirolio.caramaps.MainActivity;
import com.brirolio.caramaps.Parser;
import com.brirolio.caramaps.R;
import com.brirolio.caramaps.common.HttpCallResponse;
import com.brirolio.caramaps.dialogs.PaymentDialog;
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
import com.brirolio.caramaps.tools.PlaceholderFragment;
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
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import premium.PremiumPageDialog;
import premium.PremiumWarningDialog;

import retrofit2.Response;

public class ExpandableListAdapter extends BaseExpandableListAdapter {

    public static final String LOG_TAG = "ExpandableListAdapter";

    /**
     * Group and child of the last row whose download or update button was pressed. They are static
     * so that DownloadTask and FirstDownloadHelpDialog read the same values, and DownloadTask
     * resolves its pack from these two values.
     */
    public static int grouppos = 0;
    public static int childpos = 0;
    /**
     * Set to the child position of the pack most recently accepted for download; being static, it
     * outlives this adapter instance.
     */
    public static int mScrollPostion = 0;

    private Context _context;
    private Activity mActivity;
    private List<String> _listDataHeader; // header titles
    // child data in format of header title, child title
    private HashMap<String, List<Pack>> _listDataChild;
    /**
     * Reassigned on every getChildView call, so it points only at the holder of the row bound
     * last; the click listeners capture positions, not this field.
     */
    private ChildViewHolder childViewHolder;

    /**
     * Default preferences, read for the isFirst flag that decides whether the first-download help
     * dialog appears.
     */
    private SharedPreferences mPreferences;

    //progress notication
    private NotificationManager mNotifyManager;
    private NotificationCompat.Builder build;
    /**
     * Notification id shared by every progress update, so each notify call replaces the same
     * notification instead of adding a new one.
     */
    private int id = 1;

    //liste des packs à télécharger dans l'ordre
    private static ArrayList<Integer> downloadTaskList = new ArrayList<>();
    //Pour vérifier s'il y a un téléchargement est en cours ou pas
    private static boolean isTaskRunning = false;
    //Pour vérifier s'il y a une double notification a été envoyée finction Done!
    private boolean secondCall = false;

    /**
     * Rebuilt by each downloadImagesPack call; each entry joins the folder, the pack key, the
     * image file name and the URL, with caract between them.
     */
    private ArrayList<String> pictures = new ArrayList<>();
    /**
     * Rebuilt by each downloadImagesPack call with the aires whose type matches an active filter,
     * and saved per pack when not empty.
     */
    private ArrayList<AireSimplfied> filterAires = new ArrayList<>();

    /**
     * Separator placed between the parts of each pictures entry.
     */
    private String caract = "/O_O/";

    /**
     * The context inflates rows and reads row preferences, while the activity supplies fonts,
     * resources, the UI thread and the MainActivity casts. Both lists are kept by reference, so
     * changes made to them show after notifyDataSetChanged.
     */
    public ExpandableListAdapter(Activity activity, Context context, List<String> listDataHeader, HashMap<String, List<Pack>> listChildData) {
        this._context = context;
        this._listDataHeader = listDataHeader;
        this._listDataChild = listChildData;

        // Preferences come from the static MainActivity.activity, so that activity must be set
        // before an adapter is built.
        this.mPreferences = PreferenceManager.getDefaultSharedPreferences(MainActivity.activity);
        this.mActivity = activity;
    }

    /**
     * Looks up the header title at groupPosition, then the pack at childPosititon in that header's
     * list; a header with no entry in the map yields a null list and a NullPointerException.
     */
    @Override
    public Pack getChild(int groupPosition, int childPosititon) {
        return this._listDataChild.get(this._listDataHeader.get(groupPosition)).get(childPosititon);
    }

    /**
     * The position doubles as the id; hasStableIds returns false, so the list does not rely on ids
     * surviving data changes.
     */
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    /**
     * Reuses convertView through the holder stored as its tag, then picks what the row shows, in
     * this order: a progress bar when the pack is downloading and not on standby (type 5); else a
     * progress bar when isProgress is set and downpos equals this child position, in any group;
     * else the button chosen by setCorrectButton. Listeners are set again on every bind, so a
     * recycled row acts on its current positions.
     */
    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        final Pack childPack = (Pack) getChild(groupPosition, childPosition);
        // A new row is inflated without a parent and its views are cached in a holder kept as the
        // view's tag, so recycled rows skip findViewById.
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this._context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.ex_list_item, null);

            childViewHolder = new ChildViewHolder();

            childViewHolder.nameTextView = (TextView) convertView.findViewById(R.id.label_item_pack);
            childViewHolder.downloadingLayout = (LinearLayout) convertView.findViewById(R.id.layout_downloading_item_pack);
            childViewHolder.progressBar = (ProgressBar) convertView.findViewById(R.id.progress_bar_download_pack);
            childViewHolder.purcentageTextView = (TextView) convertView.findViewById(R.id.purcentage_download_pack);
            childViewHolder.cancelDownloadImage = (ImageView) convertView.findViewById(R.id.cancel_download_pack);
            childViewHolder.buyButton = (TextView) convertView.findViewById(R.id.button_buy_item_pack);
            childViewHolder.downloadButton = (TextView) convertView.findViewById(R.id.button_download_item_pack);
            childViewHolder.updateButton = (TextView) convertView.findViewById(R.id.button_update_item_pack);
            childViewHolder.okButton = (TextView) convertView.findViewById(R.id.button_ok_item_pack);
            childViewHolder.standbyButton = (TextView) convertView.findViewById(R.id.button_standby_item_pack);

            convertView.setTag(childViewHolder);
        } else {
            childViewHolder = (ChildViewHolder) convertView.getTag();
        }

        childViewHolder.nameTextView.setText(childPack.name);

        // Reads isProgress and downpos, which downloadPack sets and launchDownload clears when the
        // region completes.
        SharedPreferences mPreferences = PreferenceManager.getDefaultSharedPreferences(this._context);

        childViewHolder.nameTextView.setTypeface(CustomFonts.getNexaRegular(mActivity));
        childViewHolder.downloadButton.setTypeface(CustomFonts.getNexaRegular(mActivity));
        childViewHolder.updateButton.setTypeface(CustomFonts.getNexaRegular(mActivity));

        // Example: a pack with onDownload true and type 2 at 40 shows the bar at 40%. The same
        // pack with type 5 falls through to the preference check and, if that misses, to
        // setCorrectButton, which shows standby when the user has access.
        if (childPack.onDownload && !(childPack.type == 5)) {
            showProgressBar(childViewHolder, childPack.purcentageDownload);
        } else if (mPreferences.getBoolean("isProgress", false) && mPreferences.getInt("downpos", 0) == childPosition) {
            showProgressBar(childViewHolder, childPack.purcentageDownload);
        } else {
            setCorrectButton(childPack.haveAccess, childPack.type, childViewHolder);
        }

        // Any pack without access shows this button, which opens the premium warning dialog.
        childViewHolder.buyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PremiumWarningDialog premiumDialog = new PremiumWarningDialog(mActivity);
                premiumDialog.show();
            }
        });

        // The positions are stored statically first, because both downloadPack and the help
        // dialog's yes button read them. Until the isFirst preference is true, the help dialog
        // appears instead, and the download starts only from its yes button.
        childViewHolder.downloadButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                grouppos = groupPosition;
                childpos = childPosition;
                if (!ExpandableListAdapter.this.mPreferences.getBoolean("isFirst", false))
                    new FirstDownloadHelpDialog(MainActivity.activity).show();
                else {
                    downloadPack(grouppos, childpos);
                }
            }
        });

        // Update skips the help dialog and goes straight to downloadPack with the same positions.
        childViewHolder.updateButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                grouppos = groupPosition;
                childpos = childPosition;
                downloadPack(grouppos, childpos);
            }
        });

        return convertView;
    }

    /**
     * Uses the same lookup as getChild, so the header must have a list in the map.
     */
    @Override
    public int getChildrenCount(int groupPosition) {
        return this._listDataChild.get(this._listDataHeader.get(groupPosition)).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return this._listDataHeader.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return this._listDataHeader.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    /**
     * The offline header gets no arrow and a dark background, and its text and payment button are
     * set when the access check answers. Every other header shows its own title, shows the arrow
     * and hides the button. Header views are not cached, so each bind calls findViewById.
     */
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        String headerTitle = (String) getGroup(groupPosition);
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this._context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.list_group, null);
        }
        final RelativeLayout mRLayoutHeader = (RelativeLayout) convertView.findViewById(R.id.headerlayout);
        final TextView lblListHeader = (TextView) convertView.findViewById(R.id.label_header_pack);
        final ImageView mImageArrow = (ImageView) convertView.findViewById(R.id.groupindicator);
        final Button mActivatePayment = (Button) convertView.findViewById(R.id.activatepayment);
        // This plain bold style is replaced by the custom bold font at the end of the method.
        lblListHeader.setTypeface(null, Typeface.BOLD);

        //click with background subscribing to premium
        mActivatePayment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                //open the the premium page on dialog when the user do not have offline access
                PremiumPageDialog premiumPageDialog = new PremiumPageDialog();
                // Shown through the fragment manager held by PlaceholderFragment.activity, so that
                // activity must exist when the button is pressed.
                premiumPageDialog.show(PlaceholderFragment.activity.mFragmentManager, "PremiumPageDialog");

            }
        });

        // The arrow follows the expanded state; on the offline header it is hidden just after
        // this.
        if (isExpanded)
            mImageArrow.setImageResource(R.drawable.arrow_up);
        else
            mImageArrow.setImageResource(R.drawable.arrow_down);

        // The offline header is recognised by its title, compared case-insensitively with the
        // offline_header_desc string, not by its position.
        if (headerTitle.equalsIgnoreCase(mActivity.getResources().getString(R.string.offline_header_desc))) {

            mImageArrow.setVisibility(View.GONE);
            mRLayoutHeader.setBackgroundColor(mActivity.getResources().getColor(R.color.caramaps_block));
            lblListHeader.setTextColor(mActivity.getResources().getColor(R.color.white));

            //check the offline access
            FavoriteService.checkOfflineAccess(mActivity, new HttpCallResponse() {

                @Override
                public void OnSuccess(Object response) { //if success
                    Response<OfflineStatusResponse> responseToServer = (Response<OfflineStatusResponse>) response;
                    OfflineStatusResponse responseBack = (OfflineStatusResponse) responseToServer.body();
                    // Only the text false, in any case, counts as no access; any other value of
                    // data hides the button and restores the plain offline title.
                    if (responseBack.getData().equalsIgnoreCase("false")) { //if the user does not have offline access


                        //change the text of bottom of page to go to premium dialog and displayed
                        lblListHeader.setText(mActivity.getResources().getString(R.string.download_all_the_european_regions_to_use_it_with_out_network_by_activating_the_offline_mode_for_4_59_per_year));
                        mActivatePayment.setVisibility(View.VISIBLE);
                    } else { //if the user already has offline access

                        //Hide the premium button from the botton
                        mActivatePayment.setVisibility(View.GONE);
                        lblListHeader.setText(mActivity.getResources().getString(R.string.offline_header_desc));

                    }
                }

                // A failed check changes nothing, so the label and button keep whatever the
                // inflated or recycled view already showed.
                @Override
                public void OnFailure(int errorCode) {

                }
            });

        } else {

            // Reset explicitly because a recycled view may come from the offline header, where
            // these were changed.
            mActivatePayment.setVisibility(View.GONE);
            lblListHeader.setText(headerTitle);
            mImageArrow.setVisibility(View.VISIBLE);
            mRLayoutHeader.setBackgroundColor(mActivity.getResources().getColor(R.color.white));
            lblListHeader.setTextColor(mActivity.getResources().getColor(R.color.caramaps_block));
        }
        // Applied last so that it overrides the plain bold style set above, for every header.
        lblListHeader.setTypeface(CustomFonts.getNexaBold(mActivity));
        mActivatePayment.setTypeface(CustomFonts.getNexaBold(mActivity));

        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Refreshes right after the observer is registered, so the list draws current data at once.
     */
    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        super.registerDataSetObserver(observer);
        notifyDataSetChanged();
    }

    /**
     * hideButton runs first so that only the progress layout stays visible; the label shows the
     * raw number, so 55 gives 55%.
     */
    public void showProgressBar(final ChildViewHolder holder, int percentage) {
        hideButton(holder);
        holder.downloadingLayout.setVisibility(View.VISIBLE);
        holder.progressBar.setProgress(percentage);
        holder.purcentageTextView.setText(percentage + "%");
    }

    /**
     * Hides every action button and the progress layout, giving callers a blank row in which to
     * turn one view back on.
     */
    public void hideButton(final ChildViewHolder holder) {
        holder.buyButton.setVisibility(View.GONE);
        holder.downloadButton.setVisibility(View.GONE);
        holder.updateButton.setVisibility(View.GONE);
        holder.okButton.setVisibility(View.GONE);
        holder.standbyButton.setVisibility(View.GONE);
        holder.downloadingLayout.setVisibility(View.GONE);
    }

    /**
     * Without access, the buy button shows and the showregion preference is committed as true,
     * whatever the status. With access, status 4 shows OK, 3 shows update, 5 shows standby and any
     * other value shows download; for example, status 2 with access returns at the download
     * branch.
     */
    public void setCorrectButton(boolean haveAccess, int status, final ChildViewHolder holder) {
        hideButton(holder);

        if (!haveAccess) {
            Editor edit = PreferenceManager.getDefaultSharedPreferences(_context).edit();
            edit.putBoolean("showregion", true);
            edit.commit();
            holder.buyButton.setVisibility(View.VISIBLE);
            return;
        } else if (haveAccess && status == 4) {
            holder.okButton.setVisibility(View.VISIBLE);
            return;
        } else if (haveAccess && status != 3 && status != 5) {
            holder.downloadButton.setVisibility(View.VISIBLE);
            return;
        }

        switch (status) {
            case 1:
                holder.buyButton.setVisibility(View.VISIBLE);
                break;
            case 2:
                holder.downloadButton.setVisibility(View.VISIBLE);
                break;
            case 3:
                holder.updateButton.setVisibility(View.VISIBLE);
                break;
            case 4:
                holder.okButton.setVisibility(View.VISIBLE);
                break;
            case 5:
                holder.standbyButton.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Cached child row views, one holder per inflated row, stored as that row's tag.
     */
    public final class ChildViewHolder {
        TextView nameTextView;

        LinearLayout downloadingLayout;
        ProgressBar progressBar;
        TextView purcentageTextView;
        ImageView cancelDownloadImage;

        TextView buyButton;
        TextView downloadButton;
        TextView updateButton;
        TextView okButton;
        TextView standbyButton;
    }

    /**
     * Uses the price_0_99 string as the price, stores the pack position and buy URL on
     * MainActivity for the payment flow, and shows a single-pack payment dialog. _context must be
     * a MainActivity, or the casts throw ClassCastException.
     */
    public void buyPack(final int groupPosition, final int wantedPackPosition) {

        String price = _context.getResources().getString(R.string.price_0_99);

        Pack pack = getChild(groupPosition, wantedPackPosition);
        ((MainActivity) _context).wantedPackPosition = wantedPackPosition;
        ((MainActivity) _context).wantedPackURL = pack.buyUrl;
        PaymentInfo info = new PaymentInfo();
        info.setPrice(price);
        info.setSinglePack(true);
        info.setRegionName(pack.name);
        info.setPackage("offline3-fullaccess");
        PaymentDialog.newInstance(info).show(MainActivity.mFragmentManager, "dialog_payment");
    }

    /**
     * Asks Parser for the pack's PackInfo; a null answer is only logged. A non-null answer
     * attaches the info and sets onDownload, writes isProgress and downpos so getChildView shows
     * the bar, saves the pack and redraws the row. It then appends the child position to the
     * static queue before checkAndExecuteTask decides whether to start it.
     */
    public void downloadPack(final int groupposition, final int childposition) {
        final Pack currentPack = getChild(groupposition, childposition);

        Parser.getPackInfo(MainActivity.activity, currentPack, new Parser.VolleyOfflinePackInfoResponseListener() {

            @Override
            public void onResponse(PackInfo infos) {
                if (infos != null) {
                    // These infos are needed later: DownloadTask reads the archive URL, and
                    // downloadRegion reads the style, bounds and zoom.
                    currentPack.infos = infos;
                    currentPack.onDownload = true;
                    // commit writes synchronously, so the flags are stored before
                    // notifyDataSetChanged redraws the row that reads them.
                    Editor edit = PreferenceManager.getDefaultSharedPreferences(MainActivity.activity).edit();
                    edit.putBoolean("isProgress", true);
                    edit.putInt("downpos", childposition);
                    edit.commit();

                    mScrollPostion = childposition;

                    // enregistre le pack avec son nombre (%) de téléchargement
                    PackOfflineManager.getInstance(MainActivity.activity).updatePack(currentPack);
                    notifyDataSetChanged();

                    //ajoute le téléchargement du pack dans une liste
                    downloadTaskList.add(childposition);

                    //vérifie s'il y a une téléchargement qui est en cours à chaque téléchargement (click)
                    checkAndExecuteTask(groupposition, childposition);

                } else
                    Log.d(LOG_TAG, "Error Download");
            }
        });

    }

    /**
     * With nothing running, it starts a DownloadTask for the head of the queue, which is the item
     * just added when the queue was empty. While a task runs, the pack at the given positions gets
     * type 5 and is saved and redrawn, so its row shows standby until its turn. Example: clicks on
     * children 2 then 4 give the queue [2, 4], child 4 becomes standby, and the logged order is "2
     * / 4 / ".
     */
    public void checkAndExecuteTask(int groupPosition, int childPosition) {

        if(downloadTaskList.size() > 0 && !isTaskRunning){
            new DownloadTask().execute(downloadTaskList.get(0));
        }else if (downloadTaskList.size() > 0 ){
            int tmpPosition = downloadTaskList.get(downloadTaskList.size()-1);

            Pack currentPack = getChild(groupPosition, childPosition);
            currentPack.type = 5;
            PackOfflineManager.getInstance(mActivity).updatePack(currentPack);
            notifyDataSetChanged();

            String order = "";
            for(int i = 0; i < downloadTaskList.size(); i++){
                order += String.valueOf(downloadTaskList.get(i)) + " / ";
            }

            Log.d("checkAndExecuteTask", "Can't launch new DownloadTask because order is " + order);
        }
    }

    /**
     * Runs one pack download: onPreExecute marks a task as running, and doInBackground writes the
     * archive to internal storage, returning null on any exception. onPostExecute then either
     * records the failure and moves the queue on, or hands off to a plain thread for images and
     * tile regions. position is the queue head passed to execute and is forwarded to
     * downloadRegion.
     */
    class DownloadTask extends AsyncTask<Integer, Integer, String> {

        int position = 0;
        Pack currentPack;

        public DownloadTask() {
            super();
        }

        @Override
        protected void onPreExecute() {
            // onPreExecute runs on the calling UI thread inside execute, so any later click sees
            // the flag and is queued as standby instead of starting a second task.
            isTaskRunning = true;
        }

        @Override
        protected String doInBackground(Integer... ints) {

            //get the first element of array of task
            position = ints[0];

            //get the current pack to use the same pack when download completed
            currentPack = getChild(grouppos, childpos);

            //check if the user has premium
            boolean isPremium = ((MainActivity)mActivity).getUser_2().premium;
            // For non-premium users, every pack at type 2 except the first of each group is set
            // back to 1 and saved; for example, a group with types 2, 2, 4 ends as 2, 1, 4. The
            // redraw is posted to the UI thread because this code runs in the background.
            if(!isPremium) {

                //remember to reset the type of pack to be downloaded if the user not have the privilege to take the maximum
                // of access offline
                Iterator it = _listDataChild.entrySet().iterator();
                while (it.hasNext()) {

                    //getting the value
                    Map.Entry pair = (Map.Entry)it.next();
                    String key = (String) pair.getKey();
                    List<Pack> packs = (List<Pack>) pair.getValue();

                    //every pack of type 2 except the first of the group is reset
                    for(int i =0 ; i < packs.size() ; i++){

                        //getting each pack
                        Pack pack = packs.get(i);
                        if(i!=0 && pack.type == 2){

                            //set the pack type back to 1 and save it
                            pack.type = 1;
                            PackOfflineManager.getInstance(mActivity).updatePack(pack);
                            Log.d(LOG_TAG , "Pack " + i +" : " + pack.name);
                            mActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    notifyDataSetChanged();
                                }
                            });

                        }
                    }
                    System.out.println("Key = " + key);
                    System.out.println("Values = " + packs+"n");
                }
            }

            InputStream input = null;
            OutputStream output = null;
            try {
                // Archives go to a packs folder under the app's internal files directory, which is
                // created if missing, in a file named after the pack key with a .cm extension.
                File packFolder = new File(mActivity.getBaseContext().getFilesDir() + "/packs");

                if (!packFolder.exists()) packFolder.mkdir();

                String path = packFolder + "/" + this.currentPack.key + ".cm";
                Log.d("DownloadTask", "path : " + path);

                // The URL comes from the PackInfo that downloadPack attached to the pack.
                URL url = new URL(this.currentPack.infos.archiveUrl);
                Log.d("DownloadTask", "url : " + this.currentPack.infos.archiveUrl);
                // connect opens one connection only to read the content length; openStream below
                // opens a second one for the body.
                URLConnection connection = url.openConnection();
                connection.connect();

                // getContentLength gives -1 when the server sends no length, which the loop turns
                // into a steady 0%.
                int fileLength = connection.getContentLength();
                input = new BufferedInputStream(url.openStream(), 8192);

                output = new FileOutputStream(path);

                // 1024-byte chunks are read through an 8192-byte buffer, and each chunk updates
                // the percentage, the type and the row before it is written.
                byte data[] = new byte[1024];
                long total = 0;
                int count;
                while ((count = input.read(data)) != -1) {
                    total += count;
                    // The whole archive maps to 0 to 10 of the row's bar: realPercentage is bytes
                    // done out of 100, then divided by 10. Example: 500,000 of 2,000,000 bytes
                    // gives 25, shown as 2. total is a long, so total * 100 does not overflow for
                    // large archives.
                    int realPercentage = fileLength > 0 ? (int) ((total * 100) / fileLength) : 0;
                    int percentage = realPercentage / 10;
                    this.currentPack.purcentageDownload = percentage;
                    this.currentPack.type = 2;
                    Log.d("DownloadTask", realPercentage + "/100 & " + percentage + "/10");
                    publishProgress(percentage);
                    output.write(data, 0, count);

                    // notifyDataSetChanged must run on the UI thread, so each chunk posts one
                    // redraw.
                    mActivity.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            notifyDataSetChanged();
                        }
                    });
                }
                // Closed explicitly on success; the finally block closes both again through
                // FileUtils, which also covers the error path.
                output.flush();
                output.close();
                input.close();
            } catch (Exception e) {
                // Any failure, from a bad URL to a write error, ends the task with null, which
                // onPostExecute treats as a failed download.
                Log.d("ListPacksAdapter", "Error : " + e.getMessage());
                return null;
            } finally {
                FileUtils.close(input);
                FileUtils.close(output);
            }

            Log.d(LOG_TAG, "Fin JsonRoadAtlas");
            return "Task Completed.";
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
        }

        /**
         * On null, the pack is marked failed through PackOfflineManager, the running flag is
         * cleared and the queue advances. On success, the image and region work runs on a new
         * plain thread, off the UI thread, and isTaskRunning stays true until the tile region
         * completes or fails to be created.
         */
        @Override
        protected void onPostExecute(String result) {
            if (result == null) {
                PackOfflineManager.getInstance(mActivity).downloadFailed(currentPack);
                notifyDataSetChanged();
                isTaskRunning = false;
                launchNextDownloadTask();
                return;
            }
            Thread thread = new Thread(new Runnable() {

                @Override
                public void run() {
                    // Images run first, then the region; downloadImagesPack catches its own
                    // exceptions, so a failure there does not stop the region download.
                    downloadImagesPack(currentPack.key);
                    downloadRegion(currentPack, position);
                    // needEurope is the negation of the hasEurope preference, which only
                    // downloadEurope sets, once its region completes.
                    boolean needEurope = (PreferenceManager.getDefaultSharedPreferences(mActivity).getBoolean("hasEurope", false)) ? false : true;
                    if (needEurope) {
                        Log.d(LOG_TAG, "need Europe");
                        Pack packEurope = getPackEurope();
                        downloadEurope(packEurope);
                    } else {
                        Log.d(LOG_TAG, "has Europe");
                    }
                }
            });
            thread.start();
        }
    }

    /**
     * Loads the pack's aires through PackOfflineManager and returns early, with a log, when there
     * are none. For each aire, it refreshes the MainActivity filter, keeps a simplified copy when
     * the aire's type id is among the filter ids, and, when the aire has photos, starts a download
     * of its first photo. Matching copies are saved under the pack key. Any exception is printed
     * and swallowed, so the caller goes on to the region download.
     */
    public void downloadImagesPack(String key_pack) {
        try {
            AiresOfflines lstAires = PackOfflineManager.getInstance(mActivity).getJSONPackByKey(key_pack);

            if (lstAires == null) {
                Log.d(LOG_TAG, "Error downloadImagesPack !");
                return;
            }
            if (lstAires.listAire.size() <= 0) {
                Log.d(LOG_TAG, "Error downloadImagesPack.listAire.size !");
                return;
            }
            MainActivity mainActivity = (MainActivity) mActivity;
            pictures = new ArrayList<String>();
            filterAires = new ArrayList<>();
            for (Aire aire : lstAires.listAire) {

                //Getting the saved aires offline for the current pack (lstAires)
                mainActivity.filtre.calculFilter();
                Log.d("setFilterAire", mainActivity.filtre.chaineFiltre);

                //collect the ids in an array
                ArrayList<Integer> tmp = mainActivity.filtre.getListFilters();

                // An empty filter list keeps no aire, but photos are still fetched.
                if (tmp.size() > 0) {

                    //Loop through them to check they are equals to the type of the current aire
                    for (Integer i : tmp) {

                        // The break below stops at the first matching filter id, so each aire is
                        // added at most once.
                        if (aire.idType == i) {

                            //If the filters are equal then add the current aire on the aires offline array
                            //init
                            AireSimplfied tmpAire = new AireSimplfied();

                            //setting and refilling
                            tmpAire.idAire = aire.idAire;
                            tmpAire.idType = aire.idType;
                            tmpAire.name = aire.name;
                            tmpAire.lat = aire.lat;
                            tmpAire.lng = aire.lng;
                            tmpAire.offlinePack = aire.offlinePack;
                            tmpAire.urlphoto = aire.urlphoto;
                            tmpAire.valueType = aire.valueType;
                            tmpAire.note = aire.note;

                            //add it in the list
                            filterAires.add(tmpAire);
                            Log.d("setFilterAire", aire.name + " is " + String.valueOf(aire.idType));
                            break;
                        }
                    }
                }
                // Only the first photo URL is used. A slash in the aire name becomes an underscore
                // so that the result stays a single file name; for example, "A/B" gives
                // "A_B_main_image.jpeg".
                if (aire.urlphoto.length > 0) {
                    String url = aire.urlphoto[0];
                    String nameImage = aire.name + "_main_image.jpeg";
                    nameImage = nameImage.replace("/", "_");
                    pictures.add("packs" + caract + key_pack + caract + nameImage + caract + url);
                    Log.d(LOG_TAG, "pictures : " + "packs" + caract + key_pack + caract + nameImage + caract + url);
                    Parser.downloadPictureFromAire(mActivity, Constants.IMAGEPATH, key_pack, nameImage, url);

                }
            }

            //save the aires using in offline on the pack
            if(filterAires.size()> 0) {

                //init the saved aires offline
                AiresOfflineSaved airesOfflineSaved = new AiresOfflineSaved();
                // Saved only when at least one aire matched, and keyed by pack so that each pack
                // has its own list.
                airesOfflineSaved.key = key_pack;
                airesOfflineSaved.savedAiresOffline = filterAires;

                SavedAiresOfflineManager.getInstance(mActivity).updateAiresOffline(airesOfflineSaved);
                Log.d(LOG_TAG,"mSavedAiresOffline size : " + SavedAiresOfflineManager.getInstance(mActivity).mSavedAiresOffline.size());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The head of the queue is the task that just ended, so it is removed first, and the new head,
     * if any, is started. An empty queue returns at once. Example: the queue [2, 4] becomes [4]
     * and a task starts for 4.
     */
    public void launchNextDownloadTask() {
        Log.d(LOG_TAG, "Done !");
        //si tous les téléchargement des packs sont terminés
        if (downloadTaskList.size() <= 0) return;

        //suppression du téléchargement (le 1er de la liste, en début de liste) terminé de la liste
        downloadTaskList.remove(0);

        //Si la liste n'est pas vide on lance le prochain téléchargement
        if (downloadTaskList.size() > 0) {
            new DownloadTask().execute(downloadTaskList.get(0));
        }
    }

    /**
     * Creates a Mapbox offline tile region from the pack's style URL, corner coordinates, zoom
     * range and screen density, tagged with JSON metadata naming it EUROPE. Progress is only
     * logged. On completion, the pack is saved and hasEurope is committed, which stops later packs
     * from starting another Europe region; errors are logged and leave hasEurope false.
     */
    public void downloadEurope(final Pack currentPack) {
        String MAPBOX_STYLE_URL = currentPack.infos.mapboxStyle;

        LatLngBounds bounds = (new LatLngBounds.Builder()).include(currentPack.infos.getNELatLng()).include(currentPack.infos.getSWLatLng()).build();
        double minZoom = currentPack.infos.getMinZoom();
        double maxZoom = currentPack.infos.getMaxZoom();
        // Using the display density as the pixel ratio fetches tiles at the screen's resolution.
        float pixelRatio = mActivity.getResources().getDisplayMetrics().density;
        OfflineTilePyramidRegionDefinition definition = new OfflineTilePyramidRegionDefinition(MAPBOX_STYLE_URL, bounds, minZoom, maxZoom, pixelRatio);

        // Build a JSONObject using the user-defined offline region title,
        // convert it into string, and use it to create a metadata variable.
        // The metadata varible will be used to later to unqiuely identify offline maps.
        byte[] metadata;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("FIELD_REGION_NAME", "EUROPE");
            String json = jsonObject.toString();
            metadata = json.getBytes("UTF-8");
        } catch (Exception exception) {
            Log.e(LOG_TAG, "Failed to encode metadata: " + exception.getMessage());
            // If encoding fails, the metadata falls back to null and the region is still created.
            metadata = null;
        }

        // Create the offline region and launch the download
        RegionManager.getInstance(mActivity).offlineManager.createOfflineRegion(definition, metadata, new OfflineManager.CreateOfflineRegionCallback() {

            @Override
            public void onCreate(OfflineRegion region) {
                Log.d(LOG_TAG, "Offline region created: " + "EUROPE");
                // Setting the state to active starts the download; the observer below receives its
                // statuses.
                region.setDownloadState(OfflineRegion.STATE_ACTIVE);

                // Monitor the download progress using setObserver
                region.setObserver(new OfflineRegion.OfflineRegionObserver() {

                    @Override
                    public void onStatusChanged(OfflineRegionStatus status) {
                        // Calculate the download percentage and update the progress bar
                        double percentage = status.getRequiredResourceCount() >= 0 ? (100.0 * status.getCompletedResourceCount()) / (status.getRequiredResourceCount()) : 0.0;
                        if (status.isComplete()) {
                            // Download complete
                            Log.d(LOG_TAG, "Region " + currentPack.key + " downloaded successfully.");
                            PackOfflineManager.getInstance(mActivity).updatePack(currentPack);
                            PreferenceManager.getDefaultSharedPreferences(mActivity).edit().putBoolean("hasEurope", true).commit();
                            return;
                        } else if (status.isRequiredResourceCountPrecise()) {
                            // Switch to determinate state
                            int percentage_int = (int) Math.round(percentage);
                            Log.d("DownloadTask", percentage + " & " + percentage_int + "/100 & " + percentage_int + "%");
                        }

                        // Log what is being currently downloaded
                        Log.d(LOG_TAG, String.format("%s/%s resources; %s bytes downloaded.",
                                String.valueOf(status.getCompletedResourceCount()),
                                String.valueOf(status.getRequiredResourceCount()),
                                String.valueOf(status.getCompletedResourceSize())));
                    }

                    @Override
                    public void onError(OfflineRegionError error) {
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

    /**
     * Prepares the progress notification and builds the same kind of tile region definition as
     * downloadEurope, but tagged with the pack key. It calls deleteDoublon with that key, then
     * creates the region. On creation, the region is stored in RegionManager before
     * launchDownload, which activates it through that stored field; on error, the queue moves on.
     */
    private void downloadRegion(final Pack currentPack, final int position) {
        Log.e("downloadRegion", currentPack.toString());
        mNotifyManager = (NotificationManager) mActivity.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notifications on Android 8 and later need a channel, so it is created there before the
        // builder uses its id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mNotifyManager.createNotificationChannel(new NotificationChannel(RegionDownloadService.CHANNEL_ID, "Region Download", NotificationManager.IMPORTANCE_LOW));
        }
        // The builder is kept in a field so that launchDownload and ShowNotification reuse it for
        // every later progress update.
        build = new NotificationCompat.Builder(mActivity, RegionDownloadService.CHANNEL_ID);
        build.setContentTitle("RoadAtlas - " + mActivity.getResources().getString(R.string.download_notification) + " " + currentPack.name)
                .setContentText("")
                .setSmallIcon(R.drawable.notification);

        String MAPBOX_STYLE_URL = currentPack.infos.mapboxStyle;

        LatLngBounds bounds = (new LatLngBounds.Builder()).include(currentPack.infos.getNELatLng()).include(currentPack.infos.getSWLatLng()).build();
        double minZoom = currentPack.infos.getMinZoom();
        double maxZoom = currentPack.infos.getMaxZoom();
        float pixelRatio = mActivity.getResources().getDisplayMetrics().density;
        OfflineTilePyramidRegionDefinition definition = new OfflineTilePyramidRegionDefinition(MAPBOX_STYLE_URL, bounds, minZoom, maxZoom, pixelRatio);

        // Build a JSONObject using the user-defined offline region title,
        // convert it into string, and use it to create a metadata variable.
        // The metadata varible will be used to later to unqiuely identify offline maps.
        byte[] metadata;
        try {
            JSONObject jsonObject = new JSONObject();
            // The pack key goes into the metadata, so this region can be told apart from the
            // Europe one, which carries EUROPE.
            jsonObject.put("FIELD_REGION_NAME", currentPack.key);
            String json = jsonObject.toString();
            metadata = json.getBytes("UTF-8");
        } catch (Exception exception) {
            Log.e(LOG_TAG, "Failed to encode metadata: " + exception.getMessage());
            metadata = null;
        }

        // Runs before createOfflineRegion, with the same key the metadata carries.
        RegionManager.getInstance(mActivity).deleteDoublon(currentPack.key);

        // Create the offline region and launch the download
        RegionManager.getInstance(mActivity).offlineManager.createOfflineRegion(definition, metadata, new OfflineManager.CreateOfflineRegionCallback() {

            @Override
            public void onCreate(OfflineRegion offlineRegion) {
                Log.e("downloadRegion", "Offline region created: " + currentPack.name + " / " + currentPack.key);
                // Must be set before launchDownload, whose last line starts the download through
                // this RegionManager field.
                RegionManager.getInstance(mActivity).offlineRegion = offlineRegion;
                launchDownload(currentPack, position, offlineRegion);
            }

            @Override
            public void onError(String error) {
                Log.e(LOG_TAG, "Error: " + error);
                // Without a region there is no completion callback, so the queue is advanced here.
                isTaskRunning = false;
                launchNextDownloadTask();
            }
        });
    }

    /**
     * Starts the notification at 0 of 100, resets secondCall for this region, attaches the
     * observer that maps tile progress onto the row and the notification, then activates the
     * region.
     */
    private void launchDownload(final Pack currentPack, final int position, final OfflineRegion offlineRegion) {
        build.setProgress(100, 0, false);
        mNotifyManager.notify(id, build.build());

        // To secondcall to false
        secondCall = false;
        offlineRegion.setObserver(new OfflineRegion.OfflineRegionObserver() {

            @Override
            public void onStatusChanged(OfflineRegionStatus status) {
                // Calculate the download percentage and update the progress bar
                double percentage = status.getRequiredResourceCount() >= 0 ? (100.0 * status.getCompletedResourceCount()) / (status.getRequiredResourceCount()) : 0.0;
                // Completion resets the row: onDownload becomes false, progress 0 and type 4, so
                // setCorrectButton shows OK, while the preferences get downpos 0 and isProgress
                // false.
                if (status.isComplete()) {
                    // Download complete
                    Log.e("launchDownload", "Region " + RegionManager.getRegionName(offlineRegion) + " downloaded successfully.");
                    Log.e(LOG_TAG, "Fin OfflineRegion");
                    currentPack.onDownload = false;

                    Editor edit = PreferenceManager.getDefaultSharedPreferences(mActivity).edit();
                    edit.putInt("downpos", 0);
                    edit.putBoolean("isProgress", false);
                    edit.commit();

                    currentPack.purcentageDownload = 0;
                    currentPack.type = 4;
                    // A max of 0 makes ShowNotification write the finished text and remove the
                    // progress bar.
                    ShowNotification(0, 0);
                    PackOfflineManager.getInstance(mActivity).updatePack(currentPack);
                    mActivity.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            notifyDataSetChanged();
                            Toast.makeText(mActivity, R.string.region_downloaded, Toast.LENGTH_LONG).show();
                        }
                    });
                    //update the action bar
                    ((MainActivity) mActivity).setCorrectActionBarButton(false);

                    //lance la prochaine téléchargement
                    //s'il y a une double notification on vérifie avec la variable secondCall.
                    if (!secondCall) {
                        // Besides a failed archive or region creation, isTaskRunning returns to
                        // false only here, when a region reports complete.
                        isTaskRunning = false;
                        // Set before launchNextDownloadTask, so a repeated complete status finds
                        // it true and does not remove a second queue entry.
                        secondCall = true;
                        Log.e(LOG_TAG, "launchNextDownloadTask !");
                        launchNextDownloadTask();
                    }
                    return;

                } else if (status.isRequiredResourceCountPrecise()) {
                    // Switch to determinate state
                    int percentage_int = (int) Math.round(percentage);

                    // Tile progress maps onto 10 to 100 of the row: 50% of resources gives 50 * 90
                    // / 100 = 45, plus 10, which is 55. Integer division truncates, so 33 gives
                    // 29, then 39.
                    percentage_int = (percentage_int * 90) / 100;

                    percentage_int += 10; // Le pourcentage initial est 10% pour la liste des aires
                    currentPack.purcentageDownload = percentage_int;
                    // ---> TODO regarder si ca arrive à moins de 10% sinon faire un clamp !!!
                    ShowNotification(100, percentage_int);
                    Log.e("launchDownload", (percentage_int - 10) + "/100 & " + (percentage_int - 10) + "/90 & " + percentage_int + "%");
                    mActivity.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            notifyDataSetChanged();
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
                // Region errors are only logged; the task stays running and the queue does not
                // move.
                Log.e(LOG_TAG, "onError reason: " + error.getReason());
                Log.e(LOG_TAG, "onError message: " + error.getMessage());
            }

            @Override
            public void mapboxTileCountLimitExceeded(long limit) {
                Log.e(LOG_TAG, "Mapbox tile count limit exceeded: " + limit);
            }
        });
        // Activates the region that downloadRegion's onCreate stored in RegionManager, which is
        // the same object as offlineRegion here.
        RegionManager.getInstance(mActivity).offlineRegion.setDownloadState(OfflineRegion.STATE_ACTIVE);
    }

    /**
     * Builds an in-memory pack for the Europe tile region. Its archive URL is empty, and
     * downloadEurope reads only the style, the corner coordinates and the zoom range of 1 to 7
     * from its infos.
     */
    public Pack getPackEurope() {
        Pack europe = new Pack();
        europe.name = "Europe";
        europe.key = "offline.europe.app";

        PackInfo infoEurope = new PackInfo();
        infoEurope.version = 1;
        infoEurope.archiveUrl = "";
        infoEurope.size = 1;
        infoEurope.mapboxStyle = "mapbox://styles/roadatlas/STYLE_ID_PLACEHOLDER";
        infoEurope.neLat = "72.412128";
        infoEurope.neLng = "41.889450";
        infoEurope.swLat = "35.720932";
        infoEurope.swLng = "-27.550032";
        infoEurope.zoomMin = "1.0";
        infoEurope.zoomMax = "7.0";

        europe.infos = infoEurope;
        return europe;
    }

    /**
     * A max of 0 also sets the finished text, and NotificationCompat removes the bar when both max
     * and progress are 0. Each call reposts under the same id, replacing the earlier notification.
     */
    private void ShowNotification(int max, int progress) {
        if (max == 0) {
            build.setContentText("" + mActivity.getResources().getString(R.string.download_finished));
        }
        build.setProgress(max, progress, false);
        mNotifyManager.notify(id, build.build());
    }

    /**
     * Help dialog shown before the first download. Yes stores isFirst and starts the download for
     * the statically stored positions; no only closes it, so it appears again on the next download
     * click.
     */
    public class FirstDownloadHelpDialog extends Dialog implements View.OnClickListener {

        public Activity c;
        public Dialog d;
        private String mURL;

        // Interface
        private TextView mTitle, mDes;
        private Button mNoThanks, mYes;

        public FirstDownloadHelpDialog(Activity a) {
            super(a);
            this.c = a;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // The title feature must be requested before setContentView, or the platform throws.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.firstdownload_help);
            // initViews must run before applyFonts, which uses the views it finds.
            initViews();
            applyFonts();
        }

        private void initViews() {
            //Textviews
            mTitle = (TextView) findViewById(R.id.title);
            mDes = (TextView) findViewById(R.id.des);

            //Buttons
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
                case R.id.buttonnothanks:
                    dismiss();
                    break;
                case R.id.buttonyes:
                    dismiss();
                    // Uses the adapter's preferences, the same ones the download button checks, so
                    // once this commit lands the dialog is not shown again.
                    Editor edit = mPreferences.edit();
                    edit.putBoolean("isFirst", true);
                    edit.commit();
                    downloadPack(grouppos, childpos);
                    break;
            }
        }
    }

}

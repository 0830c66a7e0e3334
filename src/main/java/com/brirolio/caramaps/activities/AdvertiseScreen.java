/*
 * Shows one advertising campaign full-screen. onCreate reads a CampainsData from the "addinfo"
 * extra, loads the campaign's ad image with Picasso and reports a "view" event for the campaign
 * id. Tapping the image reports a "click", then acts on the campaign type; the content string is
 * used as a web address, an integer id, a "lat,lng" pair, a video reference or a phone number. The
 * back key is swallowed and the close button is revealed after three seconds, so that button is
 * the way out.
 */
package com.brirolio.caramaps.activities;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import com.brirolio.caramaps.Advertisement.AdvertisementService;
import com.brirolio.caramaps.Advertisement.Campaigns;
import com.brirolio.caramaps.Advertisement.CampainsData;
import com.brirolio.caramaps.CaramapsApp;
import com.brirolio.caramaps.MainActivity;
import com.brirolio.caramaps.R;
import com.brirolio.caramaps.WebViewActivity;
import com.brirolio.caramaps.common.HttpCallResponse;
import com.brirolio.caramaps.tools.PlaceholderFragment;
import com.brirolio.caramaps.utils.Utils;
import com.squareup.picasso.Picasso;

import premium.AddcloseWarningDialog;

public class AdvertiseScreen extends AppCompatActivity {
    public static final String TAG = AdvertiseScreen.class.getName();
    /**
     * Static, so other classes can reach this screen's fragment manager; it is set in onCreate and
     * reset in onDestroy only while it still belongs to this instance.
     */
    public static FragmentManager mFragmentManager;
    public String positionMaps;
    /**
     * Created while the activity is constructed on the main thread, so the delayed close-button
     * reveal runs on the UI thread.
     */
    final Handler mHandler = new Handler();
    private ImageView mAddimage;
    private ImageView addclose;
    private CampainsData mCampainsData;
    private DisplayMetrics displayMetrics;
    private Campaigns mCampaigns;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        if (getResources().getBoolean(R.bool.portrait_only)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setContentView(R.layout.advertise_layout);

        displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        mAddimage = (ImageView) findViewById(R.id.addimage);
        addclose = (ImageView) findViewById(R.id.addclose);

        // getCampaigns is called on this without a null check, so the extra is required.
        mCampainsData = (CampainsData) getIntent().getSerializableExtra("addinfo");
        mFragmentManager = getSupportFragmentManager();

        // Reveals the close button 3000 ms after creation.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {

                addclose.setVisibility(View.VISIBLE);
            }
        }, 3000);

        mCampaigns = mCampainsData.getCampaigns();

        // A null image address leaves the ImageView as laid out; a failed load shows caramaps_g
        // instead.
        if (mCampaigns.getAdImage() != null)
            showAddImage(mCampaigns.getAdImage(), mAddimage);

        addclose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // When HomePage.isLater is set the screen closes; otherwise a warning dialog opens
                // and the screen stays.
                if (HomePage.isLater)
                    finish();
                else new AddcloseWarningDialog(AdvertiseScreen.this).show();

            }
        });

        mAddimage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With null content nothing can be opened, so only a toast appears and no "click"
                // event is reported.
                if (mCampaigns.getContent() != null) {
                    trackAddAction(String.valueOf(mCampaigns.getId()), "click");

                    // Types are compared case-insensitively and an unknown type does nothing;
                    // types "1" to "4" finish this screen after launching, while "5" leaves it
                    // open beneath the dialer.
                    if (mCampaigns.getType().equalsIgnoreCase("1")) {
                        Intent intent = new Intent(AdvertiseScreen.this, WebViewActivity.class);
                        intent.putExtra("extra_url", mCampaigns.getContent());
                        startActivity(intent);
                        finish();
                    }

                    if (mCampaigns.getType().equalsIgnoreCase("2")) {
                        // The content must parse as an integer, or Integer.parseInt throws
                        // NumberFormatException.
                        PlaceholderFragment.activity.getAire(PlaceholderFragment.activity, Integer.parseInt(mCampaigns.getContent()), false);
                        finish();
                    }

                    if (mCampaigns.getType().equalsIgnoreCase("3")) {
                        // Content must be "lat,lng": "45.1,5.7" gives lat "45.1" and lng "5.7".
                        // Content without a comma throws on posiions[1]. The start point is
                        // MainActivity.mLastLocation.
                        String[] posiions = mCampaigns.getContent().split(",");
                        String lat = posiions[0];
                        String lng = posiions[1];
                        positionMaps = "http://maps.google.com/maps?f=d&hl=en&saddr=" + MainActivity.mLastLocation.getLatitude() + "," + MainActivity.mLastLocation.getLongitude() + "&daddr=" + lat + "," + lng;
                        PlaceholderFragment.activity.startActivity(Utils.setIntentNavigation(positionMaps));
                        finish();
                    }

                    if (mCampaigns.getType().equalsIgnoreCase("4")) {

                        Intent intent = new Intent(AdvertiseScreen.this, YouTubeVideoPlayer.class);
                        intent.putExtra("extra_url", mCampaigns.getContent());
                        startActivity(intent);
                        finish();
                    }

                    if (mCampaigns.getType().equalsIgnoreCase("5")) {

                        // ACTION_DIAL only fills the dialer with the number; the user still places
                        // the call.
                        Uri number = Uri.fromParts("tel", mCampaigns.getContent(), null);
                        Intent intent = new Intent(Intent.ACTION_DIAL, number);
                        startActivity(intent);
                    }
                } else Toast.makeText(AdvertiseScreen.this, "Content not available", Toast.LENGTH_LONG).show();
            }
        });

        // Sent on each onCreate, so a recreated activity reports another view.
        trackAddAction(String.valueOf(mCampaigns.getId()), "view");
    }

    /**
     * The empty override swallows the back key.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onResume() {
        super.onResume();

        CaramapsApp.getInstance().trackScreenView(AdvertiseScreen.this, "Advertisement screen");
    }

    @Override
    protected void onDestroy() {
        // A newer instance may already have replaced the static field, so only this instance's own
        // manager is cleared.
        if (mFragmentManager == getSupportFragmentManager())
            mFragmentManager = null;
        super.onDestroy();
    }

    private void showAddImage(String url, ImageView imageView) {
        Picasso.get().load(url).error(R.drawable.caramaps_g).into(imageView);
    }

    /**
     * Reads the metrics captured in onCreate.
     */
    private int getDeviceWidth() {
        return displayMetrics.widthPixels;
    }

    private int getDeviceHeight() {
        return displayMetrics.heightPixels;
    }

    /**
     * Fire-and-forget: both callbacks are empty, so a failed report is dropped without a retry.
     */
    private void trackAddAction(String addid, String action) {
        AdvertisementService.postEventActionForAdd(addid, action, new HttpCallResponse() {
            @Override
            public void OnSuccess(Object object) {

            }

            @Override
            public void OnFailure(int error) {

            }
        });
    }
}

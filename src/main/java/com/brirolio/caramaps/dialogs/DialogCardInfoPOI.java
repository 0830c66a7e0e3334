/*
 * Shows the full card for one area, passed in as an Aire with its type id and online flag, inside
 * a right-side dialog. onCreateView fills a set of static fields (the area, flags, views, user)
 * that the static helpers restoreTabbar, sendComment, openImageIntent and setNotificationProgress
 * read later, so onCreateView must run first and the last card built wins. The header offers back,
 * rate, photo, favorite and share. Below it sit a photo slideshow, a small map or a video, four
 * tabs with a tab bar that changes per tab, two bottom sheets and a rotating banner. Sending a
 * tab-bar comment leads to the rate dialog, then the image chooser, and then
 * setNotificationProgress, which posts the comment and uploads the pictures one after another.
 */
package com.brirolio.caramaps.dialogs;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTabHost;
import androidx.viewpager.widget.ViewPager;

import com.brirolio.caramaps.Advertisement.AdvertisementService;
import com.brirolio.caramaps.Advertisement.BannerCompaigns;
import com.brirolio.caramaps.Aire;
import com.brirolio.caramaps.CRMModule.CRMServices;
import com.brirolio.caramaps.CRMModule.TrackgpsRequest;
import com.brirolio.caramaps.CaramapsApp;
import com.brirolio.caramaps.MainActivity;
import com.brirolio.caramaps.Misc;
import com.brirolio.caramaps.Parser;
import com.brirolio.caramaps.R;
import com.brirolio.caramaps.User;
import com.brirolio.caramaps.WebViewActivity;
import com.brirolio.caramaps.activities.HomePage;
import com.brirolio.caramaps.activities.NavigationPoint;
import com.brirolio.caramaps.activities.YouTubeVideoPlayer;
import com.brirolio.caramaps.activityaround.ActivityConstants;
import com.brirolio.caramaps.activityaround.ActivityListFragment;
import com.brirolio.caramaps.activityaround.SelectActivityType;
import com.brirolio.caramaps.adapter.FullRecordAdapter;
import com.brirolio.caramaps.adapter.NaviAppsAdapter;
import com.brirolio.caramaps.adapter.ViewPagerAdapter;
import com.brirolio.caramaps.common.HttpCallResponse;
import com.brirolio.caramaps.customcomponents.AutoResizeEditText;
import com.brirolio.caramaps.fragments.FragmentInfos;
import com.brirolio.caramaps.fragments.FragmentOpinion;
import com.brirolio.caramaps.fragments.FragmentPricesAndServices;
import com.brirolio.caramaps.managers.RegionManager;
import com.brirolio.caramaps.objects.Picture;
import com.brirolio.caramaps.objects.Step;
import com.brirolio.caramaps.tools.PlaceholderFragment;
import com.brirolio.caramaps.utils.AppReviewManager;
import com.brirolio.caramaps.utils.Constants;
import com.brirolio.caramaps.utils.CustomFonts;
import com.brirolio.caramaps.utils.FileUtils;
import com.brirolio.caramaps.utils.Helper;
import com.brirolio.caramaps.utils.Utils;
import com.brirolio.caramaps.view.CircleTransform;
import com.brirolio.caramaps.view.ViewPagerIndicator;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.tabs.TabLayout;
import com.mapbox.mapboxsdk.offline.OfflineManager;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import premium.PremiumWarningDialog;

/**
 * One onClick dispatcher serves the header buttons, the rate-dialog hearts, the send-comment
 * button and the bottom-sheet buttons. onMapReady draws the map shown when an online area has no
 * photos.
 */
public class DialogCardInfoPOI extends BaseDialog implements View.OnClickListener, OnMapReadyCallback {

    /**
     * Argument keys written by newInstance and read back in onCreateView.
     */
    public static final String EXTRA_AIRE = "extra_aire";
    public static final String EXTRA_ONLINE_MODE_AIRE = "extra_online_mode_aire";
    public static final String EXTRA_ID_TYPE_AIRE = "extra_id_type_aire";
    public static final String LOG_TAG = DialogCardInfoPOI.class.getSimpleName();
    /**
     * Request code given to startActivityForResult with the image chooser, so the activity that
     * receives the result can tell it apart.
     */
    public static final int ADD_PHOTO_REQUEST_CODE = 24;
    /**
     * Request code used when asking for camera and storage permissions in
     * checkCameraAndRequestPermissions.
     */
    public static final int REQUEST_POI = 32;
    /**
     * The header views are static so that static methods such as changeFavoriteIcon can reach
     * them. They point at the views of the card built most recently.
     */
    public static ImageView rateButton;
    public static ImageView addPictureButton;
    public static ImageView favoriteButton;
    public static ImageView shareButton;
    public static LinearLayout backButton;
    /**
     * Favorite state of the current area. It merges the stored preference with Aire.favori and is
     * rewritten by changeFavoriteIcon.
     */
    public static boolean isFavorite;
    /**
     * Type id read from the arguments. setBooleanType turns 5, 10, 11 and 12 into the four type
     * flags.
     */
    public static int mIdTypeAire;
    /**
     * The area id kept as a string. Each use parses it with Integer.valueOf, so an id that is not
     * numeric throws NumberFormatException there.
     */
    public static String mIdAire;
    public static Aire mAire;
    /**
     * True while a comment typed in the tab bar is waiting to be sent. It makes the rate dialog go
     * on to the image chooser, and it makes setNotificationProgress send the comment first.
     * sendComment resets it.
     */
    public static boolean fromTabbar = false;
    /**
     * The instance made by the last newInstance call. pushToNavigation closes this one, not
     * necessarily the card on screen.
     */
    public static DialogCardInfoPOI mDialog;
    /**
     * Guest flag copied from HomePage.isLater when the view is created. The tab-bar buttons use
     * it, while onClick reads HomePage.isLater directly.
     */
    public static boolean mIsInvited = false;
    public static boolean mIsOnlineMode = false;
    private static ViewGroup bottomSheet1;
    private static ViewGroup bottomSheet2;
    /**
     * Fullscreen video state for the chrome client in setWebView. A non-null mCustomView means a
     * fullscreen view is already attached to mRootView.
     */
    private static WebChromeClient.CustomViewCallback mCustomViewCallback;
    private static View mCustomView;
    private static Misc mMisc;
    /**
     * Comment box inflated by restoreTabbar for tab 2. newComment holds its text until sendComment
     * posts it.
     */
    private static AutoResizeEditText tabbarNewComment;
    private static String newComment = null;
    private static ScrollView scrollView;
    /**
     * Navigation URI given to the Google Maps option of showNaviOptions. It is built at the end of
     * onCreateView and overwritten when a navigate-type banner is clicked.
     */
    private static String positionMaps = "";
    /**
     * Notification objects for the picture upload chain. They are created in
     * setNotificationProgress and updated by volleyResponseListener.
     */
    private static NotificationManager mNotifyManager;
    private static Notification.Builder mBuilder;
    /**
     * Never assigned, so it keeps the int default of 0, and each upload run reuses the same
     * notification id.
     */
    private static int idProgressNotification;
    private static TabLayout mTabLayout;
    private static FragmentManager fragmentManager;
    private static ViewGroup mRootView;
    public int id;
    public String name;
    public double lat;
    public double lng;
    public int distance;
    /**
     * Hearts painted by setRate. createRateDialog points these fields at the rate dialog's hearts,
     * and from then on setRate paints those instead of the card's.
     */
    public ImageView mHeart1;
    public ImageView mHeart2;
    public ImageView mHeart3;
    public ImageView mHeart4;
    public ImageView mHeart5;
    public TextView mTitleAreaView;
    public ImageView slideShow;
    public FrameLayout fragmentView;
    public FrameLayout fragmentBottomSheetView;
    /**
     * Set when bottom sheet 1 is opened from the tab bar. close() collapses it first when it is
     * expanded.
     */
    public static BottomSheetBehavior mBottomSheetBehavior;
    public static User mUser;
    public static OfflineManager offlineManager;
    /**
     * Shared by every card and reset to 0 when the rate dialog opens. Go sends a rating only
     * once a heart was tapped.
     */
    public static int newRatePOI = 0;
    /**
     * Type flags. onCreateView clears all four, then setBooleanType sets at most one of them.
     */
    public static boolean mIsConcession;
    public static boolean mIsTouristOffice;
    public static boolean mIsGeoptimiste;
    public static boolean mIsCaramaps;
    public static String picCompress;
    /**
     * Queue of pictures to upload. countPic is the index of the picture in flight, and both are
     * reset in setNotificationProgress.
     */
    public static ArrayList<Picture> mListPicBase64;
    public static View.OnClickListener onClickListener;
    public static int countPic = 0;
    private static ViewPager viewPager;
    /**
     * Set to this in onCreateView. goToConnectActivity closes it.
     */
    public static DialogCardInfoPOI mDialogCardInfoPOI;
    /**
     * Drives the upload chain: each response starts the next picture. With 3 pictures,
     * setNotificationProgress sends index 0 as part 1 of 3. The responses raise countPic to 1 and
     * 2 and send parts 2 and 3. After the third success countPic is 3, which is not below 3, so
     * the last branch marks the upload finished.
     */
    public static Parser.VolleyResponseListener volleyResponseListener = new Parser.VolleyResponseListener() {
        @Override
        public void onResponse(boolean success) {
            // Incremented first so that countPic names the next picture to send.
            countPic++;
            if (success && countPic < mListPicBase64.size()) {
                Log.d(LOG_TAG, "mListPicBase64.get(" + countPic + ") / " + mListPicBase64.size());
                // The connection check runs before the wifi and mobile flags are read, the same
                // way every upload and comment call in this class does it.
                mMisc.testconnexion();
                boolean needConnection = mMisc.wifi || mMisc.mobile;
                // countPic + 1 is the 1-based position and mListPicBase64.size() the total, which
                // Parser gets for progress.
                Parser.uploadPicture(mActivity, needConnection, Integer.valueOf(mIdAire), mListPicBase64.get(countPic).base64, mListPicBase64.get(countPic).mimeType, countPic + 1, mListPicBase64.size(), idProgressNotification, mNotifyManager, mBuilder, volleyResponseListener);

            } else if (!success) {

                // A failed response ends the chain. The remaining pictures are not sent and the
                // progress notification is removed.
                mNotifyManager.cancel(idProgressNotification);
                // Clearing the queue keeps a later run from seeing stale pictures.
                mListPicBase64 = new ArrayList<Picture>();
            } else {

                // Every picture has been sent.
                mBuilder.setContentText(mActivity.getResources().getString(R.string.upload_finish));
                // Per Notification.Builder, a progress of (0, 0, false) removes the bar, so the
                // notification then shows only the finished text.
                mBuilder.setProgress(0, 0, false);
                mNotifyManager.notify(idProgressNotification, mBuilder.build());
                mListPicBase64 = new ArrayList<Picture>();
                Toast.makeText(mActivity, mActivity.getResources().getString(R.string.picture_uploaded), Toast.LENGTH_SHORT).show();

            }
        }
    };
    public static Context mContext;
    private LayoutInflater mInflater;
    /**
     * temporaryPOIPictureUri is the EXTRA_OUTPUT target handed to every camera app. poiPictureUri
     * is a second URI, built with the first argument set to false.
     */
    public static Uri temporaryPOIPictureUri;
    public static Uri poiPictureUri;
    public static FragmentManager mFragmentManager;
    /**
     * openImageIntent aims the gallery intent at this package when it is installed.
     */
    private static final String GOOGLE_PHOTOS_PACKAGE_NAME = "com.google.android.apps.photos";
    /**
     * Container whose single child restoreTabbar swaps for each tab.
     */
    public static LinearLayout mTabbar;
    public static ViewPagerIndicator pagerIndicator;
    /// banner
    private LinearLayout bannerLayout;
    private List<BannerCompaigns> mBannerCampaigns;
    private BannerCompaigns mCurrentBanner;
    private ImageView bannerImage;
    private Button newTripButton;
    private Button existingTripButton;
    private Button describeButton;
    private Button wrongInfosButton;
    private Button closedAreaButton;
    private Button notHereButton;
    /**
     * mapView hosts the static map. It becomes visible only in onMapReady.
     */
    private MapView mapView;
    private SupportMapFragment cardMapFragment;
    private RelativeLayout slideshowView;
    private RelativeLayout geoptimisteWebViewLayout;
    private WebView geoptimisteWebview;
    private ViewPagerAdapter adapter;
    private ViewPager pager;
    private ArrayList<String> mUrlsImages;
    private FragmentTabHost mTabHost;

    /**
     * Builds the card and stores the area, type and online flag as arguments for onCreateView. It
     * also keeps the new instance in the static mDialog. The close listener it attaches only logs.
     */
    public static DialogCardInfoPOI newInstance(Aire aire, int idType, boolean isOnlineMode) {

        mDialog = new DialogCardInfoPOI();
        Bundle args = new Bundle();
        args.putParcelable(EXTRA_AIRE, aire);
        args.putInt(EXTRA_ID_TYPE_AIRE, idType);
        args.putBoolean(EXTRA_ONLINE_MODE_AIRE, isOnlineMode);
        mDialog.setArguments(args);
        CloseEventListener theCloseListener = new CloseEventListener();
        mDialog.setCloseListener(theCloseListener);
        return mDialog;
    }

    /**
     * When PlaceholderFragment.mShowingFullPOI is set, this card dismisses itself on resume and
     * clears the flag, so one set flag closes one card.
     */
    @Override
    public void onResume() {
        if (PlaceholderFragment.mShowingFullPOI) {
            dismiss();
            PlaceholderFragment.mShowingFullPOI = false;
        }
        super.onResume();
        showLog(LOG_TAG, "onResume");
    }

    /**
     * Builds the window only: no title, a blue background, placement through setDialogRight and a
     * slide-right animation. The empty RelativeLayout is a placeholder, and the real content comes
     * from onCreateView.
     */
    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        RelativeLayout container = new RelativeLayout(mActivity);
        container.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        final Dialog dialog = new Dialog(mActivity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(container);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.BLUE));
        setDialogRight(mActivity, dialog);
        dialog.getWindow().setWindowAnimations(R.style.dialog_animation_slide_right);
        return dialog;
    }

    /**
     * Inflates the card and points the static fields at this instance. It then chooses a banner,
     * reads the arguments, sets up the header, the two bottom sheets, the media area and the tabs,
     * and finally builds positionMaps.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View dialog = inflater.inflate(R.layout.dialog_card_info_poi, container);
        // Setup errors are only printed, and the partly built view is still returned. The lines
        // after the catch still run and read mAire.
        try {

            // Each opened card starts with an empty upload queue.
            mListPicBase64 = new ArrayList<Picture>();
            mDialogCardInfoPOI = this;
            mFragmentManager = getChildFragmentManager();
            mInflater = inflater;
            mContext = getContext();
            mUser = MainActivity.getUser_2();
            mIsConcession = false;
            mIsTouristOffice = false;
            mIsGeoptimiste = false;
            mIsCaramaps = false;
            onClickListener = this;
            mIsInvited = HomePage.isLater;
            // The card takes its connection helper from PlaceholderFragment.activity, so that
            // activity must exist before the card opens.
            mMisc = PlaceholderFragment.activity.misc;

            offlineManager = RegionManager.getInstance(mActivity).offlineManager;
            mRootView = dialog.findViewById(R.id.card_info_root_view);
            scrollView = dialog.findViewById(R.id.scrollfiche);
            bannerImage = dialog.findViewById(R.id.bannerImage);
            bannerLayout = dialog.findViewById(R.id.bannerlayout);

            // Premium users who are not guests never see a banner. Everyone else goes through the
            // rotation below.
            if (MainActivity.user.premium && HomePage.isLater == false) {
                bannerLayout.setVisibility(View.GONE);
            } else {
                if (MainActivity.mBannerData != null) {
                    mBannerCampaigns = MainActivity.mBannerData.getCampaigns();
                    // Banner rotation: take the first campaign not yet in mListOfshowenedBanner
                    // that has adType "2" and a non-empty image. Record its id so the next card
                    // shows another one. Once every displayable campaign has been shown, the list
                    // is cleared.
                    // With campaigns A, B, C all shown, reaching A clears the list, A itself is
                    // skipped, and B is shown.
                    for (int i = 0; i < mBannerCampaigns.size(); i++) {
                        // A fresh campaign is read on each pass, so when the loop ends without a
                        // break mCurrentBanner is the last campaign in the list.
                        mCurrentBanner = mBannerCampaigns.get(i);
                        /// check if already shown

                        if (MainActivity.mListOfshowenedBanner.contains(mCurrentBanner.getId())) {
                            // The clear only happens when the shown list holds at least as many
                            // ids as there are displayable campaigns. The check runs while
                            // visiting an already-shown campaign.
                            if (MainActivity.mListOfshowenedBanner.size() >= countDisplayableBanners()) {
                                MainActivity.mListOfshowenedBanner.clear();
                            }
                        } else {

                            // A campaign that fails the type "2" or image test hides the layout,
                            // but the loop goes on, and a later displayable campaign makes it
                            // visible again.
                            if (mCurrentBanner.getAdType().equalsIgnoreCase("2")) {
                                if (mCurrentBanner.getAdImage() != null && !mCurrentBanner.getAdImage().equalsIgnoreCase("")) {
                                    bannerLayout.setVisibility(View.VISIBLE);
                                    /// show image
                                    showBannerImage(mCurrentBanner.getAdImage(), bannerImage);
                                    trackAddAction(String.valueOf(mCurrentBanner.getId()), "view");
                                    // The shown id is recorded before the break, so the next card
                                    // goes past this campaign.
                                    MainActivity.mListOfshowenedBanner.add(mCurrentBanner.getId());
                                    break;
                                } else {
                                    bannerLayout.setVisibility(View.GONE);
                                }
                            } else {
                                bannerLayout.setVisibility(View.GONE);
                            }
                        }
                    }
                }
            }
            // Acts on the banner's type: "1" opens the content URL in WebViewActivity, "2" opens
            // another area card by numeric id, "3" starts navigation, "4" plays a video and "5"
            // opens the dialer. No action runs when the content is null.
            bannerImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (mCurrentBanner.getContent() != null) {
                        trackAddAction(String.valueOf(mCurrentBanner.getId()), "click");
                        // open url
                        if (mCurrentBanner.getType().equalsIgnoreCase("1")) {

                            Intent intent = new Intent(MainActivity.activity, WebViewActivity.class);
                            intent.putExtra("extra_url", mCurrentBanner.getContent());

                            startActivity(intent);
                        }

                        /// open fiche
                        if (mCurrentBanner.getType().equalsIgnoreCase("2")) {
                            // The content must be a numeric area id here, or Integer.parseInt
                            // throws.
                            PlaceholderFragment.activity.getAire(PlaceholderFragment.activity, Integer.parseInt(mCurrentBanner.getContent()), false);
                        }

                        /// navigate (content is "latitude,longitude")
                        if (mCurrentBanner.getType().equalsIgnoreCase("3")) {

                            // Content "45.1,5.7" gives latitude "45.1" and longitude "5.7".
                            // Content without a comma makes coords[1] throw.
                            String[] coords = mCurrentBanner.getContent().split(",");
                            String coords_Latitude = coords[0];
                            String coords_Longitude = coords[1];

                            // Uses the last known location as the start, and the value replaces
                            // the positionMaps that the Google Maps option uses later.
                            positionMaps = "http://maps.google.com/maps?f=d&hl=en&saddr=" + MainActivity.mLastLocation.getLatitude() + "," + MainActivity.mLastLocation.getLongitude() + "&daddr=" + coords_Latitude + "," + coords_Longitude;

                            Intent intent = Utils.setIntentNavigation(positionMaps);
                            PlaceholderFragment.activity.startActivity(intent);

                        }
                        // open video (YouTubeVideoPlayer activity)
                        if (mCurrentBanner.getType().equalsIgnoreCase("4")) {

                            Intent intent = new Intent(MainActivity.activity, YouTubeVideoPlayer.class);
                            intent.putExtra("extra_url", mCurrentBanner.getContent());

                            startActivity(intent);
                        }

                        // call number
                        if (mCurrentBanner.getType().equalsIgnoreCase("5")) {
                            String telephone = mCurrentBanner.getContent();
                            // ACTION_DIAL only opens the dialer with the number filled in. It does
                            // not place the call.
                            Intent tel = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", telephone, null));
                            startActivity(tel);
                        }
                    } else {

                        Toast.makeText(MainActivity.activity, "Content not available", Toast.LENGTH_LONG).show();

                    }
                }
            });

            viewPager = dialog.findViewById(R.id.viewpager);
            mTabLayout = dialog.findViewById(R.id.tabs);
            mAire = getArguments().getParcelable(EXTRA_AIRE);
            mIdTypeAire = getArguments().getInt(EXTRA_ID_TYPE_AIRE);
            mIsOnlineMode = getArguments().getBoolean(EXTRA_ONLINE_MODE_AIRE);
            // Must come after mIdTypeAire is read, since it switches on that value.
            setBooleanType();
            mIdAire = mAire.idAire;
            Log.d(LOG_TAG, "idAire : " + mIdAire);
            isFavorite = mAire.favori;

            // Preference key format "POI-<id>-isFavorite". A stored true wins. A stored false or
            // no entry falls back to Aire.favori, so with the pref false and favori true the
            // result is true.
            isFavorite = PreferenceManager.getDefaultSharedPreferences(mContext).getBoolean("POI-" + mIdAire + "-isFavorite", false);
            if (!isFavorite) {
                isFavorite = mAire.favori;
            }

            Log.d(LOG_TAG, "isFavorite : " + isFavorite);

            // The tab bar and both bottom sheets are kept in static fields so that the listeners
            // built in restoreTabbar can reach them.
            mTabbar = dialog.findViewById(R.id.tabbar_card_info);

            bottomSheet1 = dialog.findViewById(R.id.bottom_sheet_view_1);
            bottomSheet2 = dialog.findViewById(R.id.bottom_sheet_view_2);

            // bottom sheet bar 1
            existingTripButton = bottomSheet1.findViewById(R.id.button_trip_exist);
            newTripButton = bottomSheet1.findViewById(R.id.button_new_trip);
            TextView addButton = bottomSheet1.findViewById(R.id.addthissteptoa);

            existingTripButton.setTypeface(CustomFonts.getNexaBold(mContext));
            newTripButton.setTypeface(CustomFonts.getNexaBold(mContext));
            addButton.setTypeface(CustomFonts.getNexaBold(mContext));

            // All these buttons land in this class's onClick, which dispatches on the view id.
            existingTripButton.setOnClickListener(this);
            newTripButton.setOnClickListener(this);

            // bottom sheet bar 2
            describeButton = bottomSheet2.findViewById(R.id.button_describe);
            wrongInfosButton = bottomSheet2.findViewById(R.id.button_wrong_infos);
            closedAreaButton = bottomSheet2.findViewById(R.id.button_area_closed);
            notHereButton = bottomSheet2.findViewById(R.id.button_area_not_here);
            TextView wantToModify = bottomSheet2.findViewById(R.id.wanttomodify);

            describeButton.setTypeface(CustomFonts.getNexaBold(mContext));
            wrongInfosButton.setTypeface(CustomFonts.getNexaBold(mContext));
            closedAreaButton.setTypeface(CustomFonts.getNexaBold(mContext));
            notHereButton.setTypeface(CustomFonts.getNexaBold(mContext));
            wantToModify.setTypeface(CustomFonts.getNexaBold(mContext));

            describeButton.setOnClickListener(this);
            wrongInfosButton.setOnClickListener(this);
            closedAreaButton.setOnClickListener(this);
            notHereButton.setOnClickListener(this);

            backButton = dialog.findViewById(R.id.fiche_actionbar_back);
            rateButton = dialog.findViewById(R.id.fiche_actionbar_rate);
            addPictureButton = dialog.findViewById(R.id.fiche_actionbar_add_photo);
            favoriteButton = dialog.findViewById(R.id.fiche_actionbar_favorite);
            shareButton = dialog.findViewById(R.id.fiche_actionbar_share);

            // Besides setting the icon, this writes the merged value back to preferences.
            changeFavoriteIcon(isFavorite);

            backButton.setOnClickListener(this);
            rateButton.setOnClickListener(this);
            addPictureButton.setOnClickListener(this);
            favoriteButton.setOnClickListener(this);
            shareButton.setOnClickListener(this);

            mapView = dialog.findViewById(R.id.map_view);

            mTitleAreaView = dialog.findViewById(R.id.card_info_title);
            TextView poiBackTextView = dialog.findViewById(R.id.poiBack);

            mTitleAreaView.setTypeface(CustomFonts.getNexaBold(getActivity()));
            poiBackTextView.setTypeface(CustomFonts.getNexaBold(getActivity()));

            if (mAire != null) {
                // Only the "&#39;" entity is turned back into an apostrophe. Other entities stay
                // as they are.
                if (mAire.name.contains("&#39;")) {

                    mTitleAreaView.setText(mAire.name.replace("&#39;", "'"));
                } else {
                    mTitleAreaView.setText(mAire.name);

                }
            }

            mHeart1 = dialog.findViewById(R.id.card_info_coeur_1);
            mHeart2 = dialog.findViewById(R.id.card_info_coeur_2);
            mHeart3 = dialog.findViewById(R.id.card_info_coeur_3);
            mHeart4 = dialog.findViewById(R.id.card_info_coeur_4);
            mHeart5 = dialog.findViewById(R.id.card_info_coeur_5);


            // setRate only handles 1 to 5. Any other value, such as 0, leaves the hearts as the
            // layout drew them.
            setRate(mAire.rate);

            slideshowView = dialog.findViewById(R.id.slideshow_view);
            pager = dialog.findViewById(R.id.slideshow_pager);
            pagerIndicator = dialog.findViewById(R.id.new_features_pager_indicator);
            // Media area. A non-video area that is offline gets a single local image, one that is
            // online with photos gets a slideshow of their URLs, and one that is online without
            // photos gets a map. Geoptimiste areas (type 12) get the video web view instead.
            if (!mIsGeoptimiste) {
                if (!mIsOnlineMode) {
                    // Set offline image at view
                    Log.e("pack name ", "" + MainActivity.actualOfflinePack);
                    pager.setVisibility(View.VISIBLE);
                    // Path shape: external storage root, then Constants.IMAGEPATH, the current
                    // pack key, and the formatted area name followed by "_main_image.jpeg". Only
                    // this one image is shown offline.
                    String pathImage = Environment.getExternalStorageDirectory().toString() + "/" + Constants.IMAGEPATH + "/" + PlaceholderFragment.activity.currentPack.key + "/" + FileUtils.formatNameImage(mAire.name) + "_main_image.jpeg";
                    Log.d(LOG_TAG, "pathImage : " + pathImage);
                    mUrlsImages = new ArrayList<String>();
                    mUrlsImages.add(pathImage);
                    setSlideShow(mUrlsImages);

                } else {

                    if (mAire.nbphoto > 0) {
                        pager.setVisibility(View.VISIBLE);
                        mUrlsImages = new ArrayList<String>(Arrays.asList(mAire.urlphoto));
                        setSlideShow(mUrlsImages);
                    } else {
                        // Reuses a map fragment with this id from the activity's fragment manager
                        // when there is one. Otherwise it adds a new one through the child
                        // fragment manager. Either way onMapReady draws the area.
                        cardMapFragment = (SupportMapFragment) getActivity().getSupportFragmentManager().findFragmentById(R.id.map_view);
                        if (cardMapFragment == null) {
                            cardMapFragment = SupportMapFragment.newInstance();
                            mFragmentManager.beginTransaction().replace(R.id.map_view, cardMapFragment).commit();
                        }
                        cardMapFragment.getMapAsync(this);
                    }

                }
            }
            if (mIsGeoptimiste) {
                geoptimisteWebViewLayout = dialog.findViewById(R.id.geoptimiste_webview_view);
                geoptimisteWebview = dialog.findViewById(R.id.geoptimiste_webview);
                geoptimisteWebViewLayout.setVisibility(View.VISIBLE);
                slideshowView.setVisibility(View.GONE);
                displayGeoptimisteVideo(geoptimisteWebview);

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                params.weight = 1f;

            }

            // Tab order: info 0, prices 1, opinions 2, activities 3. restoreTabbar picks its
            // layout by these positions, so reordering here changes which bar each tab gets.
            adapter = new ViewPagerAdapter(getChildFragmentManager());
            adapter.addFrag(new FragmentInfos().newInstance(), getString(R.string.infotab));
            adapter.addFrag(new FragmentPricesAndServices().newInstance(), getString(R.string.pricetab));
            adapter.addFrag(new FragmentOpinion().newInstance(), getString(R.string.ratetab));
            adapter.addFrag(new ActivityListFragment(), getString(R.string.activitytab));
            viewPager.setAdapter(adapter);
            mTabLayout.setupWithViewPager(viewPager);

            // The first tab is selected at start, so its bar is set here. The listener only fires
            // on later changes.
            restoreTabbar(0);

            mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    restoreTabbar(tab.getPosition());

                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {

                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {

                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Type 10 areas get a "geo:" URI, and lat 45.5, lng 6.1 gives "geo:45.5,6.1". Other types
        // get a Google Maps directions URL from MainActivity.gps to the area.
        String gpsNavi = "";
        if (mIsCaramaps)
            gpsNavi = "geo:";
        else
            gpsNavi = "http://maps.google.com/maps?f=d&hl=en&saddr=" + MainActivity.gps.getLatitude() + "," + MainActivity.gps.getLongitude() + "&daddr=";
        positionMaps = gpsNavi + Double.toString(mAire.lat) + "," + Double.toString(mAire.lng);
        return dialog;
    }

    /**
     * Counts the campaigns that pass the same type "2" and non-empty image test as the selection
     * loop. The two tests must stay the same for the list reset to happen at the right time.
     */
    private int countDisplayableBanners() {
        int count = 0;
        for (BannerCompaigns banner : mBannerCampaigns) {
            if (banner.getAdType().equalsIgnoreCase("2") && banner.getAdImage() != null && !banner.getAdImage().equalsIgnoreCase("")) {
                count++;
            }
        }
        return count;
    }

    /**
     * Maps type 5 to concession, 10 to mIsCaramaps, 11 to tourist office and 12 to geoptimiste.
     * Other ids leave every flag false. It only sets flags, so onCreateView clears them before
     * calling it.
     */
    private void setBooleanType() {
        if (mIdTypeAire != 5) {
            switch (mIdTypeAire) {
                case 10:
                    mIsCaramaps = true;
                    break;

                case 11:
                    mIsTouristOffice = true;
                    break;
                case 12:
                    mIsGeoptimiste = true;
                    break;
                default:
                    break;
            }
        } else
            mIsConcession = true;
    }

    public static String formatYoutubeUrl(String url) {
        String videoID = url.substring(url.length() - 11);

        return "http://www.youtube.com/embed/" + videoID;
    }

    /**
     * Wraps the embed URL in an iframe fixed to the whole page and loads it as HTML. The doubled
     * %% escapes the percent signs for String.format.
     */
    private void displayGeoptimisteVideo(WebView mWebView) {

        setWebView(mWebView);
        String strHtml = String.format("<html><head><style type=\"text/css\">iframe{position:fixed; top:0px; left:0px; bottom:0px; right:0px; width:100%%; height:100%%; border:none; margin:0; padding:0; overflow:hidden; z-index:999999;}</style></head><body><iframe src=\"%s\" </iframe></body></html>", formatYoutubeUrl(mAire.urlVideo));
        showLog("strHtml : " + strHtml);
        mWebView.loadData(strHtml, "text/html", "utf-8");

    }

    /**
     * Configures any web view to play embedded video: JavaScript on, plugins on, file access on,
     * and pages loaded in place. The chrome client shows fullscreen video inside mRootView.
     */
    public static void setWebView(WebView mWebView) {
        mWebView.getSettings().setJavaScriptEnabled(true); // enable javascript
        mWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
        mWebView.getSettings().setAllowFileAccess(true);
        mWebView.setWebViewClient(new WebViewClient()); // to open links inside android app

        mWebView.setWebChromeClient(new WebChromeClient() {
            //fullscreen mode support
            @Override
            public void onShowCustomView(final View view, final CustomViewCallback callback) {
                // A second fullscreen request while one is shown is turned down at once through
                // its callback.
                if (mCustomView != null) {
                    callback.onCustomViewHidden();
                    return;
                }

                mCustomView = view;
                mCustomView.setBackgroundColor(mActivity.getResources().getColor(android.R.color.black));
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                params.setMargins(15, 15, 15, 15);
                params.gravity = Gravity.CENTER;
                // The video view is added to the card's root with 15-pixel margins and brought to
                // the front, and its callback is kept so hiding can report back.
                mRootView.addView(mCustomView, params);
                mCustomViewCallback = callback;
                mRootView.bringToFront();

                Log.d("Testing", "onShowCustomView");
            }

            @Override
            public void onHideCustomView() {
                // Nothing to hide if no fullscreen view is attached. Otherwise it detaches the
                // view, clears the state and tells the web view it is gone.
                if (mCustomView == null) {
                    return;
                }
                mCustomView.setVisibility(View.GONE);
                mRootView.removeView(mCustomView);
                mCustomView = null;
                mRootView.setVisibility(View.VISIBLE);
                mCustomViewCallback.onCustomViewHidden();
                Log.d("Testing", "onHideCustomView");
            }
        });
    }

    /**
     * The height is in pixels and replaces the current layout height.
     */
    public static void setWebviewHeight(WebView webView, int heightValue) {
        ViewGroup.LayoutParams params = webView.getLayoutParams();
        params.height = heightValue;
        webView.setLayoutParams(params);
    }

    private void showLog(String text) {
        Log.d(LOG_TAG, text);
    }

    /**
     * Swaps the tab bar for the tab at position pos. Tab 2 gets the comment box and send button,
     * tab 3 an add-activity button, and any other position the three main buttons. It is static
     * and uses mContext and mTabbar from the last card created.
     */
    public static void restoreTabbar(int pos) {

        View view;
        Log.d(LOG_TAG, "restoreTabbar : " + pos + " !");
        if (pos == 2) {
            view = LayoutInflater.from(mContext).inflate(R.layout.tabbar_card_info_poi_opinions, mTabbar, false);
            ImageView tabbar_user_picture = view.findViewById(R.id.tabbar_user_picture);
            tabbarNewComment = view.findViewById(R.id.tabbar_comment_view);
            Button tabbarSendCommentButton = view.findViewById(R.id.tabbar_send_comment_button);
            tabbarSendCommentButton.setTypeface(CustomFonts.getNexaBold(mContext));
            tabbarNewComment.setTypeface(CustomFonts.getNexaRegular(mContext));
            if (mUser != null) {
                // Loads the user's small avatar from the API path v1/user/<id>/photo/mini and
                // crops it to a circle. Guests without a user keep the layout's image.
                Picasso.get().load(Uri.parse(CaramapsApp.getInstance().getString(R.string.api_url) + "v1/user/" + mUser.id + "/photo/mini")).transform(new CircleTransform()).into(tabbar_user_picture);
            }

            tabbarNewComment.setTypeface(CustomFonts.getNexaRegular(mContext));
            tabbarSendCommentButton.setTypeface(CustomFonts.getNexaBold(mContext));
            // onClickListener is the current card, so the send button ends up in onClick's
            // tabbar_send_comment_button case.
            tabbarSendCommentButton.setOnClickListener(onClickListener);

        } else if (pos == 3) {
            view = LayoutInflater.from(mContext).inflate(R.layout.add_activity_button, mTabbar, false);
            Button addActivityButton = view.findViewById(R.id.btnAddactivity);
            addActivityButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Guests get an alert, and signed-in users open the activity type picker with
                    // the area id and the origin "poi".
                    if (HomePage.isLater) {
                        PlaceholderFragment.activity.alerte(PlaceholderFragment.activity.getResources().getString(R.string.txt_avis3), PlaceholderFragment.activity.getResources().getString(R.string.txt_main9), 2, 2);
                    } else {
                        Intent addActivityIntent = new Intent(MainActivity.activity, SelectActivityType.class);
                        addActivityIntent.putExtra(ActivityConstants.Companion.getKEY_AIREID(), mIdAire);
                        addActivityIntent.putExtra("where", "poi");
                        MainActivity.activity.startActivity(addActivityIntent);
                        MainActivity.activity.overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
                    }
                }
            });

        } else {
            view = LayoutInflater.from(mContext).inflate(R.layout.tabbar_card_info_poi_main, mTabbar, false);

            // TABBAR BUTTONS
            Button tabbarButton1 = view.findViewById(R.id.tabbar_b1);
            Button tabbarButton2 = view.findViewById(R.id.tabbar_b2);
            Button tabbarButton3 = view.findViewById(R.id.tabbar_b3);

            tabbarButton1.setTypeface(CustomFonts.getNexaRegular(mContext));
            tabbarButton2.setTypeface(CustomFonts.getNexaRegular(mContext));
            tabbarButton3.setTypeface(CustomFonts.getNexaRegular(mContext));

            tabbarButton1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // While navigating, this adds the area as a step through pushToNavigation.
                    // Otherwise it opens the navigation app picker.
                    if (MainActivity.isFromNavigation) {
                        pushToNavigation();
                    } else {
                        showNaviOptions(mActivity);
                    }
                }
            });

            tabbarButton2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mIsInvited) {
                        goToConnectActivity();
                    } else {
                        // Shows only the trip sheet. setState(3) is
                        // BottomSheetBehavior.STATE_EXPANDED.
                        bottomSheet1.setVisibility(View.VISIBLE);
                        bottomSheet2.setVisibility(View.GONE);
                        mBottomSheetBehavior = BottomSheetBehavior.from(bottomSheet1);
                        mBottomSheetBehavior.setState(3);
                    }
                }
            });

            tabbarButton3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mIsInvited) {
                        PlaceholderFragment.activity.alerte(PlaceholderFragment.activity.getResources().getString(R.string.txt_avis3), PlaceholderFragment.activity.getResources().getString(R.string.txt_main9), 2, 2);
                    } else {
                        // Signed-in users get the web edit form for the area.
                        openEditFormPOI();
                    }
                }
            });

        }
        // Clearing first keeps exactly one bar in the container.
        mTabbar.removeAllViews();
        mTabbar.addView(view);
    }

    /**
     * Fills the first rate hearts and empties the rest, so 3 gives hearts 1 to 3 full and 4 to 5
     * empty. It paints whichever views the mHeart fields point to at the time.
     */
    private void setRate(int rate) {
        switch (rate) {
            case 1:
                mHeart1.setImageDrawable(getResources().getDrawable(R.drawable.heart_full));
                mHeart2.setImageDrawable(getResources().getDrawable(R.drawable.heart_empty));
                mHeart3.setImageDrawable(getResources().getDrawable(R.drawable.heart_empty));
                mHeart4.setImageDrawable(getResources().getDrawable(R.drawable.heart_empty));
                mHeart5.setImageDrawable(getResources().getDrawable(R.drawable.heart_empty));
                break;
            case 2:
                mHeart1.setImageDrawable(getResources().getDrawable(R.drawable.heart_full));
                mHeart2.setImageDrawable(getResources().getDrawable(R.drawable.heart_full));
                mHeart3.setImageDrawable(getResources().getDrawable(R.drawable.heart_empty));
                mHeart4.setImageDrawable(getResources().getDrawable(R.drawable.heart_empty));
                mHeart5.setImageDrawable(getResources().getDrawable(R.drawable.heart_empty));
                break;
            case 3:
                mHeart1.setImageDrawable(getResources().getDrawable(R.drawable.heart_full));
                mHeart2.setImageDrawable(getResources().getDrawable(R.drawable.heart_full));
                mHeart3.setImageDrawable(getResources().getDrawable(R.drawable.heart_full));
                mHeart4.setImageDrawable(getResources().getDrawable(R.drawable.heart_empty));
                mHeart5.setImageDrawable(getResources().getDrawable(R.drawable.heart_empty));
                break;
            case 4:
                mHeart1.setImageDrawable(getResources().getDrawable(R.drawable.heart_full));
                mHeart2.setImageDrawable(getResources().getDrawable(R.drawable.heart_full));
                mHeart3.setImageDrawable(getResources().getDrawable(R.drawable.heart_full));
                mHeart4.setImageDrawable(getResources().getDrawable(R.drawable.heart_full));
                mHeart5.setImageDrawable(getResources().getDrawable(R.drawable.heart_empty));
                break;
            case 5:
                mHeart1.setImageDrawable(getResources().getDrawable(R.drawable.heart_full));
                mHeart2.setImageDrawable(getResources().getDrawable(R.drawable.heart_full));
                mHeart3.setImageDrawable(getResources().getDrawable(R.drawable.heart_full));
                mHeart4.setImageDrawable(getResources().getDrawable(R.drawable.heart_full));
                mHeart5.setImageDrawable(getResources().getDrawable(R.drawable.heart_full));
                break;
        }
    }

    /**
     * Opens the rating dialog. newRatePOI starts at 0 and each heart tap goes through onClick to
     * ratePoi. The idAire parameter is only logged, and the send uses mIdAire.
     */
    private void createRateDialog(int idAire) {

        showLog("createRateDialog " + idAire);
        newRatePOI = 0;

        final Dialog dialog = new Dialog(mActivity);
        Window dialogWindow = dialog.getWindow();
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.setContentView(R.layout.rate_dialog_view);
        // Not cancelable, so only Cancel or Go closes it.
        dialog.setCancelable(false);
        dialog.show();

        // From here on, the heart fields point at this dialog's hearts, so taps repaint the dialog
        // and not the card.
        mHeart1 = dialog.findViewById(R.id.rate_dialog_coeur_1);
        mHeart2 = dialog.findViewById(R.id.rate_dialog_coeur_2);
        mHeart3 = dialog.findViewById(R.id.rate_dialog_coeur_3);
        mHeart4 = dialog.findViewById(R.id.rate_dialog_coeur_4);
        mHeart5 = dialog.findViewById(R.id.rate_dialog_coeur_5);
        Button cancelButton = dialog.findViewById(R.id.rate_dialog_cancel_button);
        Button goButton = dialog.findViewById(R.id.rate_dialog_go_button);
        mHeart1.setOnClickListener(this);
        mHeart2.setOnClickListener(this);
        mHeart3.setOnClickListener(this);
        mHeart4.setOnClickListener(this);
        mHeart5.setOnClickListener(this);

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // After a tab-bar comment, Cancel still goes on to the image chooser without a
                // rating, and newComment stays stored.
                if (fromTabbar)
                    openImageIntent(mActivity);
            }
        });

        goButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();

                // Ratings of 4 or 5 ask for an in-app review first.
                if (newRatePOI >= 4) {
                    AppReviewManager.inAppReview(MainActivity.activity);
                }

                mMisc.testconnexion();
                boolean needConnection = mMisc.wifi || mMisc.mobile;

                // A plain rating sends only the hearts, with a null comment and only if a heart
                // was tapped. After a tab-bar comment, the comment and rating are sent later by
                // setNotificationProgress.
                if (!fromTabbar) {
                    if (newRatePOI > 0)
                    Parser.sendComment(mActivity, needConnection, true, Integer.valueOf(mIdAire), mAire.name, null, newRatePOI, 0, 0, new Parser.VolleyResponseListener() {
                        @Override
                        public void onResponse(boolean success) {
                            if (success) {
                                Log.d(LOG_TAG, "Note envoyÃ©e");
                            }
                        }
                    });
                } else {

                    DialogCardInfoPOI.openImageIntent(mActivity);
                }
            }
        });

    }

    /**
     * Posts newComment with newRatePOI for the current area, then reloads the comments and
     * refreshes the tabs on success. fromTabbar is cleared first so that a later upload run does
     * not send the comment again.
     */
    public static void sendComment() {
        mMisc.testconnexion();
        boolean needConnection = mMisc.wifi || mMisc.mobile;
        fromTabbar = false;
        Parser.sendComment(mActivity, needConnection, true, Integer.valueOf(mIdAire), mAire.name, newComment, newRatePOI, 0, 0, new Parser.VolleyResponseListener() {
            @Override
            public void onResponse(boolean success) {
                if (success) {
                    Parser.getComments(mActivity, mAire, new Parser.VolleyResponseListener() {
                        @Override
                        public void onResponse(boolean success) {

                            if (success) {
                                // Refreshing the tab adapter lets the opinions tab show the
                                // reloaded comments.
                                viewPager.getAdapter().notifyDataSetChanged();

                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Paints the tapped level and remembers it for Go. Tapping 4 then 2 leaves newRatePOI at 2.
     */
    private void ratePoi(int idAire, int newRate) {
        showLog("ratePOI " + idAire + " - newRate : " + newRate);
        setRate(newRate);
        newRatePOI = newRate;
    }

    /**
     * Sends the opposite of the state passed in: true sends a dislike and false sends a like. The
     * icon and the stored flag are not changed here.
     */
    private void setFavoriteStatusPOI(int idAire, boolean isFavorite) {

        if (isFavorite) {
            Parser.dislikePOI(mActivity, idAire);
        } else {
            Parser.likePOI(mActivity, idAire);
        }
    }

    /**
     * Stores the flag per area and swaps the icon on the latest card's favorite button. Since
     * mContext and favoriteButton must be set, onCreateView must have run.
     */
    public static void changeFavoriteIcon(boolean isFav) {

        isFavorite = isFav;
        PreferenceManager.getDefaultSharedPreferences(mContext).edit().putBoolean("POI-" + mIdAire + "-isFavorite", isFavorite).apply();
        if (isFavorite) {
            favoriteButton.setImageResource(R.drawable.btn_favorite_active);
        } else {
            favoriteButton.setImageResource(R.drawable.btn_favorite_inactive);
        }
    }

    /**
     * Shares the area name and a link made of the base URL plus the area's urlSuffix, as plain
     * text.
     */
    private void sharePOI() {

        String dataToShare = getResources().getString(R.string.caramaps_base_url) + mAire.urlSuffix;
        String myPOI = mAire.name + "\n " + dataToShare;
        Intent intentFavorite = new Intent();
        intentFavorite.setAction(Intent.ACTION_SEND);
        intentFavorite.putExtra(Intent.EXTRA_TEXT, myPOI);
        intentFavorite.setType("text/plain");
        startActivity(intentFavorite);

    }

    /**
     * Builds a chooser with the gallery (GET_CONTENT for images, several allowed) as the main
     * target and every camera app as an extra entry writing to temporaryPOIPictureUri. The result
     * goes to the given activity with ADD_PHOTO_REQUEST_CODE.
     */
    public static void openImageIntent(Activity activity) {
        temporaryPOIPictureUri = CaramapsApp.getPOIPictureUri(true, "POIPIC", Integer.valueOf(mIdAire));
        poiPictureUri = CaramapsApp.getPOIPictureUri(false, "POIPIC", Integer.valueOf(mIdAire));

        final List<Intent> cameraIntents = new ArrayList<Intent>();
        final Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        final PackageManager packageManager = mActivity.getPackageManager();
        final List<ResolveInfo> listCam = packageManager.queryIntentActivities(captureIntent, 0);
        // One explicit intent per camera activity makes each one appear as its own choice.
        for (ResolveInfo res : listCam) {
            final String packageName = res.activityInfo.packageName;
            final Intent intent = new Intent(captureIntent);
            intent.setComponent(new ComponentName(res.activityInfo.packageName, res.activityInfo.name));
            intent.setPackage(packageName);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, temporaryPOIPictureUri);
            cameraIntents.add(intent);
        }

        Intent galleryIntent = new Intent();
        galleryIntent.setType("image/*");
        galleryIntent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        galleryIntent.setAction(Intent.ACTION_GET_CONTENT);

        List<ResolveInfo> listGallery = mActivity.getPackageManager().queryIntentActivities(galleryIntent, 0);

        // prefer Google Photos as gallery when it is installed
        for (int i = 0; i < listGallery.size(); i++) {
            if (listGallery.get(i) != null) {
                if (GOOGLE_PHOTOS_PACKAGE_NAME.equals(listGallery.get(i).activityInfo.packageName)) {
                    galleryIntent.setComponent(new ComponentName(GOOGLE_PHOTOS_PACKAGE_NAME, listGallery.get(i).activityInfo.name));
                }
            }
        }


        final Intent chooserIntent = Intent.createChooser(galleryIntent, activity.getResources().getString(R.string.source_pick));
        // EXTRA_INITIAL_INTENTS adds the camera choices in front of the gallery handlers in the
        // chooser.
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, cameraIntents.toArray(new Parcelable[cameraIntents.size()]));
        activity.startActivityForResult(chooserIntent, ADD_PHOTO_REQUEST_CODE);

    }

    /**
     * Binds the image list to the pager and keeps the indicator in step. The indicator gets one
     * page per URL and starts at page 0.
     */
    public void setSlideShow(ArrayList<String> imageURLs) {

        showLog("setSlideShow car " + mAire.nbphoto);
        pager.setAdapter(new FullRecordAdapter(getActivity(), imageURLs, mAire, mIsOnlineMode, MainActivity.actualOfflinePackKey));
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {


            }

            @Override
            public void onPageSelected(int position) {

                pagerIndicator.setCurrentPage(position);

            }

        });
        pagerIndicator.setNumberPages(imageURLs.size());
        pagerIndicator.setCurrentPage(0);
    }

    private static void openWebview(String url) {

        // Shown through the child fragment manager saved in onCreateView.
        DialogWeb dWeb = DialogWeb.newInstance(url);
        dWeb.show(mFragmentManager, "dialog_web");

    }

    private static void openBrowser(String link) {
        Intent intentWeb = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        mContext.startActivity(intentWeb);
    }

    /**
     * Closes the current card, finishes PlaceholderFragment.activity and then asks it for the
     * connection screen.
     */
    public static void goToConnectActivity() {
        Log.d("goToConnectActivity", "Need connection");
        mDialogCardInfoPOI.close(true);
        PlaceholderFragment.activity.finish();
        PlaceholderFragment.activity.getConnectionScreen();
    }

    /**
     * Opens a mail chooser to the contact address. The subject is the area_indicated text, the
     * area id and the user's name, or a fixed anonymous name for guests. The body is the argument:
     * empty for describe, and the button label for closed or not here.
     */
    private void sendEmailWithInfos(String aire) {

        String firstname;
        String lastname;

        if (mUser != null) {
            firstname = mUser.prenom;
            lastname = mUser.nom;
        } else {
            firstname = "Utilisateur";
            lastname = "Anonyme";
        }

        String object = mActivity.getResources().getString(R.string.area_indicated) + " - " + mAire.idAire + " - " + firstname + " " + lastname;

        Intent intentEmail = new Intent(Intent.ACTION_SEND);
        intentEmail.setType("plain/text");
        intentEmail.putExtra(Intent.EXTRA_EMAIL, new String[]{getResources().getString(R.string.mail_contact)});
        intentEmail.putExtra(Intent.EXTRA_SUBJECT, object);
        intentEmail.putExtra(Intent.EXTRA_TEXT, aire);
        startActivity(Intent.createChooser(intentEmail, getResources().getString(R.string.send_mail)));

    }

    /**
     * Opens the web edit form. Id 123 and lang "fr" give
     * <api_url>mobile_edit/123?platform=android&token=<token>&latlng=0,0&lang=fr. Without a user
     * the token is empty.
     */
    private static void openEditFormPOI() {


        String userToken = "";
        if (mUser != null) {
            userToken = mUser.token;
        }
        String lang = MainActivity.getUserLang();
        openwebview(CaramapsApp.getInstance().getString(R.string.api_url) + "mobile_edit/" + mIdAire + "?" + "platform=android" + "&token=" + userToken + "&latlng=0,0" + "&lang=" + lang);
    }

    private static void openwebview(String link) {


        // Shown through MainActivity's fragment manager, not this card's child manager.
        WebViewDialog mWebViewDialog = WebViewDialog.newInstance(link, "CaraMaps");
        mWebViewDialog.show(MainActivity.mFragmentManager, "");
    }

    private void addInExistingTrip() {

        // Passes the area's coordinates, name and id to Parser, which deals with the trip list.
        Parser.getTripsBeforeAddingStep(mActivity, mAire.lat, mAire.lng, mAire.name,Integer.valueOf(mIdAire));
    }

    private void addInNewTrip() {

        // Builds a step from the area for the new-trip dialog.
        Step mStep = new Step();
        mStep.id = Integer.valueOf(mIdAire);
        mStep.name = mAire.name;
        mStep.lng = mAire.lng;
        mStep.lat = mAire.lat;

        DialogNewTrip dNewTrip = DialogNewTrip.newInstance(mStep);
        dNewTrip.show(getFragmentManager(), "dialog_new_trip");

    }

    /**
     * Rating, favorite, photo, comment and trip actions send guests, found through
     * HomePage.isLater, to the connection screen. Share, describe and the report buttons are open
     * to everyone.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.fiche_actionbar_back:
                // close may only collapse an open bottom sheet, but the navigation flag is cleared
                // either way.
                close(true);
                MainActivity.isFromNavigation = false;
                break;
            case R.id.fiche_actionbar_rate:

                if (!HomePage.isLater)
                    createRateDialog(Integer.valueOf(mIdAire));
                else
                    goToConnectActivity();
                break;
            case R.id.fiche_actionbar_favorite:

                if (!HomePage.isLater)
                    setFavoriteStatusPOI(Integer.valueOf(mIdAire), isFavorite);
                else
                    goToConnectActivity();

                break;
            case R.id.fiche_actionbar_share:
                sharePOI();

                break;
            case R.id.fiche_actionbar_add_photo:
                int permissionCamera = ContextCompat.checkSelfPermission(mActivity, Manifest.permission.CAMERA);
                int permissionStorage = ContextCompat.checkSelfPermission(mActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE);

                if (!HomePage.isLater) {

                    // Both permissions must be granted. Otherwise they are requested, and the
                    // chooser is not opened on this tap.
                    if ((permissionCamera == PackageManager.PERMISSION_GRANTED) & (permissionStorage == PackageManager.PERMISSION_GRANTED)) {

                        openImageIntent(mActivity);
                    } else {
                        checkCameraAndRequestPermissions(mActivity);
                    }
                } else
                    goToConnectActivity();
                break;
            case R.id.rate_dialog_coeur_1:
                ratePoi(Integer.valueOf(mIdAire), 1);
                break;
            case R.id.rate_dialog_coeur_2:
                ratePoi(Integer.valueOf(mIdAire), 2);
                break;
            case R.id.rate_dialog_coeur_3:
                ratePoi(Integer.valueOf(mIdAire), 3);
                break;
            case R.id.rate_dialog_coeur_4:
                ratePoi(Integer.valueOf(mIdAire), 4);
                break;
            case R.id.rate_dialog_coeur_5:
                ratePoi(Integer.valueOf(mIdAire), 5);
                break;
            case R.id.tabbar_send_comment_button:

                if (HomePage.isLater)
                    goToConnectActivity();
                else {
                    // The text is read and cleared. Empty text does nothing, and any other text
                    // starts the rate dialog in tab-bar mode.
                    newComment = tabbarNewComment.getText().toString();
                    tabbarNewComment.setText("");
                    if (!newComment.equalsIgnoreCase("")) {
                        fromTabbar = true;
                        createRateDialog(Integer.valueOf(mIdAire));
                    }
                }
                break;
            case R.id.button_trip_exist:
                if (!HomePage.isLater)
                    addInExistingTrip();
                else
                    goToConnectActivity();
                break;
            case R.id.button_new_trip:
                if (!HomePage.isLater)
                    addInNewTrip();
                else
                    goToConnectActivity();
                break;
            case R.id.button_describe:
                sendEmailWithInfos("");
                break;
            case R.id.button_wrong_infos:
                openEditFormPOI();
                break;
            case R.id.button_area_closed:
                sendEmailWithInfos(closedAreaButton.getText().toString());
                break;
            case R.id.button_area_not_here:
                sendEmailWithInfos(notHereButton.getText().toString());
                break;
            default:
                break;
        }
    }

    /**
     * Starts an upload run for the chosen pictures, after first sending a pending tab-bar comment.
     * It resets countPic, shows the progress notification only when connected, and sends picture
     * 0. volleyResponseListener sends the rest. An empty list throws at get(0).
     */
    public static void setNotificationProgress(ArrayList<Picture> listPicBase64) {
        if (fromTabbar)
            sendComment();
        mListPicBase64 = listPicBase64;
        mMisc.testconnexion();
        boolean needConnection = mMisc.wifi || mMisc.mobile;


        mNotifyManager =
                (NotificationManager) mActivity.getSystemService(Context.NOTIFICATION_SERVICE);
        mBuilder = new Notification.Builder(mActivity);
        mBuilder.setContentTitle(mActivity.getResources().getString(R.string.upload_image))
                .setContentText(mActivity.getResources().getString(R.string.upload_in_progress))
                .setSmallIcon(R.drawable.caramaps);
        countPic = 0;
        mBuilder.setContentText(mActivity.getResources().getString(R.string.lets_go));
        mBuilder.setProgress(0, 0, true);
        // The upload call still runs when offline, with needConnection false, and Parser receives
        // that flag.
        if (needConnection)
            mNotifyManager.notify(idProgressNotification, mBuilder.build());

        Log.d(LOG_TAG, "Pic " + countPic + " / " + mListPicBase64.size());
        Parser.uploadPicture(mActivity, needConnection, Integer.valueOf(mIdAire), mListPicBase64.get(countPic).base64, mListPicBase64.get(countPic).mimeType, countPic + 1, mListPicBase64.size(), idProgressNotification, mNotifyManager, mBuilder, volleyResponseListener);

    }

    /**
     * A first close with the trip sheet expanded only collapses it, and the next one closes the
     * card. Loading an empty URL stops a playing video before the dialog goes.
     */
    @Override
    public void close(boolean backImageToPrevious) {

        if (mBottomSheetBehavior != null && mBottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        } else {
            if (geoptimisteWebview != null)
                geoptimisteWebview.loadUrl("");
            super.close(true);
        }
    }

    /**
     * Centers the map on the area at zoom 13 with a marker from the asset "type_<idType>.png".
     * Below density 1.6 the marker height becomes 56%, so 100 px gives 56 and 90 px gives 50 in
     * integer math. Scroll and zoom are turned off, so the map stays fixed.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        LatLng mLatLng = new LatLng(mAire.lat, mAire.lng);
        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(mLatLng, (float) 13));
        Bitmap markerIcon = Utils.getBitmapFromAsset(mActivity, "type_" + mAire.idType + ".png");
        int height = markerIcon.getHeight();
        if (PlaceholderFragment.activity.misc.density < 1.6) {
            height = height * 56 / 100;
        }
        Marker marker = googleMap.addMarker(new MarkerOptions().position(mLatLng).icon(BitmapDescriptorFactory.fromBitmap(Utils.getResizedBitmap(markerIcon, height))));
        UiSettings uiSettings = googleMap.getUiSettings();
        uiSettings.setScrollGesturesEnabled(false);
        uiSettings.setZoomGesturesEnabled(false);
        mapView.setVisibility(View.VISIBLE);
    }

    /**
     * Collects the camera and storage permissions not yet granted and requests them together under
     * REQUEST_POI. It returns true only when nothing had to be requested.
     */
    public boolean checkCameraAndRequestPermissions(Activity activity) {
        int permissionCamera = ContextCompat.checkSelfPermission(activity,
                Manifest.permission.CAMERA);
        int permissionStorage = ContextCompat.checkSelfPermission(activity,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        List<String> listPermissionsNeeded = new ArrayList<>();
        if (permissionCamera != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.CAMERA);
        }

        if (permissionStorage != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(activity, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), REQUEST_POI);
            return false;
        }
        return true;
    }

    /**
     * Attached by newInstance. It only logs the close result.
     */
    private static class CloseEventListener implements OnCloseDialogClickListener {
        @Override
        public void onDialogEditClosed(boolean ok) {
            Log.d(LOG_TAG, "onDialogEditClosed / resultOk : " + ok);
        }
    }

    /**
     * Lists five navigation apps. The tapped position picks the name, and the name picks the
     * action. Google Maps uses positionMaps. Waze gets the coordinates, and the other two apps
     * open without them. Each choice that does not return early is then reported as a GPS tracking
     * event with the area id.
     */
    private static void showNaviOptions(Context c) {
        // Prepare list view in dialog
        final String[] optionNames = {"CaraMaps", "Google maps", "Waze", "Sygic", "Igo"};
        int[] optionIcons = {R.drawable.caramaps_icon, R.drawable.googlemaps_icon, R.drawable.waze_icon, R.drawable.sygic_icon, R.drawable.igo_icon};
        AlertDialog.Builder builder = new AlertDialog.Builder(c);
        LayoutInflater inflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.list_naviapps, null);
        builder.setView(layout);
        ListView listView = layout.findViewById(R.id.naviapps);
        // Creating and showing dialog
        final AlertDialog alertDialog = builder.create();

        NaviAppsAdapter naviAppsAdapter = new NaviAppsAdapter(c, optionNames, optionIcons);
        listView.setAdapter(naviAppsAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                alertDialog.dismiss();
                String trackName = "";
                if (optionNames[position].equalsIgnoreCase("CaraMaps")) {
                    trackName = "CaraMaps";
                    // For the first option, guests get an alert and non-premium users a premium
                    // warning. Both return before the tracking event.
                    if (HomePage.isLater) {

                        PlaceholderFragment.activity.alerte(PlaceholderFragment.activity.getResources().getString(R.string.txt_avis3), PlaceholderFragment.activity.getResources().getString(R.string.txt_main9), 2, 2);
                        return;
                    } else {
                        if (!MainActivity.user.premium) {
                            new PremiumWarningDialog(mActivity).show();
                            return;
                        } else {
                            pushToNavigation();
                        }
                    }

                }
                if (optionNames[position].equalsIgnoreCase("Google maps")) {
                    trackName = "Google maps";
                    // Skips the launch while positionMaps still holds its initial empty value.
                    if (!positionMaps.equalsIgnoreCase(""))
                        mActivity.startActivity(Utils.setIntentNavigation(positionMaps));
                }
                if (optionNames[position].equalsIgnoreCase("Waze")) {
                    trackName = "Waze";

                    Helper.openWaze(c, String.valueOf(mAire.lat), String.valueOf(mAire.lng));
                }
                if (optionNames[position].equalsIgnoreCase("Sygic")) {
                    trackName = "Sygic";
                    Helper.openSygic(c);
                }
                if (optionNames[position].equalsIgnoreCase("Igo")) {
                    trackName = "Igo";
                    Helper.openIgo(c);
                }

                // The tracking result is ignored in both callbacks.
                TrackgpsRequest trackgpsRequest = new TrackgpsRequest();
                trackgpsRequest.setLat(String.valueOf(mAire.lat));
                trackgpsRequest.setLng(String.valueOf(mAire.lng));
                trackgpsRequest.setGps_name(trackName);
                trackgpsRequest.setDest_poi(String.valueOf(mAire.idAire));

                CRMServices.trackevent(trackgpsRequest, new HttpCallResponse() {
                    @Override
                    public void OnSuccess(Object result) {

                    }

                    @Override
                    public void OnFailure(int reason) {

                    }
                });

            }
        });
        alertDialog.show();
    }

    /**
     * Needs a network connection. Outside navigation, it starts NavigationPoint with the area's
     * coordinates, type, id and name as strings, then closes mDialog. During navigation, it offers
     * to add the area as a step instead.
     */
    private static void pushToNavigation() {


        if (Helper.hasNetworkConnection(mActivity)) {
            // Start navigaton
            if (!MainActivity.isFromNavigation) {
                Intent intent = new Intent(mActivity, NavigationPoint.class);
                intent.putExtra("lat", String.valueOf(mAire.lat));
                intent.putExtra("lng", String.valueOf(mAire.lng));
                intent.putExtra("type", String.valueOf(mAire.idType));
                intent.putExtra("aireId", mAire.idAire);
                intent.putExtra("name", mAire.name);
                // FLAG_ACTIVITY_CLEAR_TOP reuses an existing NavigationPoint in the task and drops
                // the activities above it.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                mActivity.startActivity(intent);
                mActivity.overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
                mDialog.close(true);

            } else {
                // Add step

                NaviAddStepDialog addStepDialog = new NaviAddStepDialog(mActivity);
                addStepDialog.show();
            }

        } else
            Toast.makeText(mActivity, mActivity.getString(R.string.check_internet), Toast.LENGTH_LONG).show();
    }

    /**
     * Picasso loads the banner into the view and shows the fallback drawable if the load fails.
     */
    private void showBannerImage(String bannerImageUrl, ImageView img2) {

        Picasso.get()
                .load(bannerImageUrl)
                .error(R.drawable.caramaps_g)
                .into(img2);

    }


    /**
     * Reports a banner "view" or "click" for the campaign id, and both outcomes are ignored.
     */
    private void trackAddAction(String bannerId, String action) {

        AdvertisementService.postEventActionForAdd(bannerId, action, new HttpCallResponse() {
            @Override
            public void OnSuccess(Object result) {

            }

            @Override
            public void OnFailure(int reason) {

            }
        });
    }

}

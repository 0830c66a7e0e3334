package com.brirolio.caramaps;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.content.BroadcastReceiver;
import android.content.Context;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.brirolio.caramaps.activities.EditProfileActivity;
import com.brirolio.caramaps.activities.MotorHomeActivity;
import com.brirolio.caramaps.activities.MyProfilActivity;
import com.brirolio.caramaps.dialogs.CustomDialogClass;
import com.brirolio.caramaps.dialogs.CustomDialogDateOfBirth;
import com.brirolio.caramaps.dialogs.DialogPromoCode;
import com.brirolio.caramaps.dialogs.DialogScenarioPhone;
import com.brirolio.caramaps.geodialogs.DobDialogs;
import com.brirolio.caramaps.geodialogs.NobodyDialog;
import com.brirolio.caramaps.geodialogs.PhoneDialogs;
import com.brirolio.caramaps.geodialogs.VechicleDialog;
import com.brirolio.caramaps.servercalls.WhoCanSeeService;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.location.Location;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brirolio.caramaps.Advertisement.AddResponse;
import com.brirolio.caramaps.Advertisement.AdvertisementService;
import com.brirolio.caramaps.Advertisement.BannerData;
import com.brirolio.caramaps.Advertisement.BannerResponse;
import com.brirolio.caramaps.DownloadServices.RegionDownloadService;
import com.brirolio.caramaps.activities.AdvertiseScreen;
import com.brirolio.caramaps.adapter.ListPacksAdapter;
import com.brirolio.caramaps.dialogs.DialogChoosePack;
import com.brirolio.caramaps.expandablelistview.ExpandableListAdapter;
import com.brirolio.caramaps.managers.PackOfflineManager;
import com.brirolio.caramaps.managers.RegionManager;
import com.brirolio.caramaps.managers.SavedAiresOfflineManager;
import com.brirolio.caramaps.objects.AiresOfflines;
import com.brirolio.caramaps.MapModels.MapDataResponse;
import com.brirolio.caramaps.activities.GeoChatTutorial;
import com.brirolio.caramaps.activities.HomePage;
import com.brirolio.caramaps.activities.TutorialPage;
import com.brirolio.caramaps.adapter.MapSearchAdapter;
import com.brirolio.caramaps.mapsearchresponse.Town;
import com.brirolio.caramaps.common.HttpCallResponse;
import com.brirolio.caramaps.dialogs.DialogAddAdressPOI;
import com.brirolio.caramaps.dialogs.DialogCardInfoPOI;
import com.brirolio.caramaps.dialogs.HelpDialog;
import com.brirolio.caramaps.dialogs.InformationsDialog;
import com.brirolio.caramaps.dialogs.WebViewDialog;
import com.brirolio.caramaps.missionadapters.MissionAdapter;
import com.brirolio.caramaps.missiondialogs.MissionIntroDialog;
import com.brirolio.caramaps.dialogs.DialogChooseTypePOI;
import com.brirolio.caramaps.fragments.BaseFragmentCreatePOI;
import com.brirolio.caramaps.fragments.FragmentCreatePOIAccueillantCM;
import com.brirolio.caramaps.fragments.FragmentCreatePOIAireAutoroute;
import com.brirolio.caramaps.fragments.FragmentCreatePOIAireNaturelle;
import com.brirolio.caramaps.fragments.FragmentCreatePOIAirePrivee;
import com.brirolio.caramaps.fragments.FragmentCreatePOIAireServices;
import com.brirolio.caramaps.fragments.FragmentCreatePOICamping;
import com.brirolio.caramaps.fragments.FragmentCreatePOIConcession;
import com.brirolio.caramaps.fragments.FragmentCreatePOIOfficeTourisme;
import com.brirolio.caramaps.fragments.FragmentCreatePOIParking;
import com.brirolio.caramaps.fragments.FragmentCreatePOIStationService;
import com.brirolio.caramaps.geodialogs.NewAddressDialog;
import com.brirolio.caramaps.managers.NewPOIManager;
import com.brirolio.caramaps.objects.NewPOI;
import com.brirolio.caramaps.managers.CommentOfflineManager;
import com.brirolio.caramaps.managers.FilterOfflineManager;
import com.brirolio.caramaps.managers.PictureOfflineManager;
import com.brirolio.caramaps.objects.Comment;
import com.brirolio.caramaps.objects.Filters;
import com.brirolio.caramaps.objects.Pack;
import com.brirolio.caramaps.objects.Picture;
import com.brirolio.caramaps.receiver.NetworkChangeReceiver;
import com.brirolio.caramaps.servercalls.FavoriteService;
import com.brirolio.caramaps.servercalls.MapServices;
import com.brirolio.caramaps.tools.PlaceholderFragment;
import com.brirolio.caramaps.utils.GPSTracker;
import com.brirolio.caramaps.utils.Helper;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import premium.LevelDialog;
import premium.LevelWarningAlert;
import premium.PremiumPageDialog;
import premium.PremiumWarningDialog;

import retrofit2.Response;

/**
 * The main screen: the map of spots and the screens of the side menu, and the state that the
 * rest of the app shares (user, position, filters, the spot shown...).
 * Screens are numbered: the hundreds name the side menu's section and the rest the screen in it
 * (101 the map, 102 the list of the same spots, 103 the filters, 104 the favourites, 301 the trips, 401 a
 * post of the travel journal written, 402 a post shown, 403 the journal's posts, 601 the new spot form). changeinstance(n) shows screen
 * n and keeps it in the history (Instance); -1 goes back, -2 goes back and forgets the screen left.
 * Server replies fetched by gethttpGet are written to files and handed on by attente(code).
 */
public class MainActivity extends AppCompatActivity implements NavigationDrawerFragment.NavigationDrawerCallbacks {

    public static final int MAP = 101;
    public static final int LIST = 102;
    public static final int FILTERS = 103;
    public static final int FAVOURITES = 104;
    /** the missions: before taking part (the offer), and the user's missions and ranking */
    public static final int MISSION_START = 1414;
    public static final int MISSIONS = 1515;
    public static final int TRIPS = 301;
    public static final int JOURNAL_EDIT = 401;
    public static final int JOURNAL_POST = 402;
    public static final int JOURNAL = 403;
    /** the new spot form (side menu's "add a spot") */
    public static final int NEW_POI = 601;
    /** the geo-chat's inbox */
    public static final int INBOX = 1313;
    /** the extra of a push notification's intent: the screen to open over the map (PushService) */
    public static final String EXTRA_OPEN = "open";
    /** the offline mode: the packs to download and those on the device */
    public static final int OFFLINE = 1001;
    // codes of the replies that attente hands on
    public static final int WAIT_USER = 1;
    public static final int WAIT_POPUP = 2;
    public static final int WAIT_AIRE = 3;
    public static final int WAIT_TOWNS = 4;
    public static final int WAIT_TRIPS = 5;
    public static final int WAIT_POSTS = 6;
    public static final int WAIT_POST = 7;
    public static final int WAIT_AVISPHOTO = 8;
    // codes of the first commit's flows: a date picked in the calendar, the steps of saving a post,
    // a post's photo, a post deleted
    public static final int WAIT_DATE = 32;
    public static final int WAIT_POSTSAVE = 37;
    public static final int WAIT_POSTPHOTO = 38;
    public static final int WAIT_POSTDELETED = 45;
    public static final int WAIT_POI_FORM = 9;
    public static final int WAIT_PACKS = 10;
    /** a list of the vehicle cascade (User.choisirvehicule) */
    public static final int WAIT_VEHICLE = 31;

    public static MainActivity activity;
    public static Misc misc;
    public static User user;
    public static Filters filtre;
    public static Popup popup;
    public static Trips trips;
    public static PlaceholderFragment mPlaceholderFragment;
    public static FragmentManager mFragmentManager;
    public static Location mLastLocation;
    public static GPSTracker gps;
    public static String actualOfflinePack = "";
    public static String actualOfflinePackKey = "";
    /** the card was opened from the navigation screen, to pick a destination */
    public static boolean isFromNavigation;
    /** the navigation has a step on its way */
    public static boolean hasWaypoint;
    /** the ad banners of the area, and those shown already */
    public static BannerData mBannerData;
    public static ArrayList<String> mListOfshowenedBanner = new ArrayList<>();
    /** the new spot being filled in, the id of its type, where the camera puts its picture */
    public static NewPOI newPOI;
    public static int actualChoosingType;
    public static Uri temporaryNewPOIPictureUri;
    /** the geo-chat's tutorial has just ended: the inbox shows */
    public static boolean isFromGeotut;
    /** a push asked the user to complete the profile */
    public static boolean isFromPushEdit;
    /** the offline screen's packs: to get, by country (shown), and all in one list (its payment button buys with it) */
    public static ExpandableListAdapter mExpandableListAdapter;
    public static ListPacksAdapter mListPacksAdapter;
    /** the profile photo taken or picked in the photo prompt (CustomDialogClass sends the first) */
    public static List<Bitmap> mPicture = new ArrayList<>();

    public Instance instance;
    public Aire aire;
    public AireMarker[] airemarker = new AireMarker[0];
    public int nbmarker;
    public int posmarker;
    public Snippet snippet;
    public Result result;
    /** the travel journal, and the map that may show its posts (Posts.putposts) */
    public Posts posts;
    public Carte carte;
    /** the offline pack in use */
    public Pack currentPack;
    public GoogleMap gmap;
    public ListAdapter listAdapter;
    /** where the map was left, for the next time it shows */
    public CameraPosition campos;
    /** the new spot form's choices from the server: the lists of names to ids by field (selects) and attribute (attributes) */
    public HashMap<String, HashMap<String, Integer>> mSelects = new HashMap<>();
    public HashMap<String, HashMap<String, Integer>> mAttributes = new HashMap<>();
    /** the pack that a purchase is for: its row and its payment page */
    public int wantedPackPosition;
    public String wantedPackURL;

    private NavigationDrawerFragment mNavigationDrawerFragment;
    private final List<HTTPCommand> commands = new ArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final NetworkChangeReceiver networkChangeReceiver = new NetworkChangeReceiver();
    /** the prompt to complete the profile shown, if any */
    private Dialog profilePrompt;
    /** the motorhome was described (MotorHomeActivity): the promo code is offered */
    private final BroadcastReceiver promoReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            new DialogPromoCode(MainActivity.this).show();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        misc = new Misc(this);
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        misc.density = metrics.density;
        aire = new Aire(this);
        aire.initMetrics(metrics);
        misc.testconnexion();
        instance = new Instance();
        user = new User(this);
        user.token = getAccessToken();
        user.lang = getUserLang();
        popup = new Popup(this);
        snippet = new Snippet(this);
        trips = new Trips(this);
        newPOI = new NewPOI(0);
        actualChoosingType = 0;
        FilterOfflineManager filters = FilterOfflineManager.getInstance(this);
        filters.readFiltersFile(this);
        filtre = FilterOfflineManager.mFilters;
        filtre.calculFilter();
        // the offline packs' managers keep this screen (the spots of a pack are read with it)
        PackOfflineManager.getInstance(this).readPacksFromFile(this, false);
        PackOfflineManager.getInstance(this).readPacksFromFile(this, true);
        SavedAiresOfflineManager.getInstance(this).readPacksFromFile(this);
        RegionManager.getInstance(this);
        gps = new GPSTracker(this);
        giveposition();
        mFragmentManager = getSupportFragmentManager();

        // the side menu's fragment (in the layout) shows its first entry, the map
        setContentView(R.layout.activity_main);
        mNavigationDrawerFragment = (NavigationDrawerFragment) mFragmentManager.findFragmentById(R.id.navigation_drawer);
        mNavigationDrawerFragment.setUp(R.id.navigation_drawer, findViewById(R.id.drawer_layout));

        // the network coming back sends what was queued offline
        registerReceiver(networkChangeReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        LocalBroadcastManager.getInstance(this).registerReceiver(promoReceiver, new IntentFilter("showpromodialog"));
        if (!HomePage.isLater) {
            debutprofil(true);
            mNavigationDrawerFragment.getGlobalCount();
        }
        Intent open = getIntent().getParcelableExtra(EXTRA_OPEN);
        if (open != null) {
            startActivity(open);
        }
        if (isFromGeotut) {
            isFromGeotut = false;
            changeinstance(INBOX);
        }
        gethttpGet(this, getString(R.string.api_url) + "v1/popup?lang=" + getUserLang(), "#popup.txt", "GET", null, WAIT_POPUP, false, false, true);
    }

    @Override
    protected void onDestroy() {
        // a pack still downloading gets its map region from the service, which outlives this screen
        for (Pack pack : PackOfflineManager.getInstance(this).mListPacks) {
            if (pack.onDownload) {
                startService(new Intent(this, RegionDownloadService.class).putExtra("mPack", pack));
            }
        }
        PackOfflineManager.getInstance(this).savePacksOffline(this);
        unregisterReceiver(networkChangeReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(promoReceiver);
        super.onDestroy();
    }

    public static String getAccessToken() {
        return PreferenceManager.getDefaultSharedPreferences(activity).getString("Token", "");
    }

    public static String getUserLang() {
        return PreferenceManager.getDefaultSharedPreferences(activity).getString("Lang", "");
    }

    public static User getUser_2() {
        return user;
    }

    /** The entry screen, to log in. */
    public void getConnectionScreen() {
        startActivity(new Intent(this, HomePage.class));
    }

    /**
     * A message with its title. With two buttons, the second does action: 2 leads to the
     * connection screen (what a guest can't do), 3 goes back.
     */
    public void alerte(String titre, String texte, int nbbouton, int action) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle(titre).setMessage(texte)
                .setNegativeButton(R.string.connect_dialog_close, null);
        if (nbbouton == 2) {
            builder.setPositiveButton(action == 2 ? R.string.home_login : R.string.back, (dialog, which) -> {
                if (action == 2) {
                    getConnectionScreen();
                } else if (action == 3) {
                    changeinstance(-1);
                }
            });
        }
        builder.show();
    }

    /** The pack key was deleted from the device: the offline map stops using it, its spots go, the lists show it. */
    public void refreshMyPacksView(String key) {
        if (key != null && key.equalsIgnoreCase(actualOfflinePackKey)) {
            actualOfflinePack = "";
            actualOfflinePackKey = "";
            currentPack = null;
        }
        new File(getFilesDir(), "packs/" + key + ".cm").delete();
        showpacks();
    }

    /** The pack of row position was bought (on its payment page): its row shows it. */
    public void refreshItem(int position, Pack pack) {
        showpacks();
    }

    /** The offline screen's button to the map of a pack on the device: there when there is one, unless hide. */
    public void setCorrectActionBarButton(boolean hide) {
        View use = onscreen(R.id.offline_use);
        if (use != null) {
            use.setVisibility(hide || PackOfflineManager.getInstance(this).mListDownloadedPacks.isEmpty() ? View.GONE : View.VISIBLE);
        }
        RecyclerView mine = onscreen(R.id.offline_my_packs);
        if (mine != null) {
            mine.setAdapter(new ListPacksAdapter(this, PackOfflineManager.getInstance(this).mListDownloadedPacks, true));
        }
    }

    // ---- offline packs ----

    /** The offline screen: the packs known already, then the server's. */
    public void loadpacks() {
        showpacks();
        gethttpGet(this, getString(R.string.api_url) + "v1/offline/packs", "#packs.txt", "GET", null, WAIT_PACKS, false, false, true);
    }

    /** The server's packs, by country; a pack on the device keeps its state. */
    private void readpacks(String json) {
        if (json == null) {
            return;
        }
        PackOfflineManager manager = PackOfflineManager.getInstance(this);
        ArrayList<Pack> packs = new ArrayList<>();
        try {
            JSONArray countries = new JSONObject(json).getJSONArray("data");
            for (int i = 0; i < countries.length(); i++) {
                JSONArray list = countries.getJSONObject(i).getJSONArray("packs");
                for (int j = 0; j < list.length(); j++) {
                    Pack pack = new Pack();
                    pack.readFromJson(list.getJSONObject(j), countries.getJSONObject(i).getString("name"));
                    for (Pack mine : manager.mListDownloadedPacks) {
                        if (mine.key.equalsIgnoreCase(pack.key)) {
                            mine.haveAccess = pack.haveAccess;
                            pack = mine;
                        }
                    }
                    packs.add(pack);
                }
            }
        } catch (JSONException e) {
            misc.debug("packs " + e, false);
            return;
        }
        manager.mListPacks.clear();
        manager.mListPacks.addAll(packs);
        manager.savePacksToFile(this, false);
        showpacks();
    }

    /** Fills the offline screen's lists, when it shows: the packs by country, and those on the device. */
    private void showpacks() {
        ExpandableListView list = onscreen(R.id.offline_packs);
        if (list == null) {
            return;
        }
        ArrayList<Pack> packs = PackOfflineManager.getInstance(this).mListPacks;
        List<String> countries = new ArrayList<>();
        HashMap<String, List<Pack>> byCountry = new HashMap<>();
        countries.add(getString(R.string.offline_header_desc));
        byCountry.put(countries.get(0), new ArrayList<>());
        for (Pack pack : packs) {
            if (!byCountry.containsKey(pack.parent)) {
                countries.add(pack.parent);
                byCountry.put(pack.parent, new ArrayList<>());
            }
            byCountry.get(pack.parent).add(pack);
        }
        mExpandableListAdapter = new ExpandableListAdapter(this, this, countries, byCountry);
        list.setAdapter(mExpandableListAdapter);
        mListPacksAdapter = new ListPacksAdapter(this, packs, false);
        ((RecyclerView) onscreen(R.id.offline_my_packs)).setLayoutManager(new LinearLayoutManager(this));
        onscreen(R.id.offline_use).setOnClickListener(v -> DialogChoosePack.newInstance(PackOfflineManager.getInstance(this).mListDownloadedPacks)
                .show(mFragmentManager, DialogChoosePack.LOG_TAG));
        setCorrectActionBarButton(false);
    }

    /** The view id of the screen shown: the one just made, while the last one is still there, or null. */
    private <T extends View> T onscreen(int id) {
        Fragment screen = getSupportFragmentManager().findFragmentById(R.id.container);
        return screen == null || screen.getView() == null ? null : screen.getView().findViewById(id);
    }

    /** The map and list show the spots of the pack key (downloaded), with no network; an unknown key goes back online. */
    public void showOfflineMap(String name, String key) {
        actualOfflinePack = name;
        actualOfflinePackKey = key;
        currentPack = null;
        for (Pack pack : PackOfflineManager.getInstance(this).mListDownloadedPacks) {
            if (pack.key.equalsIgnoreCase(key)) {
                currentPack = pack;
            }
        }
    }

    /** The spots of the pack in use, as the map's reply gives them. */
    private List<MapDataResponse.Spot> packspots() {
        List<MapDataResponse.Spot> spots = new ArrayList<>();
        for (Aire a : packaires()) {
            JsonObject spot = new JsonObject();
            spot.addProperty("id", Integer.parseInt(a.idAire));
            spot.addProperty("name", a.name);
            spot.addProperty("type", a.idType);
            spot.addProperty("type_name", a.valueType);
            spot.addProperty("lat", a.lat);
            spot.addProperty("lng", a.lng);
            spot.addProperty("note", a.rate);
            spot.addProperty("address", a.addr1);
            spot.addProperty("zipcode", a.cp);
            spot.addProperty("city", a.ville);
            spots.add(new Gson().fromJson(spot, MapDataResponse.Spot.class));
        }
        return spots;
    }

    private List<Aire> packaires() {
        AiresOfflines aires = PackOfflineManager.getInstance(this).getJSONPackByKey(currentPack.key);
        return aires == null ? new ArrayList<>() : aires.listAire;
    }

    // ---- premium, the spirit level, ads ----

    /** The spirit level, a premium tool: its warning the first time, else the level; the premium gate for others. */
    public void openlevel() {
        if (!user.premium) {
            new PremiumWarningDialog(this).show();
        } else if ("1".equals(PreferenceManager.getDefaultSharedPreferences(this).getString("levelcount", ""))) {
            LevelDialog.newInstance().show(mFragmentManager, "LevelDialog");
        } else {
            new LevelWarningAlert(this).show();
        }
    }

    /** The ad campaigns near the user: the card's banners, and a full-screen ad. */
    private void loadads() {
        if (mLastLocation == null) {
            return;
        }
        String lat = "" + mLastLocation.getLatitude();
        String lng = "" + mLastLocation.getLongitude();
        AdvertisementService.getBannerIfAvailable(lat, lng, new HttpCallResponse() {
            @Override
            public void OnSuccess(Object data) {
                BannerResponse banners = ((Response<BannerResponse>) data).body();
                if (banners != null && banners.getData() != null) {
                    mBannerData = banners.getData();
                }
            }

            @Override
            public void OnFailure(int errorCode) {
            }
        });
        AdvertisementService.getAddsIfAvailable(lat, lng, new HttpCallResponse() {
            @Override
            public void OnSuccess(Object data) {
                AddResponse ad = ((Response<AddResponse>) data).body();
                if (ad != null && ad.getData() != null && ad.getData().getCampaigns() != null) {
                    startActivity(new Intent(MainActivity.this, AdvertiseScreen.class).putExtra("addinfo", ad.getData()));
                }
            }

            @Override
            public void OnFailure(int errorCode) {
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (profilePrompt instanceof CustomDialogClass && profilePrompt.isShowing()
                && (requestCode == CustomDialogClass.ADD_PHOTO_REQUEST_CODE_DIALOGPROFILEPIC || requestCode == CustomDialogClass.SELECT_PICTURE)) {
            profilepicture(resultCode, data);
        } else if (requestCode == DialogCardInfoPOI.ADD_PHOTO_REQUEST_CODE) {
            handleResultPhotoPicker(resultCode, data, false);
        } else if (requestCode == BaseFragmentCreatePOI.ADD_PHOTO_REQUEST_CODE || requestCode == 12345) {
            handleResultPhotoPicker(resultCode, data, true);
        } else if (requestCode == MissionAdapter.MISSION_ADD_PHOTO_REQUEST_CODE && resultCode == RESULT_OK) {
            PlaceholderFragment.sendMissionPhoto();
        } else if (result != null && result.what == 1 && posts != null && result.traite(requestCode, resultCode, data)) {
            // the photos taken or picked for the post being written
            if (result.listPics.isEmpty()) {
                posts.comment.ajoutphoto(result.base64, result.mimetype);
            }
            for (Picture picture : result.listPics) {
                posts.comment.ajoutphoto(picture.base64, picture.mimeType);
            }
        }
    }

    /** The photo of the photo prompt, from the gallery (data) or the camera (Helper's picture file): the prompt shows it and may send it. */
    private void profilepicture(int resultCode, Intent data) {
        if (resultCode != RESULT_OK) {
            return;
        }
        Bitmap picture = null;
        if (data != null && data.getData() != null) {
            try (InputStream in = getContentResolver().openInputStream(data.getData())) {
                picture = BitmapFactory.decodeStream(in);
            } catch (java.io.IOException e) {
                misc.debug("profile photo " + e, false);
            }
        } else if (Helper.mCurrentPhotoPath != null) {
            picture = BitmapFactory.decodeFile(Helper.mCurrentPhotoPath);
        }
        if (picture != null) {
            mPicture = new ArrayList<>(Collections.singletonList(picture));
            CustomDialogClass.mAddPic.setImageBitmap(picture);
            CustomDialogClass.mContinue.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // the camera of a mission, once its permissions are given
        if (requestCode == MissionAdapter.MISSION_CAMERA_REQUEST && grantResults.length > 0
                && Arrays.stream(grantResults).allMatch(r -> r == PackageManager.PERMISSION_GRANTED)) {
            MissionAdapter.openImageIntent(this);
        }
        // the new spot's pictures row asked for the camera: once allowed, on to the pictures as the row goes
        if (requestCode == BaseFragmentCreatePOI.REQUEST_NEW_POI
                && checkSelfPermission(android.Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            BaseFragmentCreatePOI.openImageIntent(this);
        }
    }

    /**
     * The pictures picked in the gallery (data) or taken with the camera (into the card's picture
     * file) for the spot shown: the card sends them, after the comment written in its tab bar.
     */
    public void handleResultPhotoPicker(int resultCode, Intent data, boolean newPOI) {
        if (newPOI && resultCode == RESULT_OK) {
            addNewPOIPictures(data);
            return;
        }
        if (resultCode != RESULT_OK) {
            // no picture: a comment written in the card's tab bar goes alone
            if (DialogCardInfoPOI.fromTabbar) {
                DialogCardInfoPOI.sendComment();
            }
            return;
        }
        result = new Result(this);
        ArrayList<Picture> pictures = new ArrayList<>();
        if (data != null && (data.getData() != null || data.getClipData() != null)) {
            if (!result.traite(Result.ONRESULT_GALLERY, resultCode, data)) {
                return;
            }
            pictures = result.listPics;
        } else {
            File taken = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "POIPIC_" + DialogCardInfoPOI.mIdAire + "_tmp.jpg");
            Picture picture = new Picture();
            picture.base64 = Helper.convertToBase641(BitmapFactory.decodeFile(taken.getAbsolutePath()));
            picture.mimeType = "image/jpeg";
            if (picture.base64.isEmpty()) {
                return;
            }
            pictures.add(picture);
        }
        if (!pictures.isEmpty()) {
            DialogCardInfoPOI.setNotificationProgress(pictures);
        }
    }

    /** Sends what was queued offline: the comments, then the pictures. */
    public static void sendWaitingStuff() {
        if (activity == null) {
            return;
        }
        CommentOfflineManager comments = CommentOfflineManager.getInstance(activity);
        comments.readCommentsFile(activity);
        for (Comment comment : new ArrayList<>(comments.mListComments)) {
            Parser.sendComment(activity, true, false, comment.idAire, "", comment.commentText, comment.note, 0, 0, success -> {
                if (success) {
                    comments.removeComment(comment);
                }
            });
        }
        NewPOIManager newPOIs = NewPOIManager.getInstance(activity);
        newPOIs.readNewPOIsFile(activity);
        for (NewPOI poi : new ArrayList<>(newPOIs.mListNewPOI)) {
            activity.sendNewPOI(poi);
        }
        PictureOfflineManager pictures = PictureOfflineManager.getInstance(activity);
        pictures.readPicturesFile(activity);
        for (Picture picture : new ArrayList<>(pictures.mListPictures)) {
            Parser.uploadPicture(activity, true, picture.idAire, picture.base64, picture.mimeType, 1, 1, 0,
                    (NotificationManager) activity.getSystemService(NOTIFICATION_SERVICE), new Notification.Builder(activity), success -> {
                        if (success) {
                            pictures.removePicture(picture);
                        }
                    });
        }
    }

    /** Reads the device's position into mLastLocation (kept when none is known). */
    public static void giveposition() {
        if (gps.getLatitude() != 0 || gps.getLongitude() != 0) {
            Location location = new Location("gps");
            location.setLatitude(gps.getLatitude());
            location.setLongitude(gps.getLongitude());
            mLastLocation = location;
        }
    }

    // ---- screens ----

    @Override
    public void onNavigationDrawerItemSelected(int position) {
        // the side menu's entries, by the position codes of NavigationDrawerFragment; a guest's
        // profile, trips and journal: the alert to log in
        if (HomePage.isLater && (position == 4 || position == 5 || position == 7)) {
            alerte(getString(R.string.txt_avis3), getString(R.string.txt_main9), 2, 2);
            return;
        }
        switch (position) {
            case 0:
                showOfflineMap("", "");
                changeinstance(MAP);
                break;
            case 2:
                new MissionIntroDialog(this).show();
                break;
            case 1:
                // the geo-chat: its tutorial the first time (it comes back here), then the inbox
                if (!PreferenceManager.getDefaultSharedPreferences(this).getBoolean("geochat_tutorial_seen", false)) {
                    PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("geochat_tutorial_seen", true).apply();
                    startActivity(new Intent(this, GeoChatTutorial.class));
                } else {
                    changeinstance(INBOX);
                    // a user whom nobody sees is offered to become visible
                    Parser.checkGeoLanguagesRegisteredOrNot(this, response -> {
                        if (response != null && response.contains("\"wcsm\":\"nobody\"")) {
                            new NobodyDialog(this).show();
                        }
                    });
                }
                break;
            case 7:
                showmyprofile();
                break;
            case 3:
                changeinstance(FAVOURITES);
                break;
            // "my app": rate it (its store page), about it (the information panel), help (the
            // help video), the tutorial, the legal notice
            case 60:
                WebViewDialog.newInstance("https://play.google.com/store/apps/details?id=YOUR_APP_ID&hl=fr", getString(R.string.title_section70)).show(mFragmentManager, "");
                break;
            case 61:
                InformationsDialog.newInstance().show(mFragmentManager, InformationsDialog.LOG_TAG);
                break;
            case 62:
                new HelpDialog(this).show();
                break;
            case 63:
                startActivity(new Intent(this, TutorialPage.class));
                break;
            case 64:
                WebViewDialog.newInstance(getString(R.string.api_url) + "mobile_legals/?lang=" + user.lang, getString(R.string.title_section74)).show(mFragmentManager, "");
                break;
            case 4:
                changeinstance(TRIPS);
                break;
            case 5:
                posts = new Posts(this, null, mLastLocation, null);
                changeinstance(JOURNAL);
                break;
            case 6:
                // the detailed form, and over it the step-by-step place or an activity
                changeinstance(NEW_POI);
                new NewAddressDialog(this).show();
                break;
            case 9:
                PremiumPageDialog.newInstance().show(mFragmentManager, "PremiumPageDialog");
                break;
            case 10:
                changeinstance(OFFLINE);
                break;
            default:
                break;
        }
    }

    /** The user's own profile page. */
    private void showmyprofile() {
        String motorhome = user.vName == null || user.vName.isEmpty() ? user.namevehicule() + " " + user.vehicule : user.vName + " " + user.vmarque;
        startActivity(new Intent(this, MyProfilActivity.class)
                .putExtra(MyProfilActivity.EXTRA_IS_CURRENT_USER, true)
                .putExtra(MyProfilActivity.EXTRA_ID_USER, user.id)
                .putExtra(MyProfilActivity.EXTRA_NAME_USER, user.prenom + " " + user.nom)
                .putExtra(MyProfilActivity.EXTRA_CARAS_USER, user.caras)
                .putExtra(MyProfilActivity.EXTRA_PERSONAL_INFOS_USER, user.desc)
                .putExtra(MyProfilActivity.EXTRA_MY_TRIP_USER, user.trips)
                .putExtra(MyProfilActivity.EXTRA_CONTACT_INFOS_USER, user.login + "\n" + user.phone + "\n" + (user.addr + " " + user.cp + " " + user.ville).trim())
                .putExtra(MyProfilActivity.EXTRA_RANK_USER, user.rank)
                .putExtra(MyProfilActivity.EXTRA_HAS_MOTORHOME_USER, user.typevehicule != 0 || user.vName != null && !user.vName.isEmpty())
                .putExtra(MyProfilActivity.EXTRA_MOTORHOME_USER, motorhome.trim()));
    }

    /** Who can see the user on the geo-chat: "everyone", "friends" or "nobody". */
    public static void setWhocanSee(android.app.Activity c, String whocansee) {
        WhoCanSeeService.changeWhocanSeeStatus(c, whocansee, new HttpCallResponse() {
            @Override
            public void OnSuccess(Object data) {
            }

            @Override
            public void OnFailure(int errorCode) {
                Toast.makeText(c, R.string.error_network, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * The profile read from the server names what a reminder asks the user to complete
     * ("scenario"): the prompt for it. Come from the reminder's push, the prompts lead to the
     * profile form (or the form itself when nothing is missing); otherwise they ask directly.
     */
    private void promptprofile(String json) {
        String missing = "";
        try {
            missing = new JSONObject(json).getJSONObject("data").optString("scenario");
        } catch (JSONException | NullPointerException e) {
            misc.debug("profile " + e, false);
        }
        boolean push = isFromPushEdit;
        isFromPushEdit = false;
        switch (missing) {
            case "photo":
                profilePrompt = new CustomDialogClass(this);
                break;
            case "birthday":
                profilePrompt = push ? new DobDialogs(this) : new CustomDialogDateOfBirth(this);
                break;
            case "phone":
                profilePrompt = push ? new PhoneDialogs(this) : new DialogScenarioPhone(this);
                break;
            case "motorhome":
                if (!push) {
                    startActivity(new Intent(this, MotorHomeActivity.class));
                    return;
                }
                profilePrompt = new VechicleDialog(this);
                break;
            default:
                if (push) {
                    startActivity(new Intent(this, EditProfileActivity.class));
                }
                return;
        }
        profilePrompt.show();
    }

    /** Shows screen n (see the class comment); -1 goes back, -2 goes back and forgets it. */
    public void changeinstance(int n) {
        if (n < 0) {
            if (instance.getprevious() == 0) {
                return;
            }
            instance.decremente();
            n = instance.getcurrent();
        } else {
            instance.incremente(n);
        }
        mPlaceholderFragment = PlaceholderFragment.newInstance(n);
        mFragmentManager.beginTransaction().replace(R.id.container, mPlaceholderFragment).commitNow();
    }

    @Override
    public void onBackPressed() {
        if (instance.getprevious() != 0) {
            changeinstance(-1);
        } else {
            super.onBackPressed();
        }
    }

    /** With reload, reads the user's profile again from the server into user. */
    public void debutprofil(boolean reload) {
        if (reload) {
            gethttpGet(this, getString(R.string.api_url) + "v1/user/current", "#user.txt", "GET", null, WAIT_USER, false, false, true);
        }
    }

    /** With reload, reads the user's trips again from the server into trips. */
    public void initvoyage(boolean reload) {
        if (reload) {
            gethttpGet(this, getString(R.string.api_url) + "v1/trip", "#trips.txt", "GET", null, WAIT_TRIPS, false, true, true);
        }
    }

    // ---- the map and the list of spots ----

    /** Called by the map screen once its map is ready. */
    public void initmap(GoogleMap map) {
        gmap = map;
        gmap.setOnMarkerClickListener(this::onMarkerClick);
        gmap.setOnCameraIdleListener(this::loadmarkers);
        if (currentPack != null) {
            // the map of a pack: its own switch to the list, which the snippet goes with
            findViewById(R.id.switch_map_view).setVisibility(View.GONE);
            View offline = findViewById(R.id.offline_map_view);
            offline.setVisibility(View.VISIBLE);
            offline.setOnClickListener(v -> changeinstance(instance.getcurrent() == LIST ? MAP : LIST));
        }
        if (campos != null) {
            gmap.moveCamera(CameraUpdateFactory.newCameraPosition(campos));
        } else {
            LatLng center = mLastLocation == null ? new LatLng(46.6, 2.4) : new LatLng(mLastLocation.getLatitude(), mLastLocation.getLongitude());
            gmap.moveCamera(CameraUpdateFactory.newLatLngZoom(center, 9));
        }
    }

    /** Asks the server for the spots of the area shown, with the filters. */
    public void loadmarkers() {
        campos = gmap.getCameraPosition();
        if (currentPack != null) {
            showmarkers(packspots());
            return;
        }
        LatLngBounds bounds = gmap.getProjection().getVisibleRegion().latLngBounds;
        String url = String.format(Locale.US, "area/map?latmin=%.6f&latmax=%.6f&lngmin=%.6f&lngmax=%.6f",
                bounds.southwest.latitude, bounds.northeast.latitude, bounds.southwest.longitude, bounds.northeast.longitude)
                + filtre.chaineFiltre;
        MapServices.fetchMarkerData(url, showspots("map data"));
    }

    /** The user's favourite spots, in the list. */
    public void loadfavourites() {
        FavoriteService.fetchFavorites(this, showspots("favourites"));
    }

    /** Shows the spots of a MapDataResponse reply (the area's or the favourites). */
    private HttpCallResponse showspots(String what) {
        return new HttpCallResponse() {
            @Override
            public void OnSuccess(Object data) {
                MapDataResponse response = ((Response<MapDataResponse>) data).body();
                // a reply for the other screen (the area's spots while the favourites show) is left
                boolean forThisScreen = (instance.getcurrent() == FAVOURITES) == what.equals("favourites");
                if (response != null && response.getError() == 0 && forThisScreen) {
                    showmarkers(response.getData());
                }
            }

            @Override
            public void OnFailure(int errorCode) {
                misc.debug(what + " " + errorCode, false);
            }
        };
    }

    private void showmarkers(List<MapDataResponse.Spot> spots) {
        for (int i = 0; i < nbmarker; i++) {
            if (airemarker[i].marker != null) {
                airemarker[i].marker.remove();
            }
        }
        nbmarker = spots.size();
        airemarker = new AireMarker[nbmarker];
        for (int i = 0; i < nbmarker; i++) {
            MapDataResponse.Spot spot = spots.get(i);
            AireMarker am = new AireMarker(spot.getName(), spot.getTypeName(), 1);
            am.idMarker = spot.getId();
            am.type = spot.getType();
            am.note = spot.getNote();
            am.rate = spot.getNote();
            am.tarif = spot.getTarif();
            am.setAddress(spot.getAddress(), "", spot.getZipcode(), spot.getCity());
            am.setDistance(spot.getLat(), spot.getLng(), mLastLocation);
            String desc = spot.getTypeName() + "\n" + spot.getName() + "\n" + spot.getAddress() + "\n" + spot.getZipcode() + " " + spot.getCity();
            if (gmap != null && instance.getcurrent() != FAVOURITES) {
                am.marker = gmap.addMarker(new MarkerOptions()
                        .position(new LatLng(spot.getLat(), spot.getLng()))
                        .title(spot.getName())
                        .snippet(desc + "#" + spot.getId() + "#" + spot.getTarif()));
                misc.markeronmap(am.marker, "type_" + spot.getType());
            }
            airemarker[i] = am;
        }
        listAdapter = new ListAdapter(this, nbmarker, airemarker);
        ListView list = findViewById(R.id.list_spots);
        if (list != null) {
            list.setAdapter(listAdapter);
        }
    }

    public boolean onMarkerClick(Marker marker) {
        for (int i = 0; i < nbmarker; i++) {
            if (airemarker[i].marker != null && airemarker[i].marker.getId().equals(marker.getId())) {
                posmarker = i;
                snippet.snippetLeftArrow = findViewById(R.id.snippet_left);
                snippet.snippetRightArrow = findViewById(R.id.snippet_right);
                if (currentPack != null) {
                    LatLng center = gmap.getCameraPosition().target;
                    snippet.viewOfflineSnippet(packaire(airemarker[i].idMarker), airemarker[i].note,
                            new com.mapbox.mapboxsdk.geometry.LatLng(center.latitude, center.longitude));
                    snippet.numaire = "" + airemarker[i].idMarker;
                } else {
                    snippet.viewSnippet(marker, airemarker[i].distance, airemarker[i].idMarker, airemarker[i].note, airemarker[i].type, 0);
                }
                snippet.updateSnippet(this, false);
                return true;
            }
        }
        return false;
    }

    /** Looks for the towns named like text (3 letters at least) on the server. */
    public void searchtown(String text) {
        ListView towns = findViewById(R.id.list_towns);
        if (text.trim().length() < 3) {
            towns.setVisibility(View.GONE);
            return;
        }
        try {
            gethttpGet(this, getString(R.string.api_url) + "v1/search/town?q=" + URLEncoder.encode(text.trim(), "UTF-8"),
                    "#towns.txt", "GET", null, WAIT_TOWNS, false, false, true);
        } catch (UnsupportedEncodingException e) {
            misc.debug("town " + e, false);
        }
    }

    private void showtowns(String json) {
        ListView list = findViewById(R.id.list_towns);
        if (json == null || list == null) {
            return;
        }
        JsonObject reply = JsonParser.parseString(json).getAsJsonObject();
        List<Town> towns = new Gson().fromJson(reply.get("data"), new TypeToken<List<Town>>() { }.getType());
        list.setAdapter(new MapSearchAdapter(this, towns));
        list.setVisibility(towns.isEmpty() ? View.GONE : View.VISIBLE);
        list.setOnItemClickListener((parent, view, i, id) -> {
            list.setVisibility(View.GONE);
            gmap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(towns.get(i).getLat(), towns.get(i).getLng()), 11));
        });
    }

    /** The list row of spot i was picked: its card. */
    public void onSpotPicked(AdapterView<?> parent, View view, int i, long id) {
        posmarker = i;
        getAire(this, airemarker[i].idMarker, true);
    }

    /** Loads spot idAire from the server into aire, for its card. */
    public void getAire(android.app.Activity ac, int idAire, boolean online) {
        Aire packed = currentPack == null ? null : packaire(idAire);
        if (packed != null) {
            // the card of a spot of the pack in use, read on the device
            aire = packed;
            DialogCardInfoPOI.newInstance(aire, aire.idType, false).show(mFragmentManager, DialogCardInfoPOI.LOG_TAG);
            return;
        }
        aire = new Aire(this);
        aire.initMetrics(getResources().getDisplayMetrics());
        aire.idAire = "" + idAire;
        gethttpGet(this, getString(R.string.api_url) + "v1/area/" + idAire, "aire/aire" + idAire + ".txt", "GET", null, WAIT_AIRE, false, true, true);
    }

    private Aire packaire(int idAire) {
        for (Aire a : packaires()) {
            if (a.idAire.equals("" + idAire)) {
                return a;
            }
        }
        return null;
    }

    /** The card of the spot just loaded: its details, then its comments. */
    private void showcard() {
        aire.json = misc.lirejson("aire/aire" + aire.idAire + ".txt");
        if (aire.json == null) {
            return;
        }
        try {
            aire.readFromJson(new JSONObject(aire.json));
        } catch (JSONException e) {
            misc.debug("aire " + e, false);
            return;
        }
        Parser.getComments(this, aire, success -> DialogCardInfoPOI.newInstance(aire, aire.idType, true)
                .show(mFragmentManager, DialogCardInfoPOI.LOG_TAG));
    }

    // ---- raw HTTP calls: the reply goes to a file, then attente(code) hands it on ----

    /**
     * Queues a call of url (method type, form body envoi) whose reply is written to the file
     * result of the external files folder; attente(wait) follows. With cache, a file already there
     * is used at once (returns true, nothing is sent). dialog shows the progress dialog, that
     * removedialog closes with the reply.
     */
    public boolean gethttpGet(android.app.Activity ac, String url, String result, String type, String envoi, int wait,
                              boolean cache, boolean dialog, boolean removedialog) {
        if (cache && misc.existfile(result)) {
            return true;
        }
        if (dialog) {
            misc.openprogressdialog();
        }
        HTTPCommand command = new HTTPCommand(ac, url, result, type, envoi, wait, removedialog);
        synchronized (commands) {
            commands.add(command);
            if (commands.size() == 1) {
                startcommand(command);
            }
        }
        return false;
    }

    private void startcommand(HTTPCommand command) {
        command.waiting = false;
        command.encours = true;
        String token = getAccessToken();
        File dir = getExternalFilesDir("");
        command.httpThread = new Thread(() -> {
            boolean ok = false;
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(command.command).openConnection();
                connection.setRequestMethod(command.type);
                connection.setRequestProperty("token", token);
                if (command.envoi != null && !command.envoi.isEmpty()) {
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    try (OutputStream out = connection.getOutputStream()) {
                        out.write(command.envoi.getBytes("UTF-8"));
                    }
                }
                File file = new File(dir, command.result);
                file.getParentFile().mkdirs();
                try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                    }
                }
                ok = true;
            } catch (Exception e) {
                misc.debug("http " + command.command + " " + e, false);
            }
            boolean done = ok;
            mainHandler.post(() -> endcommand(command, done));
        });
        command.httpThread.start();
    }

    private void endcommand(HTTPCommand command, boolean ok) {
        command.encours = false;
        if (command.removedialog) {
            misc.closeprogressdialog();
        }
        HTTPCommand next = null;
        synchronized (commands) {
            commands.remove(command);
            if (!commands.isEmpty()) {
                next = commands.get(0);
            }
        }
        if (next != null) {
            startcommand(next);
        }
        if (ok) {
            attente(command.wait);
        }
    }

    /** Hands on the reply that a flow was waiting for (the code given to gethttpGet). */
    public void attente(int code) {
        switch (code) {
            case WAIT_USER:
                user.init(misc.lirefichierexterne("#user.txt"));
                promptprofile(misc.lirejson("#user.txt"));
                break;
            case WAIT_VEHICLE:
                // each list of the cascade is read once: the next choice asks the server again
                int level = user.levelvehicule;
                user.choisirvehicule();
                new File(getExternalFilesDir(""), "#v" + level + ".txt").delete();
                break;
            case WAIT_POPUP:
                showserverpopup(misc.lirejson("#popup.txt"));
                loadads();
                break;
            case WAIT_PACKS:
                readpacks(misc.lirejson("#packs.txt"));
                break;
            case WAIT_TRIPS:
                trips.trip = null;
                trips.nbtrip = 0;
                trips.init(misc.lirefichierexterne("#trips.txt"));
                mPlaceholderFragment.showtrips();
                break;
            case WAIT_POSTS:
                mPlaceholderFragment.showposts();
                break;
            case WAIT_POST:
                posts.initshowview();
                break;
            case WAIT_AVISPHOTO:
                posts.comment.affphoto();
                break;
            case WAIT_DATE:
                if (posts != null) {
                    posts.retourchoixdate(popup.retourcal);
                }
                break;
            case WAIT_POSTSAVE:
                posts.savepost();
                break;
            case WAIT_POSTPHOTO:
                posts.affichephoto();
                break;
            case WAIT_POSTDELETED:
                posts.toaff = -1;
                changeinstance(-2);
                break;
            case WAIT_TOWNS:
                showtowns(misc.lirejson("#towns.txt"));
                break;
            case WAIT_AIRE:
                showcard();
                break;
            case WAIT_POI_FORM:
                readPOIForm();
                break;
            default:
                break;
        }
    }

    /**
     * Shows the pop-up that the server sends, if any: its title and buttons, each with the action
     * of Popup.click (type, intent or address, data or reply file) and its text and picture named.
     */
    private void showserverpopup(String json) {
        if (json == null) {
            return;
        }
        JsonElement data = JsonParser.parseString(json).getAsJsonObject().get("data");
        if (data == null || !data.isJsonObject()) {
            return;
        }
        JsonObject message = data.getAsJsonObject();
        popup.init(Popup.STANDARD);
        popup.titre(message.get("title").getAsString());
        for (JsonElement element : message.getAsJsonArray("buttons")) {
            JsonObject button = element.getAsJsonObject();
            popup.ajoutbouton(button.get("type").getAsInt(), button.get("intent").getAsString(), button.get("data").getAsString(), false,
                    getResources().getIdentifier(button.get("image").getAsString(), "drawable", getPackageName()),
                    getResources().getIdentifier(button.get("label").getAsString(), "string", getPackageName()));
        }
        popup.execute();
    }

    // ---- the new spot form (contributions) ----

    /** The form screen (NEW_POI) is shown: its rows, and the choices from the server (kept for offline use). */
    public void initNewPOIForm(View view) {
        if (gethttpGet(this, getString(R.string.api_url) + "v1/area/form?lang=" + getUserLang(), "#poiform.txt", "GET", null,
                WAIT_POI_FORM, true, false, true)) {
            readPOIForm();
        }
        ((EditText) view.findViewById(R.id.new_poi_title)).setText(newPOI.title);
        view.findViewById(R.id.new_poi_back).setOnClickListener(v -> changeinstance(-1));
        view.findViewById(R.id.new_poi_type_btn).setOnClickListener(v ->
                DialogChooseTypePOI.newInstance().show(mFragmentManager, DialogChooseTypePOI.LOG_TAG));
        view.findViewById(R.id.new_poi_adress_btn).setOnClickListener(v ->
                DialogAddAdressPOI.newInstance().show(mFragmentManager, DialogAddAdressPOI.LOG_TAG));
        view.findViewById(R.id.new_poi_send).setOnClickListener(v -> sendNewPOIForm(view));
        refreshLabelAdress();
    }

    private void readPOIForm() {
        String json = misc.lirejson("#poiform.txt");
        if (json == null) {
            return;
        }
        JsonObject data = JsonParser.parseString(json).getAsJsonObject().getAsJsonObject("data");
        java.lang.reflect.Type lists = new TypeToken<HashMap<String, HashMap<String, Integer>>>() { }.getType();
        mSelects = new Gson().fromJson(data.get("selects"), lists);
        mAttributes = new Gson().fromJson(data.get("attributes"), lists);
    }

    /** The type typeName (id typeId) was chosen: the form shows that type's sections. */
    public void refreshForm(String typeName, int typeId, int position) {
        actualChoosingType = typeId;
        newPOI.type = typeId;
        ((TextView) findViewById(R.id.new_poi_type)).setText(typeName);
        BaseFragmentCreatePOI form;
        switch (typeId) {
            case 2: form = FragmentCreatePOICamping.newInstance(); break;
            case 3: form = FragmentCreatePOIParking.newInstance(); break;
            case 4: form = FragmentCreatePOIAireNaturelle.newInstance(); break;
            case 5: form = FragmentCreatePOIConcession.newInstance(); break;
            case 6: form = FragmentCreatePOIAirePrivee.newInstance(); break;
            case 7: form = FragmentCreatePOIAireAutoroute.newInstance(); break;
            case 8: form = FragmentCreatePOIStationService.newInstance(); break;
            case 9: form = FragmentCreatePOIAccueillantCM.newInstance(); break;
            case 11: form = FragmentCreatePOIOfficeTourisme.newInstance(); break;
            default: form = FragmentCreatePOIAireServices.newInstance(); break;
        }
        mPlaceholderFragment.getChildFragmentManager().beginTransaction().replace(R.id.new_poi_form, form).commitNow();
    }

    /** Shows the new spot's address (or where to give it). */
    public void refreshLabelAdress() {
        TextView label = findViewById(R.id.new_poi_adress);
        if (label != null) {
            label.setText(newPOI.adress.isEmpty() ? getString(R.string.poi_adress) : newPOI.adress);
        }
    }

    /** Pictures picked or taken for the new spot join it, as base64 JPEG. */
    private void addNewPOIPictures(Intent data) {
        result = new Result(this);
        if (data != null && (data.getData() != null || data.getClipData() != null)) {
            if (result.traite(Result.ONRESULT_GALLERY, RESULT_OK, data)) {
                for (Picture picture : result.listPics) {
                    newPOI.picturesList.add(picture.base64);
                }
            }
        } else if (temporaryNewPOIPictureUri != null) {
            try (InputStream in = getContentResolver().openInputStream(temporaryNewPOIPictureUri)) {
                String base64 = Helper.convertToBase641(BitmapFactory.decodeStream(in));
                if (!base64.isEmpty()) {
                    newPOI.picturesList.add(base64);
                }
            } catch (java.io.IOException e) {
                misc.debug("new spot picture " + e, false);
            }
        }
        BaseFragmentCreatePOI.refreshNbPictureLabel();
    }

    /** Send: a name and a type are needed; offline the spot waits in NewPOIManager for the network. */
    private void sendNewPOIForm(View view) {
        EditText title = view.findViewById(R.id.new_poi_title);
        newPOI.title = title.getText().toString().trim();
        if (newPOI.title.isEmpty()) {
            title.setError(getString(R.string.error_field_required));
            return;
        }
        if (newPOI.type == new NewPOI(0).type) {
            Toast.makeText(this, R.string.poi_no_type, Toast.LENGTH_LONG).show();
            return;
        }
        newPOI.idUser = user.id;
        misc.testconnexion();
        if (misc.wifi || misc.mobile) {
            sendNewPOI(newPOI);
        } else {
            NewPOIManager.getInstance(this).addNewPOI(newPOI, this);
            Toast.makeText(this, R.string.poi_queued, Toast.LENGTH_LONG).show();
        }
        newPOI = new NewPOI(0);
        actualChoosingType = 0;
        changeinstance(-1);
    }

    /** Sends a new spot, then its pictures; on failure it waits in NewPOIManager, and leaves it once sent. */
    public void sendNewPOI(final NewPOI poi) {
        Parser.sendNewPOI(this, poi.getStringForParser(this), response -> {
            NewPOIManager waiting = NewPOIManager.getInstance(this);
            if (response == null) {
                waiting.addNewPOI(poi, this);
                return;
            }
            JsonObject answer = JsonParser.parseString(response).getAsJsonObject();
            if (answer.get("error").getAsInt() != 0) {
                // refused: told as the login's refusals are, and the form shows it again as typed
                misc.debug("new spot " + answer.get("message"), false);
                waiting.removeNewPOI(poi);
                newPOI = poi;
                changeinstance(NEW_POI);
                mSelects.get("type").forEach((name, type) -> { if (type == poi.type) refreshForm(name, type, 0); });
                new AlertDialog.Builder(this).setTitle(R.string.poi_refused).setMessage(answer.get("message").getAsString())
                        .setNegativeButton(R.string.connect_dialog_close, null).show();
                return;
            }
            String id = answer.getAsJsonObject("data").get("id").getAsString();
            for (String picture : poi.picturesList) {
                Parser.sendSpotPics(this, id, picture, success -> { });
            }
            waiting.removeNewPOI(poi);
            Toast.makeText(this, R.string.poi_sent, Toast.LENGTH_LONG).show();
        });
    }
}

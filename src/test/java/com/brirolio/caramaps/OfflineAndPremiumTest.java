/*
 * Runs the app in Robolectric against a local replacement server to check offline packs, premium
 * purchase, the spirit level and ads. Each test starts from fresh manager singletons and a fresh
 * server, then drives the real screens through view clicks. The main looper is drained between
 * steps, and `waitFor` polls until the app's asynchronous work shows up in views, managers or
 * server records. Static switches on `ReplacementServer`, `PremiumRoutes` and `BillingClient`
 * decide whether a purchase counts as paid. Each one is reset in a `finally` block so that a
 * failing test cannot leave it set for the next test in the same JVM.
 */
package com.brirolio.caramaps;

import static com.brirolio.caramaps.AppTestSupport.answered;
import static com.brirolio.caramaps.AppTestSupport.follow;
import static com.brirolio.caramaps.AppTestSupport.freshServer;
import static com.brirolio.caramaps.AppTestSupport.placeDevice;
import static com.brirolio.caramaps.AppTestSupport.startAsGuest;
import static com.brirolio.caramaps.AppTestSupport.startLoggedIn;
import static com.brirolio.caramaps.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.brirolio.caramaps.DownloadServices.RegionDownloadService;
import com.brirolio.caramaps.activities.AdvertiseScreen;
import com.brirolio.caramaps.dialogs.DialogCardInfoPOI;
import com.brirolio.caramaps.dialogs.DialogChoosePack;
import com.brirolio.caramaps.dialogs.PaymentDialog;
import com.brirolio.caramaps.managers.PackOfflineManager;
import com.brirolio.caramaps.managers.RegionManager;
import com.brirolio.caramaps.managers.SavedAiresOfflineManager;
import com.brirolio.caramaps.objects.AiresOfflines;
import com.brirolio.caramaps.objects.Pack;
import com.brirolio.caramaps.objects.PackInfo;
import com.mapbox.mapboxsdk.offline.OfflineManager;
import com.mapbox.mapboxsdk.offline.OfflineRegion;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import localserver.PremiumRoutes;
import localserver.ReplacementServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import premium.AddcloseWarningDialog;
import premium.LevelDialog;
import premium.LevelWarningAlert;
import premium.PremiumPageDialog;
import premium.PremiumWarningDialog;

/** JOBS 23-28: offline packs (download, buy, use offline), premium, the spirit level, ads. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TextBoundsShadowPaint.class)
public class OfflineAndPremiumTest {

    /**
     * The server from `freshServer()`, kept so tests can stop it to cut the network, read its user
     * records or inspect its ad events.
     */
    private ReplacementServer server;

    /**
     * The three offline managers are static singletons and outlive a single test, so they are torn
     * down before the server and the device position are set up. Otherwise packs or regions loaded
     * by an earlier test would still be listed.
     */
    @Before
    public void atAnnecy() {
        // a new process: the offline managers start again
        PackOfflineManager.getInstance(null).onDestroy();
        SavedAiresOfflineManager.getInstance(null).onDestroy();
        RegionManager.getInstance(null).onDestroy();
        server = freshServer();
        placeDevice(45.90, 6.13);
    }

    /** The side menu's group: 7 the offline mode, 8 premium. */
    private static void menu(MainActivity main, int group) {
        ((ExpandableListView) main.findViewById(R.id.lvExp)).performItemClick(null, group, group);
        idle();
    }

    /**
     * Runs every task already queued on the paused main looper. Delayed tasks whose time has not
     * come stay queued, which is why one test advances the clock with `idleFor` instead.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Polls until a fragment with the tag is attached, then casts it to whatever type the caller
     * assigns it to. A wrong target type fails with a `ClassCastException` at the call site, not
     * here.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Fragment> T shown(MainActivity main, String tag) {
        waitFor(() -> main.getSupportFragmentManager().findFragmentByTag(tag) != null);
        return (T) main.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /** A user who bought premium on the premium page, the store's stand-in set paid by this test. */
    private MainActivity premiumUser(String firstname, String email) throws Exception {
        MainActivity main = startLoggedIn(firstname, email, "secret1");
        waitFor(() -> firstname.equals(MainActivity.user.prenom));
        ReplacementServer.testStorePaid = true;
        try {
            buyInStore(main);
        } finally {
            ReplacementServer.testStorePaid = false;
        }
        waitFor(() -> MainActivity.user.premium);
        return main;
    }

    @Test
    public void premiumIsBoughtFromTheSideMenuOnlyWhenTheStoreSaysPaid() throws Exception {
        MainActivity main = startLoggedIn("Paul", "paul@example.org", "secret1");
        waitFor(() -> "Paul".equals(MainActivity.user.prenom));
        menu(main, 8);
        PremiumPageDialog page = shown(main, "PremiumPageDialog");
        page.getView().findViewById(R.id.btnsubscribe).performClick();
        idle();
        assertFalse(MainActivity.user.premium);
        assertNull(server.findUserByEmail("paul@example.org").get("premium_until"));

        // A purchase built from JSON carrying only a purchase token, with an empty signature
        // string.
        BillingClient.testPurchases = List.of(new Purchase("{\"purchaseToken\":\"paid-1\"}", ""));
        ReplacementServer.testStorePaid = true;
        try {
            page.getView().findViewById(R.id.btnsubscribe).performClick();
            waitFor(() -> MainActivity.user.premium);
        } finally {
            BillingClient.testPurchases = null;
            ReplacementServer.testStorePaid = false;
        }
        assertNotNull(server.findUserByEmail("paul@example.org").get("premium_until"));
        // the profile read again from the server says so
        MainActivity.user.premium = false;
        main.debutprofil(true);
        waitFor(() -> MainActivity.user.premium);
    }

    /** Premium bought on the side menu's premium page, the store's stand-in set paid; the server's answer run. */
    private static void buyInStore(MainActivity main) throws Exception {
        menu(main, 8);
        PremiumPageDialog page = shown(main, "PremiumPageDialog");
        BillingClient.testPurchases = List.of(new Purchase("{\"purchaseToken\":\"paid-2\"}", ""));
        try {
            page.getView().findViewById(R.id.btnsubscribe).performClick();
            answered();
        } finally {
            BillingClient.testPurchases = null;
        }
    }

    @Test
    public void aStorePurchaseStaysUnpaidWhenTheServerCantCheckIt() throws Exception {
        MainActivity main = startLoggedIn("Paul", "paul@example.org", "secret1");
        waitFor(() -> "Paul".equals(MainActivity.user.prenom));
        buyInStore(main);
        assertNull(server.findUserByEmail("paul@example.org").get("premium_until"));
        assertFalse(MainActivity.user.premium);
    }

    @Test
    public void aRefusedPurchaseLeavesTheGuestWithoutPremium() throws Exception {
        MainActivity main = startAsGuest();
        ReplacementServer.testStorePaid = true;
        try {
            buyInStore(main);
        } finally {
            ReplacementServer.testStorePaid = false;
        }
        assertFalse(MainActivity.user.premium);
    }

    /** Sends a photo of the spot, as the card does, so that its pack has a picture. */
    private static void sendPhoto(MainActivity main, int idAire) throws Exception {
        // The URL is built from the app's own `api_url` resource, so the request reaches the same
        // local server the app talks to.
        HttpURLConnection post = (HttpURLConnection) new URL(main.getString(R.string.api_url) + "v1/media/area/" + idAire).openConnection();
        post.setRequestMethod("POST");
        post.setRequestProperty("token", AppTestSupport.storedToken(main));
        post.setDoOutput(true);
        post.getOutputStream().write(("files[0][mime]=image/jpeg&files[0][file]=" + Base64.getEncoder().encodeToString(new byte[] {1, 2, 3}))
                .getBytes(StandardCharsets.UTF_8));
        // `getResponseCode()` is what sends the request and waits for the answer. Asserting 200
        // stops the test here if the upload was refused.
        assertEquals(200, post.getResponseCode());
    }

    /** Downloads France's service areas (the lake's pack) from the offline screen. */
    private static Pack downloadPack(MainActivity main) {
        menu(main, 7);
        ExpandableListView packs = main.findViewById(R.id.offline_packs);
        waitFor(() -> packs.getExpandableListAdapter() != null && packs.getExpandableListAdapter().getGroupCount() > 1);
        assertEquals("France", packs.getExpandableListAdapter().getGroup(1));
        packs.expandGroup(1);
        idle();
        Pack pack = (Pack) packs.getExpandableListAdapter().getChild(1, 0);
        // In the expanded list the view at index 2 is the first child of group 1, after the rows
        // of group 0 and group 1 themselves.
        packs.getChildAt(2).findViewById(R.id.button_download_item_pack).performClick();
        // the first download asks first
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonyes).performClick();
        // Both conditions are needed: the pack object changes type, and the screen only then shows
        // the button the offline test presses.
        waitFor(() -> pack.type == 4 && main.findViewById(R.id.offline_use).getVisibility() == View.VISIBLE);
        return pack;
    }

    /**
     * A `RecyclerView` only creates holders for positions on screen, so it scrolls first and polls
     * until the holder for that position exists.
     */
    private static RecyclerView.ViewHolder row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position);
    }

    @Test
    public void aPackIsDownloadedWithItsSpotsAndPictures() throws Exception {
        MainActivity main = premiumUser("Lea", "lea@example.org");
        sendPhoto(main, 1);
        Pack pack = downloadPack(main);
        assertEquals("pack.france.1", pack.key);
        AiresOfflines spots = PackOfflineManager.getInstance(main).getJSONPackByKey(pack.key);
        assertEquals("Aire du Lac", spots.listAire.get(0).name);
        // The image file is named after the spot's name plus `_main_image.jpeg`, inside a folder
        // named after the pack key.
        waitFor(() -> new File(main.getExternalFilesDir(""), "packs/pack.france.1/Aire du Lac_main_image.jpeg").exists());
        // its map is kept, and it is among the packs on the device
        List<String> regions = new ArrayList<>();
        // Listing regions is asynchronous. The callback fills the list, and the following
        // `waitFor` polls for the pack key. An error is ignored, so a failure shows up as that
        // wait timing out.
        RegionManager.getInstance(main).offlineManager.listOfflineRegions(new OfflineManager.ListOfflineRegionsCallback() {
            public void onList(OfflineRegion[] list) {
                for (OfflineRegion region : list) {
                    regions.add(RegionManager.getRegionName(region));
                }
            }

            public void onError(String error) {
            }
        });
        waitFor(() -> regions.contains(pack.key));
        assertEquals(pack.key, PackOfflineManager.getInstance(main).mListDownloadedPacks.get(0).key);
        RecyclerView mine = main.findViewById(R.id.offline_my_packs);
        // Position 2 of the "my packs" list must be bound to show its label; `row` scrolls it into
        // existence first.
        assertEquals("Service area", ((TextView) row(mine, 2).itemView.findViewById(R.id.label_item_pack)).getText().toString());
    }

    @Test
    public void aDownloadedPackIsUsedWithTheNetworkOff() throws Exception {
        MainActivity main = premiumUser("Lea", "lea@example.org");
        sendPhoto(main, 1);
        downloadPack(main);
        waitFor(() -> new File(main.getExternalFilesDir(""), "packs/pack.france.1/Aire du Lac_main_image.jpeg").exists());
        server.stop();
        main.findViewById(R.id.offline_use).performClick();
        DialogChoosePack choose = shown(main, DialogChoosePack.LOG_TAG);
        // The chooser's list is read through the dialog's static `recyclerView` field, and row 1
        // is the pack to open.
        row(DialogChoosePack.recyclerView, 1).itemView.performClick();
        assertEquals(MainActivity.MAP, main.instance.getcurrent());
        waitFor(() -> main.gmap != null && main.gmap.markers().size() == 1);
        main.gmap.clickMarker(main.gmap.markers().get(0));
        main.findViewById(R.id.snippet_content).performClick();
        DialogCardInfoPOI card = shown(main, DialogCardInfoPOI.LOG_TAG);
        waitFor(() -> card.getView() != null);
        // `mIsOnlineMode` is a static flag on the card class; false means the card was filled from
        // offline data.
        assertFalse(DialogCardInfoPOI.mIsOnlineMode);
        assertEquals("Aire du Lac", ((TextView) card.getView().findViewById(R.id.card_info_title)).getText().toString());
        // its photo is the pack's
        ViewPager photos = card.getView().findViewById(R.id.slideshow_pager);
        waitFor(() -> photos.getChildCount() > 0);
        assertNotNull(((ImageView) photos.getChildAt(0).findViewById(R.id.POIImage)).getDrawable());
        // and the list of the pack's spots
        main.findViewById(R.id.offline_map_view).performClick();
        ListView list = main.findViewById(R.id.list_spots);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        assertEquals(View.VISIBLE, list.getVisibility());
    }

    @Test
    public void aDownloadLeftRunningGoesOnInTheService() throws Exception {
        premiumUser("Lea", "lea@example.org");
        // the app opened again, to be left while downloading
        ActivityController<MainActivity> app = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = app.get();
        menu(main, 7);
        ExpandableListView packs = main.findViewById(R.id.offline_packs);
        // The rebuilt screen loads its packs again, so it waits until the first French pack also
        // reports access, or its download button would not act.
        waitFor(() -> packs.getExpandableListAdapter() != null && packs.getExpandableListAdapter().getGroupCount() > 1 && ((Pack) packs.getExpandableListAdapter().getChild(1, 0)).haveAccess);
        packs.expandGroup(1);
        idle();
        Pack pack = (Pack) packs.getExpandableListAdapter().getChild(1, 0);
        packs.getChildAt(2).findViewById(R.id.button_download_item_pack).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonyes).performClick();
        // one message at a time, to leave while the pack downloads
        long end = System.currentTimeMillis() + 10_000;
        while (!pack.onDownload && System.currentTimeMillis() < end) {
            if (shadowOf(Looper.getMainLooper()).isIdle()) {
                Thread.sleep(5);
            } else {
                shadowOf(Looper.getMainLooper()).runOneTask();
            }
        }
        // the screen goes: the service gets the pack
        app.pause().stop().destroy();
        // Robolectric records started services but does not run them. The test reads the recorded
        // intent, checks that its `mPack` extra is the same pack by key, and builds the service
        // from that intent itself.
        Intent intent = shadowOf(main).getNextStartedService();
        assertEquals(pack.key, ((Pack) intent.getParcelableExtra("mPack")).key);
        // `startCommand(0, 1)` delivers the intent with no flags and start id 1, as the first
        // start of the service would.
        Robolectric.buildService(RegionDownloadService.class, intent).create().startCommand(0, 1);
        assertTrue(main.getSharedPreferences("myPrefs", Context.MODE_PRIVATE).getString("currentPack", "").contains(pack.key));
        waitFor(() -> PackOfflineManager.getInstance(main).mListDownloadedPacks.stream().anyMatch(p -> p.key.equals(pack.key) && p.type == 4));
    }

    @Test
    public void aDeletedPackIsGoneFromTheDevice() throws Exception {
        MainActivity main = premiumUser("Lea", "lea@example.org");
        Pack pack = downloadPack(main);
        RecyclerView mine = main.findViewById(R.id.offline_my_packs);
        row(mine, 2).itemView.findViewById(R.id.button_remove_item_pack).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> PackOfflineManager.getInstance(main).mListDownloadedPacks.isEmpty());
        waitFor(() -> !new File(main.getFilesDir(), "packs/" + pack.key + ".cm").exists());
        assertEquals(View.GONE, main.findViewById(R.id.offline_use).getVisibility());
    }

    @Test
    public void aDeletedPackIsNotReadBackAtTheNextStart() throws Exception {
        MainActivity main = premiumUser("Lea", "lea@example.org");
        Pack pack = downloadPack(main);
        PackOfflineManager.getInstance(main).deleteDownloadPack(pack);
        // the app ended without closing its screen: what the next start reads
        PackOfflineManager.getInstance(main).readPacksFromFile(main, true);
        assertTrue(PackOfflineManager.getInstance(main).mListDownloadedPacks.isEmpty());
    }

    /** The non-premium user's offline screen: the packs with their buy button, and the payment button. */
    private static ExpandableListView packsWithoutAccess(MainActivity main) {
        menu(main, 7);
        ExpandableListView packs = main.findViewById(R.id.offline_packs);
        waitFor(() -> packs.getExpandableListAdapter() != null && packs.getExpandableListAdapter().getGroupCount() > 1);
        packs.expandGroup(1);
        idle();
        return packs;
    }

    @Test
    public void withoutAccessAPackMeetsThePremiumGate() {
        MainActivity main = startLoggedIn("Marc", "marc@example.org", "secret1");
        ExpandableListView packs = packsWithoutAccess(main);
        View header = packs.getChildAt(0);
        waitFor(() -> header.findViewById(R.id.activatepayment).getVisibility() == View.VISIBLE);
        View row = packs.getChildAt(2);
        assertEquals(View.GONE, row.findViewById(R.id.button_download_item_pack).getVisibility());
        row.findViewById(R.id.button_buy_item_pack).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof PremiumWarningDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.mYes).performClick();
        shown(main, "PremiumPageDialog");
        // nor does the server hand the pack out
        PackInfo[] info = {new PackInfo()};
        Parser.getPackInfo(main, (Pack) packs.getExpandableListAdapter().getChild(1, 0), infos -> info[0] = infos);
        waitFor(() -> info[0] == null);
    }

    @Test
    public void theOfflineScreenChosenAgainShowsItsPacks() {
        MainActivity main = startAsGuest();
        ExpandableListView before = packsWithoutAccess(main);
        // with no network: the packs known already
        server.stop();
        ExpandableListView packs = packsWithoutAccess(main);
        assertNotSame(before, packs);
        assertEquals("France", packs.getExpandableListAdapter().getGroup(1));
        // its header band says what the packs are for
        assertEquals(main.getString(R.string.offline_header_desc), ((TextView) packs.getChildAt(0).findViewById(R.id.label_header_pack)).getText().toString());
    }

    /** The card form, from the payment button of the packs on the device of a user without access. */
    private static View cardForm(MainActivity main) {
        packsWithoutAccess(main);
        View header = row(main.findViewById(R.id.offline_my_packs), 0).itemView;
        waitFor(() -> header.findViewById(R.id.activatepayment).getVisibility() == View.VISIBLE);
        header.findViewById(R.id.activatepayment).performClick();
        PaymentDialog pay = shown(main, "dialog_payment");
        waitFor(() -> pay.getView() != null);
        return pay.getView();
    }

    /**
     * `setText` runs the field's text watchers synchronously, so the returned field already holds
     * the formatted or rejected text.
     */
    private static EditText field(View form, int id, String text) {
        EditText field = form.findViewById(id);
        field.setText(text);
        return field;
    }

    @Test
    public void theCardPaymentAnswersUnpaidUnlessTheTestSaysPaid() {
        MainActivity main = startLoggedIn("Marc", "marc@example.org", "secret1");
        View form = cardForm(main);
        field(form, R.id.cardedittext, "4970101234567890");
        field(form, R.id.expiryedittext, "12/30");
        field(form, R.id.cvvedittext, "123");
        form.findViewById(R.id.paybutton).performClick();
        waitFor(() -> "Card payments are not available here: nothing was paid.".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(MainActivity.user.premium);
        assertNull(server.findUserByEmail("marc@example.org").get("premium_until"));

        // `testCardsPaid` is static on the server routes, so it is cleared in `finally` to keep it
        // from reaching later tests.
        PremiumRoutes.testCardsPaid = true;
        try {
            form.findViewById(R.id.paybutton).performClick();
            waitFor(() -> MainActivity.user.premium);
        } finally {
            PremiumRoutes.testCardsPaid = false;
        }
        assertNotNull(server.findUserByEmail("marc@example.org").get("premium_until"));
        // the packs are bought: the offline screen offers their download
        ExpandableListView packs = packsWithoutAccess(main);
        // The pack list is reloaded after payment. Waiting for `haveAccess` makes sure the
        // server's packs have replaced the ones shown before.
        waitFor(() -> ((Pack) packs.getExpandableListAdapter().getChild(1, 0)).haveAccess);
        // the server's packs have replaced those known: their country opened again
        packs.expandGroup(1);
        idle();
        assertEquals(View.VISIBLE, packs.getChildAt(2).findViewById(R.id.button_download_item_pack).getVisibility());
    }

    @Test
    public void theCardFormRefusesWhatIsNotACard() {
        MainActivity main = startLoggedIn("Marc", "marc@example.org", "secret1");
        View form = cardForm(main);
        assertEquals("4970 1012 3456 7890", field(form, R.id.cardedittext, "4970-1012 3456x7890").getText().toString());
        EditText expiry = field(form, R.id.expiryedittext, "13");
        assertEquals("", expiry.getText().toString());
        assertEquals("Invalid month", ShadowToast.getTextOfLatestToast());
        expiry.setText("5");
        assertEquals("05/", expiry.getText().toString());
        form.findViewById(R.id.paybutton).performClick();
        assertEquals(main.getString(R.string.error_field_required), ((EditText) form.findViewById(R.id.cvvedittext)).getError().toString());
        field(form, R.id.cardedittext, "");
        form.findViewById(R.id.paybutton).performClick();
        assertNotNull(((EditText) form.findViewById(R.id.cardedittext)).getError());
    }

    @Test
    public void theSpiritLevelIsBehindThePremiumGate() {
        MainActivity main = startLoggedIn("Marc", "marc@example.org", "secret1");
        waitFor(() -> "Marc".equals(MainActivity.user.prenom));
        main.findViewById(R.id.button_level).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof PremiumWarningDialog);
    }

    @Test
    public void theSpiritLevelShowsTheSideToRaise() throws Exception {
        MainActivity main = premiumUser("Lea", "lea@example.org");
        SensorManager sensors = (SensorManager) main.getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accelerometer);
        main.findViewById(R.id.button_level).performClick();
        // the first time, the warning tells how to lay the phone
        assertTrue(ShadowDialog.getLatestDialog() instanceof LevelWarningAlert);
        ShadowDialog.getLatestDialog().findViewById(R.id.mYes).performClick();
        LevelDialog level = shown(main, "LevelDialog");
        // Sensor events are only delivered to listeners already registered, so it waits until the
        // dialog has registered one.
        waitFor(() -> !shadowOf(sensors).getListeners().isEmpty());
        View view = level.getView();
        TextView topLeft = view.findViewById(R.id.lbltopleft);
        TextView topRight = view.findViewById(R.id.lbltopright);
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] {0.1f, 0.2f, 9.8f}).build());
        assertEquals("Ok", topLeft.getText().toString());
        assertEquals(View.VISIBLE, view.findViewById(R.id.congratstext1).getVisibility());
        // leaning: the right side is to be raised
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] {-2f, 0.1f, 9.6f}).build());
        assertEquals("ok", topLeft.getText().toString());
        assertEquals("20.0 cm", topRight.getText().toString());
        assertEquals(main.getResources().getColor(R.color.caramaps_red), topRight.getCurrentTextColor());
        // the next time, straight to the level
        level.close(true);
        idle();
        main.findViewById(R.id.button_level).performClick();
        shown(main, "LevelDialog");
    }

    @Test
    public void theSpiritLevelTiltedOnBothAxesIsNoLongerLevel() {
        MainActivity main = startAsGuest();
        SensorManager sensors = (SensorManager) main.getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accelerometer);
        LevelDialog.newInstance().show(main.getSupportFragmentManager(), "LevelDialog");
        LevelDialog level = shown(main, "LevelDialog");
        waitFor(() -> !shadowOf(sensors).getListeners().isEmpty());
        TextView topRight = level.getView().findViewById(R.id.lbltopright);
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] {0.1f, 0.2f, 9.8f}).build());
        assertEquals("Ok", topRight.getText().toString());
        // leaning to the right and to the front
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] {-2f, 0.5f, 9.6f}).build());
        assertEquals("20.0 cm", topRight.getText().toString());
        assertEquals(View.INVISIBLE, level.getView().findViewById(R.id.congratstext1).getVisibility());
    }

    @Test
    public void anAdNearTheUserLeadsToItsSpotAndItsBannerShowsInTheCard() {
        placeDevice(45.76, 4.84);
        MainActivity main = startAsGuest();
        AdvertiseScreen ad = follow(main, AdvertiseScreen.class);
        waitFor(() -> server.premium().adEvents().containsKey("1/view"));
        ad.findViewById(R.id.addimage).performClick();
        assertTrue(ad.isFinishing());
        DialogCardInfoPOI card = shown(main, DialogCardInfoPOI.LOG_TAG);
        waitFor(() -> card.getView() != null);
        assertEquals("Clairiere des Chenes", ((TextView) card.getView().findViewById(R.id.card_info_title)).getText().toString());
        assertEquals(View.VISIBLE, card.getView().findViewById(R.id.bannerlayout).getVisibility());
        card.getView().findViewById(R.id.bannerImage).performClick();
        waitFor(() -> server.premium().adEvents().containsKey("1/click") && server.premium().adEvents().containsKey("2/view")
                && server.premium().adEvents().containsKey("2/click"));
    }

    @Test
    public void closingAnAdLeadsToPremiumAndAPremiumUserSeesNoBanner() throws Exception {
        placeDevice(45.76, 4.84);
        MainActivity main = premiumUser("Lea", "lea@example.org");
        AdvertiseScreen ad = follow(main, AdvertiseScreen.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        ad.findViewById(R.id.addclose).performClick();
        // Closing the ad shows the close warning. Its "yes" puts a fragment tagged `dialogfrag` on
        // the ad screen.
        assertTrue(ShadowDialog.getLatestDialog() instanceof AddcloseWarningDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.mYes).performClick();
        idle();
        assertNotNull(ad.getSupportFragmentManager().findFragmentByTag("dialogfrag"));
        // the premium user's card has no banner
        main.getAire(main, 4, true);
        DialogCardInfoPOI card = shown(main, DialogCardInfoPOI.LOG_TAG);
        waitFor(() -> card.getView() != null);
        assertEquals(View.GONE, card.getView().findViewById(R.id.bannerlayout).getVisibility());
    }
}

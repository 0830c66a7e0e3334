package com.brirolio.caramaps;

import static com.brirolio.caramaps.AppTestSupport.freshServer;
import static com.brirolio.caramaps.AppTestSupport.placeDevice;
import static com.brirolio.caramaps.AppTestSupport.startAsGuest;
import static com.brirolio.caramaps.AppTestSupport.startLoggedIn;
import static com.brirolio.caramaps.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brirolio.caramaps.dialogs.DialogCardInfoPOI;
import com.brirolio.caramaps.dialogs.DialogChoosePack;
import com.brirolio.caramaps.objects.AiresOfflines;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import org.robolectric.shadows.ShadowAlertDialog;
import android.view.View;
import android.widget.ExpandableListView;

import androidx.fragment.app.Fragment;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.brirolio.caramaps.managers.PackOfflineManager;
import com.brirolio.caramaps.objects.Pack;

import java.io.File;
import java.util.List;

import localserver.ReplacementServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import premium.PremiumPageDialog;
import premium.PremiumWarningDialog;

/** JOBS 23-28: offline packs (download, buy, use offline), premium, the spirit level, ads. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TextBoundsShadowPaint.class)
public class OfflineAndPremiumTest {

    private ReplacementServer server;

    @Before
    public void atAnnecy() {
        // a new process: the offline managers start again
        PackOfflineManager.getInstance(null).onDestroy();
        com.brirolio.caramaps.managers.SavedAiresOfflineManager.getInstance(null).onDestroy();
        com.brirolio.caramaps.managers.RegionManager.getInstance(null).onDestroy();
        server = freshServer();
        placeDevice(45.90, 6.13);
    }

    /** The side menu's group: 7 the offline mode, 8 premium. */
    private static void menu(MainActivity main, int group) {
        ((ExpandableListView) main.findViewById(R.id.lvExp)).performItemClick(null, group, group);
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @SuppressWarnings("unchecked")
    private static <T extends Fragment> T shown(MainActivity main, String tag) {
        waitFor(() -> main.getSupportFragmentManager().findFragmentByTag(tag) != null);
        return (T) main.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /** A user who bought premium on the premium page, the store's stand-in set paid by this test. */
    private MainActivity premiumUser(String firstname, String email) throws Exception {
        MainActivity main = startLoggedIn(firstname, email, "secret1");
        waitFor(() -> firstname.equals(MainActivity.user.prenom));
        menu(main, 8);
        PremiumPageDialog page = shown(main, "PremiumPageDialog");
        BillingClient.testPurchases = List.of(new Purchase("{\"purchaseToken\":\"token-" + email + "\"}", ""));
        try {
            page.getView().findViewById(R.id.btnsubscribe).performClick();
            waitFor(() -> MainActivity.user.premium);
        } finally {
            BillingClient.testPurchases = null;
        }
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

        BillingClient.testPurchases = List.of(new Purchase("{\"purchaseToken\":\"paid-1\"}", ""));
        try {
            page.getView().findViewById(R.id.btnsubscribe).performClick();
            waitFor(() -> MainActivity.user.premium);
        } finally {
            BillingClient.testPurchases = null;
        }
        assertNotNull(server.findUserByEmail("paul@example.org").get("premium_until"));
        // the profile read again from the server says so
        MainActivity.user.premium = false;
        main.debutprofil(true);
        waitFor(() -> MainActivity.user.premium);
    }

    /** Sends a photo of the spot, as the card does, so that its pack has a picture. */
    private static void sendPhoto(MainActivity main, int idAire) throws Exception {
        HttpURLConnection post = (HttpURLConnection) new URL(main.getString(R.string.api_url) + "v1/media/area/" + idAire).openConnection();
        post.setRequestMethod("POST");
        post.setRequestProperty("token", AppTestSupport.storedToken(main));
        post.setDoOutput(true);
        post.getOutputStream().write(("files[0][mime]=image/jpeg&files[0][file]=" + Base64.getEncoder().encodeToString(new byte[] {1, 2, 3}))
                .getBytes(StandardCharsets.UTF_8));
        assertEquals(200, post.getResponseCode());
    }

    /** Downloads France's service areas (the lake's pack) from the offline screen. */
    private static Pack downloadPack(MainActivity main) {
        menu(main, 7);
        ExpandableListView packs = main.findViewById(R.id.offline_packs);
        waitFor(() -> packs.getExpandableListAdapter().getGroupCount() > 1);
        assertEquals("France", packs.getExpandableListAdapter().getGroup(1));
        packs.expandGroup(1);
        idle();
        Pack pack = (Pack) packs.getExpandableListAdapter().getChild(1, 0);
        packs.getChildAt(2).findViewById(R.id.button_download_item_pack).performClick();
        // the first download asks first
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonyes).performClick();
        waitFor(() -> pack.type == 4 && main.findViewById(R.id.offline_use).getVisibility() == View.VISIBLE);
        return pack;
    }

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
        waitFor(() -> new File(main.getExternalFilesDir(""), "packs/pack.france.1/Aire du Lac_main_image.jpeg").exists());
        // its map is kept, and it is among the packs on the device
        assertEquals(pack.key, PackOfflineManager.getInstance(main).mListDownloadedPacks.get(0).key);
        RecyclerView mine = main.findViewById(R.id.offline_my_packs);
        assertEquals("Service area", ((TextView) row(mine, 2).itemView.findViewById(R.id.label_item_pack)).getText().toString());
    }

    @Test
    public void aDownloadedPackIsUsedWithTheNetworkOff() throws Exception {
        MainActivity main = premiumUser("Lea", "lea@example.org");
        downloadPack(main);
        server.stop();
        main.findViewById(R.id.offline_use).performClick();
        DialogChoosePack choose = shown(main, DialogChoosePack.LOG_TAG);
        row(DialogChoosePack.recyclerView, 1).itemView.performClick();
        assertEquals(MainActivity.MAP, main.instance.getcurrent());
        waitFor(() -> main.gmap != null && main.gmap.markers().size() == 1);
        main.gmap.clickMarker(main.gmap.markers().get(0));
        main.findViewById(R.id.snippet_content).performClick();
        DialogCardInfoPOI card = shown(main, DialogCardInfoPOI.LOG_TAG);
        waitFor(() -> card.getView() != null);
        assertFalse(DialogCardInfoPOI.mIsOnlineMode);
        assertEquals("Aire du Lac", ((TextView) card.getView().findViewById(R.id.card_info_title)).getText().toString());
    }

    @Test
    public void aDeletedPackIsGoneFromTheDevice() {
        MainActivity main;
        try {
            main = premiumUser("Lea", "lea@example.org");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        Pack pack = downloadPack(main);
        RecyclerView mine = main.findViewById(R.id.offline_my_packs);
        row(mine, 2).itemView.findViewById(R.id.button_remove_item_pack).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> PackOfflineManager.getInstance(main).mListDownloadedPacks.isEmpty());
        waitFor(() -> !new File(main.getFilesDir(), "packs/" + pack.key + ".cm").exists());
        assertEquals(View.GONE, main.findViewById(R.id.offline_use).getVisibility());
    }
}

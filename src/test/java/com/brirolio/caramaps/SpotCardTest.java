/*
 * Drives the app under Robolectric through the card (DialogCardInfoPOI) of spots served by a local
 * ReplacementServer, then checks what the server received and what the card and the screens it
 * opens show. Before each test, atAnnecy gives a new server and a device position, and the test
 * then starts MainActivity as a guest or a logged-in user. openCard reaches a card the way a tap
 * does, and the other helpers build on it or read results back through the app's own Parser and
 * FavoriteService calls. Asynchronous steps are awaited by polling conditions with waitFor. The
 * offline tests switch shadow connectivity and then send a CONNECTIVITY_ACTION broadcast so that
 * the queued pictures and comments are sent.
 */
package com.brirolio.caramaps;

import static com.brirolio.caramaps.AppTestSupport.freshServer;
import static com.brirolio.caramaps.AppTestSupport.placeDevice;
import static com.brirolio.caramaps.AppTestSupport.startAsGuest;
import static com.brirolio.caramaps.AppTestSupport.startLoggedIn;
import static com.brirolio.caramaps.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ClipData;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.brirolio.caramaps.activities.CaraMapsNavigation;
import com.brirolio.caramaps.activities.NavigationPoint;
import com.brirolio.caramaps.dialogs.NaviAddStepDialog;
import premium.PremiumWarningDialog;
import com.brirolio.caramaps.managers.PictureOfflineManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.brirolio.caramaps.MapModels.MapDataResponse;
import com.brirolio.caramaps.common.HttpCallResponse;
import com.brirolio.caramaps.activities.GalleryActivity;
import com.brirolio.caramaps.dialogs.DialogCardInfoPOI;
import com.brirolio.caramaps.dialogs.DialogMeteo;
import com.brirolio.caramaps.dialogs.WebViewDialog;
import com.brirolio.caramaps.servercalls.FavoriteService;
import com.google.android.gms.maps.model.Marker;
import com.google.android.material.tabs.TabLayout;

import java.io.ByteArrayInputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import com.brirolio.caramaps.managers.CommentOfflineManager;
import com.brirolio.caramaps.objects.Comment;
import com.brirolio.caramaps.receiver.NetworkChangeReceiver;

import localserver.ReplacementServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import retrofit2.Response;

/** JOBS 7-14, 19: the spot's details and comments, and what is queued offline. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TextBoundsShadowPaint.class)
public class SpotCardTest {

    /**
     * Local server that each test talks to; tests read what it received through tracks(),
     * messages() and routeReports().
     */
    private ReplacementServer server;

    /**
     * Runs before every test, so each test starts with a new server and the device at 45.90, 6.13;
     * theOwnerOfAServicePointGetsAMessage moves the device again before starting its activity.
     */
    @Before
    public void atAnnecy() {
        server = freshServer();
        placeDevice(45.90, 6.13);
    }

    /** The card of "Aire du Lac", opened from its marker and snippet as a user does. */
    private static DialogCardInfoPOI openCard(MainActivity main) {
        return openCard(main, "Aire du Lac");
    }

    /**
     * Opens the card of the first marker whose title equals title. Each waitFor guards a step that
     * completes later: the map and its markers load after start, the card fragment is added after
     * the snippet tap, and the fragment's view exists only once it is created, so reading any of
     * them earlier would give null.
     */
    static DialogCardInfoPOI openCard(MainActivity main, String title) {
        waitFor(() -> main.gmap != null && main.gmap.markers().stream().anyMatch(m -> m.getTitle().equals(title)));
        // The waitFor above ensures that a match exists, so get() has a value; if two markers
        // share the title, the first in stream order is used.
        Marker lake = main.gmap.markers().stream().filter(m -> m.getTitle().equals(title)).findFirst().get();
        main.gmap.clickMarker(lake);
        // The card is opened from the snippet view, after the marker click has selected the spot.
        main.findViewById(R.id.snippet_content).performClick();
        waitFor(() -> main.getSupportFragmentManager().findFragmentByTag(DialogCardInfoPOI.LOG_TAG) != null);
        DialogCardInfoPOI card = (DialogCardInfoPOI) main.getSupportFragmentManager().findFragmentByTag(DialogCardInfoPOI.LOG_TAG);
        waitFor(() -> card.getView() != null);
        return card;
    }

    @Test
    public void aMarkerLeadsToTheCardOfItsSpot() {
        MainActivity main = startAsGuest();
        DialogCardInfoPOI card = openCard(main);
        assertEquals("Aire du Lac", ((TextView) card.getView().findViewById(R.id.card_info_title)).getText().toString());
        // main.aire is the spot the app loaded for the open card, so its type and postcode come
        // from the server's data rather than from the card's views.
        assertEquals("Service area", main.aire.valueType);
        assertEquals("74000", main.aire.cp);
    }

    @Test
    public void theCardsSpotComesBackWholeFromItsSavedState() {
        MainActivity main = startLoggedIn("Jeanne", "jeanne@example.org", "secret1");
        boolean[] sent = {false};
        // A photo is sent for spot 1 before the card opens, so the saved arguments carry a photo
        // count of 1 and a URL to compare; the flag is set from the callback's success value, so
        // the wait ends only on a successful send.
        Parser.sendSpotPics(main, "1", "/9j/4AAQ", success -> sent[0] = success);
        waitFor(() -> sent[0]);
        DialogCardInfoPOI card = openCard(main);
        // the host keeps the card's arguments in a Parcel while the app is in the background
        Parcel saved = Parcel.obtain();
        saved.writeBundle(card.requireArguments());
        // Reading starts at the parcel's current position, which is at the end after the write;
        // rewinding to 0 lets readBundle see the data, and Aire's class loader lets the Parcelable
        // be rebuilt.
        saved.setDataPosition(0);
        Bundle restored = saved.readBundle(Aire.class.getClassLoader());
        Aire aire = restored.getParcelable(DialogCardInfoPOI.EXTRA_AIRE);
        assertEquals("Aire du Lac", aire.name);
        assertEquals("74000", aire.cp);
        assertEquals(1, aire.nbphoto);
        assertEquals(main.aire.urlphoto[0], aire.urlphoto[0]);
        // A delta of 0 requires the latitude to come back exactly equal after the round trip.
        assertEquals(main.aire.lat, aire.lat, 0);
    }

    @Test
    public void theHeartMakesTheSpotAFavouriteAndTakesItBack() {
        MainActivity main = startLoggedIn("Jeanne", "jeanne@example.org", "secret1");
        DialogCardInfoPOI card = openCard(main);
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(main);
        card.getView().findViewById(R.id.fiche_actionbar_favorite).performClick();
        // The app stores the favourite state per spot under this key; favourites() then asks the
        // server, and only spot 1 may be listed.
        waitFor(() -> preferences.getBoolean("POI-1-isFavorite", false));
        assertEquals(List.of(1), favourites(main));
        // the side menu lists them
        ((ExpandableListView) main.findViewById(R.id.lvExp)).performItemClick(null, 3, 3);
        ListView list = main.findViewById(R.id.list_spots);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        // a reply for the map's area that comes after leaves the favourites shown
        main.loadmarkers();
        // There is no condition to wait on here, so 500 ms of wall time are let pass for the area
        // reply to arrive; the count is then checked to still be 1.
        long later = System.currentTimeMillis() + 500;
        waitFor(() -> System.currentTimeMillis() > later);
        assertEquals(1, list.getAdapter().getCount());
        card.getView().findViewById(R.id.fiche_actionbar_favorite).performClick();
        // The default of true means the wait ends only once the key is stored as false, not when
        // the key is missing.
        waitFor(() -> !preferences.getBoolean("POI-1-isFavorite", true));
        assertTrue(favourites(main).isEmpty());
    }

    @Test
    public void aGuestIsSentToTheEntryScreenForFavourites() {
        MainActivity main = startAsGuest();
        DialogCardInfoPOI card = openCard(main);
        card.getView().findViewById(R.id.fiche_actionbar_favorite).performClick();
        // The check follows the click directly, so the activity must begin finishing within the
        // click itself.
        assertTrue(main.isFinishing());
    }

    @Test
    public void aNoteWithoutCommentIsSentFromTheRateDialog() {
        MainActivity main = startLoggedIn("Jeanne", "jeanne@example.org", "secret1");
        rate(openCard(main), R.id.rate_dialog_coeur_4);
        Comment note = lastComment(main);
        assertEquals(4, note.note);
        // The note is sent with empty text, not null, when nothing was written.
        assertEquals("", note.commentText);
    }

    /** The spot of card rated from its rate dialog: heart tapped, then sent. */
    private static void rate(DialogCardInfoPOI card, int heart) {
        card.getView().findViewById(R.id.fiche_actionbar_rate).performClick();
        // The rate dialog is taken as the latest dialog, so the button click must show it before
        // this line runs.
        Dialog rate = ShadowDialog.getLatestDialog();
        rate.findViewById(heart).performClick();
        rate.findViewById(R.id.rate_dialog_go_button).performClick();
    }

    @Test
    public void theRateDialogOfTheNextSpotSendsNoNoteBeforeAHeartIsTapped() {
        MainActivity main = startLoggedIn("Jeanne", "jeanne@example.org", "secret1");
        DialogCardInfoPOI card = openCard(main);
        rate(card, R.id.rate_dialog_coeur_2);
        assertEquals(2, lastComment(main).note);
        card.getView().findViewById(R.id.fiche_actionbar_back).performClick();
        DialogCardInfoPOI office = openCard(main, "Office de Tourisme d'Annecy");
        // The card can show before the app has loaded its spot; waiting for main.aire to name the
        // office ensures that the rate dialog belongs to the second spot.
        waitFor(() -> "Office de Tourisme d'Annecy".equals(main.aire.name));
        office.getView().findViewById(R.id.fiche_actionbar_rate).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.rate_dialog_go_button).performClick();
        // After a send with no heart tapped there is nothing to wait for, so 500 ms are let pass
        // before the server is read.
        long later = System.currentTimeMillis() + 500;
        waitFor(() -> System.currentTimeMillis() > later);
        Aire aire = new Aire(main);
        // Spot 14's comments are read through the same Parser call the app uses; an empty list
        // shows that the 2 chosen on the first spot was not carried over.
        aire.idAire = "14";
        boolean[] read = {false};
        Parser.getComments(main, aire, ok -> read[0] = true);
        waitFor(() -> read[0]);
        assertTrue(aire.comments.listComment.isEmpty());
    }

    @Test
    public void theWeatherOfTheSpotIsShown() {
        MainActivity main = startAsGuest();
        DialogCardInfoPOI card = openCard(main);
        card.getView().findViewById(R.id.weather_poi).performClick();
        waitFor(() -> main.getSupportFragmentManager().findFragmentByTag(DialogMeteo.LOG_TAG) != null);
        // The forecast holds five days, and the first day's maximum must exceed its minimum.
        assertEquals(5, main.aire.meteo.listMeteo.size());
        assertTrue(main.aire.meteo.listMeteo.get(0).max > main.aire.meteo.listMeteo.get(0).min);
        // each day shows its icon, fetched from the address sent
        View days = main.getSupportFragmentManager().findFragmentByTag(DialogMeteo.LOG_TAG).getView();
        ImageView icon = days.findViewById(R.id.meteo_icon);
        waitFor(() -> {
            // Each poll moves the main looper's clock forward by 100 ms, so work posted with a
            // delay runs; without it, the icon would not load while the clock stands still.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // the picture loader waits between batches
            return icon.getDrawable() != null;
        });
    }

    @Test
    public void navigatingHandsOffToTheAppPickedAndTracksIt() {
        MainActivity main = startAsGuest();
        DialogCardInfoPOI card = openCard(main);
        card.getView().findViewById(R.id.latlng_poi).performClick();
        AlertDialog apps = ShadowAlertDialog.getLatestAlertDialog();
        ListView list = apps.findViewById(R.id.naviapps);
        // Rows are built from the adapter, since the dialog's list has no laid-out children here;
        // only the row named Waze is clicked, and if none matches, no activity is started.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (((TextView) row.findViewById(R.id.appname)).getText().toString().equals("Waze")) {
                list.performItemClick(row, i, i);
            }
        }
        Intent waze = shadowOf(main).getNextStartedActivity();
        // The intent carries the spot's coordinates, not the device's.
        assertTrue(waze.getDataString().contains("ll=45.8992,6.1294"));
        // The hand-off is also tracked on the server, with the chosen app's name and the spot id
        // as destination.
        waitFor(() -> !server.tracks().isEmpty());
        assertEquals("Waze", server.tracks().get(0).get("gps_name"));
        assertEquals("1", server.tracks().get(0).get("dest_poi"));
    }

    @Test
    public void aPhotoPickedInTheGalleryIsSentAndShownOnTheCard() {
        MainActivity main = startLoggedIn("Jeanne", "jeanne@example.org", "secret1");
        // Permissions are granted first so that the add-photo click starts the picker for a
        // result, which the next line expects.
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        DialogCardInfoPOI card = openCard(main);
        card.getView().findViewById(R.id.fiche_actionbar_add_photo).performClick();
        Intent chooser = shadowOf(main).getNextStartedActivityForResult().intent;
        // the gallery answers with a picture
        Uri picture = Uri.parse("content://gallery/photo1.jpg");
        byte[] jpeg = {(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xE0, 1, 2, 3, 4};
        // The bytes are registered as the content behind the URI, so the app can read the picture
        // through its content resolver.
        shadowOf(main.getContentResolver()).registerInputStream(picture, new ByteArrayInputStream(jpeg));
        shadowOf(main).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picture));
        // countPic reaching 1 is taken as the sign that the picture was sent.
        waitFor(() -> DialogCardInfoPOI.countPic == 1);
        // The spot is loaded again so that the photo count and URL come from the server after the
        // upload.
        main.getAire(main, 1, true);
        waitFor(() -> main.aire.nbphoto == 1);
        assertTrue(main.aire.urlphoto[0].endsWith("/v1/area/1/photo/1"));
        // the card shows it; a tap opens it full screen
        waitFor(() -> main.getSupportFragmentManager().findFragmentByTag(DialogCardInfoPOI.LOG_TAG) != card);
        DialogCardInfoPOI again = (DialogCardInfoPOI) main.getSupportFragmentManager().findFragmentByTag(DialogCardInfoPOI.LOG_TAG);
        waitFor(() -> again.getView() != null);
        ViewPager slideshow = again.getView().findViewById(R.id.slideshow_pager);
        waitFor(() -> slideshow.getChildCount() > 0);
        slideshow.getChildAt(0).performClick();
        Intent gallery = shadowOf(main).getNextStartedActivity();
        assertEquals(GalleryActivity.class.getName(), gallery.getComponent().getClassName());
        // The started intent is only recorded by Robolectric, so GalleryActivity is built from it
        // here, and its static image list then holds the one picture.
        Robolectric.buildActivity(GalleryActivity.class, gallery).setup();
        assertEquals(1, GalleryActivity.mListImages.size());
    }

    @Test
    public void aCommentWrittenOnTheCardIsSentWithItsNote() {
        MainActivity main = startLoggedIn("Jeanne", "jeanne@example.org", "secret1");
        DialogCardInfoPOI card = openCard(main);
        TabLayout tabs = card.getView().findViewById(R.id.tabs);
        // Tab 2 holds the comments; its views exist only after selection, so the next line waits
        // for the text field.
        tabs.getTabAt(2).select();
        waitFor(() -> card.getView().findViewById(R.id.tabbar_comment_view) != null);
        ((EditText) card.getView().findViewById(R.id.tabbar_comment_view)).setText("Nice view on the lake");
        card.getView().findViewById(R.id.tabbar_send_comment_button).performClick();
        // Sending the comment opens the rate dialog, so the note is chosen there with heart 5
        // before the comment goes out.
        Dialog rate = ShadowDialog.getLatestDialog();
        rate.findViewById(R.id.rate_dialog_coeur_5).performClick();
        rate.findViewById(R.id.rate_dialog_go_button).performClick();
        // the card then offers to add a photo: none is added
        Intent chooser = shadowOf(main).getNextStartedActivityForResult().intent;
        // Cancelling the picker sends the comment without a photo.
        shadowOf(main).receiveResult(chooser, Activity.RESULT_CANCELED, null);
        Comment comment = lastComment(main);
        assertEquals("Nice view on the lake", comment.commentText);
        assertEquals(5, comment.note);
        // the open card's reviews show it
        waitFor(() -> card.getView().findViewById(R.id.comment_text) != null);
        assertEquals("Nice view on the lake", ((TextView) card.getView().findViewById(R.id.comment_text)).getText().toString());
    }

    @Test
    public void theOwnerOfAServicePointGetsAMessage() {
        // The device is moved near Chamonix so that the marker titled "Borne de Chamonix" is on
        // the map.
        placeDevice(45.92, 6.87);
        MainActivity main = startLoggedIn("Jeanne", "jeanne@example.org", "secret1");
        // The message needs the logged-in user's id, which arrives after start.
        waitFor(() -> MainActivity.user.id != 0);
        DialogCardInfoPOI card = openCard(main, "Borne de Chamonix");
        card.getView().findViewById(R.id.tel_poi).performClick();
        waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("dialog_send_message") != null);
        View message = main.getSupportFragmentManager().findFragmentByTag("dialog_send_message").getView();
        ((EditText) message.findViewById(R.id.editmsg)).setText("Is the water on in winter?");
        message.findViewById(R.id.valider_msg).performClick();
        waitFor(() -> !server.messages().isEmpty());
        assertEquals("Is the water on in winter?", server.messages().get(0).get("content"));
        // The message is sent with area 13, the id of the Chamonix spot.
        assertEquals(13, server.messages().get(0).get("area"));
    }

    @Test
    public void theContactsAndTheReportOpenTheirApps() {
        MainActivity main = startLoggedIn("Jeanne", "jeanne@example.org", "secret1");
        DialogCardInfoPOI card = openCard(main);
        card.getView().findViewById(R.id.email_poi).performClick();
        // The e-mail intent comes wrapped in a chooser, so the real one is read from EXTRA_INTENT.
        Intent mail = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("contact@aire-du-lac.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        // a wrong information is reported by e-mail, with the spot and the user
        card.getView().findViewById(R.id.Reportthispage).performClick();
        Intent report = shadowOf(main).getNextStartedActivity();
        // The report intent is unwrapped only when it comes inside a chooser, so both forms are
        // accepted.
        report = report.hasExtra(Intent.EXTRA_INTENT) ? report.getParcelableExtra(Intent.EXTRA_INTENT) : report;
        // The subject carries the spot id and the user's full name between the " - " separators.
        assertTrue(report.getStringExtra(Intent.EXTRA_SUBJECT).contains(" - 1 - Jeanne Dupont"));
        card.getView().findViewById(R.id.website_poi).performClick();
        waitFor(() -> main.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof WebViewDialog));
        // the edit page knows the user
        card.getView().findViewById(R.id.button_wrong_infos).performClick();
        // The edit page's URL names spot 1, and the stored token must appear between "&"
        // separators, as a whole parameter.
        waitFor(() -> main.getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof WebViewDialog && f.getArguments().getString("url").contains("mobile_edit/1?")));
        assertTrue(main.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof WebViewDialog
                && f.getArguments().getString("url").contains("&token=" + AppTestSupport.storedToken(main) + "&")));
    }

    @Test
    public void thePricesTabShowsTheSpotsPricesAndServices() {
        MainActivity main = startAsGuest();
        DialogCardInfoPOI card = openCard(main);
        ((TabLayout) card.getView().findViewById(R.id.tabs)).getTabAt(1).select();
        waitFor(() -> card.getView().findViewById(R.id.prices_header_services_only) != null);
        View prices = card.getView().findViewById(R.id.prices_header);
        assertEquals(View.VISIBLE, prices.getVisibility());
        // The headers must show the services-only price 4 and the parking-with-services price 8.
        assertTrue(((TextView) card.getView().findViewById(R.id.prices_header_services_only)).getText().toString().contains(" 4"));
        assertTrue(((TextView) card.getView().findViewById(R.id.prices_header_parking_services)).getText().toString().contains(" 8"));
        // the tariff, then a row per service with its own price
        LinearLayout tariffs = card.getView().findViewById(R.id.prices_view);
        assertEquals(1, tariffs.getChildCount());
        LinearLayout services = card.getView().findViewById(R.id.services_view);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < services.getChildCount(); i++) {
            rows.add(((TextView) services.getChildAt(i).findViewById(R.id.prices_services_name_item)).getText() + " "
                    + ((TextView) services.getChildAt(i).findViewById(R.id.prices_services_price_item)).getText());
        }
        // The rows are given as the failure message so that a mismatch shows what was listed.
        assertTrue(rows.toString(), rows.contains("Drinking water 0€") && rows.contains("Services only 4€"));
    }

    /**
     * Opens the navigation-app list from the card and clicks the row named name; rows are built
     * from the adapter as in navigatingHandsOffToTheAppPickedAndTracksIt, and nothing is clicked
     * if no row matches.
     */
    private static void pickNaviApp(MainActivity main, DialogCardInfoPOI card, String name) {
        card.getView().findViewById(R.id.latlng_poi).performClick();
        ListView list = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.naviapps);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (((TextView) row.findViewById(R.id.appname)).getText().toString().equals(name)) {
                list.performItemClick(row, i, i);
            }
        }
    }

    @Test
    public void theAppsOwnNavigationIsPremiumReroutesAndTakesAStepOnTheWay() throws Exception {
        MainActivity main = startLoggedIn("Jeanne", "jeanne@example.org", "secret1");
        waitFor(() -> MainActivity.user.id != 0);
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        DialogCardInfoPOI card = openCard(main);
        // The user is not premium yet, so picking the app's own navigation shows the premium gate
        // instead.
        pickNaviApp(main, card, "CaraMaps");
        // the gate: premium is bought in the store, which the test sets paid
        Dialog gate = AppTestSupport.shownDialog(PremiumWarningDialog.class);
        // These static store hooks make the purchase succeed; the finally block resets them, since
        // statics outlive the test and would make later tests start as paid.
        BillingClient.testPurchases = List.of(new Purchase("{\"productId\":\"premium\",\"purchaseToken\":\"t1\"}", ""));
        ReplacementServer.testStorePaid = true;
        try {
            gate.findViewById(R.id.mYes).performClick();
            waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("PremiumPageDialog") != null
                    && main.getSupportFragmentManager().findFragmentByTag("PremiumPageDialog").getView() != null);
            main.getSupportFragmentManager().findFragmentByTag("PremiumPageDialog").getView().findViewById(R.id.btnsubscribe).performClick();
            waitFor(() -> MainActivity.user.premium);
        } finally {
            BillingClient.testPurchases = null;
            ReplacementServer.testStorePaid = false;
        }
        // Once premium is granted, the same pick opens the route screen, and drawing the route
        // sends one report.
        pickNaviApp(main, card, "CaraMaps");
        NavigationPoint route = AppTestSupport.follow(main, NavigationPoint.class);
        waitFor(() -> server.routeReports().size() == 1);
        // avoiding tolls: the choice is reported, then the route drawn again (and reported)
        route.findViewById(R.id.buttonoptions).performClick();
        AppTestSupport.shownDialog(NavigationPoint.OptionsDialog.class).findViewById(R.id.lltoll).performClick();
        // Choosing to avoid tolls brings the count from 1 to 3: one report for the choice, and one
        // for the route drawn again.
        waitFor(() -> server.routeReports().size() == 3);
        route.findViewById(R.id.startnavi).performClick();
        CaraMapsNavigation navigation = AppTestSupport.follow(route, CaraMapsNavigation.class);
        // on the way, another spot's card offers to add it as a step
        DialogCardInfoPOI office = openCard(main, "Office de Tourisme d'Annecy");
        // During navigation, the card's coordinates offer to add the spot as a step rather than
        // start a new route.
        office.getView().findViewById(R.id.latlng_poi).performClick();
        AppTestSupport.shownDialog(NaviAddStepDialog.class).findViewById(R.id.buttonaddstep).performClick();
        Intent again = shadowOf(main).getNextStartedActivity();
        assertEquals(CaraMapsNavigation.class.getName(), again.getComponent().getClassName());
        // Navigation starts again toward the office's latitude, with a waypoint flagged.
        assertEquals("45.8992", again.getStringExtra("lat"));
        assertTrue(MainActivity.hasWaypoint);
        navigation.finish();
        // Finishing navigation must clear the flag, or later screens would still act as if they
        // came from navigation.
        assertFalse(MainActivity.isFromNavigation);
    }

    /**
     * Sets the shadow state of both Wi-Fi and mobile networks to connected or disconnected; only
     * Wi-Fi becomes the active network when on is true, and there is none when it is false.
     */
    private static void network(Activity activity, boolean on) {
        ConnectivityManager manager = activity.getSystemService(ConnectivityManager.class);
        for (int type : new int[] {ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE}) {
            shadowOf(manager).setNetworkInfo(type, ShadowNetworkInfo.newInstance(on ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                    type, 0, true, on ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
        }
        shadowOf(manager).setActiveNetworkInfo(on ? manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI) : null);
    }

    @Test
    public void everyPhotoPickedOfflineIsQueuedThenSent() {
        MainActivity main = startLoggedIn("Jeanne", "jeanne@example.org", "secret1");
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        DialogCardInfoPOI card = openCard(main);
        network(main, false);
        card.getView().findViewById(R.id.fiche_actionbar_add_photo).performClick();
        Intent chooser = shadowOf(main).getNextStartedActivityForResult().intent;
        // The two pictures are returned as one ClipData: the first item creates it, and each
        // further item is added to it.
        ClipData two = null;
        for (String name : new String[] {"photo1.jpg", "photo2.jpg"}) {
            Uri picture = Uri.parse("content://gallery/" + name);
            shadowOf(main.getContentResolver()).registerInputStream(picture, new ByteArrayInputStream(new byte[] {(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xE0, 1, 2}));
            if (two == null) {
                two = ClipData.newRawUri("", picture);
            } else {
                two.addItem(new ClipData.Item(picture));
            }
        }
        Intent picked = new Intent();
        picked.setClipData(two);
        shadowOf(main).receiveResult(chooser, Activity.RESULT_OK, picked);
        // Both pictures must be queued while offline, not only the first.
        assertEquals(2, PictureOfflineManager.getInstance(main).mListPictures.size());
        // the network comes back: both are sent
        network(main, true);
        // The receiver's last status is set to the offline text before the broadcast, as the state
        // that the new, connected one differs from.
        NetworkChangeReceiver.lastStatus = "Not connected to Internet";
        main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitFor(() -> PictureOfflineManager.getInstance(main).mListPictures.isEmpty());
        // Reloading spot 1 after the queue is empty confirms that the server received both photos.
        main.getAire(main, 1, true);
        waitFor(() -> main.aire.nbphoto == 2);
    }

    /** The newest comment of "Aire du Lac" as the app reads it, once the server has one. */
    private static Comment lastComment(MainActivity main) {
        Aire aire = new Aire(main);
        aire.idAire = "1";
        waitFor(() -> {
            boolean[] done = {false};
            Parser.getComments(main, aire, ok -> done[0] = true);
            waitFor(() -> done[0]);
            return aire.comments != null && !aire.comments.listComment.isEmpty();
        });
        return aire.comments.listComment.get(0);
    }

    /** The user's favourites as the app lists them (GET favlist). */
    private static List<Integer> favourites(MainActivity main) {
        List<Integer> ids = new ArrayList<>();
        boolean[] done = {false};
        FavoriteService.fetchFavorites(main, new HttpCallResponse() {
            public void OnSuccess(Object data) {
                MapDataResponse body = ((Response<MapDataResponse>) data).body();
                for (MapDataResponse.Spot spot : body.getData()) {
                    ids.add(spot.getId());
                }
                done[0] = true;
            }

            public void OnFailure(int errorCode) {
                done[0] = true;
            }
        });
        waitFor(() -> done[0]);
        return ids;
    }

    @Test
    public void aCommentQueuedOfflineIsSentWhenTheNetworkComesBack() {
        MainActivity main = startLoggedIn("Jeanne", "jeanne@example.org", "secret1");
        // The second slot starts as true, so assertFalse passes only if the callback set success
        // to false; both are checked without waiting, so the callback must run during the call.
        boolean[] answered = {false, true};
        Parser.sendComment(main, false, false, 1, "Aire du Lac", "Quiet place", 4, 0, 0, success -> {
            answered[0] = true;
            answered[1] = success;
        });
        assertTrue(answered[0]);
        assertFalse(answered[1]);
        // The failed send leaves exactly one comment in the offline queue.
        assertEquals(1, CommentOfflineManager.getInstance(main).mListComments.size());
        // the network comes back: MainActivity's receiver hands the queue on
        NetworkChangeReceiver.lastStatus = "Not connected to Internet";
        main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // The queue emptying shows that it was handed on; lastComment then confirms that the text
        // and the note 4 reached the server.
        waitFor(() -> CommentOfflineManager.getInstance(main).mListComments.isEmpty());
        Comment comment = lastComment(main);
        assertEquals("Quiet place", comment.commentText);
        assertEquals(4, comment.note);
    }
}

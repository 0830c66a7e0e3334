/*
 * Drives the app's contribution screens under Robolectric against the replacement server: new
 * spots step by step, the older pin form, the detailed form, and activities added from a spot's
 * card. Each test starts from an emptied server and a device fixed near 45.90, 6.13, usually
 * registers and logs in through startLoggedIn, then clicks its way through screens and dialogs.
 * The private helpers chain into one another: addASpot opens the choice dialog, newParking,
 * campingServices and fillTheForm lead through the forms, dialog, row and clickRow find fragment
 * dialogs and list rows, and openCard finds a map marker and opens its card. Results are checked
 * both in MainActivity's fields (aire, newPOI, airemarker) and in what the server recorded
 * (spotNamed, activities).
 */
package com.brirolio.caramaps;

import static com.brirolio.caramaps.AppTestSupport.follow;
import static com.brirolio.caramaps.AppTestSupport.freshServer;
import static com.brirolio.caramaps.AppTestSupport.placeDevice;
import static com.brirolio.caramaps.AppTestSupport.startLoggedIn;
import static com.brirolio.caramaps.AppTestSupport.type;
import static com.brirolio.caramaps.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.brirolio.caramaps.activities.AddSpotActivity;
import com.brirolio.caramaps.activities.AddSpotConfirmPage;
import com.brirolio.caramaps.activities.AddSpotServices;
import com.brirolio.caramaps.activities.PaidServices;
import com.brirolio.caramaps.activityaround.ActivityConstants;
import com.brirolio.caramaps.activityaround.ActivityDetailedPage;
import com.brirolio.caramaps.activityaround.ActivityInformation;
import com.brirolio.caramaps.activityaround.ActivityPosition;
import com.brirolio.caramaps.activityaround.ActivityThanksPage;
import com.brirolio.caramaps.activityaround.SelectActivityType;
import com.brirolio.caramaps.addspotmodels.SelectedServices;
import com.brirolio.caramaps.dialogs.DialogAddAdressPOI;
import com.brirolio.caramaps.dialogs.DialogCardInfoPOI;
import com.brirolio.caramaps.dialogs.DialogChooseTypePOI;
import com.brirolio.caramaps.managers.NewPOIManager;
import com.brirolio.caramaps.receiver.NetworkChangeReceiver;
import com.brirolio.caramaps.spot.ParkingServices;
import com.brirolio.caramaps.spot.SelectSpot;
import com.brirolio.caramaps.spot.SpotAddPlace;
import com.brirolio.caramaps.spot.SpotAddressFragment;
import com.brirolio.caramaps.spot.SpotLatLangFragment;
import com.brirolio.caramaps.spotdialogs.CommentDialog;
import com.brirolio.caramaps.spotdialogs.PriceServiceWarning;
import com.brirolio.caramaps.spotdialogs.SelectServiceDialog;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.material.tabs.TabLayout;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Consumer;

import localserver.ReplacementServer;

import com.brirolio.caramaps.spotdialogs.PictureDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/** JOBS 15-19: new spots step by step and in the older form, the detailed spot form, activities around a spot. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TextBoundsShadowPaint.class)
public class ContributionsTest {

    /**
     * Set anew before each test; tests read back the spots and activities it stored from the app's
     * requests.
     */
    private ReplacementServer server;

    /**
     * Runs before every test, so each one sees an empty server, no queued offline spots and a
     * granted location permission.
     */
    @Before
    public void atAnnecy() {
        server = freshServer();
        // This last known fix is what the geolocate button later turns into "45.9000 6.1300" in
        // the coordinates test.
        placeDevice(45.90, 6.13);
    }

    /** The side menu's "add a spot": the new spot form, with the choice place or activity over it. */
    private static Dialog addASpot(MainActivity main) {
        ((ExpandableListView) main.findViewById(R.id.lvExp)).performItemClick(null, 6, 6);
        // Position 6 of the side menu's expandable list is the add-a-spot entry; the dialog
        // returned is simply the latest one shown, so nothing else may pop up between the click
        // and this read.
        return ShadowDialog.getLatestDialog();
    }

    /** The detailed form of a new spot of type Camping, with its services dialog open. */
    private static View campingServices(MainActivity main) {
        // Cancelling the place-or-activity choice leaves the detailed new spot form that lies
        // beneath it.
        addASpot(main).findViewById(R.id.buttoncancel).performClick();
        // mSelects gains its "type" entry only once an answer arrives on another thread, so the
        // type button is pressed only after that.
        waitFor(() -> main.mSelects.containsKey("type"));
        main.findViewById(R.id.new_poi_type_btn).performClick();
        // The "Camping" row is found by its text and its main_layout is clicked, which picks the
        // type and closes that dialog.
        clickRow(dialog(main, DialogChooseTypePOI.LOG_TAG).findViewById(R.id.recycler_view), "Camping", R.id.main_layout);
        main.findViewById(R.id.add_poi_services_btn).performClick();
        // The services dialog is a fragment found by its tag once its view exists.
        return dialog(main, "dialogServicesPOI");
    }

    /** Step by step up to the services of a new parking, named name, placed by place on SelectSpot. */
    private static ParkingServices newParking(MainActivity main, String name, Consumer<SelectSpot> place) {
        // The addplace choice makes MainActivity start SpotAddPlace, which follow then builds with
        // the started intent.
        addASpot(main).findViewById(R.id.addplace).performClick();
        SpotAddPlace kinds = follow(main, SpotAddPlace.class);
        kinds.findViewById(R.id.llparking).performClick();
        // Tapping the parking kind shows the naming dialog, taken as the latest dialog.
        Dialog naming = ShadowDialog.getLatestDialog();
        // a name is needed
        naming.findViewById(R.id.mYes).performClick();
        // An empty name puts the required-field error on the field and keeps the same dialog, so
        // its mYes is pressed again once the name is typed.
        assertEquals(main.getString(R.string.error_field_required), ((EditText) naming.findViewById(R.id.etspotname)).getError().toString());
        ((EditText) naming.findViewById(R.id.etspotname)).setText(name);
        naming.findViewById(R.id.mYes).performClick();
        // SelectSpot is started by SpotAddPlace, not by MainActivity, so its intent is taken from
        // kinds.
        SelectSpot where = follow(kinds, SelectSpot.class);
        // The caller's callback fixes the position between opening SelectSpot and pressing
        // continue.
        place.accept(where);
        where.findViewById(R.id.btnContunue).performClick();
        // The services screen is started only after the server answers, hence the wait for that
        // particular screen.
        return followWhenStarted(where, ParkingServices.class);
    }

    /** The screen of class expected that from starts once the server has answered. */
    private static <T extends Activity> T followWhenStarted(Activity from, Class<T> expected) {
        // Only the head of the started-intent queue is checked: if another screen was queued
        // first, the condition stays false and waitFor fails after its 10 s limit rather than
        // follow failing on a wrong class.
        waitFor(() -> {
            Intent next = shadowOf(from).peekNextStartedActivity();
            return next != null && next.getComponent() != null && next.getComponent().getClassName().equals(expected.getName());
        });
        // follow consumes the intent just peeked at and builds the screen through create, start
        // and resume.
        return follow(from, expected);
    }

    /** Places the spot with SelectSpot's map page, which shows the spots already around, at lat, lng. */
    private static Consumer<SelectSpot> onTheMap(double lat, double lng) {
        // Returned as a callback so newParking can run it while SelectSpot is open and before
        // continue is pressed.
        return where -> {
            // The map page is the first fragment SelectSpot's manager holds.
            Fragment page = where.getSupportFragmentManager().getFragments().get(0);
            SupportMapFragment mapFragment = (SupportMapFragment) page.getChildFragmentManager().findFragmentById(R.id.spotmap);
            // A one-element array lets the async callback hand the map back to this lambda.
            GoogleMap[] map = {null};
            mapFragment.getMapAsync(m -> map[0] = m);
            // Waits for the page's own setup to finish: map ready, camera at zoom 17 and at least
            // one marker of the spots already around.
            waitFor(() -> map[0] != null && map[0].getCameraPosition().zoom == 17 && !map[0].markers().isEmpty());
            // The spot is placed by moving the camera's centre to lat, lng while keeping the
            // page's zoom of 17.
            map[0].moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(lat, lng), 17));
            // Runs the camera-change callbacks queued on the main looper before continue is
            // pressed.
            shadowOf(android.os.Looper.getMainLooper()).idle();
        };
    }

    /** The page of SelectSpot at tab index, a fragment of the given class, shown. */
    private static View page(SelectSpot where, int index, Class<? extends Fragment> kind) {
        ((TabLayout) where.findViewById(R.id.pager_header)).getTabAt(index).select();
        // Idling runs the tab selection and the fragment transaction it triggers, so the page's
        // fragment exists afterwards.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The page is found by fragment class rather than by tab index; get throws if no such
        // fragment was made.
        return where.getSupportFragmentManager().getFragments().stream().filter(kind::isInstance).findFirst().get().getView();
    }

    /** The card of the spot named title on the map around the user. */
    private static DialogCardInfoPOI openCard(MainActivity main, String title) {
        // Markers come from spots loaded from the server, so the wait is for both the map and a
        // marker titled title.
        waitFor(() -> main.gmap != null && main.gmap.markers().stream().anyMatch(m -> m.getTitle().equals(title)));
        Marker marker = main.gmap.markers().stream().filter(m -> m.getTitle().equals(title)).findFirst().get();
        // Clicking the marker shows its snippet, and clicking the snippet's content opens the card
        // dialog fragment.
        main.gmap.clickMarker(marker);
        main.findViewById(R.id.snippet_content).performClick();
        // The card is added as a fragment asynchronously, so it is looked up by its tag only after
        // it appears.
        waitFor(() -> main.getSupportFragmentManager().findFragmentByTag(DialogCardInfoPOI.LOG_TAG) != null);
        DialogCardInfoPOI card = (DialogCardInfoPOI) main.getSupportFragmentManager().findFragmentByTag(DialogCardInfoPOI.LOG_TAG);
        // main.aire is fetched from the server for the card; tests read it right after, so the
        // wait ends only once its name matches title.
        waitFor(() -> card.getView() != null && main.aire.name != null && main.aire.name.equals(title));
        return card;
    }

    /**
     * Follows one parking from SpotAddPlace to the confirm page, then back on the map checks its
     * type, services, rating, comment and one photo as the server returns them.
     */
    @Test
    public void aPlaceAddedStepByStepShowsOnTheMapWithItsServicesNoteCommentAndPhoto() {
        // a new process: no spot with paid services made yet
        PaidServices.AireId = null;
        // startLoggedIn registers a new user through RegisterPage, so the server stores the spot
        // for a logged-in account.
        MainActivity main = startLoggedIn("Jeanne", "jeanne@example.org", "secret1");
        // Placed on the map page at 45.91, 6.14, near the device.
        ParkingServices services = newParking(main, "Parking des Alpes", onTheMap(45.91, 6.14));
        // These two ticks are what the card's json later shows as "Parking" and "Fill water".
        services.findViewById(R.id.llparking).performClick();
        services.findViewById(R.id.llfillwater).performClick();
        services.findViewById(R.id.btnContunue).performClick();
        // free services
        ShadowDialog.getLatestDialog().findViewById(R.id.No).performClick();
        // The services screen finishes once its work is done; only then is its started confirm
        // page followed.
        waitFor(services::isFinishing);
        AddSpotConfirmPage confirm = follow(services, AddSpotConfirmPage.class);
        // The confirm page opens with the rating dialog; the 3 stars set here come back as the
        // comment's note.
        Dialog rate = ShadowDialog.getLatestDialog();
        ((RatingBar) rate.findViewById(R.id.spotrating)).setRating(3);
        rate.findViewById(R.id.mYes).performClick();
        // The comment dialog follows the rating, and its text comes back as the first comment.
        Dialog comment = ShadowDialog.getLatestDialog();
        ((EditText) comment.findViewById(R.id.etcomment)).setText("Flat and quiet");
        comment.findViewById(R.id.mYes).performClick();
        // The photo dialog appears after the comment is sent, on a later turn of the looper, so it
        // is waited for.
        waitFor(() -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof PictureDialog));
        // a photo from the gallery
        shadowOf(main.getApplication()).grantPermissions(android.Manifest.permission.CAMERA, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The permissions were granted before mYes, so the press goes straight to the picker
        // started for a result; shownDialog searches from the newest dialog back, since others may
        // have opened after this one.
        AppTestSupport.shownDialog(PictureDialog.class).findViewById(R.id.mYes).performClick();
        // The picker was started by the confirm page, so its intent is taken from that page's
        // for-result queue.
        Intent chooser = shadowOf(confirm).getNextStartedActivityForResult().intent;
        Uri picture = Uri.parse("content://gallery/parking.png");
        // Registering the bytes lets the app read the PNG back through the content resolver as if
        // from a gallery.
        shadowOf(confirm.getContentResolver()).registerInputStream(picture, new ByteArrayInputStream(png()));
        // Hands the confirm page the chosen picture, as the gallery would reply.
        shadowOf(confirm).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picture));
        confirm.findViewById(R.id.goTomap).performClick();
        // goTomap starts a new MainActivity; the card is opened on that one, not on main.
        MainActivity back = follow(confirm, MainActivity.class);

        openCard(back, "Parking des Alpes");
        assertEquals("Parking", back.aire.valueType);
        Aire aire = back.aire;
        boolean[] read = {false};
        // Comments are fetched by a separate call; its callback only sets the flag, and the list
        // is read from aire.
        Parser.getComments(back, aire, ok -> read[0] = true);
        waitFor(() -> read[0]);
        assertEquals("Flat and quiet", aire.comments.listComment.get(0).commentText);
        assertEquals(3, aire.comments.listComment.get(0).note);
        assertTrue(aire.json.contains("\"Parking\"") && aire.json.contains("\"Fill water\""));
        // The photo upload finishes on its own, so photos re-fetches the spot until the server
        // reports one.
        waitFor(() -> photos(back) == 1);
    }

    /**
     * The keyboard opened by the comment dialog must close when the dialog is left with back.
     */
    @Test
    public void theCommentLeftWithBackTakesItsKeyboardAway() {
        MainActivity main = startLoggedIn("Jeanne", "jeanne@example.org", "secret1");
        // The dialog is built directly on main with arguments "1" and 3, without going through a
        // spot.
        Dialog comment = new CommentDialog(main, "1", 3);
        comment.show();
        InputMethodManager keyboard = (InputMethodManager) main.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Showing the dialog brings the soft keyboard up, so hiding it later is a real change.
        assertTrue(shadowOf(keyboard).isSoftInputVisible());
        comment.onBackPressed();
        assertFalse(shadowOf(keyboard).isSoftInputVisible());
    }

    /**
     * Covers the refused latitude, placing by address, the empty-services and missing-price
     * checks, then the stored price on the map list and the card.
     */
    @Test
    public void paidServicesNeedAPriceThenTheSpotKeepsIt() {
        MainActivity main = startLoggedIn("Jeanne", "jeanne@example.org", "secret1");
        // The place callback first tries the coordinates page and then places the spot by address.
        ParkingServices services = newParking(main, "Parking du Col", where -> {
            // a latitude out of range is refused
            View gps = page(where, 2, SpotLatLangFragment.class);
            ((EditText) gps.findViewById(R.id.etlat)).setText("95");
            ((EditText) gps.findViewById(R.id.etlng)).setText("6.1");
            // 95 lies outside the latitude range of -90 to 90, so saving puts the required-field
            // error on the latitude field.
            gps.findViewById(R.id.btnsave).performClick();
            assertEquals(main.getString(R.string.error_field_required), ((EditText) gps.findViewById(R.id.etlat)).getError().toString());
            // by address: the server places it in its town
            View adress = page(where, 1, SpotAddressFragment.class);
            ((EditText) adress.findViewById(R.id.etaddress)).setText("Route du Col");
            ((EditText) adress.findViewById(R.id.etcodepostal)).setText("74000");
            ((EditText) adress.findViewById(R.id.etville)).setText("Annecy");
            ((EditText) adress.findViewById(R.id.etpays)).setText("France");
            // Saving the address lets the server choose the coordinates; its latitude 45.8992 is
            // checked at the end.
            adress.findViewById(R.id.btnsave).performClick();
        });
        // no service ticked: refused
        services.findViewById(R.id.btnContunue).performClick();
        // Continuing with no service ticked shows SelectServiceDialog instead of leaving the
        // screen.
        assertTrue(ShadowDialog.getLatestDialog() instanceof SelectServiceDialog);
        // llec ticks a single service; it becomes the first row, index 0, of the price list.
        services.findViewById(R.id.llec).performClick();
        services.findViewById(R.id.btnContunue).performClick();
        // Answering yes to the latest dialog, unlike No in the first test, leads to the price
        // screen PaidServices.
        ShadowDialog.getLatestDialog().findViewById(R.id.mYes).performClick();
        PaidServices prices = follow(services, PaidServices.class);
        // no price given: the screen warns and sends nothing
        prices.findViewById(R.id.AddSpotDetailsContinueBtn).performClick();
        // With no price typed, continue shows PriceServiceWarning; its No closes it and the screen
        // stays.
        Dialog warning = ShadowDialog.getLatestDialog();
        assertTrue(warning instanceof PriceServiceWarning);
        warning.findViewById(R.id.No).performClick();
        ListView list = prices.findViewById(R.id.paidservices);
        // A row view is asked of the adapter directly; the price field is then found by the id 0,
        // its row number.
        View electricity = list.getAdapter().getView(0, null, list);
        // the adapter gives the price field its row's number as id
        ((EditText) electricity.findViewById(0)).setText("4");
        // With a price of 4 the continue succeeds and the screen finishes before the confirm page
        // is followed.
        prices.findViewById(R.id.AddSpotDetailsContinueBtn).performClick();
        waitFor(prices::isFinishing);
        follow(prices, AddSpotConfirmPage.class);

        // Switching to the list view loads listAdapter and the airemarker array from the server,
        // which is waited for next.
        main.changeinstance(MainActivity.LIST);
        waitFor(() -> main.listAdapter != null && java.util.Arrays.stream(main.airemarker).anyMatch(m -> "Parking du Col".equals(m.nameMarker)));
        AireMarker added = java.util.Arrays.stream(main.airemarker).filter(m -> "Parking du Col".equals(m.nameMarker)).findFirst().get();
        // The typed price 4 comes back on the marker as "4 EUR".
        assertEquals("4 EUR", added.tarif);
        assertEquals(45.8992, (Double) server.spotNamed("Parking du Col").get("lat"), 1e-9);
        // its card opens, with the price given
        main.getAire(main, added.idMarker, true);
        // getAire refreshes main.aire for that marker id; listSetvice is filled once the answer
        // arrives, with the price shown as "4€".
        waitFor(() -> main.aire.listSetvice != null);
        assertEquals("4€", main.aire.listSetvice.get(0).price);
    }

    /**
     * Builds PaidServices directly from an intent, so only the price screen's own checks are
     * exercised, without the server.
     */
    @Test
    public void aPriceClearedAgainLeavesItsServiceUnpriced() {
        ArrayList<SelectedServices> offered = new ArrayList<>();
        for (String name : new String[] {"Electricity", "Fill water"}) {
            SelectedServices service = new SelectedServices();
            // Ids come from the list size before each add plus 3: "3" for Electricity, then "4"
            // for Fill water.
            service.setmId(String.valueOf(offered.size() + 3));
            service.setmName(name);
            offered.add(service);
        }
        // The extras the price screen reads: the offered services plus "1" for mType and for
        // spotid.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PaidServices.class)
                .putExtra("servicedata", offered).putExtra("mType", "1").putExtra("spotid", "1");
        PaidServices prices = Robolectric.buildActivity(PaidServices.class, intent).setup().get();
        ListView list = prices.findViewById(R.id.paidservices);
        // Row 1 is Fill water, and its price field has the id 1, its row number.
        EditText water = list.getAdapter().getView(1, null, list).findViewById(1);
        // A price typed and then erased must count as no price, so continue shows the warning
        // again.
        water.setText("4");
        water.setText("");
        prices.findViewById(R.id.AddSpotDetailsContinueBtn).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof PriceServiceWarning);
    }

    /**
     * Checks that a price typed starting from its decimal point ends up as 0.5 in servicesMap.
     */
    @Test
    public void aPriceTypedFromItsDecimalPointIsKept() {
        MainActivity main = startLoggedIn("Jeanne", "jeanne@example.org", "secret1");
        View services = campingServices(main);
        // The row's price button switches Electricity on and shows its price field, found again
        // through row.
        clickRow(services.findViewById(R.id.recycler_view_switch), "Electricity", R.id.add_poi_choose_switch_with_prices_btn);
        EditText price = row(services.findViewById(R.id.recycler_view_switch), "Electricity").findViewById(R.id.add_poi_choose_switch_with_prices_edittext);
        // "." alone cannot be parsed as a number; the next text ".5" must still be read as 0.5.
        price.setText(".");
        price.setText(".5");
        services.findViewById(R.id.switch_poi_actionbar_validate).performClick();
        assertEquals(Double.valueOf(0.5), main.newPOI.servicesMap.get("Electricity"));
    }

    @Test
    public void aServiceAddedByHandTakesAPriceWithADecimalComma() {
        MainActivity main = startLoggedIn("Jeanne", "jeanne@example.org", "secret1");
        View services = campingServices(main);
        // The row showing the add label opens the dialog for a service of the user's own, with its
        // price.
        clickRow(services.findViewById(R.id.recycler_view_switch), main.getString(R.string.add), R.id.add_poi_choose_switch_add_btn);
        View added = dialog(main, "dialogNewSwitchWithPricePOI");
        ((EditText) added.findViewById(R.id.new_switch_with_price_edittext)).setText("Laundry");
        ((EditText) added.findViewById(R.id.new_switch_with_price_price_edittext)).setText("2,5");
        // "2,5" is typed with a decimal comma and is expected back as 2.5.
        added.findViewById(R.id.new_switch_with_price_validate_btn).performClick();
        services.findViewById(R.id.switch_poi_actionbar_validate).performClick();
        // The service added by hand is stored under the typed name, here "Laundry".
        assertEquals(2.5, main.newPOI.servicesMap.get("Laundry"), 0);
    }

    /**
     * The older pin form creates a spot through AddSpotActivity and AddSpotServices, and it then
     * shows on MainActivity's map as a fuel station.
     */
    @Test
    public void theOlderFormAddsASpotThroughTheSameRoutes() {
        MainActivity main = startLoggedIn("Jeanne", "jeanne@example.org", "secret1");
        // Built on its own while main, the logged-in screen, stays alive to reload markers
        // afterwards.
        AddSpotActivity pin = Robolectric.buildActivity(AddSpotActivity.class).setup().get();
        // The map is the first child of the view group holding the pin overlay marker_view_incl.
        View map = ((ViewGroup) pin.findViewById(R.id.marker_view_incl).getParent()).getChildAt(0);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // An ACTION_UP at 10, 10, with down and event times of 0 and no meta state, stands for the
        // end of a drag on the map.
        map.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
        // button3 continues to the services screen once the server answers.
        pin.findViewById(R.id.button3).performClick();
        AddSpotServices services = followWhenStarted(pin, AddSpotServices.class);
        ((android.widget.CheckBox) services.findViewById(R.id.cbfuel)).setChecked(true);
        // One box, fuel, is checked before continuing to the confirm page.
        services.findViewById(R.id.buttonaddspotcontinue).performClick();
        followWhenStarted(services, AddSpotConfirmPage.class);
        // a fuel station near the user, on the map
        main.loadmarkers();
        // The new spot's id is read from AddSpotConfirmPage.mAireId; if that string is not a
        // number, parseInt throws inside waitFor and the test fails there.
        waitFor(() -> java.util.Arrays.stream(main.airemarker).anyMatch(m -> m.idMarker == Integer.parseInt(AddSpotConfirmPage.mAireId)));
        // The fuel station comes back with type 8 on its marker.
        assertEquals(8, java.util.Arrays.stream(main.airemarker).filter(m -> m.idMarker == Integer.parseInt(AddSpotConfirmPage.mAireId)).findFirst().get().type);
    }

    /** Fills the detailed form: name, type Campsite, the town's address, a paid service, a picture. */
    private static void fillTheForm(MainActivity main, String name) {
        // Fills every section of the detailed form; the tests that send it then check these values
        // on the card and on the server.
        addASpot(main).findViewById(R.id.buttoncancel).performClick();
        waitFor(() -> main.mSelects.containsKey("type"));
        type(main, R.id.new_poi_title, name);
        main.findViewById(R.id.new_poi_type_btn).performClick();
        clickRow(dialog(main, DialogChooseTypePOI.LOG_TAG).findViewById(R.id.recycler_view), "Camping", R.id.main_layout);
        // Choosing the Camping row sets newPOI.type to 2.
        assertEquals(2, main.newPOI.type);

        main.findViewById(R.id.new_poi_adress_btn).performClick();
        View adress = dialog(main, DialogAddAdressPOI.LOG_TAG);
        // b2 is the typed-address tab; idling lets its fields be shown before they are filled.
        adress.findViewById(R.id.add_poi_tabs_b2).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ((EditText) adress.findViewById(R.id.add_adress_adress_edittext)).setText("1 rue du Pont");
        ((EditText) adress.findViewById(R.id.add_adress_postal_edittext)).setText("74000");
        ((EditText) adress.findViewById(R.id.add_adress_city_edittext)).setText("Annecy");
        adress.findViewById(R.id.add_adress_set_adress_submit_btn).performClick();
        // The label joins address, postal code, a dash and city, with a trailing space.
        assertEquals("1 rue du Pont 74000 - Annecy ", ((TextView) main.findViewById(R.id.new_poi_adress)).getText().toString());

        main.findViewById(R.id.add_poi_services_btn).performClick();
        View services = dialog(main, "dialogServicesPOI");
        // Switching on Electricity shows its price field, filled with 5, which the card later
        // shows as "5€".
        clickRow(services.findViewById(R.id.recycler_view_switch), "Electricity", R.id.add_poi_choose_switch_with_prices_btn);
        ((EditText) row(services.findViewById(R.id.recycler_view_switch), "Electricity").findViewById(R.id.add_poi_choose_switch_with_prices_edittext)).setText("5");
        services.findViewById(R.id.switch_poi_actionbar_validate).performClick();
        // servicesList holds 3 for Electricity.
        assertEquals(Integer.valueOf(3), main.newPOI.servicesList.get("Electricity"));

        main.findViewById(R.id.add_poi_descritption_btn).performClick();
        View description = dialog(main, "dialogDescriptionPOI");
        ((EditText) description.findViewById(R.id.description_poi_fast_description_edittext)).setText("Shaded pitches by the river");
        ((EditText) description.findViewById(R.id.description_poi_nb_places_edittext)).setText("40");
        // The description and the 40 places come back in the server's form as desc and places.
        description.findViewById(R.id.description_poi_actionbar_validate).performClick();
        main.findViewById(R.id.add_poi_contact_btn).performClick();
        View contact = dialog(main, "dialogContactPOI");
        ((EditText) contact.findViewById(R.id.contact_poi_contact_telephone)).setText("0450123456");
        ((EditText) contact.findViewById(R.id.contact_poi_contact_second_telephone)).setText("+33 6 12 34 56 78");
        // Both phone numbers are kept as typed, spaces and plus sign included, in telephone and
        // telephone2.
        contact.findViewById(R.id.contact_poi_actionbar_validate).performClick();
        main.findViewById(R.id.add_poi_prices_btn).performClick();
        // The tarifs dialog is another switch list; the Night price of 18 becomes the spot's "18.0
        // EUR".
        RecyclerView tarifs = dialog(main, "dialogTarifsPOI").findViewById(R.id.recycler_view_switch);
        clickRow(tarifs, "Night", R.id.add_poi_choose_switch_with_prices_btn);
        ((EditText) row(tarifs, "Night").findViewById(R.id.add_poi_choose_switch_with_prices_edittext)).setText("18");
        dialog(main, "dialogTarifsPOI").findViewById(R.id.switch_poi_actionbar_validate).performClick();
        main.findViewById(R.id.add_poi_nearby_btn).performClick();
        // Nearby places are plain switches without prices; Shop later appears in the card's json.
        clickRow(dialog(main, "dialogNearbyPOI").findViewById(R.id.recycler_view_switch), "Shop", R.id.add_poi_choose_switch_btn);
        dialog(main, "dialogNearbyPOI").findViewById(R.id.switch_poi_actionbar_validate).performClick();

        // With the camera permission granted first, the pictures button starts the picker for a
        // result straight away.
        shadowOf(main.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        main.findViewById(R.id.add_poi_pictures_btn).performClick();
        Intent chooser = shadowOf(main).getNextStartedActivityForResult().intent;
        Uri picture = Uri.parse("content://gallery/site.jpg");
        // A few bytes are registered under the chosen uri so the app can read a picture back.
        shadowOf(main.getContentResolver()).registerInputStream(picture,
                new ByteArrayInputStream(new byte[] {(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xE0, 1, 2, 3, 4}));
        shadowOf(main).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picture));
        // The form counts the picture in its label as "1 pictures".
        assertEquals("1 pictures", ((TextView) main.findViewById(R.id.add_poi_pictures_nb_label)).getText().toString());
    }

    /** A small picture, as a gallery hands it. */
    private static byte[] png() {
        // A 4 by 4 RGB image written as PNG with javax.imageio, giving real PNG bytes for the
        // gallery replies.
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        try {
            javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(4, 4, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", out);
        } catch (java.io.IOException e) {
            // Turned into an AssertionError so callers need no throws clause.
            throw new AssertionError(e);
        }
        return out.toByteArray();
    }

    /** The dialog fragment shown under tag, once its view is made. */
    private static View dialog(MainActivity main, String tag) {
        // Dialog fragments are added and get their view on later turns of the looper, so both the
        // fragment and its view are waited for.
        waitFor(() -> main.getSupportFragmentManager().findFragmentByTag(tag) != null
                && main.getSupportFragmentManager().findFragmentByTag(tag).getView() != null);
        return main.getSupportFragmentManager().findFragmentByTag(tag).getView();
    }

    /** Lays the list out and clicks the view id of the row showing text. */
    private static void clickRow(RecyclerView list, String text, int id) {
        // The row is found by the text it shows, and the given child view within it is clicked.
        row(list, text).findViewById(id).performClick();
    }

    /** The row of the list showing text, once the list is laid out. */
    private static View row(RecyclerView list, String text) {
        // A RecyclerView only creates the rows its laid-out height shows, so an exact 1080 by 8000
        // measure and layout make the rows exist as children.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 8000);
        // Only rows made in that layout are searched; a row past the 8000 pixels would not be
        // found.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (containsText(list.getChildAt(i), text)) {
                return list.getChildAt(i);
            }
        }
        // No child shows the text: the test fails, naming the row it looked for.
        throw new AssertionError("no row " + text);
    }

    /**
     * Depth-first search of a view tree for a TextView, EditText included, whose text equals text
     * exactly.
     */
    private static boolean containsText(View view, String text) {
        if (view instanceof TextView) {
            return text.equals(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (containsText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Sends the filled detailed form, then checks the type, services, price, description, contact
     * and photo, both on the card and in what the server stored.
     */
    @Test
    public void theDetailedFormSendsTheSpotWithItsPicture() {
        MainActivity main = startLoggedIn("Jeanne", "jeanne@example.org", "secret1");
        fillTheForm(main, "Camping du Pont");
        // Sending needs the network; the spot then shows on the map and openCard finds its marker.
        main.findViewById(R.id.new_poi_send).performClick();
        DialogCardInfoPOI card = openCard(main, "Camping du Pont");
        // The form's Camping row is sent as the type the card shows as "Campsite".
        assertEquals("Campsite", main.aire.valueType);
        assertTrue(main.aire.json.contains("\"Electricity\"") && main.aire.json.contains("\"Shop\""));
        // The Night price of 18 is stored as the spot's tarif "18.0 EUR".
        assertEquals("18.0 EUR", server.spotNamed("Camping du Pont").get("tarif"));
        Map<?, ?> form = (Map<?, ?>) server.spotNamed("Camping du Pont").get("form");
        assertEquals("Shaded pitches by the river", form.get("desc"));
        assertEquals("40", form.get("places"));
        assertEquals("0450123456", form.get("telephone"));
        assertEquals("+33 6 12 34 56 78", form.get("telephone2"));
        // the card shows the phone and the service's price sent
        assertEquals("0450123456", main.aire.phone);
        // The Electricity price of 5 comes back as the first service's price.
        assertEquals("5€", main.aire.listSetvice.get(0).price);
        waitFor(() -> photos(main) == 1);
    }

    /** The photos of the spot of main's card, as the server has them now. */
    private static int photos(MainActivity main) {
        // Reloads the card's spot from the server by its id, so the count reflects uploads that
        // ended since the card opened.
        main.getAire(main, Integer.parseInt(main.aire.idAire), true);
        waitFor(() -> main.aire.json != null);
        // Callers wrap this in waitFor, which polls until the server reports the expected count.
        return main.aire.nbphoto;
    }

    /**
     * Sends a spot whose name holds an ampersand and waits until the server has stored it under
     * the whole name.
     */
    @Test
    public void aNameWithAnAmpersandIsSentWhole() {
        MainActivity main = startLoggedIn("Jeanne", "jeanne@example.org", "secret1");
        fillTheForm(main, "Camping Lac & Pont");
        main.findViewById(R.id.new_poi_send).performClick();
        waitFor(() -> server.spotNamed("Camping Lac & Pont") != null);
    }

    /** The new spot form's address dialog, showing the tab of the button tab. */
    private static View addressTab(MainActivity main, int tab) {
        // Opens the detailed form's address dialog on the given tab, idling so the tab's fields
        // are shown.
        addASpot(main).findViewById(R.id.buttoncancel).performClick();
        waitFor(() -> main.mSelects.containsKey("type"));
        main.findViewById(R.id.new_poi_adress_btn).performClick();
        View adress = dialog(main, DialogAddAdressPOI.LOG_TAG);
        adress.findViewById(tab).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return adress;
    }

    @Test
    public void locatingWhereNoAddressIsKnownLeavesTheAddressTyped() {
        MainActivity main = startLoggedIn("Jeanne", "jeanne@example.org", "secret1");
        // b2 is the typed-address tab.
        View adress = addressTab(main, R.id.add_poi_tabs_b2);
        ((EditText) adress.findViewById(R.id.add_adress_city_edittext)).setText("Annecy");
        // Without PlaceGeocoder the geocoder gives back no address, so locating must leave the
        // typed city as it was.
        adress.findViewById(R.id.add_adress_poi_geoloc_btn).performClick();
        assertEquals("Annecy", ((EditText) adress.findViewById(R.id.add_adress_city_edittext)).getText().toString());
    }

    @Test
    public void aCoordinateThatIsNoNumberIsNotTaken() {
        MainActivity main = startLoggedIn("Jeanne", "jeanne@example.org", "secret1");
        // b3 is the coordinates tab, with degrees, minutes and seconds for each axis.
        View gps = addressTab(main, R.id.add_poi_tabs_b3);
        for (int field : new int[] {R.id.add_adress_latitude_min, R.id.add_adress_latitude_sec,
                R.id.add_adress_longitude_deg, R.id.add_adress_longitude_min, R.id.add_adress_longitude_sec}) {
            ((EditText) gps.findViewById(field)).setText("6");
        }
        ((EditText) gps.findViewById(R.id.add_adress_latitude_deg)).setText("-");
        // Degree "-" is no number; submitting must not take any coordinate, so longDeg stays 0
        // even though the longitude fields hold 6.
        gps.findViewById(R.id.add_adress_gps_submit_btn).performClick();
        assertEquals(0, main.newPOI.longDeg, 0);
    }

    /**
     * Swaps in PlaceGeocoder so the town found shows which position was asked for.
     */
    @Test
    @Config(shadows = {TextBoundsShadowPaint.class, PlaceGeocoder.class})
    public void theAddressOfTypedCoordinatesIsFoundWithTheirMinutesAndSeconds() {
        MainActivity main = startLoggedIn("Jeanne", "jeanne@example.org", "secret1");
        View gps = addressTab(main, R.id.add_poi_tabs_b3);
        int[] fields = {R.id.add_adress_latitude_deg, R.id.add_adress_latitude_min, R.id.add_adress_latitude_sec,
                R.id.add_adress_longitude_deg, R.id.add_adress_longitude_min, R.id.add_adress_longitude_sec};
        // 46° 30' 0" gives 46 + 30/60 = 46.5, and 6° 45' 36" gives 6 + 45/60 + 36/3600 = 6.76.
        String[] typed = {"46", "30", "0", "6", "45", "36"};
        for (int i = 0; i < fields.length; i++) {
            ((EditText) gps.findViewById(fields[i])).setText(typed[i]);
        }
        gps.findViewById(R.id.add_adress_gps_submit_btn).performClick();
        // The geocoder's locality is the asked position to four decimals, so cityStr shows the
        // converted coordinates.
        assertEquals("46.5000 6.7600", main.newPOI.cityStr);
        assertEquals(6.76, main.newPOI.lng, 1e-9);
        // the device's own position, filled in by locating
        main.findViewById(R.id.new_poi_adress_btn).performClick();
        View again = dialog(main, DialogAddAdressPOI.LOG_TAG);
        again.findViewById(R.id.add_poi_tabs_b3).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Locating fills the coordinate fields from the device's fix at 45.90, 6.13, which submit
        // then sends to the geocoder.
        again.findViewById(R.id.add_adress_poi_geoloc_btn).performClick();
        again.findViewById(R.id.add_adress_gps_submit_btn).performClick();
        assertEquals("45.9000 6.1300", main.newPOI.cityStr);
    }

    /** The host's geocoder: the town found is named after the place asked, to four decimals. */
    @Implements(Geocoder.class)
    public static class PlaceGeocoder {
        /**
         * Ignores max and answers one address, its locality the position formatted with
         * Locale.ROOT so the decimal separator is a point whatever the default locale.
         */
        @Implementation
        protected List<Address> getFromLocation(double lat, double lng, int max) {
            Address address = new Address(Locale.ROOT);
            address.setLocality(String.format(Locale.ROOT, "%.4f %.4f", lat, lng));
            return List.of(address);
        }
    }

    /**
     * Checks the form's refusals of a missing name and a missing type, then the dealer's brands
     * chosen from the list or added by hand.
     */
    @Test
    public void theDetailedFormRefusesASpotWithoutNameOrType() {
        MainActivity main = startLoggedIn("Jeanne", "jeanne@example.org", "secret1");
        addASpot(main).findViewById(R.id.buttoncancel).performClick();
        // Sending with an empty title puts the required-field error on the title field.
        main.findViewById(R.id.new_poi_send).performClick();
        assertEquals(main.getString(R.string.error_field_required), ((EditText) main.findViewById(R.id.new_poi_title)).getError().toString());
        type(main, R.id.new_poi_title, "Nameless type");
        // With a name but no type the form shows the poi_no_type toast and stays on NEW_POI.
        main.findViewById(R.id.new_poi_send).performClick();
        assertEquals(main.getString(R.string.poi_no_type), ShadowToast.getTextOfLatestToast());
        assertEquals(MainActivity.NEW_POI, main.instance.getcurrent());
        // a dealer's form has brands, from the server's list or the user's own
        waitFor(() -> main.mSelects.containsKey("type"));
        main.findViewById(R.id.new_poi_type_btn).performClick();
        // The Dealer type is what adds the brands section to the form.
        clickRow(dialog(main, DialogChooseTypePOI.LOG_TAG).findViewById(R.id.recycler_view), "Dealer", R.id.main_layout);
        main.findViewById(R.id.add_poi_brands_btn).performClick();
        RecyclerView brands = dialog(main, "dialogBrandsPOI").findViewById(R.id.recycler_view_switch);
        clickRow(brands, "Coastline", R.id.add_poi_choose_switch_btn);
        // The add row opens createPOIFragment for a brand of the user's own.
        clickRow(brands, main.getString(R.string.add), R.id.add_poi_choose_switch_add_btn);
        View own = dialog(main, "createPOIFragment");
        ((EditText) own.findViewById(R.id.new_switch_edittext)).setText("Moonline");
        own.findViewById(R.id.new_switch_validate_btn).performClick();
        dialog(main, "dialogBrandsPOI").findViewById(R.id.switch_poi_actionbar_validate).performClick();
        // Coastline, from the list, maps to 8; Moonline, typed by hand, maps to 0.
        assertEquals(Integer.valueOf(8), main.newPOI.brandsList.get("Coastline"));
        assertEquals(Integer.valueOf(0), main.newPOI.brandsList.get("Moonline"));
    }

    /**
     * Sends the form while offline, then checks that the queued spot is read back from its file
     * and sent once the network returns.
     */
    @Test
    public void aFormSentOfflineWaitsForTheNetwork() {
        MainActivity main = startLoggedIn("Jeanne", "jeanne@example.org", "secret1");
        fillTheForm(main, "Camping hors ligne");
        ConnectivityManager connectivity = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Wi-Fi and mobile both report disconnected, so sending queues the spot instead.
        for (int kind : new int[] {ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE}) {
            shadowOf(connectivity).setNetworkInfo(kind, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, kind, 0, false, false));
        }
        main.findViewById(R.id.new_poi_send).performClick();
        // Exactly one spot is queued in NewPOIManager's in-memory list.
        assertEquals(1, NewPOIManager.getInstance(main).mListNewPOI.size());
        // the queue outlives the app: read back from its file, it is sent when the network returns
        NewPOIManager.getInstance(main).mListNewPOI.clear();
        // Wi-Fi is reported as connected before the broadcast is sent.
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI,
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true));
        // Gives the receiver the disconnected status as its last one, so this broadcast follows a
        // disconnected state.
        NetworkChangeReceiver.lastStatus = "Not connected to Internet";
        main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // An empty list means the queue was read back and sent.
        waitFor(() -> NewPOIManager.getInstance(main).mListNewPOI.isEmpty());
        // Reloads markers so the spot sent from the queue appears on the map.
        main.loadmarkers();
        openCard(main, "Camping hors ligne");
    }

    /** A restaurant added from the card's activity tab, up to the question of its photo, answered yes: the picker asked. */
    private static ActivityThanksPage activityPhotoAsked(MainActivity main, DialogCardInfoPOI card) {
        ((TabLayout) card.getView().findViewById(R.id.tabs)).getTabAt(3).select();
        // Tab 3 of the card is the activities tab; its add button exists only once that page is
        // made.
        waitFor(() -> card.getView().findViewById(R.id.btnAddactivity) != null);
        card.getView().findViewById(R.id.btnAddactivity).performClick();
        // The card is a fragment of main, so the started screen is taken from main.
        SelectActivityType kinds = follow(main, SelectActivityType.class);
        kinds.findViewById(R.id.llrestaurant).performClick();
        kinds.findViewById(R.id.btnContunue).performClick();
        ActivityInformation about = follow(kinds, ActivityInformation.class);
        type(about, R.id.etname, "Chez Marie");
        type(about, R.id.etdescription, "Savoy dishes by the lake, open every day for lunch and dinner.");
        about.findViewById(R.id.btnContunue).performClick();
        ActivityPosition where = follow(about, ActivityPosition.class);
        // The position page's map is waited for at zoom 17, then centred at 45.905, 6.135 for the
        // activity.
        SupportMapFragment mapFragment = (SupportMapFragment) where.getSupportFragmentManager().findFragmentById(R.id.activityMap);
        GoogleMap[] map = {null};
        mapFragment.getMapAsync(m -> map[0] = m);
        waitFor(() -> map[0] != null && map[0].getCameraPosition().zoom == 17);
        map[0].moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(45.905, 6.135), 17));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        where.findViewById(R.id.btnContunue).performClick();
        ActivityThanksPage thanks = follow(where, ActivityThanksPage.class);
        // The camera permission is granted before the photo question is answered yes, so the
        // picker starts at once.
        shadowOf(main.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        ShadowDialog.getLatestDialog().findViewById(R.id.mYes).performClick();
        return thanks;
    }

    /**
     * Adds an activity with a photo to the spot Aire du Lac, then finds it in the card's tab and
     * opens its page.
     */
    @Test
    public void anActivityAddedFromTheCardShowsInItsTabAndOpens() {
        MainActivity main = startLoggedIn("Jeanne", "jeanne@example.org", "secret1");
        // Aire du Lac is a spot the server already has; the activity is attached to it, as the
        // aireid 1 check below shows.
        DialogCardInfoPOI card = openCard(main, "Aire du Lac");
        // with a photo from the gallery
        ActivityThanksPage thanks = activityPhotoAsked(main, card);
        Intent chooser = shadowOf(thanks).getNextStartedActivityForResult().intent;
        Uri picture = Uri.parse("content://gallery/marie.jpg");
        shadowOf(thanks.getContentResolver()).registerInputStream(picture, new ByteArrayInputStream(png()));
        // The gallery's reply sends the activity, and the server then holds one.
        shadowOf(thanks).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picture));
        waitFor(() -> server.activities().size() == 1);

        // the card's tab lists it; it opens on its page
        card.dismiss();
        // Reopening the card reloads its activities, so the new one shows in the list.
        DialogCardInfoPOI again = openCard(main, "Aire du Lac");
        ((TabLayout) again.getView().findViewById(R.id.tabs)).getTabAt(3).select();
        // The list's adapter is set after an answer arrives; the wait is for its single item.
        waitFor(() -> {
            RecyclerView list = again.getView().findViewById(R.id.activitylistrecycleview);
            return list != null && list.getAdapter() != null && list.getAdapter().getItemCount() == 1;
        });
        clickRow(again.getView().findViewById(R.id.activitylistrecycleview), "Chez Marie", R.id.llitem);
        // The card lives in main, so ActivityDetailedPage is followed from main.
        ActivityDetailedPage page = follow(main, ActivityDetailedPage.class);
        waitFor(() -> "Chez Marie".equals(((TextView) page.findViewById(R.id.acttitle)).getText().toString()));
        assertEquals(1, server.activities().get(0).get("aireid"));
        // Clicking the image starts a gallery screen whose "images" extra lists the activity's
        // photo address.
        page.findViewById(R.id.activityImage).performClick();
        Intent gallery = shadowOf(page).getNextStartedActivity();
        assertTrue(gallery.getStringArrayListExtra("images").get(0).endsWith("/v1/activity/1/photo"));
    }

    /**
     * The camera reply comes with no data, and the photo's storage folder has been deleted.
     */
    @Test
    public void anActivityWhoseCameraPhotoIsMissingIsSentWithoutIt() {
        MainActivity main = startLoggedIn("Jeanne", "jeanne@example.org", "secret1");
        ActivityThanksPage thanks = activityPhotoAsked(main, openCard(main, "Aire du Lac"));
        Intent chooser = shadowOf(thanks).getNextStartedActivityForResult().intent;
        // the camera answers, but the storage its photo goes to can't be read
        android.os.Environment.getExternalStorageDirectory().delete();
        // The camera path cannot read the photo: the app shows a toast and still sends the
        // activity, without the picture.
        shadowOf(thanks).receiveResult(chooser, Activity.RESULT_OK, null);
        assertEquals("Photo could not be added", ShadowToast.getTextOfLatestToast());
        waitFor(() -> server.activities().size() == 1);
        // The activity reaches the server with its title.
        assertEquals("Chez Marie", server.activities().get(0).get("title"));
    }

    /**
     * With the server stopped, the activity page shows the check-internet toast, and its call and
     * share buttons are pressed without anything loaded.
     */
    @Test
    public void anActivityPageThatCannotLoadSaysSoAndItsButtonsWait() {
        MainActivity main = startLoggedIn("Jeanne", "jeanne@example.org", "secret1");
        // Stopping the server makes the page's load fail.
        server.stop();
        // The activity id "1" is passed under the key ActivityConstants gives.
        Intent intent = new Intent(main, ActivityDetailedPage.class).putExtra(ActivityConstants.Companion.getKEY_ACTIVITY_ID(), "1");
        ActivityDetailedPage page = Robolectric.buildActivity(ActivityDetailedPage.class, intent).setup().get();
        waitFor(() -> main.getString(R.string.check_internet).equals(ShadowToast.getTextOfLatestToast()));
        // Both buttons are pressed with no activity loaded; the test passes only if neither click
        // throws.
        page.findViewById(R.id.callactivity).performClick();
        page.findViewById(R.id.sharecontent).performClick();
    }
}

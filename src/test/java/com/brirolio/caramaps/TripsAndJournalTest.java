/*
 * Robolectric tests drive the app's trip planning, trip list and travel journal screens against a
 * replacement server made before each test. They click views, fill forms and pick dates, then
 * check both what the screens show and what the server keeps in its trips() and posts() maps.
 * Several helpers skip the new-trip form: they build a Trip, send it with
 * Parser.createTripWithStep, open the side menu's trips list and a trip's dialog, and read step
 * ids back from the server. Network work and dialogs finish later than the clicks that start them,
 * so any check on the server or on a later screen waits with waitFor instead of asserting at once.
 * The text-bounds shadow paint is set because the app sizes some texts with getTextBounds.
 */
package com.brirolio.caramaps;

import static com.brirolio.caramaps.AppTestSupport.follow;
import static com.brirolio.caramaps.AppTestSupport.freshServer;
import static com.brirolio.caramaps.AppTestSupport.placeDevice;
import static com.brirolio.caramaps.AppTestSupport.startAsGuest;
import static com.brirolio.caramaps.AppTestSupport.startLoggedIn;
import static com.brirolio.caramaps.AppTestSupport.waitFor;
import static com.brirolio.caramaps.SpotCardTest.openCard;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.brirolio.caramaps.activities.HomePage;
import com.brirolio.caramaps.activities.ListVoyagesActivity;
import com.brirolio.caramaps.dialogs.DialogCardInfoPOI;
import com.brirolio.caramaps.dialogs.DialogMyTrip;
import com.brirolio.caramaps.dialogs.DialogNewTrip;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import localserver.ReplacementServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** JOBS 20-22: trips planned from a spot's card, the user's trips, the travel journal. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TextBoundsShadowPaint.class)
public class TripsAndJournalTest {

    /**
     * Replaced before each test; the tests read its trips and posts, and one test stops it to make
     * a request fail.
     */
    private ReplacementServer server;

    @Before
    public void atAnnecy() {
        // The assertions count trips and posts from zero (size() == 1, empty journals), so no data
        // may be left from an earlier test.
        server = freshServer();
        // Placed near the spots the tests open (Aire du Lac is at 45.8992, 6.1294); the journal
        // test also checks the weather for where the device is.
        placeDevice(45.90, 6.13);
    }

    @Test
    public void aTripIsPlannedFromASpotThenASecondSpotIsAddedToIt() {
        MainActivity main = startLoggedIn("Jeanne", "jeanne@example.org", "secret1");
        DialogCardInfoPOI card = openCard(main, "Aire du Lac");
        // The card's trip tab is opened first; the buttons for a new trip and for an existing trip
        // are looked up on the card's dialog after it.
        card.getView().findViewById(R.id.tabbar_b2).performClick();
        card.getDialog().findViewById(R.id.button_new_trip).performClick();
        // The form is found by its fragment tag once it has a view; shown() waits for both.
        View form = shown(main, "dialog_new_trip").getView();
        // a trip needs a name, then its places
        form.findViewById(R.id.valider_title).performClick();
        // Validating the name step while the name is empty gives the txt_main16 toast, and the
        // form stays on the name.
        assertEquals(main.getString(R.string.txt_main16), ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.edittripname)).setText("Alps");
        form.findViewById(R.id.valider_title).performClick();
        form.findViewById(R.id.valider_voyage).performClick();
        // Validating the trip with no places gives the connect_error_blank toast and sends
        // nothing.
        assertEquals(main.getString(R.string.connect_error_blank), ShadowToast.getTextOfLatestToast());
        pickPlace(form.findViewById(R.id.edittripdepart), "anne", "Annecy");
        pickPlace(form.findViewById(R.id.edittriparrivee), "chamo", "Chamonix");
        // Days of June 2025, so the trip runs from 2025-06-01 to 2025-06-10, as asserted below.
        pickDate(form, R.id.tripdatedepart, 1);
        pickDate(form, R.id.tripdatearrivee, 10);
        form.findViewById(R.id.valider_voyage).performClick();
        // The trip is sent in the background, so the test waits until the server holds exactly
        // one.
        waitFor(() -> server.trips().size() == 1);
        Map<String, Object> trip = server.trips().get(0);
        assertEquals("Alps", trip.get("name"));
        assertEquals("Annecy", ((Map<?, ?>) trip.get("start")).get("city"));
        assertEquals("Chamonix", ((Map<?, ?>) trip.get("end")).get("city"));
        assertEquals("2025-06-01", trip.get("start_date"));
        assertEquals("2025-06-10", trip.get("end_date"));
        // The only step is the spot whose card planned the trip, Aire du Lac, id 1.
        assertEquals(List.of(1), steps(trip));
        // another spot goes to the same trip
        card.dismiss();
        DialogCardInfoPOI office = openCard(main, "Office de Tourisme d'Annecy");
        office.getView().findViewById(R.id.tabbar_b2).performClick();
        // This button opens the user's trips as ListVoyagesActivity, which follow() returns.
        office.getDialog().findViewById(R.id.button_trip_exist).performClick();
        ListVoyagesActivity mytrips = follow(main, ListVoyagesActivity.class);
        ListView list = mytrips.findViewById(R.id.listTrips);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Alps", ((TextView) row.findViewById(R.id.item_title)).getText().toString());
        // Picking the trip adds the office's spot, id 14, after the first step, and the activity
        // finishes.
        list.performItemClick(row, 0, 0);
        waitFor(mytrips::isFinishing);
        assertEquals(List.of(1, 14), steps(server.trips().get(0)));
    }

    @Test
    public void aOneDayTripRenamedAfterItsDatesIsCreatedAsShownAndOnlyWhenTheServerTakesIt() {
        MainActivity main = startLoggedIn("Jeanne", "jeanne@example.org", "secret1");
        DialogCardInfoPOI card = openCard(main, "Aire du Lac");
        card.getView().findViewById(R.id.tabbar_b2).performClick();
        DialogNewTrip dialog = annecyToChamonix(main, card, "Alps");
        View form = dialog.getView();
        // the arrival picked first, then the departure on the same day
        pickDate(form, R.id.tripdatearrivee, 3);
        // Moves the clock on between the two picks, so the departure is picked strictly after the
        // arrival.
        SystemClock.sleep(5);
        pickDate(form, R.id.tripdatedepart, 3);
        // back to its name, renamed
        form.findViewById(R.id.new_trip_actionbar_back).performClick();
        ((EditText) form.findViewById(R.id.edittripname)).setText("Mont Blanc");
        form.findViewById(R.id.valider_title).performClick();
        // closed before the server answers
        form.findViewById(R.id.valider_voyage).performClick();
        // The dialog is closed before the server answers; the trip must still be created with the
        // shown values.
        dialog.dismiss();
        waitFor(() -> server.trips().size() == 1);
        Map<String, Object> trip = server.trips().get(0);
        assertEquals("Mont Blanc", trip.get("name"));
        assertEquals("Annecy", ((Map<?, ?>) trip.get("start")).get("city"));
        assertEquals("2025-06-03", trip.get("start_date"));
        assertEquals("2025-06-03", trip.get("end_date"));
        // Runs the callbacks still posted for the first trip before the second form is opened.
        shadowOf(Looper.getMainLooper()).idle();

        // with no server, the trip is not said to be created and the form stays
        DialogNewTrip again = annecyToChamonix(main, card, "Lakes");
        View second = again.getView();
        pickDate(second, R.id.tripdatedepart, 1);
        pickDate(second, R.id.tripdatearrivee, 2);
        // Stopped only after the form is filled, so only the create request meets no server.
        server.stop();
        second.findViewById(R.id.valider_voyage).performClick();
        waitFor(() -> main.getString(R.string.error_network).equals(ShadowToast.getTextOfLatestToast()));
        // After the network error toast the form is still attached, ready to be sent again.
        assertTrue(again.isAdded());
    }

    @Test
    public void aStepIsAddedAlthoughTheListOfTripsWasLeftBeforeTheServerAnswered() {
        MainActivity main = startLoggedIn("Jeanne", "jeanne@example.org", "secret1");
        planTrip(main);
        DialogCardInfoPOI card = openCard(main, "Aire du Lac");
        card.getView().findViewById(R.id.tabbar_b2).performClick();
        card.getDialog().findViewById(R.id.button_trip_exist).performClick();
        // The trips activity is started in the background; the test waits for its intent to carry
        // a component.
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null && shadowOf(main).peekNextStartedActivity().getComponent() != null);
        // Built by hand from that intent so the test can destroy it right after the click.
        ActivityController<ListVoyagesActivity> mytrips = Robolectric.buildActivity(ListVoyagesActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        ListView list = mytrips.get().findViewById(R.id.listTrips);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        // Destroyed before the server answers; the step must be added all the same.
        mytrips.pause().stop().destroy();
        waitFor(() -> main.getString(R.string.step_add_to_trip).equals(ShadowToast.getTextOfLatestToast()));
        // planTrip's spots 1, 13 and 14, then Aire du Lac (id 1) again at the end: a spot may
        // appear twice in a trip.
        assertEquals(List.of(1, 13, 14, 1), steps(server.trips().get(0)));
    }

    @Test
    public void aGuestIsSentToLogInToPlanATrip() {
        MainActivity main = startAsGuest();
        DialogCardInfoPOI card = openCard(main, "Aire du Lac");
        card.getDialog().findViewById(R.id.button_new_trip).performClick();
        assertTrue(main.isFinishing());
        // A guest who asks for a new trip is sent to HomePage, and the map screen finishes.
        assertEquals(HomePage.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aGuestIsAskedToLogInForTripsAndJournalAndEachAccountSeesItsOwnPosts() {
        MainActivity guest = startAsGuest();
        // Side-menu entries 4 and 5 are the trips and the journal (openTrips uses 4; the journal
        // tests use 5).
        for (int entry : new int[] {4, 5}) {
            // Cleared so getLatestAlertDialog returns the dialog raised by this entry's click.
            ShadowAlertDialog.reset();
            ((ExpandableListView) guest.findViewById(R.id.lvExp)).performItemClick(null, entry, entry);
            assertEquals(guest.getString(R.string.txt_main9), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        }
        // Lea writes a post; then Marc, on the same device, has none
        MainActivity lea = startLoggedIn("Lea", "lea@example.org", "secret1");
        ((ExpandableListView) lea.findViewById(R.id.lvExp)).performItemClick(null, 5, 5);
        lea.findViewById(R.id.journal_new).performClick();
        ((EditText) lea.findViewById(R.id.edittitre)).setText("Lea's day");
        lea.findViewById(R.id.valider).performClick();
        // Waits for the post on the server and for the screen to have moved to the shown post.
        waitFor(() -> server.posts().size() == 1 && lea.instance.getcurrent() == MainActivity.JOURNAL_POST);
        MainActivity marc = startLoggedIn("Marc", "marc@example.org", "secret2");
        ((ExpandableListView) marc.findViewById(R.id.lvExp)).performItemClick(null, 5, 5);
        ListView posts = marc.findViewById(R.id.list_posts);
        // The second account's journal reads back empty although the device wrote a post for the
        // first.
        waitFor(() -> posts.getAdapter() != null && posts.getAdapter().getCount() == 0);
    }

    @Test
    public void myTripIsShownThenAStepAndTheTripAreDeleted() {
        MainActivity main = startLoggedIn("Jeanne", "jeanne@example.org", "secret1");
        planTrip(main);
        ListView trips = openTrips(main);
        View row = trips.getAdapter().getView(0, null, trips);
        // The row is built from planTrip's places and start day (1 June 2025).
        assertEquals("Lyon > Grenoble", ((TextView) row.findViewById(R.id.item_itenary)).getText().toString());
        assertEquals("Le 01/06/2025", ((TextView) row.findViewById(R.id.item_date)).getText().toString());
        DialogMyTrip trip = openTrip(main, trips);
        // on the map: the start, the three steps, the end, and the route through them
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) trip.getChildFragmentManager().findFragmentById(R.id.map_view)).getMapAsync(m -> map[0] = m);
        // Five markers: the start, three steps and the end; the route is one polyline through
        // those five points.
        waitFor(() -> map[0] != null && map[0].markers().size() == 5 && !map[0].polylines().isEmpty());
        assertEquals(5, map[0].polylines().get(0).getPoints().size());
        // in the list, the second step is deleted
        RecyclerView steps = stepList(trip);
        // Position 1 is the second step, Borne de Chamonix (id 13); its trash asks for
        // confirmation first.
        steps.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.item_trash).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.buttoncontinue).performClick();
        waitFor(() -> steps.getAdapter() != null && steps.getAdapter().getItemCount() == 2);
        // Steps 1 and 14 stay, in their order.
        assertEquals(List.of(1, 14), steps(server.trips().get(0)));
        // then the trip, from the list of trips
        trip.dismiss();
        // The row built above is used for its trash button once the trip's dialog is closed.
        row.findViewById(R.id.item_trash).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.buttoncontinue).performClick();
        // Both the server and the list must lose the trip.
        waitFor(() -> server.trips().isEmpty() && trips.getAdapter().getCount() == 0);
    }

    @Test
    public void theRouteOfATripOfNineStepsRunsFromEachPartToTheNext() {
        MainActivity main = startLoggedIn("Jeanne", "jeanne@example.org", "secret1");
        // Room for nine steps, added below at latitude 46.0 to 46.8 in steps of 0.1, longitude 6.
        Trip tour = lyonToGrenoble(main, 9);
        for (int i = 0; i < 9; i++) {
            tour.addstep("Step " + i, 1, 46 + i / 10.0, 6, false, null);
        }
        save(main, tour);
        DialogMyTrip trip = openTrip(main, openTrips(main));
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) trip.getChildFragmentManager().findFragmentById(R.id.map_view)).getMapAsync(m -> map[0] = m);
        // steps 0 to 6, then 7 and 8: the first part ends at step 7, the second at Grenoble
        waitFor(() -> map[0] != null && map[0].polylines().size() == 2);
        List<Double> ends = new ArrayList<>();
        for (com.google.android.gms.maps.model.Polyline line : map[0].polylines()) {
            ends.add(line.getPoints().get(line.getPoints().size() - 1).latitude);
        }
        // The test does not depend on the order of the polylines; sorting puts Grenoble's 45.1885
        // before step 7's 46.7.
        ends.sort(null);
        // Grenoble's latitude, set in lyonToGrenoble.
        assertEquals(45.1885, ends.get(0), 1e-4);
        // 46 + 7 / 10.0 is step 7, where the first part ends.
        assertEquals(46.7, ends.get(1), 1e-4);
    }

    @Test
    public void stepsKeepTheOrderTheyAreDraggedTo() {
        MainActivity main = startLoggedIn("Jeanne", "jeanne@example.org", "secret1");
        planTrip(main);
        RecyclerView steps = stepList(openTrip(main, openTrips(main)));
        // the first step is grabbed by its number and dropped below the second
        View first = steps.findViewHolderForAdapterPosition(0).itemView;
        // The drag starts on the step's number, not on the rest of the row.
        View handle = first.findViewById(R.id.img_step);
        // x is the handle's centre in the list's coordinates: the handle's left inside its parent
        // plus the parent's left inside the row.
        float x = handle.getLeft() + handle.getWidth() / 2f + ((View) handle.getParent()).getLeft();
        float y = first.getTop() + first.getHeight() / 2f;
        // Every event of the gesture shares this down time.
        long down = SystemClock.uptimeMillis();
        touch(steps, down, MotionEvent.ACTION_DOWN, x, y);
        // Six moves of a quarter row each: with rows 100 high, y + 25, 50 and so on up to y + 150,
        // below the second row's middle.
        for (int i = 1; i <= 6; i++) {
            touch(steps, down, MotionEvent.ACTION_MOVE, x, y + first.getHeight() * 1.5f * i / 6);
        }
        touch(steps, down, MotionEvent.ACTION_UP, x, y + first.getHeight() * 1.5f);
        // Lets the drop finish and the new order be sent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The first step (id 1) is now second, after 13: the order is 13, 1, 14.
        waitFor(() -> steps(server.trips().get(0)).equals(List.of(13, 1, 14)));
        // read again, the trip has its new order
        assertEquals("Borne de Chamonix", ((TextView) stepList(openTrip(main, openTrips(main)))
                .findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.name_step)).getText().toString());
    }

    @Test
    public void aPostIsWrittenWithAPhotoAndTheWeatherSharedShownAndDeleted() throws Exception {
        MainActivity main = startLoggedIn("Jeanne", "jeanne@example.org", "secret1");
        ((ExpandableListView) main.findViewById(R.id.lvExp)).performItemClick(null, 5, 5);
        ListView posts = main.findViewById(R.id.list_posts);
        // The journal must be read empty before the new post is written.
        waitFor(() -> posts.getAdapter() != null && posts.getAdapter().getCount() == 0);
        main.findViewById(R.id.journal_new).performClick();
        ((EditText) main.findViewById(R.id.edittitre)).setText("Lake day");
        ((EditText) main.findViewById(R.id.editcomment)).setText("We swam in the lake.");
        // a photo from the gallery
        main.findViewById(R.id.ajoutphoto).performClick();
        // This button of the photo dialog starts a pick whose result is given back below.
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.button1002).performClick();
        Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
        Uri picture = Uri.parse("content://gallery/lake.jpg");
        // as wide as the views of the post (Robolectric's default graphics can't scale a picture)
        View field = main.findViewById(R.id.edittitre);
        // The field's width is only known once laid out.
        waitFor(() -> field.getWidth() > 0);
        ByteArrayOutputStream image = new ByteArrayOutputStream();
        // A black JPEG as wide as the field and 20 high, so the app need not scale it.
        ImageIO.write(new BufferedImage(field.getWidth(), 20, BufferedImage.TYPE_INT_RGB), "jpg", image);
        byte[] jpeg = image.toByteArray();
        // The content resolver serves these bytes for the gallery uri.
        shadowOf(main.getContentResolver()).registerInputStream(picture, new ByteArrayInputStream(jpeg));
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture));
        // Asks for the post to be shared once saved.
        main.findViewById(R.id.facebook).performClick();
        main.findViewById(R.id.valider).performClick();
        // saved, shared, then shown
        waitFor(() -> main.instance.getcurrent() == MainActivity.JOURNAL_POST && main.findViewById(R.id.partager_s) != null
                && !((TextView) main.findViewById(R.id.titre)).getText().toString().isEmpty());
        assertEquals(1, server.posts().size());
        Object id = server.posts().get(0).get("id");
        // The sharing intent is wrapped, in EXTRA_INTENT, in the started activity's intent.
        Intent share = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared text ends with the post's link, built from the id the server gave.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("/post/" + id));
        assertEquals("Lake day", ((TextView) main.findViewById(R.id.titre)).getText().toString());
        assertEquals("We swam in the lake.", ((TextView) main.findViewById(R.id.post)).getText().toString());
        // with the day's weather where the device is, and its picture
        String weather = (String) server.posts().get(0).get("weather");
        // The server stored a weather code, expected to be one of 01d, 03d or 10d.
        assertTrue(weather, weather.matches("01d|03d|10d"));
        // The weather picture is the drawable named "m" followed by that code.
        assertEquals(main.getResources().getIdentifier("m" + weather, "drawable", main.getPackageName()),
                shadowOf(((ImageView) main.findViewById(R.id.meteo)).getDrawable()).getCreatedFromResId());
        // The post's thumbnail, stored under the app's external files.
        File photo = new File(main.getExternalFilesDir(""), "img/thumb_post0.jpg");
        // The file is complete once its length equals the JPEG's; its bytes must be the same.
        waitFor(() -> photo.length() == jpeg.length); // written by the download, in its own time
        assertArrayEquals(jpeg, Files.readAllBytes(photo.toPath()));
        // editing a post is for premium users
        main.findViewById(R.id.modifier_s).performClick();
        // For a user without premium, editing shows the txt_gene2 message and leaves the post
        // shown.
        assertEquals(main.getString(R.string.txt_gene2), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals(MainActivity.JOURNAL_POST, main.instance.getcurrent());
        // deleted, the journal is empty again
        main.findViewById(R.id.supprimer_s).performClick();
        // The positive button confirms the deletion.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The server loses the post and the screen goes back to the journal.
        waitFor(() -> server.posts().isEmpty() && main.instance.getcurrent() == MainActivity.JOURNAL);
        // Looked up again since the journal's list is shown anew.
        ListView after = main.findViewById(R.id.list_posts);
        waitFor(() -> after.getAdapter() != null && after.getAdapter().getCount() == 0);
    }

    /** A trip Lyon > Grenoble from 1 to 10 June 2025, through three spots, made as DialogNewTrip makes it. */
    private static void planTrip(MainActivity main) {
        // Three steps, with spot ids 1, 13 and 14 in that order; the tests read these ids from the
        // server.
        Trip trip = lyonToGrenoble(main, 3);
        trip.addstep("Aire du Lac", 1, 45.8992, 6.1294, false, null);
        trip.addstep("Borne de Chamonix", 13, 45.9237, 6.8694, false, null);
        trip.addstep("Office de Tourisme d'Annecy", 14, 45.9, 6.125, false, null);
        save(main, trip);
    }

    /** A trip Lyon > Grenoble from 1 to 10 June 2025, with room for steps steps. */
    private static Trip lyonToGrenoble(MainActivity main, int steps) {
        Trip trip = new Trip(main, "Alps");
        trip.depart = "Lyon";
        trip.latdepart = 45.764;
        trip.lngdepart = 4.8357;
        trip.arrivee = "Grenoble";
        trip.latarrivee = 45.1885;
        trip.lngarrivee = 5.7245;
        // Months start at 0, as in pickDate's calendar: 5 is June.
        trip.formatdatedepart(1, 5, 2025);
        trip.formatdatearrivee(10, 5, 2025);
        // Gets the trip ready to take as many steps as given.
        trip.initstep(steps, -1);
        return trip;
    }

    /** Sends the trip to the server as DialogNewTrip does, and waits for it to be taken. */
    private static void save(MainActivity main, Trip trip) {
        boolean[] done = {false};
        // done turns true only when the server takes the trip; a failure leaves the test waiting.
        Parser.createTripWithStep(main, trip, ok -> done[0] = ok);
        waitFor(() -> done[0]);
    }

    /** The side menu's trips, once read. */
    private static ListView openTrips(MainActivity main) {
        ((ExpandableListView) main.findViewById(R.id.lvExp)).performItemClick(null, 4, 4);
        ListView trips = main.findViewById(R.id.listTrips);
        // Exactly one trip is expected: each test plans at most one before opening the list.
        waitFor(() -> trips.getAdapter() != null && trips.getAdapter().getCount() == 1);
        return trips;
    }

    private static DialogMyTrip openTrip(MainActivity main, ListView trips) {
        trips.performItemClick(trips.getAdapter().getView(0, null, trips), 0, 0);
        // The trip's dialog is found under DialogMyTrip's LOG_TAG.
        return (DialogMyTrip) shown(main, DialogMyTrip.LOG_TAG);
    }

    /** The trip's steps, as a list. */
    private static RecyclerView stepList(DialogMyTrip trip) {
        // Switches the trip's dialog to its list of steps.
        trip.getView().findViewById(R.id.liste_button).performClick();
        RecyclerView steps = trip.getView().findViewById(R.id.recycler_view);
        // Waits until the first row is laid out, so tests can reach its views.
        waitFor(() -> steps.findViewHolderForAdapterPosition(0) != null);
        return steps;
    }

    private static Fragment shown(MainActivity main, String tag) {
        // The fragment must exist and have its view before callers use its views.
        waitFor(() -> main.getSupportFragmentManager().findFragmentByTag(tag) != null
                && main.getSupportFragmentManager().findFragmentByTag(tag).getView() != null);
        return main.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /** The new trip form opened from the card's trip tab, named, from Annecy to Chamonix. */
    private static DialogNewTrip annecyToChamonix(MainActivity main, DialogCardInfoPOI card, String name) {
        card.getDialog().findViewById(R.id.button_new_trip).performClick();
        DialogNewTrip dialog = (DialogNewTrip) shown(main, "dialog_new_trip");
        View form = dialog.getView();
        ((EditText) form.findViewById(R.id.edittripname)).setText(name);
        form.findViewById(R.id.valider_title).performClick();
        // Places are chosen through the fields' suggestions, as a user picks them.
        pickPlace(form.findViewById(R.id.edittripdepart), "anne", "Annecy");
        pickPlace(form.findViewById(R.id.edittriparrivee), "chamo", "Chamonix");
        return dialog;
    }

    /** Types the start of a place's name and picks the first place proposed, which must be place. */
    private static void pickPlace(AutoCompleteTextView field, String typed, String place) {
        field.setText(typed);
        // Suggestions arrive later, once read for the typed text.
        waitFor(() -> field.getAdapter() != null && field.getAdapter().getCount() > 0);
        // The first suggestion must be the expected place, or the pick would choose another.
        assertEquals(place, field.getAdapter().getItem(0));
        // The listener is called at position 0, without a parent or row view.
        field.getOnItemClickListener().onItemClick(null, null, 0, 0);
    }

    /** The date picked in the date field's calendar: day of June 2025. */
    private static void pickDate(View form, int field, int day) {
        form.findViewById(field).performClick();
        DatePickerDialog calendar = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Month 5 is June, counted from 0.
        calendar.updateDate(2025, 5, day);
        calendar.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs what the date set posts before the next step.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void touch(View view, long down, int action, float x, float y) {
        // The down time stays the one given; the event time is the current clock.
        MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
        view.dispatchTouchEvent(event);
        // The event is handed back to the pool once the list has handled it.
        event.recycle();
        // Moves the clock 20 ms per event, so each event of the drag comes later than the one
        // before.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    /** The ids of the spots of a trip kept by the server, in order. */
    private static List<Integer> steps(Map<String, Object> trip) {
        List<Integer> ids = new ArrayList<>();
        for (Object step : (List<?>) trip.get("steps")) {
            // Read as a Number and turned to int, so the ids compare equal to List.of(...) of
            // Integers.
            ids.add(((Number) ((Map<?, ?>) step).get("aireid")).intValue());
        }
        return ids;
    }
}

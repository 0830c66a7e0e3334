/*
 * Drives MainActivity under Robolectric through its map of spots: the markers, the list and its
 * recycled rows, the filter panel, the town search, the side menu, the logged-in user and the
 * server's pop-up. Each test starts the activity against a new ReplacementServer, with the device
 * placed at the same coordinates. Most tests go through the markers helper, which waits for the
 * map and returns its titles sorted. Assertions then compare those titles, the history's current
 * screen from main.instance, and the text and visibility of views found by id.
 */
package com.brirolio.caramaps;

import static com.brirolio.caramaps.AppTestSupport.freshServer;
import static com.brirolio.caramaps.AppTestSupport.placeDevice;
import static com.brirolio.caramaps.AppTestSupport.startAsGuest;
import static com.brirolio.caramaps.AppTestSupport.startLoggedIn;
import static com.brirolio.caramaps.AppTestSupport.type;
import static com.brirolio.caramaps.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import java.time.Duration;
import java.util.Set;
import java.util.TreeSet;

import localserver.ReplacementServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/** JOBS 5, 6, 43: the map of spots, its list, filters and town search, the side menu, the server's pop-ups. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TextBoundsShadowPaint.class)
public class MapScreenTest {

    private ReplacementServer server;

    @Before
    public void atAnnecy() {
        // Runs before every test, so every activity starts against the server freshServer returns,
        // at 45.90, 6.13. The town search test later expects the camera to move away from here.
        server = freshServer();
        placeDevice(45.90, 6.13);
    }

    /**
     * Waits until gmap is set and holds at least one marker, so a filter that left the map empty
     * would never meet this condition. Titles go into a TreeSet, so order and repeated titles
     * don't affect comparisons with Set.of, because set equality ignores the implementation.
     */
    private static Set<String> markers(MainActivity main) {
        waitFor(() -> main.gmap != null && !main.gmap.markers().isEmpty());
        Set<String> titles = new TreeSet<>();
        for (Marker marker : main.gmap.markers()) {
            titles.add(marker.getTitle());
        }
        return titles;
    }

    @Test
    public void theSpotsAroundTheUserAreOnTheMapAndAMarkerShowsItsSnippet() {
        MainActivity main = startAsGuest();
        assertEquals(new TreeSet<>(Set.of("Aire du Lac", "Office de Tourisme d'Annecy")), markers(main));
        // Finds the marker by title; get() throws if the map has no such spot.
        Marker lake = main.gmap.markers().stream().filter(m -> m.getTitle().equals("Aire du Lac")).findFirst().get();
        main.gmap.clickMarker(lake);
        assertEquals(View.VISIBLE, main.findViewById(R.id.snippet_view).getVisibility());
        assertEquals("Service area", ((TextView) main.findViewById(R.id.snippet_type)).getText().toString());
        // the snippet leads to the spot's details
        main.findViewById(R.id.snippet_content).performClick();
        // The details load after the click, so the test waits for aire.json to be filled before
        // checking that it names the spot.
        waitFor(() -> main.aire.json != null);
        assertTrue(main.aire.json.contains("Aire du Lac"));
    }

    @Test
    public void theListShowsTheSameSpotsAndBackReturnsToTheMap() {
        MainActivity main = startAsGuest();
        markers(main);
        // The switch button makes LIST the history's current screen.
        main.findViewById(R.id.switch_map_view).performClick();
        assertEquals(MainActivity.LIST, main.instance.getcurrent());
        ListView list = main.findViewById(R.id.list_spots);
        // The adapter is set later, so the test waits until it holds the two spots seen as
        // markers.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        assertEquals(View.VISIBLE, list.getVisibility());
        // each row shows its spot's own type
        Set<String> types = new TreeSet<>();
        for (int i = 0; i < 2; i++) {
            // A null convertView makes each row a fresh view, so its type text comes from that
            // spot alone.
            types.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.snippet_type)).getText().toString());
        }
        assertEquals(Set.of("Service area", "Tourist office"), types);
        // After the switch, the label offers the way back to the map.
        assertEquals("Map", ((TextView) main.findViewById(R.id.switch_map_label)).getText().toString());
        // Back pops the history to MAP and hides the list again.
        main.onBackPressed();
        assertEquals(MainActivity.MAP, main.instance.getcurrent());
        assertEquals(View.GONE, main.findViewById(R.id.list_spots).getVisibility());
    }

    @Test
    public void aRowReusedForALowerRatedSpotShowsOnlyItsOwnHearts() {
        MainActivity main = startAsGuest();
        main.findViewById(R.id.switch_map_view).performClick();
        ListView list = main.findViewById(R.id.list_spots);
        AireMarker five = new AireMarker("Aire du Lac", "Service area", 1);
        five.rate = 5;
        AireMarker two = new AireMarker("Office de Tourisme d'Annecy", "Tourist office", 1);
        two.rate = 2;
        // Builds the adapter directly, with two spots rated 5 and 2, outside the list's own
        // loading.
        ListAdapter rows = new ListAdapter(main, 2, new AireMarker[] {five, two});
        // Row 1 is drawn into row 0's view, as ListView does when it recycles a row. Row 0 filled
        // hearts for a rating of 5, so an empty heart 3 shows that hearts above the rating of 2
        // are reset rather than left full.
        View row = rows.getView(1, rows.getView(0, null, list), list);
        assertEquals(R.drawable.heart_full, shadowOf(((ImageView) row.findViewById(R.id.snippet_coeur_2)).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.heart_empty, shadowOf(((ImageView) row.findViewById(R.id.snippet_coeur_3)).getDrawable()).getCreatedFromResId());
    }

    /**
     * Opens the panel and checks each CheckBox exactly when its label is in boxes, so boxes from
     * an earlier call are unchecked. Children that aren't checkboxes are skipped. Set.of throws if
     * a label is passed twice.
     */
    private static void filter(MainActivity main, String... boxes) {
        main.findViewById(R.id.button_filters).performClick();
        LinearLayout container = main.findViewById(R.id.filters_container);
        for (int i = 0; i < container.getChildCount(); i++) {
            if (container.getChildAt(i) instanceof CheckBox) {
                CheckBox box = (CheckBox) container.getChildAt(i);
                box.setChecked(Set.of(boxes).contains(box.getText().toString()));
            }
        }
        main.findViewById(R.id.filters_apply).performClick();
    }

    @Test
    public void eachKindOfFilterChangesTheSpotsShown() {
        MainActivity main = startAsGuest();
        assertEquals(Set.of("Aire du Lac", "Office de Tourisme d'Annecy"), markers(main));
        // Each call switches to another group of boxes: a spot type, two pairs of services, then a
        // place kind. Each change leaves only one of the two spots on the map.
        filter(main, "Tourist office");
        assertEquals(Set.of("Office de Tourisme d'Annecy"), markers(main));
        filter(main, "Drinking water", "Electricity");
        assertEquals(Set.of("Aire du Lac"), markers(main));
        filter(main, "Wifi", "Shop");
        assertEquals(Set.of("Office de Tourisme d'Annecy"), markers(main));
        filter(main, "Hiking");
        assertEquals(Set.of("Aire du Lac"), markers(main));
        // kept for the next start
        assertEquals("&lieux=4", MainActivity.filtre.chaineFiltre);
    }

    @Test
    public void aTownFoundOnTheServerMovesTheMapThere() {
        MainActivity main = startAsGuest();
        markers(main);
        // A prefix typed into the search; the server's answer fills list_towns, and the test waits
        // for that list to show.
        type(main, R.id.map_search, "chamo");
        ListView towns = main.findViewById(R.id.list_towns);
        waitFor(() -> towns.getVisibility() == View.VISIBLE);
        assertEquals(1, towns.getAdapter().getCount());
        towns.performItemClick(null, 0, 0);
        waitFor(() -> markers(main).contains("Borne de Chamonix"));
        // The camera target must be within 0.001 of 45.9237, away from the starting 45.90.
        assertEquals(45.9237, main.gmap.getCameraPosition().target.latitude, 0.001);
    }

    @Test
    public void theSideMenuOpensTheMap() {
        MainActivity main = startAsGuest();
        // Switches to the list first, so that the menu's first entry has a real change to make
        // back to MAP.
        main.findViewById(R.id.switch_map_view).performClick();
        // the action bar's button opens the menu
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        // clickMenuItem returns true only when the activity handles the home item.
        assertTrue(shadowOf(main).clickMenuItem(android.R.id.home));
        // One second of main-looper time lets the drawer's slide run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        drawer.computeScroll(); // the frame a device draws once the slide is over
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        ExpandableListView menu = main.findViewById(R.id.lvExp);
        menu.performItemClick(null, 0, 0);
        assertEquals(MainActivity.MAP, main.instance.getcurrent());
    }

    @Test
    public void theLoggedInUserIsLoaded() {
        MainActivity main = startLoggedIn("Jeanne", "jeanne@example.org", "secret1");
        // The user is a static field of MainActivity, filled after start, so the test waits for
        // prenom before reading login.
        waitFor(() -> "Jeanne".equals(MainActivity.user.prenom));
        assertEquals("jeanne@example.org", MainActivity.user.login);
    }

    @Test
    public void theServersPopupShowsUntilAnswered() {
        MainActivity main = startAsGuest();
        // The pop-up comes after start; the test waits until the latest dialog exists and its
        // textTitre view has been inflated.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.textTitre) != null);
        AlertDialog popup = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Welcome! Spots near you are on the map.", ((TextView) popup.findViewById(R.id.textTitre)).getText().toString());
        popup.findViewById(R.id.button1001).performClick();
        // Answering is recorded in the file #popupseen.txt, which the test waits for before
        // starting again.
        waitFor(() -> MainActivity.misc.existfile("#popupseen.txt"));
        // Clears the shadow's record, so only a dialog from the second start could make the check
        // below fail.
        ShadowAlertDialog.reset();
        MainActivity again = startAsGuest();
        // Waiting for the second activity's markers makes the null check run after its map has
        // loaded.
        markers(again);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}

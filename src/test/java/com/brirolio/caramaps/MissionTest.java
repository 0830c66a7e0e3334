/*
 * Drives the photo missions of MainActivity, reached from the side menu's entry at position 2. The
 * helpers build on each other. playFromMenu opens the intro and presses play. player logs a user
 * in, accepts the start offer and returns once the missions list is loaded. missions reads one
 * Mission per group from the list's adapter. takePhoto does the camera's part by writing bytes to
 * Helper.mCurrentPhotoPath and returning RESULT_OK. An answer from the server shows the screen
 * again with a new MainActivity.mPlaceholderFragment, so reloaded waits for a different instance
 * before reading the list. Some tests instead check that the instance stayed the same.
 */
package com.brirolio.caramaps;

import static com.brirolio.caramaps.AppTestSupport.answered;
import static com.brirolio.caramaps.AppTestSupport.freshServer;
import static com.brirolio.caramaps.AppTestSupport.placeDevice;
import static com.brirolio.caramaps.AppTestSupport.shownDialog;
import static com.brirolio.caramaps.AppTestSupport.startAsGuest;
import static com.brirolio.caramaps.AppTestSupport.startLoggedIn;
import static com.brirolio.caramaps.AppTestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.brirolio.caramaps.activities.GalleryActivity;
import com.brirolio.caramaps.activities.HomePage;
import com.brirolio.caramaps.missionadapters.MissionAdapter;
import com.brirolio.caramaps.missiondialogs.MissionIntroDialog;
import com.brirolio.caramaps.missiondialogs.MissionStartDialog;
import com.brirolio.caramaps.missionresponse.Mission;
import com.brirolio.caramaps.rankresponse.Rank;
import com.brirolio.caramaps.tools.PlaceholderFragment;
import com.brirolio.caramaps.utils.Helper;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** JOB 40: the photo missions, from the side menu's missions entry. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TextBoundsShadowPaint.class)
public class MissionTest {

    /**
     * The camera test reads these bytes back from the server's URL and compares them, while the
     * refusal test writes an empty array instead.
     */
    private static final byte[] PHOTO = "a photo of the mission".getBytes(StandardCharsets.UTF_8);

    @Before
    public void atAnnecy() {
        // The server isn't kept; tests reach it only through the app and through the photo URL it
        // returns.
        freshServer();
        placeDevice(45.90, 6.13);
    }

    /** The side menu's missions entry, then play in its intro. */
    private static void playFromMenu(MainActivity main) {
        ((ExpandableListView) main.findViewById(R.id.lvExp)).performItemClick(null, 2, 2);
        // The intro is the MissionIntroDialog on show, and play is its layoutplay view.
        shownDialog(MissionIntroDialog.class).findViewById(R.id.layoutplay).performClick();
    }

    /** A user who takes part: the intro, then the offer of the screen before taking part accepted. */
    private static MainActivity player(String firstname, String email) {
        // A first play shows the start offer, so the test waits for MISSION_START before pressing
        // continue in the MissionStartDialog.
        MainActivity main = startLoggedIn(firstname, email, "secret1");
        playFromMenu(main);
        waitFor(() -> main.instance.getcurrent() == MainActivity.MISSION_START);
        shownDialog(MissionStartDialog.class).findViewById(R.id.buttoncontinue).performClick();
        waitFor(() -> main.instance.getcurrent() == MainActivity.MISSIONS);
        // Called so that callers receive an activity whose missions adapter is already set.
        missions(main);
        return main;
    }

    /** The missions as the screen lists them, once loaded. */
    private static List<Mission> missions(MainActivity main) {
        ExpandableListView list = main.findViewById(R.id.missions_list);
        waitFor(() -> list.getExpandableListAdapter() != null);
        List<Mission> missions = new ArrayList<>();
        for (int i = 0; i < list.getExpandableListAdapter().getGroupCount(); i++) {
            // Each group holds its mission as child 0. List order is kept, so index 0 is the first
            // mission shown.
            missions.add((Mission) list.getExpandableListAdapter().getChild(i, 0));
        }
        return missions;
    }

    /** The opened row of mission n, as the list shows it. */
    private static View missionRow(MainActivity main, int n) {
        ExpandableListView list = main.findViewById(R.id.missions_list);
        // Built from the adapter with a null convertView, so the row reflects the adapter's
        // current data. Clicks on its views are how the tests reach a row's buttons.
        return list.getExpandableListAdapter().getChildView(n, 0, true, null, list);
    }

    /** The screen shown again after an answer of the server. */
    private static List<Mission> reloaded(MainActivity main, PlaceholderFragment before) {
        // The check compares references: the same instance means the screen hasn't been shown
        // again, and a refused answer would keep this wait from ending.
        waitFor(() -> MainActivity.mPlaceholderFragment != before);
        return missions(main);
    }

    /** The open mission's photo taken: the camera writes photo into the file that it was given. */
    private static void takePhoto(MainActivity main, byte[] photo) throws IOException {
        // Counts the missions already played, whose imgstat is "S", and uses the count as the row
        // of the next one. With none played it takes row 0, and after one it takes row 1, which is
        // how Jeanne's two photos below play two different missions.
        int open = (int) missions(main).stream().filter(m -> "S".equals(m.getImgstat())).count();
        missionRow(main, open).findViewById(R.id.capture).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The app sets Helper.mCurrentPhotoPath before starting the camera; writing there gives it
        // the photo.
        try (FileOutputStream out = new FileOutputStream(Helper.mCurrentPhotoPath)) {
            out.write(photo);
        }
        // The result carries null data, since the photo is already in the file.
        shadowOf(main).receiveResult(camera.intent, Activity.RESULT_OK, null);
        answered();
    }

    private static void grantCamera(MainActivity main) {
        // Granted on the application ahead of time, so a capture click leads straight to the
        // camera intent instead of a permission request.
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Test
    public void aUserTakesPartAndTheMissionsOpenInOrder() {
        MainActivity main = player("Jeanne", "jeanne@example.org");
        List<Mission> missions = missions(main);
        assertEquals(10, missions.size());
        assertEquals("A service area's water tap", missions.get(0).getDetails());
        // the third one isn't open yet
        ((ExpandableListView) main.findViewById(R.id.missions_list)).performItemClick(null, 3, 2);
        // A mission that isn't open yet shows a dialog explaining why, instead of opening.
        TextView why = ShadowDialog.getLatestDialog().findViewById(R.id.changedes1);
        assertEquals("You are at mission 1 and can't open mission 3.", why.getText().toString());
        // taking part already: the intro leads to the missions at once
        ((ExpandableListView) main.findViewById(R.id.lvExp)).performItemClick(null, 0, 0);
        playFromMenu(main);
        waitFor(() -> main.instance.getcurrent() == MainActivity.MISSIONS);
    }

    @Test
    public void aGuestIsSentToTheEntryScreen() {
        MainActivity main = startAsGuest();
        playFromMenu(main);
        // A guest is sent away: the activity finishes and HomePage is started.
        assertTrue(main.isFinishing());
        assertEquals(HomePage.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aMissionIsPlayedWithAPhotoFromTheCamera() throws IOException {
        MainActivity main = player("Jeanne", "jeanne@example.org");
        // the camera's permissions asked first, then the camera opens
        missionRow(main, 0).findViewById(R.id.capture).performClick();
        assertEquals(MissionAdapter.MISSION_CAMERA_REQUEST, shadowOf(main).getLastRequestedPermission().requestCode);
        grantCamera(main);
        // After granting, the test delivers the result itself; only then is the camera intent
        // started.
        main.onRequestPermissionsResult(MissionAdapter.MISSION_CAMERA_REQUEST,
                new String[] {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        Intent camera = shadowOf(main).getNextStartedActivityForResult().intent;
        try (FileOutputStream out = new FileOutputStream(Helper.mCurrentPhotoPath)) {
            out.write(PHOTO);
        }
        // Kept before the result, so reloaded can tell when the server's answer has shown the
        // screen again.
        PlaceholderFragment before = MainActivity.mPlaceholderFragment;
        shadowOf(main).receiveResult(camera, Activity.RESULT_OK, null);
        Mission played = reloaded(main, before).get(0);
        assertEquals("S", played.getImgstat());
        assertEquals("Validated: +10 points", played.getStatusData());
        // the server keeps the photo; it opens full screen
        try (InputStream in = new URL(played.getPhotomini().getUrl()).openStream()) {
            assertArrayEquals(PHOTO, in.readAllBytes());
        }
        // Tapping the picture starts GalleryActivity with the one photo URL in its "images" extra.
        missionRow(main, 0).findViewById(R.id.missionpic).performClick();
        Intent gallery = shadowOf(main).getNextStartedActivity();
        assertEquals(GalleryActivity.class.getName(), gallery.getComponent().getClassName());
        assertEquals(List.of(played.getPhotomini().getUrl()), gallery.getSerializableExtra("images"));
    }

    @Test
    public void aMissionWithoutPhotoIsRefused() throws IOException {
        MainActivity main = player("Jeanne", "jeanne@example.org");
        grantCamera(main);
        PlaceholderFragment before = MainActivity.mPlaceholderFragment;
        // An empty file is refused by the server.
        takePhoto(main, new byte[0]);
        // the refusal's failure branch: the screen stays, the mission not played
        assertSame(before, MainActivity.mPlaceholderFragment);
        // Status fields are strings: an empty imgstat and "false" mean the mission wasn't played.
        assertEquals("", missions(main).get(0).getImgstat());
        assertEquals("false", missions(main).get(0).getStatus());
    }

    @Test
    public void aMissionIsChangedOnceThenNoMore() {
        MainActivity main = player("Jeanne", "jeanne@example.org");
        missionRow(main, 0).findViewById(R.id.llneedhelp).performClick();
        // From the help dialog, change mission, then continue to confirm; the server's answer
        // reloads the screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.llchangemission).performClick();
        PlaceholderFragment before = MainActivity.mPlaceholderFragment;
        ShadowDialog.getLatestDialog().findViewById(R.id.buttoncontinue).performClick();
        Mission changed = reloaded(main, before).get(0);
        assertEquals("A motorhome parked for the night", changed.getDetails());
        // The change flag turns "true" once used, and a second request is refused.
        assertEquals("true", changed.getChange());
        // no change left: the help says so, and the mission stays
        missionRow(main, 0).findViewById(R.id.llneedhelp).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.llchangemission).performClick();
        Dialog refused = ShadowDialog.getLatestDialog();
        assertEquals("This mission can't be changed any more.", ((TextView) refused.findViewById(R.id.missiondes)).getText().toString());
        // The same id shows that the refusal left the mission in place.
        assertEquals(changed.getId(), missions(main).get(0).getId());
        // or an e-mail to the team about it
        missionRow(main, 0).findViewById(R.id.llneedhelp).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.llcontactteam).performClick();
        Intent mail = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        // The help dialog's other way is an e-mail intent whose subject names the mission and its
        // level.
        assertTrue(mail.getStringExtra(Intent.EXTRA_SUBJECT).endsWith("Mission 12 - level 1"));
    }

    @Test
    public void restartingClearsTheMissions() throws IOException {
        MainActivity main = player("Jeanne", "jeanne@example.org");
        grantCamera(main);
        takePhoto(main, PHOTO);
        assertEquals("S", missions(main).get(0).getImgstat());
        // Restarting asks for confirmation first.
        main.findViewById(R.id.missions_restart).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.buttoncontinue).performClick();
        // After a restart the user no longer takes part, so the history returns to MISSION_START
        // and the offer is shown again.
        waitFor(() -> main.instance.getcurrent() == MainActivity.MISSION_START);
        // no longer taking part: the offer again, then missions not played
        ShadowDialog.getLatestDialog().findViewById(R.id.buttoncontinue).performClick();
        waitFor(() -> main.instance.getcurrent() == MainActivity.MISSIONS);
        assertEquals("", missions(main).get(0).getImgstat());
    }

    @Test
    public void theRankingPutsMostPointsFirst() throws IOException {
        MainActivity bob = player("Bob", "bob@example.org");
        // The grant is made on the application, which Jeanne's activity shares, so her photos need
        // no grant of their own.
        grantCamera(bob);
        takePhoto(bob, PHOTO);
        MainActivity main = player("Jeanne", "jeanne@example.org");
        takePhoto(main, PHOTO);
        takePhoto(main, PHOTO);
        main.findViewById(R.id.ranking_tab).performClick();
        ListView ranking = main.findViewById(R.id.ranking_list);
        waitFor(() -> ranking.getAdapter() != null);
        ListAdapter rows = ranking.getAdapter();
        assertEquals(2, rows.getCount());
        // Jeanne played two missions and Bob one, so her row comes first, marked as her own, with
        // the level text shown.
        Rank first = (Rank) rows.getItem(0);
        assertTrue(first.getIsMine());
        assertEquals("2 (30 pts)", first.getLevel());
        TextView me = rows.getView(0, null, ranking).findViewById(R.id.nom);
        // The user's own row reads "Me" rather than a name, while the other user's row shows a
        // first name and a letter.
        assertEquals("Me", me.getText().toString());
        TextView other = rows.getView(1, null, ranking).findViewById(R.id.nom);
        assertEquals("Bob D", other.getText().toString());
    }
}

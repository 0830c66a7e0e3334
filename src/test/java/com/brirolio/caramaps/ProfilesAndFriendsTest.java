/*
 * Robolectric tests that drive the app's screens against a local replacement server, covering
 * friend requests, profile pages and contributions, geo-chat privacy, notification and language
 * settings, the profile form, and the reminder prompts that follow a profile reminder. Each test
 * starts from a fresh server and registers or logs in travellers on the one simulated device with
 * the private helpers, then clicks through activities and dialogs and checks both what the screens
 * show and what the server stored. Helpers such as call set up server state directly. started,
 * waitForStart and shownWhenReady take the place of UI steps the test is not about. Chat polling
 * is stopped after every test, and between travellers inside a test, so one user's polling does
 * not run into the next.
 */
package com.brirolio.caramaps;

import static com.brirolio.caramaps.AppTestSupport.follow;
import static com.brirolio.caramaps.AppTestSupport.freshServer;
import static com.brirolio.caramaps.AppTestSupport.placeDevice;
import static com.brirolio.caramaps.AppTestSupport.shownDialog;
import static com.brirolio.caramaps.AppTestSupport.startLoggedIn;
import static com.brirolio.caramaps.AppTestSupport.type;
import static com.brirolio.caramaps.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.brirolio.caramaps.activities.ChatScreen;
import com.brirolio.caramaps.activities.ChatUserProfileInfo;
import com.brirolio.caramaps.activities.EditProfileActivity;
import com.brirolio.caramaps.activities.GeoChatTutorial;
import com.brirolio.caramaps.activities.GeoSettings;
import com.brirolio.caramaps.activities.HomePage;
import com.brirolio.caramaps.activities.LoginActivity;
import com.brirolio.caramaps.activities.ManageNotifications;
import com.brirolio.caramaps.activities.MotorHomeActivity;
import com.brirolio.caramaps.activities.MyProfilActivity;
import com.brirolio.caramaps.activities.ShowMotorHome;
import com.brirolio.caramaps.activities.UpdateSpokenLanguages;
import com.brirolio.caramaps.activities.UserActivities;
import com.brirolio.caramaps.dialogs.CustomDialogDateOfBirth;
import com.brirolio.caramaps.dialogs.CustomMonthYearDialog;
import com.brirolio.caramaps.dialogs.DialogActivity;
import com.brirolio.caramaps.dialogs.DialogScenarioPhone;
import com.brirolio.caramaps.dialogs.SelectMoroHomeDialog;
import com.brirolio.caramaps.dialogs.SelectOwnerOrRentDialog;
import com.brirolio.caramaps.geoadapters.AutoCompleteAdapter;
import com.brirolio.caramaps.geodialogs.AddToMyFriendsDialog;
import com.brirolio.caramaps.geodialogs.DobDialogs;
import com.brirolio.caramaps.geodialogs.ManageNotificationsDialog;
import com.brirolio.caramaps.geodialogs.NobodyDialog;
import com.brirolio.caramaps.geodialogs.RejectFriendRequestDialog;
import com.brirolio.caramaps.geodialogs.RemoveFriendDialog;
import com.brirolio.caramaps.geodialogs.VechicleDialog;
import com.brirolio.caramaps.geodialogs.WhoCanSeeMeDialog;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import localserver.ReplacementServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

import premium.InboxDialog;

/** JOBS 34-39: profiles and contributions, friends, the geo-chat's settings, my profile, my motorhome, the prompts. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TextBoundsShadowPaint.class)
public class ProfilesAndFriendsTest {

    /**
     * Coordinates given to placeDevice for every traveller, and the point asked about in
     * server.nearby, so all test users are near one another.
     */
    private static final double[] ANNECY = {45.90, 6.13};
    private ReplacementServer server;

    /**
     * Each test gets its own server from freshServer, so users, friendships and settings never
     * carry over between tests.
     */
    @Before
    public void setUp() {
        server = freshServer();
    }

    /**
     * Also called by hand between travellers in the friend-request test, so the previous user's
     * chat polling stops before the next one logs in.
     */
    @After
    public void stopPolling() {
        AppTestSupport.stopChatPolling();
    }

    /** A traveller registering on their own device (the geo-chat's tutorial seen or not). */
    private static MainActivity newTraveller(String firstname, String email, boolean tutorialSeen) {
        // The application context stands for the device: its default preferences are shared by
        // every traveller the test creates.
        Context device = RuntimeEnvironment.getApplication();
        // Clearing first drops whatever the previous traveller left. The tutorial flag decides
        // what side-menu group 1 opens: inbox expects the InboxDialog when it is true, and
        // friendsPage expects the GeoChatTutorial when it is false.
        PreferenceManager.getDefaultSharedPreferences(device).edit().clear().putBoolean("geochat_tutorial_seen", tutorialSeen).commit();
        placeDevice(ANNECY[0], ANNECY[1]);
        // Every traveller gets the password "secret1", which back types again when logging in.
        MainActivity main = startLoggedIn(firstname, email, "secret1");
        // the profile read (a reminder's push that comes later is for the next screen)
        waitFor(() -> firstname.equals(MainActivity.user.prenom));
        return main;
    }

    /** The traveller logging in again on their device. */
    private static MainActivity back(String email, boolean tutorialSeen) {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("geochat_tutorial_seen", tutorialSeen).commit();
        HomePage home = Robolectric.buildActivity(HomePage.class).setup().get();
        home.findViewById(R.id.login_button_user).performClick();
        LoginActivity page = follow(home, LoginActivity.class);
        type(page, R.id.connect_mail, email);
        type(page, R.id.connect_pwd, "secret1");
        page.findViewById(R.id.subscribe_go).performClick();
        // The login page finishing is the sign that the server accepted the login; following the
        // next activity before that could find nothing started.
        waitFor(page::isFinishing);
        return follow(page, MainActivity.class);
    }

    /**
     * Clicks a group of the side menu's expandable list with no row view, using the group index as
     * both position and id; the tests use group 1 for the geo-chat and group 9 for the user's own
     * profile.
     */
    private static void sideMenu(MainActivity main, int group) {
        ((ExpandableListView) main.findViewById(R.id.lvExp)).performItemClick(null, group, group);
    }

    /**
     * Opens the geo-chat from the side menu and waits until the fragment manager holds a fragment
     * under InboxDialog.LOG_TAG, so the caller gets a view that is already built. It needs the
     * tutorial flag set to true.
     */
    private static InboxDialog inbox(MainActivity main) {
        sideMenu(main, 1);
        waitFor(() -> main.getSupportFragmentManager().findFragmentByTag(InboxDialog.LOG_TAG) != null);
        return (InboxDialog) main.getSupportFragmentManager().findFragmentByTag(InboxDialog.LOG_TAG);
    }

    /** The profile of the traveller named so, from a chat with them found in the inbox. */
    private static ChatUserProfileInfo profileOf(MainActivity main, String name) {
        // Searching by name needs the inbox's view, so this helper depends on inbox returning only
        // once the fragment exists.
        AutoCompleteTextView search = inbox(main).getView().findViewById(R.id.searchfieldchat);
        search.setText(name);
        // The search field's adapter becomes an AutoCompleteAdapter only once the results are in;
        // clicking row 0 earlier would have nothing to click.
        waitFor(() -> search.getAdapter() instanceof AutoCompleteAdapter);
        // Row 0 is the first match, so the name searched for must pick out one user among the
        // test's travellers.
        search.getAdapter().getView(0, null, null).performClick();
        ChatScreen chat = follow(main, ChatScreen.class);
        // The chat's profile picture is the way into the other user's profile page.
        chat.findViewById(R.id.chatuserprofilepic).performClick();
        return follow(chat, ChatUserProfileInfo.class);
    }

    /**
     * The label in the profile's friend row, whose text tells the friendship state: frd_req_sent
     * after a request, remove_as_frd once the two are friends.
     */
    private static TextView friendLabel(ChatUserProfileInfo profile) {
        return profile.findViewById(R.id.addtomyfriends);
    }

    /**
     * Reaches the geo-chat settings through the inbox's settings button, so it needs the tutorial
     * flag set to true, like inbox.
     */
    private static GeoSettings settings(MainActivity main) {
        inbox(main).getView().findViewById(R.id.geosettings).performClick();
        return follow(main, GeoSettings.class);
    }

    /** A call to the server as the user's own device makes it (to set up what the test is not about). */
    private void call(String email, String method, String path, String form) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL("http://localhost:" + server.port() + "/v1/" + path).openConnection();
        connection.setRequestMethod(method);
        connection.setRequestProperty("token", (String) server.findUserByEmail(email).get("token"));
        if (form != null) {
            connection.setDoOutput(true);
            // Setting doOutput before opening the stream makes the form the request body;
            // try-with-resources closes the stream so the request is complete before the answer is
            // read.
            try (OutputStream out = connection.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
        }
        // Reading the body fails with an IOException on an HTTP error status, and the assertion
        // fails on any JSON answer without "error":0, so a refused setup step stops the test here
        // and not at a later, confusing check.
        assertTrue(new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8).contains("\"error\":0"));
    }

    /** The dialog of that kind, once one is showing. */
    private static <T extends Dialog> T shownWhenReady(Class<T> kind) {
        waitFor(() -> {
            try {
                return shownDialog(kind).isShowing();
            } catch (AssertionError notYet) {
                return false;
            }
        });
        return shownDialog(kind);
    }

    /** Picks row i of the list dialog of that kind shown last. */
    private static void pick(int row) {
        ListView list = shownDialog(Dialog.class).findViewById(R.id.state_list);
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
    }

    /** The friends page of the geo-chat's tutorial, once it has read the friends. */
    private static GeoChatTutorial friendsPage(MainActivity main) {
        sideMenu(main, 1);
        GeoChatTutorial tutorial = follow(main, GeoChatTutorial.class);
        ViewPager pager = tutorial.findViewById(R.id.view_pager);
        waitFor(() -> pager.getAdapter() != null);
        pager.setCurrentItem(2);
        waitFor(() -> tutorial.findViewById(R.id.FriendsList) != null
                && ((ListView) tutorial.findViewById(R.id.FriendsList)).getAdapter() != null);
        return tutorial;
    }

    /**
     * Drains the activity's queue of started intents, skipping and losing the intents for other
     * screens, and builds and sets up the first one for the wanted screen. A later call will not
     * see an intent this one consumed.
     */
    private static Activity started(Activity from, Class<? extends Activity> screen) {
        Intent intent;
        while ((intent = shadowOf(from).getNextStartedActivity()) != null) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(screen.getName())) {
                return Robolectric.buildActivity(screen, intent).setup().get();
            }
        }
        // The AssertionError doubles as a not-yet signal for the callers that poll with it, such
        // as waitForStart.
        throw new AssertionError("no " + screen.getSimpleName() + " started");
    }

    @Test
    public void aFriendRequestAcceptedMakesBothFriendsAndOneRefusedDoesNot() {
        // Bob is registered first so that each asker can find him in their inbox search.
        newTraveller("Bob", "bob@example.org", true);
        // Alice and Carol each ask Bob from his profile
        for (String[] asker : new String[][]{{"Alice", "alice@example.org"}, {"Carol", "carol@example.org"}}) {
            ChatUserProfileInfo profile = profileOf(newTraveller(asker[0], asker[1], true), "Bob");
            waitFor(() -> server.findUserByEmail("bob@example.org") != null);
            profile.findViewById(R.id.addtomyfriendslayout).performClick();
            shownDialog(AddToMyFriendsDialog.class).findViewById(R.id.buttoncontinue).performClick();
            waitFor(() -> friendLabel(profile).getText().toString().equals(profile.getString(R.string.frd_req_sent)));
            // Stops the asker's polling before the next traveller or Bob logs in on the same
            // device.
            stopPolling();
        }
        // Bob's friends page of the geo-chat's tutorial: Carol turned down, Alice accepted, the page following
        GeoChatTutorial tutorial = friendsPage(back("bob@example.org", false));
        ListView requests = tutorial.findViewById(R.id.frdrequestListList);
        assertEquals(2, requests.getAdapter().getCount());
        // Row 1 is the second request, which the comment above says is Carol's; after the
        // rejection is confirmed the wait for a count of 1 shows the list was reloaded.
        requests.getAdapter().getView(1, null, requests).findViewById(R.id.RejectFriendRequest).performClick();
        shownDialog(RejectFriendRequestDialog.class).findViewById(R.id.buttoncontinue).performClick();
        waitFor(() -> requests.getAdapter().getCount() == 1);
        requests.getAdapter().getView(0, null, requests).findViewById(R.id.AcceptFriendRequest).performClick();
        // The request section is hidden only once no request is left, so this wait also shows that
        // the acceptance reached the server and the page was rebuilt.
        waitFor(() -> tutorial.findViewById(R.id.friendRequests).getVisibility() == View.GONE);
        ListView friends = tutorial.findViewById(R.id.FriendsList);
        assertEquals(1, friends.getCount());
        assertEquals("Alice Dupont", ((TextView) friends.getAdapter().getView(0, null, friends).findViewById(R.id.UserName)).getText().toString());
        // Friendship is stored on both sides: each of the pair lists the other, and the rejected
        // asker lists nobody.
        assertEquals(List.of("alice@example.org"), server.friends("bob@example.org"));
        assertEquals(List.of("bob@example.org"), server.friends("alice@example.org"));
        assertEquals(List.of(), server.friends("carol@example.org"));
        // Carol, who has no friends, sees none on hers
        assertEquals(0, ((ListView) friendsPage(back("carol@example.org", false)).findViewById(R.id.FriendsList)).getCount());

        // Alice sees Bob as a friend, and removes him
        ChatUserProfileInfo profile = profileOf(back("alice@example.org", true), "Bob");
        // The remove_as_frd label shows that the profile has read the friendship from the server
        // before the row is clicked, so the click offers removal and not a new request.
        waitFor(() -> friendLabel(profile).getText().toString().equals(profile.getString(R.string.remove_as_frd)));
        profile.findViewById(R.id.addtomyfriendslayout).performClick();
        shownDialog(RemoveFriendDialog.class).findViewById(R.id.buttoncontinue).performClick();
        // One removal clears the friendship for both users.
        waitFor(() -> server.friends("alice@example.org").isEmpty());
        assertEquals(List.of(), server.friends("bob@example.org"));
    }

    @Test
    public void aProfileShowsTheCaratsAndContributionsTheServerCounts() throws Exception {
        newTraveller("Bob", "bob@example.org", true);
        // The spot's id comes from the server's own data, so the comment is posted on a spot that
        // exists.
        int spot = (Integer) server.spotNamed("Aire du Lac").get("id");
        // A comment and a trip made directly on the server give Bob two contributions; the carats
        // shown below are the total the server counts for them.
        call("bob@example.org", "POST", "comment/area/" + spot, "note=5&text=Quiet");
        call("bob@example.org", "POST", "trip", "name=Alps&start=%7B%7D&end=%7B%7D&steps=%5B%5D");
        ChatUserProfileInfo profile = profileOf(newTraveller("Alice", "alice@example.org", true), "Bob");
        TextView carats = profile.findViewById(R.id.profil_sum_carats);
        // The carats are loaded after the page opens, so the test waits for the final "25" before
        // checking the rank label beside them.
        waitFor(() -> carats.getText().toString().equals("25"));
        assertEquals("Level 1", ((TextView) profile.findViewById(R.id.profil_rank)).getText().toString());
        profile.findViewById(R.id.llactivity).performClick();
        UserActivities activities = follow(profile, UserActivities.class);
        ListView list = activities.findViewById(R.id.listAire);
        // The activity list shows the two contributions posted above once its adapter is filled.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);

        // my own profile, from the side menu: my details, and my activity (none yet)
        MainActivity alice = back("alice@example.org", true);
        // The own-profile screen is opened only once the user record has an id; opening it before
        // would show a profile not yet read.
        waitFor(() -> MainActivity.user.id != 0);
        sideMenu(alice, 9);
        MyProfilActivity mine = follow(alice, MyProfilActivity.class);
        assertEquals("Alice Dupont", ((TextView) mine.findViewById(R.id.profil_name)).getText().toString());
        assertTrue(((TextView) mine.findViewById(R.id.profil_coordonate)).getText().toString().startsWith("alice@example.org"));
        MainActivity bob = back("bob@example.org", true);
        // Waiting for Bob's carats to reach 25 shows his record was reloaded after the login, so
        // the activity button below acts for the user who has contributions.
        waitFor(() -> MainActivity.user.caras == 25);
        sideMenu(bob, 9);
        MyProfilActivity bobs = follow(bob, MyProfilActivity.class);
        bobs.findViewById(R.id.profil_my_activity).performClick();
        // The activity answer comes back asynchronously and is shown as a DialogActivity fragment
        // tagged "cardInfoPOI" on the profile screen.
        waitFor(() -> bobs.getSupportFragmentManager().findFragmentByTag("cardInfoPOI") instanceof DialogActivity);
    }

    @Test
    public void theActivityAnsweredAfterTheProfileWasLeftOpensNothing() throws Exception {
        MainActivity bob = newTraveller("Bob", "bob@example.org", true);
        call("bob@example.org", "POST", "comment/area/" + server.spotNamed("Aire du Lac").get("id"), "note=5&text=Quiet");
        waitFor(() -> MainActivity.user.id != 0);
        sideMenu(bob, 9);
        // The screen is built from the started intent by hand and not with follow, so the test
        // keeps its ActivityController and can take it through pause, stop and destroy.
        ActivityController<MyProfilActivity> profile = Robolectric.buildActivity(MyProfilActivity.class,
                shadowOf(bob).getNextStartedActivity()).setup();
        profile.get().findViewById(R.id.profil_my_activity).performClick();
        // The screen is destroyed right after the click, before the server's answer can come back.
        profile.pause().stop().destroy();
        // A wall-clock deadline of 1500 ms after now; waitFor polls until it has passed, which
        // leaves the late answer time to arrive and be handled.
        long end = System.currentTimeMillis() + 1500;
        waitFor(() -> System.currentTimeMillis() > end);
        // The destroyed screen must not have added the activity fragment when the answer came.
        assertEquals(null, profile.get().getSupportFragmentManager().findFragmentByTag("cardInfoPOI"));
    }

    @Test
    public void whoCanSeeMeNotificationsAndLanguagesChangeWhatTheServerDoes() throws Exception {
        newTraveller("Alice", "alice@example.org", true);
        MainActivity bob = newTraveller("Bob", "bob@example.org", true);
        // Bob asks for the users near Annecy as the app does, which makes him known at that spot,
        // so the server lists him as near to Alice.
        call("bob@example.org", "GET", "geostart/users?lat=45.9&lng=6.13", null);
        assertEquals(List.of("bob@example.org"), server.nearby("alice@example.org", ANNECY[0], ANNECY[1]));
        // nobody: Bob leaves the geo-chat and no longer shows to Alice; opening it again offers to be seen
        GeoSettings settings = settings(bob);
        settings.findViewById(R.id.llwhocansee).performClick();
        shownDialog(WhoCanSeeMeDialog.class).findViewById(R.id.llnobody).performClick();
        // Choosing nobody closes the settings at once and puts the main screen back on the map,
        // with no server round trip to wait for.
        assertTrue(settings.isFinishing());
        assertEquals(MainActivity.MAP, bob.instance.getcurrent());
        waitFor(() -> server.nearby("alice@example.org", ANNECY[0], ANNECY[1]).isEmpty());
        sideMenu(bob, 1);
        // With Bob hidden, opening the geo-chat again shows the NobodyDialog first; continuing
        // makes him visible once more, which the server's nearby list confirms.
        shownWhenReady(NobodyDialog.class).findViewById(R.id.buttoncontinue).performClick();
        waitFor(() -> server.nearby("alice@example.org", ANNECY[0], ANNECY[1]).equals(List.of("bob@example.org")));
        // friends only: still hidden from Alice, who isn't one
        settings = settings(bob);
        settings.findViewById(R.id.llwhocansee).performClick();
        // Friends only keeps Bob hidden from any user who is not his friend, and the friendships
        // are empty in this test.
        shownDialog(WhoCanSeeMeDialog.class).findViewById(R.id.llfrdsonly).performClick();
        waitFor(() -> server.nearby("alice@example.org", ANNECY[0], ANNECY[1]).isEmpty());

        // new messages muted: Alice's message to Bob sends no push
        settings.findViewById(R.id.llnotifications).performClick();
        ManageNotifications notifications = follow(settings, ManageNotifications.class);
        // The switch is on once the screen has read the settings from the server; waiting for that
        // makes the change below a real change from on to off.
        waitFor(() -> ManageNotifications.mNewMessageonoff.isChecked());
        // The static switch of the notifications screen is used directly; unchecking it brings up
        // a confirmation dialog, and only continuing it sends the change.
        ManageNotifications.mNewMessageonoff.setChecked(false);
        shownDialog(ManageNotificationsDialog.class).findViewById(R.id.buttoncontinue).performClick();
        waitFor(() -> "false".equals(server.settings("bob@example.org").get("notifications")));
        // Finishes the notifications screen by hand so that the languages screen below is started
        // from the settings screen.
        notifications.finish();
        // languages: French and Italian
        settings.findViewById(R.id.llspkokenlanguages).performClick();
        UpdateSpokenLanguages languages = follow(settings, UpdateSpokenLanguages.class);
        ((android.widget.ToggleButton) languages.findViewById(R.id.toggleButtonEng)).setChecked(false);
        ((android.widget.ToggleButton) languages.findViewById(R.id.toggleButtonfr)).setChecked(true);
        ((android.widget.ToggleButton) languages.findViewById(R.id.toggleButtonit)).setChecked(true);
        ((android.widget.ToggleButton) languages.findViewById(R.id.toggleButtonportu)).setChecked(false);
        // The server stores the checked languages as codes joined by commas; with only French and
        // Italian checked that gives "fr,it".
        languages.findViewById(R.id.updateLangs).performClick();
        waitFor(languages::isFinishing);
        assertEquals("fr,it", server.settings("bob@example.org").get("langspeak"));
    }

    @Test
    public void aMutedUserGetsNoPushForAMessage() throws Exception {
        newTraveller("Bob", "bob@example.org", true);
        // Mutes new-message pushes for Bob directly on the server, before Alice exists.
        call("bob@example.org", "PUT", "geostart/all/notifications", "type=message&statnot=off");
        newTraveller("Alice", "alice@example.org", true);
        // Stores a private message for receiver id 1 and then asks the server to push it; with Bob
        // muted the server sends him nothing.
        call("alice@example.org", "POST", "geostart/message", "type=private&receiverid=1&messagetype=text&message=Hi");
        call("alice@example.org", "POST", "geostart/push", "type=private&receiverid=1");
        assertEquals(0, server.takePushes("bob@example.org").size());
        // Unmuting and pushing again gives exactly one push, so the earlier zero comes from the
        // mute and not from a push that failed.
        call("bob@example.org", "PUT", "geostart/all/notifications", "type=message&statnot=on");
        call("alice@example.org", "POST", "geostart/push", "type=private&receiverid=1");
        assertEquals(1, server.takePushes("bob@example.org").size());
    }

    /** The profile form, from the geo-chat settings, once it shows the user's first name. */
    private static EditProfileActivity profileForm(MainActivity main, String firstname) {
        GeoSettings settings = settings(main);
        settings.findViewById(R.id.lleditprofile).performClick();
        EditProfileActivity form = follow(settings, EditProfileActivity.class);
        waitFor(() -> ((TextView) form.findViewById(R.id.subscribe_firstname)).getText().toString().equals(firstname));
        return form;
    }

    @Test
    public void theProfileFormSavesWhatIsTypedAndRefusesAnEmptyName() {
        EditProfileActivity form = profileForm(newTraveller("Alice", "alice@example.org", true), "Alice");
        TextView first = form.findViewById(R.id.subscribe_firstname);
        type(form, R.id.PhoneNumber, "0612345678");
        type(form, R.id.town, "Annecy");
        // The civility button; the saved record below holds "Mrs." as its value.
        form.findViewById(R.id.buttonmiss).performClick();
        // the birth date from the picker
        form.findViewById(R.id.birthdate).performClick();
        // The birth date picker is a PopupWindow, so it is found through the application's shadow
        // and not among the dialogs.
        PopupWindow picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ViewGroup content = (ViewGroup) picker.getContentView();
        // The popup's second child holds the three wheels in the order day, month, year; the first
        // child's second child is the confirm button clicked below.
        ViewGroup wheels = (ViewGroup) content.getChildAt(1);
        ((NumberPicker) wheels.getChildAt(0)).setValue(12);
        ((NumberPicker) wheels.getChildAt(1)).setValue(5);
        ((NumberPicker) wheels.getChildAt(2)).setValue(1980);
        ((ViewGroup) content.getChildAt(0)).getChildAt(1).performClick();
        // The form shows day/month/year, so 12, 5 and 1980 give "12/05/1980"; the server stores
        // the same date as year-month-day, "1980-05-12".
        assertEquals("12/05/1980", ((TextView) form.findViewById(R.id.birthdate)).getText().toString());
        // a name is needed
        type(form, R.id.subscribe_firstname, "");
        // An empty first name sets error_field_required on the field and does not finish the form,
        // which is why the test can type again and save.
        form.findViewById(R.id.saveinfo).performClick();
        assertEquals(form.getString(R.string.error_field_required), first.getError().toString());
        type(form, R.id.subscribe_firstname, "Alicia");
        form.findViewById(R.id.saveinfo).performClick();
        waitFor(form::isFinishing);
        java.util.Map<String, Object> saved = server.findUserByEmail("alice@example.org");
        assertEquals("Alicia", saved.get("firstname"));
        assertEquals("0612345678", saved.get("phone"));
        assertEquals("1980-05-12", saved.get("birthday"));
        assertEquals("Mrs.", saved.get("civilite"));
        // The main screen's user object is updated too, and not only the server's record.
        waitFor(() -> "Alicia".equals(MainActivity.user.prenom));
    }

    @Test
    public void aBirthDateTheServerRefusesEndsTheWaitOnTheForm() {
        EditProfileActivity form = profileForm(newTraveller("Alice", "alice@example.org", true), "Alice");
        // the year wheel turned too far: a birth date still to come
        ((TextView) form.findViewById(R.id.birthdate)).setText("12/05/2040");
        form.findViewById(R.id.saveinfo).performClick();
        AppTestSupport.answered();
        // the spinner is gone, the form stays open
        assertTrue(org.robolectric.shadows.ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof android.app.ProgressDialog && d.isShowing()));
        assertFalse(form.isFinishing());
    }

    @Test
    @Config(shadows = {TextBoundsShadowPaint.class, FranceGeocoder.class})
    public void theReminderPromptsForTheBirthDateThenThePhoneAndChecksThem() throws Exception {
        newTraveller("Alice", "alice@example.org", true);
        // A profile with a picture but no birth date or phone; with remindProfiles this makes the
        // next login prompt first for the birth date and then for the phone.
        call("alice@example.org", "PUT", "user/profileinfo", "file=" + java.util.Base64.getEncoder().encodeToString(new byte[]{1, 2, 3}));
        server.remindProfiles();
        // no push taken: the next start prompts for the birth date itself
        MainActivity main = back("alice@example.org", true);
        CustomDialogDateOfBirth dob = shownWhenReady(CustomDialogDateOfBirth.class);
        dob.findViewById(R.id.editTextexYear).performClick();
        // Only the year is picked, from the row at index 10; continuing without day and month
        // gives the wrong_dob toast and keeps the dialog open.
        pick(10);
        dob.findViewById(R.id.lblcontinue).performClick();
        assertEquals(main.getString(R.string.wrong_dob), ShadowToast.getTextOfLatestToast());
        dob.findViewById(R.id.editTextextDD).performClick();
        // The rows are zero-based: index 30 in the day list and index 1 in the month list are the
        // date the comment below names.
        pick(30);
        dob.findViewById(R.id.editTextextmonth).performClick();
        pick(1);
        // The year is read back from the field and not worked out from the row, so the later check
        // does not depend on which years the list offers.
        String year = ((TextView) dob.findViewById(R.id.editTextexYear)).getText().toString();
        // 31 February is no day: the server refuses it and keeps no date
        dob.findViewById(R.id.lblcontinue).performClick();
        // The dialog closes even though the server refused the date, and the record keeps no
        // birthday.
        waitFor(() -> !dob.isShowing());
        assertEquals(null, server.findUserByEmail("alice@example.org").get("birthday"));

        // the next start asks again; 12 February then
        back("alice@example.org", true);
        // Waits for a new date dialog, a different object from the first, since shownDialog can
        // still find the earlier one.
        waitFor(() -> {
            try {
                return shownDialog(CustomDialogDateOfBirth.class) != dob;
            } catch (AssertionError notYet) {
                return false;
            }
        });
        CustomDialogDateOfBirth again = shownDialog(CustomDialogDateOfBirth.class);
        again.findViewById(R.id.editTextextDD).performClick();
        // Index 11 in the day list and index 1 in the month list give 12 February; with the same
        // year row this is stored as the year followed by "-02-12".
        pick(11);
        again.findViewById(R.id.editTextextmonth).performClick();
        pick(1);
        again.findViewById(R.id.editTextexYear).performClick();
        pick(10);
        again.findViewById(R.id.lblcontinue).performClick();
        waitFor(() -> (year + "-02-12").equals(server.findUserByEmail("alice@example.org").get("birthday")));

        // then the phone: the calling code of where the device is, and at least 9 digits
        back("alice@example.org", true);
        DialogScenarioPhone phone = shownWhenReady(DialogScenarioPhone.class);
        // With FranceGeocoder in place the code field shows "33"; the stored phone below is that
        // code followed by the number as typed.
        assertEquals("33", ((TextView) phone.findViewById(R.id.editTextextcode)).getText().toString());
        TextView number = phone.findViewById(R.id.editTextextphone);
        number.setText("61234567");
        // Eight digits keep the continue button hidden.
        assertEquals(View.GONE, phone.findViewById(R.id.lblcontinue).getVisibility());
        // performClick still runs the button's listener on a hidden view, so the number's check
        // runs and sets invalid_phonenumber.
        phone.findViewById(R.id.lblcontinue).performClick();
        assertEquals(main.getString(R.string.invalid_phonenumber), number.getError().toString());
        // Nine digits pass, and the server stores "33" + "612345678" = "33612345678".
        number.setText("612345678");
        phone.findViewById(R.id.lblcontinue).performClick();
        waitFor(() -> "33612345678".equals(server.findUserByEmail("alice@example.org").get("phone")));
    }

    @Test
    public void thePhonePromptOpensWhereTheDeviceHasNoAddress() throws Exception {
        newTraveller("Alice", "alice@example.org", true);
        // A birth date is given here, so only the phone is missing and the phone prompt comes
        // first.
        call("alice@example.org", "PUT", "user/profileinfo", "date_of_birth=1980-05-12&file=" + java.util.Base64.getEncoder().encodeToString(new byte[]{1, 2, 3}));
        server.remindProfiles();
        // the host's geocoder finds no address: no calling code, the number still goes
        back("alice@example.org", true);
        DialogScenarioPhone phone = shownWhenReady(DialogScenarioPhone.class);
        // With no address found the code field stays empty, and the number typed with its own
        // "+33" prefix is stored exactly as entered.
        assertEquals("", ((TextView) phone.findViewById(R.id.editTextextcode)).getText().toString());
        ((TextView) phone.findViewById(R.id.editTextextphone)).setText("+33612345678");
        phone.findViewById(R.id.lblcontinue).performClick();
        waitFor(() -> "+33612345678".equals(server.findUserByEmail("alice@example.org").get("phone")));
    }

    /** The host's geocoder: the device is in France. */
    @Implements(Geocoder.class)
    public static class FranceGeocoder {
        @Implementation
        protected List<Address> getFromLocation(double lat, double lng, int max) {
            Address address = new Address(Locale.FRANCE);
            address.setCountryName("France");
            return Collections.singletonList(address);
        }
    }

    /** The backend's reminder pushed to the user's device and its notification tapped: the main screen it opens. */
    private MainActivity fromReminderPush(String email) {
        server.remindProfiles();
        android.app.Application device = RuntimeEnvironment.getApplication();
        assertEquals(1, localserver.PushNetwork.deliver(server, device, email));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        for (Intent started; (started = shadowOf(device).getNextStartedService()) != null; ) {
            if (started.getComponent().getClassName().endsWith("PushService")) {
                Robolectric.buildService(com.brirolio.caramaps.geopushnotifications.PushService.class, started).create().startCommand(0, 1);
            }
        }
        NotificationManager manager = (NotificationManager) device.getSystemService(Context.NOTIFICATION_SERVICE);
        int id = com.brirolio.caramaps.geopushnotifications.PushService.BATCHNOTIFICATION_ID;
        // The service may post its notification after a server round trip, so the test waits for
        // it and does not read it at once.
        waitFor(() -> shadowOf(manager).getNotification(id) != null);
        Notification shown = shadowOf(manager).getNotification(id);
        return Robolectric.buildActivity(MainActivity.class, shadowOf(shown.contentIntent).getSavedIntent()).setup().get();
    }

    @Test
    public void aReminderPushLeadsToThePromptAndTheProfileForm() throws Exception {
        newTraveller("Alice", "alice@example.org", true);
        call("alice@example.org", "PUT", "user/profileinfo", "file=" + java.util.Base64.getEncoder().encodeToString(new byte[]{1, 2, 3}));
        MainActivity main = fromReminderPush("alice@example.org");
        android.app.Application device = RuntimeEnvironment.getApplication();
        // Answering yes to the birth-date reminder starts the profile form from the main screen.
        shownWhenReady(DobDialogs.class).findViewById(R.id.mYes).performClick();
        EditProfileActivity form = (EditProfileActivity) started(main, EditProfileActivity.class);
        // The static flag is back to false once the form has been started.
        assertFalse(MainActivity.isFromPushEdit);
        // the form opens on the birth date's picker
        waitFor(() -> shadowOf(device).getLatestPopupWindow() != null && shadowOf(device).getLatestPopupWindow().isShowing());
        // Leaves through the form's back button so the open picker and form do not outlive the
        // test.
        form.findViewById(R.id.my_trip_actionbar_back).performClick();
    }

    @Test
    public void myMotorhomeIsItsKindAndBrandOwnedSinceAMonth() throws Exception {
        newTraveller("Alice", "alice@example.org", true);
        // The profile already has a picture, a birth date and a phone, so the reminder leads to
        // the motorhome screen and not to a date or phone prompt.
        call("alice@example.org", "PUT", "user/profileinfo", "file=AQID&date_of_birth=1980-05-12&phone_number=33612345678");
        server.remindProfiles();
        MainActivity main = back("alice@example.org", true);
        waitFor(() -> {
            try {
                // Polls with started, whose AssertionError counts as not yet, until the motorhome
                // screen has been asked for; the screen used below is the static instance the
                // activity keeps.
                started(main, MotorHomeActivity.class);
                return true;
            } catch (AssertionError notYet) {
                return false;
            }
        });
        MotorHomeActivity screen = MotorHomeActivity.mCtx;
        TextView caravan = screen.findViewById(R.id.caravantxt);
        // The kind labels are filled after the screen opens; waiting for "Caravan" keeps the
        // clicks below from running on an empty screen.
        waitFor(() -> caravan.getText().toString().equals("Caravan"));
        // no kind chosen: a warning
        screen.findViewById(R.id.buttoncontinue).performClick();
        // Continuing with no kind chosen shows SelectMoroHomeDialog; closing it leaves the screen
        // as it was.
        shownDialog(SelectMoroHomeDialog.class).findViewById(R.id.dialogcontinue).performClick();
        // The kind clicked here is the one ShowMotorHome reports as "A-class motorhome".
        screen.findViewById(R.id.integralfm).performClick();
        screen.findViewById(R.id.buttoncontinue).performClick();
        shownDialog(SelectOwnerOrRentDialog.class).findViewById(R.id.ownerbutton).performClick();
        // The brand list is a plain Dialog, recognised by its title view, and it can open after a
        // server answer.
        waitFor(() -> {
            try {
                return shownDialog(Dialog.class).findViewById(R.id.titletxt) != null;
            } catch (AssertionError notYet) {
                return false;
            }
        });
        // Brand row 3 is the brand asserted on ShowMotorHome below.
        pick(3);
        shownDialog(Dialog.class).findViewById(R.id.Done).performClick();
        CustomMonthYearDialog since = shownDialog(CustomMonthYearDialog.class);
        since.findViewById(R.id.editTextextmonth).performClick();
        // Month rows are zero-based, so row 5 is the sixth month, which is why the date shown
        // starts with "06-".
        pick(5);
        since.findViewById(R.id.editTextexYear).performClick();
        pick(30);
        since.findViewById(R.id.Done).performClick();
        ShowMotorHome shown = (ShowMotorHome) waitForStart(screen, ShowMotorHome.class);
        assertEquals("A-class motorhome", ((TextView) shown.findViewById(R.id.motorhome_kind)).getText().toString());
        assertEquals("Hymer", ((TextView) shown.findViewById(R.id.motorhome_brand)).getText().toString());
        assertTrue(((TextView) shown.findViewById(R.id.motorhome_since)).getText().toString().startsWith("06-"));
        // Saving starts ShowMotorHome and finishes the motorhome screen.
        assertTrue(screen.isFinishing());
    }

    /**
     * Polls started until the wanted screen has been asked for, keeping the screen built on the
     * successful try; the array lets the lambda hand that result out.
     */
    private static Activity waitForStart(Activity from, Class<? extends Activity> screen) {
        Activity[] found = new Activity[1];
        waitFor(() -> {
            try {
                found[0] = started(from, screen);
                return true;
            } catch (AssertionError notYet) {
                return false;
            }
        });
        return found[0];
    }

    /** The list of the cascade's pop-up showing (a spinner may come after it). */
    private static ListView cascadeList() {
        List<Dialog> dialogs = org.robolectric.shadows.ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i).isShowing() && dialogs.get(i).findViewById(R.id.list) != null) {
                return dialogs.get(i).findViewById(R.id.list);
            }
        }
        return null;
    }

    @Test
    public void theOlderCascadeListsTheChoicesOfTheStepBefore() throws Exception {
        newTraveller("Alice", "alice@example.org", true);
        call("alice@example.org", "PUT", "user/profileinfo", "file=AQID&date_of_birth=1980-05-12&phone_number=33612345678");
        fromReminderPush("alice@example.org");
        shownWhenReady(VechicleDialog.class).findViewById(R.id.mYes).performClick();
        // motorhome, then the lists: kinds, brands of that kind, collections, ranges, models
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.button1001).performClick();
        List<String> seen = new ArrayList<>();
        // Each choice must appear in its list: indexOf returns -1 for a missing name and the click
        // then fails. Every step waits for the next list, which is loaded from the server after
        // the choice before it.
        for (String choice : new String[]{"Motorhome", "Rapido", "Series 8", "8000", "8066"}) {
            waitFor(() -> cascadeList() != null);
            ListView list = cascadeList();
            List<String> names = new ArrayList<>();
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                names.add(String.valueOf(list.getAdapter().getItem(i)));
            }
            // Each list's items are kept, joined by commas, so the final check shows that every
            // list holds only the choices following from the step before, such as the brands of
            // the chosen kind.
            seen.add(String.join(",", names));
            int row = names.indexOf(choice);
            list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        }
        assertEquals(List.of("Motorhome,Caravan,Other", "Hymer,Rapido", "Series 8", "8000", "8066"), seen);
        // The vehicle is stored on the server only at the end of the cascade; its brand is the one
        // picked in the second list.
        waitFor(() -> server.findUserByEmail("alice@example.org").get("vehicule") != null);
        assertEquals("Rapido", ((java.util.Map<?, ?>) server.findUserByEmail("alice@example.org").get("vehicule")).get("brand"));
    }
}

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

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.brirolio.caramaps.activities.ChatScreen;
import com.brirolio.caramaps.activities.GeoChatTutorial;
import com.brirolio.caramaps.activities.HomePage;
import com.brirolio.caramaps.activities.LoginActivity;
import com.brirolio.caramaps.geoadapters.AutoCompleteAdapter;
import com.brirolio.caramaps.geomodels.User;

import localserver.ReplacementServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import premium.InboxDialog;

/** JOBS 29-33 and 42: nearby travellers, the inbox, private and group chats, public discussions, pushes. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TextBoundsShadowPaint.class)
public class GeoChatTest {

    private static final double[] ANNECY = {45.90, 6.13};
    private ReplacementServer server;

    @Before
    public void setUp() {
        server = freshServer();
    }

    @After
    public void stopPolling() {
        // the chats poll the server every 2 s on their own thread until they are left
        if (ChatScreen.mTask != null) {
            ChatScreen.mTask.endTimer();
        }
        if (com.brirolio.caramaps.activities.GroupChatScreen.mTask != null) {
            com.brirolio.caramaps.activities.GroupChatScreen.mTask.endTimer();
        }
    }

    /** A traveller registering on their own device at (lat, lng); with tutorialSeen, the geo-chat was opened there before. */
    private static MainActivity newTraveller(String firstname, String email, double lat, double lng, boolean tutorialSeen) {
        Context device = RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(device).edit().clear().putBoolean("geochat_tutorial_seen", tutorialSeen).commit();
        placeDevice(lat, lng);
        return startLoggedIn(firstname, email, "secret1");
    }

    /** The traveller logging in again on their device. */
    private static MainActivity back(String email) {
        HomePage home = Robolectric.buildActivity(HomePage.class).setup().get();
        home.findViewById(R.id.login_button_user).performClick();
        LoginActivity page = follow(home, LoginActivity.class);
        type(page, R.id.connect_mail, email);
        type(page, R.id.connect_pwd, "secret1");
        page.findViewById(R.id.subscribe_go).performClick();
        waitFor(page::isFinishing);
        return follow(page, MainActivity.class);
    }

    private static void openGeoChat(MainActivity main) {
        ((ExpandableListView) main.findViewById(R.id.lvExp)).performItemClick(null, 1, 1);
    }

    private static ListView inbox(MainActivity main) {
        waitFor(() -> main.getSupportFragmentManager().findFragmentByTag(InboxDialog.LOG_TAG) != null);
        InboxDialog inbox = (InboxDialog) main.getSupportFragmentManager().findFragmentByTag(InboxDialog.LOG_TAG);
        return inbox.getView().findViewById(R.id.inboxusers);
    }

    /** Looks for a traveller by name in the inbox and opens the chat with the first one found. */
    private static ChatScreen chatWith(MainActivity main, String name) {
        openGeoChat(main);
        inbox(main);
        AutoCompleteTextView search = ((InboxDialog) main.getSupportFragmentManager().findFragmentByTag(InboxDialog.LOG_TAG)).getView()
                .findViewById(R.id.searchfieldchat);
        search.setText(name);
        waitFor(() -> search.getAdapter() instanceof AutoCompleteAdapter);
        search.getAdapter().getView(0, null, null).performClick();
        return follow(main, ChatScreen.class);
    }

    /** Taps the send control at the right end of the chat's text field. */
    private static void send(EditText field, String text) {
        field.setText(text);
        long now = SystemClock.uptimeMillis();
        field.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, field.getWidth() - 2, 5, 0));
    }

    private static int unreadInSideMenu(MainActivity main) {
        ExpandableListView menu = main.findViewById(R.id.lvExp);
        View row = menu.getExpandableListAdapter().getGroupView(1, false, null, menu);
        String badge = ((TextView) row.findViewById(R.id.textView13)).getText().toString();
        return badge.matches("\\d+") ? Integer.parseInt(badge) : 0;
    }

    /** The geo-chat opened for the first time on the device: its tutorial, once the travellers near are in. */
    private static GeoChatTutorial tutorial(MainActivity main) {
        openGeoChat(main);
        GeoChatTutorial tutorial = follow(main, GeoChatTutorial.class);
        waitFor(() -> ((ViewPager) tutorial.findViewById(R.id.view_pager)).getAdapter() != null);
        return tutorial;
    }

    @Test
    public void theTutorialShowsTheTravellersNearAndLeadsToTheInbox() {
        // each sends where they are when the geo-chat shows the travellers near them
        tutorial(newTraveller("Ana", "ana@example.org", 45.92, 6.15, false));
        tutorial(newTraveller("Paul", "paul@example.org", 48.85, 2.35, false));
        GeoChatTutorial tutorial = tutorial(newTraveller("Marc", "marc@example.org", ANNECY[0], ANNECY[1], false));
        // near Annecy: Ana, not Paul
        assertEquals(1, GeoChatTutorial.mUserData.size());
        User ana = GeoChatTutorial.mUserData.get(0);
        assertEquals("Ana", ana.getPrenom());
        assertEquals("2.7", ana.getDistance());
        // through the pages to the end: back to the main screen, in the inbox
        for (int i = 0; i < 6 && !tutorial.isFinishing(); i++) {
            tutorial.findViewById(R.id.btn_next).performClick();
        }
        assertTrue(tutorial.isFinishing());
        MainActivity after = follow(tutorial, MainActivity.class);
        inbox(after);
        assertEquals(MainActivity.INBOX, after.instance.getcurrent());
    }

    @Test
    public void aMessageReachesTheOtherTravellerWhoReadsIt() {
        newTraveller("Bob", "bob@example.org", ANNECY[0], ANNECY[1], true);
        MainActivity alice = newTraveller("Alice", "alice@example.org", ANNECY[0], ANNECY[1], true);
        ChatScreen chat = chatWith(alice, "bob");
        EditText field = chat.findViewById(R.id.messageEditText);
        // an empty message is not sent
        send(field, "   ");
        assertEquals(chat.getString(R.string.message_shouldnot_empty), ShadowToast.getTextOfLatestToast());
        send(field, "Hello Bob");
        waitFor(() -> ChatScreen.mListMesaages.size() == 1);
        assertTrue(ChatScreen.mListMesaages.get(0).getIsMine());
        chat.findViewById(R.id.LayoutBack).performClick();

        MainActivity bob = back("bob@example.org");
        waitFor(() -> unreadInSideMenu(bob) == 1);
        openGeoChat(bob);
        ListView conversations = inbox(bob);
        waitFor(() -> conversations.getAdapter() != null && conversations.getAdapter().getCount() == 1);
        View row = conversations.getAdapter().getView(0, null, conversations);
        assertEquals("Alice D", ((TextView) row.findViewById(R.id.TextviewUserName)).getText().toString());
        assertEquals("Hello Bob", ((TextView) row.findViewById(R.id.UserMessage)).getText().toString());
        assertEquals("1", ((TextView) row.findViewById(R.id.unreadcount)).getText().toString());
        conversations.performItemClick(row, 0, 0);
        ChatScreen read = follow(bob, ChatScreen.class);
        waitFor(() -> ChatScreen.mListMesaages.size() == 1);
        assertEquals("Hello Bob", ChatScreen.mListMesaages.get(0).getMessage());
        assertFalse(ChatScreen.mListMesaages.get(0).getIsMine());
        // read: leaving the chat, the side menu counts nothing unread
        waitFor(() -> {
            read.findViewById(R.id.LayoutBack).performClick();
            return unreadInSideMenu(bob) == 0;
        });
    }
}

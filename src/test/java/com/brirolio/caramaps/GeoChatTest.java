/*
 * Tests the geo-chat under Robolectric. Several travellers register one after another on the same
 * emulated device, each at given coordinates, and the test switches between them with back, which
 * logs a traveller in again. Conversations are reached through item 1 of the side menu, the
 * InboxDialog fragment and its search field. Results are read from the chat screens' static
 * message lists, the inbox adapter and the ReplacementServer. Pushes are handed to the device by
 * PushNetwork, the started PushService is run by hand, and the notification is read back from the
 * NotificationManager. Chat polling is stopped after each test, and some tests also stop it
 * between travellers.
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

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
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
import com.brirolio.caramaps.activities.GroupChatInfo;
import com.brirolio.caramaps.activities.GroupChatScreen;
import com.brirolio.caramaps.activities.InviteFriendsForDiscussion;
import com.brirolio.caramaps.activities.UpdateGroupDiscussion;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import premium.InboxDialog;

/** JOBS 29-33 and 42: nearby travellers, the inbox, private and group chats, public discussions, pushes. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TextBoundsShadowPaint.class)
public class GeoChatTest {

    /**
     * Holds latitude at index 0 and longitude at index 1. Travellers placed here are all at the
     * same point.
     */
    private static final double[] ANNECY = {45.90, 6.13};
    private ReplacementServer server;

    @Before
    public void setUp() {
        // Each test gets its own server, so the same e-mail addresses can be registered again in
        // every test.
        server = freshServer();
    }

    @After
    public void stopPolling() {
        // Runs after every test and is also called directly inside tests, before switching to
        // another traveller.
        AppTestSupport.stopChatPolling();
    }

    /** A traveller registering on their own device at (lat, lng); with tutorialSeen, the geo-chat was opened there before. */
    private static MainActivity newTraveller(String firstname, String email, double lat, double lng, boolean tutorialSeen) {
        Context device = RuntimeEnvironment.getApplication();
        // The default preferences are cleared before the tutorial flag is written, so the previous
        // traveller's settings do not carry over. With the flag false, opening the geo-chat shows
        // its tutorial; with true, it goes to the inbox.
        PreferenceManager.getDefaultSharedPreferences(device).edit().clear().putBoolean("geochat_tutorial_seen", tutorialSeen).commit();
        // The position is set before login, so the new traveller is at these coordinates from the
        // start.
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

    /**
     * Clicks group 1 of the side menu, the same row whose badge unreadInSideMenu reads. No view is
     * passed.
     */
    private static void openGeoChat(MainActivity main) {
        ((ExpandableListView) main.findViewById(R.id.lvExp)).performItemClick(null, 1, 1);
    }

    private static ListView inbox(MainActivity main) {
        // The dialog is found by its fragment tag. The code waits for it because it may not be
        // added yet when the click returns.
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

    /** Lets the replies of the server in flight arrive. */
    private static void settle() {
        long end = System.currentTimeMillis() + 1500;
        waitFor(() -> System.currentTimeMillis() > end);
    }

    /**
     * Builds a fresh view for group 1 from the menu's adapter and reads its badge. A badge of "3"
     * gives 3; empty or non-digit text gives 0.
     */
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
        // The pager gets its adapter once the nearby travellers are loaded, so its pages exist
        // before the test clicks next.
        waitFor(() -> ((ViewPager) tutorial.findViewById(R.id.view_pager)).getAdapter() != null);
        return tutorial;
    }

    @Test
    public void theTutorialShowsTheTravellersNearAndLeadsToTheInbox() {
        // each sends where they are when the geo-chat shows the travellers near them
        tutorial(newTraveller("Ana", "ana@example.org", 45.92, 6.15, false));
        // Paul is at 44.84, -0.58, far from Annecy, so he should not appear for Marc.
        tutorial(newTraveller("Paul", "paul@example.org", 44.84, -0.58, false));
        GeoChatTutorial tutorial = tutorial(newTraveller("Marc", "marc@example.org", ANNECY[0], ANNECY[1], false));
        // near Annecy: Ana, not Paul
        assertEquals(1, GeoChatTutorial.mUserData.size());
        User ana = GeoChatTutorial.mUserData.get(0);
        assertEquals("Ana", ana.getPrenom());
        // Ana is 0.02° north and 0.02° east of Annecy. That is about 2.22 km and 1.55 km, or
        // roughly 2.71 km in all, shown as "2.7".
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
        // Bob registers first and Alice last, so Alice's session is the one in use for the chat.
        newTraveller("Bob", "bob@example.org", ANNECY[0], ANNECY[1], true);
        MainActivity alice = newTraveller("Alice", "alice@example.org", ANNECY[0], ANNECY[1], true);
        ChatScreen chat = chatWith(alice, "bob");
        EditText field = chat.findViewById(R.id.messageEditText);
        // an empty message is not sent
        send(field, "   ");
        // A message of spaces only is refused with a toast, and nothing is added to the message
        // list.
        assertEquals(chat.getString(R.string.message_shouldnot_empty), ShadowToast.getTextOfLatestToast());
        send(field, "Hello Bob");
        // mListMesaages is static on ChatScreen, so it holds the messages of whichever chat loaded
        // last.
        waitFor(() -> ChatScreen.mListMesaages.size() == 1);
        assertTrue(ChatScreen.mListMesaages.get(0).getIsMine());
        chat.findViewById(R.id.LayoutBack).performClick();

        MainActivity bob = back("bob@example.org");
        // Bob's side-menu badge counts the unread message before he opens anything.
        waitFor(() -> unreadInSideMenu(bob) == 1);
        openGeoChat(bob);
        ListView conversations = inbox(bob);
        waitFor(() -> conversations.getAdapter() != null && conversations.getAdapter().getCount() == 1);
        View row = conversations.getAdapter().getView(0, null, conversations);
        // The inbox row shows the sender's first name and the initial of her last name. The push
        // test shows her full name as Alice Dupont.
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

    @Test
    public void aChatBackInViewAfterAnotherShowsOnlyItsOwnConversation() {
        newTraveller("Bob", "bob@example.org", ANNECY[0], ANNECY[1], true);
        newTraveller("Carol", "carol@example.org", ANNECY[0], ANNECY[1], true);
        MainActivity alice = newTraveller("Alice", "alice@example.org", ANNECY[0], ANNECY[1], true);
        ChatScreen found = chatWith(alice, "bob");
        // The intents are kept so each chat can be rebuilt later without going through the inbox.
        Intent toBob = found.getIntent();
        found.findViewById(R.id.LayoutBack).performClick();
        found = chatWith(alice, "carol");
        Intent toCarol = found.getIntent();
        found.findViewById(R.id.LayoutBack).performClick();

        ActivityController<ChatScreen> bob = Robolectric.buildActivity(ChatScreen.class, toBob).setup();
        send(bob.get().findViewById(R.id.messageEditText), "Hello Bob");
        waitFor(() -> ChatScreen.mListMesaages.size() == 1);
        // Bob's chat is paused and stopped but not destroyed, so it can be brought back under
        // Carol's.
        bob.pause().stop();
        // a second chat opens over the first, as from a notification
        ActivityController<ChatScreen> carol = Robolectric.buildActivity(ChatScreen.class, toCarol).setup();
        send(carol.get().findViewById(R.id.messageEditText), "Hello Carol");
        waitFor(() -> ChatScreen.mListMesaages.size() == 1);
        carol.pause().stop().destroy();
        // Carol's chat has overwritten the static message list. Restarting Bob's chat must leave
        // his own list showing.
        bob.restart().resume();
        // Both a correct reload and a wrong one give a list of size 1, so there is nothing to wait
        // on; a fixed wait is used instead.
        settle();
        ListView list = bob.get().findViewById(R.id.chatlist);
        assertEquals(1, list.getAdapter().getCount());
        // One item, and it is Bob's message, so Carol's conversation did not leak into his list.
        assertEquals("Hello Bob", ((com.brirolio.caramaps.chatreceivermodel.Message) list.getAdapter().getItem(0)).getMessage());
    }

    @Test
    public void aPhotoFromTheGallerySentInTheChatOpensFullScreen() throws Exception {
        newTraveller("Bob", "bob@example.org", ANNECY[0], ANNECY[1], true);
        MainActivity alice = newTraveller("Alice", "alice@example.org", ANNECY[0], ANNECY[1], true);
        ChatScreen chat = chatWith(alice, "bob");
        // The permission is granted before the click, so the file button goes straight to starting
        // the picker.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE);
        chat.findViewById(R.id.SendFile).performClick();
        // The chooser intent is captured so the result can be delivered against it.
        android.content.Intent chooser = shadowOf(chat).getNextStartedActivity();
        java.io.File picture = new java.io.File(chat.getCacheDir(), "lake.jpg");
        try (java.io.OutputStream out = new java.io.FileOutputStream(picture)) {
            // Writes a 40 by 30 JPEG, at quality 90, into the cache directory as the picked photo.
            android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        }
        android.content.Intent picked = new android.content.Intent();
        // The pick comes back as clip data holding the file's Uri, with an empty label.
        picked.setClipData(android.content.ClipData.newRawUri("", android.net.Uri.fromFile(picture)));
        shadowOf(chat).receiveResult(chooser, android.app.Activity.RESULT_OK, picked);
        waitFor(() -> ChatScreen.mListMesaages.size() == 1);
        assertEquals("image", ChatScreen.mListMesaages.get(0).getMessagetype());
        String url = ChatScreen.mListMesaages.get(0).getPhotofull().getUrl();
        // The full-size URL points into the server's /geostart/photo/ path, so the upload reached
        // the server.
        assertTrue(url.contains("/geostart/photo/"));
        ListView list = chat.findViewById(R.id.chatlist);
        // Tapping the photo row should start GalleryActivity with a one-item images list holding
        // that URL.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        android.content.Intent gallery = shadowOf(chat).getNextStartedActivity();
        assertEquals(com.brirolio.caramaps.activities.GalleryActivity.class.getName(), gallery.getComponent().getClassName());
        assertEquals(java.util.List.of(url), gallery.getSerializableExtra("images"));
    }

    /** Alice makes her conversation with Bob public (from the chat's info screen); returns Bob back on his device. */
    private static MainActivity publicDiscussionOfAliceAndBob() {
        newTraveller("Bob", "bob@example.org", ANNECY[0], ANNECY[1], true);
        MainActivity alice = newTraveller("Alice", "alice@example.org", ANNECY[0], ANNECY[1], true);
        // Waits until the static MainActivity.user holds Alice's profile before the chat is
        // opened.
        waitFor(() -> "Alice".equals(MainActivity.user.prenom));
        ChatScreen chat = chatWith(alice, "bob");
        send(chat.findViewById(R.id.messageEditText), "Shall we meet at the lake?");
        // The chat's info button becomes visible once the conversation has a message, so a message
        // is sent first.
        waitFor(() -> chat.findViewById(R.id.chatinfo).getVisibility() == View.VISIBLE);
        chat.findViewById(R.id.chatinfo).performClick();
        com.brirolio.caramaps.activities.ChatInfoActivity info = follow(chat, com.brirolio.caramaps.activities.ChatInfoActivity.class);
        info.findViewById(R.id.toggleButtonmakepublic).performClick();
        // Confirms making the chat public in the dialog that the toggle opens.
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.buttoncontinue).performClick();
        com.brirolio.caramaps.activities.NewDiscussion page = follow(info, com.brirolio.caramaps.activities.NewDiscussion.class);
        type(page, R.id.discussiontitle, "Lake meeting");
        type(page, R.id.moreaboutdiscussion, "Travellers around Annecy");
        page.findViewById(R.id.mPublishPost).performClick();
        waitFor(page::isFinishing);
        return back("bob@example.org");
    }

    /** Opens the conversation titled (or named) name from the inbox. */
    private static <T extends android.app.Activity> T open(MainActivity main, String name, Class<T> screen) {
        openGeoChat(main);
        ListView conversations = inbox(main);
        int[] found = {-1};
        waitFor(() -> {
            for (int i = 0; conversations.getAdapter() != null && i < conversations.getAdapter().getCount(); i++) {
                User user = (User) conversations.getAdapter().getItem(i);
                if (name.equals("group".equals(user.getType()) ? user.getTitle() : user.getPrenom())) {
                    found[0] = i;
                }
            }
            return found[0] >= 0;
        });
        conversations.performItemClick(null, found[0], 0);
        return follow(main, screen);
    }

    @Test
    public void aConversationMadePublicIsAGroupChatOfBothThatItsOwnerEdits() {
        MainActivity bob = publicDiscussionOfAliceAndBob();
        GroupChatScreen group = open(bob, "Lake meeting", GroupChatScreen.class);
        send(group.findViewById(R.id.messageEditText), "I am at the beach");
        waitFor(() -> GroupChatScreen.mListMesaages.size() == 1);
        // its info: both take part; Bob, not its owner, may leave it but not edit it
        group.findViewById(R.id.chatinfo).performClick();
        GroupChatInfo info = follow(group, GroupChatInfo.class);
        ListView participants = info.findViewById(R.id.listparticipants);
        waitFor(() -> participants.getAdapter() != null);
        // Both Alice and Bob take part in the discussion.
        assertEquals(2, participants.getAdapter().getCount());
        assertEquals(View.VISIBLE, info.findViewById(R.id.llquitchat).getVisibility());
        assertEquals(View.GONE, info.findViewById(R.id.editchatinfolayout).getVisibility());
        // This is the same method that runs after each test. Calling it here stops Bob's group
        // polling before the switch to Alice.
        stopPolling();

        // Alice reads Bob's message in the group and renames the discussion
        MainActivity alice = back("alice@example.org");
        GroupChatScreen hers = open(alice, "Lake meeting", GroupChatScreen.class);
        waitFor(() -> GroupChatScreen.mListMesaages.size() == 1);
        assertEquals("I am at the beach", GroupChatScreen.mListMesaages.get(0).getMessage());
        assertFalse(GroupChatScreen.mListMesaages.get(0).getIsMine());
        hers.findViewById(R.id.chatinfo).performClick();
        GroupChatInfo mine = follow(hers, GroupChatInfo.class);
        // The edit control shows only once the screen knows Alice owns the discussion.
        waitFor(() -> mine.findViewById(R.id.editchatinfolayout).getVisibility() == View.VISIBLE);
        mine.findViewById(R.id.editchatinfolayout).performClick();
        UpdateGroupDiscussion edit = follow(mine, UpdateGroupDiscussion.class);
        EditText title = edit.findViewById(R.id.discussiontitle);
        // The test waits for the loaded title first, so the new title typed next is not replaced
        // when the load arrives.
        waitFor(() -> "Lake meeting".equals(title.getText().toString()));
        title.setText("Beach meeting");
        edit.findViewById(R.id.SaveDiscussion).performClick();
        waitFor(edit::isFinishing);
        // This open only returns once a conversation titled "Beach meeting" is in the inbox, so it
        // checks the rename.
        open(alice, "Beach meeting", GroupChatScreen.class);
    }

    @Test
    public void leavingADiscussionTakesItOutOfTheInbox() {
        MainActivity bob = publicDiscussionOfAliceAndBob();
        GroupChatScreen group = open(bob, "Lake meeting", GroupChatScreen.class);
        // Waits for the group screen to load with no messages, and for its info view to exist,
        // before sending.
        waitFor(() -> GroupChatScreen.mListMesaages.size() == 0 && group.findViewById(R.id.chatinfo) != null);
        // the info shows once there are messages: Bob writes first
        send(group.findViewById(R.id.messageEditText), "Hi all");
        waitFor(() -> group.findViewById(R.id.chatinfo).getVisibility() == View.VISIBLE);
        group.findViewById(R.id.chatinfo).performClick();
        GroupChatInfo info = follow(group, GroupChatInfo.class);
        waitFor(() -> info.findViewById(R.id.llquitchat).getVisibility() == View.VISIBLE);
        info.findViewById(R.id.llquitchat).performClick();
        // Confirms leaving in the dialog.
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.buttoncontinue).performClick();
        waitFor(info::isFinishing);
        openGeoChat(bob);
        ListView conversations = inbox(bob);
        waitFor(() -> conversations.getAdapter() != null && conversations.getAdapter().getCount() == 1);
        // Only the private chat with Alice is left in the inbox.
        assertEquals("private", ((User) conversations.getAdapter().getItem(0)).getType());
    }

    @Test
    public void anInvitedFriendFindsTheDiscussionInTheInbox() {
        // Carl and Alice are friends: Alice asked, Carl accepted
        MainActivity carl = newTraveller("Carl", "carl@example.org", ANNECY[0], ANNECY[1], true);
        publicDiscussionOfAliceAndBob();
        MainActivity alice = back("alice@example.org");
        String carlId = "" + server.findUserByEmail("carl@example.org").get("id");
        String[] asked = {null};
        // Any non-null response from the friend request ends the wait.
        Parser.addToMyFriends(alice, carlId, response -> asked[0] = response);
        waitFor(() -> asked[0] != null);
        back("carl@example.org");
        boolean[] accepted = {false};
        // MainActivity.activity is used here, which at this point follows Carl's login.
        com.brirolio.caramaps.servercalls.FriendsService.acceptFriendRequest(MainActivity.activity,
                "" + server.findUserByEmail("alice@example.org").get("id"), "accept", new com.brirolio.caramaps.common.HttpCallResponse() {
                    public void OnSuccess(Object data) {
                        accepted[0] = true;
                    }

                    public void OnFailure(int errorCode) {
                    }
                });
        waitFor(() -> accepted[0]);

        // Alice invites him from the discussion's info
        alice = back("alice@example.org");
        GroupChatScreen group = open(alice, "Lake meeting", GroupChatScreen.class);
        send(group.findViewById(R.id.messageEditText), "Carl joins us");
        waitFor(() -> group.findViewById(R.id.chatinfo).getVisibility() == View.VISIBLE);
        group.findViewById(R.id.chatinfo).performClick();
        GroupChatInfo info = follow(group, GroupChatInfo.class);
        info.findViewById(R.id.llinvitefrds).performClick();
        InviteFriendsForDiscussion invite = follow(info, InviteFriendsForDiscussion.class);
        ListView friends = invite.findViewById(R.id.FriendsList);
        waitFor(() -> friends.getAdapter() != null);
        // Carl is Alice's only friend, so the invite list has one row.
        assertEquals(1, friends.getAdapter().getCount());
        // none ticked: nothing is sent
        invite.findViewById(R.id.updateLangs).performClick();
        assertEquals(invite.getString(R.string.select_atleast_one), ShadowToast.getTextOfLatestToast());
        ((android.widget.CheckBox) friends.getAdapter().getView(0, null, friends).findViewById(R.id.invitefriend)).setChecked(true);
        invite.findViewById(R.id.updateLangs).performClick();
        waitFor(invite::isFinishing);
        stopPolling();

        MainActivity carlAgain = back("carl@example.org");
        open(carlAgain, "Lake meeting", GroupChatScreen.class);
        // Carl sees two items: Alice's message first, then a note at index 1.
        waitFor(() -> GroupChatScreen.mListMesaages.size() == 2);
        assertEquals("Carl joins us", GroupChatScreen.mListMesaages.get(0).getMessage());
        assertTrue(GroupChatScreen.mListMesaages.get(1).getNote());
    }

    /** The push network hands the user's pushes to the device; the host runs the service that the receiver starts. */
    private int deliverPushes(String email) {
        android.app.Application device = RuntimeEnvironment.getApplication();
        int count = localserver.PushNetwork.deliver(server, device, email);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        for (android.content.Intent started; (started = shadowOf(device).getNextStartedService()) != null; ) {
            Robolectric.buildService(com.brirolio.caramaps.geopushnotifications.PushService.class, started).create().startCommand(0, 1);
        }
        return count;
    }

    /**
     * Reads the single notification posted under BATCHNOTIFICATION_ID. It is null until one has
     * been posted.
     */
    private static Notification notification() {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getNotification(com.brirolio.caramaps.geopushnotifications.PushService.BATCHNOTIFICATION_ID);
    }

    @Test
    public void aPushForAMessageOpensTheChatWithItsSender() {
        newTraveller("Bob", "bob@example.org", ANNECY[0], ANNECY[1], true);
        MainActivity alice = newTraveller("Alice", "alice@example.org", ANNECY[0], ANNECY[1], true);
        send(chatWith(alice, "bob").findViewById(R.id.messageEditText), "Are you there?");
        // Each check delivers again, until exactly one push was handed to the device.
        waitFor(() -> deliverPushes("bob@example.org") == 1);
        waitFor(() -> notification() != null);
        Notification shown = notification();
        // The notification carries the sender's full name as title and the message as text.
        assertEquals("Alice Dupont", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Are you there?", shown.extras.getString(Notification.EXTRA_TEXT));
        // tapped on Bob's device: the main screen, with the chat with Alice over it
        back("bob@example.org");
        // The intent saved in the notification's content PendingIntent starts MainActivity, as if
        // the notification was tapped. That activity then opens the chat.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(shown.contentIntent).getSavedIntent()).setup().get();
        ChatScreen chat = follow(main, ChatScreen.class);
        // The chat opened from the push is with Alice, by her server id.
        assertEquals("" + server.findUserByEmail("alice@example.org").get("id"), chat.mChatUser.getUserid());
        waitFor(() -> ChatScreen.mListMesaages.size() == 1);
        // back from it: the inbox
        chat.findViewById(R.id.LayoutBack).performClick();
        // Leaving that chat lands on the inbox of the main screen.
        assertEquals(MainActivity.INBOX, main.instance.getcurrent());
    }

    @Test
    public void aChatWithItsNotificationsOffBringsNoPushUntilTheyAreOnAgain() {
        newTraveller("Bob", "bob@example.org", ANNECY[0], ANNECY[1], true);
        MainActivity alice = newTraveller("Alice", "alice@example.org", ANNECY[0], ANNECY[1], true);
        send(chatWith(alice, "bob").findViewById(R.id.messageEditText), "First");
        waitFor(() -> deliverPushes("bob@example.org") == 1);
        stopPolling();
        // Bob turns them off in the chat's info
        MainActivity bob = back("bob@example.org");
        ChatScreen chat = open(bob, "Alice", ChatScreen.class);
        waitFor(() -> chat.findViewById(R.id.chatinfo).getVisibility() == View.VISIBLE);
        chat.findViewById(R.id.chatinfo).performClick();
        com.brirolio.caramaps.activities.ChatInfoActivity info = follow(chat, com.brirolio.caramaps.activities.ChatInfoActivity.class);
        android.widget.ToggleButton notifications = info.findViewById(R.id.toggleButtonnotification);
        // Waits until the toggle shows notifications as on before turning them off.
        waitFor(notifications::isChecked);
        notifications.performClick();
        // Turning notifications off needs confirming in a dialog.
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.buttoncontinue).performClick();
        stopPolling();
        // off: Alice's message brings no push
        alice = back("alice@example.org");
        ChatScreen hers = chatWith(alice, "bob");
        send(hers.findViewById(R.id.messageEditText), "Second");
        // Alice's chat now holds both of her messages.
        waitFor(() -> ChatScreen.mListMesaages.size() == 2);
        stopPolling();
        // on again: the next one does
        bob = back("bob@example.org");
        ChatScreen again = open(bob, "Alice", ChatScreen.class);
        waitFor(() -> again.findViewById(R.id.chatinfo).getVisibility() == View.VISIBLE);
        again.findViewById(R.id.chatinfo).performClick();
        com.brirolio.caramaps.activities.ChatInfoActivity infoAgain = follow(again, com.brirolio.caramaps.activities.ChatInfoActivity.class);
        settle(); // the switch shows the server's "off" first
        android.widget.ToggleButton on = infoAgain.findViewById(R.id.toggleButtonnotification);
        assertFalse(on.isChecked());
        // Turning them back on is done with a click, with no dialog to confirm.
        on.performClick();
        stopPolling();
        alice = back("alice@example.org");
        send(chatWith(alice, "bob").findViewById(R.id.messageEditText), "Third");
        waitFor(() -> ChatScreen.mListMesaages.size() == 3);
        // After the third message, one push is delivered again, and its text shows in the
        // notification.
        waitFor(() -> deliverPushes("bob@example.org") == 1);
        waitFor(() -> "Third".equals(notification().extras.getString(Notification.EXTRA_TEXT)));
    }
}

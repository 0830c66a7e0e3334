package com.brirolio.caramaps;

import static com.brirolio.caramaps.AppTestSupport.freshServer;
import static com.brirolio.caramaps.AppTestSupport.placeDevice;
import static com.brirolio.caramaps.AppTestSupport.startLoggedIn;
import static com.brirolio.caramaps.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.ConnectivityManager;

import com.brirolio.caramaps.managers.CommentOfflineManager;
import com.brirolio.caramaps.receiver.NetworkChangeReceiver;

import localserver.ReplacementServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** JOBS 7-14, 19: the spot's details and comments, and what is queued offline. */
@RunWith(RobolectricTestRunner.class)
public class SpotCardTest {

    private ReplacementServer server;

    @Before
    public void atAnnecy() {
        server = freshServer();
        placeDevice(45.90, 6.13);
    }

    @Test
    public void aCommentQueuedOfflineIsSentWhenTheNetworkComesBack() {
        MainActivity main = startLoggedIn("Jeanne", "jeanne@example.org", "secret1");
        boolean[] answered = {false, true};
        Parser.sendComment(main, false, false, 1, "Aire du Lac", "Quiet place", 4, 0, 0, success -> {
            answered[0] = true;
            answered[1] = success;
        });
        assertTrue(answered[0]);
        assertFalse(answered[1]);
        assertEquals(1, CommentOfflineManager.getInstance(main).mListComments.size());
        // the network comes back: the receiver of the manifest hands the queue on
        NetworkChangeReceiver.lastStatus = "Not connected to Internet";
        main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitFor(() -> CommentOfflineManager.getInstance(main).mListComments.isEmpty());
        main.getAire(main, 1, true);
        waitFor(() -> main.aire.comments != null && !main.aire.comments.listComment.isEmpty());
        assertEquals("Quiet place", main.aire.comments.listComment.get(0).commentText);
        assertEquals(4, main.aire.comments.listComment.get(0).note);
    }
}

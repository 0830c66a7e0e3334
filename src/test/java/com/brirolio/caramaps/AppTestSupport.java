package com.brirolio.caramaps;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.EditText;

import com.brirolio.caramaps.activities.ChatScreen;
import com.brirolio.caramaps.activities.GroupChatScreen;
import com.brirolio.caramaps.activities.HomePage;
import com.brirolio.caramaps.activities.RegisterPage;
import com.brirolio.caramaps.managers.CommentOfflineManager;
import com.brirolio.caramaps.managers.FilterOfflineManager;
import com.brirolio.caramaps.managers.NewPOIManager;
import com.brirolio.caramaps.managers.PictureOfflineManager;
import com.brirolio.caramaps.retrofit.BaseServiceV2;

import com.squareup.picasso.PicassoProvider;

import java.util.List;
import java.util.function.BooleanSupplier;

import localserver.ReplacementServer;
import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** What the tests share: the replacement server, waiting for replies, and following the screens. */
public final class AppTestSupport {

    private AppTestSupport() {
    }

    /** The running replacement server, emptied for a new test. */
    public static ReplacementServer freshServer() {
        ReplacementServer server = ReplacementServer.ensureStarted();
        server.reset();
        // the app's filters live as long as its process: a new test starts without them
        FilterOfflineManager.getInstance(null).onDestroy();
        CommentOfflineManager.getInstance(null).onDestroy();
        PictureOfflineManager.getInstance(null).onDestroy();
        NewPOIManager.getInstance(null).onDestroy();
        // each test has new app folders: FileProvider must not keep the last test's ones
        try {
            java.lang.reflect.Field cache = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((java.util.Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        // the host installs the content providers of the libraries' manifests
        Robolectric.setupContentProvider(PicassoProvider.class, "com.brirolio.caramaps.com.squareup.picasso");
        return server;
    }

    /** Runs the main thread until the condition holds (the server answers on other threads). */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        fail("timed out");
    }

    /** Waits until the app's Retrofit calls (BaseServiceV2's client) are answered, and runs their answers. */
    public static void answered() {
        Dispatcher calls = ((OkHttpClient) Calls.client().callFactory()).dispatcher();
        waitFor(() -> calls.runningCallsCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static final class Calls extends BaseServiceV2 {
        static retrofit2.Retrofit client() {
            return retrofit;
        }
    }

    /** Starts the screen that the given one asked for, with its intent, as the host would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T follow(Activity from, Class<T> expected) {
        // a screen may start once the server has answered; the entry screen's permission request
        // (no component) stays under the screens started
        BooleanSupplier started = () -> shadowOf(from).peekNextStartedActivity() != null && shadowOf(from).peekNextStartedActivity().getComponent() != null;
        if (!started.getAsBoolean()) {
            waitFor(started);
        }
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen was started", intent);
        if (!expected.getName().equals(intent.getComponent().getClassName())) {
            fail("started " + intent.getComponent().getClassName() + " instead of " + expected.getName());
        }
        ActivityController<T> controller = Robolectric.buildActivity(expected, intent);
        return controller.setup().get();
    }

    /** The host's position: the location permission granted and a last known GPS fix. */
    public static void placeDevice(double lat, double lng) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
    }

    /** MainActivity as HomePage opens it for a guest ("later"). */
    public static MainActivity startAsGuest() {
        HomePage home = Robolectric.buildActivity(HomePage.class).setup().get();
        home.findViewById(R.id.lllater).performClick();
        return follow(home, MainActivity.class);
    }

    /** MainActivity as LoginActivity opens it, for a user registered on the server. */
    public static MainActivity startLoggedIn(String firstname, String email, String password) {
        HomePage home = Robolectric.buildActivity(HomePage.class).setup().get();
        home.findViewById(R.id.register_button).performClick();
        RegisterPage page = follow(home, RegisterPage.class);
        type(page, R.id.subscribe_firstname, firstname);
        type(page, R.id.subscribe_lastname, "Dupont");
        type(page, R.id.subscribe_email, email);
        type(page, R.id.subscribe_pwd, password);
        page.findViewById(R.id.subscribe_go).performClick();
        waitFor(page::isFinishing);
        return follow(page, MainActivity.class);
    }

    /** The last dialog of that kind shown (the server's pop-up or a spinner may come after it). */
    public static <T extends Dialog> T shownDialog(Class<T> kind) {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (kind.isInstance(dialogs.get(i))) {
                return kind.cast(dialogs.get(i));
            }
        }
        throw new AssertionError("no " + kind.getSimpleName() + " shown");
    }

    /** The chats poll the server every 2 s on their own thread until they are left: a test ends them. */
    public static void stopChatPolling() {
        if (ChatScreen.mTask != null) {
            ChatScreen.mTask.endTimer();
        }
        if (GroupChatScreen.mTask != null) {
            GroupChatScreen.mTask.endTimer();
        }
    }

    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    public static String storedToken(Activity activity) {
        return PreferenceManager.getDefaultSharedPreferences(activity).getString("Token", "");
    }
}

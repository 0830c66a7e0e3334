/*
 * Robolectric tests that start the main screen as a guest, click entries of the side menu's "my
 * app" group or of the information panel, and check what each opens. The helpers chain together:
 * myApp clicks a menu child, webPage waits for the web dialog and reads the address its WebView
 * loaded, served fetches that address over HTTP so its text can be checked, and informations and
 * promoCode drive the panel and its promo code dialog.
 */
package com.brirolio.caramaps;

import static com.brirolio.caramaps.AppTestSupport.freshServer;
import static com.brirolio.caramaps.AppTestSupport.placeDevice;
import static com.brirolio.caramaps.AppTestSupport.startAsGuest;
import static com.brirolio.caramaps.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.brirolio.caramaps.activities.TutorialPage;
import com.brirolio.caramaps.dialogs.InformationsDialog;
import com.brirolio.caramaps.dialogs.WebViewDialog;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** JOB 41: the side menu's "my app" entries and the information panel's pages. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TextBoundsShadowPaint.class)
public class AppPagesTest {

    private MainActivity main;

    /**
     * Runs before every test, so each test gets its own server state, a device placed at 45.90,
     * 6.13, and a new guest MainActivity.
     */
    @Before
    public void asGuest() {
        freshServer();
        placeDevice(45.90, 6.13);
        main = startAsGuest();
    }

    /** The "my app" entry n (0: rate, 1: about, 2: help, 3: tutorial, 4: legal notice). */
    private void myApp(int n) {
        ExpandableListView menu = main.findViewById(R.id.lvExp);
        // Group 10 is expanded so its children sit at flat positions 11 and up, after the groups
        // above it. The child n is then flat position 11 + n, so n = 3 (the tutorial) clicks
        // position 14, with id 3.
        menu.expandGroup(10);
        menu.performItemClick(null, 11 + n, n);
    }

    /** The address of the page the web dialog shown last loads. */
    private String webPage() {
        // The dialog's view exists only once its fragment transaction has run, so this polls until
        // a WebViewDialog has a view.
        waitFor(() -> main.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof WebViewDialog && f.getView() != null));
        // reduce keeps the last matching fragment, so if earlier web dialogs are still in the
        // list, the newest one is read.
        Fragment web = main.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof WebViewDialog)
                .reduce((first, second) -> second).get();
        String url = shadowOf((WebView) web.getView().findViewById(R.id.webView)).getLastLoadedUrl();
        ((WebViewDialog) web).close(true);
        return url;
    }

    /** The page as the server serves it. */
    private static String served(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // A status other than 200 fails the test before the body is read.
        assertEquals(200, connection.getResponseCode());
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private InformationsDialog informations() {
        myApp(1);
        waitFor(() -> main.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof InformationsDialog && f.getView() != null));
        return (InformationsDialog) main.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof InformationsDialog).findFirst().get();
    }

    @Test
    public void rateOpensTheStorePage() {
        myApp(0);
        assertEquals("https://play.google.com/store/apps/details?id=YOUR_APP_ID&hl=fr", webPage());
    }

    @Test
    @Config(qualifiers = "de")
    public void theLegalNoticeIsTheSitesPageInTheDevicesLanguage() throws IOException {
        myApp(4);
        String url = webPage();
        // Under the "de" qualifier the lang parameter follows the device's language; the panel
        // test, run with the default language, expects lang=en for the same page.
        assertEquals(main.getString(R.string.api_url) + "mobile_legals/?lang=de", url);
        assertTrue(served(url).contains("Legal notice"));
    }

    @Test
    public void helpOffersTheVideoInTheUsersLanguage() {
        myApp(2);
        // Help first asks in a dialog; its "buttonyes" accepts the video, which then opens in the
        // web dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonyes).performClick();
        assertEquals("https://www.youtube.com/watch?v=e5D1VFEiR10", webPage());
    }

    @Test
    public void theTutorialClosesAfterItsPages() {
        myApp(3);
        Intent intent = shadowOf(main).getNextStartedActivity();
        TutorialPage tutorial = Robolectric.buildActivity(TutorialPage.class, intent).setup().get();
        ViewPager pager = tutorial.findViewById(R.id.tutorial_pager);
        assertEquals(6, pager.getAdapter().getCount());
        assertEquals("The map", ((TextView) pager.findViewById(R.id.textView)).getText().toString());
        // Item 4, the fifth page, leaves the tutorial open; moving to item 5, the last of the 6
        // pages, must finish it.
        pager.setCurrentItem(4);
        assertFalse(tutorial.isFinishing());
        pager.setCurrentItem(5);
        assertTrue(tutorial.isFinishing());
    }

    @Test
    public void theInformationPanelOpensItsPages() throws IOException {
        InformationsDialog panel = informations();
        panel.getView().findViewById(R.id.Help).performClick();
        String help = webPage();
        assertEquals(main.getString(R.string.api_url) + "hc/en", help);
        assertTrue(served(help).contains("Help centre"));
        panel.getView().findViewById(R.id.Legals).performClick();
        assertEquals(main.getString(R.string.api_url) + "mobile_legals/?lang=en", webPage());
        panel.getView().findViewById(R.id.Presentation).performClick();
        assertEquals("https://www.youtube.com/watch?v=e5D1VFEiR10", webPage());
        panel.getView().findViewById(R.id.Tutorials).performClick();
        // The Tutorials entry starts an activity rather than a dialog, so only the started
        // component's class name is checked.
        assertEquals(TutorialPage.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /** The promo code dialog of the information panel, the code sent; its answer. */
    private String promoCode(String code) {
        informations().getView().findViewById(R.id.Promotional).performClick();
        // The latest dialog is the promo code dialog that the Promotional click just opened.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.promo_code)).setText(code);
        dialog.findViewById(R.id.promo_send).performClick();
        TextView answer = dialog.findViewById(R.id.promo_answer);
        // The answer comes from the server after the send click, so this waits until the text view
        // is filled.
        waitFor(() -> answer.getText().length() > 0);
        return answer.getText().toString();
    }

    @Test
    public void aKnownPromoCodeSaysWhatItGives() {
        assertEquals("Code accepted: 10% off at the partner campsites", promoCode("welcome"));
    }

    @Test
    public void anUnknownPromoCodeIsRefused() {
        assertEquals("This code is not valid.", promoCode("NOSUCHCODE"));
    }
}

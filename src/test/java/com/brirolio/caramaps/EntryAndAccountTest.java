/*
 * Drives the app's entry screens under Robolectric by clicking views and typing into fields, then
 * checks two things: the screen that is reached, and the records kept by the ReplacementServer.
 * Each test starts with a new server and a new HomePage. Tests that need an existing account first
 * register one, wait until the register page finishes, and then build a fresh HomePage to start
 * from. The register and login helpers only fill the form and submit it. Callers then wait with
 * waitFor on a condition, either the page finishing or the error dialog showing.
 */
package com.brirolio.caramaps;

import static com.brirolio.caramaps.AppTestSupport.follow;
import static com.brirolio.caramaps.AppTestSupport.freshServer;
import static com.brirolio.caramaps.AppTestSupport.storedToken;
import static com.brirolio.caramaps.AppTestSupport.type;
import static com.brirolio.caramaps.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;

import com.brirolio.caramaps.activities.ForgetPassword;
import com.brirolio.caramaps.activities.HomePage;
import com.brirolio.caramaps.activities.LoginActivity;
import com.brirolio.caramaps.activities.RegisterPage;
import com.brirolio.caramaps.common.HttpCallResponse;
import com.brirolio.caramaps.models.EmailModel;
import com.brirolio.caramaps.servercalls.LoginService;

import java.util.Map;

import localserver.ReplacementServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/** JOBS 1-4: entering the app, registering, logging in (e-mail, Facebook, Google), the reset. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TextBoundsShadowPaint.class)
public class EntryAndAccountTest {

    /**
     * Queried by the tests for a user by e-mail, the last token it received and the password
     * resets it recorded.
     */
    private ReplacementServer server;
    /**
     * Reassigned whenever a test needs a new entry screen, because an earlier flow has finished
     * the previous one.
     */
    private HomePage home;

    @Before
    public void startApp() {
        server = freshServer();
        // setup() takes the activity through create, start and resume, so its views exist before
        // the first click.
        home = Robolectric.buildActivity(HomePage.class).setup().get();
    }

    /** The code's connection error dialog is shown (the spinner is a dialog too). */
    private static boolean errorShown(Activity page) {
        // The latest alert dialog may be the progress spinner, which carries no message. The null
        // checks make that case count as no error.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog != null && dialog.isShowing() && shadowOf(dialog).getMessage() != null
                && page.getString(R.string.connect_error_message).equals(shadowOf(dialog).getMessage().toString());
    }

    private void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    /**
     * Returns as soon as the form is submitted, without waiting for the server. Callers wait on
     * isFinishing or on errorShown themselves.
     */
    private RegisterPage register(String email, String password) {
        click(home, R.id.register_button);
        RegisterPage page = follow(home, RegisterPage.class);
        type(page, R.id.subscribe_firstname, "Jeanne");
        type(page, R.id.subscribe_lastname, "Dupont");
        type(page, R.id.subscribe_email, email);
        type(page, R.id.subscribe_pwd, password);
        click(page, R.id.subscribe_go);
        return page;
    }

    @Test
    public void laterOpensTheMainScreenAsAGuest() {
        // The guest path sets the static HomePage.isLater flag and then opens MainActivity.
        click(home, R.id.lllater);
        assertTrue(HomePage.isLater);
        follow(home, MainActivity.class);
    }

    @Test
    @Config(qualifiers = "nl")
    public void aDutchDeviceIsKnownByItsLanguageCode() {
        // The Config qualifier sets the device locale to nl, so the language code should read back
        // as nl.
        assertEquals("nl", HomePage.getUserLang());
    }

    @Test
    public void registeringCreatesTheAccountAndLogsIn() {
        RegisterPage page = register("jeanne@example.org", "secret1");
        // The register page finishes once the account is created, and MainActivity is started from
        // it.
        waitFor(page::isFinishing);
        follow(page, MainActivity.class);
        Map<String, Object> user = server.findUserByEmail("jeanne@example.org");
        assertEquals("Jeanne", user.get("firstname"));
        // The token stored on the device must be the very token the server holds for this user.
        assertEquals(user.get("token"), storedToken(page));
    }

    @Test
    public void anAddressAlreadyRegisteredIsRefused() {
        waitFor(register("jeanne@example.org", "secret1")::isFinishing);
        // The first registration ended on MainActivity, so a new HomePage is needed to register
        // again.
        home = Robolectric.buildActivity(HomePage.class).setup().get();
        RegisterPage page = register("jeanne@example.org", "other");
        waitFor(() -> errorShown(page));
        // The page stays open after the refusal, and the password check below shows the first
        // account was not overwritten.
        assertFalse(page.isFinishing());
        assertEquals("secret1", server.findUserByEmail("jeanne@example.org").get("password"));
    }

    @Test
    public void anEmptyFieldIsNotSent() {
        // The failure is reported on the field itself as an error, and nothing reaches the server.
        // It is checked right after the click, with no waiting.
        RegisterPage page = register("", "secret1");
        assertNotNull(((EditText) page.findViewById(R.id.subscribe_email)).getError());
        assertFalse(page.isFinishing());
        assertNull(server.findUserByEmail(""));
    }

    private LoginActivity login(String email, String password) {
        click(home, R.id.login_button_user);
        LoginActivity page = follow(home, LoginActivity.class);
        type(page, R.id.connect_mail, email);
        type(page, R.id.connect_pwd, password);
        // The login form's submit button reuses the register form's id, subscribe_go.
        click(page, R.id.subscribe_go);
        return page;
    }

    @Test
    public void loggingInKeepsTheTokenAndSendsIt() {
        waitFor(register("jeanne@example.org", "secret1")::isFinishing);
        home = Robolectric.buildActivity(HomePage.class).setup().get();
        LoginActivity page = login("jeanne@example.org", "secret1");
        waitFor(page::isFinishing);
        follow(page, MainActivity.class);
        String token = storedToken(page);
        assertEquals(server.findUserByEmail("jeanne@example.org").get("token"), token);
        // the next call carries it
        boolean[] answered = {false};
        // postEmail serves here only as a later server call, to check that the stored token
        // travels with it. The array lets the anonymous callback set a flag the test can read.
        LoginService.postEmail(page, new EmailModel("jeanne@example.org"), new HttpCallResponse() {
            public void OnSuccess(Object data) {
                answered[0] = true;
            }

            public void OnFailure(int errorCode) {
            }
        });
        waitFor(() -> answered[0]);
        // lastToken is the token the server saw on its most recent call.
        assertEquals(token, server.lastToken());
    }

    @Test
    public void aWrongPasswordShowsTheError() {
        waitFor(register("jeanne@example.org", "secret1")::isFinishing);
        home = Robolectric.buildActivity(HomePage.class).setup().get();
        LoginActivity page = login("jeanne@example.org", "wrong");
        waitFor(() -> errorShown(page));
        assertFalse(page.isFinishing());
    }

    @Test
    public void aForgottenPasswordAsksTheServerForAReset() {
        waitFor(register("jeanne@example.org", "secret1")::isFinishing);
        home = Robolectric.buildActivity(HomePage.class).setup().get();
        click(home, R.id.login_button_user);
        LoginActivity login = follow(home, LoginActivity.class);
        click(login, R.id.llforgetpass);
        ForgetPassword page = follow(login, ForgetPassword.class);
        // An unknown address leaves the page open with an error on the field. The known address
        // then finishes the page, and only that request counts as a reset.
        type(page, R.id.forget_mail, "nobody@example.org");
        click(page, R.id.forget_send);
        waitFor(() -> ((EditText) page.findViewById(R.id.forget_mail)).getError() != null);
        type(page, R.id.forget_mail, "jeanne@example.org");
        click(page, R.id.forget_send);
        waitFor(page::isFinishing);
        // Exactly one reset is recorded, so the unknown address added none.
        assertEquals(1, server.passwordResets().size());
        follow(page, LoginActivity.class);
    }

    @Test
    public void facebookLogsTheIdentityIn() {
        // signin.email gives the e-mail expected on the server's facebook user. It is cleared
        // after the checks.
        System.setProperty("signin.email", "fb@example.org");
        click(home, R.id.facebook);
        waitFor(home::isFinishing);
        follow(home, MainActivity.class);
        Map<String, Object> user = server.findUserByEmail("fb@example.org");
        assertEquals("facebook", user.get("provider"));
        assertEquals(user.get("token"), storedToken(home));
        System.clearProperty("signin.email");
    }

    @Test
    public void googleCreatesTheUserOnceThenLogsItIn() {
        // The first pass creates the Google user and the second logs the same user in again. An id
        // still equal to 1 afterwards shows no second user was added.
        for (int time = 0; time < 2; time++) {
            home = Robolectric.buildActivity(HomePage.class).setup().get();
            click(home, R.id.connect_google_button);
            // The sign-in intent started for a result is captured. It is then handed back as the
            // result data, standing for the identity the sign-in service returns.
            Intent signIn = shadowOf(home).getNextStartedActivityForResult().intent;
            // the sign-in service answers with the identity
            shadowOf(home).receiveResult(signIn, Activity.RESULT_OK, signIn);
            waitFor(home::isFinishing);
            follow(home, MainActivity.class);
        }
        // traveller@localhost is the e-mail of the identity returned by that result.
        Map<String, Object> user = server.findUserByEmail("traveller@localhost");
        assertEquals("google", user.get("provider"));
        assertEquals(1, user.get("id"));
        assertEquals(user.get("token"), storedToken(home));
    }

    @Test
    public void theLegalPageOpensFromRegistration() {
        click(home, R.id.register_button);
        RegisterPage page = follow(home, RegisterPage.class);
        click(page, R.id.subscribe_cgu_txt);
        WebViewActivity web = follow(page, WebViewActivity.class);
        String url = shadowOf((android.webkit.WebView) web.findViewById(R.id.webView)).getLastLoadedUrl();
        // The address is api_url plus mobile_legals?lang= plus the device language. With the
        // language nl, it ends in mobile_legals?lang=nl.
        assertEquals(page.getString(R.string.api_url) + "mobile_legals?lang=" + HomePage.getUserLang(), url);
    }
}

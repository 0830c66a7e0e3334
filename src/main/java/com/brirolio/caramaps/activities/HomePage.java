/*
 * Start screen that lets the user sign in with Facebook or Google, open the register or e-mail
 * login screens, or continue without an account. Social sign-in follows one path: the provider
 * result arrives in onActivityResult, handleSignInResult or getFbInfoFromToken turns it into a
 * SocialLogin, and sendSocialInfo posts that through LoginService. On success the returned token
 * is stored in default shared preferences before MainActivity opens. onCreate also asks for any
 * missing storage and location permissions and saves a two-letter language code, which the static
 * getters read back for other screens through mActivity.
 */
package com.brirolio.caramaps.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.brirolio.caramaps.CaramapsApp;
import com.brirolio.caramaps.MainActivity;
import com.brirolio.caramaps.R;
import com.brirolio.caramaps.common.HttpCallResponse;
import com.brirolio.caramaps.loginmodels.LoginResponse;
import com.brirolio.caramaps.loginmodels.SocialLogin;
import com.brirolio.caramaps.servercalls.LoginService;
import com.brirolio.caramaps.tools.SpinnerManager;
import com.brirolio.caramaps.utils.CustomFonts;
import com.brirolio.caramaps.utils.Helper;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;

import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

public class HomePage extends AppCompatActivity implements GoogleApiClient.OnConnectionFailedListener {

    private TextView mCaramapslabel,mCaramapslabel2,mLaterLabel;
    private Button mConnectWithFb, mConnectWithGplus,mRegister,mLogin;
    private LinearLayout mLater;
    /**
     * Static reference set in onCreate; the static getters read preferences through it, so they
     * need onCreate to have run in this process first.
     */
    public static HomePage mActivity;
    private SharedPreferences mPreferences;
    /**
     * Request code that lets onActivityResult tell the Google sign-in result apart from the
     * Facebook one.
     */
    private static final int RC_SIGN_IN = 7;
    public static final int PERMISSION_REQUEST_CODE=1;
    private GoogleApiClient mGoogleApiClient;
    /**
     * Set to true only by the continue-later button and reset to false on each onCreate; being
     * public static, any class can read it.
     */
    public static Boolean isLater = false;

    private CallbackManager callbackManager;
    private LoginButton mLoginButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getResources().getBoolean(R.bool.portrait_only)) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setContentView(R.layout.home_page);
        initViews();
        applyFonts(HomePage.this);
        mActivity = this;
        mPreferences = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        // The permission request is asynchronous, so any dialog it shows does not hold up the
        // sign-in setup below.
        checkAndRequestPermissions();

        // The manager must exist before registerCallback and must receive onActivityResult calls,
        // or the Facebook callback below never fires.
        callbackManager = CallbackManager.Factory.create();
        // Cleared so a previous continue-later choice does not carry over when this screen is
        // created again.
        isLater = false;
        mLoginButton.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            public void onSuccess(@NonNull LoginResult loginResult) {
                // Only a successful login continues: its token is used to fetch profile fields
                // before anything is sent to the server.
                getFbInfoFromToken(loginResult.getAccessToken());
            }
            public void onCancel() {
                System.out.println("onCancel");
            }
            public void onError(@NonNull FacebookException e) {
            }
        });


        //google sign
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build();

        // enableAutoManage ties the client's connect and disconnect to this activity's lifecycle
        // and routes unresolved connection errors to onConnectionFailed.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .enableAutoManage(this, this)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build();
        // Stores the first two letters of the device language code, e.g. "en" or "fr".
        // substring(0,2) throws if the code is shorter than two characters.
        Locale current = Locale.getDefault();
        String language = current.getLanguage();
        PreferenceManager.getDefaultSharedPreferences(getBaseContext()).edit().putString("Lang", language.toLowerCase(current).substring(0,2)).commit();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reports this screen to the app's tracker each time it comes to the foreground.
        CaramapsApp.getInstance().trackScreenView(this,"Home Screen");
    }

    /**
     * initViews
     */
    private void initViews() {
        mCaramapslabel =  findViewById(R.id.caramapslabel);
        mCaramapslabel2 =  findViewById(R.id.caramapslabel2);
        mLaterLabel =  findViewById(R.id.laterlabel);
        mLater =  findViewById(R.id.lllater);
        mConnectWithFb =  findViewById(R.id.facebook);
        mConnectWithGplus =  findViewById(R.id.connect_google_button);
        mRegister =findViewById( R.id.register_button);
        mLogin =  findViewById(R.id.login_button_user);
        mLoginButton = findViewById(R.id.login_button);

        // All five clickable views share one listener that switches on the view id; mLoginButton
        // gets no listener here and is only clicked programmatically from the Facebook case.
        mConnectWithFb.setOnClickListener(onClickListener);
        mConnectWithGplus.setOnClickListener(onClickListener);
        mRegister.setOnClickListener(onClickListener);
        mLogin.setOnClickListener(onClickListener);
        mLater.setOnClickListener(onClickListener);
    }

    /**
     * applyFonts
     * @param context
     */
    private void applyFonts(Context context) {
        mCaramapslabel.setTypeface(CustomFonts.getNexaRegular(context));
        mCaramapslabel2.setTypeface(CustomFonts.getNexaBold(context));
        mLaterLabel.setTypeface(CustomFonts.getNexaRegular(context));
        mConnectWithFb.setTypeface(CustomFonts.getNexaRegular(context));
        mConnectWithGplus.setTypeface(CustomFonts.getNexaRegular(context));
        mRegister.setTypeface(CustomFonts.getNexaRegular(context));
        mLogin.setTypeface(CustomFonts.getNexaRegular(context));
    }

    /**
     * onActivityResult
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded for every request code so the Facebook SDK can match its own results; the
        // Google check below handles RC_SIGN_IN separately.
        callbackManager.onActivityResult(requestCode, resultCode, data);

        if (requestCode == RC_SIGN_IN) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            handleSignInResult(result);
        }

    }

    /**
     * googelSignIn
     */
    private void googelSignIn() {
        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
        // The outcome comes back through onActivityResult with RC_SIGN_IN (7).
        startActivityForResult(signInIntent, RC_SIGN_IN);
    }

    /**
     * Builds a SocialLogin from a successful Google account and hands it to sendSocialInfo; a
     * failed or cancelled result is only logged.
     */
    private void handleSignInResult(GoogleSignInResult result) {
        Log.d("", "handleSignInResult:" + result.isSuccess());
        if (result.isSuccess()) {
            GoogleSignInAccount acct = result.getSignInAccount();
            Log.e("", "display name: " + acct.getDisplayName());
            String personName = acct.getDisplayName();

            String email = acct.getEmail();
            final String userid = acct.getId();
            final SocialLogin login = new SocialLogin();
            login.setEmail(email);
            // The full display name goes into both the first and the last name fields.
            login.setFirstname(personName);
            login.setLastname(personName);
            login.setProvider("google");
            login.setProvider_id(userid);

            sendSocialInfo(HomePage.this, login);

        }
    }




    /**
     * Both sign-in cases check connectivity first and show a toast instead of starting when
     * offline; the navigation cases call finish so this screen leaves the back stack.
     */
    private View.OnClickListener onClickListener= new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.facebook:
                    if (Helper.hasNetworkConnection(HomePage.this)) {
                        // The styled button delegates to the SDK LoginButton, whose callback
                        // registered in onCreate receives the outcome.
                        mLoginButton.performClick();
                    } else {
                        Toast.makeText(HomePage.this, R.string.check_internet, Toast.LENGTH_LONG).show();
                        return;
                    }
                    break;
                case R.id.connect_google_button:
                    if (Helper.hasNetworkConnection(HomePage.this)) {
                        googelSignIn();
                    } else {
                        Toast.makeText(HomePage.this, R.string.check_internet, Toast.LENGTH_LONG).show();
                        return;

                    }
                    break;
                case R.id.register_button:
                    Intent intentsign = new Intent(HomePage.this, RegisterPage.class);
                    startActivity(intentsign);
                    finish();
                    break;
                case R.id.login_button_user:
                    Intent inten = new Intent(HomePage.this, LoginActivity.class);
                    startActivity(inten);
                    finish();
                    break;
                case R.id.lllater:
                    try {
                        // Deletes the file at the relative path "#user.txt", then marks the
                        // session as later and opens MainActivity; any exception is printed and
                        // the screen stays open.
                        File file = new File("#user.txt");
                        file.delete();
                        isLater = true;
                        Intent in = new Intent(HomePage.this, MainActivity.class);
                        startActivity(in);
                        finish();
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    /**
     * Asks the Graph API for the current user's id, names and email with the given token; the
     * callback runs asynchronously once the request completes.
     */
    private void getFbInfoFromToken(AccessToken token) {
        GraphRequest request = GraphRequest.newMeRequest(
                token,
                new GraphRequest.GraphJSONObjectCallback() {
                    @Override
                    public void onCompleted(JSONObject object, GraphResponse response) {

                        Log.v("LoginActivity", response.toString());
                        try {
                            // getString throws JSONException when a field is absent, for example
                            // when no email comes back, so the login stops after printing the
                            // trace and never reaches the server.
                            String provider_id = object.getString("id");
                            String first_name = object.getString("first_name");
                            String last_name = object.getString("last_name");
                            String email = object.getString("email");

                            SocialLogin login = new SocialLogin();
                            login.setEmail(email);
                            login.setFirstname(first_name);
                            login.setLastname(last_name);
                            login.setProvider("facebook");
                            login.setProvider_id(provider_id);

                            sendSocialInfo(HomePage.this, login);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                });
        Bundle parameters = new Bundle();
        // Restricts the response to the four fields read in onCompleted.
        parameters.putString("fields", "id,first_name,last_name,email");
        request.setParameters(parameters);
        request.executeAsync();
    }


    /**
     * Shows a spinner, sends the profile to the social login endpoint and hides the spinner on
     * both success and failure.
     */
    private void sendSocialInfo(final Context mContext, SocialLogin login) {
        SpinnerManager.showSpinner(this, getResources().getString(R.string.please_wait));

        LoginService.socialLogin(mContext, login, new HttpCallResponse() {
            @Override
            public void OnSuccess(Object o) {
                SpinnerManager.hideSpinner(mContext);
                Response<LoginResponse> objectResponse = (Response<LoginResponse>) o;
                LoginResponse response = objectResponse.body();
                // An error value of 0 means success; any other value keeps the user here and shows
                // an error dialog.
                if (response.getError() == 0) {
                    // commit writes synchronously, so the token is stored before MainActivity
                    // starts and getAccessToken can read it.
                    mPreferences.edit().putString("Token", response.getData().getToken()).commit();
                    Intent intent = new Intent(HomePage.this, MainActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    showDialogErrorConnect(R.string.connect_error_title, R.string.connect_error_message);
                }
            }

            @Override
            public void OnFailure(int errorCode) {
                // Only the spinner is hidden; no message is shown and the user stays on this
                // screen.
                SpinnerManager.hideSpinner(mContext);
            }
        });

    }

    /**
     * Returns the stored token, or an empty string when none has been saved yet.
     */
    public static String getAccessToken () {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(mActivity);
        Log.d("getAccessToken", "Token : " + preferences.getString("Token", ""));
        return preferences.getString("Token", "");

    }

    /**
     * Returns the two-letter code saved in onCreate, or an empty string if it was never saved.
     */
    public static String getUserLang() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(mActivity);
        Log.d("getUserLang", "Lang : " + preferences.getString("Lang", ""));
        return preferences.getString("Lang", "");

    }


    /**
     * Shows a dialog whose close button only dismisses it.
     */
    public void showDialogErrorConnect(int title, int msg) {
        new AlertDialog.Builder(this)
                .setTitle(title).setMessage(msg)
                .setNegativeButton(R.string.connect_dialog_close, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .show();
    }


    /**
     * Collects only the permissions not yet granted and requests them together under
     * PERMISSION_REQUEST_CODE; if only location is missing, the array is {ACCESS_FINE_LOCATION}.
     * Returns true when all three are already granted and false when a request was made.
     */
    private boolean checkAndRequestPermissions() {
        int permissionWriteStorage = ContextCompat.checkSelfPermission(this, WRITE_EXTERNAL_STORAGE);
        int permissionStorage = ContextCompat.checkSelfPermission(this, READ_EXTERNAL_STORAGE);
        int permissionLocation = ContextCompat.checkSelfPermission(this, ACCESS_FINE_LOCATION);

        List<String> listPermissionsNeeded = new ArrayList<>();

        if (permissionWriteStorage != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(WRITE_EXTERNAL_STORAGE);
        }
        if (permissionStorage != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(READ_EXTERNAL_STORAGE);
        }
        if (permissionLocation != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(ACCESS_FINE_LOCATION);
        }

        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), PERMISSION_REQUEST_CODE);
            return false;
        }
        return true;
    }

}

/*
 * Collects first name, last name, email and password, checks them in order, then registers the
 * user and immediately logs in with the same credentials. On a login reply with error 0, the
 * returned token is stored under "Token" in the default shared preferences and MainActivity
 * replaces this screen. A spinner covers each of the two network calls and is hidden in both the
 * success and failure callbacks. The terms line is built from three string resources with only the
 * middle one underlined, and tapping it opens the legal page in a WebViewActivity when a network
 * connection exists.
 */
package com.brirolio.caramaps.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.brirolio.caramaps.CaramapsApp;
import com.brirolio.caramaps.MainActivity;
import com.brirolio.caramaps.R;
import com.brirolio.caramaps.WebViewActivity;
import com.brirolio.caramaps.common.HttpCallResponse;
import com.brirolio.caramaps.loginmodels.LoginResponse;
import com.brirolio.caramaps.servercalls.LoginService;
import com.brirolio.caramaps.tools.SpinnerManager;
import com.brirolio.caramaps.utils.CustomFonts;
import com.brirolio.caramaps.utils.Helper;

import retrofit2.Response;

public class RegisterPage extends AppCompatActivity {

    private TextView mBacklbl, mRegisterlbl,
            mTermsCondtions;
    private EditText mFirstName, mLastName, mEmail, mPassword;
    private Button mLetsGo;
    private LinearLayout mLLBack;
    /**
     * Set at the end of onCreate and read only in the login success callback.
     */
    private SharedPreferences mPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Orientation is locked only when the portrait_only resource is true; otherwise it follows
        // the device.
        if (getResources().getBoolean(R.bool.portrait_only)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setContentView(R.layout.register_page);
        initViews();
        applyFonts(this);
        mPreferences = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
    }

    private void initViews() {
        mBacklbl = (TextView) findViewById(R.id.backlabel);
        mRegisterlbl = (TextView) findViewById(R.id.registerlbl);
        mTermsCondtions = (TextView) findViewById(R.id.subscribe_cgu_txt);
        mFirstName = (EditText) findViewById(R.id.subscribe_firstname);
        mLastName = (EditText) findViewById(R.id.subscribe_lastname);
        mEmail = (EditText) findViewById(R.id.subscribe_email);
        mPassword = (EditText) findViewById(R.id.subscribe_pwd);
        mLetsGo = (Button) findViewById(R.id.subscribe_go);
        mLLBack = (LinearLayout) findViewById(R.id.linearLayout4);
        mLetsGo.setOnClickListener(onClickListener);
        mLLBack.setOnClickListener(onClickListener);
        mTermsCondtions.setOnClickListener(onClickListener);
        String termsBegin = getResources().getString(R.string.subscribe_cgu_txt_begin);
        // Each appended part starts with a space so the three strings do not run together.
        String termsUnderline = " " + getResources().getString(R.string.subscribe_cgu_txt_underline);
        String termsEnd = " " + getResources().getString(R.string.subscribe_cgu_txt_end);
        SpannableStringBuilder builderUnderline = new SpannableStringBuilder(termsUnderline);
        // The span starts at index 1 so the leading space stays plain; for example, " terms"
        // underlines only "terms".
        builderUnderline.setSpan(
                new UnderlineSpan(),
                1, builderUnderline.length(),
                0
        );
        SpannableStringBuilder builderAll = new SpannableStringBuilder(termsBegin);
        builderAll.append(builderUnderline);
        builderAll.append(termsEnd);
        mTermsCondtions.setText(builderAll);

    }

    private void applyFonts(Context context) {
        mBacklbl.setTypeface(CustomFonts.getNexaBold(context));
        mRegisterlbl.setTypeface(CustomFonts.getNexaBold(context));
        mTermsCondtions.setTypeface(CustomFonts.getNexaRegular(context));
        mFirstName.setTypeface(CustomFonts.getNexaRegular(context));
        mLastName.setTypeface(CustomFonts.getNexaRegular(context));
        mEmail.setTypeface(CustomFonts.getNexaRegular(context));
        mPassword.setTypeface(CustomFonts.getNexaRegular(context));
        mLetsGo.setTypeface(CustomFonts.getNexaRegular(context));
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.subscribe_go:
                    letsgoButtonClicked();
                    break;
                // The back layout opens HomePage and finishes this screen, so going back from
                // HomePage does not return here.
                case R.id.linearLayout4:
                    Intent intent = new Intent(RegisterPage.this, HomePage.class);
                    startActivity(intent);
                    finish();
                    break;
                case R.id.subscribe_cgu_txt:
                    if (!Helper.hasNetworkConnection(RegisterPage.this)) {
                        Toast.makeText(RegisterPage.this, R.string.check_internet, Toast.LENGTH_LONG).show();
                    } else {
                        // The page language follows HomePage.getUserLang().
                        String url = getString(R.string.api_url) + "mobile_legals?lang=" + HomePage.getUserLang();
                        // The built legal-page URL is handed to WebViewActivity under the
                        // "extra_url" key.
                        Intent websiteIntent = new Intent(RegisterPage.this, WebViewActivity.class);
                        websiteIntent.putExtra("extra_url", url);
                        startActivity(websiteIntent);
                    }
                    break;
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // A screen view is recorded on every resume, including the return from the legal page.
        CaramapsApp.getInstance().trackScreenView(this, "Register Screen");
    }

    /**
     * Checks stop at the first failing field, in the order first name, last name, empty email,
     * email format, password. That field takes focus and shows an error; the password is only
     * checked for being non-empty.
     */
    private void letsgoButtonClicked() {
        final String firstName = mFirstName.getText().toString();
        final String lastName = mLastName.getText().toString();
        final String email = mEmail.getText().toString();
        final String password = mPassword.getText().toString();
        if (firstName.isEmpty()) {
            mFirstName.requestFocus();
            mFirstName.setError(getString(R.string.error_field_required));
            return;
        }
        if (lastName.isEmpty()) {
            mLastName.requestFocus();
            mLastName.setError(getString(R.string.error_field_required));
            return;
        }
        // Check for a valid email address.
        if (TextUtils.isEmpty(email)) {
            mEmail.requestFocus();
            mEmail.setError(getString(R.string.error_field_required));
            return;
        }
        if (!Helper.isEmailValid(email)) {
            mEmail.requestFocus();
            mEmail.setError(getString(R.string.error_invalid_email));
            return;
        }
        if (password.isEmpty()) {
            mPassword.requestFocus();
            mPassword.setError(getString(R.string.error_field_required));
            return;
        }
        // The network check comes after field checks, so invalid input shows field errors even
        // when offline.
        if (Helper.hasNetworkConnection(this)) {
            register(this, firstName, lastName, email, password);
        } else {
            Toast.makeText(RegisterPage.this, R.string.check_internet, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * On success the spinner is hidden and login starts at once with the same email and password;
     * on failure the spinner is hidden and the form stays for another attempt.
     */
    private void register(final Context context, final String first_name, final String last_name, final String email, final String password) {
        SpinnerManager.showSpinner(this, getResources().getString(R.string.please_wait));
        LoginService.registerUser(context, first_name, last_name, email, password, new HttpCallResponse() {

            @Override
            public void OnSuccess(final Object data) {
                SpinnerManager.hideSpinner(context);
                sendLogin(RegisterPage.this, email, password);
            }

            @Override
            public void OnFailure(final int messageId) {
                SpinnerManager.hideSpinner(context);
            }
        });
    }

    private void sendLogin(final Context context, final String email, final String password) {
        SpinnerManager.showSpinner(this, getResources().getString(R.string.please_wait));
        LoginService.loginWithCredentials(context, email, password, new HttpCallResponse() {

            @Override
            public void OnSuccess(final Object data) {
                SpinnerManager.hideSpinner(context);
                // The callback data is cast to a Retrofit Response of LoginResponse, and its body
                // is read directly.
                final Response<LoginResponse> response = (Response<LoginResponse>) data;
                final LoginResponse loginResponse = response.body();
                // Any error value other than 0 shows the connect error dialog instead of moving
                // on.
                if (loginResponse.getError() == 0) {
                    // commit() writes synchronously, so the token is saved before MainActivity
                    // starts.
                    mPreferences.edit().putString("Token", loginResponse.getData().getToken()).commit();
                    final Intent intent = new Intent(RegisterPage.this,
                            MainActivity.class);
                    startActivity(intent);
                    // Finishing removes the registration screen from the back stack after login.
                    finish();
                } else {
                    showDialogErrorConnect(R.string.connect_error_title, R.string.connect_error_message);
                }
            }

            @Override
            public void OnFailure(final int messageId) {
                SpinnerManager.hideSpinner(context);
            }
        });
    }

    /**
     * The close button's listener is empty, so pressing it only dismisses the dialog.
     */
    public void showDialogErrorConnect(final int title, final int message) {
        new AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(message)
                .setNegativeButton(R.string.connect_dialog_close, new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int which) {
                    }
                })
                .show();
    }

    /**
     * Makes the cursor visible on whichever of the four fields was clicked, matched by view id.
     */
    View.OnClickListener editTextClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v.getId() == mFirstName.getId()) {
                mFirstName.setCursorVisible(true);
            }
            if (v.getId() == mLastName.getId()) {
                mLastName.setCursorVisible(true);
            }
            if (v.getId() == mEmail.getId()) {
                mEmail.setCursorVisible(true);
            }
            if (v.getId() == mPassword.getId()) {
                mPassword.setCursorVisible(true);
            }
        }
    };

}

/*
 * Validates the typed address locally, first for emptiness and then for format, before any network
 * call. It then shows a spinner while LoginService.postEmail runs, and decides from the reply's
 * numeric "error" field whether the request went through. Both callbacks hide the spinner before
 * doing anything else.
 */
package com.brirolio.caramaps.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.brirolio.caramaps.R;
import com.brirolio.caramaps.common.HttpCallResponse;
import com.brirolio.caramaps.models.EmailModel;
import com.brirolio.caramaps.servercalls.LoginService;
import com.brirolio.caramaps.tools.SpinnerManager;
import com.brirolio.caramaps.utils.Helper;

import java.util.Map;

import retrofit2.Response;

/**
 * Asks the server to send a password reset link to the address typed. Back and a sent request
 * both return to the login screen.
 */
public class ForgetPassword extends AppCompatActivity {

    private EditText mMail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.forget_password);
        mMail = findViewById(R.id.forget_mail);
        // The back area goes through backToLogin rather than plain finish, so the login screen is
        // started again.
        findViewById(R.id.linearLayout4).setOnClickListener(v -> backToLogin());
        findViewById(R.id.forget_send).setOnClickListener(v -> sendClicked());
    }

    private void sendClicked() {
        String email = mMail.getText().toString();
        // The empty check comes first, so an empty field shows the field-required error instead of
        // the invalid-format one.
        if (TextUtils.isEmpty(email)) {
            mMail.requestFocus();
            mMail.setError(getString(R.string.error_field_required));
        } else if (!Helper.isEmailValid(email)) {
            mMail.requestFocus();
            mMail.setError(getString(R.string.error_invalid_email));
        } else {
            SpinnerManager.showSpinner(this, getString(R.string.please_wait));
            LoginService.postEmail(this, new EmailModel(email), new HttpCallResponse() {
                @Override
                public void OnSuccess(Object data) {
                    SpinnerManager.hideSpinner(ForgetPassword.this);
                    Map body = (Map) ((Response) data).body();
                    // Only an "error" value of 0 counts as sent. A null body or any other value
                    // flags the address as unknown on the field, and the user stays here.
                    if (body != null && ((Number) body.get("error")).intValue() == 0) {
                        Toast.makeText(ForgetPassword.this, R.string.forget_sent, Toast.LENGTH_LONG).show();
                        backToLogin();
                    } else {
                        mMail.requestFocus();
                        mMail.setError(getString(R.string.forget_unknown));
                    }
                }

                @Override
                public void OnFailure(int errorCode) {
                    // The request could not be made, so the field is left as typed for another
                    // try.
                    SpinnerManager.hideSpinner(ForgetPassword.this);
                    Toast.makeText(ForgetPassword.this, R.string.check_internet, Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    /**
     * Starts the login screen and finishes this one, so pressing back from login does not return
     * here.
     */
    private void backToLogin() {
        startActivity(new Intent(this, LoginActivity.class));
        finish();
    }
}

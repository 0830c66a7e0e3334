/*
 * Runs the login screen: it checks the typed email and password, sends them with LoginService and,
 * when the server reports success, stores the returned token in the default shared preferences and
 * opens MainActivity. One click listener routes the back row, the forgotten-password row and the
 * submit button by view id. A spinner covers the request and is dismissed in both server
 * callbacks. Leaving through back, forgotten password or a successful login finishes this
 * activity, so it is removed from the back stack.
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
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.brirolio.caramaps.CaramapsApp;
import com.brirolio.caramaps.MainActivity;
import com.brirolio.caramaps.R;
import com.brirolio.caramaps.common.HttpCallResponse;
import com.brirolio.caramaps.loginmodels.LoginResponse;
import com.brirolio.caramaps.servercalls.LoginService;
import com.brirolio.caramaps.tools.SpinnerManager;
import com.brirolio.caramaps.utils.CustomFonts;
import com.brirolio.caramaps.utils.Helper;

import retrofit2.Response;

public class LoginActivity extends AppCompatActivity
{
    private TextView mBack, mLoginlabel, mForgetPassword;
    private EditText mMail, mPassword;
    private Button mLetsGo;
    private LinearLayout mBackll, mForgetPass;

    private SharedPreferences mPreferences;


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // The portrait_only boolean resource decides per configuration whether the orientation is
        // locked; when it is false, rotation is left to the system.
        if (getResources().getBoolean(R.bool.portrait_only))
        {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        setContentView(R.layout.login_page);
        initViews();
        applyFonts(LoginActivity.this);
        // Read only inside the login success callback, which runs after a click, so the
        // preferences are set before they are used.
        mPreferences = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
    }

    private void initViews()
    {
        mBack = findViewById(R.id.backlabel);
        mLoginlabel = findViewById(R.id.loginlbl);
        mForgetPassword = findViewById(R.id.connect_forgotten_pwd);
        mMail = findViewById(R.id.connect_mail);
        mPassword = findViewById(R.id.connect_pwd);
        mLetsGo = findViewById(R.id.subscribe_go);
        mBackll = findViewById(R.id.linearLayout4);
        mForgetPass = findViewById(R.id.llforgetpass);
        // The same listener serves all three views; it tells them apart by view id in its switch.
        mLetsGo.setOnClickListener(onClickListener);
        mBackll.setOnClickListener(onClickListener);
        mForgetPass.setOnClickListener(onClickListener);


    }

    private void applyFonts(Context context)
    {
        mBack.setTypeface(CustomFonts.getNexaBold(context));
        mLoginlabel.setTypeface(CustomFonts.getNexaBold(context));
        mForgetPassword.setTypeface(CustomFonts.getNexaRegular(context));
        mMail.setTypeface(CustomFonts.getNexaRegular(context));
        mPassword.setTypeface(CustomFonts.getNexaRegular(context));
        mLetsGo.setTypeface(CustomFonts.getNexaRegular(context));
    }

    EditText.OnClickListener editTextClickListener = new EditText.OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
            if (view.getId() == mMail.getId())
            {
                mMail.setCursorVisible(true);
            }
            if (view.getId() == mPassword.getId())
            {
                mPassword.setCursorVisible(true);
            }
        }
    };


    private View.OnClickListener onClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
            int id = view.getId();

            switch (id)
            {
                case R.id.linearLayout4:
                    // The back row opens HomePage and finishes this screen, so pressing system
                    // back there does not return to the login form.
                    Intent homeintent = new Intent(LoginActivity.this, HomePage.class);
                    startActivity(homeintent);
                    finish();
                    break;
                case R.id.llforgetpass:
                    Intent forgetintent = new Intent(LoginActivity.this, ForgetPassword.class);
                    startActivity(forgetintent);
                    finish();
                    break;
                case R.id.subscribe_go:
                    letsGoButtonClicked();
                    break;
            }
        }
    };

    @Override
    protected void onResume()
    {
        super.onResume();
        CaramapsApp.getInstance().trackScreenView(this, "Login Screen");
    }

    /**
     * The checks run in order and only the first failure is reported. For example, an empty email
     * with an empty password shows only the email error. The password is tested with isEmpty and
     * is not trimmed, so a password of three spaces passes.
     */
    private void letsGoButtonClicked()
    {
        String email = mMail.getText().toString();
        String password = mPassword.getText().toString();

        if (TextUtils.isEmpty(email))
        {
            mMail.requestFocus();
            mMail.setError(getString(R.string.error_field_required));
        }
        else if (!Helper.isEmailValid(email))
        {
            mMail.requestFocus();
            mMail.setError(getString(R.string.error_invalid_email));
        }
        else if (password.isEmpty())
        {
            mPassword.requestFocus();
            mPassword.setError(getString(R.string.error_field_required));
        }
        else
        {
            sendLogin(LoginActivity.this, email, password);
        }
    }


    private void sendLogin(Context context, String email, String password)
    {
        // Shown before the request starts; both OnSuccess and OnFailure hide it, so the spinner
        // closes whichever way the call ends.
        SpinnerManager.showSpinner(this, getResources().getString(R.string.please_wait));
        LoginService.loginWithCredentials(context, email, password, new HttpCallResponse()
        {
            @Override
            public void OnSuccess(Object data)
            {
                // The callback delivers the Retrofit Response as an Object, and its body is cast
                // to LoginResponse here.
                Response response = (Response) data;
                SpinnerManager.hideSpinner(context);
                LoginResponse objloginresponse = (LoginResponse) response.body();

                // An error value of 0 is treated as success; any other value, such as 1, leads to
                // the error dialog and leaves the user on this screen.
                if (objloginresponse.getError() == 0)
                {
                    String userToken = objloginresponse.getData().getToken();


                    // commit writes synchronously, so the token is saved under the key "Token"
                    // before MainActivity starts and can read it from the same default
                    // preferences.
                    mPreferences.edit().putString("Token", userToken).commit();

                    Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                    startActivity(intent);
                    finish();

                }
                else
                {
                    showDialogErrorConnect(R.string.connect_error_title, R.string.connect_error_message);
                }
            }

            @Override
            public void OnFailure(int errorCode)
            {
                // Only the spinner is dismissed; the email and password fields keep their text.
                SpinnerManager.hideSpinner(context);
            }
        });


    }

    /**
     * The close button's listener is empty, but AlertDialog buttons dismiss the dialog by
     * themselves, so the button still closes it.
     */
    public void showDialogErrorConnect(int errorTitle, int errorMessage)
    {
        new AlertDialog.Builder(this)
                .setTitle(errorTitle)
                .setMessage(errorMessage)
                .setNegativeButton(R.string.connect_dialog_close, new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int which)
                    {
                    }
                })
                .show();
    }
}

// Stand-in for the Facebook Login SDK (not served here): a sign-in service is not rebuilt; this hands back the identity taken from a setting.
package com.facebook.login.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.Button;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.login.LoginResult;

/**
 * The real button opens the Facebook login activity; this one logs the setting's identity in at
 * once: a click posts onSuccess to the main looper.
 */
public class LoginButton extends Button {

    private FacebookCallback<LoginResult> callback;

    public LoginButton(Context context) {
        super(context);
    }

    public LoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LoginButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    @Override
    public boolean performClick() {
        boolean handled = super.performClick();
        final FacebookCallback<LoginResult> registered = callback;
        if (registered != null) {
            final AccessToken token = AccessToken.fromSetting();
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    registered.onSuccess(new LoginResult(token));
                }
            });
        }
        return handled;
    }
}

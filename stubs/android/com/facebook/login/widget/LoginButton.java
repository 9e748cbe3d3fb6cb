// Stand-in for the Facebook SDK's login button: a plain Button; a click logs in through the LoginManager stand-in.
package com.facebook.login.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.login.LoginBehavior;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.ArrayList;
import java.util.List;

public class LoginButton extends Button {
    private List<String> readPermissions = new ArrayList<>();
    private LoginBehavior loginBehavior = LoginBehavior.NATIVE_WITH_FALLBACK;
    private FacebookCallback<LoginResult> callback;

    public LoginButton(Context context) {
        this(context, null);
    }

    public LoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (getText().length() == 0) setText("Log in with Facebook");
        super.setOnClickListener(v -> {
            if (callback != null) LoginManager.getInstance().logIn(callback);
        });
    }

    public void setReadPermissions(List<String> permissions) {
        readPermissions = new ArrayList<>(permissions);
    }

    public void setLoginBehavior(LoginBehavior loginBehavior) {
        this.loginBehavior = loginBehavior;
    }

    /**
     * The CallbackManager is ignored and the stored permissions and login behavior never reach the
     * login, whereas the Facebook SDK asks for those permissions and routes the result through the
     * manager.
     */
    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }
}

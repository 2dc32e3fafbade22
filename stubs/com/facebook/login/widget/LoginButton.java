// Stand-in for the Facebook SDK's LoginButton: a plain button whose click sends out Facebook's login intent for a result.
package com.facebook.login.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.login.LoginResult;

public class LoginButton extends Button {
    public static final String ACTION_LOGIN = "com.facebook.ACTION_LOGIN";
    public static final String EXTRA_TOKEN = "com.facebook.EXTRA_ACCESS_TOKEN";
    public static final int REQUEST_CODE = 0xFACE;

    public LoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Fixed English label, where the SDK button takes its text from resources and login state.
        setText("Continue with Facebook");
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                ((Activity) getContext()).startActivityForResult(new Intent(ACTION_LOGIN), REQUEST_CODE);
            }
        });
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        callbackManager.registerLoginCallback(callback);
    }
}

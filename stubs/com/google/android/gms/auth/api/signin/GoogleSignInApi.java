// Stand-in for Play services' GoogleSignInApi: Google's sign-in screen is not rebuilt; its intent goes out and the result intent's extras are read.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Status;

public class GoogleSignInApi {
    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";
    public static final String EXTRA_ACCOUNT_ID = "com.google.android.gms.auth.EXTRA_ACCOUNT_ID";
    public static final String EXTRA_ID_TOKEN = "com.google.android.gms.auth.EXTRA_ID_TOKEN";
    public static final int SIGN_IN_CANCELLED = 1;

    /**
     * Ignores the client, so the sign-in options never take effect.
     */
    public Intent getSignInIntent(GoogleApiClient client) {
        return new Intent(ACTION_SIGN_IN);
    }

    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
        String id = data == null ? null : data.getStringExtra(EXTRA_ACCOUNT_ID);
        String token = data == null ? null : data.getStringExtra(EXTRA_ID_TOKEN);
        // Fails without a token even when none was requested, unlike the library.
        if (id == null || token == null) {
            return new GoogleSignInResult(null, new Status(SIGN_IN_CANCELLED, "Sign-in was cancelled", null));
        }
        return new GoogleSignInResult(new GoogleSignInAccount(id, token), new Status(0, null, null));
    }
}

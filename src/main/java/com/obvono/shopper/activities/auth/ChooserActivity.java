/*
 * Sign-in chooser offering Google, Facebook and anonymous sign-in with Firebase Auth. Google
 * returns through onActivityResult under request code 100 and Facebook through callbackManager and
 * facebookCallback; each turns its token into an AuthCredential. That credential is linked to the
 * current user when the user is anonymous and otherwise used to sign in directly, and link results
 * go to LinkCredentialListener, which can call back into signInWithCredential. A successful
 * sign-in sets RESULT_OK and finishes, and the activity keeps its own progress dialog by
 * overriding showProgress and hideProgress.
 */
package com.obvono.shopper.activities.auth;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.NativeExpressAdView;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.SignInButton;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FacebookAuthProvider;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.GoogleAuthProvider;
import com.obvono.shopper.R;
import com.obvono.shopper.activities.BaseActivity;

public class ChooserActivity extends BaseActivity
        implements View.OnClickListener, GoogleApiClient.OnConnectionFailedListener {

    /**
     * Separate from BaseActivity's private dialog; the overridden showProgress and hideProgress
     * here use only this one.
     */
    private ProgressDialog progressDialog;
    private GoogleApiClient googleApiClient;
    CallbackManager callbackManager;
    /**
     * getCurrentUser() is read afresh at each use, so each check sees the sign-in state at that
     * moment.
     */
    FirebaseAuth auth = FirebaseAuth.getInstance();

    /**
     * Cancel and error are only logged; only success goes on to Firebase.
     */
    private FacebookCallback<LoginResult> facebookCallback = new FacebookCallback<LoginResult>() {
        @Override
        public void onCancel() {
            Log.d("ChooserActivity", "onCancel");
        }

        @Override
        public void onError(FacebookException exception) {
            Log.d("ChooserActivity", "onError");
        }

        @Override
        public void onSuccess(LoginResult loginResult) {
            handleFacebookAccessToken(loginResult.getAccessToken());
        }
    };

    /**
     * Uses only the ID token; the second getCredential argument, the access token, is null.
     */
    private void firebaseAuthWithGoogle(GoogleSignInAccount acct) {
        Log.d("ChooserActivity", "firebaseAuthWithGoogle:" + acct.getId());
        showProgress();
        AuthCredential credential = GoogleAuthProvider.getCredential(acct.getIdToken(), null);
        // When a current user exists and is anonymous, the Google credential is linked to it.
        // Otherwise it signs in directly.
        if (auth.getCurrentUser() != null && auth.getCurrentUser().isAnonymous()) {
            linkWithCredential(credential);
        } else {
            signInWithCredential(credential);
        }
    }

    private void handleFacebookAccessToken(AccessToken token) {
        Log.d("ChooserActivity", "handleFacebookAccessToken:" + token);
        showProgress();
        AuthCredential credential = FacebookAuthProvider.getCredential(token.getToken());
        // Same route as the Google case: link when a current user exists and is anonymous, sign in
        // otherwise.
        if (auth.getCurrentUser() != null && auth.getCurrentUser().isAnonymous()) {
            linkWithCredential(credential);
        } else {
            signInWithCredential(credential);
        }
    }

    /**
     * Requires a non-null current user, which both callers check first. The listener receives this
     * activity and the credential so that it can go on to signInWithCredential.
     */
    private void linkWithCredential(AuthCredential credential) {
        auth.getCurrentUser().linkWithCredential(credential)
                .addOnCompleteListener(this, new LinkCredentialListener(this, credential));
    }

    /**
     * Progress is shown here and hidden in the completion callback on both outcomes.
     */
    private void signInAnonymously() {
        showProgress();
        auth.signInAnonymously().addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
            @Override
            public void onComplete(Task<AuthResult> task) {
                Log.d("ChooserActivity", "signInAnonymously:onComplete:" + task.isSuccessful());
                hideProgress();
                if (!task.isSuccessful()) {
                    Log.w("ChooserActivity", "signInAnonymously", task.getException());
                    Toast.makeText(ChooserActivity.this, "Authentication failed.", Toast.LENGTH_SHORT).show();
                } else {
                    setResult(RESULT_OK);
                    ChooserActivity.this.finish();
                }
            }
        });
    }

    /**
     * Package-private, which lets LinkCredentialListener and RetrySignInListener in this package
     * call it.
     */
    final void signInWithCredential(AuthCredential credential) {
        auth.signInWithCredential(credential)
                .addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(Task<AuthResult> task) {
                        Log.d("ChooserActivity", "signInWithCredential:onComplete:" + task.isSuccessful());
                        // The progress shown by firebaseAuthWithGoogle or
                        // handleFacebookAccessToken stays up through a successful link step and is
                        // hidden here.
                        hideProgress();

                        if (!task.isSuccessful()) {
                            Log.w("ChooserActivity", "signInWithCredential", task.getException());
                            Toast.makeText(ChooserActivity.this, "Authentication failed.", Toast.LENGTH_SHORT).show();
                        } else {
                            // RESULT_OK tells the calling activity that a user is now signed in.
                            setResult(RESULT_OK);
                            ChooserActivity.this.finish();
                        }
                    }
                });
    }

    @Override
    public void hideProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            // dismiss is used here, unlike the base class's hide; the instance is kept, so a later
            // showProgress shows the same dialog again.
            progressDialog.dismiss();
        }
    }

    @Override
    public void showProgress() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(getString(R.string.loading));
            progressDialog.setIndeterminate(true);
        }
        // Repeated calls leave an already visible dialog alone.
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Facebook LoginButton results reach facebookCallback through callbackManager; the Google
        // result is picked out below by request code 100.
        callbackManager.onActivityResult(requestCode, resultCode, data);
        // Result returned from launching the Intent from GoogleSignInApi.getSignInIntent(...);
        if (requestCode == 100) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            if (result.isSuccess()) {
                GoogleSignInAccount account = result.getSignInAccount();
                firebaseAuthWithGoogle(account);
            } else {
                Toast.makeText(this, result.getStatus().getStatusMessage(), Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        // An unresolvable error has occurred and Google APIs (including Sign-In) will not
        // be available.
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Clicks from the Google button and the anonymous button are routed by view id.
        switch (id) {
            case R.id.google_sign_in_button:
                startGoogleSignIn();
                break;
            case R.id.anonymousButton:
                signInAnonymously();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The SDK is initialized before setContentView inflates the Facebook LoginButton.
        FacebookSdk.sdkInitialize(getApplicationContext());
        setContentView(R.layout.activity_chooser);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle(R.string.authorization);
        actionBar.setDisplayShowHomeEnabled(true);

        // Google Button
        SignInButton googleSignInButton = findViewById(R.id.google_sign_in_button);
        googleSignInButton.setColorScheme(SignInButton.COLOR_DARK);
        googleSignInButton.setSize(SignInButton.SIZE_WIDE);
        googleSignInButton.setOnClickListener(this);
        // Facebook Button
        LoginButton fbLoginButton = findViewById(R.id.login_button);
        // Callback registration
        callbackManager = CallbackManager.Factory.create();
        fbLoginButton.registerCallback(callbackManager, facebookCallback);
        // Email Button
        findViewById(R.id.emailButton).setOnClickListener(this);
        // Anonymous Button
        Button anonymousButton = findViewById(R.id.anonymousButton);
        // Disabled only when the current user is already anonymous; with no user, or with a
        // non-anonymous user, it stays enabled.
        anonymousButton.setEnabled(auth.getCurrentUser() == null || !auth.getCurrentUser().isAnonymous());
        anonymousButton.setOnClickListener(this);

        // Configure Google sign-in with the server client id.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(getString(R.string.server_client_id))
                .requestEmail()
                .build();

        // Build a GoogleApiClient with access to the Google Sign-In API and the
        // options specified by gso.
        GoogleApiClient.Builder apiBuilder = new GoogleApiClient.Builder(this);
        // enableAutoManage ties connecting and disconnecting to this activity's lifecycle and
        // sends unresolved connection failures to onConnectionFailed.
        apiBuilder.enableAutoManage(this, this);
        apiBuilder.addApi(Auth.GOOGLE_SIGN_IN_API, gso);
        googleApiClient = apiBuilder.build();

        // Google AdMob
        NativeExpressAdView adView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        adView.loadAd(adRequest);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismisses progressDialog so it does not outlive the activity's window.
        hideProgress();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void startGoogleSignIn() {
        // The sign-in result returns to onActivityResult under the same code 100.
        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(googleApiClient);
        startActivityForResult(signInIntent, 100);
    }
}

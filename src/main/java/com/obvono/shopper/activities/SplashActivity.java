/*
 * Start screen: after checking Google Play Services it waits three seconds, then opens
 * MainActivity for a signed-in user or launches the FirebaseUI sign-in screen. Results return in
 * onActivityResult under request code 200 for sign-in and 100 for the Play Services error dialog.
 * A sign-in that did not finish opens a dialog offering to retry, quit or continue anonymously.
 * The handler and its delayed runnable are kept in fields so onDestroy can cancel a pending check.
 */
package com.obvono.shopper.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.firebase.ui.auth.AuthUI;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.obvono.shopper.R;

import java.util.Arrays;
import java.util.List;

/**
 * Entry screen. It checks Play Services, waits 3 s, then opens MainActivity when getCurrentUser() is
 * non-null, or starts the sign-in flow otherwise.
 */
public class SplashActivity extends BaseActivity {

    /**
     * Created in onCreate; runs delayedRunnable on the main thread.
     */
    private Handler handler;
    /**
     * Assigned only after checkPlayServices returns true, so it stays null when Play Services are
     * missing.
     */
    private Runnable delayedRunnable;
    private FirebaseAuth auth;

    /**
     * Reached from the neutral button of the unfinished sign-in dialog. Success goes on to
     * openMainActivity; failure shows a toast and reopens the sign-in UI, looping the user back to
     * the provider list.
     */
    private void signInAnonymously() {
        // Passing this activity scopes the listener to its lifecycle, so the Tasks API removes it
        // when the activity stops.
        auth.signInAnonymously().addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
            @Override
            public void onComplete(Task<AuthResult> task) {
                Log.d("SplashActivity", "signInAnonymously:onComplete:" + task.isSuccessful());
                if (!task.isSuccessful()) {
                    Log.w("SplashActivity", "signInAnonymously", task.getException());
                    Toast.makeText(SplashActivity.this, "Authentication failed.", Toast.LENGTH_SHORT).show();
                    startAuthUi();
                } else {
                    openMainActivity();
                }
            }
        });
    }

    // Checking the device for Play Services Compatability.
    private boolean checkPlayServices() {
        // Request code returned to onActivityResult as case 100 after the user acts on Google's
        // error dialog.
        final int PLAY_SERVICES_RESOLUTION_REQUEST = 100;
        GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
        int result = googleAPI.isGooglePlayServicesAvailable(this);
        boolean serviceAvailable = result == ConnectionResult.SUCCESS;
        if (!serviceAvailable) {
            // Resolvable errors get Google's own dialog; any other error gets showErrorDialog,
            // whose only button finishes the activity.
            if (googleAPI.isUserResolvableError(result)) {
                googleAPI.getErrorDialog(this, result, PLAY_SERVICES_RESOLUTION_REQUEST).show();
            } else {
                showErrorDialog(googleAPI.getErrorString(result));
            }
        }
        // On false, onCreate posts no delayed check and the screen waits on the shown dialog.
        return serviceAvailable;
    }

    private void openMainActivity() {
        // With getCurrentUser() still null, the splash screen closes without opening MainActivity.
        if (auth.getCurrentUser() == null) {
            finish();
            return;
        }
        Intent intent = new Intent(SplashActivity.this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    private void showErrorDialog(String message) {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle(R.string.title_error);
        alert.setMessage(message);
        alert.setIcon(android.R.drawable.ic_dialog_alert);
        alert.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                SplashActivity.this.finish();
            }
        });
        alert.show();
    }

    /**
     * Launches FirebaseUI with email, Google, Facebook and phone sign-in under request code 200;
     * the two true arguments enable SmartLock for both saving credentials and hints.
     */
    private void startAuthUi() {
        // Choose authentication providers
        List<AuthUI.IdpConfig> providers = Arrays.asList(
                new AuthUI.IdpConfig.EmailBuilder().build(),
                new AuthUI.IdpConfig.GoogleBuilder().build(),
                new AuthUI.IdpConfig.FacebookBuilder().build(),
                new AuthUI.IdpConfig.PhoneBuilder().build()
        );

        // Create and launch sign-in intent
        startActivityForResult(
                AuthUI.getInstance()
                        .createSignInIntentBuilder()
                        .setIsSmartLockEnabled(true, true)
                        .setAvailableProviders(providers)
                        .setLogo(R.drawable.market_android_r)
                        .build(),
                200);
    }

    /**
     * Runs after the three-second delay and again after Play Services were resolved.
     */
    private void checkAuthAndProceed() {
        if (auth.getCurrentUser() == null) {
            startAuthUi();
            return;
        }
        openMainActivity();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            // Sign-in screen
            case 200:
                if (resultCode == RESULT_OK) {
                    // openMainActivity checks getCurrentUser() again and only finishes if it is
                    // still null.
                    openMainActivity();
                } else {
                    // Sign in was not completed; offer to retry, quit or continue anonymously
                    AlertDialog.Builder alert = new AlertDialog.Builder(this);
                    alert.setTitle(android.R.string.dialog_alert_title);
                    alert.setMessage(R.string.auth_uncompleted_message);
                    // Yes reopens the sign-in screen, No closes the splash and the neutral button
                    // signs in anonymously.
                    alert.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            startAuthUi();
                        }
                    });
                    alert.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            SplashActivity.this.finish();
                        }
                    });
                    alert.setNeutralButton(R.string.anonymous_button_text, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            SplashActivity.this.signInAnonymously();
                        }
                    });
                    alert.setIcon(android.R.drawable.ic_dialog_alert);
                    alert.show();
                }
                break;
            // Play Services resolution
            case 100:
                if (resultCode == RESULT_OK) {
                    // Signed in: MainActivity; otherwise the sign-in flow starts.
                    checkAuthAndProceed();
                } else {
                    showErrorDialog(getString(R.string.no_play_services));
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        // Created in onCreate on the main thread, so the handler posts to the main looper.
        handler = new Handler();

        // Obtain the FirebaseAnalytics instance.
        FirebaseAnalytics.getInstance(this);

        auth = FirebaseAuth.getInstance();
        // Check for Play Services
        if (checkPlayServices()) {
            delayedRunnable = new Runnable() {
                @Override
                public void run() {
                    checkAuthAndProceed();
                }
            };
            // 3 * 1000 ms gives the three-second splash delay.
            handler.postDelayed(delayedRunnable, 3 * 1000);
        }
    }

    @Override
    public void onDestroy() {
        // Removing the pending runnable keeps checkAuthAndProceed from starting activities after
        // the splash is destroyed.
        handler.removeCallbacks(delayedRunnable);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}

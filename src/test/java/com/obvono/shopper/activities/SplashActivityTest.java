/*
 * Tests where SplashActivity leads. After a 3000 ms wait it starts the AuthUI sign-in
 * (ChooserActivity) or MainActivity. It shows a dialog when Play services is missing or sign-in
 * was cancelled, and sign-out returns to it so a new user starts with empty data. Results from the
 * sign-in screen are delivered to the splash with receiveResult. splash() builds the activity and
 * advances the clock, and cancelledSignIn answers with RESULT_CANCELED and then presses one dialog
 * button.
 */
package com.obvono.shopper.activities;

import static android.app.Activity.RESULT_CANCELED;
import static android.app.Activity.RESULT_OK;
import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_NEUTRAL;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.firebase.ui.auth.AuthUI;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;
import com.obvono.shopper.AppTestCase;
import com.obvono.shopper.R;
import com.obvono.shopper.activities.auth.ChooserActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SplashActivityTest extends AppTestCase {

    @Test
    public void nobodySignedInSeesTheSignInScreenAfterThreeSeconds() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Nobody is signed in, so once the 3000 ms pass the splash starts the sign-in screen with
        // all four providers.
        idleFor(3000);
        ChooserActivity chooser = openStarted(splash, ChooserActivity.class);
        List<String> texts = texts(chooser.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("Sign in with Google"));
        assertTrue(texts.toString(), texts.contains("Continue with Facebook"));
        assertTrue(texts.toString(), texts.contains("Sign in with email"));
        assertTrue(texts.toString(), texts.contains("Continue anonymously"));
    }

    @Test
    public void missingPlayServicesShowsTheErrorDialogAndTheSignInScreenOnceInstalled() {
        // With the Play services package removed, the splash shows the error dialog and starts
        // nothing. The positive button starts an activity for a result, and a RESULT_OK answer
        // then leads to the AuthUI sign-in while the splash stays open.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).removePackage("com.google.android.gms");
        SplashActivity splash = splash();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Google Play services is missing on this device.", shadowOf(dialog).getMessage().toString());
        assertNull(shadowOf(splash).getNextStartedActivity());
        dialog.getButton(BUTTON_POSITIVE).performClick();
        idle();
        shadowOf(splash).receiveResult(shadowOf(splash).getNextStartedActivityForResult().intent, RESULT_OK, null);
        assertFalse(splash.isFinishing());
        assertEquals(AuthUI.ACTION_SIGN_IN, shadowOf(splash).getNextStartedActivity().getAction());
    }

    @Test
    public void anonymousSignInOnTheSignInScreenOpensMainActivity() {
        SplashActivity splash = splash();
        Intent signIn = shadowOf(splash).getNextStartedActivity();
        // A copy: building the activity sets the component, and receiveResult needs the intent as sent.
        ChooserActivity chooser = Robolectric.buildActivity(ChooserActivity.class, new Intent(signIn)).setup().get();
        // The anonymous button signs in and sets RESULT_OK on the chooser; the test then passes
        // the result to the splash itself.
        chooser.findViewById(R.id.anonymousButton).performClick();
        idle();
        assertEquals(RESULT_OK, shadowOf(chooser).getResultCode());
        shadowOf(splash).receiveResult(signIn, RESULT_OK, null);
        assertEquals("Signed in as anonymous user", accountLine(openStarted(splash, MainActivity.class)).getText().toString());
    }

    @Test
    public void cancelledSignInOffersRetryQuitAndAnonymous() {
        // Each call builds a fresh splash: positive starts sign-in again, negative finishes the
        // splash, and neutral signs in anonymously and opens MainActivity.
        SplashActivity splash = cancelledSignIn(BUTTON_POSITIVE);
        assertEquals(AuthUI.ACTION_SIGN_IN, shadowOf(splash).getNextStartedActivity().getAction());
        assertTrue(cancelledSignIn(BUTTON_NEGATIVE).isFinishing());
        openStarted(cancelledSignIn(BUTTON_NEUTRAL), MainActivity.class);
        assertTrue(FirebaseAuth.getInstance().getCurrentUser().isAnonymous());
    }

    @Test
    public void afterSignOutInTheDrawerTheNextUserSeesAndWritesOnlyTheirOwnDocuments() {
        // The first user is signed in before the splash is built, so the splash goes straight to
        // MainActivity.
        signInAnonymously();
        String first = FirebaseAuth.getInstance().getCurrentUser().getUid();
        MainActivity main = openStarted(splash(), MainActivity.class);
        addDocument(main, "Alice groceries");
        // The account line switches the drawer to the account menu, whose nav_signin item signs
        // out, starts SplashActivity and finishes main.
        accountLine(main).performClick();
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_signin, 0);
        idle();
        SplashActivity splash = openStarted(main, SplashActivity.class);
        assertTrue(main.isFinishing());
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        idleFor(3000);
        Intent signIn = shadowOf(splash).getNextStartedActivity();
        Robolectric.buildActivity(ChooserActivity.class, new Intent(signIn)).setup().get().findViewById(R.id.anonymousButton).performClick();
        idle();
        shadowOf(splash).receiveResult(signIn, RESULT_OK, null);
        MainActivity second = openStarted(splash, MainActivity.class);
        // The empty text shows that the second user's list holds none of the first user's
        // documents.
        assertEquals(View.VISIBLE, second.findViewById(R.id.emptyText).getVisibility());
        addDocument(second, "Bob's list");
        // Documents live under users_data/<uid>/documents, so each uid sees only its own.
        assertEquals(List.of("Bob's list"), documentNames(FirebaseAuth.getInstance().getCurrentUser().getUid()));
        assertEquals(List.of("Alice groceries"), documentNames(first));
    }

    /**
     * Collects the name field of every document stored under the user's path, in the map's
     * iteration order.
     */
    private static List<Object> documentNames(String uid) {
        List<Object> names = new ArrayList<>();
        for (Map<String, Object> document : read(FirebaseDatabase.getInstance().getReference("users_data/" + uid + "/documents")).values()) {
            names.add(document.get("name"));
        }
        return names;
    }

    private static SplashActivity splash() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        idleFor(3000);
        return splash;
    }

    private static SplashActivity cancelledSignIn(int button) {
        SplashActivity splash = splash();
        shadowOf(splash).receiveResult(shadowOf(splash).getNextStartedActivity(), RESULT_CANCELED, null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Sign-in was not completed. Try again?", shadowOf(dialog).getMessage().toString());
        dialog.getButton(button).performClick();
        idle();
        return splash;
    }

    private static TextView accountLine(MainActivity main) {
        // The account line sits in header view 0 of the navigation view.
        return ((NavigationView) main.findViewById(R.id.nav_view)).getHeaderView(0).findViewById(R.id.textView);
    }
}

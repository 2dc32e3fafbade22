/*
 * Tests ChooserActivity's sign-in with Google and Facebook, including linking from an anonymous
 * user and the collision dialog. answer clicks a provider button, takes the intent it started for
 * a result, and answers it with RESULT_OK and extras holding a token, or with RESULT_CANCELED and
 * no data. assertSignedIn requires a user who is not anonymous and a chooser that is finishing
 * with RESULT_OK. Each provider test begins from open(), which builds the chooser from an AuthUI
 * sign-in intent.
 */
package com.obvono.shopper.activities.auth;

import static android.app.Activity.RESULT_CANCELED;
import static android.app.Activity.RESULT_OK;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.TextView;

import app.database.FirebaseDbHelper;

import com.facebook.login.widget.LoginButton;
import com.firebase.ui.auth.AuthUI;
import com.google.android.gms.auth.api.signin.GoogleSignInApi;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GoogleAuthProvider;
import com.obvono.shopper.AppTestCase;
import com.obvono.shopper.R;
import com.obvono.shopper.activities.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Base64;

import javax.imageio.ImageIO;

public class ChooserActivityTest extends AppTestCase {

    @Test
    public void googleAccountSignsIn() {
        assertSignedIn(google(open(), "t"));
    }

    @Test
    public void facebookAccountSignsIn() {
        assertSignedIn(facebook(open(), "t"));
    }

    @Test
    public void googleTokenClaimsNameAndPictureTheUserInTheDrawerAndAuthorTheDocuments() throws Exception {
        // A 5x3 PNG in the cache directory; its file URI is the picture claim, and a height of 3
        // identifies it once it has loaded.
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "me.png");
        ImageIO.write(new BufferedImage(5, 3, BufferedImage.TYPE_INT_RGB), "png", picture);
        // The token has three dot-separated parts; the middle one carries the JSON claims in
        // base64url without padding.
        String claims = "{\"name\":\"Ann Lee\",\"email\":\"ann@example.com\",\"picture\":\"" + Uri.fromFile(picture) + "\"}";
        assertSignedIn(google(open(), "h." + Base64.getUrlEncoder().withoutPadding().encodeToString(claims.getBytes()) + ".s"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ImageView photo = main.findViewById(R.id.imageView);
        // The picture loads on its own schedule, so the loop sleeps 10 ms and drains the looper up
        // to 200 times (about 2 s) until a bitmap 3 pixels high appears; the assertion below fails
        // if it never does.
        for (int i = 0; i < 200 && !(photo.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) photo.getDrawable()).getBitmap().getHeight() == 3); i++) {
            Thread.sleep(10);
            idle();
        }
        assertEquals("Signed in as Ann Lee", ((TextView) main.findViewById(R.id.textView)).getText().toString());
        assertEquals(3, ((BitmapDrawable) photo.getDrawable()).getBitmap().getHeight());
        addDocument(main, "Food");
        // The name claim becomes the author of the new document.
        assertEquals("Ann Lee", read(FirebaseDbHelper.getInstance(main).getDocumentRef(null)).values().iterator().next().get("author"));
    }

    @Test
    public void cancelledGoogleOrFacebookLeavesTheScreenOpen() {
        // A null token answers with RESULT_CANCELED: Google shows a toast, Facebook also keeps the
        // chooser open, and nobody ends up signed in.
        ChooserActivity chooser = google(open(), null);
        assertEquals("Sign-in was cancelled", ShadowToast.getTextOfLatestToast());
        facebook(chooser, null);
        assertFalse(chooser.isFinishing());
        assertNull(user());
    }

    @Test
    public void anonymousUserLinksAGoogleAccount() {
        signInAnonymously();
        String uid = user().getUid();
        ChooserActivity chooser = open();
        // The anonymous button is disabled for a user who is already anonymous, and linking Google
        // keeps that user's uid.
        assertFalse(chooser.findViewById(R.id.anonymousButton).isEnabled());
        assertSignedIn(google(chooser, "t"));
        assertEquals(uid, user().getUid());
    }

    @Test
    public void googleAccountOfAnotherUserOffersToSignInAsThatUser() {
        // Token "t" first creates a Google-backed user, so linking the same account from a new
        // anonymous user collides; the positive button then signs in as that owner.
        FirebaseAuth.getInstance().signInWithCredential(GoogleAuthProvider.getCredential("t", null));
        String owner = user().getUid();
        FirebaseAuth.getInstance().signOut();
        signInAnonymously();
        ChooserActivity chooser = google(open(), "t");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(chooser.getString(R.string.collision_during_link_accounts), shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertSignedIn(chooser);
        assertEquals(owner, user().getUid());
    }

    private static ChooserActivity open() {
        Intent signIn = AuthUI.getInstance().createSignInIntentBuilder().build();
        return Robolectric.buildActivity(ChooserActivity.class, signIn).setup().get();
    }

    private static ChooserActivity google(ChooserActivity chooser, String token) {
        // No token means cancelled; otherwise the result carries account id "id" and the given ID
        // token.
        return answer(chooser, R.id.google_sign_in_button, token == null ? null
                : new Intent().putExtra(GoogleSignInApi.EXTRA_ACCOUNT_ID, "id").putExtra(GoogleSignInApi.EXTRA_ID_TOKEN, token));
    }

    private static ChooserActivity facebook(ChooserActivity chooser, String token) {
        return answer(chooser, R.id.login_button, token == null ? null : new Intent().putExtra(LoginButton.EXTRA_TOKEN, token));
    }

    /** Clicks the button and answers the sign-in screen it sends out (null: cancelled). */
    private static ChooserActivity answer(ChooserActivity chooser, int button, Intent result) {
        chooser.findViewById(button).performClick();
        Intent sent = shadowOf(chooser).getNextStartedActivityForResult().intent;
        shadowOf(chooser).receiveResult(sent, result == null ? RESULT_CANCELED : RESULT_OK, result);
        idle();
        return chooser;
    }

    private static FirebaseUser user() {
        return FirebaseAuth.getInstance().getCurrentUser();
    }

    private static void assertSignedIn(ChooserActivity chooser) {
        assertFalse(user().isAnonymous());
        assertTrue(chooser.isFinishing());
        assertEquals(RESULT_OK, shadowOf(chooser).getResultCode());
    }
}

// Stand-in for Firebase Auth's FirebaseAuth: users kept in memory, a token-to-user registry, listeners told on the main looper.
package com.google.firebase.auth;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class FirebaseAuth {
    private static FirebaseAuth instance;

    // Keyed by provider + ":" + token.
    private final Map<String, FirebaseUser> usersByToken = new HashMap<String, FirebaseUser>();
    private final List<AuthStateListener> listeners = new ArrayList<AuthStateListener>();
    /**
     * Held only in memory, so a new process starts signed out, whereas Firebase Auth keeps the
     * signed-in user across app restarts.
     */
    private FirebaseUser currentUser;

    public interface AuthStateListener {
        void onAuthStateChanged(FirebaseAuth auth);
    }

    public static synchronized FirebaseAuth getInstance() {
        if (instance == null) {
            instance = new FirebaseAuth();
        }
        return instance;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    /**
     * A new user is made on every call, even when an anonymous user is already signed in; Firebase
     * Auth returns that existing anonymous user instead.
     */
    public Task<AuthResult> signInAnonymously() {
        setCurrentUser(newUser(true));
        return new Task<AuthResult>(new AuthResult(), null);
    }

    /**
     * Any token is accepted and no server is asked. Firebase Auth verifies the credential and
     * fails the task for an invalid or expired token, while here an unknown provider-and-token
     * pair simply creates a user.
     */
    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        String key = credential.provider + ":" + credential.token;
        FirebaseUser user = usersByToken.get(key);
        if (user == null) {
            user = newUser(false);
            usersByToken.put(key, user);
        }
        takeProfile(user, credential);
        setCurrentUser(user);
        return new Task<AuthResult>(new AuthResult(), null);
    }

    public void signOut() {
        setCurrentUser(null);
    }

    public void addAuthStateListener(AuthStateListener listener) {
        listeners.add(listener);
        notifyLater(listener);
    }

    public void removeAuthStateListener(AuthStateListener listener) {
        listeners.remove(listener);
    }

    Task<AuthResult> link(FirebaseUser user, AuthCredential credential) {
        String key = credential.provider + ":" + credential.token;
        FirebaseUser owner = usersByToken.get(key);
        if (owner != null && owner != user) {
            return new Task<AuthResult>(null, new FirebaseAuthUserCollisionException(
                    "This credential is already associated with a different user account."));
        }
        usersByToken.put(key, user);
        user.anonymous = false;
        takeProfile(user, credential);
        notifyListeners();
        return new Task<AuthResult>(new AuthResult(), null);
    }

    private FirebaseUser newUser(boolean anonymous) {
        return new FirebaseUser(this, UUID.randomUUID().toString().replace("-", ""), anonymous);
    }

    // A Google ID token is a JWT whose payload's claims name, email and picture are the user's
    // profile. Any other token carries none.
    private static void takeProfile(FirebaseUser user, AuthCredential credential) {
        String[] parts = String.valueOf(credential.token).split("\\.");
        if (!credential.provider.equals("google.com") || parts.length != 3) {
            return;
        }
        try {
            JSONObject claims = new JSONObject(new String(Base64.getUrlDecoder().decode(parts[1]), StandardCharsets.UTF_8));
            user.displayName = claims.optString("name", null);
            user.email = claims.optString("email", null);
            user.photoUrl = claims.has("picture") ? Uri.parse(claims.getString("picture")) : null;
        } catch (IllegalArgumentException | JSONException e) {
            // Not a JWT: no profile.
        }
    }

    private void setCurrentUser(FirebaseUser user) {
        currentUser = user;
        notifyListeners();
    }

    private void notifyListeners() {
        for (AuthStateListener listener : listeners) {
            notifyLater(listener);
        }
    }

    // A listener removed before its turn is not told.
    private void notifyLater(final AuthStateListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listeners.contains(listener)) {
                    listener.onAuthStateChanged(FirebaseAuth.this);
                }
            }
        });
    }
}

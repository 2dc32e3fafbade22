package com.obvono.shopper.activities.auth;

import android.content.DialogInterface;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuthUserCollisionException;
import com.obvono.shopper.R;

/**
 * Handles the result of linking a credential to the current user. On success it signs in with the same
 * credential. On failure it shows the error, and on a collision it offers to sign in with the
 * credential instead.
 */
class LinkCredentialListener implements OnCompleteListener<AuthResult> {
    final AuthCredential credential;
    final ChooserActivity activity;

    LinkCredentialListener(ChooserActivity activity, AuthCredential credential) {
        this.activity = activity;
        this.credential = credential;
    }

    @Override
    public void onComplete(Task<AuthResult> task) {
        Log.d("ChooserActivity", "linkWithCredential:onComplete:" + task.isSuccessful());
        if (!task.isSuccessful()) {
            // The link failed, so the progress shown before linking is cleared here.
            activity.hideProgress();
            Toast.makeText(activity, task.getException().getMessage(), Toast.LENGTH_SHORT).show();
            // Thrown if there already exists an account with the email address associated
            // with the credential.
            if (task.getException() instanceof FirebaseAuthUserCollisionException) {
                AlertDialog.Builder alert = new AlertDialog.Builder(activity);
                alert.setTitle(R.string.title_error);
                alert.setMessage(R.string.collision_during_link_accounts);
                // Yes signs in with the stored credential through RetrySignInListener. Cancel
                // leaves the screen as it is.
                alert.setPositiveButton(android.R.string.yes, new RetrySignInListener(this));
                alert.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                alert.create().show();
            }
        } else {
            // Progress is still visible from the link attempt; signInWithCredential hides it when
            // it completes.
            activity.signInWithCredential(credential);
        }
    }

}

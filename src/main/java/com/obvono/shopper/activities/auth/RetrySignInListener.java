/*
 * Positive button of the collision dialog: signs in directly with the credential that failed to
 * link, through the activity stored in the link listener.
 */
package com.obvono.shopper.activities.auth;

import android.content.DialogInterface;

class RetrySignInListener implements DialogInterface.OnClickListener {
    final LinkCredentialListener linkListener;

    RetrySignInListener(LinkCredentialListener linkListener) {
        this.linkListener = linkListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        linkListener.activity.signInWithCredential(linkListener.credential);
    }

}

// Stand-in for Play services' AppInvite: the invitation lookup reports the deep link of the intent that opened the activity.
package com.google.android.gms.appinvite;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

public class AppInvite {
    public static final InvitationApi AppInviteApi = new InvitationApi();

    public static class InvitationApi {
        private static final int NO_INVITATION = 13;

        // The deep link is only reported, never launched, whatever autoLaunchDeepLink says.
        public PendingResult<AppInviteInvitationResult> getInvitation(GoogleApiClient client, Activity activity,
                boolean autoLaunchDeepLink) {
            Intent intent = activity.getIntent();
            // Any intent with a data Uri counts as an invitation here, while the library looks for
            // referral data in the intent.
            if (intent != null && intent.getData() != null) {
                return new PendingResult<>(new AppInviteInvitationResult(new Status(0, null, null), intent));
            }
            return new PendingResult<>(new AppInviteInvitationResult(
                    new Status(NO_INVITATION, "no invitation", null), null));
        }
    }
}

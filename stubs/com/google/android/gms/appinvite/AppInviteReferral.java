// Stand-in for Play services' AppInviteReferral: reads the deep link (the data Uri) of an invitation intent.
package com.google.android.gms.appinvite;

import android.content.Intent;

public class AppInviteReferral {
    public static String getDeepLink(Intent intent) {
        // Returns any intent's data string, while the library gives null when the intent carries
        // no invitation.
        return intent == null ? null : intent.getDataString();
    }
}

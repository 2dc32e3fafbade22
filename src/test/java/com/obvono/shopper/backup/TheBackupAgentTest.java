/*
 * Checks that the backup agent posts a shutdown notification to the content resolver before both
 * backup and restore. The agent is built through Robolectric and each call gets null arguments, so
 * it throws partway through. The shadow resolver's list of notified URIs then shows what happened
 * before each throw.
 */
package com.obvono.shopper.backup;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;

import com.obvono.shopper.AppTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver.NotifiedUri;

import java.util.List;

public class TheBackupAgentTest extends AppTestCase {

    @Test
    public void backupAndRestoreTellTheProviderToShutDownFirst() throws Exception {
        TheBackupAgent agent = Robolectric.buildBackupAgent(TheBackupAgent.class).create().get();
        // Robolectric makes no backup data: the preference helper fails after the update.
        try {
            agent.onBackup(null, null, null);
        } catch (NullPointerException expected) {
        }
        try {
            agent.onRestore(null, 68, null);
        } catch (NullPointerException expected) {
        }
        List<NotifiedUri> notified = shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).getNotifiedUris();
        // There is one notification per call. Pinning index 1 to the shutdown URI and then
        // comparing index 0 with it shows that both calls sent the same URI.
        assertEquals(2, notified.size());
        assertEquals(Uri.parse("content://com.obvono.shopper/shutdown"), notified.get(1).uri);
        assertEquals(notified.get(1).uri, notified.get(0).uri);
    }
}

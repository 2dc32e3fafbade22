/*
 * Checks that each settings row changes behaviour elsewhere in the app. A test clicks rows to
 * toggle their preferences, signs in, writes document "d" with Milk (not completed) and Bread
 * (completed), and builds EditDocumentActivity on it to see what it shows, sends and records. The
 * language tests go through the choice dialog and the restart dialog. The confirmed path catches
 * System.exit and follows the relaunch alarm into a German sign-in screen. open builds
 * SettingsActivity and row finds the clickable row for a title.
 */
package com.obvono.shopper.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;

import com.obvono.shopper.AppTestCase;
import com.obvono.shopper.R;
import com.obvono.shopper.activities.auth.ChooserActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import app.database.FirebaseDbHelper;
import app.model.Task;

public class SettingsActivityTest extends AppTestCase {

    @Test
    public void uncheckingShowCompletedHidesCompletedItems() {
        SettingsActivity settings = open();
        List<String> texts = texts(settings.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Language", "Show completed items",
                "Send uncompleted items only", "Send the document's name", "Send a link to the document",
                "Record where items are completed")));
        // The row starts checked, so one click turns showing completed items off.
        row(settings, "Show completed items").performClick();
        signInAnonymously();
        // updateChildren writes both items under documents/d/items in a single update.
        FirebaseDbHelper.getInstance(settings).getRootRef().child("documents/d/items").updateChildren(Map.of(
                "a", Map.of("name", "Milk", "completed", false), "b", Map.of("name", "Bread", "completed", true)));
        // EXTRA_KEY "d" points the editor at the items written above; an empty Task serves as the
        // document.
        Intent intent = new Intent(settings, EditDocumentActivity.class).putExtra("EXTRA_KEY", "d")
                .putExtra("EXTRA_DOCUMENT", new Task());
        Activity items = Robolectric.buildActivity(EditDocumentActivity.class, intent).setup().get();
        idle();
        // Joining the grid's texts gives only "Milk", because Bread is completed and hidden.
        assertEquals("Milk", String.join("", texts(items.findViewById(R.id.gridView))));
    }

    @Test
    public void sendAndLocationSettingsChangeWhatTheItemsScreenSendsAndRecords() {
        SettingsActivity settings = open();
        // Each of the four rows is clicked once, which toggles it from its default.
        for (String title : new String[]{"Send uncompleted items only", "Send the document's name",
                "Send a link to the document", "Record where items are completed"}) {
            row(settings, title).performClick();
        }
        signInAnonymously();
        FirebaseDbHelper.getInstance(settings).getRootRef().child("documents/d/items").updateChildren(Map.of(
                "a", Map.of("name", "Milk", "completed", false), "b", Map.of("name", "Bread", "completed", true)));
        Intent intent = new Intent(settings, EditDocumentActivity.class).putExtra("EXTRA_KEY", "d")
                .putExtra("EXTRA_DOCUMENT", new Task("Week", "Food", "me", 1, 1, false));
        Activity items = Robolectric.buildActivity(EditDocumentActivity.class, intent).setup().get();
        idle();
        android.widget.GridView grid = items.findViewById(R.id.gridView);
        // A click on the first cell (Milk), then the send item through onMenuItemSelected with the
        // options panel feature, the same path as a tap in the action bar.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        items.onMenuItemSelected(android.view.Window.FEATURE_OPTIONS_PANEL, shadowOf(items).getOptionsMenu().findItem(R.id.action_send));
        idle();
        // The text holds only the items, each as a newline, a tab and the name, Bread included,
        // with no document name line and no link.
        assertEquals("\n\tMilk\n\tBread", shadowOf(items).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT));
        // Neither the shared data nor completition_history may get anything written to it.
        assertEquals(null, read(FirebaseDbHelper.getInstance(settings).getSharedDataRef()));
        assertEquals(null, read(FirebaseDbHelper.getInstance(settings).getRootRef().child("completition_history")));
    }

    @Test
    public void deutschAfterTheRestartShowsTheAppInGerman() {
        // The default locale and the security manager are saved here and restored in finally,
        // because switching language changes the JVM-wide default that later tests use.
        Locale before = Locale.getDefault();
        SecurityManager manager = System.getSecurityManager();
        try {
            SettingsActivity settings = open();
            row(settings, "Language").performClick();
            AlertDialog list = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("[english, deutsch]", Arrays.toString(shadowOf(list).getItems()));
            // Index 1 is deutsch in the list checked above.
            shadowOf(list).clickOnItem(1);
            AlertDialog restart = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals(settings.getString(R.string.locale_restart_application), shadowOf(restart).getMessage().toString());
            // Holds restartApp's System.exit(2) in place of ending the test run.
            System.setSecurityManager(new SecurityManager() {
                @Override
                public void checkExit(int status) {
                    throw new SecurityException("exit " + status);
                }

                @Override
                public void checkPermission(java.security.Permission permission) {
                }
            });
            restart.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            // The exit shows up as a SecurityException thrown out of idle, which shows that the
            // restart reached System.exit.
            assertThrows(SecurityException.class, AppTestCase::idle);
            // Put back at once so the assertions below run under the normal manager; finally
            // restores it again if an earlier step fails.
            System.setSecurityManager(manager);
            // The choice is stored twice, once in prefs_general under selected_language and once
            // in the default preferences under prefs_locale, both "de".
            assertEquals("de", settings.getSharedPreferences("prefs_general", 0).getString("selected_language", null));
            assertEquals("de", PreferenceManager.getDefaultSharedPreferences(settings).getString("prefs_locale", null));
            // The relaunch is a scheduled alarm; its saved intent starts SplashActivity, which
            // opens ChooserActivity after 3000 ms with German labels.
            PendingIntent relaunch = shadowOf(settings.getSystemService(AlarmManager.class)).peekNextScheduledAlarm().operation;
            Activity splash = Robolectric.buildActivity(SplashActivity.class, shadowOf(relaunch).getSavedIntent()).setup().get();
            idleFor(3000);
            List<String> texts = texts(openStarted(splash, ChooserActivity.class).getWindow().getDecorView());
            assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Mit E-Mail anmelden", "Anonym fortfahren")));
        } finally {
            System.setSecurityManager(manager);
            Locale.setDefault(before);
        }
    }

    @Test
    public void cancellingTheRestartKeepsTheStoredLanguage() {
        SettingsActivity settings = open();
        row(settings, "Language").performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        // Cancelling the restart leaves prefs_locale at "en".
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals("en", PreferenceManager.getDefaultSharedPreferences(settings).getString("prefs_locale", null));
    }

    @Test
    public void upClosesSettings() {
        SettingsActivity settings = open();
        // android.R.id.home is the Up button.
        shadowOf(settings).clickMenuItem(android.R.id.home);
        assertTrue(settings.isFinishing());
    }

    private static SettingsActivity open() {
        return Robolectric.buildActivity(SettingsActivity.class).setup().get();
    }

    /**
     * findViewsWithText matches any text that contains the title, ignoring case, and get(0) throws
     * if nothing matches. The row is two parents above the title view.
     */
    private static View row(Activity activity, String title) {
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, title, View.FIND_VIEWS_WITH_TEXT);
        return (View) found.get(0).getParent().getParent();
    }
}

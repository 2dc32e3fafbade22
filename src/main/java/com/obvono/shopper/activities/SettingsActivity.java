/*
 * Hosts the settings screen: the activity places a SettingsFragment in the content area and closes
 * on the Up button. The fragment loads the preference XML and turns the locale list preference
 * into a language picker whose entries are each language's own name. A new choice is not stored by
 * the preference; a confirmation dialog stores it, applies it through LocaleHelper and restarts
 * the process through an alarm.
 */
package com.obvono.shopper.activities;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import com.obvono.shopper.R;

import java.util.Locale;

import common.util.app.locale.LocaleHelper;

@SuppressWarnings("WeakerAccess")
public class SettingsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Fragment fragment = new SettingsFragment();
        // The launching intent's extras become the fragment's arguments; getExtras() is null when
        // the intent carries none.
        fragment.setArguments(this.getIntent().getExtras());
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // android.R.id.content is the activity's root view, so the fragment fills the screen
        // without a layout file.
        transaction.replace(android.R.id.content, fragment);
        transaction.commit();
        // Show the Up button in the action bar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The Up button arrives as android.R.id.home; finishing returns to the previous screen
        // rather than opening a parent activity.
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public static class SettingsFragment extends PreferenceFragmentCompat {

        @Override
        public void onCreatePreferences(Bundle bundle, String s) {
            // Just placeholder. Not in use.
        }

        /**
         * Schedules the app's launch intent with AlarmManager to fire delay milliseconds from now,
         * then ends the process with System.exit, so a fresh process starts and reads the new
         * locale. A delay of 0 becomes 1 ms; the only caller here passes 5.
         */
        public void restartApp(Context context, int delay) {

            if (delay == 0) {
                delay = 1;
            }
            Intent restartIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            // FLAG_CANCEL_CURRENT cancels any earlier pending intent with the same request code 0
            // before this one is made.
            PendingIntent intent = PendingIntent.getActivity(context, 0, restartIntent, PendingIntent.FLAG_CANCEL_CURRENT);
            AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            // RTC uses wall-clock time, so the trigger is currentTimeMillis plus delay, for
            // example now + 5 ms.
            manager.set(AlarmManager.RTC, System.currentTimeMillis() + delay, intent);
            System.exit(2);
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            addPreferencesFromResource(R.xml.preferences);

            // The cast requires the key prefs_key_locale to name a ListPreference in
            // R.xml.preferences.
            ListPreference preference = (ListPreference) findPreference(getString(R.string.prefs_key_locale));
            SharedPreferences sharedPreferences = preference.getSharedPreferences();
            // Get the stored language, falling back to the system language
            String currentLanguage = sharedPreferences.getString(preference.getKey(), Locale.getDefault().getLanguage());
            // Setup a default summary
            Locale currentLocale = new Locale(currentLanguage);
            // The summary uses getDisplayName in the device's default locale, so "de" reads
            // "German" on an English device, unlike the entries built below.
            preference.setSummary(currentLocale.getDisplayName());

            // Each code from preference.getEntryValues() is shown as its language's name in that same
            // language, lowercased by that language's rules. For example, "de" becomes "deutsch".
            // The array has the same length, so entries match the codes by index.
            CharSequence[] entries = new String[preference.getEntryValues().length];
            for (int i = 0; i < preference.getEntryValues().length; i++) {
                String loc = preference.getEntryValues()[i].toString();
                Locale locale = new Locale(loc);
                entries[i] = locale.getDisplayName(locale).toLowerCase(locale);
            }
            // Show each language name in its own locale
            preference.setEntries(entries);

            // Intercepts every change; the listener always returns false, so the preference never
            // writes the value itself and only the dialog's Yes button stores it.
            preference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference p, Object newValue) {
                    SharedPreferences sharedPreferences = p.getSharedPreferences();
                    String oldValue = sharedPreferences.getString(p.getKey(), null);
                    // No dialog appears when nothing is stored yet, when the new value is null, or
                    // when the same language is picked again; returning false drops the change.
                    if (oldValue == null || newValue == null || oldValue.equals(newValue.toString())) {
                        return false;
                    }

                    AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getContext());
                    dialogBuilder.setMessage(R.string.locale_restart_application);
                    dialogBuilder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            // The locale is applied first, then the value is written with
                            // commit(), which is synchronous, so it is on disk before restartApp
                            // ends the process.
                            LocaleHelper.setLocale(getContext(), newValue.toString());
                            sharedPreferences.edit().putString(p.getKey(), newValue.toString()).commit();
                            // Application should be restarted after this
                            restartApp(getContext(), 5);
                        }
                    });
                    // Cancel only closes the dialog; the stored language stays.
                    dialogBuilder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    dialogBuilder.show();
                    // Returning false leaves the stored value to the Yes button, which stores it
                    // before the restart.
                    return false;
                }
            });
        }
    }

}

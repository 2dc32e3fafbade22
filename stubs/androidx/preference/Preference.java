// Stand-in for AndroidX Preference's Preference: one setting kept in the default SharedPreferences under its key.
package androidx.preference;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.TextView;

public class Preference {

    public interface OnPreferenceChangeListener {
        boolean onPreferenceChange(Preference preference, Object newValue);
    }

    final Context context;
    private final String key;
    private final CharSequence title;
    private CharSequence summary;
    private OnPreferenceChangeListener listener;
    boolean category;
    TextView summaryView;

    Preference(Context context, String key, CharSequence title, CharSequence summary) {
        this.context = context;
        this.key = key;
        this.title = title;
        this.summary = summary;
    }

    public String getKey() {
        return key;
    }

    public CharSequence getTitle() {
        return title;
    }

    public CharSequence getSummary() {
        return summary;
    }

    public void setSummary(CharSequence summary) {
        this.summary = summary;
        if (summaryView != null) {
            summaryView.setText(summary);
        }
    }

    /**
     * Always the app's default SharedPreferences, even before the preference is attached; AndroidX
     * returns null until a PreferenceManager is set.
     */
    public SharedPreferences getSharedPreferences() {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public void setOnPreferenceChangeListener(OnPreferenceChangeListener listener) {
        this.listener = listener;
    }

    boolean callChangeListener(Object newValue) {
        return listener == null || listener.onPreferenceChange(this, newValue);
    }

    // Called when the preference's row is clicked.
    void onClick() {
    }
}

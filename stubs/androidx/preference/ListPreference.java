// Stand-in for AndroidX Preference's ListPreference: a string setting picked from a list in a dialog.
package androidx.preference;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class ListPreference extends Preference {

    private CharSequence[] entries;
    private final CharSequence[] entryValues;

    ListPreference(Context context, String key, CharSequence title, CharSequence summary,
                   CharSequence[] entries, CharSequence[] entryValues) {
        super(context, key, title, summary);
        this.entries = entries;
        this.entryValues = entryValues;
    }

    public void setEntries(CharSequence[] entries) {
        this.entries = entries;
    }

    public CharSequence[] getEntryValues() {
        return entryValues;
    }

    public String getValue() {
        return getSharedPreferences().getString(getKey(), null);
    }

    public void setValue(String value) {
        getSharedPreferences().edit().putString(getKey(), value).apply();
    }

    @Override
    void onClick() {
        String value = getValue();
        int index = -1;
        for (int i = 0; i < entryValues.length; i++) {
            if (entryValues[i].toString().equals(value)) {
                index = i;
            }
        }
        // With no entries the values themselves are listed; AndroidX throws IllegalStateException
        // when either array is missing.
        new AlertDialog.Builder(context)
                .setTitle(getTitle())
                .setSingleChoiceItems(entries != null ? entries : entryValues, index, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String picked = entryValues[which].toString();
                        if (callChangeListener(picked)) {
                            setValue(picked);
                        }
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}

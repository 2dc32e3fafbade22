// Stand-in for AndroidX Preference's CheckBoxPreference: a boolean setting shown with a check box.
package androidx.preference;

import android.content.Context;
import android.widget.CheckBox;

public class CheckBoxPreference extends Preference {

    CheckBox checkBox;

    CheckBoxPreference(Context context, String key, CharSequence title, CharSequence summary) {
        super(context, key, title, summary);
    }

    public boolean isChecked() {
        return getSharedPreferences().getBoolean(getKey(), false);
    }

    public void setChecked(boolean checked) {
        getSharedPreferences().edit().putBoolean(getKey(), checked).apply();
        if (checkBox != null) {
            checkBox.setChecked(checked);
        }
    }

    @Override
    void onClick() {
        boolean value = !isChecked();
        if (callChangeListener(value)) {
            setChecked(value);
        }
        // A click on the box itself has already flipped it: show the stored value again.
        if (checkBox != null) {
            checkBox.setChecked(isChecked());
        }
    }
}

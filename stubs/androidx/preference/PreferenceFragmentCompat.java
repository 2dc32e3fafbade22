// Stand-in for AndroidX Preference's PreferenceFragmentCompat: reads the preference XML and lists the preferences as rows.
package androidx.preference;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.XmlResourceParser;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;
import java.util.List;

public abstract class PreferenceFragmentCompat extends Fragment {

    private static final String NS = "http://schemas.android.com/apk/res/android";

    private final List<Preference> preferences = new ArrayList<>();
    private LinearLayout list;

    public abstract void onCreatePreferences(Bundle savedInstanceState, String rootKey);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Always passes a null root key, where AndroidX reads one from the fragment's arguments.
        onCreatePreferences(savedInstanceState, null);
    }

    public void addPreferencesFromResource(int xmlResId) {
        Context context = getActivity();
        SharedPreferences prefs = android.preference.PreferenceManager.getDefaultSharedPreferences(context);
        XmlResourceParser parser = getResources().getXml(xmlResId);
        try {
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event != XmlPullParser.START_TAG) {
                    continue;
                }
                String tag = parser.getName();
                if (tag.startsWith("androidx.preference.")) {
                    tag = tag.substring("androidx.preference.".length());
                }
                CharSequence keyText = text(parser, "key");
                String key = keyText == null ? null : keyText.toString();
                CharSequence title = text(parser, "title");
                CharSequence summary = text(parser, "summary");
                // Only these three tags make preferences; PreferenceScreen and every other tag are
                // skipped, and a category's children follow it in one flat list instead of
                // nesting, where AndroidX inflates any Preference class into a tree.
                if (tag.equals("PreferenceCategory")) {
                    Preference category = new Preference(context, key, title, null);
                    category.category = true;
                    preferences.add(category);
                } else if (tag.equals("ListPreference")) {
                    preferences.add(new ListPreference(context, key, title, summary,
                            array(parser, "entries"), array(parser, "entryValues")));
                    CharSequence def = text(parser, "defaultValue");
                    if (def != null && !prefs.contains(key)) {
                        prefs.edit().putString(key, def.toString()).apply();
                    }
                } else if (tag.equals("CheckBoxPreference")) {
                    preferences.add(new CheckBoxPreference(context, key, title, summary));
                    int res = parser.getAttributeResourceValue(NS, "defaultValue", 0);
                    if (parser.getAttributeValue(NS, "defaultValue") != null && !prefs.contains(key)) {
                        boolean def = res != 0 ? getResources().getBoolean(res)
                                : parser.getAttributeBooleanValue(NS, "defaultValue", false);
                        prefs.edit().putBoolean(key, def).apply();
                    }
                }
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        } finally {
            parser.close();
        }
        if (list != null) {
            showRows();
        }
    }

    private CharSequence text(XmlResourceParser parser, String name) {
        int res = parser.getAttributeResourceValue(NS, name, 0);
        return res != 0 ? getResources().getText(res) : parser.getAttributeValue(NS, name);
    }

    private CharSequence[] array(XmlResourceParser parser, String name) {
        int res = parser.getAttributeResourceValue(NS, name, 0);
        return res != 0 ? getResources().getTextArray(res) : null;
    }

    public Preference findPreference(CharSequence key) {
        for (Preference preference : preferences) {
            if (preference.getKey() != null && preference.getKey().equals(key.toString())) {
                return preference;
            }
        }
        return null;
    }

    /**
     * Builds a ScrollView of plain rows, with no RecyclerView or preference item layouts as
     * AndroidX uses.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ScrollView scroll = new ScrollView(getActivity());
        list = new LinearLayout(getActivity());
        list.setOrientation(LinearLayout.VERTICAL);
        scroll.addView(list);
        showRows();
        return scroll;
    }

    private void showRows() {
        list.removeAllViews();
        for (Preference preference : preferences) {
            list.addView(row(preference));
        }
    }

    private View row(final Preference preference) {
        Context context = getActivity();
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        LinearLayout row = new LinearLayout(context);
        row.setPadding(pad, pad / 2, pad, pad / 2);
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(LinearLayout.VERTICAL);
        row.addView(texts, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        TextView title = new TextView(context);
        title.setText(preference.getTitle());
        texts.addView(title);
        if (preference.category) {
            title.setTypeface(null, Typeface.BOLD);
            return row;
        }
        title.setTextSize(16);
        TextView summary = new TextView(context);
        summary.setText(preference.getSummary());
        preference.summaryView = summary;
        texts.addView(summary);
        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                preference.onClick();
            }
        };
        if (preference instanceof CheckBoxPreference) {
            CheckBoxPreference checkBoxPreference = (CheckBoxPreference) preference;
            CheckBox box = new CheckBox(context);
            box.setChecked(checkBoxPreference.isChecked());
            box.setOnClickListener(click);
            checkBoxPreference.checkBox = box;
            row.addView(box);
        }
        row.setOnClickListener(click);
        return row;
    }
}

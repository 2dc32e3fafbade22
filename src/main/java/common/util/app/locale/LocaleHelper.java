/*
 * Static helpers that turn a stored language code into a Locale and a context whose resources use
 * it. setLocale writes the code synchronously with commit before applying it. A later onAttach,
 * such as one for the next activity, therefore already reads the new code.
 */
package common.util.app.locale;

import android.content.Context;
import android.content.res.Configuration;

import java.util.Locale;

/**
 * Keeps the language the user chose in the "prefs_general" preferences and applies it to contexts.
 */
public class LocaleHelper {
    private static final String SELECTED_LANGUAGE = "selected_language";

    /**
     * Returns the context with the stored language applied, or with the system language when none
     * is stored.
     */
    public static Context onAttach(Context context) {
        String language = context.getSharedPreferences("prefs_general", Context.MODE_PRIVATE)
                .getString(SELECTED_LANGUAGE, Locale.getDefault().getLanguage());
        return updateResources(context, language);
    }

    public static Context setLocale(Context context, String language) {
        context.getSharedPreferences("prefs_general", Context.MODE_PRIVATE).edit()
                .putString(SELECTED_LANGUAGE, language)
                .commit();
        return updateResources(context, language);
    }

    private static Context updateResources(Context context, String language) {
        Locale locale = new Locale(language);
        // Also changes the process-wide default Locale, which affects formatting outside the
        // returned context.
        Locale.setDefault(locale);
        // The configuration is copied so the passed context's own resources stay unchanged.
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(locale);
        return context.createConfigurationContext(configuration);
    }
}

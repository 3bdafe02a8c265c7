package eu.dalmelor.lyngo.data;

import android.content.Context;
import android.content.SharedPreferences;

import eu.dalmelor.lyngo.model.TranslationRegistry;

/**
 * Settings exposed publicly.
 */
public final class Settings {

    /**
     * List of supported languages.
     */
    private static final String[] languages = new String[] { "en", "pl", "it"};

    /**
     * Cached settings.
     */
    private static TranslationRegistry cachedSettings = null;

    /**
     * Public mutable static; nothing in this class reads or writes it.
     */
    public static String language = null;

    /**
     * Loads settings from local storage, or returns cached ones.
     * @param context UI context
     * @return Settings
     */
    public static TranslationRegistry load(final Context context) {
        // The first load is cached for the process; reset() must be called after stored settings
        // change for them to be reparsed.
        if(cachedSettings == null) {
            // The context is used only on a cache miss; a null context works only once settings
            // are cached and throws otherwise.
            SharedPreferences prefs = context.getSharedPreferences("LyngoPrefFile", Context.MODE_PRIVATE);
            String input = prefs.getString("settings", null);

            // With no stored settings an empty registry is cached, so later saves stay unseen
            // until reset().
            if(input == null) {
                cachedSettings = new TranslationRegistry();
            }
            else {
                cachedSettings = ConfigParser.parse(input);
            }
        }
        return cachedSettings;
    }

    /**
     * Clears cache and forces reload from local storage.
     */
    public static void reset() {
        // The next load() reads storage again; a registry handed out earlier is not changed.
        cachedSettings = null;
    }

    /**
     * Gets if language is supported.
     * @param lang Language
     * @return True if supported, false otherwise.
     */
    public static boolean isSupportedLanguage(final String lang) {
        boolean result = false;
        // Linear scan of the three codes; returns on the first match.
        for (String str : languages) {
            // Case is ignored, so "EN" matches; a null argument never matches.
            if (str.equalsIgnoreCase(lang)) {
                result = true;
                break;
            }
        }
        return result;
    }
}

package eu.dalmelor.lyngo.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds engine assignments per language, strings and settings.
 */
public final class TranslationRegistry {

    /**
     * Rules are checked in insertion order, so the first matching rule wins.
     */
    private List<LanguagePairRule> pairRules = new ArrayList<LanguagePairRule>();

    private Map<Language, LanguageEntry> engineByLanguage = new HashMap<Language, LanguageEntry>();

    private Map<String, String> strings = new HashMap<String, String>();

    private Map<String, String> settings = new HashMap<String, String>();

    private List<Language> languages = new ArrayList<Language>();

    /**
     * Parses the string tag to engine.
     * 
     * @param value
     *            the value
     * @return the engine
     */
    public static TranslationEngine parseEngine(String value) {
        // Matching is exact and case-sensitive; any unknown tag maps to NONE, and a null value
        // throws.
        return value.equals("nuance") ? TranslationEngine.NUANCE : value.equals("microsoft") ? TranslationEngine.MICROSOFT_TRANSLATOR : value.equals("googlewww") ? TranslationEngine.GOOGLE_WWW : value.equals("google") ? TranslationEngine.GOOGLE_TRANSLATE : value.equals("native") ? TranslationEngine.NATIVE : value.equals("abbyy") ? TranslationEngine.ABBYY : value.equals("babylon") ? TranslationEngine.BABYLON : TranslationEngine.NONE;
    }

    /**
     * Gets the registered engine for given language.
     * 
     * @param lang
     *            the lang
     * @return the engine
     */
    public final TranslationEngine getEngine(Language lang) {
        return engineByLanguage.containsKey(lang) ? engineByLanguage.get(lang).getPrimaryEngine() : TranslationEngine.NONE;
    }

    /**
     * Gets the registered engine for given language pair.
     * 
     * @param from
     *            the from
     * @param to
     *            the to
     * @return the engine for pair
     */
    public final TranslationEngine getEngineForPair(Language from, Language to) {

        for (LanguagePairRule rule : pairRules) {
            // Rule languages are compared with Language.equals, which compares the code hash.
            if (rule.getFrom().equals(from) && rule.getTo().equals(to))
                return rule.getEngine();
        }

        // With no matching rule, the target language's tertiary engine is used, or NONE if the
        // target is unregistered.
        return engineByLanguage.containsKey(to) ? engineByLanguage.get(to).getTertiaryEngine() : TranslationEngine.NONE;
    }

    /**
     * Gets the string value by key.
     * 
     * @param key
     *            the key
     * @return the string
     */
    public final String getString(String key) {
        String value = strings.get(key);
        // Missing keys read as an empty string rather than null.
        return value != null ? value : "";
    }

    /**
     * Gets the languages.
     * 
     * @return the languages
     */
    public final List<Language> getLanguages() {
        // The live list is returned, so callers' changes affect this registry.
        return languages;
    }

    /**
     * If new remaining value is equal or greater 0 then updates value.
     * 
     * @param language
     *            the language
     * @param countValue
     *            the count value
     */
    public final void adjustCount(Language language, int countValue) {
        if (engineByLanguage.containsKey(language)) {
            LanguageEntry entry = (LanguageEntry) engineByLanguage.get(language);
            // Example: remaining 3 with countValue -5 gives -2, so the value stays 3; unregistered
            // languages are ignored.
            int newValue = entry.getRemaining() + countValue;
            if (newValue >= 0)
                entry.setRemaining(newValue);
        }
    }

    /**
     * Replaces the given engine wherever it is assigned as primary or secondary engine.
     * 
     * @param engine
     *            the engine
     */
    public final void updateEngine(TranslationEngine engine) {
        for (Language language : languages) {
            // Languages without an entry are skipped, as getEngine would only report NONE for
            // them.
            if (engineByLanguage.get(language) == null)
                continue;

            LanguageEntry entry = engineByLanguage.get(language);
            // Replacement order: premium entries get NUANCE_GOLD, entries marked for fallback get
            // NATIVE, and the rest get NONE_LIMIT.
            if (getEngine(language) == engine)
                if (entry.isPremium()) {
                    entry.setPrimaryEngine(TranslationEngine.NUANCE_GOLD);
                } else {
                    if (entry.getNeedsFallback()) {
                        entry.setPrimaryEngine(TranslationEngine.NATIVE);
                    } else {
                        entry.setPrimaryEngine(TranslationEngine.NONE_LIMIT);
                    }
                }
            // This reads the secondary engine after the primary may have changed; only the
            // secondary value matters here.
            if (getSecondaryEngine(language) == engine)
                entry.setSecondaryEngine(TranslationEngine.GOOGLE_WWW);
        }

    }

    /**
     * Adds the entry.
     * 
     * @param entry
     *            the entry
     */
    public final void addEntry(LanguageEntry entry) {
        // Adding the same language twice replaces its entry in the map but lists the language
        // twice.
        engineByLanguage.put(entry.getLanguage(), entry);
        languages.add(entry.getLanguage());
    }

    /**
     * Adds the language pair rule.
     * 
     * @param rule
     *            the rule
     */
    public final void addPairRule(LanguagePairRule rule) {
        pairRules.add(rule);
    }

    /**
     * Puts the string.
     * 
     * @param key
     *            the key
     * @param value
     *            the value
     */
    public final void putString(String key, String value) {
        strings.put(key, value);
    }

    /**
     * Demotes languages whose native engine is unavailable and, if no language has an engine left, assigns one to
     * en_US.
     * 
     * @param availableRegions
     *            the available regions
     * @param settingTestEngine
     *            the setting test engine
     */
    public final void refreshAvailability(ArrayList<String> availableRegions, boolean settingTestEngine) {
        for (Language language : languages) {
            // Runs before the null check, so it relies on getEngine returning NONE for
            // unregistered languages; getRegionTag throws for codes without a region.
            if (getEngine(language) == TranslationEngine.NATIVE && !availableRegions.contains(language.getRegionTag()))
                engineByLanguage.get(language).setPrimaryEngine(TranslationEngine.NONE);

            if (engineByLanguage.get(language) == null)
                continue;

            // Any language whose region tag is available is marked for fallback, whatever its
            // engine.
            if (availableRegions.contains(language.getRegionTag())) {
                engineByLanguage.get(language).markNeedsFallback();
            }

        }

        boolean hasLanguageWithEngine = false;

        for (Language language : languages) {
            hasLanguageWithEngine = hasLanguageWithEngine || getEngine(language) != TranslationEngine.NONE;
        }

        // Fallback when every engine is NONE: en_US gets NATIVE if its region is available,
        // otherwise NUANCE.
        if (!hasLanguageWithEngine) {
            Language defaultLanguage = new Language("en_US");
            TranslationEngine engine = TranslationEngine.NUANCE;
            if (availableRegions.contains(defaultLanguage.getRegionTag()))
                engine = TranslationEngine.NATIVE;

            if (engineByLanguage.containsKey(defaultLanguage))
                engineByLanguage.get(defaultLanguage).setPrimaryEngine(engine);
            else {
                languages.add(defaultLanguage);
                // A new en_US entry has remaining -1 and is not premium.
                engineByLanguage.put(defaultLanguage, new LanguageEntry(defaultLanguage, engine, TranslationEngine.NUANCE, TranslationEngine.GOOGLE_TRANSLATE, TranslationEngine.NONE, -1, 0));
            }
        }

        // The test setting switches every language that has an engine and an available region to
        // NATIVE, after the fallback above.
        if (settingTestEngine)
            for (Language language : languages) {
                if (getEngine(language) != TranslationEngine.NONE && availableRegions.contains(language.getRegionTag()))
                    engineByLanguage.get(language).setPrimaryEngine(TranslationEngine.NATIVE);
            }

    }

    /**
     * Gets the secondary engine.
     * 
     * @param lang
     *            the lang
     * @return the secondary engine
     */
    public final TranslationEngine getSecondaryEngine(Language lang) {
        return engineByLanguage.containsKey(lang) ? engineByLanguage.get(lang).getSecondaryEngine() : TranslationEngine.NONE;
    }

    /**
     * Looks up app settings.
     * 
     * @param key
     *            the key
     * @return the setting
     */
    public final String getSetting(String key) {
        String value = settings.get(key);
        // Missing settings read as "0", so isSettingEnabled reports false.
        return value != null ? value : "0";
    }

    /**
     * Puts the setting.
     * 
     * @param key
     *            the key
     * @param value
     *            the value
     */
    public final void putSetting(String key, String value) {
        settings.put(key, value);
    }

    /**
     * Gets the fallback engine.
     * 
     * @param lang
     *            the lang
     * @return the fallback engine
     */
    public final TranslationEngine getFallbackEngine(Language lang) {
        return engineByLanguage.containsKey(lang) ? engineByLanguage.get(lang).getFallbackEngine() : TranslationEngine.NONE;
    }

    /**
     * Checks if is setting enabled.
     * 
     * @param key
     *            the key
     * @return true, if is setting enabled
     */
    public final boolean isSettingEnabled(String key) {
        // Only the exact value "1" counts as enabled.
        return getSetting(key).equals("1");
    }

    /**
     * Gets the remaining count.
     * 
     * @param lang
     *            the lang
     * @return the remaining count
     */
    public final int getRemainingCount(Language lang) {
        // -1 is returned for unregistered languages, which is also the value TransactionCounter
        // treats as hiding the badge.
        return engineByLanguage.containsKey(lang) ? ((LanguageEntry) engineByLanguage.get(lang)).getRemaining() : -1;
    }
}

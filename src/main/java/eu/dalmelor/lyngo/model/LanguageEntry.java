package eu.dalmelor.lyngo.model;

/**
 * Holds engine assignments.
 */
public final class LanguageEntry {

    private Language language;
    private TranslationEngine primaryEngine;
    private TranslationEngine secondaryEngine;
    private TranslationEngine tertiaryEngine;
    private TranslationEngine fallbackEngine;
    /**
     * Changed through TranslationRegistry.adjustCount, which never sets it below zero; -1 can only
     * come from the constructor.
     */
    private int remaining;
    private boolean premium;
    /**
     * Starts false and can only be set to true, never cleared.
     */
    private boolean needsFallback;

    /**
     * Instantiates a new language entry.
     * 
     * @param language
     *            the language
     * @param primaryEngine
     *            the primary engine
     * @param secondaryEngine
     *            the secondary engine
     * @param tertiaryEngine
     *            the tertiary engine
     * @param fallbackEngine
     *            the fallback engine
     * @param remaining
     *            the remaining
     * @param premium
     *            the premium
     */
    public LanguageEntry(Language language, TranslationEngine primaryEngine,
            TranslationEngine secondaryEngine, TranslationEngine tertiaryEngine, TranslationEngine fallbackEngine, int remaining,
            int premium) {

        this.language = language;
        this.primaryEngine = primaryEngine;
        this.secondaryEngine = secondaryEngine;
        this.tertiaryEngine = tertiaryEngine;
        this.fallbackEngine = fallbackEngine;
        this.remaining = remaining;
        // Only the value 1 means premium; any other int is false.
        this.premium = premium == 1;
    }

    /**
     * Gets the language.
     * 
     * @return the language
     */
    public final Language getLanguage() {
        return language;
    }

    /**
     * Sets the remaining.
     * 
     * @param value
     *            the new remaining
     */
    public final void setRemaining(int value) {
        remaining = value;
    }

    /**
     * Sets the primary engine.
     * 
     * @param engine
     *            the new primary engine
     */
    public final void setPrimaryEngine(TranslationEngine engine) {
        primaryEngine = engine;
    }

    /**
     * Gets the primary engine.
     * 
     * @return the primary engine
     */
    public final TranslationEngine getPrimaryEngine() {
        return primaryEngine;
    }

    /**
     * Sets the secondary engine.
     * 
     * @param engine
     *            the new secondary engine
     */
    public final void setSecondaryEngine(TranslationEngine engine) {
        secondaryEngine = engine;
    }

    /**
     * Gets the secondary engine.
     * 
     * @return the secondary engine
     */
    public final TranslationEngine getSecondaryEngine() {
        return secondaryEngine;
    }

    /**
     * Gets the tertiary engine.
     * 
     * @return the tertiary engine
     */
    public final TranslationEngine getTertiaryEngine() {
        return tertiaryEngine;
    }

    /**
     * Gets the fallback engine.
     * 
     * @return the fallback engine
     */
    public final TranslationEngine getFallbackEngine() {
        return fallbackEngine;
    }

    /**
     * Gets the needs fallback.
     * 
     * @return the needs fallback
     */
    public final boolean getNeedsFallback() {
        return needsFallback;
    }

    /**
     * Mark needs fallback.
     */
    public final void markNeedsFallback() {
        needsFallback = true;
    }

    /**
     * Gets the remaining.
     * 
     * @return the remaining
     */
    public final int getRemaining() {
        return remaining;
    }

    /**
     * Checks if is premium.
     * 
     * @return true, if is premium
     */
    public final boolean isPremium() {
        return premium;
    }
}

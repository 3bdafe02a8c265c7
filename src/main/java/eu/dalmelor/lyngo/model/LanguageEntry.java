package eu.dalmelor.lyngo.model;

/**
 * Holds engine assignments.
 */
public final class LanguageEntry {

    private eu.dalmelor.lyngo.model.Language language;
    private eu.dalmelor.lyngo.model.ItemStatus primaryEngine;
    private eu.dalmelor.lyngo.model.ItemStatus secondaryEngine;
    private eu.dalmelor.lyngo.model.ItemStatus tertiaryEngine;
    private eu.dalmelor.lyngo.model.ItemStatus fallbackEngine;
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
    public LanguageEntry(eu.dalmelor.lyngo.model.Language language, ItemStatus primaryEngine,
            ItemStatus secondaryEngine, ItemStatus tertiaryEngine, ItemStatus fallbackEngine, int remaining,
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
    public final void setPrimaryEngine(ItemStatus engine) {
        primaryEngine = engine;
    }

    /**
     * Gets the primary engine.
     * 
     * @return the primary engine
     */
    public final ItemStatus getPrimaryEngine() {
        return primaryEngine;
    }

    /**
     * Sets the secondary engine.
     * 
     * @param engine
     *            the new secondary engine
     */
    public final void setSecondaryEngine(ItemStatus engine) {
        secondaryEngine = engine;
    }

    /**
     * Gets the secondary engine.
     * 
     * @return the secondary engine
     */
    public final ItemStatus getSecondaryEngine() {
        return secondaryEngine;
    }

    /**
     * Gets the tertiary engine.
     * 
     * @return the tertiary engine
     */
    public final ItemStatus getTertiaryEngine() {
        return tertiaryEngine;
    }

    /**
     * Gets the fallback engine.
     * 
     * @return the fallback engine
     */
    public final ItemStatus getFallbackEngine() {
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

package eu.dalmelor.lyngo.model;

/**
 * Used to assign static engine configuration for pair of languages.
 */
public final class LanguagePairRule {

    /**
     * The constructor takes the target before the source, the reverse of getFrom and getTo.
     */
    private Language to;
    private Language from;
    private TranslationEngine engine;

    /**
     * Instantiates a new language pair rule.
     * 
     * @param to
     *            the to
     * @param from
     *            the from
     * @param engine
     *            the engine
     */
    public LanguagePairRule(Language to, Language from, TranslationEngine engine) {
        this.to = to;
        this.from = from;
        this.engine = engine;
    }

    /**
     * Gets the from.
     * 
     * @return the from
     */
    public final Language getFrom() {
        return from;
    }

    /**
     * Gets the to.
     * 
     * @return the to
     */
    public final Language getTo() {
        return to;
    }

    /**
     * Gets the engine.
     * 
     * @return the engine
     */
    public final TranslationEngine getEngine() {
        return engine;
    }

}

package eu.dalmelor.lyngo.model;

/**
 * Represents a single utterance.
 */
public final class Utterance {

    private String text;
    private Language language;
    /**
     * -1 means no timestamp; hasTimestamp treats any value above -1 as set.
     */
    private long timestamp = -1;
    private boolean left;
    /**
     * Utterances are cacheable unless built with the four-argument constructor.
     */
    private boolean cacheable = true;

    /**
     * Instantiates a new utterance.
     *
     * @param text the text
     * @param language the language
     * @param left whether it is shown on the left side
     */
    public Utterance(String text, Language language, boolean left) {
        super();
        this.text = text;
        this.language = language;
        this.left = left;
    }

    /**
     * Instantiates a new utterance that is not cacheable.
     *
     * @param text the text
     * @param language the language
     * @param left whether it is shown on the left side
     * @param cache the cache
     */
    public Utterance(String text, Language language, boolean left, byte cache) {
        this(text, language, left);
        this.cacheable = false;
    }

    /**
     * Gets the text.
     *
     * @return the text
     */
    public final String getText() {
        return text;
    }
    
    /**
     * Sets the text.
     *
     * @param value the value
     */
    public final void setText(String value) {
        text = value;
    }

    /**
     * Sets the timestamp.
     *
     * @param value the value
     */
    public final void setTimestamp(long value) {
        timestamp = value;
    }

    /**
     * Checks if it is shown on the left side.
     *
     * @return true, if it is shown on the left
     */
    public final boolean isLeft() {
        return left;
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
     * Gets the timestamp.
     *
     * @return the timestamp
     */
    public final long getTimestamp() {
        return timestamp;
    }

    /**
     * Checks if a timestamp is set.
     *
     * @return true, if a timestamp is set
     */
    public final boolean hasTimestamp() {
        // A timestamp of 0 counts as set.
        return timestamp > -1;
    }

    /**
     * Checks if is cacheable.
     *
     * @return true, if is cacheable
     */
    public final boolean isCacheable() {
        return cacheable;
    }

}
